/*
 * Carries either a server error code with its message, or a wrapped request failure whose code
 * stays at -1.
 */
package com.obratix.android.uo.api;

/**
 * uo服务器访问异常：服务器返回的错误码与信息，或请求、解析失败的原因
 */
public class ObraTixProxyApiException extends Exception {

    /**
     * 服务器返回的错误码；不是服务器给出的错误时为-1
     */
    public int mCode = -1;

    public ObraTixProxyApiException(String message) {
        super(message);
    }

    public ObraTixProxyApiException(int code, String message) {
        super(message);
        mCode = code;
    }

    /**
     * Takes the cause's message as its own, so a cause with no message gives a null message.
     */
    public ObraTixProxyApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
