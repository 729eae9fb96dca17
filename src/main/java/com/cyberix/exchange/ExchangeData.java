/*
 * Holds one exchange item: a price string, a kind and a level, a list of bitmaps, a list of factor
 * strings without duplicates, and an insertion-ordered map of named int values that is read back
 * by position. The index-based readers catch any exception, log it and return null or -1 instead
 * of throwing. release() resets kind and level, drops the price and nulls both lists, but it
 * leaves the values map intact.
 */
package com.cyberix.exchange;

import android.graphics.Bitmap;

import com.cyberix.core.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ExchangeData {

	public ExchangeData() {
		this.price = null;
		this.bitmaps = null;
		this.kind = 0;
		this.factors = null;
		this.level = 0;
		this.values = null;

		this.factors = new ArrayList();
		this.bitmaps = new ArrayList();
		this.values = new LinkedHashMap();

	}

	/**
	 * toArray copies every key on each call, so a lookup costs the map's size. An index out of
	 * range is logged and returns null.
	 */
	public final String getKeyFromIndex(int index) {
		String key = null;
		try {
			key = (String) values.keySet().toArray()[index];
		} catch (Exception e) {
			Logger.log("Exception ExchangeData getKeyFromIndex Err:" + e.toString());
		}

		return key;
	}

	/**
	 * After this call, addBitmap, addFactor and getBitmap meet a null list and only log.
	 */
	public final void release() {
		try {
			this.kind = 0;
			this.level = 0;

			if (bitmaps != null) {
				for (Iterator i = bitmaps.iterator(); i.hasNext();) {
					Bitmap bmp = (Bitmap) i.next();
					if (bmp != null && !bmp.isRecycled()) {
					}
				}
				;

				bitmaps.clear();
				bitmaps = null;
			}

			// price is dropped, but getSize and the index readers still see the values map.
			if (price != null) {
				price = null;
			}

			if (factors != null) {
				for (Iterator i = factors.iterator(); i.hasNext();) {
					i.next();
				}

				factors.clear();
				factors = null;
			}
		} catch (Exception e) {
			Logger.log("Exception ExchangeData Release Err:" + e.toString());
		}

	}

	public final void setKind(byte kind) {
		this.kind = kind;
	}

	public final void addBitmap(Bitmap bitmap) {
		try {
			bitmaps.add(bitmap);
		} catch (Exception e) {
			Logger.log("Exception ExchangeData addBitmap Err:" + e.toString());
		}
	}

	public final void setPrice(String price) {
		try {
			this.price = price;
		} catch (Exception e) {
			Logger.log("Exception ExchangeData setPrice Err:" + e.toString());
		}
	}

	/**
	 * Putting an existing key replaces its value but keeps its position. For example, put("a",1),
	 * put("b",2), put("a",5) leaves index 0 as "a" with 5.
	 */
	public final void putValue(String key, int value) {
		values.put(key, Integer.valueOf(value));
	}

	public final void setLevel(short level) {
		this.level = level;
	}

	/**
	 * The map's values are read in insertion order, matching getKeyFromIndex for the same index.
	 * An out-of-range index yields -1.
	 */
	public final int getValueFromIndex(int index) {
		int value = -1;
		try {
			value = ((Integer) values.values().toArray()[index]).intValue();
		} catch (Exception e) {
			Logger.log("Exception ExchangeData getValueFromIndex Err:" + e.toString());
		}

		return value;
	}

	public final String getPrice() {
		String value = null;
		try {
			value = price;
		} catch (Exception e) {
			Logger.log("Exception ExchangeData getPrice Err:" + e.toString());
		}
		return value;
	}

	/**
	 * Duplicates are detected with equals and skipped, so the first factor added stays at index 0.
	 */
	public final void addFactor(String factor) {
		try {
			if (!factors.contains(factor))
				factors.add(factor);
		} catch (Exception e) {
			Logger.log("Exception ExchangeData add Factor Err:" + e.toString());
		}
	}

	public final Bitmap getBitmap(int index) {
		Bitmap bitmap = null;
		try {
			bitmap = (Bitmap) bitmaps.get(index);
		} catch (Exception e) {
			Logger.log("Exception ExchangeData getBitmap Err:" + e.toString());
		}
		return bitmap;
	}

	/**
	 * An empty list makes get(0) throw, which is caught, so the method returns null. The size loop
	 * runs outside the try, so on a released, null list it throws.
	 */
	public final String getFactor() {
		String str = null;

		for (int i = 0; i < factors.size(); i++)
			Logger.log("getFactor = " + factors.size() + " i = " + i + " factorlist = " + ((String) factors.get(i)).toString());
		Logger.log("getFactor1 = 0");
		try {
			Logger.log("getFactor2 = 0");
			str = (String) factors.get(0);
		} catch (Exception e) {
			str = null;
			Logger.log("getFactor3 = 0");
			Logger.log("Exception ExchangeData getFactor Err:" + e.toString());
			Logger.log("getFactor4 = 0");
		}
		return str;
	}

	/**
	 * Counts only the entries of the values map, not the bitmaps or factors.
	 */
	public final int getSize() {
		int value = 0;
		try {
			value = values.size();
		} catch (Exception e) {
			Logger.log("Exception ExchangeData getSizeEx Err" + e.toString());
		}

		return value;
	}

	public final byte getKind() {
		return kind;
	}

	public final short getLevel() {
		return level;
	}

	private String price;
	private ArrayList bitmaps;
	private byte kind;
	private ArrayList factors;
	private short level;
	private LinkedHashMap values;
	
}
