/*
 * Drives the real Launch activity under Robolectric as a device would, for tests and for scripted
 * runs. The constructor starts a score server, registers an accelerometer, sets up the activity,
 * and hands the game view a holder whose canvas is one bitmap. Every action then ends in tick,
 * which advances the paused main looper by the real time that has passed. tick also prints any new
 * scene, toast, dialog, started activity or finishing. Each test must end with stop, and only one
 * Host may exist per JVM.
 */
package uk.co.gardetor.game.parachute.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import example.scores.ScoreServer;
import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.scene2.PostScoreDialog;

/**
 * The host's part of a run, as Android would do it: starts Launch, gives its game view a surface
 * that draws into a bitmap, keeps the main looper and the clock going in real time, passes script
 * lines in as a user's touches, keys, tilt and dialog input, and prints what the app shows besides
 * its view. Test classes using it run with @GraphicsMode(NATIVE) and @Config(qualifiers = SCREEN).
 */
public class Host {
	/**
	 * At mdpi one dp is one pixel, so the window is 480×800 px, and the tests' coordinates assume
	 * that size.
	 */
	public static final String SCREEN = "w480dp-h800dp-mdpi";

	private final ActivityController<Launch> controller = Robolectric.buildActivity(Launch.class);
	public final Launch activity;
	public final PostScoreDialog view;
	/** The score server's stand-in, which the app reaches as its http proxy. */
	public final ScoreServer scores;
	private final Bitmap frame;
	private final SurfaceHolder surface;
	/**
	 * The sensor is added to the SensorManager before the activity is created, so the game can
	 * find it when it looks for an accelerometer.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * This is the time the looper was last advanced to; tick moves it forward by real elapsed
	 * time.
	 */
	private long clock = System.currentTimeMillis();
	/**
	 * This holds the scene last printed, so a change is reported only once.
	 */
	private Object scene;
	/**
	 * These count how many toasts and dialogs have already been reported.
	 */
	private int toasts, dialogs;
	/**
	 * This is set once the activity is finishing; after that, waits end early and script lines are
	 * skipped.
	 */
	private boolean finished;
	/** The intents of the activities the app started, in order. */
	public final List<Intent> intents = new ArrayList<>();
	/** The app's singletons live as long as the JVM, so the app starts once in it (pom: a JVM per test class). */
	private static boolean started;

