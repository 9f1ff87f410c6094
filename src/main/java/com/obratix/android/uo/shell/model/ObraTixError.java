/*
 * Holds an error code and message, set only through the constructors and read through getters;
 * toString prints both fields for logs.
 */
package com.obratix.android.uo.shell.model;

/**
 * SDK内部的错误：错误码与错误描述。无参构造为未知错误（-1）。
 */
public class ObraTixError {

    private int errorCode;
    private String errorMessage;

    /**
     * Delegates to the two-argument constructor so both fields are set in one place, with -1 as
     * the code.
     */
    public ObraTixError() {
        this(-1, "未知错误");
    }

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ObraTixError{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
