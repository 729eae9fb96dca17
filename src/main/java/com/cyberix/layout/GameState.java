/*
 * Per-player table state: a 101-slot card array, nickname, bounds, seat, timing, scores, coins and
 * a ready flag.
 */
package com.cyberix.layout;

public final class GameState {
    /**
     * Fixed at 101 entries, all zero until filled.
     */
    public short[] cards = new short[101];
    public String nickname;
    public short left;
    public short top;
    public short right;
    public short bottom;
    public  byte seat;
    public long startTime;
    public long endTime;

    public long score;
    public long coins;
    public int baseScore;

    public boolean ready = false;


}
