/* Stand-in for the app's server: one call, its JSON request bean or multipart parts, its paging and its signed-in user. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One call: the JSON request bean, or the parts of a multipart form. */
class Request {
    final JsonObject json;
    final Map<String, byte[]> parts = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    private final Backend backend;

    Request(Backend backend, String contentType, byte[] body) {
        this.backend = backend;
        if (contentType != null && contentType.startsWith("multipart/")) {
            json = new JsonObject();
            Multipart.parse(contentType, body, parts, fileNames);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    String action() {
        return string(json, "action");
    }

    /** The request's data object (empty when absent). */
    JsonObject data() {
        JsonElement d = json.get("data");
        return d == null || d.isJsonNull() ? new JsonObject() : d.getAsJsonObject();
    }

    /** The request's paging object (empty when absent). */
    private JsonObject paging() {
        JsonElement p = json.get("paging");
        return p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
    }

    int pageIndex() {
        return integer(paging(), "index");
    }

    int pageSize(int otherwise) {
        int size = integer(paging(), "size");
        return size > 0 ? size : otherwise;
    }

    /** The page of all that the paging asks for: index is a 0-based page number. */
    <T> List<T> page(List<T> all, int otherwise) {
        int size = pageSize(otherwise);
        int from = Math.min(all.size(), Math.max(0, pageIndex()) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The token of the request, from the JSON or from a multipart text part. */
    String token() {
        if (parts.containsKey("access_token")) {
            return new String(parts.get("access_token"), StandardCharsets.UTF_8);
        }
        return string(json, "access_token");
    }

    /** The signed-in user, or null for a missing or unknown token. */
    Store.User user() {
        return backend.store.userByToken(token());
    }

    String text() {
        return parts.isEmpty() ? json.toString() : "multipart " + fileNames;
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? "" : e.getAsString();
    }

    /** A number given as a number or as numeric text; 0 when absent or not a number. */
    static int integer(JsonObject o, String key) {
        try {
            String s = string(o, key);
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double decimal(JsonObject o, String key) {
        try {
            return Double.parseDouble(string(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
