/*
 * Runs the title screen as a three-phase sequence. In phase 1 a parachutist falls from above the
 * view while clouds rise behind it; when its centre passes the view centre, phase 2 plays a sound
 * and fades in the logo; once the logo is opaque, phase 3 slides the buttons up from below and,
 * after the slide, accepts touches. Buttons are Cards that report releases to onCardReleased,
 * which acts on their id. Assets load on first entry only, phase and positions reset on every
 * entry, and onExit releases them.
 */
package uk.co.gardetor.game.scene2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.GameRenderer;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.parachute.GameEngine;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.GameSounds;
import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene.Card;
import uk.co.gardetor.game.scene.CardListener;
import uk.co.gardetor.game.scene.GameScreen;
import uk.co.gardetor.game.scene.Sprite2;
import uk.co.gardetor.game.scene.Viewport;

public class MainMenu extends Scene implements CardListener {
  private static MainMenu instance = null;

  private Viewport viewport;
  private Bitmap background;
  private Bitmap logo;
  private Sprite2 paraman;
  /**
   * 1 while the parachutist falls, 2 while the logo fades in, 3 once the buttons may slide in and
   * be used.
   */
  private int phase = 1;
  private Sprite2[] clouds = new Sprite2[6];
  private RectF backgroundRect = new RectF();
  private RectF logoRect = new RectF();
  private Paint logoPaint = new Paint();
  private float fadeAlpha = 0;
  /**
   * Alpha gained per unit of dt, so the logo goes from 0 to 255 over 600 units.
   */
  private float fadeSpeed = 255f / 600f;
  /**
   * Holds the five main Cards in creation order, which is also their top-to-bottom order on
   * screen; the redeem Card is kept apart.
   */
  private ArrayList buttons = new ArrayList();
  private int buttonWidth = 179;
  private int buttonHeight = 51;
  private int buttonSpacing = 5;
  private Card redeemButton;
  private int redeemWidth = 115;
  private int redeemHeight = 103;
  private int viewHeight;
  private float slideDuration = 1000;
  /**
   * Counts down during phase 3; touches stay blocked until it reaches 0.
   */
  private float slideRemaining = slideDuration;

  //--------------------------------------------------------------------------
  
  private MainMenu(Engine engine) {
    super(engine);
  }

  //--------------------------------------------------------------------------

  public static MainMenu getInstance() {
    return instance;
  }
  
  //--------------------------------------------------------------------------
  
  public static void create(Engine engine) {
    instance = new MainMenu(engine);
  }
  
  //--------------------------------------------------------------------------

  public void onEnter() {
    // Read before super.onEnter, so the one-time loading below runs on the first entry only.
    boolean alreadyEntered = initialised;
    super.onEnter();
    
    // createButtons also sets the viewport and loads the background, logo and sprites, so it has
    // to run before layoutElements.
    if (!alreadyEntered) {
      duration = 500;
      interval = 1;
      createButtons();
    }
    
    this.phase = 1;
    this.slideRemaining = slideDuration;
    this.fadeAlpha = 0;
    logoPaint.setAlpha(0);
    // onUpdate deactivates the parachutist once it falls off the bottom, so it is switched back on
    // here.
    paraman.setActive(true);
    layoutElements();
  }
  
  //--------------------------------------------------------------------------

