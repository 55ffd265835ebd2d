/*
 * Checks the Review screen for a ten-id block and for the bookmarks, and supplies the shared
 * helpers that the Practice tests import statically. start launches a screen through Robolectric
 * with "group" and "flag" extras and installs a media-info provider. That provider records in
 * `played` the last source handed to a shadow MediaPlayer, which playedSound later matches against
 * the files in the cache directory. idle advances the main looper's clock, so timed hides and
 * delays run on demand. value, sound, ids and range turn database rows and lists into plain values
 * for comparison.
 */
package com.bratedex.app.germanvocabulary;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Activity.ReviewPhraseActivity;
import com.bratedex.app.vn.germanvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Review tab's block screen; a block covers exactly ten ids. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * Shared across all tests in the process and overwritten by each play, so only the latest
     * source is kept.
     */
    static DataSource played;

    /** Starts `type` with the extras ReviewFragment / PracticeFragment put; sounds get recorded. */
    static <T extends Activity> T start(Class<T> type, int group, int flag) {
        // Installed anew at every start, so any player the activity creates reports its source
        // here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played = source;
            return new ShadowMediaPlayer.MediaInfo();
        });
        Intent intent = new Intent(AppFixture.context(), type).putExtra("group", group).putExtra("flag", flag);
        // setup brings the activity to a resumed, visible state, and the 100 ms idle lets posted
        // work finish before the assertions run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    static void idle(long ms) {
        // Runs every main-looper task that falls due within the next `ms` milliseconds of the
        // paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int value(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // Reads the first column of the first row as an int, so the query must return at least
            // one row.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The bytes of the sound file the player was last given. */
    static byte[] playedSound(Activity activity) throws Exception {
        // Finds the sound by turning each cached file into a DataSource and comparing it with the
        // recorded one; returns null when no file matches.
        for (File f : activity.getCacheDir().listFiles())
            if (DataSource.toDataSource(activity, Uri.fromFile(f)).equals(played))
                return Files.readAllBytes(f.toPath());
        return null;
    }

    static byte[] sound(SQLiteDatabase db, int id) {
        try (Cursor c = db.rawQuery("SELECT data FROM vocabulary WHERE _id = ?", new String[]{"" + id})) {
            c.moveToFirst();
            return c.getBlob(0);
        }
    }

    static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        // For a cursor-backed list each id is the row's _id, so the result can be compared with
        // range values.
        for (int i = 0; i < list.getCount(); i++) ids.add(list.getItemIdAtPosition(i));
        return ids;
    }

    static List<Long> range(long from, long to) {
        List<Long> ids = new ArrayList<>();
        // Inclusive at both ends: range(1, 10) gives ten ids.
        for (long i = from; i <= to; i++) ids.add(i);
        return ids;
    }

    static String row(ListView list, int i) {
        // getChildAt counts only rows that have a laid-out view, so i must point at one of them.
        return ((TextView) list.getChildAt(i).findViewById(R.id.your_lang)).getText().toString();
    }

    static String tooltip(Activity activity) {
        return ((TextView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getText().toString();
    }

    /** Picks the item `id` in the popup menu that is showing. */
    static void choose(Activity activity, int id) {
        // The menu's list is searched for inside the popup's content rather than assumed to be its
        // root.
        ListView menu = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        ListAdapter items = menu.getAdapter();
        // Each matching item is clicked by adapter position with no view, and the loop keeps going
        // after a match; the 100 ms idle then lets the menu action finish.
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItem(i)).getItemId() == id) menu.performItemClick(null, i, i);
        idle(100);
    }

    static ListView find(View view) {
        // Searches depth-first, so the first ListView in child order wins; null means there is
        // none below view.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void reviewBlockOne() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        ReviewPhraseActivity activity = start(ReviewPhraseActivity.class, 1, 0);
        ListView list = activity.findViewById(R.id.list);
        assertEquals("Vocabulary 1 to 10", text(activity, R.id.txtTitle));
        assertEquals(range(1, 10), ids(list));
        assertEquals("Haus (n)", row(list, 0));

        // Tapping the first row shows its English meaning in a popup and plays the word's sound;
        // after 4.1 s the popup is no longer showing.
        list.performItemClick(list.getChildAt(0), 0, 1);
        assertEquals("house", tooltip(activity));
        assertArrayEquals(sound(db, 1), playedSound(activity));
        idle(4100);
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());

        // The language toggle swaps which language the rows show and which one the popup shows.
        activity.findViewById(R.id.btnTogleLanguage).performClick();
        idle(100);
        assertEquals("house", row(list, 0));
        list.performItemClick(list.getChildAt(1), 1, 2);
        assertEquals("Tisch (m)", tooltip(activity));

        // Done toggles row 1 of the Review table between 1 and 0.
        activity.findViewById(R.id.btnIsDone).performClick();
        assertEquals(1, value(db, "SELECT flag FROM Review WHERE _id = 1"));
        activity.findViewById(R.id.btnIsDone).performClick();
        assertEquals(0, value(db, "SELECT flag FROM Review WHERE _id = 1"));

        // Remember in row two's menu sets isremember on id 2; the filters then show only id 2, or
        // the other nine ids.
        list.getChildAt(1).findViewById(R.id.threedot).performClick();
        choose(activity, R.id.id_remember);
        assertEquals(1, value(db, "SELECT isremember FROM vocabulary WHERE _id = 2"));

        activity.findViewById(R.id.btnMoreSetting).performClick();
        choose(activity, R.id.id_show_remembered);
        assertEquals(range(2, 2), ids(list));
        activity.findViewById(R.id.btnMoreSetting).performClick();
        choose(activity, R.id.id_show_not_remembered);
        List<Long> rest = range(1, 10);
        // remove(1) on a List<Long> removes by index, so it drops the value 2 from 1..10.
        rest.remove(1);
        assertEquals(rest, ids(list));

        AppFixture.assertNoReloadAfterDestroy(ReviewPhraseActivity.class, activity.getIntent(), "RELOAD_LIST_REVIEW",
                closed -> ((CursorAdapter) ((ListView) closed.findViewById(R.id.list)).getAdapter()).getCursor());
    }

    @Test
    public void bookmarksAndBlockBounds() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        // The bookmarks are spread over three blocks; group 0 lists all of them under the title
        // Bookmark, with no done button.
        db.execSQL("UPDATE vocabulary SET flag = 1 WHERE _id IN (3, 12, 25)");
        ReviewPhraseActivity bookmarks = start(ReviewPhraseActivity.class, 0, 0);
        assertEquals("Bookmark", text(bookmarks, R.id.txtTitle));
        assertEquals(List.of(3L, 12L, 25L), ids(bookmarks.findViewById(R.id.list)));
        assertEquals(View.GONE, bookmarks.findViewById(R.id.btnIsDone).getVisibility());

        ReviewPhraseActivity block = start(ReviewPhraseActivity.class, 2, 0);
        assertEquals("Vocabulary 11 to 20", text(block, R.id.txtTitle));
        assertEquals(range(11, 20), ids(block.findViewById(R.id.list)));
    }
}
