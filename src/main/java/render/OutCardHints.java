/*
 * Builds four two-frame FrameSprites, one per seat direction (self, left, opposite, right), each
 * from its own pair of drawable ids. Every id array is filled before the sprite that copies it is
 * built, and each sprite's slot starts at -1. The sprites are public fields for other code to
 * draw.
 */
package render;

import app.timer.Log2;

import cyberix.tv.mahjong.R;

public final class OutCardHints {

	public FrameSprite selfSprite;
	public int[] selfIds = null;
	public FrameSprite leftSprite;
	public int[] leftIds = null;
	public FrameSprite oppositeSprite;
	public int[] oppositeIds = null;
	public FrameSprite rightSprite;
	public int[] rightIds = null;

	/**
	 * 初始化动画
	 */
	public OutCardHints() {
		// Each id array must be set before its FrameSprite is built, since the FrameSprite
		// constructor reads resids.length and copies the entries.
		try {
			if (this.selfIds == null) {
				this.selfIds = new int[2];
				this.selfIds[0] = R.drawable.outcard0_pic1;
				this.selfIds[1] = R.drawable.outcard0_pic2;
				Log2.log("自己出牌指示初始化");
			}
			if (this.selfSprite == null) {
				this.selfSprite = new FrameSprite(selfIds);
				this.selfSprite.slot = -1;
				Log2.log("自己出牌指示初始化2");
			}
			if (this.leftIds == null) {
				this.leftIds = new int[2];
				this.leftIds[0] = R.drawable.outcard1_pic1;
				this.leftIds[1] = R.drawable.outcard1_pic2;
				Log2.log("左边出牌指示初始化初始化");
			}
			if (this.leftSprite == null) {
				this.leftSprite = new FrameSprite(leftIds);
				this.leftSprite.slot = -1;
				Log2.log("左边出牌指示初始化初始化2");
			}
			if (this.oppositeIds == null) {
				this.oppositeIds = new int[2];
				this.oppositeIds[0] = R.drawable.outcard2_pic1;
				this.oppositeIds[1] = R.drawable.outcard2_pic2;
				Log2.log("对面出牌指示初始化");
			}
			if (this.oppositeSprite == null) {
				this.oppositeSprite = new FrameSprite(oppositeIds);
				this.oppositeSprite.slot = -1;
				Log2.log("对面出牌指示初始化2");
			}
			if (this.rightIds == null) {
				this.rightIds = new int[2];
				this.rightIds[0] = R.drawable.outcard3_pic1;
				this.rightIds[1] = R.drawable.outcard3_pic2;
				Log2.log("右面出牌指示初始化");
			}
			if (this.rightSprite == null) {
				this.rightSprite = new FrameSprite(rightIds);
				this.rightSprite.slot = -1;
				Log2.log("右面出牌指示初始化2");
			}
		} catch (Exception e) {
			// A failure is only logged, so every sprite after the failing step stays null.
			Log2.log("Exception err in initvipBitmap : "
					+ e.toString());
		}

	}
}
