/*
 * Clears GameScene's paused bit on any event from the countdown screen it is attached to; the
 * source and code are ignored.
 */
package uk.co.gardetor.game.scene2;

import uk.co.gardetor.game.core.GameEventListener;
import uk.co.gardetor.game.core.Scene;

class PauseListener implements GameEventListener {
	final GameScene scene;
	
	PauseListener(GameScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void onGameEvent(Scene eventSource, int eventCode) {
		scene.clearState(1);
	}
}
