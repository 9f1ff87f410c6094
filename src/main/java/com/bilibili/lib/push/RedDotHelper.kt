/*
 * Sets and reads the app's launcher icon badge count through content-provider calls, and sends
 * tracking events about the outcome. Callers enter through clearRedDot or mockDot, which reach
 * setBadgeNum. setBadgeNum probes two launcher badge providers with getType and uses
 * clearBadgeWithUri on the first that resolves, or setOppoBadgeNum on a generic badge provider
 * when neither does. clearBadgeWithUri also falls back to the generic provider when the launcher's
 * reply is null. After a clear, reportRedDot reads the count back through getBadgeNumber, and four
 * shared boolean flags let each kind of event be sent only once.
 */
package com.bilibili.lib.push

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.obratix.android.uo.utils.ProcessUtil as ProcessUtils
import com.bilibili.gsdroid.thread.HandlerThreads
import com.bilibili.lib.push.utils.RomUtils

object RedDotHelper {
    private const val TAG = "RedDotHelper"
    /**
     * One-shot gates: each flag is only ever set to false, by the method it guards, so
     * reportRedDot and clearBadgeWithUri's clear event each run at most once for the life of this
     * object.
     */
    private var reportRedDotReport = true
    private var setBadgeNumReport = true

    /**
     * The same one-shot gates for the generic provider path: reportOppoRedDotNum and
     * reportOppoClear.
     */
    private var reportOppoRedDotReport = true
    private var setOppoBadgeNumReport = true

    /**
     * Reports the badge count currently shown by whichever launcher provider resolves, checked in
     * the same order as setBadgeNum, so it reads back the value just written.
     */
    private fun reportRedDot(context: Context) {
        if (!reportRedDotReport) {
            return
        }
        // The flag is cleared before probing, so if neither provider resolves, later calls still
        // skip and nothing is ever reported.
        reportRedDotReport = false
        val honorUri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/")
        val huaweiUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/")
        val honorType = context.contentResolver.getType(honorUri)
        val huaweiType = context.contentResolver.getType(huaweiUri) ?: ""
        // getType may return null for honorUri; TextUtils.isEmpty treats null as empty, so a null
        // type falls through to the huaweiUri check.
        if (!TextUtils.isEmpty(honorType)) {
            // The read-back runs later on a HandlerThreads handler, posted with a delay of 1000,
            // not on the calling thread.
            HandlerThreads.postDelayed(3, {
                val honorParams = mutableMapOf<String, String>()
                honorParams["uri"] = honorUri.toString()
                honorParams["badgenumber"] = getBadgeNumber(honorUri, context)

                BPushNeurons.trackT(
                    mayLost = false,
                    eventId = "infra.push.reddot.number",
                    params = honorParams
                )
            }, 1000)
        } else if (!TextUtils.isEmpty(huaweiType)) {
            HandlerThreads.postDelayed(3, {
                val huaweiParams = mutableMapOf<String, String>()
                huaweiParams["uri"] = huaweiUri.toString()
                huaweiParams["badgenumber"] = getBadgeNumber(huaweiUri, context)

                BPushNeurons.trackT(
                    mayLost = false,
                    eventId = "infra.push.reddot.number",
                    params = huaweiParams
                )
            }, 1000)
        }
    }

    /**
     * Asks the launcher provider for this app's badge count, identified by package and class, and
     * returns it as a string, or "" when the call throws.
     */
    private fun getBadgeNumber(uri: Uri, context: Context): String {
        val bundle = Bundle()
        bundle.apply { putString("package", context.packageName) }
        bundle.apply {
            // The class is startActivityName when set, otherwise the push params' dotClassName; it
            // may end up null.
            val activityName =
                BPush.getPushConfig()?.startActivityName
                    ?: BPush.getPushConfig()?.getPushParams()?.dotClassName()
            putString("class", activityName)
        }
        try {
            val res = context.contentResolver.call(uri, "getbadgeNumber", null, bundle)
            // A null reply makes the !! throw, which is caught and turns into "". A reply missing
            // the key gives the string "null", because toString is called on a null value.
            return res!!["badgenumber"].toString()
        } catch (e: Throwable) {
            return ""
        }
    }

    @JvmStatic
    fun clearRedDot(context: Context) {
        // Nothing happens unless the push params enable clearing.
        if (!BPush.getPushConfig().getPushParams().clearReddot()) {
            return
        }
        BPushLog.i(TAG, "clearRedDot process = ${ProcessUtils.myProcName()}")
        // Only the main process clears the badge, so other processes of the app do not repeat the
        // provider calls or reports.
        if (!ProcessUtils.isMainProcess()) {
            return
        }
        // Runs provider IPC on the configured executor. The badge is set before reportRedDot reads
        // it back.
        BPush.getPushConfig().getExecutor().submit {
            setBadgeNum(context, 0)
            reportRedDot(context)
        }
    }

