/*
 * Holds one map's tile, door, exit, key and slot lists, each with a byte counter beside it, plus
 * size, flags and a round record. The constructor gives every list an empty ArrayList with its
 * counter at zero, and attaches a RoundInfo with an empty prize list, so callers can add items at
 * once without null checks.
 */
package app.model;

import app.mahjong.RoundInfo;

import java.util.ArrayList;
import render.EffectGroup;
import java.util.List;

public final class MapData extends ItemBase
{
    public  boolean active;
    public List<Tile> cells;
    public byte cellCount;
    public List<EffectGroup> doors;
    public byte doorCount;
    public List<Tile> exits;
    public byte exitCount;
    public List<Tile> keys;
    public byte keyCount;
    public short height;
    public boolean hidden;
    public List<Tile> slots;
    public byte slotCount;
    public byte type;
    public byte subtype;
    public byte position;
    public RoundInfo info;
    public boolean locked;
    public short width;

    
    public MapData()
    {
        // The fields have no initializers, so every branch here runs. The numbers passed to
        // ArrayList are initial capacities, not limits.
        if (slots == null)
        {
            slots = new ArrayList(14);
            slotCount = 0;
        }

		if(cells==null){
			 cells = new ArrayList(34);
             cellCount = 0;
        }

        if (doors == null)
        {
            doors = new ArrayList(4);
            doorCount = 0;
        }
        if (exits == null)
        {
            exits = new ArrayList(4);
            exitCount = 0;
        }
        if (keys == null)
        {
            keys = new ArrayList(4);
            keyCount = 0;
        }
        if (info == null)
        {
            info = new RoundInfo();
            info.prizes = new ArrayList(8);
        }
    }

}
