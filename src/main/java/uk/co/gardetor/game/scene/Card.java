/*
 * Draws one frame of a sprite-sheet bitmap into a world-space rectangle and keeps a pressed state
 * in flag 4. handleTouch maps the pointer into world coordinates through the viewport given at
 * construction and sets or clears that flag. It calls the CardListener once on entering the
 * pressed state and once on release, and draw shows the alternate frame while the flag is set.
 */
package uk.co.gardetor.game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.Pointer;

public class Card extends Sprite {

	private RectF bounds = new RectF();
	private Rect frame;
	private Rect altFrame;
	private Bitmap bitmap;
	private Viewport viewport;
	private CardListener listener;
	
	public Card( Viewport viewport, Bitmap image, int id, int x, int y, int width, int height, int frameWidth, int frameHeight, int frameIndex, CardListener listener ) {
		this.viewport = viewport;
		setBounds( x, y, width, height );
		setId( id );
		setBitmap( image, frameWidth, frameHeight, frameIndex );
		this.listener = listener;
	}
	
	/**
	 * Frames are counted row by row. With a 256-pixel-wide sheet and 64-pixel frames there are 4
	 * columns, so index 6 gives row 1, column 2 and a source rect starting at (128, 64). The
	 * alternate frame is the next cell to the right, or the same frame when the sheet has one
	 * column.
	 */
	public void setBitmap( Bitmap image, int frameWidth, int frameHeight, int frameIndex ) {
		bitmap = image;
		int cols = bitmap.getWidth() / frameWidth;
		int rows = bitmap.getHeight() / frameHeight;
		int row = frameIndex / cols;
		int col = frameIndex - cols * row;
		int offsetX = col * frameWidth;
		int offsetY = row * frameHeight;
		frame = new Rect( offsetX, offsetY, offsetX + frameWidth, offsetY + frameHeight );
		altFrame = cols == 1 ? frame : new Rect( frame.right, frame.top, frame.right + frameWidth, frame.top + frameHeight );
	}
	
	public void setBounds(int x, int y, int width, int height) {
		bounds.set( x, y, x + width, y + height );
	}
	
	public RectF getBounds() {
		return bounds;
	}
	
	@Override
	public void draw( Viewport camera, long elapsed ) {
		Canvas canvas = camera.getCanvas();
		float x = bounds.left;
		float y = bounds.top;
		// Bounds is shifted into view coordinates only for this draw and then restored, because
		// intersects and handleTouch read it in world coordinates.
		bounds.offsetTo( camera.toViewX( bounds.left ), camera.toViewY( bounds.top ) );
		Rect rect = hasFlags( 4 ) ? altFrame : frame;
		canvas.drawBitmap( bitmap, rect, bounds, null );
		bounds.offsetTo( x, y );
	}

	@Override
	public boolean intersects( RectF rect ) {
		return rect.intersects( bounds.left, bounds.top, bounds.right, bounds.bottom );
	}
	
	@Override
	public void update( long elapsed ) {
		
	}
	
	/** Returns true if event is handled. Flag 4 marks the pressed state. */
	public boolean handleTouch( Engine engine ) {
		boolean result = false;
		Pointer p = engine.input;
		if ( p.action != 0 ) {
			// Moving off the card clears the pressed state without a release callback. Repeated
			// action 1 events inside the card keep it pressed without calling the listener again.
			if ( !bounds.contains( viewport.toWorldX((int)p.x), viewport.toWorldY((int)p.y) ) ) {
				removeFlags( 4 );
			} else {
				switch ( p.action ) {
				case 1:
					if ( !hasFlags( 4 ) ) {
						if ( listener != null ) 
							listener.onCardPressed( this );
					}
					addFlags( 4 );
					result = true;
					break;
				case 2:
					if ( hasFlags( 4 ) ) {
						removeFlags( 4 );
						if ( listener != null )
							listener.onCardReleased( this );
						result = true;
					}
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public void release() {
		super.release();
		viewport = null;
		bounds = null;
		frame = null;
		altFrame = null;
		listener = null;
		bitmap = null;
	}
}
