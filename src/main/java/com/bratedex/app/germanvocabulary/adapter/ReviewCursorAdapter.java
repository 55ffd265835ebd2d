/*
 * Cursor adapter for the review list. Each row shows either a bookmark entry or a range of ten
 * vocabulary items worked out from the row's _id, plus a circle that turns green when the flag
 * column is 1. newView inflates a light or dark row by the theme preference and caches its views
 * in a holder tag, which bindView reads back.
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

public class ReviewCursorAdapter extends CursorAdapter {

	Context context;
	Cursor cursor;
	public ReviewCursorAdapter(Context context, Cursor cursor, int flags) {
        // The flags argument is not passed on. With 0 the superclass neither requeries
        // automatically nor registers a content observer.
        super(context, cursor, 0);
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * Holds the row's views so that binding needs no findViewById on each call.
     */
    public static class ReviewRowHolder
    {
        public TextView nameText;
        public ImageView grammarImage;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ReviewRowHolder holder = (ReviewRowHolder) view.getTag();
        int cursorRowId = cursor.getInt(cursor.getColumnIndex("_id"));

        // _id 0 marks the bookmark row. Any other id n covers items (n-1)*10+1 up to that value
        // plus 9, so _id 3 gives "Vocabulary 21 to 30".
        if(cursorRowId==0) {
        	holder.nameText.setText("Bookmark Vocabulary ");
        } else {
        	int cursorRowRange = (cursorRowId-1)*10+1;
        	holder.nameText.setText("Vocabulary "+cursorRowRange+" to "+(cursorRowRange+9));
        }
        // Any flag value other than 1 shows the plain circle.
        boolean grammarVisited = cursor.getInt(cursor.getColumnIndex("flag"))==1;
        if(grammarVisited) holder.grammarImage.setBackgroundResource(R.drawable.circle_green);
        else holder.grammarImage.setBackgroundResource(R.drawable.circle);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView=null;

        ReviewRowHolder holder = new ReviewRowHolder();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Theme "2" selects the dark row layout. Any other value, or no stored value (default
        // "1"), selects the light one.
        String theme= sharedPref.getString("theme_preference_updated", "1");
        if(theme.equals("2")) {
            itemView = LayoutInflater.from(context).inflate(R.layout.theme_dark_listview_review_row_layout, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.listview_review_row_layout, parent, false);
        }
        holder.nameText = itemView.findViewById(R.id.tv_item_name);
        holder.grammarImage = itemView.findViewById(R.id.grammar_image);


        itemView.setTag(holder);
        return itemView;
    }
}
