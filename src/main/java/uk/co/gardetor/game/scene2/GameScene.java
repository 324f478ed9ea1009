/*
 * Runs one falling level. startLevel loads the level file into a SpriteSequence, takes the layer
 * numbered 0 as the arena, and adds the player and the particle and text sprites to it. Each
 * onUpdate then moves sprites, keeps the player inside the arena, resolves collisions, scrolls the
 * camera and turns fall distance into score, until checkGoal or a lost last life ends the level.
 * Bit 1 of stateFlags stops updates and input, and bit 2 stops scoring; setState also stops or
 * restarts the windSoundId sound to match. The countdown and message box are wired to
 * PauseListener and ResumeListener, so dismissing them resumes play.
 */
package uk.co.gardetor.game.scene2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.Surface;

import java.util.ArrayList;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.core.TiltSensor;
import uk.co.gardetor.game.parachute.DustParticles;
import uk.co.gardetor.game.parachute.ExplosionEmitter;
import uk.co.gardetor.game.parachute.FontHolder;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.GameSounds;
import uk.co.gardetor.game.parachute.GameStrings;
import uk.co.gardetor.game.parachute.LevelLoader;
import uk.co.gardetor.game.parachute.Parachuter;
import uk.co.gardetor.game.parachute.SpriteGroup;
import uk.co.gardetor.game.parachute.SpriteSequence;
import uk.co.gardetor.game.parachute.StarParticles;
import uk.co.gardetor.game.parachute.TimedSprite;
import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene.BitmapFont;
import uk.co.gardetor.game.scene.Sprite;
import uk.co.gardetor.game.scene.Sprite2;
import uk.co.gardetor.game.scene.effect.Effect;
import uk.co.gardetor.game.scene.effect.SpriteGroupMover;

/**
 * Singleton made by create(). getInstance() returns null before that and after onExit().
 */
public class GameScene extends Scene {
	/**
	 * Sprite id of the landing pad: checkCollisions skips it so touching it never costs a life,
	 * and checkGoal looks it up for the landing bonus.
	 */
	private static int LANDING_TARGET_ID = -5;
	private static int goodColor = Color.argb(255, 0, 230, 0);
	private static int badColor = Color.argb(255, 255, 0, 0);
	/**
	 * Vibrator pattern of alternating off and on times in milliseconds: start at once, buzz 250,
	 * pause 50, buzz 250.
	 */
	private static final long[] VIBRATE_PATTERN = {0, 250, 50, 250};
	protected GameSession session;
	protected SpriteSequence level;
	protected LevelLoader levelLoader;
	protected SpriteGroup arena;
	protected Rect clipRect = new Rect();
	private Parachuter player, paraman, paramanSpace;
	private ExplosionEmitter explosions;
	private StarParticles sparks;
	private DustParticles bubbles;
	private TiltSensor tilt;
	int stateFlags = 0, pendingFlags = 0; // 1 = paused, 2 = end level
	/**
	 * -1 means no level has been loaded yet, so the first setupWorld never clears the bitmap
	 * cache.
	 */
	int lastTheme = -1;
	private int windSoundId = 0;
	/**
	 * altitudeSteps counts how far the player's bottom edge has fallen, in world pixels divided by
	 * unit; bubbleTimer counts milliseconds since the last bubble.
	 */
	private int altitudeSteps = 0, elapsedTime = 0, bubbleTimer = 0;
	/**
	 * Set per level by startLevel: 1 in kids mode, otherwise 2.
	 */
	private float score, scoreMultiplier = 2.0f;
	/**
	 * Vertical camera shift that eases towards a speed-based target in updateCamera.
	 */
	private float swayOffset = 0.0f;
	private FloatTextPool floatingTexts;
	private Vibrator vibrator;
	private static float unit = 4.0f;
	private static float fallSpeed = 25.0f;
	private static float minFallSpeed = 12 * unit;
	private static GameScene instance = null;
	
