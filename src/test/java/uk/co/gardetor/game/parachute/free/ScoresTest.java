/*
 * Checks that the menu's Scores card lists the local high scores. A two-entry scores.xml is
 * written before the app starts. The test taps Scores, opens the list dialog and renders Bob's row
 * through ScoreAdapter. It checks the rank, player and score text views, then clicks Close.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.ScoreAdapter;
import uk.co.gardetor.game.parachute.dialog.ScoreDialog;
import uk.co.gardetor.game.scene2.MainMenu;

/** The menu's Scores card lists the local high scores; Close dismisses the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class ScoresTest {

	@Test
	public void scoresCardListsTheLocalHighScores() throws Exception {
		// Written before Host starts, so the dialog reads these two entries rather than an empty
		// list.
		File scores = RuntimeEnvironment.getApplication().getFileStreamPath("scores.xml");
		scores.getParentFile().mkdirs();
		Files.write(scores.toPath(), ("<scores><score name=\"Ann\" pos=\"1\" comment=\"wow\">9000</score>"
				+ "<score name=\"Bob\" pos=\"2\" comment=\"\">700</score></scores>").getBytes());
		Host host = new Host();
		try {
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			host.waitUntil(() -> false, 7000); // the cards slide up
			// With no saved game there is no Continue card, so Scores is the second card from y
			// 332 and y 412 falls on it.
			host.run("tap 240 412"); // New Game, Scores, Credits, Buy Now from y 332, 56 px apart
			ScoreDialog dialog = ScoreDialog.getInstance();
			assertTrue(host.waitUntil(dialog::isShowing, 2000));
			ListView list = dialog.findViewById(R.id.ListScores);
			ScoreAdapter rows = (ScoreAdapter) list.getAdapter();
			// Both entries from the file appear, no more.
			assertEquals(2, rows.getCount());
			// A null convertView makes the adapter build a new row, so the text views are those of
			// row 1, Bob's.
			View row = rows.getView(1, null, list);
			assertEquals("2 Bob 700", ((TextView) row.findViewById(R.id.Rank)).getText() + " "
					+ ((TextView) row.findViewById(R.id.Player)).getText() + " " + ((TextView) row.findViewById(R.id.Score)).getText());
			// The button is found by its id, ButtonClose.
			host.run("click ButtonClose");
			assertFalse(dialog.isShowing());
		} finally {
			host.stop();
		}
	}
}
