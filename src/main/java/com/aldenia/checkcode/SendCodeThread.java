/*
 * Requests an SMS code on a background thread by posting the number and a signature, retrying when
 * no stream comes back. It stores the reply in GameConfig.cachedInfo for the confirm check and
 * maps known error replies to handler messages.
 */
package com.aldenia.checkcode;

import com.cyberix.core.GameConfig;
import com.cyberix.core.HashUtil;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class SendCodeThread extends Thread
{
    final CheckCodeDialog dialog;
    
    SendCodeThread(CheckCodeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void run()
    {
        Map regMap = new HashMap();
        String p1 = dialog.phone + GameConfig.secretKey;
        // mstr is the MD5 hex of the number followed by GameConfig.secretKey.
        String sign = HashUtil.md5Hex(p1);
        regMap.put("tel", dialog.phone);
        regMap.put("mstr", sign);
        InputStream reg_stream = NetworkUtils.openPostStream("http://func.game-host.example:81/reg/mobile_sendmsg_2f.php", regMap, "UTF-8");
        int i = 0;
        // Up to six retries after the first attempt, with i running 0 through 5, so at most seven
        // requests.
        while ((reg_stream == null) && (i <= 5))
        {
            reg_stream = NetworkUtils.openPostStream("http://func.game-host.example:81/reg/mobile_sendmsg_2f.php", regMap, "UTF-8");
            i++;
        }

        if (reg_stream == null)
        {
            Logger.log("游戏获取验证码失败");
            dialog.handler.sendEmptyMessage(205);
        }
        else
        {
            String regstr = NetworkUtils.readStreamToString(reg_stream);
            // Stored before the checks, so an error reply such as 0 also becomes cachedInfo; a
            // one-character value never equals the two-character prefix compared on confirm.
            GameConfig.cachedInfo = regstr;
            Logger.log("返回验证码regstr = " + regstr);
            if (regstr.equals("0"))
            {
                dialog.handler.sendEmptyMessage(206);
            }
            else if (regstr.equals("1"))
            {
                dialog.handler.sendEmptyMessage(207);
            }
            else if (regstr.equals("2"))
            {
                dialog.handler.sendEmptyMessage(208);
            }
            else if (regstr.equals("3"))
            {
                dialog.handler.sendEmptyMessage(205);
            }
            else if (regstr.equals("4"))
            {
                dialog.handler.sendEmptyMessage(205);
            }
            else
            {
                // Any other reply counts as success and posts no message; the thread sleeps three
                // seconds and ends.
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
