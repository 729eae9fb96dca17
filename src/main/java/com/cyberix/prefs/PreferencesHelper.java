/*
 * Reads and writes SharedPreferences for one context. It opens the file in private mode (0) on the
 * first call and caches both the file and a single editor. The file name comes from the first
 * call's prefStr, and later calls ignore theirs, so each helper serves one file. Every write
 * commits synchronously.
 */
package com.cyberix.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PreferencesHelper {
	private Context context;
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;
	public PreferencesHelper(Context context) {
		this.context = context;
	}

	public final Map loadAll(String prefStr) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(prefStr, 0);
		}
		return sharedPreferences.getAll();
	}

	public final void saveBoolean(String param, Boolean value, String prefStr) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(prefStr, 0);
		}
		if (editor == null) {
			editor = sharedPreferences.edit();
		}
		editor.putBoolean(param, value);
		// commit writes to storage before returning.
		editor.commit();
	}

	public final void removeKey(String param, String prefStr) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(prefStr, 0);
		}
		if (editor == null) {
			editor = sharedPreferences.edit();
		}
		editor.remove(param);
		editor.commit();
	}

	public final void saveString(String param, String value, String prefStr) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(prefStr, 0);
		}
		if (editor == null) {
			editor = sharedPreferences.edit();
		}
		editor.putString(param, value);
		editor.commit();
	}

	public final String getString(String param, String prefStr) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(prefStr, 0);
		}
		// Returns null when the key is absent.
		return sharedPreferences.getString(param, null);
	}
}
