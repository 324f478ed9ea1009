/*
 * Full-screen activity without a title bar that shows the score screen layout. It keeps the
 * display bright only while in the foreground. The wake lock is created once in onCreate, acquired
 * in onResume and released in onPause, so each acquire is matched by a release.
 */
package uk.co.gardetor.game.parachute;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import uk.co.gardetor.game.parachute.free.R;

public class ScoreActivity extends Activity{

	PowerManager.WakeLock wakeLock;
	PowerManager powerManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scorescreen);
		this.powerManager = (PowerManager)this.getSystemService(POWER_SERVICE);
		this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Parachute");
	}
	
	@Override
	protected void onResume()
	{
		this.wakeLock.acquire();
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		this.wakeLock.release();
	}

}
