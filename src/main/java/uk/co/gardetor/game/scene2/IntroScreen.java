/*
 * Shows a pause overlay of three labels centred over a dimmed view and acts on two input actions.
 * create builds the single instance, onEnter places the labels from the viewport and font, onDraw
 * paints them, and onInput either resumes the game scene or leaves for level selection. The first
 * label is drawn with the bitmap font and the others with a plain Paint, so each label is measured
 * with whatever draws it.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.parachute.FontHolder;
import uk.co.gardetor.game.parachute.GameStrings;
import uk.co.gardetor.game.scene.BitmapFont;
import uk.co.gardetor.game.scene.Viewport;

public class IntroScreen extends Scene {
  /**
   * Order matters: index 0 is the title drawn with the bitmap font, and the later indices are
   * plain text lines stacked below it.
   */
  private static final String[] labels =
      { GameStrings.pausedLabel, GameStrings.resumePrompt, GameStrings.exitPrompt };
  
  private static IntroScreen instance = null;

  Viewport viewport;
  private Paint tintPaint = new Paint();
  private Paint textPaint = new Paint();
  private BitmapFont font;
  private int areaHeight = 0;
  private int[] xPositions = new int[labels.length];
  private int[] yPositions = new int[labels.length];

  //--------------------------------------------------------------------------

  private IntroScreen(Engine engine) {
    super(engine);
    // LightingColorFilter ignores the alpha of its colours, so multiplying by pure green keeps
    // only the green channel of the font's pixels and adds nothing.
    this.tintPaint.setColorFilter(new LightingColorFilter(Color.rgb(0, 255, 0), 0xff000000));
    this.textPaint.setColor(0xffffffff);
  }

  //--------------------------------------------------------------------------

  public static IntroScreen getInstance() {
    return instance;
  }

  //--------------------------------------------------------------------------

  public static void create(Engine engine) {
    instance = new IntroScreen(engine);
  }

  //--------------------------------------------------------------------------

  public void onEnter() {
    super.onEnter();
    
    overlay = true;
    viewport = sceneManager.viewport;
    font = FontHolder.getFontSheet();
    duration = 0;
    interval = 1;
    
    Rect bounds = viewport.getViewRect();
    areaHeight = bounds.height();
    int midx = bounds.left + (bounds.width() / 2);
    yPositions[0] = bounds.top + (areaHeight / 2);
    
    final int count = xPositions.length;
    for (int i = 0; i < count; i++) {
      xPositions[i] = midx;
    }
    
    xPositions[0] -= font.measureText(labels[0]) / 2;
    // For a view 480 high with top 0 and line height 20, label 0 sits at 240 - 30 = 210, and the
    // next two at 250 and 270, leaving a two-line gap after the title.
    yPositions[0] -= 1.5 * font.getLineHeight();
    final int spacing = font.getLineHeight();
    int y = yPositions[0] + (spacing * 2);
    
    for (int i = 1; i < count; i++) {
      xPositions[i] -= textPaint.measureText(labels[i]) / 2.0f;
      yPositions[i] = y;
      y += spacing;
    }
  }

  //--------------------------------------------------------------------------

  protected void onDraw(Canvas gc, long dt) {
    super.onDraw(gc, dt);
    
    // Dims whatever lies beneath at half the scene's current fade alpha.
    sceneManager.drawFade(gc, getFadeAlpha() / 2);
    
    // The font comes from FontHolder, so its own paint is saved here and put back once the title
    // is drawn.
    Paint oldPaint = font.getPaint();
    font.setPaint(tintPaint);
    font.drawText(gc, labels[0], xPositions[0], yPositions[0]);
    final int count = labels.length;
    for (int i = 1; i < count; i++) {
      gc.drawText(labels[i], xPositions[i], yPositions[i], textPaint);
    }

    font.setPaint(oldPaint);
  }

  //--------------------------------------------------------------------------

  public void onInput() {
    super.onInput();
    
    // Input acts only in state 3. Action 2 clears state 1 on the game scene and closes this
    // overlay; action 5 clears the manager's scene and opens the level select screen.
    if (state == 3) {
      switch (engine.input.action) {
      case 2:
        GameScene.getInstance().clearState(1);
        finish();
        break;
      case 5:
        sceneManager.clearScene();
        sceneManager.setScene(LevelSelectScreen.getInstance());
        break;
      }
    }
  }

  //--------------------------------------------------------------------------

  protected void onUpdate(long dt) {
  }
  
  //--------------------------------------------------------------------------

  public void onExit() {
    viewport = null;
    tintPaint = null;
    textPaint = null;
    font = null;
    xPositions = null;
    yPositions = null;
    // After onExit, getInstance returns null until create is called again.
    instance = null;
  }
}
