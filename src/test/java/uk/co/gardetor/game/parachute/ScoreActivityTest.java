/*
 * Builds ScoreActivity through Robolectric to the resumed state, then checks that its score list
 * view exists. It also checks that the latest wake lock follows the activity: held while resumed,
 * released on pause and held again on resume.
 */
package uk.co.gardetor.game.parachute;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import uk.co.gardetor.game.parachute.free.R;

/** The score list activity. */
@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

	@Test
	public void showsTheScoreListAndHoldsTheScreenBrightOnlyWhileInFront() {
		ActivityController<ScoreActivity> controller = Robolectric.buildActivity(ScoreActivity.class).setup();
		assertNotNull(controller.get().findViewById(R.id.ListScores));
		// getLatestWakeLock returns the last lock made during the test, which is the one the
		// activity acquired in setup.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());
	}
}
