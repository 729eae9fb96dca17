/*
 * Holds a list of RoomInfo entries and a separate short count, starting empty with capacity 10.
 */
package com.cyberix.model;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {
	public List<com.cyberix.layout.RoomInfo> items;
	public short count;

	public ItemList() {
		if(items == null) {
			items = new ArrayList(10);
			count = 0;
		}
	}
}
