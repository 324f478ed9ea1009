/*
 * Callback through which Scene.finish reports a scene that has left the stack.
 */
package uk.co.gardetor.game.core;

/**
 * Told when a scene finishes; id is 0.
 */
public interface GameEventListener {
	void onGameEvent(Scene scene, int id);
}
