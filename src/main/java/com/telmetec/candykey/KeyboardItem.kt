/*
 * Models a keyboard entry with an emoji, text and a selected flag, and stores lists of entries and
 * one chosen tone as Gson JSON. Lists are read through KeyboardDataManager and filtered to
 * selected entries. The tone has its own key in the keyboard_prefs SharedPreferences file, written
 * by saveSelectedTone and read back by getSelectedTone.
 */
package com.telmetec.candykey

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class KeyboardItem(
    val emoji: String,
    val text: String,
    val selected: Boolean = false
) {
    companion object {
        fun toJson(items: List<KeyboardItem>): String {
            return Gson().toJson(items)
        }

        /**
         * Never returns null. Null or empty input gives an empty list. The JSON text null makes
         * Gson return null, so the !! throws, and the catch turns that into an empty list too.
         */
        fun fromJson(json: String?): List<KeyboardItem> {
            if (json.isNullOrEmpty()) return emptyList()

            val type = object : TypeToken<List<KeyboardItem>>() {}.type
            return try {
                Gson().fromJson<List<KeyboardItem>>(json, type)!!
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }

        /**
         * Keeps only the stored items whose selected flag is true.
         */
        fun getSelectedItems(context: Context): List<KeyboardItem> {
            val json = (KeyboardDataManager.Companion as KeyboardDataManager.Companion).getKeyboardItems(context)
            return fromJson(json).filter { it.selected }
        }

        private const val SELECTED_TONE_KEY = "selected_tone"

        /**
         * Returns null when no tone has been saved or the stored JSON fails to parse.
         */
        fun getSelectedTone(context: Context): KeyboardItem? {
            val prefs = context.getSharedPreferences("keyboard_prefs", Context.MODE_PRIVATE)
            val json = prefs.getString(SELECTED_TONE_KEY, null) ?: return null

            return try {
                Gson().fromJson(json, KeyboardItem::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun saveSelectedTone(context: Context, item: KeyboardItem) {
            val prefs = context.getSharedPreferences("keyboard_prefs", Context.MODE_PRIVATE)
            val json = Gson().toJson(item)
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a later getSelectedTone sees the new tone.
            prefs.edit().putString(SELECTED_TONE_KEY, json).apply()
        }
    }
}
