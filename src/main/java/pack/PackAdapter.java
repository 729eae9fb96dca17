/*
 * Feeds the bag popup's GridView from a list of PackItem entries. It pads the cell count to at
 * least 8 and beyond that to multiples of 4, and builds each cell from the packitem layout on a
 * shared, scaled background bitmap. Cell sizes and margins are dimension resources multiplied by
 * AppConfig's per-axis scale factors. PackView replaces the list through updateList and then sets
 * the adapter on the grid again.
 */
package pack;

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
import android.widget.TextView;

import app.timer.AppConfig;
import app.timer.Log2;
import app.timer.Utils;

import java.util.List;

import cyberix.tv.mahjong.R;

public final class PackAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	private List items = null;
	Bitmap background = null;
	int itemWidth = 0;
	int itemHeight = 0;

	public PackAdapter(Context context, List items) {
		this.context = context;

		inflater = LayoutInflater.from(context);

		this.items = items;

	}

	/**
	 * Passing a different list clears the old one before dropping it, so anyone still holding the
	 * old list sees it emptied; passing the same list keeps its contents.
	 */
	public final void updateList(List items) {
		if (this.items != null) {
			Log2.log("refresh packview list.size()=" + this.items.size());
		}
		if (this.items != null && this.items != items) {
			if (!this.items.isEmpty()) {
				this.items.clear();
			}
			this.items = null;
		}
		this.items = items;

	}

	/**
	 * Up to 8 items give 8 cells; more add whole groups of 4, e.g. 9 items give 8 + (1/4 + 1) * 4
	 * = 12 cells and 13 items give 8 + (5/4 + 1) * 4 = 16.
	 */
	public final int getCount() {
		int count = 8;
		if (items == null || items.size() < 9) {
			return 8; // 默认8个
		}
		if (items.size() > 8)
			count += (((items.size() - 8) / 4) + 1) * 4;

		return count;
	}

	/**
	 * getView reads the list directly, so this and getItemId report no item data.
	 */
	public final Object getItem(int position) {

		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) 
	{

		
		ViewHolder holder =null;
		if(convertView ==null)
		{
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.packitem, null);
			// The item size and the background bitmap are worked out once, on the first inflated
			// cell, and every later cell reuses them.
			if (background == null) {
				itemWidth = (int) (AppConfig.widthScale * context.getResources().getDimension(R.dimen.packlistitem_width));
				itemHeight = (int) (AppConfig.heightScale * context.getResources().getDimension(R.dimen.packlistitem_height));
				background = Utils.loadScaledBitmap(context.getResources(), R.drawable.packitem, itemWidth, itemHeight);
			}
			holder.image = (ImageView) convertView.findViewById(R.id.good);
			holder.countText =  (TextView) convertView.findViewById(R.id.goodnum);
			// Each cell wraps the one shared bitmap in its own BitmapDrawable.
			convertView.setBackgroundDrawable(new BitmapDrawable(background));
			convertView.setMinimumHeight(itemHeight);
			convertView.setTag(holder);
			Log2.log("DMPackViewAdapter--getView333 ");
		}else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		
		PackItem item = null;
		if (items != null) {
			// Padding cells beyond the item count get no item and are shown empty.
			if (position < items.size()) {
				item = (PackItem) items.get(position);
			}
		}

		Log2.log("DMPackViewAdapter--getView555 ");
		// Cleared first so a recycled cell never shows the previous item's picture or label when
		// this cell has no item or its image is missing or recycled.
		holder.image.setBackgroundDrawable(null);
		holder.countText.setText("");
		if (item != null) {
			// Recycled bitmaps are skipped, since drawing a recycled bitmap throws.
			if (item.bitmap!=null&&item.bitmap.isRecycled()==false) {
				holder.image.setBackgroundDrawable(new BitmapDrawable(item.bitmap));
			}
			// Name and count are joined with no separator, e.g. name "Coin" and count 3 show
			// "Coin3".
			holder.countText.setText(item.name+item.count);
		}
		
		Resources res = context.getResources();
		//good
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) (holder.image
				.getLayoutParams());
		// Sizes and margins are set again on every bind, recycled cells included.
		int top = (int) (AppConfig.heightScale * res.getDimension(R.dimen.gooditem_top));
		int left = (int) (AppConfig.widthScale * res.getDimension(R.dimen.gooditem_left));
		layout.width =(int) (AppConfig.widthScale * res.getDimension(R.dimen.gooditem_width));
		layout.height =(int) (AppConfig.heightScale * res.getDimension(R.dimen.gooditem_height));
		layout.setMargins(left,top,0,0);

		//no.
		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) (holder.countText.getLayoutParams());

		// Only the label's margins are set; its width and height keep the layout's values.
		int topNum = (int) (AppConfig.heightScale * res.getDimension(R.dimen.numitem_top));
		int leftNum = (int) (AppConfig.widthScale * res.getDimension(R.dimen.numitem_left));
		lay.setMargins(leftNum,topNum,0,0);
		
		return convertView;
	}
	
}
