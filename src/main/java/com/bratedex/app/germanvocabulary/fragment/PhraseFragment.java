/*
 * Shows the vocabulary as an expandable list with one group per category title. onCreateView
 * builds the adapter over the titles and the shared word map, which onResume refills from the
 * vocabulary table on every resume before telling the adapter that its data changed. Group 0 holds
 * the words with flag = 1 and every other group i holds the words with catid i. Tapping a word
 * opens StudyPhraseActivity with the group's position and title.
 */
package com.bratedex.app.germanvocabulary.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bratedex.app.germanvocabulary.Activity.StudyPhraseActivity;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.adapter.ExpandableWordListAdapter;
import com.bratedex.app.germanvocabulary.model.Phrase;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One group per theme of R.array.category (its index is the catid; index 0 lists the bookmarks).
 */
public class PhraseFragment extends Fragment {
    /**
     * Positions in this list are the group positions and, from 1 on, the catid values queried in
     * onResume.
     */
    List<String> titles;
    /**
     * Keyed by group title and filled in onResume; it stays empty until the first resume.
     */
    HashMap<String, List<Phrase>> words = new HashMap<>();
    ExpandableWordListAdapter adapter;

    public static PhraseFragment getInstance() {
        return new PhraseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phrase, container, false);
        ExpandableListView list = view.findViewById(R.id.phrase_list);
        // Arrays.asList gives a fixed-size list backed by the resource array.
        titles = Arrays.asList(getResources().getStringArray(R.array.category));
        adapter = new ExpandableWordListAdapter(getActivity(), titles, words);
        list.setAdapter(adapter);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), StudyPhraseActivity.class);
                // Only the group goes in the intent; the child position and the word itself are
                // not sent.
                intent.putExtra("GROUP_ID", groupPosition);
                intent.putExtra("GROUP_NAME", titles.get(groupPosition));
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen reloads every group from the
        // database.
        for (int i = 0; i < titles.size(); i++) {
            List<Phrase> phrases = new ArrayList<>();
            // Group 0 filters on flag instead of catid, so a bookmarked word also appears under
            // its own category; for i = 3 the query binds "3" as the catid.
            Cursor cursor = i == 0
                    ? DatabaseHelper.getInstance().getDatabase().rawQuery("SELECT de, flag FROM vocabulary WHERE flag = 1 ORDER BY _id", null)
                    : DatabaseHelper.getInstance().getDatabase().rawQuery("SELECT de, flag FROM vocabulary WHERE catid = ? ORDER BY _id", new String[]{String.valueOf(i)});
            while (cursor.moveToNext()) {
                // Only a flag value of 1 counts as bookmarked.
                phrases.add(new Phrase(cursor.getString(0), cursor.getInt(1) == 1));
            }
            cursor.close();
            // A title repeated in the array would replace the earlier group's list, since the map
            // is keyed by title.
            words.put(titles.get(i), phrases);
        }
        // Needed because the map was filled in place rather than through the adapter.
        adapter.notifyDataSetChanged();
    }
}
