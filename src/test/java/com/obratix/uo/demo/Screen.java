package com.obratix.uo.demo;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.uo.demo.uc.R;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the main looper until a condition holds (background work of the SDK answers
 * on it), and renders what a screen shows as text.
 */
public final class Screen {

    private Screen() {
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the demo game's login button once init has shown it, and waits for the game panel. */
    public static void logIn(Activity game) {
        View login = game.findViewById(R.id.login);
        waitFor(() -> login.getVisibility() == View.VISIBLE);
        login.performClick();
        View panel = game.findViewById(R.id.game);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
    }

    /** Runs the main looper for a while, so that answers from other threads arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Every visible text view and button under root, one per line. */
    public static String text(View root) {
        StringBuilder out = new StringBuilder();
        append(root, out);
        return out.toString();
    }

    private static void append(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                append(group.getChildAt(i), out);
            }
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
