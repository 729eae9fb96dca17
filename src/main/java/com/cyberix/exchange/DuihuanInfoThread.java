/*
 * Submits an exchange order for the activity's user on a worker thread. It copies the user, goods,
 * phone, address, card id and name fields from ExchangeActivity, adds an MD5 signature and posts
 * them as form fields, retrying the connection. The first character of the reply decides the
 * outcome: '0' sends a failure text and '1' stores the returned counts on the activity and sends a
 * success text, both through mHandler, and then the loading dialog is closed.
 */
package com.cyberix.exchange;

import android.os.Message;

import com.cyberix.core.HashUtil;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class DuihuanInfoThread extends Thread {

	DuihuanInfoThread(ExchangeActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		String curr_uid = activity.username;
		String curr_goodsid = activity.change_goods;
		String curr_tel = activity.tel;
		String curr_telagain = activity.telagin;
		String curr_address = activity.address;
		String curr_cardid = activity.idstr;
		String curr_name = activity.namestr;
		// what 8 tags this result for the activity's handler, and arg1 then carries 1 for failure
		// or 2 for success.
		Message msg = new Message();
		msg.what = 8;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("uid", curr_uid);
		maps.put("goodsid", curr_goodsid);
		maps.put("tel", curr_tel);
		maps.put("telagain", curr_telagain);
		maps.put("address", curr_address);
		maps.put("cardid", curr_cardid);
		maps.put("name", curr_name);

		// Only uid, goods id and phone enter the hash, in that order; the address, card id and
		// name fields are sent unsigned.
		String preMD5str = curr_uid + curr_goodsid + curr_tel + "YOUR_SIGN_SALT";
		String curr_msg = HashUtil.md5Hex(preMD5str);
		maps.put("msg", curr_msg);
		byte count = 0;
		InputStream responseStream = null;

		responseStream = NetworkUtils.openPostStream("http://func.service.example:81/duihuan/duihuaninfo.php?", maps, "UTF-8");
		Logger.log("duihuanInfo....goodsid" + curr_goodsid);
		Logger.log("duihuanInfo....加密后的msg =" + curr_msg + "   商品id = " + curr_goodsid);

		// 连接失败时重试，count 超过 5 视为失败
		while (responseStream == null) {
			// count is post-incremented, so after the first attempt up to six retries run, and the
			// loop breaks with count at 7.
			if (count++ > 5)
				break;
			responseStream = NetworkUtils.openPostStream("http://func.service.example:81/duihuan/duihuaninfo.php?", maps, "UTF-8");
		}
		// This branch only tears down the dialog and its timer; no handler message is sent.
		if (count > 5) {

			if (activity.mLoadingDialog != null) {
				activity.mLoadingDialog.cancel();
				activity.mLoadingDialog.dismiss();
				activity.dialogCancelTimer();
			}

			Logger.log("duihuanInfo-->count=" + count + "  发送兑换信息失败！");
			
		} else {

			String ret = NetworkUtils.readStreamToString(responseStream);
			Logger.log("发送兑换收到信息！" + ret);
			// A blank reply falls through with no handler message and no dialog teardown.
			if (ret.trim().compareTo("") != 0) {
				// "[|]" is a regex class matching a literal pipe, e.g. "1|120|3|0|1|0|2" gives
				// seven fields.
				String[] regStrs = ret.split("[|]");

				// The flag is read from the raw reply, not from regStrs[0].
				char regstate1 = ret.charAt(0);

				Logger.log("兑换信息成功失败标志regstate1 = " + regstate1);

				if ('0' == regstate1) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// For a reply such as "0|reason", substring(2) leaves "reason".
					msg.obj = "兑换信息获取失败   失败原因 : "+ret.substring(2);// 去掉0|标志
					msg.arg1 = 1;
					activity.mHandler.sendMessage(msg);
					if (activity.mLoadingDialog != null) {
						activity.mLoadingDialog.cancel();
						activity.mLoadingDialog.dismiss();
						activity.dialogCancelTimer();
					}
					
				} else if ('1' == regstate1) {
					// Expects at least seven fields, with indexes 1 to 6 parseable as ints; with
					// "1|120|3|0|1|0|2", jadeCount becomes 120 and huziBoxCount becomes 2.
					activity.jadeCountText = regStrs[1];
					activity.jadeCountTextAgain = regStrs[2];
					activity.jadeCount = Integer.parseInt(activity.jadeCountText);
					activity.phoneJadeCount = Integer.parseInt(activity.jadeCountTextAgain);
					activity.jingdongCardCount = Integer.parseInt(regStrs[3]);
					activity.dianNaoCount = Integer.parseInt(regStrs[4]);
					activity.huziMealCount = Integer.parseInt(regStrs[5]);
					activity.huziBoxCount = Integer.parseInt(regStrs[6]);
					// Records the goods id of the exchange that just succeeded.
					activity.extendInfo = curr_goodsid;
					msg.obj = "兑换成功!实物奖励会在15个工作日内发放,翡翠兑换金币奖励请重新登陆游戏即可到账.如有问题,请拨打客服电话4000000000咨询.";
					msg.arg1 = 2;
					activity.mHandler.sendMessage(msg);
					if (activity.mLoadingDialog != null) {
						activity.mLoadingDialog.cancel();
						activity.mLoadingDialog.dismiss();
						activity.dialogCancelTimer();
					}
					Logger.log("兑换信息获取成功2--> " + activity.jadeCountText + "充值卡数目--> "
							+ activity.jadeCountTextAgain);
				}
			}
		}
	}

	final ExchangeActivity activity;
}