  private void createButtons() {
    viewport = sceneManager.viewport;
    // This height is the distance the buttons slide up from, taken once.
    this.viewHeight = viewport.getViewRect().height();

    BitmapCache cache = BitmapCache.getInstance();
    // The third argument is the id that findButton and onCardReleased match on.
    buttons.add(new Card(viewport, cache.loadBitmap("images/", "sb_continue", ".png"), 
        1, 0, 0, buttonWidth, buttonHeight, buttonWidth, buttonHeight, 0, this));
    buttons.add(new Card(viewport, cache.loadBitmap("images/", "sb_newgame", ".png"), 
        2, 0, 0, buttonWidth, buttonHeight, buttonWidth, buttonHeight, 0, this));
    buttons.add(new Card(viewport, cache.loadBitmap("images/", "sb_scores", ".png"), 
        3, 0, 0, buttonWidth, buttonHeight, buttonWidth, buttonHeight, 0, this));
    buttons.add(new Card(viewport, cache.loadBitmap("images/", "sb_credits", ".png"), 
        5, 0, 0, buttonWidth, buttonHeight, buttonWidth, buttonHeight, 0, this));
    buttons.add(new Card(viewport, cache.loadBitmap("images/", "sb_buynow", ".png"), 
        6, 0, 0, buttonWidth, buttonHeight, buttonWidth, buttonHeight, 0, this));
    redeemButton = new Card(viewport, cache.loadBitmap("images/", "redeem_code", ".png"), 
        8, 0, 0, redeemWidth, redeemHeight, redeemWidth, redeemHeight, 0, this);
    
    this.background = cache.loadBitmap("images/", "splashback", ".png");
    // Views at least 480 wide get the larger logo.
    if (viewport.getViewRect().width() >= 480) {
      this.logo = cache.loadBitmap("logos/", "parachute480", ".png");
    } else {
      this.logo = cache.loadBitmap("logos/", "parachute", ".png");
    }
    this.paraman = new Sprite2();
    paraman.getLoader().load("sprites/bigparaman.spr", paraman);
    // Only the first cloud is loaded from file; the other five are copies of it.
    this.clouds[0] = new GameScreen();
    clouds[0].getLoader().load("sprites/bgcloud1.spa", clouds[0]);
    final int count = clouds.length;
    for (int i = 1; i < count; i++) {
      clouds[i] = (Sprite2) clouds[0].copy();
    }
  }

  //--------------------------------------------------------------------------

  private Card findButton(int id) {
    // Returns the first Card in buttons with this id, or null when none has it.
    Card result = null;
    Iterator iter = buttons.iterator();
    while (iter.hasNext()) {
      Card card = (Card)iter.next();
      if (card.getId() == id) {
        result = card;
        break;
      }
    }
    return result;
  }
  
  //--------------------------------------------------------------------------

  private void layoutElements() {
    final Rect vrc = viewport.getViewRect();
    final float scale = viewport.getScale();
    
    // The background is scaled by the viewport scale and centred; the logo below is not scaled and
    // sits on the background's top edge.
    final float backWidth = background.getWidth() * scale;
    final float backHeight = background.getHeight() * scale;
    final int centerX = vrc.centerX();
    final int centerY = vrc.centerY();
    backgroundRect.set(centerX - (backWidth / 2),
        centerY - (backHeight / 2),
        centerX + (backWidth / 2),
        centerY + (backHeight / 2));

    final float logoWidth = logo.getWidth();
    final float logoHeight = logo.getHeight();
    logoRect.set(centerX - (logoWidth / 2),
        backgroundRect.top,
        centerX + (logoWidth / 2),
        backgroundRect.top + (logoHeight));
    
    // All five buttons need 5 × 51 + 4 × 5 = 275. If that exceeds the height left under the logo,
    // the credits button is hidden; the continue button is hidden when no game can be continued.
    // Each hidden button shortens the stack by one.
    final int freeHeight = vrc.height() - (int)logoRect.height();
    final int buttonCount = buttons.size();
    final int stackHeight = (buttonHeight * buttonCount) +
        (buttonSpacing * (buttonCount - 1));
    int adjustedButtonCount = buttonCount;
    if (stackHeight > freeHeight) {
      adjustedButtonCount--;
    }    
    
    findButton(5)
        .setActive(stackHeight <= freeHeight);
    if (!GameSession.getInstance().canContinueGame()) {
      adjustedButtonCount--;
    }
    findButton(1)
        .setActive(GameSession.getInstance().canContinueGame());
    
    // With view top 0, height 480 and a logo 150 high, mid is 150 + 165 = 315; four buttons make a
    // stack 219 high, so the first starts at 315 - 109 = 206.
    final int mid = (int)(vrc.top + logoHeight + 
        (vrc.height() - logoRect.height()) / 2);
    int x = centerX - (buttonWidth / 2);
    int y = mid - (((buttonHeight * adjustedButtonCount) +
        (buttonSpacing * (adjustedButtonCount - 1))) / 2);
    
    final Iterator iter = buttons.iterator();
    while (iter.hasNext()) {
      final Card card = (Card)iter.next();
      // Only active cards take a slot, so hidden buttons leave no gap.
      if (card.isActive()) {
        card.setBounds(x, y, buttonWidth, buttonHeight);
        y += buttonHeight + buttonSpacing;
      }
    }
    
    // The redeem button is right-aligned to the view and top-aligned to the background.
    x = vrc.right - redeemWidth;
    y = (int)backgroundRect.top;
    redeemButton.setBounds(x, y, redeemWidth, redeemHeight);
    
    final int count = clouds.length;
    for (int i = 0; i < count; i++) {
      Sprite2 cloud = clouds[i];
      placeCloud(cloud);
      // placeCloud puts each cloud below the background; subtracting the view bottom lifts it.
      // With background and view both spanning 0 to 480, a y between 480 and 960 becomes 0 to 480,
      // so the clouds start spread over the screen.
      cloud.setPosition(cloud.getX(), cloud.getY() - vrc.bottom);
    }
    
    // The parachutist starts horizontally centred at y -200, falling at speed 200.
    paraman.setPosition(vrc.exactCenterX() - (paraman.getWidth() / 2.0f), -200);
    paraman.setVelocity(0, 200);
  }
  
