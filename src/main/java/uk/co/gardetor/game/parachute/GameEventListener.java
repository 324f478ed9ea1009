/*
 * Finishes whichever scene raises a game event, ignoring the event id.
 */
package uk.co.gardetor.game.parachute;

import uk.co.gardetor.game.core.Scene;

class GameEventListener implements uk.co.gardetor.game.core.GameEventListener
{
	final GameEngine owner;
	
	GameEventListener(GameEngine owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onGameEvent(Scene screen, int id) 
	{
		screen.finish();
	}
	
}
