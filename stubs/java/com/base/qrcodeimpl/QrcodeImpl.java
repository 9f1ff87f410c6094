// Stand-in for the camera QR scanner: asks the interceptor about the camera permission, then decodes with ZXing the picture files/qr_frame.png that stands in for the camera's frame.
package com.base.qrcodeimpl;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.ITrackData;
import com.base.qrcodeinterface.QrCodeInterceptor;
import com.base.qrcodeinterface.QrConfig;
import com.base.qrcodeinterface.QrException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QrcodeImpl {
    /** The camera's frame: a picture in the app's files folder. */
    public static final String FRAME_FILE = "qr_frame.png";
    /** The picture picked from the gallery, used when there is no frame and the gallery is allowed. */
    public static final String GALLERY_FILE = "qr_gallery.png";

    public static final int CODE_NO_CODE = -1;
    public static final int CODE_PERMISSION_DENIED = -2;
    public static final int CODE_QUIT = -3;

    public static void scanQRCode(Activity activity, QrConfig qrConfig, QrCodeInterceptor interceptor, IResultCallback<String> callback, ITrackData trackData) {
        new Scan(activity, qrConfig, interceptor, callback, trackData).start();
    }

    /**
     * The decoded text of the picture's QR code, or null when the picture has none.
     */
    public static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private static class Scan implements QrCodeInterceptor.PermissionHandler {
        private final Activity activity;
        private final QrConfig config;
        private final QrCodeInterceptor interceptor;
        private final IResultCallback<String> callback;
        private final ITrackData trackData;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean finished;

        Scan(Activity activity, QrConfig config, QrCodeInterceptor interceptor, IResultCallback<String> callback, ITrackData trackData) {
            this.activity = activity;
            this.config = config;
            this.interceptor = interceptor;
            this.callback = callback;
            this.trackData = trackData;
        }

        void start() {
            trackData.scanTrackData("page", new HashMap<String, String>());
            if (hasCamera()) {
                scanLater();
            } else if (interceptor == null || !interceptor.askPermissionBefore(this)) {
                askPermission();
            }
        }

        @Override
        public void askPermission() {
            if (hasCamera()) {
                scanLater();
                return;
            }
            PermissionFragment fragment = new PermissionFragment();
            fragment.scan = this;
            activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitNow();
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, PermissionFragment.REQUEST_CODE);
        }

        @Override
        public void quit() {
            finish(null, new QrException(CODE_QUIT, "取消扫码"));
        }

        void onPermissionResult(boolean granted) {
            if (granted) {
                scanLater();
                return;
            }
            QrCodeInterceptor.PermissionDeniedReason reason = activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                    ? QrCodeInterceptor.PermissionDeniedReason.DENIED
                    : QrCodeInterceptor.PermissionDeniedReason.DENIED_FOREVER;
            if (interceptor == null || !interceptor.whenPermissionDenied(reason, this)) {
                finish(null, new QrException(CODE_PERMISSION_DENIED, "没有相机权限"));
            }
        }

        private boolean hasCamera() {
            return activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * The result comes on the main looper after the current call, as from a scanner page.
         */
        private void scanLater() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    scan();
                }
            });
        }

        private void scan() {
            File picture = new File(activity.getFilesDir(), FRAME_FILE);
            if (!picture.isFile() && !config.disabledGallery) {
                File gallery = new File(activity.getFilesDir(), GALLERY_FILE);
                if (gallery.isFile()) {
                    trackData.scanTrackData("gallery", new HashMap<String, String>());
                    picture = gallery;
                }
            }
            if (!picture.isFile()) {
                finish(null, new QrException(CODE_NO_CODE, "没有可识别的画面"));
                return;
            }
            String text = decode(picture.getAbsolutePath());
            if (text == null) {
                finish(null, new QrException(CODE_NO_CODE, "未识别到二维码"));
            } else {
                finish(text, null);
            }
        }

        private void finish(String text, QrException error) {
            if (finished) {
                return;
            }
            finished = true;
            Map<String, String> params = new HashMap<>();
            params.put("result", text != null ? "success" : "fail");
            trackData.scanTrackData("finish", params);
            if (text != null) {
                callback.onSuccess(text);
            } else {
                callback.onFailed(error);
            }
        }
    }

    public static class PermissionFragment extends Fragment {
        static final String TAG = "QrcodeCameraPermission";
        static final int REQUEST_CODE = 0x7c0d;
        Scan scan;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || scan == null) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            scan.onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
