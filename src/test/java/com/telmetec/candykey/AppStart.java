/*
 * Runs one long Robolectric test that prints what happens instead of asserting. It starts the
 * activity named by the launcher intent and routes native-to-Dart calls on two channels to stdout.
 * It then sends Dart-side calls into native code, idles the main looper and builds the keyboard
 * over a bound EditText. Finally it prints the visible view tree. Each step relies on the one
 * before: the engine must exist before handlers are set, and the tone list must be saved before
 * the keyboard view is built.
 */
package com.telmetec.candykey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/**
 * The app's start under Robolectric, kept out of the test run (its name matches no test pattern):
 * mvn -B test -Dtest=AppStart [-Dtarget_page=vip] [-Dclip=text -Dcandykey.api_url=http://127.0.0.1:8787]
 * It starts the application and the launcher activity, plays a Dart end that prints what reaches it,
 * and opens the keyboard over a text field; with clip, it taps the keyboard's input area.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        // The activity class is taken from the manifest's launcher entry rather than named in the
        // code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("target_page") != null) {
            launch.putExtra("target_page", System.getProperty("target_page"));
        }
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // its Flutter engine exists when it is read next. The cast fails if the launcher activity
        // is not a FlutterActivity.
        FlutterActivity activity = (FlutterActivity) Robolectric.buildActivity(activityClass, launch).setup().get();
        System.out.println("activity: " + activity.getClass().getName());
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Handlers are set before any Dart call, so calls native code makes toward Dart on these
        // channels, including those answering the calls below, are printed.
        for (String channel : new String[] {MainActivity.CHANEL_ID, MainActivity.KEYBOARD_NAVIGATION_CHANNEL}) {
            dart.setDartHandler(channel, call -> System.out.println("dart <- " + channel + " " + call.method + " " + call.arguments));
        }
        MethodChannel.Result print = new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("dart: answer " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("dart: error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("dart: not implemented");
            }
        };
        // Both calls arrive as if sent from Dart. The second saves LoveKeyboardServiceTest.ITEMS
        // as the tone list before the keyboard is built.
        dart.callFromDart(MainActivity.CHANEL_ID, MainActivity.mehod_id_get, null, print);
        dart.callFromDart(MainActivity.KEYBOARD_DATA_CHANNEL, "saveKeyboardItems",
                Collections.singletonMap("keyboard_items", LoveKeyboardServiceTest.ITEMS), print);
        // Advances main-looper time by two seconds so work posted or delayed by the start and the
        // calls runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        LoveKeyboardService keyboard = Robolectric.setupService(LoveKeyboardService.class);
        EditText field = new EditText(app);
        // The field is bound before onCreateInputView, in the same order as
        // LoveKeyboardServiceTest.openKeyboard.
        LoveKeyboardServiceTest.bind(keyboard, field);
        View view = keyboard.onCreateInputView();
        // Lays the view out 1080 pixels wide so its children have sizes before they are printed.
        LoveKeyboardServiceTest.layOut(view);
        System.out.println("keyboard:");
        print(view, "  ");

        String clip = System.getProperty("clip");
        if (clip != null) {
            app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", clip));
            // The tap reads the clipboard and sends a request. The field is printed only after the
            // spinner is gone or ten seconds have passed.
            View inputArea = view.findViewById(R.id.input_container);
            inputArea.performClick();
            View loading = view.findViewById(R.id.loading_progress);
            LoveKeyboardServiceTest.runMainLooperUntil(() -> loading.getVisibility() == View.GONE);
            System.out.println("text field: " + field.getText());
        }
    }

    /**
     * Prints one line per view, depth first, indenting each level two more spaces. A view that is
     * not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id prints no name. getResourceEntryName gives the bare id name, such
        // as input_container.
        String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        // Any TextView, EditText included, shows its text in quotes. Other views show their
        // content description in brackets, or nothing.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view.getContentDescription() != null ? " [" + view.getContentDescription() + "]" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
