package cyberix.tv.nancmj;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.core.UpdateController;
import com.aldenia.checkcode.CheckCodeDialog;
import com.aldenia.checkcode.manager.CheckCodeManager;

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
        if (activity.progressDialog != null)
        {
          activity.progressDialog.cancel();
          activity.progressDialog.dismiss();
          activity.tryLogging();
        }

        ToastHelper.makeText(activity, "进入游戏失败,请重新试玩游戏", Toast.LENGTH_SHORT).show();
        break;
      case 100:
        int id = (Integer)message.obj;
        Logger.log("name = " + (String)activity.accountNames.get(id) + "  name1 = " + activity.loginNameEdit.getText());
        if (((String)activity.accountNames.get(id)).compareTo(activity.loginNameEdit.getText().toString()) == 0)
        {
          if (activity.accountNames.size() > 1)
          {
            if (id > 0)
              activity.currentAccount = (String)activity.accountNames.get(id - 1);
            else
            {
              activity.currentAccount = (String)activity.accountNames.get(1);
            }
            activity.loginNameEdit.setText(activity.currentAccount);
            if (activity.accountPasswords.containsKey(activity.currentAccount))
            {
              activity.currentAccount = (String)activity.accountPasswords.get(activity.currentAccount);
              if (activity.currentAccount.trim().compareTo("") == 0)
              {
                activity.loginPasswordEdit.setText("");
                activity.rememberBox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_gzk_kuang));
                activity.rememberPassword = false;
              }
              else
              {
                activity.loginPasswordEdit.setText("********");
                activity.rememberBox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_gzk_g));
                activity.rememberPassword = true;
              }
            }
            else
            {
              activity.loginPasswordEdit.setText("");
              activity.rememberBox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_gzk_kuang));
              activity.rememberPassword = false;
            }
          }
          else
          {
            activity.loginNameEdit.setText("");
            activity.loginPasswordEdit.setText("");
            activity.accountArrow.setVisibility(4);
            activity.clearNameButton.setVisibility(4);
            activity.clearPasswordButton.setVisibility(4);
            activity.accountHint.setVisibility(0);
            activity.rememberBox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_gzk_kuang));
            activity.rememberPassword = false;
          }
        }
        if ((activity.accountNames != null) && (activity.accountNames.contains(activity.accountNames.get(id))))
        {
          activity.accountNames.remove(activity.accountNames.get(id));
          activity.accountAdapter.notifyDataSetChanged();
        }
        if (activity.accountNames.size() == 0)
        {
          activity.accountPopup.dismiss();
          activity.onAccountListEmpty();
        }
        break;
      case 10:
        if (1 == message.arg1)
        {
          activity.nicknameStateImage.setImageResource(R.drawable.valid);
          activity.nicknameStateImage.setVisibility(0);
        }
        else if (2 == message.arg1)
        {
          ToastHelper.makeText(activity, "昵称已被使用,请换个昵称", Toast.LENGTH_SHORT).show();
          activity.nicknameStateImage.setImageResource(R.drawable.invalid);
          activity.nicknameStateImage.setVisibility(0);
        }
        break;
      case 11:
        if (1 == message.arg1)
        {
          activity.nameStateImage.setImageResource(R.drawable.valid);
          activity.nameStateImage.setVisibility(0);
        }
        else if (2 == message.arg1)
        {
          ToastHelper.makeText(activity, "该用户名已经被人使用了,请换个试试", Toast.LENGTH_SHORT).show();
          activity.nameStateImage.setImageResource(R.drawable.invalid);
          activity.nameStateImage.setVisibility(0);
        }
        break;
      case 1:
        if (activity.updateController == null)
        {
          activity.updateController = new UpdateController(activity, (String)message.obj, activity.remoteVersion);
          activity.updateController.setListener(activity);
          activity.showUpdateDialog();
          activity.updateController.start();
        }
        break;
      case 2:
        ToastHelper.makeText(activity, "检测更新失败!", Toast.LENGTH_SHORT).show();
        break;
      case 200:
        if (activity.progressDialog != null)
        {
          activity.progressDialog.cancel();
          activity.progressDialog.dismiss();
          activity.tryLogging();
        }
        ToastHelper.makeText(activity, "获取昵称成功", Toast.LENGTH_SHORT).show();
        activity.nicknameEdit.setText(activity.unusedText);
        break;
      case 201:
        if (activity.progressDialog != null)
        {
          activity.progressDialog.cancel();
          activity.progressDialog.dismiss();
          activity.tryLogging();
        }
        ToastHelper.makeText(activity, "获取昵称失败,请重新获取", Toast.LENGTH_SHORT).show();
        break;
      case 202:
        activity.loginLayout.setVisibility(0);
        activity.registerLayout.setVisibility(8);
        activity.registerNameEdit.setText("");
        activity.nicknameEdit.setText("");
        activity.registerPasswordEdit.setText("");
        activity.settings.remove("register_name", "uInfo2");
        activity.settings.remove("nickname", "uInfo2");
        activity.settings.remove("register_pwd", "uInfo2");
        if (activity.registerInfo.containsKey("register_name"))
          activity.registerInfo.remove("register_name");
        if (activity.registerInfo.containsKey("nickname"))
          activity.registerInfo.remove("nickname");
        if (activity.registerInfo.containsKey("register_pwd"))
          activity.registerInfo.remove("register_pwd");
        activity.nameStateImage.setVisibility(4);
        activity.nicknameStateImage.setVisibility(4);
        activity.passwordStateImage.setVisibility(4);
        if (activity.layoutPending)
        {
          activity.restoreLoginViews();
          activity.initViews();
          activity.adjustLayout();
        }
        activity.loginNameEdit.setText(activity.savedLoginName);
        activity.loginPasswordEdit.setText(activity.savedLoginPassword);
        break;
      case 3:
        switch (message.arg1)
        {
          case 1:
            ToastHelper.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            activity.registerPasswordEdit.setText("");
            activity.passwordStateImage.setVisibility(4);
            activity.registerPasswordEdit.requestFocus();
            break;
          case 2:
            ToastHelper.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            activity.registerNameEdit.setText("");
            activity.registerNameEdit.requestFocus();
            break;
          case 3:
            ToastHelper.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            activity.registerPasswordEdit.setText("");
            activity.registerPasswordEdit.requestFocus();
            break;
          case 4:
            ToastHelper.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            activity.nicknameEdit.setText("");
            activity.nicknameEdit.requestFocus();
            break;
          case 5:
            activity.showProgressDialog("正在注册,请稍候...");
            break;
          case 6:
            ToastHelper.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            break;
          case 7:
            ToastHelper.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            break;
          case 8:
            ToastHelper.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            break;
          case 9:
            ToastHelper.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
            break;
          case 10:
            activity.registerName = activity.registerNameEdit.getText().toString();
            Logger.log("在case 10 中 ---2");
            activity.nickname = activity.nicknameEdit.getText().toString();
            Logger.log("在case 10 中 ---3");
            activity.registerPwd = activity.registerPasswordEdit.getText().toString();
            Logger.log("在case 10 中 ---4");
            if ((activity.registerComplete) && (activity.registerSaved))
            {
              activity.settings.put("register_name", activity.registerName, "uInfo2");
              activity.settings.put("nickname", activity.nickname, "uInfo2");
              activity.settings.put("register_pwd", activity.registerPwd, "uInfo2");
            }
            CheckCodeManager.getInstance(activity).listener = activity;
            CheckCodeManager.getInstance(activity).requestCode(activity.registerName, activity.nickname, activity.registerPwd, GameConfig.packageId, "0", "0");
            Logger.log("点击了确定按钮  这时候传到checkcodedialog 中register_name =   " + activity.registerName + "nickname = " + activity.nickname + "flag_ nick = " + activity.registerComplete + "flag_name = " + activity.registerSaved);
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
