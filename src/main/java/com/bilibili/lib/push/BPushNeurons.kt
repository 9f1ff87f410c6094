package com.bilibili.lib.push

import com.base.trackingdata.Track

/**
 * The push library's event reports, sent through the app's tracker under the "push" key event.
 * An event that may not be lost is sent as important.
 */
object BPushNeurons {
    @JvmStatic
    fun trackT(mayLost: Boolean, eventId: String, params: Map<String, String>) {
        try {
            Track.getInstance().reportCustomEvent(!mayLost, "push", eventId, "bpush", "1", HashMap(params))
        } catch (e: Throwable) {
            BPushLog.i("BPushNeurons", "trackT $eventId failed: $e")
        }
    }
}
