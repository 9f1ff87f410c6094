/*
 * Builds ObraTixError values for the SDK's failure cases, each call making a new object with a
 * fixed negative code and a Chinese message. Codes are grouped by area: -101 and -102 for init,
 * -103 and -104 for login, -202 and -203 for payment, -301 for anti-addiction and real-name
 * checks, and -404 for unsupported features. The loginFailed and payFailed overloads keep their
 * group's code and add the caller's numeric code to the message text.
 */
package com.obratix.android.uo;

import com.obratix.android.uo.shell.model.ObraTixError;

/**
 * SDK错误码
 */
public abstract class ObraTixErrorCode {

    /*------------------------------------初始化------------------------------------*/
    /**
     * 未初始化SDK
     */
    public static ObraTixError notInit() {
        return new ObraTixError(-102, "未初始化SDK");
    }

    /**
     * 初始化失败
     */
    public static ObraTixError initFailed() {
        return new ObraTixError(-101, "初始化失败");
    }

    /*------------------------------------登录------------------------------------*/
    /**
     * 取消登录
     */
    public static ObraTixError loginCancelled() {
        return new ObraTixError(-103, "取消登录");
    }

    /**
     * 登录失败
     */
    public static ObraTixError loginFailed() {
        return new ObraTixError(-104, "登录失败");
    }

    /**
     * 登录失败
     */
    public static ObraTixError loginFailed(int code, String prefix) {
        // The prefix replaces the default text, so code 7 with prefix "X" gives the message "X(7)"
        // with no space, unlike payFailed, which inserts one.
        return new ObraTixError(-104, prefix + "(" + code + ")");
    }

    /**
     * 登录失败
     */
    public static ObraTixError loginFailed(int code) {
        // Uses the same -104 code as the no-argument form, so code 500 gives the default login
        // text followed by "(500)".
        return new ObraTixError(-104, "登录失败(" + code + ")");
    }

    /*------------------------------------支付------------------------------------*/
    /**
     * 取消支付
     */
    public static ObraTixError payCancelled() {
        return new ObraTixError(-202, "支付取消");
    }

    /**
     * 支付失败
     */
    public static ObraTixError payFailed() {
        return new ObraTixError(-203, "购买失败");
    }

    /**
     * 支付失败
     */
    public static ObraTixError payFailed(int code, String prefix) {
        // Code 7 with prefix "X" gives "X (7)", with a space before the parenthesis.
        return new ObraTixError(-203, prefix + " (" + code + ")");
    }

    /**
     * 支付失败
     */
    public static ObraTixError payFailed(int code) {
        return new ObraTixError(-203, "购买失败" + " (" + code + ")");
    }

    /*------------------------------------反沉迷------------------------------------*/
    /**
     * 防沉迷验证失败
     */
    public static ObraTixError antiAddictionFailed() {
        return new ObraTixError(-301, "防沉迷验证失败");
    }

    /**
     * 实名注册失败
     */
    public static ObraTixError realNameRegFailed() {
        // Shares -301 with antiAddictionFailed, so only the message tells the two apart.
        return new ObraTixError(-301, "实名注册失败");
    }

    /*------------------------------------其他------------------------------------*/
    /**
     * 该功能未实现
     */
    public static ObraTixError notSupported() {
        return new ObraTixError(-404, "暂不支持该功能");
    }
}
