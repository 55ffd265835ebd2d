/*
 * Lists practice groups from the practice table and, on a tap, offers three practice modes in a
 * dialog. The position picked in the dialog indexes PRACTICES to choose the activity, and the
 * row's _id and flag go along as the "group" and "flag" extras. The list starts without a cursor,
 * and onResume swaps in a fresh query each time.
 */
package com.bratedex.app.germanvocabulary.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratedex.app.germanvocabulary.Activity.Actitivy_Input_Game;
import com.bratedex.app.germanvocabulary.Activity.Activity_Select_Game;
import com.bratedex.app.germanvocabulary.Activity.PracticeWithReview;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.adapter.ThemedReviewCursorAdapter;
import com.bratedex.app.vn.germanvocabulary.R;

public class PracticeFragment extends Fragment {
    /**
     * The order must match the dialog labels: 0 multiple choice, 1 select game, 2 input game,
     * because setItems' which indexes this array directly.
     */
    static final Class<?>[] PRACTICES = {PracticeWithReview.class, Activity_Select_Game.class, Actitivy_Input_Game.class};
    ThemedReviewCursorAdapter adapter;

    public static PracticeFragment getInstance() {
        return new PracticeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice, container, false);
        ListView list = view.findViewById(R.id.practice_list);
        // There is no cursor until onResume supplies the first one.
        adapter = new ThemedReviewCursorAdapter(getActivity(), null, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, final long id) {
                // A CursorAdapter's item is its cursor moved to the clicked row; flag is read now,
                // before the dialog, since the cursor can move or be replaced before the user
                // picks a mode.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                final int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                new AlertDialog.Builder(getActivity())
                        .setTitle("Practice")
                        .setItems(new String[]{"Multiple choice", "Select game", "Input game"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), PRACTICES[which]);
                                // id is the row's _id, which CursorAdapter uses as the item id,
                                // narrowed to int.
                                intent.putExtra("group", (int) id);
                                intent.putExtra("flag", flag);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeCursor closes the previous cursor; the query must include _id because
        // CursorAdapter requires that column.
        adapter.changeCursor(DatabaseHelper.getInstance().getDatabase().rawQuery("SELECT _id, flag FROM practice", null));
    }
}
