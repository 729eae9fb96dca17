/*
 * Gives a dialog button a click listener with an empty body, so the click has no effect beyond the
 * dialog's own handling.
 */
package daymatch;

import android.content.DialogInterface;

/**
 * 空操作对话框按钮监听器
 */
final class KeepPlayingListener implements DialogInterface.OnClickListener {

    final MatchHall hall;

    KeepPlayingListener(MatchHall hall) {
        this.hall = hall;
    }

    /**
     * 点击时不做任何操作
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {

    }
}
