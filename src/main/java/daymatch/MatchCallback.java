package daymatch;

/**
 * What MatchHall tells the hall activity that owns it.
 */
public interface MatchCallback {
	/**
	 * Each method is a one-way notice. None returns a value that MatchHall could act on.
	 */
	void onReconnected();

	void onFinish();

	void onVisible(boolean show);

	void onListChanged();

	void onGameReady();

	void onCommand(short cmd);

	void onMatchOver(int gameId, String result);

	void onMatchSelected();

	void refreshPopup();

	void showGameView();

	void onMatchStarting();

	void onExitDone();

	void onForceExit();
}
