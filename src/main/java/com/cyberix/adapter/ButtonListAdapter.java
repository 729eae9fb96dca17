/*
 * Builds the rows of a list where each row has a name label and a view button, one row per string
 * in items. getView wires each row's focus listeners and two click listeners. Clicks reach the
 * OnItemActionListener set with setListener, tagged with the row position.
 */
package com.cyberix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import cyberix.tv.mahjong.R;

public final class ButtonListAdapter extends BaseAdapter {
    /**
     * Each element must be a String, because getView casts it; the list size is the row count.
     */
    public List items;
    private LayoutInflater inflater;
    /**
     * Package-visible so the click listener classes can read it when a click happens.
     */
    OnItemActionListener listener;


    public ButtonListAdapter(Context context, List items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so each listener
        // captures the position it is given here.
        View itemView = this.inflater.inflate(R.layout.vlist2, null);
        TextView name = (TextView) itemView.findViewById(R.id.name);
        Button viewBtn = (Button) itemView.findViewById(R.id.view_btn);
        // Throws ClassCastException if the element at this position is not a String.
        name.setText((String) this.items.get(position));
        name.setOnFocusChangeListener(new NameFocusListener(this, name));
        viewBtn.setOnFocusChangeListener(new ButtonFocusListener(this, viewBtn));
        name.setOnClickListener(new ButtonClickListener(this, position));
        viewBtn.setOnClickListener(new ViewButtonClickListener(this, position));
        return itemView;
    }
}
