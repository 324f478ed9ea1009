package uk.co.gardetor.game.parachute;

import uk.co.gardetor.game.scene.Entity;
import uk.co.gardetor.game.scene.GameScreen;

public class TimedSprite extends GameScreen {
	private int stage = 0;
	private float timeLeft = 1000;
	
	@Override
	public Object clone() {
		return copy();
	}
	
	@Override
	public int getType() {
		return 3003;
	}
	
	
	/** setStage
	 * 
	 * Set the Current Action Stage
	 * 
	 * @param stage
	 */
	public void setStage(int stage) {
		this.stage = stage;
	}
	
	
	/** getStage
	 * 
	 * Get the Current Action Stage
	 * @return int
	 */
	public int getStage() {
		return this.stage;
	}
		
	
	/** update
	 * 
	 * Update Override
	 * 
	 * @param elapsed
	 */
	@Override
	public void update(long elapsed) {
		
		if (hasFlags(2)) {
			if (pages.isFinished()) {
				// With flag 2 set, the sprite lingers 1000 ms after its pages finish before
				// deactivating.
				timeLeft -= elapsed;
				if (timeLeft <= 0)
					setActive(false);
			}
		}
		
		super.update(elapsed);
	}
	
	
    @Override
    public Entity copy() {
    	TimedSprite newItem = new TimedSprite();
    	newItem.copyFrom(this);
    	return newItem;
    }

    
    /** copyFields
     * 
     * Override
     * 
     * @param other
     */
    @Override
    protected void copyFields(Entity other) {
    	super.copyFields(other);
    	// Only the stage is carried over here. timeLeft is private, so a copy starts at its
    	// initial 1000.
    	stage = ((TimedSprite)other).stage;
    }
	

}
