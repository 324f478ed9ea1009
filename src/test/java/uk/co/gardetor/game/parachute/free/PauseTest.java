/*
 * Checks the pause overlay, IntroScreen, during a Normal game on Mountain level 2. It covers the
 * three ways into the overlay (a tap, MENU and BACK) and leaving and returning to the app. A tap
 * on the overlay always resumes play. The shadow SensorManager's listener list shows when tilt
 * input is registered: it is empty while paused and filled during play. A second BACK from the
 * overlay goes back to level select.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.gardetor.game.scene2.PlayLevelTest.field;

import android.content.Context;
import android.hardware.SensorManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensorManager;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.core.SoundManager;
import uk.co.gardetor.game.parachute.GameSounds;
import uk.co.gardetor.game.scene2.GameScene;
import uk.co.gardetor.game.scene2.IntroScreen;
import uk.co.gardetor.game.scene2.LevelSelectScreen;
import uk.co.gardetor.game.scene2.MainMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class PauseTest {

	@Test
	public void tapsKeysAndLeavingPauseUnderTheOverlay() throws Exception {
		Host host = new Host();
		try {
			SceneManager scenes = SceneManager.getInstance();
			// Robolectric's shadow keeps the registered sensor listeners, so the test can see tilt
			// input switched on and off.
			ShadowSensorManager sensors = shadowOf((SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE));
			assertTrue(host.waitUntil(() -> scenes.currentScene == MainMenu.getInstance(), 15000));
			// New Game, Normal, Mountain-2 (no instructions); leaving in its countdown and coming back.
			for (String line : new String[] {"wait 5500", "tap 240 356", "wait 800", "tap 240 410", "wait 1500",
					"tap 240 725", "wait 1000", "tap 240 508", "wait 500", "leave", "return"}) host.run(line);
			// The level was left during its countdown, so the app comes back paused under
			// IntroScreen with no sensor listener.
			GameScene game = GameScene.getInstance();
			assertSame(IntroScreen.getInstance(), scenes.currentScene);
			assertTrue(sensors.getListeners().isEmpty());
			host.run("tap 240 400"); // the countdown goes on to its end, and play starts
			// Play counts as running once GameScene is current and its state 1 is clear; the later
			// waits use the same test.
			assertTrue(host.waitUntil(() -> scenes.currentScene == game && !game.hasState(1), 5000));
			assertFalse(sensors.getListeners().isEmpty());

			// During play a tap on the screen pauses, which sets state 1 again.
			host.run("tap 240 400");
			assertTrue(host.waitUntil(() -> scenes.currentScene == IntroScreen.getInstance(), 2000));
			assertTrue(game.hasState(1));
			host.run("tap 240 400");
			assertTrue(host.waitUntil(() -> scenes.currentScene == game && !game.hasState(1), 2000));
			// MENU pauses just as a tap does.
			host.run("key MENU");
			assertTrue(host.waitUntil(() -> scenes.currentScene == IntroScreen.getInstance(), 2000));
			host.run("tap 240 400");
			assertTrue(host.waitUntil(() -> scenes.currentScene == game && !game.hasState(1), 2000));

			// Leaving mid-game writes session.xml and releases the sound pool; the pool field is
			// read from SoundManager by reflection.
			host.run("leave");
			assertTrue(host.activity.getFileStreamPath("session.xml").exists());
			assertNull(field(GameSounds.getInstance(), SoundManager.class, "pool"));
			// Returning never resumes play directly: the game stays paused with its state 1 set
			// and tilt off until the next tap.
			host.run("return");
			assertSame(IntroScreen.getInstance(), scenes.currentScene);
			assertTrue(game.hasState(1));
			assertTrue(sensors.getListeners().isEmpty());
			host.run("tap 240 400");
			assertTrue(host.waitUntil(() -> scenes.currentScene == game && !game.hasState(1), 2000));
			assertFalse(sensors.getListeners().isEmpty());

			// The first BACK only pauses; the second, from the overlay, quits to level select.
			host.run("key BACK");
			assertTrue(host.waitUntil(() -> scenes.currentScene == IntroScreen.getInstance(), 2000));
			host.run("key BACK");
			assertTrue(host.waitUntil(() -> scenes.currentScene == LevelSelectScreen.getInstance(), 2000));
		} finally {
			host.stop();
		}
	}
}
