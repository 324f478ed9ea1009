/*
 * Defines a screen entity of type 3001 that switches between animation pages 0 and 1 by horizontal
 * direction. Once flag 2 is set, it fades its paint alpha to zero over 1000 units of update time
 * and then deactivates itself.
 */
package uk.co.gardetor.game.parachute;

import android.graphics.Paint;

import uk.co.gardetor.game.scene.Entity;
import uk.co.gardetor.game.scene.GameScreen;

public class FadingSprite extends GameScreen {
	private float fadeRemaining = 1000;
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public FadingSprite() {
		super();
	}
	
	protected FadingSprite(boolean fNoInit) {
		super(fNoInit);
	}
	
	@Override
	public int getType() {
		return 3001;
	}
	
	
	@Override
	public void setVelocity(float velX, float velY) {
		super.setVelocity(velX, velY);
		int page;
		// A zero horizontal velocity returns early, so the current page stays.
		if (velX < 0)
			page = 0;
		else if (velX > 0)
			page = 1;
		else
			return;
		if (page != pages.getFrameIndex()) {
			pages.startOnce(page);
		}
	}
		
	@Override
	public void update(long elapsed) {
		super.update(elapsed);
		if (hasFlags(2)) {
			fadeRemaining -= elapsed;
			if (fadeRemaining < 0) {
				setActive(false);
			} else {
				// Alpha falls linearly, e.g. with 250 left, 255 * 0.25 = 63.75, cast to 63.
				paint.setAlpha((int)(255f * (fadeRemaining / 1000f)));
			}
		}
	}
	
	
    @Override
    public Entity copy() {
    	FadingSprite newItem = new FadingSprite(false);
    	newItem.copyFrom(this);
    	// Gives the copy a Paint when none was copied, so update can set its alpha.
    	if (newItem.getPaint() == null) {
    		newItem.setPaint(new Paint());
    	}
    	return newItem;
    }

}
