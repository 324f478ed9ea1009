/*
 * Shows a vertical list of text rows, centring row scrollOffset / itemHeight over a blue gradient
 * band. Labels, values, hints and the selectable flags are parallel and share one index. Call
 * setBounds, then reset to size rows from the font, then prepare after adding items, since prepare
 * needs reset's item height. handleTouch drags the offset, and on release snapToItem picks the
 * nearest row and either selects it at once or leaves animate, run from update, to glide there.
 */
package uk.co.gardetor.game.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.Pointer;

/**
 * Vertically scrolling list of text items with a highlighted
 * selection in the middle.
 */
public class ScrollList extends Sprite {

	private int x;
	private int y;
	private int width;
	private int height;
	private int centerX;
	private int centerY;
	private int itemHeight;
	/**
	 * Set by prepare. Drags clamp scrollOffset to this minus one row, so the last row can reach
	 * the centre.
	 */
	private int contentHeight;
	private LinearGradient gradient;

	private ArrayList labels = new ArrayList( 20 );
	private ArrayList values = new ArrayList( 20 );
	private boolean selectable[] = new boolean[20];
	private ArrayList hints = new ArrayList( 20 );
	/**
	 * Pixels scrolled: row i sits in the centre band when this equals i * itemHeight.
	 */
	private float scrollOffset = 0.0f;
	private int selectedIndex = -1;
	private boolean centerText = true;
	private int textOffset = 0;

	private BitmapFont renderer = null;
	private Paint paint = new Paint();
	private int highlightColor = Color.argb( 180, 0, 0, 0 );
	private PorterDuffColorFilter filter = new PorterDuffColorFilter( highlightColor, PorterDuff.Mode.SRC_ATOP );

	/**
	 * 0 when idle. It is -1 or 1 while animate glides toward targetIndex, copied from
	 * dragDirection when the drag ends.
	 */
	private int scrollDirection = 0;
	private float dragStartY = 0;
	/**
	 * Glide speed in pixels per millisecond.
	 */
	private float friction = 0.4f;
	private boolean dragging = false;
	private int targetIndex = -1;
	/**
	 * Y where the drag direction was last decided. A move of more than dragThreshold pixels from
	 * it sets dragDirection and moves the anchor.
	 */
	private float dragAnchor = 0;
	private int dragDirection = 0;
	private int dragThreshold = 10;
	private SelectionListener listener = null;

	public ScrollList( Viewport viewport, int x, int y, int w, int h ) {
		super();
		setBounds( x, y, w, h );
	}

