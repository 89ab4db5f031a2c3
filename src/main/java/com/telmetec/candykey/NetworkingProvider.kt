/*
 * Streams text responses from a POST endpoint as a Kotlin Flow, running the blocking HTTP work on
 * one background thread. ai builds a nested request body and passes it to createSSERequest. That
 * method opens the connection, adds the headers stored by RequestHeadersManager and writes the
 * body as JSON, then either parses a single JSON reply or reads the event stream line by line.
 * Errors are emitted as Result.success wrapping an ApiModel whose code marks the failure, and the
 * final events and the closing are posted to the main thread. The current connection is kept in a
 * shared field so that cancelSSERequest, run when collection stops, can disconnect it.
 */
package com.telmetec.candykey

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Instances come only from getInstance, which keeps the application context rather than the
 * caller's context.
 */
class NetworkingProvider private constructor(private val context: Context) {
    
    companion object {
        private const val BASE_URL_DEVELOP: String = "http://192.168.10.28:9900"
        private const val BASE_URL: String = "https://paygateway-api.company.example"
        
        /**
         * When the system property is set, it replaces the fixed base URL; it is read on every
         * access, so each request uses its current value.
         */
        val apiURL: String
            get() = System.getProperty("candykey.api_url") ?: BASE_URL
        
        private var instance: NetworkingProvider? = null
        
        /**
         * Creates the provider on the first call and returns that same one afterwards; context
         * arguments on later calls are ignored.
         */
        fun getInstance(context: Context): NetworkingProvider {
            if (instance == null) {
                instance = NetworkingProvider(context.applicationContext)
            }
            return instance!!
        }
    }
    
    // Simple executor for background tasks
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Final events and state callbacks are posted through this to the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    
    // Keep track of current connection for cancellation
    private var sseConnection: HttpURLConnection? = null
    
    /**
     * AI generic streaming request
     * POST /ai/generic
     * 
     * @param sex User sex
     * @param scene Business scene
     * @param pk Function parameter key (default: "Emotion")
     * @param content Current content for AI processing
     * @return Flow of streaming Result<ApiModel> chunks
     */
    fun ai(
        sex: Int,
        scene: String,
        pk: String = "Emotion",
        content: String
    ): Flow<Result<ApiModel<String>>> {
        // Example: ai(1, "chat", content = "hi") is sent as
        // {"data":{"sex":1,"scene":"chat","content":"hi"},"pk":"Emotion"}.
        val body = mapOf(
            "data" to mapOf(
                "sex" to sex,
                "scene" to scene,
                "content" to content
            ),
            "pk" to pk
        )
        return createSSERequest("/ai/generic", body)
    }
    
    /**
     * Cancel any ongoing streaming request
     */
    fun cancelSSERequest() {
        // Not on the executor, which is still blocked in the open stream's read loop; the
        // disconnect ends that read. The field is cleared here, before the next request can set it.
        val connection = sseConnection ?: return
        sseConnection = null
        Thread {
            connection.disconnect()
        }.start()
    }
    
