/*
 * Checks that a refused unlock code leaves the free game locked. The test taps the Redeem Code
 * card until its dialog opens and types a code. It clicks Redeem and waits for the finish panel.
 * The panel must show the failure message, the session must stay free, and Close must dismiss the
 * dialog.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.GameStrings;
import uk.co.gardetor.game.parachute.dialog.UnlockDialog;
import uk.co.gardetor.game.scene2.MainMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class RedeemTest {

	@Test
	public void aRefusedCodeShowsTheFailureAndTheGameStaysFree() throws Exception {
		Host host = new Host();
		try {
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			// UnlockDialog is a single shared instance, so the loop and the checks below all see
			// the same dialog.
			UnlockDialog dialog = UnlockDialog.getInstance();
			// The Redeem Code card (top right) takes touches once the menu's buttons have slid in.
			for (int i = 0; i < 25 && !dialog.isShowing(); i++) {
				// The card ignores taps while the buttons slide in, so the tap repeats until the
				// dialog shows: up to 25 tries of 1 s each.
				host.run("tap 422 66");
				host.waitUntil(dialog::isShowing, 1000);
			}
			assertTrue(dialog.isShowing());
			host.run("type etCode ABCD-1234");
			host.run("click Redeem");
			// No redeem server answers here, so RedeemCodeTask gets no reply and reports failure.
			assertTrue(host.waitUntil(() -> dialog.findViewById(R.id.codeFinishLayout).getVisibility() == View.VISIBLE, 20000));
			// The finish panel shows GameStrings.redeemFailureMessage.
			assertEquals(GameStrings.redeemFailureMessage, ((TextView) dialog.findViewById(R.id.tvCodeFinishMessage)).getText().toString());
			// A refused code must not turn on the full game.
			assertFalse(GameSession.getInstance().isFullGame());
			host.run("click Close");
			assertFalse(dialog.isShowing());
		} finally {
			host.stop();
		}
	}
}
