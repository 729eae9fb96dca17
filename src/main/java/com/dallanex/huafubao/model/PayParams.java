/*
 * Mutable holder for one payment's merchant, order and pay codes.
 */
package com.dallanex.huafubao.model;

public final class PayParams {
	public String	merchantId;
	public String	orderId;
	public String	payCode;
	public String	version	= "1.0";
}
