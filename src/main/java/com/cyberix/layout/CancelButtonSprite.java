/*
 * Wraps one Sprite that shows the canceltuoguan image at the ownTuoguanLeft/ownTuoguanTop position
 * taken from the given ScreenLayout.
 */
package com.cyberix.layout;

import cyberix.tv.mahjong.R;

public final class CancelButtonSprite {
    public ScreenLayout config;
    public Sprite sprite;
    public CancelButtonSprite(ScreenLayout screenLayout) {
        config = screenLayout;
        if (sprite == null) {
            // Made with resId 0, so the image is assigned below; Sprite.draw skips anything whose
            // resId is 0.
            sprite = new Sprite(config.ownTuoguanLeft,
                    config.ownTuoguanTop,
                    0);
        }

        sprite.resId = R.drawable.canceltuoguan;
    }
}
