package uk.co.gardetor.game.scene.effect;

/**
 * 	'Delay' action - pauses the sequence for a specific length of time (ms)
 */
public class DelayAction extends Action
{
	final ActionSequence sequence;
	
	/**
	 * Both values are in milliseconds.
	 */
	private int duration;
	private int elapsed;
	
	public DelayAction(ActionSequence sequence)
	{
		super(sequence);
		
		this.sequence = sequence;		
		this.duration = 0;
		this.elapsed = 0;
	}
	
	public DelayAction(ActionSequence sequence, int duration)
	{
		super(sequence);
		
		this.sequence = sequence;
		
		this.duration = duration;	// in ms
		this.elapsed = 0;
	}
	
	@Override
	public void update(long dt)
	{
		// The compound assignment narrows the long dt into int.
		elapsed += dt;
		// Uses >=, so a duration of 0 moves on at the first update. Any overshoot is dropped when
		// the timer resets.
		if (elapsed >= duration)
		{
			// Move onto next action in sequence
			sequence.nextAction();
			
			// reset timer
			elapsed = 0;
		}
	}
	
	/**
	 *	Duplicate action for insertion into sequence.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Action createCopy(ActionSequence sequence)
	{
		DelayAction action = new DelayAction(sequence);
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
		DelayAction source = (DelayAction)other;
		
		// The timer restarts in the copy instead of carrying over the source's progress.
		this.elapsed = 0;
		this.duration = source.duration;
	}
}
