/*
 * Keeps a fixed catalogue of 36 toll payment types, merges any previously saved selection flags
 * into it by id, writes the merged list back under the same key, and shows it as a list where
 * selected names carry a check mark. Tapping a row flips that entry's flag, saves the whole list
 * again and refreshes the labels. paymentTypes, labels and the list rows share one index, which
 * onCreate sets up by reparsing the merged catalogue before the adapter is built.
 */
package com.ralrovia.android.tollcalc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import com.ralrovia.android.tollcalc.util.PaymentType;

/**
 * Lets the user tick toll payment types. Selections persist in the default SharedPreferences under
 * prefsKey ("paymentTypes") as the string produced by Gson.toJson.
 */
public class PaymentActivity extends AppCompatActivity {

    ListView listView;
    /** The SharedPreferences key of the saved list; VehicleTypeActivity keeps its own. */
    String prefsKey = "paymentTypes";
    /**
     * Working list whose index equals the row index; onCreate replaces its 36 empty slots with
     * arrays parsed by Gson.
     */
    PaymentType[] paymentTypes = new PaymentType[36];
    /**
     * Catalogue in display order; ids are neither sequential nor in array order, so entries are
     * matched by id, never by index.
     */
    PaymentType[] allPaymentTypes = new PaymentType[36];
    /**
     * Backs the ArrayAdapter; updateLabels overwrites it in place, so the adapter keeps the same
     * array and notifyDataSetChanged is enough to show new text.
     */
    String[] labels = new String[36];

    /**
     * Rebuilds every label from paymentTypes, for example a selected "FL-SunPass" becomes
     * "FL-SunPass (✓)"; expects paymentTypes to hold 36 non-null entries, one per label slot.
     */
    private void updateLabels(){

        for(int i=0; i<paymentTypes.length; i++){
            if(paymentTypes[i].selected)
                labels[i]=paymentTypes[i].name+" (\u2713)";
            else
                labels[i]=paymentTypes[i].name;
        }
    }

    /**
     * Every entry starts unselected; the array index sets the row order, which is alphabetical by
     * label, while the id is the stable key kept in the saved JSON.
     */
    void loadAllPaymentTypes(){
        allPaymentTypes[0] = new PaymentType(35,"BC-TransLink Registered Video",false);
        allPaymentTypes[1] = new PaymentType(34,"BC-TransLink Transponder",false);
        allPaymentTypes[2] = new PaymentType(12,"CA-FasTrak",false);
        allPaymentTypes[3] = new PaymentType(27,"CO-ExpressToll",false);
        allPaymentTypes[4] = new PaymentType(39,"CO-Pay By Plate",false);
        allPaymentTypes[5] = new PaymentType(24,"DE-E-Zpass",false);
        allPaymentTypes[6] = new PaymentType(7,"FL-SunPass",false);
        allPaymentTypes[7] = new PaymentType(8,"FL-Toll By Plate",false);
        allPaymentTypes[8] = new PaymentType(14,"IL-I-Pass",false);
        allPaymentTypes[9] = new PaymentType(10,"IN-E-ZPass",false);
        allPaymentTypes[10] = new PaymentType(9,"KS-KTag",false);
        allPaymentTypes[11] = new PaymentType(29,"KY-RiverLink",false);
        allPaymentTypes[12] = new PaymentType(30,"KY-RiverLink Plate",false);
        allPaymentTypes[13] = new PaymentType(20,"MA-E-ZPass",false);
        allPaymentTypes[14] = new PaymentType(38,"MA-Pay By Plate",false);
        allPaymentTypes[15] = new PaymentType(22,"MD-E-ZPass",false);
        allPaymentTypes[16] = new PaymentType(21,"MD-Video",false);
        allPaymentTypes[17] = new PaymentType(17,"NC-Quick-Pass",false);
        allPaymentTypes[18] = new PaymentType(25,"NH-E-Zpass",false);
        allPaymentTypes[19] = new PaymentType(5,"NJ-E-ZPass",false);
        allPaymentTypes[20] = new PaymentType(33,"NS-Cobequid E-Pass Transponder",false);
        allPaymentTypes[21] = new PaymentType(36,"NS-MACPASS",false);
        allPaymentTypes[22] = new PaymentType(2,"NY-E-ZPass",false);
        allPaymentTypes[23] = new PaymentType(4,"OH-E-ZPass",false);
        allPaymentTypes[24] = new PaymentType(28,"OK-Ppass",false);
        allPaymentTypes[25] = new PaymentType(31,"ON-407 Transponder",false);
        allPaymentTypes[26] = new PaymentType(3,"PA-E-ZPass",false);
        allPaymentTypes[27] = new PaymentType(37,"QC-A25 Transponder",false);
        allPaymentTypes[28] = new PaymentType(32,"QC-A30 Transponder",false);
        allPaymentTypes[29] = new PaymentType(23,"RI-E-Zpass",false);
        allPaymentTypes[30] = new PaymentType(18,"SC-PalPass",false);
        allPaymentTypes[31] = new PaymentType(13,"TX-EZ-Tag",false);
        allPaymentTypes[32] = new PaymentType(11,"TX-TollTag",false);
        allPaymentTypes[33] = new PaymentType(16,"TX-TxTag",false);
        allPaymentTypes[34] = new PaymentType(26,"VA-E-ZPass",false);
        allPaymentTypes[35] = new PaymentType(19,"WV-E-ZPass",false);
    }

    /**
     * For each catalogue entry, copies the flag from any saved entry with the same id; saved ids
     * missing from the catalogue are ignored and catalogue entries absent from the save stay
     * false. Example: a saved {id 7, selected true} marks index 6, FL-SunPass.
     */
    private void restoreSelections(){
        for(int i=0; i<allPaymentTypes.length; i++){
            for(int j=0; j<paymentTypes.length; j++){
                if(allPaymentTypes[i].id == paymentTypes[j].id){
                    allPaymentTypes[i].selected = paymentTypes[j].selected;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        //Load payment types as string.
        Gson gson = new Gson();
        // Null when nothing has been saved yet, in which case the catalogue is used with all flags
        // false.
        String json = PreferenceManager.getDefaultSharedPreferences(this).getString(prefsKey, null);

        // Must come before restoreSelections, which reads allPaymentTypes.
        loadAllPaymentTypes();
        if(json != null) {
            paymentTypes = gson.fromJson(json, PaymentType[].class);
            restoreSelections();
        }

        // Serialising the merged catalogue means the stored list always follows the current
        // catalogue's order and contents, whatever the earlier save held.
        json = gson.toJson(allPaymentTypes);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefsKey,json);
        editor.apply();

        // Reparsing gives paymentTypes new objects in catalogue order, so its indices now line up
        // with labels and with the rows.
        paymentTypes = gson.fromJson(json, PaymentType[].class);
        updateLabels();

        listView = (ListView) findViewById(R.id.payment_list);

        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, labels);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row, which is also the index into paymentTypes.
                paymentTypes[i].selected = !paymentTypes[i].selected;

                Gson gson = new Gson();
                // The whole list is saved on each tap; apply writes the change in the background
                // without blocking the click.
                String json = gson.toJson(paymentTypes);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PaymentActivity.this.getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(prefsKey,json);
                editor.apply();

                updateLabels();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
