/*
 * Plain mutable round record: byte settings, a score and a list of prize tiles.
 */
package app.mahjong;

import app.model.Tile;
import java.util.List;

// 轮次信息
public final class RoundInfo {
    public byte mode;
    public byte level;
    public byte count;
    public byte end;
    public byte start;
    public int score;
    public List<Tile> prizes;
}
