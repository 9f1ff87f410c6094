// Stand-in for the QR module's result callback: the decoded (or encoded) result, or the scanner's failure.
package com.base.qrcodeinterface;

public interface IResultCallback<T> {
    void onSuccess(T result);

    void onFailed(QrException e);
}
