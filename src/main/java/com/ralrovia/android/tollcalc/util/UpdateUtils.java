/*
 * Decides when to refresh update settings and whether the installed app must be updated, reading
 * the LastCheckDate, BundleVersion and Deadline preferences that UpdateCheckTask writes.
 * scheduleUpdateCheck starts a fetch once an hour has passed since the last successful one,
 * isUpdateRequired compares versions and the deadline, and formatDuration turns seconds into hours
 * and minutes.
 */
package com.ralrovia.android.tollcalc.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Date;

public class UpdateUtils {

    public static void scheduleUpdateCheck(Activity context){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Long checkTime = sharedPref.getLong("LastCheckDate", 0)+(60*60*1000);
        Long now = new Date().getTime();
        // With no LastCheckDate stored, checkTime is exactly one hour, so the first call always
        // fetches.
        if(checkTime == (60*60*1000) || now > checkTime) {
            UpdateCheckTask fetchTask = new UpdateCheckTask(context);
            fetchTask.execute("");
        }
    }

    public static int isUpdateRequired(Activity context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String bundleVersion = sharedPref.getString("BundleVersion", "1.0");
        Long deadline = sharedPref.getLong("Deadline", 0);
        Date d = new Date(deadline);

        //check the bundle version against version name

        PackageInfo pinfo;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // A BundleVersion of 0, or 0.0, turns the check off.
            if(compareVersions(bundleVersion, "0") == 0){
                return 0;
            }

            // 1 means an update is required; a stored deadline of 0, the default, makes any newer
            // version required at once.
            if(compareVersions(bundleVersion, pinfo.versionName) > 0){
                //a newer version exists and its deadline has passed
                Date now = new Date();
                if(now.getTime() > deadline){
                    return 1;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("", e.getMessage());
        }

        return 0;
    }

    /**
     * Compares dotted versions part by part, a missing part counting as 0, so 1.10 is above 1.9
     * and 1.0.1 is above 1.0.
     */
    private static int compareVersions(String a, String b){
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for(int i = 0; i < Math.max(partsA.length, partsB.length); i++){
            int diff = Integer.compare(i < partsA.length ? Integer.parseInt(partsA[i]) : 0,
                    i < partsB.length ? Integer.parseInt(partsB[i]) : 0);
            if(diff != 0){
                return diff;
            }
        }
        return 0;
    }

    public static String formatDuration(int duration){
        String text = "";
        // Seconds in, so 3725 gives 1h 2m; leftover seconds are dropped and hours don't wrap at
        // 24.
        int minutes = (duration/60)%60;
        int hours = (duration/3600);
        text = String.format("%dh %dm", hours, minutes);
        return text;
    }

}
