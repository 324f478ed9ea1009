/*
 * Shows headed credit sections on black that scroll up from below the screen, with fade bands at
 * the top and bottom, then returns to the main menu. buildSections fills the Section objects, and
 * onLayout measures every heading and line into each section's lineTops and lineHeights with the
 * same paint and width that onDraw uses. onDraw turns those content offsets into screen positions
 * from scrollY. onUpdate advances scrollY only while this is the current scene and calls
 * returnToMenu once all content has passed the top; with autoReturn set, input action 2 or 5 ends
 * it early.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.parachute.FontHolder;

public class CreditsScreen extends Scene {

	// Singleton pattern to provide single global instance
	private static CreditsScreen instance = null;

	/**
	 * In each section, row 0 is the heading and rows 1..n are the lines; onLayout and onDraw both
	 * rely on that offset.
	 */
	private Section[] sections;
	private Paint paint = new Paint();
	
	/**
	 * Reset on every onEnter, so the credits restart from the bottom each time.
	 */
	private float scrollY = 0f;
	private float bodyTextSize;
	private float headingTextSize;
	private float spacing;
	private float gap;
	private int headingColor = Color.YELLOW;
	private int bodyColor = Color.WHITE;
	private Rect contentRect;
	/**
	 * Total measured height of all sections, used by onUpdate to decide when everything has
	 * scrolled off.
	 */
	private int contentHeight;
	private int screenBottom;
	private int textWidth;
	private Rect topFadeRect;
	private Rect bottomFadeRect;
	private LinearGradient topGradient;
	private LinearGradient bottomGradient;
	private boolean autoReturn = false;

	private CreditsScreen(Engine engine) {
		super(engine);
	}

	public static CreditsScreen getInstance() {
		return instance;
	}

	public static void create(Engine engine) {
		instance = new CreditsScreen(engine);
	}

	@Override
	public void onEnter() {
		scrollY = 0f;
		if (!initialised) {
			super.onEnter();
			// Sizes follow the viewport scale but never fall below their base values: at viewport
			// scale 2 the body text is 20 * 1.6 = 32, and at scale 1 it stays 20.
			float scale = Math.max(1.0f, sceneManager.viewport.getScale() * 0.8f);
			bodyTextSize = 20f * scale;
			headingTextSize = 30f * scale;
			spacing = 7f * scale;
			gap = 15f * scale;
			paint.setTypeface(FontHolder.getTypeface());
			// onLayout measures wrapping with this body size.
			paint.setTextSize(bodyTextSize);
			// Sections must exist before onLayout reads them.
			buildSections();
			onLayout();
		}
	}

	@Override
	public void onLayout() {
		super.onLayout();
		if (initialised) {
			Rect contentArea = sceneManager.viewport.getViewRect();
			int xOffset = 20;
			int yOffset = 20;
			contentRect = new Rect(contentArea.left + xOffset, contentArea.top + yOffset, contentArea.right - xOffset,
					contentArea.bottom - yOffset);
			screenBottom = contentArea.bottom;
			// Wrap width for measuring, the same as contentRect's width.
			textWidth = contentArea.width() - xOffset * 2;
			int fadeSize = 50;
			// Bands of 50 pixels; the top one goes from black to transparent downward, the bottom
			// one from transparent to black.
			topFadeRect = new Rect(contentArea.left, contentArea.top, contentArea.right, contentArea.top + fadeSize);
			topGradient = new LinearGradient(topFadeRect.left, topFadeRect.top, topFadeRect.left, topFadeRect.bottom,
					Color.BLACK, Color.argb(0, 0, 0, 0), Shader.TileMode.REPEAT);
			bottomFadeRect = new Rect(contentArea.left, contentArea.bottom - fadeSize, contentArea.right,
					contentArea.bottom);
			bottomGradient = new LinearGradient(bottomFadeRect.left, bottomFadeRect.top, bottomFadeRect.left,
					bottomFadeRect.bottom, Color.argb(0, 0, 0, 0), Color.BLACK, Shader.TileMode.REPEAT);
			// Offsets are relative to the start of the content; onDraw adds screenBottom and
			// subtracts scrollY.
			contentHeight = 0;
			int headingLineCount = 1;
			int numSections = sections.length;
			for (int i = 0; i < numSections; i++) {
				Section section = sections[i];
				int numLines = section.lines.length;
				section.lineTops[0] = contentHeight;
				// At scale 1 a heading row takes 30 + 15 = 45 pixels, even when the title is
				// empty.
				contentHeight += headingTextSize + gap;
				section.lineHeights[0] = contentHeight - section.lineTops[0];
				for (int j = 0; j < numLines; j++) {
					String line = section.lines[j];
					int linelen = line.length();
					section.lineTops[j + headingLineCount] = contentHeight;
					// Advance one row for every wrapped continuation of the line
					int start = 0;
					// Runs at least once, so an empty line still takes a row. Each wrapped
					// continuation adds the body text size, so a line needing three rows at scale 1
					// takes 20 * 2 + 20 + 7 = 67.
					do {
						start += GameUtil.fitChars(paint, line, start, textWidth);
						if (start < linelen) {
							contentHeight += bodyTextSize;
						}
					} while (start < linelen);
					// Final row plus spacing: a line that fits on one row takes 20 + 7 = 27 at
					// scale 1.
					contentHeight += bodyTextSize + spacing;
					section.lineHeights[j + headingLineCount] = contentHeight - section.lineTops[j + headingLineCount];
				}
				// Unscaled 30-pixel gap after each section, so a one-line section at scale 1 takes
				// 45 + 27 + 30 = 102.
				contentHeight += 30;
			}
		}
	}

	private void buildSections() {
		// The last two sections have empty titles but still reserve a heading row in onLayout.
		sections = new Section[8];
		sections[0] = new Section("Programming", 1);
		sections[0].lines[0] = "Jordan Hale";
		sections[1] = new Section("Graphics", 1);
		sections[1].lines[0] = "Casey Hale";
		sections[2] = new Section("Game Design", 2);
		sections[2].lines[0] = "Jordan Hale";
		sections[2].lines[1] = "Casey Hale";
		sections[3] = new Section("Level Design", 3);
		sections[3].lines[0] = "Jordan Hale";
		sections[3].lines[1] = "Casey Hale";
		sections[3].lines[2] = "Robin Vale";
		sections[4] = new Section("Testing", 3);
		sections[4].lines[0] = "Jordan Hale";
		sections[4].lines[1] = "Casey Hale";
		sections[4].lines[2] = "Robin Vale";
		sections[5] = new Section("Special Thanks", 9);
		sections[5].lines[0] = "Lena";
		sections[5].lines[1] = "Milo";
		sections[5].lines[2] = "Nico";
		sections[5].lines[3] = "Rosa";
		sections[5].lines[4] = "Tess";
		sections[5].lines[5] = "Owen";
		sections[5].lines[6] = "Iris";
		sections[5].lines[7] = "Cora";
		sections[5].lines[8] = "All our family and friends";
		sections[6] = new Section("", 2);
		sections[6].lines[0] = "And a very special thank you to all of you who have downloaded, played and enjoyed this game.";
		sections[6].lines[1] = "Your continued support allows us to follow our passion and produce even more great games.";
		sections[7] = new Section("", 2);
		sections[7].lines[0] = "Parachute \u00A9 2011";
		sections[7].lines[1] = "Northwind Interactive";
	}

	@Override
	protected void onDraw(Canvas canvas, long gameTime) {
		super.onDraw(canvas, gameTime);

		// Clear the screen
		canvas.drawColor(Color.BLACK);
		int numSections = sections.length;
		for (int i = 0; i < numSections; i++) {
			Section section = sections[i];
			int numLines = section.lineTops.length;
			boolean postbottom = false;
			for (int j = 0; j < numLines; j++) {
				int top = section.lineTops[j];
				// At scrollY 0 the first heading sits at screenBottom, just below the view, and it
				// rises one pixel per pixel of scroll.
				int position = top - (int) (scrollY + 0.5) + screenBottom;
				int height = section.lineHeights[j];
				// Rows wholly above the top are skipped, but the loop goes on because later rows
				// may be visible.
				if (position + height < 0) {
					continue;
				}
				// Rows starting at or above the bottom edge are drawn by moving contentRect's top
				// to them; the first row below the edge stops drawing.
				if (position <= screenBottom) {
					contentRect.offsetTo(contentRect.left, position);
					if (j == 0) {
						paint.setColor(headingColor);
						paint.setTextSize(headingTextSize);
						GameUtil.drawWrappedText(canvas, section.title, 0, -1, true, contentRect, paint);
					} else {
						paint.setColor(bodyColor);
						paint.setTextSize(bodyTextSize);
						// lines[j-1] because row 0 is the heading.
						GameUtil.drawWrappedText(canvas, section.lines[j-1], 0, -1, true, contentRect, paint);
					}
				} else {
					postbottom = true;
				}
				if (postbottom) {
					break;
				}
			}
			// Everything further down is below the screen too
			if (postbottom) {
				break;
			}
		}
		// The bands are drawn after the text so they cover it at both edges; the shader is then
		// cleared so the next frame's text draws plainly.
		paint.setShader(topGradient);
		canvas.drawRect(topFadeRect, paint);
		paint.setShader(bottomGradient);
		canvas.drawRect(bottomFadeRect, paint);
		paint.setShader(null);
	}

	@Override
	public void onInput() {
		super.onInput();
		if (autoReturn && (engine.input.action == 2 || engine.input.action == 5)) {
			returnToMenu();
		}
	}

	@Override
	protected void onUpdate(long gameTime) {
		super.onUpdate(gameTime);
		// Stays still while any other scene is current.
		if (sceneManager.currentScene == this) {
			// The last row's bottom is contentHeight - scrollY + screenBottom, which is below 0
			// once scrollY passes contentHeight + screenBottom.
			if (scrollY > contentHeight + screenBottom) {
				returnToMenu();
			}
			// 0.04 pixels per ms, 40 per second: 1000 pixels of content with screenBottom 480
			// takes 1480 / 0.04 = 37000 ms.
			scrollY += 0.04f * gameTime;
		}
	}

	public void setAutoReturn(boolean autoReturn) {
		this.autoReturn = autoReturn;
	}

	public void returnToMenu() {
		finish();
		sceneManager.setScene(MainMenu.getInstance());
	}

	@Override
	public void onExit() {
		super.onExit();
		sections = null;
		paint = null;
		contentRect = null;
		topFadeRect = null;
		bottomFadeRect = null;
		topGradient = null;
		bottomGradient = null;
		instance = null;
	}
}
