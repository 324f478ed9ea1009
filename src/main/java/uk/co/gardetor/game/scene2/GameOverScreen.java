/*
 * Shows a red "GAME OVER" centred over the current scene on a half-strength fade, sliding down
 * with animProgress, then returns to the main menu. onEnter resets a 1000 ms countdown on every
 * entry and does one-time setup. onUpdate runs the countdown only in state 3, and input action 2
 * in state 3 ends it early; both paths go through exitToMenu.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.parachute.FontHolder;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.scene.BitmapFont;
import uk.co.gardetor.game.scene.Viewport;

public class GameOverScreen extends Scene {

	// Singleton pattern to provide single global instance
	private static GameOverScreen instance = null;

	Viewport playfield;
	private BitmapFont textRenderer;
	private int countdownMs;
	private Paint paint = new Paint();

	private int areaHeight = 0;
	private int textX = 0;
	private int textY = 0;

	private GameOverScreen(Engine engine) {
		super(engine);
		// The filter multiplies each colour by (255, 0, 0) and adds black, so only the red channel
		// of the font's glyphs remains.
		paint.setColorFilter(new LightingColorFilter(Color.rgb(255, 0, 0), Color.BLACK));
	}

	public static GameOverScreen getInstance() {
		return instance;
	}

	public static void create(Engine engine) {
		instance = new GameOverScreen(engine);
	}

	@Override
	public void onEnter() {
		// Set outside the initialised check so every entry gets the full second.
		countdownMs = 1000;
		if (!initialised) {
			super.onEnter();
			overlay = true;
			playfield = sceneManager.viewport;
			textRenderer = FontHolder.getFontSheet();
			duration = 1000;
			interval = 1;
			onLayout();
		}
	}

	@Override
	public void onLayout() {
		super.onLayout();
		if (initialised) {
			Rect area = playfield.getViewRect();
			areaHeight = area.height();
			textX = area.left + area.width() / 2;
			textY = area.top + areaHeight / 2;
			// Centres the text by moving back half its width and half a line height from the
			// view's centre.
			textX -= textRenderer.measureText("GAME OVER") / 2;
			textY -= textRenderer.getLineHeight() / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas, long gameTime) {
		super.onDraw(canvas, gameTime);
		sceneManager.drawFade(canvas, getFadeAlpha() / 2);
		Paint currentPaint = textRenderer.getPaint();
		textRenderer.setPaint(paint);
		// Offset is areaHeight times animProgress, truncated toward zero.
		int ty = textY + (int) (areaHeight * animProgress);
		textRenderer.drawText(canvas, "GAME OVER", textX, ty);
		textRenderer.setPaint(currentPaint);
	}

	@Override
	public void onInput() {
		super.onInput();
		if (state == 3 && (engine.input.action == 2)) {
			exitToMenu();
		}
	}

	@Override
	protected void onUpdate(long gameTime) {
		if (state == 3) {
			countdownMs -= gameTime;
			if (countdownMs < 0) {
				exitToMenu();
			}
		}
	}

	private void exitToMenu() {
		// Clears the scenes, sets the main menu and then the loading screen, and only then sends
		// requestAction(2, null) to the host.
		sceneManager.clearScene();
		sceneManager.setScene(MainMenu.getInstance());
		sceneManager.setScene(LoadingScreen.getInstance());
		GameEngine.getInstance().getHost().requestAction(2, null);
	}

	@Override
	public void onExit() {
		super.onExit();
		playfield = null;
		paint = null;
		textRenderer = null;
		instance = null;
	}
}
