package backend;

import static backend.StandInStore.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

/** What the backend stand-in holds for orders, read by the order tests. */
public final class OrderStandIn {

    private OrderStandIn() {
    }

    /** Puts orders, comments and pay requests back as seeded, and the mall's coupons and wallets that orders use. */
    public static void reset() {
        try {
            Field f = OrderHandlers.class.getDeclaredField("BOOKS");
            f.setAccessible(true);
            Field m = MallHandlers.class.getDeclaredField("MALLS");
            m.setAccessible(true);
            synchronized (store()) {
                ((java.util.Map<?, ?>) f.get(null)).remove(store());
                ((java.util.Map<?, ?>) m.get(null)).remove(store());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored order (a copy), or null. */
    public static JsonObject order(long orderId) {
        synchronized (store()) {
            JsonObject o = OrderHandlers.book(store()).orders.get(orderId);
            return o == null ? null : o.deepCopy();
        }
    }

    /** Puts a stored order back into a status, so that tests don't depend on their order. */
    public static void setStatus(long orderId, int status) {
        synchronized (store()) {
            JsonObject o = OrderHandlers.book(store()).orders.get(orderId);
            o.addProperty("status", status);
            o.remove("deletedBy");
            if (status == 101) o.addProperty("payDeadlineTime", System.currentTimeMillis() + 1800000);
        }
    }

    /** Adds goods lines to a stored order: copies of its first line with their own ids, named "<name> 2", "<name> 3" and on. */
    public static void addGoodsLines(long orderId, int count) {
        synchronized (store()) {
            JsonArray lines = OrderHandlers.book(store()).orders.get(orderId).getAsJsonArray("resOrderGoodsDetailList");
            JsonObject first = lines.get(0).getAsJsonObject();
            for (int i = 2; i <= count + 1; i++) {
                JsonObject line = first.deepCopy();
                line.addProperty("orderDetailId", store().nextId());
                line.addProperty("goodsName", first.get("goodsName").getAsString() + " " + i);
                lines.add(line);
            }
        }
    }

    /** The stored after-sale (a copy), or null. */
    public static JsonObject afterSale(long id) {
        synchronized (store()) {
            JsonObject a = OrderHandlers.book(store()).afterSales.get(id);
            return a == null ? null : a.deepCopy();
        }
    }

    /** Moves a stored after-sale to a status, as the other side's earlier steps would. */
    public static void setAfterSaleStatus(long id, int status) {
        synchronized (store()) {
            OrderHandlers.book(store()).afterSales.get(id).addProperty("refundAfterSaleStatus", status);
        }
    }

    public static JsonObject comment(long id) {
        synchronized (store()) {
            return OrderHandlers.book(store()).comments.get(id).deepCopy();
        }
    }

    public static List<JsonObject> pays() {
        synchronized (store()) {
            return new java.util.ArrayList<>(OrderHandlers.book(store()).pays);
        }
    }

    public static void clearAddresses(long userId) {
        synchronized (store()) {
            store().users.get(userId).addresses.clear();
        }
    }

    public static List<JsonObject> addresses(long userId) {
        synchronized (store()) {
            return new java.util.ArrayList<>(store().users.get(userId).addresses);
        }
    }
}
