/*
 * Turns message codes posted from other threads into dialog changes on the thread that created it.
 * Code 2 clears the saved number and closes the dialog, 203 and 204 drive the countdown, and 205
 * to 208 show error toasts.
 */
package com.aldenia.checkcode;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cyberix.tv.mahjong.MessageToast;

final class CheckCodeHandler extends Handler
{
  	final CheckCodeDialog dialog;
        
	CheckCodeHandler(CheckCodeDialog dialog)
        {
                this.dialog = dialog;
        }

	public final void handleMessage(Message msg)
	{
          switch (msg.what) {
            case 2:
              // With the key removed, the next dialog's onCreate has no number to restore.
              dialog.userInfo.removeKey("register_tel", "uInfo3");
              dialog.finish();

              return;
            case 203:
              // countdown holds elapsed ticks, so after 3 ticks the label shows 57.
              int countdown = 60 - dialog.countdown;
              dialog.showCountdown(countdown, true);

              return;
            case 204:
              dialog.showCountdown(0, false);

              return;
            case 205:
              MessageToast.makeText(dialog, "获取手机验证码失败，请稍后再试！", Toast.LENGTH_LONG).show();
              return;
            case 206:
              MessageToast.makeText(dialog, "您当前IP注册次数过多！", Toast.LENGTH_LONG).show();
              return;
            case 207:
              MessageToast.makeText(dialog, "您的手机号今日获取验证码次数已达上限！", Toast.LENGTH_LONG).show();
              return;
            case 208:
              MessageToast.makeText(dialog, "您的手机号今日注册次数已达上限！", Toast.LENGTH_LONG).show();
              return;
            default:
              return;
            }
  	}
}