	/**
	 * Replaces all flags at once. Any playing windSoundId sound is stopped first, and it is
	 * started again only when neither the paused nor the ended bit is set, so repeated calls never
	 * leave two of them playing.
	 */
	public final void setState(int value) {
		stateFlags = value; 
		if (windSoundId != 0) {
			GameSounds.getInstance().stop(windSoundId);
			windSoundId = 0;
		}
		if (!hasState(1) && !hasState(2)) {
				windSoundId = GameSounds.getInstance().play(3, .25f, .25f, 3, -1, 1.0f);
			}
	}
	
	public final void addState(int value) {setState(stateFlags | value);}
	public final void clearState(int value) {setState(stateFlags & ~value);}
	/**
	 * True only when every bit of value is set, so hasState(3) needs both paused and ended.
	 */
	public final boolean hasState(int value) {return ((stateFlags & value) == value);}

	public static GameScene getInstance() {
		return instance;
	}

    /**
     * Each call replaces the instance, and the constructor also makes a new CountdownScreen.
     */
    public static void create(Engine engine) {
	    instance = new GameScene(engine);
    }
	
	/**
	 * MessageBox is not created here, so MessageBox.getInstance() must already return a box before
	 * create() is called.
	 */
	private GameScene(Engine engine) {
		super(engine);
		CountdownScreen.create(engine);
		CountdownScreen.getInstance().listener = new PauseListener(this);
		
		MessageBox.getInstance().listener = new ResumeListener(this);
	}
	
	/**
	 * Stops the tilt sensor as well, so no readings arrive while paused; startSensors restarts it.
	 */
	@Override
	public void pause() {
		super.pause();
		addState(1);
		tilt.stop();
	}
	
	@Override
	public void onEnter() {
		// On any later entry the scene is already built, so only the sensor restarts and the level
		// in progress is kept.
		if (initialised) {
			tilt.start();
			return;
		}
		super.onEnter();
		
		hudBounds = new Rect();
		altitudeBar = new RectF();
		altitudeMarker = new RectF();
		paint = new Paint();
		scoreText = new StringBuilder();
		
		level = new SpriteSequence();
		levelLoader = new LevelLoader(level);
		floatingTexts = new FloatTextPool();

		session = GameSession.getInstance();	
		duration = 500;
		
		Context context = GameEngine.getInstance().getContext();
		// Must follow the allocation of the HUD rectangles, because onLayout writes into them.
		onLayout();
		loadSprites();

		// The tilt sensor is told whether the display is turned a quarter turn from its natural
		// orientation.
		int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
		tilt = new TiltSensor((SensorManager)context.getSystemService(Context.SENSOR_SERVICE),
				rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180);
		tilt.start();
		
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		explosions = new ExplosionEmitter(2);
		explosions.reset();
		sparks = new StarParticles(4);
		sparks.reset();
		bubbles = new DustParticles(4);
		bubbles.reset();
	}
	
	private Rect hudBounds;
	private RectF altitudeBar, altitudeMarker;
	private StringBuilder scoreText;
	private Paint paint;
	private BitmapFont scoreRenderer = FontHolder.getFontSheet();
	private int barBackColor = Color.argb(128, 180, 200, 200);
	private int markerColor = Color.argb(200, 180, 200, 200);
	/**
	 * Clips the play area to a strip at most 480 pixels wide, centred in the view, and places the
	 * HUD, altitude bar and message box inside it.
	 */
	@Override
	public void onLayout() {
		super.onLayout();

		// The HUD rectangles do not exist until onEnter has allocated them, so a layout before
		// that is skipped here.
		if (!initialised) return;

		Rect bounds = sceneManager.viewport.getViewRect();
		clipRect.set(bounds);
		if (clipRect.width() > 480) { // limit the play area to 480 pixels wide
			int centerX = bounds.centerX();
			clipRect.left = centerX - (480 / 2);
			clipRect.right = centerX + (480 / 2);
		}
		// For a clip of 0..480 by 0..800, the HUD strip is (10, 10, 470, 80), the altitude bar is
		// the 5-pixel column (470, 50, 475, 780), and the message box takes the bottom 220 pixels.
		hudBounds.set(clipRect.left + 10, clipRect.top + 10, clipRect.right - 10, clipRect.top + 80);
		altitudeBar.set(clipRect.right - 10, clipRect.top + 50, clipRect.right - 5, clipRect.bottom - 20);
		MessageBox.getInstance().setBounds(clipRect.left, clipRect.bottom - 220, clipRect.right, clipRect.bottom);
	}
	
