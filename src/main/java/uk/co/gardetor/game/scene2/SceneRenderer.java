/*
 * Connects GameRenderer's frame loop to the GameEngine singleton. start launches the loop, then
 * hands the engine this renderer before calling init, and each frame's update and draw pass
 * straight through. Touch, key, pause and resume go to the engine as well. A size change from a
 * size already known calls engine.reset.
 */
package uk.co.gardetor.game.scene2;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import uk.co.gardetor.game.core.GameRenderer;
import uk.co.gardetor.game.parachute.GameEngine;

/**
 * Draws and updates through the GameEngine singleton, which this view binds to itself in start().
 */
public class SceneRenderer extends GameRenderer {
	public SceneRenderer(PostScoreDialog host, SurfaceHolder holder, Context context) {super(holder, context); this.host = host;}

	private GameEngine engine;
	final PostScoreDialog host;

	@Override
	public void start() {
		super.start();
		engine = GameEngine.getInstance();
		engine.setHost(this);
		engine.init();
	}

	@Override
	public void resize(int width, int height) {
		int oldWidth = getWidth();
		int oldHeight = getHeight();
		// Sizes are read before super.resize, so this compares old against new. The first sizing
		// from zero never resets the engine.
		boolean changed = (oldWidth != 0 && width != getWidth()) || (oldHeight != 0 && height != getHeight());
		super.resize(width, height);
		if (changed) engine.reset();
	}

	@Override
	protected void draw(Canvas canvas, long gameTime) {
			engine.draw(canvas, gameTime);
	}

	@Override
	protected void update(long gameTime) {
		engine.update(gameTime);
	}

	@Override
	public boolean onTouch(MotionEvent event) {
			// Touches are always consumed. The engine sees a touch only when the base class did
			// not handle it and start() has run.
			if (!super.onTouch(event) && engine != null) {
				engine.onTouch(event);
				return true;
			}
			return true;
	}

	@Override
	public boolean onKey(KeyEvent event) {
		// Volume keys return false so the system can still change the volume.
		if (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN &&
				event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP) {
			engine.onKey(event);
			return true;
		}
		return false;
	}

	@Override
	public void pause() {
		// The loop stops drawing frames before the engine pauses, and on resume the loop restarts
		// before the engine.
		super.pause();
		engine.pause();
	}

	@Override
	public void resume() {
		super.resume();
		engine.resume();
	}

	@Override
	protected void release() {
		super.release();
	}
}
