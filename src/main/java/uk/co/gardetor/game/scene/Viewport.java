package uk.co.gardetor.game.scene;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Viewport class is used for mapping the area of a scene onto the canvas.
 *
 */
public class Viewport {

	/** Android-specific canvas implementation to be used for rendering. */
	protected Canvas canvas 	= null;
	/**
	 * These offsets are only stored here, and Anchor.alignTo reads them.
	 */
	protected int offsetX 		= 0;
	protected int offsetY 		= 0;
	/** Physical view port rectangle, probably a screen coordinates. */
	protected Rect viewRect 	= new Rect();
	/** Section of the world that is determined by the view port. */
	protected RectF worldRect	= new RectF();
	/** Scaling value. */
	protected float scale		= 1;

	/**
	 * Default constructor.
	 */
	public Viewport() {

	}

	public void setCanvas( Canvas canvas ) {
		this.canvas = canvas;
	}

	/**
	 * Returns the current offset.
	 */
	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public Rect getViewRect() {
		return viewRect;
	}

	public RectF getWorldRect() {
		return worldRect;
	}

	public float getScale() {
		return scale;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * Sets new offset value.
	 */
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public void setViewRect( int minX, int minY, int maxX, int maxY ) {
		viewRect.set( minX, minY, maxX, maxY );
	}

	public void setWorldRect( float minX, float minY, float maxX, float maxY ) {
		worldRect.set( minX, minY, maxX, maxY );
	}

	public void setScale( float newScale ) {
		scale = newScale;
	}

	public int toViewX( float x ) {
		// Rounds to nearest, e.g. x 12.6 with world left 10 and view left 100 gives 100 + (int)3.1
		// = 103. Scale and offsets are not applied.
		return viewRect.left+(int)(x-worldRect.left+.5f);
	}

	public int toViewY( float y ) {
		return viewRect.top+(int)(y-worldRect.top+.5f);
	}

	public int toWorldX( int x ) {
		// Inverse of toViewX without rounding; world left is truncated first, e.g. left 10.7, view
		// left 100, x 103 gives 13.
		return (int)worldRect.left+x-viewRect.left;
	}

	public int toWorldY( int y ) {
		return (int)worldRect.top+y-viewRect.top;
	}

	/**
	 * After release the rect getters return null and the conversion methods cannot be used.
	 */
	public void release() {
		canvas = null;
		worldRect = null;
		viewRect = null;
	}
}
