/*
 * Runs a typing quiz over the vocabulary rows whose _id falls in one ten-id block, or over
 * bookmarked rows. It shows each row's text in the chosen language and asks for the German word.
 * onCreate picks the theme, wires the views and opens a cursor that resetGame rewinds. The start
 * button then reveals the first question, and each checkAnswer call scores the typed answer
 * against the current row, appends an AnswerRecord and advances the cursor until every row is
 * answered. After that, the check and hint buttons open a score dialog whose detail button lists
 * the recorded answers, while the done button and a finished voice-hint press write a completion
 * flag for the group through DatabaseHelper.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.germanvocabulary.BaseActivity.AdKeyboardActivity;
import com.bratedex.app.germanvocabulary.Utils.AudioPlayer;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.Utils.MyJNIService;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.adapter.PhraseListAdapter;
import com.bratedex.app.germanvocabulary.model.AnswerRecord;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;

/**
 * The click handlers share one cursor and the counters below. Every handler reads the row the
 * cursor points at, so while a test runs the cursor position must stay equal to questionIndex.
 */
public class Actitivy_Input_Game extends AdKeyboardActivity implements View.OnClickListener {

    /**
     * Both gameActivity and resultHostActivity hold this same activity; they are the host handed
     * to dialogs, toasts and the keyboard helper.
     */
    Activity gameActivity;

    private SQLiteDatabase database;
    int groupId;

    /**
     * Becomes true once the last row has been answered, and from then on check and hint presses
     * show the score instead. resetGame leaves it as it is; only the start button clears it.
     */
    private boolean finished = false;

    /**
     * Zero-based position of the question being asked, which also equals the number of answers
     * given so far in this round.
     */
    private int questionIndex = 0;
    private int correctCount = 0;
    private int incorrectCount = 0;

    /**
     * Column name of the translation language, read from preferences with "de" as the default and
     * spliced into the query as the question column.
     */
    String language = "";
    String themePreference;

    TextView questionText, percentText, labelText, titleText;
    EditText inputText;
    Button checkAnswerButton, hintTextButton,hintVoiceButton,startButton;

    ImageButton returnButton,doneButton, refreshButton,editNoteButton,favoriteButton,toggleLanguageButton;

    Context context;

    Activity resultHostActivity;
    Cursor cursor;


    /**
     * Holds the answers in the order given. resetGame builds it fresh, and the detail dialog's
     * list adapter receives it.
     */
    ArrayList<AnswerRecord> answers = null;


    /**
     * Text of the question on screen, copied into each AnswerRecord so the detail list can show
     * it.
     */
    String currentQuestion = "";
    /**
     * Mirrors the group's completion flag shown on the done button; it is seeded from the "flag"
     * extra and toggled by that button.
     */
    boolean completed = false;

    boolean keyboardShown = false;


    /**
     * Returns to the start screen: hides the answer controls, empties the answer list and
     * counters, and rewinds the cursor so the start button shows the first question again. Any
     * exception thrown here is caught and ignored.
     */
    private void resetGame() {

        try {

            refreshButton.setVisibility(View.GONE);
            incrementClickCount();
            answers = new ArrayList<>();

            questionText.setVisibility(View.VISIBLE);
            questionText.setText("");
            percentText.setVisibility(View.GONE);
            percentText.setText("");

            checkAnswerButton.setVisibility(View.GONE);
            hintTextButton.setVisibility(View.GONE);
            hintVoiceButton.setVisibility(View.GONE);
            inputText.setVisibility(View.GONE);
            labelText.setVisibility(View.GONE);

            inputText.setText("");
            inputText.setHint("");

            startButton.setVisibility(View.VISIBLE);

            // The start handler and checkAnswer read the current row, so the position has to be
            // reset together with questionIndex.
            cursor.moveToFirst();

            questionIndex = 0;
            correctCount = 0;
            incorrectCount = 0;

        } catch (Exception ex) {

        }


    }

