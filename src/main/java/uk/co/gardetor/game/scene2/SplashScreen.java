/*
 * Plays a fixed logo sequence on black. The first logo, with a rotating overlay image, fades in,
 * holds for 2000 ms and fades out; then a second logo fades in and out, and the scene moves to the
 * main menu. onUpdate steps phase from 1 to 6 and drives fadeAlpha, which onDraw turns into a fade
 * of 255 minus fadeAlpha. Nothing advances while state is 0.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.scene.BitmapCache;

public class SplashScreen extends Scene {

	// Singleton pattern to provide single global instance
	private static SplashScreen instance = null;

	private Bitmap companyLogo;
	private Bitmap orbLogo;
	private Bitmap secondLogo;
	private float fadeAlpha = 0f;
	private int phase = 1;
	private long phaseTimer = 2000;
	private float orbRotation = 0f;
	/**
	 * 0.09 degrees per ms is 90 degrees per second.
	 */
	private float rotationSpeed = 0.09f; // degrees per millisecond
	private Paint paint = new Paint();
	private int centerX;
	private int centerY;

	private SplashScreen(Engine engine) {
		super(engine);
	}

	public static SplashScreen getInstance() {
		return instance;
	}

	public static void create(Engine engine) {
		instance = new SplashScreen(engine);
	}

	@Override
	public void onEnter() {
		if (!initialised) {
			super.onEnter();
			companyLogo = BitmapCache.getInstance().loadBitmap("logos/", "gardetor", ".png");
			orbLogo = BitmapCache.getInstance().loadBitmap("logos/", "omiorb", ".png");
			secondLogo = BitmapCache.getInstance().loadBitmap("logos/", "pupe", ".png");
			paint.setFilterBitmap(true);
			onLayout();
		}
	}

	@Override
	public void onLayout() {
		super.onLayout();
		if (initialised) {
			Rect area = sceneManager.viewport.getViewRect();
			centerX = area.left + area.width() / 2;
			centerY = area.top + area.height() / 2;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas, long gameTime) {
		super.onDraw(canvas, gameTime);
		canvas.drawColor(Color.BLACK);
		// Phases 1 to 3 show the first logo with its rotating image, and phases 4 and 5 the second
		// logo; in phase 6 only black and the fade are drawn.
		switch (phase) {
			case 1:
			case 2:
			case 3:
				int oy = 13; // Orb y offset
				canvas.drawBitmap(companyLogo,
					centerX - companyLogo.getWidth() / 2,
					centerY - companyLogo.getHeight() / 2,
					null);
				canvas.save();
				// Rotates around the image's centre, 13 pixels below the view centre; restore
				// undoes the rotation for later drawing.
				canvas.rotate(orbRotation, centerX, centerY + oy);
				canvas.drawBitmap(orbLogo,
					centerX - orbLogo.getWidth() / 2,
					centerY + oy - orbLogo.getHeight() / 2,
					paint);
				canvas.restore();
				break;
			case 4:
			case 5:
				canvas.drawBitmap(secondLogo,
					centerX - secondLogo.getWidth() / 2,
					centerY - secondLogo.getHeight() / 2,
					null);
				break;
		}
		// A fadeAlpha of 255 gives a fade of 0, so the logo shows fully.
		sceneManager.drawFade(canvas, 255 - (int)fadeAlpha);
	}

	@Override
	public void onInput() {
		super.onInput();
	}

	@Override
	protected void onUpdate(long gameTime) {
		super.onUpdate(gameTime);

		if (state == 0) {
			return;
		}
		switch (phase) {
			case 1: // Fade in company logo
				orbRotation += rotationSpeed * gameTime;
				// 0.1275 * 2000 = 255, so each fade-in takes 2000 ms, while a fade-out at 0.255
				// takes 1000 ms.
				fadeAlpha += 0.1275f * gameTime;
				if (fadeAlpha >= 255f) {
					fadeAlpha = 255f;
					phase++;
				}
				break;
			case 2: // Hold company logo
				orbRotation += rotationSpeed * gameTime;
				// phaseTimer is never reset, so the hold happens once per instance.
				phaseTimer -= gameTime;
				if (phaseTimer <= 0) {
					phase++;
				}
				break;
			case 3: // Fade out company logo
				fadeAlpha -= 0.255f * gameTime;
				if (fadeAlpha <= 0f) {
					fadeAlpha = 0f;
					phase++;
				}
				break;
			case 4: // Fade in second logo
				fadeAlpha += 0.1275f * gameTime;
				if (fadeAlpha >= 255f) {
					fadeAlpha = 255f;
					phase++;
				}
				break;
			case 5: // Fade out second logo
				fadeAlpha -= 0.255f * gameTime;
				if (fadeAlpha <= 0f) {
					fadeAlpha = 0f;
					phase++;
				}
				break;
			case 6: // Move on
				// Runs on every update while phase stays 6.
				sceneManager.setScene(MainMenu.getInstance());
				finish();
				break;
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		companyLogo = null;
		orbLogo = null;
		secondLogo = null;
		paint = null;
		instance = null;
	}

}
