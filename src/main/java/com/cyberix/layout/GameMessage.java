package com.cyberix.layout;

/**
 * One hall frame of 272 bytes, one field a wire slot: NetworkUtils.getMessage packs it and
 * PhoneMajiongActivity.dealMessage reads it back.
 */
public class GameMessage {
    /** [0] short, -1 from the client. */
    public short target;
    /** [2] short, the command. */
    public short cmd;
    /** [4] byte, the seat. */
    public byte seat;
    /** [5] byte, the desk token. */
    public byte token;
    /** [6], [7] bytes. */
    public byte reserve3;
    public byte reserve4;
    /** [8] and [12] big-endian ints. */
    public int valueA;
    public int valueB;
    /** [16..255] the body. */
    public byte[] data = new byte[240];
    /** [256] big-endian int. */
    public int count;
    /** [260] and [262] little-endian shorts. */
    public short index;
    /**
     * Only index and reserve5 are little-endian; packing them big-endian would swap their bytes.
     */
    public short reserve5;
    /** [264] and [268] big-endian ints. */
    public int valueC;
    /**
     * The slots add up to 272: 16 header bytes, a 240-byte body and 16 trailing bytes.
     */
    public int valueD;
}
