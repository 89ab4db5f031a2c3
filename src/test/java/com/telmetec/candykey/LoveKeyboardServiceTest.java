/*
 * Tests the keyboard input method service under Robolectric by building its input view over a
 * bound EditText and clicking its views directly. Before each test, openKeyboard saves ITEMS as
 * the tone list, clears the networking singleton, starts the service, binds the field, and builds
 * and lays out the view, in that order. The static ITEMS, bind, layOut and runMainLooperUntil are
 * shared with AppStart, MainActivityTest and NetworkingProviderTest. Two shadows record requests
 * to the system's picker and hide calls, and ScriptedServer plays the backend for the clipboard
 * tests.
 */
package com.telmetec.candykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoveKeyboardServiceTest {
    /**
     * Two of the three items are selected; the opening test expects a grid of exactly those two,
     * in their saved order.
     */
    static final String ITEMS = "[{\"emoji\":\"😊\",\"text\":\"温柔\",\"selected\":true},"
            + "{\"emoji\":\"😎\",\"text\":\"幽默风趣一点\",\"selected\":true},"
            + "{\"emoji\":\"😡\",\"text\":\"生气\",\"selected\":false}]";

    private Application app;
    private LoveKeyboardService service;
    private View keyboard;
    private EditText field;
    private EditorInfo info;

    @Before
    public void openKeyboard() {
        app = RuntimeEnvironment.getApplication();
        // Saved before the input view is built so the grid is filled from it.
        KeyboardDataManager.Companion.saveKeyboardItems(app, ITEMS);
        // The provider is a process-wide singleton; each test has a new application.
        ReflectionHelpers.setStaticField(NetworkingProvider.class, "instance", null);
        service = Robolectric.setupService(LoveKeyboardService.class);
        field = new EditText(app);
        // info is kept so a test can call onStartInputView again with the same field.
        info = bind(service, field);
        keyboard = service.onCreateInputView();
        layOut(keyboard);
    }

    /** What the system does when a text field takes focus: binds it as the input connection. */
    static EditorInfo bind(InputMethodService service, EditText field) {
        // field.onCreateInputConnection fills info from the field. doStartInput is then called by
        // reflection with restarting false, so the service's current connection is this field and
        // button edits and actions reach it.
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        ReflectionHelpers.callInstanceMethod(service, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        return info;
    }

    static void layOut(View keyboard) {
        // Width is exactly 1080 pixels and height unspecified, so the view takes its natural
        // height. Without measure and layout, views have zero size, and a GridView creates no item
        // views.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboard.layout(0, 0, keyboard.getMeasuredWidth(), keyboard.getMeasuredHeight());
    }

    private GridView grid() {
        return keyboard.findViewById(R.id.quick_replies);
    }

    private View view(int id) {
        return keyboard.findViewById(id);
    }

    /**
     * Runs every due main-looper task, then sleeps 10 ms so other threads can post results,
     * repeating until done holds or about ten seconds pass. It idles at least once and returns
     * without error on timeout, so callers check the outcome themselves.
     */
    static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    private static String text(View view) {
        // Reads the tv_emoji label of one grid cell, which holds the emoji and the text joined by
        // a space.
        return ((TextView) view.findViewById(R.id.tv_emoji)).getText().toString();
    }

    private boolean highlighted(int position) {
        // A cell counts as highlighted when its GradientDrawable fill colour equals tone_selected.
        // The cast fails if the background is any other drawable.
        int color = ((GradientDrawable) grid().getChildAt(position).getBackground()).getColor().getDefaultColor();
        return color == app.getColor(R.color.tone_selected);
    }

    private Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Records what the keyboard asks of the system's input method manager. */
    @Implements(InputMethodManager.class)
    public static class PickerRecordingManager extends ShadowInputMethodManager {
        /**
         * Static because Robolectric creates the shadow instance; the test resets it before the
         * click.
         */
        static boolean pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown = true;
        }
    }

    /** Records the keyboard's request to hide itself, which the system would carry out. */
    @Implements(InputMethodService.class)
    public static class HideRecordingService extends ShadowService {
        /**
         * -1 marks that no hide request has been seen yet; the test sets it again before the
         * click.
         */
        static int hideFlags = -1;

        @Implementation
        protected void requestHideSelf(int flags) {
            hideFlags = flags;
        }
    }

    @Test
    public void keyboardOpensWithSelectedTonesSegmentsAndButtons() {
        // The unselected 生气 item is left out, so only two cells remain.
        assertEquals(2, grid().getChildCount());
        assertEquals("😊 温柔", text(grid().getChildAt(0)));
        TextView help = keyboard.findViewById(R.id.segment_help);
        assertEquals("回复帮助", help.getText().toString());
        // White text marks the chosen segment; a fresh view has the help segment chosen.
        assertEquals(Color.WHITE, help.getCurrentTextColor());
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.main_keyboard_view).getVisibility());
        assertEquals(View.GONE, keyboard.findViewById(R.id.settings_container).getVisibility());
        assertEquals(View.GONE, keyboard.findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void clipboardTapStreamsTheReplyIntoTheField() throws Exception {
        // Each saved value should reach the request: the tone's text as scene, gender 2 as sex 2,
        // and every header in the JSON as an HTTP header.
        KeyboardItem.Companion.saveSelectedTone(app, new KeyboardItem("😎", "幽默风趣一点", true));
        DataManager.Companion.saveData(app, "gender", "2");
        DataManager.Companion.saveRequestHeaders(app, "{\"Authorization\":\"Bearer t1\",\"X-Channel\":\"xiaomi\"}");
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "今天好累"));
        // The server streams three lines. The keyboard appends the two text lines to the field in
        // order and stops at [DONE].
        try (ScriptedServer server = new ScriptedServer(200, "text/event-stream", "今天好\n累呀～\n[DONE]\n")) {
            // Choosing the polish segment before the tap makes the request's pk OptReply.
            view(R.id.segment_polish).performClick();
            view(R.id.input_container).performClick();
            // The spinner shows at once, before the main looper has run any reply.
            assertEquals(View.VISIBLE, view(R.id.loading_progress).getVisibility());
            runMainLooperUntil(() -> view(R.id.loading_progress).getVisibility() == View.GONE);

            assertEquals("今天好累呀～", field.getText().toString());
            JSONObject body = new JSONObject(server.body);
            assertEquals("OptReply", body.getString("pk"));
            JSONObject data = body.getJSONObject("data");
            assertEquals(2, data.getInt("sex"));
            assertEquals("幽默风趣一点", data.getString("scene"));
            assertEquals("今天好累", data.getString("content"));
            assertEquals("Bearer t1", server.headers.getFirst("Authorization"));
            assertEquals("xiaomi", server.headers.getFirst("X-Channel"));

            // A new input view shows 回复帮助 selected, and its requests follow what is shown.
            keyboard = service.onCreateInputView();
            layOut(keyboard);
            assertEquals(Color.WHITE, ((TextView) view(R.id.segment_help)).getCurrentTextColor());
            view(R.id.input_container).performClick();
            // Waiting for the second request ensures server.body holds the second body when it is
            // read.
            runMainLooperUntil(() -> server.requests.get() == 2 && view(R.id.loading_progress).getVisibility() == View.GONE);
            assertEquals("AidReply", new JSONObject(server.body).getString("pk"));
        }
    }

    @Test
    public void emptyClipboardShowsToastAndSendsNothing() throws Exception {
        // No clip is set, so the clipboard is empty; the server only counts any request that
        // arrives.
        try (ScriptedServer server = new ScriptedServer(200, "text/event-stream", "[DONE]\n")) {
            view(R.id.input_container).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("剪切板空空如也", ShadowToast.getTextOfLatestToast());
            assertEquals(0, server.requests.get());
        }
    }

    @Test
    public void toneGridShowsSavedItemsAndMovesTheHighlightOnTap() {
        String items = "[{\"emoji\":\"🥰\",\"text\":\"撒娇卖萌\",\"selected\":true},"
                + "{\"emoji\":\"🤔\",\"text\":\"理性分析一下\",\"selected\":true},"
                + "{\"emoji\":\"😡\",\"text\":\"生气\",\"selected\":false},"
                + "{\"emoji\":\"😊\",\"text\":\"温柔\",\"selected\":true}]";
        // Saved through DataManager here, while openKeyboard used KeyboardDataManager; both reach
        // the grid.
        DataManager.Companion.saveKeyboardItems(app, items);
        KeyboardItem.Companion.saveSelectedTone(app, new KeyboardItem("🤔", "理性分析一下", true));
        // onStartInputView with the same info reloads the list into the existing view, so keyboard
        // is not rebuilt.
        service.onStartInputView(info, false);
        layOut(keyboard);

        assertEquals(3, grid().getChildCount());
        assertEquals("🥰 撒娇卖萌", text(grid().getChildAt(0)));
        // The six-character 理性分析一下 shows as its first three characters plus ..., while the
        // four-character 撒娇卖萌 shows whole.
        assertEquals("🤔 理性分...", text(grid().getChildAt(1)));
        assertEquals("😊 温柔", text(grid().getChildAt(2)));
        assertFalse(highlighted(0));
        assertTrue(highlighted(1));

        // Clicking position 2 saves 温柔 as the selected tone; the highlight moves once the grid is
        // laid out again.
        grid().performItemClick(grid().getChildAt(2), 2, 2);
        layOut(keyboard);
        assertEquals(new KeyboardItem("😊", "温柔", true), KeyboardItem.Companion.getSelectedTone(app));
        assertFalse(highlighted(1));
        assertTrue(highlighted(2));
    }

    @Test
    public void segmentTapsSwapTheChosenModeAndSlideTheIndicator() {
        // Idles once so tasks posted while the view was built run before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        TextView help = (TextView) view(R.id.segment_help);
        TextView polish = (TextView) view(R.id.segment_polish);
        View indicator = view(R.id.segment_indicator);

        polish.performClick();
        // 300 ms of looper time lets the indicator's slide end. Its left margin then equals the
        // help segment's width, which places it under polish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Color.WHITE, polish.getCurrentTextColor());
        assertEquals(Color.BLACK, help.getCurrentTextColor());
        assertEquals(help.getWidth(), ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);

        help.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Color.WHITE, help.getCurrentTextColor());
        assertEquals(Color.BLACK, polish.getCurrentTextColor());
        assertEquals(0, ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
    }

    @Test
    public void backspaceClearAndSendActOnTheBoundField() {
        // A one-element array lets the listener lambda record the action id.
        int[] action = {-1};
        field.setOnEditorActionListener((v, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        field.setText("你好世界");
        // With the cursor after the fourth character, backspace removes the character before it,
        // 界.
        field.setSelection(4);
        view(R.id.btn_back).performClick();
        assertEquals("你好世", field.getText().toString());

        // Clear empties the whole text, whatever the cursor position.
        field.setSelection(1);
        view(R.id.btn_clear).performClick();
        assertEquals("", field.getText().toString());

        view(R.id.btn_send).performClick();
        // Send reaches the field as the editor action IME_ACTION_SEND, which its listener records.
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
    }

    /**
     * The two recording shadows apply only to this test. Their static fields are reset before each
     * click.
     */
    @Test
    @Config(shadows = {PickerRecordingManager.class, HideRecordingService.class})
    public void globeShowsThePickerAndMenuHidesTheKeyboard() {
        PickerRecordingManager.pickerShown = false;
        view(R.id.btn_globe).performClick();
        assertTrue(PickerRecordingManager.pickerShown);

        HideRecordingService.hideFlags = -1;
        view(R.id.btn_menu).performClick();
        assertEquals(InputMethodManager.HIDE_NOT_ALWAYS, HideRecordingService.hideFlags);
    }

    @Test
    public void iconAndSettingsRowsOpenTheAppAtTheirPages() {
        view(R.id.btn_icon).performClick();
        Intent launch = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from a service context, which has no
        // task of its own.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", launch.getStringExtra("target_page"));

        // Settings replaces the main keyboard view in place; each row then starts MainActivity
        // with its own page name.
        view(R.id.btn_setting).performClick();
        assertEquals(View.GONE, view(R.id.main_keyboard_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.settings_container).getVisibility());
        view(R.id.layout_profile).performClick();
        assertEquals("profile", nextStartedActivity().getStringExtra("target_page"));
        view(R.id.layout_vip).performClick();
        assertEquals("vip", nextStartedActivity().getStringExtra("target_page"));

        view(R.id.btn_back_settings).performClick();
        assertEquals(View.VISIBLE, view(R.id.main_keyboard_view).getVisibility());
        assertEquals(View.GONE, view(R.id.settings_container).getVisibility());
    }
}
