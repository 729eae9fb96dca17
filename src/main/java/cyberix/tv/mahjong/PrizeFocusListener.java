/*
 * Swaps the prize dialog's close button background between the selected drawable and the selector
 * drawable as focus comes and goes.
 */
package cyberix.tv.mahjong;

import android.view.View;
import android.widget.ImageButton;

final class PrizeFocusListener
	implements View.OnFocusChangeListener
{

	final PrizeDialog dialog;
	private final ImageButton button;
	
	PrizeFocusListener(PrizeDialog prizeDialog, ImageButton imageButton)
	{
		this.dialog = prizeDialog;
		this.button = imageButton;
	}
	
	public void onFocusChange(View view, boolean hasFocus)
	{
		// The change goes to the button given at construction, not to the view argument.
		if (hasFocus)
			button.setBackgroundResource(R.drawable.modify_confirm_select);
		else
			button.setBackgroundResource(R.drawable.modify_confirm_selector);
		
	}
}
