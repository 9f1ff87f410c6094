// Stand-in for the editor downloader's observer: progress, finish (path and MD5 of the file) and error; override what you need.
package com.calvalio.cobbler.download;

public class SimpleDownloadObserver {
    public void onLoading(long taskId, float speed, long current, long total, int progress) {
    }

    public void onFinish(long taskId, String path, String md5) {
    }

    public void onError(long taskId, String error, long size, long countLength) {
    }
}
