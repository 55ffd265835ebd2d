/*
 * Shows review rows from a phrase cursor, each with one line of text, a bookmark star and a
 * three-dot menu whose actions match ExpandablePhraseAdapter's group rows. bindView reads from the
 * cursor field instead of its cursor argument, and changeCursor keeps that field pointing at the
 * adapter's current cursor. A stored preference decides whether the line shows the German text or
 * the translation. Bookmark and remember changes are written through DatabaseHelper and followed
 * by a RELOAD_LIST_REVIEW local broadcast; the adapter itself never requeries.
 */
package com.bratedex.app.germanvocabulary.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratedex.app.germanvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.germanvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.TypefaceCache;
import com.bratedex.app.germanvocabulary.model.BookmarkGroup.GroupViewHolder;
import com.bratedex.app.vn.germanvocabulary.R;

public class ReviewPhraseAdapter extends CursorAdapter {

    Context context;
    /**
     * Same object as the adapter's own cursor as long as cursors are replaced through
     * changeCursor, so bindView finds it already moved to the row being bound.
     */
    Cursor cursor;
    /**
     * Not used for binding; it is only forwarded as GROUP_ID to the study and detail screens.
     */
    int groupId;
    String languageColumn;

    private ClipboardManager clipboardManager;
    private ClipData clipData;

    /**
     * language names the cursor column that holds the translation. groupId is passed on to the
     * study and detail screens.
     */
    public ReviewPhraseAdapter(Context context, Cursor c, String language, int groupId) {
        super(context, c, 0);
        this.cursor = c;
        this.context = context;
        this.languageColumn = language;
        this.groupId = groupId;
    }


    /**
     * Sends the local broadcast action RELOAD_LIST_REVIEW after a database change; the rows
     * refresh only when whoever receives it reloads the cursor.
     */
    void sendReloadBroadcast() {
        Intent intent = new Intent("RELOAD_LIST_REVIEW");
        intent.putExtra("xxx", "XXX");
        //send broadcast
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {


        // Any exception while binding, such as a missing column, is swallowed, and the row is left
        // bound only up to the failing step.
        try {
            final GroupViewHolder holder = (GroupViewHolder) view.getTag();

            // Defaults to true, so the German text is shown unless the preference is turned off.
            boolean showGerman = PreferenceHelper.getBoolean(this.context, "pref_PREF_DISPLAY_IN_REVIEW", true);


            final int flag = this.cursor.getInt(this.cursor.getColumnIndex("flag"));
            final int id = this.cursor.getInt(this.cursor.getColumnIndex("_id"));
            final int remember = this.cursor.getInt(this.cursor.getColumnIndex("isremember"));
            // Position at bind time, passed on as LISTPOSITION together with groupId.
            final int listPosition = this.cursor.getPosition();
            final String deText = this.cursor.getString(this.cursor.getColumnIndex(("de")));
            final String translation = this.cursor.getString(this.cursor.getColumnIndex((languageColumn)));
            final String type = this.cursor.getString(this.cursor.getColumnIndex("type"));


            Typeface typeface = TypefaceCache.loadTypeface(this.context, "fonts/RobotoCondensed-Regular.ttf");
            holder.translationText.setTypeface(typeface);

            // With German shown and a non-blank type, de "Haus" with type "n" becomes "Haus (n)",
            // one space tighter than the expandable adapter's format. Otherwise only the
            // translation is shown, with no type.
            if (showGerman) {
                if (type != null && (type.trim().length() != 0)) {
                    holder.translationText.setText(deText.replace("\u00A0", " ") + " (" + type + ")");
                } else {
                    holder.translationText.setText(deText.replace("\u00A0", " "));
                }
            } else {
                holder.translationText.setText(translation.replace("\u00A0", " "));
            }

            if (this.cursor.getInt(this.cursor.getColumnIndex("flag")) == 1) {
                holder.bookmarkIcon.setImageResource(R.drawable.ic_star_black_38dp);
            } else {
                holder.bookmarkIcon.setImageResource(R.drawable.ic_star_border_black_38dp);
            }


            // Toggles the bookmark from the flag captured at bind time; the star is redrawn only
            // after a reload rebinds the row.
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
            // state, by index into popup_checkable_menu.
            holder.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(ReviewPhraseAdapter.this.context, v);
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
                                case R.id.id_bookmark:
                                    boolean bookmarked = true;
                                    if (flag == 1) {
                                        bookmarked = false;
                                    }
                                    DatabaseHelper.getInstance().setFlag(id, bookmarked);
                                    sendReloadBroadcast();
                                    return true;
                                // REQUEST_FROM 4 and GROUP_ID go with the phrase id and position,
                                // unlike the expandable adapter, which sends 1 and no group.
                                case R.id.id_study:

                                    Intent intent = new Intent(ReviewPhraseAdapter.this.context, ActivityRememberWord.class);
                                    Bundle b = new Bundle();
                                    b.putInt("VERB_ID", id);
                                    b.putInt("REQUEST_FROM", 4);
                                    b.putInt("LISTPOSITION", listPosition);
                                    b.putInt("GROUP_ID", groupId);
                                    intent.putExtras(b); //Put your id to your next Intent
                                    ReviewPhraseAdapter.this.context.startActivity(intent);

                                    return true;
                                case R.id.id_detail:
                                    intent = new Intent(ReviewPhraseAdapter.this.context, ShowPhraseActivityViewpager.class);
                                    b = new Bundle();
                                    b.putInt("VERB_ID", id);
                                    b.putInt("REQUEST_FROM", 4);
                                    b.putInt("LISTPOSITION", listPosition);
                                    b.putInt("GROUP_ID", groupId);
                                    intent.putExtras(b); //Put your id to your next Intent
                                    ReviewPhraseAdapter.this.context.startActivity(intent);
                                    return true;
                                // Copies both sides on two lines: "Haus" and "house" give "Haus \n
                                // -house".
                                case R.id.id_copy:
                                    clipboardManager = (ClipboardManager) ReviewPhraseAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    String text = deText + " \n " + "-" + translation;
                                    clipData = ClipData.newPlainText("text", text);
                                    clipboardManager.setPrimaryClip(clipData);
                                    Toast.makeText(ReviewPhraseAdapter.this.context, "Text Copied", Toast.LENGTH_SHORT).show();
                                    return true;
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


        } catch (Exception e) {

        }
    }

    /**
     * The inherited changeCursor closes the old cursor, so the field must move to the new one
     * before bindView runs again.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        this.cursor = cursor;
    }

    /**
     * Only translationText, bookmarkIcon and menuIcon of the shared GroupViewHolder are set; its
     * other views stay null, and bindView touches only these three.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View retView;
        GroupViewHolder holder = new GroupViewHolder();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        String theme = sp.getString("theme_preference_updated", "1");

        if (theme.equals("1")) {
            retView = LayoutInflater.from(context).inflate(R.layout.review_pharse_listitem, parent, false);
        } else {
            retView = LayoutInflater.from(context).inflate(R.layout.theme_dark_review_pharse_listitem, parent, false);
        }

        holder.translationText = retView.findViewById(R.id.your_lang);
        holder.bookmarkIcon = retView.findViewById(R.id.bookmark);
        holder.menuIcon = retView.findViewById(R.id.threedot);
        retView.setTag(holder);

        return retView;
    }


}
