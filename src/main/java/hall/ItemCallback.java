/*
 * Callback that receives a selected position as a byte index.
 */
package hall;

public interface ItemCallback {
	public void onSelected(byte index);
}
