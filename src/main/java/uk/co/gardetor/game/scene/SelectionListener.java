/*
 * Callback ScrollList makes with the index and stored value of a tapped item.
 */
package uk.co.gardetor.game.scene;

public interface SelectionListener {
	void onItemSelected( int index, Object data );
}
