/*
 * Robolectric tests for StudyPhraseActivity opened on theme 1, Home. The first test covers the
 * studied/not-studied filter, the bookmark star, the per-row popup menu and the floating button
 * menu. The second covers a child row's play, record and replay buttons. AppFixture.installed
 * returns the writable database behind the activity: tests change the vocabulary table before
 * opening and read it back afterwards, so every row action is checked through SQL. players
 * registers global ShadowMediaPlayer hooks before the activity is opened. That order matters,
 * because only players created after it are collected and given a duration.
 */
package com.bratedex.app.germanvocabulary;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.germanvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.germanvocabulary.Activity.StudyPhraseActivity;
import com.bratedex.app.germanvocabulary.Utils.AudioRecorder;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;
import com.bratedex.app.vn.germanvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Lesson tab -> a theme -> StudyPhraseActivity. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    /**
     * Expected group texts in list order. In these tests each position maps to the _id one higher:
     * Tisch at position 1 is _id 2, and Stuhl at 2 is _id 3.
     */
    static final List<String> HOME = Arrays.asList("Haus (n)", "Tisch (m)", "Stuhl (m)", "Bett (n)", "Tür (f)", "Fenster (n)", "Lampe (f)", "Küche (f)");

    /** Opens theme 1 (Home) with the extras PhraseFragment puts. */
    static StudyPhraseActivity openHome() {
        Intent intent = new Intent(AppFixture.context(), StudyPhraseActivity.class).putExtra("GROUP_ID", 1).putExtra("GROUP_NAME", "Home");
        StudyPhraseActivity activity = Robolectric.buildActivity(StudyPhraseActivity.class, intent).setup().get();
        // Idling lets the list's cursor load before callers read rows.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Builds every group view through the adapter instead of reading visible children, so all
     * groups count regardless of screen height.
     */
    static List<String> rows(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++)
            rows.add(((TextView) adapter.getGroupView(i, false, null, list).findViewById(R.id.english_phrase)).getText().toString());
        return rows;
    }

    /**
     * Reads one integer column of one vocabulary row. The result of moveToFirst is not checked, so
     * the id must exist.
     */
    static int column(SQLiteDatabase db, String column, int id) {
        try (Cursor c = db.rawQuery("SELECT " + column + " FROM vocabulary WHERE _id = " + id, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Sets the data source provider and returns the shadows of the players created from now on. */
    static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source is reported as 1000 ms long with no preparation delay, so players can
        // prepare any temp file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Shadows are appended in creation order, so the last element belongs to the most recently
        // created player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** The word's DB sound reached the player unchanged: the temp file AudioPlayer wrote holds the blob and is the player's source. */
    static void assertPlays(SQLiteDatabase db, int id, Context activity, List<ShadowMediaPlayer> players) throws Exception {
        // Picks the most recently modified "audiotemp" file, and on equal times the later one in
        // the array. At least one such file must exist.
        File[] temps = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("audiotemp"));
        File newest = temps[0];
        for (File f : temps) if (f.lastModified() >= newest.lastModified()) newest = f;
        try (Cursor c = db.rawQuery("SELECT data FROM vocabulary WHERE _id = " + id, null)) {
            c.moveToFirst();
            assertArrayEquals(c.getBlob(0), Files.readAllBytes(newest.toPath()));
        }
        // The last created player must have been given exactly that file as its source.
        assertEquals(DataSource.toDataSource(activity, Uri.fromFile(newest)), players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void themeListFiltersAndRowActions() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        // Marking only Tisch as remembered splits the filters into one studied row and seven
        // others.
        db.execSQL("UPDATE vocabulary SET isremember = 1 WHERE _id = 2");
        StudyPhraseActivity activity = openHome();
        ExpandableListView list = activity.findViewById(R.id.expandableListView1);
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertEquals(HOME, rows(list));
        assertEquals("house", ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.local_phrase)).getText());

        // display types: studied, not studied, all
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.id_show_remembered));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Tisch (m)"), rows(list));
        // The studied filter is stored as display type 0.
        assertEquals(0, PreferenceHelper.getInt(activity, "pref_display_type", -1));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.id_show_not_remembered));
        ShadowLooper.idleMainLooper();
        List<String> notStudied = new ArrayList<>(HOME);
        notStudied.remove("Tisch (m)");
        assertEquals(notStudied, rows(list));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.id_show_all));
        ShadowLooper.idleMainLooper();
        assertEquals(HOME, rows(list));

        // star = bookmark, toggled both ways
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.bookmark).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, column(db, "flag", 1));
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.bookmark).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, column(db, "flag", 1));

        // row menu of Stuhl (position 2)
        int[] items = {R.id.id_remember, R.id.id_bookmark, R.id.id_copy, R.id.id_detail, R.id.id_study};
        // The popup is opened again for each item so the latest popup belongs to Stuhl. Remember
        // and bookmark set columns on _id 3, copy puts "Stuhl" on the clipboard without its
        // article, and the two started intents are then read in launch order.
        for (int item : items) {
            list.getExpandableListAdapter().getGroupView(2, false, null, list).findViewById(R.id.threedot).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, column(db, "isremember", 3));
        assertEquals(1, column(db, "flag", 3));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Stuhl", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        for (Class<?> next : new Class<?>[]{ActivityRememberWord.class, ShowPhraseActivityViewpager.class}) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(next.getName(), started.getComponent().getClassName());
            assertEquals(3, started.getIntExtra("VERB_ID", 0));
            assertEquals(3, started.getIntExtra("REQUEST_FROM", 0));
            // LISTPOSITION is the row's position, and GROUP_LETTER carries the theme name.
            assertEquals(2, started.getIntExtra("LISTPOSITION", -1));
            assertEquals(1, started.getIntExtra("GROUP_ID", 0));
            assertEquals("Home", started.getStringExtra("GROUP_LETTER"));
        }

        // floating buttons: the main one opens the menu, "top" closes it again
        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabLayout1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabBGLayout).getVisibility());
        activity.findViewById(R.id.fab1).performClick();
        // One second of idling lets the closing animation finish before both layouts are GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.fabBGLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fabLayout1).getVisibility());

        // AppFixture receives the activity's intent, the "RELOAD_LIST_GROUP" key and a way to
        // reach the list's cursor once the activity is destroyed.
        AppFixture.assertNoReloadAfterDestroy(StudyPhraseActivity.class, activity.getIntent(), "RELOAD_LIST_GROUP",
                closed -> ((CursorTreeAdapter) ((ExpandableListView) closed.findViewById(R.id.expandableListView1)).getExpandableListAdapter()).getCursor());
    }

    @Test
    public void childRowPlaysRecordsAndReplays() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        // RECORD_AUDIO is granted up front so the record button starts without a prompt. The
        // 3-second limit is asserted below as 3000 ms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PreferenceHelper.setInt(AppFixture.context(), "pref_maxrecord_time", 3);
        List<ShadowMediaPlayer> players = players();
        StudyPhraseActivity activity = openHome();
        ExpandableListView list = activity.findViewById(R.id.expandableListView1);
        // Clicking group 0 expands it, which places its child at visible index 1.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();
        View child = list.getChildAt(1);
        TextView remaining = child.findViewById(R.id.remain_record_time);

        child.findViewById(R.id.play_audio).performClick();
        assertPlays(db, 1, activity, players);

        // Before any recording exists, replay only asks for one.
        child.findViewById(R.id.replay_record_file).performClick();
        assertEquals("Please record your voice!", ShadowToast.getTextOfLatestToast());

        child.findViewById(R.id.record).performClick();
        // The recorder is a private field of the AudioRecorder singleton, read by reflection to
        // reach its shadow.
        Field field = AudioRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(AudioRecorder.getInstance()));
        assertEquals(StoragePaths.recordDir + "Haus.anr", recorder.getOutputPath());
        assertEquals(3000, recorder.getMaxDuration());
        // At 2900 ms the recorder is still running and the countdown shows 00:00. After 200 ms
        // more the 3000 ms limit has passed, the recorder is released and the label is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals("00:00", remaining.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals("", remaining.getText().toString());

        // the microphone's bytes stand in for a recording; replay plays that file
        File recording = new File(recorder.getOutputPath());
        // The record directory is created first so Files.write does not fail on a missing parent.
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        // The child view is read again because the list may have rebound its rows since recording.
        child = list.getChildAt(1);
        child.findViewById(R.id.replay_record_file).performClick();
        assertEquals("Playing your voice..", ShadowToast.getTextOfLatestToast());
        assertEquals(DataSource.toDataSource(activity, Uri.fromFile(recording)), players.get(players.size() - 1).getDataSource());
    }
}
