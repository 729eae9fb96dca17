/*
 * Keeps one shared match hall view whose list of row maps backs a DayMatchGridAdapter.
 * requestRefresh posts code 1 to a HallHandler, which calls refreshList on the looper thread;
 * refreshList rebuilds the rows from ServerConfig.options, pairing each option with a match
 * template in AppConfig.list, then notifies the adapter and the listener. setListener must be
 * called before the first refresh. createInstance must run on a thread with a Looper, because the
 * constructor creates the handler. release clears the shared instance so a later createInstance
 * builds a new view.
 */
package hall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.timer.AppConfig;
import app.timer.Log2;
import app.timer.Utils;
import daymatch.ServerConfig;
import settings.Options;
import app.daymatch.DayMatchGridAdapter;
import match.MatchTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 比赛厅View
 */
public final class HallView implements View.OnClickListener {

	private Context context;
	public HallListener listener;
	public DayMatchGridAdapter adapter;
	List items;
	private Handler handler;

	/**
	 * Set by createInstance and cleared by release, so getInstance returns null before the first
	 * create and after release.
	 */
	private static HallView instance = null;

	private HallView(Activity activity) {

		this.context = activity.getApplicationContext();
		items = new ArrayList();
		adapter = new DayMatchGridAdapter(context, items);
		handler = new HallHandler(this);
	}

	public static synchronized HallView getInstance() {
		return instance;
	}

	/**
	 * Later calls return the existing view and ignore the new activity; only its application
	 * context is kept.
	 */
	public static synchronized HallView createInstance(Activity activity) {
		if (instance == null) {
			Log2.log("hallview init");
			instance = new HallView(activity);
		}
		return instance;
	}

	/**
	 * Must run on the UI thread because it mutates the list backing the adapter; if getListItems
	 * returns null, the list is left empty.
	 */
	static void refreshList(HallView hallview) {
		try {
			Log2.log("hallview refreshList");
			if (hallview.items != null && !hallview.items.isEmpty()) {
				hallview.items.clear();
			}
			List listItems = getListItems();
			if (listItems != null) {
				hallview.items.addAll(listItems);
			}
			if (hallview.items != null) {
				// The adapter and listener are notified even for an empty result so the grid
				// never draws stale rows.
				hallview.adapter.notifyDataSetChanged();
				// A null listener makes this call throw; the catch below logs it after the adapter
				// has already been notified.
				hallview.listener.onListUpdated();
			} else {
				Log2.log("refreshList-hallview-listItems.size()==null");
			}
		} catch (Exception err) {
			Log2.log("Exception err in hallview  refreshList " + err.toString());
		}
	}

	/**
	 * Returns null when there are no options or any step throws, and an empty list when options
	 * exist but none matches a template; options without a matching template are skipped.
	 */
	static List getListItems() {
		List listItems = null;
		try {
			Log2.log("hallview getlistitems");
			if (ServerConfig.options.size() != 0) {
				Log2.log("hallview matchlist.size()=" + ServerConfig.options.size() + " constVar.matchList.size()="
						+ AppConfig.list.size());
				listItems = new ArrayList();
				for (byte i = 0, j = (byte) ServerConfig.options.size(); i < j; i++) {
					byte index = getMatchIndex(((Options) ServerConfig.options.get(i)).left,
							((Options) ServerConfig.options.get(i)).top);
					Log2.log("hallview getlistitems index=" + index + " i=" + index);
					if (index == -1)
						continue;
					// Each row takes its title from the matched template and its time, applicant
					// count and state from the option itself.
					Map listItem = new HashMap();
					listItem.put("title", ((MatchTemplate) AppConfig.list.get(index)).name);

					listItem.put("time", "比赛时间：" + Utils.formatClock(((Options) ServerConfig.options.get(i)).count, false));
					listItem.put("applynum", "报名人数：" + ((Options) ServerConfig.options.get(i)).index);
					Log2.log("hallview getlistitems applyState=" + ((Options) ServerConfig.options.get(i)).flagA);
					listItem.put("state", ((Options) ServerConfig.options.get(i)).flagA);

					listItems.add(listItem);

				}
			}
		} catch (Exception err) {
			Log2.log("Exception err in hallview  getListItems " + err.toString());
			listItems = null;
		}
		return listItems;
	}

	/**
	 * Linear search for the first template whose gameId equals left and matchId equals top,
	 * returning -1 if none matches or the scan throws; e.g. templates (3, 1) and (3, 2) with left
	 * 3 and top 2 give 1.
	 */
	private static byte getMatchIndex(int left, int top) {
		try {
			for (byte i = 0, j = (byte) AppConfig.list.size(); i < j; i++) {
				if (left == ((MatchTemplate) AppConfig.list.get(i)).gameId && top == ((MatchTemplate) AppConfig.list.get(i)).matchId)

					return i;
			}
		} catch (Exception err) {
			Log2.log("Exception err in getMatchIndex " + err.toString());
		}
		return -1;
	}

	public final void setListener(HallListener callback) {
		this.listener = callback;
	}

	public final void onClick(View v) {
	}

	/**
	 * Must not be called after release, which nulls the handler.
	 */
	public final void requestRefresh() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Drops the shared instance with the list, handler and listener; the adapter field is left as
	 * it is.
	 */
	public final void release() {
		if (items != null) {
			items = null;
		}
		if (instance != null) {
			instance = null;
		}
		if (handler != null) {
			handler = null;
		}
		if (listener != null) {
			listener = null;
		}

	}
}
