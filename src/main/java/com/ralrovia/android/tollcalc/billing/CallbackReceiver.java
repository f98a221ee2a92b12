/*
 * Forwards every broadcast it receives to the listener given at construction, ignoring context and
 * intent; with a null listener each broadcast is dropped.
 */
package com.ralrovia.android.tollcalc.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallbackReceiver extends BroadcastReceiver {

    private final CallbackListener listener;

    public CallbackReceiver(CallbackListener listener) {
        this.listener = listener;
    }

    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onTriggered();
        }
    }

    public interface CallbackListener {
        public void onTriggered();
    }
}
