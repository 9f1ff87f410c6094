/*
 * Pairs a code with a message; the fields are set only by the constructor and only read through
 * getters.
 */
package com.jalnovel.android.baselib.model;

/**
 * 返回给游戏的错误信息：错误码与错误描述
 */
public class JalnoVelError {

    private int errorCode;
    private String errorMessage;

    /**
     * JalnoVel.pay also builds one with code 0 for a successful payment, so receiving this type
     * does not by itself mean failure.
     */
    public JalnoVelError(int errorCode, String errorMessage) {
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
        return "JalnoVelError{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
