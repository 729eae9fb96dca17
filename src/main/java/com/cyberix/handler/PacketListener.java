package com.cyberix.handler;

/**
 * Callbacks delivering a result code, a pair of byte values, or completion.
 */
public interface PacketListener {
    public abstract void onCodeResult(int result);

    public abstract void onTwoValues(byte b1, byte b2);

    public abstract void onComplete();
}
