/*
 * Walks the free game's level select: leaving it with Back, opening it again, wrapping themes both
 * ways, and trying one paid level and one open level. The tap on the paid level 27 must leave the
 * screen and the session's level unchanged. After a drag moves the list to level 26, a tap must
 * start it.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.scene2.GameScene;
import uk.co.gardetor.game.scene2.LevelSelectScreen;
import uk.co.gardetor.game.scene2.MainMenu;

/**
 * Level select in the free game. Themes: Mountains (levels 1-8), Jungle, Desert, Area 51.2 (25-32),
 * Space (33-34); the selected row is at y 510, the up card at y 270, the down card at y 701.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class LevelSelectTest {

	@Test
	public void themesWrapPaidLevelsStayShutAndAnOpenLevelStarts() throws Exception {
		Host host = new Host();
		try {
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			host.waitUntil(() -> false, 7000); // the cards slide up
			// Opening, leaving with Back and opening again checks that the screen works a second
			// time after returning to the menu.
			openLevelSelect(host);
			host.run("key BACK");
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 2000));
			host.waitUntil(() -> false, 7000); // the menu plays its intro again
			openLevelSelect(host);
			host.run("tap 30 135"); // the left arrow card: Mountains wrap round to Space
			host.waitUntil(() -> false, 2000);
			// The 180 px swipe starts and ends on the theme picture, in 8 move steps.
			host.run("drag 150 135 330 135"); // a swipe to the right on the picture: back to Area 51.2
			host.waitUntil(() -> false, 1500);
			host.run("tap 240 725");
			host.run("tap 240 725");
			host.run("tap 240 725");
			host.run("tap 240 294"); // down, down, down, up: Area51-3, level 27, paid
			// The selected row holds a paid level, so this tap must not start a game.
			host.run("tap 240 510");
			host.waitUntil(() -> false, 500);
			assertSame(LevelSelectScreen.getInstance(), SceneManager.getInstance().currentScene);
			// Level 1 here means the refused tap did not change the session's level.
			assertEquals(1, GameSession.getInstance().getLevel());
			// A 40 px drag down moves the list by one row, onto the open level 26.
			host.run("drag 240 560 240 600"); // the list down by a row: Area51-2, level 26
			host.waitUntil(() -> false, 500);
			host.run("tap 240 510");
			// The level and the active game scene are checked together, since either could change
			// first.
			assertTrue(host.waitUntil(() -> GameSession.getInstance().getLevel() == 26 && GameScene.getInstance().isActive(), 2000));
		} finally {
			host.stop();
		}
	}

	private static void openLevelSelect(Host host) throws Exception {
		// New Game sits at y 356 on a menu without Continue, 24 px inside a card that starts at
		// 332.
		host.run("tap 240 356"); // New Game
		host.waitUntil(() -> false, 800);
		// 800 ms after New Game, the difficulty cards are in place, and Normal is at y 410.
		host.run("tap 240 410"); // Normal
		assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == LevelSelectScreen.getInstance(), 2000));
		host.waitUntil(() -> false, 1000);
	}
}
