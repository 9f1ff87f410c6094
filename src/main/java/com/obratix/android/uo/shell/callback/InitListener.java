/*
 * Callback for a channel's init outcome: onSuccess, or onFailed with an ObraTixError.
 */
package com.obratix.android.uo.shell.callback;

import com.obratix.android.uo.shell.model.ObraTixError;

/**
 * 渠道初始化结果
 */
public interface InitListener {

    void onSuccess();

    void onFailed(ObraTixError error);
}
