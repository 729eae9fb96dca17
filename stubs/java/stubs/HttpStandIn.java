package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HTTP services the app calls (stubs/hosts points their example hosts here):
 * one server a port on 127.0.0.1, each service registered by its path.
 */
public final class HttpStandIn {
    private static final Map<Integer, HttpServer> servers = new HashMap<>();

    /** A service: the request's form or query fields in, the body out (null: 404). */
    public interface Service {
        byte[] answer(String path, Map<String, String> fields) throws IOException;
    }

    public static synchronized void register(int port, String path, Service service) throws IOException {
        HttpServer server = servers.get(port);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
            server.start();
            servers.put(port, server);
        }
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException none) {
            // first registration of this path
        }
        server.createContext(path, new Handler(service));
    }

    public static Map<String, String> fields(String form) {
        Map<String, String> out = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return out;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                out.put(pair, "");
            }
        }
        return out;
    }

    private static final class Handler implements HttpHandler {
        private final Service service;

        Handler(Service service) {
            this.service = service;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> fields = fields(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            fields.putAll(fields(body.toString("UTF-8")));
            byte[] answer;
            try {
                answer = service.answer(exchange.getRequestURI().getPath(), fields);
            } catch (RuntimeException e) {
                answer = null;
            }
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (answer != null) {
                    out.write(answer);
                }
            }
        }
    }
}
