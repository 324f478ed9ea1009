package uk.co.gardetor.game.scene;

import android.graphics.RectF;

/** Anchor is a viewport that can be aligned to some other viewport to do some kind of
 *  parallax effect.
 */
public abstract class Anchor extends Viewport {

	public int layer;

	public Anchor() {
		super();
	}

	/**
	 * Moves the world rectangle of this anchor in proportion to the position
	 * of the reference viewport's world rectangle.
	 */
	public void alignTo( Viewport ref ) {
		// Proportional position. With ref offsetY 1000 and world height 200, dyref is 800; with
		// this offsetY at 600, dy is 400; world top 400 then maps to 400 / 800 * 400 = 200. A
		// non-positive ref range keeps that axis at 0.
		RectF worldRef = ref.getWorldRect();
		float dyref = ref.getOffsetY() - worldRef.height();
		float dy = this.getOffsetY() - worldRef.height();
		float posY = dyref > 0 ? worldRef.top / dyref * dy : 0;
		float dxref = ref.getOffsetX() - worldRef.width();
		float dx = this.getOffsetX() - worldRef.width();
		float posX = dxref > 0 ? worldRef.left / dxref * dx : 0;
		worldRect.offsetTo( posX, posY );
	}
}
