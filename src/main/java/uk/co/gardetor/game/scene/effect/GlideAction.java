package uk.co.gardetor.game.scene.effect;

/**
 * 	'Glide' action - moves a single sprite to a new position
 */
public class GlideAction extends Action
{
	final ActionSequence sequence;
	
	private float targetX;
	private float targetY;
	private boolean moving = false;
	
	private float offsetX;
	private float offsetY;
	private float speed;
	private boolean relative;
	
	public GlideAction(ActionSequence sequence)
	{
		super(sequence);
		
		this.sequence = sequence;		
		this.offsetX = 0;
		this.offsetY = 0;
		this.speed = 0;
		this.relative = false;
	}
	
	public GlideAction(ActionSequence sequence, float offsetX, float offsetY,
					   float speed, boolean relative)
	{
		super(sequence);
		
		this.sequence = sequence;
		
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.speed = speed;
		this.relative = relative;
	}
	
	@Override
	public void update(long dt)
	{		
		// The target and velocity are set on the first update. After that the sprite moves under
		// its own velocity until it passes the target.
		if (!moving)
		{
			startMoving();
		}
		
		if (hasReached())
		{
			// reached destination, stop sprite
			sequence.sprite.setVelocity(0,0);
			// Snapping to the target removes any overshoot from the last step.
			sequence.sprite.setPosition(targetX,targetY);
			moving = false;
			
			// Move onto next action in sequence
			sequence.nextAction();
		}		
	}
	
	protected void startMoving()
	{
		float sourceX = sequence.sprite.getX();
		float sourceY = sequence.sprite.getY();
		float targetX;
		float targetY;
		float dx;
		float dy;
		
		// Relative means the target is the current position plus the offset. Otherwise the offset
		// is the target itself.
		if (relative)
		{
			dx = offsetX;
			dy = offsetY;
			
			targetX = (offsetX) + sourceX;
			targetY = (offsetY) + sourceY;
		}
		else
		{			
			targetX = offsetX;
			targetY = offsetY;
			
			dx = (offsetX) - sourceX;
			dy = (offsetY) - sourceY;
		}
		
		this.targetX = targetX;
		this.targetY = targetY;
		
		// For example, dx 30 and dy 40 give ds 50. At speed 100 the velocity is (60, 80). A zero
		// distance gives zero velocity, so the target counts as reached at once.
		float ds = (float)Math.sqrt(dx * dx + dy * dy);
		    	
		float velX = ds > 0 ? (dx / ds) * speed : 0;
		float velY = ds > 0 ? (dy / ds) * speed : 0;
		
		sequence.sprite.setVelocity(velX,velY);		
		moving = true;
	}
	
	protected boolean hasReached()
	{
		float curX = sequence.sprite.getX();
		float curY = sequence.sprite.getY();
		float velX = sequence.sprite.getVelX();
		float velY = sequence.sprite.getVelY();
		
		// An axis counts as reached once the position has met or passed the target in its
		// direction of travel. Zero velocity is treated the same as negative velocity.
		boolean reachedX = (velX <= 0 && curX <= targetX) ||
						    (velX > 0 && curX >= targetX);

		boolean reachedY = (velY <= 0 && curY <= targetY) ||
						    (velY > 0 && curY >= targetY);
		
		return (reachedX && reachedY);
	}
	
	/**
	 *	Duplicate action for insertion into sequence.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Action createCopy(ActionSequence sequence)
	{
		GlideAction action = new GlideAction(sequence);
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
		GlideAction source = (GlideAction)other;
		
		// Cleared so the copy works out a fresh target from its own sprite's position.
		this.moving = false;
		this.offsetX = source.offsetX;
		this.offsetY = source.offsetY;
		this.speed = source.speed;
		this.relative = source.relative;
	}
}