	/**
	 * Detaches the shared sprites from the previous arena so they are not added twice, then loads
	 * the level file. Returns false when loading fails or no layer has layer number 0; if several
	 * do, the last one becomes the arena.
	 */
	private boolean setupWorld() {
		level.player = player;
		if (arena != null) {
			arena.removeChild(paraman);
			arena.removeChild(paramanSpace);
			arena.removeChild(explosions);
			arena.removeChild(sparks);
			arena.removeChild(bubbles);
			arena.removeChild(floatingTexts);
			arena = null;
		}
		
		// Cached bitmaps are dropped only when the theme changes, so replaying the same theme
		// reuses them.
		if (lastTheme != -1 && lastTheme != session.getLevelTheme()) {
			BitmapCache.getInstance().clearCache();
		}
		lastTheme = session.getLevelTheme();
		if (!levelLoader.loadLevel(session.getLevelFile())) return false;
	
		ArrayList layers = level.layers;
		int count = layers.size();
		for (int i = 0; i < count; i++) {
			SpriteGroup layer = (SpriteGroup)layers.get(i);
			layer.setWorldRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
			layer.setViewRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
			ArrayList children = layer.getChildren();
			int childCount = children.size();
			for (int j = 0; j < childCount; ++j) {
				// A child carrying component 2 is treated as a SpriteGroupMover, and that mover's
				// sprites are added to the same layer as direct children so they update and draw
				// with it.
				Effect comp = ((Sprite)children.get(j)).findComponent(2);
				if (comp == null) continue;
				
				ArrayList sprites = ((SpriteGroupMover)comp).getSprites();
				int spriteCount = sprites.size();
				for (int k = 0; k < spriteCount; ++k) {
					layer.addChild((Sprite)sprites.get(k));
				}
			}
			if (layer.layer == 0) arena = layer;
		}
		
		return arena != null;
	}
	
	/**
	 * Both parachuters get a base fall speed of 25 * 4 = 100 and a drift of 60; paraman is the
	 * default player.
	 */
	private void loadSprites() {
		  paraman = new Parachuter(); 
		  paraman.getLoader().load("sprites/paraman.spa", paraman);
		  paraman.setName("Parachutist");
		  paraman.depth = -100;
		  paraman.baseFallSpeed = fallSpeed * unit;
		  paraman.drift = 60;
		  paramanSpace = new Parachuter();
		  paramanSpace.getLoader().load("sprites/paramanspace.spa", paramanSpace);
		  paramanSpace.setName("Parachutist");
		  paramanSpace.depth = -100;
		  paramanSpace.baseFallSpeed = fallSpeed * unit;
		  paramanSpace.drift = 60;

		  player = paraman;
	}
	
