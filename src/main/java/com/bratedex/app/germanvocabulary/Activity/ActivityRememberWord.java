/*
 * Runs a spelling drill over vocabulary rows: onCreate picks a query from the intent extras and
 * preferences, opens a cursor on it and moves to a stored list position. For the current row,
 * loadCurrentWord takes the answer from the "de" column and the question from the preferred
 * language column. resetQuiz turns the answer into shuffled letter tiles, which the user taps in
 * order. All clicks go through onClick: tiles build the typed answer, and a complete answer moves
 * the word through five rounds, where hints are dropped after the third and the last two rounds
 * are checked. Previous and next move the shared cursor, then reload the word, rebuild the tiles
 * and refresh the navigation, bookmark and remember icons.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratedex.app.germanvocabulary.BaseActivity.AdActivity;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.AudioPlayer;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.MyJNIService;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.listener.PlaybackCallback;
import com.bratedex.app.germanvocabulary.model.LetterItem;
import com.bratedex.app.germanvocabulary.model.LetterTile;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityRememberWord extends AdActivity implements View.OnClickListener {

    /**
     * The word to spell; the help button shows it in a toast, and stages four and five compare the
     * typed letters to it, ignoring case and surrounding spaces.
     */
    String answerText = "Hello";
    String questionText = "";
    TextView answerView;
    TextView questionView;
    Button nextButton;
    Button previousButton;
    /**
     * List cursor opened in onCreate; its position is the current word, the previous and next
     * buttons move it, and onDestroy closes it.
     */
    Cursor cursor;
    /**
     * Number of rows to step past the first row when the list opens, used for request types 1, 3
     * and 4.
     */
    int listPosition;
    String groupLetter = "";
    int verbId;
    int requestFrom;
    int groupId;
    /**
     * _id of the current row, set by updateIcons; the toggle and audio queries use it, so it
     * matches the shown word only after updateIcons has run for that row.
     */
    int currentWordId;
    /**
     * Five rounds per word: the first three run with hints and advance on any full answer, and the
     * last two run without hints and are checked.
     */
    enum ReviewStage {FIRST_TIME, SECOND_TIME, THIRD_TIME, FOUR_TIME, FIFTH_TIME};
    ReviewStage stage = ReviewStage.FIRST_TIME;
    /**
     * Read by highlightMatchingLetters, so it must be set before resetQuiz is called for the new
     * round.
     */
    boolean hintEnabled = true;
    ImageView bookmarkToggle;
    ImageView rememberToggle;
    ImageView audioButton;
    ImageView backButton;
    ImageView helpButton;
    /**
     * Column name for the question text, read from preferences with "de" as the default.
     */
    String  language;
    Context context;
    ImageView returnButton;
    ImageView refreshButton;
    ImageView hiddenRememberButton;
    ImageView favoriteButton;
    LinearLayout letterWrapLayout;
    ArrayList<LinearLayout> letterRows;
    /**
     * Letters of the current word in shuffled order, each keeping its original position in the
     * word.
     */
    ArrayList<LetterItem> letterList;
    /**
     * One tile per letterList entry, in the same order; a tile is marked unavailable once it is
     * chosen.
     */
    List<LetterTile> letterViews = new ArrayList<>();
    /**
     * Tiles in the order they were tapped; back undoes the last one, and their texts joined give
     * the typed answer.
     */
    List<View> chosenViews = new ArrayList<>();
    /**
     * Count of chosen tiles, which is also the original index of the next expected letter; the
     * word is complete when it equals letterList.size().
     */
    int typedCount =  0;

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.75 is 17.5, plus 0.5 gives 18.
     */
    int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Makes one single-character item per character, spaces included, each tagged with its
     * position: "Hund" gives H/0, u/1, n/2, d/3. After shuffling, the index still tells where each
     * letter belongs. An empty word gives an empty list.
     */
    ArrayList<LetterItem> buildLetterList(String word){
        ArrayList<LetterItem> letters = new ArrayList<>();

        for (int i = 0; i < word.length(); i++){
            char singleLetter = word.charAt(i);
            letters.add(new LetterItem(singleLetter+"", i));
        }

        return letters;
    }

    /**
     * Must run after the cursor moves and before resetQuiz, which builds the tiles from letterList
     * and shows questionText.
     */
    void loadCurrentWord() {
        answerText = cursor.getString(cursor.getColumnIndex("de"));
        letterList = buildLetterList(answerText);
        questionText = cursor.getString(cursor.getColumnIndex(language));
    }

    /**
     * Lays out the tiles in centred rows inside letterWrapLayout, which the caller must have
     * emptied. For example, 7 letters at 5 per row gives ceil(1.4) = 2 rows, holding 5 and 2
     * tiles. Every row is also appended to letterRows.
     */
    void layoutLetterButtons(ArrayList<LetterItem> letterList) {
        letterViews.clear();

        int letterCount = letterList.size();
        int letterPerRow = computeLettersPerRow();
        int rowCount = (int)Math.ceil(letterCount / (letterPerRow * 1.0));
        int itemIndex = 0;
        // Tiles are 40 dp square, while the 10 margins below are given in raw pixels.
        int tileWidth = dpToPx(40);
        int tileHeight = dpToPx(40);

        for ( int i = 0; i < rowCount; i++) {
            LinearLayout singleRowLayout = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,     LinearLayout.LayoutParams.MATCH_PARENT);
            rowParams.gravity = Gravity.CENTER;
            letterWrapLayout.addView(singleRowLayout, rowParams);

            letterRows.add(singleRowLayout);

            for (int j = 0; j < letterPerRow; j++) {
                TextView aButton = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileWidth, tileHeight);
                params.setMargins(10, 10, 10, 10);
                aButton.setLayoutParams(params);
                aButton.setText(letterList.get(itemIndex).getLetter());
                aButton.setGravity(Gravity.CENTER);
                aButton.setTextColor(Color.WHITE);
                aButton.setAllCaps(true);
                aButton.setTextSize(20);
                aButton.setClickable(false);
                aButton.setBackgroundResource(R.drawable.backgroundcurves);
                // Inserting at index 0 puts each tile before the earlier ones in its row, so a row
                // shows its letters in reverse list order; letterViews keeps list order.
                singleRowLayout.addView(aButton, 0);
                aButton.setOnClickListener(this);
                // Each new tile starts available; with hints on, highlightMatchingLetters then
                // decides which tiles can be clicked.
                letterViews.add(new LetterTile(aButton, true));
                itemIndex++;
                // Stops once every letter is placed, leaving the last row partly filled.
                if ( itemIndex == letterList.size() ) {
                    break;
                }
            }
        }
    }

    /**
     * Hides previous on the first row and next on the last, and hides both for a one-row list. For
     * example, with 3 rows at position 2 only previous stays visible. It then records the row's
     * _id and sets both icons from the stored values.
     */
    void updateIcons() {
        if (cursor == null)
            return;

        if ( cursor.getCount() == 1 ) {//only one word
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            if ( cursor.getPosition() == (cursor.getCount() - 1) )
                nextButton.setVisibility(View.GONE);

            if ( cursor.getPosition() == 0 )
                previousButton.setVisibility(View.GONE);
        }

        // Set here, before the lookup below and before any toggle or audio click can use it.
        currentWordId = cursor.getInt(cursor.getColumnIndex("_id"));

        // The icons read the stored row, as toggles since the list was queried are not in it.
        // This local cursor shadows the field.
        Cursor cursor = DatabaseHelper.getInstance().getDatabase().rawQuery("SELECT flag, isremember FROM vocabulary where _id = ?", new String[]{"" + currentWordId});
        cursor.moveToFirst();
        boolean isFavorite = (cursor.getInt(cursor.getColumnIndex("flag")) == 1);
        boolean isRemember = (cursor.getInt(cursor.getColumnIndex("isremember")) == 1);
        cursor.close();

        if ( isFavorite == true)
            bookmarkToggle.setImageResource(R.drawable.ic_star_black_38dp);
        else
            bookmarkToggle.setImageResource(R.drawable.ic_star_border_black_38dp);


        if ( isRemember == true)
            rememberToggle.setImageResource(R.drawable.ic_rememberd);
        else
            rememberToggle.setImageResource(R.drawable.ic_not_remember);
    }

    /**
     * Finds the letter whose original index equals typedCount, which is the next letter of the
     * word. For "Hund" shuffled to n, d, H, u with typedCount 1, it looks for "u". Letters are
     * compared in lower case. Once every tile is chosen, no index matches, nextLetter stays empty
     * and there are no available tiles left.
     */
    void highlightMatchingLetters() {
        // With hints off it returns before changing any tile, so the tiles keep the state they
        // were created with.
        if (! hintEnabled)
            return;

        String nextLetter = "";
        for(int i=0; i<letterList.size(); i++) {
            if (letterList.get(i).getIndex() == typedCount){
                nextLetter = letterList.get(i).getLetter();
                break;
            }
        }

        // only the first still available tile with the next letter is highlighted and clickable
        boolean isFound = false;
        for (LetterTile item : letterViews) {
            if (item.isAvailable() == false)
                continue;
            TextView aButton = (TextView) item.getView();
            String content = aButton.getText().toString();

            if ( content.toLowerCase().equals(nextLetter.toLowerCase()) ) {
                if (isFound == false) {
                    aButton.setBackgroundResource(R.drawable.backgroundcurves_highlighter);
                    item.getView().setClickable(true);
                    isFound = true;
                }
            }
            else {
                aButton.setBackgroundResource(R.drawable.backgroundcurves);
                item.getView().setClickable(false);
            }
        }
    }

    /**
     * Joins the chosen tiles' texts in tap order; getText returns the stored letters, not the
     * all-caps display.
     */
    String getTypedAnswer() {
        String result = "";
        for (View aView: chosenViews){
            TextView aTextView = (TextView) aView;
            result += aTextView.getText().toString();
        }
        return result;
    }

    /**
     * Estimates how many tiles fit across the screen. The cast applies before the integer division
     * by 60: a screen 360 dp wide gives 340 / 60 = 5.
     */
    int computeLettersPerRow() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth  = outMetrics.widthPixels / density;

        return (int)Math.floor(dpWidth - 10*2) / (30*2);
    }

    /**
     * Restarts the current word at stage one: it shows the question, clears the typed answer and
     * count, reshuffles, rebuilds the tiles and applies the hint. Callers that move to a later
     * stage set stage only after this returns, because it resets stage to FIRST_TIME.
     */
    void resetQuiz() {

        questionView.setText(questionText);

        stage = ReviewStage.FIRST_TIME;
        chosenViews.clear();
        answerView.setText("");
        typedCount = 0;
        letterWrapLayout.removeAllViews();
        // Words of one or two letters are not shuffled.
        if (letterList.size() > 2 )
            Collections.shuffle(letterList);

        layoutLetterButtons(letterList);

        for (LetterTile aLetterTile: letterViews) {
            aLetterTile.setAvailable(true);
        }

        highlightMatchingLetters();
    }

    /**
     * Same as resetQuiz, so the word goes back to stage one with a new shuffle; hintEnabled keeps
     * its current value.
     */
    void refreshQuiz() {
        resetQuiz();
    }

    /**
     * Reads the stored isremember value for currentWordId and writes the opposite through
     * setRemembered, setting the icon to the new state. Reading the row, not the icon, keeps the
     * toggle tied to what is stored.
     */
    void toggleRemember() {
        int currentRemember = 0;
        String sql = "SELECT isremember FROM vocabulary where _id = " + currentWordId;
        Cursor cursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            currentRemember = cursor.getInt(cursor.getColumnIndex("isremember"));
        }
        cursor.close();

        if ( currentRemember == 1  ) {
            rememberToggle.setImageResource(R.drawable.ic_not_remember);
            DatabaseHelper.getInstance().setRemembered(currentWordId, false);
        }
        else {
            rememberToggle.setImageResource(R.drawable.ic_rememberd);
            DatabaseHelper.getInstance().setRemembered(currentWordId, true);
        }

    }

    /**
     * Works like toggleRemember, using the flag column and setFlag.
     */
    void toggleBookmark() {
        int currentFlag = 0;
        String sql = "SELECT flag FROM vocabulary where _id = " + currentWordId;
        Cursor cursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            currentFlag = cursor.getInt(cursor.getColumnIndex("flag"));
        }
        cursor.close();

        if ( currentFlag == 1 ) {
            bookmarkToggle.setImageResource(R.drawable.ic_star_border_black_38dp);
            DatabaseHelper.getInstance().setFlag(currentWordId, false);
        }
        else {
            bookmarkToggle.setImageResource(R.drawable.ic_star_black_38dp);
            DatabaseHelper.getInstance().setFlag(currentWordId, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Tiles created in code have no id, so their clicks fall through to default; every other
        // case is a fixed button from the layout.
        switch (v.getId()) {
            case R.id.btnReturn:
                finish();
                break;
            case R.id.remember:
                toggleRemember();
                break;
            case R.id.btnrefresh:
                refreshQuiz();
                break;
            case R.id.bookmark:
                toggleBookmark();
                break;
            case R.id.btn_previous:
                // Previous and next run the same steps in order: move the cursor, reload the word,
                // turn hints on, clear the answer colour, restart at stage one, then refresh icons
                // and currentWordId.
                if (cursor != null) {
                    if( cursor.getPosition() > 0) {
                        cursor.moveToPrevious();
                        hintEnabled = true;
                        answerView.setTextColor(Color.BLACK);
                        loadCurrentWord();
                        resetQuiz();
                        updateIcons();
                    }
                }
                break;
            case R.id.btn_next:
                if (cursor != null) {
                    if( cursor.getPosition() < (cursor.getCount() - 1)) {
                        cursor.moveToNext();
                        loadCurrentWord();
                        hintEnabled = true;
                        answerView.setTextColor(Color.BLACK);
                        resetQuiz();
                        updateIcons();
                    }
                }
                break;
            case R.id.btn_back:
                // Undoes the last chosen tile by restoring its plain background, text colour,
                // clickability and availability, and clears any red left by a wrong answer.
                if( chosenViews.size() > 0) {
                    answerView.setTextColor(Color.BLACK);
                    chosenViews.get(chosenViews.size() - 1).setBackgroundResource(R.drawable.backgroundcurves);
                    chosenViews.get(chosenViews.size() - 1).setClickable(true);
                    ((TextView) chosenViews.get(chosenViews.size() - 1)).setTextColor(Color.WHITE);
                    for (LetterTile aLetterTile: letterViews)
                        if (aLetterTile.getView() == chosenViews.get(chosenViews.size() - 1))
                            aLetterTile.setAvailable(true);
                    chosenViews.remove(chosenViews.size() - 1);
                    answerView.setText(getTypedAnswer());

                    typedCount--;
                    highlightMatchingLetters();
                }
                break;

            // Shows the whole answer in a centred toast.
            case R.id.btn_help:
                Toast toast= Toast.makeText(context,  "" + answerText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case R.id.audio: {
                // Reads the row's data blob, passes it through MyJNIService.PlayBuffer and plays
                // the result with AudioPlayer. The icon switches to playing first; audioCallback
                // restores it when playback finishes, and the catch restores it on failure. The
                // finally block closes the cursor in either case.
                Cursor cursor = null;
                try {
                    String sql = "SELECT data FROM vocabulary where _id = " + currentWordId;
                    cursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sql, null);
                    if (cursor != null) {
                        audioButton.setImageResource(R.drawable.audio_playing);
                        cursor.moveToFirst();
                        byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                        byte[] result = MyJNIService.getInstance().PlayBuffer(data);
                        AudioPlayer.getInstance().playBytes(result, ((Activity) context), audioCallback);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    audioButton.setImageResource(R.drawable.audio);
                }
                finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
                break;
            default:
                // Finds the tapped tile; a theme value of "1" gives it the light chosen style, and
                // any other value gives the dark one.
                for (LetterTile singleTile: letterViews) {
                    if ( v.equals(singleTile.getView()) == false )
                        continue;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    String theme = preferences.getString("theme_preference_updated", "1");

                    if ( theme.equals("1") ) {
                        singleTile.getView().setBackgroundResource(R.drawable.backgroundcurves_white);
                        ((TextView)singleTile.getView()).setTextColor(getResources().getColor(R.color.white));
                    } else {
                        singleTile.getView().setBackgroundResource(R.drawable.dark_theme_backgroundcurves_background);
                        ((TextView)singleTile.getView()).setTextColor(getResources().getColor(R.color.background_color_theme_dark));
                    }

                    // A chosen tile stops taking clicks and leaves the available set; then the
                    // typed text is redrawn, typedCount advances and the hint moves to the next
                    // letter.
                    singleTile.getView().setClickable(false);
                    singleTile.setAvailable(false);
                    chosenViews.add(singleTile.getView());
                    answerView.setText(getTypedAnswer());
                    typedCount++;
                    highlightMatchingLetters();

                    break;
                }

                // Runs after every click that reaches default; for "Hund" it is reached on the
                // fourth tap. hintEnabled is set before resetQuiz because resetQuiz applies the
                // hint, and stage is set after it because resetQuiz puts stage back to the first
                // round.
                if (typedCount == letterList.size()) {
                    String result = getTypedAnswer();
                    Toast msgToast = null;
                    switch (stage) {
                        case FIRST_TIME:
                                hintEnabled = true;
                                msgToast = Toast.makeText(context, "Excellent! try one more time (2/5)!", Toast.LENGTH_SHORT);
                                msgToast.setGravity(Gravity.CENTER, 0, 0);
                                msgToast.show();
                                resetQuiz();
                                stage = ReviewStage.SECOND_TIME;
                            break;
                        case SECOND_TIME:
                                hintEnabled = true;
                                msgToast = Toast.makeText(context, "Great! You are goting to remember the word, try one more time (3/5)!", Toast.LENGTH_SHORT);
                                msgToast.setGravity(Gravity.CENTER, 0, 0);
                                msgToast.show();
                                resetQuiz();
                                stage = ReviewStage.THIRD_TIME;
                            break;
                        case THIRD_TIME:
                                // From here on the last two rounds run without hints.
                                hintEnabled = false;
                                msgToast = Toast.makeText(context, "Great! try without hint (4/5)!", Toast.LENGTH_SHORT);
                                msgToast.setGravity(Gravity.CENTER, 0, 0);
                                msgToast.show();
                                resetQuiz();
                                stage = ReviewStage.FOUR_TIME;
                            break;
                        case FOUR_TIME:
                            // Both sides are lower-cased and trimmed, so tiles h, u, n, d match
                            // "Hund".
                            if ( result.toLowerCase().trim().equals(answerText.toLowerCase().trim()) == true) {
                                hintEnabled = false;
                                msgToast = Toast.makeText(context, "Great! try without hint, last one (5/5)!", Toast.LENGTH_SHORT);
                                msgToast.setGravity(Gravity.CENTER, 0, 0);
                                msgToast.show();
                                resetQuiz();
                                stage = ReviewStage.FIFTH_TIME;
                            } else {
                                // A wrong answer keeps the stage and turns the text red; back
                                // clears the red, and filling the word again repeats this check.
                                msgToast = Toast.makeText(context, "Sorry! You are wrong something, please try again!", Toast.LENGTH_SHORT);
                                msgToast.setGravity(Gravity.CENTER, 0, 0);
                                msgToast.show();
                                answerView.setTextColor(Color.RED);
                            }
                            break;
                        case FIFTH_TIME:
                            // On success the text turns green with no reset, so the stage stays
                            // FIFTH_TIME and undoing and retyping is checked again at stage five.
                            if ( result.toLowerCase().trim().equals(answerText.toLowerCase().trim()) == true) {
                                hintEnabled = false;
                                msgToast = Toast.makeText(context, "Congratulation! You're mastered this word (5/5)!", Toast.LENGTH_SHORT);
                                msgToast.setGravity(Gravity.CENTER, 0, 0);
                                msgToast.show();
                                answerView.setTextColor(Color.GREEN);
                            } else {
                                msgToast = Toast.makeText(context, "Sorry! Something wrong, please try again!", Toast.LENGTH_SHORT);
                                msgToast.setGravity(Gravity.CENTER, 0, 0);
                                msgToast.show();
                                answerView.setTextColor(Color.RED);
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * AudioPlayer calls this when playback ends, and it puts the idle audio icon back.
     */
    final PlaybackCallback audioCallback =
            new PlaybackCallback() {
                @Override
                public void onPlaybackFinished() {
                    audioButton.setImageResource(R.drawable.audio);
                }
            };

    /**
     * Text-to-speech progress callbacks do not arrive on the main thread, so the icon changes are
     * posted with runOnUiThread: playing on start and idle when done.
     */
    UtteranceProgressListener speechListener = new  UtteranceProgressListener(){
        @Override
        public void onStart(String utteranceId) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    audioButton.setImageResource(R.drawable.audio_playing);
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    audioButton.setImageResource(R.drawable.audio);
                }
            });
        }

        @Override
        public void onError(String s) {

        }
    };

    /**
     * Closes the list cursor that the activity has held since onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null)
            cursor.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme must come before setContentView to affect the inflated views; "2" picks the
        // dark layout and any other value picks the light one.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityRememberWord.this);
        String theme = preferences.getString("theme_preference_updated", "1");

        if ( theme.equals("2" ) ) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_remember_work);
        }
        else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_remember_work);
        }
        language = preferences.getString("language_preference", "de");
        context = this;
        letterRows = new ArrayList<>();

        loadBannerAd();
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().buildAdRequest(this);

        // Filters the group queries: 0 keeps remembered words, 1 keeps words not yet remembered,
        // and 2, the default, keeps all of them.
        final int displayType = PreferenceHelper.getInt(context, "pref_display_type", 2);

        Bundle extras = getIntent().getExtras();
        // VERB_ID is read for every request; the position, group id and letter are read only for
        // the request types that use them.
        if(extras != null) {
            verbId = extras.getInt("VERB_ID");
            requestFrom = extras.getInt("REQUEST_FROM");
            if ( requestFrom == 3 ) {
                groupId = extras.getInt("GROUP_ID");
                listPosition = extras.getInt("LISTPOSITION");
                groupLetter = extras.getString("GROUP_LETTER");
            }

            if ( requestFrom == 1)
                listPosition = extras.getInt("LISTPOSITION");

            if ( requestFrom == 4) {
                listPosition = extras.getInt("LISTPOSITION");
                groupId = extras.getInt("GROUP_ID");
            }

        }
        String query = "";
        String title = "";
        TextView titleView = findViewById(R.id.txtTitle);
        switch (requestFrom) {
            case 1: //bookmark
                query = "SELECT * FROM vocabulary where flag = 1";
                title = "Your Bookmark";
                titleView.setText(title);
                break;
            case 2: //search
                query = "SELECT * FROM vocabulary where _id = " + verbId;
                title = "Search result";
                titleView.setText(title);
                break;

            case 4: // number
                // Groups hold ten ids each: groupId 3 gives fromId 1 + 2*10 = 21 and endId 30. A
                // groupId below 1 falls back to bookmarked words.
                if (groupId >= 1) {
                    int fromId = 1 + (groupId - 1) * 10;
                    int endId = fromId + 9;
                    if (displayType == 0)
                        query = "SELECT * FROM vocabulary where (_id >= " + fromId + ") AND (_id <= " + (endId) + ")   AND (isremember = 1) ORDER by _id ASC";
                    if (displayType == 1)
                        query = "SELECT * FROM vocabulary where (_id >= " + fromId + ") AND (_id <= " + (endId) + ")   AND (isremember = 0) ORDER by _id ASC";
                    if (displayType == 2)
                        query = "SELECT * FROM vocabulary where (_id >= " + fromId + ") AND (_id <= " + (endId) + ") ORDER by _id ASC";

                    title = "Review vocabulary from " + fromId + " to " + endId;
                    titleView.setText(title);
                } else {
                    query = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";

                    title = "Your Bookmark";
                    titleView.setText(title);
                }

                break;

            case 3: //group
                // A groupId below 1 maps to -1 and lists bookmarks whatever the display type;
                // otherwise catid is compared with the id written as a string literal.
                switch (groupId < 1 ? -1 : displayType){
                    case -1 : query = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC "; break;
                    case 0 : query = "SELECT * FROM vocabulary where (catid = '" + groupId + "')  AND (isremember = 1) ORDER by _id ASC "; break;
                    case 1 : query = "SELECT * FROM vocabulary where (catid = '" + groupId + "')  AND (isremember = 0) ORDER by _id ASC "; break;
                    case 2 : query = "SELECT * FROM vocabulary where catid = '" + groupId + "' ORDER by _id ASC "; break;
                }

                title = groupLetter.toUpperCase();
                titleView.setText(title);
                break;

        }

        cursor = DatabaseHelper.getInstance().getDatabase().rawQuery(query, null);
        cursor.moveToFirst();

        // Steps forward listPosition times from the first row, so listPosition 2 leaves the cursor
        // on the third row; a search result stays on its first row.
        if (cursor.getCount() > 0) {
            if ((requestFrom == 1)  ||  (requestFrom == 3 || ( requestFrom == 4 )) ) {//navigate to old last position
                for (int i = 0; i < listPosition; i++)
                    cursor.moveToNext();
            }
        }

        returnButton = findViewById(R.id.btnReturn);
        refreshButton = findViewById(R.id.btnrefresh);
        hiddenRememberButton = findViewById(R.id.btnRemember);
        favoriteButton = findViewById(R.id.btnFavorite);
        rememberToggle = findViewById(R.id.remember);
        bookmarkToggle = findViewById(R.id.bookmark);
        returnButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        rememberToggle.setOnClickListener(this);
        bookmarkToggle.setOnClickListener(this);
        // These two buttons are hidden and get no click listener.
        hiddenRememberButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        helpButton = findViewById(R.id.btn_help);
        helpButton.setOnClickListener(this);

        answerView = findViewById(R.id.tv_answer);

        questionView = findViewById(R.id.tv_question);

        audioButton = findViewById(R.id.audio);
        audioButton.setOnClickListener(this);

        previousButton = findViewById(R.id.btn_previous);
        previousButton.setOnClickListener(this);

        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        letterWrapLayout = findViewById(R.id.LayoutWrapBtn);

        // With rows present, the order matters: loadCurrentWord fills the word, resetQuiz builds
        // the tiles from it, and updateIcons sets the navigation, currentWordId and the toggle
        // icons.
        hintEnabled = true;
        if ( cursor.getCount() > 0 ) {
            loadCurrentWord();
            resetQuiz();
            updateIcons();
        } else {
            // An empty list shows a dialog that cannot be dismissed by cancelling; its OK button
            // closes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("No word in list, please add more!!!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
