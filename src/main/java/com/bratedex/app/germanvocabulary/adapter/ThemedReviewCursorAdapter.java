/*
 * Review list adapter that reuses ReviewCursorAdapter's row holder and row layouts. newView
 * inflates a light or dark row by the theme preference and caches its views. bindView labels the
 * row as the bookmark entry or a range of ten items taken from _id. It also sets a fixed icon and
 * colours the circle behind it by the flag column.
 */
package com.bratedex.app.germanvocabulary.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.vn.germanvocabulary.R;

public class ThemedReviewCursorAdapter extends CursorAdapter {
	
	Context context;
	Cursor cursor;
    public ThemedReviewCursorAdapter(Context context, Cursor cursor, int flags) {
        // The flags argument is not passed on. With 0 there is no automatic requery and no content
        // observer.
        super(context, cursor, 0);
        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ReviewCursorAdapter.ReviewRowHolder holder = (ReviewCursorAdapter.ReviewRowHolder) view.getTag();
        int cursorRowId = cursor.getInt(cursor.getColumnIndex("_id"));
        // _id 0 is the bookmark row. Any id n labels items (n-1)*10+1 through that value plus 9,
        // so _id 1 gives "Vocabulary 1 to 10" and _id 5 gives "Vocabulary 41 to 50".
        if(cursorRowId==0) {
        	holder.nameText.setText("Bookmark Vocabulary ");
        } else{
	    	int cursorRowRange = (cursorRowId-1)*10+1;
	    	holder.nameText.setText("Vocabulary "+cursorRowRange+" to "+(cursorRowRange+9));
	    }

        boolean grammarVisited = cursor.getInt(cursor.getColumnIndex("flag"))==1;
        // The icon is the same in both branches. Only the background shows the state: green when
        // flag is 1, and the plain circle for any other value.
        if(grammarVisited) {
            holder.grammarImage.setImageResource(R.drawable.children_icon);
            holder.grammarImage.setBackgroundResource(R.drawable.circle_green);
        }
        else {
            holder.grammarImage.setImageResource(R.drawable.children_icon);
            holder.grammarImage.setBackgroundResource(R.drawable.circle);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView =null;

        ReviewCursorAdapter.ReviewRowHolder holder = new ReviewCursorAdapter.ReviewRowHolder();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Theme "2" picks the dark layout. Any other value, including the default "1", picks the
        // light one.
        String theme= sharedPref.getString("theme_preference_updated", "1");
        if(theme.equals("2")) {
            itemView = LayoutInflater.from(context).inflate(R.layout.theme_dark_listview_review_row_layout, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.listview_review_row_layout, parent, false);
        }
        holder.nameText = itemView.findViewById(R.id.tv_item_name);
        holder.grammarImage = itemView.findViewById(R.id.grammar_image);

        // The holder stored here is the one bindView casts back from the tag.
        itemView.setTag(holder);
        return itemView;
    }
}
