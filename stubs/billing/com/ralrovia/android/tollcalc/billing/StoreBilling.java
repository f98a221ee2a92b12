/*
 * STAND-IN for the app store's billing service, which can't be had here and is not rebuilt. It is
 * compiled into the app. It holds the store's subscription list and answers every purchase unpaid;
 * only a test's own call to grantForTest makes a subscription owned.
 */
package com.ralrovia.android.tollcalc.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

public final class StoreBilling {

    /** Broadcast by the store when the owned purchases change. */
    public static final String ACTION_PURCHASES_UPDATED = "com.ralrovia.android.tollcalc.billing.PURCHASES_UPDATED";

    private static final int ITEM_UNAVAILABLE = 4;

    public static final class Subscription {
        public final String id;
        public final String title;
        public final String price;

        Subscription(String id, String title, String price) {
            this.id = id;
            this.title = title;
            this.price = price;
        }
    }

    /** The subscriptions the store offers for a purchase type; only type 1 has any. */
    public static List<Subscription> getSubscriptions(int purchaseType) throws RouteException {
        if (purchaseType != 1) {
            throw new RouteException(ITEM_UNAVAILABLE, "No subscriptions for purchase type " + purchaseType);
        }
        return Arrays.asList(new Subscription("car_subscription", "Car Subscription", "$4.99/year"),
                new Subscription("truck_subscription", "Truck Subscription", "$9.99/year"));
    }

    /** Asks the store to buy a subscription and answers whether it was paid: here, never. */
    public static boolean purchase(Context context, String id) {
        return false;
    }

    public static boolean isOwned(Context context, String id) {
        return owned(context).getBoolean(id, false);
    }

    /** For tests only: makes a subscription owned, as a completed payment would. */
    public static void grantForTest(Context context, String id) {
        owned(context).edit().putBoolean(id, true).commit();
    }

    private static SharedPreferences owned(Context context) {
        return context.getSharedPreferences("store-billing", Context.MODE_PRIVATE);
    }
}
