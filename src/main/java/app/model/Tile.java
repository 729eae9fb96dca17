/*
 * Extends Sprite with a solid flag and a packed short. The getters read its low byte as 0..255 and
 * split that byte into low and high four-bit parts, so packed 0x1F3 gives 243, 3 and 15.
 */
package app.model;

public class Tile extends Sprite
{
    public boolean solid;
    private short packed;
    public final short getPacked() { return packed; }
    public final void setPacked(short value) { packed = value; }
    public final byte getLowNibble() { return (byte)(packed & 0x0F); }
    public final short getUnsignedByte() { return (short)(((packed & 0xFF) + 256) % 256); }
    public final byte getHighNibble() { return (byte)((packed >> 4) & 0x0F); }
    public Tile() {
        super();
    }

    public Tile(short col, short row)
    {
        super(col, row, 0);
    }
}
