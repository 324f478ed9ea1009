/*
 * Makes the owner's paint blink while the timed effect runs. Starting sets a 1000-unit period and
 * adds flag 4 to the owner. Each update adds delta to elapsed, wraps it at the period and sets
 * alpha from the phase inside the period. Expiry removes the flag and restores full alpha.
 */
package uk.co.gardetor.game.parachute;

import android.graphics.Paint;

import uk.co.gardetor.game.scene.effect.TimedEffect;

public class FadeEffect extends TimedEffect 
{

	private Parachuter owner;
	private Paint paint;
	private int elapsed;
	private int period;
	
	public FadeEffect(Parachuter owner)
	{
		super(owner);
		this.owner = owner;
		this.paint = this.owner.getPaint();
	}
	
	@Override
	public int getType() 
	{	
		return 3000;
	}

	public void start(int duration) 
	{
		this.start(duration, false);
	}

	@Override
	public void start(int duration, boolean cancellable) 
	{
		super.start(duration, cancellable);
		this.period = 1000;
		owner.addFlags(4);
	}

	@Override
	public void update(long delta) 
	{
		super.update(delta);
		if (super.active)
		{
			this.elapsed += delta;
			if (this.elapsed > this.period)
			{
				this.elapsed -= this.period;
				// blink faster during the last two seconds
				if ( (super.remaining < 2000) && (this.period > 100))
				{
					// The period only switches when elapsed wraps, and the fraction is kept:
					// elapsed 300 of 1000 gives 0.3, which becomes 30 of 100.
					float percent = this.elapsed / (float)this.period;
					this.period = 100;
					this.elapsed = (int) (percent * this.period);
				}
			}
			float phase = (this.period <= 0) ? 0 : (this.elapsed / (float)this.period);
			// Alpha is 255 at phase 0, drops to 127 at phase 0.5 (1 - 2*0.5*0.5 = 0.5) and climbs
			// back near 255.
			paint.setAlpha((int) (255 * (1.0f - (2 * phase) * (1 - phase))));
		}
	}

	@Override
	protected void onExpire() 
	{
		owner.removeFlags(4);
		paint.setAlpha(255);
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		this.owner = null;
		this.paint = null;
	}
}
