/*
 * Marks the identity-card field of an ExchangeDialog valid or invalid each time the watched view
 * loses focus, with a hint for blank or wrongly sized input.
 */
package com.cyberix.exchange;

import android.view.View;

import cyberix.tv.mahjong.R;

final class IdentityCardFocusListener implements View.OnFocusChangeListener {
	final ExchangeDialog form;

	IdentityCardFocusListener(ExchangeDialog form) {
		this.form = form;
	}

	/**
	 * 焦点状态已改变
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!view.hasFocus()) {
			String identityCard = form.identityCardEdit.getText().toString();
			if (identityCard.trim().compareTo("") == 0) {
				form.identityCardImage.setBackgroundResource(R.drawable.invalid);
				form.identityCardImage.setVisibility(View.VISIBLE);
				form.identityCardHint.setText("输入为空");
				return;
			}

			// Only the trimmed length is checked: exactly 18 characters of any kind pass, so
			// "12345" fails and any 18 letters succeed.
			if (identityCard.trim().length() != 18) {
				form.identityCardImage.setBackgroundResource(R.drawable.invalid);
				form.identityCardImage.setVisibility(View.VISIBLE);
				form.identityCardHint.setText("输入正确的号码");
				return;
			}

			form.identityCardImage.setBackgroundResource(R.drawable.valid);
			form.identityCardImage.setVisibility(View.VISIBLE);
			form.identityCardHint.setText("");
		}
	}
}
