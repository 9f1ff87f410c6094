// Stand-in for the QR module's failure: a code and a message.
package com.base.qrcodeinterface;

public class QrException extends Exception {
    public final int code;

    public QrException(int code, String message) {
        super(message);
        this.code = code;
    }
}
