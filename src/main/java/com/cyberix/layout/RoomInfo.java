/*
 * Room data that RoomAdapter reads: name, gold and onlineNum fill a cell, and level is not shown.
 */
package com.cyberix.layout;

public final class RoomInfo {
    public String name;
    public int onlineNum;
    public int gold;
    public int level;
}
