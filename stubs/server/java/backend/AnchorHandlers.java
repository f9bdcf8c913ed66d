// Part of the backend stand-in (stubs/server): the anchor's live work (AnchorHttpApi): the sample
// goods of the live bases, the preselection list, bookable dates and time slots, booking a live
// room, the booking's samples and signing in. Rooms, samples and preselection lists come from seed
// "liveRooms", "liveSamples" and "liveCarts"; bookings start from seed "liveBooks"; the sample goods
// (seed "sampleGoods", each with its specifications and stocks) join the goods map once samples are
// asked for.
package backend;

import backend.Router.ApiError;
import backend.Router.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

final class AnchorHandlers {

    static final String ANCHOR = StartHandlers.ANCHOR;

    /** Days ahead a room can be booked (today included) and the length of a time slot in hours. */
    private static final int BOOK_DAYS = 7;
    private static final int SLOT_HOURS = 2;

    private static final Map<Store, Anchor> ANCHORS = new WeakHashMap<>();

    private static class Anchor {
        final List<JsonObject> rooms = new ArrayList<>();
        final List<JsonObject> samples = new ArrayList<>();
        boolean sampleGoods;   // the sample goods are in the goods map
        final List<JsonObject> books = new ArrayList<>();
        final Map<Long, List<JsonObject>> carts = new LinkedHashMap<>();   // user id -> preselected goods
    }

    private AnchorHandlers() {
    }

