/*
 * Checks Launch's layout and when its renderer comes into being, without Host and without a real
 * surface. The activity must show a vertical layout with the ad banner above the game view. The
 * view's renderer must stay null until the holder's callbacks are told that the surface was
 * created.
 */
package uk.co.gardetor.game.parachute.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uk.co.gardetor.game.scene2.PlayLevelTest.field;

import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import uk.co.gardetor.game.core.GameView;
import uk.co.gardetor.game.scene2.PostScoreDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void startsWithBannerAboveGameViewWhoseRendererComesWithTheSurface() throws Exception {
		// Nothing gives this view a surface, so any renderer seen here was created by the callback
		// below.
		ActivityController<Launch> controller = Robolectric.buildActivity(Launch.class).setup();
		Launch launch = controller.get();

		LinearLayout content = (LinearLayout) ((ViewGroup) launch.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(LinearLayout.VERTICAL, content.getOrientation());
		// Exactly two children are expected: the banner at index 0 and the game view at index 1.
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof AdView);
		PostScoreDialog gameView = (PostScoreDialog) content.getChildAt(1);

		// The renderer field is declared on GameView, so it is read through that class.
		assertNull(field(gameView, GameView.class, "renderer"));

		// Android tells the view's holder callbacks that the surface exists.
		SurfaceHolder holder = gameView.getHolder();
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			// Only surfaceCreated is sent, so the renderer must appear without surfaceChanged.
			callback.surfaceCreated(holder);
		}
		assertNotNull(field(gameView, GameView.class, "renderer"));
		controller.pause(); // ends the renderer's loop
	}
}
