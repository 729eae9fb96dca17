/*
 * Callback a ButtonListAdapter row uses to report taps, each carrying the tapped row's position.
 */
package com.cyberix.adapter;

public interface OnItemActionListener {
    public abstract void onNameClick(int position);

    public abstract void onViewClick(int position);
}
