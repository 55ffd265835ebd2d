/*
 * Launches the app the way a launcher and a user would. It starts MainActivity, grants the storage
 * permissions and reports the grant, waits for the language picker, picks an entry, then opens the
 * screen the app asks to restart with. The start test then draws that screen with native graphics
 * at a fixed 411 by 731 dp xxhdpi size and writes it out as a PNG.
 */
package com.bratedex.app.germanvocabulary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bratedex.app.germanvocabulary.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The start: does the host's part of launching the app and leaves target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {
    /**
     * Both storage permissions are granted and reported together, in the same order as the grant
     * results array.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Launches MainActivity, lets the user grant storage and pick language `language`; returns the restarted main screen. */
    public static MainActivity start(int language) throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        // The permissions are first granted on the application, then the result callback is called
        // directly with request code 0 and both results granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        first.get().onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog picker = null;
        // Polls up to 200 times, idling the looper and sleeping 20 ms, until the picker dialog
        // appears; if it never does, picker stays null and the next line throws.
        for (int i = 0; i < 200 && picker == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        }
        // The choices may be the dialog's built-in list or a custom view set on it, so both are
        // tried.
        ListView list = picker.getListView() != null ? picker.getListView() : (ListView) shadowOf(picker).getView();
        // language serves as both the child index and the position, so it must name an entry that
        // has a view.
        list.performItemClick(list.getChildAt(language), language, language);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming makes the first activity start another one; that intent is built into a fresh
        // MainActivity, which is the screen returned.
        Intent restart = shadowOf(first.get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    @Test
    public void start() throws Exception {
        View screen = start(0).getWindow().getDecorView();
        // The bitmap matches the laid-out decor view's size. The quality 100 is ignored for PNG,
        // which is lossless. The path is relative to the working directory, so a missing target
        // folder makes the stream throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
