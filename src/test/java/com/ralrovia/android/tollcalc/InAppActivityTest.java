/*
 * Drives InAppActivity through its listed prices, an unpaid purchase, the purchases-updated
 * broadcast and a purchase type with no subscriptions. It reuses the tap and row helpers of the
 * other screen tests.
 */
package com.ralrovia.android.tollcalc;

import static com.ralrovia.android.tollcalc.SettingsMenusTest.tap;
import static com.ralrovia.android.tollcalc.TypeScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralrovia.android.tollcalc.billing.StoreBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {

    /**
     * Opens the screen with the very intent that the settings menu's first row starts, so the
     * purchaseType extra is the menu's own.
     */
    private Activity openFromMenu() {
        Activity menu = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        return Robolectric.buildActivity(InAppActivity.class, tap(menu, 0)).setup().get();
    }

    @Test
    public void listsPricesAndATapIsAnsweredUnpaid() {
        Activity activity = openFromMenu();
        // Rows follow the order StoreBilling returns, car before truck.
        assertEquals("Car Subscription $4.99/year", row(activity, 0));
        assertEquals("Truck Subscription $9.99/year", row(activity, 1));
        // Here the purchase is answered as unpaid, so the toast shows and the row gets no tick
        // mark.
        tap(activity, 1);
        assertEquals("The subscription was not paid.", ShadowToast.getTextOfLatestToast());
        assertFalse(StoreBilling.isOwned(activity, "truck_subscription"));
        assertEquals("Truck Subscription $9.99/year", row(activity, 1));
    }

    @Test
    public void purchasesUpdatedBroadcastMarksTheOwnedRowUntilDestroyed() {
        ActivityController<InAppActivity> controller =
                Robolectric.buildActivity(InAppActivity.class, new Intent().putExtra("purchaseType", 1)).setup();
        // Marks the car subscription owned without a purchase; the row changes only once the
        // broadcast reaches the activity's receiver.
        StoreBilling.grantForTest(controller.get(), "car_subscription");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(StoreBilling.ACTION_PURCHASES_UPDATED));
        // Delivers the queued broadcast, which runs updateLabels on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Car Subscription $4.99/year (\u2713)", row(controller.get(), 0));
        assertEquals("Truck Subscription $9.99/year", row(controller.get(), 1));

        // destroy runs onDestroy, whose unregisterReceiver must leave no receiver behind.
        controller.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void unknownPurchaseTypeShowsTheBillingError() {
        Activity activity = Robolectric.buildActivity(InAppActivity.class, new Intent().putExtra("purchaseType", 7)).setup().get();
        assertEquals("No subscriptions for purchase type 7", ShadowToast.getTextOfLatestToast());
        // The failed fetch leaves zero rows.
        assertEquals(0, SettingsMenusTest.list(activity).getAdapter().getCount());
    }
}
