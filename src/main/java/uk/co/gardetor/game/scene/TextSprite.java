/*
 * Shows a line of text that can vanish after a timeout and fade out. One instance is reused
 * through show(), which stores the text as the entity name and reactivates it. update counts down
 * and fades, and draw paints the name with Canvas.drawText.
 */
package uk.co.gardetor.game.scene;

import android.graphics.Color;
import android.graphics.Paint;

public class TextSprite extends Sprite2 {
	private float alpha;
	private float fadeStep;
	private Paint textPaint = new Paint();
	private int remainingMs = 0;
	private int color = Color.argb(255, 0, 200, 0);

	public TextSprite() {
		textPaint.setTextSize(18);
		textPaint.setLinearText(true);
		textPaint.setAntiAlias(true);

		setActive(false);
	}

	@Override
	public int getType() {
		return 6;
	}


	public void show(String text, float x, float y, int timeMs, int fadeOutMs, boolean isCentered, int color) {
		setName(text);

		this.color = color;
		remainingMs = timeMs;
		alpha = 255;

		// alpha falls from 255 to 0 over fadeOutMs. For example, 500 ms removes 0.51 per ms. Zero
		// or a negative value disables fading.
		if (fadeOutMs > 0) {
			fadeStep = 255.0f / fadeOutMs;
		} else {
			fadeStep = 0;
		}

		width = textPaint.measureText(text);
		height = textPaint.getTextSize();

		if (isCentered) {
			// Centring is horizontal only; y goes through the viewport as the drawText baseline.
			x = x - width / 2;
		}
	
		setPosition(x, y);
		setActive(true);
	}

	@Override
	public void draw(Viewport viewport, long deltaMs) {
		if (isActive()) {
			textPaint.setColor(color);
			viewport.getCanvas().drawText(getName(), viewport.toViewX(x), viewport.toViewY(y), textPaint);
		}
	}

	@Override
	public void update(long deltaMs) {
		if (isActive()) {
			// A timeMs of zero or less never expires the text.
			if (remainingMs > 0) {
				remainingMs -= deltaMs;
				if (remainingMs <= 0)
					setActive(false);
			}
			if (fadeStep > 0) {
				alpha -= (fadeStep * deltaMs);
				if (alpha < 0)
					alpha = 0;
				// The faded alpha replaces the top byte of the colour and keeps its RGB.
				color = (((int) alpha) << 24) | (color & 0x00ffffff);
			}
			super.update(deltaMs);
		}
	}

	@Override
	public void release() {
		super.release();
		textPaint = null;
	}
}
