/*
 * Forces the soft keyboard to stay visible in UnlockDialog's window once a view it listens to
 * gains focus.
 */
package uk.co.gardetor.game.parachute.dialog;

import android.view.View;
import android.view.WindowManager;

class SoftInputFocusListener implements View.OnFocusChangeListener {
	
	final UnlockDialog dialog;
	
	SoftInputFocusListener(UnlockDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus changes nothing.
		if (hasFocus)
		  this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);		
	}

}
