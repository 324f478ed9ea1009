/*
 * Checks that the Buy Now card opens the paid game's store page and plays one click. The test
 * waits for the main menu and its intro, then counts the sounds the game's SoundPool has played.
 * It taps the card and reads the first started intent that Host collected. Finally it checks that
 * exactly one more sound was played.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.co.gardetor.game.scene2.PlayLevelTest.field;

import android.content.Intent;
import android.media.SoundPool;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.core.SoundManager;
import uk.co.gardetor.game.parachute.GameSounds;
import uk.co.gardetor.game.scene2.MainMenu;

/** Buy Now, and the click a released menu card plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.SCREEN)
public class BuyNowTest {

	@Test
	public void buyNowClicksAndOpensThePaidGamesStorePage() throws Exception {
		Host host = new Host();
		try {
			// The 15 s allows for the app's loading scenes before the menu becomes the current
			// scene.
			assertTrue(host.waitUntil(() -> SceneManager.getInstance().currentScene == MainMenu.getInstance(), 15000));
			host.waitUntil(() -> false, 7000); // the parachutist falls, the logo fades in, the cards slide up
			// The count is taken after the intro, so any sounds from the fall or the fade are
			// already included and only the tap's click can add to it.
			int played = played();
			// Buy Now is the fourth card and starts at 332 + 3 × 56 = 500, so y 524 lands 24 px
			// inside it.
			host.run("tap 240 524"); // New Game, Scores, Credits, Buy Now from y 332, 56 px apart
			assertTrue(host.waitUntil(() -> !host.intents.isEmpty(), 2000));
			Intent intent = host.intents.get(0);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("http://market.android.com/details?id=PAID_APP_ID", String.valueOf(intent.getData()));
			// Exactly one more entry means the tap played one click and nothing else.
			assertEquals(played + 1, played());
		} finally {
			host.stop();
		}
	}

	/** Sounds played so far by the game's SoundPool. */
	private static int played() throws Exception {
		// The private pool field is declared on SoundManager, so it is read through that class
		// rather than through GameSounds.
		ShadowSoundPool shadow = Shadow.extract((SoundPool) field(GameSounds.getInstance(), SoundManager.class, "pool"));
		// Robolectric's shadow records each play call in playedSounds, so the list's size counts
		// plays since the app started.
		List<?> playbacks = field(shadow, ShadowSoundPool.class, "playedSounds");
		return playbacks.size();
	}
}
