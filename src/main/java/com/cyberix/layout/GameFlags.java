/*
 * Process-wide switches for sound and auto-play, shared through static fields; both start false.
 */
package com.cyberix.layout;

public final class GameFlags {
    public static boolean soundOn;
    public static boolean autoPlay;
}
