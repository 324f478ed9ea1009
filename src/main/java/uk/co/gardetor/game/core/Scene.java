/*
 * SceneManager drives the scenes: it sets state, time, tickTime and animProgress directly and
 * calls the on* hooks, and subclasses override the hooks they need. The order is setScene then
 * onEnter. Each frame, onInput runs for the top scene only, onUpdate runs once interval has built
 * up, and onDraw runs for every shown scene. finish leaves the stack.
 */
package uk.co.gardetor.game.core;

import android.graphics.Canvas;

/**
 * Base of the screens. SceneManager.setScene puts a scene in state 1 while it fades and slides in
 * over duration ms, then in state 3: running and taking input. State 0 is idle: off the stack or
 * paused.
 */
public abstract class Scene {
	protected Engine engine;
	/** Null until the scene is first set. */
	protected SceneManager sceneManager = null;
	public GameEventListener listener = null;
	protected int state = 0;
	/** Set by the first onEnter. */
	protected boolean initialised = false;
	/** Length of the fade and slide-in in ms. */
	protected int duration = 0;
	/** Least ms gathered before onUpdate runs. */
	protected int interval = 0;
	/** An overlay is drawn over the scene beneath it. */
	protected boolean overlay = false;
	/** Slide-in progress, 1 on entry down to 0 once in place. */
	protected float animProgress = 0f;
	protected float offsetX = 0f, offsetY = 0f, parallax = 0f;
	/**
	 * These are package-private so SceneManager can run the clocks: time counts the slide-in, and
	 * tickTime gathers ms until interval.
	 */
	long time = 0, tickTime = 0;

	public Scene(Engine engine) {
		this.engine = engine;
	}

	public void onEnter() {
		initialised = true;
	}

	public void onLayout() {
	}

	protected void onDraw(Canvas canvas, long elapsed) {
	}

	public void onInput() {
	}

	protected void onUpdate(long elapsed) {
	}

	public void onExit() {
	}

	public void pause() {
		state = 0;
	}

	/** Picks up the slide-in where pause left it. */
	protected void resume() {
		state = animProgress > 0f ? 1 : 3;
	}

	/** Runs when the scene above this one finishes; one paused under it goes on (GameScene.resume pauses the countdown). */
	protected void startSensors() {
		if (state == 0) resume();
	}

	public boolean isActive() {
		return state != 0;
	}

	/** 0 on entry up to 255 once in place. */
	public int getFadeAlpha() {
		// An animProgress of 0.5 gives 127, because the cast drops the fraction.
		return (int) (255 * (1f - animProgress));
	}

	/** Takes this scene off the stack and tells the listener; once off, nothing happens. */
	public void finish() {
		// remove has already resumed the scene below by the time the listener is told.
		if (sceneManager != null && sceneManager.remove(this) && listener != null) {
			listener.onGameEvent(this, 0);
		}
	}
}
