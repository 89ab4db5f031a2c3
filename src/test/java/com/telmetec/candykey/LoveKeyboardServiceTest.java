package com.telmetec.candykey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoveKeyboardServiceTest {
    static final String ITEMS = "[{\"emoji\":\"😊\",\"text\":\"温柔\",\"selected\":true},"
            + "{\"emoji\":\"😎\",\"text\":\"幽默风趣一点\",\"selected\":true},"
            + "{\"emoji\":\"😡\",\"text\":\"生气\",\"selected\":false}]";

    private Application app;
    private LoveKeyboardService service;
    private View keyboard;
    private EditText field;

    @Before
    public void openKeyboard() {
        app = RuntimeEnvironment.getApplication();
        KeyboardDataManager.Companion.saveKeyboardItems(app, ITEMS);
        // The provider is a process-wide singleton; each test has a new application.
        ReflectionHelpers.setStaticField(NetworkingProvider.class, "instance", null);
        service = Robolectric.setupService(LoveKeyboardService.class);
        // What the system does when a text field takes focus: bind it as the input connection.
        field = new EditText(app);
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        ReflectionHelpers.callInstanceMethod(service, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        keyboard = service.onCreateInputView();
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

    static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    private static String text(View view) {
        return ((TextView) view.findViewById(R.id.tv_emoji)).getText().toString();
    }

    @Test
    public void keyboardOpensWithSelectedTonesSegmentsAndButtons() {
        assertEquals(2, grid().getChildCount());
        assertEquals("😊 温柔", text(grid().getChildAt(0)));
        TextView help = keyboard.findViewById(R.id.segment_help);
        assertEquals("回复帮助", help.getText().toString());
        assertEquals(Color.WHITE, help.getCurrentTextColor());
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.main_keyboard_view).getVisibility());
        assertEquals(View.GONE, keyboard.findViewById(R.id.settings_container).getVisibility());
        assertEquals(View.GONE, keyboard.findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void clipboardTapStreamsTheReplyIntoTheField() throws Exception {
        KeyboardItem.Companion.saveSelectedTone(app, new KeyboardItem("😎", "幽默风趣一点", true));
        DataManager.Companion.saveData(app, "gender", "2");
        DataManager.Companion.saveRequestHeaders(app, "{\"Authorization\":\"Bearer t1\",\"X-Channel\":\"xiaomi\"}");
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "今天好累"));
        try (ScriptedServer server = new ScriptedServer(200, "text/event-stream", "今天好\n累呀～\n[DONE]\n")) {
            view(R.id.segment_polish).performClick();
            view(R.id.input_container).performClick();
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
        }
    }

    @Test
    public void emptyClipboardShowsToastAndSendsNothing() throws Exception {
        try (ScriptedServer server = new ScriptedServer(200, "text/event-stream", "[DONE]\n")) {
            view(R.id.input_container).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("剪切板空空如也", ShadowToast.getTextOfLatestToast());
            assertEquals(0, server.requests.get());
        }
    }
}
