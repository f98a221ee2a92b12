/*
 * Lists the toll detail strings that the starting screen passes under the "tollList" extra, one
 * row per string in the order given.
 */
package com.ralrovia.android.tollcalc;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class TollDetailsActivity extends AppCompatActivity {

    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toll_details);


        Bundle extras = getIntent().getExtras();
        // With no extras the adapter is never set, so the list stays empty.
        if (extras != null) {
            ArrayList<String> aList;
            aList = extras.getStringArrayList("tollList");

            listView = (ListView) findViewById(R.id.tollDetails_list);

            // Each string in aList fills the text1 view of one row.
            final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, aList);

            listView.setAdapter(adapter);
        }
    }
}
