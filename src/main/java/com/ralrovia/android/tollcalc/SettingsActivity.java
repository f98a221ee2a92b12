/*
 * Shows a six-row text menu of settings and maps a tap on each row, by its index, to one action:
 * the subscription screen, the vehicle-type screen, the payment-type screen, a share email, a
 * support email, or the store listing. The rows come straight from menuItems through a plain
 * ArrayAdapter, and the listener's index checks assume that array's order. Each launch runs inside
 * a try block that turns a failed start into a short toast.
 */
package com.ralrovia.android.tollcalc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate after the layout is inflated.
     */
    ListView listView;

    /**
     * Row labels; the index of each entry is the position that onItemClick handles, so reordering
     * them without moving the matching branch changes which action a row triggers.
     */
    String[] menuItems = {"Car/Truck Subscription Prices", "Vehicle Types (Truck, RV, Bus, Car...)", "Payment Types (EZ-Pass, Sunpass, TxTag...)",
                            "Tell Friends (More users, Better App)", "Customer Support", "Write a Review, Support Us"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede findViewById so that setting_list exists in the view hierarchy.
        setContentView(R.layout.activity_settings);

        listView = (ListView) findViewById(R.id.setting_list);

        // simple_list_item_1 draws each string into its single text1 view, one row per menuItems
        // entry.
        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, menuItems);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                                                if (position == 0){
                                                    Intent inApp = new Intent(SettingsActivity.this,InAppActivity.class);
                                                    // Sends purchaseType = 1 as an intent extra for the
                                                    // started screen to read.
                                                    inApp.putExtra("purchaseType", 1);
                                                    // Launching payment screen
                                                    try{
                                                        startActivity(inApp);
                                                    }
                                                   catch(Exception e){
                                                        // Reached when startActivity throws for any reason,
                                                        // so the user gets a short error toast and stays on
                                                        // this screen.
                                                        Toast toast = Toast.makeText(SettingsActivity.this, "There is an error.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 1){
                                                    // Explicit intent to a screen inside this app; no
                                                    // extras are added.
                                                    Intent vt = new Intent(SettingsActivity.this,VehicleTypeActivity.class);
                                                    // Launching vehicle type screen
                                                    try{
                                                        startActivity(vt);
                                                    }
                                                    catch(Exception e){
                                                        Toast toast = Toast.makeText(SettingsActivity.this, "There is an error.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 2){
                                                    // Opens the payment-type screen, which loads and
                                                    // saves its own selections.
                                                    Intent pt = new Intent(SettingsActivity.this,PaymentActivity.class);
                                                    // Launching payment types screen
                                                    try{
                                                        startActivity(pt);
                                                    }
                                                    catch(Exception e){
                                                        Toast toast = Toast.makeText(SettingsActivity.this, "There is an error.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 3){
                                                    // Sharing the app links by email
                                                    try{
                                                        Intent i = new Intent(Intent.ACTION_SEND);
                                                        // Declares the content as HTML so receiving apps can
                                                        // treat EXTRA_TEXT as formatted text.
                                                        i.setType("text/html");
                                                        i.putExtra(Intent.EXTRA_SUBJECT, "Toll Calculator app is awesome");
                                                        String html = "<html><body>" +
                                                                      "iPhone Version<br></br>https://itunes.apple.com/app/apple-store/idAPP_ID?pt=PROVIDER_TOKEN&ct=tellfriend&mt=8 </br></br>" +
                                                                      " <a href='https://itunes.apple.com/app/apple-store/idAPP_ID?pt=PROVIDER_TOKEN&ct=tellfriend&mt=8' target='itunes_store' style='display:inline-block;overflow:hidden;'></a><br><br><br> Android Version<br> https://play.google.com/store/apps/details?id=com.ralrovia.android.tollcalc&hl=en </br></br>" +
                                                                      " <a href='https://play.google.com/store/apps/details?id=com.ralrovia.android.tollcalc&hl=en' style='display:inline-block;overflow:hidden;'></a></body></html>";
                                                        // Html.fromHtml turns the markup into a Spanned, so
                                                        // the shared text keeps its line breaks and links
                                                        // instead of literal tags.
                                                        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
                                                        // The chooser forces the app picker to appear on
                                                        // every share, even if a default app is set for
                                                        // ACTION_SEND.
                                                        startActivity(Intent.createChooser(i, "Email:"));
                                                    }
                                                    catch(android.content.ActivityNotFoundException ex){
                                                        Toast toast = Toast.makeText(SettingsActivity.this, "There are no email clients installed.",Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 4){
                                                    // Writing to  Customer Support
                                                    try{
                                                        // ACTION_SENDTO uses the data URI to pick the
                                                        // handler, which is why it is paired with the mailto
                                                        // data below.
                                                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                                        sendIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                                                        // Recipients must be given as a String array for
                                                        // EXTRA_EMAIL; subject and body are set to empty
                                                        // strings.
                                                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
                                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                                                        // Shows the picker each time so the user chooses
                                                        // which mail app composes the message.
                                                        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                                                    }
                                                    catch(android.content.ActivityNotFoundException ex){
                                                        Toast toast = Toast.makeText(SettingsActivity.this, "There are no email clients installed.",Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                                else if (position == 5){
                                                    // The market scheme opens this app's listing in an
                                                    // installed store app; if nothing handles it,
                                                    // startActivity throws.
                                                    Intent rev = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.ralrovia.android.tollcalc"));
                                                    // Opening the store page for a review
                                                    try{
                                                        startActivity(rev);
                                                    }
                                                    catch(Exception e){
                                                        // Covers the case where no store app can open the
                                                        // listing, among other start failures.
                                                        Toast toast = Toast.makeText(SettingsActivity.this, "There is an error.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                            }
                                        }
        );

    }
}
