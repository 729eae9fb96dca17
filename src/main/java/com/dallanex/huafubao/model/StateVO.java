/*
 * Fills public string fields from a status response JSON object and, as a side effect, caches the
 * phone and location fields in shared preferences. parse overwrites every field except version and
 * sign, and returns this so it can be chained after construction. PrefsStore.init must have run
 * before parse finds a non-empty value to cache, because putValue writes through PrefsStore's
 * static prefs.
 */
package com.dallanex.huafubao.model;

import android.text.TextUtils;

import org.json.JSONObject;

public final class StateVO {

	public String	retCode		= "";		// 返回码
	public String	retMsg		= "";		// 返回码 描述
	public String	orderState	= "";		// 订单状态
	public String	mobileId	= "";		// 手机号码
	public String	provCode	= "";		// 省份代码
	public String	provName	= "";		// 省份名称
	public String	areaCode	= "";		// 地区代码
	public String	areaName	= "";		// 地区名称
	/**
	 * parse never sets version or sign, so version stays "1.0" and sign stays empty unless
	 * assigned directly.
	 */
	public String	version		= "1.0";	// 版本号
	public String	sign		= "";		// 签名字符串
	/**
	 * mtNum is filled by parse but is not part of toString's output.
	 */
	public String	mtNum		= "";

	public final StateVO parse(JSONObject jsonObject) {
		retCode = com.dallanex.huafubao.util.JsonUtils.getString(jsonObject, "retCode");
		orderState = com.dallanex.huafubao.util.JsonUtils.getString(jsonObject, "orderState");
		retMsg = com.dallanex.huafubao.util.JsonUtils.getString(jsonObject, "retMsg");
		mobileId = com.dallanex.huafubao.util.JsonUtils.getString(jsonObject, "mobileid");
		provCode = com.dallanex.huafubao.util.JsonUtils.getString(jsonObject, "provcode");
		provName = com.dallanex.huafubao.util.JsonUtils.getString(jsonObject, "provname");
		areaCode = com.dallanex.huafubao.util.JsonUtils.getString(jsonObject, "areacode");
		areaName = com.dallanex.huafubao.util.JsonUtils.getString(jsonObject, "areaname");
		mtNum = com.dallanex.huafubao.util.JsonUtils.getString(jsonObject, "mtNum");
		// Blank values are skipped, so a blank field leaves the earlier cached value in place. For
		// mobileid, putValue adds its own filter: values of 10 characters or fewer are dropped,
		// longer ones are cut to their last 11 characters, and the result is kept only if
		// JsonUtils.isMobile accepts it. A 13-character value, for example, is stored as its last
		// 11 characters.
		if (!TextUtils.isEmpty(mobileId))
			com.dallanex.huafubao.util.PrefsStore.putValue("mobileid", mobileId);
		if (!TextUtils.isEmpty(provCode))
			com.dallanex.huafubao.util.PrefsStore.putValue("provcode", provCode);
		if (!TextUtils.isEmpty(provName))
			com.dallanex.huafubao.util.PrefsStore.putValue("provname", provName);
		if (!TextUtils.isEmpty(areaCode))
			com.dallanex.huafubao.util.PrefsStore.putValue("areacode", areaCode);
		if (!TextUtils.isEmpty(areaName)) {
			com.dallanex.huafubao.util.PrefsStore.putValue("areaname", areaName);
		}
		return this;
	}

	@Override
	public final String toString() {
		return "StateVO [retCode=" + retCode + ", retMsg=" + retMsg
				+ ", orderState=" + orderState + ", mobileId=" + mobileId
				+ ", provCode=" + provCode + ", provName=" + provName
				+ ", areaCode=" + areaCode + ", areaName=" + areaName
				+ ", version=" + version + ", sign=" + sign + "]";
	}
}
