/*
 * Checks the confirmation phone field against the first phone field when the watched view loses
 * focus, then shows the confirmation icon and hint on the ExchangeDialog.
 */
package com.cyberix.exchange;

import android.view.View;

import cyberix.tv.mahjong.R;

final class RepeatPhoneFocusListener implements View.OnFocusChangeListener {
	final ExchangeDialog holder;
	
	RepeatPhoneFocusListener(ExchangeDialog holder){
		this.holder = holder;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (! v.hasFocus()) {
			String passString = holder.againPhoneEdit.getText().toString();
			String password = holder.phoneEdit.getText().toString();// get the phone number
			// A blank confirmation is reported first, before any comparison, so an empty second
			// field never gets the mismatch hint.
			if(passString.trim().compareTo("") == 0){
				holder.againPhoneImage.setBackgroundResource(R.drawable.invalid);
				holder.againPhoneImage.setVisibility(View.VISIBLE);
				holder.againPhoneHint.setText("输入为空");
			} else if (passString.compareTo(password) == 0 && password.trim().length() == 11){
				holder.againPhoneImage.setBackgroundResource(R.drawable.valid);
				holder.againPhoneImage.setVisibility(View.VISIBLE);
				holder.againPhoneHint.setText("");		
			} else if (passString.compareTo(password) != 0) {
				holder.againPhoneImage.setBackgroundResource(R.drawable.invalid);
				holder.againPhoneImage.setVisibility(View.VISIBLE);
				holder.againPhoneHint.setText("两次输入不一致");				
			} else {
				holder.againPhoneImage.setBackgroundResource(R.drawable.invalid);
				holder.againPhoneImage.setVisibility(View.VISIBLE);
				holder.againPhoneHint.setText("输入信息有误");	
			}
		} 
	}	

}
