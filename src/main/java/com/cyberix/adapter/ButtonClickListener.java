/*
 * Forwards a tap on a row's name text to the adapter's OnItemActionListener as onNameClick, with
 * the row position it was built for.
 */
package com.cyberix.adapter;

import android.view.View;

final class ButtonClickListener implements android.view.View.OnClickListener {
    final ButtonListAdapter adapter;
    private final int position;

    ButtonClickListener(ButtonListAdapter buttonlistadapter, int i) {
        this.adapter = buttonlistadapter;
        this.position = i;
    }

    public final void onClick(View v) {
        // The adapter's listener is read at click time, so setListener must have been called by
        // then or this line throws a NullPointerException.
        this.adapter.listener.onNameClick(this.position);
    }
}
