/*
 * Redeems an unlock code from UnlockDialog: the code goes to a web service off the UI thread, and
 * only a well-formed positive reply unlocks the full game and saves the session. The Boolean
 * result comes back on the UI thread, where the dialog switches to its finish state and shows a
 * success or failure message.
 */
package uk.co.gardetor.game.parachute.dialog;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import uk.co.gardetor.game.core.XmlDocument;
import uk.co.gardetor.game.core.XmlElement;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.parachute.free.R;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.GameStrings;

class RedeemCodeTask extends AsyncTask<String,Integer,Boolean> {
	
	final UnlockDialog dialog;
	
	RedeemCodeTask(UnlockDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground(String... code) {
		return redeem(code);
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		showResult(result);
	}
	
	protected Boolean redeem(String... code)
	{
	    String request;
	    try
	    {
	    	// Only the first argument is used, and it is URL-encoded, so for example "AB C" is
	    	// sent as c=AB+C.
	    	request = String.format("https://www.studio.example/services/redeemcode.php?c=%s",URLEncoder.encode(code[0], "UTF-8"));
	    }
	    catch (UnsupportedEncodingException e)
	    {
	    	return false;
	    }
	    XmlDocument doc = GameUtil.fetchXml(request);
	    if (doc == null) return false;
	    XmlElement resp = doc.getRoot();
	    // A missing ok tag reads as 0, so the reply counts only when the root is named response
	    // and ok is exactly 1.
	    if (!"response".equals(resp.getName()) || resp.getTagInt("ok", 0)!=1) return false;
	    String payload = resp.getTagText("payload");
	    if (payload == null || !payload.equals("unlockall")) return false;
	    GameSession.getInstance().unlockFullGame();
	    GameEngine.getInstance().saveSession();
	    GameEngine.getInstance().getHost().requestAction(9,null);
	    return true;
	}

	protected void showResult(Boolean result)
	{
        this.dialog.setState(UnlockState.Finish);
        TextView msg = (TextView)this.dialog.findViewById(R.id.tvCodeFinishMessage);
        msg.setText(result ? GameStrings.redeemSuccessMessage : GameStrings.redeemFailureMessage);
	}

}
