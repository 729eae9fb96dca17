/*
 * Builds the day-match prize dialog from a layout, scaling the window, close button and scroll
 * area by GameConfig.speedX and speedY, showing the given text and focusing the close button.
 * PrizeCloseListener handles the click and PrizeFocusListener swaps the button background as focus
 * moves.
 */
package cyberix.tv.mahjong;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.util.TypedValue;

import app.timer.Log2;
import com.cyberix.core.GameConfig;

public final class PrizeDialog extends Dialog
{
	final PhoneMajiongActivity owner;
	
	public PrizeDialog(PhoneMajiongActivity activity, Context context, String text)
	{
		super(context, R.style.Theme_dialog);
		this.owner = activity;
		setCancelable(true);
		Log2.log("PrizeDialog");

		RelativeLayout layout = (RelativeLayout) RelativeLayout.inflate(activity, R.layout.daymatch_prize, null);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		Resources resources = activity.getResources();
		// dimensions are scaled by the screen ratio
		attributes.width = ((int)(GameConfig.speedX * resources.getDimension(R.dimen.daymatch_prizebg_width)));
		attributes.height = ((int)(GameConfig.speedY * resources.getDimension(R.dimen.daymatch_prizebg_height)));
		// 17 is Gravity.CENTER, centring the window.
		attributes.gravity = 17;
		window.setAttributes(attributes);
		ImageButton closeButton = (ImageButton) layout.findViewById(R.id.daymatch_prize_close);
		RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		int closeTop = (int)(GameConfig.speedY * resources.getDimension(R.dimen.daymatch_prizeclose_top));
		int closeLeft = (int)(GameConfig.speedX * resources.getDimension(R.dimen.daymatch_prizeclose_left));
		closeParams.width = ((int)(GameConfig.speedX * resources.getDimension(R.dimen.daymatch_prizeclose_width)));
		closeParams.height = ((int)(GameConfig.speedY * resources.getDimension(R.dimen.daymatch_prizeclose_height)));
		closeParams.setMargins(closeLeft, closeTop, 0, 0);
		closeButton.setOnClickListener(new PrizeCloseListener(this));
		// The selected background is set here because the focus listener is attached only
		// afterwards and misses this first focus gain.
		if (!closeButton.hasFocus())
		{
			closeButton.setFocusable(true);
			closeButton.setFocusableInTouchMode(true);
			closeButton.setBackgroundResource(R.drawable.modify_confirm_select);
			closeButton.requestFocus();
		}
		closeButton.setOnFocusChangeListener(new PrizeFocusListener(this, closeButton));
		RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) ((ScrollView) layout.findViewById(R.id.daymatch_prize_scroll)).getLayoutParams();
		int scrollTop = (int)(GameConfig.speedY * resources.getDimension(R.dimen.daymatch_prizescroll_top));
		int scrollLeft = (int)(GameConfig.speedX * resources.getDimension(R.dimen.daymatch_prizescroll_left));
		scrollParams.width = ((int)(GameConfig.speedX * resources.getDimension(R.dimen.daymatch_prizescroll_width)));
		scrollParams.height = (int)(GameConfig.speedY * resources.getDimension(R.dimen.daymatch_prizescroll_height));
		scrollParams.setMargins(scrollLeft, scrollTop, 0, 0);
		TextView textView = (TextView) layout.findViewById(R.id.daymatch_prize_text);
		textView.setText(text);
		// At exactly speedX 1.0 the size is a fixed 45.5px; otherwise density 2 and speedX 1.5
		// give 1.5 × (2 × 45 + 0.5) = 135.75px.
		if (1.0D == GameConfig.speedX)
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45.5F * GameConfig.speedX);
		else
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * (context.getResources().getDisplayMetrics().density * 45.0F + 0.5F));
	}
}
