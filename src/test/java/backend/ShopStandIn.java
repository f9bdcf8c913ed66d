package backend;

import static backend.StandInStore.store;

import com.google.gson.JsonObject;

import java.util.List;

/** What the backend stand-in holds for a user, read (and set up) by the shop tests. */
public final class ShopStandIn {

    private ShopStandIn() {
    }

    private static int nextPhone = 1;

    /** A new registered user without a shop (phone 137..., area code +86); returns the phone. */
    public static String newUser() {
        synchronized (store()) {
            String phone = String.format("137%08d", nextPhone++);
            Store.User u = store().createUser(phone, "+86");
            u.registered = true;
            u.info.addProperty("nickname", "Shop tester " + phone.substring(7));
            u.info.addProperty("newRegUser", false);
            return phone;
        }
    }

    public static long idOf(String phone) {
        return store().userByAccount(phone).id();
    }

    public static JsonObject info(long userId) {
        return store().users.get(userId).info;
    }

    /** The user's enterprise (shop = true) or channel-shop applications, oldest first. */
    public static List<JsonObject> applications(long userId, boolean shop) {
        return ShopHandlers.forms(store(), shop ? ShopHandlers.SHOP : ShopHandlers.CHANNEL, userId);
    }

    /** Whether an upload is stored under this path (relative to ossurl, as the upload answered it). */
    public static boolean hasMedia(String path) {
        return store().media.containsKey(path);
    }

    public static JsonObject balance(long userId) {
        return store().users.get(userId).balance;
    }

    public static List<JsonObject> bills(long userId) {
        return store().users.get(userId).bills;
    }

    public static JsonObject bankCard(long userId) {
        return store().users.get(userId).bankCard;
    }

    public static void setBankCard(long userId, JsonObject card) {
        synchronized (store()) {
            store().users.get(userId).bankCard = card;
        }
    }
}
