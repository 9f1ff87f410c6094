// Stand-in for the editor downloader's request: URL and target file, with a task id of its own.
package com.calvalio.cobbler.download;

import java.util.concurrent.atomic.AtomicLong;

public class DownloadRequest {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public final long taskId;
    public final String url;
    public final String fileName;
    public final String filePath;

    private DownloadRequest(Builder builder) {
        this.taskId = NEXT_ID.getAndIncrement();
        this.url = builder.url;
        this.fileName = builder.fileName;
        this.filePath = builder.filePath;
    }

    public static class Builder {
        private String url;
        private String fileName;
        private String filePath;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * The folder the file is saved in.
         */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
