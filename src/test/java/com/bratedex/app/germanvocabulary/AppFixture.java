package com.bratedex.app.germanvocabulary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;
import com.bratedex.app.vn.germanvocabulary.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The state after the first start: database copied, language picked. Each test gets a fresh copy. */
public class AppFixture {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Copies the bundled database as the first start does and stores `language` as picked. */
    public static SQLiteDatabase installed(String language) throws Exception {
        Context context = context();
        new File(StoragePaths.databaseDir).mkdirs();
        Files.copy(context.getResources().openRawResource(R.raw.dewords), Paths.get(StoragePaths.dewordsDbPath), StandardCopyOption.REPLACE_EXISTING);
        Field field = DatabaseHelper.class.getDeclaredField("database");
        field.setAccessible(true);
        field.set(DatabaseHelper.getInstance(), null);
        PreferenceHelper.setBoolean(context, "pref_finish_copy_db", true);
        PreferenceHelper.setBoolean(context, "PREF_PREF_SETTING_TRANSLATE_DE", true);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language_preference", language).commit();
        return DatabaseHelper.getInstance().getDatabase();
    }
}
