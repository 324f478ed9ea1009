/*
 * Holds one score row's four fields as strings already formatted for display.
 */
package uk.co.gardetor.game.parachute;

/**
 * One row of the score list, as text.
 */
public class ScoreEntry {

	public String rank;
	public String player;
	public String score;
	public String comment;

	public ScoreEntry(String rank, String player, String score, String comment) {
		this.rank = rank;
		this.player = player;
		this.score = score;
		this.comment = comment;
	}
}
