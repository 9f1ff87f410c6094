/*
 * A two-method result callback that ArchiveListener implements alongside CommonListener.
 */
package com.obratix.android.uo.callback;

import android.os.Bundle;

import com.obratix.android.uo.shell.model.ObraTixError;

/**
 * 通用结果回调：成功时带回数据，失败时带回错误
 */
public interface CallbackListener {

    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);
}
