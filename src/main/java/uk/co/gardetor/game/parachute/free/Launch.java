/*
 * Sets up a full-screen activity that keeps the screen on, with a vertical stack of a banner ad
 * above a PostScoreDialog view. Lifecycle calls are passed on to both views, and activity results
 * go to the FacebookPoster session. startSplash pauses the ad and, through SplashDelayTask,
 * removes it about a second later.
 */
package uk.co.gardetor.game.parachute.free;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.thirdparty.sdk.SdkStarter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import uk.co.gardetor.game.facebook.FacebookPoster;
import uk.co.gardetor.game.scene2.PostScoreDialog;

public class Launch extends Activity {
	
	private PostScoreDialog gameView = null;
	/**
	 * Package-visible so SplashDelayTask can hide it.
	 */
	AdView adView = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      SdkStarter.start(this);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Window features must be requested before setContentView, which runs at the end of this
      // method.
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      
      TableLayout.LayoutParams fill_params = new TableLayout.LayoutParams();
      fill_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      fill_params.height = ViewGroup.LayoutParams.MATCH_PARENT;

      LinearLayout lmainContainer = new LinearLayout(this);
      lmainContainer.setOrientation(LinearLayout.VERTICAL);
      lmainContainer.setLayoutParams(fill_params);
      
      //create ad
      adView = new AdView(this);
      adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
      adView.setAdSize(AdSize.a);
      
      TableLayout.LayoutParams adParams = new TableLayout.LayoutParams();
      adParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      adParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      adView.setLayoutParams(adParams);
      
      AdRequest.Builder adRequest = new AdRequest.Builder();
      adRequest.addKeyword("parachute").addKeyword("jump").addKeyword("action").addKeyword("game");
      adView.loadAd(adRequest.build());
      // Added first, so the ad sits above the game view in the vertical container.
      lmainContainer.addView(adView);
      
      //post view
      gameView = new PostScoreDialog(this);
      
      TableLayout.LayoutParams postParams = new TableLayout.LayoutParams();
      postParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      postParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      gameView.setLayoutParams(postParams);
      
      lmainContainer.addView(gameView);

      
      
      //set content
      setContentView(lmainContainer);
      // The hardware volume keys then adjust the music stream while this activity is in front.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
	
	
	
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}



	@Override
	protected void onResume() {
		super.onResume();
	    adView.resume();
	    // When the ad is not visible (0 is View.VISIBLE), for example after startSplash has set it
	    // GONE, the game view is asked to lay itself out again.
	    if (adView.getVisibility()!=0) gameView.requestLayout();
	    gameView.onResume();
	}
	
	@Override
	protected void onPause() {
		adView.pause();
	    // Both views pause before the superclass call, the reverse of the order in onResume.
	    gameView.onPause();
	    super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed on to the Facebook session, whatever its request code.
		FacebookPoster.getInstance().getSession().onActivityResult(requestCode, resultCode, data);
	}



	public void startSplash() {
        // The ad stops refreshing before SplashDelayTask hides it.
        adView.pause();
		new SplashDelayTask(this).execute((Void) null);
	}
	
}
