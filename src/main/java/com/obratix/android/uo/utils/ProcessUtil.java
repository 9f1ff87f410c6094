/*
 * Resolves and caches the current process's name by trying several sources in turn, and offers
 * helpers to test for the main process and to kill processes. myProcName walks the chain in a
 * fixed order and stops at the first non-empty answer, which it keeps in the static procName: the
 * platform API on Android P and later, then reflection on the framework's ActivityThread, then the
 * /proc cmdline file, then ActivityManager's running-process list. The reflection path looks for
 * the ActivityThread object in three ways before asking it for its process name. isMainProcess
 * builds on the cached name, and the kill helpers act on pids from android.os.Process and
 * ActivityManager.
 */
package com.obratix.android.uo.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 进程操作工具类
 */
public class ProcessUtil {
    /**
     * Shared by every caller. Once it holds a non-empty name, that name is returned without
     * querying again. A null or empty value means no lookup has succeeded yet, so a failed lookup
     * is retried on the next call.
     */
    private static String procName;

    public static String myProcName() {
        // With no Context, the reflection and ActivityManager steps are skipped, which leaves only
        // the platform API and /proc as sources.
        return myProcName(null);
    }

    public static String myProcName(Context context) {
        if (!TextUtils.isEmpty(procName))
            return procName;

        // Application.getProcessName exists only from API 28, so older devices go straight to the
        // later steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            procName = Application.getProcessName();
        }

        // Each later step runs only if every earlier step left the name null or empty. The two
        // context-based steps also need a non-null context.
        if (TextUtils.isEmpty(procName)) {
            if (null != context)
                procName = getProcessNameByReflect(context);
        }

        if (TextUtils.isEmpty(procName)) {
            procName = processName();
        }

        if (TextUtils.isEmpty(procName)) {
            if (null != context)
                procName = processName(context);
        }

        // Null or empty when every source fails; in that case nothing is really cached.
        return procName;
    }

    /**
     * Gets the ActivityThread object and invokes its currentProcessName method by reflection. A
     * missing ActivityThread or any exception yields an empty string, which myProcName treats like
     * null through TextUtils.isEmpty.
     */
    public static String getProcessNameByReflect(Context context) {
        Object activityThread = getActivityThread(context);
        if (null != activityThread) {
            try {
                Method getProcessName = activityThread.getClass().getMethod("currentProcessName");
                getProcessName.setAccessible(true);
                return (String) getProcessName.invoke(activityThread);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Get the ActivityThread instance.
     *
     * @return the ActivityThread instance
     */
    private static Object getActivityThread(Context context) {
        // First, try to get the ActivityThread instance from static field.
        Object activityThread = getActivityThreadInActivityThreadStaticField();
        if (activityThread != null) return activityThread;
        // If failed, try to call the static method to get.
        activityThread = getActivityThreadInActivityThreadStaticMethod();
        if (activityThread != null) return activityThread;
        // Finally, try to get it from the LoadedApk's field.
        return getActivityThreadInLoadedApkField(context);
    }

    /**
     * Do get the ActivityThread instance from the `sCurrentActivityThread` static field.
     *
     * @return the ActivityThread instance
     */
    private static Object getActivityThreadInActivityThreadStaticField() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Field activityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            activityThreadField.setAccessible(true);
            return activityThreadField.get(null);
        } catch (Exception e) {
            Log.e("ProcessUtils", "getActivityThreadInActivityThreadStaticField: " + e.getMessage());
        }
        return null;
    }

    /**
     * Do get the ActivityThread instance from the `currentActivityThread` static method.
     *
     * @return the ActivityThread instance
     */
    private static Object getActivityThreadInActivityThreadStaticMethod() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method getActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            return getActivityThreadMethod.invoke(null);
        } catch (Exception e) {
            Log.e("ProcessUtils", "getActivityThreadInActivityThreadStaticMethod: " + e.getMessage());
        }
        return null;
    }

    /**
     * Do get the ActivityThread instance from the LoadedApk's field.
     *
     * @return the ActivityThread instance
     */
    private static Object getActivityThreadInLoadedApkField(Context context) {
        // Reads Application's private mLoadedApk field from the given context, so the context must
        // be an Application instance. Any other type, a null context or a missing field throws, is
        // logged, and gives null.
        try {
            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(context);
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            return mActivityThreadField.get(mLoadedApk);
        } catch (Exception e) {
            Log.e("UtilsActivityLifecycle", "getActivityThreadInLoadedApkField: " + e.getMessage());
        }
        return null;
    }

    /**
     * Scans ActivityManager's running processes for the entry whose pid equals this process's pid
     * and returns its non-empty name. A null service, a null list, no match or any exception gives
     * null.
     */
    public static String processName(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
                if (runningApps != null) {
                    for (ActivityManager.RunningAppProcessInfo runningAppInfo : runningApps) {
                        if (runningAppInfo.pid == android.os.Process.myPid()) {
                            if (!TextUtils.isEmpty(runningAppInfo.processName)) {
                                return runningAppInfo.processName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * @return 当前进程名字
     */
    public static String processName() {
        String name = processName(android.os.Process.myPid());
        LogUtils.e("processName=" + name);
        return name;
    }

    /**
     * 通过进程ID获取进程名字
     *
     * @param pid 进程ID
     * @return 进程名字
     */
    public static String processName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the command line with NUL separators and no newline, so readLine
            // returns it whole. trim strips leading and trailing characters at or below the space
            // character, which removes trailing NUL padding.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        // Reached when the file can't be read or holds only whitespace or control characters.
        return null;
    }

    /**
     * @return 当前进程是不是主进程
     */
    public static boolean isMainProcess() {
        // A name containing ':' marks a process declared with a colon suffix. For example,
        // 'pkg:remote' gives false and 'pkg' gives true.
        return myProcName().indexOf(':') < 0;
    }

    public static void suicide() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Kills every process in ActivityManager's running list except the caller's own pid. A null
     * list kills nothing.
     */
    public static void killOtherAllProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(appProcess.pid);
                }
            }
        }
    }
}
