/*
 * Plain data extending ItemBase with a width, a height, a message index and a level value.
 */
package settings;

import app.model.ItemBase;

public final class ExtendedOptions extends ItemBase {
    public int width;
    public int height;
    public short msgIndex;
    public byte level2;
}
