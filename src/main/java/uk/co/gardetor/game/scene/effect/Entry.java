/*
 * A mutable record of one animation's frame range and timing; looping can also be read through
 * isLooping.
 */
package uk.co.gardetor.game.scene.effect;

/**
 * One animation of a FrameAnimation: frameCount cells from startFrame, each shown for duration ms.
 */
public class Entry
{
	public int index;
	public int startFrame;
	public int frameCount;
	public int duration;
	public boolean looping;
	
	public boolean isLooping()
	{
		return looping;
	}
}
