/*
 * Process-wide entry point for file downloads. Files already on the device are answered at once
 * from assets, the SQLite file index or the cache folders. A request for a URL that is already in
 * flight joins that download, and one BatchDownloader is started for everything else. The pending
 * map, keyed by URL, holds every caller listener for an in-flight URL. ListenerDispatcher is the
 * single listener on each batch; it fans events out to those listeners and removes the entry on
 * error or completion. A finished file is checked against the descriptor's MD5 when one is given
 * and then indexed, so later requests resolve locally.
 */
package com.zalvono.xdb.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.DownLoadFileDto;
import com.zalvono.xdb.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {
    final static int MAX_CONCURRENT = 5;
    private final static String TAG = "DownLoadManager";
    private final static String CACHE_SUFFIX = "_FILECACHE";
    /**
     * A URL with this prefix names a file bundled in the app's assets, and the rest of the URL is
     * the asset name.
     */
    final static String BASE_URL = "http://local.resources.example/";
    /**
     * One in-flight URL: its descriptor, with the expected MD5, and every listener that asked for
     * it.
     */
    final static class PendingDownload {
        List<DownloadListener> listeners;
        BatchDownloader batch;
        DownLoadFileDto dto;
    }
    final class ListenerDispatcher implements DownloadListener {
        @Override
        public void onStart(String url) {
            // Uses get rather than remove because more events follow for the same URL.
            PendingDownload pd = pending.get(url);
            if(pd != null) {
                for(DownloadListener listener : pd.listeners) {
                    listener.onStart(url);
                }
            }
        }
        @Override
        public void onError(String url, String message) {
            // Removing the entry means a later request for this URL starts a fresh download
            // instead of joining a dead one.
            PendingDownload pd = pending.remove(url);
            if(pd != null) {
                for(DownloadListener listener : pd.listeners) {
                    listener.onError(url, message);
                }
            }
        }
        @Override
        public void onComplete(String url, String filePath) {
            PendingDownload pd = pending.remove(url);
            if(pd != null) {
                //给资源通过路径级别的MD5算法来检测
                if(pd.dto.md5 == null || pd.dto.md5.trim().length() == 0 || isFileValid(filePath, pd.dto.md5)) {
                    // The index is updated here only after the check has passed.
                    saveFilePath(url, filePath);
                    for(DownloadListener listener : pd.listeners) {
                        listener.onComplete(url, filePath);
                    }
                }
                else {
                    // On a mismatch every listener gets onError with a localized message; the
                    // downloaded file stays on disk and is not indexed.
                    String error = AppContext.getAppContext().getResources().getString( R.string.file_valid_failed);
                    for(DownloadListener listener : pd.listeners) {
                        listener.onError(url, error);
                    }
                }
            }
        }
        @Override
        public void onProgress(String url, int downloaded, int total) {
            PendingDownload pd = pending.get(url);
            if(pd != null) {
                for(DownloadListener listener : pd.listeners) {
                    listener.onProgress(url, downloaded, total);
                }
            }
        }
    }
    /**
     * Created on the first getInstance call and kept for the process; release closes the index but
     * leaves the instance set.
     */
    private static DownloadManager instance = null;
    private final Context appContext;
    FileIndexDatabase fileIndex;
    DownloadListener listener;
    List<BatchDownloader> batches = new ArrayList<BatchDownloader>();
    HashMap<String, PendingDownload> pending = new HashMap<String, PendingDownload>();
    ListenerDispatcher dispatcher;
    Handler handler;
    private DownloadManager(Context context) {
        appContext = context;
        dispatcher = new ListenerDispatcher();
        // The index database file lives in the download directory chosen at construction: the
        // external cache if storage is mounted, else the internal cache.
        fileIndex = new FileIndexDatabase(context, getDownloadDir() + "/" + CACHE_SUFFIX, null, 1);
    }
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the singleton keeps no reference to an activity.
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }
    public static void release() {
        if (instance != null) {
            instance.close();
        }
    }
    /**
     * 下载接口
     */
    public void download(List<DownLoadFileDto> dtos, DownloadListener listener) {
        //缓存一部分数据，方便已经下载或者又将要下载的进行整合
        for(int i = 0; i < dtos.size(); i++) {
            // Each entry is local, joins an in-flight download or becomes a new pending entry;
            // only the new ones stay in dtos for the batch.
            DownLoadFileDto dto = dtos.get(i);
            //条件判断文件是否已经下载
            String localPath = resolveLocalPath(dto);
            // A local file is reported at once, synchronously on the calling thread, before any
            // batch starts.
            if(localPath != null) {
                listener.onComplete(dto.url, localPath);
                // Removes the entry from the caller's own list, and i-- keeps the index on the
                // element that shifted into place; for example, with [a, b] and a local, a is
                // removed, i goes to -1 then 0, and b is checked next.
                dtos.remove(i--);
            }
            else {
                PendingDownload pd = pending.get(dto.url);
                if(pd != null) {
                    List<DownloadListener> listeners = pd.listeners;
                    // A listener already registered for this URL is not added again, so it
                    // receives each event once.
                    if(listeners.indexOf(listener) < 0) {
                        listeners.add(listener);
                    }
                    // Dropped from the batch because another batch is already fetching this URL.
                    dtos.remove(i--);
                }
                else {
                    pd = new PendingDownload();
                    pd.listeners = new ArrayList<DownloadListener>();
                    pd.listeners.add(listener);
                    pd.dto = dto;
                    // Registered before the batch starts, so the dispatcher finds the entry for
                    // the very first event.
                    pending.put(dto.url, pd);
                }
            }
        }
        //重新组装List<DownLoadFileDto>，缩减下载任务，减去已经下载好的和正在下载的
        List<String> urls = new ArrayList<String>();
        for(DownLoadFileDto dto : dtos) {
            urls.add(dto.url);
        }
        // A batch starts even when every entry was removed; its task then has no URLs and posts
        // nothing.
        BatchDownloader batch = new BatchDownloader(appContext, urls);
        batch.setListener(dispatcher);
        batch.start();
    }
    /**
     * Wraps the descriptor in a mutable list because the list version removes entries from it.
     */
    public void download(DownLoadFileDto downLoadFileDto, DownloadListener listener) {
        List<DownLoadFileDto> dtos = new ArrayList<DownLoadFileDto>();
        dtos.add(downLoadFileDto);
        download(dtos, listener);
    }
    /**
     * Returns false when the file is missing, when the expected MD5 is null or when hashing fails
     * with an IOException.
     */
    private boolean isFileValid(String filePath, String oldMd5) {
        try {
            return (
                    new File(filePath).exists() && oldMd5 != null &&
                            FileUtils.md5File(filePath).compareTo(oldMd5) == 0
            );
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Looks in three places in order: the bundled asset for prefixed URLs, then the index record,
     * then the cache folders.
     */
    public String resolveLocalPath(DownLoadFileDto dto) {
        if(dto.url.startsWith(BASE_URL)) {
            String fileName = dto.url.substring(BASE_URL.length());
            // The copied asset counts only if a path comes back and a file exists there.
            String path = FileUtils.copyAssetToCache(appContext, fileName);
            if(path != null && new File(path).exists()) {
                return path;
            }
        }
        FileIndexDatabase.FileIndexRecord rec = fileIndex.findByUrl(dto.url);
        String path = null;
        if(rec != null) {
            // A record with a path and no expected MD5 is returned as is, without checking that
            // the file still exists.
            if(rec.path != null && (dto.md5 == null || dto.md5.trim().length() == 0)) {
                return rec.path;
            }
            else if(isFileValid(rec.path, dto.md5)) {
                return rec.path;
            }
            else if(rec.path != null) {
                //删除文件和文件索引
                deleteFile(dto.url);
            }
        }
        // Also covers the case where the URL has no index record.
        path = findCachedFile(dto);
        return path;
    }
    public String findCachedFile(DownLoadFileDto dto) {
        // Takes the last path segment as the file name; for example, ".../a/b.zip" gives "b.zip",
        // and a URL ending in '/' gives an empty name and a null result.
        String fileName = dto.url.toString().substring(dto.url.toString().lastIndexOf('/') + 1);
        if(fileName != null && fileName.trim().length() != 0) {
            // Candidates in order: the asset copy, then the external cache, then the internal
            // cache; the first that exists and passes isFileValid wins.
            List<String> paths = new ArrayList<String>();
            String path = FileUtils.copyAssetToCache(appContext, fileName);
            if(path != null) {
                paths.add(path);
            }
            String state = Environment.getExternalStorageState();
            if (state.compareTo(Environment.MEDIA_MOUNTED) == 0) {
                File appCacheDir = appContext.getExternalCacheDir();
                if (appCacheDir != null) {
                    path = appCacheDir.getPath() + "/" + fileName;
                    paths.add(path);
                }
            }
            path = appContext.getCacheDir().getPath() + "/" + fileName;
            paths.add(path);
            for (String pathStr : paths) {
                // isFileValid needs a non-null MD5, so a descriptor without one never matches
                // here, unlike the index path.
                if (new File(pathStr).exists() && isFileValid(pathStr, dto.md5)) {
                    return pathStr;
                }
            }
        }
        return null;
    }
    /**
     * Updates the path of an existing row for this URL or inserts a new one.
     */
    public void saveFilePath(String url, String path) {
        fileIndex.saveRecord(url, path);
    }
    public void deleteFile(String url) {
        // The file is deleted only if an index row was actually removed and returned its path.
        String path = fileIndex.removeByUrl(url);
        if(path != null) {
            File file = new File(path);
            if(file.exists()) {
                file.delete();
            }
        }
    }
    private void close() {
        if(fileIndex != null) {
            fileIndex.close();
        }
    }
    /**
     * Builds a path from the current millisecond count; if that file exists, '_' is appended, then
     * '__', and so on, until the name is free. The file itself is not created.
     */
    public String createTempPath() {
        String path = getDownloadDir() + "/" + System.currentTimeMillis();
        File file = new File(path);
        while(file.exists()) {
            path += "_";
            file = new File(path);
        }
        return path;
    }
    /**
     * Can return a different directory on a later call if the external storage state changes,
     * while the index path stays fixed from construction.
     */
    public String getDownloadDir() {
        String state = Environment.getExternalStorageState();
        if (state.compareTo(Environment.MEDIA_MOUNTED) == 0) {
            File appCacheDir = appContext.getExternalCacheDir();
            if (appCacheDir != null) {
                return appCacheDir.getPath();
            }
        }
        return appContext.getCacheDir().getPath();
    }
}
