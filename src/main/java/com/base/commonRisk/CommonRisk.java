/*
 * Launches a web-based risk check screen and reports its outcome back to the caller. openRisk
 * registers a one-shot listener on a shared event emitter and starts RiskActivity on the main
 * thread. The activity later emits that event with its result, and the listener forwards the first
 * argument to the callback when it is a String. waitForRisk wraps this in a latch to give worker
 * threads a blocking call, and runOnMain runs a guarded task on the main thread.
 */
package com.base.commonRisk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.base.commonRisk.callback.RiskResultCallback;
import com.base.commonRisk.utils.GuardRunnable;
import com.base.commonRisk.utils.ParamBuilder;
import com.base.commonRisk.utils.RunCatching;
import com.base.commonRisk.utils.TrackUtil;
import com.gs.events.EventListener;
import com.gs.events.GsEventEmitter;

import java.util.concurrent.CountDownLatch;

public class CommonRisk {
    private CommonRisk(){}

    public static final String CALLBACK_RISK_RESULT = "callback_risk_result";

    /**
     * 开启风控
     */
    public static void openRisk(final Context context, final String originCode, final String riskUrl,
                                final RiskResultCallback resultCallback) {
        // Invalid input is reported at once on the calling thread rather than through the main
        // thread.
        if (context == null || riskUrl == null || riskUrl.isEmpty()) {
            resultCallback.result(null);
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Registered before startActivity so the listener is already in place when the
                // activity emits its result.
                GsEventEmitter.getInstance().once(CALLBACK_RISK_RESULT, new EventListener() {
                    @Override
                    public void onEvent(Object... args) {
                        if (args == null || args.length == 0) {
                            resultCallback.result(null);
                            return;
                        }

                        Object arg = args[0];
                        if (arg instanceof String) {
                            resultCallback.result((String) arg);
                        } else {
                            resultCallback.result(null);
                        }
                    }
                });

                Intent intent = new Intent(context, RiskActivity.class);
                intent.putExtra("riskUrl", riskUrl);
                intent.putExtra("code", originCode);
                // Starting an activity from a non-Activity context such as an Application requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context instanceof Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        };

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If registering or launching throws, the caller still gets a null result instead
                // of waiting forever.
                if (RunCatching.runCatching(runnable).isFailure()) {
                    resultCallback.result(null);
                }
            }
        });
    }

    /**
     * 同步方式回调
     */
    public static String waitForRisk(Context context, String originCode, String riskUrl) throws Throwable {
        // Both the launch and the result delivery run on the main thread, so blocking it on the
        // latch would keep them from ever running.
        if (isMainThread()) {
            throw new IllegalStateException("waitForRisk must not called on the main thread");
        }

        if (context == null) {
            throw new IllegalStateException("context is null");
        }

        if (riskUrl == null || riskUrl.isEmpty()) {
            throw new IllegalStateException("url is empty");
        }

        TrackUtil.trackData("rc_dialog", "trigger", "api",
                ParamBuilder.newBuilder().put("code", originCode)
                .put("url", riskUrl).build());

        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback hand its value out, since captured
        // locals must be effectively final.
        final String[] result = new String[1];
        CommonRisk.openRisk(context, originCode, riskUrl, new RiskResultCallback() {
            @Override
            public void result(String response) {
                result[0] = response;
                latch.countDown();
            }
        });
        // Waits with no timeout until the callback fires with either a result or null.
        latch.await();
        return result[0];
    }

    public static void runOnMain(Runnable runnable) {
        Runnable internalRunnable = new GuardRunnable(runnable);
        // On the main thread the task runs synchronously before this method returns; otherwise it
        // is queued.
        if (isMainThread()) {
            internalRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(internalRunnable);
        }
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
