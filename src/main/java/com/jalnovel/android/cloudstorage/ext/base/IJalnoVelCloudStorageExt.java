/*
 * Each method takes an Activity and reports its result through a JalnoVelListener.
 */
package com.jalnovel.android.cloudstorage.ext.base;

import android.app.Activity;

import com.jalnovel.android.baselib.callback.JalnoVelListener;

/**
 * 云存档扩展
 */
public interface IJalnoVelCloudStorageExt {

    void openArchiveManager(Activity activity, String title, String subTitle, long syncTime, JalnoVelListener listener);

    /**
     * Takes the same title, subTitle and syncTime as openArchiveManager, plus saveName.
     */
    void uploadArchive(Activity activity, String title, String subTitle, long syncTime, String saveName, JalnoVelListener listener);

    void downloadArchive(Activity activity, String uuid, String md5, JalnoVelListener listener);

    void fetchArchiveInfo(Activity activity, JalnoVelListener listener);

    void deleteArchive(Activity activity, String target, JalnoVelListener listener);
}
