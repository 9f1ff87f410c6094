/*
 * The two constructors separate a received status from a thrown cause by the code they store.
 */
package com.http.lib.exception;

/**
 * 请求失败：code为HTTP状态码，网络错误时为-1
 */
public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(Throwable cause) {
        // Reuses the cause's message as its own; a null cause throws NullPointerException here.
        super(cause.getMessage(), cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
