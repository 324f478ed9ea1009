/*
 * Runs the redeem-code flow as a three-state dialog: input, progress and finish. Redeem switches
 * to progress and hands the typed code to RedeemCodeTask, which later sets the finish state and
 * fills in the message. Cancel and close both dismiss the dialog. As in ScoreDialog, create
 * replaces the instance that getInstance returns.
 */
package uk.co.gardetor.game.parachute.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import uk.co.gardetor.game.parachute.free.R;
import uk.co.gardetor.game.parachute.GameStrings;

public class UnlockDialog extends Dialog implements View.OnClickListener {
	
	private static UnlockDialog instance = null;
	
	public static UnlockDialog create(Context context)
	{
		UnlockDialog.instance = new UnlockDialog(context);
		return UnlockDialog.instance;
	}
	
	public static UnlockDialog getInstance()
	{
		return UnlockDialog.instance;
	}
	
	private UnlockDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(GameStrings.redeemCodeTitle);
		this.setContentView(R.layout.unlockscreen);
		this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		this.findViewById(R.id.btnCodeCancel).setOnClickListener(this);
		this.findViewById(R.id.btnCodeClose).setOnClickListener(this);
		this.findViewById(R.id.btnCodeRedeem).setOnClickListener(this);
		this.findViewById(R.id.etCode).setOnFocusChangeListener(new SoftInputFocusListener(this));
	}
	
	@Override
	public void show()
	{
		// The superclass call comes first because the first show triggers onCreate, and setState
		// needs the content view that onCreate sets.
		super.show();
		this.setState(UnlockState.Input);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		  case R.id.btnCodeRedeem :
			  this.redeemCode();
			  break;
		  case R.id.btnCodeCancel :
		  case R.id.btnCodeClose :
			  this.dismiss();
			  break;
		}
	}
	
	/**
	 * Exactly one of the three layouts is visible; the others are INVISIBLE rather than GONE, so
	 * they still take up their space.
	 */
	void setState(UnlockState state)
	{
		boolean inputState = (state == UnlockState.Input);
		boolean progressState = (state == UnlockState.Progress);
		boolean finishState = (state == UnlockState.Finish);
		this.findViewById(R.id.codeInputLayout).setVisibility(inputState ? View.VISIBLE : View.INVISIBLE);
		this.findViewById(R.id.codeProgressLayout).setVisibility(progressState ? View.VISIBLE : View.INVISIBLE);
		this.findViewById(R.id.codeFinishLayout).setVisibility(finishState ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void redeemCode()
	{
		// The progress layout hides the input, so Redeem cannot be tapped again while the task
		// runs.
		this.setState(UnlockState.Progress);
		EditText tb = (EditText)this.findViewById(R.id.etCode);
		new RedeemCodeTask(this).execute(tb.getText().toString());			
	}

}
