package uk.co.gardetor.game.scene.effect;

/**
 * 	'Rotate' action - sequentually rotates a sprite
 */
public class RotateAction extends Action
{
	final ActionSequence sequence;
	
	private float targetAngle;
	private float speed;
	private float accumulated;
	private float pivotX;
	private float pivotY;
	
	public RotateAction(ActionSequence sequence)
	{
		super(sequence);
		
		this.sequence = sequence;		
		this.targetAngle = 0;
		this.speed = 0;
		this.accumulated = 0;
		this.pivotX = 0;
		this.pivotY = 0;
	}
	
	public RotateAction(ActionSequence sequence, float targetAngle, float speed,
						float pivotX, float pivotY)
	{
		super(sequence);
		
		this.sequence = sequence;
		
		this.targetAngle = targetAngle;	
		
		// convert speed to degrees per millisecond
		this.speed = speed / 1000;	
		
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		
		// For example, target -90 with speed 45 becomes -0.045 per ms, so the turn always heads
		// toward the target's sign.
		if ((this.targetAngle < 0 && speed > 0) || (this.targetAngle > 0 && speed < 0))
		{
			// make the speed's sign match the target angle
			this.speed = -this.speed;
		}
		
		this.accumulated = 0;
	}
	
	@Override
	public void update(long dt)
	{
		// angle covered over dt
		float angle = (speed * dt);
		
		// work out if we've accumulated the correct amount of
		// angles to hit the target
		accumulated += angle;
		boolean reached = false;
		if (targetAngle > 0)
		{
			// For example, with target 90, 85 already done, speed 0.1 and dt 100: the step is 10,
			// accumulated reaches 95, and the step is cut back to 5 so the total is exactly 90.
			reached = accumulated >= targetAngle;
		}
		else
		{
			// A target of 0 also uses this branch.
			reached = accumulated <= targetAngle;
		}		
		
		if (reached)
		{
			// reached destination, reduce angle by overshoot amount			
			angle -= (accumulated - targetAngle);
						
			// Move onto next action in sequence
			accumulated = 0;
			sequence.nextAction();
		}
		
		angle += sequence.sprite.getAngle();
		
		// A single wrap step. The angle stays in 0..360 only while one step is less than a full
		// circle.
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
		sequence.sprite.setRotation(angle,pivotX,pivotY);
	}
	
	/**
	 *	Duplicate action for insertion into sequence.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Action createCopy(ActionSequence sequence)
	{
		RotateAction action = new RotateAction(sequence);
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
		RotateAction source = (RotateAction)other;
		
		this.accumulated = 0;
		this.targetAngle = source.targetAngle;
		// Already converted to per ms and sign-matched, so it is copied as is.
		this.speed = source.speed;
		this.pivotX = source.pivotX;
		this.pivotY = source.pivotY;
	}
}
