/*
 * Merges query and form pairs (form wins on a repeated key; pairs with no name or no '=' are
 * dropped), runs answer under a lock on the server and sends JSON: null gives 404, a JSONException
 * 400. No request header is read, so unlike the real APIs no sign-in is checked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Base of the stand-in servers (stubs/standin) that replace the Twitter REST API and the YouTube
 * Data API, which can't be had here: an HTTP server on 127.0.0.1 that answers from what was posted
 * to it. main starts both on the ports of the app's default settings (res/values/repo.xml).
 */
public abstract class StandInServer implements HttpHandler {
    public HttpServer server;

    public static void main(String[] args) throws IOException {
        new TwitterStandIn().start(8391);
        new YouTubeStandIn().start(8392);
        System.out.println("Twitter stand-in: http://127.0.0.1:8391/1.1/  YouTube stand-in: http://127.0.0.1:8392/youtube/v3/");
    }

    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    // answers a request: path, query and form parameters, body; returns the JSON text, or null for 404
    public abstract String answer(String method, String path, Map<String, String> params, String body) throws JSONException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = exchange.getRequestMethod().equals("POST") && !body.startsWith("{") ? body : "";
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        String answer;
        int code = 200;
        try {
            synchronized (this) {
                answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, body);
            }
            if (answer == null) {
                code = 404;
                answer = "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}";
            }
        } catch (JSONException e) {
            code = 400;
            answer = "{\"errors\":[{\"code\":400,\"message\":\"" + e.getMessage().replace('"', '\'') + "\"}]}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
