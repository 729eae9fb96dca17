/*
 * Confirming this dialog hands off entirely to hall.applyAndOutMatch; the dialog and button index
 * are ignored.
 */
package daymatch;

import android.content.DialogInterface;

/**
 * 对话框确认按钮监听器
 */
final class MatchRestartListener implements DialogInterface.OnClickListener {

    final MatchHall hall;

    MatchRestartListener(MatchHall hall) {
        this.hall = hall;
    }

    /**
     * 调用applyAndOutMatch()
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        hall.applyAndOutMatch();
    }
}
