package uk.co.gardetor.game.scene.effect;

import uk.co.gardetor.game.scene.Entity;

/**
 * 	'Effect' - allows behaviour to be used
 * 	by any game entity.
 */
public abstract class Effect
{
	/**
	 * Copied by copyFrom() along with every subclass's own fields.
	 */
	public int depth;
	
	protected Entity parent;
	
	/** 
	 * Base constructor.
	 * 
	 * @param parent	Parent game entity.
	 */
	public Effect(Entity parent)
	{
		this.depth = 0;	
		this.parent = parent;
	}
	
	/**
	 *	Return type of effect. 
	 */
	public abstract int getType();
	
	/**
	 *	Duplicate effect for insertion into sprite.
	 *	The sprite is used for 'ownership' 
	 */
	public Effect createCopy(Entity parent)
	{
		return null;
	}
	
	/**
	 *	Copy contents of 'other' effect into this one
	 */
	public void copyFrom(Effect other)
	{
		this.depth = other.depth;
	}
	
	/** 
	 * 	Simulate effect by 'dt' milliseconds
	 */
	public abstract void update(long dt);
	
	/**
	 * 	Destructor
	 */
	public void dispose()
	{
		this.parent = null;
	}
}
