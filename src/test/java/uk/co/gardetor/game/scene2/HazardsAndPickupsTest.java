/*
 * Plays Mountain level 2 in normal mode, steering by tilt onto each item laid out there. It checks
 * the lives, the vibration, the 3 s of player flag 4 after a hit, and the scores shown. A
 * BooleanSupplier that always returns false is checked before every wait condition, so each poll
 * of host.waitUntil also adds the names of the floating texts on screen to a set. At the end the
 * set must hold exactly the six texts the run should show.
 */
package uk.co.gardetor.game.scene2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.co.gardetor.game.scene2.PlayLevelTest.current;
import static uk.co.gardetor.game.scene2.PlayLevelTest.field;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVibrator;

import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.Parachuter;
import uk.co.gardetor.game.parachute.free.Host;
import uk.co.gardetor.game.scene.Sprite2;
import uk.co.gardetor.game.scene.TextSprite;

/**
 * Hazards and power-ups in the normal game, on level 2 (mountain.lvl, from the generator's layout): the centre
 * column holds +500 at y 260, +100 at y 1300 and the target at y 1550; on the left a rock at x 60,
 * y 420 and an extra life at x 80, y 960. The player steers onto the rock and the life, then back
 * to the centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class HazardsAndPickupsTest {
	/**
	 * Collects floating text names across the whole run; the set ignores repeats, since a text
	 * stays on screen for many polls.
	 */
	private final Set<String> texts = new HashSet<>();

	@Test
	public void aHitCostsALifeAndBlinksThreeSecondsPickupsPayAndTheTargetAddsAThousand() throws Exception {
		Host host = new Host();
		GameSession session = GameSession.getInstance();
		try {
			host.waitUntil(() -> current() == MainMenu.getInstance(), 15000);
			PlayLevelTest.openLevel(host, "Normal", 2);
			assertTrue(host.waitUntil(() -> current() == CountdownScreen.getInstance(), 2000)); // no instructions
			GameScene game = GameScene.getInstance();
			// Neutral tilt: no sideways steering, and y 7 keeps the base fall speed.
			host.run("tilt 0 7");
			assertTrue(host.waitUntil(() -> current() == game && !game.hasState(1), 5000));
			Parachuter player = PlayLevelTest.player(game);
			// The arena holds one FloatTextPool; the copy in shown is final, so the lambda can use
			// it.
			FloatTextPool pool = null;
			for (Object sprite : game.arena.getChildren()) if (sprite instanceof FloatTextPool) pool = (FloatTextPool) sprite;
			FloatTextPool shown = pool;
			BooleanSupplier seeing = () -> {
				// toArray gives a snapshot, so texts may change without breaking the loop; empty
				// slots are skipped.
				for (Object text : shown.activeTexts.toArray()) if (text != null) texts.add(((TextSprite) text).getName());
				return false;
			};

			// Sprite 101, the +500 at y 260, goes inactive when the player picks it up on the way
			// down.
			assertTrue(watch(host, seeing, () -> !sprite(game, 101).isActive(), 5000)); // +500
			host.run("tilt 1 7"); // left
			// Left of x 72 the player is over the rock at x 60.
			assertTrue(watch(host, seeing, () -> player.getX() < 72, 3000));
			host.run("tilt 0 7");
			// Normal mode starts with 3 lives, so 2 means the rock hit.
			assertTrue(watch(host, seeing, () -> session.lives == 2, 3000)); // the rock
			long hit = System.currentTimeMillis();
			ShadowVibrator vibrator = Shadow.extract(session.getContext().getSystemService(Context.VIBRATOR_SERVICE));
			// The hit vibrates for 100 ms.
			assertEquals(100, vibrator.getMilliseconds());
			assertTrue(player.hasFlags(4));
			assertTrue(watch(host, seeing, () -> !player.hasFlags(4), 4000));
			// Flag 4 lasts 3000 ms after the hit; the assertion allows 400 ms either way for
			// polling.
			assertEquals(3000, System.currentTimeMillis() - hit, 400);
			// Sprite 103 is the extra life at x 80, y 960; picking it up brings the lives back to
			// 3.
			assertTrue(watch(host, seeing, () -> !sprite(game, 103).isActive(), 5000));
			assertEquals(3, session.lives);
			host.run("tilt -1 7"); // right, back to the centre
			// Past x 200 the player is back in the centre column for the +100 and the target.
			assertTrue(watch(host, seeing, () -> player.getX() > 200, 3000));
			host.run("tilt 0 7");
			assertTrue(watch(host, seeing, () -> current() == ResultsScreen.getInstance(), 10000));
			// 300 ms more lets the landing texts show up before the set is checked.
			watch(host, seeing, () -> false, 300);
			host.run("shot landed");
			assertEquals(Set.of("+500", "Ouch!", "Extra Life!", "+100", "PERFECT LANDING!", "+1000"), texts);
			// windSoundId is read by reflection; 0 means the wind sound has stopped.
			assertEquals(0, (int) field(game, GameScene.class, "windSoundId")); // no wind once ended
			// The pickups and the landing give 500 + 100 + 1000 = 1600 points; the fall gives the
			// rest.
			assertTrue(session.getLevelScore(2) > 2000); // 1600 of them from pickups and the landing
		} finally {
			host.stop();
		}
	}

	/** Waits for done, noting the floating texts on the way. */
	private static boolean watch(Host host, BooleanSupplier seeing, BooleanSupplier done, long ms) throws InterruptedException {
		// seeing always returns false, so only done can end the wait, but the || evaluates seeing
		// first on every poll.
		return host.waitUntil(() -> seeing.getAsBoolean() || done.getAsBoolean(), ms);
	}

	/**
	 * Finds an arena sprite by id and returns null when no sprite has it.
	 */
	static Sprite2 sprite(GameScene game, int id) {
		for (Object sprite : game.arena.getChildren()) {
			if (sprite instanceof Sprite2 && ((Sprite2) sprite).getId() == id) return (Sprite2) sprite;
		}
		return null;
	}
}
