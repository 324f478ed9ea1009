/*
 * Checks that starting a new game discards a saved game only once a mode is picked. A saved normal
 * game is written to session.xml before the app starts. The test opens the mode screen from the
 * menu, backs out and confirms the save still counts. It then opens the mode screen again and
 * picks Kids, which must zero the score, set one life and drop the save.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.scene2.LevelSelectScreen;
import uk.co.gardetor.game.scene2.MainMenu;
import uk.co.gardetor.game.scene2.ModeSelectScreen;

/** A new game, with a saved normal game of 4500 points and 2 lives to be reset. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class NewGameTest {

	@Test
	public void backClosesModeSelectAndKidsResetsTheGameIntoLevelSelect() throws Exception {
		// The file must exist before Host is built, because the app reads the session while it
		// starts.
		File session = RuntimeEnvironment.getApplication().getFileStreamPath("session.xml");
		session.getParentFile().mkdirs();
		Files.write(session.toPath(), "<session><score>4500</score><lives>2</lives><level>3</level><gamesave>1</gamesave></session>".getBytes());
		Host host = new Host();
		GameSession game = GameSession.getInstance();
		try {
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			host.waitUntil(() -> false, 7000); // the cards slide up
			// The saved game adds a Continue card, so the menu starts at y 303 rather than 332 and
			// New Game moves up to the second card.
			host.run("tap 240 385"); // Continue, New Game, Scores, Credits, Buy Now from y 303, 56 px apart
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == ModeSelectScreen.getInstance(), 2000));
			host.run("key BACK");
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 2000));
			// Backing out of the mode screen must leave the saved game in place.
			assertTrue(game.canContinueGame());
			host.waitUntil(() -> false, 1500); // the cards slide up again
			host.run("tap 240 385");
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == ModeSelectScreen.getInstance(), 2000));
			host.run("tap 240 340"); // Kids at y 314, Normal at y 385
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == LevelSelectScreen.getInstance(), 2000));
			// Only choosing a mode resets the session: the score goes to 0, lives drop from the
			// saved 2 to kids mode's 1, and the save is gone.
			assertEquals(GameSession.MODE_KIDS, game.getMode());
			assertEquals(0, game.getScore());
			assertEquals(1, game.lives);
			assertFalse(game.canContinueGame());
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the host running into the
			// next test.
			host.stop();
		}
	}
}
