// Stand-in for the editor downloader: tasks added, then started; each downloads its URL to the file on a worker thread and reports to its observer.
package com.calvalio.cobbler.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EditorDownloader {
    private static final Map<Long, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    private static final Map<Long, SimpleDownloadObserver> OBSERVERS = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void addTask(DownloadRequest request, SimpleDownloadObserver observer) {
        REQUESTS.put(request.taskId, request);
        OBSERVERS.put(request.taskId, observer);
    }

    public static void startTask(final long taskId) {
        final DownloadRequest request = REQUESTS.remove(taskId);
        final SimpleDownloadObserver observer = OBSERVERS.remove(taskId);
        if (request == null || observer == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(request, observer);
            }
        });
    }

    private static void download(DownloadRequest request, SimpleDownloadObserver observer) {
        long current = 0;
        long total = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                observer.onError(request.taskId, "http " + code, 0, connection.getContentLengthLong());
                return;
            }
            total = connection.getContentLengthLong();
            File dir = new File(request.filePath);
            dir.mkdirs();
            File file = new File(dir, request.fileName);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            long start = System.currentTimeMillis();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                    current += n;
                    long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    int progress = total > 0 ? (int) (current * 100 / total) : 0;
                    observer.onLoading(request.taskId, current * 1000f / elapsed, current, total, progress);
                }
            }
            StringBuilder md5 = new StringBuilder();
            for (byte b : digest.digest()) {
                md5.append(String.format("%02x", b));
            }
            observer.onFinish(request.taskId, file.getAbsolutePath(), md5.toString());
        } catch (Exception e) {
            observer.onError(request.taskId, String.valueOf(e), current, total);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
