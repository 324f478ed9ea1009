/*
 * Implements a bitmap sprite that moves by velocity, can rotate while drawing, and tests
 * collisions with a separate bounds rectangle. setBitmap must run before setBounds and draw, since
 * it creates srcRect, the sheet region drawn, and dstRect, the reused target that draw moves to
 * view coordinates. update turns velocity into position through setPosition, which drags the
 * collision bounds along. copyFields supports copy() by duplicating the rectangles and paint.
 */
package uk.co.gardetor.game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Sprite2 extends Sprite {

	/**
	 * Created on the first getLoader() call and then shared by every Sprite2.
	 */
	protected static SpriteLoader sharedLoader = null;
	protected static SpriteAsset sharedDefaults = null;

	// Name of the sprite image, loaded from sprites/<name>.png
	public String imageName;

	// Position
	protected float x = 0;
	protected float y = 0;

	protected float velX = 0;
	protected float velY = 0;

	protected float spin = 0;
	protected float rotation = 0;

	// Size
	protected float width = 0;
	protected float height = 0;

	protected Bitmap bitmap;
	protected Rect srcRect;
	protected Rect dstRect;
	public RectF bounds = null;

	protected float pivotX = 0;
	protected float pivotY = 0;

	protected Paint paint = null;
	private static Matrix SCRATCH_MATRIX = new Matrix();


	public Object clone() {
		return copy();
	}


//
//  Rendering
//
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		// Default to full bitmap size.
		// We need to know the size of the bitmap for collision detection.
		width = this.bitmap.getWidth();
		height = this.bitmap.getHeight();
		// Sizes are truncated to whole pixels; dstRect starts at the sprite's position with the
		// bitmap's size.
		srcRect = new Rect(0, 0, (int)width, (int)height);
		dstRect = new Rect((int)x, (int)y, (int)(x + width), (int)(y + height));
	}


	public Bitmap getBitmap(){
		return bitmap;
	}


	public void setBounds(int left, int top, int right, int bottom) {
		this.width = right - left;
		this.height = bottom - top;

		// Selects a sub-rectangle of the sheet and resizes dstRect to match while keeping its
		// top-left; for example, bounds (32,0,64,16) give a 32 by 16 sprite.
		srcRect.set(left, top, right, bottom);
		dstRect.right = dstRect.left + (int)width;
		dstRect.bottom = dstRect.top + (int)height;
	}


	public Rect getBounds() {
		// Returns the live source rectangle, so a caller changing it alters what is drawn.
		return srcRect;
	}

	public void setPosition(float x, float y) {
		// The collision rect moves by the same offset as the sprite, keeping its place relative to
		// x and y.
		if(bounds != null)
			bounds.offset(x - this.x, y - this.y);

		this.x = x;
		this.y = y;
	}

	public void setRotation(float degrees, float pivotX, float pivotY) {
		this.rotation = degrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}


	public void setVelocity(float x, float y){
		this.velY = y;
		this.velX = x;
	}


	public void setPaint(Paint paint) {
		this.paint = paint;
	}

//
//  Accessor methods
//
	public int getType() {
		return 1;
	}

	public float getX(){
		return x;
	}

	public float getY(){
		return y;
	}

	public float getWidth(){
		return width;
	}

	public float getHeight(){
		return height;
	}

	public float getCenterX(){
		return x + width / 2;
	}

	public float getCenterY(){
		return y + height / 2;
	}

	public float getVelX(){
		return velX;
	}

	public float getVelY(){
		return velY;
	}

	public float getAngle(){
		return rotation;
	}

	public float getSpin() {
		return spin;
	}

	public Paint getPaint() {
		return paint;
	}


	@Override
	public boolean intersects(RectF rect) {
		// The sprite is active and its bounds intersect the given rect.
		if (!isActive())
			return false;

		// Tests the sprite's full width and height at x and y, not the separate bounds rect that
		// collidesWith uses.
		final float x = getX();
		final float y = getY();

		return rect.intersects(x, y, x+getWidth(), y+getHeight());
	}



	@Override
	public void draw(Viewport viewport, long deltaMs) {
		if (isActive()) {
			final Canvas canvas = viewport.getCanvas();
			final int dstLeft = viewport.toViewX(x);
			final int dstTop = viewport.toViewY(y);


			dstRect.offsetTo(dstLeft, dstTop);


			// The pivot offsets are measured from the centre of the destination rect. The canvas
			// matrix is cleared after the draw so that later drawing on the same canvas is not
			// rotated.
			if (rotation != 0) {
				SCRATCH_MATRIX.setRotate(rotation, dstRect.exactCenterX() + pivotX,
						dstRect.exactCenterY() + pivotY);


				canvas.setMatrix(SCRATCH_MATRIX);
			}


			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

			if(rotation != 0) {
				canvas.setMatrix(null);
			}
		}
	}

	@Override
	public void update(long elapsedMs) {
		if (isActive()) {
			super.update(elapsedMs);

			float velX, velY;
			final float timeStep = (float)elapsedMs / 1000.0f;

			// The spin value is added to both velocity components.
			float s = (getSpin() * timeStep);
			velX = getVelX();
			velY = getVelY();
			velX += s;
			velY += s;
			setVelocity(velX, velY);

			// Move the sprite
			setPosition(getX() + (getVelX() * timeStep),
					getY() + (getVelY() * timeStep));
		}
	}

	public boolean collidesWith(Sprite2 sp) {
		// onCollide runs only when both sprites have bounds and those bounds overlap; a sprite
		// without bounds never collides.
		if(sp.bounds != null && bounds != null) {
			if(RectF.intersects(sp.bounds, bounds)) {
				onCollide(sp);
				return true;
			}
		}
		return false;

	}


	public void onCollide(Sprite sp) {

	}

	@Override
	public Entity copy() {
		Sprite2 ent = new Sprite2();
		ent.copyFrom(this);
		return ent;
	}

	@Override
	protected void copyFields(Entity source) {
		super.copyFields(source);
		Sprite2 sp = (Sprite2)source;

		// Position
		this.x = sp.x;
		this.y = sp.y;

		//  Size
		width = sp.width;
		height = sp.height;

		// Rectangles and paint are copied into this sprite's own objects, reusing existing ones,
		// while the bitmap reference is shared with the source.
		if (sp.bounds != null) {
			if (bounds == null)
				bounds = new RectF(sp.bounds);
			else
				bounds.set(sp.bounds);
		} else 
			bounds = null;

		imageName = sp.imageName;

		//
		//  Rendering
		//
		bitmap = sp.bitmap;
		velY = sp.velY;
		velX = sp.velX;
		spin = sp.spin;
		rotation = sp.rotation;
		pivotX = sp.pivotX;
		pivotY = sp.pivotY;

		if (srcRect == null)
			srcRect = new Rect(sp.srcRect);
		else
			srcRect.set(sp.srcRect);

		if (dstRect == null)
			dstRect = new Rect(sp.dstRect);
		else
			dstRect.set(sp.dstRect);

		if (sp.paint != null) {
			if (paint == null)
				paint = new Paint(sp.paint);
			else
				paint.set(sp.paint);
		} else
			paint = null;
	}

	@Override
	public void release() {
		super.release();

		bitmap = null;
		bounds = null;
		paint = null;
	}

	@Override
	public StreamLoader getLoader() {
		if (sharedLoader == null) {
			sharedLoader = new SpriteLoader();
		}
		return sharedLoader;
	}
}
