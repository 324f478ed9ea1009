/*
 * Tests GameScene's collision rules in kids mode on Mountain level 2. The test does not steer;
 * meet() moves the rock or a pickup onto the falling player and measures the score change.
 * pickup() reuses the three centre pickups in turn, giving each a stage and making it active
 * again. The steps run in order because each depends on the player's state after the one before:
 * flag 4 after a hit or stage 1, the speed changed by stages 5 and 6, and flag 8 after stage 7.
 */
package uk.co.gardetor.game.scene2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.gardetor.game.scene2.HazardsAndPickupsTest.sprite;
import static uk.co.gardetor.game.scene2.PlayLevelTest.current;
import static uk.co.gardetor.game.scene2.PlayLevelTest.field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.Parachuter;
import uk.co.gardetor.game.parachute.TimedSprite;
import uk.co.gardetor.game.parachute.free.Host;
import uk.co.gardetor.game.scene.Sprite2;

/**
 * GameScene's rules in kids mode (one life, score x1), each met by putting the level's rock or a
 * pickup of the stage in question in the player's way. Scores are compared within the few points
 * the fall itself adds meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class KidsRulesTest {
	/**
	 * These fields hold the run's state so pickup() and meet() need no arguments beyond the
	 * sprite.
	 */
	private Host host;
	private GameScene game;
	private Parachuter player;
	/**
	 * Counts calls to pickup() so it cycles through the pickups: 101, 102, 104, 101 and so on.
	 */
	private int next;

	@Test
	public void aHitAddsALifeForTwoHundredPointsAndEachPickupStageDoesItsPart() throws Exception {
		host = new Host();
		GameSession session = GameSession.getInstance();
		try {
			host.waitUntil(() -> current() == MainMenu.getInstance(), 15000);
			PlayLevelTest.openLevel(host, "Kids", 2);
			assertTrue(host.waitUntil(() -> current() == CountdownScreen.getInstance(), 2000));
			game = GameScene.getInstance();
			host.run("tilt 0 7");
			assertTrue(host.waitUntil(() -> current() == game && !game.hasState(1), 5000));
			player = PlayLevelTest.player(game);
			// Sprite 111 is the level's rock.
			Sprite2 rock = sprite(game, 111);

			assertEquals(1, session.lives);
			// In kids mode the rock takes 200 points and adds a life, within 20 points of drift
			// from the fall.
			assertEquals(-200, meet(rock), 20);
			assertEquals(2, session.lives);
			assertTrue(player.hasFlags(4));
			// Moving the rock to y 1500 keeps it away from the player until the next meeting.
			rock.setPosition(0, 1500);

			assertEquals(500, meet(pickup(2)), 20); // no extra life in kids mode: +500 instead
			assertEquals(2, session.lives);
			assertEquals(100, meet(pickup(3)), 20);
			assertEquals(500, meet(pickup(4)), 20);
			// The speed after stage 4 is the base for the two speed pickups.
			float speed = player.getVelY();
			meet(pickup(6));
			// Stage 6 takes exactly 20 off the fall speed, and stage 5 then puts it back.
			assertEquals(speed - 20, player.getVelY(), 0f); // slower
			meet(pickup(5));
			assertEquals(speed, player.getVelY(), 0f); // faster
			// Waiting for flag 4 from the hit to clear means that flag 4 seen after stage 1 comes
			// from the pickup.
			host.waitUntil(() -> !player.hasFlags(4), 3000);
			meet(pickup(1));
			assertTrue(player.hasFlags(4)); // invincible
			// With flag 4 set, the rock costs nothing and adds no life.
			assertEquals(0, meet(rock), 20);
			assertEquals(2, session.lives);
			rock.setPosition(0, 1500);

			meet(pickup(7));
			assertTrue(player.hasFlags(8)); // super-chute
			// Stage 7 sets flag 8 and more than doubles the fall speed.
			assertTrue(player.getVelY() > 2 * speed);
			// With flag 8 the rock gives 100 points, gets flag 2 and moves upward; the tolerance
			// is 40 because the fall is faster.
			assertEquals(100, meet(rock), 40); // knocked away
			assertTrue(rock.hasFlags(2) && rock.getVelY() < 0);
			assertEquals(2, session.lives);
			// Stage 1 while flag 4 is already set pays 500 instead.
			assertEquals(500, meet(pickup(1)), 40); // invincible already: +500 instead
		} finally {
			host.stop();
		}
	}

	/** The centre column's three pickups in turn, made active with that stage. */
	private TimedSprite pickup(int stage) {
		// The three sprites are reused in turn, so each must have been collected (inactive) before
		// it comes round again.
		TimedSprite pickup = (TimedSprite) sprite(game, new int[] {101, 102, 104}[next++ % 3]);
		// The stage is set before the pickup is made active, so it is never active with its old
		// stage.
		pickup.setStage(stage);
		pickup.setActive(true);
		return pickup;
	}

	/** Puts the sprite on the player and returns the score gained meanwhile. */
	private float meet(Sprite2 sprite) throws Exception {
		// score is private to GameScene, so it is read by reflection; the generic result unboxes
		// to float.
		float score = field(game, GameScene.class, "score");
		// Placing the sprite 10 px below the player's y puts it in the player's path.
		sprite.setPosition(player.getX(), player.getY() + 10);
		// A TimedSprite turns inactive when collected; the rock is not one, so it gets only the
		// fixed wait.
		if (sprite instanceof TimedSprite) assertTrue(host.waitUntil(() -> !sprite.isActive(), 1000));
		host.waitUntil(() -> false, 100); // the effects start on the next frame
		// State 2 must stay clear after each meeting.
		assertFalse(game.hasState(2));
		// For example, a score of 1200 before and 1000 after gives -200.
		return (float) field(game, GameScene.class, "score") - score;
	}
}
