// Stand-in for the hot-deploy engine's callback: the outcome of each high-priority patch, then the end of them all.
package com.calvalio.cobbler.callback;

import com.calvalio.cobbler.bean.Patch;

public interface CobblerCallback {
    void onResultForHighPriorityPatch(Patch patch, boolean success);

    void onAllHighPriorityPatchEnd();
}
