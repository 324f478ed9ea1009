/*
 * Draws strings from a sprite-sheet bitmap of fixed-size glyph cells and measures them. setSheet
 * must run before drawing, because it derives the grid size, glyph count and space width from the
 * bitmap and cell size. It also sizes the reused source and destination rectangles that drawText
 * moves from glyph to glyph.
 */
package uk.co.gardetor.game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapFont {

	/**
	 * Reused for every glyph so drawing allocates nothing; after setSheet only their positions
	 * change.
	 */
	private Rect srcRect = new Rect();
	private RectF dstRect = new RectF();

	private int cellWidth;
	private int cellHeight;
	private int columns;
	private int rows;
	private int spaceWidth;
	private int glyphCount;

	private Paint paint = null;
	private float scale = 1;

	private Bitmap bitmap = null;

	public void setSheet(Bitmap bitmap, int cellWidth, int cellHeight) {

		this.bitmap = bitmap;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;

		columns = this.bitmap.getWidth() / this.cellWidth;
		rows = this.bitmap.getHeight() / this.cellHeight;
		spaceWidth = this.cellWidth / 2;
		glyphCount = columns * rows;

		srcRect.set(0, 0, this.cellWidth, this.cellHeight);
		dstRect.set(srcRect);
		scale = 1;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public Paint getPaint() {
		return paint;
	}

	public void drawText(Canvas c, CharSequence s, int x, int y) {

		final int length = s.length();

		for (int i = 0; i < length; i++) {
			// Character 33 maps to cell 0, so with 16 columns character 53 gives index 20, which
			// is row 1, column 4. Codes below 33, including space, and codes past the last cell
			// only advance x by half a cell.
			int glyphIndex = s.charAt(i) - 33;
			if (glyphIndex < 0 || glyphIndex >= glyphCount) {
				x += spaceWidth;
				continue;
			}

			int row = glyphIndex / columns;
			int column = glyphIndex - (columns * row);

			int glyphX = column * cellWidth;
			int glyphY = row * cellHeight;

			srcRect.offsetTo(glyphX, glyphY);
			dstRect.offsetTo(x, y);
			c.drawBitmap(bitmap, srcRect, dstRect, paint);

			x += cellWidth * scale;
		}
	}


	public int measureText(CharSequence s) {
		float w = s.length() * cellWidth * scale;
		return (int)(w + 0.5f);
	}

	public int getLineHeight() {
		float h = cellHeight * scale;
		return (int)(h + 0.5f);
	}
}
