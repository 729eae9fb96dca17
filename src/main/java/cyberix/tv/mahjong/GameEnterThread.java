/*
 * Registers a trial account on a background thread and opens the game with it. run posts a signed
 * request and retries while no stream comes back. On a reply starting with '1' it decrypts the
 * returned user id and password, stores them on the LoginActivity, closes its progress dialog and
 * starts PhoneMajiongActivity. Other replies, or running out of retries, clear isGettingInfo and
 * send message 5, which the activity's handler turns into a failure toast.
 */
package cyberix.tv.mahjong;

import android.content.Intent;

import com.cyberix.core.GameConfig;
import com.cyberix.core.HashUtil;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.aldenia.crypto.Rc4Decryptor;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.HashMap;

final class GameEnterThread extends Thread
{
  final LoginActivity activity;
  GameEnterThread(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    InputStream is;
    // Marks the request as in progress; each of the three outcomes below sets it back to false.
    activity.isGettingInfo = true;
    HashMap pars = new HashMap();
    pars.put("game", GameConfig.packageId);
    pars.put("spid", "0");
    pars.put("actid", "0");
    // Seconds since the epoch. The same value is sent as num and mixed into the signature, so both
    // must come from this one reading.
    long timestamp = System.currentTimeMillis() / 1000L;
    pars.put("num", new StringBuilder(String.valueOf(timestamp)).toString());
    pars.put("ver", "1");
    // The signature input is packageId, then "00" (matching the spid and actid values of "0"),
    // then the timestamp and a fixed salt. The server gets its MD5 hex as mstr.
    String mstr = new StringBuilder(String.valueOf(GameConfig.packageId)).append("00").append(timestamp).append("YOUR_SIGN_SALT").toString();
    String md5s = HashUtil.md5Hex(mstr);
    pars.put("mstr", md5s);
    String url = "http://func.portal.example:81/reg/senduser_new.php";
    is = NetworkUtils.openPostStream(url, pars, "UTF-8");
    byte count = 0;
    byte attempts;

    boolean flag;
    // retry while no stream came back; more than 5 attempts counts as failure
    while (true)
    {
      if (is != null)
      {
        attempts = count;
        break;
      }
      // Trace with every request returning null: count goes from 0 to 5 with a new request each
      // time. At count 6, attempts becomes 7 and the loop stops, so the first request plus six
      // retries are made before failing.
      attempts = (byte)(count + 1);
      if (count > 5)
      {
        break;
      }
      is = NetworkUtils.openPostStream(url, pars, "UTF-8");
      count = attempts;
    }
    if (attempts > 5)
    {
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      Logger.log("游戏试玩注册失败");
      activity.isGettingInfo = false;
      activity.handler.sendEmptyMessage(5);
    }
    else
    {
      String regstr = NetworkUtils.readStreamToString(is);
      Logger.log("try" + "--regstr = " + regstr);
      // The first reply character is the status. '1' means the account was created and the
      // remaining fields are '|'-separated.
      char regstate = regstr.charAt(0);
      Logger.log("try--regstate = " + regstate);
      if (regstate == '1')
      {
        flag = true;
        // Field 1 is the encrypted user id and field 2 the encrypted password. Both are
        // RC4-decrypted with the shared key, and a failed decryption leaves the value null.
        String[] as = regstr.split("[|]");
        String reg_userid = as[1];
        String reg_upwd = as[2];
        String userid = null;
        try
        {
          userid = Rc4Decryptor.decryptRc4(reg_userid, Rc4Decryptor.key);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        String upwd = null;
        try
        {
          upwd = Rc4Decryptor.decryptRc4(reg_upwd, Rc4Decryptor.key);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        System.out.println("解密后--userid = " + userid);
        Logger.log("解密后--userid = " + userid);
        try
        {
          Thread.sleep(2000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        activity.tryAccountReady = true;
        activity.tryAccountName = userid;
        activity.tryAccountPassword = upwd;
        MobclickAgent.onEvent(activity, "trygame");
        Intent localIntent = new Intent();
        localIntent.setClass(activity, PhoneMajiongActivity.class);
        localIntent.setFlags(67108864);
        // The password passed on is "1" followed by the MD5 hex of the MD5 hex of the plain
        // password.
        String passwd = new StringBuilder(String.valueOf('1')).append(HashUtil.md5Hex(HashUtil.md5Hex(upwd))).toString();
        localIntent.putExtra("username", userid);
        localIntent.putExtra("tryaccount", '1');
        localIntent.putExtra("try", flag);
        localIntent.putExtra("rember", flag);
        localIntent.putExtra("userpwd", passwd);
        if (activity.progressDialog != null)
        {
          activity.progressDialog.cancel();
          activity.progressDialog.dismiss();
          activity.progressDialog = null;
        }
        activity.isGettingInfo = false;
        activity.startActivity(localIntent);
      }
      else {
        try
        {
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        Logger.log("游戏试玩注册失败");
        activity.isGettingInfo = false;
        activity.handler.sendEmptyMessage(5);
      }
    }
  }
}