	public void setBounds( int x, int y, int w, int h ) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		centerX = x+width/2;
		centerY = y+height/2;
	}

	public void setListener( SelectionListener listener ) {
		this.listener = listener;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setRenderer( BitmapFont renderer ) {
		this.renderer = renderer;
	}

	public void clearItems() {
		labels.clear();
		values.clear();
		hints.clear();
	}

	public int addItem( String label, Object value ) {
		return addItem( label, value, "Locked" );
	}

	/**
	 * Adding the 21st item gives index 20, past the 20-entry buffer, so selectable is copied into
	 * a 40-entry array first.
	 */
	public int addItem( String label, Object value, String hint ) {
		labels.add( label );
		values.add( value );
		hints.add( hint );
		int index = labels.size()-1;
		if ( labels.size() > selectable.length ) { // resize selectable buffer
			boolean oldBuffer[] = selectable;
			selectable = new boolean[selectable.length+20];
			System.arraycopy( oldBuffer, 0, selectable, 0, oldBuffer.length );
		}
		selectable[index] = true;
		return index;
	}

	public void setSelectable( int index, boolean value ) {
		selectable[index] = value;
	}

	public boolean isSelectable( int index ) {
		return selectable[index];
	}

	/**
	 * Jumps without animation: with itemHeight 60, index 3 sets scrollOffset to 180 and also makes
	 * row 3 the snap target.
	 */
	public void selectIndex( int index ) {
		selectedIndex = GameUtil.clamp( index, 0, labels.size()-1 );
		targetIndex = selectedIndex;
		scrollOffset = selectedIndex * itemHeight;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void reset() {
		// Row height is the bitmap font's line height, or the paint's text size when there is no
		// font, plus 20. The gradient spans one row above and one row below centerY.
		int h = renderer != null ? renderer.getLineHeight() : (int) paint.getTextSize();
		h += 20; // extra spacing added to the font's line height
		itemHeight = h;
		gradient = new LinearGradient( x, centerY-itemHeight, x, centerY+itemHeight,
				new int[] { 						
				Color.argb( 0, 0, 0, 0 ), 
				Color.argb( 255, 0, 123, 255 ),
				Color.argb( 255, 0, 123, 255 ),
				Color.argb( 0, 0, 0, 0 ) },
				new float[] { 0.0f, 0.4f, 0.6f, 1.0f },
				Shader.TileMode.REPEAT
		);
	}

	public void prepare() {
		contentHeight = itemHeight * labels.size();
		selectIndex( 0 );
	}

	@Override
	public void draw( Viewport viewport, long elapsed ) {
		Canvas c = viewport.getCanvas();
		c.save();
		paint.setColor( Color.YELLOW );
		// set a clipping rect before we render...

		int px = viewport.toViewX(x);
		int py = viewport.toViewY(y);
		c.clipRect( px, py, px+width, py+height );

		// coords of the center rectangle
		int centerRectY = (int)(centerY-itemHeight/2-scrollOffset);

		// Skips rows ending above the top. With centerY 150, itemHeight 60 and scrollOffset 240,
		// row 0 starts at -120, so drawing begins at row 1. For y 0 and height 300 it draws rows 1
		// to 5, and row 4 spans 120 to 180.
		int startVisible = 0;
		while ( startVisible < labels.size() && (centerRectY+itemHeight < y) ) {
			centerRectY += itemHeight;
			startVisible++;
		}

		int bottom = y+height;
		int endVisible = startVisible;
		int lastPos = centerRectY+itemHeight;
		while ( endVisible < labels.size() && (lastPos < bottom) ) {
			lastPos += itemHeight;
			endVisible++;
		}

		// The gradient is set only for the highlight band and then put back, so the text is drawn
		// without it.
		Shader s = paint.getShader();
		paint.setShader( gradient );

		c.drawRect( viewport.toViewX(x), viewport.toViewY(centerY-itemHeight), 
				viewport.toViewX(x+width), viewport.toViewY(centerY-itemHeight+itemHeight*2), paint );		

		paint.setShader( s );

		// Canvas.drawText places the baseline, so the text size is added when drawing with the
		// paint alone.
		int lineY = viewport.toViewY(centerRectY+10);
		if ( renderer == null ) {
			lineY += paint.getTextSize() + textOffset;
		}
		for (int i=startVisible; i<endVisible; i++) {
			String item = (String) labels.get(i);
			int offset;
			if ( centerText ) {
				offset = centerX - ( renderer != null ? renderer.measureText(item) : (int) paint.measureText(item) ) / 2;
			} else {
				offset = 0;
			}
			// Text wider than the list would start left of it, so it starts 10 pixels in from the
			// left edge instead.
			if (offset < x) offset = x+10;
			int itemX = viewport.toViewX(offset);
			// Rows that are not selectable are darkened and get their hint drawn in red one text
			// line lower.
			boolean doFilter = !selectable[i];
			if ( doFilter ) paint.setColorFilter( filter );
			if ( renderer != null ) {
				if ( doFilter ) renderer.setPaint( paint );
				renderer.drawText( c, item, itemX, lineY );
				if ( doFilter ) renderer.setPaint( null );
			} else {
				c.drawText( item, itemX, lineY, paint );
			}
			if ( doFilter ) {
				paint.setColorFilter( null );
				int oldColor = paint.getColor();
				paint.setColor( Color.RED );
				item = (String) hints.get( i );
				c.drawText( item, centerX-paint.measureText(item)/2.0f, lineY+paint.getTextSize(), paint );
				paint.setColor( oldColor );
			}
			lineY += itemHeight;
		}

		c.restore();
	}

	@Override
	public boolean intersects( RectF r ) {
		return true;
	}

	/** Returns true if the event is handled. */
	public boolean handleTouch( Engine engine ) {
		Pointer p = engine.input;
		boolean result = false;
		if ( p.action != 0 ) {
			if ( !( p.x < x || p.x > x + width || p.y < y || p.y > y + height ) ) {
				// Action 1 starts a drag, 3 moves it and 2 ends it. A pointer leaving the list
				// mid-drag snaps without selecting.
				switch ( p.action ) {
				case 1:
					dragStartY = p.y;
					dragAnchor = p.y;
					dragging = true;
					dragDirection = 0;
					result = true;
					break;
				case 3:
					if ( !dragging ) break;
					// Moving the pointer up raises the offset toward later rows.
					scrollOffset = GameUtil.clamp( scrollOffset + dragStartY - p.y, 0, contentHeight - itemHeight );
					dragStartY = p.y;
					if ( p.y < dragAnchor - dragThreshold ) {
						dragDirection = -1;
						dragAnchor = p.y;
					} else if ( p.y > dragAnchor + dragThreshold ) {
						dragDirection = 1;
						dragAnchor = p.y;
					}
					result = true;
					break;
				case 2:
					if ( !dragging ) break;
					snapToItem( p );
					int halfItem = itemHeight/2;
					// Fires only when the release snaps back to the row already selected and lands
					// inside the centre band.
					if ( targetIndex == selectedIndex && p.x >= x && p.x <= x+width && p.y > centerY - halfItem && p.y < centerY + halfItem ) {
						if ( listener != null && isSelectable( selectedIndex ) )
							listener.onItemSelected( selectedIndex, values.get( selectedIndex ) );
					}
					result = true;
					break;
				}
			} else if ( dragging ) {
				snapToItem( p );
			}
		}
		return result;
	}

	private void snapToItem( Pointer p ) {
		// Picks the nearer row: with itemHeight 60 and offset 100, rows 1 and 2 are 40 and 20
		// away, so row 2 wins. With no drag direction, or at offset 0, the row is selected at
		// once.
		scrollDirection = scrollOffset != 0 ? dragDirection : 0;
		int item = (int)(scrollOffset / itemHeight);
		int nextItem = GameUtil.clamp( item+1, 0, labels.size()-1 );
		float d1 = Math.abs( item * itemHeight - scrollOffset );
		float d2 = Math.abs( nextItem * itemHeight - scrollOffset );
		targetIndex = d1 < d2 ? item : nextItem;
		dragging = false;
		if ( scrollDirection == 0 ) {
			if ( targetIndex != selectedIndex )
				selectIndex( targetIndex );
		}
	}

	@Override
	public void update( long elapsed ) {
		super.update( elapsed );
		animate( elapsed );
	}

	private void animate( long elapsed ) {
		if ( scrollDirection != 0 ) {
			int targetOffset = targetIndex*itemHeight;
			scrollOffset -= scrollDirection * friction * elapsed;
			// Stops once the offset reaches or passes the target, then selectIndex snaps to it
			// exactly. Going from 100 to 120 takes about 50 ms.
			if ( (targetOffset-scrollOffset) * (-scrollDirection) <= 0 ) {
				selectIndex(targetIndex);
				scrollDirection = 0;
			}
		}
	}

	@Override
	public void release() {
		super.release();
		if (labels != null) {
			labels.clear();
			labels = null;
		}
		if (values != null) {
			values.clear();
			values = null;
		}
		selectable = null;
	}
}
