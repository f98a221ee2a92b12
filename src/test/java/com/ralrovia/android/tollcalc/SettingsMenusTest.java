/*
 * Checks that both settings screens start the same six actions in the same row order:
 * NewSettingsActivity with icon rows and SettingsActivity with plain text rows. The static list
 * and tap helpers are shared with the other activity tests. list finds the screen's ListView, and
 * tap clicks a row and returns the intent it started. The last test turns on activity resolution
 * to see the toasts shown when no mail or store app can take the intent.
 */
package com.ralrovia.android.tollcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets all six rows be laid out. getChildAt only returns rows that have views, so
 * on a shorter screen the later positions would be null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SettingsMenusTest {

    /**
     * Assumes the ListView is the first child of the content frame.
     */
    static ListView list(Activity activity) {
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The position doubles as the row id. getNextStartedActivity also removes the intent it
     * returns, so each call sees only what this tap started, or null if the tap started nothing.
     */
    static Intent tap(Activity activity, int position) {
        ListView list = list(activity);
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Share and mail go through a chooser, so their real intent is read from its EXTRA_INTENT. The
     * in-app row must carry purchaseType 1, the extra that InAppActivity reads.
     */
    private void assertSixActions(Activity activity) {
        Intent inApp = tap(activity, 0);
        assertEquals(InAppActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(1, inApp.getIntExtra("purchaseType", 0));
        assertEquals(VehicleTypeActivity.class.getName(), tap(activity, 1).getComponent().getClassName());
        assertEquals(PaymentActivity.class.getName(), tap(activity, 2).getComponent().getClassName());
        Intent share = tap(activity, 3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/html", share.getType());
        assertEquals("Toll Calculator app is awesome", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent mail = tap(activity, 4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("market://details?id=com.ralrovia.android.tollcalc", tap(activity, 5).getDataString());
    }

    @Test
    public void newSettingsShowsSixRowsAndOpensEachAction() {
        Activity activity = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        ListView list = list(activity);
        assertEquals(6, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Setup Vehicle Types", ((TextView) row.findViewById(R.id.listItemTitle)).getText().toString());
        assertEquals("Truck, RV, Bus, Car...", ((TextView) row.findViewById(R.id.listItemSubtitle)).getText().toString());
        assertEquals(R.drawable.ic_local_shipping_black_24dp,
                shadowOf(((ImageView) row.findViewById(R.id.listItemIcon)).getDrawable()).getCreatedFromResId());
        // The last row's subtitle view is gone, not merely empty.
        assertEquals(View.GONE, list.getChildAt(5).findViewById(R.id.listItemSubtitle).getVisibility());
        assertSixActions(activity);
    }

    @Test
    public void textSettingsOpensTheSameActions() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Here each row is a bare TextView holding title and examples in one string.
        assertEquals("Payment Types (EZ-Pass, Sunpass, TxTag...)", ((TextView) list(activity).getChildAt(2)).getText().toString());
        assertSixActions(activity);
    }

    @Test
    public void withoutMailOrStoreAppsTheTapsShowToasts() {
        // With resolution checked, starting an intent that no installed activity takes fails, as
        // on a device with no mail or store app, so the app's toasts show. The store tap then
        // starts nothing and returns null.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        tap(activity, 4);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        assertNull(tap(activity, 5));
        assertEquals("There is an error.", ShadowToast.getTextOfLatestToast());
    }
}
