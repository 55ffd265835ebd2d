/*
 * Lists review groups from the Review table and opens ReviewPhraseActivity for the tapped row,
 * passing its _id as "group" and its flag. The list starts without a cursor, and each resume
 * replaces it with a fresh query.
 */
package com.bratedex.app.germanvocabulary.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratedex.app.germanvocabulary.Activity.ReviewPhraseActivity;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.adapter.ReviewCursorAdapter;
import com.bratedex.app.vn.germanvocabulary.R;

public class ReviewFragment extends Fragment {
    ReviewCursorAdapter adapter;

    public static ReviewFragment getInstance() {
        return new ReviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        ListView list = view.findViewById(R.id.review_list);
        // There is no cursor until onResume supplies the first one.
        adapter = new ReviewCursorAdapter(getActivity(), null, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked row's cursor is positioned on that row, so flag is read from it
                // directly.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ReviewPhraseActivity.class);
                // id is the row's _id, which CursorAdapter uses as the item id, narrowed to int.
                intent.putExtra("group", (int) id);
                intent.putExtra("flag", cursor.getInt(cursor.getColumnIndex("flag")));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeCursor closes the previous cursor; _id must be selected because CursorAdapter
        // requires it.
        adapter.changeCursor(DatabaseHelper.getInstance().getDatabase().rawQuery("SELECT _id, flag FROM Review", null));
    }
}