	public Host() throws IOException {
		// The app's singletons live as long as the JVM, so a second Host would meet state left by
		// the first one.
		if (started) throw new IllegalStateException("the app was already started in this JVM");
		started = true;
		scores = ScoreServer.start();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		// setup runs create, start and resume; idling the looper afterwards lets layout run, so
		// the view has a size.
		activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The content root's first child holds the banner at index 0 and the game view at index 1.
		view = (PostScoreDialog) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// The bitmap matches the laid-out game view, so the shots and the tap coordinates share
		// one origin.
		frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// A frame draws while the renderer holds this holder's lock, so under it the bitmap is whole.
		surface = new ShadowSurfaceView.FakeSurfaceHolder() {
			// Every frame draws into the same bitmap, and posting does nothing, so the bitmap
			// always holds the last frame drawn.
			@Override public Canvas lockCanvas() { return new Canvas(frame); }
			@Override public void unlockCanvasAndPost(Canvas canvas) { }
			@Override public Rect getSurfaceFrame() { return new Rect(0, 0, frame.getWidth(), frame.getHeight()); }
		};
		// All callbacks get surfaceCreated before any gets surfaceChanged, in the order Android
		// uses.
		for (SurfaceHolder.Callback callback : callbacks()) callback.surfaceCreated(surface);
		for (SurfaceHolder.Callback callback : callbacks()) callback.surfaceChanged(surface, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
		say("screen " + frame.getWidth() + "x" + frame.getHeight() + " under a " + view.getTop() + " px banner");
		// The first tick reports the opening scene.
		tick();
	}

	private Iterable<SurfaceHolder.Callback> callbacks() {
		return ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getCallbacks();
	}

	/** Runs one script line; # starts a comment. Once the activity finishes, lines are skipped. */
	public void run(String line) throws Exception {
		// Splitting on whitespace leaves a blank line as one empty word, so w[0] is empty and the
		// blank-line check below catches it.
		String[] w = line.trim().split("\\s+");
		// rest is everything after the command word, with its spaces kept, so type and click can
		// take text that contains spaces.
		String rest = line.trim().substring(w[0].length()).trim();
		if (w[0].isEmpty() || w[0].startsWith("#")) return;
		if (finished) { say("skipped: " + line); return; }
		say("> " + line.trim());
		switch (w[0]) {
			// A wait is just waitUntil with a condition that never holds, so it runs for the full
			// time unless the activity finishes.
			case "wait": waitUntil(() -> false, Long.parseLong(w[1])); break;
			// A tap is a drag with 0 steps, which gives a down and then an up at the same point.
			case "tap": drag(f(w[1]), f(w[2]), f(w[1]), f(w[2]), 0); break;
			case "drag": drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]), 8); break;
			// The key name is a suffix: "key BACK" becomes KEYCODE_BACK.
			case "key": key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1])); break;
			case "tilt": tilt(f(w[1]), f(w[2])); break;
			case "shot": shot(w[1]); break;
			// The first word after type is the view's id or text, and the rest of the line is what
			// it is set to.
			case "type": ((EditText) find(w[1])).setText(rest.substring(w[1].length()).trim()); tick(); break;
			case "click": find(rest).performClick(); tick(); break;
			// Leaving follows Android's order: pause, then the surface is destroyed, then stop.
			case "leave": controller.pause(); callbacks().forEach(c -> c.surfaceDestroyed(surface)); controller.stop(); tick(); break;
			// Returning restarts and resumes, then gives the same bitmap surface back through
			// created and changed.
			case "return": controller.restart().resume(); callbacks().forEach(c -> { c.surfaceCreated(surface); c.surfaceChanged(surface, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight()); }); tick(); break;
			default: throw new IllegalArgumentException("unknown line: " + line);
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	/** Lets the app run for ms of real time, or until done holds; returns done. */
	public boolean waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
		// Sleeping 10 ms between ticks lets the renderer's thread run in real time while the main
		// looper keeps up. The loop ends on done, on timeout or on finishing, and the condition is
		// checked once more for the result.
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end && !finished; tick()) {
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}

	/** Moves the clock on by the real time gone, runs the main looper's due messages, reports. */
	private void tick() {
		long now = System.currentTimeMillis();
		// The main looper is paused under Robolectric, so only this call runs its delayed
		// messages, and only up to the real time that has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
		clock = now;
		Object top = SceneManager.getInstance().currentScene;
		// The scene is compared by reference, so it is reported whenever the scene object changes,
		// including to null.
		if (top != scene) say("scene: " + ((scene = top) == null ? "none" : top.getClass().getSimpleName()));
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			say("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The dialogs counter indexes into the shown list, so each dialog is reported once, in the
		// order it appeared.
		while (dialogs < shown.size()) {
			Dialog d = shown.get(dialogs++);
			ShadowDialog s = Shadow.extract(d);
			say("dialog " + d.getClass().getSimpleName() + ": " + s.getTitle()
					+ (d instanceof AlertDialog ? " / " + ((ShadowAlertDialog) s).getMessage() : ""));
		}
		// Each started intent is taken off the shadow's queue exactly once, so intents ends up
		// holding every start, in order.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
			intents.add(i);
			say("activity started: " + i.getAction() + " " + i.getData());
		}
		// The finished flag is set once, so the result code is printed only the first time the
		// activity is seen finishing.
		if (activity.isFinishing() && !finished) {
			finished = true;
			say("activity finishing, result " + shadowOf(activity).getResultCode());
		}
	}

	/** Down at the start, steps moves, up at the end; x and y are on the game view, as in the shots. */
	private void drag(float x1, float y1, float x2, float y2, int steps) {
		int[] at = new int[2];
		// The touch is given in window coordinates, so the view's position below the banner is
		// added to the view-relative x and y.
		view.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		// Events run from i = 0 to steps + 1. With 8 steps that is a down at t 0, moves at t 1/8
		// to 8/8, and an up at t 1: 10 events in all. With 0 steps, i = 1 is already the up and t
		// is capped at 1. Every event shares one down time, and a tick follows each.
		for (int i = 0; i <= steps + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float t = Math.min(1f, (float) i / Math.max(steps, 1));
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x1 + (x2 - x1) * t, at[1] + y1 + (y2 - y1) * t, 0);
			activity.dispatchTouchEvent(e);
			e.recycle();
			tick();
		}
	}

	/** Down and up go to the showing dialog, or to the window: the focused view before the IME, then the activity. */
	private void key(int code) {
		Dialog dialog = dialog();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent e = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, code, 0);
			// A key goes to the top showing dialog, or else to the decor view before the IME. Only
			// if that does not consume it does the activity receive it, as a window would route
			// it.
			if (dialog != null) dialog.dispatchKeyEvent(e);
			else if (!activity.getWindow().getDecorView().dispatchKeyEventPreIme(e)) activity.dispatchKeyEvent(e);
		}
		tick();
	}

	/** Accelerometer values in m/s^2: x is the roll, y the pitch, z the rest of gravity. */
	private void tilt(float roll, float pitch) {
		// z makes the vector's length equal to gravity. For roll 3 and pitch 7: 96.17 − 9 − 49 =
		// 38.17, so z ≈ 6.18. Math.max clamps to 0 when roll and pitch together exceed gravity.
		float z = (float) Math.sqrt(Math.max(0, SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH - roll * roll - pitch * pitch));
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {roll, pitch, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		tick();
	}

	/** Saves the last whole frame as target/shots/NAME.png, and a showing dialog as NAME-dialog.png. */
	private void shot(String name) throws IOException {
		File file = new File("target/shots", name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// Compressing while holding the holder's lock means a frame cannot be half drawn into
			// the bitmap while it is saved.
			synchronized (surface) { frame.compress(Bitmap.CompressFormat.PNG, 100, out); }
		}
		say("saved " + file);
		View d = dialog() == null ? null : dialog().getWindow().getDecorView();
		// A dialog whose decor has not been laid out has width 0 and is not drawn.
		if (d == null || d.getWidth() == 0) return;
		Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		try (OutputStream out = new FileOutputStream(new File("target/shots", name + "-dialog.png"))) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
		say("saved target/shots/" + name + "-dialog.png");
	}

	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The list is searched from the end, so the most recently shown dialog that is still
		// showing wins.
		for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
		return null;
	}

	/** The showing dialog's view with that id name, or else with that text. */
	private View find(String name) {
		Dialog dialog = dialog();
		if (dialog == null) throw new IllegalStateException("no dialog showing");
		View root = dialog.getWindow().getDecorView();
		// getIdentifier returns 0 when there is no such id name; a name that is an id but missing
		// from this dialog also falls back to the text search.
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		View v = id != 0 && root.findViewById(id) != null ? root.findViewById(id) : withText(root, name);
		if (v == null) throw new IllegalArgumentException("no " + name + " in the dialog");
		return v;
	}

	private static View withText(View v, String text) {
		// The search is depth-first and matches only a visible TextView whose text equals the
		// name, ignoring case.
		if (v instanceof TextView && v.isShown() && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Android stops the activity: pause, the surface goes, stop, destroy. */
	public void stop() {
		controller.pause();
		for (SurfaceHolder.Callback callback : callbacks()) callback.surfaceDestroyed(surface);
		// The last tick reports the finishing and any final scene before the score server is
		// stopped.
		controller.stop().destroy();
		tick();
		scores.stop();
	}

	private static void say(String text) {
		// Every host line starts with [host], so it can be told apart from the app's own output.
		System.out.println("[host] " + text);
	}
}
