package aiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the AI reply server behind NetworkingProvider (not rebuilt: it has no model). It
 * answers POST /ai/generic on 127.0.0.1 with a reply built from the request, streamed as
 * text/event-stream a few characters per line and ended by a [DONE] line, or with a JSON error
 * when there is no content. It prints each request's headers and body. JDK only:
 * java stubs/aiserver/AiReplyServer.java [port]
 */
public final class AiReplyServer {
    private static final int CHARS_PER_LINE = 4;

    private AiReplyServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ai/generic", AiReplyServer::handle);
        server.start();
        System.out.println("AI reply stand-in on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        exchange.getRequestHeaders().forEach((name, values) -> System.out.println("  " + name + ": " + String.join(", ", values)));
        System.out.println("  body: " + body);
        String content = field(body, "content");
        String scene = field(body, "scene");
        String reply = reply(field(body, "pk"), scene == null ? "" : scene, content == null ? "" : content.trim());
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply == null) {
                byte[] json = "{\"status_code\":400,\"message\":\"内容为空\"}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, json.length);
                out.write(json);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
            exchange.sendResponseHeaders(200, 0);
            int[] chars = reply.codePoints().toArray();
            for (int i = 0; i < chars.length; i += CHARS_PER_LINE) {
                String line = new String(chars, i, Math.min(CHARS_PER_LINE, chars.length - i));
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            out.write("[DONE]\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** OptReply polishes the content in the tone; any other mode answers it. Null without content. */
    static String reply(String pk, String tone, String content) {
        if (content.isEmpty()) {
            return null;
        }
        if ("OptReply".equals(pk)) {
            return "（" + tone + "）" + content.replaceAll("[。.!！]*$", "") + "～";
        }
        return "（" + tone + "）收到你说的「" + content + "」，我一直都在，慢慢说给我听吧～";
    }

    /** The string value of a key in the request's JSON, with its escapes undone; null if absent. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        String raw = m.group(1);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c != '\\') {
                value.append(c);
                continue;
            }
            char e = raw.charAt(++i);
            switch (e) {
                case 'n': value.append('\n'); break;
                case 't': value.append('\t'); break;
                case 'r': value.append('\r'); break;
                case 'b': value.append('\b'); break;
                case 'f': value.append('\f'); break;
                case 'u': value.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16)); i += 4; break;
                default: value.append(e);
            }
        }
        return value.toString();
    }
}
