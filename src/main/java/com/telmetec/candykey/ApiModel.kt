/*
 * Wraps an API response as a code, a message and optional data, and converts it to and from JSON
 * with Gson.
 */
package com.telmetec.candykey

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

data class ApiModel<T>(val code: Int, val message: String, val data: T? = null) {

    fun toJSON(): String {
        return Gson().toJson(this)
    }

    companion object {
        /**
         * Reads data as a String. Any parse exception prints its stack trace and returns null
         * instead of throwing.
         */
        fun fromJSON(jsonString: String): ApiModel<String>? {
            return try {
                val type = object : TypeToken<ApiModel<String>>() {}.type
                Gson().fromJson(jsonString, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Builds the ApiModel type from clazz at runtime because T is erased. For example, passing
         * KeyboardItem::class.java parses data into a KeyboardItem.
         */
        fun <T> fromJSON(jsonString: String, clazz: Class<T>): ApiModel<T>? {
            return try {
                val type: Type = TypeToken.getParameterized(ApiModel::class.java, clazz).type
                Gson().fromJson(jsonString, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
