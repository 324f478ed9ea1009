/*
 * Sets up a particle emitter for explosion bursts. It loads the explosion bitmap, picks random
 * ranges for speed, lifetime, size, burst count and spin, turns gravity off and blends with SCREEN
 * mode. Each new particle is then given a constant deceleration.
 */
package uk.co.gardetor.game.parachute;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene.Particle;
import uk.co.gardetor.game.scene.ParticleEmitter;

public class ExplosionEmitter extends ParticleEmitter 
{

	public ExplosionEmitter(int emitterCapacity) 
	{
		super(emitterCapacity);
		this.depth = 2000;
	}

	@Override
	protected void configure() 
	{
		this.setBitmap(BitmapCache.getInstance().loadBitmap("particles/", "explosion", ".png"));
		this.speedMin = 20;
		this.speedMax = 30;
		this.accelMin = 0;
		this.accelMax = 0;
		this.lifetimeMin = 1.0f;
		this.lifetimeMax = 2.0f;
		this.sizeMin = 1.0f;
		this.sizeMax = 2.0f;
		this.burstMin = 7;
		this.burstMax = 12;
		this.spinMax = 90;
		// The spin range is symmetric, from -90 to 90.
		this.spinMin = -this.spinMax;	
		this.gravity = 0;
		this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
	}
	
	@Override
	protected void initParticle(Particle p, float x, float y)
	{
		super.initParticle(p, x, y);
		// decelerate so the particle comes to rest at the end of its lifetime
		p.accelX = -p.velX / p.lifetime;
		p.accelY = -p.velY / p.lifetime;
	}
	
}
