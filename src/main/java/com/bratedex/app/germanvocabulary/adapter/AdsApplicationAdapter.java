/*
 * Shows a list of AdsApplication items, where each row has a logo, a name and a description that
 * the arrow image opens and closes. getView builds a row and keeps its four views in an
 * AdsViewHolder stored as the view's tag. When the list recycles that row, getView reuses those
 * views and fills in the item's name, description and icon again on every bind.
 */
package com.bratedex.app.germanvocabulary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.model.AdsApplication;
import com.bratedex.app.germanvocabulary.model.AdsViewHolder;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;

public class AdsApplicationAdapter extends ArrayAdapter<AdsApplication> {
    Context context;
    int layoutResId;
    private ArrayList<AdsApplication> items;

    public AdsApplicationAdapter(Context context, int layoutResourceId,
                                 ArrayList<AdsApplication> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        items = data;
        layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final AdsViewHolder holder;
        // A recycled view already carries its holder from the inflate branch, so only a null
        // convertView needs inflating and view lookups; the tag is what links the two branches.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.layout_ads_application, parent, false);
            holder = new AdsViewHolder();
            holder.logoImage = view.findViewById(R.id.img_logo);
            holder.appNameText = view.findViewById(R.id.appName);
            holder.appDesText = view.findViewById(R.id.appDes);
            holder.narrowImage = view.findViewById(R.id.img_narrow);
            view.setTag(holder);
        } else {
            holder = (AdsViewHolder) view.getTag();
        }

        // A null item leaves the recycled row's earlier name, description and logo in place; only
        // the collapsed state below is reset.
        AdsApplication item = items.get(position);
        if (item != null) {
            holder.appNameText.setText(item.getName());
            holder.appDesText.setText(item.getDescription());
            holder.logoImage.setImageResource(item.getIconRes());
        }

        // The listener is replaced on every bind so it acts on this row's holder. Whether the
        // description is open is held in the view itself, not in the item, so a bound row starts
        // closed.
        holder.appDesText.setVisibility(View.GONE);
        holder.narrowImage.setImageResource(R.drawable.narrow_down);
        holder.narrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Each tap reads the current visibility, so it flips between open with the up
                    // arrow and closed with the down arrow.
                    if(holder.appDesText.getVisibility() == View.GONE) {
                        holder.appDesText.setVisibility(View.VISIBLE);
                        holder.narrowImage.setImageResource(R.drawable.narrow_up);
                    }
                    else {
                        holder.appDesText.setVisibility(View.GONE);
                        holder.narrowImage.setImageResource(R.drawable.narrow_down);
                    }
            }
        });
        return view;
    }
}
