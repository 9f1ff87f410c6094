// Stand-in for the hot-deploy engine: fetches the patch list through the host's PatchApi, downloads each patch and checks its MD5, and reports (loading patch code into the process is the real engine's and is not rebuilt).
package com.calvalio.cobbler;

import com.calvalio.cobbler.api.PatchApi;
import com.calvalio.cobbler.bean.Patch;
import com.calvalio.cobbler.callback.CobblerCallback;
import com.calvalio.cobbler.data.EventRecorder;
import com.calvalio.cobbler.utils.PatchLog;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class Cobbler {
    private static final String TAG = "Cobbler";
    private static final long DOWNLOAD_TIMEOUT_SECONDS = 60;
    private static final Cobbler INSTANCE = new Cobbler();

    public static Cobbler getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on a thread of its own, since PatchApi blocks while it fetches. The high-priority
     * patches go first, each reported to the callback, then onAllHighPriorityPatchEnd; the others
     * follow and are only recorded.
     */
    public void init(final ConfigProvider config) {
        EventRecorder.defaultRecorder().attach(config.reporter());
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(config);
            }
        }, "cobbler").start();
    }

    private void update(ConfigProvider config) {
        PatchApi api = config.patchRequest();
        CobblerCallback callback = config.getCallback();
        List<Patch> patches = Collections.emptyList();
        try {
            patches = api.getPatchConfig(config.gameId(), "", config.sdkVer());
        } catch (Exception e) {
            api.getConfigError(e);
        }
        PatchLog.d(TAG, "patches: " + patches.size());
        File dir = new File(config.getApplication().getFilesDir(), "cobbler/" + config.appVer());
        for (Patch patch : patches) {
            if (patch.highPriority) {
                boolean success = prepare(api, patch, dir);
                if (callback != null) {
                    callback.onResultForHighPriorityPatch(patch, success);
                }
            }
        }
        if (callback != null) {
            callback.onAllHighPriorityPatchEnd();
        }
        for (Patch patch : patches) {
            if (!patch.highPriority) {
                prepare(api, patch, dir);
            }
        }
    }

    /**
     * A patch is ready when its file's MD5 is the patch's sign: a file already there is kept,
     * otherwise it is downloaded; a mismatched download is deleted.
     */
    private boolean prepare(PatchApi api, final Patch patch, File dir) {
        File file = new File(dir, patch.patchId + ".patch");
        if (file.isFile() && patch.patchSign.equalsIgnoreCase(md5(file))) {
            return ready(patch, "cached");
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<File> downloaded = new AtomicReference<>();
        api.downloadPatch(patch.downloadUrl, file, new PatchApi.PatchDownloadCallback() {
            @Override
            public void onLoading(long current, long total, int progress) {
                PatchLog.d(TAG, patch.patchId + " " + current + "/" + total);
            }

            @Override
            public void onFinish(File result) {
                downloaded.set(result);
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                EventRecorder.defaultRecorder().patchDownloadFailed(e);
                latch.countDown();
            }
        });
        try {
            if (!latch.await(DOWNLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return failed(patch, "download timeout");
            }
        } catch (InterruptedException e) {
            return failed(patch, "interrupted");
        }
        File result = downloaded.get();
        if (result == null) {
            return failed(patch, "download failed");
        }
        if (!patch.patchSign.equalsIgnoreCase(md5(result))) {
            result.delete();
            return failed(patch, "md5 mismatch");
        }
        return ready(patch, "downloaded");
    }

    private boolean ready(Patch patch, String reason) {
        EventRecorder.defaultRecorder().patchResult(patch, true, reason);
        return true;
    }

    private boolean failed(Patch patch, String reason) {
        PatchLog.e(TAG, patch.patchId + " " + reason);
        EventRecorder.defaultRecorder().patchResult(patch, false, reason);
        return false;
    }

    private static String md5(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
