/*
 * Tests MainActivity's Flutter method channels under Robolectric. start builds the activity from
 * the launcher intent and installs Dart-side handlers that record every call native code makes on
 * the given channels. call sends a method as if from Dart and returns the reply seen after one
 * main-looper idle. Each test calls start itself, since the page extra and the watched channels
 * differ. The tests cover device ids, stored keyboard items and tone, key-value data, navigation,
 * Alipay results and WeChat pay requests.
 */
package com.telmetec.candykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelpay.PayReq;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private DartExecutor dart;
    /**
     * Calls from native code on any watched channel, in arrival order; the tests index into it.
     */
    private final List<MethodCall> received = new ArrayList<>();

    /** Starts the app from its launcher intent; the Dart end records what native code invokes. */
    private void start(String targetPage, String... dartChannels) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telmetec.candykey");
        // A null page leaves the extra out altogether.
        if (targetPage != null) {
            launch.putExtra("target_page", targetPage);
        }
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        for (String channel : dartChannels) {
            dart.setDartHandler(channel, received::add);
        }
    }

    /** Dart calls a method and gets native code's answer: its value, "error CODE" or "notImplemented". */
    private Object call(String channel, String method, Object arguments) {
        // The answer stays "no answer" when native code does not reply before the idle, as with a
        // valid WeChat order.
        Object[] answer = {"no answer"};
        dart.callFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        // Replies posted to the main looper are caught here; a reply that comes later is missed.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /**
     * Pairs consecutive strings as key and value, so args("key", "gender") gives {key=gender}. An
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> args(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void deviceIdsReachDartByIdCall() {
        // ANDROID_ID is set before start so the id call reports it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        start(null, MainActivity.CHANEL_ID);
        // The reply to this call is not checked; the ids arrive as a separate id_call from native
        // code, the first recorded call.
        call(MainActivity.CHANEL_ID, MainActivity.mehod_id_get, null);

        MethodCall idCall = received.get(0);
        assertEquals(MainActivity.id_call, idCall.method);
        Map<String, Object> expected = new HashMap<>();
        expected.put(MainActivity.Android_GET_ANDROID_ID, "a1b2c3d4");
        expected.put(MainActivity.Android_GET_IMEI, "");
        expected.put(MainActivity.Android_GET_OAID, "");
        expected.put(MainActivity.Android_GET_CHANEL, "xiaomi");
        // The model entry is the manufacturer and the model joined by a slash.
        expected.put(MainActivity.Android_GET_MODEL, Build.MANUFACTURER + "/" + Build.MODEL);
        assertEquals(expected, idCall.arguments);
    }

    @Test
    public void keyboardItemsAndToneAreSavedAndReadBack() {
        start(null);
        String channel = MainActivity.KEYBOARD_DATA_CHANNEL;
        String items = LoveKeyboardServiceTest.ITEMS;
        String tone = "{\"emoji\":\"😊\",\"text\":\"温柔\",\"selected\":true}";
        assertEquals(true, call(channel, "saveKeyboardItems", args("keyboard_items", items)));
        assertEquals(items, call(channel, "getKeyboardItems", null));
        assertEquals(true, call(channel, "saveSelectedTone", args("selected_tone", tone)));
        assertEquals(tone, call(channel, "getSelectedTone", null));
        assertEquals(new KeyboardItem("😊", "温柔", true), KeyboardItem.Companion.getSelectedTone(controller.get()));
        // Missing arguments, whether an empty map or null, answer with error code
        // INVALID_ARGUMENTS.
        assertEquals("error INVALID_ARGUMENTS", call(channel, "saveKeyboardItems", args()));
        assertEquals("error INVALID_ARGUMENTS", call(channel, "saveSelectedTone", null));
    }

    @Test
    public void dataIsSavedAndReadByKey() {
        start(null);
        String channel = MainActivity.DATA_CHANNEL;
        assertEquals(true, call(channel, "saveData", args("key", "gender", "data", "1")));
        assertEquals("1", call(channel, "getData", args("key", "gender")));
        // An unknown key answers null, not an error.
        assertNull(call(channel, "getData", args("key", "unknown")));
        assertEquals("error INVALID_ARGUMENTS", call(channel, "saveData", args("key", "gender")));
        // removeData is not handled on this channel.
        assertEquals("notImplemented", call(channel, "removeData", args("key", "gender")));
    }

    @Test
    public void targetPageReachesDartAsNavigation() {
        String channel = MainActivity.KEYBOARD_NAVIGATION_CHANNEL;
        start("profile", channel);
        // Navigation to the page extra is delayed: nothing has arrived after 400 ms, and it has
        // arrived by 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(args("target_page", "profile"), received.get(0).arguments);

        // A later intent with a page extra is forwarded in the same way.
        controller.newIntent(new Intent().putExtra("target_page", "vip"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(args("target_page", "vip"), received.get(1).arguments);

        // The keyboard route sends NAVIGATE_FROM_KEYBOARD at once with the same arguments. Two
        // more seconds bring no further call, so it is sent only once.
        assertEquals(true, call(channel, "navigateFromKeyboard", args("target_page", "")));
        assertEquals(MainActivity.NAVIGATE_FROM_KEYBOARD, received.get(2).method);
        assertEquals(args("target_page", ""), received.get(2).arguments);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, received.size());
    }

    @Test
    public void alipayResultReachesDart() throws Exception {
        start(null, MainActivity.PAYMENT_CHANEL);
        call(MainActivity.PAYMENT_CHANEL, "payment_alipay", "app_id=2021&biz_content=order-1");
        // The result is awaited with runMainLooperUntil, which also lets other threads run between
        // idles.
        LoveKeyboardServiceTest.runMainLooperUntil(() -> !received.isEmpty());

        MethodCall result = received.get(0);
        assertEquals("payment_result_pay", result.method);
        Map<?, ?> arguments = (Map<?, ?>) result.arguments;
        assertEquals("payment_alipay", arguments.get("payment"));
        assertEquals("6001", ((Map<?, ?>) arguments.get("result")).get("resultStatus"));
    }

    /** Registers a WeChat app as the SDK expects it: its signing certificate and pay entry. */
    private static void installWeChat() throws Exception {
        // The signature comes from the SDK's own WX_APP_SIGNATURE constant, and the meta-data
        // names a pay entry class. Together they make the installed package look like WeChat to
        // the SDK.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void wechatPayOrderReachesWeChatAsPayReq() throws Exception {
        installWeChat();
        start(null);
        String order = "{\"appid\":\"wx5f1\",\"partnerid\":\"1900001\",\"prepayid\":\"wx2026\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n0nce\",\"timestamp\":\"1765900000\",\"sign\":\"C380BEC2\"}";
        // A valid order gets no Dart reply; instead an activity intent goes to com.tencent.mm, and
        // PayReq.fromBundle reads its fields back.
        assertEquals("no answer", call(MainActivity.PAYMENT_CHANEL, "payment_wechat_pay", order));

        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        assertEquals("wx5f1", req.appId);
        assertEquals("1900001", req.partnerId);
        assertEquals("wx2026", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("n0nce", req.nonceStr);
        assertEquals("1765900000", req.timeStamp);
        assertEquals("C380BEC2", req.sign);

        // Without sign, the call fails with INVALID_ARGUMENTS and starts no activity.
        String unsigned = order.replace(",\"sign\":\"C380BEC2\"", "");
        assertEquals("error INVALID_ARGUMENTS", call(MainActivity.PAYMENT_CHANEL, "payment_wechat_pay", unsigned));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
