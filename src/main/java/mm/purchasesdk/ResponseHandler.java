/*
 * Runs on the response thread that Purchase creates and routes each result message from the task
 * thread, keyed by msg.what, to the matching PurchaseInternal or PurchaseCallback step. The result
 * code arrives in arg1 and the request's PurchaseCallback in obj. The handlers are read from the
 * Purchase instance for each message.
 */
package mm.purchasesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResponseHandler extends Handler {
    final Purchase purchase;

    ResponseHandler(Purchase purchase, Looper looper) {
        super(looper);
        this.purchase = purchase;
    }

    @Override
    public void handleMessage(Message msg) {
        int resp = msg.arg1;
        PurchaseCallback callback = (PurchaseCallback) msg.obj;
        // Values 0 to 3 pass the code on for the matching request kind. 4 resumes the task thread
        // through the dialog manager, 5 finishes billing with the callback's staged code, and any
        // other value is ignored.
        switch (msg.what) {
            case 0: {
                PurchaseInternal.dispatchResult(purchase.taskHandler, purchase.responseHandler, callback, resp);
                break;
            }
            case 2: {
                PurchaseInternal.dispatchOrderResult(purchase.taskHandler, purchase.responseHandler, callback, resp);
                break;
            }
            case 1: {
                PurchaseInternal.notifyQueryResult(callback, resp);
                break;
            }
            case 3: {
                callback.onUnsubscribeFinish(resp);
                break;
            }
            case 4: {
                PurchaseInternal.resumeTask();
                break;
            }
            case 5: {
                callback.billingFinish();
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }

}
