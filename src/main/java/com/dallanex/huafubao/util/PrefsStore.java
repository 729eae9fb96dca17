package com.dallanex.huafubao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SaveData methods
 *
 */
public final class PrefsStore {

	public static SharedPreferences	prefs;

	/**
	 * get string type data from local file
	 *
	 * @param key
	 *            key
	 * @return stored value, or an empty string
	 */
	public static String getValue(String key) {
		// Null or empty keys read as "", the same value returned for a key that was never stored.
		if (TextUtils.isEmpty(key))
			return "";
		// Keys are lower-cased on both read and write, so "MobileId" and "mobileid" share one
		// entry.
		return prefs.getString(key.toLowerCase(), "");
	}

	/**
	 * save string type data to local file
	 *
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public static void putValue(String key, String value) {
		// Null or empty keys are dropped without writing anything.
		if (TextUtils.isEmpty(key))
			return;
		new StringBuilder("保存数据：key = ").append(key).append(", value = ").append(value);
		// The "mobileid" check is case-sensitive, but the key is lower-cased on save, so a
		// "MobileId" key skips this validation.
		if ("mobileid".equals(key)) {
			if (TextUtils.isEmpty(value))
				return;
			// Ten characters or fewer can't yield the 11-character tail taken next, so they are
			// ignored.
			if (value.length() <= 10)
				return;
			// keep only the last 11 characters
			value = value.substring(value.length() - 11, value.length());
			if (!JsonUtils.isMobile(value))
				return;
		}
		// commit() writes synchronously, so the value is on disk once this method returns.
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(key.toLowerCase(), value);
		localEditor.commit();
	}


	/**
	 * init the save file on create.
	 *
	 * @param context
	 *            context
	 */
	public static void init(Context context) {
		// Only the first call opens the file; later calls keep the existing instance, whatever
		// context they pass.
		if (prefs == null) {
			prefs = context.getSharedPreferences("huafubao", Context.MODE_PRIVATE);
		}
	}
}
