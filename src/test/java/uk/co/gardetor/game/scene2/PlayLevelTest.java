/*
 * Covers starting a level and basic play in normal mode. A level whose entry points at a missing
 * file sends the game back to the menu with a toast. Level 1 shows its instruction box, then the
 * countdown. After that, tilt steers the player and sets the fall speed, the view follows the
 * player and the wind sound loops until a pause. The static helpers serve the other play tests:
 * current() returns the current scene, openLevel() taps through the menus, player() finds the
 * Parachuter and field() reads private fields by reflection.
 */
package uk.co.gardetor.game.scene2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.core.SoundManager;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.GameSounds;
import uk.co.gardetor.game.parachute.GameStrings;
import uk.co.gardetor.game.parachute.Parachuter;
import uk.co.gardetor.game.parachute.free.Host;

/** Starting a level, steering, the view, the wind. Its helpers serve the other play tests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class PlayLevelTest {

	@Test
	public void aBrokenLevelReturnsToTheMenuAndLevelOneShowsTheInstructionsThenTheCountdownThenTiltSteers() throws Exception {
		Host host = new Host();
		try {
			assertTrue(host.waitUntil(() -> current() == MainMenu.getInstance(), 15000));
			// Level 2's entry names a file the assets do not have.
			GameSession.getInstance().getLevelsDocument().getRoot().getTag(1).findAttribute("file").setValue("missing.lvl");
			openLevel(host, "Normal", 2);
			// A level that fails to load returns to the main menu.
			assertTrue(host.waitUntil(() -> current() == MainMenu.getInstance(), 2000));
			// The toast is posted to the main thread; the menu may come first.
			host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
			assertEquals(GameStrings.outOfMemoryError, ShadowToast.getTextOfLatestToast());

			openLevel(host, "Normal", 1);
			assertTrue(host.waitUntil(() -> current() == MessageBox.getInstance(), 2000));
			host.waitUntil(() -> false, 600); // the box slides in
			// At most four taps: each tap first shows the whole page, then closes the box.
			for (int i = 0; i < 4 && current() == MessageBox.getInstance(); i++) {
				host.run("tap 240 400"); // shows the whole page, then closes the box
				host.waitUntil(() -> current() != MessageBox.getInstance(), 300);
			}
			assertSame(CountdownScreen.getInstance(), current());
			GameScene game = GameScene.getInstance();
			// Neutral tilt before play starts, so the player falls straight at the base speed.
			host.run("tilt 0 7");
			assertTrue(host.waitUntil(() -> current() == game && !game.hasState(1), 5000));
			// A non-zero windSoundId means the wind started with play.
			assertNotEquals(0, (int) field(game, GameScene.class, "windSoundId"));
			// The SoundPool is read from SoundManager's pool field, then its played sounds from
			// the shadow's playedSounds field.
			List<ShadowSoundPool.Playback> played = field(shadowOf((SoundPool) field(GameSounds.getInstance(), SoundManager.class, "pool")), ShadowSoundPool.class, "playedSounds");
			// The last sound played is the wind, and a loop of -1 repeats it until it is stopped.
			assertEquals(-1, played.get(played.size() - 1).loop); // the wind loops

			Parachuter player = player(game);
			float x = player.getX();
			// A sideways tilt of 0.2 is inside the dead zone, so x must not move at all.
			host.run("tilt 0.2 7"); // inside the dead zone
			host.waitUntil(() -> false, 300);
			assertEquals(x, player.getX(), 0f);
			// A tilt of -3 moves the player right by more than 40 px within 1 s.
			host.run("tilt -3 7"); // the right edge down
			assertTrue(host.waitUntil(() -> player.getX() > x + 40, 1000));
			host.run("tilt 0 7");
			host.waitUntil(() -> false, 100);
			// At y 7 the fall speed is exactly baseFallSpeed.
			assertEquals(player.baseFallSpeed, player.getVelY(), 0f);
			host.run("tilt 0 9.8"); // upright: faster
			host.waitUntil(() -> false, 100);
			float fast = player.getVelY();
			host.run("tilt 0 0"); // flat: slower
			host.waitUntil(() -> false, 100);
			float slow = player.getVelY();
			// The bounds: upright stays below twice the base speed, and flat stays at or above 48
			// but below the base.
			assertTrue(fast + " " + slow, fast > player.baseFallSpeed && fast < 2 * player.baseFallSpeed && slow < player.baseFallSpeed && slow >= 48);

			host.run("tilt 0 9.8");
			RectF view = game.arena.getWorldRect();
			// The view follows the player down once its top has moved below 0 and the player lies
			// between its top and bottom.
			assertTrue(host.waitUntil(() -> view.top > 0 && view.top < player.getY() && player.getY() < view.bottom, 5000));
			host.run("shot play");
			host.run("tap 240 400"); // pauses
			assertTrue(host.waitUntil(() -> current() == IntroScreen.getInstance(), 2000));
			// Pausing stops the wind and resets windSoundId to 0.
			assertEquals(0, (int) field(game, GameScene.class, "windSoundId"));
		} finally {
			host.stop();
		}
	}

	static Scene current() {
		return SceneManager.getInstance().currentScene;
	}

	/** From the main menu: New Game, the mode, then Mountain level 1 to 8 by the list's cards and a tap on it. */
	static void openLevel(Host host, String mode, int level) throws Exception {
		host.waitUntil(() -> false, 7000); // the menu's buttons slide up
		host.run("tap 240 356");
		assertTrue(host.waitUntil(() -> current() == ModeSelectScreen.getInstance(), 2000));
		host.waitUntil(() -> false, 800);
		// Kids is at y 340 and Normal at y 410 on the mode screen.
		host.run(mode.equals("Kids") ? "tap 240 340" : "tap 240 410");
		assertTrue(host.waitUntil(() -> current() == LevelSelectScreen.getInstance(), 2000));
		host.waitUntil(() -> false, 1000);
		// The list opens at the session's current level and moves one card per tap: y 720 goes
		// down a level and y 294 goes up. For example, from level 1 to level 2 takes one tap at y
		// 720.
		for (int row = GameSession.getInstance().getLevel(); row != level; row += row < level ? 1 : -1) {
			host.run(row < level ? "tap 240 720" : "tap 240 294");
			host.waitUntil(() -> false, 600);
		}
		// y 509 is the centre card, the one selected.
		host.run("tap 240 509");
	}

	/**
	 * Returns null if the arena holds no Parachuter.
	 */
	static Parachuter player(GameScene game) {
		for (Object sprite : game.arena.getChildren()) {
			if (sprite instanceof Parachuter) return (Parachuter) sprite;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}
}
