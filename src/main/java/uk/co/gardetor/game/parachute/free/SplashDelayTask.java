/*
 * Waits about one second off the UI thread, then sets the Launch activity's ad view to GONE on the
 * UI thread, freeing its space in the layout.
 */
package uk.co.gardetor.game.parachute.free;

import android.os.AsyncTask;
import android.view.View;

class SplashDelayTask extends AsyncTask<Void,Void,Void> {

	final Launch launch;
	
	SplashDelayTask(Launch launch)
	{
		super();
		this.launch = launch;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return this.waitDelay(params);
	}
    
    @Override
    protected void onPostExecute(Void result)
    {
    	this.hideAd(result);
    }
    
    protected Void waitDelay(Void... args)
    {
      try
      {
      	Thread.sleep(1000);
      }
      catch (InterruptedException e)
      {
      	// An interrupted sleep is only logged; the ad is still hidden, just sooner.
      	e.printStackTrace();
      }
      return null;
    }
    
    protected void hideAd(Void result)
    {
    	this.launch.adView.setVisibility(View.GONE);
    }    
}
