/*
 * Receives the revive choice: ReliveDialog passes 1 to accept and 0 to decline.
 */
package relive;

public interface ReliveListener {
	public void onReliveChoice(byte result);
}
