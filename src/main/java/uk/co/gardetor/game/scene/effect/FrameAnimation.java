package uk.co.gardetor.game.scene.effect;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

import uk.co.gardetor.game.scene.Entity;
import uk.co.gardetor.game.scene.Sprite2;

/**
 * Shows one frame at a time from a bitmap cut into a grid of equal-size cells, each cell the size
 * of the sprite's bounds. Each Entry names a run of cells that starts at startFrame, and offsets
 * within the run go from 0 to frameCount - 1.
 */
public class FrameAnimation extends Effect
{
	protected Sprite2 sprite;
	
	protected int frameWidth;
	protected int	frameHeight;
	protected int	columns;
	protected int	rows;
	protected int direction = 1;	// 1 forward, -1 backwards
	
	protected ArrayList frames = new ArrayList();
	protected Entry currentFrame = null;
	protected int frameOffset = 0;
	protected int elapsed = 0;
	protected boolean finished = true;
	
	protected boolean atEnd = false;
	
	/**
	 * 'Frame animation' constructor.
	 * 
	 * @param parent	Parent game entity.
	 */
	public FrameAnimation(Entity parent)
	{
		super(parent);
	}
	
	/**
	 *	Add frame to animation. 
	 */
	public void addFrame(Entry entry)
	{
		frames.add(entry);
	}
	
	/**
	 *	Set target sprite. 
	 */
	public void setSprite(Sprite2 sprite)
	{
		this.sprite = sprite;
		
		Bitmap bitmap = this.sprite.getBitmap();
		Rect bounds = this.sprite.getBounds();
		
		frameWidth = bounds.width();
		frameHeight = bounds.height();
		// Integer division drops partial cells at the right and bottom edges. For example, a
		// 256x128 bitmap with 64x64 bounds gives 4 columns and 2 rows. The sprite's bounds must be
		// non-empty.
		columns = bitmap.getWidth() / frameWidth;
		rows = bitmap.getHeight() / frameHeight;
		
		// Refresh frame list
		frames.clear();
	}
	
	/**
	 * Linear scan that returns the first entry whose index matches, or null if none does.
	 */
	public Entry findFrame(int index)
	{
		int size = frames.size();
		for (int a = 0; a < size; ++a)
		{
			Entry entry = (Entry)frames.get(a);
			if (entry.index == index)
			{
				return entry;
			}
		}
		
		return null;
	}
	
	/**
	 * 	Lock animation on a specific frame.
	 * 	Stops existing animation.
	 */
	public boolean start(int frameIndex)
	{
		boolean result = false;
		
		// An unknown index returns false and leaves the current frame and state unchanged.
		Entry entry = findFrame(frameIndex);
		if (entry != null)
		{
			currentFrame = entry;
			elapsed = 0;
			// The animation is left finished, so update() holds frame 0 and never advances.
			finished = true;
			
			showFrame(0);
			result = true;
		}
		
		return result;
	}
	
	/**
	 *	Play specific frame animation once.
	 */
	public boolean startOnce(int frameIndex)
	{
		boolean result = false;
		
		if (start(frameIndex))
		{
			// Always plays forward, whatever direction was set before.
			direction = 1;
					
			// Only run the animation if frames have a duration
			if (currentFrame.duration > 0)
			{
				finished = false;
			}
			
			result = true;
		}
		
		return result;
	}
	
	public int getFrameIndex()
	{
		return currentFrame == null ? -1 : currentFrame.index;
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
	/** 
	 * Show specific frame.
	 * 
	 * @param frameOffset	Index of frame in animation
	 */
	public boolean showFrame(int frameOffset)
	{
		boolean result = false;
		
		if (currentFrame != null)
		{
			this.frameOffset = frameOffset;
			
			// Cells are numbered row by row. With 4 columns, cell 6 is row 1, column 2, so the
			// rect's left edge is 2 * frameWidth and its top edge is 1 * frameHeight.
			int frameIndex = currentFrame.startFrame + this.frameOffset;
			int row = frameIndex / columns;
			int col = frameIndex - (columns * row);
	
			int left = col * frameWidth;
			int top = row * frameHeight;
			Rect frame = sprite.getBounds();
			// The Rect returned by getBounds() is edited in place.
			frame.set(left, top, left + frameWidth, top + frameHeight);
			
			// flag if at end
			atEnd = currentFrame.frameCount == frameOffset + 1;
			result = true;
		}
		
		return result;
	}
	
	/**
	 *	Update animation.
	 */
	@Override
	public void update(long dt)
	{		
		// Don't update if animation not running
		if (finished || currentFrame == null)
		{
			return;
		}
		
		elapsed += dt;
		// Strictly greater, so an update that brings elapsed exactly to the duration waits until
		// the next update.
		if (elapsed > currentFrame.duration)
		{
			// Whole frames passed. With duration 100 and elapsed 250, this advances 2 frames.
			int frameOffset = (elapsed / currentFrame.duration) * direction;
			
			// Take account of existing frame offset
			frameOffset += this.frameOffset;			
			
			// Reverse animation
			if (direction == -1 && frameOffset < currentFrame.startFrame)
			{
				if (currentFrame.isLooping())
				{
					frameOffset %= currentFrame.frameCount;
				}
				else
				{					
					frameOffset = currentFrame.startFrame;	// don't loop - reset to beginning
					finished = true;
				}				
			}
			
			// Forward animation
			if (frameOffset >= currentFrame.frameCount)
			{
				if (currentFrame.isLooping())
				{
					// For example, with frameCount 4, offset 5 wraps to 1.
					frameOffset %= currentFrame.frameCount;
				}
				else
				{
					frameOffset = currentFrame.frameCount - 1;	// don't loop - stop at end			 
					finished = true;
				}
			}
			
			showFrame(frameOffset);
			
			// Leftover time is discarded, so the 50 ms left over from 250 is lost.
			elapsed = 0;
		}
	}
	
	/**
	 *	Return type of effect. 
	 */
	@Override
	public int getType()
	{
		// PlayFrameAction looks this effect up by type 1.
		return 1;	// sprite animation
	}
	
	/**
	 *	Duplicate effect for insertion into sprite.
	 *	The sprite is used for 'ownership' 
	 */
	@Override
	public Effect createCopy(Entity parent)
	{
		FrameAnimation effect = new FrameAnimation(parent);
		// setSprite() must run before copyFrom(), because it clears the frame list that copyFrom()
		// then replaces.
		effect.setSprite((Sprite2)parent);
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
		// other must be a FrameAnimation, or the cast throws.
		FrameAnimation source = (FrameAnimation)other;
		
		// All other fields are set by setSprite()
		this.frameWidth = source.frameWidth;
		this.frameHeight = source.frameHeight;
		this.columns = source.columns;
		this.rows = source.rows;
		this.direction = source.direction;
		
		// Copy the frame list, so disposing one animation leaves the other's frames
		this.frames = new ArrayList(source.frames);
		// If the source has no current frame this looks up -1 and normally finds nothing.
		this.startOnce(source.getFrameIndex());
	}
	
	/**
	 * 	Destructor.	
	 */
	@Override
	public void dispose()
	{
		if (this.frames != null)
		{
			this.frames.clear();
			this.frames = null;
		}
		
		currentFrame = null;
	}
}
