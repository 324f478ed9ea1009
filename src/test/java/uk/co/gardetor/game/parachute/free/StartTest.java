/*
 * Checks that the app starts on the splash screen, reaches the main menu within 15 s, and logs
 * nothing under the Parachute tag.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.scene2.MainMenu;
import uk.co.gardetor.game.scene2.SplashScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class StartTest {

	@Test
	public void theSplashGivesWayToTheMainMenu() throws Exception {
		Host host = new Host();
		try {
			// SplashScreen is already current as soon as Host has been built.
			assertSame(SplashScreen.getInstance(), SceneManager.getInstance().currentScene);
			// The two logos take about 8 s.
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			// GameUtil.logException logs every asset that fails to load.
			assertTrue(ShadowLog.getLogsForTag("Parachute").isEmpty());
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the host running into the
			// next test.
			host.stop();
		}
	}
}
