/*
 * Checks that Continue on the menu resumes a game read back from session.xml rather than from
 * memory. The test first builds a game at level 9 with 2 lives and 1234 points, saves it, then
 * resets the session and sets level 1. Any of the saved values that reappear after Continue can
 * therefore only have come from the file.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene2.CountdownScreen;
import uk.co.gardetor.game.scene2.GameScene;
import uk.co.gardetor.game.scene2.MainMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class ContinueTest {

	@Test
	public void continueResumesTheGameSavedInSessionXml() throws Exception {
		// An earlier run of the app saved a game that had won its way to level 9 with 2 lives and 1234 points.
		Context app = RuntimeEnvironment.getApplication();
		// The bitmap cache and the session are set up here because the test drives GameSession
		// before Host starts the app.
		BitmapCache.init(app.getResources());
		GameSession session = GameSession.getInstance();
		session.init(app);
		session.resetGame();
		session.setLevel(9);
		session.lives = 2;
		session.addLevelScore(1234);
		// The saved flag is set before saving so that the file records a game that can be
		// continued.
		session.setGameSaved();
		assertTrue(session.saveGame(app.getFileStreamPath("session.xml")));
		session.resetGame(); // from here on only the file holds that game
		// With level 1 in memory, level 9 after Continue shows that the file was read.
		session.setLevel(1);

		Host host = new Host();
		try {
			SceneManager scenes = SceneManager.getInstance();
			assertTrue(host.waitUntil(() -> scenes.currentScene == MainMenu.getInstance(), 15000));
			// The app must have found the saved game while loading, or the Continue card would not
			// be offered.
			assertTrue(session.canContinueGame());
			// 5.5 s lets the cards finish sliding into place, since a card takes taps only once it
			// has settled.
			host.run("wait 5500");
			host.run("tap 240 328"); // Continue, above New Game
			assertTrue(host.waitUntil(() -> scenes.currentScene == CountdownScreen.getInstance(), 2000));
			// The countdown plays over the game scene, so the game must already be active
			// underneath it.
			assertTrue(GameScene.getInstance().isActive());
			assertEquals(9, session.getLevel());
			assertEquals(2, session.lives);
			assertEquals(1234, session.getScore());
		} finally {
			host.stop();
		}
	}
}
