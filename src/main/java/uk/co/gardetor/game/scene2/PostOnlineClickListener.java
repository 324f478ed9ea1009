/*
 * Handles the Post Online button: it copies name, comment and share choice into the session,
 * shares when ticked, then submits the score on a PostScoreThread.
 */
package uk.co.gardetor.game.scene2;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.free.R;

class PostOnlineClickListener implements DialogInterface.OnClickListener {
	final PostScoreDialog dialog;
	
	PostOnlineClickListener(PostScoreDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		GameSession gs = GameSession.getInstance();
		gs.setPlayerName(((TextView)dialog.postDialog.findViewById(R.id.EditName)).getText().toString());
		gs.setComment(((TextView)dialog.postDialog.findViewById(R.id.EditComment)).getText().toString());
		gs.setFbPosted(((CheckBox)dialog.postDialog.findViewById(R.id.checkBoxPostFacebook)).isChecked());
		if (gs.isFbPosted()) {
			gs.shareScore();
		}
		// The submission runs on its own thread, which reports back through host action requests
		// instead of touching the dialog.
		new PostScoreThread(this).start();
	}
}
