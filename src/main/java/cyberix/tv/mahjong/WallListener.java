/*
 * Completion callbacks for TileWall's stacking, dice-roll and dealing animations.
 */
package cyberix.tv.mahjong;

public abstract interface WallListener {
	public abstract void onStackFinished();

	public abstract void onRollFinished();

	public abstract void onGiveFinished();
}
