package uk.co.gardetor.game.scene.effect;

/**
 * 	'Action' - allows a single behaviour to
 * 	take control of an action sequence.
 */
public abstract class Action
{
	/**
	 * Subclasses keep their own field holding the same sequence.
	 */
	final ActionSequence sequence;
	
	/** 
	 * Base constructor.
	 * 
	 * @param sequence	Owning action sequence.
	 */
	public Action(ActionSequence sequence)
	{
		this.sequence = sequence;
	}
	
	public void reset()
	{
	}
	
	public abstract void update(long dt);
	
	/**
	 *	Duplicate action for insertion into sequence.
	 *	The sprite is used for 'ownership' 
	 */
	public Action createCopy(ActionSequence sequence)
	{
		return null;
	}
	
	/**
	 *	Copy contents of 'other' action into this one
	 */
	public void copyFrom(Action other)
	{
	}
}
