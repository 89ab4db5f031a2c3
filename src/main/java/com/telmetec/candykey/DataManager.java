/*
 * Keeps string data under a key in two copies: an entry in the "app_data_prefs" SharedPreferences
 * and a file named key plus ".json" in the app's files directory. getData reads the file first and
 * falls back to the preferences only when the file is missing or reading it throws IOException, so
 * the file wins when both exist. The keyboard and request-header helpers are saveData or getData
 * with fixed keys. "keyboard_items" gives the same file name that KeyboardDataManager uses, while
 * the two preference files differ. All calls go through the static Companion instance.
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

public final class DataManager {
    private static final String PREFS_NAME = "app_data_prefs";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The preferences edit is queued with apply before the file is opened. If opening the file
         * throws IOException, the value still sits in preferences, and getData returns it while no
         * file exists. Only IOException is caught; other exceptions reach the caller.
         */
        public final void saveData(Context context, String key, String dataJson) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(dataJson, "dataJson");
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, dataJson);
                editor.apply();
                File file = new File(context.getFilesDir(), key + ".json");
                FileOutputStream it = new FileOutputStream(file);
                // cause holds any write failure so that closeFinally can close the stream and
                // attach a close error as suppressed instead of letting it hide the first error.
                Throwable cause = null;
                try {
                    try {
                        byte[] bytes = dataJson.getBytes(StandardCharsets.UTF_8);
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
         * Returns null when there is no file and the preferences hold nothing for the key.
         * Example: saveData(ctx, "x", "{}") followed by getData(ctx, "x") reads the two bytes of
         * x.json and returns "{}".
         */
        public final String getData(Context context, String key) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            File file = new File(context.getFilesDir(), key + ".json");
            if (file.exists()) {
                try {
                    // The buffer is sized from the file length, and its bytes are decoded as
                    // UTF-8, which matches how saveData encoded them.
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
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, null);
        }

        public final void saveKeyboardItems(Context context, String itemsJson) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(itemsJson, "itemsJson");
            saveData(context, "keyboard_items", itemsJson);
        }

        public final String getKeyboardItems(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return getData(context, "keyboard_items");
        }

        /**
         * Nothing in this class reads the headers back; getData(context, "request_headers")
         * returns them.
         */
        public final void saveRequestHeaders(Context context, String headersJson) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(headersJson, "headersJson");
            saveData(context, "request_headers", headersJson);
        }
    }
}
