/*
 * Runs a multiple-choice vocabulary quiz over either a block of ten vocabulary rows, chosen by the
 * "group" extra, or, when group is zero or below, over every row whose flag is 1. onCreate reads
 * the theme, language and intent extras, binds the views and then calls loadVocabulary.
 * loadVocabulary queries the shared database and turns each row into an item whose options hold
 * its own answer plus answers borrowed from other rows, shuffled, then shows the first question.
 * showQuestion rebuilds the radio buttons for one item and shows the control bar that suits its
 * position. onClick moves index, reloads, swaps the question language or stores the done flag,
 * while choosing an option colours it by comparing its text with the item's answer.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bratedex.app.germanvocabulary.BaseActivity.AdActivity;
import com.bratedex.app.germanvocabulary.Model.VocabularyItem;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.FlagIconHelper;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Serves as its own click and checked-change listener, registered in onCreate on every button and
 * on the radio group, so onClick dispatches on view id.
 */
public class PracticeWithReview extends AdActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    ImageButton returnButton;
    ImageButton refreshButton;
    ImageButton doneButton;
    TextView titleView;
    TextView topicView;
    TextView questionView;
    RadioGroup answerGroup;

    LinearLayout controlBar0;
    LinearLayout controlBar1;
    LinearLayout controlBar2;
    Button grp0Answer;
    Button grp0Next;
    Button grp1Previous;
    Button grp1Answer;
    Button grp1Next;
    Button grp2Previous;
    Button grp2Answer;
    /**
     * "2" selects the dark layout and the dark option text colour; it must be set before
     * loadVocabulary because showQuestion reads it.
     */
    String theme;
    /**
     * Held so the dialog builder in loadVocabulary can be given this activity from inside the
     * method.
     */
    Activity activity;
    ImageButton languageButton;

    /**
     * A positive n selects ids 10n-9 to 10n; zero or below selects flagged rows, which is also
     * what happens when the extras can't be read and this stays 0.
     */
    int group;
    /**
     * Created in onCreate before the first load; each loadVocabulary clears and refills it, so
     * items never outlive one load.
     */
    ArrayList<VocabularyItem> items = null;
    /**
     * Position in items of the shown question; navigation changes it and markSelectedAnswer reads
     * the answer at it.
     */
    int index = 0;
    /**
     * Mirrors the done button image; flipped and written to the database by the btnIsDone click.
     */
    boolean done = false;
    /**
     * Used both as a column name in the SQL and as the cursor column key, and to pick the flag
     * icon and the toast's language name.
     */
    String language = "";

    // Picks four distinct values in (1 .. max - min), all different from excludedIndex
    public static int[] randomIndices(int excludedIndex, int max, int min) {
        int[] results = new int[4];

        ArrayList<Integer> usedValues = new ArrayList<Integer>();
        usedValues.add(excludedIndex);

        Random random = new Random();
        // The pool is shifted down by min rather than starting at it: with excludedIndex 2, max 7
        // and min 0, limit is 7 and results come from 1 to 7, never 2.
        int limit = max - min;

        for (int i = 0; i < results.length; i++) {
            int value = random.nextInt(limit);
            // The pool 1..limit must hold at least four values besides excludedIndex, or this loop never
            // ends. The only caller here passes size - 1 with size at least seven, so limit is at
            // least six.
            while (usedValues.contains(value + 1)) {
                value = random.nextInt(limit);
            }
            // nextInt gives 0 to limit - 1, so the +1 moves every result into 1 to limit; index 0
            // is never produced.
            results[i] = value + 1;
            usedValues.add(value + 1);
        }
        return results;
    }

    /**
     * Rebuilds the quiz from the database, so a call discards the current position, options and
     * colours and starts at question 1.
     */
    void loadVocabulary() {
        try {
            if (items != null) {
                items.clear();
            }

            // The control bars stay hidden from here on if fewer than seven items load, leaving
            // only the dialog.
            index = 0;

            controlBar0.setVisibility(View.GONE);
            controlBar1.setVisibility(View.GONE);
            controlBar2.setVisibility(View.GONE);

            topicView.setText("");
            answerGroup.removeAllViews();
            questionView.setText("");

            SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();

            // Example: group 3 gives ids 21 to 30 and the title "Vocabulary 21 to 30"; for
            // bookmarks the range is computed but unused.
            int startId = (group - 1) * 10 + 1;
            int endId = startId + 9;

            if (group > 0) {
                titleView.setText("Vocabulary " + startId + " to " + endId);
            } else {
                titleView.setText("Bookmark");
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            language = prefs.getString("language_preference", "de");

            // True means the German word is the question and the selected language's word is the
            // answer; false swaps the two columns.
            boolean germanAsQuestion = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);

            if (germanAsQuestion == true) {
                languageButton.setImageResource(R.drawable.flag_de);
            } else {
                FlagIconHelper.setFlagIcon(languageButton, language);
            }

            String query = "";

            if (group > 0) {
                query = "SELECT _id, de, " +language +", flag , isremember,data FROM " + "vocabulary" + " where  (_id >= " + startId + ") AND  (_id <= " + endId + ") ORDER by _id ASC";
            } else {
                // Bookmark mode has no done flag to store, so the done button is hidden.
                doneButton.setVisibility(View.GONE);
                query = "SELECT _id, de, " +language +", flag ,isremember, data FROM " + "vocabulary" + " where flag = " + 1 + " ORDER by _id ASC ";
            }

            // All values are concatenated into the SQL text, so no bind arguments are passed;
            // ORDER BY _id keeps items in id order.
            Cursor cursor = database.rawQuery(query, null);

            if (null != cursor) {
                cursor.moveToFirst();
                for (int n = 0; n < cursor.getCount(); n++) {
                    VocabularyItem topic = new VocabularyItem();

                    if (germanAsQuestion == true) {
                        topic.setQuestion(cursor.getString(cursor.getColumnIndex("de")));
                        topic.setAnswer(cursor.getString(cursor.getColumnIndex(language)));

                        // The correct answer goes in first; the shuffle below decides where it
                        // ends up.
                        topic.getOptions().add(topic.getAnswer());

                    } else {
                        topic.setQuestion(cursor.getString(cursor.getColumnIndex(language)));
                        topic.setAnswer(cursor.getString(cursor.getColumnIndex("de")));

                        topic.getOptions().add(topic.getAnswer());

                    }

                    items.add(topic);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int size = items.size();
        // Seven is the smallest size for which randomIndices, called with size - 1, has at least
        // four pool values besides the item's own position.
        if (size >= 7) {
            for (int i = 0; i < items.size(); i++) {
                // Example with ten items: item 4 gets three answers taken from positions 1 to 9
                // other than 4.
                int[] selected = randomIndices(i, size - 1, 0);
                items.get(i).getOptions().add(items.get(selected[0]).getAnswer());
                items.get(i).getOptions().add(items.get(selected[1]).getAnswer());
                items.get(i).getOptions().add(items.get(selected[2]).getAnswer());


                // After this each item holds four options with the correct one at a random
                // position.
                Collections.shuffle(items.get(i).getOptions());
            }

            index = 0;
            showQuestion(items.get(index), index);
        } else {


            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

            // Pressing OK ends the activity, so the quiz never starts with too few words.
            dialogBuilder.setMessage("We need 7 vocabularies in bookmark (minimum), please add more!!!")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });

            AlertDialog alert = dialogBuilder.create();
            alert.show();
        }
    }

    /**
     * The heading counts from the field this.index while the question number uses the parameter;
     * every caller passes the field, so they agree.
     */
    void showQuestion(VocabularyItem topic, int index) {
        topicView.setText("Question (" + (this.index + 1) + "/" + items.size() + ")");

        // With ten items, index 0 shows bar 0 (answer, next), index 9 shows bar 2 (previous,
        // answer) and 1 to 8 show bar 1 (previous, answer, next).
        if (index == 0) {
            controlBar0.setVisibility(View.VISIBLE);
            controlBar1.setVisibility(View.GONE);
            controlBar2.setVisibility(View.GONE);
        } else if (index == items.size() - 1) {
            controlBar0.setVisibility(View.GONE);
            controlBar1.setVisibility(View.GONE);
            controlBar2.setVisibility(View.VISIBLE);
        } else {
            controlBar0.setVisibility(View.GONE);
            controlBar1.setVisibility(View.VISIBLE);
            controlBar2.setVisibility(View.GONE);
        }

        // The group keeps the checked id past removeAllViews, and the new buttons reuse the ids.
        answerGroup.clearCheck();
        answerGroup.removeAllViews();
        // index + 1 is added as numbers before the string join, so index 0 prints as "1. "
        // followed by the question.
        questionView.setText(index + 1 + ". " + topic.getQuestion());
        answerGroup.setOrientation(RadioGroup.VERTICAL);

        RadioButton rb;
        for (int i = 0; i < topic.getOptions().size(); i++) {
            rb = new RadioButton(this);
            // The id equals the child position, which markSelectedAnswer depends on when it looks
            // the button up by checkedId.
            rb.setId(i);
            if (theme.equals("2")) {
                rb.setTextColor(getResources().getColor(R.color.listitem_testcolor_theme_dark));
            } else {
                rb.setTextColor(getResources().getColor(R.color.black_text_color));
            }


            rb.setTextSize(16);
            rb.setText(topic.getOptions().get(i));
            answerGroup.addView(rb, i);
        }
    }

    void markSelectedAnswer() {
        RadioButton rb;
        String answer = items.get(index).getAnswer();
        // clearCheck in showQuestion also fires onCheckedChanged with -1, so the early return
        // below covers that call too.
        int checkedId = answerGroup.getCheckedRadioButtonId();

        // nothing selected yet
        if (checkedId == -1) {
            return;
        }

        // Correctness is judged by text, so any option whose text equals the answer counts as
        // right.
        String selected = ((RadioButton) findViewById(checkedId)).getText().toString();

        if (!answer.equals(selected)) {
            // checkedId serves as both the view id and the child position, as set in showQuestion.
            rb = (RadioButton) answerGroup.getChildAt(checkedId);
            // Colours stay until showQuestion rebuilds the buttons, so each option picked for one
            // question keeps its red or blue.
            rb.setTextColor(Color.RED);
        } else {
            rb = (RadioButton) answerGroup.getChildAt(checkedId);
            rb.setTextColor(Color.parseColor("#303F9F"));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Gives feedback at once on every pick; the answer buttons repeat the same check.
        markSelectedAnswer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReturn: {
                onBackPressed();
            }
            break;

            case R.id.btnTogleLanguage: {
                // Reads the current setting and writes its opposite, then reloads so the question
                // and answer columns swap.
                boolean germanAsQuestion = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);

                String message = "";

                try {
                    if (germanAsQuestion == true) {
                        PreferenceHelper.setBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
                        FlagIconHelper.setFlagIcon(languageButton, language);

                        String[] languageAliases = getResources().getStringArray(R.array.languageAlias);
                        int k = -1;
                        // The name is taken from the same position in R.array.Language as the
                        // alias found here; if no alias matches, the loop ends at the length.
                        for (k = 0; k < languageAliases.length; k++) {
                            if (languageAliases[k].equals(language)) {
                                break;
                            }
                        }

                        // not found: use the last entry
                        if (k == languageAliases.length) {
                            k = k - 1;
                        }

                        String[] languageNames = getResources().getStringArray(R.array.Language);

                        String languageName = languageNames[k];

                        message = "Question is set to " + languageName;
                    } else {
                        PreferenceHelper.setBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                        languageButton.setImageResource(R.drawable.flag_de);

                        message = "Question is set to GERMAN";
                    }
                    ;

                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                    // Reloading also draws new distractors, reshuffles and returns to question 1.
                    loadVocabulary();
                } catch (Exception ex) {

                }
            }
            break;

            case R.id.btn_grp0_next:
                // Next only appears before the last question, and this guard keeps index at most
                // size - 1.
                if (index < items.size() - 1) {
                    index += 1;
                    showQuestion(items.get(index), index);
                }
                break;
            case R.id.btn_grp1_previous:
                // Bar 1 is shown only for index 1 to size - 2, so the decrement stays at 0 or
                // above.
                if (index < items.size() - 1) {
                    index -= 1;
                    showQuestion(items.get(index), index);
                }
                break;
            case R.id.btn_grp1_next:
                if (index < items.size() - 1) {
                    index += 1;
                    showQuestion(items.get(index), index);
                }
                break;
            case R.id.btn_grp2_previous:
                // Bar 2 is shown only at the last index, where this test always holds.
                if (index <= items.size() - 1) {
                    index -= 1;
                    showQuestion(items.get(index), index);
                }
                break;
            case R.id.btn_grp0_answer:
            case R.id.btn_grp1_answer:
            case R.id.btn_grp2_answer:
                markSelectedAnswer();
                break;
            case R.id.btnRefresh:
                // Refresh draws a new random set of distractors and starts again at question 1.
                loadVocabulary();
                break;

            case R.id.btnIsDone: {
                // A flag of 1 marks the group done; it is passed with group to updateFlag under
                // "practice".
                int flag = 0;
                if (done == true) {
                    done = false;
                    doneButton.setImageResource(R.drawable.incompleted);
                    flag = 0;
                } else {
                    done = true;
                    doneButton.setImageResource(R.drawable.completed);
                    flag = 1;
                }
                DatabaseHelper.getInstance().updateFlag("practice", flag, group);
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);


        // Retrieve theme and change the layout and contentview
        theme = prefs.getString("theme_preference_updated", "1");

        // setTheme has to come before setContentView so the inflated layout takes the chosen
        // style.
        if (theme.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_practice_with_review);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_practice_with_review);
        }


        activity = this;

        loadBannerAd();
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().buildAdRequest(this);

        returnButton = findViewById(R.id.btnReturn);
        refreshButton = findViewById(R.id.btnRefresh);

        titleView = findViewById(R.id.txtTitle);

        languageButton = findViewById(R.id.btnTogleLanguage);
        doneButton = findViewById(R.id.btnIsDone);

        // Shown here for every mode; loadVocabulary hides it again for bookmarks.
        doneButton.setVisibility(View.VISIBLE);

        languageButton.setVisibility(View.VISIBLE);

        doneButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);

        returnButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // get language
        language = prefs.getString("language_preference", "de");

        boolean germanAsQuestion = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);

        if (germanAsQuestion == true) {
            languageButton.setImageResource(R.drawable.flag_de);
        } else {
            FlagIconHelper.setFlagIcon(languageButton, language);
        }

        controlBar0 = findViewById(R.id.control_btn0);
        controlBar1 = findViewById(R.id.control_btn1);
        controlBar2 = findViewById(R.id.control_btn2);

        controlBar0.setVisibility(View.GONE);
        controlBar1.setVisibility(View.GONE);
        controlBar2.setVisibility(View.GONE);

        grp0Answer = findViewById(R.id.btn_grp0_answer);
        grp0Next = findViewById(R.id.btn_grp0_next);
        grp1Previous = findViewById(R.id.btn_grp1_previous);
        grp1Answer = findViewById(R.id.btn_grp1_answer);
        grp1Next = findViewById(R.id.btn_grp1_next);
        grp2Previous = findViewById(R.id.btn_grp2_previous);
        grp2Answer = findViewById(R.id.btn_grp2_answer);

        grp0Answer.setOnClickListener(this);
        grp0Next.setOnClickListener(this);
        grp1Previous.setOnClickListener(this);
        grp1Answer.setOnClickListener(this);
        grp1Next.setOnClickListener(this);
        grp2Previous.setOnClickListener(this);
        grp2Answer.setOnClickListener(this);

        returnButton = findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(this);

        topicView = findViewById(R.id.topic);
        questionView = findViewById(R.id.question);
        answerGroup = findViewById(R.id.RadioGroup01);
        answerGroup.setOnCheckedChangeListener(this);

        try {
            Bundle extras = getIntent().getExtras();
            // If there are no extras, the null Bundle throws, the catch prints it, and group stays
            // 0, which means bookmark mode.
            group = extras.getInt("group");
            int flag = extras.getInt("flag"); // get flag

            if (flag == 0) {
                done = false;
                doneButton.setImageResource(R.drawable.incompleted);
            } else {
                done = true;
                doneButton.setImageResource(R.drawable.completed);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list must exist before loadVocabulary adds to it, and all views and theme above must
        // already be set because the load uses them.
        items = new ArrayList<VocabularyItem>();
        loadVocabulary();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
