/*
 * Provides the game's sound manager as a singleton. initialise(AssetManager) must run before
 * getInstance returns non-null. init then registers each listed sound file through the stored
 * AssetManager.
 */
package uk.co.gardetor.game.parachute;

import android.content.res.AssetManager;

import uk.co.gardetor.game.core.SoundManager;

public class GameSounds extends SoundManager {
	private static GameSounds instance = null;
	private AssetManager assets = null;
	
	private final String[] soundFiles =
	{
				"sound/button.ogg",
				"sound/ouch.ogg",
				"sound/yipee.ogg",
				"sound/wind.ogg"
	};
	
	private GameSounds() {
		super();
	}
	
	private GameSounds(AssetManager am) {
		super();
		assets = am;
	}	
	
	public static void initialise(AssetManager am) {
		instance = new GameSounds(am);
	}
	
	public static GameSounds getInstance() {
		return instance;
	}
	
	@Override
	public void init() {
		super.init();
		loadAllSounds();
	}
	
	private void loadSound(int id, String path) {
		addSound(id, path, assets);
	}
	
	private void loadAllSounds() {
		
		int l = soundFiles.length;
		// Each sound's id is its array index, e.g. "sound/wind.ogg" gets id 3, so reordering the
		// array changes the ids.
		for (int n=0; n<l; n++)
			loadSound(n, soundFiles[n]);
		
	}
	
	
}
