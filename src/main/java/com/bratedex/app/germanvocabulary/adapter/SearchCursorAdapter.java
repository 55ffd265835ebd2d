/*
 * Search list adapter over the vocabulary table. Typed text goes to the filter provider, which
 * reads the translation column from the language preference, runs a prefix query and stores the
 * text to highlight. bindView then shows each German word with its type and its translation,
 * painting each case-insensitive occurrence of that text blue. language and highlightText are
 * shared state: runQuery writes them and later binds read them, so rows follow the latest query.
 * Vietnamese gets tone-insensitive matching in both the query and the highlight.
 */
package com.bratedex.app.germanvocabulary.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.model.SearchViewHolder;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchCursorAdapter extends CursorAdapter {

	private String lastQuery = "";
	/**
	 * Holds the last filter text with spaces turned into non-breaking spaces, so it matches German
	 * and translation strings that bindView converts the same way.
	 */
	String highlightText = "";
	/**
	 * Each runQuery overwrites this with the language preference. Until the first query it is
	 * "en".
	 */
	String language="en";
	Cursor cursor;
	Context context;
	
	public SearchCursorAdapter(Context context, Cursor cursor, String language) {
		super(context, cursor, false);
		this.cursor=cursor;
		this.context=context;
		// Filtering the adapter runs queryProvider.runQuery on the typed text.
		setFilterQueryProvider(queryProvider);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        try {
        	SearchViewHolder holder = (SearchViewHolder) view.getTag();

		String translation;
		// Non-Vietnamese translations get non-breaking spaces, so the converted highlight text can
		// match across word gaps.
		if(!language.equals("vi")) {
			translation = cursor.getString(cursor.getColumnIndexOrThrow(language)).replace(" ", "\u00a0");
		}
		else {
			translation = cursor.getString(cursor.getColumnIndexOrThrow(language));
		}
		String german = cursor.getString(cursor.getColumnIndexOrThrow("de")).replace(" ", "\u00a0");
		String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
		// Appends the word type in parentheses when it is non-null and not blank, so "Haus" with
		// type "n" shows "Haus (n)". The highlight also scans that suffix.
		if(type!=null && (type==null || type.trim().length()!=0)) german = german+" ("+type+")";

        SpannableString spannable = null;

        if (this.highlightText != null && !this.highlightText.isEmpty()) {
            spannable = new SpannableString(german);
			// Pattern.quote makes the query literal, so characters such as "." or "(" match as
			// typed.
			Pattern pt = Pattern.compile(Pattern.quote(this.highlightText), Pattern.CASE_INSENSITIVE);
		    Matcher mt = pt.matcher(german);

			// A transparent span first covers the whole text. Each match then gets its own blue
			// background span.
			spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0,
                    spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            while (mt.find()) {

            spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")),
                    mt.start(),
                    mt.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
		if(spannable!=null) holder.germanText.setText(spannable);
		else holder.germanText.setText(german);

        // Reset so the translation branch never shows the German spannable when it builds none of
        // its own.
        spannable = null;

		if(!language.equals("vi")) {
			if (this.highlightText != null && !this.highlightText.isEmpty()) {
				spannable = new SpannableString(translation);
				Pattern pt = Pattern.compile(Pattern.quote(this.highlightText), Pattern.CASE_INSENSITIVE);
				Matcher mt = pt.matcher(translation);

				spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0,
						spannable.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				while (mt.find()) {

					spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")),
							mt.start(),
							mt.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			if (spannable != null) holder.translationText.setText(spannable);
			else holder.translationText.setText(translation);
		}
		else {

			// Match on the tone-less forms, highlight on the original text
			String queryWithoutTones = KeyboardUtils.removeTones(highlightText.replace("\u00a0", " "));
			String translationWithoutTones = KeyboardUtils.removeTones(translation);

            if (queryWithoutTones != null && !queryWithoutTones.isEmpty()) {
                spannable = new SpannableString(translation);
                Pattern pt = Pattern.compile(Pattern.quote(queryWithoutTones), Pattern.CASE_INSENSITIVE);
                // The tone-less query, with its non-breaking spaces turned back into spaces, is
                // searched in the tone-less translation, whose spaces were never converted. The
                // match offsets are then applied unchanged to the original translation.
                Matcher mt = pt.matcher(translationWithoutTones);

                spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0,
                        spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                while (mt.find()) {

					spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")),
							mt.start(),
							mt.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (spannable != null) holder.translationText.setText(spannable);
            else holder.translationText.setText(translation);

		}

        } catch(Exception e) {}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v =  LayoutInflater.from(context).inflate(R.layout.searchview_layout_items, 
				parent, false);
		SearchViewHolder holder = new SearchViewHolder();
		holder.germanText = v.findViewById(R.id.german);
		holder.translationText = v.findViewById(R.id.translate);
		v.setTag(holder);
		return v;
	}
	
	FilterQueryProvider queryProvider = new FilterQueryProvider() {

		public Cursor runQuery(CharSequence constraint) {
			// A null constraint gives a null cursor.
			if (constraint == null) {
				 return null;
			}

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

			// This value names both the column used in the SQL and the column bindView reads. Its
			// default is "de".
			language=sharedPref.getString("language_preference", "de");
			Cursor cursor=null;
			try {
			DatabaseHelper dbhelper = DatabaseHelper.getInstance();
			SQLiteDatabase db = dbhelper.getDatabase();

            if(!language.equals("vi")) {
                String constraintString = constraint.toString();
                constraintString = constraintString.replace(" ", "\u00a0");
                highlightText = constraintString;

                // Both terms are prefix matches, so typing "gut" searches de and the language
                // column for "gut%". Only the de term uses the non-breaking-space form.
                cursor = db.rawQuery("SELECT _id, "+language+", type, de  FROM  vocabulary where de like ? or "+language+ " like ? ",
						new String[]{constraintString + "%", constraint.toString() + "%"});

            }
            else {
                String constraintString = constraint.toString();
                constraintString = constraintString.replace(" ", "\u00a0");
                highlightText = constraintString;

				// Vietnamese adds a third term on vi_unaccent, with tones removed from the typed
				// text, so input without tone marks still finds words.
				cursor = db.rawQuery("SELECT _id, "+language+", type,  de  FROM  vocabulary where de like ? or "+language+ " like ? or vi_unaccent like ? ",
						new String[]{constraintString + "%", constraintString+ "%",KeyboardUtils.removeTones(constraint.toString()) + "%"});
			}

		} catch(Exception e) {
			// On any exception the cursor stays null, so null is returned.
			e.printStackTrace();
		}
		return cursor;
		}
	};
}
