/*
 * Fetches update settings as JSON from a fixed server on a background thread and saves them to the
 * default shared preferences that UpdateUtils reads. doInBackground only calls fetchUpdateInfo,
 * whose argument goes unused, and returns null, so the progress and post hooks have nothing to do.
 * Network errors are swallowed silently, while JSON errors print a stack trace and save nothing
 * from that response.
 */
package com.ralrovia.android.tollcalc.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ralrovia.android.tollcalc.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckTask extends AsyncTask<String, Integer, Double> {
    /**
     * Used on the worker thread for the application context and the date format resource.
     */
    private Activity activity;

    public UpdateCheckTask(Activity activity){
        this.activity = activity;
    }

    protected Double doInBackground(String... url) {
        fetchUpdateInfo(url[0]);
        return null;
    }

    protected void onProgressUpdate(Integer... progress) {
    }

    protected void onPostExecute(Double result) {
    }

    public void fetchUpdateInfo(String passedUrl) {
        HttpClient httpclient = new DefaultHttpClient();

        String url = "https://www.update-server.example/TollRoute/api/appupdate";

        HttpGet request = new HttpGet(url);
        InputStream data = null;

        String result = "";
        try {
            HttpResponse response = httpclient.execute(request);
            data = response.getEntity().getContent();
            // Lines are joined without separators, which is harmless for a JSON body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(data));
            StringBuilder builder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            try {
                JSONObject json = new JSONObject(result);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
                // Values are only written at commit, so a missing or mistyped key throws before it
                // and none of this response is saved.
                SharedPreferences.Editor editor = sharedPref.edit();

                editor.putString("BundleVersion", json.getString("AndroidBundleVersion"));

                String androidDeadline = json.getString("AndroidDeadline");
                // A deadline not matching the resource pattern is only logged; the old Deadline
                // stays while the other keys are still committed.
                SimpleDateFormat formatter = new SimpleDateFormat(this.activity.getResources().getString(R.string.date_time_format));
                try {
                    Date date = formatter.parse(androidDeadline);
                    editor.putLong("Deadline", date.getTime());
                }catch (ParseException p){
                    p.printStackTrace();
                }
                // Marks this fetch as successful; scheduleUpdateCheck waits an hour from this time
                // before fetching again.
                editor.putLong("LastCheckDate", new Date().getTime());
                editor.putInt("AndroidShowAds", json.getInt("AndroidShowAds"));


                // commit writes synchronously, which is fine because this runs on the worker
                // thread.
                editor.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // Closing the body releases its connection, after a failed read as well.
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                }
            }
        }


    }
}
