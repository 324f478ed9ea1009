package uk.co.gardetor.game.scene.effect;

import uk.co.gardetor.game.scene.Entity;
import uk.co.gardetor.game.scene.Sprite2;

/**
 *	Rotation effect.
 *	Continuously rotates entity by angle/time
 */
public class RotationEffect extends Effect
{
	/**
	 * Stored per millisecond, so it is multiplied directly by dt.
	 */
	private float speed;	// degrees/ms
	private float pivotX;
	private float pivotY;
	private Sprite2 sprite;
	
	public RotationEffect(Sprite2 parent)
	{
		super(parent);
		
		sprite = parent;
		setPivot(0.0f,0.0f);
		setSpeed(0.0f);
	}
	
	/**
	 * Set speed in degrees per second
	 */
	public void setSpeed(float speed)
	{
		// convert speed to degrees per millisecond
		this.speed = speed / 1000;	
	}
	
	/**
	 * Set pivots
	 */
	public void setPivot(float pivotX, float pivotY)
	{
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}
	
	@Override
	public void update(long dt)
	{
		// advance angle by the elapsed time
		float angle = sprite.getAngle() + (speed * dt); 
				
		// A single wrap step. The result stays in 0..360 only while one update turns less than a
		// full circle. Exactly 360 is kept as it is.
		if (angle > 360)
		{
			angle -= 360.0f;
		}
		else
		{
			// check for negative movement
			if (angle < 0)
			{
				angle += 360.0f;
			}
		}
		
		// rotate sprite around the specified pivot point
		sprite.setRotation(angle,pivotX,pivotY);		
	}
	
	/**
	 *	Return type of effect. 
	 */
	@Override
	public int getType()
	{
		// Type 3.
		return 3;	// sprite rotation
	}
	
	/**
	 *	Duplicate effect for insertion into sprite.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Effect createCopy(Entity parent)
	{
		RotationEffect effect = new RotationEffect((Sprite2)parent);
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
		RotationEffect source = (RotationEffect)other;
		
		// Speed is already per ms, so it is copied directly instead of going through setSpeed() a
		// second time.
		this.speed = source.speed;
		this.pivotX = source.pivotX;
		this.pivotY = source.pivotY;
	}
	
	/**
	 * 	Destructor	
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		this.sprite = null;
	}
}
