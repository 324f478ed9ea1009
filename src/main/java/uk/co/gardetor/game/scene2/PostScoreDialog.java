/*
 * Game view that hosts a SceneRenderer and the score dialogs. prepare builds the post-score
 * AlertDialog, whose two buttons go to PostOnlineClickListener and PostLocalClickListener, and
 * creates the score and unlock dialogs. Touch and key events go to the renderer first.
 * handleMessage maps action codes to UI work: showing dialogs and toasts, opening store and social
 * pages, and returning to the launch screen. Dismissing the score dialog finishes an active
 * LoadingScreen.
 */
package uk.co.gardetor.game.scene2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.gardetor.game.core.GameRenderer;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.GameView;
import uk.co.gardetor.game.core.XmlDocument;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.dialog.ScoreDialog;
import uk.co.gardetor.game.parachute.dialog.UnlockDialog;
import uk.co.gardetor.game.parachute.free.Launch;
import uk.co.gardetor.game.parachute.free.R;

public class PostScoreDialog extends GameView implements DialogInterface.OnDismissListener, Handler.Callback {
	/**
	 * Read by both click listeners to fetch the typed name, comment and share box; it stays null
	 * if building it throws.
	 */
	AlertDialog postDialog;
	
	public PostScoreDialog(Context context) {
        super(context);
        this.setFocusableInTouchMode(true);
    }
	
	@Override
	protected boolean prepare() {
		// The dialogs are built before the base prepare runs.
		buildPostDialog();
		return super.prepare();
	}
	
	private void buildPostDialog() {
		// create dialogs
		ScoreDialog.create(getContext()).setOnDismissListener(this);
		UnlockDialog.create(getContext());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater factory = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder.setTitle("Post Score");
        
        builder.setView(factory.inflate(R.layout.postscore, null));
        // Not cancellable, so it closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("Post Online", new PostOnlineClickListener(this) );
        builder.setNegativeButton("Post Locally", new PostLocalClickListener(this) );
        try {
        	postDialog = builder.create();
        } catch (Exception ex) {
        	GameUtil.logException(ex);
        }
    }
	
	@Override
	protected GameRenderer createRenderer(SurfaceHolder holder,
			Context context) {
		return new SceneRenderer(this, holder, context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean rv = false;
    	
    	if (renderer != null) {
    		rv = renderer.onTouch(event);
    		try {
				// Each touch passed to the renderer blocks the calling thread for 40 ms, capping
				// how often touches are taken.
				Thread.sleep(40);
			} catch (InterruptedException e) {
				GameUtil.logException(e);
			}
    	}
    	return rv;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Keys reach the renderer before the input method sees them; unhandled keys fall back to
		// the default handling.
		if (renderer != null && renderer.onKey(event)) {
			return true;
		} else {
			return super.onKeyPreIme(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {
		if (renderer != null && renderer.onKey(event)) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public void onPause() {
    	if (renderer != null) {
    		// The renderer is stopped before it is paused.
    		renderer.stop();
    		renderer.pause();
    	}
    	super.onPause();
	}
	
	public void showScoreDialog(Object data) {
		try {
			ScoreDialog scoreDialog = ScoreDialog.getInstance();
			// With no data the local high scores are shown; PostScoreThread passes either the
			// online result or the local scores.
			XmlDocument scores = data != null ? (XmlDocument)data
				: GameSession.getInstance().getHighScores();
			scoreDialog.showScores(scores);
			scoreDialog.show();
		} catch (RuntimeException ex) {
			GameUtil.logException(ex);
		}
	}
	
	public void showLocalDialog() {
		try {
			UnlockDialog.getInstance().show();
		} catch (RuntimeException ex) {
			GameUtil.logException(ex);
		}
	}
	
	private void returnToLaunch() {
		((Launch)getContext()).startSplash();
	}
	
	public void fillPostDialog() {
		GameSession gs = GameSession.getInstance();
		postDialog.setMessage("Total Score: " + String.valueOf(gs.getScore()));
		// The dialog is shown before its fields are looked up, since an AlertDialog's content
		// views exist only once it has been created by showing it.
		postDialog.show();
		((TextView)postDialog.findViewById(R.id.EditName)).setText(gs.getPlayerName());
		((CheckBox)postDialog.findViewById(R.id.checkBoxPostFacebook)).setChecked(gs.isFbPosted());		
	}
	
	public void openPaidMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("http://market.android.com/details?id=PAID_APP_ID"));
		getContext().startActivity(intent);
	}
	
	public void openFreeMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse(
						"http://market.android.com/details?id=FREE_APP_ID"));
		getContext().startActivity(intent);
	}
	
	public void openFacebook() {
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("http://www.facebook.com/pages/FACEBOOK_PAGE_ID"));
		getContext().startActivity(intent);
	}
	
	public void showToast(String message, boolean longDuration) {
		Toast.makeText(getContext(), message, 
				longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	if (renderer != null) {
    		renderer.resume();
    		renderer.refresh();
    	}
    }
    
    @Override
	public boolean handleMessage(Message msg) {
		boolean rv = true;
		// Codes 1000 and -1 both show msg.obj as a long toast, and code 1 shows the scores in
		// msg.obj. Unknown codes return false so other handling can take them.
		switch (msg.what) {
			case 8:
				showLocalDialog();
				break;
			case 2:
				fillPostDialog();
				break;
			case 3:
				openPaidMarket();
				break;
			case 4:
				openFreeMarket();
				break;
			case 5:
				openFacebook();
				break;
			case 1000:
				showToast((String)msg.obj, true); 
				break;
			case -1:
				showToast((String)msg.obj, true); 
				break;
			case 9:
				returnToLaunch();
				break;
			case 1:
				showScoreDialog(msg.obj);
				break;
			default:
				rv = false;
		}
    	return rv;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only dismissing the score dialog ends the loading screen; other dialogs are ignored.
		if (dialog == ScoreDialog.getInstance()) {
			LoadingScreen ls = LoadingScreen.getInstance();
			if (ls.isActive()) {
				ls.finish();
			}
		}
	}
}
