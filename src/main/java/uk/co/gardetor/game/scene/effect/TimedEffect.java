package uk.co.gardetor.game.scene.effect;

import uk.co.gardetor.game.scene.Entity;

/**
 * 	'Timed' effect - an effect that is activated
 * 	on a time basis.
 * 	The effect auto deactivates if not looping
 */
public abstract class TimedEffect extends Effect
{
	private int duration;
	protected int remaining;
	private boolean looping = false;
	protected boolean active = false;
	
	public TimedEffect(Entity parent)
	{
		super(parent);
	}
	
	/**
	 * 	Start effect.
	 */
	public void start(int duration, boolean looping)
	{
		this.duration = duration;
		remaining = duration;
		this.looping = looping;
		active = true;
	}
	
	@Override
	public void update(long dt)
	{
		// Only update if active
		if (active)
		{
			// Check if elapsed amount has expired
			remaining -= dt;
			// Uses <=, so a duration of 0 fires at the first update.
			if (remaining <= 0)
			{
				// Reached end of duration, perform action
				onExpire();
				
				if (looping)
				{
					// Overshoot is dropped. With duration 100, remaining 10 and dt 30, the timer
					// resets to 100, not 80.
					remaining = duration;
				}
				else
				{
					active = false;
				}
			}
		}
	}
	
	public int getRemaining()
	{
		return remaining;
	}
	
	/**
	 *	Copy contents of 'other' effect into this one
	 */
	@Override
	public void copyFrom(Effect other)
	{
		super.copyFrom(other);
		TimedEffect source = (TimedEffect)other;
		
		// Copy effect properties
		this.duration = source.duration;
		// remaining and active are carried over, so the copy continues the source's timer partway
		// through.
		this.remaining = source.remaining;
		this.looping = source.looping;
		this.active = source.active;
	}
	
	protected abstract void onExpire();
}
