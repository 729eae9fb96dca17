/*
 * Wraps a short value on a Sprite and splits it into bit fields: getRank reads bits 0–3, getSuit
 * bits 4–7 and getUnsignedLowByte bits 0–7. For example, 0x35 gives 5, 3 and 53.
 */
package com.cyberix.model;

import com.cyberix.layout.Sprite;

public class PacketHeader extends Sprite{
	private short value;
	public boolean flag;
	
	public PacketHeader() {
	}

	public PacketHeader(short first, short real_port) {
		super(first, real_port, 0);
	}

	public final void setValue(short value) {
		this.value = value;
	}
	
	public final short getValue() {
		return value;
	}

	public final byte getRank() {
		return ((byte)(value & 0xf));
	}
	
	public final short getUnsignedLowByte() {
		return ((short) (((short) (value & 0xff) + 0x100) % 256));
	}
	
	public final byte getSuit() {
		return ((byte)((value >> 4) & 0xf));
	}
}
