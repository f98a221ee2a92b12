/*
 * Reuses PaymentActivity's tick list, changing only the preferences key and the fixed entries it
 * shows.
 */
package com.ralrovia.android.tollcalc;

import com.ralrovia.android.tollcalc.util.PaymentType;

/**
 * Lets the user tick vehicle types. It is the payment types screen with its own entries, kept under
 * "vehicleTypes".
 */
public class VehicleTypeActivity extends PaymentActivity {

    {
        // An instance initializer runs during construction, before any lifecycle method, so the
        // inherited code already sees this key.
        prefsKey = "vehicleTypes";
    }

    /**
     * The types the settings menu names, in its order. The id is the key the selections are
     * restored by.
     */
    @Override
    void loadAllPaymentTypes(){
        // Ids 1 to 4 are what saved ticks are matched by; changing an id drops that entry's saved
        // tick. labels is sized to the same length.
        allPaymentTypes = new PaymentType[]{new PaymentType(1,"Truck",false), new PaymentType(2,"RV",false),
                new PaymentType(3,"Bus",false), new PaymentType(4,"Car",false)};
        labels = new String[allPaymentTypes.length];
    }
}
