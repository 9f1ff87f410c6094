/*
 * Supplies the patch library with its settings: the application, game id and app version, an event
 * reporter, the patch API and the callback it was given. Constructing it registers a tagged OkHttp
 * client that carries the GET-parameter interceptor, and the nested API later picks that client by
 * the same tag when it fetches the patch list. A fetch blocks the calling thread until the
 * asynchronous HTTP callback fires or fifteen seconds pass. When the network gives nothing it
 * falls back to a string kept in shared preferences, and that string is rewritten after each
 * parse. Downloads go to a downloader whose callbacks are forwarded to the library's download
 * callback.
 */
package com.obratix.android.uo.cobbler;

import android.app.Application;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.utils.AppUtil;
import com.obratix.android.uo.utils.HotFixTool;
import com.obratix.android.uo.utils.SPUtils;
import com.calvalio.cobbler.ConfigProvider;
import com.calvalio.cobbler.api.PatchApi;
import com.calvalio.cobbler.bean.Patch;
import com.calvalio.cobbler.callback.CobblerCallback;
import com.calvalio.cobbler.data.EventRecorder;
import com.calvalio.cobbler.data.ICobblerData;
import com.calvalio.cobbler.download.DownloadRequest;
import com.calvalio.cobbler.download.EditorDownloader;
import com.calvalio.cobbler.download.SimpleDownloadObserver;
import com.calvalio.cobbler.utils.PatchLog;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class CobblerConfig implements ConfigProvider {
    private static final String PLUGIN_CONFIG_PATH = "/sdk-hot-deploy/patchPackage/client/config";

    private final Application app;
    private final CobblerCallback callback;

    public CobblerConfig(Application app, CobblerCallback callback) {
        this.app = app;
        this.callback = callback;
        // The tag "HotDeployClient" must match the one set in requestConfig, or the request would
        // not go through this interceptor; each new instance registers again under the same tag.
        HttpClientUtils.registerHttpClient("HotDeployClient", new OkHttpClient.Builder().addInterceptor(new HotDeployInterceptor()).build());
    }

    @Override
    public Application getApplication() {
        return this.app;
    }

    @Override
    public String gameId() {
        return BSGameInfo.getInstance().appId;
    }

    @Override
    public String appVer() {
        // Reads the application held by HotFixTool rather than the app field.
        return AppUtil.getAppVersionName(HotFixTool.getInstance().application);
    }

    @Override
    public ICobblerData reporter() {
        return new ICobblerData() {
            @Override
            public void trackData(String type, String name, String traceId, Map<String, String> params) {
                PatchLog.d("cobbler_data", name + " " + params.toString());
                try {
                    // Only the "custom" type is forwarded to tracking, and any other type is just
                    // logged; an exception thrown by tracking is swallowed here.
                    switch (type) {
                        case "custom":
                            Track.getInstance().reportCustomEvent(true, "cobbler", name, traceId, "1", params);
                            break;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public Map<String, String> deviceParams() {
                return null;
            }
        };
    }

    @Override
    public PatchApi patchRequest() {
        return new PackageManagerPatchApi();
    }

    @Deprecated
    @Override
    public String configUrl() {
        return "http://static.sdk.example/gamesdk/cobbler/config";
    }

    @Override
    public String sdkVer() {
        return "3.3.20";
    }

    @Override
    public boolean debuggable() {
        return false;
    }

    @Override
    public CobblerCallback getCallback() {
        return callback;
    }


    private static class PackageManagerPatchApi implements PatchApi {

        @Override
        public List<Patch> getPatchConfig(String gameId, String channelId, String sdkVer) {
            // A null here means the request failed, timed out or got a code other than "0000", so
            // the cached string is used instead. An empty string from a successful reply is not
            // null, so it counts as a network success and later clears the cache.
            String config = requestConfig();
            if (config == null) {
                //请求热部配置失败时，使用上一次缓存
                config = getCache();
            } else {
                EventRecorder.defaultRecorder().configNetSuccess();
            }

            // An empty config from either source clears the cache and yields no patches.
            if (TextUtils.isEmpty(config)) {
                putCache("");
                return Collections.emptyList();
            }

            List<Patch> result = new ArrayList<>();

            try {
                JSONArray configJsonArray = new JSONArray(config);
                int length = configJsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject patchJson = configJsonArray.optJSONObject(i);
                    Patch patch = new Patch();
                    // opt* calls turn missing fields into an empty string or false rather than
                    // throwing.
                    patch.patchId = patchJson.optString("packageId");
                    patch.patchName = patchJson.optString("packageName");
                    patch.patchSign = patchJson.optString("packageMd5");
                    patch.downloadUrl = patchJson.optString("packageUrl");
                    patch.highPriority = patchJson.optBoolean("highPriority");

                    patch.patchesInfoImplClassFullName = patchJson.optString("packageInfoClass");
                    // With no class name in the entry, the fixed default class is used.
                    if (TextUtils.isEmpty(patch.patchesInfoImplClassFullName))
                        patch.patchesInfoImplClassFullName = "com.base.cobbler.patch.PatchesInfoImpl";

                    result.add(patch);
                }
                // The cache is stored only after every element has parsed. If the third element
                // fails, the two patches before it are returned and the old cache is kept; if the
                // first element fails, the result is empty and the cache is cleared below.
                putCache(config);
            } catch (Exception e) {
                configParseError(e);
            }

            if (result.isEmpty()) {
                putCache("");
            }

            return result;
        }

        @Override
        public void configParseError(Exception e) {
            EventRecorder.defaultRecorder().configError(e);
        }

        @Override
        public void getConfigError(Exception e) {
            EventRecorder.defaultRecorder().configError(e);
        }

        @Override
        public void downloadPatch(String url, final File targetFile, final PatchDownloadCallback callback) {
            // Without a target or its parent directory the failure is only recorded, and the
            // download callback is not called.
            if (targetFile == null || targetFile.getParentFile() == null) {
                EventRecorder.defaultRecorder().patchDownloadFailed(new IllegalArgumentException("target file path not create"));
                return;
            }

            String saveFileName = targetFile.getName();
            String saveFilePath = targetFile.getParentFile().getAbsolutePath();


            // The downloader takes the file name and directory separately, so both are split from
            // targetFile.
            DownloadRequest request = new DownloadRequest.Builder()
                    .url(url)
                    .fileName(saveFileName)
                    .filePath(saveFilePath)
                    .build();
            EditorDownloader.addTask(request, new SimpleDownloadObserver() {
                @Override
                public void onLoading(long taskId, float speed, long current, long total, int progress) {
                    callback.onLoading(current, total, progress);
                }

                @Override
                public void onFinish(long taskId, String path, String MD5) {
                    // Hands back targetFile itself; the path and MD5 given by the downloader are
                    // not used.
                    callback.onFinish(targetFile);
                }

                @Override
                public void onError(long taskId, String s, long size, long countLength) {
                    callback.onError(new Exception(s));
                }
            });

            // The task must be added before it can be started by its id.
            EditorDownloader.startTask(request.taskId);
        }

        private String requestConfig() {
            List<String> hosts = Collections.singletonList(HotDeployConfigCons.HOST);
            // Count of one: whichever callback fires counts it down once, which lets the await
            // below return early.
            final CountDownLatch latch = new CountDownLatch(1); //使用这个countDownLatch阻塞线程

            final AtomicReference<String> result = new AtomicReference<>(); //存储回调的结果
            HttpClientUtils.doGet(hosts)
                    .setHttpClientTag("HotDeployClient")
                    .setRequestPath(PLUGIN_CONFIG_PATH)
                    .removeHeader("User-Agent")
                    .setHeaders("User-Agent", "Mozilla/5.0 ObraTix")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Request request, String data) {
                            super.onSuccess(request, data);
                            try {
                                String content = parseContent(data);
                                result.set(content);
                            } catch (Exception e) {
                                getConfigError(e);
                                result.set(null);
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onError(Request request, HttpException e) {
                            super.onError(request, e);
                            result.set(null); //请求失败，置空
                            getConfigError(WrapHttpException.wrap(e));
                            latch.countDown();
                        }
                    });

            try {
                // The wait ends after fifteen seconds even with no callback; the return value is
                // ignored, so on timeout the result is still null unless a callback set it. An
                // interrupt also ends the wait.
                latch.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result.get();
        }

        private String parseContent(String response) throws Exception {
            JSONObject jsonObject = new JSONObject(response);
            // Only a code field equal to "0000" counts as success, and any other code returns null
            // so the caller falls back to the cache. A missing data field gives "", which the
            // caller treats as an empty config. Otherwise data is turned into its JSON text:
            // {"code":"0000","data":[{...}]} gives "[{...}]", which getPatchConfig then parses as
            // an array.
            if ("0000".equals(jsonObject.optString("code"))) {
                Object data = jsonObject.opt("data");
                if (data == null) {
                    return "";
                }
                return data.toString();
            }
            return null;
        }

        @Override
        public String getCache() {
            // With nothing stored the default is "", so a first run with no network returns an
            // empty patch list.
            return (String) SPUtils.get(HotFixTool.getInstance().application, "cobbler_config_cache", "");
        }

        @Override
        public void putCache(String cache) {
            SPUtils.put(HotFixTool.getInstance().application, "cobbler_config_cache", cache);
        }
    }
}
