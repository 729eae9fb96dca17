/*
 * A PacketHeader built from two shorts passed to its constructor, plus a type byte and a selected
 * flag.
 */
package com.cyberix.layout;

import com.cyberix.model.PacketHeader;

public final class SpecialSprite extends PacketHeader {
    public SpecialSprite(short first, short second) {
        super(first, second);
    }

    public byte type;

    public boolean selected;
}
