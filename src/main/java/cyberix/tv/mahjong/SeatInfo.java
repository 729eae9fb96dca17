/*
 * Holds one seat's four card bytes, a list of packet headers and a score.
 */
package cyberix.tv.mahjong;

import java.util.List;

import com.cyberix.model.PacketHeader;

public final class SeatInfo
{
	public byte cardA;
	public byte cardB;
	public byte cardC;
	public byte cardD;
	public List<PacketHeader> items;
	public int score;
}
