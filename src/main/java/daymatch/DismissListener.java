/*
 * Closes the hall's popup on click; hall.popup must be non-null when this runs.
 */
package daymatch;

import android.view.View;

/**
 * 弹窗关闭按钮监听器
 */
final class DismissListener implements View.OnClickListener {

    final MatchHall hall;

    DismissListener(MatchHall hall) {
        this.hall = hall;
    }

    /**
     * 关闭当前弹窗
     */
    @Override
    public final void onClick(View v) {
        hall.popup.dismiss();
    }
}
