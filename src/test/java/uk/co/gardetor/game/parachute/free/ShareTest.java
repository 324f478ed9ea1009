/*
 * Shares a score of 450 from the Post Score dialog, twice. In the first game the share box is
 * ticked before Post Locally, which signs in and publishes. The dialog keeps the box ticked, so
 * the second post sends the same message again and gets the duplicate toast. After that the
 * session is marked as posted and the sign-in has been saved to the preferences. Only one post was
 * recorded, and it holds the score.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.facebook.FacebookPoster;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.scene2.MainMenu;

/**
 * Sharing a score, through the sign-in/feed SDK's stand-in. Each game ends as GameOverScreen leaves it: a
 * score in the session and the app's message 2 for the Post Score dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class ShareTest {

	@Test
	public void aTickedBoxSignsInSavesTheSessionAndPostsTheScore() throws Exception {
		Host host = new Host();
		try {
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			// One score serves both posts, so both messages are the same.
			GameSession.getInstance().resetGame();
			GameSession.getInstance().addLevelScore(450);
			for (int game = 1; game <= 2; game++) {
				GameEngine.getInstance().getHost().requestAction(2, null);
				assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 2000));
				// The dialog keeps the box as the last post left it.
				if (game == 1) host.run("click checkBoxPostFacebook");
				// Post Locally also shares while the box is ticked.
				host.run("click Post Locally");
				// Sending the same message twice gets a refusal toast.
				String toast = game == 1 ? "Published on Facebook" : "Duplicate status message";
				// The expected text is also the failure message, so a wrong toast is named in the
				// report.
				assertTrue(toast, host.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
				host.run("click Close");
			}
			// The session records that a post went through.
			assertTrue(GameSession.getInstance().isFbPosted());
			// The value of the session's b() must be non-null and equal to the access_token stored
			// in the facebook-session preferences.
			String token = FacebookPoster.getInstance().getSession().b();
			assertNotNull(token);
			assertEquals(token, host.activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null));
			// Only the first share is kept in com.b.a.a.posts, and its message contains the score
			// with a space on each side.
			assertEquals(1, com.b.a.a.posts.size());
			assertTrue(com.b.a.a.posts.get(0).params.getString("message").contains(" 450 "));
		} finally {
			host.stop();
		}
	}
}
