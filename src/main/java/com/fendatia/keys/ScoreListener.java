/*
 * Callback contract for a score view: set a state, show, hide and reset it.
 */
package com.fendatia.keys;

public interface ScoreListener {
    void setState(short state);
    
    void show();
    void hide();
    void reset();
}
