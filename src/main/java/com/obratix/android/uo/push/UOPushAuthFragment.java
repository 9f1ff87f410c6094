/*
 * A deprecated dialog-fragment version of the notification prompt, built on the BaseDialogFragment
 * hooks. getRootView inflates the layout, initFragmentView finds the two buttons, and
 * onViewCreated wires their clicks. Close dismisses the dialog; submit opens the system
 * notification settings and dismisses the dialog on the next onResume. onDestroy calls the
 * listener passed to setCallbackListener, so it has to be set before the fragment is destroyed.
 */
package com.obratix.android.uo.push;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.uo.shell.callback.InitListener;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.obratix.android.uo.widget.BaseDialogFragment;
import com.gs.push.core.PushService;

/**
 * UOPush提示dialog
 * */
@Deprecated
public class UOPushAuthFragment extends BaseDialogFragment {
    public static final String TAG = "GSCPushAuthFragment";
    private ImageView imgClose;
    private TextView tvSubmit;
    private boolean settingButtonAvailable = true;
    private boolean isButtonClicked = false;
    InitListener mInitListener;

    /**
     * Must be called before the dialog is shown, since onDestroy calls the stored listener
     * directly.
     */
    public void setCallbackListener(InitListener initListener){
        this.mInitListener = initListener;
    }

    @Override
    public View getRootView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(ResourceUtil.getLayoutId(getActivity(), "obratix_push_layout_authorization"), viewGroup, false);
    }

    @Override
    public void initFragmentView() {
        // Ids are resolved with the dialog's context, while the views come from rootView, which
        // the base class holds. initEvent relies on both fields being set here.
        imgClose = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "img_close"));
        tvSubmit = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_submit"));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("PUSH::PushAuth.onResume");
        if (isButtonClicked)
            dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View itemView, Bundle bundle) {
        // Clicks are wired and the show event tracked each time the view is created.
        initEvent();
        UOTrackUtil.trackPushEvent("pushNotificationShow");
    }

    private void initEvent() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isButtonClicked = true;
                UOTrackUtil.trackPushEvent("pushNotificationClose");
                // Dismisses even after the host's state has been saved, where a plain dismiss
                // would throw.
                dismissAllowingStateLoss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isButtonClicked = true;
                if (settingButtonAvailable) {
                    settingButtonAvailable = false;
                    // getActivity is null once the fragment is detached. In that case the settings
                    // page is skipped, but the one-second debounce still runs.
                    if (getActivity() != null) {
                        if (UOPushHelper.getInstance().checkGSPushCoreLib(getActivity().getApplication())) {
                            UOTrackUtil.trackPushEvent("pushNotificationSetting");
                            PushService.goToSystemSetting(getActivity());
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            settingButtonAvailable = true;
                        }
                    }, 1000);
                } else {
                    LogUtils.i("PUSH::按钮点击太过频繁，拦截");
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("PUSH::onDestory--");
        LogUtils.i("initSucc.pushfragment.1--");
        mInitListener.onSuccess();
    }
}
