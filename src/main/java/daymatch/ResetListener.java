/*
 * Confirming this dialog only calls the hall's static dismissProgress, the same step GameHandler
 * runs for codes 4 and 7.
 */
package daymatch;

import android.content.DialogInterface;

/**
 * 返回大厅确认按钮监听器
 */
final class ResetListener implements DialogInterface.OnClickListener {

    final MatchHall hall;

    ResetListener(MatchHall hall) {
        this.hall = hall;
    }

    /**
     * 调用dismissProgress()返回大厅
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        MatchHall.dismissProgress(hall);
    }
}
