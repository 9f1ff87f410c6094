/*
 * Mutable pair of timeouts that NetworkAPI hands to okhttp's builder as milliseconds.
 */
package com.android.data.sdk.domain.model;

/**
 * Connect and read timeouts in milliseconds.
 */
public class Timeout {
    /**
     * okhttp treats 0 as no timeout and rejects a negative value with IllegalArgumentException
     * when the client is built.
     */
    private long connectTimeout;
    private long readTimeout;

    public Timeout(long connectTimeout, long readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }
}
