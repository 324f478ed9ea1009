/*
 * Posts a score locally and checks where it lands. The session is given a score of 1234, and the
 * app's action 2 opens the Post Score dialog. The player types a name and comment and clicks Post
 * Locally. The test then reads scores.xml directly and checks the first row of the score list
 * dialog. A second post is made with a directory in place of scores.xml, so the write must fail
 * and a toast reports it.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.core.XmlDocument;
import uk.co.gardetor.game.core.XmlNode;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.ScoreEntry;
import uk.co.gardetor.game.parachute.dialog.ScoreDialog;
import uk.co.gardetor.game.scene2.LoadingScreen;
import uk.co.gardetor.game.scene2.MainMenu;

/**
 * Posting a score locally. The game is over as GameOverScreen leaves it: a score in the session, "Please Wait..."
 * over the menu, and the app's message 2 for the Post Score dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class PostLocallyTest {

	@Test
	public void theScoreGoesIntoScoresXmlAndTheListShowsIt() throws Exception {
		Host host = new Host();
		try {
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			GameSession gs = GameSession.getInstance();
			// Resetting first leaves 1234 as the only score in the session.
			gs.resetGame();
			gs.addLevelScore(1234);
			SceneManager.getInstance().setScene(LoadingScreen.getInstance());
			// Action 2 is what opens the Post Score dialog; its argument is null here.
			GameEngine.getInstance().getHost().requestAction(2, null);
			assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 2000));
			// Host's type and click commands find their view by id or by button text.
			host.run("type EditName Ann");
			host.run("type EditComment first try");
			host.run("click Post Locally");
			// Posting keeps the typed name in the session for later posts.
			assertEquals("Ann", gs.getPlayerName());
			XmlDocument file = new XmlDocument();
			assertTrue(file.parse(new FileInputStream(host.activity.getFileStreamPath("scores.xml"))));
			// The first tag under the root is the top entry; its rank, name and comment are
			// attributes and the score is the tag's text.
			XmlNode top = file.getRoot().getTag(0);
			assertEquals("1 Ann first try 1234", top.getAttributeValue("pos") + " " + top.getAttributeValue("name") + " "
					+ top.getAttributeValue("comment") + " " + top.getValue());
			// After a local post, ScoreDialog opens with the local list, and row 0 holds the new
			// entry.
			assertTrue(ScoreDialog.getInstance().isShowing());
			ScoreEntry row = (ScoreEntry) ((ListView) ScoreDialog.getInstance().findViewById(R.id.ListScores)).getAdapter().getItem(0);
			assertEquals("1 Ann 1234", row.rank + " " + row.player + " " + row.score);
			host.run("click Close");
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 2000));

			// The file can't be written when a directory stands in its place.
			File scores = host.activity.getFileStreamPath("scores.xml");
			// The child file keeps the directory non-empty, so File.delete on it would fail too.
			assertTrue(scores.delete() && scores.mkdir() && new File(scores, "x").createNewFile());
			GameEngine.getInstance().getHost().requestAction(2, null);
			assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 2000));
			host.run("click Post Locally");
			// The failed write shows this toast, and the directory is still there afterwards.
			assertEquals("Post Local Score Failed!", ShadowToast.getTextOfLatestToast());
			assertFalse(scores.isFile());
		} finally {
			host.stop();
		}
	}
}
