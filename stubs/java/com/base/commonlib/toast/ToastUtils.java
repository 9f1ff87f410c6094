// Stand-in for the base library's toast helper: shows a short Toast on the main thread with the application context.
package com.base.commonlib.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.base.commonlib.AppContextHolder;

public class ToastUtils {

    public static void showToast(final String msg) {
        final Context context = AppContextHolder.get();
        if (context == null) {
            Log.w("ToastUtils", "no context yet, toast dropped: " + msg);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
