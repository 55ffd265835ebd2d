/*
 * Tests each screen reached from the main screen's navigation drawer: bookmarks, recorded files,
 * other apps with info, and settings. open selects a drawer item and builds the activity it
 * started, confirm presses the latest alert's positive button, tap and pick click preferences the
 * way a user does, record creates files with chosen times, and consent reads the consent status
 * back. Each test starts from StartApp.start(0) and works on the live database or the storage
 * folder, idling the main looper after steps that post work.
 */
package com.bratedex.app.germanvocabulary;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.ActionMode;
import android.view.View;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Activity.AdsLearnEnglishActivity;
import com.bratedex.app.germanvocabulary.Activity.InfoActivity;
import com.bratedex.app.germanvocabulary.Activity.MainActivity;
import com.bratedex.app.germanvocabulary.Activity.SettingActivity;
import com.bratedex.app.germanvocabulary.Activity.YourBookmarkActivity;
import com.bratedex.app.germanvocabulary.Activity.YourRecordFilesActivity;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;
import com.bratedex.app.germanvocabulary.model.RecordFileItem;
import com.bratedex.app.vn.germanvocabulary.R;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's screens, each opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class DrawerScreensTest {

    /** Selects drawer item `item` and starts the activity it asks for. */
    static <T extends Activity> T open(MainActivity main, int item, Class<T> type) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // Robolectric records a started activity instead of launching it, so the screen is built
        // from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails if the drawer item started some other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The latest dialog must be an AlertDialog, or the cast throws ClassCastException.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * createNewFile leaves an existing file untouched; setLastModified then sets the time the
     * record list sorts by.
     */
    static File record(String name, long modified) throws Exception {
        File file = new File(StoragePaths.recordDir, name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void bookmarksListFlaggedWordsAndDeleteAllClearsTheFlags() throws Exception {
        MainActivity main = StartApp.start(0);
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        // Flagging words 1 and 9 gives exactly two bookmark groups.
        db.execSQL("UPDATE vocabulary SET flag = 1 WHERE _id IN (1, 9)");
        YourBookmarkActivity bookmarks = open(main, R.id.navigation_item_boomark, YourBookmarkActivity.class);
        ExpandableListView list = bookmarks.findViewById(R.id.expandableListView1);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The group view is built straight from the adapter, so the check does not depend on list
        // layout.
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertTrue(((TextView) row.findViewById(R.id.english_phrase)).getText().toString().startsWith("Haus"));
        assertEquals("house", ((TextView) row.findViewById(R.id.local_phrase)).getText().toString());

        // On this screen the button with id btnTogleLanguage opens the delete-all confirmation.
        bookmarks.findViewById(R.id.btnTogleLanguage).performClick();
        confirm();
        // Confirming clears every flag, and the open list empties without being reopened.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "vocabulary", "flag = 1"));
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());

        // A destroyed copy of the screen must not reload its cursor on
        // "RELOAD_LIST_GROUP_BOOKMARK".
        AppFixture.assertNoReloadAfterDestroy(YourBookmarkActivity.class, bookmarks.getIntent(), "RELOAD_LIST_GROUP_BOOKMARK",
                closed -> ((CursorTreeAdapter) ((ExpandableListView) closed.findViewById(R.id.expandableListView1)).getExpandableListAdapter()).getCursor());
    }

    @Test
    public void recordFilesNewestFirstPlayDeleteSelectedAndDeleteAll() throws Exception {
        // StoragePaths keeps the storage folder of the first test in this JVM; FileProvider must see the same one.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StoragePaths.externalStorageDir));
        MainActivity main = StartApp.start(0);
        // Times are epoch milliseconds: 1500000000000 is older than 1600000000000, so Katze.anr
        // sorts first. notes.txt is newest but has no .anr ending.
        File older = record("Haus.anr", 1500000000000L);
        File newer = record("Katze.anr", 1600000000000L);
        File other = record("notes.txt", 1700000000000L);
        YourRecordFilesActivity records = open(main, R.id.navigation_item_show_recorded_file, YourRecordFilesActivity.class);
        ListView list = records.findViewById(R.id.list);
        // Only the two .anr files are listed, newest first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Katze.anr", ((RecordFileItem) list.getAdapter().getItem(0)).getFileName());
        assertEquals("Haus.anr", ((RecordFileItem) list.getAdapter().getItem(1)).getFileName());

        // Clicking a row opens the file in an audio viewer through a FileProvider content URI, not
        // a file path.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(records).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertEquals("com.bratedex.app.germanvocabulary.fileProvider", play.getData().getAuthority());
        // The URI path ends in the record folder and the file name.
        assertTrue(play.getData().getPath().endsWith("/record/Katze.anr"));

        // Checking a row starts the contextual action mode; the mode is read from the ListView's
        // private mChoiceActionMode field because no public getter exposes it.
        list.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        // Delete removes only the checked file, and the list drops to one row.
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getCount());

        // Delete-all removes every file in the folder, including notes.txt, which the list never
        // showed.
        records.findViewById(R.id.btnTogleLanguage).performClick();
        confirm();
        assertFalse(older.exists());
        assertFalse(other.exists());
        assertEquals(0, list.getAdapter().getCount());

        // Reopening with an empty folder shows the empty view and hides the list.
        records = open(main, R.id.navigation_item_show_recorded_file, YourRecordFilesActivity.class);
        assertEquals(View.VISIBLE, records.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void otherAppsListRowsAndInfoShowsNameAndVersion() throws Exception {
        MainActivity main = StartApp.start(0);
        // The other-apps list has one row per name in R.array.ads_app_names, and the first row
        // shows the first name.
        AdsLearnEnglishActivity apps = open(main, R.id.navigation_item_otherenapp, AdsLearnEnglishActivity.class);
        String[] names = apps.getResources().getStringArray(R.array.ads_app_names);
        ListView list = apps.findViewById(R.id.ads_list);
        assertTrue(names.length > 0);
        assertEquals(names.length, list.getAdapter().getCount());
        // getChildAt(0) needs the list to be laid out, which setup and the idle in open provide.
        assertEquals(names[0], ((TextView) list.getChildAt(0).findViewById(R.id.appName)).getText().toString());

        InfoActivity info = open(main, R.id.navigation_item_info, InfoActivity.class);
        // The info screen shows the app label and "Version " followed by the build's version name.
        assertEquals(info.getString(R.string.app_name), ((TextView) info.findViewById(R.id.info_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.info_version)).getText().toString());
    }

    /** Clicks the preference `key` in the settings list as a user taps it. */
    static void tap(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the preference object, and the click goes through
            // the list as a user's tap would.
            if (adapter.getItem(i) == fragment.findPreference(key)) list.performItemClick(null, i, i);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps list preference `key` and picks entry `index` in its dialog. */
    static void pick(PreferenceFragment fragment, String key, int index) {
        tap(fragment, key);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The choice dialog's list is clicked by position, so index is the entry's position in the
        // list preference.
        choices.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    static ConsentStatus consent(Context context) {
        // A one-element array lets the anonymous listener write the result back.
        final ConsentStatus[] status = new ConsentStatus[1];
        // No publisher ids are passed, so the update only reports the stored status.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[0], new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus consentStatus) { status[0] = consentStatus; }
            public void onFailedToUpdateConsentInfo(String reason) { }
        });
        // The value is read right after the call, so a listener that runs later leaves null here.
        return status[0];
    }

    @Test
    public void settingsStoreChoicesRestartTheAppAndRescheduleTheAlarm() throws Exception {
        MainActivity main = StartApp.start(0);
        Context context = AppFixture.context();
        SettingActivity settings = open(main, R.id.navigation_item_setting, SettingActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.PrefsFragment);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The restart intents are compared against the app's launcher component.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // restartApp ends the process with System.exit(0): refused here, as the test's JVM must live on.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                // Only exit permissions are refused; every other check passes because this
                // override allows it.
                if (permission.getName().startsWith("exitVM")) throw new SecurityException("exit");
            }
        };
        // Installed only around the picks that restart the app and removed in finally, so the rest
        // of the test runs without it.
        System.setSecurityManager(noExit);
        try {
            // Entry 1 stores "vi" and starts the launcher with FLAG_ACTIVITY_CLEAR_TOP.
            pick(fragment, "language_preference", 1);
            assertEquals("vi", PreferenceManager.getDefaultSharedPreferences(context).getString("language_preference", ""));
            Intent restart = shadowOf(settings).getNextStartedActivity();
            assertEquals(launcher.getComponent(), restart.getComponent());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            // Entry 1 stores "2", the value the activities' onCreate reads as the dark theme, and
            // the app restarts again.
            pick(fragment, "theme_preference_updated", 1);
            assertEquals("2", PreferenceManager.getDefaultSharedPreferences(context).getString("theme_preference_updated", ""));
            assertEquals(launcher.getComponent(), shadowOf(settings).getNextStartedActivity().getComponent());
        } finally {
            System.setSecurityManager(null);
        }

        // Entry 1 stores "2" and the summary follows as "Bookmarked word".
        pick(fragment, "notification_preference_updated", 1);
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(context).getString("notification_preference_updated", ""));
        assertEquals("Bookmarked word", fragment.findPreference("notification_preference_updated").getSummary().toString());

        // Entry 2 stores "3", and the one alarm is rescheduled every INTERVAL_DAY / 3, that is
        // 86400000 / 3 = 28800000 ms, or 8 hours.
        pick(fragment, "notification_preference_updated_frequency", 2);
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(context).getString("notification_preference_updated_frequency", ""));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.INTERVAL_DAY / 3, scheduled.get(0).interval);

        // Picking 21:05 stores "21:5" with the minute unpadded and moves the alarm to 21:05.
        tap(fragment, "TimeAlarmSetting");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("21:5", PreferenceHelper.getString(context, "pref_alarm_time", ""));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // The first tap disables the alarm, cancelling it and storing false under
        // "pref_enable_alrarm"; the second tap schedules it again and stores true.
        tap(fragment, "isEnableAlarm");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(PreferenceHelper.getBoolean(context, "pref_enable_alrarm", true));
        tap(fragment, "isEnableAlarm");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(PreferenceHelper.getBoolean(context, "pref_enable_alrarm", false));

        // Progress 11 on the seek bar is stored as 12 and shown as "12 seconds", so the stored
        // value is the progress plus one.
        tap(fragment, "record_time");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_setting_record_time)).setProgress(11);
        dialog.findViewById(R.id.add_BTN).performClick();
        assertEquals(12, PreferenceHelper.getInt(context, "pref_maxrecord_time", 0));
        assertEquals("12 seconds", fragment.findPreference("record_time").getSummary().toString());

        // The status is NON_PERSONALIZED before the reset; the consent_setting dialog's button
        // sets it back to UNKNOWN.
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent(context));
        tap(fragment, "consent_setting");
        ShadowDialog.getLatestDialog().findViewById(R.id.add_BTN).performClick();
        assertEquals(ConsentStatus.UNKNOWN, consent(context));

        // a screen rebuilt from saved state (rotation) keeps one settings list
        settings = Robolectric.buildActivity(SettingActivity.class).setup().recreate().get();
        // Exactly one settings fragment must exist after the recreate, so the restored fragment is
        // not joined by a second one.
        assertEquals(1, settings.getFragmentManager().getFragments().size());
    }
}
