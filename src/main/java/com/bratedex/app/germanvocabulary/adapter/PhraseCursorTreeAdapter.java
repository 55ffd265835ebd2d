/*
 * Drives an expandable list of phrases from a database cursor. Each group row shows the "de" text
 * with its type and a translation column, plus a bookmark star and a popup menu. Each group has a
 * single child row, built in memory, with record, replay and play-audio buttons. The adapter keeps
 * the ids of the expanded group, the row being recorded and the rows whose recording or stored
 * audio is playing; click handlers set these ids and notify the list so bindChildView redraws the
 * matching icons, and the player and recorder callbacks set them back to -2. Changes written to
 * the database from a group row are announced with a local "RELOAD_LIST_GROUP" broadcast instead
 * of requerying here, and collapsing a group stops both player and recorder.
 */
package com.bratedex.app.germanvocabulary.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratedex.app.germanvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.germanvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.germanvocabulary.Utils.AudioPlayer;
import com.bratedex.app.germanvocabulary.Utils.AudioRecorder;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.Utils.MyJNIService;
import com.bratedex.app.germanvocabulary.Utils.PermissionHelper;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;
import com.bratedex.app.germanvocabulary.Utils.TypefaceCache;
import com.bratedex.app.germanvocabulary.listener.PlaybackCallback;
import com.bratedex.app.germanvocabulary.listener.PlaybackTextListener;
import com.bratedex.app.germanvocabulary.model.BookmarkGroup.GroupViewHolder;
import com.bratedex.app.germanvocabulary.model.ChildViewHolder;
import com.bratedex.app.vn.germanvocabulary.R;

import java.io.File;

/**
 * A cursor-wrapper that is going to getting datas from cursor. The data will be show in ListView
 * Each row in ListView is display by bind group view and bind children view.
 */
public class PhraseCursorTreeAdapter extends CursorTreeAdapter {

    private LayoutInflater inflater;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    Context context;
    String languageColumn;
    /**
     * groupId and groupLetter play no part in display; they are only passed in the extras when the
     * study or detail screen is opened from the popup menu.
     */
    int groupId;
    /**
     * -1 means no group is expanded and -2 means nothing is recording or playing. The two differ
     * so that an idle state never equals a row's id and lights up an icon.
     */
    int expandedGroupId = -1;
    int recordingChildId = -2;
    int voicePlayingId = -2;
    int audioPlayingId = -2;
    String groupLetter;
    TextView remainTimeView;

    /**
     * languageColumn names the cursor column shown under the "de" text; every group cursor must
     * contain it, along with "de", "type", "flag", "_id" and "isremember".
     */
    public PhraseCursorTreeAdapter(Cursor cursor, Context context, String languageColumn, int groupId) {
        super(cursor, context);
        inflater = LayoutInflater.from(context);
        this.groupId = groupId;
        this.languageColumn = languageColumn;
        this.context = context;
    }

    public String getGroupLetter() {
        return groupLetter;
    }

    public void setGroupLetter(String groupLetter) {
        this.groupLetter = groupLetter;
    }

    /**
     * This adapter does not requery its own cursor after setFlag or setRemembered, so the new star
     * and remember state appear only once the receiver of this local broadcast reloads the list.
     */
    void reloadGroupList() {
        Intent myIntent = new Intent("RELOAD_LIST_GROUP");
        myIntent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(myIntent);
    }

    @Override
    protected View newGroupView(Context context, final Cursor cursor, boolean isExpanded,
                                ViewGroup parent) {
        View view = null;

        // The layout follows the theme preference at the moment the view is created, while the
        // background drawable is applied again on every bind in bindGroupView.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                this.context);
        String theme = sharedPreferences.getString("theme_preference_updated",
                "1");
        if (theme.equals("1"))
            view = inflater.inflate(R.layout.expansion_parent_listview, parent, false);
        else
            view = inflater.inflate(R.layout.theme_dark_expansion_parent_listview, parent, false);
        // The holder keeps the five views so bindGroupView can fetch them through the tag instead
        // of calling findViewById on each bind.
        GroupViewHolder holder = new GroupViewHolder();
        holder.germanText = view.findViewById(R.id.english_phrase);
        holder.translationText = view.findViewById(R.id.local_phrase);
        holder.bookmarkIcon = view.findViewById(R.id.bookmark);
        holder.backgroundLayout = view.findViewById(R.id.backgroundExpanListItem);
        holder.menuIcon = view.findViewById(R.id.threedot);
        view.setTag(holder);
        return view;
    }

