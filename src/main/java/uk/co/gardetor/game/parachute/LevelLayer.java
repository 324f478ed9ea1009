package uk.co.gardetor.game.parachute;

import android.graphics.Bitmap;
import android.graphics.Rect;

import uk.co.gardetor.game.scene.BitmapCache;

public class LevelLayer extends SpriteGroup
{

	private Bitmap levelImage = null;
	private Rect bounds = new Rect();
	
	public boolean loadLevel(String fileName)
	{
		this.levelImage = BitmapCache.getInstance().loadBitmap("levels/", fileName, ".png");
		// On a missing image the old one is dropped, width and height keep their previous values,
		// and drawChildren skips the background.
		if (this.levelImage == null)
		{
			return false;
		}
		else
		{
			this.setOffsetX(levelImage.getWidth());
			this.setOffsetY(levelImage.getHeight());
			return true;
		}
	}
	
	@Override
	public void drawChildren(long time)
	{
		if (levelImage != null)
		{
			// Viewport edges are rounded to the nearest pixel for non-negative values (10.6
			// becomes 11). This picks the part of the level image drawn into viewRect.
			this.bounds.set((int)(this.worldRect.left + 0.5), (int)(this.worldRect.top + 0.5), (int)(this.worldRect.right + 0.5), (int)(this.worldRect.bottom + 0.5));
			this.canvas.drawBitmap(levelImage, bounds, this.viewRect, null);
		}
		super.drawChildren(time);
	}

	@Override
	public void release()
	{
		super.release();
		this.levelImage = null;
		this.bounds = null;
	}

}
