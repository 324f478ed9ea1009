/*
 * Emits bursts of randomly coloured star sprites that are larger, longer-lived and more numerous
 * than the dust effect. They rise, decelerate and are pulled by a gravity of 150, drawn with
 * SCREEN blending. configure sets the sampled ranges, and emit picks one colour before delegating,
 * so the particles created by that call share it.
 */
package uk.co.gardetor.game.parachute;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene.Particle;
import uk.co.gardetor.game.scene.ParticleEmitter;

public class StarParticles extends ParticleEmitter {

	public StarParticles(int emitterCapacity) {
		super(emitterCapacity);
		depth = 2000;
	}

	@Override
	protected void configure() {
		// Set bitmap
		setBitmap(BitmapCache.getInstance().loadBitmap("particles/", "star", ".png"));

		// Set ranges
		speedMin = 100f;
		speedMax = 150f;
		accelMin = 0;
		accelMax = 0;
		lifetimeMin = 1f;
		lifetimeMax = 2f;
		sizeMin = 0.5f;
		sizeMax = 1.5f;
		burstMin = 4;
		burstMax = 8;
		spinMax = 90;
		spinMin = -spinMax;
		gravity = 150;

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
	}
	
	
	@Override
	public void emit(float x, float y) {
		particleColor = Color.rgb(GameUtil.randomInt(0, 255), GameUtil.randomInt(0, 255), GameUtil.randomInt(0, 255));
		super.emit(x, y);
	}

	@Override
	protected void randomDirection(PointF dir) {
		// All angles in this range have negative sines, so every particle starts moving up the
		// screen.
		float angle = GameUtil.randomFloat(-2.6179f, -0.5235f);
		dir.x = (float) Math.cos(angle);
		dir.y = (float) Math.sin(angle);
	}

	@Override
	protected void initParticle(Particle particle, float x, float y) {
		super.initParticle(particle, x, y);
		// This deceleration would cancel the start velocity by the end of the particle's life. For
		// example, velY -150 with lifetime 2 gives accelY 75.
		particle.accelX = -particle.velX / particle.lifetime;
		particle.accelY = -particle.velY / particle.lifetime;
	}

}
