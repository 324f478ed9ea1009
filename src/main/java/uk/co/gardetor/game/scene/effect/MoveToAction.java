package uk.co.gardetor.game.scene.effect;

/**
 * 	'Move To' action - launches a free sprite of the owner's sprite group
 */
public class MoveToAction extends Action
{
	final ActionSequence sequence;

    private SpriteGroupMover mover;
	private float velocityX;
	private float velocityY;
	
	public MoveToAction(ActionSequence sequence)
	{
		super(sequence);
		
		this.sequence = sequence;	
		// The lookup happens at construction, so the owner must already carry the type 2 effect.
		this.mover = (SpriteGroupMover)sequence.parent.findComponent(2);	// sprite group effect
		this.velocityX = 0;
		this.velocityY = 0;
	}
	
	public MoveToAction(ActionSequence sequence, float velocityX, float velocityY)
	{
		super(sequence);
		
		this.sequence = sequence;		
		this.mover = (SpriteGroupMover)sequence.parent.findComponent(2);	// sprite group effect
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}
	
	/**
	 * velocityX and velocityY are passed as the launched sprite's velocity. The action always finishes
	 * in one update, even when no sprite is free.
	 */
	@Override
	public void update(long dt)
	{
		mover.moveFreeSprite(velocityX, velocityY);
		sequence.nextAction();
	}
	
	/**
	 *	Duplicate action for insertion into sequence.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Action createCopy(ActionSequence sequence)
	{
		MoveToAction action = new MoveToAction(sequence);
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
		MoveToAction source = (MoveToAction)other;
		
		this.velocityX = source.velocityX;
		this.velocityY = source.velocityY;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		// Once reset, this action cannot run again.
		mover = null;
	}
}