    @JvmStatic
    fun mockDot(context: Context, dotNumb: Int) {
        setBadgeNum(context, dotNumb)
    }

    private fun setBadgeNum(context: Context, dotNumb: Int) {
        val uri = Uri.parse("content://com.huawei.android.launcher.settings/badge/")
        val honorUri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/")
        val honorType = context.contentResolver.getType(honorUri)
        val huaweiType = context.contentResolver.getType(uri) ?: ""
        // Same probe order as reportRedDot. Only when neither launcher provider resolves does it
        // fall through to setOppoBadgeNum.
        if (!TextUtils.isEmpty(honorType)) {
            clearBadgeWithUri(context, dotNumb, honorUri, "honor")
        } else if (!TextUtils.isEmpty(huaweiType)) {
            clearBadgeWithUri(context, dotNumb, uri, "huawei")
        } else {
            setOppoBadgeNum(context, dotNumb)
        }
    }

    /**
     * Sets the count on the generic badge provider and judges the reply. Only a returned
     * app_badge_count of 0 counts as success; every other outcome is reported through
     * reportOppoClear with a reason.
     */
    private fun setOppoBadgeNum(context: Context, dotNumb: Int) {
        try {
            val bundle = Bundle()
            bundle.putInt("app_badge_count", dotNumb)
            val uri = Uri.parse("content://com.android.badge/badge")
            val reply = context.contentResolver.call(uri, "setAppBadgeCount", null, bundle)
            var errorStr: String? = ""
            if (reply == null) {
                errorStr = "bundle is null"
            } else if (reply.containsKey("app_badge_count")) {
                val badgeNum = reply.getInt("app_badge_count")
                reportOppoRedDotNum("content://com.android.badge/badge", badgeNum)
                // Example: mockDot(context, 5) with a reply count of 5 gives errorStr "badgeNum_5"
                // and a failure report.
                val isClearSuccess = badgeNum == 0
                // This is logged as success whenever the key is present, even when the count that
                // follows is nonzero.
                BPushLog.i(TAG, "clearBadgeBy content://com.android.badge/badge success")
                if (isClearSuccess) {
                    reportOppoClear(isClearSuccess, "content://com.android.badge/badge")
                    return
                } else {
                    errorStr = "badgeNum_$badgeNum"
                }
            } else {
                errorStr = "not containsKey app_badge_count"
            }
            reportOppoClear(false, "content://com.android.badge/badge", errorStr)
        } catch (e: Exception) {
            BPushLog.i(TAG, e.toString())
            e.printStackTrace()
            BPushLog.i(TAG, "clearBadgeBy content://com.android.badge/badge failure")
            // A failed call is reported with the exception message, which may be null;
            // reportOppoClear turns that into "".
            reportOppoClear(false, "content://com.android.badge/badge", e.message)
        }
    }

    /**
     * Sends the returned count once, on a delayed handler task.
     */
    private fun reportOppoRedDotNum(uri: String, number: Int) {
        if (!reportOppoRedDotReport) {
            return
        }
        reportOppoRedDotReport = false
        HandlerThreads.postDelayed(3, {
            val params = mutableMapOf<String, String>()
            params["uri"] = uri
            params["badgenumber"] = number.toString()

            BPushNeurons.trackT(
                mayLost = false,
                eventId = "infra.push.reddot.number",
                params = params
            )
            BPushLog.i(TAG, "reportOppoRedDotNum $uri number = $number")
        }, 1000)
    }

    /**
     * The clear result is sent only on ROMs matched by the three RomUtils checks, and only once.
     * Success carries result_code "0"; failure carries "1" plus an info string.
     */
    private fun reportOppoClear(success: Boolean, uri: String, failureInfo: String? = null) {
        if (!RomUtils.isOppoRom() && !RomUtils.isOnePlusRom() && !RomUtils.isRealmeRom()) {
            return
        }
        // On other ROMs the flag stays true, so the return above leaves the one-shot report
        // unused.
        if (!setOppoBadgeNumReport) {
            return
        }
        setOppoBadgeNumReport = false
        if (success) {
            val params = mutableMapOf<String, String>()
            params["uri"] = uri
            params["result_code"] = "0"

            BPushNeurons.trackT(
                mayLost = false,
                eventId = "infra.push.reddot.clear",
                params = params
            )
            BPushLog.i(TAG, "reportOppoClear $uri success")
        } else {
            val params = mutableMapOf<String, String>()
            params["uri"] = uri
            params["info"] = failureInfo ?: ""
            params["result_code"] = "1"

            BPushNeurons.trackT(
                mayLost = false,
                eventId = "infra.push.reddot.clear",
                params = params
            )
            BPushLog.i(TAG, "reportOppoClear $uri failure")
        }
    }

