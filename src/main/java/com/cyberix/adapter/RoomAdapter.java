/*
 * Renders the room grid: each cell shows a RoomInfo's name and gold cost, and its online count. A
 * new cell is inflated from griditem with a scaled background bitmap and stored margins, then gets
 * a RoomViewHolder as its tag. A recycled cell gets its holder back from the tag. Each pass
 * refills both texts and their sizes from GameConfig.speedX.
 */
package com.cyberix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import com.cyberix.core.GameConfig;
import com.cyberix.layout.RoomInfo;

import java.util.List;

import cyberix.tv.mahjong.R;

public final class RoomAdapter extends BaseAdapter {
    /**
     * Elements must be RoomInfo; getView casts them without checking.
     */
    private List rooms;
    Context context;

    public RoomAdapter(Context context, List rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    public final int getCount() {
        return this.rooms.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        RoomViewHolder holder;
        View view = null;
        // When the list is empty this returns null instead of a view.
        if (this.rooms.size() == 0) {
            return view;
        }
        if (convertView == null) {
            view = RelativeLayout.inflate(this.context, R.layout.griditem, null);
            // The background is decoded and scaled again for each new cell, and recycled cells
            // keep theirs.
            Bitmap sourceBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.fangjiankuai);
            // Scale the cell to item_width×item_height; for example, speedX 0.5 and a 400px
            // item_width gives 200px.
            int i = (int) (GameConfig.speedX * this.context.getResources().getDimension(R.dimen.item_width));
            int j = (int) (GameConfig.speedY * this.context.getResources().getDimension(R.dimen.item_height));
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, i, j, true);
            TextView onlineText = (TextView) view.findViewById(R.id.onlineNum);
            ((RelativeLayout.LayoutParams) onlineText.getLayoutParams()).setMargins((int) (GameConfig.speedX * this.context.getResources().getDimension(R.dimen.itemtext2_left)), (int) (GameConfig.speedY * this.context.getResources().getDimension(R.dimen.itemtext2_top)), 0, 0);
            view.setBackgroundDrawable(new BitmapDrawable(scaledBitmap));
            // The minimum height matches the scaled bitmap height so the cell is not shorter than
            // its background.
            view.setMinimumHeight(j);
            holder = new RoomViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.roomName);
            holder.countText = (TextView) view.findViewById(R.id.onlineNum);
            view.setTag(holder);
        } else {
            // A convertView with no tag yields a null holder, and the cell is then returned
            // without its texts filled.
            holder = (RoomViewHolder) convertView.getTag();
            view = convertView;
        }
        if (holder != null) {
            holder.nameText.setTextColor(Color.rgb(255, 255, 255));
            // Shows the name, three spaces, the gold value, then 金; for example, name A with gold
            // 100 gives "A   100金".
            holder.nameText.setText(((RoomInfo) rooms.get(position)).name + "   " + ((RoomInfo) rooms.get(position)).gold + "金");

            holder.countText.setTextColor(Color.rgb(255, 234, 0));
            holder.countText.setText(Integer.toString(((RoomInfo) rooms.get(position)).onlineNum) + "人  ");
            // An exact float compare: only a scale of exactly 1.0 takes the fixed pixel sizes 50.5
            // and 46.5.
            if (1.0 == GameConfig.speedX) {
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * 50.5f);
                holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * 46.5f);
            } else {
                // Otherwise the size is speedX times (50×density+0.5); with density 2 and speedX
                // 0.5 the name is 0.5×100.5 = 50.25px and the count 0.5×92.5 = 46.25px.
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * (50.0f * context.getResources().getDisplayMetrics().density + 0.5f));
                holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * (46.0f * context.getResources().getDisplayMetrics().density + 0.5f));
            }
        }
        return view;
    }
}
