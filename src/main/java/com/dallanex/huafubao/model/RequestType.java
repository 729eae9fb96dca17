/*
 * Maps each of four request kinds to a fixed one-character code string, "0" through "3".
 */
package com.dallanex.huafubao.model;

public enum RequestType {

	CHECK_APK("0"),
	CHECK_PAYSERVICE("1"),
	GET_APK("2"),
	GET_PAYSERVICE("3");

	public String	code;

	RequestType(String code) {
		this.code = code;
	}
}
