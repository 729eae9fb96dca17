/*
 * Builds a centered toast from the newtoast layout, with its text size scaled by
 * GameConfig.speedX. makeText returns the toast unshown, so callers must call show().
 */
package cyberix.tv.mahjong;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.util.TypedValue;

import com.cyberix.core.GameConfig;

public final class MessageToast extends Toast {
	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast localToast = new Toast(context);
		View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newtoast, null);
		TextView localTextView = (TextView) layout.findViewById(R.id.text0);
		localTextView.setText(text);
		// At a speedX of exactly 1.0 the size is a fixed 35.5 px. Otherwise it is speedX times
		// (density × 35 + 0.5); for example, density 2 and speedX 0.5 give 0.5 × 70.5 = 35.25 px.
		if (1.0 == GameConfig.speedX)
			localTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * 35.5F);
		else
			localTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX
					* (context.getResources().getDisplayMetrics().density * 35.0F + 0.5F));
		localToast.setView(layout);
		localToast.setGravity(Gravity.CENTER, 0, 0);
		localToast.setDuration(duration);
		return localToast;
	}

	protected MessageToast() {
		super(null);
	}
}