    /*
     * Bind data from cursor to group view
     */
    @Override
    protected void bindGroupView(View view, final Context context, final Cursor cursor,
                                 boolean isExpanded) {
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        if (holder != null) {
            holder.germanText.setText(cursor.getString(cursor.getColumnIndex("de")));
            holder.translationText.setText(cursor.getString(cursor.getColumnIndex(languageColumn)));
        }

        // The row values are copied into finals because the click listeners below run later, when
        // the cursor may point at another row; capturing them ties each listener to this row's id,
        // flag and remember state.
        final String de = cursor.getString(cursor.getColumnIndex("de"));
        final String translation = cursor.getString(cursor.getColumnIndex(languageColumn));
        final String type = cursor.getString(cursor.getColumnIndex("type"));
        final int flag = cursor.getInt(cursor.getColumnIndex("flag"));
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final int isRemember = cursor.getInt(cursor.getColumnIndex("isremember"));
        // pos is the group's position in the cursor, sent as LISTPOSITION to whichever activity
        // the menu opens.
        final int pos = cursor.getPosition();

        // Only an expanded bind sets expandedGroupId; onGroupCollapsed is where it returns to -1.
        if (isExpanded) expandedGroupId = id;

        // A null or blank type shows the text alone, otherwise the type is added in brackets; for
        // example, "Haus" with type "n" shows "Haus (n)". Non-breaking spaces become plain spaces
        // in both texts.
        if (type == null || (type != null && type.trim().length() == 0))
            holder.germanText.setText(de.replace('\u00A0', ' '));
        else
            holder.germanText.setText(de.replace('\u00A0', ' ') + " (" + type + ")");

        holder.translationText.setText(translation.replace('\u00A0', ' '));
        holder.germanText.setTypeface(
                TypefaceCache.loadTypeface(context,
                        "fonts/RobotoCondensed-Regular.ttf"));
        holder.translationText.setTypeface(
                TypefaceCache.loadTypeface(context,
                        "fonts/RobotoCondensed-Regular.ttf"));

        // A flag of 1 means bookmarked and shows the filled star; any other value shows the empty
        // star.
        if (flag == 1)
            holder.bookmarkIcon.setImageResource(R.drawable.ic_star_black_38dp);
        else holder.bookmarkIcon.setImageResource(R.drawable.ic_star_border_black_38dp);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                this.context);
        String theme = sharedPreferences.getString("theme_preference_updated",
                "1");
        // The light theme "1" and the dark theme each have their own highlighted background for an
        // expanded row, and the choice is made on each bind, so the expanded state shows even on a
        // reused view.
        if (theme.equals("1")) {
            if (isExpanded)
                holder.backgroundLayout.setBackgroundResource(
                        R.drawable.background_item_parent_expansionlistview_selecter);
            else
                holder.backgroundLayout.setBackgroundResource(
                        R.drawable.background_item_parent_expansionlistview);
        } else {
            if (isExpanded)
                holder.backgroundLayout.setBackgroundResource(
                        R.drawable.dark_theme_background_item_parent_expansionlistview_selecter);
            else holder.backgroundLayout.setBackgroundResource(R.drawable.dark_theme_background_item_listview);
        }

        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the opposite of the flag captured at bind time, then asks for a list
                // reload so the star is redrawn from the updated row.
                if (flag == 1) DatabaseHelper.getInstance().setFlag(id, false);
                else DatabaseHelper.getInstance().setFlag(id, true);

