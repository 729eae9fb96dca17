package cyberix.tv.mahjong;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.util.TypedValue;

import com.cyberix.core.GameConfig;

/**
 * Dialog that shows a loading message in the customprogressdialog layout, sizes its text from
 * GameConfig.speedX, and dismisses itself once its window loses focus.
 */
public final class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, String strMessage) {
		super(context, R.style.CustomprogressDialog);
		setContentView(R.layout.customprogressdialog);
		getWindow().getAttributes().gravity = 17;
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// At speedX 1 the size is a fixed 35.5 px. Otherwise it is speedX × (35 × density + 0.5);
		// for example, density 2 and speedX 1.5 give 1.5 × 70.5 = 105.75 px.
		if (1 == GameConfig.speedX) {
			tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * 35.5F);
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * (35.0F * density + 0.5F));
		}
		if (tvMsg != null)
			tvMsg.setText(strMessage);
	}

	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus to any other window closes the dialog rather than leaving it behind.
		if (!hasFocus)
			dismiss();
	}
}
