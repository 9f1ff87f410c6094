/*
 * Records every onSuccess Bundle and onFailed error in got, in arrival order. success() and
 * failure() assert that exactly one answer arrived, and they cast it, so a listener that was
 * answered twice, or not at all, fails the test with the whole list in the message.
 */
package com.obratix.uo.demo;

import android.os.Bundle;

import com.jalnovel.android.baselib.callback.JalnoVelListener;
import com.jalnovel.android.baselib.model.JalnoVelError;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Test helper: what a JalnoVelListener was answered, in order. */
public final class Answers implements JalnoVelListener {
    public final List<Object> got = new ArrayList<>();

    @Override
    public void onSuccess(Bundle bundle) {
        got.add(bundle);
    }

    @Override
    public void onFailed(JalnoVelError error) {
        got.add(error);
    }

    /**
     * If the only answer was an error, the cast throws ClassCastException; failure() behaves the
     * same way for a Bundle.
     */
    public Bundle success() {
        assertEquals(got.toString(), 1, got.size());
        return (Bundle) got.get(0);
    }

    public JalnoVelError failure() {
        assertEquals(got.toString(), 1, got.size());
        return (JalnoVelError) got.get(0);
    }
}
