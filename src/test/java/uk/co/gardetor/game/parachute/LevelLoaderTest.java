/*
 * Loads the file of each listed level through LevelLoader into a SpriteSequence. The test checks
 * that the sequence has more than one layer and that some layer is number 0. It also checks that
 * this layer holds a sprite with id -5.
 */
package uk.co.gardetor.game.parachute;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene.Sprite2;

@RunWith(RobolectricTestRunner.class)
public class LevelLoaderTest {

	@Test
	public void everyFreeLevelLoadsItsLayersArenaAndTarget() {
		BitmapCache.init(RuntimeEnvironment.getApplication().getResources());
		GameSession session = GameSession.getInstance();
		session.init(RuntimeEnvironment.getApplication());
		// The session must be initialised before setLevel, since getLevelFile is read from it for
		// each level.
		for (int level : new int[] {1, 2, 3, 9, 10, 11, 17, 18, 25, 26, 33, 34}) {
			session.setLevel(level);
			SpriteSequence sequence = new SpriteSequence();
			assertTrue("level " + level, new LevelLoader(sequence).loadLevel(session.getLevelFile()));
			SpriteGroup arena = null;
			for (Object layer : sequence.layers) {
				// If several layers are number 0, the last one found is the one searched.
				if (((SpriteGroup) layer).layer == 0) arena = (SpriteGroup) layer;
			}
			assertTrue(sequence.layers.size() > 1);
			assertNotNull("arena of level " + level, arena);
			Sprite2 target = null;
			for (Object sprite : arena.getChildren()) {
				if (((Sprite2) sprite).getId() == -5) target = (Sprite2) sprite;
			}
			assertNotNull("target of level " + level, target);
		}
	}
}
