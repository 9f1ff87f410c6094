// Stand-in for the hot-deploy engine's data hook: the host app reports the engine's events.
package com.calvalio.cobbler.data;

import java.util.Map;

public interface ICobblerData {
    void trackData(String type, String name, String traceId, Map<String, String> params);

    Map<String, String> deviceParams();
}
