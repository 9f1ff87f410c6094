/*
 * Guards QR encoding and scanning behind a runtime check that the QrcodeImpl class can be loaded.
 * When it can't, both methods report code -5 to the callback without calling into the library; any
 * Throwable from the library call becomes code -4, so outcomes reach the caller through
 * IResultCallback rather than as thrown exceptions.
 */
package com.base.qrcodewrapper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.base.qrcodeimpl.QrcodeImpl;
import com.base.qrcodeimpl.zxing.util.CodeUtils;
import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.ITrackData;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrConfig;
import com.base.qrcodeinterface.QrException;

public class QrWrapper {
    /**
     * Returns the bitmap, or null when the class probe fails or encoding throws; callback must be
     * non-null because every path calls it.
     */
    public static Bitmap encodeQRCode(String text, int size, final IResultCallback<String> callback) {
        Bitmap bitmap = null;
        if (isQRCodeInside()) {
            try {
                bitmap = CodeUtils.createQRCode(text, size);
                callback.onSuccess("编码成功");
            } catch (Throwable t) {
                callback.onFailed(new QrException(-4, "未知错误"));
            }
        } else {
            callback.onFailed(new QrException(-5, "暂不支持该功能"));
        }
        return bitmap;
    }

    public static void scanQRCode(Activity activity, QrConfig qrConfig, QrCodeInterceptor interceptor, IResultCallback<String> callback, ITrackData trackData) {
        if (isQRCodeInside()) {
            try {
                QrcodeImpl.scanQRCode(activity, qrConfig, interceptor, callback, trackData);
            } catch (Throwable t) {
                callback.onFailed(new QrException(-4, "未知错误"));
            }
        } else {
            callback.onFailed(new QrException(-5, "暂不支持该功能"));
        }
    }

    /**
     * Probed on every call; catching Throwable also covers linkage errors, not only
     * ClassNotFoundException.
     */
    private static boolean isQRCodeInside() {
        try {
            Class.forName("com.base.qrcodeimpl.QrcodeImpl");
        } catch (Throwable t) {
            return false;
        }
        return true;
    }
}