	protected void startLevel() {
		scoreMultiplier = session.getMode() == GameSession.MODE_KIDS ? 1 : 2;
		// Theme 4 uses the paramanSpace variant; every other theme uses paraman.
		player = session.getLevelTheme() == 4 ? paramanSpace : paraman;
		player.resetForLevel();
		score = 0;
		altitudeSteps = 0;
		elapsedTime = 0;
		// On failure the error is logged, the host is asked to show the out-of-memory message, and
		// the game returns to the main menu; arena is null then, so the rest of this method must
		// not run.
		if (!setupWorld()) {
			GameUtil.logException(new Exception(GameStrings.levelLoadError));
			GameEngine.getInstance().getHost().requestAction(1000, GameStrings.outOfMemoryError);
			sceneManager.clearScene();
			sceneManager.setScene(MainMenu.getInstance());
			return;
		}
		arena.addChild(player);
		arena.addChild(explosions);
		arena.addChild(sparks);
		arena.addChild(bubbles);
		arena.addChild(floatingTexts);
		
		// The marker is a tenth of the bar: a 730-pixel bar gives a 73-pixel marker.
		int markerHeight = (int)altitudeBar.height() / 10;
		altitudeMarker.set(altitudeBar.left, altitudeBar.top, altitudeBar.right, altitudeBar.top + markerHeight);
		
		// Centres the player in the horizontal range that clampPlayer allows, 10 pixels from the
		// top.
		float playerX = (arena.getOffsetX() - player.getWidth()) / 2;
		float playerY = 10;
		player.setPosition(playerX, playerY);
		// Clears particles still alive from the previous level.
		sparks.recycleLiveParticles();
		explosions.recycleLiveParticles();
		bubbles.recycleLiveParticles();
		updateCamera();
		
		// Level 1 first shows the instructions; dismissing them reaches ResumeListener, which
		// shows the countdown. Either path leaves the paused bit set until the countdown's
		// PauseListener clears it.
		if (session.getLevel() == 1) {
			MessageBox messageBox = MessageBox.getInstance();
			sceneManager.setScene(messageBox);
			messageBox.setText(GameStrings.instructionsTitle);
			messageBox.setMessage(GameStrings.helpText);
			setState(1);
		} else {
			showCountdown();
		}
	}
	
	final void showCountdown() {
		CountdownScreen countdownScreen = CountdownScreen.getInstance();
		countdownScreen.setMessage(level.getName());
		sceneManager.setScene(countdownScreen);
		setState(1);
	}
	
	@Override
	protected void onDraw(Canvas canvas, final long elapsed) {
		// The canvas is filled black before clipping, so the area outside the 480-pixel play strip
		// stays black.
		canvas.drawColor(0xff000000);
		canvas.clipRect(clipRect);
		ArrayList layers = level.layers;
		int layerCount = layers.size();
		for (int i = 0; i < layerCount; i++) {
			SpriteGroup layer = (SpriteGroup)layers.get(i);
			// Each layer holds the canvas only while it draws.
			layer.setCanvas(canvas);
			layer.drawChildren(elapsed);
			layer.setCanvas(null);
		}
		drawHud(canvas, elapsed);		
		drawAltitude(canvas, elapsed);
	}

	/**
	 * Draws the remaining distance right-aligned, the score at the left and the lives 28 pixels
	 * below the score.
	 */
	private void drawHud(Canvas canvas, long elapsed) {
		int top = hudBounds.top;
		scoreText.setLength(0);
		// level.getId() is treated as the level height in altitude steps, so this is the
		// distance still to fall.
		GameUtil.appendInt(level.getId() - altitudeSteps, scoreText);
		scoreText.append(GameStrings.feetLabel);
		int nextLeft = hudBounds.right - scoreRenderer.measureText(scoreText);
		scoreRenderer.drawText(canvas, scoreText, nextLeft, top);
		
		scoreText.setLength(0);
		// Adding .5 before the cast rounds a positive score to the nearest whole point: 12.6 shows
		// as 13.
		GameUtil.appendInt((int)(score + .5f), scoreText);
		scoreRenderer.drawText(canvas, scoreText, hudBounds.left, top);
		
		scoreText.setLength(0);
		GameUtil.appendInt(session.lives, scoreText);
		scoreRenderer.drawText(canvas, scoreText, hudBounds.left, top + 28);
	}

