package uk.co.gardetor.game.scene.effect;

import uk.co.gardetor.game.scene.Entity;
import uk.co.gardetor.game.scene.Sprite2;

/**
 * 	'Translate' effect - sets the owner's velocity when
 * 	overlapping with a specific rectangle
 */
public class TranslateEffect extends RectEffect
{
	private float dx;
	private float dy;
	
	/**
	 * Kept apart from RectEffect's private sprite. This one is moved, and that one is tested for
	 * overlap.
	 */
	private Sprite2 sprite;

	public TranslateEffect(Sprite2 parent)
	{
		super(parent);
		
		this.sprite = parent;
	}
	
	public void setOffset(float dx, float dy)
	{
		this.dx= dx;
		this.dy= dy;
	}

	@Override
	protected void onOverlap()
	{
		// dx and dy become a velocity that is set again on every update during the overlap. They
		// are not a one-off move.
		sprite.setVelocity(dx, dy);
	}

	@Override
	public int getType()
	{
		// Type 5.
		return 5;	// sprite translation
	}
	
	@Override
	public Effect createCopy(Entity parent)
	{
		TranslateEffect effect = new TranslateEffect((Sprite2)parent);
		effect.copyFrom(this);		
		
		return effect;
	}
	
	/**
	 *	Copy contents of 'other' effect into this one
	 */
	@Override
	public void copyFrom(Effect other)
	{
		super.copyFrom(other);
		TranslateEffect source = (TranslateEffect)other;
		
		// Copy effect properties
		this.dx = source.dx;
		this.dy = source.dy;
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		
		this.sprite = null;
	}
}
