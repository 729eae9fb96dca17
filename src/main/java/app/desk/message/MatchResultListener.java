/*
 * Receives a match-end status code and message from RoomClient.handleMatchOver.
 */
package app.desk.message;

public interface MatchResultListener {
    void onMatchResult(int status, String message);
}
