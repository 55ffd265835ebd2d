/*
 * Backs an expandable list whose groups are title strings and whose children are Phrase lists,
 * looked up in a map by the group's title. groupTitles fixes the order and count of groups, and
 * childrenByGroup must hold a list for every title, since getWordAt and getChildrenCount look it
 * up directly. Group and child rows are inflated from a light or a dark layout, chosen by the
 * "theme_preference_updated" preference. Both kinds of row show their text upper-cased in one
 * Roboto Condensed typeface, loaded once in the constructor.
 */
package com.bratedex.app.germanvocabulary.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.model.Phrase;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableWordListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groupTitles; //header titles
    // child data in format of header title, child title
    private HashMap<String, List<Phrase>> childrenByGroup;
    private LayoutInflater inflater;
    Typeface typeface;

    public ExpandableWordListAdapter(Context context, List<String> groupTitles,
                                     HashMap<String, List<Phrase>> childrenByGroup) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childrenByGroup = childrenByGroup;
        inflater = LayoutInflater.from(context);
        // The typeface is created once per adapter from the app's assets and reused for every row,
        // so binding a row never reads the font file again.
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/RobotoCondensed-Regular.ttf");
    }

    //group & child
    public Phrase getWordAt(int groupPosition, int childPosition) {
        // Resolves the group position to its title, then the title to its child list; for example,
        // group 1 titled "Food" with child 3 returns element 3 of childrenByGroup.get("Food").
        // Every title must have an entry in the map, or the second get has no list to index.
        return this.childrenByGroup.
                get(this.groupTitles.get(groupPosition)).
                get(childPosition);
    }

    //group
    @Override
    public Object getGroup(int groupPosition) {
        return this.groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not rely on an
        // id staying with the same group when the data changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        String listTitle = (String) getGroup(groupPosition);

        // The theme is read only when a new row is inflated; a recycled row keeps the layout it
        // was first inflated with.
        if (convertView == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    context);
            String theme = sharedPreferences.getString("theme_preference_updated",
                    "1");
            // The value "1", which is also the default when the key is unset, selects list_group;
            // any other stored value selects the dark variant.
            if (theme.equals("1"))
                convertView = inflater.inflate(R.layout.list_group, parent, false);
            else
                convertView = inflater.inflate(R.layout.theme_dark_list_group, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.listTitle);
        textView.setText(listTitle.toUpperCase());
        textView.setTypeface(typeface);
        return convertView;
    }

    //    child
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getWordAt(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        Phrase word = getWordAt(groupPosition, childPosition);
        String childText = word.getText();

        if (convertView == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    context);
            String theme = sharedPreferences.getString("theme_preference_updated",
                    "1");

            if (theme.equals("1"))
                convertView = inflater.inflate(R.layout.list_item, parent, false);
            else
                convertView = inflater.inflate(R.layout.theme_dark_list_item, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.expandedListItem);
        textView.setText(childText.toUpperCase());

        ImageView imageView = convertView.findViewById(R.id.icon_image);
        textView.setTypeface(typeface);

        // The icon is set on every bind, in both branches, so a recycled row never keeps the
        // previous phrase's bookmark image.
        if (getWordAt(groupPosition, childPosition).isBookmarked()) {
            imageView.setImageResource(R.drawable.children_icon_bookmark);
        } else {
            imageView.setImageResource(R.drawable.children_icon);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the same title-to-list lookup as getWordAt, so both stay consistent as
        // long as the map is not changed between calls.
        return this.childrenByGroup.get(this.groupTitles.get(groupPosition)).size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
