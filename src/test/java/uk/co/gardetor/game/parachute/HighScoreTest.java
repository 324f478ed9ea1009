/*
 * Each post starts a fresh game, scores it and records it under a name. table reads the written
 * XML file back as lines of position, name and score. The single test checks ordering, ties, the
 * ten-row limit, the separate kids file, and how names round-trip.
 */
package uk.co.gardetor.game.parachute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.gardetor.game.core.XmlDocument;
import uk.co.gardetor.game.core.XmlElement;
import uk.co.gardetor.game.scene.BitmapCache;

/** The high-score table rules of GameSession.recordHighScore, read back from the files it writes. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The singleton carries mode and scores from post to post, so the order of the calls matters.
	 */
	private final GameSession session = GameSession.getInstance();

	private void post(String name, int score) {
		session.resetGame();
		session.addLevelScore(score);
		session.setPlayerName(name);
		assertTrue(session.recordHighScore());
	}

	/** The file's table as "pos name score" lines. */
	private String table(String file) throws IOException {
		XmlDocument doc = new XmlDocument();
		assertTrue(doc.parse(new FileInputStream(app.getFileStreamPath(file))));
		XmlElement root = doc.getRoot();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < root.getTagCount(); i++) {
			rows.append(root.getTag(i).getAttributeValue("pos")).append(' ').append(root.getTag(i).getAttributeValue("name"))
					.append(' ').append(root.getTag(i).getValue()).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void scoresGoInOrderTopTenWithPositionsAndKidsHaveTheirOwnFile() throws IOException {
		BitmapCache.init(app.getResources());
		session.init(app);
		session.loadScores();
		post("b", 500);
		post("a", 800);
		post("c", 300);
		// A tie goes below the equal score already in the table, so tie follows b at 500.
		post("tie", 500);
		assertEquals("1 a 800\n2 b 500\n3 tie 500\n4 c 300\n", table("scores.xml"));
		for (int i = 1; i <= 7; i++) post("n" + i, 100 * i);
		// After eleven posts, n1 at 100 has already dropped out. low at 50 is below the lowest
		// row, 200, so it stays out too, although post still asserts that recordHighScore returned
		// true.
		post("low", 50);
		assertEquals("1 a 800\n2 n7 700\n3 n6 600\n4 b 500\n5 tie 500\n6 n5 500\n7 n4 400\n8 c 300\n9 n3 300\n10 n2 200\n",
				table("scores.xml"));
		session.setMode(GameSession.MODE_KIDS);
		post("kid", 10);
		assertEquals("1 kid 10\n", table("kidscores.xml"));
		session.setMode(GameSession.MODE_NORMAL);
		post("top", 900);
		// Only the first two rows are compared: 18 chars cover "1 top 900\n" and "2 a 800\n".
		assertEquals("1 top 900\n2 a 800\n", table("scores.xml").substring(0, 18));
		assertEquals(10, session.getHighScores().getRoot().getTagCount());
		// a name with an ampersand and a letter beyond ASCII reads back as it was typed
		post("Zo\u00eb & Co", 950);
		// The 15 chars are the whole first row, with the accented letter counted as one char.
		assertEquals("1 Zo\u00eb & Co 950\n", table("scores.xml").substring(0, 15));
	}
}
