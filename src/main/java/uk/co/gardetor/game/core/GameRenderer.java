/*
 * Base for renderers driven by a frame loop. start spawns a thread that runs run until running is
 * cleared, and stop joins that thread when called from any other thread. pause and resume only
 * gate the frames, while the thread keeps ticking. Subclasses supply update and draw and read the
 * view size that resize stores. The handler must be set before requestAction is used.
 */
package uk.co.gardetor.game.core;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Runs the game on its own thread, about 60 frames a second: each frame calls update with the
 * milliseconds since the last frame, then draw on the holder's canvas. A frame runs holding the
 * holder's lock. requestAction hands a message to the owning GameView on the UI thread.
 */
public abstract class GameRenderer implements Runnable {
	/**
	 * The target frame length: 16 ms gives about 62 frames a second, and a frame that runs longer
	 * is followed at once by the next.
	 */
	private static final long FRAME_MS = 16;

	private SurfaceHolder holder;
	private final Context context;
	/** Set by GameView before start(). */
	Handler handler;
	private Thread thread;
	/**
	 * These are volatile because the UI thread writes them while the loop thread reads them on
	 * every pass.
	 */
	private volatile boolean running, paused;
	private int width, height;

	public GameRenderer(SurfaceHolder holder, Context context) {
		this.holder = holder;
		this.context = context;
	}

	public void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	/** Ends the loop thread. Called from the loop itself, the thread ends after its frame. */
	public void stop() {
		running = false;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				GameUtil.logException(e);
			}
			thread = null;
		}
	}

	/** Frames are skipped until resume(). */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** Restarts the loop that stop() ended, unless the surface is gone; a running loop redraws every frame. */
	public void refresh() {
		if (thread == null && holder != null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		// elapsed runs from the start of one pass to the start of the next, so it includes the
		// sleep: a 5 ms frame plus an 11 ms sleep hands 16 to the next update.
		long last = SystemClock.uptimeMillis();
		while (running) {
			long now = SystemClock.uptimeMillis();
			long elapsed = now - last;
			last = now;
			if (!paused) {
				// Other code that synchronizes on the same holder waits out a whole update and
				// draw.
				synchronized (holder) {
					update(elapsed);
					// Without a valid surface there is no canvas: the frame updates but draws nothing.
					Canvas canvas = holder.lockCanvas();
					if (canvas != null) {
						try {
							draw(canvas, elapsed);
						} finally {
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
			}
			// Sleeps off what is left of FRAME_MS after this pass's work; paused passes still
			// sleep, so the loop does not spin.
			long wait = FRAME_MS - (SystemClock.uptimeMillis() - now);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					GameUtil.logException(e);
				}
			}
		}
	}

	protected abstract void update(long elapsed);

	protected abstract void draw(Canvas canvas, long elapsed);

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Context getAppContext() {
		return context;
	}

	/** Sends (code, data) to the owning GameView's handleMessage on the UI thread. */
	public void requestAction(int code, Object data) {
		handler.obtainMessage(code, data).sendToTarget();
	}

	/** Returns true when the event is used; the base uses none. */
	public boolean onTouch(MotionEvent event) {
		return false;
	}

	public boolean onKey(KeyEvent event) {
		return false;
	}

	/** Drops the surface once it is destroyed; the loop must be stopped first. */
	protected void release() {
		holder = null;
	}
}
