/*
 * Forwards a tap on a row's view button to onViewClick, with the row position captured when the
 * row was built.
 */
package com.cyberix.adapter;

import android.view.View;

final class ViewButtonClickListener implements android.view.View.OnClickListener {
    final ButtonListAdapter adapter;
    private final int position;

    ViewButtonClickListener(ButtonListAdapter buttonlistadapter, int i) {
        this.adapter = buttonlistadapter;
        this.position = i;
    }

    public final void onClick(View v) {
        // Depends on setListener having been called before any click, or the listener field is
        // null here.
        this.adapter.listener.onViewClick(this.position);
    }
}
