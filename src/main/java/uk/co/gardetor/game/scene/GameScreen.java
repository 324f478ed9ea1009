package uk.co.gardetor.game.scene;

import uk.co.gardetor.game.scene.effect.FrameAnimation;

/**
 * Screen entity that owns a frame animation component.
 *
 */
public class GameScreen extends Sprite2 {

	/** Shared loader and cache instances. */
	protected static ScreenLoader loader = null;
	protected static ScreenCache cache = null;
	
	/** Frame animation component of the screen. */
	protected FrameAnimation pages;
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public GameScreen() {
		pages = new FrameAnimation( this );
		addComponent( pages );
	}
	
	/**
	 * Leaves pages null and adds no component.
	 */
	protected GameScreen( boolean empty ) {
		
	}
	
	@Override
	public int getType() {
		return 2;
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Re-attaches the animation to this screen after every bounds change.
		pages.setSprite( this );
	}
	
	@Override
	public void update( long elapsed ) {
		super.update(elapsed);
	}
	
	@Override
	public Entity copy() {
		// The new screen starts with its own animation, and copyFrom then replaces it with copies
		// of this screen's components.
		GameScreen s = new GameScreen();
		s.copyFrom( this );
		return s;
	}
	
	@Override
	protected void copyComponents( Entity source ) {
		super.copyComponents(source);
		// The base class replaced the children with copies, so pages must point at the copied
		// animation. The cast requires the component of type 1 to be a FrameAnimation.
		pages = (FrameAnimation) findComponent( 1 );
	}
	
	@Override
	public void release() {
		super.release();
		pages = null;
	}
	
	/** Returns the shared screen loader, creating it on first use. */
	@Override
	public StreamLoader getLoader() {
		if (loader == null) loader = new ScreenLoader();
		return loader;
	}
}