	private void drawAltitude(Canvas canvas, long elapsed) {
		// The float cast avoids integer division. With a 730-pixel bar and a 73-pixel marker,
		// halfway down the level gives 657 * 0.5 = 328 pixels below the bar's top.
		int top = (int)((altitudeBar.height() - altitudeMarker.height()) * ((float)altitudeSteps / level.getId()));
		altitudeMarker.offsetTo(altitudeBar.left, altitudeBar.top + top);
		paint.setColor(barBackColor);
		canvas.drawRect(altitudeBar, paint);
		paint.setColor(markerColor);
		canvas.drawRect(altitudeMarker, paint);
	}

	@Override
	public void onInput() {
		// Input is ignored while paused or after the level has ended.
		if (hasState(1) || hasState(2)) return;

		switch (engine.input.action) {
            // Actions 2, 4 and 5 pause and switch to IntroScreen; any other action steers from the
            // tilt sensor.
            case 2:
            case 4:
            case 5:
                addState(1);
				sceneManager.setScene(IntroScreen.getInstance());
                break;
            default:
                if (!hasState(1)) steerPlayer();
        }
	}

	/**
	 * Turns tilt into velocity: roll sets the sideways drift, and pitch scales the fall speed
	 * around player.baseFallSpeed.
	 */
	protected void steerPlayer() {
		float rollAngle = tilt.getRoll();
		float driftVelocity = 0;
		rollAngle = -rollAngle * 10.0f;
		// A dead zone: the drift stays 0 unless the scaled roll is beyond 3 either way. A roll of
		// -1.0 scales to 10 and gives 60 * 10 / 4 = 150.
		if (rollAngle + 3 < 0 || rollAngle - 3 > 0) {
			rollAngle = GameUtil.clamp(rollAngle, -20, 20);
			driftVelocity = (player.drift * rollAngle) / 4;
		}
	 
		float pitch = tilt.getPitch();
		if (pitch < 0) pitch = -pitch;
		// A pitch of 7 either way gives 0 and keeps the base speed; a pitch of 6.2 or less gives
		// -8, the most slowing allowed, which is -0.4 of the base before quantizing.
		float tiltAngle = (pitch - 7.0f) * 10.0f;
		tiltAngle = GameUtil.clamp(tiltAngle, -8.0f, 16.0f);
		// The base fall speed is 25 * 4 = 100. A tilt of 16 adds 0.8 of it before
		// quantizing. The speed never drops below minFallSpeed, which is 48.
		float velocity = player.baseFallSpeed + GameUtil.quantize(tiltAngle * .05f, 3) * player.baseFallSpeed;
		velocity = velocity < minFallSpeed ? minFallSpeed : velocity;
		
		player.setVelocity(driftVelocity, velocity);
	}

	@Override
	protected void onUpdate(final long elapsed) {
		// While paused nothing moves. Once the level has ended, sprites still move and the player
		// is still clamped, but nothing is scored or checked.
		if (hasState(1)) return;

		updateSprites(elapsed);
		
		clampPlayer();
		
		if (hasState(2)) return;
		
		elapsedTime += elapsed;
		// While the player has flag 8, the same flag that checkCollisions treats as superPower, a
		// bubble is emitted below the player every 250 ms or more.
		if (player.hasFlags(8)) {
			bubbleTimer += elapsed;
			if (bubbleTimer > 250) {
				bubbleTimer = 0;
				bubbles.emit(player.getCenterX(), player.getY() + player.getHeight());
			}
		}
		// Collisions run before the camera and altitude updates, and checkGoal runs last, so it
		// sees this frame's final altitude.
		checkCollisions();
		updateCamera();
		updateAltitude();

		checkGoal();
	}
	
