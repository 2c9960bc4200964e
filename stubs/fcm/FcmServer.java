// Stand-in for the FCM send endpoint (https://fcm.googleapis.com/fcm/send): a small HTTP server on
// this machine. It accepts POST /fcm/send with a JSON body (Content-Type application/json) that has
// a "to" and a "data" object, keeps each accepted body and answers 200 {"success":1}; a bad body
// or Content-Type gets 400, another method 405, another path 404. start() gives the base URL, to
// be set as system property "fcm.url" (read by com.lanleno.notification.Client).
package fcm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FcmServer {

    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** Starts on a free port of localhost; returns the base URL, e.g. "http://localhost:PORT/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/fcm/send", this::handle);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies accepted so far, oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!exchange.getRequestURI().getPath().equals("/fcm/send")) {
            answer(exchange, 404, "{\"error\":\"NotFound\"}");
        } else if (!exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 405, "{\"error\":\"MethodNotAllowed\"}");
        } else if (type == null || !type.startsWith("application/json") || !valid(body)) {
            answer(exchange, 400, "{\"error\":\"InvalidRequest\"}");
        } else {
            received.add(body);
            answer(exchange, 200, "{\"success\":1}");
        }
    }

    private static boolean valid(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (!json.isJsonObject()) return false;
            JsonObject message = json.getAsJsonObject();
            return message.has("to") && message.get("to").isJsonPrimitive()
                    && message.has("data") && message.get("data").isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
