// Part of the backend stand-in (stubs/server): the IM relay that the com.hyphenate stand-in uses in
// place of the Easemob servers. IM user = app user id as text, password = the user's thirdImPassword.
package backend;

import backend.Router.ApiError;
import backend.Store.User;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays IM messages through per-recipient queues in Store.imQueues: send appends to the
 * receiver's list, poll removes and returns that whole list at once so each message is delivered
 * once, and login checks the user's thirdImPassword.
 */
final class ImRelayHandlers {

    private ImRelayHandlers() {
    }

    static void register(Router r) {
        r.open("POST", Router.IM + "login", c -> {
            User u = user(c.store, c.need("user"));
            if (u == null || !Store.str(u.info, "thirdImPassword").equals(c.str("password"))) {
                throw new ApiError("3001", "Wrong IM user or password");
            }
            JsonObject o = new JsonObject();
            o.addProperty("user", c.str("user"));
            return o;
        });
        r.open("POST", Router.IM + "send", c -> {
            c.need("from");
            queue(c.store, c.need("to"), c.obj().deepCopy());
            return "";
        });
        r.open("GET", Router.IM + "poll", c -> {
            String user = c.query.get("user");
            if (user == null || user.isEmpty()) throw new ApiError("1001", "Missing parameter: user");
            List<JsonObject> queued = c.store.imQueues.remove(user);
            return Router.array(queued == null ? new ArrayList<JsonObject>() : queued);
        });
    }

    static void queue(Store store, String to, JsonObject message) {
        store.imQueues.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
        System.out.println("[backend] IM " + message.get("from") + " -> " + to + ": " + message.get("body"));
    }

    /** A text message as the relay passes it on. */
    static JsonObject text(Store store, String from, String to, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", String.valueOf(store.nextId()));
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("type", "txt");
        m.addProperty("time", System.currentTimeMillis());
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        m.add("body", body);
        m.add("attrs", new JsonObject());
        return m;
    }

    private static User user(Store store, String id) {
        try {
            return store.users.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
