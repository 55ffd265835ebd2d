/*
 * Drives the Practice screens (the multiple-choice list, the timed four-button game and the
 * typed-answer game) on a freshly installed English database, and checks each one against the
 * vocabulary table read directly. words gives a block's German-to-English pairs, which
 * assertOptions and selectOptions compare with what the screens show. Launching, looper and
 * database helpers come from ReviewTest. Each test installs the database first and then starts an
 * activity with a group number: group n covers ids 10n-9 to 10n, and group 0 means the bookmarked
 * words.
 */
package com.bratedex.app.germanvocabulary;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Activity.Actitivy_Input_Game;
import com.bratedex.app.germanvocabulary.Activity.Activity_Select_Game;
import com.bratedex.app.germanvocabulary.Activity.PracticeWithReview;
import com.bratedex.app.vn.germanvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bratedex.app.germanvocabulary.ReviewTest.idle;
import static com.bratedex.app.germanvocabulary.ReviewTest.playedSound;
import static com.bratedex.app.germanvocabulary.ReviewTest.sound;
import static com.bratedex.app.germanvocabulary.ReviewTest.start;
import static com.bratedex.app.germanvocabulary.ReviewTest.text;
import static com.bratedex.app.germanvocabulary.ReviewTest.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Practice tab's three games; block bounds, the option draw, too few words. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * Row 1 of the practice table holds the flag that each block-one game's done button toggles
     * and that finishing a game sets to 1.
     */
    static final String PRACTICE_FLAG = "SELECT flag FROM practice WHERE _id = 1";

    /** de -> en of the words with ids from..to, in id order. */
    static Map<String, String> words(SQLiteDatabase db, int from, int to) {
        // A LinkedHashMap keeps the rows in the order the cursor returns them, so tests can index
        // the keys by question number; a German word repeated in the range would overwrite its
        // earlier entry and shorten the map.
        Map<String, String> words = new LinkedHashMap<>();
        // The bounds are bound as strings and BETWEEN includes both ends, so 1..10 yields up to
        // ten rows; try-with-resources closes the cursor even if a read throws.
        try (Cursor c = db.rawQuery("SELECT de, en FROM vocabulary WHERE _id BETWEEN ? AND ?", new String[]{"" + from, "" + to})) {
            while (c.moveToNext()) words.put(c.getString(0), c.getString(1));
        }
        return words;
    }

    /** Four distinct options, the right one among them, all from the block. */
    static void assertOptions(List<String> options, String right, Map<String, String> block) {
        // Putting the options into a set catches duplicates: three distinct strings plus a repeat
        // give size 3 and fail.
        assertEquals(4, new HashSet<>(options).size());
        assertTrue(options.contains(right));
        // Every option must be an English value of the same ten-word block, so a distractor drawn
        // from another block fails here.
        assertTrue(block.values().containsAll(options));
    }

    /**
     * Reads the four answer buttons in A-to-D order, so an index into the result is also an index
     * into the button ids.
     */
    static List<String> selectOptions(Activity_Select_Game game) {
        List<String> options = new ArrayList<>();
        // The first four characters of each button's text are dropped, so what remains can be
        // compared with the block's English values.
        for (int id : new int[]{R.id.Answer_A, R.id.Answer_B, R.id.Answer_C, R.id.Answer_D})
            options.add(text(game, id).substring(4));
        return options;
    }

    /**
     * Starts the timed game for `group` and waits until it has its words, which shows as the title
     * ending in a count in parentheses, as in "Vocabulary 1 to 10(10)".
     */
    static Activity_Select_Game loaded(int group) throws Exception {
        Activity_Select_Game game = start(Activity_Select_Game.class, group, 0);
        // Each round sleeps 20 ms of real time so off-thread work can advance, then idles 10 ms so
        // main-thread callbacks run; after 200 rounds the game is returned anyway, and the
        // caller's title assertion then fails.
        for (int i = 0; i < 200 && !text(game, R.id.txtTitle).endsWith(")"); i++) {
            Thread.sleep(20);
            idle(10);
        }
        return game;
    }

    /**
     * Reads a text view from the most recently shown dialog, which after a game is the result
     * dialog.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void multipleChoiceBlockOne() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        Map<String, String> block = words(db, 1, 10);
        // Group 1 with flag 0 opens block one, ids 1 to 10.
        PracticeWithReview practice = start(PracticeWithReview.class, 1, 0);
        assertEquals("Vocabulary 1 to 10", text(practice, R.id.txtTitle));
        RadioGroup answers = practice.findViewById(R.id.RadioGroup01);
        List<String> de = new ArrayList<>(block.keySet());
        int picked = 0;
        // Questions follow the block's id order, so question q asks de.get(q), and its right
        // answer is that word's English value.
        for (int q = 0; q < 10; q++) {
            assertEquals("Question (" + (q + 1) + "/10)", text(practice, R.id.topic));
            assertEquals(q + 1 + ". " + de.get(q), text(practice, R.id.question));
            List<String> options = new ArrayList<>();
            for (int i = 0; i < answers.getChildCount(); i++)
                options.add(((RadioButton) answers.getChildAt(i)).getText().toString());
            String right = block.get(de.get(q));
            assertOptions(options, right, block);
            if (q == 0) {
                // Picks a wrong button: index 1 when the right answer sits at 0, otherwise index
                // 0. For example, right at index 2 gives button 0.
                RadioButton wrong = (RadioButton) answers.getChildAt(right.equals(options.get(0)) ? 1 : 0);
                wrong.performClick();
                // A wrong pick turns red at once.
                assertEquals(Color.RED, wrong.getCurrentTextColor());
                RadioButton correct = (RadioButton) answers.getChildAt(options.indexOf(right));
                correct.performClick();
                // Once the right option is picked, the answer button shows it in the colour
                // #303F9F.
                practice.findViewById(R.id.btn_grp0_answer).performClick();
                assertEquals(Color.parseColor("#303F9F"), correct.getCurrentTextColor());
                picked = options.indexOf(right);
            }
            if (q == 1) {
                // the next question starts with nothing picked
                RadioButton same = (RadioButton) answers.getChildAt(picked);
                assertEquals(-1, answers.getCheckedRadioButtonId());
                // Clicking the position that was picked in question one must check it again, so
                // the cleared group still accepts input.
                same.performClick();
                assertTrue(same.isChecked());
            }
            // The first question has its own next button and later ones share another; question
            // ten gets no next click, so done is pressed while it is still showing.
            if (q < 9) practice.findViewById(q == 0 ? R.id.btn_grp0_next : R.id.btn_grp1_next).performClick();
        }
        practice.findViewById(R.id.btnIsDone).performClick();
        // Pressing done on block one stores 1 in the practice flag.
        assertEquals(1, value(db, PRACTICE_FLAG));
    }

    @Test
    public void selectGameBlockOne() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        Map<String, String> block = words(db, 1, 10);
        Activity_Select_Game game = loaded(1);
        assertEquals("Vocabulary 1 to 10(10)", text(game, R.id.txtTitle));
        // Done toggles the flag: the first press stores 1 and the second stores 0, so the later 1
        // can only come from finishing the game.
        game.findViewById(R.id.btnIsDone).performClick();
        assertEquals(1, value(db, PRACTICE_FLAG));
        game.findViewById(R.id.btnIsDone).performClick();
        assertEquals(0, value(db, PRACTICE_FLAG));
        game.findViewById(R.id.btn_start).performClick();
        int[] answerIds = {R.id.Answer_A, R.id.Answer_B, R.id.Answer_C, R.id.Answer_D};
        // Scores read correct/answered/percent with two decimals: step 0 answered right gives 1/1,
        // step 1 answered wrong gives 1/2, and step 2 left unanswered gives 1/3 = 33.33%.
        String[] scores = {"1/1/100.00%", "1/2/50.00%", "1/3/33.33%"};
        int step = 0;
        // Runs once per block word in id order, which is also the order the game asks them in.
        for (String de : block.keySet()) {
            assertEquals(de, text(game, R.id.questionContentTextView));
            List<String> options = selectOptions(game);
            int right = options.indexOf(block.get(de));
            assertOptions(options, block.get(de), block);
            // Step 2 answers nothing: after 5 s the counter reads 00:10, and 10.1 s more of looper
            // time lets the question run out, which the score then counts as wrong.
            if (step == 2) {
                idle(5000);
                assertEquals("00:10", text(game, R.id.time_counter));
                idle(10100);
            } else {
                // Step 1 clicks the button after the right one, wrapping from D to A (right at
                // index 3 clicks index 0); every other step clicks the right one.
                game.findViewById(answerIds[step == 1 ? (right + 1) % 4 : right]).performClick();
            }
            // Only the first three steps have an expected score listed.
            if (step < 3) assertEquals(scores[step], text(game, R.id.text_percent));
            step++;
        }
        // One wrong pick plus one timeout leaves 8 of 10 correct.
        assertEquals("8", dialogText(R.id.tv_number_correct));
        assertEquals("2", dialogText(R.id.tv_number_incorrect));
        // Completing all ten questions sets the flag back to 1.
        assertEquals(1, value(db, PRACTICE_FLAG));
        // The detail button lists every question, one row each.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_detail).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listanswer);
        assertEquals(10, list.getCount());
    }

    @Test
    public void inputGameBlockOne() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        Actitivy_Input_Game game = start(Actitivy_Input_Game.class, 1, 0);
        // This game's title has two spaces before the first number.
        assertEquals("Vocabulary  1 to 10", text(game, R.id.txtTitle));
        game.findViewById(R.id.btnIsDone).performClick();
        assertEquals(1, value(db, PRACTICE_FLAG));
        game.findViewById(R.id.btnIsDone).performClick();
        assertEquals(0, value(db, PRACTICE_FLAG));

        game.findViewById(R.id.btnstart).performClick();
        EditText input = game.findViewById(R.id.inputtext);
        // This game shows the English word and expects the German one.
        assertEquals("house", text(game, R.id.questionContentTextView));
        game.findViewById(R.id.btn_hint_text).performClick();
        // The text hint toasts the German answer; the voice hint plays the sound blob stored for
        // id 1.
        assertEquals("Haus", ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.btn_hint_voice).performClick();
        assertArrayEquals(sound(db, 1), playedSound(game));
        game.findViewById(R.id.btn_check_answer).performClick();
        // Checking an empty field only toasts a prompt and does not count as an answer, since the
        // next answer still scores 1/1.
        assertEquals("Please input your answer!", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces, capitals and a full stop are all accepted, and the keyboard's done
        // action checks the answer just as the button does.
        input.setText(" HAUS. ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("1/1/100.00%", text(game, R.id.text_percent));
        assertEquals("table", text(game, R.id.questionContentTextView));
        // Stuhl is not the answer for table, so the score falls to 1/2.
        input.setText("Stuhl");
        game.findViewById(R.id.btn_check_answer).performClick();
        assertEquals("1/2/50.00%", text(game, R.id.text_percent));
        // Typing the German words of ids 3 to 10 answers the remaining eight correctly, giving
        // 9/10 = 90.00%.
        for (String de : words(db, 3, 10).keySet()) {
            input.setText(de);
            game.findViewById(R.id.btn_check_answer).performClick();
        }
        assertEquals("9/10/90.00%", text(game, R.id.text_percent));
        game.findViewById(R.id.btn_hint_voice).performClick();
        // The result dialog agrees with the score: 9 right, 1 wrong.
        assertEquals("9", dialogText(R.id.tv_number_correct));
        assertEquals("1", dialogText(R.id.tv_number_incorrect));
        // Finishing the input game also stores 1 in the flag.
        assertEquals(1, value(db, PRACTICE_FLAG));
    }

    @Test
    public void blockBoundsAndTooFewWords() throws Exception {
        SQLiteDatabase db = AppFixture.installed("en");
        // Block two is ids 11 to 20; every game started for group 2 must stay inside it.
        Map<String, String> block = words(db, 11, 20);
        List<String> de = new ArrayList<>(block.keySet());

        PracticeWithReview practice = start(PracticeWithReview.class, 2, 0);
        for (int q = 0; q < 10; q++) {
            assertEquals("Question (" + (q + 1) + "/10)", text(practice, R.id.topic));
            assertEquals(q + 1 + ". " + de.get(q), text(practice, R.id.question));
            if (q < 9) practice.findViewById(q == 0 ? R.id.btn_grp0_next : R.id.btn_grp1_next).performClick();
        }

        // The timed game for group 2 shows the same ten words in id order, and clicking Answer_A,
        // whatever it holds, moves on to the next question.
        Activity_Select_Game select = loaded(2);
        assertEquals("Vocabulary 11 to 20(10)", text(select, R.id.txtTitle));
        select.findViewById(R.id.btn_start).performClick();
        for (int q = 0; q < 10; q++) {
            assertEquals(de.get(q), text(select, R.id.questionContentTextView));
            assertTrue(block.values().containsAll(selectOptions(select)));
            select.findViewById(R.id.Answer_A).performClick();
        }

        // The input game for group 2 asks the English values in id order; answering x every time
        // scores zero of ten.
        Actitivy_Input_Game input = start(Actitivy_Input_Game.class, 2, 0);
        input.findViewById(R.id.btnstart).performClick();
        for (int q = 0; q < 10; q++) {
            assertEquals(block.get(de.get(q)), text(input, R.id.questionContentTextView));
            ((EditText) input.findViewById(R.id.inputtext)).setText("x");
            input.findViewById(R.id.btn_check_answer).performClick();
        }
        assertEquals("0/10/0.00%", text(input, R.id.text_percent));

        // Bookmarking ids 1 to 6 gives six words; the multiple-choice game for group 0 needs
        // seven, so it shows a dialog and closes when OK is pressed.
        db.execSQL("UPDATE vocabulary SET flag = 1 WHERE _id <= 6");
        PracticeWithReview six = start(PracticeWithReview.class, 0, 0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We need 7 vocabularies in bookmark (minimum), please add more!!!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(six.isFinishing());

        // Clearing the flag above id 4 leaves four bookmarks; the timed game needs more than four,
        // so start only toasts and no question appears.
        db.execSQL("UPDATE vocabulary SET flag = 0 WHERE _id > 4");
        Activity_Select_Game four = loaded(0);
        four.findViewById(R.id.btn_start).performClick();
        assertEquals("The items in bookmark should greater than 4, please add more", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(four, R.id.questionContentTextView));

        // With no bookmarks at all, the input game toasts and keeps the answer field hidden.
        db.execSQL("UPDATE vocabulary SET flag = 0");
        Actitivy_Input_Game none = start(Actitivy_Input_Game.class, 0, 0);
        none.findViewById(R.id.btnstart).performClick();
        assertEquals("Please bookmark the pharse, there is no phase items in bookmark!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, none.findViewById(R.id.inputtext).getVisibility());
    }
}
