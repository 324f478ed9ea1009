/*
 * Draws a two-line message over the current scene on a half-strength fade, sliding it by
 * animProgress, and, when the session is not the full game, a block of wrapped text below it.
 * onEnter sets up the paint and font once and calls onLayout, which caches each line's x and y and
 * the rectangle for the extra text; onDraw only reads those cached positions. onUpdate counts
 * countdownMs down while state is 3, and onInput moves on to the credits only after that count has
 * gone negative. getInstance returns null until create is called, and again after onExit.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.parachute.FontHolder;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.scene.BitmapFont;
import uk.co.gardetor.game.scene.Viewport;

public class CompletionScreen extends Scene {

	/**
	 * Each entry has one slot in lineX and lineY, so those arrays must grow with this list.
	 */
	private static final String[] messages = {
			"CONGRATULATIONS!",
			"GAME COMPLETE"
		};

	// Singleton pattern to provide single global instance
	private static CompletionScreen instance = null;

	Viewport playfield;
	private BitmapFont textRenderer;
	private int countdownMs;
	private Paint paint = new Paint();

	private int areaHeight = 0;
	private int[] lineX = new int[] {0, 0};
	private int[] lineY = new int[] {0, 0};
	private Rect messageRect = new Rect();

	private CompletionScreen(Engine engine) {
		super(engine);
	}

	public static CompletionScreen getInstance() {
		return instance;
	}

	public static void create(Engine engine) {
		instance = new CompletionScreen(engine);
	}

	@Override
	public void onEnter() {
		if (!initialised) {
			super.onEnter();
			overlay = true;
			playfield = sceneManager.viewport;
			textRenderer = FontHolder.getFontSheet();
			duration = 1000;
			interval = 1;
			// Input is ignored for the first 2000 ms of state 3, counted down in onUpdate.
			countdownMs = 2000;
			paint.setTypeface(FontHolder.getTypeface());
			paint.setTextSize(20);
			paint.setColor(Color.YELLOW);
			onLayout();
		}
	}

	@Override
	public void onLayout() {
		super.onLayout();
		if (initialised) {
			Rect area = playfield.getViewRect();
			areaHeight = area.height();
			int cx = area.centerX();
			int ty = area.top + 50;
			int lineHt = textRenderer.getLineHeight();
			int lineSp = lineHt;
			ty += lineHt;
			int n = messages.length;
			for (int i = 0; i < n; i++) {
				// Centres each line by subtracting half its measured width from the view's centre
				// x.
				lineX[i] = cx - textRenderer.measureText(messages[i]) / 2;
				lineY[i] = ty;
				// Rows are two line heights apart, so with a line height of 20 and a view top of 0
				// the rows land at y 70 and 110.
				ty += (lineHt + lineSp);
			}
			// In that example the text rectangle starts at 190, two line heights below the next
			// free row, and stops two line heights above the bottom, with a 10-pixel side margin.
			messageRect.set(10, ty + lineHt + lineSp, area.right - 10, area.bottom - (lineHt + lineSp));
		}
	}

	@Override
	protected void onDraw(Canvas canvas, long gameTime) {
		super.onDraw(canvas, gameTime);
		sceneManager.drawFade(canvas, getFadeAlpha() / 2);
		Paint currentPaint = textRenderer.getPaint();
		// The yellow paint is swapped in only for the messages and the font's previous paint is
		// restored afterwards.
		textRenderer.setPaint(paint);
		int n = messages.length;
		for (int i = 0; i < n; i++) {
			// Adds areaHeight times animProgress, rounded, so at 0 the lines sit at their laid-out
			// rows and they move down as animProgress grows.
			int ty = lineY[i] + (int) (areaHeight * animProgress + 0.5f);
			textRenderer.drawText(canvas, messages[i], lineX[i], ty);
		}
		textRenderer.setPaint(currentPaint);
		if (!GameSession.getInstance().isFullGame()) {
			String messgage = "Buy the full game for even more fun!\n" 
				+ "\n"
				+ "- 40 Hand crafted Levels\n"
				+ "- 5 Unique Themed Locations\n"
				+ "- 2 Modes of Play\n"
				+ "- 35+ Obstacles to avoid\n"
				+ "- Hours of entertainment\n"
				+ "\n"
				+ "To purchase, click Buy Now from the Start screen or visit the Android Market";
			GameUtil.drawWrappedText(canvas, messgage, 0, messgage.length(), false, messageRect, paint);
		}
	}

	@Override
	public void onInput() {
		super.onInput();
		if (countdownMs < 0 && state == 3 && (engine.input.action == 2 
			|| engine.input.action == 5)) {
			GameEngine.getInstance().getHost().requestAction(2, null);
			sceneManager.clearScene();
			// Credits are set not to return on input, then set before the loading screen.
			CreditsScreen credits = CreditsScreen.getInstance();
			credits.setAutoReturn(false);
			sceneManager.setScene(credits);
			sceneManager.setScene(LoadingScreen.getInstance());
		}
	}

	@Override
	protected void onUpdate(long gameTime) {
		if (state == 3) {
			countdownMs -= gameTime;
			if (countdownMs < 0) {
				// Clamping to -1 keeps the value negative without letting it keep shrinking on
				// long waits.
				countdownMs = -1;
			}
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		playfield = null;
		paint = null;
		textRenderer = null;
		// After this, create must be called again before getInstance returns a scene.
		instance = null;
	}
}
