/*
 * Downloads one fixed-size block of a file over HTTP into a shared RandomAccessFile, as one worker
 * of a FileDownloader. threadIndex counts from 1, and block n covers bytes from (n-1)*blockSize.
 * run sends a GET with a Range header starting at startPosition and writes bytes as they arrive.
 * After each write it reports the absolute position back through recordOffset and the byte count
 * through addDownloaded. requestStop ends the loop early, and isComplete and getDownloadedLength
 * let the caller poll progress.
 */
package com.zalvono.xdb.download;

import android.util.Log;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

	private static final String TAG = "DownloadThread";
	private URL url;
	private FileDownloader downloader;

	private RandomAccessFile file;
	private int startPosition;
	/**
	 * Bytes of this block already on disk. It is set to -1 after any failure in run.
	 */
	private int downloadedLength;

	private int blockSize;

	private int threadIndex = -1;
	private boolean finished = false;
	private boolean stopRequested = false;

	public DownloadThread(FileDownloader downloader, URL url, RandomAccessFile file, int blockSize, int startPosition, int threadIndex) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.startPosition = startPosition;
		this.downloader = downloader;
		this.threadIndex = threadIndex;
		// Derives progress already made from a resumed start position. With blockSize 1000,
		// threadIndex 2 and startPosition 1300, this gives 300.
		this.downloadedLength = (startPosition - (threadIndex - 1) * blockSize);
		this.stopRequested = false;
		log("Thread: " + this.threadIndex + " downLength:" + this.downloadedLength + " block:" + this.blockSize);
	}
	@Override
	public void run() {

		// A block that is already full opens no connection.
		if (downloadedLength < blockSize) {

			int bufsize = 1024;

			try {
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				http.setRequestMethod("GET");
				http.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, "
						+ "application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, "
						+ "application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, "
						+ "application/vnd.ms-powerpoint, application/msword, */*");
				http.setRequestProperty("Accept-Language", "zh-CN");
				http.setRequestProperty("Referer", url.toString());
				http.setRequestProperty("Charset", "UTF-8");
				http.setRequestProperty("Range", "bytes=" + this.startPosition + "-");
				http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; "
						+ "Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; "
						+ ".NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				http.setRequestProperty("Connection", "Keep-Alive");

				InputStream inStream = http.getInputStream();
				// A server that ignores Range answers 200 with the whole file, so the bytes before
				// this block are skipped.
				if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
					long left = this.startPosition;
					long skipped;
					while ((left > 0) && ((skipped = inStream.skip(left)) > 0)) {
						left -= skipped;
					}
				}

				// Small blocks get tiny buffers: 1 byte for 10 or fewer, 10 bytes for up to 1024.
				if (blockSize <= bufsize) {
					if (blockSize <= 10) {
						bufsize = 1;
					} else {
						bufsize = 10;
					}
				}

				byte[] buffer = new byte[bufsize];
				int offset = 0;
				log("Thread: " + this.threadIndex + " Location:" + this.startPosition + " StartDownLoad downLength:" + this.downloadedLength);
				// Writes go to the file's current pointer, so the caller must already have
				// positioned it at startPosition.
				while ( (downloadedLength < blockSize) && ( (offset = inStream.read(buffer, 0, bufsize)) != -1) && !stopRequested) {

					file.write(buffer, 0, offset);
					downloadedLength += offset;

					// Sends the absolute offset back. In the example above, after 300 more bytes
					// this is 600 + 1000 = 1600.
					downloader.recordOffset(threadIndex, (downloadedLength + blockSize * (threadIndex - 1)));
					downloader.addDownloaded(offset);

					int nextSize = blockSize - downloadedLength;
					// Shrinks the next read so the block's end is never passed. With 2500 and 2048
					// done, the next read is 452 bytes.
					bufsize = (nextSize < bufsize) ? nextSize : bufsize;

				}

				this.file.close();
				inStream.close();
				log("Thread: " + this.threadIndex + " DownLoad OK!");

				// A stopped thread is not marked finished, so isComplete relies on
				// downloadedLength reaching blockSize.
				if (!stopRequested) {
					finished = true;
				}
				interrupt();

			} catch (Exception e) {
				this.downloadedLength = -1;
				log("" + "线程" + this.threadIndex + ":" + e);
			}
		}

	}

	private static void log(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * Also clears any pending stop request.
	 */
	public void markFinished() {
		finished = true;
		this.stopRequested = false;
	}

	public boolean isComplete() {
		// A failed thread (length -1) reports incomplete unless markFinished was called.
		return finished || downloadedLength == blockSize;
	}

	public long getDownloadedLength() {
		return downloadedLength;
	}

	public void requestStop() {
		this.stopRequested = true;
	}

	public boolean isStopped() {
		return this.stopRequested;
	}
}
