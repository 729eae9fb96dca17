/*
 * Holds one list row's board, icon and name ImageViews so ExchangeAdapter.getView can reuse them
 * from the view tag.
 */
package com.cyberix.exchange;

import android.widget.ImageView;

/**
 * 充值卡信息的属性封装类
 */
public final class ViewHolder {
	final ExchangeAdapter adapter;

	public ViewHolder(ExchangeAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 充值卡的图标
	 */
	public ImageView icon;
	
	/**
	 * 充值卡名称的图标
	 */
	public ImageView iconName;
	
	/**
	 * 充值卡的背景图标
	 */
	public ImageView board;
}
