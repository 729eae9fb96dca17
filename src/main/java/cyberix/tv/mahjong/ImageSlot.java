/*
 * Holds a positioned bitmap with visible and focused flags and three frame headers: normal,
 * selected and disabled.
 */
package cyberix.tv.mahjong;

import android.graphics.Bitmap;

import com.cyberix.model.PacketHeader;

public final class ImageSlot
{
	public boolean visible;
	public boolean focused;
	public Bitmap bitmap;
	public short x;
	public short y;
	public short width;
	public short height;
	public PacketHeader frameNormal;
	public PacketHeader frameSelected;
	public PacketHeader frameDisabled;
}
