/*
 * Submits the session score online on a background thread and asks the host to show the resulting
 * scores.
 */
package uk.co.gardetor.game.scene2;

import uk.co.gardetor.game.core.XmlDocument;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.parachute.GameSession;

class PostScoreThread extends Thread {
	final PostOnlineClickListener listener;
	
	PostScoreThread(PostOnlineClickListener listener) {
		super();
		this.listener = listener;
	}
    
    @Override
    public void run() {
    	GameSession gs = GameSession.getInstance();
    	XmlDocument result = gs.submitOnlineScore();
    	// A null result means the submission failed: a toast request with code 1000 is sent, the
    	// score is recorded locally and the local scores are shown instead.
    	if (result == null) {
    		GameEngine.getInstance().getHost().requestAction(1000, 
    				"Post Score Online Failed!\nPosting Locally");
    		gs.recordHighScore();
    		result = gs.getHighScores();
    	}
    	// Action 1 is the code PostScoreDialog.handleMessage turns into the score dialog.
    	GameEngine.getInstance().getHost().requestAction(1, result);
    }
}
