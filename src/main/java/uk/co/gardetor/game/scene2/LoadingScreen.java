/*
 * Draws a yellow wait message centred in the view over a half-strength fade, as an overlay with no
 * input or update logic of its own. onEnter sets up the paint once and then calls onLayout, which
 * alone works out where the text goes.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.parachute.FontHolder;
import uk.co.gardetor.game.parachute.GameStrings;
import uk.co.gardetor.game.scene.Viewport;

public class LoadingScreen extends Scene {
  private static final String title = GameStrings.pleaseWaitText;
  private static LoadingScreen instance = null;
  
  private Viewport viewport;
  /**
   * Its typeface and size 20 are set in onEnter before onLayout measures the text with them.
   */
  private Paint paint = new Paint();
  private int textX = 0;
  private int textY = 0;

  //--------------------------------------------------------------------------

  private LoadingScreen(Engine engine) {
    super(engine);
  }

  //--------------------------------------------------------------------------

  public static LoadingScreen getInstance() {
    return instance;
  }
  
  //--------------------------------------------------------------------------
  
  public static void create(Engine engine) {
    instance = new LoadingScreen(engine);
  }
  
  //--------------------------------------------------------------------------

  public void onEnter() {
    // Later entries skip all setup and keep the last computed text position.
    if (!initialised) {
      super.onEnter();
      
      overlay = true;
      viewport = sceneManager.viewport;
      duration = 0;
      interval = 1;
      
      paint.setColor(0xffffff00);
      paint.setTypeface(FontHolder.getTypeface());
      paint.setTextSize(20);
      
      onLayout();
    }
  }

  //--------------------------------------------------------------------------

  public void onLayout() {
    super.onLayout();
    // Before entry the viewport is null, so layout waits until onEnter calls onLayout.
    if (initialised) {
      final Rect vrc = viewport.getViewRect();
      // Centres by half the measured width: a view centre of 160 with text 100 wide gives textX
      // 110. textY is the text baseline, so the glyphs sit just above the vertical centre.
      textX = vrc.centerX() - ((int)paint.measureText(title) / 2);
      textY = vrc.centerY();
    }
  }
  
  //--------------------------------------------------------------------------

  protected void onDraw(Canvas gc, long dt) {
    super.onDraw(gc, dt);
    
    // Dims the scene beneath at half the current fade alpha before drawing the message.
    sceneManager.drawFade(gc, getFadeAlpha() / 2);
    gc.drawText(title, textX, textY, paint);
  }

  //--------------------------------------------------------------------------

  public void onInput() {
    super.onInput();
  }
  
  //--------------------------------------------------------------------------

  protected void onUpdate(long dt) {
  }

  //--------------------------------------------------------------------------

  public void onExit() {
    viewport = null;
    paint = null;
    // After onExit, getInstance returns null until create is called again.
    instance = null;
  }
}
