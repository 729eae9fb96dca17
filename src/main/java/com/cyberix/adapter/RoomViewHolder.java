/*
 * Caches a room cell's two text views, so recycled cells skip findViewById.
 */
package com.cyberix.adapter;

import android.widget.TextView;

final class RoomViewHolder {
    TextView countText;
    TextView nameText;
}