    static void register(Router r) {
        r.user("POST", ANCHOR + "live_loc_sample/list_sample_ids", AnchorHandlers::sampleIds);
        r.user("POST", ANCHOR + "live_pre_sel_goods_cart/list", AnchorHandlers::cartList);
        r.user("POST", ANCHOR + "live_pre_sel_goods_cart/update", AnchorHandlers::cartUpdate);
        r.user("POST", ANCHOR + "live_pre_sel_goods_cart/remove", AnchorHandlers::cartRemove);
        r.user("POST", ANCHOR + "live_room_book/can_book_date_list", c -> bookDates());
        r.user("POST", ANCHOR + "live_room_book/can_book_time_list", AnchorHandlers::timeSlots);
        r.user("POST", ANCHOR + "live_room_book/book", AnchorHandlers::book);
        r.user("POST", ANCHOR + "live_room_book/live_book_detail", AnchorHandlers::bookDetails);
        r.user("POST", ANCHOR + "live_room_book/live_book_sample_info", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : myBook(c, c.lng("id")).getAsJsonArray("samples")) list.add(e);
            return list;
        });
        r.user("POST", ANCHOR + "live_room_book/signin", AnchorHandlers::signIn);
    }

    private static synchronized Anchor anchor(Store store) {
        Anchor a = ANCHORS.get(store);
        if (a == null) {
            a = new Anchor();
            for (JsonElement e : store.seed("liveRooms").getAsJsonArray()) a.rooms.add(e.getAsJsonObject());
            for (JsonElement e : store.seed("liveSamples").getAsJsonArray()) a.samples.add(e.getAsJsonObject());
            for (JsonElement e : store.seed("liveBooks").getAsJsonArray()) a.books.add(e.getAsJsonObject());
            for (Map.Entry<String, JsonElement> en : store.seed("liveCarts").getAsJsonObject().entrySet()) {
                List<JsonObject> cart = new ArrayList<>();
                for (JsonElement e : en.getValue().getAsJsonArray()) cart.add(e.getAsJsonObject());
                a.carts.put(Long.parseLong(en.getKey()), cart);
            }
            ANCHORS.put(store, a);
        }
        return a;
    }

    /** All live room bookings (StartHandlers lists the user's ids from here). */
    static List<JsonObject> books(Store store) {
        return anchor(store).books;
    }

    // ---- samples and the preselection list ----

    /** The samples of the live bases; their goods join the goods map when samples are first asked for. */
    private static List<JsonObject> samples(Store store) {
        Anchor a = anchor(store);
        if (!a.sampleGoods) {
            for (JsonElement e : store.seed("sampleGoods").getAsJsonArray()) {
                store.goods.putIfAbsent(Store.lng(e.getAsJsonObject(), "shopGoodsId"), e.getAsJsonObject());
            }
            a.sampleGoods = true;
        }
        return a.samples;
    }

    /** The samples of a live base and source type; 0 asks for every base or type. */
    private static Object sampleIds(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject s : samples(c.store)) {
            if (matches(s, "liveLocId", c.lng("liveLocId")) && matches(s, "goodsSampleSourceType", c.lng("goodsSampleSourceType"))) {
                list.add(s);
            }
        }
        return list;
    }

    private static boolean matches(JsonObject o, String key, long wanted) {
        return wanted == 0 || Store.lng(o, key) == wanted;
    }

    private static JsonObject sample(Store store, long liveLocId, long goodsId) {
        for (JsonObject s : samples(store)) {
            if (Store.lng(s, "liveLocId") == liveLocId && Store.lng(s, "goodsId") == goodsId) return s;
        }
        return null;
    }

    private static boolean hasStock(JsonObject sample, long goodsStockId) {
        for (JsonElement e : sample.getAsJsonArray("goodsStockIds")) {
            if (e.getAsLong() == goodsStockId) return true;
        }
        return false;
    }

    private static List<JsonObject> cart(Call c) {
        return cart(c.store, c.user.id());
    }

    /** The user's preselection list. */
    static List<JsonObject> cart(Store store, long userId) {
        return anchor(store).carts.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    /** The user's preselected goods at a live base (0 = all bases), with the sample stock ids of each. */
    private static Object cartList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject item : cart(c)) {
            if (!matches(item, "liveLocId", c.lng("liveLocId"))) continue;
            JsonObject o = item.deepCopy();
            JsonObject s = sample(c.store, Store.lng(item, "liveLocId"), Store.lng(item, "goodsId"));
            o.add("goodsStockIds", s == null ? new JsonArray() : s.getAsJsonArray("goodsStockIds"));
            list.add(o);
        }
        return list;
    }

    /**
     * Puts a goods on the list with the chosen sample stock, or changes the stock of the entry that
     * has originalGoodsStockId. One entry per goods: adding it again changes its stock.
     */
    private static Object cartUpdate(Call c) {
        long goodsId = c.lng("goodsId");
        long stockId = c.lng("goodsStockId");
        long liveLocId = c.lng("liveLocId");
        JsonObject s = sample(c.store, liveLocId, goodsId);
        if (s == null) throw new ApiError("2001", "This goods has no sample at the live base");
        if (!hasStock(s, stockId)) throw new ApiError("2001", "This spec has no sample at the live base");
        JsonObject item = null;
        for (JsonObject i : cart(c)) {
            if (Store.lng(i, "goodsId") == goodsId) item = i;
        }
        if (c.has("originalGoodsStockId") && (item == null || Store.lng(item, "goodsStockId") != c.lng("originalGoodsStockId"))) {
            throw new ApiError("2001", "This goods is not on your preselection list");
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("goodsId", goodsId);
            item.addProperty("shopGoodsId", c.lng("shopGoodsId"));
            cart(c).add(item);
        }
        item.addProperty("goodsStockId", stockId);
        item.addProperty("goodsSampleSourceType", c.lng("goodsSampleSourceType"));
        item.addProperty("liveLocId", liveLocId);
        return "";
    }

    /** The body is the list of entries to take off (goods, stock and base). */
    private static Object cartRemove(Call c) {
        JsonElement body = c.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw new ApiError("1001", "Nothing to remove");
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            cart(c).removeIf(i -> Store.lng(i, "goodsId") == Store.lng(r, "goodsId")
                    && Store.lng(i, "goodsStockId") == Store.lng(r, "goodsStockId")
                    && Store.lng(i, "liveLocId") == Store.lng(r, "liveLocId"));
        }
        return "";
    }

    // ---- dates, time slots and bookings ----

    private static SimpleDateFormat day() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
    }

    private static String today() {
        return day().format(new Date());
    }

    /** Today and the following days, as yyyy-MM-dd. */
    private static List<String> bookDates() {
        List<String> dates = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < BOOK_DAYS; i++) {
            dates.add(day().format(cal.getTime()));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    private static List<JsonObject> rooms(Store store, long liveLocId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject room : anchor(store).rooms) {
            if (Store.lng(room, "liveLocId") == liveLocId) list.add(room);
        }
        return list;
    }

    private static JsonObject bookingOf(Store store, long roomId, String date, String start) {
        for (JsonObject b : anchor(store).books) {
            if (Store.lng(b, "liveRoomId") == roomId && date.equals(Store.str(b, "liveDate"))
                    && start.equals(Store.str(b, "liveStartTime"))) {
                return b;
            }
        }
        return null;
    }

    /**
     * Slots of SLOT_HOURS between startTime and endTime (whole hours) on a bookable
     * date: how many of the base's rooms are booked, and the first free room.
     */
    private static Object timeSlots(Call c) {
        String date = c.need("date");
        if (!bookDates().contains(date)) throw new ApiError("2001", "Rooms can't be booked on " + date);
        List<JsonObject> rooms = rooms(c.store, c.lng("liveLocId"));
        if (rooms.isEmpty()) throw new ApiError("2001", "Live base not found");
        int from = hour(c.need("startTime")), to = hour(c.need("endTime"));
        JsonArray slots = new JsonArray();
        for (int h = from; h + SLOT_HOURS <= to; h += SLOT_HOURS) {
            String start = String.format(Locale.ROOT, "%02d:00", h);
            JsonObject slot = new JsonObject();
            slot.addProperty("startTime", start);
            slot.addProperty("endTime", String.format(Locale.ROOT, "%02d:00", h + SLOT_HOURS));
            int booked = 0;
            JsonObject free = null;
            for (JsonObject room : rooms) {
                if (bookingOf(c.store, Store.lng(room, "id"), date, start) != null) booked++;
                else if (free == null) free = room;
            }
            slot.addProperty("alreadyBookNum", booked);
            slot.addProperty("total", rooms.size());
            slot.addProperty("liveRoomId", free == null ? 0 : Store.lng(free, "id"));
            slot.addProperty("liveRoomNo", free == null ? "" : Store.str(free, "liveRoomNo"));
            slots.add(slot);
        }
        return slots;
    }

    private static int hour(String time) {
        return Integer.parseInt(time.substring(0, time.indexOf(':')));
    }

    /** Books a free room for a slot with the samples to bring, each a sample of the room's base. */
    private static Object book(Call c) {
        JsonObject room = null;
        for (JsonObject r : anchor(c.store).rooms) {
            if (Store.lng(r, "id") == c.lng("liveRoomId")) room = r;
        }
        if (room == null) throw new ApiError("2001", "Please choose a time with a free room");
        String date = c.need("bookDate"), start = c.need("bookStartTime"), end = c.need("bookEndTime");
        if (!bookDates().contains(date)) throw new ApiError("2001", "Rooms can't be booked on " + date);
        if (bookingOf(c.store, Store.lng(room, "id"), date, start) != null) {
            throw new ApiError("2001", "This room is already booked at that time");
        }
        long liveLocId = Store.lng(room, "liveLocId");
        JsonArray samples = new JsonArray();
        JsonElement asked = c.obj().get("bookGoodsSampleList");
        if (asked == null || !asked.isJsonArray() || asked.getAsJsonArray().size() == 0) {
            throw new ApiError("1001", "Please choose the goods to show");
        }
        for (JsonElement e : asked.getAsJsonArray()) {
            JsonObject g = e.getAsJsonObject();
            JsonObject s = sample(c.store, liveLocId, Store.lng(g, "goodsId"));
            if (s == null || !hasStock(s, Store.lng(g, "goodsStockId"))) {
                throw new ApiError("2001", "Goods " + Store.lng(g, "goodsId") + " has no such sample at this live base");
            }
            JsonObject o = g.deepCopy();
            o.addProperty("liveLocId", liveLocId);
            samples.add(o);
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", c.store.nextId());
        b.addProperty("userId", c.user.id());
        b.addProperty("liveStatus", 0);
        b.addProperty("liveLocId", liveLocId);
        b.addProperty("liveRoomId", Store.lng(room, "id"));
        b.addProperty("liveRoomNo", Store.str(room, "liveRoomNo"));
        b.addProperty("liveDate", date);
        b.addProperty("liveStartTime", start);
        b.addProperty("liveEndTime", end);
        b.addProperty("signStatus", 0);
        b.add("samples", samples);
        anchor(c.store).books.add(b);
        return "";
    }

    private static JsonObject myBook(Call c, long id) {
        for (JsonObject b : anchor(c.store).books) {
            if (Store.lng(b, "id") == id && Store.lng(b, "userId") == c.user.id()) return b;
        }
        throw new ApiError("2001", "Booking not found");
    }

    /** LiveRoomDetailInfo of the user's bookings asked for; signing in is open on the live day. */
    private static Object bookDetails(Call c) {
        JsonArray list = new JsonArray();
        JsonArray locs = c.store.seed("liveLocs").getAsJsonArray();
        for (long id : c.ids("ids")) {
            JsonObject b = myBook(c, id);
            JsonObject d = new JsonObject();
            d.addProperty("liveBookId", id);
            for (JsonElement e : locs) {
                if (Store.lng(e.getAsJsonObject(), "id") == Store.lng(b, "liveLocId")) d.add("liveLocName", e.getAsJsonObject().get("name"));
            }
            for (String f : new String[]{"liveLocId", "liveRoomNo", "liveDate", "liveStartTime", "liveEndTime", "signStatus"}) {
                d.add(f, b.get(f));
            }
            boolean signed = Store.lng(b, "signStatus") == 2;
            d.addProperty("liveRoomStatusName", "Booked");
            d.addProperty("sampleStatusName", b.getAsJsonArray("samples").size() + " samples to prepare");
            d.addProperty("signStatusName", signed ? "Signed in" : "Not signed in");
            d.addProperty("signStatusRemark", signed ? "Signed in at " + Store.str(b, "signTime")
                    : "Sign in at the live base on " + Store.str(b, "liveDate"));
            d.addProperty("hasSign", !signed && today().equals(Store.str(b, "liveDate")) ? 1 : 0);
            list.add(d);
        }
        return list;
    }

    private static Object signIn(Call c) {
        JsonObject b = myBook(c, c.lng("id"));
        if (Store.lng(b, "signStatus") == 2) throw new ApiError("2001", "Already signed in");
        if (!today().equals(Store.str(b, "liveDate"))) throw new ApiError("2001", "You can sign in only on the live day");
        b.addProperty("signStatus", 2);
        b.addProperty("signTime", new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date()));
        return "";
    }
}
