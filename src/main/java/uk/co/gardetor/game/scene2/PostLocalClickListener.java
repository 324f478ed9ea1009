/*
 * Handles the Post Locally button of the post-score dialog. It copies the typed name, comment and
 * share choice into the session, records the score locally, shares it when the box is ticked and
 * then shows the local high scores in the score dialog.
 */
package uk.co.gardetor.game.scene2;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.dialog.ScoreDialog;
import uk.co.gardetor.game.parachute.free.R;

class PostLocalClickListener implements DialogInterface.OnClickListener {
	final PostScoreDialog dialog;
	
	PostLocalClickListener(PostScoreDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		GameSession gs = GameSession.getInstance();
		ScoreDialog sd = ScoreDialog.getInstance();
		gs.setPlayerName(((TextView)dialog.postDialog.findViewById(R.id.EditName)).getText().toString());
		gs.setComment(((TextView)dialog.postDialog.findViewById(R.id.EditComment)).getText().toString());
		gs.setFbPosted(((CheckBox)dialog.postDialog.findViewById(R.id.checkBoxPostFacebook)).isChecked());
		boolean success = gs.recordHighScore();
		// A failed local record only brings a toast; sharing and the score list still follow.
		if (!success) {
			Toast.makeText(dialog.getContext(), "Post Local Score Failed!", Toast.LENGTH_LONG).show();
		}	    				
		if (gs.isFbPosted()) {
			gs.shareScore();
		}
		sd.showScores(gs.getHighScores());
		sd.show();
	}
}
