/*
 * Shows an untitled, fixed-size list of scores parsed from an XML document, closed by its single
 * button. Each call to create replaces the shared instance that getInstance returns, so callers
 * reach the newest dialog. The list fills only once both the adapter from onCreate and a document
 * from showScores exist, so whichever of the two arrives second fills it.
 */
package uk.co.gardetor.game.parachute.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import uk.co.gardetor.game.core.XmlDocument;
import uk.co.gardetor.game.core.XmlElement;
import uk.co.gardetor.game.core.XmlNode;
import uk.co.gardetor.game.parachute.free.R;
import uk.co.gardetor.game.parachute.ScoreAdapter;
import uk.co.gardetor.game.parachute.ScoreEntry;

public class ScoreDialog extends Dialog implements View.OnClickListener {

	/**
	 * Stays null until create is first called.
	 */
	private static ScoreDialog instance = null;
	
	public static ScoreDialog create(Context context)
	{
		ScoreDialog.instance = new ScoreDialog(context);
		return ScoreDialog.instance;
	}
	
	public static ScoreDialog getInstance()
	{
		return ScoreDialog.instance;
	}
	
	
	private ScoreAdapter adapter;
	private XmlDocument scores;
	
	private ScoreDialog(Context context)
	{
		super(context);
		this.scores = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scorescreen);
		getWindow().setLayout(320,480);
		adapter = new ScoreAdapter(getContext());
		populateScores();
		((ListView)findViewById(R.id.ListScores)).setAdapter(adapter);
        ((Button)findViewById(R.id.ButtonClose)).setOnClickListener(this);
	}
	
	public void showScores(XmlDocument scores)
	{
		// A null document only shows a toast and leaves any earlier scores in place.
		if (scores == null)
		  Toast.makeText(getContext(), "Unable to load scores!", Toast.LENGTH_SHORT).show();
		else
		{
		  this.scores = scores;
		  populateScores();
		}
	}
	
	private void populateScores()
	{
		// Scores that arrive before onCreate are kept and loaded once the adapter exists.
		if (this.adapter == null || this.scores == null) return;
		XmlElement score_entries = this.scores.getRoot();
		adapter.clear();
		int count = score_entries.getTagCount();
		for (int i=0; i<count; i++)
		{
			XmlNode entry = score_entries.getTag(i);
			// Each child of the root becomes one row: pos, name and comment come from its
			// attributes and the score from the element's value.
			adapter.add(new ScoreEntry(entry.getAttributeValue("pos"), entry.getAttributeValue("name"), entry.getValue(), entry.getAttributeValue("comment")));
		}
	}

	@Override
	public void onClick(View v) {
	  this.dismiss();
	}
	
}
