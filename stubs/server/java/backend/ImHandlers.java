// Part of the backend stand-in (stubs/server): the app's IM backup and shop customer-service lookups
// (ImHttpApi on https://api.shopapp.example/sendboxserver-cn/). Customer-service users come from the
// seed key "imShopCustomers"; a shop without one is answered by its owner.
package backend;

import backend.Router.ApiError;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers user routes that log IM messages into Store.imMessages under a new id, and map shop
 * owner and customer-service user ids to each other through seed imShopCustomers, after checking
 * that the given user exists.
 */
final class ImHandlers {

    static final String BASE = "/sendboxserver-cn/sendbox_im/";

    private ImHandlers() {
    }

    static void register(Router r) {
        r.user("POST", BASE + "send_im_message", c -> {
            c.need("sourceId");
            c.need("targetId");
            JsonObject m = c.obj().deepCopy();
            long id = c.store.nextId();
            m.addProperty("id", id);
            m.addProperty("createTime", System.currentTimeMillis());
            c.store.imMessages.add(m);
            return String.valueOf(id);
        });
        r.user("POST", BASE + "get_shop_customer", c -> {
            long owner = existing(c.store, c.lng("userId"));
            for (JsonElement e : c.store.seed("imShopCustomers").getAsJsonArray()) {
                if (Store.lng(e.getAsJsonObject(), "shopOwnerUserId") == owner) return e;
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", owner);
            o.addProperty("shopOwnerUserId", owner);
            return o;
        });
        r.user("POST", BASE + "get_shop_owner_user_id", c -> {
            long user = existing(c.store, c.lng("userId"));
            JsonObject o = new JsonObject();
            o.addProperty("userId", user);
            for (JsonElement e : c.store.seed("imShopCustomers").getAsJsonArray()) {
                if (Store.lng(e.getAsJsonObject(), "userId") == user) o.add("userId", e.getAsJsonObject().get("shopOwnerUserId"));
            }
            return o;
        });
    }

    private static long existing(Store store, long id) {
        if (!store.users.containsKey(id)) throw new ApiError("1002", "No such user: " + id);
        return id;
    }
}
