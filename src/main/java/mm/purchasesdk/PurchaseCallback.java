/*
 * Wraps the caller's OnPurchaseListener for one request and is where each request ends. Every
 * finish method releases the PurchaseConfig lock taken when the request started, records a state
 * and calls the listener. The callback travels as Message.obj between the task handler and the
 * response handler, and it keeps both handlers so the dialogs it opens can post further work to
 * those same threads. For orders, setCode and setResultMap stage the outcome, and billingFinish
 * later closes the dialog and delivers it.
 */
package mm.purchasesdk;

import android.os.Handler;

import java.util.HashMap;

import mm.purchasesdk.core.PurchaseConfig;
import mm.purchasesdk.core.SdkLogger;
import mm.purchasesdk.ui.DialogManager;
import mm.purchasesdk.ui.UiHelper;

public class PurchaseCallback {
    /**
     * Static, so one value is shared by every callback instance; onQueryFinish sets it back to 0.
     */
    private static int queryCode = 0;
    private OnPurchaseListener listener;
    private Handler taskHandler;
    private Handler responseHandler;
    private int code = 0;
    /**
     * Map passed to onBillingFinish; it is null until showDialog or setResultMap stores one.
     */
    private HashMap resultMap = null;

    public PurchaseCallback(OnPurchaseListener listener, Handler taskHandler,
                            Handler responseHandler) {
        this.listener = listener;
        this.taskHandler = taskHandler;
        this.responseHandler = responseHandler;
    }

    /**
     * Dismisses any dialog and unlocks before the listener runs, so the lock is no longer held
     * inside onBillingFinish.
     */
    public void billingFinish() {
        SdkLogger.log("onBillingfinish", "code=" + this.code + "."
                + PurchaseCode.getReason(code));
        DialogManager.getInstance().dismiss();
        PurchaseConfig.unlock();
        UiHelper.reset();
        PurchaseConfig.setState(this.code);
        listener.onBillingFinish(this.code, resultMap);
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Code 101 is shown and recorded as 102. Only code 102 with dialog type "3" uses the overload
     * that also takes PurchaseConfig.getDialogParam(). Example: resp 101 gives result 102, then
     * the plain showDialog(102, ...) and setState(102). The map is kept as resultMap for a later
     * billingFinish.
     */
    public void showDialog(int resp, HashMap map) {
        SdkLogger.log("onDialogShow", "code=" + resp + "."
                + PurchaseConfig.getDialogType());
        int result = resp;
        resultMap = map;

        if (resp == 102
                && PurchaseConfig.getDialogType().equals("3")) {
            DialogManager.getInstance().showDialog(resp,
                    PurchaseConfig.getDialogParam(), this, taskHandler,
                    responseHandler, map);
        } else {
            if (resp == 101) {
                result = 102;
            }
            DialogManager.getInstance().showDialog(result, this, taskHandler,
                    responseHandler, map);
        }
        PurchaseConfig.setState(result);

    }

    public void setResultMap(HashMap map) {
        this.resultMap = map;
    }

    public void setQueryState(int state) {
        queryCode = state;
    }

    public void onAfterApply() {
        listener.onAfterApply();
    }

    public void onBeforeApply() {
        listener.onBeforeApply();
    }

    /**
     * Called directly by Purchase.init when start-up fails and by dispatchResult otherwise; the
     * lock is released before the listener is told.
     */
    public void onInitFinish(int resp) {
        SdkLogger.log("onInitFinish", "code=" + resp + "."
                + PurchaseCode.getReason(resp));
        PurchaseConfig.unlock();
        PurchaseConfig.setState(code);
        listener.onInitFinish(resp);
    }

    /**
     * Here the listener runs before queryCode is cleared and the state is recorded.
     */
    public void onQueryFinish(int resp, HashMap map) {
        SdkLogger.log("onQueryFinish", "code=" + resp + "."
                + PurchaseCode.getReason(resp));
        PurchaseConfig.unlock();
        listener.onQueryFinish(resp, map);
        queryCode = 0;
        PurchaseConfig.setState(resp);
    }

    public void onUnsubscribeFinish(int resp) {
        SdkLogger.log("onInitFinish", "code=" + resp + "."
                + PurchaseCode.getReason(resp));
        PurchaseConfig.unlock();
        PurchaseConfig.setState(code);
        listener.onUnsubscribeFinish(resp);
    }

}
