/*
 * Checks the two tick-list screens: PaymentActivity saves under "paymentTypes" and
 * VehicleTypeActivity under "vehicleTypes". A tap toggles the tick mark and saves the whole list
 * at once as JSON in the default preferences. A new instance restores the ticks from that JSON by
 * id. row reads an adapter item's text and is shared with other tests.
 */
package com.ralrovia.android.tollcalc;

import static com.ralrovia.android.tollcalc.SettingsMenusTest.list;
import static com.ralrovia.android.tollcalc.SettingsMenusTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypeScreensTest {

    /**
     * The same default preferences that the screens save to, so the test can read their JSON and
     * plant its own.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    static String row(Activity activity, int position) {
        return list(activity).getAdapter().getItem(position).toString();
    }

    @Test
    public void paymentTypeTickIsSavedAndRestoredById() {
        Activity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        assertEquals(36, list(activity).getAdapter().getCount());
        // Position 6 is the entry with id 7, as the saved JSON shows.
        tap(activity, 6);
        assertEquals("FL-SunPass (\u2713)", row(activity, 6));
        assertTrue(prefs.getString("paymentTypes", "").contains("{\"id\":7,\"name\":\"FL-SunPass\",\"selected\":true}"));
        tap(activity, 6);
        assertEquals("FL-SunPass", row(activity, 6));

        // Saved entries match by id, whatever their order and names; ids no longer listed are dropped.
        prefs.edit().putString("paymentTypes", "[{\"id\":99,\"name\":\"Gone\",\"selected\":true},"
                + "{\"id\":7,\"name\":\"Old name\",\"selected\":true}]").commit();
        // Restoring matches by id only: id 7 gets its tick back although its saved name differs,
        // and id 99 matches nothing.
        Activity reopened = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        assertEquals("FL-SunPass (\u2713)", row(reopened, 6));
        assertEquals("BC-TransLink Registered Video", row(reopened, 0));
        // The id 99 entry is gone, so opening the screen saved its current list over the planted
        // one.
        assertFalse(prefs.getString("paymentTypes", "").contains("\"id\":99"));
    }

    @Test
    public void vehicleTypeTicksAreKeptOnReopen() {
        Activity activity = Robolectric.buildActivity(VehicleTypeActivity.class).setup().get();
        assertEquals(4, list(activity).getAdapter().getCount());
        tap(activity, 0);
        tap(activity, 2);

        // Each buildActivity makes a new instance, so the ticks here come only from what the taps
        // saved.
        Activity reopened = Robolectric.buildActivity(VehicleTypeActivity.class).setup().get();
        assertEquals("Truck (\u2713)", row(reopened, 0));
        assertEquals("RV", row(reopened, 1));
        assertEquals("Bus (\u2713)", row(reopened, 2));
        tap(reopened, 2);

        Activity third = Robolectric.buildActivity(VehicleTypeActivity.class).setup().get();
        assertEquals("Truck (\u2713)", row(third, 0));
        assertEquals("Bus", row(third, 2));
        // Unticked entries are saved too, with selected false, not left out.
        assertTrue(prefs.getString("vehicleTypes", "").contains("\"name\":\"Car\",\"selected\":false"));
    }
}
