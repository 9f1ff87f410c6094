/*
 * Shows a protocol page in a WebView. startActivity packs the toast type and ProtocolType into the
 * intent; onCreate builds the WebView with a JSBridge under JS_BRIDGE_NAME, then loadProtocol
 * fetches the page address on a background thread and loads it with a protocol_type query
 * parameter. The page itself closes the activity through the bridge. onDestroy removes the bridge,
 * destroys the WebView and nulls the field, and a background result that arrives after that is
 * dropped.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calvalio.webcontainer.util.WebContainerUtil;
import com.obratix.android.uo.ProtocolType;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议页面。页面地址是服务端 privacy.url 给出的协议页，按 ProtocolType 带上 protocol_type 参数
 * （user / privacy / unregister_account），由协议页展示对应的协议。
 * 页面通过 window.JSBridge.finishWithJson(json) 结束，结果按 JSBridge 的规则通知 ProtocolObserver。
 */
public class BSGameProtocolH5Activity extends Activity {

    /**
     * 页面里协议桥对象的名字
     */
    public static final String JS_BRIDGE_NAME = "JSBridge";

    /**
     * Intent keys; EXTRA_PROTOCOL_TYPE carries the enum as a Serializable, which onCreate casts
     * back.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PROTOCOL_TYPE = "protocol_type";

    /**
     * Set in onCreate and nulled in onDestroy; the async load checks it before touching it.
     */
    private WebView webView;

    /**
     * @param type         交给 JSBridge 的 protocolToastType（为1时页面的同意会记下隐私协议已同意，见 JSBridge）
     * @param protocolType 要展示的协议
     */
    public static void startActivity(Context context, int type, ProtocolType protocolType) {
        Intent intent = new Intent(context, BSGameProtocolH5Activity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_PROTOCOL_TYPE, protocolType);
        // A context that is not an Activity has no task to start into, so NEW_TASK is added;
        // without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type becomes -1 and is handed to JSBridge as is; a missing protocol type falls
        // back to the privacy protocol.
        int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        ProtocolType protocolType = (ProtocolType) getIntent().getSerializableExtra(EXTRA_PROTOCOL_TYPE);
        if (protocolType == null) {
            protocolType = ProtocolType.PRIVACY_PROTOCOL;
        }

        webView = new WebView(this);
        // JavaScript must be on for the page to reach the bridge, and the interface is added
        // before any load so the first page already sees it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSBridge(this, type), JS_BRIDGE_NAME);
        setContentView(webView);

        loadProtocol(protocolType);
    }

    /**
     * Asks the server for the protocol page address off the main thread, then loads it. Without
     * an address the page cannot be shown, and the activity closes with a toast.
     */
    private void loadProtocol(final ProtocolType protocolType) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // Runs off the main thread; an exception or a null model both end as a null
                    // url, which onPostExecute handles.
                    ProtocolModel model = ObraTixProxyApi.getUserPrivacyProtocol(BSGameProtocolH5Activity.this);
                    return model == null ? null : model.getPrivacyUrl();
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String url) {
                // The activity may have finished or been destroyed while the request ran; the
                // result is then dropped.
                if (isFinishing() || webView == null) {
                    return;
                }
                // With no address there is nothing to show, so the user gets a toast and the
                // activity closes.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.showToast(BSGameProtocolH5Activity.this, "协议加载失败");
                    finish();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // Example: PRIVACY_PROTOCOL adds protocol_type=privacy to the server url through
                // urlAddParams.
                params.put("protocol_type", protocolValue(protocolType));
                webView.loadUrl(WebContainerUtil.urlAddParams(url, params));
            }
        }.execute();
    }

    /**
     * Maps USER_PROTOCOL to user and UNREGISTER_ACCOUNT to unregister_account; every other value,
     * PRIVACY_PROTOCOL included, maps to privacy.
     */
    private static String protocolValue(ProtocolType protocolType) {
        switch (protocolType) {
            case USER_PROTOCOL:
                return "user";
            case UNREGISTER_ACCOUNT:
                return "unregister_account";
            default:
                return "privacy";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Removing the bridge and destroying the WebView releases this activity; nulling the
            // field makes a pending load skip.
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
            webView.destroy();
            webView = null;
        }
    }
}
