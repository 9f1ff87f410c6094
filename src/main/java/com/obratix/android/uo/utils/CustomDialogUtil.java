package com.obratix.android.uo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a confirm/cancel dialog.
 */
public class CustomDialogUtil {

    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }
    /**
     * Static, so it is shared by every dialog from this class. It holds the result of the last
     * button pressed in any of them and is false until one is pressed. The dialog shown by a call
     * is answered later, through its callback.
     */
    private static Boolean isDialogResult = false;

    public static Boolean showCustomDialog(Context context, String title, String message, final DialogCallback callback) {
        // 创建自定义AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        // 设置确认按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 用户点击确认按钮后执行的操作
                dialog.dismiss();
                isDialogResult = true;
                callback.onConfirm();
            }
        });

        // 设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 用户点击取消按钮后执行的操作
                dialog.dismiss();
                isDialogResult = false;
                callback.onCancel();
            }
        });

        // 创建并显示AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();

        return isDialogResult;
    }
}
