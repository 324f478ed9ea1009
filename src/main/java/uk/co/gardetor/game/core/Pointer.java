/*
 * A mutable record that Engine queues and that scenes read through Engine.input.
 */
package uk.co.gardetor.game.core;

/**
 * One input event. Actions: 0 none, 1 down, 2 up, 3 move, 4 menu key, 5 back key. x and y are
 * view pixels.
 */
public class Pointer {
	public int action;
	public float x, y;

	Pointer(int action, float x, float y) {
		this.action = action;
		this.x = x;
		this.y = y;
	}
}
