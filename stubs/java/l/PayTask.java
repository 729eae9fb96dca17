package l;

import android.content.Intent;
import android.os.AsyncTask;

import com.cyberix.core.Logger;
import com.evrevan.PayHallActivity;

/**
 * Stand-in for the billing client (the pay order service and its pay SDKs): it creates no
 * payment and answers unpaid, unless a test's own call set it paid. The answer goes back to the
 * shop as a pay screen's result would: onActivityResult with "isPay".
 */
public final class PayTask extends AsyncTask<Void, Void, Boolean> {
	private static volatile boolean paid = false;
	private final PayHallActivity activity;

	public PayTask(PayHallActivity activity, String userName, int money) {
		this.activity = activity;
		Logger.log("PayTask stand-in: " + userName + " pays " + money + " (no payment is made)");
	}

	/** For tests only: the answer every payment and order poll gets from now on. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static boolean isPaid() {
		return paid;
	}

	@Override
	protected Boolean doInBackground(Void... none) {
		return paid;
	}

	@Override
	protected void onPostExecute(Boolean isPay) {
		activity.onActivityResult(1000, 1000, new Intent().putExtra("isPay", isPay.booleanValue()));
	}
}