  //--------------------------------------------------------------------------

  private void placeCloud(Sprite2 sprite) {
    RectF cloudRect = this.backgroundRect;
    // x is random across the background, centred on the sprite; y is random within one background
    // height below the background's bottom; the cloud then rises at a random speed between 30 and
    // 80.
    sprite.setPosition(
        GameUtil.randomFloat(cloudRect.left, cloudRect.right) -
              (sprite.getWidth() / 2.0f),
        GameUtil.randomFloat(cloudRect.bottom, cloudRect.bottom + cloudRect.height()));
    sprite.setVelocity(0, -GameUtil.randomInt(30, 80));
  }
  
  //--------------------------------------------------------------------------

  protected void onDraw(Canvas gc, long dt) {
    super.onDraw(gc, dt);
    
    gc.drawColor(0xff000000);

    // All later drawing in this method is limited to the background rectangle.
    gc.clipRect(backgroundRect);
    gc.drawBitmap(background, null, backgroundRect, null);
    
    final int count = clouds.length;
    for (int i = 0; i < count; i++) {
      clouds[i].draw(viewport, dt);
    }
    
    paraman.draw(viewport, dt);
    gc.drawBitmap(logo, null, logoRect, logoPaint);
    
    if (phase == 3) {
      // Buttons appear only while this menu is the manager's current scene.
      if (sceneManager.currentScene == this) {
        if (slideRemaining > 0) {
          // The slide timer is advanced by onDraw's dt, not by onUpdate.
          slideRemaining -= dt;
          if (slideRemaining < 0) {
            slideRemaining = 0;
          }
          // dy shrinks from viewHeight to 0 as the timer runs out. For example, viewHeight 480
          // with 500 of 1000 left gives dy 240. Bounds are shifted only while drawing and then
          // restored.
          float dy = viewHeight * (slideRemaining / slideDuration);
          
          final Iterator iter = buttons.iterator();
          while (iter.hasNext()) {
            final Card card = (Card)iter.next();
            if (card.isActive()) {
              RectF bounds = card.getBounds();
              bounds.offset(0, dy);
              card.draw(viewport, dt);
              bounds.offset(0, -dy);
            }
          }
        } else {
          final Iterator iter = buttons.iterator();
          while (iter.hasNext()) {
            Card card = (Card)iter.next();
            if (card.isActive()) {
              card.draw(viewport, dt);
            }
          }
          // The redeem button is drawn only after the slide has finished.
          redeemButton.draw(viewport, dt);
        }
      }
    }
    
    // Covers the menu with 255 minus the scene's fade alpha, unlike the overlays, which use half
    // of it.
    sceneManager.drawFade(gc, 255 - getFadeAlpha());
  }

  //--------------------------------------------------------------------------

  public void onInput() {
    super.onInput();
    
    if (state == 3) {
      // Touches are ignored until phase 3 and a finished slide. Action 5 quits instead of passing
      // the touch to the cards.
      if ((phase == 3) && !(slideRemaining > 0)) {
        if (engine.input.action == 5) {
          quitGame();
        } else {
          Iterator iter = buttons.iterator();
          while (iter.hasNext()) {
            final Card card = (Card)iter.next();
            if (card.isActive()) {
              // A released Card calls onCardReleased on this menu, which was given to it as
              // listener.
              card.handleTouch(engine);
            }
          }
          redeemButton.handleTouch(engine);
        }
      }
    }
  }
  
  //--------------------------------------------------------------------------
  
