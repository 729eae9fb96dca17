/*
 * Validates the name field of an ExchangeDialog when the watched view loses focus, showing a valid
 * or invalid icon and a hint.
 */
package com.cyberix.exchange;

import android.view.View;

import cyberix.tv.mahjong.R;

final class NameFocusListener implements View.OnFocusChangeListener {
	final ExchangeDialog form;

	NameFocusListener(ExchangeDialog form) {
		this.form = form;
	}

	/**
	 * 焦点状态已改变
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!view.hasFocus()) {
			String phoneText = form.nameEdit.getText().toString();
			if (phoneText.trim().compareTo("") == 0) {
				form.nameImage.setBackgroundResource(R.drawable.invalid);
				form.nameImage.setVisibility(View.VISIBLE);
				form.nameHint.setText("姓名为2-4个汉字");
				return;
			}
			// Length is checked on the trimmed text, but the loop below checks the untrimmed text.
			if (phoneText.trim().length() > 4 || phoneText.trim().length() < 2) {
				form.nameImage.setBackgroundResource(R.drawable.invalid);
				form.nameImage.setVisibility(View.VISIBLE);
				form.nameHint.setText("输入不是2-4个汉字");
				return;
			}

			byte n = 0;
			boolean isChinese = false;

			// Every character must lie in 0x4E00 to 0x9FA5; the first one outside marks the field
			// invalid and stops, and isChinese is set only when the count reaches the full
			// untrimmed length.
			for (byte i = 0; i < phoneText.length();) {
				if (phoneText.charAt(i) >= 0x4E00 && phoneText.charAt(i) <= 0x9FA5) {
					n++;
					if (n == phoneText.length()) {
						isChinese = true;
					}
					++i;
				} else {
					form.nameImage.setBackgroundResource(R.drawable.invalid);
					form.nameImage.setVisibility(View.VISIBLE);
					form.nameHint.setText("输入正确姓名");
					break;
				}
			}

			if (isChinese) {
				form.nameImage.setBackgroundResource(R.drawable.valid);
				form.nameImage.setVisibility(View.VISIBLE);
				form.nameHint.setText("");
			}
		}
	}
}
