/*
 * Hosts the Flutter app and connects it to native code over named method channels, all created in
 * configureFlutterEngine. Through them Dart can save request headers, keyboard items and key/value
 * data through DataManager, keep a selected tone in SharedPreferences, request device identifiers,
 * ask for keyboard navigation and start payments. Quick calls are answered through result, while
 * slower work answers later by calling a method back on the channel: id_call comes from getID and
 * payment_result_pay from mHandler. A target_page extra on the starting or a new intent is sent to
 * Dart as navigateFromKeyboard, either after a short delay or, if the navigation channel does not
 * exist yet, through pendingTargetPage and a one-time check scheduled in configureFlutterEngine.
 */
package com.telmetec.candykey;

import J2.d_2;
import J2.e_2;
import J2.f_2;
import J2.h_2;
import J2.i_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends FlutterActivity {

    /**
     * Created in configureFlutterEngine on the flutter.native/ad name, but this class attaches no
     * handler to it.
     */
    @Nullable
    private MethodChannel mMethodChannel;
    /**
     * Carries both the Android_ID_GET request from Dart and the id_call replies sent by getID and
     * its callbacks; each reply is skipped while this is null.
     */
    @Nullable
    private MethodChannel idget_MethodChannel;
    @Nullable
    private MethodChannel keyboardDataChannel;
    /**
     * Whether this is null tells handleIntentParameters if a target page can be sent now or must
     * wait in pendingTargetPage.
     */
    @Nullable
    private MethodChannel keyboardNavigationChannel;
    @Nullable
    private MethodChannel dataMethodChannel;
    @Nullable
    private MethodChannel headersMethodChannel;
    /**
     * mHandler reads this through its getter when an Alipay result arrives.
     */
    @Nullable
    private MethodChannel paymentMethodChannel;
    /**
     * Holds a target_page from an intent that came before the navigation channel existed; the
     * delayed check in configureFlutterEngine sends it and then resets it to null.
     */
    @Nullable
    private String pendingTargetPage;

    public static final Companion Companion = new Companion(null);
    /**
     * Channel and method names here must equal the strings used on the Dart side, because a
     * MethodChannel only joins ends with the same name and calls are routed by the method string.
     */
    public static final String CHANNEL = "flutter.native/ad";
    public static final String Android_GET_CHANEL = "Android_GET_CHANEL";
    public static final String Android_GET_MODEL = "Android_GET_MODEL";
    public static final String Android_GET_OAID = "Android_GET_OAID";
    public static final String Android_GET_IMEI = "Android_GET_IMEI";
    public static final String Android_GET_ANDROID_ID = "Android_GET_ANDROID_ID";

    public static final String SHOWREWARDEDVIDEOAD = "SHOWREWARDEDVIDEOAD";
    public static final String SHOWHALFSCREENVIDEOAD = "SHOWHALFSCREENVIDEOAD";
    public static final String CHANEL_ID = "flutter.native/id";
    /**
     * Method name that getID invokes on the id channel; each map it sends carries the five
     * Android_GET_* keys above.
     */
    public static final String id_call = "id_CALL";
    public static final String mehod_id_get = "Android_ID_GET";
    public static final String KEYBOARD_DATA_CHANNEL = "flutter.native/keyboard_data";
    public static final String KEYBOARD_NAVIGATION_CHANNEL = "flutter.native/keyboard_navigation";
    public static final String SAVE_KEYBOARD_ITEMS = "saveKeyboardItems";
    public static final String GET_KEYBOARD_ITEMS = "getKeyboardItems";
    public static final String SAVE_SELECTED_TONE = "saveSelectedTone";
    public static final String NAVIGATE_FROM_KEYBOARD = "navigateFromKeyboard";
    public static final String DATA_CHANNEL = "flutter.native/data";
    public static final String SAVE_DATA = "saveData";
    public static final String GET_DATA = "getData";
    public static final String HEADERS_CHANNEL = "flutter.native/headers";
    public static final String SAVE_REQUEST_HEADERS = "saveRequestHeaders";
    /**
     * Dart calls the alipay and wechat method names on this channel; the result name only goes the
     * other way, sent by mHandler.
     */
    public static final String PAYMENT_CHANEL = "flutter.native/payment";
    public static final String PAYMENT_CHANEL_ALIPAY = "payment_alipay";
    public static final String PAYMENT_CHANEL_WECHATPAY = "payment_wechat_pay";
    public static final String PAYMENT_CHANEL_RESULT = "payment_result_pay";

    /**
     * mHandler acts only on SDK_AUTH_FLAG (2), which is also the what value the Alipay runnable
     * puts on its message.
     */
    private final int SDK_PAY_FLAG = 1;
    private final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");

            if (msg.what == SDK_AUTH_FLAG) {
                MethodChannel paymentMethodChannel = MainActivity.this.getPaymentMethodChannel();
                if (paymentMethodChannel != null) {
                    // Sends a map with payment set to payment_alipay and result set to the Map
                    // from payV2; messages with any other what value are dropped.
                    paymentMethodChannel.invokeMethod(PAYMENT_CHANEL_RESULT, MapsKt.mapOf(TuplesKt.to("payment", PAYMENT_CHANEL_ALIPAY), TuplesKt.to("result", msg.obj)));
                }

            }
        }
    };

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        GeneratedPluginRegistrant.registerWith(flutterEngine);


        this.mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);

        //设备id回调
        this.idget_MethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANEL_ID);
        // This request is not answered through result; the identifiers come back later as one or
        // more id_call invocations made by getID.
        this.idget_MethodChannel.setMethodCallHandler((call, result) -> {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(result, "result");
            if (call.method.equals(mehod_id_get)) {
                // e_2.e is given the application before getID reads identifiers through the same
                // class.
                e_2.e(this.getApplication());
                this.getID();
            }
        });

        // 初始化HTTP请求头渠道
        this.headersMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), HEADERS_CHANNEL);
        this.headersMethodChannel.setMethodCallHandler((call, result) -> {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(result, "result");
            
            if (call.method.equals(SAVE_REQUEST_HEADERS)) {
                // call.arguments() is assigned as a Map, so Dart must send a map; a bare value
                // fails the cast before any check runs.
                Map<String, Object> arguments = call.arguments();
                // A missing map and a missing data entry both lead to INVALID_ARGUMENTS; a data
                // value that is not a String makes the cast throw ClassCastException instead.
                String headersData = arguments != null ? (String) arguments.get("data") : null;
                
                if (headersData != null) {
                    // 保存HTTP请求头
                    Context context = this.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                    // The string is handed to DataManager unchanged, and true is replied once that
                    // call returns.
                    DataManager.Companion.saveRequestHeaders(context, headersData);
                    
                    result.success(true);
                } else {
                    result.error("INVALID_ARGUMENTS", "无效参数", null);
                }
            } else {
                result.notImplemented();
            }
        });

        // 初始化键盘数据渠道
        this.keyboardDataChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), KEYBOARD_DATA_CHANNEL);
        this.keyboardDataChannel.setMethodCallHandler((call, result) -> {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(result, "result");
            
            if (call.method.equals(SAVE_KEYBOARD_ITEMS)) {
                Map<String, Object> arguments = call.arguments();
                // Same argument rule as the headers handler: the map must hold a String under
                // keyboard_items, or nothing is saved.
                String keyboardItems = arguments != null ? (String) arguments.get("keyboard_items") : null;
                
                if (keyboardItems != null) {
                    // 保存键盘项目配置
                    Context context = this.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                    DataManager.Companion.saveKeyboardItems(context, keyboardItems);
                    
                    result.success(true);
                } else {
                    result.error("INVALID_ARGUMENTS", "无效参数", null);
                }
            } else if (call.method.equals(GET_KEYBOARD_ITEMS)) {
                // 获取键盘项目配置
                Context context = this.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                // Whatever DataManager returns, null included, is passed straight back to Dart.
                String keyboardItems = DataManager.Companion.getKeyboardItems(context);
                result.success(keyboardItems);
            } else if (call.method.equals(SAVE_SELECTED_TONE)) {
                Map<String, Object> arguments = call.arguments();
                String selectedTone = arguments != null ? (String) arguments.get("selected_tone") : null;
                
                if (selectedTone != null) {
                    // 保存选中的音调到SharedPreferences
                    Context context = this.getApplicationContext();
                    
                    // Private to this app. The file name "keyboard_prefs" and the key
                    // "selected_tone" must match the getSelectedTone branch below.
                    SharedPreferences prefs = context.getSharedPreferences("keyboard_prefs", Context.MODE_PRIVATE);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so a getSelectedTone call right after still sees the new value.
                    prefs.edit().putString("selected_tone", selectedTone).apply();
                    
                    result.success(true);
                } else {
                    result.error("INVALID_ARGUMENTS", "无效参数", null);
                }
            } else if (call.method.equals("getSelectedTone")) {
                // 获取选中的音调
                Context context = this.getApplicationContext();
                
                // getSelectedTone is matched by a literal rather than a constant; the string must
                // still agree with the Dart side.
                SharedPreferences prefs = context.getSharedPreferences("keyboard_prefs", Context.MODE_PRIVATE);
                // Null when no tone was ever saved, and Dart receives that null.
                String selectedTone = prefs.getString("selected_tone", null);
                
                result.success(selectedTone);
            } else {
                result.notImplemented();
            }
        });

        // 初始化数据渠道
        this.dataMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), DATA_CHANNEL);
        this.dataMethodChannel.setMethodCallHandler((call, result) -> {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(result, "result");
            
            if (call.method.equals(SAVE_DATA)) {
                Map<String, Object> arguments = call.arguments();
                String key = arguments != null ? (String) arguments.get("key") : null;
                String data = arguments != null ? (String) arguments.get("data") : null;
                
                // Both key and data are required; if either is missing, nothing is written.
                if (key != null && data != null) {
                    // 保存数据
                    Context context = this.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                    DataManager.Companion.saveData(context, key, data);
                    
                    result.success(true);
                } else {
                    result.error("INVALID_ARGUMENTS", "无效参数", null);
                }
            } else if (call.method.equals(GET_DATA)) {
                Map<String, Object> arguments = call.arguments();
                String key = arguments != null ? (String) arguments.get("key") : null;
                
                // Reading needs only the key; the value stored for it is returned as DataManager
                // gives it.
                if (key != null) {
                    // 获取数据
                    Context context = this.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                    String data = DataManager.Companion.getData(context, key);
                    result.success(data);
                } else {
                    result.error("INVALID_ARGUMENTS", "无效参数", null);
                }
            } else {
                result.notImplemented();
            }
        });

        // 初始化键盘导航渠道
        this.keyboardNavigationChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), KEYBOARD_NAVIGATION_CHANNEL);
        
        // 延迟检查待处理的目标页面
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Runs once, 1000 ms after engine setup, on the main looper; a page put into
            // pendingTargetPage after this has run is not picked up by this check.
            if (this.pendingTargetPage != null) {
                this.handleKeyboardNavigation(this.pendingTargetPage);
                // Cleared after sending so this page is not delivered again.
                this.pendingTargetPage = null;
            }
        }, 1000L);
        
        
        MethodChannel navigationChannel = this.keyboardNavigationChannel;
        if (navigationChannel != null) {
            // Dart can also ask for navigation itself: the page is sent back through
            // handleKeyboardNavigation on the same channel, and true is replied at once, without
            // waiting for Dart to handle it.
            navigationChannel.setMethodCallHandler((call, result) -> {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(result, "result");
                
                
                
                if (call.method.equals(NAVIGATE_FROM_KEYBOARD)) {
                    Map<String, Object> arguments = call.arguments();
                    String targetPage = arguments != null ? (String) arguments.get("target_page") : null;
                    
                    if (targetPage != null) {
                        handleKeyboardNavigation(targetPage);
                        result.success(true);
                    } else {
                        result.error("INVALID_ARGUMENTS", "无效参数", null);
                    }
                } else {
                    result.notImplemented();
                }
            });
        }
        this.paymentMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), PAYMENT_CHANEL);
        // payment_alipay and payment_wechat_pay start work; Alipay's outcome comes back later
        // through mHandler, not through result.
        this.paymentMethodChannel.setMethodCallHandler((call, result) -> {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(result, "result");
            if (call.method.equals(PAYMENT_CHANEL_ALIPAY)) {
                Object arguments = call.arguments;
                // Any argument that is not a String becomes a null orderInfo, which is still
                // passed to payV2.
                final String orderInfo = arguments instanceof String ? (String) arguments : null;
                final Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {

                        // PayTask is given this activity to run the payment from.
                        PayTask alipay = new PayTask(MainActivity.this);
                        // payV2 blocks until the payment flow ends, which is why the runnable runs
                        // on its own thread rather than on the main thread.
                        Map payResult = alipay.payV2(orderInfo, true);

                        // Logs the whole result map under the msp tag.
                        Log.i("msp", payResult.toString());

                        Message message = new Message();
                        message.what = SDK_AUTH_FLAG;
                        message.obj = payResult;
                        // Posting to mHandler moves the result back to the main thread before the
                        // payment channel is used.
                        mHandler.sendMessage(message);
                    }
                };

                (new Thread(payRunnable)).start();

            } else if (call.method.equals(PAYMENT_CHANEL_WECHATPAY)) {
                // The order arrives as JSON text; pay needs this activity set first.
                LGApplication.Companion.getApplication().setCurrentActivity(this);
                try {
                    // String.valueOf turns a null argument into the text null, which JSONObject
                    // rejects with JSONException, so that case also replies INVALID_ARGUMENTS.
                    LGApplication.Companion.getApplication().pay(new JSONObject(String.valueOf(call.arguments)));
                } catch (JSONException e) {
                    result.error("INVALID_ARGUMENTS", "无效参数", null);
                }
            }

        });
    }

    /**
     * Gathers identifiers and sends them to Dart as id_call maps. Depending on the callbacks, Dart
     * can get more than one map per request, each with the same Android ID, IMEI, channel and
     * model but possibly a different OAID.
     */
    private final void getID() {

        String localString = e_2.c(this);

        // A null from e_2.c becomes an empty string so each map value is non-null; e_2.b is
        // handled the same way below.
        if (localString == null) {
            localString = "";
        }

        final String imei = localString;

        String localAndroidID = e_2.b(this);
        if (localAndroidID == null) {
            localAndroidID = "";
        }
        final String androidID = localAndroidID;

        // Fixed at build time through BuildConfig, so it is the same on every call.
        final String channel = BuildConfig.CHANNEL;

        // For example, manufacturer Acme and model X1 give Acme/X1.
        final String model = Build.MANUFACTURER + "/" + Build.MODEL;

        // The onComplete callback with clientId sends a map with an empty OAID, separately from
        // the OAID path below, so its map may reach Dart before or after the one from that path.
        e_2.g(this.getApplication(), false, new i_2() {
            @Deprecated
            public void onComplete() {
                h_2.a(this);
            }

            public void onComplete(@NonNull String clientId, @NonNull Exception error) {
                Intrinsics.checkNotNullParameter(clientId, "clientId");
                Intrinsics.checkNotNullParameter(error, "error");

                MethodChannel localChannel = idget_MethodChannel;
                if (localChannel != null) {

                    localChannel.invokeMethod(id_call, MapsKt.mapOf(TuplesKt.to(Android_GET_ANDROID_ID, androidID), TuplesKt.to(Android_GET_IMEI, imei), TuplesKt.to(Android_GET_OAID, ""), TuplesKt.to(Android_GET_CHANEL, channel), TuplesKt.to(Android_GET_MODEL, model)));
                }
            }
        });

        // Three outcomes follow: a non-empty value from e_2.d is sent directly as the OAID;
        // otherwise d_2.i supplies one later, or an empty one on error; and when d_2.u is false
        // the OAID is empty.
        if (d_2.u(this.getContext())) {

            // e_2.d may be called up to three times here; null and the empty string are treated
            // alike and send the d_2.i path instead.
            if (e_2.d(this.getContext()) != null && !Intrinsics.areEqual(e_2.d(this.getContext()), "")) {
                MethodChannel localChannel = this.idget_MethodChannel;
                if (localChannel != null) {
                    localChannel.invokeMethod(id_call, MapsKt.mapOf(TuplesKt.to(Android_GET_ANDROID_ID, androidID), TuplesKt.to(Android_GET_IMEI, imei), TuplesKt.to(Android_GET_OAID, e_2.d(this.getContext())), TuplesKt.to(Android_GET_CHANEL, channel), TuplesKt.to(Android_GET_MODEL, model)));
                }
            } else {
                d_2.i(this.getContext(), new f_2() {
                    // The oaid is sent exactly as the callback gives it.
                    public void onOAIDGetComplete(@androidx.annotation.NonNull String oaid) {
                        MethodChannel localChannel = idget_MethodChannel;
                        if (localChannel != null) {
                            localChannel.invokeMethod(id_call, MapsKt.mapOf(TuplesKt.to(Android_GET_ANDROID_ID, androidID), TuplesKt.to(Android_GET_IMEI, imei), TuplesKt.to(Android_GET_OAID, oaid), TuplesKt.to(Android_GET_CHANEL, channel), TuplesKt.to(Android_GET_MODEL, model)));
                        }

                    }

                    // An error still produces a map, with an empty OAID, so Dart gets a reply on
                    // both callback paths.
                    public void onOAIDGetError(@NonNull Exception error) {
                        MethodChannel localChannel = idget_MethodChannel;
                        if (localChannel != null) {
                            localChannel.invokeMethod(id_call, MapsKt.mapOf(TuplesKt.to(Android_GET_ANDROID_ID, androidID), TuplesKt.to(Android_GET_IMEI, imei), TuplesKt.to(Android_GET_OAID, ""), TuplesKt.to(Android_GET_CHANEL, channel), TuplesKt.to(Android_GET_MODEL, model)));
                        }
                    }
                });
            }
        } else {
            MethodChannel localChannel = this.idget_MethodChannel;
            if (localChannel != null) {
                localChannel.invokeMethod(id_call, MapsKt.mapOf(TuplesKt.to(Android_GET_ANDROID_ID, androidID), TuplesKt.to(Android_GET_IMEI, imei), TuplesKt.to(Android_GET_OAID, ""), TuplesKt.to(Android_GET_CHANEL, channel), TuplesKt.to(Android_GET_MODEL, model)));
            }
        }
    }

    /**
     * Called from onCreate and onNewIntent; a null intent, or one with no target_page string, does
     * nothing.
     */
    private final void handleIntentParameters(Intent intent) {
        if (intent != null) {
            // 检查是否有target_page参数
            String targetPage = intent.getStringExtra("target_page");
            if (targetPage != null) {
            
                
                // 如果keyboardNavigationChannel已初始化，直接处理
                if (keyboardNavigationChannel != null) {
                    // Sending is deferred 500 ms through the main looper, so this method returns
                    // at once and the channel call happens on the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        handleKeyboardNavigation(targetPage);
                    }, 500L);
                } else {
                    // 如果还没初始化，保存到pendingTargetPage
                    pendingTargetPage = targetPage;
                }
            }
        }
    }
    
    /**
     * Sends navigateFromKeyboard to Dart with the page under target_page. A null channel means
     * nothing is sent and nothing is retried, because only a thrown exception leads to the retry.
     */
    private final void handleKeyboardNavigation(String targetPage) {
        try {
            // 尝试发送消息到Flutter端
            if (keyboardNavigationChannel != null) {
                keyboardNavigationChannel.invokeMethod(NAVIGATE_FROM_KEYBOARD, MapsKt.mapOf(TuplesKt.to("target_page", targetPage)));
            }
        } catch (Exception e) {
            // 如果发送失败，延迟重试
            e.printStackTrace();
            // A single retry after 1000 ms; if that also throws, the error is only printed and the
            // page is dropped.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intrinsics.checkNotNullParameter(targetPage, "$targetPage");
                try {
                    if (keyboardNavigationChannel != null) {
                        keyboardNavigationChannel.invokeMethod(NAVIGATE_FROM_KEYBOARD, MapsKt.mapOf(TuplesKt.to("target_page", targetPage)));
                    }
                } catch (Exception retryException) {
                    retryException.printStackTrace();
                }
            }, 1000L);
        }
    }
    
    @Override
        public void onCreate(Bundle savedInstanceState) {
        // On recreation getIntent returns the same starting intent, so a target_page in it is
        // handled again.
        super.onCreate(savedInstanceState);
        handleIntentParameters(getIntent());
    }
    
    @Override
        public void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that started
        // the activity.
        setIntent(intent);
        handleIntentParameters(intent);
    }
    
    /**
     * These getters and setters expose the channel fields; a channel set through a setter is where
     * later sends go, and setting null stops them, since each sender checks for null first.
     */
    @Nullable
        public final MethodChannel getDataMethodChannel() {

        return this.dataMethodChannel;
    }
    
    public final void setDataMethodChannel(@Nullable MethodChannel dataMethodChannel) {
        this.dataMethodChannel = dataMethodChannel;
    }
    
    @Nullable
        public final MethodChannel getHeadersMethodChannel() {
        return this.headersMethodChannel;
    }
    
    public final void setHeadersMethodChannel(@Nullable MethodChannel headersMethodChannel) {
        this.headersMethodChannel = headersMethodChannel;
    }
    
    @Nullable
        public final MethodChannel getIdget_MethodChannel() {
        return this.idget_MethodChannel;
    }
    
    public final void setIdget_MethodChannel(@Nullable MethodChannel idget_MethodChannel) {
        this.idget_MethodChannel = idget_MethodChannel;
    }
    
    @Nullable
        public final MethodChannel getKeyboardDataChannel() {
        return this.keyboardDataChannel;
    }
    
    public final void setKeyboardDataChannel(@Nullable MethodChannel keyboardDataChannel) {
        this.keyboardDataChannel = keyboardDataChannel;
    }
    
    @Nullable
        public final MethodChannel getKeyboardNavigationChannel() {

        return this.keyboardNavigationChannel;
    }
    
    public final void setKeyboardNavigationChannel(@Nullable MethodChannel keyboardNavigationChannel) {

        this.keyboardNavigationChannel = keyboardNavigationChannel;
    }
    
    @Nullable
        public final MethodChannel getMMethodChannel() {
        return this.mMethodChannel;
    }
    
    public final void setMMethodChannel(@Nullable MethodChannel mMethodChannel) {
        this.mMethodChannel = mMethodChannel;
    }
    
    /**
     * mHandler reads the payment channel through this getter at the moment a result arrives, so a
     * channel replaced by the setter is the one used.
     */
    @Nullable
        public final MethodChannel getPaymentMethodChannel() {
        return this.paymentMethodChannel;
    }
    
    public final void setPaymentMethodChannel(@Nullable MethodChannel paymentMethodChannel) {
        this.paymentMethodChannel = paymentMethodChannel;
    }
    
    
    

    /**
     * Empty holder behind the static Companion field; it has no members of its own.
     */
    public static final class Companion {

        /**
         * Takes the marker argument, passed as null by the Companion field, and delegates to the
         * private constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {

        }
    }
    
}
