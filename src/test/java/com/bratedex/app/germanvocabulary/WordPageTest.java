/*
 * Drives the word pager and the spelling drill on a freshly installed English database. pages
 * builds the intent a list's detail item sends, where REQUEST_FROM picks the source list: 1 for
 * bookmarks, 2 for search, 3 for a themed group and 4 for a review block. page finds the page on
 * screen by its left edge, while tiles, clickable and type read and tap the drill's letter tiles.
 * The pager test checks that a page's study button forwards all of its extras to the drill. The
 * drill test walks through the five spelling rounds, navigation and the exit on an empty list.
 */
package com.bratedex.app.germanvocabulary;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.germanvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.vn.germanvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Word pages (ShowPhraseActivityViewpager) and the spelling drill (ActivityRememberWord). */
@RunWith(RobolectricTestRunner.class)
public class WordPageTest {
    static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // Builds the activity to a resumed state and runs pending main-looper tasks before
        // returning it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The intent a list's Detail item builds. */
    static Intent pages(int from, int verbId, int position, int group) {
        // GROUP_LETTER is always "Food" here; for REQUEST_FROM 3 it becomes the screen title.
        return new Intent(AppFixture.context(), ShowPhraseActivityViewpager.class).putExtra("VERB_ID", verbId).putExtra("REQUEST_FROM", from)
                .putExtra("LISTPOSITION", position).putExtra("GROUP_ID", group).putExtra("GROUP_LETTER", "Food");
    }

    /** The page the pager shows. */
    static View page(ViewPager pager) {
        // Once the pager is settled, the page on screen is the child whose left edge equals the
        // pager's horizontal scroll; if none lines up, the method fails.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSourceShowsItsList() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        db.execSQL("UPDATE vocabulary SET flag = 1 WHERE _id IN (5, 12)");
        // Each case gives the intent, the page count, the German heading of the shown page and the
        // title. Two bookmarks (ids 5 and 12) at position 1 open on id 12. Search opens one page.
        // Group 2 at position 2 shows id 11 among eight pages. A review of block two has ten
        // pages.
        Object[][] cases = {
                {pages(1, 12, 1, 0), 2, "Apfel (m)", "Your Bookmark"},
                {pages(2, 25, 0, 0), 1, "essen (v)", "Search result"},
                {pages(3, 11, 2, 2), 8, "Milch (f)", "Food"},
                {pages(4, 11, 0, 2), 10, "Milch (f)", "Review vocabulary from 11 to 20"},
        };
        for (Object[] c : cases) {
            ShowPhraseActivityViewpager activity = start(ShowPhraseActivityViewpager.class, (Intent) c[0]);
            ViewPager pager = activity.findViewById(R.id.container);
            assertEquals(c[1], pager.getAdapter().getCount());
            // The heading is read from the page on screen, so this also checks that LISTPOSITION
            // selects the starting page.
            assertEquals(c[2], text(page(pager), R.id.english_phrase));
            assertEquals(c[3], text(activity.getWindow().getDecorView(), R.id.txtTitle));
        }
    }

    @Test
    public void pageTogglesPlaysAndStudies() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        List<ShadowMediaPlayer> players = LessonTest.players();
        // REQUEST_FROM 3 with VERB_ID 10 at position 1 of group 2 opens on Wasser.
        ShowPhraseActivityViewpager activity = start(ShowPhraseActivityViewpager.class, pages(3, 10, 1, 2));
        View page = page((ViewPager) activity.findViewById(R.id.container));
        assertEquals("Wasser (n)", text(page, R.id.english_phrase));
        assertEquals("water", text(page, R.id.local_phrase));
        // bookmark toggles the flag column of id 10 on each tap; remember sets isremember.
        page.findViewById(R.id.bookmark).performClick();
        assertEquals(1, LessonTest.column(db, "flag", 10));
        page.findViewById(R.id.bookmark).performClick();
        assertEquals(0, LessonTest.column(db, "flag", 10));
        page.findViewById(R.id.remember).performClick();
        assertEquals(1, LessonTest.column(db, "isremember", 10));
        page.findViewById(R.id.audio).performClick();
        LessonTest.assertPlays(db, 10, activity, players);

        // the second tap on record stops the recording
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO is granted first; after the two taps and one second of looper time, the
        // remaining-time text is empty.
        page.findViewById(R.id.recordAudio).performClick();
        page.findViewById(R.id.recordAudio).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", text(page, R.id.remain_record_time));

