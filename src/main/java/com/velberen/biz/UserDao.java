package com.velberen.biz;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.velberen.bean.User;
import com.velberen.floatwindow.db$download.SQLiteHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地记住的账号（表 velberen_user），与下载记录共用 SDK 的数据库 SQLiteHelper。
 * 每次操作取一次 helper，用完即释放；表不存在时先建表。
 */
public class UserDao {
	private Context mContext;

	public UserDao(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private interface Work<T> {
		T run(Dao<User, Integer> dao) throws SQLException;
	}

	private <T> T execute(Work<T> work, T failed) {
		OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(mContext, SQLiteHelper.class);
		try {
			TableUtils.createTableIfNotExists(helper.getConnectionSource(), User.class);
			Dao<User, Integer> dao = helper.getDao(User.class);
			return work.run(dao);
		} catch (SQLException e) {
			e.printStackTrace();
			return failed;
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/** 按用户名查找，没有返回 null */
	public User findByName(final String username) {
		return execute(new Work<User>() {
			public User run(Dao<User, Integer> dao) throws SQLException {
				List<User> list = dao.queryForEq("username", username);
				return list.isEmpty() ? null : list.get(0);
			}
		}, null);
	}

	/** 保存账号：同名账号已存在则覆盖它，否则新增 */
	public boolean save(final User user) {
		return execute(new Work<Boolean>() {
			public Boolean run(Dao<User, Integer> dao) throws SQLException {
				List<User> list = dao.queryForEq("username", user.getUsername());
				if (list.isEmpty()) {
					return dao.create(user) == 1;
				}
				user.setId(list.get(0).getId());
				return dao.update(user) == 1;
			}
		}, false);
	}

	/** 更新已保存的账号，返回更新的行数 */
	public int update(final User user) {
		return execute(new Work<Integer>() {
			public Integer run(Dao<User, Integer> dao) throws SQLException {
				if (user.getId() == 0) {
					List<User> list = dao.queryForEq("username", user.getUsername());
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
				return dao.queryBuilder().orderBy("lastTime", false).orderBy("id", false).query();
			}
		}, new ArrayList<User>());
	}
}