    /**
     * Detail dialog listing the recorded answers, kept as a field so its listener can dismiss it
     * and showAnswerResultDialog can avoid opening a second one.
     */
    Dialog answerResultDialog;
    Button resultOkButton;
    ImageButton resultReturnButton;

    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the chosen layout inflates with it. A value of
        // "2" selects the dark theme and layout; anything else selects the default ones.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        themePreference = pref.getString("theme_preference_updated", "1");
        if (themePreference.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_game_input_test);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_game_input_test);
        }

        doneButton = findViewById(R.id.btnIsDone);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        context = this;
        resultHostActivity = this;


        registerLayoutListener();

        editNoteButton = findViewById(R.id.btnEditNote);
        favoriteButton = findViewById(R.id.btnFavorite);
        toggleLanguageButton = findViewById(R.id.btnTogleLanguage);
        titleText = findViewById(R.id.txtTitle);
        returnButton = findViewById(R.id.btnReturn);

        refreshButton = findViewById(R.id.btnRefresh);


        editNoteButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        toggleLanguageButton.setVisibility(View.GONE);

        returnButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        language = sharedPref.getString("language_preference", "de");

        gameActivity = this;

        questionText = findViewById(R.id.questionContentTextView);
        percentText = findViewById(R.id.text_percent);
        labelText = findViewById(R.id.labelquestion);

        checkAnswerButton = findViewById(R.id.btn_check_answer);
        hintTextButton = findViewById(R.id.btn_hint_text);
        hintVoiceButton = findViewById(R.id.btn_hint_voice);
        startButton = findViewById(R.id.btnstart);


        inputText = findViewById(R.id.inputtext);
        Bundle extras = getIntent().getExtras();

        // getInt returns 0 for a missing key, so without a group the screen runs in bookmark mode.
        groupId = extras.getInt("group");


        // A flag of 0 means the group is not yet complete; any other value shows it as completed.
        int flag = extras.getInt("flag");
        if (flag == 0) {
            completed = false;
            doneButton.setImageResource(R.drawable.incompleted);
        } else {
            completed = true;
            doneButton.setImageResource(R.drawable.completed);
        }

        questionText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                KeyboardUtils.hideKeyboard(resultHostActivity);

                return false;
            }
        });


        try {

            String sql = "";
            DatabaseHelper databaseHelper= DatabaseHelper.getInstance();
            database = databaseHelper.getDatabase();

            // Each group covers a block of ten ids: for group 3, start is (3-1)*10+1 = 21 and end
            // is (3-1)*10+10 = 30.
            int start = (groupId - 1) * 10 + 1;
            int end = (groupId - 1) * 10 + 10;
            if (groupId > 0) {

                // Column order matters: index 1 is the German answer, 2 the question in the chosen
                // language, 3 the bookmark flag and 4 the audio data read by the voice hint.
                sql = "SELECT _id, de, " + language + ", flag ,data FROM " + "vocabulary" + " where  (_id >= " + start + ") AND  (_id <= " + end + ") ORDER by _id ASC";
            } else {
                // Bookmark mode has no group to mark complete, so the done button is hidden.
                doneButton.setVisibility(View.GONE);
                sql = "SELECT _id, de, " + language + ", flag ,data FROM " + "vocabulary" + " where flag = " + 1 + " ORDER by _id ASC ";
            }

            cursor = database.rawQuery(sql, null);

            inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Both an Enter key event and the IME Done action submit the answer. Returning
                    // true consumes the event so the editor does nothing further with it.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        checkAnswer();
                        return true;
                    }
                    return false;
                }
            });


            getResources().getStringArray(R.array.category);

            if (groupId > 0) {
                titleText.setText("Vocabulary " + " " + start + " " + "to" + " " + end);
            } else {

                titleText.setText("Bookmark");
            }

            checkAnswerButton.setOnClickListener(this);
            startButton.setOnClickListener(this);
            hintTextButton.setOnClickListener(this);
            hintVoiceButton.setOnClickListener(this);


            // This runs only after the cursor exists, because resetGame rewinds it.
            resetGame();

            loadBannerAd();

        } catch (Exception ex)

        {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The cursor is closed only if it is still open, and the field is cleared once it has been
        // closed.
        try {

            if (cursor != null) {


                if (!cursor.isClosed()) {


                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The reset menu item restarts the round the same way the refresh button does, and the
        // home item closes the screen.
        switch (id) {
            case R.id.reset:
                resetGame();
                return true;
            case android.R.id.home:
                finish();

                return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Removes one trailing character if it matches. An empty string comes back unchanged, and only
     * one occurrence is removed, so "ja.." becomes "ja.".
     */
    private String stripTrailingChar(String value, char trailingChar) {
        if (value.length() > 0 && value.charAt(value.length() - 1) == trailingChar) {
            return value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Compares the typed answer with the current word, ignoring case, repeated
     * whitespace and a trailing period, and records the result for the review screen.
     */
    void checkAnswer() {

        // skip an empty attempt so it doesn't get scored as wrong
        if (inputText.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please input your answer!", Toast.LENGTH_SHORT).show();
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        try {

            // once the test is finished, show the score instead of scoring again
            if (finished) {
                showScoreDialog(gameActivity, correctCount, incorrectCount);
                return;
            }

            // Both sides are lowercased, any run of whitespace or Unicode space separators becomes
            // one space, and one final period is dropped; a typed "  Der   Hund. " becomes "der
            // hund".
            String userAnswer = stripTrailingChar(inputText.getText().toString().trim().toLowerCase()
                    .replaceAll("[\\p{Zs}\\s]+", " "), '.');
            String correctAnswer = stripTrailingChar(cursor.getString(1).toLowerCase()
                    .replaceAll("[\\p{Zs}\\s]+", " "), '.');

            // In column 3, a value of 1 marks the row as bookmarked; the record carries this flag.
            boolean isBookmark = (cursor.getInt(3) == 1);

            AnswerRecord record;
            if (correctAnswer.equals(userAnswer)) {
                percentText.setBackgroundColor(Color.GREEN);
                correctCount++;
                // The record stores the normalized correct answer next to the raw typed text.
                record = new AnswerRecord(isBookmark, true, correctAnswer, inputText.getText().toString());
            } else {
                percentText.setBackgroundColor(Color.RED);
                incorrectCount++;
                record = new AnswerRecord(isBookmark, false, correctAnswer, inputText.getText().toString());
            }
            record.setQuestion(currentQuestion);
            answers.add(record);

            // questionIndex + 1 is the number of answers including this one; with 3 correct out of
            // 4 the line reads 3/4/75.00%.
            percentText.setText(correctCount + "/" + (questionIndex + 1) + "/" + String.format("%.2f", (correctCount * 100.0f / (questionIndex + 1))) + "%");

            questionIndex++;

            // After the last row the cursor is not moved, so the last question stays on screen
            // while finished switches the buttons over to the score dialog.
            if (questionIndex == cursor.getCount()) {

                finished = true;

                // Counts finished tests in preferences in a cycle of seven: a stored 6 becomes 7
                // and is then reset to 0.
                int clickCount = PreferenceHelper.getInt(getApplicationContext(), "pref_number_click", 0);

                clickCount = clickCount + 1;
                if (clickCount >= 7) {
                    clickCount = 0;
                }
                PreferenceHelper.setInt(getApplicationContext(), "pref_number_click", clickCount);

            } else {


                // The cursor moves to the next row before its question is read, which keeps its
                // position equal to questionIndex for the hint handlers.
                cursor.moveToPosition(questionIndex);
                questionText.setText(cursor.getString(2));
                currentQuestion = cursor.getString(2);

            }

            // The field is cleared after every scored answer so the next question starts empty.
            inputText.setText("");
            inputText.setHint("");
        } catch (Exception ex) {

        }

    }

    /**
     * The return and OK buttons of the detail dialog both dismiss it and show the banner again,
     * which showAnswerResultDialog hides while the dialog is open.
     */
    View.OnClickListener resultDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {
                switch (v.getId()) {
                    case R.id.btnReturn:

                        if (answerResultDialog != null && answerResultDialog.isShowing()) {
                            answerResultDialog.dismiss();
                        }
                        AdView returnAdView = findViewById(R.id.adView);
                        if (returnAdView != null) {
                            returnAdView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.btn_OK:

                        if (answerResultDialog != null && answerResultDialog.isShowing()) {
                            answerResultDialog.dismiss();
                        }
                        AdView okAdView = findViewById(R.id.adView);
                        if (okAdView != null) {
                            okAdView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * After the base call, also makes the banner view visible if the layout has one.
     */
    @Override
    protected void showAd(int type)
    {
        super.showAd(type);
        AdView adView = findViewById(R.id.adView);
        if(adView!=null){
            adView.setVisibility(View.VISIBLE);
        }
        // keyboardShown is true only while hideAd was the last call. Return then hides the keyboard
        // instead of closing the screen.
        keyboardShown = false;
    }

    /**
     * Counterpart of showAd: after the base call, it hides the banner view if one is present.
     */
    @Override
    protected void hideAd()
    {
        super.hideAd();
        AdView adView = findViewById(R.id.adView);
        if(adView!=null){
            adView.setVisibility(View.GONE);
        }
        keyboardShown = true;
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.btnReturn:

                    // While the keyboard is up, the first press only closes it, and a second press
                    // closes the screen.
                    if(keyboardShown){
                        KeyboardUtils.hideKeyboard(resultHostActivity);
                        keyboardShown = false;
                    }else{
                        finish();
                    }

                    break;
                case R.id.btnRefresh:

                    resetGame();

                    break;
                case R.id.btn_check_answer:
                    checkAnswer();
                    break;

                case R.id.btn_hint_text:

                    try {

                        // Shows the German answer of the current row as a toast. Moving to
                        // questionIndex first keeps the hint on the question that is on screen.
                        if (!finished) {

                            cursor.moveToPosition(questionIndex);
                            Toast.makeText(this, cursor.getString(1), Toast.LENGTH_SHORT).show();

                        } else {

                            showScoreDialog(gameActivity, correctCount, incorrectCount);

                        }


                    } catch (Exception ex) {

                    }

                    break;
                case R.id.btn_hint_voice:

                    // After the last answer, this button acts as the finish action: it shows the
                    // score and stores flag 1 for the group. In bookmark mode, groupId is 0 or
                    // less and is passed on as it is.
                    if (finished) {

                        showScoreDialog(gameActivity, correctCount, incorrectCount);
                        doneButton.setImageResource(R.drawable.completed);
                        completed = true;

                        DatabaseHelper databaseHelper= DatabaseHelper.getInstance();
                        databaseHelper.updateFlag("practice", 1,groupId);
                    } else {

                        try {

                            // The bytes PlayBuffer returns for column 4 of the current row go to
                            // AudioPlayer. Any Error or Exception on this path is caught and
                            // ignored, so a failed playback leaves the quiz as it was.
                            MyJNIService.getInstance();

                            byte[] audio = MyJNIService.PlayBuffer(cursor.getBlob(4));
                            AudioPlayer.getInstance().playBytes(audio, resultHostActivity, null);

                        } catch (Error e) {

                        } catch (Exception e) {

                        }


                    }

                    break;

                case R.id.btnstart:

                    refreshButton.setVisibility(View.VISIBLE);

                    try {

                        // An empty result, as in bookmark mode with nothing bookmarked, leaves the
                        // start screen up and shows a toast instead.
                        if (cursor.getCount() > 0) {

                            questionText.setVisibility(View.VISIBLE);
                            percentText.setVisibility(View.VISIBLE);
                            checkAnswerButton.setVisibility(View.VISIBLE);
                            hintTextButton.setVisibility(View.VISIBLE);
                            hintVoiceButton.setVisibility(View.VISIBLE);
                            inputText.setVisibility(View.VISIBLE);
                            labelText.setVisibility(View.VISIBLE);
                            startButton.setVisibility(View.GONE);

                            questionText.setText(cursor.getString(2));

                            currentQuestion = cursor.getString(2);

                            // Clearing finished here is what lets a new round be scored after
                            // resetGame.
                            finished = false;

                        }else{
                            Toast.makeText(gameActivity,"Please bookmark the pharse, there is no phase items in bookmark!",Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {

                    }
                    break;

                case R.id.btnIsDone:

                    // Toggles completion and stores the new value: when the group was already
                    // completed, flag becomes 0 and the icon switches to incompleted.
                    int flag = 1;
                    if (completed) {
                        completed = false;
                        flag = 0;
                        doneButton.setImageResource(R.drawable.incompleted);

                    } else {
                        completed = true;
                        doneButton.setImageResource(R.drawable.completed);
                    }

                    DatabaseHelper databaseHelper= DatabaseHelper.getInstance();
                    databaseHelper.updateFlag("practice", flag,groupId);

                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    Dialog scoreDialog = null;
    Button scoreOkButton,detailButton;

    /**
     * OK only dismisses the score dialog; detail opens the answer list first and then dismisses
     * the score dialog.
     */
    View.OnClickListener scoreDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_OK:

                    try {

                        if (scoreDialog != null && scoreDialog.isShowing()) {
                            scoreDialog.dismiss();
                        }
                    } catch (Exception ex) {

                    }
                    break;
                case R.id.btn_detail:

                    showAnswerResultDialog();

                    try {

                        if (scoreDialog != null && scoreDialog.isShowing()) {
                            scoreDialog.dismiss();
                        }
                    } catch (Exception ex) {

                    }

                    break;
            }
        }
    };


    /**
     * Builds a new score dialog showing the two counts passed in. If one is already showing, it
     * returns at once so repeated presses after the test do not stack dialogs. Taps outside the
     * dialog do not close it.
     */
    public synchronized void showScoreDialog(Activity activity, int correctCount, int incorrectCount) {


        try {


            if (scoreDialog != null && scoreDialog.isShowing()) {
                return;
            }

            scoreDialog = new Dialog(activity);
            scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.diaglog_show_result, null, false);

            scoreDialog.setCanceledOnTouchOutside(false);
            scoreDialog.setContentView(view);


            TextView correctText = view.findViewById(R.id.tv_number_correct);
            TextView incorrectText = view.findViewById(R.id.tv_number_incorrect);


            correctText.setText("" + correctCount);
            incorrectText.setText("" + incorrectCount);

            // The buttons are looked up on the dialog after setContentView, and both route to
            // scoreDialogClickListener.
            detailButton = scoreDialog.findViewById(R.id.btn_detail);
            detailButton.setOnClickListener(scoreDialogClickListener);

            scoreOkButton = scoreDialog.findViewById(R.id.btn_OK);
            scoreOkButton.setOnClickListener(scoreDialogClickListener);

            scoreDialog.show();

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Opens the detail list only when no detail dialog is showing. The banner is hidden while it
     * is open, and resultDialogClickListener shows the banner again on close.
     */
    synchronized void showAnswerResultDialog() {
        try {

            if (answerResultDialog == null || (answerResultDialog != null && !answerResultDialog.isShowing())) {

                AdView adView = findViewById(R.id.adView);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                answerResultDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                answerResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.diaglog_game_result_answer, null, false);

                answerResultDialog.setCanceledOnTouchOutside(false);
                answerResultDialog.setContentView(view);

                // The dialog layout reuses the header's return and refresh ids. Its return button
                // goes to resultDialogClickListener rather than to the activity's onClick, and its
                // refresh button is hidden.
                resultReturnButton = view.findViewById(R.id.btnReturn);
                ImageButton refreshButton = view.findViewById(R.id.btnRefresh);
                TextView titleText = view.findViewById(R.id.txtTitle);
                titleText.setText("Result");
                refreshButton.setVisibility(View.GONE);

                resultReturnButton.setOnClickListener(resultDialogClickListener);

                ListView listview = view.findViewById(R.id.listanswer);

                // The adapter is given the answers list that checkAnswer has filled since the last
                // reset.
                PhraseListAdapter adapter = new PhraseListAdapter(this,R.layout.answer_item_list,answers);

                listview.setAdapter(adapter);

                resultOkButton = answerResultDialog.findViewById(R.id.btn_OK);
                resultOkButton.setOnClickListener(resultDialogClickListener);

                answerResultDialog.show();

            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

}
