/*
 * Application class that publishes itself in a static field as soon as its base context is
 * attached. It registers with the WeChat OpenSDK in onCreate and sends WeChat payment requests
 * built from an order JSON. Companion exposes that instance plus two static values, the last click
 * time and a no-argument listener, which this class only stores and returns. The WeChat and
 * lifecycle callbacks do no work beyond Kotlin null checks. Nothing in this class assigns the
 * current activity that pay uses; it is set from outside through setCurrentActivity.
 */
package com.telmetec.candykey;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class LGApplication extends Application implements LifecycleEventObserver, IWXAPIEventHandler {
    /**
     * Shared across the process through Companion; it is stored and returned as is, and nothing
     * here invokes it.
     */
    private static Function0<Unit> halfAdShowFinishListener;
    private static long lastClickTime;
    private IWXAPI api;
    private Activity currentActivity;
    private final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final Companion Companion = new Companion(null);
    public static LGApplication application;

    public final String getAPP_ID() {
        return this.APP_ID;
    }

    public final Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public final void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws the uninitialized-property exception when read before attachBaseContext has run;
         * the return null after that call is never reached because the call throws.
         */
        public final LGApplication getApplication() {
            LGApplication application = LGApplication.application;
            if (application != null) {
                return application;
            }
            Intrinsics.throwUninitializedPropertyAccessException("application");
            return null;
        }

        public final void setApplication(LGApplication application) {
            Intrinsics.checkNotNullParameter(application, "<set-?>");
            LGApplication.application = application;
        }

        public final void setLastClickTime(long time) {
            LGApplication.lastClickTime = time;
        }

        public final long getLastClickTime() {
            return LGApplication.lastClickTime;
        }

        public final void setHalfAdShowFinishListener(Function0<Unit> listener) {
            LGApplication.halfAdShowFinishListener = listener;
        }

        public final Function0<Unit> getHalfAdShowFinishListener() {
            return LGApplication.halfAdShowFinishListener;
        }
    }

    @Override // android.content.ContextWrapper
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Setting it here rather than in onCreate makes getApplication work for code that runs
        // between attach and onCreate, such as content provider startup.
        Companion.setApplication(this);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        regToWx();
    }

    private final void regToWx() {
        // The final true asks the SDK to check the app signature. The same APP_ID is used both to
        // create the api and to register it.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, this.APP_ID, true);
        this.api = wxApi;
        if (wxApi != null) {
            wxApi.registerApp(this.APP_ID);
        }
        // The receiver's onReceive only checks its arguments for null, so a delivered broadcast
        // has no effect. RECEIVER_NOT_EXPORTED limits delivery to this app and the system, and
        // nothing here unregisters the receiver.
        registerReceiver(new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq req) {
    }

    /**
     * Creates a fresh IWXAPI bound to currentActivity and the order's own appid instead of reusing
     * the registered api. The order must carry appid, partnerid, prepayid, package, noncestr,
     * timestamp and sign. Each field is read with getString, which throws JSONException when a key
     * is missing. An order without "sign", for example, fails before sendReq, and no request is
     * sent.
     */
    public final void pay(JSONObject order) throws JSONException {
        Intrinsics.checkNotNullParameter(order, "order");
        IWXAPI api = WXAPIFactory.createWXAPI(this.currentActivity, order.getString("appid"));
        PayReq req = new PayReq();
        req.appId = order.getString("appid");
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.packageValue = order.getString("package");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.sign = order.getString("sign");
        api.sendReq(req);
    }

    /**
     * Ignores the response apart from the null check.
     */
    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp resp) {
        Intrinsics.checkNotNullParameter(resp, "resp");
    }

    /**
     * Lifecycle events are ignored apart from the null checks; nothing in this class registers it
     * as an observer.
     */
    @Override // androidx.lifecycle.LifecycleEventObserver
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(event, "event");
    }
}
