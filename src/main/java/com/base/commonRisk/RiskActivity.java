/*
 * Hosts the risk page in a web view and turns its outcome into the event CommonRisk listens for.
 * onCreate registers a bridge handler bound to this activity and loads the URL from the intent.
 * onCallBack validates the result, emits it and finishes, and onDestroy tears the web view down.
 */
package com.base.commonRisk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.base.commonRisk.utils.TrackUtil;
import com.gs.events.GsEventEmitter;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.bridgehandler.FinishWithJsonJSBridge;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

import org.json.JSONObject;

public class RiskActivity extends Activity implements OnBridgeCallback {
    private CommonWebView webView;
    String riskUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackData("risk", "create", "custom", null);
        BridgeHandlerController.registerBridgeHandler("finishWithJson", new FinishWithJsonJSBridge(this));
        // The layout and view ids are looked up by name at runtime; getIdentifier returns 0 when a
        // name is not found.
        setContentView(getLayoutId(this, "gsc_activity_risk"));
        webView = (CommonWebView) findViewById(getId(this, "wv_gsc_risk"));
        riskUrl = getIntent().getStringExtra("riskUrl");
        // Without a URL the activity reports null and finishes at once, so a waiting caller is
        // released.
        if (riskUrl == null || riskUrl.isEmpty()) {
            onCallBack(null);
            return;
        }
        webView.loadUrl(riskUrl);
    }

    /**
     * Back is ignored, so within this class the screen closes only through onCallBack.
     */
    @Override
    public void onBackPressed() {
        // 返回不允许
    }

    /**
     * Passes data through only when it parses as a JSON object with at least one key; "{}" and
     * "[1]" both become null.
     */
    private String validateData(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (json.length() > 0) {
                return data;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public void onCallBack(String result) {
        TrackUtil.trackData("risk", "onCallBack", "custom", null);
        // The emitted value may be null, which CommonRisk's listener reports as a null result.
        GsEventEmitter.getInstance().emit(CommonRisk.CALLBACK_RISK_RESULT, validateData(result));
        finish();
    }

    @Override
    protected void onDestroy() {
        TrackUtil.trackData("risk", "destroy", "custom", null);
        super.onDestroy();

        try {
            if (webView != null) {
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                // Detaching the clients and loading empty content before the view is removed and
                // destroyed stops further page callbacks; any failure during teardown is
                // swallowed.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
            }
        } catch (Throwable ignored) {
        }
    }

    public int getLayoutId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "layout", context.getPackageName());
        }
        return 0;
    }

    public int getId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        }
        return 0;
    }
}