        page.findViewById(R.id.btn_study).performClick();
        // Study starts the drill and passes on every extra of this page unchanged.
        Intent study = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRememberWord.class.getName(), study.getComponent().getClassName());
        assertEquals(10, study.getIntExtra("VERB_ID", 0));
        assertEquals(3, study.getIntExtra("REQUEST_FROM", 0));
        assertEquals(1, study.getIntExtra("LISTPOSITION", -1));
        assertEquals(2, study.getIntExtra("GROUP_ID", 0));
        assertEquals("Food", study.getStringExtra("GROUP_LETTER"));
        ActivityRememberWord drill = start(ActivityRememberWord.class, study);
        // The drill shows the group name in capitals and asks the English word.
        assertEquals("FOOD", text(drill.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("water", text(drill.getWindow().getDecorView(), R.id.tv_question));
    }

    /**
     * Flattens the tile rows of LayoutWrapBtn, row by row and left to right within each row.
     */
    static List<TextView> tiles(ActivityRememberWord drill) {
        List<TextView> tiles = new ArrayList<>();
        ViewGroup rows = drill.findViewById(R.id.LayoutWrapBtn);
        for (int r = 0; r < rows.getChildCount(); r++)
            for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++)
                tiles.add((TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(i));
        return tiles;
    }

    static List<TextView> clickable(ActivityRememberWord drill) {
        List<TextView> clickable = new ArrayList<>();
        // Keeps only the tiles that can still be tapped; in the hint rounds, that is exactly the
        // next letter's tile.
        for (TextView tile : tiles(drill)) if (tile.isClickable()) clickable.add(tile);
        return clickable;
    }

    /** Taps the still clickable tiles spelling `word`, as a user does. */
    static void type(ActivityRememberWord drill, String word) {
        // For each letter, taps the first clickable tile showing it. The clickable list is re-read
        // for every letter, because a tap changes which tiles can be tapped. A letter with no such
        // tile is skipped without failing.
        for (char letter : word.toCharArray()) {
            for (TextView tile : clickable(drill))
                if (tile.getText().toString().equals(String.valueOf(letter))) {
                    tile.performClick();
                    break;
                }
        }
    }

    @Test
    public void spellingDrillStages() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        Intent intent = new Intent(AppFixture.context(), ActivityRememberWord.class).putExtra("VERB_ID", 1).putExtra("REQUEST_FROM", 3)
                .putExtra("LISTPOSITION", 0).putExtra("GROUP_ID", 1).putExtra("GROUP_LETTER", "Home");
        // VERB_ID 1 in group 1 starts on house, the English for Haus; the first word has no
        // previous button.
        ActivityRememberWord drill = start(ActivityRememberWord.class, intent);
        TextView answer = drill.findViewById(R.id.tv_answer);
        assertEquals("house", text(drill.getWindow().getDecorView(), R.id.tv_question));
        assertEquals(View.GONE, drill.findViewById(R.id.btn_previous).getVisibility());

        // rounds 1-3: the hint leaves exactly the next letter's tile clickable
        String[] toasts = {"(2/5)", "(3/5)", "(4/5)"};
        for (String toast : toasts) {
            List<String> letters = new ArrayList<>();
            for (TextView tile : tiles(drill)) letters.add(tile.getText().toString());
            // sort(null) uses natural string order, where capital H comes before lower case, so
            // the tiles of Haus read H, a, s, u; each round must lay out all four.
            letters.sort(null);
            assertEquals(Arrays.asList("H", "a", "s", "u"), letters);
            for (int i = 0; i < 4; i++) {
                List<TextView> next = clickable(drill);
                assertEquals(1, next.size());
                assertEquals(String.valueOf("Haus".charAt(i)), next.get(0).getText().toString());
                next.get(0).performClick();
            }
            // Finishing a hint round toasts the next round's number out of five and clears the
            // answer.
            assertTrue(ShadowToast.getTextOfLatestToast().contains(toast));
            assertEquals("", answer.getText().toString());
        }

        // rounds 4-5: no hint, the answer is checked; back undoes letters
        assertEquals(4, clickable(drill).size());
        type(drill, "suaH");
        assertEquals(Color.RED, answer.getCurrentTextColor());
        for (int i = 0; i < 4; i++) drill.findViewById(R.id.btn_back).performClick();
        assertEquals("", answer.getText().toString());
        // A correct spelling in round four toasts (5/5); round five's correct spelling stays on
        // screen in green, with a Congratulation toast.
        type(drill, "Haus");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(5/5)"));
        type(drill, "Haus");
        assertEquals("Haus", answer.getText().toString());
        assertEquals(Color.GREEN, answer.getCurrentTextColor());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulation"));

        // refresh starts over, next / previous change the word
        drill.findViewById(R.id.btnrefresh).performClick();
        assertEquals("", answer.getText().toString());
        drill.findViewById(R.id.btn_next).performClick();
        assertEquals("table", text(drill.getWindow().getDecorView(), R.id.tv_question));
        assertEquals(5, tiles(drill).size());
        assertEquals(View.VISIBLE, drill.findViewById(R.id.btn_previous).getVisibility());
        drill.findViewById(R.id.btn_previous).performClick();
        assertEquals("house", text(drill.getWindow().getDecorView(), R.id.tv_question));

        // Both toggles act on the word shown, id 1, since previous has returned to it.
        drill.findViewById(R.id.bookmark).performClick();
        drill.findViewById(R.id.remember).performClick();
        assertEquals(1, LessonTest.column(db, "flag", 1));
        assertEquals(1, LessonTest.column(db, "isremember", 1));

        // the Bookmark theme (GROUP_ID 0) drills the bookmarked words
        drill = start(ActivityRememberWord.class, intent.putExtra("GROUP_ID", 0).putExtra("GROUP_LETTER", "Bookmark"));
        // Only id 1 is bookmarked, so the bookmark drill starts on house.
        assertEquals("house", text(drill.getWindow().getDecorView(), R.id.tv_question));

        // an empty list says so and closes
        db.execSQL("UPDATE vocabulary SET flag = 0");
        // The intent still holds GROUP_ID 0, because putExtra changed it in place; with every flag
        // cleared the drill's list is empty, and OK on the dialog finishes it.
        drill = start(ActivityRememberWord.class, intent);
        android.support.v7.app.AlertDialog empty = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No word in list, please add more!!!", ((TextView) empty.findViewById(android.R.id.message)).getText().toString());
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(drill.isFinishing());
    }
}
