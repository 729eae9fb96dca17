/*
 * Notified by WallManager when its roll, wall and deal animations finish.
 */
package app.mahjong.wall;

public interface WallListener {
    void onRollEnd();

    void onWallEnd();

    void onGiveEnd();
}
