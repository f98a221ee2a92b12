/*
 * Checks that CallbackReceiver calls its listener once per broadcast, whatever the extras, and
 * throws nothing with a null listener. Also checks that RouteException takes both its message and
 * its ErrorInfo detail from the same text and keeps the cause.
 */
package com.ralrovia.android.tollcalc.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void callbackReceiverForwardsEveryBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger calls = new AtomicInteger();
        // The method reference serves as the CallbackListener; its int result is dropped, since
        // onTriggered returns nothing.
        context.registerReceiver(new CallbackReceiver(calls::incrementAndGet), new IntentFilter("updated"), Context.RECEIVER_NOT_EXPORTED);
        context.sendBroadcast(new Intent("updated"));
        context.sendBroadcast(new Intent("updated").putExtra("any", 1));
        // Broadcasts are queued on the main looper, so nothing is delivered until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.get());
        // Passes as long as onReceive with a null listener throws nothing.
        new CallbackReceiver(null).onReceive(context, new Intent("updated"));
    }

    @Test
    public void routeExceptionTakesMessageAndDetailFromErrorInfo() {
        Exception cause = new Exception("io");
        // 3 is the reason code kept in ErrorInfo; nothing here reads it back.
        RouteException e = new RouteException(3, "Billing unavailable", cause);
        assertEquals("Billing unavailable", e.getMessage());
        assertEquals("Billing unavailable", e.getDetail().getMessage());
        assertSame(cause, e.getCause());
    }
}
