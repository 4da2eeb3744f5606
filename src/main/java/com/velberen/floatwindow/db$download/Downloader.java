/*
 * getDownloaderInfors sets state to DOWNLOADING and runs prepare on a new thread; startThreads
 * then runs one thread per byte-range record. Each thread resumes at startPos plus compeleteSize,
 * writes its slice of the file and saves progress to SQLiteHelper. When the last thread ends,
 * finish deletes the records on success or passes the first error to fail. Either way state
 * returns to INIT, so a new call can start again or resume.
 */
package com.velberen.floatwindow.db$download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velberen.floatwindow.db$download.SQLiteHelper.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Multi-thread download of one url into one file, resumable: each thread's progress is kept in
 * SQLiteHelper, so a download started again carries on where it stopped. The callback is told
 * on the main thread; a handler given to the constructor gets progress messages
 * (what 1, obj the url, arg1 the bytes just written).
 */
public class Downloader {
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	/**
	 * Timeouts are in milliseconds; a read that stalls past READ_TIMEOUT fails that thread with an
	 * IOException.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;
	/** progress is written to the database at least every this many bytes */
	private static final int SAVE_STEP = 64 * 1024;

	private String urlstr;
	private String localfile;
	private int threadcount;
	private Handler mHandler;
	/**
	 * Callbacks are posted to the main looper, so the Callback may update views.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private SQLiteHelper helper;
	private Callback mCallback;
	/**
	 * volatile because worker threads reset it to INIT while other threads read it through
	 * isdownloading.
	 */
	private volatile int state = INIT;

	public interface Callback {
		/** every byte of url is in the file */
		void finishDown(String url);
		/** the download stopped; starting it again resumes it */
		void errorDown(String msg);
	}