    /**
     * Writes the count through the launcher's change_badge call with package, class and
     * badgenumber. It falls back to the generic provider on a null reply, then reports the clear
     * result once.
     */
    private fun clearBadgeWithUri(context: Context, dotNumb: Int, uri: Uri, type: String) {
        try {
            val bundle = Bundle()
            bundle.apply { putString("package", context.packageName) }
            bundle.apply {
                val activityName =
                    BPush.getPushConfig()?.startActivityName
                        ?: BPush.getPushConfig()?.getPushParams()?.dotClassName()
                putString("class", activityName)
            }
            bundle.apply { putInt("badgenumber", dotNumb) }
            val clearUri = uri.toString()
            var dictionary = context.contentResolver.call(uri, "change_badge", null, bundle)
            var degrade = false
            var uriDegrade = clearUri
            // Logged before the reply is inspected, so it only means the call did not throw.
            BPushLog.i(TAG, "clearBadgeBy $uri success")

            // Launcher returned nothing: fall back to the generic badge provider
            if (dictionary == null) {
                // uriDegrade records which provider actually answered; it goes into the report,
                // while the log lines still show the launcher uri.
                degrade = true
                uriDegrade = "content://com.android.badge/badge"
                val oppoBundle = Bundle()
                oppoBundle.putInt("app_badge_count", dotNumb)
                val activityName =
                    BPush.getPushConfig()?.startActivityName
                        ?: BPush.getPushConfig()?.getPushParams()?.dotClassName()
                oppoBundle.putString("app_shortcut_class_name", activityName)
                dictionary = context.contentResolver.call(
                    Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount",
                    null,
                    oppoBundle
                )
            }

            // The badge is written on every call; only the report is limited to once.
            if (!setBadgeNumReport) {
                return
            }
            setBadgeNumReport = false
            var failureInfo = ""
            // The outcome is decided as follows. A result string containing "success" means
            // success. A fallback reply with an app_badge_count of 0 also means success.
            // Everything else goes to the failure report below.
            if (dictionary != null) {
                if (!degrade && !dictionary.containsKey("result")) {
                    failureInfo = "not containsKey result"
                } else if (dictionary.containsKey("result")) {
                    // For example, a result of "success" is reported with result_code "0" and info
                    // "success", while any other value is reported as the failure info.
                    val result = dictionary["result"].toString()
                    if (result.contains("success")) {
                        val params = HashMap<String, String>()
                        params["uri"] = uriDegrade
                        params["info"] = dictionary["result"].toString()
                        params["result_code"] = "0"

                        BPushNeurons.trackT(
                            mayLost = false,
                            eventId = "infra.push.reddot.clear",
                            params = params
                        )
                        BPushLog.i(TAG, "reportClear $uri success")
                        return
                    }
                    failureInfo = dictionary["result"].toString()
                } else if (degrade) {
                    if (dictionary.containsKey("app_badge_count")) {
                        if (dictionary.getInt("app_badge_count") == 0) {
                            val params = HashMap<String, String>()
                            params["uri"] = uriDegrade
                            params["info"] = "degrade clear success"
                            params["result_code"] = "0"

                            BPushNeurons.trackT(
                                mayLost = false,
                                eventId = "infra.push.reddot.clear",
                                params = params
                            )
                            BPushLog.i(TAG, "reportClear $uri success")
                            return
                        } else {
                            failureInfo = "degrade clear failed"
                        }
                    }
                }
            }

            // Shared failure report. It is also reached with an empty info string when both calls
            // returned null.
            val params = HashMap<String, String>()
            params["uri"] = uriDegrade
            params["info"] = failureInfo
            params["result_code"] = "1"

            BPushNeurons.trackT(
                mayLost = false,
                eventId = "infra.push.reddot.clear",
                params = params
            )
            BPushLog.i(TAG, "reportClear $uri failure")
        } catch (e: Exception) {
            BPushLog.i(TAG, e.toString())
            BPushLog.i(TAG, "clearBadgeBy $uri failure")
        }
    }
}
