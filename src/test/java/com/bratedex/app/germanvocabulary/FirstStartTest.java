/*
 * Robolectric tests that launch MainActivity and check what its first start sets up: the copied
 * database, the default language, the daily alarm, and the three tabs whose rows start other
 * screens. They also cover the storage-permission dialogs and the toolbar search suggestions. The
 * helpers share no state and work only on the activity, adapter or view passed to them. next
 * consumes started intents from a queue, so its calls must follow launch order. Suggestions and
 * the language picker appear only later, so the tests poll the main looper with short sleeps until
 * the cursor or dialog object changes.
 */
package com.bratedex.app.germanvocabulary;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Activity.Actitivy_Input_Game;
import com.bratedex.app.germanvocabulary.Activity.Activity_Select_Game;
import com.bratedex.app.germanvocabulary.Activity.MainActivity;
import com.bratedex.app.germanvocabulary.Activity.PracticeWithReview;
import com.bratedex.app.germanvocabulary.Activity.ReviewPhraseActivity;
import com.bratedex.app.germanvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.germanvocabulary.Activity.StudyPhraseActivity;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;
import com.bratedex.app.vn.germanvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First start with its tabs, and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class FirstStartTest {
    /**
     * One denial for each entry of StartApp.STORAGE, which is always passed with it, so both
     * requested permissions come back denied.
     */
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /**
     * Takes the oldest intent not yet read and asserts it targets screen. Each call removes that
     * intent, so a second launch is read by the next call. If no activity was started, this throws
     * NullPointerException rather than failing the assertion.
     */
    static Intent next(MainActivity main, Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Idling after the page change lets the fragment for that tab lay out its list, so the
     * following findViewById can see it.
     */
    static void show(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstStartBuildsTheTabsAndTheirRowsOpenTheirScreens() throws Exception {
        // The alarm time is stored before start, and the scheduled alarm is read back below as
        // 7:45:0.
        PreferenceHelper.setString(AppFixture.context(), "pref_alarm_time", "07:45");
        MainActivity main = StartApp.start(0);
        assertTrue(new File(StoragePaths.dewordsDbPath).length() > 0);
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(main).getString("language_preference", null));

        // triggerAtTime is split in the default time zone, so "07:45" becomes hour 7, minute 45,
        // second 0, repeating every AlarmManager.INTERVAL_DAY.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(MainActivity.alarmManager).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals("7:45:0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        String titles = "";
        // Each title is followed by a space, so the expected string ends with "Practice ".
        for (int i = 0; i < 3; i++) titles += tabs.getTabAt(i).getText() + " ";
        assertEquals("Lession Review Practice ", titles);

        ExpandableListView lesson = (ExpandableListView) main.findViewById(R.id.phrase_list);
        assertEquals(5, lesson.getExpandableListAdapter().getGroupCount());
        // Visible child 1 is group 1. After it expands, the rows are group 0, group 1 and its
        // first child, so Haus is at visible and flat position 2.
        assertEquals("HOME", ((TextView) lesson.getChildAt(1).findViewById(R.id.listTitle)).getText().toString());
        lesson.expandGroup(1);
        ShadowLooper.idleMainLooper();
        assertEquals(8, lesson.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("HAUS", ((TextView) lesson.getChildAt(2).findViewById(R.id.expandedListItem)).getText().toString());
        lesson.performItemClick(lesson.getChildAt(2), 2, 0);
        Intent study = next(main, StudyPhraseActivity.class);
        // The list shows "HOME", but the intent carries group index 1 and the title-cased name
        // "Home".
        assertEquals(1, study.getIntExtra("GROUP_ID", -1));
        assertEquals("Home", study.getStringExtra("GROUP_NAME"));

        show(main, 1);
        ListView review = (ListView) main.findViewById(R.id.review_list);
        assertEquals(4, review.getCount());
        assertEquals("Vocabulary 11 to 20", ((TextView) review.getChildAt(2).findViewById(R.id.tv_item_name)).getText().toString());
        // The clicked position 2 is passed on as the "group" extra, with flag 0.
        review.performItemClick(review.getChildAt(2), 2, review.getItemIdAtPosition(2));
        Intent block = next(main, ReviewPhraseActivity.class);
        assertEquals(2, block.getIntExtra("group", -1));
        assertEquals(0, block.getIntExtra("flag", -1));

        show(main, 2);
        ListView practice = (ListView) main.findViewById(R.id.practice_list);
        assertEquals(4, practice.getCount());
        Class<?>[] games = {PracticeWithReview.class, Activity_Select_Game.class, Actitivy_Input_Game.class};
        // Row 3 is clicked again on every pass so that a fresh dialog is the latest one. Dialog
        // item which opens games[which], and all three receive group 3 and flag 0.
        for (int which = 0; which < 3; which++) {
            practice.performItemClick(practice.getChildAt(3), 3, practice.getItemIdAtPosition(3));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
            Intent game = next(main, games[which]);
            assertEquals(3, game.getIntExtra("group", -1));
            assertEquals(0, game.getIntExtra("flag", -1));
        }

        // The first back press only shows a toast. The activity finishes on the second press.
        main.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storageDeniedExplainsAndPickerNeedsAChoice() throws Exception {
        // Denial followed by the negative button finishes this first activity.
        MainActivity closing = Robolectric.buildActivity(MainActivity.class, StartApp.launcher()).setup().get();
        closing.onRequestPermissionsResult(0, StartApp.STORAGE, DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(closing.isFinishing());

        // A second activity checks that the positive button asks again with the same array and
        // request code 0, as a new request object, and stays open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartApp.launcher()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(StartApp.STORAGE, asked.requestedPermissions);
        main.onRequestPermissionsResult(0, StartApp.STORAGE, DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(StartApp.STORAGE, again.requestedPermissions);
        assertEquals(0, again.requestCode);
        assertFalse(main.isFinishing());

        // Granting at the application level before delivering the result means any later
        // permission check also sees the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartApp.STORAGE);
        main.onRequestPermissionsResult(0, StartApp.STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Both variables start as the explanation dialog. The loop waits until a different dialog
        // becomes the latest, at most 200 × 20 ms = 4 s.
        AlertDialog explained = ShadowAlertDialog.getLatestAlertDialog(), picker = explained;
        for (int i = 0; i < 200 && picker == explained; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            picker = ShadowAlertDialog.getLatestAlertDialog();
        }
        // Clearing old toasts ensures the assertion sees only the toast from this click.
        ShadowToast.reset();
        // Pressing the positive button with no language chosen only shows a toast, and the picker
        // stays showing.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please select translate language in above list before continue", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
    }

    /**
     * Sets the query without submitting it, then idles until the adapter holds a different cursor
     * object, giving up after about 4 s. It returns the same adapter, so later calls reuse it and
     * only its cursor is swapped.
     */
    static CursorAdapter suggest(SearchView search, String text) throws Exception {
        CursorAdapter adapter = search.getSuggestionsAdapter();
        Cursor before = adapter.getCursor();
        search.setQuery(text, false);
        for (int i = 0; i < 200 && adapter.getCursor() == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return adapter;
    }

    /**
     * Linear scan for the row whose id matches. It returns -1 when no row has that id.
     */
    static int rowOf(CursorAdapter adapter, int id) {
        for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItemId(i) == id) return i;
        return -1;
    }

    /**
     * Concatenates the text under each background span whose color isn't transparent, in the order
     * getSpans returns them. For "Haus (n)" with "Hau" marked, it returns "Hau".
     */
    static String highlighted(TextView view) {
        Spanned text = (Spanned) view.getText();
        String marked = "";
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class))
            if (span.getBackgroundColor() != Color.TRANSPARENT) marked += text.subSequence(text.getSpanStart(span), text.getSpanEnd(span));
        return marked;
    }

    @Test
    public void searchSuggestsHighlightsMatchesWithoutTonesAndOpensTheWord() throws Exception {
        MainActivity main = StartApp.start(0);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Used only as the parent when suggestion rows are inflated.
        FrameLayout parent = new FrameLayout(main);

        CursorAdapter adapter = suggest(search, "Hau");
        int row = rowOf(adapter, 1);
        TextView german = (TextView) adapter.getView(row, null, parent).findViewById(R.id.german);
        assertEquals("Haus (n)", german.getText().toString());
        assertEquals("Hau", highlighted(german));

        // After the language is set to "vi", the query "nha" without tone marks matches the
        // translation "nhà", and the whole accented word is highlighted.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("language_preference", "vi").commit();
        suggest(search, "nha");
        row = rowOf(adapter, 1);
        TextView translation = (TextView) adapter.getView(row, null, parent).findViewById(R.id.translate);
        assertEquals("nhà", translation.getText().toString());
        assertEquals("nhà", highlighted(translation));

        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.search_src_text);
        // The listener is called directly with null parent and view. Only the row and id 1 matter
        // for the started intent.
        field.getOnItemClickListener().onItemClick(null, null, row, 1);
        Intent word = next(main, ShowPhraseActivityViewpager.class);
        assertEquals(2, word.getIntExtra("REQUEST_FROM", -1));
        assertEquals(1, word.getIntExtra("VERB_ID", -1));
    }

    @Test
    public void removeTonesKeepsPlacesAndRecordNames() {
        // Đ becomes D and accents are dropped, while letters and spaces keep their places.
        // getRecordFileName appends ".anr" to the word.
        assertEquals("Duong pho nha bep", KeyboardUtils.removeTones("Đường phố nhà bếp"));
        assertEquals("Haus.anr", KeyboardUtils.getRecordFileName("Haus"));
    }
}
