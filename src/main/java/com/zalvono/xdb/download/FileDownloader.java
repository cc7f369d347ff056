/*
 * Fetches one HTTP resource into a file, with N worker threads each writing its own byte range
 * through a RandomAccessFile. connect must come first: it sends a GET, requires status 200 and a
 * positive length, picks the target file name and sizes the ranges. download then starts a
 * DownloadThread for each unfinished range and polls every 900 ms until all are complete or
 * stopped, restarting any that report -1. chunkOffsets maps 1-based thread ids to their current
 * write positions, and addDownloaded adds up bytes and limits how often the listener is called.
 */
package com.zalvono.xdb.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloader {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    private static final String TAG = "FileDownloader";
    private static final String DOWNLOAD_SUBDIR = "/download/";
    /**
     * Returns STATE_FINISHED when there are no chunks or every non-null chunk is complete, and 0
     * as soon as one is still running.
     */
    public int queryStatus(int failed,int ok,String method,String methodDesc,int net,String paramsDesc,String paramsValue) {
        int status = 0;
        if(chunks == null || chunks.length < 1) {
            status=STATE_FINISHED;
        }
        else {
            status = 0;
            for(DownloadThread chunk : chunks) {
                if(chunk != null && !chunk.isComplete()) {
                    return status;
                }
            }
            status=STATE_FINISHED;
        }
        return status;
    }

    /**
     * Keyed by 1-based thread id; each value is the absolute file offset that thread has reached.
     * It is read by the polling loop and written through recordOffset.
     */
    private final Map<Integer, Integer> chunkOffsets = new ConcurrentHashMap<Integer, Integer>();
    private final Context context;
    private URL url;
    private String fileName, sourceUrl;
    private File saveDir, targetFile;
    private DownloadThread[] chunks;
    private int downloadedBytes = 0;
    private int contentLength = 0;
    private int chunkSize;
    /**
     * Time of the last listener call in milliseconds, used by addDownloaded to limit calls.
     */
    long lastNotifyTime = 0;
    ChunkProgressListener progressListener;
    public FileDownloader(Context context) {
        this.context = context.getApplicationContext();
        // The save directory is the manager's download directory plus "/download/"; this call
        // creates the DownloadManager singleton if it does not exist yet.
        saveDir = new File(DownloadManager.getInstance(context).getDownloadDir() + DOWNLOAD_SUBDIR);
        if(!saveDir.exists()) {
            saveDir.mkdirs();
        }
    }
    public String getSourceUrl() {
        return sourceUrl;
    }
    public void setFileName(String name) {
        fileName = name;
    }
    public String getFileName() {
        return fileName;
    }
    public int getChunkCount() {
        // Valid only after connect, which allocates chunks.
        return chunks.length;
    }
    public void setSaveDir(File saveDir) {
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        this.saveDir = saveDir;
    }
    public String getSaveDirPath() {
        return saveDir.getPath();
    }
    public String getFilePath() {
        return targetFile.getPath();
    }
    public File getTargetFile() {
        return targetFile;
    }
    public int getContentLength() {
        return contentLength;
    }
    /**
     * synchronized so concurrent callers add to the total one at a time. The listener fires at
     * most once per 200 ms: with lastNotifyTime at 1000, a call at 1100 is skipped and a call at
     * 1250 reports.
     */
    protected synchronized void addDownloaded(int i) {
        downloadedBytes += i;
        if(progressListener != null) {
            if(System.currentTimeMillis() - lastNotifyTime > 200) {
                lastNotifyTime = System.currentTimeMillis();
                progressListener.onChunkProgress(downloadedBytes);
            }
        }
    }
    protected void recordOffset(int id, int offset) {
        chunkOffsets.put(id, offset);
    }
    public void connect(String urlstr,int chunkCounts) throws Exception {
        chunkOffsets.clear();
        this.sourceUrl = urlstr;
        this.url = new URL(urlstr);
        this.downloadedBytes = 0;
        logMessage(urlstr);
        this.contentLength = 0;
        // Allocated empty; the threads are created in download.
        this.chunks = new DownloadThread[chunkCounts];
        final HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // Six-second connect timeout.
        con.setConnectTimeout(6 * 1000);
        con.setRequestMethod("GET");
        con.setRequestProperty("Accept",
                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        con.setRequestProperty("Accept-Language", "zh-CN");
        con.setRequestProperty("Referer", urlstr);
        con.setRequestProperty("Charset", "UTF-8");
        con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        con.setRequestProperty("Connection", "Keep-Alive");
        con.connect();
        logResponseHeaders(con);
        // Any status other than 200 aborts with a RuntimeException, which callers treat as a
        // failed download.
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new RuntimeException("http code: 505");
        }
        // 获取资源大小
        this.contentLength = con.getContentLength();
        // getContentLength returns -1 when the response gives no length, so such responses are
        // rejected here.
        if (contentLength <= 0) {
            throw new RuntimeException("no found file size ");
        }
        // 初始化文件名
        String name = resolveFileName(con);
        // 创建保存文件
        this.targetFile = new File(saveDir, name);
        logMessage("file name:" + targetFile);
        // 计算每条线程下载的数据长度
        this.chunkSize = this.contentLength / chunks.length + 1;
        // 需要续传的时候计算已下载的数据长度
        if(chunkOffsets.size() == this.chunks.length) {
            for (int i = 0; i < this.chunks.length; i++) {
                downloadedBytes += (chunkOffsets.get(i+1) - (chunkSize * i));
            }
            logMessage("down ok length:" + downloadedBytes);
        }
    }

    /**
     * Chooses the name in this order: the explicit fileName, then the last URL segment, then a
     * Content-Disposition filename, then a random UUID plus ".tmp".
     */
    private String resolveFileName(HttpURLConnection con) {
        String name = null;
        if(fileName != null) {
            name = fileName;
        }
        else {
            name = url.toString().substring(url.toString().lastIndexOf('/') + 1);
            // 文件名不存在，需要自己拼接
            if(name == null || "".equals(name.trim())) {
                // Walks the headers by index until getHeaderField returns null past the last one.
                for(int i = 0 ;; i++) {
                    String headerValue = con.getHeaderField(i);
                    if (headerValue == null) break;
                    if("content-disposition".equalsIgnoreCase(con.getHeaderFieldKey(i))) {
                        // The value is lowercased before matching, so the name returned here is
                        // lowercase.
                        Matcher m = Pattern.compile(".*filename=(.*)").matcher(headerValue.toLowerCase());
                        if(m.find()) {
                            String headerName = m.group(1);
                            // Keeps only the part after the last '/' or '\' and refuses empty, "."
                            // and ".." names, so the name has no directory part.
                            headerName = headerName.substring(Math.max(headerName.lastIndexOf('/'), headerName.lastIndexOf('\\')) + 1);
                            String trimmed = headerName.trim();
                            if(trimmed.length() != 0 && !".".equals(trimmed) && !"..".equals(trimmed)) {
                                return headerName;
                            }
                        }
                    }
                }
                name = UUID.randomUUID() + ".tmp";
            }
        }
        return name;
    }
    public void setProgressListener(ChunkProgressListener listener) {
        this.progressListener = listener;
    }
    /**
     * Requires a prior connect and returns the total bytes counted by addDownloaded.
     */
    public int download() throws Exception {
        try{
            // 没有续传记录时，重新计算各线程的起始位置
            if(chunkOffsets.size() != this.chunks.length) {
                logMessage("new this.data");
                chunkOffsets.clear();
                for (int i = 0; i < chunks.length; i++) {
                    chunkOffsets.put(i + 1, (chunkSize * i));
                }
            }
            int overCount = 0;
            for (int i = 0; i < chunks.length; i++) {
                // Starts a thread only when its range still has bytes left: its progress is below
                // chunkSize and its offset is before the end of the file. Otherwise the range
                // counts as done.
                if(((chunkOffsets.get(i + 1) - (chunkSize * i)) < chunkSize ) && (chunkOffsets.get(i+1) < contentLength)) {
                    RandomAccessFile randOut = new RandomAccessFile(targetFile, "rw");
                    if (contentLength > 0) {
                        // Sets the file to its full length first, so each thread can seek into its
                        // own range and write on its own.
                        randOut.setLength(contentLength);
                    }
                    randOut.seek(chunkOffsets.get(i+1));
                    // Each thread gets its own RandomAccessFile, positioned at that thread's
                    // current offset.
                    chunks[i] = new DownloadThread(this,url, randOut, chunkSize, (chunkOffsets.get(i+1)), i+1);
                    chunks[i].setPriority(7);
                    // 开始下载
                    chunks[i].start();
                }
                else {
                    logMessage( "the threads:" + i + "is ok!no start");
                    chunks[i] = null;
                    overCount++;
                }
            }
            // When every range is already done, no thread runs and the method returns at once.
            if(overCount < chunks.length) {
                boolean notFinished = true;
                boolean needDelete = true;
                while (notFinished) {// 循环判断所有线程是否完成下载
                    // Polls every 900 ms; the loop ends only when every non-null thread is
                    // complete or stopped.
                    Thread.sleep(900);
                    notFinished = false;// 假定全部线程下载完成
                    for (int i = 0; i < chunks.length; i++) {
                        // needDelete stays true only if no thread was seen stopped during any
                        // poll.
                        needDelete = (chunks[i] != null && chunks[i].isStopped()) ? false : needDelete;
                        if (chunks[i] != null && !chunks[i].isComplete() && !chunks[i].isStopped()) {
                            notFinished = true;
                            // 如果下载失败,再重新下载
                            if (chunks[i].getDownloadedLength() == -1) {
                                RandomAccessFile randOut = new RandomAccessFile(targetFile, "rw");
                                randOut.seek(chunkOffsets.get(i+1));
                                chunks[i] = new DownloadThread(this, url, randOut, chunkSize, (chunkOffsets.get(i+1)), i+1);
                                chunks[i].setPriority(7);
                                // 重新开始下载
                                chunks[i].start();
                            }
                        }
                    }
                }
                if(progressListener != null) {
                    // Sends a final report, so the listener gets the full total even when the last
                    // addDownloaded call was skipped by the time limit.
                    progressListener.onChunkProgress(downloadedBytes);
                }
                if(needDelete) {
                    logMessage("delete:sql");
                }
            }
        }
        catch(Exception e) {
            logMessage("download:" + e.toString());
            // Every failure is rethrown as a plain Exception with a fixed message, and the
            // original exception reaches only the log.
            throw new Exception("下载失败");
        }
        return downloadedBytes;
    }
    /**
     * Collects headers in response order; a null key is kept as is, and a repeated header name
     * keeps only its last value.
     */
    public static Map<String, String> parseHeaders(HttpURLConnection con) {
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
        for(int i = 0; ; i++) {
            String headerValue = con.getHeaderField(i);
            if (headerValue == null) {
                break;
            }
            headers.put(con.getHeaderFieldKey(i), headerValue);
        }
        return headers;
    }
    public static void logResponseHeaders(HttpURLConnection con) {
        Map<String, String> headers = parseHeaders(con);
        Iterator<Map.Entry<String, String>> list = headers.entrySet().iterator();
        while (list.hasNext()) {
            Map.Entry<String, String> entry = list.next();
            // Headers with a null key are logged without the "name:" prefix.
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            logMessage(key + entry.getValue());
        }
    }
    /**
     * Asks each running thread to stop; null slots are ranges that were already done. Requires a
     * prior connect.
     */
    public void stopAll() {
        for(DownloadThread chunk : chunks) {
            if(chunk != null) {
                chunk.requestStop();
            }
        }
    }
    private static void logMessage(String msg) {
        Log.i(TAG, msg);
    }
}
