/*
 * Holds every user-facing string the game displays as public static fields, grouped into power-up
 * popups, landing messages, code-redemption and error dialogs, instructions and pause-screen
 * labels. The fields are not final, so any code can replace them at runtime.
 */
package uk.co.gardetor.game.parachute;

/**
 * This class provides all string resources required for the game.
 */
public class GameStrings {
	
	public static String invincibleLabel = "Invincible";
	
	// Power-Up text messages 
	public static String bonus100Text = "+100";
	/**
	 * Shown when the matching bonus or penalty power-up is collected; the text carries the value
	 * itself.
	 */
	public static String bonus500Text = "+500";
	public static String bonus1000Text = "+1000";
	public static String penalty200Text = "-200";
	
	public static String slowerText = "Slower!";
	public static String fasterText = "Faster!";
	public static String superChuteText = "Super-Chute!!!";
	public static String extraLifeText = "Extra Life!";
	
	// Ouch text 
	public static String ouchText = "Ouch!";
	public static String perfectLandingText = "PERFECT LANDING!";
	
	// Messages
	public static String redeemCodeTitle = "Redeem Code";
	public static String redeemSuccessMessage = "Your code was validated and your additional content is now available.";
	public static String redeemFailureMessage = "Sorry, the entered code has either expired or is not valid.";
	public static String levelLoadError = "Failed to load level";
	public static String outOfMemoryError = "Level Load Failure: Out of Memory!";
	public static String instructionsTitle = "Instructions";
	
	// Instructions
	public static String helpText = 
		"Help Paraman reach the landing platform at the end of each level.\n\n"+
		"Tilt the phone left/right to move and toward/away from you to speedup/slowdown.\n\n"+
		"Complete each level as fast as you can and look out for Power-Ups on your way down to maximize your score.";

	// Labels
	public static String feetLabel = "FT";
	
	/**
	 * The pause screen pairs this label with the two prompts below it.
	 */
	public static String pausedLabel = "PAUSED";
	public static String resumePrompt = "TAP SCREEN TO RESUME";
	public static String exitPrompt = "PRESS BACK TO EXIT";

	public static String pleaseWaitText = "Please Wait...";
	
}
