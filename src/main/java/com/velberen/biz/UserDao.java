/*
 * Every operation goes through execute, which takes the shared ORMLite helper, runs one Work
 * against the User Dao, and always releases the helper in finally. A SQLException is printed, and
 * the caller gets that operation's fallback instead of an exception: null, false, 0 or an empty
 * list. Rows are matched by username, the unique column, so saving a known name overwrites its
 * row.
 */
package com.velberen.biz;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.velberen.bean.User;
import com.velberen.floatwindow.db$download.SQLiteHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地记住的账号（表 velberen_user，由 SDK 的数据库 SQLiteHelper 建表，与下载记录共用）。
 * 每次操作取一次 helper，用完即释放。
 */
public class UserDao {
	private Context mContext;

	public UserDao(Context context) {
		// The application context is kept when available, so the DAO does not hold on to an
		// activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private interface Work<T> {
		T run(Dao<User, Integer> dao) throws SQLException;
	}

	private <T> T execute(Work<T> work, T failed) {
		OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(mContext, SQLiteHelper.class);
		try {
			Dao<User, Integer> dao = helper.getDao(User.class);
			return work.run(dao);
		} catch (SQLException e) {
			e.printStackTrace();
			return failed;
		} finally {
			// Each getHelper is paired with one releaseHelper, because OpenHelperManager counts
			// the users of the helper.
			OpenHelperManager.releaseHelper();
		}
	}

	/** 按用户名查询（用户名作为参数传入） */
	private static List<User> queryByName(Dao<User, Integer> dao, String username) throws SQLException {
		// SelectArg passes the name as a bound parameter rather than as text inside the SQL.
		return dao.queryBuilder().where().eq("username", new SelectArg(username)).query();
	}

	/** 按用户名查找，没有返回 null */
	public User findByName(final String username) {
		return execute(new Work<User>() {
			public User run(Dao<User, Integer> dao) throws SQLException {
				List<User> list = queryByName(dao, username);
				return list.isEmpty() ? null : list.get(0);
			}
		}, null);
	}

	/** 保存账号：同名账号已存在则覆盖它，否则新增 */
	public boolean save(final User user) {
		return execute(new Work<Boolean>() {
			public Boolean run(Dao<User, Integer> dao) throws SQLException {
				List<User> list = queryByName(dao, user.getUsername());
				if (list.isEmpty()) {
					// create returns the number of rows inserted, 1 on success.
					return dao.create(user) == 1;
				}
				// Copying the stored row's id makes update replace that row, because update
				// matches by id.
				user.setId(list.get(0).getId());
				return dao.update(user) == 1;
			}
		}, false);
	}

	/** 更新已保存的账号，返回更新的行数 */
	public int update(final User user) {
		return execute(new Work<Integer>() {
			public Integer run(Dao<User, Integer> dao) throws SQLException {
				// An id of 0 means this object was never loaded or saved, so the id is looked up
				// by name; no match means nothing is updated and 0 is returned.
				if (user.getId() == 0) {
					List<User> list = queryByName(dao, user.getUsername());
					if (list.isEmpty()) {
						return 0;
					}
					user.setId(list.get(0).getId());
				}
				return dao.update(user);
			}
		}, 0);
	}

	/** 所有账号，最近登录的在前 */
	public List<User> queryAll() {
		return execute(new Work<List<User>>() {
			public List<User> run(Dao<User, Integer> dao) throws SQLException {
				// Ties on lastTime are broken by id descending, so the row inserted later comes
				// first.
				return dao.queryBuilder().orderBy("lastTime", false).orderBy("id", false).query();
			}
		}, new ArrayList<User>());
	}
}
