package uk.co.gardetor.game.scene.effect;

import uk.co.gardetor.game.scene.Sprite2;

/**
 * 	'Collision' action - stalls the sequence until
 * 	the bounds of the specified sprite overlap
 * 	the given rect
 */
public class CollisionAction extends Action
{
	final ActionSequence sequence;
	
	/**
	 * The int edges passed to the constructor are stored as floats.
	 */
	float[] xRange = new float[2];	// left, right
	float[] yRange = new float[2];	// top, bottom
	
	Sprite2 sprite;
	
	public CollisionAction(ActionSequence sequence)
	{
		super(sequence);
		
		this.sequence = sequence;
		this.sprite = null;
	}
	
	public CollisionAction(ActionSequence sequence, Sprite2 sprite, int left,
						   int top, int right, int bottom)
	{
		super(sequence);
		
		this.sequence = sequence;
		
		this.xRange[0] = left;
		this.xRange[1] = right;
		this.yRange[0] = top;
		this.yRange[1] = bottom;
		this.sprite = sprite;
	}
	
	@Override
	public void update(long dt)
	{
		// The sequence stalls while the sprite has no bounds.
		if (sprite.bounds != null)
		{
			// Checks for overlap with the range without changing the sprite's bounds.
			if (sprite.bounds.intersects(xRange[0], yRange[0],
										 xRange[1], yRange[1]))
			{
				// Move onto next action in sequence
				sequence.nextAction();
			}
		}
	}
	
	/**
	 *	Duplicate action for insertion into sequence.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Action createCopy(ActionSequence sequence)
	{
		CollisionAction action = new CollisionAction(sequence);
		action.copyFrom(this);		
		
		return action;
	}
	
	/**
	 *	Copy contents of 'other' action into this one
	 */
	@Override
	public void copyFrom(Action other)
	{
		super.copyFrom(other);
		CollisionAction source = (CollisionAction)other;
		
		this.xRange[0] = source.xRange[0];
		this.xRange[1] = source.xRange[1];
		this.yRange[0] = source.yRange[0];
		this.yRange[1] = source.yRange[1];
		// The same sprite is watched by the copy, not a clone.
		this.sprite = source.sprite;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		xRange = null;
		yRange = null;
		sprite = null;
	}
}