	public Downloader(String urlstr, String localfile, int threadcount, Context context,
			Handler mHandler, SQLiteHelper helper) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		// Counts below 1, such as 0 or -3, become 1, so at least one range is made.
		this.threadcount = threadcount < 1 ? 1 : threadcount;
		this.mHandler = mHandler;
		this.helper = helper;
	}

	public void setCallBack(Callback callback) {
		this.mCallback = callback;
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * Reads the saved thread records of this url, or makes them from the file size the server
	 * gives, then starts the download threads. Does nothing while a download is running.
	 */
	public synchronized void getDownloaderInfors() {
		// With synchronized, two quick calls start only one download: the second sees DOWNLOADING
		// and returns.
		if (state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		new Thread() {
			public void run() {
				List<DownloadInfo> infos;
				try {
					// Any failure in prepare, from the network or the database, ends this attempt
					// through fail, which resets state.
					infos = prepare();
				} catch (Exception e) {
					e.printStackTrace();
					fail("下载失败：" + e.getMessage());
					return;
				}
				startThreads(infos);
			}
		}.start();
	}

	/** the thread records to run: the saved ones while the file is still there, else new ones */
	private List<DownloadInfo> prepare() throws IOException, SQLException {
		File _file = new File(localfile);
		List<DownloadInfo> infos = helper.getDownloadInfos(urlstr);
		// Saved records are reused only if the file still exists; a deleted file forces a fresh
		// start, because the saved offsets would point into missing data.
		if (!infos.isEmpty() && _file.exists()) {
			return infos;
		}
		// Old records for this url are cleared before new ones are saved, so old and new ranges
		// never mix.
		helper.deleteDownloadInfos(urlstr);

		// the size, and whether the server answers byte ranges (206) so threads can share the file
		HttpURLConnection conn = open(0, -1);
		long fileSize;
		boolean ranges;
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			// getContentLength is -1 when unknown, which the check below rejects; for a 206 reply
			// to 0- it equals the file size.
			fileSize = conn.getContentLength();
			ranges = code == HttpURLConnection.HTTP_PARTIAL;
		} finally {
			conn.disconnect();
		}
		if (fileSize <= 0) {
			throw new IOException("文件大小未知");
		}
		File _dir = _file.getParentFile();
		if (_dir != null && !_dir.exists() && !_dir.mkdirs()) {
			throw new IOException("无法创建目录 " + _dir);
		}
		// The whole file is sized before the threads start, so each thread can seek to its own
		// offset and write without growing the file.
		RandomAccessFile accessFile = new RandomAccessFile(_file, "rwd");
		try {
			accessFile.setLength(fileSize);
		} finally {
			accessFile.close();
		}

		// Without range support only one thread is used, because the server always sends the file
		// from byte 0.
		int count = ranges ? threadcount : 1;
		long range = fileSize / count;
		infos = new ArrayList<DownloadInfo>();
		for (int i = 0; i < count; i++) {
			long start = i * range;
			// For 1000 bytes and 3 threads, range is 333, giving 0-332, 333-665 and 666-999; the
			// last takes the remainder. If the file is smaller than the thread count, range is 0,
			// and the earlier records get end -1, which download skips.
			long end = (i == count - 1) ? fileSize - 1 : (i + 1) * range - 1;
			infos.add(new DownloadInfo(i, start, end, 0, urlstr));
		}
		helper.saveDownloadInfos(infos);
		return infos;
	}

	private void startThreads(List<DownloadInfo> infos) {
		// running counts the threads still alive; firstError keeps only the first message, because
		// compareAndSet succeeds only while it is null.
		final AtomicInteger running = new AtomicInteger(infos.size());
		final AtomicReference<String> firstError = new AtomicReference<String>();
		for (final DownloadInfo info : infos) {
			new Thread() {
				public void run() {
					try {
						download(info);
					} catch (Exception e) {
						e.printStackTrace();
						firstError.compareAndSet(null, "下载失败：" + e.getMessage());
					}
					// the last thread to stop reports for all
					if (running.decrementAndGet() == 0) {
						finish(firstError.get());
					}
				}
			}.start();
		}
	}

	/** fetches the part of one thread that is not in the file yet */
	private void download(DownloadInfo info) throws IOException, SQLException {
		// Resume point: for the record 333-665 with 100 bytes done, the request starts at 433.
		long start = info.getStartPos() + info.getCompeleteSize();
		// A finished range, or an empty one whose end is below its start, needs no request.
		if (start > info.getEndPos()) {
			return;
		}
		HttpURLConnection conn = open(start, info.getEndPos());
		RandomAccessFile accessFile = null;
		InputStream is = null;
		try {
			int code = conn.getResponseCode();
			// a server that ignores the range sends the whole file, which only fits from byte 0
			if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && start == 0)) {
				throw new IOException("HTTP " + code);
			}
			// Each thread opens its own RandomAccessFile, so its seeks do not move the other
			// threads' positions.
			accessFile = new RandomAccessFile(localfile, "rwd");
			accessFile.seek(start);
			is = conn.getInputStream();
			byte[] buffer = new byte[4096];
			// left caps reading at the range end; from 433 to 665 it is 233 bytes.
			long left = info.getEndPos() - start + 1;
			int unsaved = 0;
			int length;
			// Each read asks for at most left bytes, so the last read never passes endPos.
			while (left > 0 && (length = is.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
				accessFile.write(buffer, 0, length);
				left -= length;
				// compeleteSize rises only after a write. The saved value can lag the file by up
				// to SAVE_STEP, which means those bytes are fetched again on resume.
				info.setCompeleteSize(info.getCompeleteSize() + length);
				unsaved += length;
				// This limits database writes; if every read fills the 4096-byte buffer, unsaved
				// reaches 65536 after sixteen reads and is saved.
				if (unsaved >= SAVE_STEP || left == 0) {
					helper.updateDownloadInfo(info);
					unsaved = 0;
				}
				if (mHandler != null) {
					mHandler.sendMessage(Message.obtain(mHandler, 1, length, 0, urlstr));
				}
			}
			// Saves any remainder when the stream ended early, so a resume starts right after the
			// last written byte.
			if (unsaved > 0) {
				helper.updateDownloadInfo(info);
			}
			// A stream that ends before endPos fails this thread; the saved progress lets a later
			// call continue from there.
			if (left > 0) {
				throw new IOException("连接中断");
			}
		} finally {
			// The stream, the file and the connection are closed on every path, including
			// exceptions.
			if (is != null) {
				is.close();
			}
			if (accessFile != null) {
				accessFile.close();
			}
			conn.disconnect();
		}
	}

	/** a GET of the url; from..to is the byte range asked for, to -1 meaning the end */
	private HttpURLConnection open(long from, long to) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		// A negative to leaves the end open, giving bytes=0-; the record 333-665 gives
		// bytes=333-665.
		conn.setRequestProperty("Range", "bytes=" + from + "-" + (to < 0 ? "" : String.valueOf(to)));
		return conn;
	}

	/** all threads have stopped; error is null when every part arrived */
	private void finish(String error) {
		if (error == null) {
			try {
				// Removing the records on success means a later call for this url fetches the
				// whole file again instead of resuming.
				helper.deleteDownloadInfos(urlstr);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// state is reset on the worker thread before the callback runs on the main thread, so
			// finishDown can start another download.
			state = INIT;
			mMainHandler.post(new Runnable() {
				public void run() {
					if (mCallback != null) {
						mCallback.finishDown(urlstr);
					}
				}
			});
		} else {
			fail(error);
		}
	}

	private void fail(final String msg) {
		// fail keeps the saved records, so the next getDownloaderInfors call resumes instead of
		// starting over.
		state = INIT;
		mMainHandler.post(new Runnable() {
			public void run() {
				if (mCallback != null) {
					mCallback.errorDown(msg);
				}
			}
		});
	}
}
