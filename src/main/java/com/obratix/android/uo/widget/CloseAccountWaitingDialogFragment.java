/*
 * Shows the waiting period of a pending account closure during login and lets the user leave or
 * revoke it. The constructor keeps the login listener and the UserParam from the login answer.
 * initFragmentView shows close_time and tips, wires Leave to fail the login, and wires Revoke to
 * cancel the closure and then rerun the bind through ObraTixProxyHelper.doGetBSOpenId, which
 * reports to the same listener.
 */
package com.obratix.android.uo.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.shell.callback.UserStatusListener;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.android.uo.utils.UOTrackUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 账号注销等待期弹窗：登录时服务端答复 500101 时出现，显示注销完成时间和提示。
 * 撤销注销（account/close/cancel）成功后重新绑定，登录结果照常交给 listener；
 * 离开则登录以 500101 失败。弹窗不能点外部关闭。
 */
public class CloseAccountWaitingDialogFragment extends BaseDialogFragment {

    private final UserStatusListener listener;
    private final UserParam user;

    private TextView tvTime;
    private TextView tvTips;
    private TextView tvLeave;
    private TextView tvRevoke;

    public CloseAccountWaitingDialogFragment(UserStatusListener listener, UserParam user) {
        this.listener = listener;
        this.user = user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons end it.
        setCancelable(false);
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "obratix_close_account_waiting_layout"), container, false);
    }

    @Override
    public void initFragmentView() {
        final Activity activity = getActivity();
        tvTime = rootView.findViewById(ResourceUtil.getId(activity, "tv_close_account_time"));
        tvTips = rootView.findViewById(ResourceUtil.getId(activity, "tv_close_account_tips"));
        tvLeave = rootView.findViewById(ResourceUtil.getId(activity, "tv_close_account_leave"));
        tvRevoke = rootView.findViewById(ResourceUtil.getId(activity, "tv_close_account_revoke"));

        // close_time is in seconds, as the server sends it.
        String closeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(user.close_time * 1000L));
        // The formatted time, in the device's time zone, fills the format argument of the
        // obratix_close_account_time string; multiplying by 1000L keeps the milliseconds in long
        // arithmetic.
        tvTime.setText(activity.getString(ResourceUtil.getStringId(activity, "obratix_close_account_time"), closeTime));
        // Null tips clear the text instead of leaving the layout's default.
        tvTips.setText(user.tips == null ? "" : user.tips);

        tvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UOTrackUtil.trackCloseAccountEvent("closeAccountWaitingLeave", null);
                dismissAllowingStateLoss();
                // No server call is made on leave, so the closure stays pending.
                listener.onLoginFailed(new ObraTixError(500101, "账号注销申请中"));
            }
        });
        tvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UOTrackUtil.trackCloseAccountEvent("closeAccountWaitingCancel", null);
                // Disabled during the request so repeated taps send one cancel; the failure branch
                // enables it again for a retry.
                tvRevoke.setEnabled(false);
                // Uses the token carried in the login answer this dialog holds.
                ObraTixProxyHelper.cancelUnregisterAccount(activity, user.user_token, new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        ToastUtil.showToast(activity, "已撤销注销");
                        dismissAllowingStateLoss();
                        // The account is normal again, so the bind now answers with the user.
                        ObraTixProxyHelper.doGetBSOpenId(activity, listener, user);
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        // The dialog stays open on failure so the user can retry or leave.
                        tvRevoke.setEnabled(true);
                        ToastUtil.showToast(activity, "撤销注销失败，请稍后再试");
                    }
                });
            }
        });
    }
}
