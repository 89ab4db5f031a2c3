package com.telmetec.candykey;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoveKeyboardServiceTest {
    static final String ITEMS = "[{\"emoji\":\"😊\",\"text\":\"温柔\",\"selected\":true},"
            + "{\"emoji\":\"😎\",\"text\":\"幽默风趣一点\",\"selected\":true},"
            + "{\"emoji\":\"😡\",\"text\":\"生气\",\"selected\":false}]";

    private Application app;
    private LoveKeyboardService service;
    private View keyboard;

    @Before
    public void openKeyboard() {
        app = RuntimeEnvironment.getApplication();
        KeyboardDataManager.Companion.saveKeyboardItems(app, ITEMS);
        service = Robolectric.setupService(LoveKeyboardService.class);
        keyboard = service.onCreateInputView();
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboard.layout(0, 0, keyboard.getMeasuredWidth(), keyboard.getMeasuredHeight());
    }

    private GridView grid() {
        return keyboard.findViewById(R.id.quick_replies);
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
}
