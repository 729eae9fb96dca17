/*
 * Starts a fixed single-item purchase through Utils.pay when the bound view is clicked, and
 * reports the outcome to a MainActivity.PayResultListener.
 */
package com.unicom.dcLoader;

import android.view.View;

import java.util.Date;

class PayClickListener implements View.OnClickListener {
	final MainActivity	activity;

	PayClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		// The order id is the activity's formatted current time followed by ten zeros, so it
		// changes only as often as dateFormat's output does.
		Utils.getInstances().pay(activity, "CODE_PLACEHOLDER_1",
				"CODE_PLACEHOLDER_2",
				"金币40",
				"10",
				activity.dateFormat.format(new Date()) + "0000000000",
				"uid",
				Utils.VacMode.single,
				new MainActivity.PayResultListener(activity));
	}
}
