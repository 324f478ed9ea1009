package uk.co.gardetor.game.parachute;

import android.graphics.Paint;

import uk.co.gardetor.game.scene.GameScreen;

public class Parachuter extends GameScreen {
	public float baseFallSpeed = 0f;
	public float drift = 0f;
	
	private FadeEffect canopy;
	private SpeedBoost harness;
	
	final int modeStill = 0;
	final int modeUp = 1;
	final int modeLeft = 2;
	final int modeRight = 3;
	
	
	public Parachuter() {
		initialise();
	}
	

	@Override
	public int getType() {
		// LevelLoader has no sprite record for this code, so level files do not create
		// parachuters.
		return 3002;
	}
	
	

	/** Initialise
	 * 
	 * create component parts
	 */
	private void initialise() {
		paint = new Paint();
		canopy = new FadeEffect(this);
		harness = new SpeedBoost(this);
		
		addComponent(canopy);
		addComponent(harness);
	}
	
	
	/** resetForLevel
	 * 
	 * set to default state
	 */
	public void resetForLevel() {
		
		setActive(true);
		setVelocity(0f, baseFallSpeed);
		
		setCanopyState(0);
		harness.resetBoost();
	}
	
	
	/** deploy
	 * 
	 * Deploy the Canopy/Harness
	 * 
	 * @param duration
	 */
	public void deploy(int duration) {
		harness.resetBoost();
		harness.addBoost(200, duration);
		// For example, a 50 ms boost keeps the canopy on for 1050 ms.
		setCanopyState(duration + 1000);
		addFlags(8);
	}
	
	
	/** setCanopyState
	 * 
	 * Set Canopy State
	 * 
	 * @param duration
	 */
	public void setCanopyState(int duration) {
		canopy.start(duration);
	}
	
	
	/** setHarnessState
	 * 
	 * Set Harness State
	 * 
	 * @param speedChange
	 */
	public void setHarnessState(int speedChange, int duration) {
		int boostDuration = duration;
		// Once flag 8 is set by deploy, the boost keeps its remaining time and the duration argument
		// is ignored.
		if (hasFlags(8))
			boostDuration = harness.getRemaining();
		harness.addBoost(speedChange, boostDuration);
	}
	
	
	/** removeFlags
	 * 
	 * Override removeFlags
	 * @param flags
	 */
	@Override
	public void removeFlags(int flags) {		
		// Clearing flag 4 also clears flag 8, the deployed flag.
		if (flags == 4)
			flags |= 8;
		super.removeFlags(flags);
	}

	
	/** update
	 * 
	 * Update the parachuter
	 * 
	 * @param elapsed
	 */
	@Override
	public void update(long elapsed) {
		if (!isActive())
			return;
		
		if (hasFlags(2)) {
			// Stops and deactivates once the page animation ends, without a final super.update.
			if (pages.isFinished()) {
				setActive(false);
				return;
			}

		}
		super.update(elapsed);
	}
	
	
	/**
	 * setVelocity
	 * 
	 * Override Set Velocity so the page follows the direction of movement
	 * @param velX - X Velocity
	 * @param velY - Y Velocity
	 */
	@Override
	public void setVelocity(float velX, float velY) {
		
		float oldVelX = super.getVelX();
		float oldVelY = super.getVelY();
		
		// Set now, so that page determination is correct
		super.setVelocity(velX, velY);
		
		// The velocity is stored before this check. An unchanged velocity leaves the page
		// untouched.
		if (oldVelX==velX && oldVelY==velY)
			return;

		int pageIndex = pages.getFrameIndex();
		int newPageIndex;
		
		// Page 2 is left and 3 is right. With no sideways movement, a vertical speed below
		// baseFallSpeed gives page 1, otherwise page 0.
		if (velX < 0)
			newPageIndex = modeLeft;
		else if (velX > 0)
			newPageIndex = modeRight;
		else if (velY < baseFallSpeed)
			newPageIndex = modeUp;
		else
			newPageIndex = modeStill;
				
		if (newPageIndex!=pageIndex)
			pages.startOnce(newPageIndex);
	}

			

}
