/*
 * Callbacks a Card makes when it becomes pressed and when it is released.
 */
package uk.co.gardetor.game.scene;

public interface CardListener {
	void onCardPressed( Card card );
	void onCardReleased( Card card );
}
