/*
 * A worker thread downloads one URL into targetPath and resumes from however many bytes the file
 * already holds. Progress goes to the Handler as messages with what values 1000 (start), 1001
 * (sizes before reading), 1002 (periodic progress), 1003 (error text) and 1004 (file already
 * complete), each tagged with "task_id" in its data bundle. Up to three attempts run until one
 * completes without an exception. stopTask interrupts the running thread, which ends the read
 * loop.
 */
package com.obtarel.lcx.sdk.internal.core.extras.update;

import android.os.Handler;
import android.os.Message;

import com.obtarel.lcx.sdk.common.LCXLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends Thread {
	private final static int DOWNLOAD_BUFFER_SIZE = 1024 * 4;

    /**
     * Static, so it is shared by every task; run sets it and, within this class, only stopTask
     * clears it.
     */
    public static boolean isAlive = false;

	int taskId;
	private final String downloadUrl;
    private final String targetPath;
	private final Handler handler;

	/**
	 * Captured in run, so it stays null until the thread has started, and stopTask before that
	 * interrupts nothing.
	 */
	private Thread currentThread;

	public DownloadTask(int taskId, String downloadUrl, String targetPath, Handler handler) {
		this.taskId = taskId;
		this.downloadUrl = downloadUrl;
		this.targetPath = targetPath;
		this.handler = handler;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getTargetPath() {
		return targetPath;
	}

	private void startDownload() {
		LCXLog.i("Task starts.");
        LCXLog.d("taskId: " + taskId + "\n" +
				 "downloadUrl: " + downloadUrl + "\n" +
				 "targetPath: " + targetPath);

		URL url = null;
		HttpURLConnection connection = null;
		RandomAccessFile randomAccessFile = null;
		InputStream is = null;
		String errMsg;
		Message msg;

		//Send message to start download task
		msg = Message.obtain(handler, 1000, 0, 0, downloadUrl);
		// Every message carries the task id so that one Handler can tell several tasks apart.
		msg.getData().putInt("task_id", taskId);
		handler.sendMessage(msg);

		boolean succeed = false;
		// Each failed attempt sends its own 1003 message, so a persistent failure yields three
		// error messages.
		for (int i = 0; (succeed == false) && (i < 3);i++) {
			try {
				//Get target file path and target file name
				int indexOfLastSlash = targetPath.lastIndexOf("/");
				// For "/a/b/c.apk" this gives directory "/a/b" and name "c.apk"; a path without
				// "/" makes substring(0, -1) throw, which the generic catch reports.
				String targetDirectory = targetPath.substring(0, indexOfLastSlash);
				String targetFileName = targetPath.substring(indexOfLastSlash + 1);

				//Create target directory if not exists
				File targetFileDirectory = new File(targetDirectory);
				if (!targetFileDirectory.exists()) {
					LCXLog.d("Target file directory does not exist, make it.");
					targetFileDirectory.mkdirs();
				}

				//Create target file if not exists
				File targetFile = new File(targetDirectory, targetFileName);
				if (!targetFile.exists()) {
					LCXLog.d("Target file does not exist, create it.");
					targetFile.createNewFile();
				}

				//Bytes already on disk, used as the resume position
				long fileSizeDownloaded = targetFile.length();
				url = new URL(downloadUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(30000);
				connection.setRequestMethod("GET");
				// The first connection serves only to read the Content-Length header and is
				// dropped at once; getContentLength returns -1 when the length is unknown.
				int fileSize = connection.getContentLength();
				connection.disconnect();

				// For example, 500 bytes on disk against a length of 2000 means a download is
				// needed; an empty file or an unknown length always triggers a download.
				boolean isFileNotDownloaded = (fileSizeDownloaded <= 0 || fileSizeDownloaded != fileSize);
				if (isFileNotDownloaded) {
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(30000);
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Accept-Language", "zh-CN");
					connection.setRequestProperty("Referer", url.toString());
					connection.setRequestProperty("Charset", "UTF-8");
					connection.setRequestProperty("Connection", "Keep-Alive");
					// With 500 bytes on disk and a length of 2000 this requests "bytes=500-2000",
					// continuing right after the existing data.
					connection.setRequestProperty("RANGE", "bytes=" + fileSizeDownloaded + "-" + fileSize);

					//Information of file size and downloaded size
					int fileSizeDownloadedInKB = (int) (fileSizeDownloaded / 1024);
					// From here on fileSize holds whole kilobytes, e.g. 2,048,000 bytes becomes
					// 2000, so every progress message reports KB.
					fileSize = fileSize / 1024;
					msg = Message.obtain(handler, 1001, fileSizeDownloadedInKB, fileSize, targetPath);
					msg.getData().putInt("task_id", taskId);
					handler.sendMessage(msg);

					// "rwd" mode writes file content through to storage on each write, and the
					// seek appends after the bytes already kept. A server that ignores the range
					// answers 200 with the whole file, which then replaces the bytes kept.
					randomAccessFile = new RandomAccessFile(targetFile, "rwd");
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						fileSizeDownloaded = 0;
						randomAccessFile.setLength(0);
					}
					randomAccessFile.seek(fileSizeDownloaded);
					is = connection.getInputStream();
					byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
					int length = 0;
					// Starts at the bytes already on disk, so progress counts the whole file and
					// not just this session.
					int totalDownloaded = (int) targetFile.length();
					long timer = System.currentTimeMillis();
					// The read loop stops at end of stream or once stopTask has interrupted the
					// thread.
					while (!isInterrupted() && ((length = is.read(buffer)) != -1)) {
						randomAccessFile.write(buffer, 0, length);
						totalDownloaded += length;
						int fileSizeDownloadedNow = totalDownloaded / 1024;
						long timerTemp = System.currentTimeMillis();
						// Progress is throttled to about one message per second, plus one when the
						// KB count reaches the total so that completion is reported.
						if ((timerTemp - timer) > 1000 || fileSizeDownloadedNow == fileSize) {
							timer = timerTemp;
							msg = Message.obtain(handler, 1002,
									fileSizeDownloadedNow,
									fileSize,
									targetFile.getAbsolutePath());
							msg.getData().putInt("task_id", taskId);
							handler.sendMessage(msg);
						}
					}
				} else {
					// Reached when the file on disk already matches the server length, so nothing
					// is fetched.
					LCXLog.w("File has already been downloaded completely. This task is duplicated!");
					msg = Message.obtain(handler, 1004, 0, 0, targetPath);
					msg.getData().putInt("task_id", taskId);
					handler.sendMessage(msg);
				}
				// Also reached after an interrupted read, so an interrupted attempt still counts
				// as success and no retry follows.
				succeed = true;
			} catch (MalformedURLException e) {
				errMsg = "Invalid URL!";
				LCXLog.e(errMsg, e);
				msg = Message.obtain(handler, 1003, 0, 0, errMsg);
				msg.getData().putInt("task_id", taskId);
				handler.sendMessage(msg);
			} catch (FileNotFoundException e) {
				errMsg = "File not found!";
				LCXLog.e(errMsg, e);
				msg = Message.obtain(handler, 1003, 0, 0, errMsg);
				msg.getData().putInt("task_id", taskId);
				handler.sendMessage(msg);
			} catch (Exception e) {
				// Any other failure, including network and range errors, is reported and leads to
				// another attempt while attempts remain.
				errMsg = "Downloading failed!";
				LCXLog.e(errMsg, e);
				msg = Message.obtain(handler, 1003, 0, 0, errMsg);
				msg.getData().putInt("task_id", taskId);
				handler.sendMessage(msg);
			} finally {
				// Runs after every attempt, so each retry opens a fresh stream, file and
				// connection; a failure while closing is only logged.
				try {
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (IOException e) {
					LCXLog.e("Closing io stream failed!");
				}
			}
		}
	}
	
	@Override
	public void run() {
        // Sets the shared flag and records the running thread before the blocking download starts.
        isAlive = true;
		currentThread = Thread.currentThread();
		startDownload();
	}
	
	public void stopTask() {
		LCXLog.d("stop task");
        isAlive = false;
		// Interruption is only noticed between reads; a read that is blocking finishes or times
		// out first.
		if(currentThread != null) currentThread.interrupt();
	}
}
