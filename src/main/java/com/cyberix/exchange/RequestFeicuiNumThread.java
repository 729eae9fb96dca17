/*
 * Fetches the user's balances for the exchange screen on a worker thread. It posts the uid and
 * GameConfig.packageId with an MD5 of the uid, retrying the connection, and then copies the counts
 * from the pipe-separated reply into ExchangeActivity fields. Each branch ends in exactly one
 * handler message with what 10: arg1 2 on a '1' reply, and arg1 1 with a text on connection
 * failure, on a '0' reply or on any other leading character. Unlike the order thread, it leaves
 * the int jadeCount fields unset.
 */
package com.cyberix.exchange;

import android.os.Message;

import com.cyberix.core.GameConfig;
import com.cyberix.core.HashUtil;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class RequestFeicuiNumThread extends Thread {

	RequestFeicuiNumThread(ExchangeActivity activity) {
		this.activity = activity;
	}

	public final void run() {

		String curr_uid = activity.username;
		Message msg = new Message();
		msg.what = 10;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("uid", curr_uid);
		maps.put("gamecaption", GameConfig.packageId);
		// gamecaption is sent but is not part of the hash.
		String preMD5str = curr_uid + "YOUR_SIGN_SALT";
		String curr_msg = HashUtil.md5Hex(preMD5str);
		maps.put("msg", curr_msg);

		byte count = 0;
		InputStream responseStream = null;

		responseStream = NetworkUtils.openPostStream("http://func.service.example:81/duihuan/userinfo.php?", maps, "UTF-8");
		Logger.log("requestFeicuiNum....uid" + curr_uid);
		Logger.log("requestFeicuiNum.....gamecaption " + GameConfig.packageId);
		Logger.log("requestFeicuiNum....加密后的msg =" + curr_msg + "用户名" + curr_uid);

		// 连接失败时重试，count 超过 5 视为失败
		while (responseStream == null) {
			// Same retry budget as the order thread: after the first attempt, at most six retries,
			// leaving count at 7.
			if (count++ > 5)
				break;
			responseStream = NetworkUtils.openPostStream("http://func.service.example:81/duihuan/userinfo.php?", maps, "UTF-8");
		}

		if (count > 5) {
			msg.obj = "获取信息失败,请检查网络重试";
			msg.arg1 = 1;
			activity.mHandler.sendMessage(msg);
			Logger.log("requestFeicuiNum-->count=" + count + "  请求翡翠信息失败！");
			
		} else {

			String ret = NetworkUtils.readStreamToString(responseStream);
			Logger.log("requestFeicuiNum" + ret);

			String[] regStrs = ret.split("[|]");
			// An empty reply maps to ' ' and ends in the final else with the retry text.
			char regstate = ret.length() > 0 ? ret.charAt(0) : ' ';
			Logger.log("requestFeicuiNum regstate[0] = " + regstate);

			if ('0' == regstate) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The length check keeps "0" or "0|" from throwing, and both give an empty reason.
				msg.obj = "兑换信息获取失败   失败原因 : "+(ret.length() >= 2 ? ret.substring(2, ret.length()) : "");// 去掉0|标志
				msg.arg1 = 1;
				activity.mHandler.sendMessage(msg);
			} else if ('1' == regstate) {
				// Short or non-numeric replies are caught, but arg1 2 is still sent. With
				// "1|50|2", the two text fields are set before index 3 throws, and they keep those
				// values.
				try {
					activity.jadeCountText = regStrs[1];
					activity.jadeCountTextAgain = regStrs[2];
					activity.jingdongCardCount = Integer.parseInt(regStrs[3]);
					activity.dianNaoCount = Integer.parseInt(regStrs[4]);
					activity.huziMealCount = Integer.parseInt(regStrs[5]);
					activity.huziBoxCount = Integer.parseInt(regStrs[6]);

					// msg.obj stays null on success, so the handler gets only arg1.
					msg.arg1 = 2;
					activity.mHandler.sendMessage(msg);
					Logger.log("requestFeicuiNum1-->feicuiNumstr="+ activity.jadeCountText);
					Logger.log("requestFeicuiNum2-->cardnumstr=" + activity.jadeCountTextAgain);
					Logger.log("requestFeicuiNum3-->jdnum=" + activity.jingdongCardCount);
					Logger.log("requestFeicuiNum4-->padnum=" + activity.dianNaoCount);
					Logger.log("requestFeicuiNum5-->xhy238num="+ activity.huziMealCount);
					Logger.log("requestFeicuiNum6-->xhy88num="+ activity.huziBoxCount);
				} catch (Exception e) {
					msg.arg1 = 2;
					activity.mHandler.sendMessage(msg);
				}
			} else {
				msg.obj = "获取信息失败,请检查网络重试";
				msg.arg1 = 1;
				activity.mHandler.sendMessage(msg);
			}

		}
	}

	final ExchangeActivity activity;
}
