/*
 * Fetches the subscriptions once in onCreate and keeps them in subscriptions. updateLabels
 * rebuilds the adapter's rows from that list: first right after the fetch, then on each
 * purchases-updated broadcast that reaches the receiver registered in onCreate. Row positions must
 * stay in step with subscriptions, because a tap passes subscriptions.get(position).id to
 * StoreBilling.purchase. The receiver is unregistered in onDestroy, before super runs.
 */
package com.ralrovia.android.tollcalc;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrovia.android.tollcalc.billing.CallbackReceiver;
import com.ralrovia.android.tollcalc.billing.RouteException;
import com.ralrovia.android.tollcalc.billing.StoreBilling;
import com.ralrovia.android.tollcalc.billing.StoreBilling.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the store's subscriptions for the "purchaseType" extra, one row with title and price each.
 * A tap asks the store to buy one; owned subscriptions get " (✓)" once the store reports them.
 */
public class InAppActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Starts empty, so a failed fetch in onCreate still leaves a list that updateLabels can walk,
     * which gives zero rows.
     */
    List<Subscription> subscriptions = new ArrayList<>();
    /**
     * This exact list is handed to the adapter, so updateLabels clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    ArrayList<String> labels = new ArrayList<>();
    ArrayAdapter<String> adapter;
    CallbackReceiver receiver;

    /**
     * Asks StoreBilling.isOwned again for every id on each rebuild, so an owned car subscription
     * reads "Car Subscription $4.99/year (✓)". Needs adapter to be set first.
     */
    private void updateLabels(){
        labels.clear();
        for (Subscription s : subscriptions) {
            labels.add(s.title + " " + s.price + (StoreBilling.isOwned(this, s.id) ? " (\u2713)" : ""));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);

        listView = (ListView) findViewById(R.id.in_app_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, labels);
        listView.setAdapter(adapter);

        try {
            // A missing extra reads as 0. On RouteException, subscriptions keeps its empty initial
            // list and the error detail's message is toasted, e.g. "No subscriptions for purchase
            // type 7".
            subscriptions = StoreBilling.getSubscriptions(getIntent().getIntExtra("purchaseType", 0));
        } catch (RouteException e) {
            Toast.makeText(this, e.getDetail().getMessage(), Toast.LENGTH_LONG).show();
        }
        updateLabels();

        // Position i indexes subscriptions directly; this holds because labels is built from
        // subscriptions in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A paid purchase is reported by the store's purchases-updated broadcast.
                if (!StoreBilling.purchase(InAppActivity.this, subscriptions.get(i).id)) {
                    // Reached only when purchase returns false; the rows are left as they are.
                    Toast.makeText(InAppActivity.this, "The subscription was not paid.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        receiver = new CallbackReceiver(new CallbackReceiver.CallbackListener() {
            @Override
            public void onTriggered() {
                updateLabels();
            }
        });
        IntentFilter filter = new IntentFilter(StoreBilling.ACTION_PURCHASES_UPDATED);
        // The three-argument call with a flag exists only from API 33, so older versions take the
        // two-argument form. RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from
        // reaching the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate; left registered, the receiver would keep calling
        // updateLabels for a destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
