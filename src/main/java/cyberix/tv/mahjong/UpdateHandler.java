/*
 * Turns messages posted by the login screen's worker threads into changes on LoginActivity,
 * switching on message.what. Codes 10 and 11 carry nickname and username availability, 200 and 201
 * the nickname fetch, 5 a failed trial entry, and 1 and 2 the update check. Code 100 removes a
 * saved account, 202 returns from registration to login, and 3 drives registration steps chosen by
 * arg1. Activity fields are read and written directly, so later cases depend on the check threads
 * having set registerComplete and registerSaved before the user submits.
 */
package cyberix.tv.mahjong;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import android.view.View;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.core.UpdateController;
import com.aldenia.checkcode.CheckCodeDialog;
import com.aldenia.checkcode.core.CheckCodeManager;

final class UpdateHandler extends Handler
{
  final LoginActivity activity;
  UpdateHandler(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
      case 5:
        // Trial entry failed, as sent by GameEnterThread: close any progress dialog, then tell the
        // user to try again.
        if (activity.progressDialog != null)
        {
          activity.progressDialog.cancel();
          activity.progressDialog.dismiss();
          activity.progressDialog = null;
        }

        MessageToast.makeText(activity, "进入游戏失败,请重新试玩游戏", Toast.LENGTH_SHORT).show();
        break;
      case 100:
        // obj holds the index in accountNames of the account being deleted. If that account is the
        // one shown in the username field, the field first moves to another saved account.
        int id = (Integer)message.obj;
        Logger.log("name = " + (String)activity.accountNames.get(id) + "  name1 = " + activity.userNameInput.getText());
        if (((String)activity.accountNames.get(id)).compareTo(activity.userNameInput.getText().toString()) == 0)
        {
          if (activity.accountNames.size() > 1)
          {
            // The replacement is the previous entry, or entry 1 when the first is deleted. With
            // [a, b, c], deleting index 0 shows b, and deleting index 2 also shows b.
            if (id > 0)
              activity.restore_pwd = (String)activity.accountNames.get(id - 1);
            else
            {
              activity.restore_pwd = (String)activity.accountNames.get(1);
            }
            activity.userNameInput.setText(activity.restore_pwd);
            // restore_pwd first holds the replacement name and is then overwritten with its stored
            // password. A blank password clears the field and the remember state; any other value
            // shows eight asterisks instead of the real text.
            if (activity.accountMap.containsKey(activity.restore_pwd))
            {
              activity.restore_pwd = (String)activity.accountMap.get(activity.restore_pwd);
              if (activity.restore_pwd.trim().compareTo("") == 0)
              {
                activity.passwordInput.setText("");
                activity.savePwdButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_gzk_kuang));
                activity.remember_password = false;
              }
              else
              {
                activity.passwordInput.setText("********");
                activity.savePwdButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_gzk_g));
                activity.remember_password = true;
              }
            }
            else
            {
              activity.passwordInput.setText("");
              activity.savePwdButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_gzk_kuang));
              activity.remember_password = false;
            }
          }
          else
          {
            // Deleting the only account clears both fields and hides the account manager button.
            activity.userNameInput.setText("");
            activity.passwordInput.setText("");
            activity.accountManagerButton.setVisibility(View.INVISIBLE);
            activity.savePwdButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_gzk_kuang));
            activity.remember_password = false;
          }
        }
        // remove(Object) drops the first entry equal to the one at index id, and then the adapter
        // is told to refresh the list.
        if ((activity.accountNames != null) && (activity.accountNames.contains(activity.accountNames.get(id))))
        {
          activity.accountNames.remove(activity.accountNames.get(id));
          activity.accountAdapter.notifyDataSetChanged();
        }
        // Once no account is left, the dialog closes and the quick-back button replaces the
        // account manager button.
        if (activity.accountNames.size() == 0)
        {
          activity.accountDialog.dismiss();
          activity.accountManagerButton.setVisibility(View.INVISIBLE);
          activity.quickBackButton.setVisibility(View.VISIBLE);
        }
        break;
      case 10:
        // Result of NicknameCheckThread: arg1 1 means the nickname is free, and 2 means it is
        // taken.
        if (1 == message.arg1)
        {
          activity.check2Image.setImageResource(R.drawable.valid);
          activity.check2Image.setVisibility(View.VISIBLE);
        }
        else if (2 == message.arg1)
        {
          MessageToast.makeText(activity, "昵称已被使用,请换个昵称", Toast.LENGTH_SHORT).show();
          activity.check2Image.setImageResource(R.drawable.invalid);
          activity.check2Image.setVisibility(View.VISIBLE);
        }
        break;
      case 11:
        // Result of UsernameCheckThread, with the same arg1 meaning.
        if (1 == message.arg1)
        {
          activity.check1Image.setImageResource(R.drawable.valid);
          activity.check1Image.setVisibility(View.VISIBLE);
        }
        else if (2 == message.arg1)
        {
          MessageToast.makeText(activity, "该用户名已经被人使用了,请换个试试", Toast.LENGTH_SHORT).show();
          activity.check1Image.setImageResource(R.drawable.invalid);
          activity.check1Image.setVisibility(View.VISIBLE);
        }
        break;
      case 1:
        // Only the first message 1 creates and starts an UpdateController, built from the String
        // in obj and remoteVersion; later ones are ignored while the field stays set. loginState
        // becomes 4 before start.
        if (activity.updateController == null)
        {
          activity.updateController = new UpdateController(activity, (String)message.obj, activity.remoteVersion);
          activity.updateController.setListener(activity);
          activity.loginState = 4;
          activity.updateController.start();
        }
        break;
      case 2:
        MessageToast.makeText(activity, "检测更新失败!", Toast.LENGTH_SHORT).show();
        break;
      case 200:
        // NicknameFetchThread stored the nickname in unusedText before sending this message, and
        // it is copied into the nickname field here.
        if (activity.progressDialog != null)
        {
          activity.progressDialog.cancel();
          activity.progressDialog.dismiss();
          activity.progressDialog = null;
        }
        MessageToast.makeText(activity, "获取昵称成功", Toast.LENGTH_SHORT).show();
        activity.registerNicknameInput.setText(activity.unusedText);
        break;
      case 201:
        // The nickname fetch failed or got no stream.
        if (activity.progressDialog != null)
        {
          activity.progressDialog.cancel();
          activity.progressDialog.dismiss();
          activity.progressDialog = null;
        }
        MessageToast.makeText(activity, "获取昵称失败,请重新获取", Toast.LENGTH_SHORT).show();
        break;
      case 202:
        // Leaving registration: switch panels and clear the three fields. Remove the stored
        // register_name, nickname and register_pwd entries under uInfo2 and from registerInfo, and
        // hide the three check icons.
        activity.loginPart.setVisibility(View.VISIBLE);
        activity.registerPart.setVisibility(View.GONE);
        activity.registerUsernameInput.setText("");
        activity.registerNicknameInput.setText("");
        activity.registerPasswordInput.setText("");
        activity.registerStore.removeKey("register_name", "uInfo2");
        activity.registerStore.removeKey("nickname", "uInfo2");
        activity.registerStore.removeKey("register_pwd", "uInfo2");
        if (activity.registerInfo.containsKey("register_name"))
          activity.registerInfo.remove("register_name");
        if (activity.registerInfo.containsKey("nickname"))
          activity.registerInfo.remove("nickname");
        if (activity.registerInfo.containsKey("register_pwd"))
          activity.registerInfo.remove("register_pwd");
        activity.check1Image.setVisibility(View.INVISIBLE);
        activity.check2Image.setVisibility(View.INVISIBLE);
        activity.check3Image.setVisibility(View.INVISIBLE);
        // initViews and adjustLayout run only when layoutPending is set, and the flag is cleared
        // first so they run once.
        if (activity.layoutPending)
        {
          activity.layoutPending = false;
          activity.initViews();
          activity.adjustLayout();
        }
        // The login fields get back the loggedName and loggedPassword values.
        activity.userNameInput.setText(activity.loggedName);
        activity.passwordInput.setText(activity.loggedPassword);
        break;
      case 3:
        // arg1 chooses the registration step. Steps 1 to 4 show obj as a toast, then clear and
        // focus a field: 1 and 3 the password, 2 the username, 4 the nickname. Step 5 shows a
        // progress dialog, and steps 6 to 9 only show the toast.
        switch (message.arg1)
        {
          case 1:
            MessageToast.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            activity.registerPasswordInput.setText("");
            // Step 1 also hides the password check icon, which step 3 leaves as it is.
            activity.check3Image.setVisibility(View.INVISIBLE);
            activity.registerPasswordInput.requestFocus();
            break;
          case 2:
            MessageToast.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            activity.registerUsernameInput.setText("");
            activity.registerUsernameInput.requestFocus();
            break;
          case 3:
            MessageToast.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            activity.registerPasswordInput.setText("");
            activity.registerPasswordInput.requestFocus();
            break;
          case 4:
            MessageToast.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            activity.registerNicknameInput.setText("");
            activity.registerNicknameInput.requestFocus();
            break;
          case 5:
            activity.showProgressDialog("正在注册,请稍候...");
            break;
          case 6:
            MessageToast.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            break;
          case 7:
            MessageToast.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            break;
          case 8:
            MessageToast.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            break;
          case 9:
            MessageToast.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            break;
          case 10:
            // Submit: the three field values are copied into the activity before use.
            activity.registerName = activity.registerUsernameInput.getText().toString();
            Logger.log("在case 10 中 ---2");
            activity.registerNickname = activity.registerNicknameInput.getText().toString();
            Logger.log("在case 10 中 ---3");
            activity.registerPassword = activity.registerPasswordInput.getText().toString();
            Logger.log("在case 10 中 ---4");
            // registerComplete comes from the nickname check and registerSaved from the username
            // check. Only when both passed are the values saved under uInfo2.
            if ((activity.registerComplete) && (activity.registerSaved))
            {
              activity.registerStore.saveString("register_name", activity.registerName, "uInfo2");
              activity.registerStore.saveString("nickname", activity.registerNickname, "uInfo2");
              activity.registerStore.saveString("register_pwd", activity.registerPassword, "uInfo2");
            }
            // The activity becomes the CheckCodeManager listener before the code request. The
            // request is sent with packageId and two "0" values whatever the flags are, but
            // CheckCodeDialog opens only when both flags are true.
            CheckCodeManager.getInstance(activity).listener = activity;
            CheckCodeManager.getInstance(activity).requestCode(activity.registerName, activity.registerNickname, activity.registerPassword, GameConfig.packageId, "0", "0");
            Logger.log("点击了确定按钮  这时候传到checkcodedialog 中register_name =   " + activity.registerName + "nickname = " + activity.registerNickname + "flag_ nick = " + activity.registerComplete + "flag_name = " + activity.registerSaved);
            if ((activity.registerComplete) && (activity.registerSaved))
            {
              Intent intent = new Intent();
              intent.setClass(activity, CheckCodeDialog.class);
              activity.startActivity(intent);
            }
            break;
        }
        break;
    }
  }
}
