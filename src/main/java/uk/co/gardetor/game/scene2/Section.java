/*
 * Holds one credits section: a title, its lines, and measured offsets and heights per row, where
 * row 0 is the title and row i is lines[i-1], hence the extra slot.
 */
package uk.co.gardetor.game.scene2;

class Section {
	
	public String title;
	public String[] lines;
	public int[] lineTops;
	public int[] lineHeights;

	public Section(String title, int numLines) {
		this.title = title;
		lines = new String[numLines];
		lineTops = new int[numLines + 1];
		lineHeights = new int[numLines + 1];
	}
}
