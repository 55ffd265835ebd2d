/*
 * Shows vocabulary rows from the local SQLite "vocabulary" table as swipeable pages, one row per
 * page, with the set of rows chosen by the launching intent's REQUEST_FROM extra and the saved
 * display-type preference. onCreate picks the theme and layout, reads the extras, builds a query,
 * opens a cursor and hands it to the inner CursorPagerAdapter, which the ViewPager then asks for
 * pages. Each page moves the shared cursor to its row, shows the German text, word type and
 * translation, and wires buttons that toggle the bookmark and remembered flags, open a study
 * screen, record and replay the user's voice, and play stored audio. The activity owns the cursor
 * and closes it in onDestroy.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratedex.app.germanvocabulary.BaseActivity.AdActivity;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.AudioPlayer;
import com.bratedex.app.germanvocabulary.Utils.AudioRecorder;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.Utils.MyJNIService;
import com.bratedex.app.germanvocabulary.Utils.PermissionHelper;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;
import com.bratedex.app.germanvocabulary.listener.PlaybackCallback;
import com.bratedex.app.germanvocabulary.listener.PlaybackTextListener;
import com.bratedex.app.vn.germanvocabulary.R;

import java.io.File;

public class ShowPhraseActivityViewpager extends AdActivity {
    ImageButton returnButton;
    Context context;
    /**
     * Row id from the VERB_ID extra; only the search-result query (mode 2) uses it.
     */
    int verbId;
    /**
     * Page the pager opens on; it is read from LISTPOSITION only in modes 1, 3 and 4 and is
     * otherwise 0.
     */
    int listPosition = 0;
    /**
     * Mode of the screen: 1 bookmarks, 2 a single search result, 3 a category group, 4 a block of
     * ten ids. With no extras it stays 0 and no query is chosen.
     */
    int requestFrom = 0;
    /**
     * Category id in mode 3 and block number in mode 4; the study button passes it on.
     */
    int groupId = 0;
    /**
     * Column name of the translation language. It is spliced into every SELECT, so it must name a
     * column of vocabulary; it defaults to "de".
     */
    String language;
    ViewPager viewPager;
    CursorPagerAdapter adapter;
    Cursor cursor;
    /**
     * Optional title for mode 3 that replaces the category name.
     */
    String groupLetter;

    /**
     * Plays the user's own recording of a word. The path is built with
     * KeyboardUtils.getRecordFileName from the German text, the same call the record button uses,
     * so both refer to the same file. When the file is missing it only shows a toast and leaves
     * the icon unchanged. The callback passed in resets the icon when playback ends.
     */
    private void playVoice(String fileName, ImageView replayIcon, PlaybackCallback callback) {
        File file = new File(StoragePaths.recordDir + KeyboardUtils.getRecordFileName(fileName));
        if (!file.exists()) {
            Toast.makeText(this, "Please record your voice!", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Playing your voice..", Toast.LENGTH_SHORT).show();
        replayIcon.setImageResource(R.drawable.play_icon_playing);
        AudioPlayer.getInstance().play(file, (Activity) context, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // A value of "2" selects the dark theme, and any other value, including the default "1",
        // selects the light one. setTheme runs before setContentView so the layout is inflated
        // with the chosen theme.
        if (sharedPref.getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_show_phrase_viewpager);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_show_phrase_viewpager);
        }

        final ImageView btnFavorite = findViewById(R.id.btnFavorite);
        final ImageView btnRemember = findViewById(R.id.btnremember);
        // The activity-level favorite and remember buttons are hidden because each page carries
        // its own.
        btnFavorite.setVisibility(View.GONE);
        btnRemember.setVisibility(View.GONE);
        context = this;
        returnButton = findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowPhraseActivityViewpager.this.finish();
            }
        });

        loadBannerAd();
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().buildAdRequest(this);

        // Display filter for modes 3 and 4: 0 keeps remembered words only, 1 keeps unremembered
        // words only, and 2 (the default) keeps all. Any other value leaves sqlQuery empty in
        // those modes.
        int displayType = PreferenceHelper.getInt(context, "pref_display_type", 2);

        // Every step of setup is inside this try. If any step throws, the trace is printed and the
        // pager is left without an adapter.
        try {
            language = sharedPref.getString("language_preference", "de");
            final SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();

            String sqlQuery = "";
            Bundle extras = getIntent().getExtras();
            // Only the extras that belong to the given mode are read. For example, GROUP_LETTER is
            // read only in mode 3.
            if (extras != null) {
                verbId = extras.getInt("VERB_ID");
                requestFrom = extras.getInt("REQUEST_FROM");
                if (requestFrom == 3) {
                    groupId = extras.getInt("GROUP_ID");
                    listPosition = extras.getInt("LISTPOSITION");
                    groupLetter = extras.getString("GROUP_LETTER");
                }
                if (requestFrom == 1) {
                    listPosition = extras.getInt("LISTPOSITION");
                }
                if (requestFrom == 4) {
                    listPosition = extras.getInt("LISTPOSITION");
                    groupId = extras.getInt("GROUP_ID");
                }
            }
            TextView txtTitle = findViewById(R.id.txtTitle);
            switch (requestFrom) {
                case 1:
                    // Each query selects the same seven columns, because the adapter reads _id,
                    // de, the language column, type, flag and isremember by name.
                    sqlQuery = "SELECT _id, de, " + language + ", type, flag, isremember,data FROM vocabulary where flag = 1";//get bookmark
                    txtTitle.setText("Your Bookmark");
                    break;
                case 2:
                    sqlQuery = "SELECT _id, de, " + language + ", type,flag, isremember,data FROM vocabulary where _id = " + verbId;  //search result
                    txtTitle.setText("Search result");
                    break;
                case 3:
                    // A group id of 0 or below falls back to the bookmark list, the same rows as
                    // mode 1 but sorted by _id.
                    if (groupId > 0) {
                        switch (displayType) {

                            case 0:
                                sqlQuery = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM " + "vocabulary"
                                        + " where (catid = " + groupId + ") AND (isremember = 1) ORDER by _id ASC ";
                                break;
                            case 1:
                                sqlQuery = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM " + "vocabulary"
                                        + " where (catid = " + groupId + ") AND (isremember = 0) ORDER by _id ASC ";
                                break;
                            case 2:
                                sqlQuery = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM " + "vocabulary"
                                        + " where catid = " + groupId + " ORDER by _id ASC ";
                                break;
                        }
                        // The title is the category array entry at groupId. An out-of-range index
                        // throws, the exception is swallowed, and the title stays as the layout
                        // set it.
                        String[] arrThemes = getResources().getStringArray(R.array.category);
                        try {
                            txtTitle.setText(arrThemes[groupId]);
                        } catch (Exception e) {

                        }

                    } else {
                        sqlQuery = "SELECT _id, de, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1 ORDER by _id ASC ";
                        txtTitle.setText("Your Bookmark");

                    }
                    // A passed GROUP_LETTER wins over both the category name and the bookmark
                    // title.
                    if (groupLetter != null)
                        txtTitle.setText(groupLetter);
                    break;
                case 4:
                    // For example, groupId 3 gives firstId (3-1)*10+1 = 21 and lastId 30, so the
                    // title reads "Review vocabulary from 21 to 30". If the display filter is 0 or
                    // 1, fewer than ten rows may come back.
                    if (groupId >= 1) {
                        // each review group covers 10 consecutive ids
                        int firstId = (groupId - 1) * 10 + 1;
                        int lastId = firstId + 9;
                        switch (displayType) {
                            case 0:
                                sqlQuery = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM " + "vocabulary"
                                        + " where  (_id >= " + firstId + ") AND  (_id <= " + lastId + ") AND (isremember = 1)  ORDER by _id ASC";
                                break;
                            case 1:
                                sqlQuery = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM " + "vocabulary"
                                        + " where  (_id >= " + firstId + ") AND  (_id <= " + lastId + ") AND (isremember = 0)  ORDER by _id ASC";
                                break;
                            case 2:
                                sqlQuery = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM " + "vocabulary"
                                        + " where  (_id >= " + firstId + ") AND  (_id <= " + lastId + ") ORDER by _id ASC";
                                break;
                        }
                        txtTitle.setText("Review vocabulary from " + firstId + " to " + lastId);

                    } else {
                        // A block number below 1 shows the bookmarks instead, like the fallback in
                        // mode 3.
                        sqlQuery = "SELECT _id, de, " + language + ",  type, flag ,isremember,data FROM vocabulary where flag = 1 ORDER by _id ASC ";
                        txtTitle.setText("Your Bookmark");
                    }
                    break;
                default:
                    break;
            }


            // The cursor stays open for the life of the activity, because the adapter reads from
            // it every time it builds a page.
            cursor = database.rawQuery(sqlQuery, null);
            cursor.moveToFirst();
            cursor.getCount();
            adapter = new CursorPagerAdapter(this, cursor);
            viewPager = findViewById(R.id.container);
            viewPager.setAdapter(adapter);
            // Only the list-based modes restore a starting page; a search result is a single row
            // and opens at 0.
            if (requestFrom == 1 || requestFrom == 3 || requestFrom == 4)
                viewPager.setCurrentItem(listPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter shares this cursor, so it is closed here and not by the adapter.
        if (cursor != null)
            cursor.close();
        super.onDestroy();
    }

    /**
     * Builds one page per cursor row. recordingId and recording live in the adapter, not in a
     * page, so they are shared by all pages: one recording runs at a time across the whole pager.
     */
    private class CursorPagerAdapter extends PagerAdapter {
        private Cursor cursor;
        private LayoutInflater inflater;
        int recordingId = 0;
        boolean recording;

        public CursorPagerAdapter(Context context, Cursor cursor) {
            super();
            this.cursor = cursor;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeps the position inside the row count; the pager's count comes from the same
            // cursor.
            position %= cursor.getCount();
            // The cursor is shared and repositioned for every page built, so this method reads all
            // the columns it needs now. The click listeners capture copies (id, germanText,
            // rowPosition) instead of reading the cursor later.
            cursor.moveToPosition(position);

            // The theme preference is read again here so pages match the activity layout chosen in
            // onCreate.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            ViewGroup layout;
            if (sharedPref.getString("theme_preference_updated", "1").equals("2"))
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.theme_dark_layout_show_phrase_content, container, false);
            else
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_show_phrase_content, container, false);
            TextView germanPhraseView = layout.findViewById(R.id.english_phrase);
            TextView translationView = layout.findViewById(R.id.local_phrase);
            final ImageView icoAudio = layout.findViewById(R.id.audio);
            final ImageView btnRecord = layout.findViewById(R.id.recordAudio);
            final ImageView btnReplay = layout.findViewById(R.id.replay_record_file);
            final Button btnStudy = layout.findViewById(R.id.btn_study);
            final ImageView btnBookmark = layout.findViewById(R.id.bookmark);
            final ImageView btnRemember = layout.findViewById(R.id.remember);
            final TextView tvRemainTimeRecord = layout.findViewById(R.id.remain_record_time);
            // Cleared so a new page shows no countdown until a recording on it reports progress.
            tvRemainTimeRecord.setText("");
            final PlaybackCallback playerCallback = new PlaybackCallback() {
                @Override
                public void onPlaybackFinished() {
                    icoAudio.setImageResource(R.drawable.audio);
                }
            };
            final PlaybackCallback recordCallback = new PlaybackCallback() {
                @Override
                public void onPlaybackFinished() {
                    btnReplay.setImageResource(R.drawable.play_icon);
                }
            };

            // Non-breaking spaces (char 160) become plain spaces. germanText is also the key for
            // the voice recording file name.
            final String germanText = cursor.getString(cursor.getColumnIndex("de")).replace((char) 160, ' ');
            String type = cursor.getString(cursor.getColumnIndex("type"));
            // The type is added in parentheses only when it is not blank. For example, text "Haus"
            // with type "n" shows "Haus (n)", while a null or all-space type shows just "Haus".
            if (type == null || (type != null && type.trim().length() == 0))
                germanPhraseView.setText(germanText);
            else
                germanPhraseView.setText(germanText + " (" + type + ")");

            translationView.setText(cursor.getString(cursor.getColumnIndex(language)).replace((char) 160, ' '));

            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            final int rowPosition = cursor.getPosition();

            // The icons reflect the row as it was when the query ran. The click handlers below
            // re-read the current value from the database, because the cursor is not refreshed
            // after a toggle.
            final boolean flag = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
            final boolean remember = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;
            btnBookmark.setImageResource(flag ? R.drawable.ic_star_black_38dp : R.drawable.ic_star_border_black_38dp);
            btnRemember.setImageResource(remember ? R.drawable.ic_rememberd : R.drawable.ic_not_remember);
            btnRemember.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads the current isremember value for this id, writes the opposite through
                    // setRemembered, and swaps the icon to match. Tapping twice therefore returns
                    // the word to its first state.
                    String sqlQuery = "SELECT isremember FROM vocabulary where _id = " + id;

                    Cursor wordCursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sqlQuery, null);
                    int isRemember = 0;
                    if (wordCursor != null) {
                        wordCursor.moveToFirst();
                        isRemember = wordCursor.getInt(wordCursor.getColumnIndex("isremember"));
                    }

                    wordCursor.close();
                    if (isRemember == 1) {
                        btnRemember.setImageResource(R.drawable.ic_not_remember);
                        DatabaseHelper.getInstance().setRemembered(id, false);
                    } else {
                        btnRemember.setImageResource(R.drawable.ic_rememberd);
                        DatabaseHelper.getInstance().setRemembered(id, true);
                    }

                }
            });
            btnBookmark.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Same read-then-invert toggle as remember, applied to the bookmark flag
                    // through setFlag.
                    String sqlQuery = "SELECT flag FROM vocabulary where _id = " + id;
                    int isFlag = 0;
                    Cursor wordCursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sqlQuery, null);
                    if (wordCursor != null) {
                        wordCursor.moveToFirst();
                        isFlag = wordCursor.getInt(wordCursor.getColumnIndex("flag"));
                    }
                    wordCursor.close();
                    if (isFlag == 1) {
                        btnBookmark.setImageResource(R.drawable.ic_star_border_black_38dp);
                        DatabaseHelper.getInstance().setFlag(id, false);
                    } else {
                        btnBookmark.setImageResource(R.drawable.ic_star_black_38dp);
                        DatabaseHelper.getInstance().setFlag(id, true);
                    }

                }
            });

            btnStudy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Passes the same extras this activity reads (id, mode, row position and
                    // group) to ActivityRememberWord. The row position is the cursor position
                    // captured when the page was built.
                    Intent iRemember = new Intent(context, ActivityRememberWord.class);
                    Bundle b = new Bundle();
                    b.putInt("VERB_ID", id);
                    b.putInt("REQUEST_FROM", requestFrom);
                    b.putInt("LISTPOSITION", rowPosition);
                    b.putInt("GROUP_ID", groupId);
                    // GROUP_ID is already set above; this block only adds the group letter for
                    // mode 3.
                    if (requestFrom == 3) {
                        b.putString("GROUP_LETTER", groupLetter);
                        b.putInt("GROUP_ID", groupId);
                    }

                    iRemember.putExtras(b);
                    context.startActivity(iRemember);
                }
            });
            btnRecord.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener is tied to this page's views, so when a recording stops its
                    // icon is reset on the page that started it, and its progress text is shown
                    // there.
                    PlaybackTextListener listener = new PlaybackTextListener() {
                        @Override
                        public void onStopped() {
                            btnRecord.setImageResource(R.drawable.record_icon);
                            recording = false;

                        }

                        @Override
                        public void onProgressText(String str) {
                            tvRemainTimeRecord.setText(str);
                        }
                    };
                    File file = new File(StoragePaths.recordDir + KeyboardUtils.getRecordFileName(germanText));
                    // Below Android M there is no runtime permission check; from M on, a failed
                    // record-permission check returns with nothing changed. Both branches then
                    // follow the same toggle logic.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // If nothing is recording, this tap starts recording this word, remembers
                        // its id, and returns.
                        if (!recording) {
                            recording = true;
                            btnRecord.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(context, file, listener);
                            recordingId = id;
                            return;
                        } else {
                            // If a recording is running, this tap stops it. If it belonged to this
                            // same word, that is all.
                            AudioRecorder.getInstance().stop();
                            recording = false;
                            if (recordingId == id)
                                return;
                        }
                    } else {
                        if (!PermissionHelper.checkRecordPermission(context))
                            return;
                        if (!recording) {
                            recording = true;
                            btnRecord.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(context, file, listener);
                            recordingId = id;
                            return;
                        } else {
                            AudioRecorder.getInstance().stop();
                            recording = false;
                            if (recordingId == id)
                                return;
                        }
                    }
                    // a recording of another word was stopped, start recording this one
                    recordingId = id;
                    btnRecord.setImageResource(R.drawable.record_icon_recording);
                    AudioRecorder.getInstance().start(context, file, listener);
                    recording = true;

                }
            });
            btnReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops a recording running from any page before playing back this word's
                    // file.
                    if (recording) {
                        AudioRecorder.getInstance().stop();
                    }
                    playVoice(germanText, btnReplay, recordCallback);
                }
            });


            // Sets the playing icon, loads the "data" blob for this row, passes it through
            // MyJNIService.PlayBuffer, and plays the returned bytes. playerCallback puts the
            // normal icon back when playback finishes. Any exception is printed and swallowed.
            icoAudio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        icoAudio.setImageResource(R.drawable.audio_playing);
                        String sqlQuery = "SELECT data FROM vocabulary where _id = " + id;
                        Cursor wordCursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sqlQuery, null);
                        if (wordCursor != null) {
                            wordCursor.moveToFirst();
                            byte[] byteData = wordCursor.getBlob(wordCursor.getColumnIndex("data"));
                            MyJNIService.getInstance();
                            byte[] byteData2 = MyJNIService.PlayBuffer(byteData);
                            AudioPlayer.getInstance().playBytes(byteData2, (Activity) context, playerCallback);
                        }

                        wordCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            // PagerAdapter requires the page to be added to the container here. The returned
            // layout is the key object that isViewFromObject compares against.
            container.addView(layout);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cursor.moveToPosition(position);

            // Removes the page's view; the key object is that same view.
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

        @Override
        public int getCount() {
            // The page count follows the cursor's row count, and is 0 when there is no cursor.
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
