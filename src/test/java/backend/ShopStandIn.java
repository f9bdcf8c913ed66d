package backend;

import com.belvitro.testing.TestBackend;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

/** What the backend stand-in holds for a user, read (and set up) by the shop tests. */
public final class ShopStandIn {

    private ShopStandIn() {
    }

    public static Store store() {
        try {
            Field f = BackendServer.class.getDeclaredField("store");
            f.setAccessible(true);
            return (Store) f.get(TestBackend.server());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonObject info(long userId) {
        return store().users.get(userId).info;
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
