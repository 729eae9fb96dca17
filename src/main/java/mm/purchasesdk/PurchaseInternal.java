/*
 * Holds the steps shared by every request: one-time SDK start-up, routing of task-thread results
 * by request kind, and building the result maps handed to listeners. initSdk runs on the caller's
 * thread before any message is posted, and after its first success it returns 0 at once. Results
 * then come back through ResponseHandler. dispatchResult takes the first step's code and picks the
 * next task message by PurchaseConfig.purchaseMode. dispatchOrderResult and notifyQueryResult turn
 * the final code and the values read from PurchaseConfig into dialogs or listener calls.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.util.HashMap;

import mm.purchasesdk.core.AppPackage;
import mm.purchasesdk.core.PurchaseConfig;
import mm.purchasesdk.core.SdkInfo;
import mm.purchasesdk.core.SdkLogger;
import mm.purchasesdk.core.SdkSettings;
import mm.purchasesdk.data.VersionInfo;
import mm.purchasesdk.dialog.PaymentDialog;
import mm.purchasesdk.fingerprint.FingerprintHelper;
import mm.purchasesdk.identity.IdentityReader;
import mm.purchasesdk.stats.StatsRecorder;
import mm.purchasesdk.ui.DialogManager;

public class PurchaseInternal {
    /**
     * Neither flag is cleared in this class, so the work each one guards runs at most once while
     * the class stays loaded.
     */
    private static boolean mmInitialized = false;
    private static boolean initialized = false;

    /**
     * Returns 0 on success or when already initialized, 200 when no identity string can be read,
     * and otherwise the non-zero code from initMmSdk. A failed attempt leaves initialized false,
     * so the next request repeats the whole sequence, including the package name and network
     * lookups.
     */
    public static int initSdk(Context context) {
        int result = 0;
        if (!initialized) {
            AppPackage.setPackageName(context.getPackageName());
            PurchaseConfig.setSdkType(SdkInfo.getSdkType());
            PurchaseConfig.setNetworkAvailable(SdkSettings
                    .isNetworkAvailable(context));

            String identity = IdentityReader.readIdentity(context);
            if (identity == null) {
                result = 200;
            } else {
                PurchaseConfig.setIdentity(identity);
                FingerprintHelper.init();
                int initResult = initMmSdk(context);
                if (initResult != 0) {
                    result = initResult;
                } else {
                    initialized = true;
                }
            }
        }

        return result;
    }

    // 分发初始化结果
    public static void dispatchResult(Handler taskHandler, Handler responseHandler, PurchaseCallback callback, int resp) {
        // The case values match the numbers passed to tryLock by init (0), query (1), order (2)
        // and unsubscribe (3); any other mode calls nothing.
        switch (PurchaseConfig.purchaseMode) {
            case 0: {
                // On phones the code is passed through unchanged; on other devices an already
                // initialized config turns any resp into 100.
                if (PurchaseConfig.isPhone()) {
                    callback.onInitFinish(resp);
                } else {
                    if (PurchaseConfig.isInitialized()) {
                        callback.onInitFinish(100);
                    } else {
                        callback.onInitFinish(resp);
                    }
                }
            }
                break;
            case 1: {
                // 100 moves on to the what=1 task, 6 opens the payment dialog first, and any other
                // code ends the query with a null map.
                if (resp == 100) {
                    Message message = taskHandler.obtainMessage();
                    message.what = 1;
                    message.obj = callback;
                    message.sendToTarget();
                } else if (resp == 6) {
                    showPayDialog(callback, taskHandler, responseHandler);
                } else {
                    callback.onQueryFinish(resp, null);
                }
            }
                break;
            case 2: {
                // Routed like a query, but failures go through showDialog so the user sees the
                // code, and arg1 is set to 0 explicitly for the what=2 task.
                if (resp == 100) {
                    Message message = taskHandler.obtainMessage();
                    message.what = 2;
                    message.obj = callback;
                    message.arg1 = 0;
                    message.sendToTarget();
                } else if (resp == 6) {
                    PurchaseInternal.showPayDialog(callback, taskHandler, responseHandler);
                } else {
                    callback.showDialog(resp, null);
                }
            }
                break;
            case 3: {
                // Unsubscribe has no dialog branch: 100 moves on to the what=3 task and any other
                // code finishes the request at once.
                if (resp == 100) {
                    Message message = taskHandler.obtainMessage();
                    message.what = 3;
                    message.obj = callback;
                    message.sendToTarget();
                } else {
                    callback.onUnsubscribeFinish(resp);
                }
            }
                break;
        }
    }

    /**
     * Only code 101 carries a map. Paycode is always present, while OrderId, LeftDay and TradeID
     * are added only when non-blank, so a listener must check for those keys.
     */
    public static void notifyQueryResult(PurchaseCallback callback, int resp) {
        if (resp == 101) {
            HashMap map = new HashMap();
            String orderId = PurchaseConfig.getOrderIdValue();
            map.put("Paycode", PurchaseConfig.getPaycode());
            if (orderId != null && orderId.trim().length() != 0) {
                map.put("OrderId", orderId);
            }
            String leftday = PurchaseConfig.getLeftDay();
            if (leftday != null && leftday.trim().length() != 0) {
                map.put("LeftDay", leftday);
            }

            String tradeId = PurchaseConfig.getTradeId();
            if (tradeId != null && tradeId.trim().length() != 0) {
                map.put("TradeID", tradeId);
            }
            callback.onQueryFinish(resp, map);
        } else {
            callback.onQueryFinish(resp, null);
        }
    }

    /**
     * Builds the dialog on the context stored in PurchaseConfig by the current request, with the
     * callback and both handlers.
     */
    private static void showPayDialog(final PurchaseCallback callback,
                                      final Handler taskHandler, final Handler responseHandler) {
        PaymentDialog paymentDialog = new PaymentDialog(
                PurchaseConfig.getContext(), callback, taskHandler,
                responseHandler);
        paymentDialog.show();
    }

    /**
     * Maps initialMMSDK results 1 to 4 to 210 to 213 and any exception to 214; any other result
     * counts as success. Only on success are the IMSI and device ID copied into PurchaseConfig and
     * the flag set, so a failure is tried again on the next call. Example: initialMMSDK returns 3,
     * so this returns 212, initSdk returns 212, and the request's failure callback receives it.
     */
    private static int initMmSdk(Context context) {
        if (!mmInitialized) {
            try {
                int initResult;
                // Phone and pad use different client classes and config objects, chosen by
                // PurchaseConfig.isPhone(); the same choice picks the IMSI and device ID getters
                // below.
                if (PurchaseConfig.isPhone()) {
                    initResult = MMClientSDK_ForPhone.initialMMSDK(context, SdkSettings.getPhoneConfig());
                } else {
                    initResult = MMClientSDK_ForPad.initialMMSDK(context, SdkSettings.getPadConfig());
                }

                if (initResult == 1) {
                    return 210;
                } else if (initResult == 2) {
                    return 211;
                } else if (initResult == 3) {
                    return 212;
                } else if (initResult == 4) {
                    return 213;
                }
            } catch (Exception e) {
                SdkLogger.logError("InitCASDK", "init mmclientsdk failure", e);
                return 214;
            }

            if (PurchaseConfig.isPhone()) {
                PurchaseConfig.setImsi(MMClientSDK_ForPhone.getIMSI());
                PurchaseConfig.setDeviceId(MMClientSDK_ForPhone.getDeviceID());
            } else {
                PurchaseConfig.setImsi(MMClientSDK_ForPad.getIMSI_PAD());
                PurchaseConfig.setDeviceId(MMClientSDK_ForPad.getDeviceID_PAD());
            }

            mmInitialized = true;
        }

        return 0;
    }

    /**
     * Runs on the response thread for message what=4 and hands the task thread singleton to the
     * dialog manager.
     */
    public static void resumeTask() {
        DialogManager.getInstance().setConfig(TaskThread.getInstance());
    }

    /**
     * Codes 101, 102 and 104 build the same result map, and 102 is also counted in the stats as an
     * ended and successful order. 101 and 102 show a dialog that keeps the map for billingFinish,
     * while 104 skips the dialog and reports to the listener at once. Example: resp 101 builds the
     * map, and showDialog(101, map) displays and records 102. Code 240 also counts as success but
     * opens a dialog tied to the task thread. 422 uses the dialog-parameter variant. Any other
     * code is logged, counted as ended, sent to the event tracker and shown as a dialog.
     */
    public static void dispatchOrderResult(Handler taskHandler, Handler responseHandler, PurchaseCallback callback, int resp) {
        if (102 == (resp) || 104 == (resp) || 101 == (resp)) {
            if (102 == (resp)) {
                StatsRecorder.recordOrderEnd();
                StatsRecorder.recordOrderSuccess();
            }
            HashMap map = new HashMap();

            map.put("Paycode", PurchaseConfig.getPaycode());
            String orderId = PurchaseConfig.getOrderIdValue();
            if (orderId != null && orderId.trim().length() != 0) {
                map.put("OrderId", orderId);
            }

            String leftday = PurchaseConfig.getLeftDay();
            if (leftday != null && leftday.trim().length() != 0) {
                map.put("LeftDay", leftday);
            }

            String tradeId = PurchaseConfig.getTradeId();
            if (tradeId != null && tradeId.trim().length() != 0) {
                map.put("TradeID", tradeId);
            }

            // OrderType is added only here, not to the map built by notifyQueryResult.
            String type = PurchaseConfig.getOrderType();
            if (type != null && type.trim().length() != 0) {
                map.put("OrderType", type);
            }

            if (resp == 102
                    || resp == 101) {
                callback.showDialog(resp, map);
            } else {
                // 104 is staged on the callback so billingFinish passes it, with the map, to
                // onBillingFinish.
                callback.setCode(104);
                callback.setResultMap(map);
                callback.billingFinish();
            }
            return;
        } else if (240 == (resp)) {
            StatsRecorder.recordOrderEnd();
            StatsRecorder.recordOrderSuccess();
            DialogManager.getInstance().showDialog(taskHandler, responseHandler, callback, TaskThread.getInstance());

            return;
        } else if (resp == 422) {
            DialogManager.getInstance().showDialog(resp, PurchaseConfig.getDialogParam(), callback, taskHandler, responseHandler, null);
            return;
        } else {
            // The failure map is empty when TaskThread.shouldReturnMap() is true and null
            // otherwise.
            HashMap map = null;
            if (TaskThread.shouldReturnMap()) {
                map = new HashMap();
            }
            SdkLogger.log("PurchaseInternal", " order fail =" + resp);
            StatsRecorder.recordOrderEnd();

            EventTracker.onEventRT(PurchaseConfig.getContext(), PurchaseConfig
                    .getAppId(), null);

            callback.showDialog(resp, map);
            return;
        }
    }

    /**
     * Returns 112 when appId or appKey is blank or when the version string is null, and 110 when
     * SdkSettings.isValid rejects the context. It returns 0 only after the version, the
     * trimmed-or-not keys as stored and the network flag have been written to PurchaseConfig.
     */
    public static int checkParams(Context context) {
        String appId = PurchaseConfig.getAppId();
        String appKey = PurchaseConfig.getAppKey();

        int result = 112;

        if (appId == null || appId.trim().length() == 0) {
            SdkLogger.log("PurchaseInternal", "appid is null");
        } else if (appKey == null || appKey.trim().length() == 0) {
            SdkLogger.log("PurchaseInternal", "appkey is null");
        } else {
            String sv = VersionInfo.getVersion(context);
            if (sv != null) {
                PurchaseConfig.setSdkVersion(sv.trim());
                PurchaseConfig.setAppKeys(appId, appKey);

                // validate the request parameter
                if (!SdkSettings.isValid(context)) {
                    result = 110;
                } else {
                    PurchaseConfig.setNetworkAvailable(SdkSettings
                            .isNetworkAvailable(context));
                    result = 0;
                }

            }
        }

        return result;
    }
}
