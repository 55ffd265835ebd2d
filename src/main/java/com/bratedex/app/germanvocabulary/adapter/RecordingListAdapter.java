/*
 * Lists recorded files from an ArrayList of RecordFileItem. Each row shows the file name without
 * its extension, the modified text and the length, all in Roboto Regular. Beside the items the
 * adapter keeps a SparseBooleanArray of checked positions, which setChecked, toggleChecked and
 * clearChecked update, each followed by notifyDataSetChanged; getView itself does not read it.
 * Removing an item goes through removeRecording, which the overridden remove also calls.
 */
package com.bratedex.app.germanvocabulary.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Utils.TypefaceCache;
import com.bratedex.app.germanvocabulary.model.BookmarkGroup.RecordingViewHolder;
import com.bratedex.app.germanvocabulary.model.RecordFileItem;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;

/**
 * Customize adapter for the list of recorded files
 */
public class RecordingListAdapter extends ArrayAdapter {
    private ArrayList<RecordFileItem> items;
    /**
     * Only true entries are stored, since unchecking deletes the key, so size() counts the checked
     * rows and get returns false for any position that is not there.
     */
    private SparseBooleanArray checkedPositions;
    private Context context;
    int layoutResId;

    public RecordingListAdapter(Context context, int layoutResourceId,
                                ArrayList<RecordFileItem> items) {
        super(context, layoutResourceId, items);
        this.items = items;
        this.context = context;
        layoutResId = layoutResourceId;
        checkedPositions = new SparseBooleanArray();
    }

    public RecordFileItem getRecording(int position) {
        return items.get(position);
    }

    public void clearChecked() {
        // A new array replaces the old one, so a reference taken earlier from getCheckedPositions
        // still holds the old checks.
        checkedPositions = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setChecked(int position, boolean value) {
        if (value)
            checkedPositions.put(position, value);
        else
            checkedPositions.delete(position);

        notifyDataSetChanged();
    }

    public void removeRecording(RecordFileItem recording) {
        // Checked positions are keyed by index and are not shifted here, so after item 2 is
        // removed, a check stored at position 3 refers to what used to be item 4.
        items.remove(recording);
        notifyDataSetChanged();
    }

    public SparseBooleanArray getCheckedPositions() {
        return checkedPositions;
    }

    public void toggleChecked(int position) {
        // A position that is not there reads as false, so the first toggle of any row checks it.
        setChecked(position, !checkedPositions.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecording(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void remove(Object recording) {
        removeRecording((RecordFileItem) recording);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        RecordingViewHolder holder;

        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);

            holder = new RecordingViewHolder();
            holder.recordName = view
                    .findViewById(R.id.recordname);
            holder.lastModified = view
                    .findViewById(R.id.lasmodified);
            holder.recordLength = (TextView)view
                    .findViewById(R.id.recordLength);

            // Typefaces are set once, when the row is inflated; recycled rows keep them, so a bind
            // only sets the text.
            holder.recordName.setTypeface(
                    TypefaceCache.loadTypeface(context, "fonts/Roboto-Regular.ttf"));
            holder.lastModified.setTypeface(
                    TypefaceCache.loadTypeface(context, "fonts/Roboto-Regular.ttf"));
            holder.recordLength.setTypeface(
                    TypefaceCache.loadTypeface(context, "fonts/Roboto-Regular.ttf"));

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RecordingViewHolder) view.getTag();
        }

        // object item based on the position
        final RecordFileItem item = items.get(position);

        // assign values if the object is not null
        if (item != null) {
            //Remove file extension from text
            String displayName = item.getFileName().substring(
                    0, item.getFileName().lastIndexOf('.'));

            // get the TextViews from the ViewHolder and then set their texts
            holder.recordName.setText(displayName);
            // The record name set above is the file name cut at its last dot; for example,
            // "greeting.wav" gives "greeting". Each name must contain a dot, since lastIndexOf
            // returns -1 otherwise and substring(0, -1) throws.
            holder.lastModified.setText(item.getModified());
            holder.recordLength.setText(item.getLength());
        }
        return view;
    }

}
