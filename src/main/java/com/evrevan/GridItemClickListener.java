package com.evrevan;

import android.view.View;
import android.widget.AdapterView;

/**
 * Buys the chosen shop item: starts the payment for its price.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final PayHallActivity activity;

	GridItemClickListener(PayHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the item list are ignored; money is the item's price in yuan.
		if (position < ShopConfig.gameItems.size())
			activity.startPay(ShopConfig.gameItems.get(position).money);
	}
}
