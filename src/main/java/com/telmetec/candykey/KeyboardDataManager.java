package com.telmetec.candykey;

import B3.g_2;
import B3.l_2;

import J3.c_2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import n3.n_2;

/**
 * Keeps keyboard items in keyboard_data_prefs and in filesDir/keyboard_items.json, and reads
 * prefer the file. DataManager.saveKeyboardItems writes that same file but other preferences, so
 * the last save of either class wins while the file exists.
 */
public final class KeyboardDataManager {
    private static final String KEYBOARD_ITEMS_FILE = "keyboard_items.json";
    private static final String KEYBOARD_ITEMS_KEY = "keyboard_items";
    private static final String PREFS_NAME = "keyboard_data_prefs";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * Only IOException is caught and printed. The preference is written before the file is
         * opened.
         */
        public final void saveKeyboardItems(Context context, String itemsJson) {
            l_2.e(context, "context");
            l_2.e(itemsJson, "itemsJson");
            try {
                SharedPreferences prefs = context.getSharedPreferences(KeyboardDataManager.PREFS_NAME, 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(KeyboardDataManager.KEYBOARD_ITEMS_KEY, itemsJson);
                editor.apply();
                File file = new File(context.getFilesDir(), KeyboardDataManager.KEYBOARD_ITEMS_FILE);
                // Opening truncates the previous file, and a failure here leaves the preference
                // already updated.
                FileOutputStream it = new FileOutputStream(file);
                Throwable cause = null;
                try {
                    try {
                        byte[] bytes = itemsJson.getBytes(c_2.b);
                        l_2.d(bytes, "getBytes(...)");
                        it.write(bytes);
                        n_2 unit = n_2.a;
                    } catch (Throwable failure) {
                        cause = failure;
                        throw failure;
                    }
                } finally {
                    y3.a_2.a(it, cause);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public final String getKeyboardItems(Context context) {
            l_2.e(context, "context");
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
                        y3.a_2.a(it, cause);
                    }
                    return new String(buffer, c_2.b);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the file is missing or reading it threw IOException. The result is null
            // if nothing was ever saved under this key.
            SharedPreferences sharedPreferences = context.getSharedPreferences(KeyboardDataManager.PREFS_NAME, 0);
            return sharedPreferences.getString(KeyboardDataManager.KEYBOARD_ITEMS_KEY, null);
        }
    }
}
