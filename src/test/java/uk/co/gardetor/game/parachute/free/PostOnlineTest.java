/*
 * Posts three scores online through the score server that Host runs and checks the list shown
 * after each post. post() resets the session and adds one score. It opens the Post Score dialog,
 * posts under the given name and turns the ScoreDialog rows into "rank player score" lines. Once
 * the server is stopped, the post fails with a toast and the list shows only the local score.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.ScoreEntry;
import uk.co.gardetor.game.parachute.dialog.ScoreDialog;
import uk.co.gardetor.game.scene2.MainMenu;

/**
 * Posting a score online, through the score server's stand-in. Each game ends as GameOverScreen leaves it: a score
 * in the session and the app's message 2 for the Post Score dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class PostOnlineTest {
	/**
	 * The field is set in the test, not per method, so post() can use the same running host.
	 */
	private Host host;

	/** Posts the score online under the name and returns the score list shown, a row a line. */
	private String post(int score, String name) throws Exception {
		// Each post starts from a clean session so the dialog offers only the given score.
		GameSession.getInstance().resetGame();
		GameSession.getInstance().addLevelScore(score);
		GameEngine.getInstance().getHost().requestAction(2, null);
		assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 2000));
		host.run("type EditName " + name);
		host.run("click Post Online");
		// Up to 5 s, since the list waits on the server's reply.
		assertTrue(host.waitUntil(() -> ScoreDialog.getInstance().isShowing(), 5000));
		ListAdapter rows = ((ListView) ScoreDialog.getInstance().findViewById(R.id.ListScores)).getAdapter();
		StringBuilder list = new StringBuilder();
		// Each row becomes one line, for example "2  700\n" for an empty name, with two spaces
		// between rank and score.
		for (int i = 0; i < rows.getCount(); i++) {
			ScoreEntry row = (ScoreEntry) rows.getItem(i);
			list.append(row.rank).append(' ').append(row.player).append(' ').append(row.score).append('\n');
		}
		// Closing the dialog first lets the next post open a new one.
		host.run("click Close");
		return list.toString();
	}

	@Test
	public void theServerKeepsTheScoresAndTheListShowsItsReply() throws Exception {
		host = new Host();
		try {
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			// An empty name is posted as given.
			assertEquals("1  700\n", post(700, ""));
			// The server keeps the earlier 700 and ranks the new 900 above it.
			assertEquals("1 Bo 900\n2  700\n", post(900, "Bo"));
			// With the server stopped, the post fails and the game falls back to a local post.
			host.scores.stop();
			// The list now has one row, so neither online post was stored locally.
			assertEquals("1 Cy 800\n", post(800, "Cy"));
			assertEquals("Post Score Online Failed!\nPosting Locally", ShadowToast.getTextOfLatestToast());
		} finally {
			host.stop();
		}
	}
}
