/*
 * Backs the pay hall grid with the shared item list. Each cell is a plain TextView with the item's
 * name on one line and its price plus the yuan sign on the next, sized by GameConfig's scale
 * factors. The adapter holds the list reference, so filling that list in place and notifying the
 * adapter refreshes the grid.
 */
package l;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyberix.core.GameConfig;
import com.evrevan.ShopConfig;

import java.util.List;

/**
 * The pay hall's grid: one cell per shop item, showing its name and price.
 */
public final class ShopGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<ShopConfig.GameItem> items;

	public ShopGridAdapter(Context context, List<ShopConfig.GameItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its size and colours and only gets new text, so convertView is
		// taken to be a cell this adapter built.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			// The height is 220 × speedY pixels, for example 330 at a speedY of 1.5.
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (220 * GameConfig.speedY)));
			cell.setGravity(Gravity.CENTER);
			cell.setBackgroundColor(0xFF3A5A78);
			cell.setTextColor(0xFFFFFFFF);
			// The text size is given in raw pixels: 45 at a speedX of 1.
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * GameConfig.speedX);
		}
		ShopConfig.GameItem item = items.get(position);
		cell.setText(item.name + "\n" + item.money + "元");
		return cell;
	}
}
