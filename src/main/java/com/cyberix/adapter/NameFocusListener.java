/*
 * Changes a row's name label background as focus moves, so the focused row stands out.
 */
package com.cyberix.adapter;

import android.view.View;
import android.widget.TextView;

import com.cyberix.core.Logger;

final class NameFocusListener implements android.view.View.OnFocusChangeListener {
    final ButtonListAdapter adapter;
    private final TextView nameView;

    NameFocusListener(ButtonListAdapter buttonlistadapter, TextView textview) {
        this.adapter = buttonlistadapter;
        this.nameView = textview;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        // Each focus change is logged before the colour is set.
        Logger.log((new StringBuilder("name.focus: ")).append(hasFocus).toString());
        // The argument is an ARGB int, so each branch sets one fixed colour.
        if (hasFocus) {
            this.nameView.setBackgroundColor(-16776961);
            return;
        } else {
            this.nameView.setBackgroundColor(0x80000000);
            return;
        }
    }
}
