/*
 * Shows a heading and, in state 3, the level score and a total that counts up from the previous
 * total. onEnter reads the session on every entry: levelScore is this level's score, and
 * totalScore starts at the session score minus it, so the tally in onUpdate ends at the session
 * score. onDraw lays the rows out below labelY. Input action 2 in state 3 moves on to the
 * completion screen or the next level.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Canvas;
import android.graphics.Rect;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.parachute.FontHolder;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.scene.BitmapFont;
import uk.co.gardetor.game.scene.Viewport;

/** Screen showing level and total score following completion of a level. */
public class ResultsScreen extends Scene {

	// Singleton pattern to provide single global instance
	private static ResultsScreen instance = null;

	private static String wellDoneText = "WELL DONE!";
	private static String levelScoreLabel = "LEVEL SCORE";
	private static String totalScoreLabel = "TOTAL SCORE";

	private Viewport playfield;
	private BitmapFont textRenderer;

	private int areaHeight = 0;
	private int lineHeight = 0;
	private int centerX = 0;
	private int labelX = 0;
	private int labelY = 0;
	private int spacing = 10; // Space between lines in pixels

	private int levelScore = 0;
	private int totalScore = 0;
	/**
	 * Points still to move into totalScore, drained by onUpdate.
	 */
	private int pointsToTally = 0;
	private float pointsPerMs;
	/**
	 * Reused every frame by clearing it with setLength(0).
	 */
	private StringBuilder scoreText = new StringBuilder();

	private ResultsScreen(Engine engine) {
		super(engine);
	}

	public static ResultsScreen getInstance() {
		return instance;
	}

	public static void create(Engine engine) {
		instance = new ResultsScreen(engine);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		overlay = true;
		playfield = sceneManager.viewport;
		textRenderer = FontHolder.getFontSheet();
		duration = 1000;
		// Layout runs before the session is read and only takes effect once initialised.
		onLayout();
		GameSession session = GameSession.getInstance();
		pointsToTally = levelScore = session.getLevelScore(session.getLevel());
		// For example, a session score of 5000 with a level score of 1200 starts the total at
		// 3800.
		totalScore = session.getScore() - levelScore;
		// Tally the level score into the total over two seconds
		pointsPerMs = pointsToTally / 2000f;
	}

	@Override
	public void onLayout() {
		super.onLayout();
		if (initialised) {
			Rect area = playfield.getViewRect();
			areaHeight = area.height();
			lineHeight = textRenderer.getLineHeight();
			centerX = area.left + area.width() / 2;
			labelX = centerX;
			labelY = area.top + areaHeight / 2;
			labelX -= textRenderer.measureText(wellDoneText) / 2;
			// The heading sits three rows above the centre, so the six rows it heads run down to
			// three rows below it.
			labelY -= (spacing + lineHeight) * 3;
		}
	}

	@Override
	protected void onDraw(Canvas canvas, long gameTime) {
		super.onDraw(canvas, gameTime);
		sceneManager.drawFade(canvas, getFadeAlpha() / 2);
		int ty = labelY + (int) (areaHeight * animProgress);
		textRenderer.drawText(canvas, wellDoneText, labelX, ty);
		if (state == 3) {
			// Two-row step leaves a blank row between the heading and each label.
			ty += (spacing + lineHeight) * 2;
			int lx = centerX - textRenderer.measureText(levelScoreLabel) / 2;
			textRenderer.drawText(canvas, levelScoreLabel, lx, ty);
			ty += (spacing + lineHeight);
			scoreText.setLength(0);
			scoreText.append(levelScore);
			lx = centerX - textRenderer.measureText(scoreText) / 2;
			textRenderer.drawText(canvas, scoreText, lx, ty);
			ty += (spacing + lineHeight) * 2;
			lx = centerX - textRenderer.measureText(totalScoreLabel) / 2;
			textRenderer.drawText(canvas, totalScoreLabel, lx, ty);
			ty += (spacing + lineHeight);
			scoreText.setLength(0);
			scoreText.append(totalScore);
			lx = centerX - textRenderer.measureText(scoreText) / 2;
			textRenderer.drawText(canvas, scoreText, lx, ty);
		}
	}

	@Override
	public void onInput() {
		super.onInput();
		if (state == 3 && (engine.input.action == 2)) {
			// The completion screen is set when the game is complete; otherwise the next level
			// starts. Both paths then finish this screen.
			if (GameSession.getInstance().isGameComplete()) {
				sceneManager.setScene(CompletionScreen.getInstance());
				finish();
			} else {
				GameScene.getInstance().startLevel();
				finish();
			}
		}
	}

	@Override
	protected void onUpdate(long gameTime) {
		if (state == 3) {
			if (pointsToTally > 0) {
				// At 0.6 points per ms and a 16 ms frame, 9 points move per frame.
				int n = (int) (pointsPerMs * gameTime);
				if (n <= 0) {
					// Always do something
					n = 1;
				}
				pointsToTally -= n;
				// With 5 points left and n = 9, pointsToTally becomes -4 and n becomes 5, so the
				// total gets exactly what remained.
				if (pointsToTally < 0) {
					n += pointsToTally; // Subtract negative amount
					pointsToTally = 0;
				}
				totalScore += n;
			}
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		playfield = null;
		textRenderer = null;
		scoreText = null;
		instance = null;
	}
}
