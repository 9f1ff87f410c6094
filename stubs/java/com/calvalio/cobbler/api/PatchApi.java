// Stand-in for the hot-deploy engine's patch api: the host app fetches the patch list and downloads a patch for the engine.
package com.calvalio.cobbler.api;

import com.calvalio.cobbler.bean.Patch;

import java.io.File;
import java.util.List;

public interface PatchApi {
    List<Patch> getPatchConfig(String gameId, String channelId, String sdkVer);

    void configParseError(Exception e);

    void getConfigError(Exception e);

    void downloadPatch(String url, File targetFile, PatchDownloadCallback callback);

    String getCache();

    void putCache(String cache);

    interface PatchDownloadCallback {
        void onLoading(long current, long total, int progress);

        void onFinish(File file);

        void onError(Exception e);
    }
}
