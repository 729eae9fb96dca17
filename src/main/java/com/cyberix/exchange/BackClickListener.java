package com.cyberix.exchange;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen (exchange shop, WeChat pay) when the back button is clicked.
 */
public final class BackClickListener implements View.OnClickListener {
    final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
