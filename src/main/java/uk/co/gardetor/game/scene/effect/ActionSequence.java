package uk.co.gardetor.game.scene.effect;

import java.util.ArrayList;

import uk.co.gardetor.game.scene.Entity;
import uk.co.gardetor.game.scene.Sprite2;

/**
 * 	'Action Sequence' - allows a set of actions to be
 * 	performed by a single effect.
 */
public class ActionSequence extends Effect
{
	/**
	 * Only the action at index runs each update. An action moves on by calling nextAction() or
	 * jumps to another index through SetFrameAction.
	 */
	ArrayList actions = new ArrayList();
	Sprite2 sprite;
	int index;
	
	public ActionSequence(Sprite2 parent)
	{
		super(parent);
		
		this.sprite = parent;
		this.index = 0;
	}
	
	public void addAction(Action action)
	{
		actions.add(action);
	}
	
	public void nextAction()
	{
		// There is no bound here. Once index passes the last action, update() does nothing and the
		// sequence stays stopped.
		++index;
	}
	
	@Override
	public int getType()
	{
		return 4;	// sequential actions
	}
	
	@Override
	public void update(long dt)
	{
		if (index >= 0 && index < actions.size())
		{
			// Pass control to current action
			((Action)actions.get(index)).update(dt);
		}
	}
	
	/**
	 *	Duplicate effect for insertion into sprite.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Effect createCopy(Entity parent)
	{
		ActionSequence effect = new ActionSequence((Sprite2)parent);
		effect.copyFrom(this);		
		
		return effect;
	}
	
	/**
	 *	Copy contents of 'other' effect into this one
	 */
	@Override
	public void copyFrom(Effect other)
	{
		super.copyFrom(other);
		ActionSequence source = (ActionSequence)other;
		
		int count = source.actions.size();
		for (int a = 0; a < count; ++a)
		{
			Action action = (Action)source.actions.get(a);
			// Each action is rebuilt against this sequence. Actions that look up components need
			// those effects already on the new parent. index is not copied, so a copy starts at
			// its first action.
			addAction(action.createCopy(this));
		}
	}
	
	/**
	 * 	Destructor	
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		
		this.sprite = null;
		if (this.actions != null)
		{
			int count = this.actions.size();
			for (int a = 0; a < count; ++a)
			{
				Action action = (Action)this.actions.get(a);
				// Lets each action drop its references before the list is discarded.
				action.reset();
			}
			
			actions.clear();
			actions = null;
		}
	}
}
