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
 * Each value is kept twice, in the app_data_prefs preferences and in filesDir/<key>.json. Reads
 * prefer the file.
 */
public final class DataManager {
    private static final String PREFS_NAME = "app_data_prefs";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * The key becomes a file name, so it must be valid as one. Only IOException is caught and
         * printed; other failures reach the caller.
         */
        public final void saveData(Context context, String key, String dataJson) {
            l_2.e(context, "context");
            l_2.e(key, "key");
            l_2.e(dataJson, "dataJson");
            try {
                SharedPreferences prefs = context.getSharedPreferences("app_data_prefs", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, dataJson);
                // apply() commits in the background, and the file write below does not wait for
                // it.
                editor.apply();
                File file = new File(context.getFilesDir(), key + ".json");
                // Opening the stream truncates any earlier file for this key. The preference has
                // already been updated if this throws.
                FileOutputStream it = new FileOutputStream(file);
                Throwable cause = null;
                try {
                    try {
                        byte[] bytes = dataJson.getBytes(c_2.b);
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

        public final String getData(Context context, String key) {
            l_2.e(context, "context");
            l_2.e(key, "key");
            File file = new File(context.getFilesDir(), key + ".json");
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
            // Preferences are used only when no file exists or reading it threw IOException. The
            // result is null when neither holds the key.
            SharedPreferences sharedPreferences = context.getSharedPreferences("app_data_prefs", 0);
            return sharedPreferences.getString(key, null);
        }

        public final void saveKeyboardItems(Context context, String itemsJson) {
            l_2.e(context, "context");
            l_2.e(itemsJson, "itemsJson");
            // The file is keyboard_items.json, the same one KeyboardDataManager uses, while the
            // preferences files differ. Both classes therefore read and overwrite one file.
            saveData(context, "keyboard_items", itemsJson);
        }

        public final String getKeyboardItems(Context context) {
            l_2.e(context, "context");
            return getData(context, "keyboard_items");
        }

        public final void saveRequestHeaders(Context context, String headersJson) {
            l_2.e(context, "context");
            l_2.e(headersJson, "headersJson");
            saveData(context, "request_headers", headersJson);
        }
    }
}
