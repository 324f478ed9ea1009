/*
 * Checks the two ways of leaving the credits. On the first pass the test opens the credits from
 * the menu, checks that every text row is tall enough for its wrapped lines, and taps back out. On
 * the second pass it opens them again and waits for them to return to the menu by themselves.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertTrue;
import static uk.co.gardetor.game.scene2.PlayLevelTest.field;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.parachute.FontHolder;
import uk.co.gardetor.game.scene2.CreditsScreen;
import uk.co.gardetor.game.scene2.MainMenu;

/** From the menu the credits return on a tap, and by themselves once scrolled through (about a minute). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class CreditsTest {

	@Test
	public void creditsReturnToTheMenuOnATapAndAtTheEnd() throws Exception {
		Host host = new Host();
		try {
			// Run 0 leaves by a tap; run 1 does nothing, so the credits must end on their own.
			for (int run = 0; run < 2; run++) {
				assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
				host.waitUntil(() -> false, 7000); // the menu's intro
				// Credits is the third card: 332 + 2 × 56 = 444, and y 468 lands 24 px inside it.
				host.run("tap 240 468"); // New Game, Scores, Credits, Buy Now from y 332, 56 px apart
				assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == CreditsScreen.getInstance(), 2000));
				// One second gives the credits screen time to lay out its sections before they are
				// measured.
				host.waitUntil(() -> false, 1000);
				if (run == 0) {
					assertRowsHoldTheirText();
					host.run("tap 240 400");
				}
			}
			// The 90 s limit covers the roughly one-minute scroll with room to spare.
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 90000));
		} finally {
			host.stop();
		}
	}

	/** At this screen's scale the body text is 24 px: each row is as high as its wrapped lines of it. */
	private static void assertRowsHoldTheirText() throws Exception {
		// The screen's own text size, width and line heights are read, so the check follows
		// whatever scale it chose.
		CreditsScreen credits = CreditsScreen.getInstance();
		float body = field(credits, CreditsScreen.class, "bodyTextSize");
		int width = field(credits, CreditsScreen.class, "textWidth");
		Paint paint = new Paint();
		paint.setTypeface(FontHolder.getTypeface());
		paint.setTextSize(body);
		for (Object section : (Object[]) field(credits, CreditsScreen.class, "sections")) {
			// The lines and lineHeights fields are read from each section's runtime class, because
			// the section type itself is not visible here.
			String[] lines = field(section, section.getClass(), "lines");
			int[] heights = field(section, section.getClass(), "lineHeights");
			for (int j = 0; j < lines.length; j++) {
				// The loop always counts at least one row, so an empty line still needs one row of
				// height. Each pass adds the number of characters fitChars fits into the width.
				// For example, a 50-character line with 30 characters per row gives start 0→30→50,
				// so rows is 2 and the line needs 48 px at 24 px per row.
				int rows = 0;
				for (int start = 0; rows == 0 || start < lines[j].length(); rows++) start += GameUtil.fitChars(paint, lines[j], start, width);
				// lineHeights is read one index ahead of lines, so line j is matched with
				// heights[j + 1].
				assertTrue(lines[j], heights[j + 1] >= rows * body);
			}
		}
	}
}
