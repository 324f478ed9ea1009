package uk.co.gardetor.game.parachute;

import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.core.ScreenListener;

class GameEventListener implements ScreenListener
{
	final GameEngine owner;
	
	GameEventListener(GameEngine owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onScreenEvent(Scene screen, int id) 
	{
		// Any event id closes the screen that raised it. owner is not used here.
		screen.close();
	}
	
}
