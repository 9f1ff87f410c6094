/*
 * Turns an HTTP library failure into an Exception whose message reads like "code=500, message=err"
 * and keeps the original as its cause.
 */
package com.obratix.android.uo.cobbler;

import com.http.lib.exception.HttpException;

/**
 * 把请求失败（状态码与信息）包装成上报用的异常
 */
public class WrapHttpException extends Exception {

    private WrapHttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public static Exception wrap(HttpException e) {
        return new WrapHttpException("code=" + e.getCode() + ", message=" + e.getMessage(), e);
    }
}
