/*
 * Checks the dialog's phone field by trimmed length when the watched view loses focus, then sets
 * the phone icon and hint held by the ExchangeDialog passed in.
 */
package com.cyberix.exchange;

import android.view.View;

import cyberix.tv.mahjong.R;

final class PhoneFocusListener implements View.OnFocusChangeListener {
	final ExchangeDialog holder;
	
	PhoneFocusListener(ExchangeDialog holder){
		this.holder = holder;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!v.hasFocus()){
			String text = holder.phoneEdit.getText().toString();
			// Blank input sets the invalid icon and hint. Eleven trimmed characters gives the
			// valid icon with an empty hint, and fewer than 11 gives the length hint.
			if(text.trim().compareTo("") == 0){
				holder.phoneImage.setBackgroundResource(R.drawable.invalid);
				holder.phoneHint.setText("不能为空");
			}else if(text.trim().length() == 11){
				// 手机号只校验长度
				holder.phoneImage.setBackgroundResource(R.drawable.valid);
				holder.phoneImage.setVisibility(View.VISIBLE);
				holder.phoneHint.setText("");		
			}else if(text.trim().length() < 11){
				holder.phoneImage.setBackgroundResource(R.drawable.invalid);
				holder.phoneImage.setVisibility(View.VISIBLE);
				holder.phoneHint.setText("领奖电话为11位");	
			}
		} 
	}	
}
