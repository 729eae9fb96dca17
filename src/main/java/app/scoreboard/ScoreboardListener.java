package app.scoreboard;

/**
 * Listener for scoreboard interactions.
 */
public interface ScoreboardListener {
	/**
	 * Called when a player is selected in the scoreboard.
	 * 
	 * @param selectedIndex The index of selected player
	 */
	void onSeatSelected(short selectedIndex);
	
	/**
	 * Start, pause and reset take no arguments, so any state they need must come from elsewhere.
	 */
	void onStart();
	
	void onPause();
	
	void onReset();
}
