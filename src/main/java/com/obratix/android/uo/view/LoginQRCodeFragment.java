/*
 * Shows a dialog that asks the user to confirm a QR-code login into this app, with refuse and
 * agree buttons. setConfigAndStart stores the listener and Activity in static fields and shows a
 * new instance. getRootView inflates a landscape or portrait layout, and initFragmentView binds
 * the views, the label and the clicks; onConfigurationChanged repeats both for the new
 * orientation. A click hands the button's view id to the listener and dismisses the dialog.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.widget.BaseDialogFragment;

/**
 * 生产-扫码登录校验提示窗口
 */
public class LoginQRCodeFragment extends BaseDialogFragment {

    /**
     * Static, so each call to setConfigAndStart replaces the listener for every instance,
     * including one already showing.
     */
    private static OnViewListener onViewListener;
    private static Activity mActivity;

    private TextView tvGameInfo;
    private TextView btnRefuse;
    private TextView btnAgree;

    private View.OnClickListener clickListener;

    public interface OnViewListener {
        void onClick(int viewId);
    }

    public static void setConfigAndStart(Activity activity, OnViewListener onViewListener) {
        try {
            LoginQRCodeFragment.onViewListener = onViewListener;
            mActivity = activity;

            LoginQRCodeFragment qrCodeFragment = new LoginQRCodeFragment();
            // Uses the framework FragmentManager. A null activity or a failing show is caught and
            // printed, and no dialog appears.
            qrCodeFragment.show(mActivity.getFragmentManager(), "LoginQRCodeFragment");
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
        // Replaces the static activity with the one this fragment is attached to. The later view
        // lookups and resource calls use it.
        mActivity = getActivity();
        boolean isHorizontal = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        View rootView;
        if (isHorizontal) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "bsgame_auth_qrlogin_layout_h"), null);
        } else {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "bsgame_auth_qrlogin_layout_v"), null);
        }
        return rootView;
    }

    @Override
    public void initFragmentView() {
        // rootView is the inherited field. These lookups resolve ids by name through ResourceUtil,
        // so both layouts must define the same names.
        tvGameInfo = rootView.findViewById(ResourceUtil.getId(mActivity, "tv_qrcode_game_info"));
        btnRefuse = rootView.findViewById(ResourceUtil.getId(mActivity, "btn_qrcode_refuse"));
        btnAgree = rootView.findViewById(ResourceUtil.getId(mActivity, "btn_qrcode_agree"));

        initViewClick();

        PackageManager manager = mActivity.getPackageManager();
        String appLabel = manager.getApplicationLabel(mActivity.getApplicationInfo()).toString();
        // The app label is wrapped in an HTML font tag and rendered with Html.fromHtml, so only
        // the name appears in that color.
        String text = "您正在扫码登录 " + "<font color='#FF6699'>" + appLabel + "</font>";
        tvGameInfo.setText(Html.fromHtml(text));
    }

    private void initViewClick() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With no listener set, a click does nothing and the dialog stays open.
                    // Otherwise the caller tells refuse from agree by the view id.
                    if (onViewListener != null) {
                        onViewListener.onClick(view.getId());
                        dismiss();
                    }
                }
            };
        }

        btnRefuse.setOnClickListener(clickListener);
        btnAgree.setOnClickListener(clickListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            rootView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "bsgame_auth_qrlogin_layout_h"), null);
        } else {
            //竖屏
            rootView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "bsgame_auth_qrlogin_layout_v"), null);
        }

        // Swapping in the fresh layout drops the old views, so initFragmentView rebinds the
        // fields. The existing clickListener is reused, because it is built only while null.
        getDialog().setContentView(rootView);

        initFragmentView();
    }
}
