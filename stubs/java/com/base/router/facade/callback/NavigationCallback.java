// Stand-in for the router's navigation callback: route found, lost, arrived (activity started) or interrupted.
package com.base.router.facade.callback;

import com.base.router.facade.Postcard;

public interface NavigationCallback {
    void onFound(Postcard postcard);

    void onLost(Postcard postcard);

    void onArrival(Postcard postcard);

    void onInterrupt(Postcard postcard);
}
