/*
 * Plays the last two free levels, Space-1 (33) and Space-2 (34), to completion, checking how
 * scores are tallied between them. After level 33 the total equals that level's score. After level
 * 34 it equals the sum of both, and the results screen's counter must catch up to it. A tap then
 * leads to the completion screen, which, in the free game, hands over to the credits with an alert
 * showing.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.gardetor.game.scene2.PlayLevelTest.field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.scene2.CompletionScreen;
import uk.co.gardetor.game.scene2.CountdownScreen;
import uk.co.gardetor.game.scene2.CreditsScreen;
import uk.co.gardetor.game.scene2.LoadingScreen;
import uk.co.gardetor.game.scene2.MainMenu;
import uk.co.gardetor.game.scene2.ResultsScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class LevelEndTest {

	@Test
	public void theLastTwoFreeLevelsTallyThenCompleteIntoTheCredits() throws Exception {
		Host host = new Host();
		try {
			SceneManager scenes = SceneManager.getInstance();
			GameSession session = GameSession.getInstance();
			assertTrue(host.waitUntil(() -> scenes.currentScene == MainMenu.getInstance(), 15000));
			// New Game, Normal, the left arrow wraps round to Space, Space-1 is level 33; pitched
			// forward the player falls fast, and a tap cuts the countdown short.
			for (String line : new String[] {"wait 5500", "tap 240 356", "wait 800", "tap 240 410", "wait 1500",
					"tap 30 135", "wait 1500", "tap 240 508", "tilt 0 9.5", "wait 500", "tap 240 600"}) host.run(line);
			// The level is checked right after the taps; the countdown has already set it to 33.
			assertEquals(33, session.getLevel());
			assertTrue(host.waitUntil(() -> scenes.currentScene == ResultsScreen.getInstance(), 30000));
			int first = session.getLevelScore(33);
			assertTrue(first > 0);
			// The game started at level 33, so that level's score is the whole total.
			assertEquals(first, session.getScore());
			// A finished level that is not the last one leaves a game that can be continued.
			assertTrue(session.canContinueGame());

			host.run("wait 1200"); // the screen slides in before it takes a tap
			host.run("tap 240 400");
			assertTrue(host.waitUntil(() -> scenes.currentScene == CountdownScreen.getInstance(), 2000));
			// Tapping the results moves on to the next level's countdown.
			assertEquals(34, session.getLevel());
			host.run("wait 500");
			host.run("tap 240 600");
			assertTrue(host.waitUntil(() -> scenes.currentScene == ResultsScreen.getInstance(), 30000));
			// total is effectively final, so the lambda below can compare against it.
			int total = first + session.getLevelScore(34);
			assertEquals(total, session.getScore());
			// The results screen counts the level score into the total in about two seconds.
			assertTrue(host.waitUntil(() -> {
				// A failed field read counts as not yet equal, so the wait simply keeps polling.
				try { return (int) field(ResultsScreen.getInstance(), ResultsScreen.class, "totalScore") == total; } catch (Exception e) { return false; }
			}, 5000));

			// The tap comes only after the counter has finished; on the last free level it leads
			// to completion rather than to another countdown.
			host.run("tap 240 400");
			assertTrue(host.waitUntil(() -> scenes.currentScene == CompletionScreen.getInstance(), 2000));
			assertTrue(session.isGameComplete());
			assertFalse(session.isFullGame()); // so it shows the buy text
			// 3.5 s lets the completion screen settle before it takes a tap.
			host.run("wait 3500");
			host.run("tap 240 400");
			// Loading is shown over the credits, which are already active beneath it.
			assertTrue(host.waitUntil(() -> scenes.currentScene == LoadingScreen.getInstance(), 2000));
			assertTrue(CreditsScreen.getInstance().isActive());
			assertTrue(host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 2000));
		} finally {
			host.stop();
		}
	}
}
