/*
 * Anchor that owns a list of sprites kept in insertion order. updateChildren updates every child.
 * drawChildren draws only children that intersect the group's world rectangle, passing the group
 * itself as the draw target. release frees the anchor and then each child.
 */
package uk.co.gardetor.game.parachute;

import java.util.ArrayList;

import uk.co.gardetor.game.scene.Anchor;
import uk.co.gardetor.game.scene.Sprite;

public class SpriteGroup extends Anchor {

	protected ArrayList children = new ArrayList(200);
	
	public void addChild(Sprite sprite)
	{
		this.children.add(sprite);
	}
	
	public void removeChild(Sprite sprite)
	{
		this.children.remove(sprite);
	}
	
	public ArrayList getChildren()
	{
		return this.children;
	}
	
	public void updateChildren(long delta)
	{
		// Size is read once, so a child added during this pass is not updated until the next call.
		int size = this.children.size();
		for (int i = 0; i < size; i++) ((Sprite) this.children.get(i)).update(delta);
	}
	
	public void drawChildren(long delta)
	{
		int size = this.children.size();
		for (int i = 0; i < size; i++) 
		{
			Sprite child = (Sprite) this.children.get(i);
			// Children outside the visible world rectangle are skipped.
			if (child.intersects(this.worldRect))
				child.draw(this, delta);
		}
	}
	
	@Override
	public void release()
	{
		super.release();
		// children is set to null below, so a second release skips this block and each child is
		// released only once.
		if (this.children != null)
		{
			int size = this.children.size();
			for (int i = 0; i < size; i++) 
				((Sprite)this.children.get(i)).release();
			this.children.clear();
			this.children = null;
		}
	}
	
}
