package backend;

import static backend.StandInStore.store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Max's (seed user 10002) live room bookings and preselection list in the backend stand-in, for the anchor tests. */
public final class AnchorStandIn {

    public static final long MAX = 10002;

    private AnchorStandIn() {
    }

    /** Max's bookings, oldest first. */
    public static List<JsonObject> books() {
        synchronized (store()) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject b : AnchorHandlers.books(store())) {
                if (Store.lng(b, "userId") == MAX) mine.add(b.deepCopy());
            }
            return mine;
        }
    }

    /** The goods a booking brings, as "goodsId/goodsStockId" entries. */
    public static List<String> samples(JsonObject book) {
        List<String> items = new ArrayList<>();
        for (JsonElement e : book.getAsJsonArray("samples")) {
            items.add(Store.lng(e.getAsJsonObject(), "goodsId") + "/" + Store.lng(e.getAsJsonObject(), "goodsStockId"));
        }
        return items;
    }

    /** Max's preselection list as "goodsId/goodsStockId" entries. */
    public static List<String> cart() {
        synchronized (store()) {
            List<String> items = new ArrayList<>();
            for (JsonObject i : AnchorHandlers.cart(store(), MAX)) {
                items.add(Store.lng(i, "goodsId") + "/" + Store.lng(i, "goodsStockId"));
            }
            return items;
        }
    }

    /** Back to the seed: no bookings and the seeded preselection list (two goods that can't be booked). */
    public static void reset() {
        Store store = store();
        synchronized (store) {
            AnchorHandlers.books(store).removeIf(b -> Store.lng(b, "userId") == MAX);
            List<JsonObject> cart = AnchorHandlers.cart(store, MAX);
            cart.clear();
            for (JsonElement e : store.seed("liveCarts").getAsJsonObject().getAsJsonArray(String.valueOf(MAX))) {
                cart.add(e.getAsJsonObject());
            }
        }
    }
}
