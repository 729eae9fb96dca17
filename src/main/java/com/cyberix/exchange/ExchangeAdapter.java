/*
 * Feeds the recharge-card list from the ExchangeDataCollection singleton: getCount sizes the list
 * from it and getView pulls each row's ExchangeData by position. getView reuses rows through a
 * ViewHolder kept as the view tag, binds three bitmaps to the board, icon and name images, then
 * sizes and places them from dimension resources scaled by GameConfig.speedX and speedY.
 */
package com.cyberix.exchange;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;

import cyberix.tv.mahjong.R;

/**
 * 充值卡列表的adapter
 */
public final class ExchangeAdapter extends BaseAdapter {
	private LayoutInflater inflater;// 视图容器
	/**
	 * Kept to reach resources when laying out each row in getView.
	 */
	private Context context;

	public ExchangeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 获得充值卡数量
	 */
	@Override
	public final int getCount() {
		return ExchangeDataCollection.getInstance(null).getCount();// 获得全局变量中商品的件数

	}

	/**
	 * 获得某一位置的数据
	 */
	@Override
	public final Object getItem(int position) {
		// Rows never go through getItem; getView reads ExchangeData straight from the collection.
		return null;
	}

	/**
	 * 获得唯一标识
	 */
	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * getView的优化
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holer;
		// A null convertView means no row to recycle: inflate one, look up its three ImageViews
		// once and store them in the tag so later calls skip findViewById.
		if (convertView == null) {
			Logger.log("init getview");
			holer=new ViewHolder(this);
			convertView = inflater.inflate(R.layout.exchangeitem, null);
			
			//获取相关控件的对象
			
			holer.board=(ImageView)convertView.findViewById(R.id.board);
			holer.icon = (ImageView) convertView.findViewById(R.id.icon);
			holer.iconName=(ImageView)convertView.findViewById(R.id.iconName);
			Logger.log("init 控件 end");
			convertView.setTag(holer) ;
		}else{
			holer=(ViewHolder) convertView.getTag();
		}
		
		ExchangeData eData = ExchangeDataCollection.getInstance(null).getItemAt(position);
		
		if (eData != null) {
			// Clearing first keeps a recycled row from showing the previous item's image when this
			// item's bitmap is null or recycled; bitmap 2 is the board, 0 the icon, 1 the name.
			holer.board.setBackgroundDrawable(null);
			Bitmap bitmap=eData.getBitmap(2);
			// A recycled Bitmap cannot be drawn, so it is skipped and the image stays empty.
			if (eData.getBitmap(2) != null && !eData.getBitmap(2).isRecycled()) {
				BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				holer.board.setBackgroundDrawable(bitmapDrawable);
			}
			
			holer.icon.setBackgroundDrawable(null);
			bitmap=eData.getBitmap(0);
			if (eData.getBitmap(0) != null && !eData.getBitmap(0).isRecycled()) {
				BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				holer.icon.setBackgroundDrawable(bitmapDrawable);//设置背景图片
			}
			
		
			holer.iconName.setBackgroundDrawable(null);
			bitmap=eData.getBitmap(1);
			if (eData.getBitmap(1) != null && !eData.getBitmap(1).isRecycled()) {
				BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				holer.iconName.setBackgroundDrawable(bitmapDrawable);//设置背景图片
			}
		}
		// Layout runs on every call, even when eData is null, so reused rows are resized each
		// time.
		Resources resources = context.getResources();
		// 设置商品图片的位置
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holer.icon.getLayoutParams();
		// Vertical values scale by speedY and horizontal ones by speedX, and the cast truncates: a
		// 100 px width with speedX 1.333 gives 133.
		int icon_top = (int) (resources.getDimension(R.dimen.exchangeitem_top) * GameConfig.speedY);
		int icon_left = (int) (resources.getDimension(R.dimen.exchangeitem_left) * GameConfig.speedX);
		int icon_width = (int) (resources.getDimension(R.dimen.exchangeitem_width) * GameConfig.speedX);
		int icon_height = (int) (resources.getDimension(R.dimen.exchangeitem_height) * GameConfig.speedY);
		lp.width = icon_width;
		lp.height = icon_height;
		lp.setMargins(icon_left, icon_top, 0, 0);
		
		//设置商品名图片的位置
		
		RelativeLayout.LayoutParams Namelp = (RelativeLayout.LayoutParams) holer.iconName.getLayoutParams();
		int iconName_top = (int) (resources.getDimension(R.dimen.exchangenameitem_top) * GameConfig.speedY);
		// The name image shares exchangeitem_left with the icon, so both start at the same left
		// margin.
		int iconName_left = (int) (resources.getDimension(R.dimen.exchangeitem_left) * GameConfig.speedX);
		int iconName_width = (int) (resources.getDimension(R.dimen.exchangenameitem_width) * GameConfig.speedX);
		int iconName_height = (int) (resources.getDimension(R.dimen.exchangenameitem_height) * GameConfig.speedY);
		Namelp.width = iconName_width;
		Namelp.height = iconName_height;
		Namelp.setMargins(iconName_left, iconName_top, 0, 0);


		//设置面板位置
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holer.board.getLayoutParams();
		int board_top = (int) (resources.getDimension(R.dimen.exchangeboard_top) * GameConfig.speedY);
		int board_left = (int) (resources.getDimension(R.dimen.exchangeboard_left) * GameConfig.speedX);
		int board_width = (int) (resources.getDimension(R.dimen.exchangeboard_width) * GameConfig.speedX);
		int board_height = (int) (resources.getDimension(R.dimen.exchangeboard_height) * GameConfig.speedY);
		lp1.width = board_width;
		lp1.height = board_height;
		// The params are changed on the objects the views already hold; no setLayoutParams call
		// follows.
		lp1.setMargins(board_left, board_top, 0, 0);
		return convertView;
	}
}
