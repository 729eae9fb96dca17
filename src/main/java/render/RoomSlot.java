/*
 * Plain record of a room name, lock flag, time, position, size and 21 short slots.
 */
package render;

public final class RoomSlot {
	public String name;
	public boolean locked = false;
	public long timeMillis;
	public short[] slots = new short[21];
	public short x;
	public short y;
	public short width;
	public short height;
}
