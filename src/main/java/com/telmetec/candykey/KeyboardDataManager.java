/*
 * Persists the keyboard item list as one string in two copies: key "keyboard_items" in the
 * "keyboard_data_prefs" SharedPreferences and the file keyboard_items.json in the app's files
 * directory. getKeyboardItems prefers the file and uses the preferences only when the file is
 * absent or reading it throws IOException. DataManager writes the same file for its
 * "keyboard_items" key but uses a different preference file. A value saved through one class is
 * therefore seen by the other only through the file.
 */
package com.telmetec.candykey;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KeyboardDataManager {
    private static final String KEYBOARD_ITEMS_FILE = "keyboard_items.json";
    private static final String KEYBOARD_ITEMS_KEY = "keyboard_items";
    private static final String PREFS_NAME = "keyboard_data_prefs";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The preferences are updated with apply before the file is opened, so a failure to open
         * the file still leaves a copy for the fallback read. Only IOException is caught and
         * printed; other exceptions propagate.
         */
        public final void saveKeyboardItems(Context context, String itemsJson) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(itemsJson, "itemsJson");
            try {
                SharedPreferences prefs = context.getSharedPreferences(KeyboardDataManager.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(KeyboardDataManager.KEYBOARD_ITEMS_KEY, itemsJson);
                editor.apply();
                File file = new File(context.getFilesDir(), KeyboardDataManager.KEYBOARD_ITEMS_FILE);
                FileOutputStream it = new FileOutputStream(file);
                // Recording the failure lets closeFinally close the stream and add a close error
                // as suppressed rather than replace the original exception.
                Throwable cause = null;
                try {
                    try {
                        byte[] bytes = itemsJson.getBytes(StandardCharsets.UTF_8);
                        it.write(bytes);
                    } catch (Throwable failure) {
                        cause = failure;
                        throw failure;
                    }
                } finally {
                    CloseableKt.closeFinally(it, cause);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null only when the file is absent or unreadable and the preferences have no
         * entry. The bytes are decoded as UTF-8, matching the encoding used on save.
         */
        public final String getKeyboardItems(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            File file = new File(context.getFilesDir(), KeyboardDataManager.KEYBOARD_ITEMS_FILE);
            if (file.exists()) {
                try {
                    byte[] buffer = new byte[(int) file.length()];
                    FileInputStream it = new FileInputStream(file);
                    Throwable cause = null;
                    try {
                        try {
                            it.read(buffer);
                        } catch (Throwable failure) {
                            cause = failure;
                            throw failure;
                        }
                    } finally {
                        CloseableKt.closeFinally(it, cause);
                    }
                    return new String(buffer, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(KeyboardDataManager.PREFS_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getString(KeyboardDataManager.KEYBOARD_ITEMS_KEY, null);
        }
    }
}
