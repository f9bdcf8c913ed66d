// Part of the backend stand-in (stubs/server): routes each request to its handler and writes the
// {"code","msg","data"} envelope.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Router implements HttpHandler {

    /** Base paths of the app's Retrofit services (the host part is replaced by this server's). */
    static final String API = "/api-server/";                       // HttpApi
    static final String AUTH = "/gateway/user/api/v1/";             // MineHttpApi, authApi
    static final String MINE = "/server-cn/";                       // MineHttpApi, httpApi
    static final String UPLOAD = "/gateway/attach/api/v1/upload/";  // MediaApi (SysConfigs.uploadfilewebsiteurl)
    static final String IM = "/im-relay/";                          // com.hyphenate stand-in

    static final String OK = "0000";
    static final String TOKEN_EXPIRED = "9001";

    interface Handler {
        Object handle(Call c);
    }

    /** Ends a call with an error envelope. */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A response that is not an envelope (media files, pages). */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final boolean login;
        final Handler handler;

        Route(String method, String pattern, boolean login, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.login = login;
            this.handler = handler;
        }

        /** Path variables by name, or null when the path doesn't match. "{*}" matches the rest. */
        Map<String, String> match(String m, String[] path) {
            if (!method.equals(m)) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if ("{*}".equals(parts[i])) {
                    vars.put("*", String.join("/", java.util.Arrays.copyOfRange(path, i, path.length)));
                    return i < path.length ? vars : null;
                }
                if (i >= path.length) return null;
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return parts.length == path.length ? vars : null;
        }
    }

    /** One request as the handlers see it. */
    static class Call {
        final Store store;
        final Map<String, String> vars;
        final Map<String, String> query;
        final Headers headers;
        final String contentType;
        final byte[] body;
        final Store.User user;
        private JsonElement json;

        Call(Store store, Map<String, String> vars, Map<String, String> query, Headers headers, byte[] body, Store.User user) {
            this.store = store;
            this.vars = vars;
            this.query = query;
            this.headers = headers;
            String type = headers.getFirst("Content-Type");
            this.contentType = type == null ? "" : type;
            this.body = body;
            this.user = user;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        JsonElement json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            }
            return json;
        }

        JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        boolean has(String key) {
            JsonElement v = obj().get(key);
            return v != null && !v.isJsonNull();
        }

        String str(String key) {
            return Store.str(obj(), key);
        }

        long lng(String key) {
            return Store.lng(obj(), key);
        }

        /** A required text field. */
        String need(String key) {
            String v = str(key);
            if (v.isEmpty()) throw new ApiError("1001", "Missing parameter: " + key);
            return v;
        }

        List<Long> ids(String key) {
            List<Long> ids = new ArrayList<>();
            JsonElement v = obj().get(key);
            if (v != null && v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) ids.add(e.getAsLong());
            }
            return ids;
        }

        /** Paging as sent: page (from 0) and limit; without limit, everything. */
        <T> List<T> page(List<T> all) {
            if (!has("limit")) return all;
            int limit = (int) lng("limit");
            int from = (int) Math.min(all.size(), lng("page") * limit);
            return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), (long) from + limit)));
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    /** A route for anyone. Patterns are full paths; "{name}" is one path segment. */
    void open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    /** A route that needs a logged-in user: an unknown or missing token gets 9001. */
    void user(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, true, h));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        Object out;
        String code = OK;
        boolean wrapped = false;
        try {
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], "UTF-8");
            Route route = null;
            Map<String, String> vars = null;
            for (Route r : routes) {
                if ((vars = r.match(method, parts)) != null) {
                    route = r;
                    break;
                }
            }
            if (route == null) throw new ApiError("404", "No such endpoint: " + method + " " + path);
            synchronized (store) {
                String token = ex.getRequestHeaders().getFirst("token");
                if (token != null && token.startsWith("belvitro-")) token = token.substring("belvitro-".length());
                Store.User user = store.userByToken(token);
                if (route.login && user == null) throw new ApiError(TOKEN_EXPIRED, "Your login has expired, please log in again");
                Call call = new Call(store, vars, query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), body, user);
                out = route.handler.handle(call);
            }
        } catch (ApiError e) {
            if ("404".equals(e.code)) status = 404;
            code = e.code;
            wrapped = true;
            out = envelope(e.code, e.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = "500";
            wrapped = true;
            out = envelope("500", "Server error: " + e, JsonNull.INSTANCE);
        }
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        if (out instanceof Raw) {
            type = ((Raw) out).type;
            bytes = ((Raw) out).bytes;
        } else {
            // A null result (the app's HttpMessage<Void>) goes out as {} so that the app's map() gets a value.
            if (!wrapped) out = envelope(OK, "", out == null ? new JsonObject() : Store.GSON.toJsonTree(out));
            bytes = Store.GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[backend] " + method + " " + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
