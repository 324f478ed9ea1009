/*
 * Offers two image buttons stacked at the centre of the view, each choosing a play mode for a new
 * game. layoutButtons builds the cards once, and onLayout recentres them with the same sizes. Each
 * card's handleTouch reports back through onCardReleased, which plays a sound and starts the
 * matching mode. Input action 5 closes the screen without a choice.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Canvas;
import android.graphics.Rect;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.GameSounds;
import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene.Card;
import uk.co.gardetor.game.scene.CardListener;
import uk.co.gardetor.game.scene.Viewport;

public class ModeSelectScreen extends Scene implements CardListener {

	// Singleton pattern to provide single global instance
	private static ModeSelectScreen instance = null;

	Viewport playfield;
	/**
	 * Index 0 holds card id 1 and index 1 holds id 2; onCardReleased maps those ids to modes.
	 */
	Card[] buttons = new Card[2];

	private ModeSelectScreen(Engine engine) {
		super(engine);
	}

	public static ModeSelectScreen getInstance() {
		return instance;
	}

	public static void create(Engine engine) {
		instance = new ModeSelectScreen(engine);
	}

	@Override
	public void onEnter() {
		if (!initialised) {
			overlay = true;
			interval = 1;
			super.onEnter();
			layoutButtons();
		}
	}

	private void layoutButtons() {
		playfield = sceneManager.viewport;
		Rect screenRect = playfield.getViewRect();			
		int sx = screenRect.left + screenRect.width() / 2;
		int sy = screenRect.top + screenRect.height() / 2;
		int n = buttons.length;
		final int cardWidth = 179;
		final int cardHeight = 51;
		final int spacing = 20;
		// The stack is 2 * 51 + 20 = 122 high, so with a view centre y of 240 the first card's top
		// is 179 and the second's is 250.
		int y = sy - (n * cardHeight + (n - 1) * spacing) / 2;
		// Cards are built only once; later layouts only move them.
		if (buttons[0] == null) {
			int x = sx - cardWidth / 2;
			BitmapCache imageLibrary = BitmapCache.getInstance();
			buttons[0] = new Card(playfield, imageLibrary.loadBitmap("images/", "sb_kids", ".png"), 1, x, y,
				cardWidth, cardHeight, cardWidth, cardHeight, 0, this);
			y += cardHeight + spacing;
			buttons[1] = new Card(playfield, imageLibrary.loadBitmap("images/", "sb_normal", ".png"), 2, x, y,
				cardWidth, cardHeight, cardWidth, cardHeight, 0, this);
		}
	}

	@Override
	public void onLayout() {
		super.onLayout();
		if (initialised) {
			Rect screenRect = playfield.getViewRect();			
			int sx = screenRect.left + screenRect.width() / 2;
			int sy = screenRect.top + screenRect.height() / 2;
			int n = buttons.length;
			final int cardWidth = 179;
			final int cardHeight = 51;
			final int spacing = 20;
			// Uses the same constants as layoutButtons so the cards keep their places after
			// re-layout.
			int y = sy - (n * cardHeight + (n - 1) * spacing) / 2;
			if (buttons[0] != null) {
				int x = sx - cardWidth / 2;
				buttons[0].setBounds(x, y, cardWidth, cardHeight);
			y += cardHeight + spacing;
				buttons[1].setBounds(x, y, cardWidth, cardHeight);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas, long gameTime) {
		super.onDraw(canvas, gameTime);

		int n = buttons.length;

		for (int i = 0; i < n; i++) {
			buttons[i].draw(playfield, gameTime);
		}
	}

	@Override
	public void onInput() {
		super.onInput();

		if (engine.input.action == 5) {
			finish();
		} else {
			int n = buttons.length;
			for (int i = 0; i < n; i++) {
				// Every card gets the touch, and the listener callbacks do the work.
				buttons[i].handleTouch(engine);
			}
		}
	}

	private void startMode(int mode) {
		GameSession.getInstance().setMode(mode);
		// The mode is set before the game is reset, then the scenes are cleared before level
		// select is set.
		GameSession.getInstance().resetGame();
		sceneManager.clearScene();
		sceneManager.setScene(LevelSelectScreen.getInstance());
	}

	@Override
	public void onCardPressed(Card card) {
	}

	@Override
	public void onCardReleased(Card card) {
		// The sound plays for every released card, even one whose id matches no case.
		GameSounds.getInstance().play(0);
		switch (card.getId()) {
			case 1: startMode(GameSession.MODE_KIDS); break;
			case 2: startMode(GameSession.MODE_NORMAL); break;
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		// Cards exist only after onEnter built them, so they are released only when initialised.
		if (initialised) {
			for (Card card : buttons) {
				card.release();
			}
		}
		playfield = null;
		buttons = null;
		instance = null;
	}
}
