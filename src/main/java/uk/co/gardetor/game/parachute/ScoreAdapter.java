/*
 * Shows a score list by filling score_entry rows from ScoreEntry items. Recycled row views are
 * reused when given, four text fields are set from the item, and rows alternate background
 * colours.
 */
package uk.co.gardetor.game.parachute;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import uk.co.gardetor.game.parachute.free.R;

public class ScoreAdapter extends ArrayAdapter {
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
    public ScoreAdapter(Context context) {
        super(context, R.layout.score_entry );
    }

    
    /**
     * getView
     * Inflates the score_entry view, and sets the data
     * @param position
     * @param convertView
     * @param pParent
     * @return the filled entry view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup pParent) {

        View entry = convertView;

        // Inflates a new row only when no recycled view is passed in, with no parent attached.
        if (entry == null) {
            LayoutInflater pInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            entry = pInflater.inflate(R.layout.score_entry, null);
        }
        
        TextView ranking = (TextView)entry.findViewById(R.id.Rank);
        TextView player = (TextView)entry.findViewById(R.id.Player);
        TextView score = (TextView)entry.findViewById(R.id.Score);
        TextView comment = (TextView)entry.findViewById(R.id.Comment);

        
        // The cast means the adapter must hold only ScoreEntry items, or it throws
        // ClassCastException.
        ScoreEntry pItem = (ScoreEntry) this.getItem(position);
        
        ranking.setText(pItem.rank);
        player.setText(pItem.player);
        score.setText(pItem.score);
        comment.setText(pItem.comment);
        
        int colour = Color.BLACK;
        // Odd positions get dark grey and even ones black, e.g. position 3 is DKGRAY and position
        // 4 is BLACK.
        if (position % 2 == 1)
            colour = Color.DKGRAY;
        
        entry.setBackgroundColor(colour);
        

        return entry;
    }

}
