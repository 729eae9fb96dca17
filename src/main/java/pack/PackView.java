/*
 * Shows the bag as one shared popup holding a title, a close button and a grid of items. The
 * constructor inflates the pack layout into a focusable PopupWindow and scales its size and each
 * child's size and margins per axis with GameConfig factors. It creates a PackHandler, so creation
 * must happen on a thread with a Looper. setPackItems stores a list and posts code 1; the handler
 * then calls refreshPack, which creates the PackAdapter or passes it the new list and sets it on
 * the grid. showPack posts code 2, so the popup opens after any refresh already queued. The close
 * button and dismiss both close it.
 */
package pack;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;

import java.util.List;

import cyberix.tv.mahjong.R;

public final class PackView implements View.OnClickListener {
	// popup window contents
	private View root = null;
	private Context context;
	private PopupWindow popup;

	private GridView gridView;

	private ImageButton closeButton;

	private ImageView title;

	private Handler handler;

	private List items;
	private PackAdapter adapter;

	/**
	 * Set by createInstance and cleared by destroy; getInstance returns null before the first
	 * create and after destroy.
	 */
	private static PackView instance = null;

	private PackView(Activity activity) {
		this.context = activity.getApplicationContext();

		root = activity.getLayoutInflater().inflate(R.layout.pack, null);
		// The popup is 780 by 450 base units scaled per axis, e.g. speedX 1.5 and speedY 2 give
		// 1170 by 900 pixels.
		popup = new PopupWindow(root,
				(int) (GameConfig.speedX * 780),
				(int) (GameConfig.speedY * 450));
		popup.setFocusable(true);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));

		title = (ImageView) root.findViewById(R.id.pack_title);
		closeButton = (ImageButton) root.findViewById(R.id.packclose);
		closeButton.setOnClickListener(this);
		gridView = (GridView) root.findViewById(R.id.packList);

		Resources res = context.getResources();
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) (title.getLayoutParams());

		// Each axis uses its own GameConfig factor, so with unequal factors the title, close
		// button and grid stretch unevenly.
		int top = (int) (GameConfig.speedY * res.getDimension(R.dimen.packtitle_top));
		int left = (int) (GameConfig.speedX * res.getDimension(R.dimen.packtitle_left));
		layout.width = (int) (GameConfig.speedX * res.getDimension(R.dimen.packtitle_width));
		layout.height = (int) (GameConfig.speedY * res.getDimension(R.dimen.packtitle_height));
		layout.setMargins(left, top, 0, 0);

		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) (closeButton.getLayoutParams());

		top = (int) (GameConfig.speedY * res.getDimension(R.dimen.closePack_top));
		left = (int) (GameConfig.speedX * res.getDimension(R.dimen.closePack_left));
		lay.width = (int) (GameConfig.speedX * res.getDimension(R.dimen.closePack_width));
		lay.height = (int) (GameConfig.speedY * res.getDimension(R.dimen.closePack_height));
		lay.setMargins(left, top, 0, 0);

		RelativeLayout.LayoutParams list = (RelativeLayout.LayoutParams) gridView.getLayoutParams();// 获取GridView布局
		list.topMargin = (int) (GameConfig.speedY * res.getDimension(R.dimen.packgridView_top));
		list.leftMargin = (int) (GameConfig.speedX * res.getDimension(R.dimen.packgridView_left));
		list.bottomMargin = (int) (GameConfig.speedY * res.getDimension(R.dimen.packgridView_bottom));
		list.rightMargin = (int) (GameConfig.speedX * res.getDimension(R.dimen.packgridView_right));

		handler = new PackHandler(this);
	}

	public static synchronized PackView getInstance() {
		return instance;
	}

	public static synchronized PackView createInstance(Activity activity) {
		if (null == instance) {
			instance = new PackView(activity);
		}

		return instance;
	}

	/**
	 * Only drops the shared reference; a popup that is open stays open, and the next
	 * createInstance builds a new view.
	 */
	public static void destroy() {
		if (instance != null)
			instance = null;
	}

	/**
	 * A null list is only logged and the grid stays as it was. A non-null list is stored and the
	 * grid rebuilds later on the handler's looper thread, not during this call.
	 */
	public final void setPackItems(List itemsLocal) {
		if (itemsLocal != null) {
			this.items = null;
			this.items = itemsLocal;
			handler.sendEmptyMessage(1);
			Logger.log("refreshPack items.size() = " + items.size());
		} else {
			Logger.log("refreshPack packview items == null");
		}

	}

	/**
	 * Before any setPackItems call the list is null, and the grid shows the 8 empty padding cells;
	 * setting the adapter again makes the grid rebuild its cells for the new count.
	 */
	public final void refreshPack() {
		try {
			if (adapter == null) {
				adapter = new PackAdapter(context, items);//put data to adapter
			} else {
				adapter.updateList(items);
			}
			gridView.setAdapter(adapter);

		} catch (Exception err) {
			Logger.log("Exception err in  packview refreshPack " + err.toString());
		}

	}

	/**
	 * Opens the bag through the handler, so it shows after a pending refresh of its items.
	 */
	public final void showPack() {
		handler.sendEmptyMessage(2);
	}

	final void show() {
		// Calls made while the popup is already showing do nothing.
		if (!popup.isShowing())
			popup.showAtLocation(root, Gravity.CENTER, 0, 0);
	}

	/**
	 * Returns true only when an open popup was actually closed.
	 */
	public final boolean dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();

			return true;
		}
		return false;
	}

	/**
	 * Only the close button is handled; it dismisses the popup without the isShowing check that
	 * dismiss uses.
	 */
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.packclose:
			popup.dismiss();
			break;

		default:
			break;
		}
	}
}
