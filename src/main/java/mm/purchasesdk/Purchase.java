package mm.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import mm.purchasesdk.core.PurchaseConfig;
import mm.purchasesdk.core.SdkLogger;
import mm.purchasesdk.core.SdkSettings;
import mm.purchasesdk.data.CacheCleaner;
import mm.purchasesdk.data.VersionInfo;
import mm.purchasesdk.stats.StatsRecorder;
import mm.purchasesdk.ui.DialogManager;

/**
 * Facade over the purchase SDK. Every request follows one path: check the arguments, take the
 * global request lock, store the request in PurchaseConfig, run initSdk, then post message 0 to
 * the task thread. Results come back on the response thread.
 */
public class Purchase {
    public static final String TAG = Purchase.class.getSimpleName();
    private static Purchase instance;
    Handler taskHandler;
    Handler responseHandler;
    private TaskThread taskThread = new TaskThread("purchase-task");
    private HandlerThread responseThread;

    /**
     * The task thread is started and initialised before its handler is read, and the response
     * handler is attached before any message can be posted. Reordering these steps could leave
     * taskHandler or the response route unset.
     */
    private Purchase() {
        // Start task thread
        taskThread.start();
        taskThread.init();

        // Start response thread
        responseThread = new HandlerThread("Response-thread");
        responseThread.start();
        // Results are handled on a separate looper, so the callbacks never run on the task thread.
        responseHandler = new ResponseHandler(this, responseThread.getLooper());

        taskThread.setResponseHandler(responseHandler);

        taskHandler = taskThread.getTaskHandler();
    }

    /**
     * Get message description from message code
     *
     * @param code message code
     * @return description
     */
    public static String getDescription(int code) {
        return PurchaseCode.getDescription(code);
    }

