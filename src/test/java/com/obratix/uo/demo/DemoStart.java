/*
 * Launches GameActivity under Robolectric, waits until init has either shown the login button or
 * raised a toast, and prints the screen. The comma-separated taps from demo.tap are then handled
 * in order, each followed by three seconds of main-looper work and a fresh printout. The printout
 * lists the activity's visible texts, any dialog still showing, and the latest toast. Only one SDK
 * session exists per run, so taps act on the state that earlier taps left behind.
 */
package com.obratix.uo.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.obratix.uo.demo.uc.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The README's demo start: Robolectric hosts the app from its manifest (BSGameApplication, then
 * GameActivity), and this prints what the screen shows. -Ddemo.tap=login,createRole,chooseServer,
 * levelUp,charge,logout,back taps the buttons in that order, printing the screen after each.
 */
@RunWith(SdkTestRunner.class)
public class DemoStart {

    @Test
    public void run() {
        StubServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        View login = activity.findViewById(R.id.login);
        // Both outcomes end the wait. A failed init toasts and never shows login, so waiting for
        // the button alone would hit Screen.waitFor's 20-second limit.
        Screen.waitFor(() -> login.getVisibility() == View.VISIBLE || Screen.lastToast() != null);
        print("start", activity);
        // An unset property splits into a single empty string, which the check below skips, so the
        // run only prints the start screen.
        for (String tap : System.getProperty("demo.tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            if (tap.equals("back")) {
                back(activity);
                // Back ends the run, so any taps listed after it are never handled.
                return;
            } else if (tap.equals("pay")) {
                // "pay" confirms the dialog that an earlier tap opened by pressing its positive
                // button, so it must follow a tap that shows an AlertDialog.
                Dialog dialog = ShadowDialog.getLatestDialog();
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } else {
                // Any other tap name is looked up as a view id resource of the app, so for example
                // "levelUp" must match an id declared in its layouts.
                int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
                activity.findViewById(id).performClick();
            }
            Screen.settle(3000);
            print(tap, activity);
        }
    }

    /** Back ends the game process; the host reports that exit instead of ending the test JVM. */
    private static void back(Activity activity) {
        // Every permission check is allowed except exit. A System.exit reached from onBackPressed
        // therefore throws SecurityException, which the catch below reports instead of ending the
        // JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            activity.onBackPressed();
            Screen.settle(3000);
            print("back", activity);
        } catch (RuntimeException exit) {
            System.out.println("=== the game process ends: " + exit.getMessage() + " ===");
        } finally {
            // The manager is removed whether or not exit was attempted, so the test JVM can still
            // shut down normally afterwards.
            System.setSecurityManager(null);
        }
    }

    private static void print(String step, Activity activity) {
        System.out.println("=== screen after " + step + " ===");
        System.out.print(Screen.text(activity.getWindow().getDecorView()));
        // The latest dialog may already have been dismissed, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            System.out.print(Screen.text(dialog.getWindow().getDecorView()));
        }
        // Prints "toast: null" when no toast has been shown yet.
        System.out.println("toast: " + Screen.lastToast());
    }
}
