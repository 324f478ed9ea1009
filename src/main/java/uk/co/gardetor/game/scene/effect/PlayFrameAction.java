package uk.co.gardetor.game.scene.effect;

/**
 * 	'Play Frame' action - plays a single frame animation in the sequence
 */
public class PlayFrameAction extends Action
{
	final ActionSequence sequence;
	
	private boolean started = false;	
	private FrameAnimation animation;
	private int frame;
	private boolean loop;
	
	public PlayFrameAction(ActionSequence sequence)
	{
		super(sequence);
		
		this.sequence = sequence;
		
		// The lookup happens at construction, so the owner must already carry the type 1 effect.
		this.animation = (FrameAnimation)sequence.parent.findComponent(1);	// animation effect
		
		this.frame = 0;
		this.loop = false;
	}
	
	public PlayFrameAction(ActionSequence sequence, int frame, boolean loop)
	{
		super(sequence);
		
		this.sequence = sequence;
		
		this.animation = (FrameAnimation)sequence.parent.findComponent(1);	// animation effect
		
		this.frame = frame;
		this.loop = loop;
	}
	
	@Override
	public void update(long dt)
	{
		if (!started)
		{
			// The animation always plays through startOnce(). Any looping comes from the entry
			// itself.
			this.animation.startOnce(frame);
			started = true;
		}

		// Stop unless waiting for a looped animation to reach its end
		if (!loop || animation.atEnd)
		{
			// Cleared so the animation restarts if the sequence comes back to this action.
			started = false;
			
			// Move onto next action in sequence
			sequence.nextAction();
		}
	}
	
	/**
	 *	Duplicate action for insertion into sequence.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Action createCopy(ActionSequence sequence)
	{
		PlayFrameAction action = new PlayFrameAction(sequence);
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
		PlayFrameAction source = (PlayFrameAction)other;
		
		this.started = false;										   
		this.frame = source.frame;
		this.loop = source.loop;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.animation = null;
	}
}
