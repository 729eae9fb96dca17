/*
 * Checks NetworkUtils.getMessage against the layout described in GameMessage. Each field gets a
 * distinct value and is read back from its offset in the 272-byte frame with the matching byte
 * order.
 */
package com.cyberix.core;

import static org.junit.Assert.assertEquals;

import com.cyberix.layout.GameMessage;

import org.junit.Test;

public class HallFrameTest {
    @Test
    public void getMessagePacksTheLayoutTheHallReads() {
        GameMessage msg = new GameMessage();
        msg.target = -1;
        msg.cmd = 833;
        msg.seat = 3;
        msg.token = 9;
        // Distinct bytes expose the byte order: big-endian puts 0x01 first, which the single-byte
        // check at offset 8 pins down.
        msg.valueA = 0x01020304;
        // The negative value checks that the sign survives packing and the big-endian read.
        msg.valueB = -2;
        msg.data[0] = 'a';
        msg.count = 77;
        // 0x1234 at offset 260 must store 0x34 first, so this short is little-endian, unlike the
        // header shorts.
        msg.index = 0x1234;
        msg.reserve5 = 5;
        msg.valueC = 6;
        msg.valueD = 7;
        byte[] frame = NetworkUtils.getMessage(msg);

        assertEquals(272, frame.length);
        assertEquals(-1, NetworkUtils.readShortBE(frame, 0));
        assertEquals(833, NetworkUtils.readShortBE(frame, 2));
        assertEquals(3, frame[4]);
        assertEquals(9, frame[5]);
        assertEquals(1, frame[8]);
        assertEquals(0x01020304, NetworkUtils.readIntBE(frame, 8));
        assertEquals(-2, NetworkUtils.readIntBE(frame, 12));
        assertEquals('a', frame[16]);
        assertEquals(77, NetworkUtils.readIntBE(frame, 256));
        assertEquals(0x34, frame[260]);
        assertEquals(0x1234, NetworkUtils.readShortLE(frame, 260));
        assertEquals(5, NetworkUtils.readShortLE(frame, 262));
        assertEquals(6, NetworkUtils.readIntBE(frame, 264));
        assertEquals(7, NetworkUtils.readIntBE(frame, 268));
    }
}
