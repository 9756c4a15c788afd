/*
 * Feeds the navigation drawer's ListView one row per DrawerRowItem by inflating drawer_list_item
 * and binding the item's icon resource and title into it. The adapter keeps the caller's list
 * itself, not a copy, and reads its size and entries each time the ListView asks.
 */
package se.valvifen.cellatlas.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import se.valvifen.cellatlas.R;

/**
 * This adapter will be used by the drawer ListView to inflate a row with icon and title for
 * each DrawerRowItem.
 */
public class DrawerAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<DrawerRowItem> mItems;

    public DrawerAdapter(Context context, ArrayList<DrawerRowItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DrawerRowItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id stays tied to a row only while the list
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only a null convertView is
        // inflated; attachToRoot is false because the ListView adds the row to itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, parent, false);
        }
        DrawerRowItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.drawer_row_icon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.drawer_row_title)).setText(item.title);
        return convertView;
    }
}