	/**
	 * Keeps the player's box within 0..arena.getOffsetX() horizontally and 0..arena.getOffsetY()
	 * vertically.
	 */
	protected void clampPlayer() {
		float playerX = player.getX();
		float playerY = player.getY();
		if (player.getX() < 0) playerX = 0;
		else if (player.getX() + player.getWidth() > arena.getOffsetX()) playerX = arena.getOffsetX() - player.getWidth();
			
		if (player.getY() < 0) playerY = 0;
		else if (player.getY() + player.getHeight() > arena.getOffsetY()) playerY = arena.getOffsetY() - player.getHeight();
		player.setPosition(playerX, playerY);
	}

	protected void updateSprites(long elapsed) {
		ArrayList layers = level.layers;
		int count = layers.size();
		for (int i = 0; i < count; i++) {
			SpriteGroup layer = (SpriteGroup)layers.get(i);
			layer.updateChildren(elapsed);
		}
	}

	/**
	 * Centres the player horizontally and one third down the view, shifted by swayOffset, then
	 * clamps the scroll to the arena and aligns every layer to the arena.
	 */
	protected void updateCamera() {
		RectF bounds = arena.getWorldRect();
		float scrollX = player.getCenterX() - (bounds.width() / 2);
		float scrollY = player.getCenterY() - (bounds.height() / 3);
		float maxX = arena.getOffsetX() - bounds.width();
		float maxY = arena.getOffsetY() - bounds.height();
		float swayRange = bounds.height() / 6;
		// The speed ratio is clamped to 0.2..1.8, so the target is -0.6 to 2.6 sway ranges. For a
		// 720-pixel view the range is 120, and falling at base speed gives a target of 120.
		float velScale = GameUtil.clamp(player.getVelY() / player.baseFallSpeed, .2f, 1.8f);
		float targetSwayScale = (velScale - .5f) * 2;
		float targetSway = swayRange * targetSwayScale;
		
		// The sway moves only when it is more than 10 pixels from its target, and then by at most
		// 1 pixel per update, so it drifts slowly and stays within the sway range.
		if (targetSway - swayOffset > 10 || (targetSway - swayOffset < -10)) {
			swayOffset = GameUtil.clamp(GameUtil.clamp(targetSway - swayOffset, -1, 1) + swayOffset, -swayRange, swayRange);
		}
		scrollY -= swayOffset;
		
		scrollX = (scrollX < 0) ? 0 : (scrollX > maxX) ? maxX : scrollX;
		scrollY = (scrollY < 0) ? 0 : (scrollY > maxY) ? maxY : scrollY;
		bounds.offsetTo(scrollX, scrollY);
		
		ArrayList layers = level.layers;
		int layerCount = layers.size();
		for (int i = 0; i < layerCount; i++) {
			((SpriteGroup)layers.get(i)).alignTo(arena);
		}
	}

	@Override
	protected void resume() {
		super.resume();
		boolean pause = sceneManager.currentScene == this;
		if (sceneManager.currentScene == CountdownScreen.getInstance()) {
			sceneManager.currentScene.pause();
			pause = true;
		}

		if (pause) {
			setState(1);
			sceneManager.setScene(IntroScreen.getInstance());
		}
		tilt.stop();
	}

	@Override
	protected void startSensors() {
		tilt.start();
	} 
	
