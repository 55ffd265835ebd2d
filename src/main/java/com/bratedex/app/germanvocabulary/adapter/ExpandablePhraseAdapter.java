/*
 * Shows phrase rows from a database cursor as an expandable list: each group carries the German
 * text, the translation, a bookmark star and a three-dot menu, and its single child holds record,
 * replay and play-audio buttons. getChildrenCursor builds the one-row child cursor from the group
 * row, so a child's _id equals its group's _id. The int fields recordingId, replayId and
 * playAudioId are shared between the bind calls and the playback callbacks. Click handlers set one
 * of them and invalidate the list, and the callbacks reset it to -2, so the next bind draws idle
 * icons. Bookmark and remember changes are written through DatabaseHelper and then announced with
 * a local broadcast; the adapter never requeries its own cursor.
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
import android.graphics.Typeface;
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
 * Each group is one phrase row from the cursor. Expanding a group shows a single child row with
 * record, replay and play-audio controls. expandedGroupId uses -1 for "none", and the three
 * playback ids use -2 for "idle". An idle id can therefore never equal a row's id.
 */
public class ExpandablePhraseAdapter extends CursorTreeAdapter {
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    private LayoutInflater inflater;
    /**
     * Name of the cursor column that holds the translation, as given to the constructor;
     * bindGroupView reads the translation text from it.
     */
    String languageColumn;
    /**
     * Written by bindGroupView when a group is bound expanded, and reset by onGroupCollapsed.
     */
    int expandedGroupId = -1;
    /**
     * Id of the child that is recording. It picks the recording icon, and it makes a second tap on
     * the same row stop the recorder instead of starting it again.
     */
    int recordingId = -2;
    /**
     * Id of the child whose own recording is being played back; playRecording sets it and
     * replayListener clears it.
     */
    int replayId = -2;
    /**
     * Id of the child whose stored vocabulary audio is playing; the play-audio click sets it, and
     * playAudioListener or onGroupCollapsed clears it.
     */
    int playAudioId = -2;

    Context context;
    /**
     * Points at the countdown text of the row whose record button was tapped last, and is
     * reassigned on each tap.
     */
    TextView remainingTimeView;

    /**
     * One instance is shared by every play-audio click. When playback ends it clears playAudioId
     * and invalidates the list, so the playing icon goes back to idle on rebind.
     */
    PlaybackCallback playAudioListener = new PlaybackCallback() {
        @Override
        public void onPlaybackFinished() {
            playAudioId = -2;
            notifyDataSetInvalidated();
        }
    };

    /**
     * Passed to playRecording by every replay click. When playback ends it clears replayId and
     * invalidates the list, so the replay icon goes back to idle.
     */
    PlaybackCallback replayListener = new PlaybackCallback() {
        @Override
        public void onPlaybackFinished() {
            replayId = -2;
            notifyDataSetInvalidated();
        }
    };

