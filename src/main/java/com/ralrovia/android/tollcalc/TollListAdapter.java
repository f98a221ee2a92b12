/*
 * Feeds a list view from three parallel arrays, where the same index gives a row's title, subtitle
 * and icon resource. getView inflates the row layout once per recycled view and caches its child
 * views in a ViewHolder stored as the view's tag. Rows with a blank subtitle or an icon of 0 hide
 * those views.
 */
package com.ralrovia.android.tollcalc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;

/**
 * Row count comes from titles, so subtitles and icons must be at least that long, or getView
 * throws ArrayIndexOutOfBoundsException.
 */
public class TollListAdapter extends BaseAdapter {
    Context context;
    private final String[] titles;
    private final String[] subtitles;
    private final int[] icons;

    public TollListAdapter(Context context, String[] titles, String[] subtitles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.subtitles = subtitles;
        this.icons = icons;
    }

    /**
     * Caches the three child views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means nothing can be recycled, so the row is inflated and its holder
        // is attached with setTag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_view_item, parent, false);
            viewHolder.titleView = convertView.findViewById(R.id.listItemTitle);
            viewHolder.subtitleView = convertView.findViewById(R.id.listItemSubtitle);
            viewHolder.iconView = convertView.findViewById(R.id.listItemIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(titles[position]);
        // Visibility is set in both branches because a recycled row may still carry the hidden or
        // shown state from its previous position.
        if (Strings.isEmptyOrWhitespace(subtitles[position])) {
            viewHolder.subtitleView.setVisibility(View.GONE);
        } else {
            viewHolder.subtitleView.setText(subtitles[position]);
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
        }
        // A resource id of 0 means the row has no icon, and the icon view is removed from the
        // layout with GONE.
        if (icons[position] == 0) {
            viewHolder.iconView.setVisibility(View.GONE);
        } else {
            viewHolder.iconView.setImageResource(icons[position]);
            viewHolder.iconView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