    /**
     * Create a Server-Sent Events (SSE) streaming request
     * 
     * @param endpoint API endpoint path
     * @param parameters Request parameters (optional)
     * @param onStateChange State change callback (optional)
     * @return Flow of streaming Result<ApiModel> chunks
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    fun createSSERequest(
        endpoint: String,
        parameters: Map<String, Any>? = null,
        onStateChange: ((SSEConnectionState) -> Unit)? = null
    ): Flow<Result<ApiModel<String>>> {
        // Each collection starts a new request; because the executor has a single thread, a second
        // collection waits until the first request's work finishes.
        return callbackFlow {
            // Connecting is reported on the collecting coroutine's thread, before the network work
            // is queued.
            onStateChange?.let { it(SSEConnectionState.Connecting) }
            
            executor.execute {
                try {
                    val endpointUrl = URL("${apiURL}${endpoint}")
                    val connection = endpointUrl.openConnection() as HttpURLConnection
                    // Stored before any I/O so that a cancel during connect or streaming can
                    // disconnect it.
                    sseConnection = connection
                    
                    // Configure for POST SSE streaming
                    connection.requestMethod = "POST"
                    connection.setRequestProperty("Accept", "text/event-stream")
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.doOutput = true
                    connection.connectTimeout = 10000
                    // Zero lets reads block indefinitely, so a stalled stream ends only through
                    // cancelSSERequest or a connection error.
                    connection.readTimeout = 0  // No read timeout for streaming
                    
                    // 使用保存的requestHeaders
                    val headersJson = RequestHeadersManager.getRequestHeaders(context)
                    // The stored headers are a JSON object string, and each key becomes a request
                    // header, replacing Accept or Content-Type if it has the same name. If parsing
                    // fails, the trace is printed, headers set before the failing key stay, and
                    // the request goes on.
                    if (!headersJson.isNullOrEmpty()) {
                        try {
                            val jsonObject = JSONObject(headersJson)
                            for (key in jsonObject.keys()) {
                                val value = jsonObject.getString(key)
                                connection.setRequestProperty(key, value)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    
                    // Send POST body with parameters
                    if (parameters != null) {
                        val json = Gson().toJson(parameters)
                        connection.getOutputStream().use { os: OutputStream ->
                            val input = json.toByteArray(Charsets.UTF_8)
                            os.write(input)
                            os.flush()
                        }
                    }
                    
                    val responseCode = connection.responseCode
                    
                    // Any status other than 200, including other 2xx codes, ends the flow with one
                    // ApiModel that carries the status as its code and null data.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        val errorResult = ApiModel<String>(responseCode, "HTTP错误: $responseCode", null)
                        mainHandler.post {
                            onStateChange?.let { it(SSEConnectionState.Failed(Exception("HTTP错误: $responseCode"))) }
                            trySend(Result.success(errorResult))
                            close()
                        }
                        return@execute
                    }
                    // 检查是否是普通JSON响应
                    val contentType = connection.contentType ?: ""
                    // A missing Content-Type counts as non-streaming, so the body is read whole
                    // and parsed as JSON.
                    if (!contentType.contains("text/event-stream")) {
                        // 解析普通JSON响应
                        val response = connection.inputStream.bufferedReader().use { it.readText() }
                        try {
                            val json = JsonParser.parseString(response).asJsonObject
                            // Missing fields fall back to code -1 and a default message. A
                            // primitive data value is unwrapped as a string, while an object or
                            // array is kept as JSON text; for example
                            // {"status_code":0,"data":{"a":1}} gives code 0 and data "{\"a\":1}".
                            val code = json.get("status_code")?.asInt ?: -1
                            val message = json.get("message")?.asString ?: "未知错误"
                            val data = if (json.has("data")) json.get("data").let { if (it.isJsonPrimitive) it.asString else it.toString() } else null
                            val result = ApiModel<String>(code, message, data)
                            mainHandler.post {
                                trySend(Result.success(result))
                                close()
                            }
                        } catch (e: Exception) {
                            // Code -4 marks a body that could not be read as a JSON object.
                            val errorResult = ApiModel<String>(-4, "响应解析失败: ${e.message}", null)
                            mainHandler.post {
                                onStateChange?.let { it(SSEConnectionState.Failed(e)) }
                                trySend(Result.success(errorResult))
                                close()
                            }
                        }
                        return@execute
                    }
                    // Connection successful
                    mainHandler.post {
                        onStateChange?.let { it(SSEConnectionState.Connected) }
                    }
                    
                    // Stream content
                    val reader = BufferedReader(InputStreamReader(connection.getInputStream()))
                    var line: String?
                    
                    while (reader.readLine().also { line = it } != null) {
                        val currentLine = line ?: continue
                        
                        // Blank lines, which separate SSE events, are dropped; every other line
                        // becomes its own chunk as it stands, with no "data:" prefix removed.
                        if (currentLine.isEmpty()) continue
                        
                        // SSE格式：直接去掉"[DONE]"，其余为content
                        val data = currentLine.replace("[DONE]", "")
                        
                        // Stream chunks always carry code 200 and the same fixed message.
                        val content = ApiModel<String>(200, "成功", data)
                        // Chunks are sent straight from the worker thread, which waits while the
                        // buffer is full; terminal events are posted to the main thread.
                        trySendBlocking(Result.success(content))
                    }
                    
                    // Reached when the server ends the stream; closing lets the collector finish
                    // after any chunks still buffered.
                    mainHandler.post {
                        onStateChange?.let { it(SSEConnectionState.Disconnected) }
                        close()
                    }
                    
                } catch (e: Exception) {
                    // Code -1 covers any thrown exception, including the read failing after
                    // cancelSSERequest disconnects; once the collector is gone, trySend on the
                    // closed channel only returns a failed result.
                    val errorResult = ApiModel<String>(-1, "网络错误: ${e.message}", null)
                    mainHandler.post {
                        onStateChange?.let { it(SSEConnectionState.Failed(e)) }
                        trySend(Result.success(errorResult))
                        close()
                    }
                } finally {
                    // Disconnects whatever connection the field holds at this moment and clears
                    // the field.
                    sseConnection?.disconnect()
                    sseConnection = null
                }
            }
            
            // When the collector cancels or the channel closes, the current connection is
            // disconnected, which ends the worker's blocked read.
            awaitClose {
                cancelSSERequest()
            }
        }
    }
}
