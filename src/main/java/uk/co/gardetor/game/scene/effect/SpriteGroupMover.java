package uk.co.gardetor.game.scene.effect;

import java.util.ArrayList;

import uk.co.gardetor.game.scene.Entity;
import uk.co.gardetor.game.scene.Sprite2;

/**
 * Keeps a pool of sprites. On each timer expiry it launches the first inactive one from the
 * owner's position plus the offset.
 */
public class SpriteGroupMover extends TimedEffect
{
	private Sprite2 sprite;
	ArrayList sprites;
	private float velocityX;
	private float velocityY;
	private float offsetX;
	private float offsetY;
	
	/** 
	 * Sprite group effect - when the timer expires, launches a free sprite
	 * of the group from an offset of the owner
	 */
	public SpriteGroupMover(Sprite2 parent)
	{
		super(parent);
		
		this.sprite = parent;
		this.sprites = null;
		this.velocityX = 0;
		this.velocityY = 0;
		this.offsetX = 0;
		this.offsetY = 0;
	}
	
	public void setSprites(ArrayList sprites)
	{
		this.sprites = sprites;		
	}
	
	public void setVelocity(float velX, float velY)
	{
		velocityX = velX;
		velocityY = velY;
	}
	
	public void setOffset(float offsetX, float offsetY)
	{
		this.offsetX= offsetX;
		this.offsetY= offsetY;
	}

	/**
	 * The velocity passed in is used instead of the stored one. Nothing happens when every sprite
	 * in the pool is active. setSprites() or copyFrom() must have supplied a list first.
	 */
	public void moveFreeSprite(float velX, float velY)
	{
		// Find first free sprite from list
		Sprite2 sprite = findFreeSprite();
		if (sprite != null)
		{
			// Move sprite to location
			sprite.setPosition(this.sprite.getX() + offsetX, this.sprite.getY() + offsetY);
			sprite.setVelocity(velX, velY);
			// Activate sprite to move it
			sprite.setActive(true);
		}
	}
	
	@Override
	protected void onExpire()
	{
		moveFreeSprite(velocityX, velocityY);
	}

	/**
	 * Returns the first inactive sprite in list order, or null when the list is empty or every
	 * sprite is active.
	 */
	private Sprite2 findFreeSprite()
	{
		int count = sprites.size();
		for (int a = 0; a < count; ++a)
		{
			Sprite2 sprite = (Sprite2)sprites.get(a);
			if (!sprite.isActive())
			{
				// Sprite found
				return sprite;
			}
		}
		
		return null;
	}

	@Override
	public int getType()
	{
		// MoveToAction looks this effect up by type 2.
		return 2;	// sprite group
	}
	
	@Override
	public Effect createCopy(Entity parent)
	{
		SpriteGroupMover effect = new SpriteGroupMover((Sprite2)parent);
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
		SpriteGroupMover source = (SpriteGroupMover)other;
		
		// Copy sprite groups
		if (sprites != null)
		{
			sprites.clear();
		}
		else
		{
			sprites = new ArrayList();
		}
		
		// Each copy gets its own inactive clones, so it never launches sprites from the source's
		// pool.
		if (source.sprites != null)
		{
			int count = source.sprites.size();
			for (int a = 0; a < count; ++a)
			{
				// Clone from source, and add to our list disabled
				Sprite2 source_sprite = (Sprite2)source.sprites.get(a);
				Sprite2 sprite = (Sprite2)source_sprite.copy();
				sprite.setActive(false);
				
				sprites.add(sprite);
			}
		}
		
		// Copy effect properties
		this.velocityX = source.velocityX;
		this.velocityY = source.velocityY;
		this.offsetX = source.offsetX;
		this.offsetY = source.offsetY;
	}
	
	public ArrayList getSprites()
	{
		return sprites;
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		
		this.sprite = null;
		if (this.sprites != null)
		{
			int count = this.sprites.size();
			for (int a = 0; a < count; ++a)
			{
				Sprite2 sprite = (Sprite2)this.sprites.get(a);				
				// Every entry in the pool must be non-null.
				sprite.release();
			}
			
			this.sprites = null;
		}
	}
}
