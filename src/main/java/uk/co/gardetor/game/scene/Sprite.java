package uk.co.gardetor.game.scene;

import android.graphics.RectF;

/**
 * Drawable entity; depth orders sprites through DepthComparator.
 */
public abstract class Sprite extends Entity {
	
	// used for sorting sprites by depth
	public int depth; 
	
	private static DepthComparator comparator = new DepthComparator();
	
	/** Entities should be rendered by this method. */
	abstract public void draw( Viewport camera, long elapsed );
	
	/** Returns true if entity's shape or region intersects the given one. */
	abstract public boolean intersects( RectF other );
}
