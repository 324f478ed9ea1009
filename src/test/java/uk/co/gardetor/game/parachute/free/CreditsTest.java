package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.scene2.CreditsScreen;
import uk.co.gardetor.game.scene2.MainMenu;

/** Job 14: from the menu the credits return on a tap, and by themselves once scrolled through (about a minute). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class CreditsTest {

	@Test
	public void creditsReturnToTheMenuOnATapAndAtTheEnd() throws Exception {
		Host host = new Host();
		try {
			for (int run = 0; run < 2; run++) {
				assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
				host.waitUntil(() -> false, 7000); // the menu's intro
				host.run("tap 240 468"); // New Game, Scores, Credits, Buy Now from y 332, 56 px apart
				assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == CreditsScreen.getInstance(), 2000));
				host.waitUntil(() -> false, 1000);
				if (run == 0) host.run("tap 240 400");
			}
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 90000));
		} finally {
			host.stop();
		}
	}
}
