/*
 * Robolectric tests of the GameSession singleton: its level flow, its rule for continuing and its
 * unlock check. getInstance shares one session across tests, so the @Before setup puts each test
 * back to a fresh free game in normal mode.
 */
package uk.co.gardetor.game.parachute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.gardetor.game.core.XmlDocument;
import uk.co.gardetor.game.core.XmlElement;
import uk.co.gardetor.game.scene.BitmapCache;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private GameSession session;

	@Before
	public void startFreeGame() {
		BitmapCache.init(app.getResources());
		session = GameSession.getInstance();
		session.init(app);
		session.setMode(GameSession.MODE_NORMAL);
		session.resetGame();
	}

	@Test
	public void theFreeGameSkipsPaidLevelsTalliesScoresAndEndsAfterLevel34() {
		// Each pair is the level played and the level that advanceLevel must give next. From 3 the
		// game jumps to 9, so levels 4 to 8 and the others between pairs are skipped; six levels
		// at 100 make 600.
		int[][] steps = {{1, 2}, {3, 9}, {11, 17}, {18, 25}, {26, 33}, {33, 34}};
		for (int[] step : steps) {
			session.setLevel(step[0]);
			session.addLevelScore(100);
			session.advanceLevel();
			assertEquals("after level " + step[0], step[1], session.getLevel());
		}
		assertEquals(600, session.getScore());
		// Saved at level 34, the game can still continue; advancing past 34 completes the game,
		// after which it cannot.
		session.setGameSaved();
		assertTrue(session.canContinueGame());
		session.advanceLevel();
		assertTrue(session.isGameComplete());
		assertFalse(session.canContinueGame());
		assertEquals(34, session.getMaxLevel());
	}

	@Test
	public void onlyASavedGameWithLivesLeftContinues() {
		session.setLevel(2);
		assertFalse(session.canContinueGame());
		session.setGameSaved();
		assertTrue(session.canContinueGame());
		// lives is set directly, to show that zero lives blocks continuing even for a saved game.
		session.lives = 0;
		assertFalse(session.canContinueGame());
		session.resetGame();
		assertFalse(session.canContinueGame());
	}

	@Test
	public void aSessionWhoseUnlockHashIsNotThisDevicesLeavesTheGameFree() {
		// The first round trip writes and reads under one device id and stays free. The second
		// unlocks under another id, so the stored unlock does not match the id in force at
		// readState.
		XmlElement root = new XmlDocument().getRoot();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-device");
		session.writeState(root);
		session.readState(root);
		assertFalse(session.isFullGame());

		// A session copied from another device on which the full game was unlocked.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other-device");
		session.unlockFullGame();
		session.writeState(root);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-device");
		session.readState(root);
		assertFalse(session.isFullGame());
	}
}
