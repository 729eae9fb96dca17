package com.evrevan;

import java.util.ArrayList;
import java.util.List;

/**
 * The coin shop's configuration, read from the shop XML by o.ConfigLoader: the raw XML once
 * loaded, and the items the pay hall's grid shows.
 */
public final class ShopConfig {
	/** The shop XML as last loaded; null until a load succeeds. */
	public static String configData = null;
	/** The grid's items, filled in place by the loader so the adapter sees them. */
	public static final List<GameItem> gameItems = new ArrayList<GameItem>();

	/** One shop item: its name and its price in yuan. */
	public static final class GameItem {
		public final String name;
		/**
		 * Whole yuan; the grid's click handler passes it to startPay unchanged.
		 */
		public final int money;

		public GameItem(String name, int money) {
			this.name = name;
			this.money = money;
		}
	}

	/**
	 * A static holder only; no instances.
	 */
	private ShopConfig() {
	}
}
