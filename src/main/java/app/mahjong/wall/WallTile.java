/*
 * Tile subclass that adds a face value byte and a highlight flag.
 */
package app.mahjong.wall;

public final class WallTile extends app.model.Tile {
    public byte faceValue;

    public boolean highlighted;

    public WallTile(short color, short faceIndex) {
        super(color, faceIndex);
    }

}
