/*
 * Orders sprites by descending depth, so a sprite with a higher depth sorts first.
 */
package uk.co.gardetor.game.scene;

import java.util.Comparator;

public class DepthComparator implements Comparator {

	@Override
	public int compare(Object p1, Object p2) {
		return compareDepth((Sprite)p1, (Sprite)p2);
	}
	
	public int compareDepth( Sprite s1, Sprite s2 ) {
		return s1.depth < s2.depth ? 1 : ( s1.depth > s2.depth ? -1 : 0 );
	}

}
