/*
 * Plays one Normal game on Mountain-2 into a spinner until every life is gone, then checks the
 * score-posting dialog that follows. The player is steered through scripted tilts. After the first
 * hit, lives must drop to 2, and the second path leads on to the game-over screen with 0 lives.
 * Once the game-over screen hands over to loading with the menu behind it, the test checks that
 * the alert shows the session's total score, the player's name and the posting choice.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.scene2.GameOverScreen;
import uk.co.gardetor.game.scene2.LoadingScreen;
import uk.co.gardetor.game.scene2.MainMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class GameOverTest {

	@Test
	public void threeHitsEndTheGameWithThePostScoreDialog() throws Exception {
		Host host = new Host();
		try {
			SceneManager scenes = SceneManager.getInstance();
			GameSession session = GameSession.getInstance();
			// The script relies on the menu being current, since its first tap follows a fixed 5.5
			// s wait.
			assertTrue(host.waitUntil(() -> scenes.currentScene == MainMenu.getInstance(), 15000));
			// New Game, Normal, Mountain-2; rolled right the player drifts to the right edge once a
			// tap ends the countdown, then back 48 px into the spinner at x 390.
			for (String line : new String[] {"wait 5500", "tap 240 356", "wait 800", "tap 240 410", "wait 1500",
					"tap 240 725", "wait 1000", "tap 240 508", "tilt -3 7", "wait 500", "tap 240 600",
					"wait 1000", "tilt 0.4 7", "wait 800", "tilt 0 7"}) host.run(line);
			// Tilts are sent once each and held; a single hit must bring the lives to 2 within 5
			// s.
			assertTrue(host.waitUntil(() -> session.lives == 2, 5000));
			// Blinking unhurt, to the left edge and 40 px back: the column of the lower spinner and
			// of the drops the vent shoots up.
			for (String line : new String[] {"tilt 3 7", "wait 1600", "tilt -0.4 7", "wait 670", "tilt 0 7"}) host.run(line);
			// The 15 s wait allows for the remaining hits, each of which must wait until the
			// blinking has ended.
			assertTrue(host.waitUntil(() -> scenes.currentScene == GameOverScreen.getInstance(), 15000));
			assertEquals(0, session.lives);

			// Game over gives way to the loading screen, while the menu is already the active
			// scene beneath it.
			assertTrue(host.waitUntil(() -> scenes.currentScene == LoadingScreen.getInstance(), 5000));
			assertTrue(MainMenu.getInstance().isActive());
			assertTrue(host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000));
			AlertDialog post = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(post.isShowing());
			// The dialog's message must carry the session's total, so the two must agree once the
			// game has ended.
			assertEquals("Total Score: " + session.getScore(), shadowOf(post).getMessage().toString());
			// The name field and the check box are prefilled from the session, which is why they
			// are compared with its values rather than with fixed text.
			assertEquals(session.getPlayerName(), ((TextView) post.findViewById(R.id.EditName)).getText().toString());
			assertEquals(session.isFbPosted(), ((CheckBox) post.findViewById(R.id.checkBoxPostFacebook)).isChecked());
		} finally {
			host.stop();
		}
	}
}
