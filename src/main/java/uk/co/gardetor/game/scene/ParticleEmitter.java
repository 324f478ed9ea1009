/*
 * Runs a fixed pool of particles for a sprite. A subclass's configure() sets the burst and motion
 * ranges, and reset() builds the pool and marks every particle free. emit() takes a random burst
 * from the free list, update() advances live particles and returns newly expired ones to it, and
 * draw() renders live ones with the shared bitmap.
 */
package uk.co.gardetor.game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import uk.co.gardetor.game.core.GameUtil;

public abstract class ParticleEmitter extends Sprite {
	public final int unitsPerSecond = 1000;
	public final int maxLifetimeMs = 2000;

	public Rect bounds;

	protected String assetPath;
	protected int burstCapacity;

	protected Bitmap bitmap;
	protected float pivotX;
	protected float pivotY;

	protected Paint paint;
	protected Matrix matrix;

	protected int particleColor = Color.WHITE;

	protected int burstMax;
	protected int burstMin;

	protected float speedMin;
	protected float speedMax;
	protected float accelMin;
	protected float accelMax;
	protected float lifetimeMin;
	protected float lifetimeMax;
	protected float sizeMin;
	protected float sizeMax;
	protected float spinMin;
	protected float spinMax;
	protected float gravity;

	Particle[] particles;
	/**
	 * Particles that are not alive and can be taken by emit(). A new Particle has age 0 and
	 * lifetime 0, so it starts here.
	 */
	ArrayList freeParticles;

	public ParticleEmitter(int burstCapacity) {
		this.paint = new Paint();
		this.matrix = new Matrix();
		this.bounds = new Rect();

		this.burstCapacity = burstCapacity;
	}

	@Override
	public void reset() {
		super.reset();

		configure();

		// burstMax and burstCapacity must be set before this point, so configure() has to run
		// first. For example, burstCapacity 8 and burstMax 4 give a pool of 32.
		int maxParticles = burstCapacity * burstMax;
		particles = new Particle[maxParticles];
		freeParticles = new ArrayList(maxParticles);

		final int count = particles.length;
		for (int i = 0; i < count; i++) {
			particles[i] = new Particle(this);
			freeParticles.add(particles[i]);
		}
	}

	protected abstract void configure();

	protected void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.pivotX = this.bitmap.getWidth() / 2;
		this.pivotY = this.bitmap.getHeight() / 2;
	}

	/**
	 * Setting age to lifetime makes isAlive() false, so update() and draw() skip the particle. It
	 * is freed here because update() only frees particles that die during a step.
	 */
	public void recycleLiveParticles() {
		final int count = particles.length;
		for (int i = 0; i < count; i++) {
			Particle p = particles[i];
			if (p.isAlive()) {
				p.age = p.lifetime;
				freeParticles.add(p);
			}
		}
	}

	public void emit(float x, float y) {
		// A burst larger than the free list is cut to what is left, and an empty list emits
		// nothing. The loop removes the first count entries from the highest index down, so the
		// lower indices stay valid.
		int count = GameUtil.randomInt(burstMin, burstMax);
		if (count > freeParticles.size())
			count = freeParticles.size();

		for (int i = count - 1; i >= 0; i--)
			initParticle((Particle) freeParticles.remove(i), x, y);
	}

	/**
	 * Static scratch point shared by every emitter; initParticle copies its values right after
	 * filling it.
	 */
	static final protected PointF TMP_DIRECTION = new PointF();

	protected void initParticle(Particle p, float x, float y) {
		randomDirection(TMP_DIRECTION);
		final float dx = TMP_DIRECTION.x;
		final float dy = TMP_DIRECTION.y;
		final float spd = GameUtil.randomFloat(speedMin, speedMax);
		final float acc = GameUtil.randomFloat(accelMin, accelMax);
		// Velocity and acceleration share one random direction, so the acceleration pushes along
		// the line of travel, or against it when acc is negative.
		p.reset(
			x,
			y,
			dx * spd,
			dy * spd,
			dx * acc,
			dy * acc,
			GameUtil.randomFloat(lifetimeMin, lifetimeMax),
			GameUtil.randomFloat(sizeMin, sizeMax),
			GameUtil.randomFloat(spinMin, spinMax),
			particleColor);
	}

	protected void randomDirection(PointF out) {
		float angle = GameUtil.randomFloat(0.0f, (float)Math.PI * 2);
		out.x = (float)Math.cos(angle);
		out.y = (float)Math.sin(angle);
	}

	@Override
	public void update(long elapsedMs) {
		// Milliseconds become seconds: 16 ms gives a step of 0.016.
		final float timeStep = (float)elapsedMs / unitsPerSecond;

		final boolean clampToBounds = !bounds.isEmpty();
		final float boundsLeft = bounds.left;
		final float boundsTop = bounds.top;
		final float boundsRight = bounds.right;
		final float boundsBottom = bounds.bottom;
		final float particleWidth = bitmap.getWidth();
		final float particleHeight = bitmap.getHeight();

		final int count = particles.length;

		for (int i = 0; i < count; i++) {
			Particle p = particles[i];
			if (p.isAlive()) {
				p.step(timeStep);
				// Gravity moves position directly rather than velocity, giving a constant drift of
				// gravity units per second.
				p.posY += gravity * timeStep;

				// An empty bounds rect turns bouncing off. Otherwise, a particle whose left or top
				// edge, or scaled right or bottom edge, reaches a side has that velocity component
				// reversed.
				if (clampToBounds) {
					if (p.posX <= boundsLeft || p.posX + p.size * particleWidth >= boundsRight)
						p.velX *= -1.0f;
					if (p.posY <= boundsTop || p.posY + p.size * particleHeight >= boundsBottom)
						p.velY *= -1.0f;
				}

				if (!p.isAlive())
					freeParticles.add(p);
			}
		}

		super.update(elapsedMs);
	}

	@Override
	public void draw(Viewport viewport, long deltaMs) {
		final Canvas canvas = viewport.getCanvas();

		final int count = particles.length;

		for (int i = 0; i < count; i++) {
			Particle p = particles[i];
			if (!p.isAlive())
				continue;

			final float norm = p.age / p.lifetime;
			// norm*(1-norm)*4 rises from 0 to 1 at half the lifetime and falls back, so alpha is
			// 191 at norm 0.25 and 255 at 0.5. It goes in the top byte of the ARGB colour.
			final int alpha = (int)(norm * ( 1f - norm ) * 4f * 255f) << 24;
			final int color = alpha | (p.color & 0x00ffffff);
			final float scale = (norm * 0.25f + 0.75f) * p.size;
			final float viewx = viewport.toViewX(p.posX);
			final float viewy = viewport.toViewY(p.posY);

			// The bitmap centre sits on the view point, rotates about its own centre, then scales
			// about that point, from 0.75 to nearly 1 times the particle size over its life.
			matrix.setTranslate(viewx - pivotX, viewy - pivotY);
			matrix.preRotate(p.angle, pivotX, pivotY);
			matrix.postScale(scale, scale, viewx, viewy);

			paint.setColor(color);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	@Override
	public boolean intersects(RectF rect) {
		// Particles always count as visible
		return true;
	}


	@Override
	public void release() {
		super.release();

		assetPath = null;
		bitmap = null;
		paint = null;
		matrix = null;
		bounds = null;

		particles = null;

		if (freeParticles != null) {
			freeParticles.clear();
			freeParticles = null;
		}
	}
}
