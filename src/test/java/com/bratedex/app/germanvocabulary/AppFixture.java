/*
 * Test helpers that put the app in its state after the first start and check that a destroyed
 * screen ignores reload broadcasts. installed copies the raw database to the app's path, clears
 * DatabaseHelper's cached handle so the next getDatabase opens the new file, and sets the
 * preferences that mark the copy as done and a language as picked. It has to run before any
 * activity that reads the database is built.
 */
package com.bratedex.app.germanvocabulary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;
import com.bratedex.app.vn.germanvocabulary.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Function;

import static org.junit.Assert.assertSame;

/** The state after the first start: database copied, language picked. Each test gets a fresh copy. */
public class AppFixture {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Copies the bundled database as the first start does and stores `language` as picked. */
    public static SQLiteDatabase installed(String language) throws Exception {
        Context context = context();
        // The database folder may not exist in a fresh test environment.
        new File(StoragePaths.databaseDir).mkdirs();
        // REPLACE_EXISTING overwrites a file left by an earlier test, so every test starts from
        // the bundled contents.
        Files.copy(context.getResources().openRawResource(R.raw.dewords), Paths.get(StoragePaths.dewordsDbPath), StandardCopyOption.REPLACE_EXISTING);
        // The private field is set to null by reflection; without this the singleton would keep a
        // handle on the file from the previous test.
        Field field = DatabaseHelper.class.getDeclaredField("database");
        field.setAccessible(true);
        field.set(DatabaseHelper.getInstance(), null);
        PreferenceHelper.setBoolean(context, "pref_finish_copy_db", true);
        PreferenceHelper.setBoolean(context, "PREF_PREF_SETTING_TRANSLATE_DE", true);
        // commit writes synchronously, so the language is in place before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language_preference", language).commit();
        // The database is opened here, after the reset, on the same singleton the app uses.
        return DatabaseHelper.getInstance().getDatabase();
    }

    /** A copy of the screen `intent` opens is destroyed; a later `action` broadcast leaves its list's cursor alone. */
    static <T extends Activity> void assertNoReloadAfterDestroy(Class<T> type, Intent intent, String action, Function<T, Cursor> listCursor) {
        // The screen is run through its whole lifecycle to destroyed before the broadcast is sent.
        T closed = Robolectric.buildActivity(type, intent).setup().pause().stop().destroy().get();
        // The cursor is captured before the broadcast so the check below compares object identity.
        Cursor kept = listCursor.apply(closed);
        LocalBroadcastManager.getInstance(closed).sendBroadcast(new Intent(action));
        // Local broadcasts are delivered through the main looper, so idling runs any receiver
        // before the check.
        ShadowLooper.idleMainLooper();
        // assertSame fails if a reload replaced the list's cursor after destruction.
        assertSame(kept, listCursor.apply(closed));
    }
}