    /**
     * Initiate singleton object of purchase
     *
     * @return the shared instance
     */
    public static Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }

        return instance;
    }

    /**
     * Get error info from error code
     *
     * @param code error code
     * @return error cause
     */
    public static String getReason(int code) {
        return PurchaseCode.getReason(code);
    }

    /**
     * Clear the cache of SDK
     *
     * @param context Object must be instance of activity
     */
    public void clearCache(Context context) {
        // The Exception is rethrown without being declared, so callers see a checked exception
        // that the signature does not list.
        if (context == null || !(context instanceof Activity)) {
            throw sneakyThrow(new Exception(
                    "Context Object is null or Context Object is not instance of Activity"));
        }
        new CacheCleaner().clean(context);
    }

    /**
     * Enable or disable using cache in SDK
     *
     * @param flag whether the cache is used
     */
    public void enableCache(boolean flag) {
        PurchaseConfig.enableCache(flag);
    }

    /**
     * Get SDK Version
     *
     * @param context Object must be instance of activity
     * @return SDK version
     */
    public String getSDKVersion(Context context) {
        if (context == null || !(context instanceof Activity)) {
            throw sneakyThrow(new Exception(
                    "Context Object is null or Context Object is not instance of Activity"));
        }

        String sv = VersionInfo.getVersion(context);
        // A missing version becomes the literal "unknown". Any other value is returned trimmed.
        return (sv == null) ? "unknown" : sv.trim();
    }

    /**
     * Initiate purchase SDK
     *
     * @param context  Object must be instance of activity
     * @param listener callback
     */
    public void init(Context context, OnPurchaseListener listener) {
        if (context == null || !(context instanceof Activity)) {
            throw sneakyThrow(new Exception(
                    "Context Object is null or Context Object is not instance of Activity"));
        }

        if (listener == null) {
            throw sneakyThrow(new Exception("OnPurchaseListener Object is null"));
        }

        // Lock tag 0 stands for init. Each entry point uses its own tag: 0 init, 1 query, 2 order,
        // 3 unsubscribe. This matches the message "what" codes that ResponseHandler switches on.
        if (!PurchaseConfig.tryLock(0)) {
            throw sneakyThrow(new Exception("Another request is processing"));
        }

        // The context is stored before reset(). The shown code does not establish whether reset()
        // keeps it.
        PurchaseConfig.setContext(context);

        PurchaseCallback callback = new PurchaseCallback(listener, taskHandler, responseHandler);

        PurchaseConfig.reset();
        DialogManager.getInstance().prepare();
        // 启动SDK
        int resp = PurchaseInternal.initSdk(context);
        // An early return here releases the lock through the callback's onInitFinish. Returning
        // without a callback would leave the lock held.
        if (resp != 0) {
            callback.onInitFinish(resp);
            return;
        }

        // When initSdk succeeds but PurchaseConfig is still not initialised, the result is
        // reported as code 100 and no task is queued.
        if (!PurchaseConfig.isInitialized()) {
            callback.onInitFinish(100);
            return;
        }

        EventTracker.init(context, PurchaseConfig.getAppId(), PurchaseConfig.getChannel());
        // This value tells statistics which flow is active: 1 for init, 2 for order.
        StatsRecorder.state = 1;
        Message message = taskHandler.obtainMessage();

        message.what = 0;
        message.obj = callback;
        message.sendToTarget();
    }

    /**
     * order production
     *
     * @param context   Object must be instance of activity
     * @param paycode   code of production
     * @param extraInfo transaction extra information
     * @param listener  callback
     */
    public String order(Context context, String paycode, int orderType, String extraInfo,
                        OnPurchaseListener listener) {
        // Extra info is stored only when it has non-blank text. A null or blank value leaves any
        // earlier extra info in place.
        if (extraInfo != null && extraInfo.trim().length() > 0) {
            PurchaseConfig.setExtraInfo(extraInfo);
        }

        // This overload always passes renewalSign as false.
        return order(context, paycode, orderType, false, listener);
    }

    public String order(Context context, String paycode, int orderType, OnPurchaseListener listener) {
        return order(context, paycode, orderType, false, listener);
    }

    public String order(Context context, String paycode, int orderType, boolean renewalSign, OnPurchaseListener listener) {

        if (context == null || !(context instanceof Activity)) {
            throw sneakyThrow(new Exception(
                    "Context Object is null or Context Object is not instance of Activity"));
        }

        if (listener == null) {
            throw sneakyThrow(new Exception("OnPurchaseListener Object is null"));
        }

        if (paycode == null || paycode.trim().length() == 0) {
            throw sneakyThrow(new Exception("Paycode is null"));
        }

        // orderType is stored as the order count, so it must be at least 1.
        if (orderType <= 0) {
            throw sneakyThrow(new Exception("orderCount must be greater than 0 "));
        }

        // The lock is taken only after every argument check. A check that throws therefore never
        // leaves the lock held.
        if (!PurchaseConfig.tryLock(2)) {
            throw sneakyThrow(new Exception("Another request is processing"));
        }

        PurchaseConfig.setContext(context);
        PurchaseConfig.setPaycode(paycode);
        PurchaseConfig.setOrderCount(orderType);
        PurchaseConfig.setRenewFlag(renewalSign);

        DialogManager.getInstance().prepareOrder();
        // 封装回调函数
        PurchaseCallback callback = new PurchaseCallback(listener, taskHandler, responseHandler);

        // reset() runs after the paycode, count and renewal flag are set. Whether it keeps them
        // depends on PurchaseConfig.
        PurchaseConfig.reset();
        // 启动SDK
        int resp = PurchaseInternal.initSdk(context);
        String orderId = null;
        // An init failure is shown through the dialog path, and the method returns null. An order
        // id exists only when init succeeded.
        if (resp != 0) {
            callback.showDialog(resp, null);
        } else {
            // The generated id is returned to the caller right away, before the order is processed
            // on the task thread.
            orderId = PurchaseConfig.generateOrderId();
            PurchaseConfig.setOrderId(orderId);

            EventTracker.init(context, PurchaseConfig.getAppId(),
                    PurchaseConfig.getChannel());
            StatsRecorder.state = 2;
            Message message = taskHandler.obtainMessage();

            message.what = 0;
            message.obj = callback;
            message.sendToTarget();
        }
        return orderId;
    }

    /**
     * order production
     *
     * @param context Object must be instance of activity
     * @param paycode code of production
     * @param listener callback
     */
    public String order(Context context, String paycode, OnPurchaseListener listener) {
        // Default order: count 1, not a renewal.
        return order(context, paycode, 1, false, listener);
    }

    /**
     * query order information
     *
     * @param context  Object must be instance of activity
     * @param paycode  code of product
     * @param orderId  order no.
     * @param listener callback
     */
    public void query(Context context, String paycode, String orderId, OnPurchaseListener listener) {
        if (context == null || !(context instanceof Activity)) {
            throw sneakyThrow(new Exception(
                    "Context Object is null or Constext Objext is not instanse of Activity"));
        }

        if (listener == null) {
            throw sneakyThrow(new Exception("OnPurchaseListener Object is null!"));
        }

        if (paycode == null || paycode.trim().length() == 0) {
            throw sneakyThrow(new Exception("Error! Paycode is null!"));
        }

        if (!PurchaseConfig.tryLock(1)) {
            throw sneakyThrow(new Exception("Another request is processing"));
        }

        PurchaseConfig.setContext(context);
        PurchaseConfig.setPaycode(paycode);
        // A blank order id means "query by paycode only". The id is stored as "" and the flag is
        // switched off.
        if (orderId == null || orderId.trim().length() == 0) {
            PurchaseConfig.setOrderId("");
            PurchaseConfig.setUseOrderId(false);
        } else {
            PurchaseConfig.setOrderId(orderId);
            PurchaseConfig.setUseOrderId(true);
        }

        PurchaseCallback callback = new PurchaseCallback(listener, taskHandler, responseHandler);
        PurchaseConfig.reset();
        int resp = PurchaseInternal.initSdk(context);

        if (resp != 0) {
            callback.onQueryFinish(resp, null);
            return;
        }

        Message message = taskHandler.obtainMessage();
        message.what = 0;
        message.obj = callback;
        message.sendToTarget();
    }

    /**
     * query order information
     *
     * @param context  Object must be instance of activity
     * @param paycode  code of product
     * @param listener callback
     */
    public void query(Context context, String paycode, OnPurchaseListener listener) {
        // Passes "" so that the blank-orderId branch is taken.
        query(context, paycode, "", listener);
    }

    /**
     * set authentication information
     *
     * @param appId  AppID
     * @param appKey AppKey
     */
    public void setAppInfo(String appId, String appKey) {
        if (appId == null
                || appKey == null
                || appId.trim().length() == 0
                || appKey.trim().length() == 0) {
            throw sneakyThrow(new Exception("invalid app parameter, pls check it"));
        }

        // The logger is initialised here, so logging set up by this call starts with the first
        // setAppInfo.
        SdkLogger.init();
        // The values are stored trimmed, so surrounding spaces never reach PurchaseConfig.
        PurchaseConfig.setAppKeys(appId.trim(), appKey.trim());
    }

    /**
     * set timeout of communication
     *
     * @param connTimeout   connect timeout
     * @param responTimeout respond timeout
     */
    public void setTimeout(int connTimeout, int responTimeout) {
        SdkSettings.setTimeout(connTimeout, responTimeout);
    }

    /**
     * unsubscribe the production
     *
     * @param context  Object must be instance of activity
     * @param paycode  code of products
     * @param listener callback
     */
    public void unsubscribe(Context context, String paycode, OnPurchaseListener listener) {
        if (context == null || !(context instanceof Activity)) {
            throw sneakyThrow(new Exception("Context Object is null"));
        }

        if (listener == null) {
            throw sneakyThrow(new Exception("OnPurchaseListener Object is null"));
        }

        if (paycode == null || paycode.trim().length() == 0) {
            throw sneakyThrow(new Exception("Paycode is null"));
        }

        if (!PurchaseConfig.tryLock(3)) {
            throw sneakyThrow(new Exception("Another request is processing"));
        }

        PurchaseConfig.setPaycode(paycode);
        PurchaseConfig.setContext(context);
        PurchaseCallback callback = new PurchaseCallback(listener, taskHandler, responseHandler);

        PurchaseConfig.reset();
        int resp = PurchaseInternal.initSdk(context);

        if (resp != 0) {
            callback.onUnsubscribeFinish(resp);
            return;
        }

        Message message = taskHandler.obtainMessage();
        message.what = 0;

        message.obj = callback;
        message.sendToTarget();
    }

    // Throws the given checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
