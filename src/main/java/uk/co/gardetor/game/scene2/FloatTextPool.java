/*
 * Keeps a fixed pool of ten TextSprite objects for floating messages. spawn moves one from
 * idleTexts to activeTexts and shows it, update ticks each active text and returns it to the idle
 * list once it reports inactive, and draw renders only the active ones. When all ten are in use,
 * spawn returns false and the message is dropped rather than a new sprite allocated. After release
 * both lists are null, so the pool must not be used again.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.RectF;

import java.util.ArrayList;

import uk.co.gardetor.game.scene.Sprite;
import uk.co.gardetor.game.scene.TextSprite;
import uk.co.gardetor.game.scene.Viewport;

public class FloatTextPool extends Sprite {
	ArrayList idleTexts = new ArrayList(10);
	ArrayList activeTexts = new ArrayList(10);
	
	public FloatTextPool() {
		for (int i = 0; i < 10; ++i) idleTexts.add(new TextSprite());
	}
	
	public boolean spawn(String text, float screenX, float screenY, int timeMs, int fadeOutMs, boolean isCentered, int color) {
		if (idleTexts.size() == 0) return false;
		
		TextSprite sprite = (TextSprite)idleTexts.remove(0);
		sprite.show(text, screenX, screenY, timeMs, fadeOutMs, isCentered, color);
		activeTexts.add(sprite);
		
		return true;
	}
	
	@Override
	public void update(long gameTime) {
		super.update(gameTime);

		// Walks backwards so that removing index i does not shift the entries still to be visited.
		for (int i = activeTexts.size() - 1; i >= 0; --i) {
			TextSprite sprite = (TextSprite)activeTexts.get(i);
			sprite.update(gameTime);
			if (!sprite.isActive()) {
				activeTexts.remove(i);
				idleTexts.add(sprite);
			}
		}
	}
	
	@Override
	public boolean intersects(RectF bounds) {return true;}
	
	@Override
	public void draw(Viewport viewport, long gameTime) {
		int count = activeTexts.size();
		for (int i = 0; i < count; ++i) ((TextSprite)activeTexts.get(i)).draw(viewport, gameTime);
	}

	@Override
	public void release() {
		int count = idleTexts.size();
		for (int i = 0; i < count; ++i) ((TextSprite)idleTexts.get(i)).release();
		idleTexts.clear();
		idleTexts = null;
		count = activeTexts.size();
		for (int i = 0; i < count; ++i) ((TextSprite)activeTexts.get(i)).release();
		activeTexts.clear();
		activeTexts = null;
	}	
}
