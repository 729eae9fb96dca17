/*
 * Holds the five child views of one grid cell, found by DayMatchGridAdapter and stored as the
 * cell's tag.
 */
package app.daymatch;

import android.widget.ImageView;
import android.widget.TextView;

public final class GridItemHolder
{

	public ImageView background;
	public TextView title;
	public TextView time;
	public TextView num;
	public ImageView state;
	
	final DayMatchGridAdapter adapter;

	public GridItemHolder(DayMatchGridAdapter adapter) {
		this.adapter = adapter;
	}
}
