/*
 * Runs the close-account confirmation. initFragmentView wires both buttons and, for a logged-in
 * user, fetches notice text into tvDesc. The confirm button calls apply, which submits the closure
 * with the user's token. Cancel, no login and a failed request go to
 * closeAccountListener.onFailed, and success goes to onSuccess with a JSON string; each path
 * dismisses the dialog before notifying and does nothing more when no listener is set.
 */
package com.obratix.android.uo.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.android.uo.utils.UOTrackUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销账号说明弹窗：先向服务端取注销须知（account/close/init）显示出来，
 * 确认后提交注销申请（account/close/apply）。结果交给 AbsGameSdk.closeAccountListener：
 * 成功时 Bundle 的 "data" 为 {"voucher_no":..,"close_time":..,"tips":..}，取消或失败时 onFailed。
 */
public class CloseAccountDescDialogFragment extends BaseDialogFragment {

    /**
     * Source of the login state, the token and closeAccountListener; passed through the
     * constructor, not fragment arguments.
     */
    private final AbsGameSdk gameSdk;

    private TextView tvDesc;
    private TextView tvCancel;
    private TextView tvConfirm;

    public CloseAccountDescDialogFragment(AbsGameSdk gameSdk) {
        this.gameSdk = gameSdk;
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "obratix_close_account_desc_layout"), container, false);
    }

    @Override
    public void initFragmentView() {
        tvDesc = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_close_account_desc"));
        tvCancel = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_close_account_cancel"));
        tvConfirm = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_close_account_confirm"));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UOTrackUtil.trackCloseAccountEvent("closeAccountCancel", null);
                // The dialog is already dismissing when the listener hears of the cancel.
                dismissAllowingStateLoss();
                notifyFailed(new ObraTixError(-1, "取消注销"));
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });

        // The layout's built-in text stays when the user is not logged in or the server gives no
        // tips.
        if (gameSdk.getUser() != null) {
            // Fetches the notice with the current token; on failure the text is left as the layout
            // has it.
            ObraTixProxyHelper.initUnregisterAccount(getActivity(), new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    String tips = bundle.getString("ret");
                    if (!TextUtils.isEmpty(tips) && tvDesc != null) {
                        tvDesc.setText(tips);
                    }
                }

                @Override
                public void onFailed(ObraTixError error) {
                }
            }, gameSdk.getUserToken());
        }
    }

    private void apply() {
        // Login is checked again at confirm time, since it may differ from when the dialog opened.
        if (gameSdk.getUser() == null) {
            ToastUtil.showToast(getActivity(), "请先登录");
            dismissAllowingStateLoss();
            notifyFailed(new ObraTixError(-1, "未登录"));
            return;
        }
        // Disabling confirm keeps a second tap from sending a second request; it is not re-enabled
        // because both outcomes dismiss the dialog.
        tvConfirm.setEnabled(false);
        UOTrackUtil.trackCloseAccountEvent("closeAccountApply", null);
        ObraTixProxyHelper.applyUnregisterAccount(getActivity(), gameSdk.getUserToken(), new CallbackListener() {
            @Override
            public void onSuccess(Bundle result) {
                dismissAllowingStateLoss();
                // Example: voucher_no V1, closeTime 100 and no tips give data with voucher_no V1,
                // close_time 100 and tips "". The Bundle key is closeTime while the JSON key is
                // close_time; a missing closeTime reads as 0 through Bundle.getLong.
                JSONObject data = new JSONObject();
                try {
                    // voucher_no is left out when the server gave none; the adapter then adds "0".
                    String voucherNo = result.getString("voucher_no");
                    if (!TextUtils.isEmpty(voucherNo)) {
                        data.put("voucher_no", voucherNo);
                    }
                    data.put("close_time", result.getLong("closeTime"));
                    data.put("tips", result.getString("tips", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("data", data.toString());
                if (gameSdk.closeAccountListener != null) {
                    gameSdk.closeAccountListener.onSuccess(bundle);
                }
            }

            @Override
            public void onFailed(ObraTixError error) {
                // Failure shows a toast, dismisses, then passes the server error on unchanged.
                ToastUtil.showToast(getActivity(), "注销申请失败，请稍后再试");
                dismissAllowingStateLoss();
                notifyFailed(error);
            }
        });
    }

    /**
     * With no closeAccountListener set, the outcome is dropped.
     */
    private void notifyFailed(ObraTixError error) {
        if (gameSdk.closeAccountListener != null) {
            gameSdk.closeAccountListener.onFailed(error);
        }
    }
}
