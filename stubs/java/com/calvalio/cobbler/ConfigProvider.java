// Stand-in for the hot-deploy engine's configuration: what the host app hands Cobbler (app, ids, versions, patch api, reporter, callback).
package com.calvalio.cobbler;

import android.app.Application;

import com.calvalio.cobbler.api.PatchApi;
import com.calvalio.cobbler.callback.CobblerCallback;
import com.calvalio.cobbler.data.ICobblerData;

public interface ConfigProvider {
    Application getApplication();

    String gameId();

    String appVer();

    ICobblerData reporter();

    PatchApi patchRequest();

    /**
     * Superseded by patchRequest, which fetches the patch list itself.
     */
    @Deprecated
    String configUrl();

    String sdkVer();

    boolean debuggable();

    CobblerCallback getCallback();
}
