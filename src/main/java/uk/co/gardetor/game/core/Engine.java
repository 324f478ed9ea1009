/*
 * Carries input from the UI thread to the game thread. The UI thread turns touch and key events
 * into Pointer objects and queues them under the object's lock. The game thread calls nextEvent
 * once per event to make it current in input, then reads it. init empties the queue and drops the
 * current event between runs.
 */
package uk.co.gardetor.game.core;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.LinkedList;

/**
 * Queues input from the UI thread for the game thread. nextEvent() makes the next queued event the
 * current one, input; with the queue empty, input is an event with action 0.
 */
public class Engine {
	/**
	 * One shared action-0 Pointer stands in whenever nothing is queued, so input is never null.
	 */
	private final Pointer none = new Pointer(0, 0, 0);
	private final LinkedList queue = new LinkedList();
	public Pointer input = none;

	public synchronized void init() {
		queue.clear();
		input = none;
	}

	public synchronized void nextEvent() {
		// poll gives null on an empty queue, which selects the idle pointer below.
		Pointer next = (Pointer)queue.poll();
		input = next != null ? next : none;
	}

	/** Returns the event after the current one, or null when none is queued. */
	public synchronized Pointer peekEvent() {
		return (Pointer)queue.peek();
	}

	/**
	 * Only down, up and move are queued, as actions 1, 2 and 3; any other touch action is dropped.
	 */
	public void onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				add(1, event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				add(2, event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				add(3, event.getX(), event.getY());
				break;
		}
	}

	/** Only a key's release counts, so a key press gives one event. */
	public void onKeyEvent(KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_UP) return;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			add(4, 0, 0);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			add(5, 0, 0);
		}
	}

	private synchronized void add(int action, float x, float y) {
		queue.add(new Pointer(action, x, y));
	}
}
