/*
 * Maps game sound ids to SoundPool sample ids in a SparseIntArray. Sounds must be added after init
 * or load, since addSound and play both go through the current pool.
 */
package uk.co.gardetor.game.core;

import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.IOException;

/**
 * Short sounds by id through a SoundPool. load() makes a new pool and calls init(), where a
 * subclass adds its sounds; release() frees the pool. play returns the stream id that stop takes.
 */
public class SoundManager {
	private SoundPool pool;
	private final SparseIntArray sounds = new SparseIntArray();

	public void init() {
		// Allows up to 4 streams at once on the music stream; the last argument is the source
		// quality.
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		sounds.clear();
	}

	public void load() {
		release();
		init();
	}

	public void addSound(int id, String path, AssetManager assets) {
		try {
			// The pool's sample id is stored under the game's id. SoundPool loads in the
			// background, so a play straight after addSound can find the sample not ready.
			sounds.put(id, pool.load(assets.openFd(path), 1));
		} catch (IOException e) {
			GameUtil.logException(e);
		}
	}

	public void release() {
		if (pool != null) {
			pool.release();
			pool = null;
		}
	}

	public void stop(int stream) {
		pool.stop(stream);
	}

	public int play(int id, float left, float right, int priority, int loop, float rate) {
		return pool.play(sounds.get(id), left, right, priority, loop, rate);
	}

	public int play(int id) {
		return play(id, 1.0f, 1.0f, 1, 0, 1.0f);
	}
}
