package uk.co.gardetor.game.scene.effect;

/**
 * 	'Set Frame' action - jumps the sequence to a new position
 */
public class SetFrameAction extends Action
{
	/**
	 * Holds the same sequence as Action.sequence.
	 */
	final ActionSequence sequence;
	
	private int frameIndex;
	
	public SetFrameAction(ActionSequence sequence)
	{
		super(sequence);
		
		this.sequence = sequence;		
		this.frameIndex = 0;
	}
	
	public SetFrameAction(ActionSequence sequence, int frameIndex)
	{
		super(sequence);
		
		this.sequence = sequence;		
		this.frameIndex = frameIndex;
	}
	
	@Override
	public void update(long dt)
	{
		// An out-of-range index is ignored, so this action stays current and repeats every update.
		// Jumping to an earlier index replays the sequence from there. Jumping to this action's
		// own index never lets the sequence continue.
		if (frameIndex >= 0 && frameIndex < sequence.actions.size())
		{
			// Set the current sequence frame pos
			sequence.index = frameIndex;
		}
	}
	
	/**
	 *	Duplicate action for insertion into sequence.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Action createCopy(ActionSequence sequence)
	{
		SetFrameAction action = new SetFrameAction(sequence);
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
		SetFrameAction source = (SetFrameAction)other;
		
		this.frameIndex = source.frameIndex;
	}
}
