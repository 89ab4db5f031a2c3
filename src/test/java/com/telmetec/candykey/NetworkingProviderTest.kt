/*
 * Tests NetworkingProvider's streaming requests against local endpoints: ScriptedServer for
 * scripted replies, a raw ServerSocket for a stream that stays open, and a closed port for a
 * refused connection. setUp clears the singleton so each test gets a provider built for its own
 * application. collect runs a flow on the main dispatcher and unwraps each Result, so the tests
 * check that HTTP and network errors arrive as models, not as failures.
 */
package com.telmetec.candykey

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class NetworkingProviderTest {
    private lateinit var provider: NetworkingProvider

    @Before
    fun setUp() {
        ReflectionHelpers.setStaticField(NetworkingProvider::class.java, "instance", null)
        provider = NetworkingProvider.getInstance(RuntimeEnvironment.getApplication())
    }

    /** Collects on the main dispatcher, as the keyboard does, running the main looper meanwhile. */
    private fun collect(flow: Flow<Result<ApiModel<String>>>): List<ApiModel<String>> {
        val models = mutableListOf<ApiModel<String>>()
        // Collecting on Dispatchers.Main only makes progress while runMainLooperUntil runs the
        // looper. getOrThrow fails the job if any Result is a failure.
        val job = CoroutineScope(Dispatchers.Main).launch { flow.collect { models += it.getOrThrow() } }
        LoveKeyboardServiceTest.runMainLooperUntil { job.isCompleted }
        // Completion is asserted because runMainLooperUntil gives up silently after ten seconds.
        assertTrue(job.isCompleted)
        return models
    }

    @Test
    fun streamLinesBecomeChunksInOrderWithoutDone() {
        // A [DONE] at the end of a line is cut off, and the text before it on that line is kept as
        // a chunk.
        ScriptedServer(200, "text/event-stream", "你好\n，很高兴\n认识你[DONE]\n").use {
            val chunks = collect(provider.ai(1, "温柔", "AidReply", "hi"))
            assertTrue(chunks.all { it.code == 200 })
            assertEquals(listOf("你好", "，很高兴", "认识你"), chunks.map { it.data })
        }
    }

    @Test
    fun aFastStreamLosesNoChunks() {
        // Two hundred lines with no trailing newline all arrive in order, the last one included.
        val lines = (1..200).map { "第${it}句" }
        ScriptedServer(200, "text/event-stream", lines.joinToString("\n")).use {
            assertEquals(lines, collect(provider.ai(1, "温柔", "AidReply", "hi")).map { it.data })
        }
    }

    @Test
    fun cancellingAnOpenStreamFreesTheNextRequest() {
        ServerSocket(0).use { open ->
            thread(isDaemon = true) {
                open.accept().use {
                    it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/event-stream\r\n\r\n你好\n".toByteArray())
                    // After one line the socket blocks reading, so the response stays open until
                    // the client closes it.
                    it.getInputStream().readAllBytes()
                }
            }
            System.setProperty("candykey.api_url", "http://127.0.0.1:${open.localPort}")
            var first: ApiModel<String>? = null
            // first() stops collection after one chunk. The next request to ScriptedServer must
            // still complete, which shows the open stream was released.
            val job = CoroutineScope(Dispatchers.Main).launch { first = provider.ai(1, "温柔", "AidReply", "hi").first().getOrThrow() }
            LoveKeyboardServiceTest.runMainLooperUntil { job.isCompleted }
            assertEquals("你好", first?.data)
        }
        ScriptedServer(200, "text/event-stream", "在吗\n").use {
            assertEquals(listOf("在吗"), collect(provider.ai(1, "温柔", "AidReply", "hi")).map { it.data })
        }
    }

    @Test
    fun plainJsonAnswerBecomesOneModel() {
        // A JSON reply becomes one model built from status_code, message and data, with data kept
        // as JSON text.
        ScriptedServer(200, "application/json", """{"status_code":400,"message":"内容为空","data":{"a":1}}""").use {
            assertEquals(listOf(ApiModel(400, "内容为空", """{"a":1}""")), collect(provider.ai(1, "温柔", "AidReply", "")))
        }
    }

    @Test
    fun non200StatusBecomesHttpError() {
        ScriptedServer(503, "text/plain", "busy").use {
            assertEquals(listOf(ApiModel<String>(503, "HTTP错误: 503", null)), collect(provider.createSSERequest("/ai/generic")))
        }
    }

    @Test
    fun refusedConnectionBecomesNetworkError() {
        // Opening and closing a ServerSocket yields a free port with nothing listening, so the
        // connection is refused.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("candykey.api_url", "http://127.0.0.1:$port")
        try {
            val models = collect(provider.ai(1, "温柔", "AidReply", "hi"))
            assertEquals(1, models.size)
            assertEquals(-1, models[0].code)
            assertTrue(models[0].message.startsWith("网络错误: "))
        } finally {
            // Cleared so later tests do not inherit the dead port.
            System.clearProperty("candykey.api_url")
        }
    }
}
