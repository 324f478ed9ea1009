/*
 * Keeps the scenes in an ArrayList with the top at the end. setScene, remove and clearScene keep
 * currentScene equal to the last entry, or null. Each frame, update first gives the top scene its
 * input and then advances slide-ins and interval ticks. draw hands the canvas to the viewport
 * before the shown scenes paint.
 */
package uk.co.gardetor.game.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import uk.co.gardetor.game.scene.Viewport;

/**
 * The scene stack. setScene pushes a scene and enters it at once; finish takes it off wherever it
 * is. Frames draw and update the scenes from the top non-overlay up, and only the top one,
 * currentScene, takes input. Times are ms since the last frame.
 */
public class SceneManager {
	/**
	 * The single instance, made on the first getInstance and kept after that.
	 */
	private static SceneManager instance = null;

	public Viewport viewport = new Viewport();
	public Scene currentScene = null;
	private ArrayList scenes = new ArrayList();
	private Paint fadePaint = new Paint();

	private SceneManager() {
	}

	public static SceneManager getInstance() {
		if (instance == null) {
			instance = new SceneManager();
		}
		return instance;
	}

	public void init() {
		clearScene();
	}

	public void start() {
		// Scenes run from the first update; there is nothing else to start.
	}

	public void setScene(Scene scene) {
		// The fields are reset before onEnter, so onEnter sees state 1, zero clocks and a full
		// slide-in, and may change them.
		scene.sceneManager = this;
		scene.state = 1;
		scene.time = 0;
		scene.tickTime = 0;
		scene.animProgress = 1f;
		scenes.add(scene);
		currentScene = scene;
		scene.onEnter();
	}

	/** Empties the stack without telling any listener. */
	public void clearScene() {
		for (int i = 0; i < scenes.size(); i++) {
			((Scene) scenes.get(i)).state = 0;
		}
		scenes.clear();
		currentScene = null;
	}

	boolean remove(Scene scene) {
		// This is checked before removal, because only losing the top scene resumes the scene that
		// becomes the top.
		final boolean top = scene == currentScene;
		if (!scenes.remove(scene)) {
			return false;
		}
		scene.state = 0;
		currentScene = scenes.isEmpty() ? null : (Scene) scenes.get(scenes.size() - 1);
		if (top && currentScene != null) {
			currentScene.startSensors();
		}
		return true;
	}

	private int firstShown() {
		int i = scenes.size() - 1;
		// The walk stops at index 0, so the bottom scene is always drawn even if it is an overlay.
		// For the stack A, B, overlay C, overlay D, it ends at 1 and draws B, C and D.
		while (i > 0 && ((Scene) scenes.get(i)).overlay) {
			i--;
		}
		return Math.max(i, 0);
	}

	public void draw(Canvas canvas, long elapsed) {
		viewport.setCanvas(canvas);
		for (int i = firstShown(); i < scenes.size(); i++) {
			((Scene) scenes.get(i)).onDraw(canvas, elapsed);
		}
	}

	/** A black fill over the view at the given alpha. */
	public void drawFade(Canvas canvas, int alpha) {
		fadePaint.setColor(Color.argb(alpha, 0, 0, 0));
		canvas.drawRect(viewport.getViewRect(), fadePaint);
	}

	public void update(long elapsed) {
		if (currentScene != null) {
			currentScene.onInput();
		}
		for (int i = firstShown(); i < scenes.size(); i++) {
			final Scene scene = (Scene) scenes.get(i);
			if (scene.state == 1) {
				scene.time += elapsed;
				// The slide-in is linear: with duration 400 and time 100, animProgress is 0.75. A
				// duration of 0 gives 0, and so state 3, on the first frame.
				scene.animProgress = scene.time < scene.duration ? 1f - (float) scene.time / scene.duration : 0f;
				if (scene.animProgress == 0f) {
					scene.state = 3;
				}
			}
			scene.tickTime += elapsed;
			// With interval 0, onUpdate runs every frame; with interval 50 and 16 ms frames, it
			// runs on the fourth frame with 64 ms. Scenes below the first shown one neither
			// animate nor tick.
			if (scene.tickTime >= scene.interval) {
				scene.onUpdate(scene.tickTime);
				scene.tickTime = 0;
			}
		}
	}

	/** Pauses every scene on the stack, top first. */
	public void pause() {
		for (int i = scenes.size() - 1; i >= 0; i--) {
			((Scene) scenes.get(i)).pause();
		}
	}

	/** Resumes every scene on the stack, top first, so a scene may pause one above it again. */
	public void resume() {
		for (int i = scenes.size() - 1; i >= 0; i--) {
			((Scene) scenes.get(i)).resume();
		}
	}
}
