/*
 * A timed effect that pushes a sprite's vertical speed up for a set time, with boosts that stack
 * and are cleared on expiry or reset.
 */
package uk.co.gardetor.game.parachute;

import uk.co.gardetor.game.scene.Sprite2;
import uk.co.gardetor.game.scene.effect.TimedEffect;

public class SpeedBoost extends TimedEffect {

	private int boost;
	private int minimumSpeed = 42;
	private Sprite2 sprite = null; 
	
	public SpeedBoost(Sprite2 game) {
		super(game);
		sprite = game;
	}

	@Override
	public int getType() {
		return 3001;
	}

	/**
	 * This sets the boost to zero and stops it.
	 */
	public void resetBoost() {
		boost = 0;
		active = false;
	}
	
	/**
	 * Adds speed boost for the duration specified.
	 * Note: this is added to any existing boost and is cancelled by SpeedBoost.resetBoost.
	 */
	public void addBoost(int addSpeed, int durationMs) {
		// Boosts accumulate, and each call restarts the timer with the new duration.
		boost += addSpeed;
		start(durationMs, false);
	}
	
	@Override
	public void update(long elapsedMs) {
		super.update(elapsedMs);
		if (active) {
			// While active, every update adds boost to the sprite's current velocity, then keeps
			// the result at or above minimumSpeed (42).
			float velY = sprite.getVelY() + boost;
			if (velY < minimumSpeed) {
				velY = minimumSpeed;
			}
			sprite.setVelocity(sprite.getVelX(), velY);
		}
	}
	
	@Override
	protected void onExpire() {
		boost = 0;
	}

	@Override
	public void dispose() {
		super.dispose();
		sprite = null;
	}
}
