/*
 * Answers any message box event by showing GameScene's countdown, which keeps the scene paused
 * until PauseListener clears it.
 */
package uk.co.gardetor.game.scene2;

import uk.co.gardetor.game.core.GameEventListener;
import uk.co.gardetor.game.core.Scene;

class ResumeListener implements GameEventListener {
	final GameScene scene;
	
	ResumeListener(GameScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void onGameEvent(Scene eventSource, int eventCode) {
		scene.showCountdown();
	}
}
