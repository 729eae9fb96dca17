/*
 * Builds a PayRequest for the DO_wxUser action, tagged with the device model, the OS release
 * string and a merchant id.
 */
package com.dallanex.huafubao.model;

import android.content.Context;
import android.os.Build;

public final class RequestFactory {

	public static com.dallanex.huafubao.request.PayRequest create(Context context, String merchartId) {
		com.dallanex.huafubao.request.PayRequest request = new com.dallanex.huafubao.request.PayRequest(context,
				com.dallanex.huafubao.request.ApiAction.DO_wxUser);
		request.put("model", Build.MODEL);
		request.put("mobileos", Build.VERSION.RELEASE);
		// The merchant id is put exactly as the caller passed it; nothing here checks it for null
		// or empty.
		request.put("merId", merchartId);
		return request;
	}
}
