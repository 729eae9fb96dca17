/*
 * Validates the dialog's phone field whenever the watched view loses focus, by trimmed length
 * only, and always shows the phone icon as valid or invalid with a matching hint.
 */
package com.cyberix.exchange;

import android.view.View;

import cyberix.tv.mahjong.R;

final class PhoneFieldFocusListener implements View.OnFocusChangeListener {
	final ExchangeDialog holder;
	
	PhoneFieldFocusListener(ExchangeDialog holder){
		this.holder = holder;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Reads the view's current focus rather than the hasFocus argument; either way, the check
		// runs only on focus loss.
		if (!v.hasFocus()){
			String text = holder.phoneEdit.getText().toString();
			// Whitespace-only input counts as empty after trim. Exactly 11 trimmed characters
			// passes; 10 or 12 gets the length hint.
			if(text.trim().compareTo("") == 0){
				holder.phoneImage.setBackgroundResource(R.drawable.invalid);
				holder.phoneImage.setVisibility(View.VISIBLE);
				holder.phoneHint.setText("输入为空");
			} else if(text.trim().length() == 11){
				// 手机号只校验长度
				holder.phoneImage.setBackgroundResource(R.drawable.valid);
				holder.phoneImage.setVisibility(View.VISIBLE);
				holder.phoneHint.setText("");		
			} else {
				holder.phoneImage.setBackgroundResource(R.drawable.invalid);
				holder.phoneImage.setVisibility(View.VISIBLE);
				holder.phoneHint.setText("领奖电话为11位");	
			}
		} 
	}
}
