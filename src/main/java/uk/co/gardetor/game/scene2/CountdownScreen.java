/*
 * Shows a dimmed overlay with a message and a 3, 2, 1, GO! count below it, then finishes itself.
 * create builds the single instance, setMessage lays out the text, and onEnter resets the count
 * each time the scene starts. onUpdate steps the count only while state is 3. onExit clears every
 * field, so create must run again before getInstance returns a screen.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Canvas;
import android.graphics.Rect;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.parachute.FontHolder;
import uk.co.gardetor.game.scene.BitmapFont;

public class CountdownScreen extends Scene {
	private static CountdownScreen instance = null;
	/**
	 * countdownValue runs 3, 2, 1, then 0 (shown as GO!), and the screen finishes when it reaches
	 * -1; tickMillis is the time left on the current step.
	 */
	private int tickMillis, countdownValue = 3;
	private StringBuilder countText;
	private BitmapFont font;
	private String message;
	private int textX = 0, textY = 0;
	/**
	 * Pixel gap under the message; the count is drawn lineGap + 10, that is 40 px, below it.
	 */
	private int lineGap = 30;
	private int screenWidth, screenHeight, centerX, centerY;
	
	private CountdownScreen(Engine engine) {
		super(engine);
		countText = new StringBuilder();
	}
	
	public static CountdownScreen getInstance() {
		return instance;
	}
	
	public static void create(Engine engine) {
		instance = new CountdownScreen(engine);
	}
	
	public void setMessage(String message) {
		this.message = message;
		layoutText();
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		font = FontHolder.getFontSheet();
		overlay = true;
		
		// onLayout fills the centre values that layoutText reads, so it must come first.
		onLayout();
		duration = 1000;
		layoutText();
		tickMillis = 600;
		countdownValue = 3;
		countText.setLength(0);
		countText.append(countdownValue);
	}

	@Override
	public void onLayout() {
		super.onLayout();
		if (initialised && sceneManager != null) {
			Rect rect = sceneManager.viewport.getViewRect();
			screenWidth = rect.width();
			screenHeight = rect.height();
			centerX = rect.left + rect.width() / 2;
			centerY = rect.top + rect.height() / 2;
		}
	}
	
	private void layoutText() {
		if (sceneManager != null) {
			textX = centerX - (font.measureText(message) / 2);
			textY = centerY;			
		}
	}

	@Override
	protected void onDraw(Canvas canvas, long elapsed) {
		super.onDraw(canvas, elapsed);
		sceneManager.drawFade(canvas, getFadeAlpha() / 3);
		// The offset grows with animProgress, sliding the message horizontally and the count
		// vertically.
		int nudge = (int) (screenWidth * animProgress);
		font.drawText(canvas, message, nudge + textX, textY);
		nudge = (int) (screenHeight * animProgress);
		font.drawText(canvas, countText, centerX - font.measureText(countText) / 2, nudge + textY + lineGap + 10);
	}

	@Override
	public void onInput() {
		super.onInput();
		// An action code of 2 ends the countdown early.
		if (engine.input.action == 2) {
			finish();
		}
	}

	@Override
	protected void onUpdate(long elapsed) {
		if (state == 3) {
			// At 600 ms per step, 3, 2, 1 and GO! each show for about 600 ms, so finish comes
			// roughly 2.4 s after state 3 begins.
			tickMillis -= elapsed;
			if (tickMillis < 0) {
				tickMillis = 600;
				countdownValue--;
				countText.setLength(0);
				if (countdownValue > 0) {
					countText.append(countdownValue);
				} else {
					countText.append("GO!");
				}
			}
			if (countdownValue == -1) {
				finish();
			}
		}
	}
	
	@Override
	public void onExit() {
		message = null;
		font = null;
		countText = null;
		instance = null;
	}
}
