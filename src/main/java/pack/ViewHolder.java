/*
 * Caches one pack cell's image and count views so PackAdapter.getView avoids repeating
 * findViewById.
 */
package pack;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {

	public ImageView image;

	public TextView countText;

	final PackAdapter owner;
	

	public ViewHolder(PackAdapter owner) {
		this.owner = owner;
	}

}
