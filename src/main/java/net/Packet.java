/*
 * Serializable record made of small header fields and a 248-byte data array. The constructor
 * allocates the array and zeroes every field.
 */
package net;

import java.io.Serializable;

public final class Packet implements Serializable {
    public short kind;
    public short sub;
    public short status;
    public short flag;
    public byte mode;
    public byte level;
    public byte state;
    public short code;
    public byte[] data;

    public Packet() {
        // 初始化时分配 data 数组并清空
        if (this.data == null) {
            this.data = new byte[248];
        }
        // clear writes exactly 248 entries, so data must be at least that long before it runs.
        clear();
    }

    private void clear() {
        this.kind = 0;
        this.sub = 0;
        this.status = 0;
        this.flag = 0;
        this.mode = 0;
        this.level = 0;
        this.state = 0;
        this.code = 0;
        for (int i = 0; i < 248; i++) {
            this.data[i] = 0;
        }
    }
}
