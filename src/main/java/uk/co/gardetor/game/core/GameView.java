package uk.co.gardetor.game.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView that runs a GameRenderer while its surface exists and takes the renderer's
 * requestAction messages in handleMessage on the UI thread.
 */
public abstract class GameView extends SurfaceView implements SurfaceHolder.Callback, Handler.Callback {
	protected GameRenderer renderer;
	private final Handler handler = new Handler(Looper.getMainLooper(), this);

	public GameView(Context context) {
		super(context);
		getHolder().addCallback(this);
		prepare();
	}

	/**
	 * Sets up what handleMessage needs, such as dialogs. Runs once, from the constructor, so before
	 * any message; subclass field initialisers have not run yet. Returns true when ready.
	 */
	protected boolean prepare() {
		return true;
	}

	protected abstract GameRenderer createRenderer(SurfaceHolder holder, Context context);

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The first frame waits for the holder's lock, so start() sets up the game before it.
		synchronized (holder) {
			renderer = createRenderer(holder, getContext());
			renderer.handler = handler;
			renderer.resize(getWidth(), getHeight());
			renderer.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (holder) {
			renderer.resize(width, height);
		}
	}

	/** The renderer is kept after its surface goes, so onResume still reaches it. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		renderer.stop();
		renderer.release();
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
