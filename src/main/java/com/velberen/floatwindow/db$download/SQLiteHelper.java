/*
 * Stores two kinds of rows in one SQLite database through ORMLite: one progress row per download
 * thread, and the User rows. onCreate and onUpgrade only create missing tables, so existing rows
 * survive a version change. Each download method first calls initDownloadDao, which creates the
 * table and DAO once. A downloader saves one row per thread with saveDownloadInfos and updates a
 * row's completed size as bytes arrive. To resume, it reads the rows back by url in thread order.
 * When the download is finished it deletes all rows of that url.
 */
package com.velberen.floatwindow.db$download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.velberen.bean.User;

import java.sql.SQLException;
import java.util.List;

/**
 * The SDK's database: the progress of each download thread (table velberen_download) and the
 * remembered accounts of com.velberen.biz.UserDao (table velberen_user).
 */
public class SQLiteHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Changing the name opens a different, empty database, so every saved account and download
	 * record is left behind.
	 */
	private static final String DATABASE_NAME = "velberen.db";
	/**
	 * Raising this makes the helper call onUpgrade on existing installs, which here only creates
	 * missing tables.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Null until initDownloadDao runs, so every download method calls that method before using
	 * this field.
	 */
	private Dao<DownloadInfo, Integer> mDownloadDao;

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists makes onCreate safe to run again, which onUpgrade relies on.
			TableUtils.createTableIfNotExists(connectionSource, DownloadInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, User.class);
		} catch (SQLException e) {
			// onCreate cannot throw a checked exception, so a failed table creation makes opening
			// the database fail.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// only version 1 exists; keep the accounts and make what is missing
		onCreate(database, connectionSource);
	}

	/**
	 * Opens the download table (making it when missing); call before the download methods.
	 */
	public synchronized void initDownloadDao() throws SQLException {
		// The method is synchronized and checks for null, so the table and DAO are set up only
		// once even when several download threads call it first at the same moment.
		if (mDownloadDao == null) {
			TableUtils.createTableIfNotExists(getConnectionSource(), DownloadInfo.class);
			mDownloadDao = getDao(DownloadInfo.class);
		}
	}

	/** the saved thread records of a download, by thread id */
	public List<DownloadInfo> getDownloadInfos(String url) throws SQLException {
		initDownloadDao();
		// SelectArg binds the url as a parameter, so quotes in a url cannot break the query.
		// Ascending thread id returns the rows in the order the threads were numbered.
		return mDownloadDao.queryBuilder().orderBy(DownloadInfo.THREAD_ID, true)
				.where().eq(DownloadInfo.URL, new SelectArg(url)).query();
	}

	/** saves new thread records */
	public void saveDownloadInfos(List<DownloadInfo> infos) throws SQLException {
		initDownloadDao();
		for (DownloadInfo info : infos) {
			// Each record is a separate insert with no transaction, so a failure partway leaves
			// the earlier records saved. ORMLite's create writes the generated id back into the
			// object, so a later update of the same object hits its row.
			mDownloadDao.create(info);
		}
	}

	/** stores how far a thread has got */
	public void updateDownloadInfo(DownloadInfo info) throws SQLException {
		initDownloadDao();
		// The update matches by the generated id, so info must come from create or a query. A
		// freshly constructed object still has id 0 and matches no saved row.
		mDownloadDao.update(info);
	}

	/** forgets a download (finished, or its file is gone) */
	public void deleteDownloadInfos(String url) throws SQLException {
		initDownloadDao();
		// Removes the rows of every thread of this url at once.
		DeleteBuilder<DownloadInfo, Integer> _delete = mDownloadDao.deleteBuilder();
		_delete.where().eq(DownloadInfo.URL, new SelectArg(url));
		_delete.delete();
	}

	/**
	 * One download thread: it fetches bytes startPos..endPos (inclusive) of the url, of which
	 * compeleteSize are already in the file.
	 */
	@DatabaseTable(tableName = "velberen_download")
	public static class DownloadInfo {
		/**
		 * These column names are shared by the field annotations and the queries above, so
		 * renaming one must rename both.
		 */
		static final String URL = "url";
		static final String THREAD_ID = "thread_id";

		@DatabaseField(generatedId = true)
		private int id;
		@DatabaseField(columnName = THREAD_ID)
		private int threadId;
		@DatabaseField(columnName = "start_pos")
		private long startPos;
		@DatabaseField(columnName = "end_pos")
		private long endPos;
		@DatabaseField(columnName = "compelete_size")
		private long compeleteSize;
		/**
		 * A record with a null url cannot be saved; ORMLite rejects it with a SQLException.
		 */
		@DatabaseField(columnName = URL, canBeNull = false)
		private String url;

		/**
		 * ORMLite needs this no-argument constructor to build objects from query rows.
		 */
		public DownloadInfo() {
		}

		public DownloadInfo(int threadId, long startPos, long endPos, long compeleteSize, String url) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.url = url;
		}

		public int getThreadId() {
			return threadId;
		}
		public long getStartPos() {
			return startPos;
		}
		public long getEndPos() {
			return endPos;
		}
		/**
		 * A thread still needs endPos - startPos + 1 - compeleteSize bytes. For example, bytes
		 * 0..999 with 400 already done leave 600.
		 */
		public long getCompeleteSize() {
			return compeleteSize;
		}
		public void setCompeleteSize(long compeleteSize) {
			this.compeleteSize = compeleteSize;
		}
		public String getUrl() {
			return url;
		}
	}
}
