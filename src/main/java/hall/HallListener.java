/*
 * Callback that HallView.refreshList calls after notifying the grid adapter.
 */
package hall;

public interface HallListener {
	public void onListUpdated();
}
