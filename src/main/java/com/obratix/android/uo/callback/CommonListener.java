/*
 * Has the same two methods as CallbackListener, so one class such as ArchiveListener can implement
 * both.
 */
package com.obratix.android.uo.callback;

import android.os.Bundle;

import com.obratix.android.uo.shell.model.ObraTixError;

/**
 * 通用结果回调（云存档、华为收银台等）：成功时带回数据，失败时带回错误
 */
public interface CommonListener {

    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);
}