	/**
	 * Tests the player against every Sprite2 in the arena that has flags, lacks flag 2 and is
	 * neither the player nor the landing pad.
	 */
	private void checkCollisions() {
		ArrayList children = arena.getChildren();
		float minY = arena.getWorldRect().top;
		float maxX = arena.getOffsetX();
		float maxY = arena.getOffsetY();
		int count = children.size();
		boolean invulnerable = player.hasFlags(4);
		boolean superPower = player.hasFlags(8);
		
		for (int i = 0; i < count; ++i) {
			Sprite sprite = (Sprite)children.get(i);
			if (!(sprite instanceof Sprite2)) continue;
			Sprite2 sprite2 = (Sprite2)sprite;
			int flags = sprite2.getFlags();
			if (flags == 0 || (flags & 2) == 2 || player == sprite2) continue;
			if (sprite2.getId().intValue() == LANDING_TARGET_ID) continue;
			
			float x = sprite2.getX();
			float y = sprite2.getY();
			// A sprite off the arena is deactivated, but it is still tested for a hit in this same
			// pass.
			if (sprite2.getWidth() + x < 0 || x > maxX || sprite2.getHeight() + y < minY || y > maxY) sprite2.setActive(false);
			if (player.collidesWith(sprite2)) {
				// A hit on a TimedSprite is a pickup. Otherwise superPower knocks the sprite away
				// for 100 points, and a player who is not invulnerable loses a life.
				if (sprite2 instanceof TimedSprite) {
					applyPickup((TimedSprite)sprite2);
					sparks.emit(sprite2.getCenterX(), sprite2.getCenterY());
					GameSounds.getInstance().play(2);
				} else if (superPower) {
                    GameSounds.getInstance().play(2);
					Effect effect = sprite2.findComponent(4);
					if (effect != null) sprite2.removeComponent(effect);
					
					// A random sign with a speed of 200 to 300 sideways, and 100 to 300 upward
					// because y grows downwards. Flag 2 then keeps the sprite out of later checks.
					int velX = (GameUtil.randomInt(0, 1) == 1 ? 1 : -1) * GameUtil.randomInt(200, 300);
					sprite2.setVelocity(velX, -GameUtil.randomInt(100, 300));
					sprite2.addFlags(2);
					score += 100;
					floatingTexts.spawn(GameStrings.bonus100Text, player.getCenterX(), player.getY() + 20, 1000, 2000, true, goodColor);
				} else if (!invulnerable) {
                    GameSounds.getInstance().play(1);
                    vibrator.vibrate(100);
						// In kids mode a hit adds a life and costs 200 points instead of taking a
						// life.
						if (session.getMode() == GameSession.MODE_KIDS) {
							session.lives++;
							score -= 200;
							floatingTexts.spawn(GameStrings.penalty200Text, player.getCenterX(), player.getY() + 20, 1000, 2000, true, badColor);
						} else {
							session.lives--;
						}
						explosions.emit(player.getCenterX(), player.getCenterY());
						// With no lives left, the score is banked and the level ends in the
						// game-over screen. The early return skips the remaining sprites.
						if (session.lives < 1) {
							player.setActive(false);
							session.addLevelScore((int)score);
							setState(2);
							sceneManager.setScene(GameOverScreen.getInstance());
							return;
						} else {
							player.setCanopyState(3000);
							floatingTexts.spawn(GameStrings.ouchText, player.getCenterX(), player.getY(), 1000, 2000, true, badColor);
							// Marks the player invulnerable for the rest of this pass, so several
							// overlapping sprites cost only one life per frame.
							invulnerable = true;
						}
					} 
			}
		}
	}
	
	/**
	 * Runs once the remaining altitude drops below 1. Landing on the LANDING_TARGET_ID sprite adds 1000.
	 * State 2 stops further scoring.
	 */
	private void checkGoal() {
		int remaining = level.getId() - altitudeSteps;
		if (remaining < 1) {
			// Two bursts of sparks go to the view's top corners, 100 pixels in from each side.
			sparks.emit(arena.toWorldX(100), arena.toWorldY(100));
			sparks.emit(arena.toWorldX(arena.getViewRect().right - 100), arena.toWorldY(100));
			Sprite2 target = (Sprite2)findTarget(LANDING_TARGET_ID);
			if (target != null && target.collidesWith(player)) {
				sparks.emit(player.getCenterX(), arena.toWorldY(100));
				score += 1000;
				floatingTexts.spawn(GameStrings.perfectLandingText, player.getCenterX(), player.getY() - 150, 1000, 2000, true, goodColor);
				floatingTexts.spawn(GameStrings.bonus1000Text, player.getCenterX(), player.getY() - 100, 1000, 2000, true, goodColor);
			}
            GameSounds.getInstance().play(2);
            vibrator.vibrate(VIBRATE_PATTERN, -1);
			// The score is banked before advanceLevel, so it counts for the level just finished;
			// setState(2) then stops the wind sound and any further scoring.
			session.addLevelScore((int)score);
			sceneManager.setScene(ResultsScreen.getInstance());
			session.advanceLevel();
			session.setGameSaved();
			player.setVelocity(0, 0);
			setState(2);
		}
	}

