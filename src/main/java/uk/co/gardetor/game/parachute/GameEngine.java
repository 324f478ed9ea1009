/*
 * Lazily created singleton that connects the platform host to the game. The first init sets up the
 * bitmap cache, session, sounds, engine and scene manager, creates each screen and starts on the
 * splash screen. Later init calls only reload sounds. Because init reads the host's context,
 * setHost must come first. The host drives draw and update. Touch and key input go to the engine
 * queue, which update consumes. pause saves the session and frees sounds, resume reloads them, and
 * reset rebuilds the viewport and layouts.
 */
package uk.co.gardetor.game.parachute;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.GameRenderer;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.Pointer;
import uk.co.gardetor.game.core.SceneManager;
import uk.co.gardetor.game.facebook.FacebookPoster;
import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene2.CompletionScreen;
import uk.co.gardetor.game.scene2.CreditsScreen;
import uk.co.gardetor.game.scene2.GameOverScreen;
import uk.co.gardetor.game.scene2.GameScene;
import uk.co.gardetor.game.scene2.IntroScreen;
import uk.co.gardetor.game.scene2.LevelSelectScreen;
import uk.co.gardetor.game.scene2.LoadingScreen;
import uk.co.gardetor.game.scene2.MainMenu;
import uk.co.gardetor.game.scene2.MessageBox;
import uk.co.gardetor.game.scene2.ModeSelectScreen;
import uk.co.gardetor.game.scene2.ResultsScreen;
import uk.co.gardetor.game.scene2.SplashScreen;

public class GameEngine 
{

	private static GameEngine instance = null;
	private SceneManager sceneManager = null;
	private Engine engine;
	private GameRenderer host;
	private boolean started = false;
	private boolean initialized = false;	
	
	private GameEngine()
	{}
	
	public static GameEngine getInstance()
	{
		if (instance == null)
			instance = new GameEngine();
		return instance;
	}
	
	/**
	 * The host is also passed as callback to the poster singleton when that exists.
	 */
	public void setHost(GameRenderer host)
	{
		this.host = host;
		FacebookPoster fp = FacebookPoster.getInstance();
		if (fp != null)
		{
			fp.setCallback(host);
		}
	}
	
	public GameRenderer getHost()
	{
		return this.host;
	}
	
	public Context getContext()
	{
		return host.getAppContext();
	}
	
	public void init()
	{
		if (initialized)
		{
			this.reloadAssets();
		}
		else
		{
			BitmapCache.init(this.host.getAppContext().getResources());
			this.loadSession();
			GameSounds.initialise(this.host.getAppContext().getAssets());
			this.reloadAssets();
			this.setupModules();
			FacebookPoster.init("YOUR_FACEBOOK_APP_ID", this.host);
			this.initialized = true;
		}
	}
	
	/**
	 * An IOException is only logged, so startup continues with whatever the session holds. The
	 * full-game check still runs afterwards and requests host action 9.
	 */
	private void loadSession()
	{
		GameSession gs = GameSession.getInstance();
		try {
			gs.init(this.host.getAppContext());
			gs.loadGame(this.host.getAppContext().getFileStreamPath("session.xml"));
			gs.loadScores();
		} catch (IOException e) {
			GameUtil.logException(e);
		}
		if (gs.isFullGame()) this.host.requestAction(9, null);
	}
	
	private void reloadAssets()
	{
		GameSounds.getInstance().load();
	}
	
	/**
	 * Scale fits a 320 by 480 layout inside the screen keeping its aspect. For example, 640 by
	 * 1200 gives min(2, 2.5) = 2.
	 */
	private void setupViewport()
	{
		int width = this.host.getWidth();
		int height = this.host.getHeight();
		this.sceneManager = SceneManager.getInstance();
		this.sceneManager.viewport.setOffsetX(width);
		this.sceneManager.viewport.setOffsetY(height);
		this.sceneManager.viewport.setViewRect(0, 0, width, height);
		this.sceneManager.viewport.setWorldRect(0.0f, 0.0f, width, height);
		float scale = Math.min((float) width / 320, (float) height / 480);
		this.sceneManager.viewport.setScale(scale);
	}
	
	private void setupModules()
	{
		this.engine = new Engine();
		this.engine.init();
		// setupViewport assigns this.sceneManager, so it must run before sceneManager.init.
		this.setupViewport();
		this.sceneManager.init();
		FontHolder.loadFonts();
		MessageBox.create(this.engine);
		MainMenu.create(this.engine);
		ModeSelectScreen.create(this.engine);
		LevelSelectScreen.create(this.engine);
		IntroScreen.create(this.engine);
		ResultsScreen.create(this.engine);
		GameOverScreen.create(this.engine);
		CreditsScreen.create(this.engine);
		SplashScreen.create(this.engine);
		GameScene.create(this.engine);
		CompletionScreen.create(this.engine);
		LoadingScreen.create(this.engine);
		// This listener finishes the splash scene when it raises any event.
		SplashScreen.getInstance().listener = new GameEventListener(this);
		this.sceneManager.setScene(SplashScreen.getInstance());
		this.sceneManager.start();
	}
	
	public void draw(Canvas canvas, long time) 
	{	
		this.sceneManager.draw(canvas, time);
	}

	public void update(long time) 
	{	
		this.engine.nextEvent();
		// collapse a run of queued type-3 events so only the latest one is handled
		if (this.engine.input.action == 3)
		{
			Pointer pt;
			// Events are only peeked, and the loop stops at the first event of another type, so
			// that event stays queued for a later update.
			while ((pt = this.engine.peekEvent()) != null)
				if (pt.action == 3) 
					this.engine.nextEvent();
				else
					break;
		}
		this.sceneManager.update(time);
	}

	/**
	 * Does nothing before init. Otherwise it recomputes the viewport from the host's current size,
	 * then asks each listed screen to lay itself out again.
	 */
	public void reset() 
	{	
		if (this.initialized)
		{
			this.setupViewport();
			MessageBox.getInstance().onLayout();
			MainMenu.getInstance().onLayout();
			ModeSelectScreen.getInstance().onLayout();
			LevelSelectScreen.getInstance().onLayout();
			IntroScreen.getInstance().onLayout();
			ResultsScreen.getInstance().onLayout();
			GameOverScreen.getInstance().onLayout();
			CreditsScreen.getInstance().onLayout();
			GameScene.getInstance().onLayout();
			CompletionScreen.getInstance().onLayout();
			LoadingScreen.getInstance().onLayout();
		}
	}

	/**
	 * Always reports the event as handled. The event is only queued here and is processed later by
	 * update.
	 */
	public boolean onTouch(MotionEvent event) 
	{
		this.engine.onTouchEvent(event);
		return true;	
	}

	public boolean onKey(KeyEvent event) 
	{
		this.engine.onKeyEvent(event);
		return true;
	}

	/**
	 * Sounds freed here are loaded again by resume through reloadAssets.
	 */
	public void pause() 
	{
		if (this.initialized)
		{
			this.sceneManager.pause();
			this.saveSession();
			GameSounds.getInstance().release();
		}
	}
	
	/**
	 * Writes to the same session.xml file that loadSession reads. Failures are logged and not
	 * rethrown.
	 */
	public void saveSession()
	{
		try {
			GameSession.getInstance().saveGame(this.host.getAppContext().getFileStreamPath("session.xml"));
		} catch (IOException e) {
			GameUtil.logException(e);
		}
	}

	public void resume() 
	{
		if (this.initialized)
		{
			this.reloadAssets();
			this.sceneManager.resume();  
		}
	}

}
