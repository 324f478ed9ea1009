package uk.co.gardetor.game.scene.effect;

import android.graphics.RectF;

import uk.co.gardetor.game.scene.Sprite2;

/**
 * 	'Rect' effect - effect that is activated
 * 	when owner overlaps another rectangle.
 * 	The effect needs to be disabled if a single shot
 */
public abstract class RectEffect extends Effect
{
	private Sprite2 sprite;
	private RectF area;
	
	public RectEffect(Sprite2 parent)
	{
		super(parent);
		
		area = new RectF();
	}
	
	public void setSprite(Sprite2 sprite)
	{
		// This is the sprite tested for overlap. The constructor does not set it, so setSprite()
		// or copyFrom() must run before update().
		this.sprite = sprite;
	}
	
	public void setArea(int left, int top, int right, int bottom)
	{
		// Define rect in absolute coordinates
		area.set(left, top, right, bottom);
	}
	
	@Override
	public void update(long dt)
	{
		// onOverlap() fires on every update while the rects overlap, not just once.
		if (RectF.intersects(sprite.bounds, area))			
		{
			// Overlapping - perform action
			onOverlap();
		}
	}	
	
	/**
	 *	Copy contents of 'other' effect into this one
	 */
	@Override
	public void copyFrom(Effect other)
	{
		super.copyFrom(other);
		RectEffect source = (RectEffect)other;
		
		// Copy effect properties
		this.sprite = source.sprite;		
		this.area.set(source.area);
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		
		this.area = null;
		this.sprite = null;
	}
	
	protected abstract void onOverlap();
}
