/*
 * Checks the address field of an ExchangeDialog each time the watched view loses focus, then sets
 * the dialog's address icon to valid or invalid and writes a matching hint.
 */
package com.cyberix.exchange;

import android.view.View;

import cyberix.tv.mahjong.R;

final class AddressFocusListener implements View.OnFocusChangeListener {
	final ExchangeDialog form;

	AddressFocusListener(ExchangeDialog form) {
		this.form = form;
	}

	/**
	 * 焦点状态已改变
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Reads the view's current focus rather than the hasFocus argument; gaining focus changes
		// nothing.
		if (!view.hasFocus()) {
			String address = form.addressEdit.getText().toString();
			if (address.trim().compareTo("") == 0) {
				form.addressImage.setBackgroundResource(R.drawable.invalid);
				form.addressImage.setVisibility(View.VISIBLE);
				form.addressHint.setText("输入为空");
				return;
			}
			// Non-blank text is valid only if ExchangeDialog.isValidText accepts it.
			if (address.trim().compareTo("")!=0 && ExchangeDialog.isValidText(address)) {
				form.addressImage.setBackgroundResource(R.drawable.valid);
				form.addressImage.setVisibility(View.VISIBLE);
				form.addressHint.setText("");
				return;
			}
			form.addressImage.setBackgroundResource(R.drawable.invalid);
			form.addressImage.setVisibility(View.VISIBLE);
			form.addressHint.setText("输入正确的地址");
		}
	}
}
