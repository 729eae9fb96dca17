/*
 * Adds public total, count, kind, code and user name fields to PlayerRecord.
 */
package com.cyberix.model;

import com.cyberix.layout.PlayerRecord;

public final class Record extends PlayerRecord{
	public int total;
	public int count;
	public byte kind;
	public short code;
	public String userName;
}
