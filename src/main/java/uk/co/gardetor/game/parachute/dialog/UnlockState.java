package uk.co.gardetor.game.parachute.dialog;

/**
 * Represents the state of the dialog window
 */
enum UnlockState {
	/**
	 * UnlockDialog.setState shows exactly one panel for each value.
	 */
	Input, //in this mode the window is waiting for input form the user
	Progress, //in this mode the user cannot interact with the window as it's busy performing some action
	Finish //in this mode the dialog presents the results of the action and allows closing it
}
