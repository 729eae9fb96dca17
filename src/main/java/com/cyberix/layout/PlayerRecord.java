/*
 * Plain data record for one player entry: name, rank, seat type, coins, time, avatar, status and
 * score.
 */
package com.cyberix.layout;

public class PlayerRecord {
    public String name = null;

    public byte rank = 0;

    public byte seatType;

    public long coins;

    public long time;

    public String avatar = null;

    public byte status;
    public short score;
}
