/*
 * Swaps the row button's background drawable as focus moves, so a D-pad user can see which close
 * button is selected.
 */
package com.cyberix.adapter;

import android.view.View;
import android.widget.Button;

import com.cyberix.core.Logger;

import cyberix.tv.mahjong.R;

final class ButtonFocusListener implements android.view.View.OnFocusChangeListener {
    final ButtonListAdapter adapter;
    private final Button viewBtn;

    ButtonFocusListener(ButtonListAdapter buttonlistadapter, Button button) {
        this.adapter = buttonlistadapter;
        this.viewBtn = button;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        // Each focus change is logged with its new state.
        Logger.log((new StringBuilder("viewBtn.focus: ")).append(hasFocus).toString());
        // Gaining focus shows closebtn and losing it shows closebtn_press; the resources are used
        // as named, so swapping them here inverts the look.
        if (hasFocus) {
            this.viewBtn.setBackgroundResource(R.drawable.closebtn);
            return;
        } else {
            this.viewBtn.setBackgroundResource(R.drawable.closebtn_press);
            return;
        }
    }
}
