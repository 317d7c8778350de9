/*
 * Runs a download in three phases. First it requests the content length. Then it restores or
 * creates the per-range progress rows and sizes the target file. Last it starts one thread per
 * range and joins them all. The threads share the database, the file, the exit flag and the
 * downloaded total. Each thread writes only its own byte range and its own row. The complete
 * listener fires only when the summed bytes equal the file size, so a stop or a failed range
 * leaves the rows for a later call.
 */
package com.fenmetor.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmetor.db.DatabaseHelper;
import com.fenmetor.interaface.DownloadCompleteListener;
import com.fenmetor.interaface.DownloadProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file in threadNum byte ranges at once. Each range's progress is kept in the
 * filedownlog table, so a later downloader for the same url continues where this one stopped.
 */
public class FileDownloader {
	private SQLiteDatabase db;
	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	private int songid;
	private int downFlag;
	private int downloaded;
	/**
	 * Volatile, so a call to exit from another thread is seen by every read loop.
	 */
	private volatile boolean exit;
	private DownloadProgressListener progress;

	public FileDownloader(Context context, String downloadUrl, File saveFile, int threadNum, int songid,
			int downFlag) {
		this.db = DatabaseHelper.getInstance(context);
		this.downloadUrl = downloadUrl;
		this.saveFile = saveFile;
		this.threadNum = threadNum;
		this.songid = songid;
		this.downFlag = downFlag;
	}

	public void download(DownloadProgressListener progress, DownloadCompleteListener complete)
			throws Exception {
		this.progress = progress;
		HttpURLConnection conn = open();
		int fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new IOException("unknown file size: " + downloadUrl);
		}
		int[] done = new int[threadNum];
		Cursor cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?",
				new String[] { downloadUrl });
		// Resumes only when there is one row per thread and the file still exists. Example: rows
		// 100, 0 and 50 for three threads give done {100, 0, 50} and downloaded 150. Otherwise the
		// old rows are replaced with zeroed ones.
		boolean resume = cursor.getCount() == threadNum && saveFile.exists();
		while (resume && cursor.moveToNext()) {
			done[cursor.getInt(0)] = cursor.getInt(1);
			downloaded += cursor.getInt(1);
		}
		cursor.close();
		if (!resume) {
			db.execSQL("delete from filedownlog where downpath=?", new Object[] { downloadUrl });
			for (int i = 0; i < threadNum; i++) {
				db.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,0)",
						new Object[] { downloadUrl, i });
			}
		}
		saveFile.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
		// Sizes the file to its full length up front, so each thread can seek to its own offset.
		raf.setLength(fileSize);
		raf.close();
		// Ceiling division makes the ranges cover every byte, and the last range is cut at the
		// file end. Example: 1000 bytes over 3 threads gives a block of 334 and ranges 0-333,
		// 334-667 and 668-999.
		int block = (fileSize + threadNum - 1) / threadNum;
		DownloadThread[] threads = new DownloadThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			threads[i] = new DownloadThread(i, i * block, Math.min(fileSize, (i + 1) * block) - 1, done[i]);
			threads[i].start();
		}
		for (DownloadThread thread : threads) {
			thread.join();
		}
		// Reached only after every join. A short total means some range was cut off by exit or an
		// error, so the rows are kept for resuming.
		if (downloaded == fileSize) {
			db.execSQL("delete from filedownlog where downpath=?", new Object[] { downloadUrl });
			complete.doComplete(songid, saveFile.getAbsolutePath(), downFlag);
		}
	}

	public void exit() {
		exit = true;
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}

	/**
	 * Synchronized because every thread adds to the shared total and reports it.
	 */
	private synchronized void append(int size) {
		downloaded += size;
		progress.onDownloadSize(downloaded);
	}

	private class DownloadThread extends Thread {
		private int threadId;
		private int start;
		private int end;
		private int downLength;

		DownloadThread(int threadId, int start, int end, int downLength) {
			this.threadId = threadId;
			this.start = start;
			this.end = end;
			this.downLength = downLength;
		}

		@Override
		public void run() {
			// Skips a range that is already complete. Example: start 0, end 333 and downLength 334
			// give 334 > 333.
			if (start + downLength > end) {
				return;
			}
			try {
				HttpURLConnection conn = open();
				// Asks only for the bytes still missing in this range, which relies on the server
				// honouring Range requests.
				conn.setRequestProperty("Range", "bytes=" + (start + downLength) + "-" + end);
				InputStream in = conn.getInputStream();
				RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
				raf.seek(start + downLength);
				byte[] buffer = new byte[8192];
				int len;
				while (!exit && (len = in.read(buffer)) != -1) {
					raf.write(buffer, 0, len);
					downLength += len;
					// Progress is saved after every buffer, so a resume repeats at most the buffer
					// written just before a stop.
					db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?",
							new Object[] { downLength, downloadUrl, threadId });
					append(len);
				}
				raf.close();
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
