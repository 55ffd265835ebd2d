/*
 * Shows one vocabulary entry, picked by the id passed in the launching intent, as a page in a
 * ViewPager, using a light or dark theme chosen from a stored preference. onCreate queries the
 * entry's German text, its translation in the preferred language column, its type, and its
 * bookmark and remember states into a cursor that the inner adapter reads to build the page.
 * Tapping the page's star or remember icon reads that state back from the database, flips it and
 * updates the icon. The activity owns the cursor and closes it when destroyed.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.BaseActivity.AdActivity;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.vn.germanvocabulary.R;

public class ShowPhraseActivityViewpagerFromNotification extends AdActivity {
    ViewPager pager;
    PhraseAdapter adapter;
    Cursor cursor;
    String languageCode;
    Context context;
    ImageButton returnButton;
    /**
     * phraseId stays 0 when the intent has no extras, and getInt also yields 0 when the "VERB_ID"
     * key is absent.
     */
    int phraseId, index = 0;
    int counter=0, offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int layoutId;
        // An unset preference defaults to "1", so only the stored value "2" selects the dark
        // theme. setTheme runs before setContentView so the inflated layout picks up the theme.
        if (sharedPreferences.getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
            layoutId = R.layout.theme_dark_activity_show_phrase_viewpager;
        } else {
            setTheme(R.style.AppTheme);
            layoutId = R.layout.activity_show_phrase_viewpager;
        }
        setContentView(layoutId);
        ImageView imgFavorite = findViewById(R.id.btnFavorite);
        ImageView btnremember = findViewById(R.id.btnremember);
        // The activity-level favorite and remember buttons are hidden because each page inflates
        // its own bookmark and remember icons.
        imgFavorite.setVisibility(View.GONE);
        btnremember.setVisibility(View.GONE);

        // The adapter's instantiateItem reads this outer field for inflation and preferences, so
        // it has to be set before the pager gets its adapter.
        context = this;
        returnButton = findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPhraseActivityViewpagerFromNotification.this.finish();
            }
        });
        loadBannerAd();
        try {
            // The language code is used directly as a column name here and again when the adapter
            // reads the translation.
            languageCode = sharedPreferences.getString("language_preference", "de");
            SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();

            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                phraseId = bundle.getInt("VERB_ID");
            }
            TextView txtTitle = findViewById(R.id.txtTitle);
            // Only rows whose _id equals phraseId are selected, and the adapter makes one page per
            // returned row.
            String sql = "SELECT _id, de, " + languageCode + ",type,  flag, isremember,data FROM vocabulary where _id = " + phraseId;
            txtTitle.setText("vocabulary of the day");
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            cursor.getCount();
            adapter = new PhraseAdapter(ShowPhraseActivityViewpagerFromNotification.this,cursor);
            pager = findViewById(R.id.container);
            pager.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter reads this same cursor, so no page can be built from it once it is closed
        // here.
        if (cursor != null)
            cursor.close();
        super.onDestroy();
    }

    /**
     * Builds each page by moving the shared cursor to the page's row and copying that row's values
     * into freshly inflated views.
     */
    private class PhraseAdapter extends PagerAdapter {
        private Cursor cursor;
        private LayoutInflater inflater;
        int offset = 0;

        public PhraseAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null cursor gives zero pages, so instantiateItem is never called with it.
            if (cursor == null)
                return 0;
            return cursor.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // The position wraps modulo the row count. For example, with one row, position 3
            // becomes 3 % 1 = 0.
            position = position % cursor.getCount();
            cursor.moveToPosition(position);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int layoutId;
            if (sharedPreferences.getString("theme_preference_updated", "1").equals("2")) {
                layoutId = R.layout.theme_dark_layout_show_phrase_content_from_notification;
            } else {
                layoutId = R.layout.layout_show_phrase_content_from_notification;
            }

            ViewGroup layout = (ViewGroup) layoutInflater.inflate(layoutId, collection, false);
            TextView germanTextView = layout.findViewById(R.id.english_phrase);
            TextView localTextView = layout.findViewById(R.id.local_phrase);
            ImageView bookmark = layout.findViewById(R.id.bookmark);
            ImageView remember = layout.findViewById(R.id.remember);

            // Non-breaking spaces are replaced by ordinary spaces
            final String germanPhrase = cursor.getString(cursor.getColumnIndex("de")).replace(Character.toString((char)160), " ");
            final String type = cursor.getString(cursor.getColumnIndex("type"));
            // The type is added in parentheses only when it is non-null and not blank, so "Haus"
            // with type "n" shows "Haus (n)".
            if (type != null && (type == null || type.trim().length() != 0)) {
                germanTextView.setText(germanPhrase + " ("+type+")");
            } else {
                germanTextView.setText(germanPhrase);
            }
            String localPhrase = cursor.getString(cursor.getColumnIndex(languageCode)).replace(Character.toString((char)160), " ");
            localTextView.setText(localPhrase);
            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // Any stored value other than 1 counts as 0 for choosing the icon.
            int flag = cursor.getInt(cursor.getColumnIndex("flag")) == 1 ? 1 : 0;
            int isRemember = cursor.getInt(cursor.getColumnIndex("isremember")) == 1 ? 1 : 0;
            bookmark.setImageResource((flag == 1) ? R.drawable.ic_star_black_38dp : R.drawable.ic_star_border_black_38dp);
            remember.setImageResource((isRemember == 1) ? R.drawable.ic_rememberd:R.drawable.ic_not_remember);
            remember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current value is read again on each tap, because the values captured
                    // when the page was built go stale after the first toggle.
                    String sql = "SELECT isremember FROM vocabulary where _id = " + id;
                    int isremember = 0;
                    Cursor c = DatabaseHelper.getInstance().getDatabase().rawQuery(sql, null);
                    if (c != null) {
                        c.moveToFirst();
                        isremember = c.getInt(c.getColumnIndex("isremember"));
                    }
                    c.close();
                    // A stored 1 switches to not remembered. Any other value, including the 0 left
                    // when no cursor comes back, switches to remembered.
                    if(isremember==1) {
                        remember.setImageResource(R.drawable.ic_not_remember);
                        DatabaseHelper.getInstance().setRemembered(id, false);
                    }
                    else
                    {
                        remember.setImageResource(R.drawable.ic_rememberd);
                        DatabaseHelper.getInstance().setRemembered(id, true);
                    }
                }
            });
            bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works the same way as the remember toggle: the bookmark flag is re-read,
                    // then inverted in both the icon and the database.
                    String sql = "SELECT flag FROM vocabulary where _id = " + id;
                    int flag = 0;
                    Cursor c = DatabaseHelper.getInstance().getDatabase().rawQuery(sql, null);
                    if (c != null) {
                        c.moveToFirst();
                        flag = c.getInt(c.getColumnIndex("flag"));
                    }
                    c.close();
                    if(flag==1) {
                        bookmark.setImageResource(R.drawable.ic_star_border_black_38dp);
                        DatabaseHelper.getInstance().setFlag(id, false);
                    }
                    else
                    {
                        bookmark.setImageResource(R.drawable.ic_star_black_38dp);
                        DatabaseHelper.getInstance().setFlag(id, true);
                    }
                }
            });

            // The inflated layout is both added to the pager and returned as the page key, which
            // isViewFromObject matches by identity.
            collection.addView(layout);

            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the page only needs the view passed in. The cursor move here does not
            // affect later pages, because instantiateItem repositions the cursor itself.
            cursor.moveToPosition(position);
            container.removeView((View) object);
        }
    }
}