                reloadGroupList();
            }
        });

        holder.menuIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PhraseCursorTreeAdapter.this.context, v);
                popup.inflate(R.menu.popup_checkable_menu);
                // Items 0 and 2 of the inflated menu are changed by position: item 0 is checked
                // when isremember is 1, and item 2 gets its title from the bookmark flag, so
                // reordering the menu resource changes which entries these lines touch.
                if (isRemember == 1) {
                    popup.getMenu().getItem(0).setChecked(true);
                } else popup.getMenu().getItem(0).setChecked(false);
                if (flag == 1) popup.getMenu().getItem(2).setTitle("Remove bookmark");
                else popup.getMenu().getItem(2).setTitle("Bookmark");
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.id_study:
                                // The study and detail screens get the same extras: the row id,
                                // REQUEST_FROM 3, the cursor position, groupId and the group
                                // letter.
                                Intent intent = new Intent(PhraseCursorTreeAdapter.this.context,
                                        ActivityRememberWord.class);
                                Bundle b = new Bundle();
                                b.putInt("VERB_ID", id);
                                b.putInt("REQUEST_FROM", 3);
                                b.putInt("LISTPOSITION", pos);
                                b.putInt("GROUP_ID", groupId);
                                b.putString("GROUP_LETTER", getGroupLetter());
                                intent.putExtras(b); //Put your id to your next Intent
                                PhraseCursorTreeAdapter.this.context.startActivity(intent);
                                break;
                            case R.id.id_detail:
                                Intent in = new Intent(PhraseCursorTreeAdapter.this.context,
                                        ShowPhraseActivityViewpager.class);
                                b = new Bundle();
                                b.putInt("VERB_ID", id);
                                b.putInt("REQUEST_FROM", 3);
                                b.putInt("LISTPOSITION", pos);
                                b.putInt("GROUP_ID", groupId);
                                b.putString("GROUP_LETTER", getGroupLetter());
                                in.putExtras(b); //Put your id to your next Intent
                                PhraseCursorTreeAdapter.this.context.startActivity(in);
                                break;
                            case R.id.id_copy:
                                clipboardManager = (ClipboardManager) PhraseCursorTreeAdapter.this
                                        .context
                                        .getSystemService(
                                                Context.CLIPBOARD_SERVICE);
                                // Only the raw "de" text is copied, without the type suffix and
                                // with its non-breaking spaces unchanged.
                                clipData = ClipData.newPlainText("text", de);
                                clipboardManager.setPrimaryClip(clipData);
                                Toast.makeText(PhraseCursorTreeAdapter.this.context, "Text Copied",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.id_bookmark:
                                // This is the same toggle as the star icon: a flag of 1 writes
                                // false, and any other value writes true.
                                boolean bookmarked = false;
                                if (flag != 1) bookmarked = true;
                                DatabaseHelper.getInstance().setFlag(id, bookmarked);
                                reloadGroupList();
                                break;
                            case R.id.id_remember:
                                boolean remember = false;
                                // An isremember of 1 clears the remembered mark, and any other
                                // value sets it.
                                if (isRemember != 1) remember = true;
                                DatabaseHelper.getInstance().setRemembered(id, remember);
                                reloadGroupList();
                                break;
                            default:
                                break;
                        }
                        // Every item, including ids not handled in the switch, returns true, so
                        // the click always counts as handled.
                        return true;
                    }
                });
            }
        });
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild,
                                ViewGroup parent) {
        // Child rows use one layout for both themes, and the holder keeps the four controls so
        // bindChildView can wire them again on every bind.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.expansion_list_child_view, parent, false);
        final ChildViewHolder holder = new ChildViewHolder();
        holder.recordButton = view.findViewById(R.id.record);
        holder.replayButton = view.findViewById(R.id.replay_record_file);
        holder.playAudioButton = view.findViewById(R.id.play_audio);
        holder.remainingTimeText = view.findViewById(R.id.remain_record_time);
        view.setTag(holder);
        return view;
    }

    /*
     * Bind data from cursor to children view
     */
    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {

        final ChildViewHolder holder = (ChildViewHolder) view.getTag();

        // The child's _id is a copy of its group's _id, so comparing the playing or recording id
        // with this id decides whether this child's icons show as active.
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        // The "english" column holds the group's "de" text, copied in by getChildrenCursor, and it
        // is what names the recording file for this row.
        final String german = cursor.getString(cursor.getColumnIndex("english"));


        /*------------Change audio icon when audio is playing---------*/
        if (audioPlayingId == id) holder.playAudioButton.setImageResource(
                R.drawable.audio_playing);
        else holder.playAudioButton.setImageResource(R.drawable.audio);
        /*---------Change record icon when press follow----------*/
        if (recordingChildId == id)
            holder.recordButton.setImageResource(R.drawable.record_icon_recording);
        else holder.recordButton.setImageResource(R.drawable.record_icon);

        holder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remaining-time view of the tapped row is kept on the adapter and filled
                // through onProgressText.
                PhraseCursorTreeAdapter.this.remainTimeView = holder.remainingTimeText;
                PhraseCursorTreeAdapter.this.remainTimeView.setVisibility(View.VISIBLE);

                File record = new File(StoragePaths.recordDir
                        + KeyboardUtils.getRecordFileName(german));
                PlaybackTextListener audioListener = new PlaybackTextListener() {
                    @Override
                    public void onStopped() {
                        // Clears the recording mark and invalidates the list so the record icon
                        // goes back to its idle image.
                        recordingChildId = -2;
                        notifyDataSetInvalidated();
                    }

                    @Override
                    public void onProgressText(String txt) {
                        holder.remainingTimeText.setText(txt);
                    }
                };

                // From API 23 on, the record permission is checked first and the tap is ignored
                // while it is missing; below that the check is skipped, and otherwise both
                // branches do the same steps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean mayRequestRecord = PermissionHelper.checkRecordPermission(
                            PhraseCursorTreeAdapter.this.context);

                    if (!mayRequestRecord) {
                        return;
                    }

                    // A second tap on the row being recorded only stops the recorder;
                    // recordingChildId is left for the listener's onStopped to reset.
                    if (recordingChildId == id) {
                        AudioRecorder.getInstance().stop();
                        return;
                    }

                    // The id is set and the list notified before recording starts, so this row's
                    // icon switches to the recording image; a tap on another row replaces the id
                    // and moves the highlight there.
                    recordingChildId = id;
                    notifyDataSetChanged();
                    AudioRecorder.getInstance().start(PhraseCursorTreeAdapter.this.context, record,
                            audioListener);
                } else {
                    if (recordingChildId == id) {
                        AudioRecorder.getInstance().stop();
                        return;
                    }

                    recordingChildId = id;
                    notifyDataSetChanged();

                    AudioRecorder.getInstance().start(PhraseCursorTreeAdapter.this.context, record,
                            audioListener);
                }

            }
        });

        /*---------Highlight replay icon while playing----------*/
        if (voicePlayingId == id)
            holder.replayButton.setImageResource(R.drawable.play_icon_playing);
        else holder.replayButton.setImageResource(R.drawable.play_icon);

        holder.replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay first stops the recorder, then plays this row's saved file through
                // playRecording, with voiceStopListener clearing the highlight afterwards.
                AudioRecorder.getInstance().stop();
                playRecording(german, id, voiceStopListener);
            }
        });

        holder.playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is cleared by audioStopListener once playback completes, or at once
                // when it fails.
                audioPlayingId = id;
                notifyDataSetInvalidated();
                Cursor c = null;
                try {
                    // Reads the data blob for this id from the vocabulary table, passes it through
                    // MyJNIService.PlayBuffer and plays the returned bytes, with audioStopListener
                    // as the completion callback.
                    String selectQuery = "SELECT data FROM vocabulary where _id = " + id;
                    SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
                    c = db.rawQuery(selectQuery, null);
                    byte[] encodeData = null;
                    if (c != null) {
                        c.moveToFirst();
                        encodeData = c.getBlob(c.getColumnIndex("data"));
                        MyJNIService.getInstance();
                        byte[] deData = MyJNIService.PlayBuffer(encodeData);
                        AudioPlayer.getInstance().playBytes(deData,
                                (Activity) PhraseCursorTreeAdapter.this.context, audioStopListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    audioStopListener.onPlaybackFinished();
                } finally {
                    // The cursor is closed whether playback started or the exception path ran.
                    if (c != null)
                        c.close();
                }

            }
        });
    }

    /**
     * Get the cursor to get data from database for each child view
     */
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // Each group gets a one-row MatrixCursor built from its own _id and "de" text, so children
        // need no database query; the "def" column is never read by bindChildView.
        int id = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
        String german = groupCursor.getString(groupCursor.getColumnIndex("de"));

        final MatrixCursor result = new MatrixCursor(
                new String[]
                        {
                                "_id", "english", "def",
                        }
        );
        // The id is stored as text, which bindChildView's getInt parses back; for example, 12 is
        // stored as "12" and read again as 12.
        result.addRow(new Object[]{id + "", german, "val2"});
        return result;
    }


    /*
     * Play the record file for each share id
     */
    private void playRecording(String german, int childId, PlaybackCallback playbackCallback) {
        // The path is built from the same recordDir and getRecordFileName(german) that the record
        // button uses, so replay finds the file recorded on that row.
        File file = new File(StoragePaths.recordDir + KeyboardUtils.getRecordFileName(german));
        // With no file yet, a toast asks for a recording and no playing id is set, so no icon is
        // highlighted.
        if (!file.exists()) {
            Toast.makeText(context.getApplicationContext(), "Please record your voice!",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(context.getApplicationContext(), "Playing your voice..",
                Toast.LENGTH_SHORT).show();
        // The id is set and the list invalidated before playback starts, so the replay icon shows
        // the playing image until the callback resets it.
        voicePlayingId = childId;
        notifyDataSetInvalidated();
        AudioPlayer.getInstance().play(file, (Activity) context, playbackCallback);
    }

    // Audio stop listener
    PlaybackCallback audioStopListener = new PlaybackCallback() {
        @Override
        public void onPlaybackFinished() {
            // Goes back to -2, the idle value that matches no child id, and invalidates the list
            // so the audio icon returns to its idle image.
            audioPlayingId = -2;
            notifyDataSetInvalidated();
        }
    };

    // Voice stop listener
    PlaybackCallback voiceStopListener = new PlaybackCallback() {
        @Override
        public void onPlaybackFinished() {
            // Same reset for the replay highlight, leaving audioPlayingId untouched.
            voicePlayingId = -2;
            notifyDataSetInvalidated();
        }
    };

    /**
     * When group collapsed, stop all event relate to Audio.
     * @param groupPosition position of the collapsed group
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Resets the expanded and audio-playing ids and stops both player and recorder;
        // recordingChildId and voicePlayingId are not reset here but by their own listeners.
        expandedGroupId = -1;
        audioPlayingId = -2;
        AudioPlayer.getInstance().stop();
        AudioRecorder.getInstance().stop();
    }
}
