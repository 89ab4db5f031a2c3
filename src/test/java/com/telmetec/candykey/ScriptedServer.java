/*
 * Answers every request on any path with the same status, content type and body, and records each
 * request: a count, plus the body and headers of the latest one. Starting sets the
 * candykey.api_url system property to this server's address, and close clears it, so the property
 * only ever names the latest started instance.
 */
package com.telmetec.candykey;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** A local server with one scripted answer, that NetworkingProvider is pointed at while it runs. */
final class ScriptedServer implements AutoCloseable {
    private final HttpServer server;
    final AtomicInteger requests = new AtomicInteger();
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile; each
     * request overwrites the previous one.
     */
    volatile String body;
    volatile Headers headers;

    ScriptedServer(int status, String contentType, String answer) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            headers = exchange.getRequestHeaders();
            requests.incrementAndGet();
            byte[] bytes = answer.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("candykey.api_url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("candykey.api_url");
    }
}
