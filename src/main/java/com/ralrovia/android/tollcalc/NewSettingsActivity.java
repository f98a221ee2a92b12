/*
 * Shows the settings menu as a six-row list built from parallel icon, title and subtitle arrays,
 * and turns a tap on each row into one action: opening the subscription, vehicle-type or
 * payment-type screen, sending a share email, writing to support, or opening the store page. The
 * adapter gets the three arrays once in onCreate, and the click listener picks its action from the
 * tapped row index alone, so the array order and the index checks must change together. Each
 * launch runs inside a try block that shows a short toast instead of letting a failed start end
 * the screen.
 */
package com.ralrovia.android.tollcalc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class NewSettingsActivity extends AppCompatActivity {

    /**
     * Bound in onCreate once the layout is set; it displays the menu rows.
     */
    ListView listView;
    TollListAdapter adapter;
    /**
     * Row icons; entry i is drawn beside titles[i] and subtitles[i], so all three arrays must list
     * the six rows in the order that the position checks in onItemClick expect.
     */
    int[] icons = {R.drawable.ic_subscriptions_black_24dp, R.drawable.ic_local_shipping_black_24dp, R.drawable.ic_payment_black_24dp,
                R.drawable.ic_share_black_24dp, R.drawable.ic_contact_support_black_24dp, R.drawable.ic_star_rate_black_24dp};
    /**
     * Row headings; indices 0 to 5 match positions 0 to 5 in onItemClick, so reordering this array
     * without reordering those branches sends taps to the wrong action.
     */
    String[] titles = {"Subscription Prices", "Setup Vehicle Types", "Setup Payment Types", "Tell Friends", "Customer Support", "Write a Review, Support Us"};
    /**
     * Secondary text for each row; the last row has an empty string, so it shows no subtitle.
     */
    String[] subtitles = {"Car or Truck Subscription", "Truck, RV, Bus, Car...", "EZ-Pass, Sunpass, TxTag...", "More Users, Better App", "support@company.example", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, which looks the list up in this layout and returns null
        // until the layout is inflated.
        setContentView(R.layout.activity_new_settings);

        listView = (ListView) findViewById(R.id.androidList);

        //Create the adapter with the titles, subtitles and icons.
        adapter = new TollListAdapter(this, titles, subtitles, icons);

        listView.setAdapter(adapter);

        // position is the zero-based index of the tapped row and matches the array indices above;
        // no branch handles an index outside 0 to 5, so such a tap does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                                                if (position == 0){
                                                    Intent inApp = new Intent(NewSettingsActivity.this,InAppActivity.class);
                                                    // Passes purchaseType = 1 as an extra that the
                                                    // started screen can read from its intent.
                                                    inApp.putExtra("purchaseType", 1);
                                                    // Launching payment screen
                                                    try{
                                                        startActivity(inApp);
                                                    }
                                                    catch(Exception e){
                                                        // Any exception thrown by startActivity lands here,
                                                        // for example when the target activity cannot be
                                                        // started, and the user sees a brief toast instead
                                                        // of a crash.
                                                        Toast toast = Toast.makeText(NewSettingsActivity.this, "There is an error.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 1){
                                                    Intent vt = new Intent(NewSettingsActivity.this,VehicleTypeActivity.class);
                                                    // Launching vehicle type screen
                                                    try{
                                                        startActivity(vt);
                                                    }
                                                    catch(Exception e){
                                                        Toast toast = Toast.makeText(NewSettingsActivity.this, "There is an error.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 2){
                                                    Intent pt = new Intent(NewSettingsActivity.this,PaymentActivity.class);
                                                    // Launching payment types screen
                                                    try{
                                                        startActivity(pt);
                                                    }
                                                    catch(Exception e){
                                                        Toast toast = Toast.makeText(NewSettingsActivity.this, "There is an error.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 3){
                                                    // Sharing the app links by email
                                                    try{
                                                        Intent i = new Intent(Intent.ACTION_SEND);
                                                        // Marks the shared content as HTML so receiving apps
                                                        // can treat EXTRA_TEXT as formatted text.
                                                        i.setType("text/html");
                                                        i.putExtra(Intent.EXTRA_SUBJECT, "Toll Calculator app is awesome");
                                                        String html = "<html><body>" +
                                                                "iPhone Version<br></br>https://itunes.apple.com/app/apple-store/idAPP_ID?pt=PROVIDER_TOKEN&ct=tellfriend&mt=8 </br></br>" +
                                                                " <a href='https://itunes.apple.com/app/apple-store/idAPP_ID?pt=PROVIDER_TOKEN&ct=tellfriend&mt=8' target='itunes_store' style='display:inline-block;overflow:hidden;'></a><br><br><br> Android Version<br> https://play.google.com/store/apps/details?id=com.ralrovia.android.tollcalc&hl=en </br></br>" +
                                                                " <a href='https://play.google.com/store/apps/details?id=com.ralrovia.android.tollcalc&hl=en' style='display:inline-block;overflow:hidden;'></a></body></html>";
                                                        // Html.fromHtml turns the markup into styled text,
                                                        // so the extra carries a Spanned with line breaks
                                                        // and links instead of raw tags.
                                                        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
                                                        // Wrapping the intent in a chooser shows the app
                                                        // picker every time, even if the user has set a
                                                        // default app for this action.
                                                        startActivity(Intent.createChooser(i, "Email:"));
                                                    }
                                                    catch(android.content.ActivityNotFoundException ex){
                                                        Toast toast = Toast.makeText(NewSettingsActivity.this, "There are no email clients installed.",Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 4){
                                                    // Writing to  Customer Support
                                                    try{
                                                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                                        sendIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                                                        // EXTRA_EMAIL takes an array of recipient addresses,
                                                        // not a single string; subject and body start blank
                                                        // for the user to fill in.
                                                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
                                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                                                        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                                                    }
                                                    catch(android.content.ActivityNotFoundException ex){
                                                        Toast toast = Toast.makeText(NewSettingsActivity.this, "There are no email clients installed.",Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 5){
                                                    // The market scheme asks an installed store app to
                                                    // open this app's listing; if none handles it,
                                                    // startActivity throws and the catch below shows the
                                                    // error toast.
                                                    Intent rev = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.ralrovia.android.tollcalc"));
                                                    // Opening the store page for a review
                                                    try{
                                                        startActivity(rev);
                                                    }
                                                    catch(Exception e){
                                                        Toast toast = Toast.makeText(NewSettingsActivity.this, "There is an error.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                            }
                                        }
        );

    }
}
