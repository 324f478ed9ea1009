/*
 * setBounds and setText both rerun layout, which splits the text into lines with GameUtil.fitChars
 * and goes back to the first page. showPage then counts the page's chars and sets textBounds. Each
 * frame, update advances the reveal clock and handleInput reacts to the current Engine event. draw
 * then shows the first elapsed / CHAR_TIME chars of the page, across its lines.
 */
package uk.co.gardetor.game.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Text word-wrapped to a box and shown a page at a time (as many lines as fit the box), revealed a
 * char every CHAR_TIME ms. A tap shows the rest of the page, a tap on a fully shown page turns to
 * the next one, and a tap on the last page completes the box.
 */
public class TextBox {

	private static final int CHAR_TIME = 30;

	private final Paint paint;
	private final Rect bounds = new Rect();
	private final Rect textBounds = new Rect();
	/**
	 * These are the wrapped lines without their trailing space or newline, so char counts match
	 * what is drawn.
	 */
	private final ArrayList<String> lines = new ArrayList<String>();
	private String text = "";
	private int offsetX = 0;
	private int offsetY = 0;
	private int linesPerPage = 1;
	private int page = 0;
	private int pageChars = 0;
	private int elapsed = 0;
	private boolean complete = false;

	public TextBox(Paint paint) {
		this.paint = paint;
	}

	public void setBounds(int left, int top, int right, int bottom) {
		bounds.set(left, top, right, bottom);
		layout();
	}

	public void setText(String text) {
		this.text = text;
		layout();
	}

	/**
	 * The box's left, top and right; the bottom is that of the current page's last line.
	 */
	public Rect getTextBounds() {
		return textBounds;
	}

	/**
	 * Shifts the drawing only; the bounds stay as set.
	 */
	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * Back to the first page, not yet revealed.
	 */
	public void reset() {
		page = 0;
		complete = false;
		showPage();
	}

	public boolean isComplete() {
		return complete;
	}

	public void update(long dt) {
		// The clock is capped at pageChars * CHAR_TIME: for a 40-char page it stops at 1200 ms,
		// which handleInput reads as fully shown.
		elapsed = (int) Math.min(elapsed + dt, pageChars * CHAR_TIME);
	}

	public void handleInput(Engine engine) {
		// Only action 2, a release, counts as a tap.
		if (engine.input.action != 2) {
			return;
		}
		if (elapsed < pageChars * CHAR_TIME) {
			elapsed = pageChars * CHAR_TIME;
		} else if ((page + 1) * linesPerPage < lines.size()) {
			page++;
			showPage();
		} else {
			complete = true;
		}
	}

	public void draw(Canvas canvas) {
		int shown = elapsed / CHAR_TIME;
		float lineHeight = paint.getTextSize();
		float y = bounds.top + offsetY + lineHeight;
		int last = Math.min(lines.size(), (page + 1) * linesPerPage);
		// shown counts down by each line's length, so the lines fill in turn and the loop stops at
		// the first line not yet reached.
		for (int i = page * linesPerPage; i < last && shown > 0; i++) {
			String line = lines.get(i);
			canvas.drawText(line, 0, Math.min(line.length(), shown), bounds.left + offsetX, y, paint);
			shown -= line.length();
			y += lineHeight;
		}
	}

	/**
	 * Wraps the text to the box's width, lines one text size apart, then starts over.
	 */
	private void layout() {
		lines.clear();
		int length = text.length();
		int start = 0;
		while (start < length) {
			int next = start + GameUtil.fitChars(paint, text, start, bounds.width());
			int end = next;
			// The space or newline that ends a line is not drawn.
			while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
				end--;
			}
			lines.add(text.substring(start, end));
			start = next;
		}
		// Counts the whole lines that fit the box's height, at least one: a 100 px box with 24 px
		// text gives 4.
		linesPerPage = Math.max(1, (int) (bounds.height() / paint.getTextSize()));
		reset();
	}

	private void showPage() {
		int first = page * linesPerPage;
		int last = Math.min(lines.size(), first + linesPerPage);
		pageChars = 0;
		for (int i = first; i < last; i++) {
			pageChars += lines.get(i).length();
		}
		elapsed = 0;
		// The height covers only this page's lines, so a shorter last page gives a shorter rect.
		textBounds.set(bounds.left, bounds.top, bounds.right,
				bounds.top + (int) ((last - first) * paint.getTextSize()));
	}
}
