package com.telmetec.candykey

import android.content.Context

/**
 * The request headers Dart saved through DataManager.saveRequestHeaders, as JSON object text.
 */
object RequestHeadersManager {
    fun getRequestHeaders(context: Context): String? {
        // The cast picks the static Companion field, not the nested class of the same name.
        return (DataManager.Companion as DataManager.Companion).getData(context, "request_headers")
    }
}