    /**
     * The context is kept for preferences, broadcasts, toasts and popups. The audio calls cast it
     * to Activity, so it must be an Activity for playback to work.
     */
    public ExpandablePhraseAdapter(Cursor c, Context context, String language) {
        super(c, context);
        inflater = LayoutInflater.from(context);
        this.languageColumn = language;
        this.context = context;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        final ChildViewHolder holder = (ChildViewHolder) view.getTag();

        // The child _id is copied from the group's _id in getChildrenCursor, which is why child
        // ids can be compared with the playback ids. It is stored there as a string, and getInt
        // parses it.
        final int childId = cursor.getInt(cursor.getColumnIndex("_id"));
        // The child's "english" column holds the group's German text (see getChildrenCursor). It
        // names the recording file, so record and replay use the same path for a phrase.
        final String phrase = cursor.getString(cursor.getColumnIndex("english"));

        // Icon state is compared with this child's own id.
        if (playAudioId == childId)
            holder.playAudioButton.setImageResource(R.drawable.audio_playing);
        else
            holder.playAudioButton.setImageResource(R.drawable.audio);


        if (recordingId == childId)
            holder.recordButton.setImageResource(R.drawable.record_icon_recording);
        else
            holder.recordButton.setImageResource(R.drawable.record_icon);

        // A tap on the row that is already recording only stops the recorder. Any other allowed
        // tap starts a new recording into the file named from the phrase.
        holder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made visible so the recorder's progress strings show. onStopped only resets the
                // id, so the text stays visible after recording ends.
                remainingTimeView = holder.remainingTimeText;
                remainingTimeView.setVisibility(View.VISIBLE);
                File targetFile = new File(StoragePaths.recordDir + KeyboardUtils.getRecordFileName(phrase));

                // onStopped clears recordingId and invalidates the list, which rebinds the
                // children with the idle record icon. onProgressText writes each progress string
                // into this row's text view.
                PlaybackTextListener recordListener = new PlaybackTextListener() {
                    @Override
                    public void onStopped() {
                        recordingId = -2;
                        notifyDataSetInvalidated();
                    }

                    @Override
                    public void onProgressText(String s) {
                        holder.remainingTimeText.setText(s);
                    }
                };

                // Below API 23 no runtime check is made. From API 23 on, when
                // checkRecordPermission returns false the tap returns at once, so it neither
                // starts nor stops a recording.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (recordingId == childId) {
                        AudioRecorder.getInstance().stop();
                        return;
                    }
                } else {
                    boolean hasPermission = PermissionHelper.checkRecordPermission(ExpandablePhraseAdapter.this.context);
                    if (hasPermission == false) {
                        return;
                    } else {
                        if (recordingId == childId) {
                            AudioRecorder.getInstance().stop();
                            return;
                        }
                    }
                }
                // The id is set before notifying, so the rebind already draws the recording icon
                // for this row.
                recordingId = childId;

                notifyDataSetChanged();
                AudioRecorder.getInstance().start(ExpandablePhraseAdapter.this.context, targetFile, recordListener);
            }
        });

        if (replayId == childId)
            holder.replayButton.setImageResource(R.drawable.play_icon_playing);
        else
            holder.replayButton.setImageResource(R.drawable.play_icon);
        // Any recording is stopped before playRecording checks for this phrase's file and plays
        // it.
        holder.replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioRecorder.getInstance().stop();
                playRecording(phrase, childId, replayListener);
            }
        });

        // The row is marked as playing and the list invalidated before the query. If the lookup or
        // playback throws, the exception is only printed and playAudioId stays set until playback
        // finishes or a group collapses.
        holder.playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudioId = childId;
                notifyDataSetInvalidated();
                Cursor cur = null;
                try {
                    // childId is an int, so concatenating it gives a plain numeric literal, for
                    // example "... where _id = 42".
                    final String sqlString = "SELECT data FROM vocabulary where _id = " + childId;
                    cur = DatabaseHelper.getInstance().getDatabase().rawQuery(sqlString, null);

                    if (null != cur) {
                        // If no row matches, moveToFirst returns false and getBlob throws, and the
                        // catch below handles it.
                        cur.moveToFirst();
                        final byte[] buff = cur.getBlob(cur.getColumnIndex("data"));
                        MyJNIService.getInstance();
                        // The stored blob is passed through MyJNIService.PlayBuffer, and the bytes
                        // it returns, not the raw blob, are what AudioPlayer plays.
                        byte[] de = MyJNIService.PlayBuffer(buff);
                        AudioPlayer.getInstance().playBytes(de, (Activity) ExpandablePhraseAdapter.this.context, playAudioListener);
                    }
                    cur.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fills the German text, the translation, the star and the themed background, and wires the
     * star and the menu to this row's id. Values are captured in finals because the listeners run
     * later, when the cursor may point elsewhere.
     */
    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {

        final GroupViewHolder holder = (GroupViewHolder) view.getTag();

        if (holder != null) {
            holder.germanText.setText(cursor.getString(cursor.getColumnIndex("de")));
            holder.translationText.setText(cursor.getString(cursor.getColumnIndex(languageColumn)));

        }

        final String deText = cursor.getString(cursor.getColumnIndex("de"));
        final String translation = cursor.getString(cursor.getColumnIndex(languageColumn));
        final int flag = cursor.getInt(cursor.getColumnIndex("flag"));
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final int remember = cursor.getInt(cursor.getColumnIndex("isremember"));
        // Position in the group cursor at bind time, passed on as LISTPOSITION to the study and
        // detail screens.
        final int listPosition = cursor.getPosition();
        final String type = cursor.getString(cursor.getColumnIndex("type"));


        if (isExpanded) {
            expandedGroupId = id;
        }

        // Non-breaking spaces (U+00A0) become plain spaces, and a non-blank type is appended: de
        // "Haus" with type "n" shows "Haus ( n)".
        if (type != null && (type.trim().length() != 0)) {
            holder.germanText.setText(deText.replace("\u00A0", " ") + " ( " + type + ")");
        } else {
            holder.germanText.setText(deText.replace("\u00A0", " "));
        }


        holder.translationText.setText(translation.replace("\u00A0", " "));

        Typeface typeface = TypefaceCache.loadTypeface(context, "fonts/RobotoCondensed-Regular.ttf");
        holder.germanText.setTypeface(typeface);

        holder.translationText.setTypeface(typeface);

        // The theme value defaults to "1". Any other value selects the dark_theme drawables,
        // matching the layout that newGroupView inflated for the same preference.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        String theme = sp.getString("theme_preference_updated", "1");

        if (flag == 1) {
            holder.bookmarkIcon.setImageResource(R.drawable.ic_star_black_38dp);
        } else {
            holder.bookmarkIcon.setImageResource(R.drawable.ic_star_border_black_38dp);
        }

        if (theme.equals("1")) {
            if (isExpanded) {
                holder.backgroundLayout.setBackgroundResource(R.drawable.background_item_parent_expansionlistview_selecter);
            } else {
                holder.backgroundLayout.setBackgroundResource(R.drawable.background_item_parent_expansionlistview);
            }
        } else {
            if (isExpanded) {
                holder.backgroundLayout.setBackgroundResource(R.drawable.dark_theme_background_item_parent_expansionlistview_selecter);
            } else {
                holder.backgroundLayout.setBackgroundResource(R.drawable.dark_theme_background_item_listview);
            }
        }

        // Toggles the bookmark from the flag captured at bind time. The star is not redrawn here;
        // it changes only when a later bind reads the new flag.
        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (flag == 1) {
                    DatabaseHelper.getInstance().setFlag(id, false);
                } else {
                    DatabaseHelper.getInstance().setFlag(id, true);
                }

                sendReloadBroadcast();
            }
        });

        // Item 0 is checked from the remember state and item 2 is retitled from the bookmark
        // state. These indexes depend on the order of entries in popup_checkable_menu.
        holder.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExpandablePhraseAdapter.this.context, v);
                popup.inflate(R.menu.popup_checkable_menu);

                if (remember == 1) {
                    popup.getMenu().getItem(0).setChecked(true);
                } else {
                    popup.getMenu().getItem(0).setChecked(false);
                }

                if (flag == 1) {
                    popup.getMenu().getItem(2).setTitle("Remove bookmark");
                } else {
                    popup.getMenu().getItem(2).setTitle("Bookmark");
                }
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // The same toggle as the star click: flag 1 becomes false, anything
                            // else becomes true.
                            case R.id.id_bookmark:
                                boolean bookmarked = true;
                                if (flag == 1) {
                                    bookmarked = false;
                                }
                                DatabaseHelper.getInstance().setFlag(id, bookmarked);
                                sendReloadBroadcast();
                                return true;
                            // This adapter sends REQUEST_FROM 1 and no GROUP_ID, while
                            // ReviewPhraseAdapter sends 4 together with a GROUP_ID.
                            case R.id.id_study:

                                Intent intent = new Intent(ExpandablePhraseAdapter.this.context, ActivityRememberWord.class);
                                Bundle b = new Bundle();
                                b.putInt("VERB_ID", id);
                                b.putInt("REQUEST_FROM", 1);
                                b.putInt("LISTPOSITION", listPosition);
                                intent.putExtras(b); //Put your id to your next Intent
                                ExpandablePhraseAdapter.this.context.startActivity(intent);

                                return true;
                            case R.id.id_detail:
                                intent = new Intent(ExpandablePhraseAdapter.this.context, ShowPhraseActivityViewpager.class);
                                b = new Bundle();
                                b.putInt("VERB_ID", id);
                                b.putInt("REQUEST_FROM", 1);
                                b.putInt("LISTPOSITION", listPosition);
                                intent.putExtras(b); //Put your id to your next Intent
                                ExpandablePhraseAdapter.this.context.startActivity(intent);
                                return true;
                            // Copies only the German text, without the type suffix or the
                            // translation.
                            case R.id.id_copy:
                                clipboardManager = (ClipboardManager) ExpandablePhraseAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipData = ClipData.newPlainText("text", deText);
                                clipboardManager.setPrimaryClip(clipData);
                                Toast.makeText(ExpandablePhraseAdapter.this.context, "Text Copied", Toast.LENGTH_SHORT).show();
                                return true;
                            // Flips the remember state captured at bind time: isremember 1 becomes
                            // false, anything else becomes true.
                            case R.id.id_remember:

                                boolean remembered = true;
                                if (remember == 1) {
                                    remembered = false;
                                }
                                DatabaseHelper.getInstance().setRemembered(id, remembered);
                                sendReloadBroadcast();
                                return true;
                            // Unknown items are still reported as handled.
                            default:
                                return true;
                        }

                    }
                });

            }
        });

    }

    /**
     * Every group gets a one-row in-memory child cursor: _id holds the group id as a string, and
     * "english" holds the group's German text. For example, group _id 42 with de "Haus" gives the
     * child row {"42", "Haus", ...}, which bindChildView reads back as id 42.
     */
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // Given the group, we return a cursor for all the children within that
        // group
        int id = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
        String deText = groupCursor.getString(groupCursor.getColumnIndex("de"));

        String[] header = new String[]{"_id", "english", "def"};

        MatrixCursor childCursor = new MatrixCursor(header);
        childCursor.addRow(new Object[]{id + "", deText, "val2"});


        return childCursor;
    }

    /**
     * The holder is stored in the view's tag, so bindChildView can reach the buttons of recycled
     * child views without looking them up again.
     */
    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        final View v = LayoutInflater.from(context).inflate(R.layout.expansion_list_child_view, parent, false);

        final ChildViewHolder holder = new ChildViewHolder();
        holder.recordButton = v.findViewById(R.id.record);
        holder.replayButton = v.findViewById(R.id.replay_record_file);
        holder.playAudioButton = v.findViewById(R.id.play_audio);
        holder.remainingTimeText = v.findViewById(R.id.remain_record_time);

        v.setTag(holder);
        return v;
    }

    /**
     * Picks the light or dark row layout from the same theme preference that bindGroupView reads.
     * bindGroupView uses all five holder views without null checks, so both layouts must contain
     * these ids.
     */
    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        View retView;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        String theme = sp.getString("theme_preference_updated", "1");
        if (theme.equals("1")) {
            retView = inflater.inflate(R.layout.expansion_parent_listview, parent, false);

        } else {
            retView = inflater.inflate(R.layout.theme_dark_expansion_parent_listview, parent, false);
        }

        GroupViewHolder holder = new GroupViewHolder();
        holder.germanText = retView.findViewById(R.id.english_phrase);
        holder.translationText = retView.findViewById(R.id.local_phrase);
        holder.bookmarkIcon = retView.findViewById(R.id.bookmark);
        holder.backgroundLayout = retView.findViewById(R.id.backgroundExpanListItem);
        holder.menuIcon = retView.findViewById(R.id.threedot);
        retView.setTag(holder);

        return retView;
    }


    /**
     * childId is stored in the field replayId so its replay icon is highlighted. If the file is
     * missing, a toast is shown and no state changes.
     */
    private void playRecording(String phrase, int childId, PlaybackCallback playListener) {
        // Uses the same path formula as the record button, so a replay finds the file that
        // recording this phrase wrote.
        File targetFile = new File(StoragePaths.recordDir + KeyboardUtils.getRecordFileName(phrase));
        if (!targetFile.exists()) {
            Toast.makeText(context.getApplicationContext(), "Please record your voice!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(context.getApplicationContext(), "Playing your voice..", Toast.LENGTH_SHORT).show();
        }
        this.replayId = childId;
        notifyDataSetInvalidated();
        AudioPlayer.getInstance().play(targetFile, (Activity) context, playListener);
    }

    /**
     * Sends the local broadcast action RELOAD_LIST_GROUP_BOOKMARK after a database change; the
     * list is refreshed only by whatever receives it.
     */
    void sendReloadBroadcast() {
        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        intent.putExtra("xxx", "XXX");
        //send broadcast
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Collapsing any group stops both the player and the recorder and clears the expanded and
     * play-audio ids. recordingId and replayId are not reset here; they return to -2 only through
     * their callbacks.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        expandedGroupId = -1;
        playAudioId = -2;
        AudioPlayer.getInstance().stop();
        AudioRecorder.getInstance().stop();
    }

}
