/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on 127.0.0.1 that does
 * the work of each ApiService method. Each method has the path of its own name and takes the
 * request bean as JSON; the answer is the envelope the app's beans read (data, msg, status,
 * timestamp). State is kept in memory, seeded from seed.json.
 *
 * Run alone: java -cp ... backend.Backend [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    /** One API method: the request (JSON body, or the parts of a multipart upload) to its answer. */
    public interface Method {
        Object call(Request request);
    }

    final Gson gson = new Gson();
    final PrintStream log;
    final Map<String, Method> methods = new HashMap<>();
    Store store;
    private HttpServer server;
    private String base = "";

    public Backend(PrintStream log) {
        this.log = log;
        reset();
        new AccountApi(this).register(methods);
        new UserApi(this).register(methods);
        VideoApi videos = new VideoApi(this);
        videos.register(methods);
        new CommentApi(this).register(methods);
        new ShopApi(this, videos).register(methods);
        new MessageApi(this).register(methods);
    }

    /** Drops all state and loads the seed again. */
    public synchronized void reset() {
        store = Store.seed(gson);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        int bound = server.getAddress().getPort();
        base = "http://127.0.0.1:" + bound + "/";
        log.println("backend: listening on http://127.0.0.1:" + bound + "/");
        return bound;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object result;
            if (name.startsWith(Store.FILES)) {
                byte[] file = store.files.get(name.substring(Store.FILES.length()));
                if (file == null) {
                    throw new NotFound(path);
                }
                type = Store.contentType(name);
                result = file;
            } else {
                Method method = methods.get(name);
                if (method == null) {
                    throw new NotFound(path);
                }
                Request request = new Request(this, exchange.getRequestHeaders().getFirst("Content-Type"), body);
                synchronized (this) {
                    result = method.call(request);
                }
                log.println("backend: " + name + " " + request.text() + " -> " + (result instanceof byte[] ? "" : gson.toJson(result)));
            }
            out = result instanceof byte[] ? (byte[]) result : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        } catch (NotFound e) {
            code = 404;
            out = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            log.println("backend: " + name + " failed: " + e);
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The address of a file the server serves; an address already whole stays as it is. */
    String fileUrl(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : base + Store.FILES + name;
    }

    /** The envelope of every answer. */
    JsonObject envelope(int status, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        o.addProperty("msg", msg);
        o.addProperty("status", status);
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return o;
    }

    JsonObject ok(Object data) {
        return envelope(200, "success", data);
    }

    /** A failed call: the envelope, with its message also as "error", which the app shows. */
    JsonObject fail(int status, String msg, Object data) {
        JsonObject o = envelope(status, msg, data);
        o.addProperty("error", msg);
        return o;
    }

    /** The answer to a call that needs a signed-in user and has none. */
    JsonObject signIn() {
        return fail(401, "请重新登录", null);
    }

    /** The {id} object most answers carry. */
    static JsonObject id(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    /** A page of rows, with the count of all rows. */
    JsonObject rows(List<?> page, int count) {
        JsonObject o = ok(page);
        o.addProperty("count", count);
        return o;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static class NotFound extends RuntimeException {
        NotFound(String path) {
            super(path);
        }
    }

    public static void main(String[] args) throws IOException {
        new Backend(System.out).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
