/*
 * Raises the dialog's countdown by one on each run and posts 203 each time; the run after it
 * reaches 60 cancels and clears the timer, resets the count and posts 204.
 */
package com.aldenia.checkcode;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
    final CheckCodeDialog dialog;
    
    CountdownTask(CheckCodeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void run()
    {
        if (dialog.countdown < 60)
        {
            dialog.countdown += 1;
            dialog.handler.sendEmptyMessage(203);
        } 
        else
        {
            dialog.timer.cancel();
            dialog.timer = null;
            dialog.countdown = 0;
            dialog.handler.sendEmptyMessage(204);
        }
    }
}
