/*
 * Runs a scheduled check against a local HTTPS process started from stubs/UpdateServer.java. The
 * check must store the served bundle version, deadline and ads flag in the default preferences,
 * and a second check straight after must change nothing. Other tests set those preferences by hand
 * to trace isUpdateRequired's version and deadline rules, and check formatDuration. The custom
 * Runner lets httpclient's classes load unchanged, and each test gets a fresh NewSettingsActivity.
 */
package com.ralrovia.android.tollcalc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ralrovia.android.tollcalc.NewSettingsActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

@RunWith(UpdateUtilsTest.Runner.class)
public class UpdateUtilsTest {

    /**
     * Lets the sandbox take org.apache.http from httpclient, not android-all's older classes. The
     * class named too keeps this sandbox apart from the others: Robolectric reuses a sandbox whose
     * configuration differs only in packages.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.")
                    .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    private final Activity activity = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    private void scheduleAndWait() throws Exception {
        UpdateUtils.scheduleUpdateCheck(activity);
        // AsyncTask runs its tasks one at a time, so this one ends after the update check.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        // Waits at most 30 seconds; a hung check fails the test with TimeoutException instead of
        // blocking the run.
        after.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void updateCheckStoresTheServersValuesAtMostHourly() throws Exception {
        // Runs the server as a single-file source program on this JVM's java, serving bundle
        // version 2.5, that deadline and an ads flag of 1. Error output is merged, so the ready
        // line is read from one stream.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServer.java",
                "2.5", "2026-01-02 03:04:05", "1").redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            // Reads lines until the ready message. If the process ends first, for instance because
            // it cannot bind port 443, readLine gives null and the assertion below fails with its
            // message.
            while ((line = out.readLine()) != null && !line.startsWith("Update server stand-in ready")) {
            }
            assertNotNull("the update server stand-in did not start", line);

            scheduleAndWait();
            assertEquals("2.5", prefs.getString("BundleVersion", null));
            // The deadline is parsed with the same pattern in the default time zone and compared
            // as epoch milliseconds.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05").getTime(), prefs.getLong("Deadline", 0));
            assertEquals(1, prefs.getInt("AndroidShowAds", 0));
            long lastCheck = prefs.getLong("LastCheckDate", 0);
            assertTrue(lastCheck > 0);
            // 1 means an update is required for the values just stored.
            assertEquals(1, UpdateUtils.isUpdateRequired(activity));

            // The hand-set 1.0 survives a second check right away and LastCheckDate stays
            // unchanged, so that check fetched nothing.
            prefs.edit().putString("BundleVersion", "1.0").commit();
            scheduleAndWait();
            assertEquals("1.0", prefs.getString("BundleVersion", null));
            assertEquals(lastCheck, prefs.getLong("LastCheckDate", 0));
        } finally {
            // Always stops the server, so a failed assertion doesn't leave port 443 held for later
            // runs.
            server.destroy();
        }
    }

    @Test
    public void updateIsRequiredOnlyForANewerBundlePastItsDeadline() {
        // 3600000 ms is one hour, so the deadline is set an hour ahead and then an hour behind.
        long now = new Date().getTime();
        prefs.edit().putString("BundleVersion", "2.0").putLong("Deadline", now + 3600000).commit();
        // Bundle 2.0 is newer, but its deadline has not passed, which gives 0.
        assertEquals(0, UpdateUtils.isUpdateRequired(activity));
        prefs.edit().putLong("Deadline", now - 3600000).commit();
        assertEquals(1, UpdateUtils.isUpdateRequired(activity));
        // Versions compare part by part: 1.0.1 is above 1.0, and 1.10 above 1.9.
        prefs.edit().putString("BundleVersion", "1.0.1").commit();
        assertEquals(1, UpdateUtils.isUpdateRequired(activity));
        // Sets the installed app's versionName to 1.9, which the comparisons below use.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.9";
        prefs.edit().putString("BundleVersion", "1.10").commit();
        // Compared as numbers part by part, 1.10 is above 1.9 because 10 > 9, though as text it
        // would sort below.
        assertEquals(1, UpdateUtils.isUpdateRequired(activity));
        prefs.edit().putString("BundleVersion", "1.0").commit();
        // Bundles that are equal or older give 0 even past the deadline: 1.0 and 0 are both below
        // 1.9.
        assertEquals(0, UpdateUtils.isUpdateRequired(activity));
        prefs.edit().putString("BundleVersion", "0").commit();
        assertEquals(0, UpdateUtils.isUpdateRequired(activity));
    }

    @Test
    public void formatDurationDropsSecondsAndDoesNotCapHours() {
        // 3725 s is 3600 + 120 + 5, so 1 hour and 2 minutes with the 5 seconds dropped. 90061 s is
        // 90000 + 60 + 1, which gives 25h 1m with no days unit.
        assertEquals("1h 2m", UpdateUtils.formatDuration(3725));
        assertEquals("25h 1m", UpdateUtils.formatDuration(90061));
    }
}
