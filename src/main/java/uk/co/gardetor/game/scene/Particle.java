/*
 * Holds one pooled particle's motion, spin and age, advanced by step() and set up again by reset()
 * whenever an emitter reuses it; it counts as alive only while its age is below its lifetime.
 */
package uk.co.gardetor.game.scene;

import uk.co.gardetor.game.core.GameUtil;

public class Particle {

	public float posX;
	public float posY;
	public float velX;
	public float velY;
	public float accelX;
	public float accelY;
	public float lifetime;

	float size;     // base size
	float angle;
	private float spin;

	final ParticleEmitter owner;
	int color;
	float age;

	public boolean isAlive() {
		return age < lifetime;
	}

	public Particle(ParticleEmitter owner) {
		this.owner = owner;
	}

	public void reset(float x, float y, float velx, float vely, float accelx, float accely, float lifetime, float size, float spin, int color) {
		this.posX = x;
		this.posY = y;
		this.velX = velx;
		this.velY = vely;
		this.accelX = accelx;
		this.accelY = accely;
		this.lifetime = lifetime;
		this.size = size;
		this.spin = spin;

		this.color = color;

		age = 0.0f;
		angle = GameUtil.randomInt(0, 360);
	}

	public void step(float timeStep) {
		// Velocity is updated before position, so this step's acceleration already moves the
		// particle in this same step.
		velX += accelX * timeStep;
		velY += accelY * timeStep;
		posX += velX * timeStep;
		posY += velY * timeStep;

		angle += spin * timeStep;
		age += timeStep;
	}
}