	/**
	 * Returns the first arena child whose id equals id, or null when none matches.
	 */
	private Sprite findTarget(int id) {
		ArrayList children = arena.getChildren();
		int count = children.size();
		Sprite result;
		for (int i = 0; i < count; ++i) {
			result = (Sprite)children.get(i);
			if (result.getId() == id) return result;
		}
		return null;
	}
	
	/**
	 * Applies the effect chosen by the pickup's stage and shows its message. An unknown stage
	 * returns early, so no message is shown and the pickup stays active.
	 */
	private void applyPickup(TimedSprite pickup) {
		String message;
		int color = goodColor;
		switch (pickup.getStage()) {
            case 1:
                if (!player.hasFlags(8)) {
                    message = GameStrings.invincibleLabel;
                    player.setCanopyState(8000);
                    break;
                }
                // already powered up: award the 500 bonus instead
			case 4:
				message = GameStrings.bonus500Text;
				score += 500;
				break;
			case 2:
				// In kids mode an extra-life pickup gives 500 points instead.
				if (session.getMode() == GameSession.MODE_KIDS) {
					message = GameStrings.bonus500Text;
					score += 500;
				} else {
					message = GameStrings.extraLifeText;
					session.lives++;
				}
				break;
			case 3:
				message = GameStrings.bonus100Text;
				score += 100;
				break;
			case 7:
				message = GameStrings.superChuteText;
				player.deploy(6000);
				break;
			case 5:
				message = GameStrings.fasterText;
				player.setHarnessState(20, 10000);
				break;
			case 6:
				message = GameStrings.slowerText;
				player.setHarnessState(-20, 10000);
				color = badColor;
				break;
			default:
				return;
		}
		floatingTexts.spawn(message, player.getCenterX(), player.getY(), 1000, 2000, true, color);
		pickup.setActive(false);
	}
	
	/**
	 * Scores the newly fallen distance. If the player's bottom moves from 400 to 440 world pixels,
	 * the steps go from 100 to 110; at base speed the ratio is 1, so multiplier 2 adds 20 points.
	 * A rise gives a negative distance and takes points away.
	 */
	private void updateAltitude() {
		int distance = (int)((player.getY() + player.getHeight()) / unit) - altitudeSteps;
		
		float speedRatio = GameUtil.clamp(player.getVelY() / player.baseFallSpeed, .5f, 2f);
		score += (speedRatio * scoreMultiplier) * distance;
		altitudeSteps += distance;
	}
	
	@Override
	public void onExit() {
		// The instance is cleared first, so getInstance returns null after exit even if the scene
		// was never set up.
		instance = null;
		if (!initialised) return;
		tilt = null;
		hudBounds = null;
		altitudeBar = null;
		altitudeMarker = null;
		paint = null;
		scoreText = null;
		scoreRenderer = null;
		if (arena != null) {
			arena.removeChild(paraman);
			arena.removeChild(paramanSpace);
			arena.removeChild(explosions);
			arena.removeChild(sparks);
			arena.removeChild(bubbles);
			arena.removeChild(floatingTexts);
			arena = null;
		}
		level.reset();
		level = null;
		levelLoader = null;
		session = null;
		floatingTexts.release();
		floatingTexts = null;

		player = null;
		paraman.release();
		paraman = null;
		paramanSpace.release();
		paramanSpace = null;
		explosions.release();
		explosions = null;
		sparks.release();
		sparks = null;
		bubbles.release();
		bubbles = null;
		vibrator = null;
	}
}
