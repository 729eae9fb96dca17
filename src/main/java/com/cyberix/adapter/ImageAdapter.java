/*
 * Supplies the image tiles for a grid, one ImageView per entry in imageIds, so getCount is always
 * 2. Each new tile is sized from a dimension resource multiplied by GameConfig's per-axis scale
 * factors. Recycled views are kept and only their image changes.
 */
package com.cyberix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyberix.core.GameConfig;

import cyberix.tv.mahjong.R;

public final class ImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Position indexes this array directly, so valid positions are 0 and 1.
     */
    private int[] imageIds = {R.drawable.hall_ncmj, R.drawable.hall_jj};

    public ImageAdapter(Context context) {
        this.context = null;
        this.context = context;
    }

    public final int getCount() {
        return this.imageIds.length;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    // 加载项目图标
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The tile size is the dimen value times these factors; for example, speedX 1.5 with a
        // 200px width gives a 300px wide tile.
        float scaleX = GameConfig.speedX;
        float scaleY = GameConfig.speedY;
        float speedX = scaleX;
        float speedY = scaleY;

        // Only a freshly made view gets layout params and FIT_XY scaling; a recycled one keeps the
        // ones it already has.
        if (null == convertView) {
            Log.d("myDebug", "convertView为空, position = " + position);
            convertView = new ImageView(context);
            //图像区域宽和高
            float imageWidth = speedX * context.getResources().getDimension(R.dimen.moregame_gridview_item_width);
            float imageHeight = speedY * context.getResources().getDimension(R.dimen.moregame_gridview_item_height);
            ((ImageView) convertView).setLayoutParams(new AbsListView.LayoutParams((int) (imageWidth), (int) (imageHeight)));
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            Log.d("myDebug", "convertView非空, position = " + position);
            convertView = (ImageView) convertView;
        }
        ((ImageView) convertView).setImageResource(this.imageIds[position]);
        return convertView;
    }
}