  protected void onUpdate(long dt) {
    super.onUpdate(dt);
    
    final Rect vrc = viewport.getViewRect();
    final int top = vrc.top;
    final int centerY = vrc.centerY();
    final int count = clouds.length;
    for (int i = 0; i < count; i++) {
      final Sprite2 cloud = clouds[i];
      cloud.update(dt);
      // A cloud that has risen wholly above the view top is placed again below the background.
      if (cloud.getY() + cloud.getHeight() < top) {
        placeCloud(cloud);
      }
    }
    final Sprite2 paraman = this.paraman;
    paraman.update(dt);
    
    // The else branch stops the parachutist once its top passes the view bottom; the active check
    // keeps that from repeating, and onEnter switches it back on.
    if ((phase == 1) && (paraman.getCenterY() > centerY)) {
      phase = 2;
      GameSounds.getInstance().play(2);
    } else if (paraman.isActive() && (paraman.getY() > vrc.bottom)) {
      paraman.setVelocity(0, 0);
      paraman.setActive(false);
    }
    if (phase == 2) {
      fadeAlpha += fadeSpeed * dt;
      if (fadeAlpha > 255f) {
        fadeAlpha = 255f;
        phase = 3;
      }
      // Rounds to the nearest int; phase 3 starts only once alpha would pass 255, where it is
      // clamped.
      logoPaint.setAlpha((int)(fadeAlpha + 0.5f));
    }
  }

  //--------------------------------------------------------------------------

  private void continueGame() {
    GameScene game = GameScene.getInstance();
    // The game scene is set and its level started before this menu finishes.
    sceneManager.setScene(game);
    game.startLevel();
    finish();
  }

  //--------------------------------------------------------------------------

  private void startNewGame() {
    // The menu is not finished here, so resetting the timer makes the buttons slide in again when
    // it is next drawn as current scene.
    this.slideRemaining = slideDuration;
    sceneManager.setScene(ModeSelectScreen.getInstance());
  }

  //--------------------------------------------------------------------------

  private void openCredits() {
    CreditsScreen credits = CreditsScreen.getInstance();
    credits.setAutoReturn(true);
    sceneManager.setScene(credits);
    finish();
  }

  //--------------------------------------------------------------------------

  private void openPlaceholder() {
  }
  
  //--------------------------------------------------------------------------

  private void openScores() {
    // Scores, redeem and buy-now are handed to the host as action codes 1, 8 and 3.
    GameEngine.getInstance().getHost().requestAction(1, null);
  }
  
  //--------------------------------------------------------------------------

  private void openRedeem() {
    GameEngine.getInstance().getHost().requestAction(8, null);
  }
  
  //--------------------------------------------------------------------------

  private void quitGame() {
    // The host's app context must be an Activity; the host is stopped before that activity
    // finishes with RESULT_OK.
    GameRenderer host = GameEngine.getInstance().getHost();
    host.stop();
    Activity activity = (Activity)host.getAppContext();
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }
  
  //--------------------------------------------------------------------------

  private void openBuyNow() {
    GameEngine.getInstance().getHost().requestAction(3, null);
  }
  
  //--------------------------------------------------------------------------

  public void onCardPressed(Card card) {
  }
  
  //--------------------------------------------------------------------------

  @Override
  public void onCardReleased(Card card) {
    final int id = card.getId();
    // Sound 0 plays for any released card before the id picks the action.
    GameSounds.getInstance().play(0);
    switch (id) {
    case 2:
      startNewGame();
      break;
    case 1:
      continueGame();
      break;
    case 3:
      openScores();
      break;
    case 4:
      openPlaceholder();
      break;
    case 5:
      openCredits();
      break;
    case 6:
      openBuyNow();
      break;
    case 8:
      openRedeem();
      break;
    }
  }

  //--------------------------------------------------------------------------

  public void onExit() {
    // Sprites and Cards exist only after createButtons ran on first entry, so they are released
    // only once initialised.
    if (initialised) {
      for (final Sprite2 sprite : clouds) {
        sprite.release();
      }
      this.paraman.release();
      for (final Object item : buttons) {
        ((Card)item).release();
      }
      redeemButton.release();
    }
    viewport = null;
    background = null;
    logo = null;
    clouds = null;
    paraman = null;
    logoPaint = null;
    buttons.clear();
    buttons = null;
    redeemButton = null;
    // After onExit, getInstance returns null until create is called again.
    instance = null;
  }
}
