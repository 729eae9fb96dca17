/*
 * Runs on the thread that created it, which is the UI thread because ExchangeActivity builds it in
 * onCreate, so it can update that activity's views directly. It turns numbered messages into
 * toasts, redeem requests and jade count updates. Codes 1–6 report form validation errors, 7
 * stores a redeem form and starts DuihuanInfoThread, 8 reports a redeem result, 9 reports that an
 * item cannot be afforded, and 10 closes the loading dialog after a request. Codes 7, 8 and 10
 * branch again on arg1, and unknown codes or arg1 values are ignored.
 */
package com.cyberix.exchange;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import cyberix.tv.mahjong.MessageToast;

final class ExchangeHandler extends Handler {
    /**
     * The activity whose fields and views each message reads and writes.
     */
    final ExchangeActivity activity;

    ExchangeHandler(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Codes 1 to 6 only show validation toasts: empty phone number, the two phone entries
        // differ, empty address, empty ID number, empty name, and invalid name.
        switch (message.what) {
            case 1:
                NetworkUtils.showToast(activity, "手机号码不能为空", 0, false);
                break;

            case 2:
                NetworkUtils.showToast(activity, "两次输入手机号不一致,请重新输入手机号码", 0, false);
                break;

            case 3:
                NetworkUtils.showToast(activity, "领奖地址不能为空", 0, false);
                break;

            case 4:
                NetworkUtils.showToast(activity, "身份证号不能为空", 0, false);
                break;

            case 5:
                NetworkUtils.showToast(activity, "领奖姓名不能为空", 0, false);
                break;

            case 6:
                NetworkUtils.showToast(activity, "请输入正确的姓名", 0, false);
                break;

            case 7:
                // obj holds the fields, each as its own string, so a space in one shifts no other.
                String[] parts = (String[]) message.obj;
                // arg1 sets how many entries obj must hold: variant 1 reads 3 (goods, phone,
                // repeated phone), variants 2 and 3 read 5 (goods, phone, address, ID, name), and
                // variant 4 reads 1. A shorter array throws ArrayIndexOutOfBoundsException.
                switch (message.arg1) {
                    case 1:
                        activity.change_goods = parts[0];
                        activity.tel = parts[1];
                        activity.telagin = parts[2];
                        // Clears the fields this variant does not carry, so values from an earlier
                        // redeem do not reach the new request.
                        activity.address = "";
                        activity.idstr = "";
                        activity.namestr = "";
                        Logger.log("商品兑换1--> " + activity.change_goods + " telstr = " + activity.tel
                                + " telagin = " + activity.telagin
                                + " address = " + activity.address + " idstr = " + activity.idstr
                                + " namestr = " + activity.namestr);
                        activity.showLoadingDialog("正在获取兑换信息,请稍等...");
                        try {//兑换信息
                            Logger.log("duihuanInfo-->requestExchangeNum");
                            DuihuanInfoThread duihuanInfoThread = new DuihuanInfoThread(activity);
                            // Each variant shows a loading dialog and then starts
                            // DuihuanInfoThread, which reads the fields set above.
                            duihuanInfoThread.start();
                        } catch (Exception err) {
                            Logger.log("in duihuanInfo thread err " + err.toString());
                        }
                        break;

                    case 2:
                        activity.change_goods = parts[0];
                        activity.tel = parts[1];
                        // Variants 2 and 3 store the same fields and differ only in their log
                        // label.
                        activity.telagin = "";
                        activity.address = parts[2];
                        activity.idstr = parts[3];
                        activity.namestr = parts[4];
                        Logger.log("商品兑换2--> " + activity.change_goods + " telstr = " + activity.tel
                                + " telagin = " + activity.telagin
                                + " address = " + activity.address + " idstr = " + activity.idstr
                                + " namestr = " + activity.namestr);
                        activity.showLoadingDialog("正在获取兑换信息,请稍等...");
                        try {//兑换信息
                            Logger.log("duihuanInfo-->requestExchangeNum");
                            DuihuanInfoThread duihuanInfoThread = new DuihuanInfoThread(activity);
                            duihuanInfoThread.start();
                        } catch (Exception err) {
                            Logger.log("in duihuanInfo thread err " + err.toString());
                        }
                        break;

                    case 3:
                        activity.change_goods = parts[0];
                        activity.tel = parts[1];
                        activity.telagin = "";
                        activity.address = parts[2];
                        activity.idstr = parts[3];
                        activity.namestr = parts[4];
                        Logger.log("商品兑换3--> " + activity.change_goods + " telstr = " + activity.tel
                                + " telagin = " + activity.telagin
                                + " address = " + activity.address + " idstr = " + activity.idstr
                                + " namestr = " + activity.namestr);
                        activity.showLoadingDialog("正在获取兑换信息,请稍等...");
                        try {//兑换信息
                            Logger.log("duihuanInfo-->requestExchangeNum");
                            DuihuanInfoThread duihuanInfoThread = new DuihuanInfoThread(activity);
                            duihuanInfoThread.start();
                        } catch (Exception err) {
                            Logger.log("in duihuanInfo thread err " + err.toString());
                        }
                        break;

                    case 4:
                        // Sets only the goods field; phone, address, ID and name keep whatever an
                        // earlier message left.
                        activity.change_goods = parts[0];
                        activity.showLoadingDialog("正在获取兑换信息,请稍等...");
                        try {//兑换信息
                            Logger.log("duihuanInfo-->requestExchangeNum");
                            DuihuanInfoThread duihuanInfoThread = new DuihuanInfoThread(activity);
                            duihuanInfoThread.start();
                        } catch (Exception err) {
                            Logger.log("in duihuanInfo thread err " + err.toString());
                        }
                        break;

                }
                break;

            case 8:
                // arg1 1 only shows obj's text; arg1 2 also refreshes the jade count view and the
                // popup's owned prizes.
                switch (message.arg1) {
                    case 1:
                        NetworkUtils.showToast(activity, ((String) message.obj), 1, true);
                        break;

                    case 2:
                        Logger.log("兑换物品之后的翡翠数目case 8 :" + activity.jadeCountText);
                        NetworkUtils.showToast(activity, (String) message.obj, 1, true);
                        // Blank or whitespace-only text is shown as "0"; any other text is shown
                        // unchanged.
                        if (activity.jadeCountText.trim().compareTo("") == 0) {
                            activity.jadeCountView.setText("0");
                        } else {
                            activity.jadeCountView.setText("" + activity.jadeCountText);
                        }
                        // Passes the counts the activity already holds; this branch does not parse
                        // jadeCountText, so jadeCount keeps the value from the last message 10.
                        activity.softwarePopup.showOwnedPrize(activity.jadeCount, activity.phoneJadeCount, activity.extendInfo, activity.jingdongCardCount, activity.dianNaoCount, activity.huziMealCount, activity.huziBoxCount);
                        break;

                }
                break;

            case 9:
                //无法兑换物品,请购买使用香烟获得翡翠
                MessageToast.makeText(activity, "您的翡翠或道具不够,无法兑换物品，请购买使用香烟获得翡翠!", Toast.LENGTH_LONG).show();
                break;

            case 10:
                switch (message.arg1) {
                    case 1:
                        //关闭进度条
                        if (activity.mLoadingDialog != null) {
                            activity.mLoadingDialog.cancel();
                            activity.mLoadingDialog.dismiss();
                            activity.mLoadingDialog = null;
                        }
                        NetworkUtils.showToast(activity, (String) message.obj, 1, true);
                        break;

                    case 2:
                        //关闭进度条
                        if (activity.mLoadingDialog != null) {
                            activity.mLoadingDialog.cancel();
                            activity.mLoadingDialog.dismiss();
                            activity.mLoadingDialog = null;
                        }

                        Logger.log("请求的翡翠数目case 10 :" + activity.jadeCountText);
                        if (activity.jadeCountText.trim().compareTo("") == 0) {
                            activity.jadeCountView.setText("0");
                        } else {
                            activity.jadeCountView.setText("" + activity.jadeCountText);
                        }

                        // Example: "120" shows 120 and sets jadeCount to 120, while "" shows 0 and
                        // leaves jadeCount at its previous value, which is 0 at start.
                        if (activity.jadeCountText.trim().compareTo("") != 0) {
                            activity.jadeCount = Integer.parseInt(activity.jadeCountText);
                        }
                        // Integer.parseInt throws NumberFormatException on non-numeric text, and
                        // nothing in handleMessage catches it.
                        if (activity.jadeCountTextAgain.trim().compareTo("") != 0) {
                            activity.phoneJadeCount = Integer.parseInt(activity.jadeCountTextAgain);
                        }
                        break;

                }
                break;

        }
    }
}
