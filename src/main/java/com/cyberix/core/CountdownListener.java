/*
 * Callbacks that a CountdownTimer's tasks invoke on each tick, at finish and on each poll.
 */
package com.cyberix.core;

public interface CountdownListener {
	
	void onTick(byte remaining);
	void onFinish(byte resetValue);
	void onPoll();

}
