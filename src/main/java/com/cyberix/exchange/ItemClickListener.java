/*
 * When a shop grid item is clicked, checks whether the player owns enough of every currency the
 * item costs. If so, it toggles the exchange popup for that item; otherwise it sends message 9 to
 * ExchangeHandler. Costs come from ExchangeDataCollection as key/value pairs and are compared with
 * the owned counts on ExchangeActivity.
 */
package com.cyberix.exchange;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.cyberix.core.Logger;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ExchangeActivity activity;

    ItemClickListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view,
                                  int position, long id) {
        //币种,根据物品列表中的币种进行判断是否能够进行兑换
        boolean isEnable = true;
        // A null item, or one at level -1, skips every check and counts as affordable.
        ExchangeData item = ExchangeDataCollection.getInstance(null).getItemAt(position);
        if (item != null && -1 != item.getLevel()) {
            // Each recognised key is compared with its matching owned count and the results are
            // ANDed, so one shortfall blocks the item; keys not listed are ignored. Example: a
            // cost of 翡翠 500 with jadeCount 300 gives false.
            for (int i = 0; i < item.getSize(); i++) {
                if ("翡翠".equals(item.getKeyFromIndex(i))) {
                    Logger.log("ExchangeActivity 翡翠数目:" + item.getValueFromIndex(i));
                    isEnable &= (activity.jadeCount >= item.getValueFromIndex(i));
                } else if ("10手机充值卡".equals(item.getKeyFromIndex(i))) {
                    Logger.log("ExchangeActivity 10手机充值卡:" + item.getValueFromIndex(i));
                    isEnable &= (activity.phoneJadeCount >= item.getValueFromIndex(i));
                } else if ("2500元京东商城礼品卡".equals(item.getKeyFromIndex(i))) {
                    Logger.log("ExchangeActivity 2500元京东商城礼品卡:" + item.getValueFromIndex(i));
                    isEnable &= (activity.jingdongCardCount >= item.getValueFromIndex(i));
                } else if ("88元小胡鸭礼包".equals(item.getKeyFromIndex(i))) {
                    Logger.log("ExchangeActivity 88元小胡鸭礼包:" + item.getValueFromIndex(i));
                    isEnable &= (activity.huziBoxCount >= item.getValueFromIndex(i));
                } else if ("联想平板电脑".equals(item.getKeyFromIndex(i))) {
                    Logger.log("ExchangeActivity 联想平板电脑:" + item.getValueFromIndex(i));
                    isEnable &= (activity.dianNaoCount >= item.getValueFromIndex(i));
                } else if ("238元小胡鸭礼盒".equals(item.getKeyFromIndex(i))) {
                    Logger.log("ExchangeActivity 238元小胡鸭礼盒:" + item.getValueFromIndex(i));
                    isEnable &= (activity.huziMealCount >= item.getValueFromIndex(i));
                }
            }
        }

        if (isEnable) {
            if (activity.softwarePopup != null && activity.softwarePopup.getRootView() != null) {
                // A click while the popup is showing only dismisses it; the next click opens it
                // again with this item's details.
                if (activity.softwarePopup.getPopupWindow().isShowing() == false) {
                    activity.softwarePopup.getPopupWindow().showAtLocation(activity.softwarePopup.getRootView(), Gravity.CENTER, 0, 0);
                    activity.softwarePopup.showExchangeInfo(position, activity.jadeCount, activity.phoneJadeCount, activity.jingdongCardCount, activity.dianNaoCount, activity.huziBoxCount, activity.huziMealCount);
                } else {
                    activity.softwarePopup.getPopupWindow().dismiss();
                }
            }
        } else {
            Message msg = new Message();
            msg.what = 9;
            activity.mHandler.sendMessage(msg);
        }
    }
}
