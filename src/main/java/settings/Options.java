/*
 * Plain mutable settings record; both flags start at 1, and the untyped awards list starts null.
 */
package settings;

import java.util.List;

public final class Options {
    public byte flagA = 1;
    public byte flagB = 1;
    public int left;
    public int top;
    public byte type;
    public int count;
    public int index;
    public long awardTime;
    public List awards;
}
