package com.cyberix.network;

import net.ConnectionListener;

/**
 * The hall's name for net.ConnectionListener: onDisconnect when the link drops and reconnection
 * starts, onReconnect with its outcome.
 */
public interface NetworkListener extends ConnectionListener {
	void onReconnect(boolean connected);

	void onDisconnect();

	default void onStatus(boolean connected) {
		onReconnect(connected);
	}

	default void onDisconnected() {
		onDisconnect();
	}
}
