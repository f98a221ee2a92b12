/*
 * Finds the launcher class by name at run time, so the run follows whatever activity the launch
 * intent resolves to rather than a fixed class. The row printing expects the settings-row layout
 * with icon, title and subtitle views. The picture's size comes from the screen qualifiers.
 */
package com.ralrovia.android.tollcalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (the plain test run leaves it out): starts the launcher activity that the
 * manifest names, as the host does, prints the rows it shows and writes the screen to
 * target/start.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass makes a launcher that is not an Activity fail here with ClassCastException.
        // Passing the launch intent gives the activity the same action and category as a start
        // from the home screen.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + launch.getComponent().getClassName() + ", titled " + activity.getTitle());

        // Each row must carry listItemIcon, listItemTitle and listItemSubtitle views, or the
        // lookups below give null and the print throws.
        ListView list = SettingsMenusTest.list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ImageView icon = row.findViewById(R.id.listItemIcon);
            TextView subtitle = row.findViewById(R.id.listItemSubtitle);
            // Prints e.g. "1: [icon] Setup Vehicle Types - Truck, RV, Bus, Car...". The tag shows
            // only when the icon has a drawable, and the subtitle only when it is visible.
            System.out.println(i + ": " + (icon.getDrawable() != null ? "[icon] " : "") + ((TextView) row.findViewById(R.id.listItemTitle)).getText()
                    + (subtitle.getVisibility() == View.VISIBLE ? " - " + subtitle.getText() : ""));
        }

        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels; the decor view's width and height
        // follow from the qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
