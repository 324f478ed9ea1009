/*
 * Checks the main menu on a small 320×400 screen with a game saved in session.xml. A tap on a card
 * before it has slid into place, and a tap beside the cards, must both change nothing. Once
 * settled, exactly the expected cards are active. Back must finish the activity with RESULT_OK and
 * stop the renderer's loop.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.gardetor.game.scene2.PlayLevelTest.field;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import uk.co.gardetor.game.core.GameRenderer;
import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.scene.Card;
import uk.co.gardetor.game.scene2.MainMenu;

/** The main menu on a short screen (view 320x350) with a saved game: Continue shows, Credits do not fit under the logo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h400dp-mdpi")
public class MainMenuTest {

	@Test
	public void cardsTakeTapsOnlyOnceInPlaceAndBackQuits() throws Exception {
		// The file is written before Host starts the app, so the app finds the saved game when it
		// first loads the session.
		File session = RuntimeEnvironment.getApplication().getFileStreamPath("session.xml");
		session.getParentFile().mkdirs();
		Files.write(session.toPath(), "<session><lives>3</lives><level>2</level><gamesave>1</gamesave></session>".getBytes());
		Host host = new Host();
		try {
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			// Shots taken at 1.2 s, 2.3 s and 7.3 s after the menu appears record the fall, the
			// fade and the settled menu.
			host.waitUntil(() -> false, 1200);
			host.run("shot short_fall");
			host.waitUntil(() -> false, 800);
			// Continue, New Game, Scores and Buy Now from y 111, 56 px apart; Continue is not yet in place.
			host.run("tap 160 136");
			host.waitUntil(() -> false, 300);
			host.run("shot short_fade");
			// The menu is still current, so the early tap was ignored.
			assertSame(MainMenu.getInstance(), SceneManager.getInstance().currentScene);
			host.waitUntil(() -> false, 5000);
			host.run("shot short_menu");
			// Only the active cards are listed, in the order of the buttons list, so the IDs and
			// their order must both match.
			assertEquals(List.of(1, 2, 3, 6), shownCards());
			// A tap beside the cards changes nothing.
			host.run("tap 50 240");
			host.waitUntil(() -> false, 500);
			assertSame(MainMenu.getInstance(), SceneManager.getInstance().currentScene);
			// No dialog and no started activity confirm that the tap reached nothing.
			assertTrue(ShadowDialog.getShownDialogs().isEmpty() && host.intents.isEmpty());
			host.run("key BACK");
			// Host's waits end as soon as the activity finishes, so this passes as soon as Back
			// has finished it.
			assertTrue(host.waitUntil(host.activity::isFinishing, 3000));
			assertEquals(Activity.RESULT_OK, shadowOf(host.activity).getResultCode());
			// The renderer's running flag is false, so its loop has ended.
			assertFalse((Boolean) field(GameEngine.getInstance().getHost(), GameRenderer.class, "running"));
		} finally {
			host.stop();
		}
	}

	/**
	 * The buttons list is the menu's own, so a card left out of it could not be counted even if
	 * drawn.
	 */
	private static List<Integer> shownCards() throws Exception {
		List<Integer> ids = new ArrayList<>();
		for (Object card : (List<?>) field(MainMenu.getInstance(), MainMenu.class, "buttons")) {
			if (((Card) card).isActive()) ids.add(((Card) card).getId());
		}
		return ids;
	}
}
