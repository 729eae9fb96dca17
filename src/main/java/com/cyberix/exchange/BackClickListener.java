package com.cyberix.exchange;

import android.view.View;

/**
 * Closes the exchange screen when the back button is clicked.
 */
final class BackClickListener implements View.OnClickListener {
    final ExchangeActivity activity;

    BackClickListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
