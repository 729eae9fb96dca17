/*
 * Callbacks for a seat-flags result, a two-byte action and a stack refresh.
 */
package com.cyberix.handler;

public interface PacketListener {
    public abstract void onSeatFlags(int result);

    public abstract void onAction(byte b1, byte b2);

    public abstract void updateStack();
}
