/*
 * Builds four two-frame FrameSprites that mark which seat is playing a card: self, left, opposite
 * and right, using outcard0 to outcard3. Each sprite starts with currentFrame -1, and the drawing
 * code chooses the frame to show.
 */
package com.cyberix.layout;

import cyberix.tv.mahjong.R;

import com.cyberix.core.Logger;

public final class OutCardIndicators {
    public FrameSprite leftSprite;
    public FrameSprite oppositeSprite;
    public FrameSprite rightSprite;
    public FrameSprite selfSprite;
    /**
     * Drawable ids for each sprite's two frames; each FrameSprite copies them when it is built.
     */
    public int [] selfFrames;
    public int [] leftFrames;
    public int [] oppositeFrames;
    public int[] rightFrames;

    public OutCardIndicators() {
        try {
            if (selfFrames == null) {
                selfFrames = new int[2];
                selfFrames[0] = R.drawable.outcard0_pic1;
                selfFrames[1] = R.drawable.outcard0_pic2;
                Logger.log("自己出牌指示初始化");
            }
            if (selfSprite == null) {
                // 400 is passed as the FrameSprite's resId, which drawFrame does not use.
                selfSprite = new FrameSprite(400,selfFrames);
                // -1 is outside the valid frame range 0..1, so it must be replaced before it is
                // passed to drawFrame.
                selfSprite.currentFrame = -1;
                Logger.log("自己出牌指示初始化2");
            }

            if (leftFrames == null) {
                leftFrames = new int[2];
                leftFrames[0] = R.drawable.outcard1_pic1;
                leftFrames[1] = R.drawable.outcard1_pic2;
                Logger.log("左边出牌指示初始化初始化");
            }
            if (leftSprite == null) {
                leftSprite = new FrameSprite(400,leftFrames);
                leftSprite.currentFrame = -1;
                Logger.log("左边出牌指示初始化初始化2");
            }

            if (oppositeFrames == null) {
                oppositeFrames = new int[2];
                oppositeFrames[0] = R.drawable.outcard2_pic1;
                oppositeFrames[1] = R.drawable.outcard2_pic2;
                Logger.log("对面出牌指示初始化");
            }
            if (oppositeSprite == null) {
                oppositeSprite = new FrameSprite(400,oppositeFrames);
                oppositeSprite.currentFrame = -1;
                Logger.log("对面出牌指示初始化2");
            }

            if (rightFrames == null) {
                rightFrames = new int[2];
                rightFrames[0] = R.drawable.outcard3_pic1;
                rightFrames[1] = R.drawable.outcard3_pic2;
                Logger.log("右面出牌指示初始化");
            }
            if (rightSprite == null) {
                rightSprite = new FrameSprite(400,rightFrames);
                rightSprite.currentFrame = -1;
                Logger.log("右面出牌指示初始化2");
            }
        } catch (Exception e) {
            Logger.log("Exception err in initvipBitmap : " + e.toString());
        }
    }
}
