// Stand-in for the hot-deploy engine's event recorder: turns the engine's steps into "custom" events for the host's ICobblerData.
package com.calvalio.cobbler.data;

import com.calvalio.cobbler.bean.Patch;
import com.calvalio.cobbler.utils.PatchLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EventRecorder {
    private static final EventRecorder DEFAULT = new EventRecorder();

    private ICobblerData reporter;
    private String traceId = UUID.randomUUID().toString();

    public static EventRecorder defaultRecorder() {
        return DEFAULT;
    }

    /**
     * Set by Cobbler.init; every later event of this run carries a fresh trace id.
     */
    public void attach(ICobblerData reporter) {
        this.reporter = reporter;
        this.traceId = UUID.randomUUID().toString();
    }

    public void configNetSuccess() {
        record("config_net_success", new HashMap<String, String>());
    }

    public void configError(Exception e) {
        record("config_error", error(e));
    }

    public void patchDownloadFailed(Exception e) {
        record("patch_download_failed", error(e));
    }

    public void patchResult(Patch patch, boolean success, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("patchId", patch.patchId);
        params.put("patchName", patch.patchName);
        params.put("highPriority", String.valueOf(patch.highPriority));
        params.put("reason", reason);
        record(success ? "patch_ready" : "patch_failed", params);
    }

    private static Map<String, String> error(Exception e) {
        Map<String, String> params = new HashMap<>();
        params.put("error", String.valueOf(e));
        return params;
    }

    private void record(String name, Map<String, String> params) {
        ICobblerData data = reporter;
        if (data == null) {
            PatchLog.d("cobbler_data", name + " " + params);
            return;
        }
        Map<String, String> device = data.deviceParams();
        if (device != null) {
            params.putAll(device);
        }
        data.trackData("custom", name, traceId, params);
    }
}
