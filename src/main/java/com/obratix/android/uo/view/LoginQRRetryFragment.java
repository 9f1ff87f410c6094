/*
 * Shows a dialog with a single retry button for QR-code login. setConfigAndStart stores the
 * listener and Activity statically and shows a new instance. getRootView picks a layout for the
 * orientation, and onConfigurationChanged rebuilds the content when the orientation changes.
 * Pressing the button passes its view id to the listener and dismisses the dialog.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.widget.BaseDialogFragment;

/**
 * 生产-扫码登录二维码重试窗口
 */
public class LoginQRRetryFragment extends BaseDialogFragment {

    /**
     * Static, so a later setConfigAndStart call replaces the listener seen by any instance already
     * on screen.
     */
    private static OnViewListener onViewListener;
    private static Activity mActivity;

    private TextView btnQrcodeRetry;

    private View.OnClickListener clickListener;

    public interface OnViewListener {
        void onClick(int viewId);
    }

    public static void setConfigAndStart(Activity activity, OnViewListener onViewListener) {
        try {
            // The activity is stored before show, because show reads it from the static field. A
            // null activity throws, is caught and printed, and no dialog appears.
            LoginQRRetryFragment.mActivity = activity;
            LoginQRRetryFragment.onViewListener = onViewListener;

            LoginQRRetryFragment retryFragment = new LoginQRRetryFragment();
            retryFragment.show(mActivity.getFragmentManager(), "LoginQRRetryFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the static activity with the one this fragment is attached to. initFragmentView
        // and onConfigurationChanged then use it for lookups.
        mActivity = getActivity();
        View rootView;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //窗口横屏
            rootView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "bsgame_retry_qrlogin_layout_h"), null);
        } else {
            //窗口竖屏
            rootView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "bsgame_retry_qrlogin_layout_v"), null);
        }
        return rootView;
    }

    @Override
    public void initFragmentView() {
        // The button is found by the name 'btn_qrcode_retry' in the inherited rootView, so both
        // layouts must define it.
        btnQrcodeRetry = rootView.findViewById(ResourceUtil.getId(mActivity, "btn_qrcode_retry"));

        initViewClick();
    }

    private void initViewClick() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With no listener set, a click does nothing and the dialog stays open.
                    if (onViewListener != null) {
                        onViewListener.onClick(view.getId());
                        dismiss();
                    }
                }
            };
        }

        btnQrcodeRetry.setOnClickListener(clickListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            rootView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "bsgame_retry_qrlogin_layout_h"), null);
        } else {
            //竖屏
            rootView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "bsgame_retry_qrlogin_layout_v"), null);
        }

        // The fresh layout replaces the dialog's content, so initFragmentView rebinds the button.
        // The existing clickListener is reused, because it is created only while null.
        getDialog().setContentView(rootView);

        initFragmentView();
    }
}
