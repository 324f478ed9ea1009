/*
 * Shows a framed message panel with a one-line title strip over a TextBox body. setBounds stores
 * the outer rectangle and onLayout splits it into title strip and text area, but only once onEnter
 * has created the TextBox. Each frame onDraw paints a translucent backdrop sized to the laid-out
 * text, an outline and divider, then the title and body. onInput and onUpdate drive the TextBox
 * and, once it reports completion, either close the box or reset it.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.core.TextBox;
import uk.co.gardetor.game.parachute.FontHolder;

public class MessageBox extends Scene {
  private static MessageBox instance = null;
  
  protected Rect bounds = new Rect();
  protected Rect titleBounds = new Rect();

  protected String text = "";
  protected Paint paint = new Paint();
  protected int textColor = 0xffffffff;
  protected TextBox textBox;
  /**
   * When false, a completed TextBox is reset and the box stays open.
   */
  protected boolean closeOnDone = true;

  //--------------------------------------------------------------------------

  protected MessageBox(Engine engine) {
    super(engine);
  }

  //--------------------------------------------------------------------------

  public static MessageBox create(Engine engine) {
    // Replaces any earlier instance and returns the new one for setup.
    instance = new MessageBox(engine);
    return instance;
  }
  
  public static MessageBox getInstance() {
    return instance;
  }

  //--------------------------------------------------------------------------

  public void setBounds(int x1, int y1, int x2, int y2) {
    bounds.set(x1, y1, x2, y2);
    onLayout();
  }

  //--------------------------------------------------------------------------

  public void onEnter() {
    if (!initialised) {
      super.onEnter();
      duration = 500;
      paint.setTypeface(FontHolder.getTypeface());
      paint.setTextSize(16);
      // The TextBox gets this same paint, after its typeface and size 16 are set.
      textBox = new TextBox(paint);
      onLayout();
      overlay = true;
    }
  }
  
  //--------------------------------------------------------------------------

  public void onLayout() {
    super.onLayout();
    // textBox exists only after onEnter, so a setBounds call before entry just stores the bounds.
    // onEnter then runs onLayout again with them.
    if (initialised) {
      // Bounds (0, 0, 320, 240) give a title strip of (15, 0, 305, 20) and a text area of (15, 20,
      // 305, 225).
      this.titleBounds.set(bounds.left + 15, bounds.top, bounds.right - 15, bounds.top + 20);
      this.textBox.setBounds(titleBounds.left, titleBounds.bottom, titleBounds.right, bounds.bottom - 15);
    }
  }
  
  //--------------------------------------------------------------------------

  public void setText(String text) {
    this.text = text;
  }

  //--------------------------------------------------------------------------

  public void setMessage(String message) {
    // Only valid after onEnter; before that textBox is null.
    textBox.setText(message);
  }

  //--------------------------------------------------------------------------

  protected void onDraw(Canvas gc, long dt) {
    super.onDraw(gc, dt);
    // The viewport offset scaled by parallax is added for this draw only; offsetY is restored at
    // the end.
    final float savedOffsetY = offsetY;
    offsetY += sceneManager.viewport.getOffsetY() * parallax;
    
    // These are the text box's own bounds. Their bottom comes from the laid-out text, so the
    // backdrop grows with the message.
    Rect textBounds = textBox.getTextBounds();
    paint.setColor(Color.argb(128, 0, 0, 0));
    // Backdrop and outline reach 5 past each side of the title strip and 5 below the text's
    // bottom.
    gc.drawRect(offsetX + this.titleBounds.left - 5,
        offsetY + this.titleBounds.top,
        offsetX + this.titleBounds.right + 5,
        offsetY + textBounds.bottom + 5, paint);
    paint.setColor(Color.rgb(255, 255, 255));
    // The old style is restored so the next frame's backdrop is filled again.
    Paint.Style oldStyle = paint.getStyle();
    paint.setStyle(Paint.Style.STROKE);
    gc.drawRect(offsetX + this.titleBounds.left - 5,
        offsetY + this.titleBounds.top,
        offsetX + this.titleBounds.right + 5,
        offsetY + textBounds.bottom + 5, paint);
    gc.drawLine(offsetX + this.titleBounds.left - 5,
        offsetY + this.titleBounds.bottom,
        offsetX + this.titleBounds.right + 5,
        offsetY + this.titleBounds.bottom, paint); 
    paint.setStyle(oldStyle);
    
    // textColor applies to the title; it is set after the white outline colour.
    paint.setColor(textColor);
    // The stored title bounds are moved in place for drawing and moved back, so onLayout's
    // coordinates stay unshifted.
    this.titleBounds.offset((int)offsetX, (int)offsetY);
    GameUtil.drawWrappedText(gc, text, 0, -1, true, this.titleBounds, paint);
    this.titleBounds.offset((int)-offsetX, (int)-offsetY);
    textBox.setOffset((int)offsetX, (int)offsetY);
    textBox.draw(gc);
    offsetY = savedOffsetY;
  }

  //--------------------------------------------------------------------------

  public void onInput() {
    // Input reaches the TextBox only in state 3.
    if (state == 3) {
      textBox.handleInput(engine);
      if (textBox.isComplete()) {
        if (closeOnDone) {
          finish();
        } else {
          textBox.reset();
        }
      }
    }
  }
  
  //--------------------------------------------------------------------------

  protected void onUpdate(long dt) {
    super.onUpdate(dt);
    if (state == 3) {
      // The TextBox advances only in state 3.
      textBox.update(dt);
    }
  }

  //--------------------------------------------------------------------------

  public void onExit() {
    titleBounds = null;
    text = null;
    paint = null;
    textBox = null;
    // After onExit, getInstance returns null until create is called again.
    instance = null;
  }
}
