// Stand-in for the base library's location callback: a result code ("0" found) and the location, if any.
package com.base.commonlib.bridge;

public interface LocationManagerCallback {
    void onLocationCallback(String code, LocationInfo info);
}
