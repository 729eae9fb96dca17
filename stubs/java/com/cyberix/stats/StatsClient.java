package com.cyberix.stats;

/**
 * Stand-in for the game's analytics client (the code names no endpoint for it): takes the user,
 * the coins and the events, and sends nothing.
 */
public final class StatsClient {
    private static final StatsClient instance = new StatsClient();

    public static StatsClient getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
    }

    public void setCoins(long coins) {
    }

    public void enqueue(String event) {
    }
}
