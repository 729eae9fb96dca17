/*
 * Fills each cell of a grid from a list of maps: the title, time and applynum strings go into text
 * views, and a state icon shows only when the entry's state is 2. For every cell it looks up the
 * child views into a GridItemHolder. It then resizes the background, moves the labels and sets
 * text sizes from the screen scale factors in AppConfig. AppConfig.widthScale and heightScale must
 * be set before the grid draws. Every size and margin here is multiplied by them, so at their
 * default of 0 they all come out as zero.
 */
package app.daymatch;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import app.timer.AppConfig;
import app.timer.Log2;
import cyberix.tv.mahjong.R;

public final class DayMatchGridAdapter extends BaseAdapter {

    /**
     * Each element is expected to be a Map with the keys title, time, applynum and state; getView
     * casts it to Map without a check.
     */
    private List items;
    private Context context;

    public DayMatchGridAdapter(Context c, List list)
    {
        context = c;
        items = list;
    }

    @Override
    public final int getCount() {
        // A null list reports zero cells, so the grid has no position to ask getView for.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        GridItemHolder holder = null;
        // With no view to recycle, a fresh cell is inflated. Otherwise the recycled view is kept
        // and its children are looked up again.
        if(view == null)
        {
            Log2.log("convertView为空");
            holder = new GridItemHolder(this);
            View relativeLayout = (RelativeLayout)RelativeLayout.inflate(context, R.layout.daymatch_hall_grid_item, null);
            if(items!=null)
            {
                 if(items.size()>0)
                 {
                     Log2.log("position listItems.size()="+items.size());
                        holder.background = (ImageView)relativeLayout.findViewById(R.id.daymatch_grid_item_bg);
                        holder.title = (TextView)relativeLayout.findViewById(R.id.daymatch_grid_item_title);
                        holder.time = (TextView)relativeLayout.findViewById(R.id.daymatch_grid_item_time);
                        holder.num = (TextView)relativeLayout.findViewById(R.id.daymatch_grid_item_num);
                        holder.state = (ImageView)relativeLayout.findViewById(R.id.daymatch_grid_item_state);
                        // The icon is hidden at the start of every call, so the state check below
                        // alone decides whether it shows.
                        holder.state.setVisibility(View.INVISIBLE);
                 }
            }
            relativeLayout.setTag(holder);
            view = relativeLayout;
        } else
        {
            Log2.log("convertView不为空");
            // A new holder is built and tagged even for a recycled view, so the tag always refers
            // to this view's own children.
            holder = new GridItemHolder(this);
            if(items!=null)
            {
                 if(items.size()>0)
                 {
                    Log2.log("position listItems.size()="+items.size());
                        holder.background = (ImageView)view.findViewById(R.id.daymatch_grid_item_bg);
                        holder.title =  (TextView)view.findViewById(R.id.daymatch_grid_item_title);
                        holder.time = (TextView)view.findViewById(R.id.daymatch_grid_item_time);
                        holder.num = (TextView)view.findViewById(R.id.daymatch_grid_item_num);
                        holder.state = (ImageView)view.findViewById(R.id.daymatch_grid_item_state);

                        holder.state.setVisibility(View.INVISIBLE);
                 }
            }
            view.setTag(holder);
        }
        // scale the item's layout to the screen
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.background.getLayoutParams();
        int l = (int)((AppConfig.widthScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_bg_left));
        int t = (int)((AppConfig.heightScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_bg_top));
        // getDimension returns device pixels, which are multiplied by the matching axis scale and
        // truncated. For example, a 200 px width with widthScale 1.5 becomes 300. The params
        // objects are changed in place, so each call overwrites the sizes left on a reused cell.
        params.width = (int) ((AppConfig.widthScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_bg_width));
        params.height = (int)((AppConfig.heightScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_bg_height));
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)holder.title.getLayoutParams();
        // Only the title's top margin is scaled; its left, right and bottom margins are set to
        // zero.
        params1.setMargins(0, (int)((AppConfig.heightScale)*this.context.getResources().getDimension(R.dimen.daymatch_griditem_title_top)), 0, 0);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)holder.time.getLayoutParams();
        int l1 = (int)((AppConfig.widthScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_time_left));
        int t1 = (int)((AppConfig.heightScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_time_top));
        params2.setMargins(l1, t1, 0, 0);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)holder.num.getLayoutParams();
        int l2 = (int)((AppConfig.widthScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_num_left));
        int t2 = (int)((AppConfig.heightScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_num_top));
        params3.setMargins(l2, t2, 0, 0);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)holder.state.getLayoutParams();
        int l3 = (int)((AppConfig.widthScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_state_left));
        int t3 = (int)((AppConfig.heightScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_state_top));
        int w = (int)((AppConfig.widthScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_state_width));
        int h = (int)((AppConfig.heightScale)*context.getResources().getDimension(R.dimen.daymatch_griditem_state_height));
        params4.width = w;
        params4.height = h;
        params4.setMargins(l3, t3, 0, 0);
        // The values are cast to String, so a title, time or applynum of any other type throws
        // ClassCastException.
        holder.title.setText((String)((Map)items.get(position)).get("title"));
        holder.time.setText((String)((Map)items.get(position)).get("time"));
        holder.num.setText((String)((Map)items.get(position)).get("applynum"));

        // At a scale of exactly 1.0 the sizes are fixed pixel values. Any other scale converts
        // base sizes by display density, adds 0.5, then scales by widthScale.
        if(1.0==AppConfig.widthScale)
        {
        	float btitle = 44.5f*AppConfig.widthScale;
        	float btime = 32.5f*AppConfig.widthScale;
        	float bnum = 35.5f*AppConfig.widthScale;
        	holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,btitle);
        	holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX,btime);
        	holder.num.setTextSize(TypedValue.COMPLEX_UNIT_PX,bnum);
        }else
        {
        	// Example: density 2.0 and widthScale 0.5 give a title size of (44 × 2 + 0.5) × 0.5 =
        	// 44.25 px.
        	float btitle = (44.0f*context.getResources().getDisplayMetrics().density+0.5f)*AppConfig.widthScale;
        	float btime = (32.0f*context.getResources().getDisplayMetrics().density+0.5f)*AppConfig.widthScale;
        	float bnum = (35.0f*context.getResources().getDisplayMetrics().density+0.5f)*AppConfig.widthScale;
        	holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,btitle);
        	holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX,btime);
        	holder.num.setTextSize(TypedValue.COMPLEX_UNIT_PX,bnum);
        }
        Log2.log("标题："+((Map)items.get(position)).get("title"));
        Log2.log("时间："+((Map)items.get(position)).get("time"));
        Log2.log("报名人数："+((Map)items.get(position)).get("applynum"));
        Log2.log("position="+position+" state"+((Map)items.get(position)).get("state"));
        // The state is compared as trimmed text, so the number 2 and the string " 2 " both show
        // the icon. A missing state key throws NullPointerException here.
        if(((Map)items.get(position)).get("state").toString().trim().compareTo("2")==0)
        {
            Log2.log("position="+position+" state"+((Map)items.get(position)).get("state")+"   进来了111");
            holder.state.setVisibility(View.VISIBLE);
            Log2.log("position="+position+" state"+((Map)items.get(position)).get("state")+"   进来了222");
        }
        return view;
    }
}
