// Part of the backend stand-in (stubs/server): a shop's marketing (MerchantHttpApi): the coupons it
// issues (coupon/*), its sign-ups to platform coupon activities (coupon_activity_rto_shop/*) and its
// group buys (goodsGrouponInfo/*). Goods are Store.goods; seed "marketingGoods" adds the
// prices and specifications the group-buy form needs where a goods record lacks them. Coupons are
// the mall's store (MallHandlers), the ones buyers receive and use; activities, sign-ups and group
// buys come from seed "platActivities", "platActivitySignUps" and "groupons". The group buys are the
// ones the buyer's goods page shows and goods_order/gen prices (DetailHandlers).
package backend;

import backend.Router.ApiError;
import backend.Router.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

final class MarketingHandlers {

    static final String SHOP = "/server/";    // MerchantHttpApi

    /** Coupon status: 0 on shelf, 2 off shelf, 1 invalid (its use time is over). */
    private static final int ON = 0, INVALID = 1, OFF = 2;
    /** Group-buy auditStatus. */
    private static final int UNDER_REVIEW = 0, APPROVED = 1, REJECTED = 2, CANCELLED = 3;
    private static final String[] AUDIT_NAMES = {"Under review", "Approved", "Rejected", "Cancelled"};

    private static final Map<Store, Marketing> STATES = new WeakHashMap<>();

    private static class Marketing {
        final List<JsonObject> activities = new ArrayList<>();
        final Map<Long, Map<Long, JsonObject>> signUps = new LinkedHashMap<>();   // user id -> activity id -> sign-up
        final Map<Long, JsonObject> groupons = new LinkedHashMap<>();               // id -> {info, item}
    }

    private MarketingHandlers() {
    }

    static void register(Router r, Store store) {
        state(store);

        r.user("POST", SHOP + "coupon/get_my_create_coupon_list", MarketingHandlers::myCoupons);
        r.user("POST", SHOP + "coupon/create", MarketingHandlers::createCoupon);
        r.user("POST", SHOP + "coupon/down_or_up_by_id", c -> {
            int status = (int) c.lng("status");
            if (status != ON && status != OFF) throw new ApiError("1001", "Unknown coupon status: " + status);
            JsonObject coupon = myCoupon(c, c.lng("id"));
            if (status(coupon) == INVALID) throw new ApiError("2003", "This coupon is no longer valid");
            coupon.addProperty("status", status);
            return "";
        });
        r.user("POST", SHOP + "coupon/add_coupon_num", c -> {
            JsonObject coupon = myCoupon(c, c.lng("id"));
            if (c.lng("addNum") <= 0) throw new ApiError("1001", "Please enter how many coupons to add");
            coupon.addProperty("total", Store.lng(coupon, "total") + c.lng("addNum"));
            return "";
        });
        r.user("POST", SHOP + "coupon/remove_by_id", c -> {
            myCoupon(c, c.lng("id"));
            MallHandlers.mall(c.store).coupons.remove(c.lng("id"));
            return "";
        });

        String act = SHOP + "coupon_activity_rto_shop/";
        r.user("POST", act + "list_activity_ids", MarketingHandlers::activityIds);
        r.user("POST", act + "list_activity_detail", MarketingHandlers::activityDetails);
        r.user("POST", act + "sign_up", MarketingHandlers::signUp);
        r.user("POST", act + "cancel_sign_up", c -> {
            if (signUps(c).remove(c.lng("activityId")) == null) throw new ApiError("2001", "You have not signed up to this activity");
            return "";
        });

        String groupon = SHOP + "goodsGrouponInfo/";
        r.user("POST", groupon + "get_ing_or_wait_audit_shop_goods_ids", MarketingHandlers::participating);
        r.user("POST", groupon + "save", MarketingHandlers::saveGroupon);
        r.user("POST", groupon + "list_groupon_ids", MarketingHandlers::grouponIds);
        r.user("POST", groupon + "get_detail_by_ids", c -> {
            boolean items = c.lng("hasGetItem") == 1;
            JsonArray list = new JsonArray();
            for (long id : c.ids("goodsGrouponIds")) {
                JsonObject g = state(c.store).groupons.get(id);
                if (g == null || owner(c.store, g) != c.user.id()) continue;
                JsonObject d = new JsonObject();
                d.add("info", g.get("info"));
                if (items) d.add("item", g.get("item"));
                list.add(d);
            }
            return list;
        });
        r.user("POST", groupon + "cancel_groupon", c -> {
            JsonObject g = state(c.store).groupons.get(c.lng("goodsGrouponId"));
            if (g == null || owner(c.store, g) != c.user.id()) throw new ApiError("2001", "Group buy not found");
            if (Store.lng(info(g), "auditStatus") != UNDER_REVIEW) throw new ApiError("2003", "Only a group buy under review can be cancelled");
            audit(info(g), CANCELLED);
            return "";
        });
        r.user("POST", groupon + "groupon_count", c -> {
            int count = 0;
            for (JsonObject g : state(c.store).groupons.values()) {
                if (owner(c.store, g) == c.user.id()) count++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", count);
            return o;
        });
    }

    private static synchronized Marketing state(Store store) {
        Marketing m = STATES.get(store);
        if (m == null) {
            MallHandlers.mall(store);    // the mall's goods are shop goods too
            m = new Marketing();
            for (Map.Entry<String, JsonElement> en : store.seed("marketingGoods").getAsJsonObject().entrySet()) {
                JsonObject g = store.goods.get(Long.parseLong(en.getKey()));
                if (g == null) continue;
                for (Map.Entry<String, JsonElement> f : en.getValue().getAsJsonObject().entrySet()) {
                    if (!g.has(f.getKey())) g.add(f.getKey(), f.getValue());
                }
            }
            for (JsonElement e : store.seed("platActivities").getAsJsonArray()) m.activities.add(e.getAsJsonObject());
            for (Map.Entry<String, JsonElement> en : store.seed("platActivitySignUps").getAsJsonObject().entrySet()) {
                Map<Long, JsonObject> mine = new LinkedHashMap<>();
                for (JsonElement e : en.getValue().getAsJsonArray()) mine.put(Store.lng(e.getAsJsonObject(), "activityId"), e.getAsJsonObject());
                m.signUps.put(Long.parseLong(en.getKey()), mine);
            }
            for (JsonElement e : store.seed("groupons").getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                audit(info(g), (int) Store.lng(info(g), "auditStatus"));
                m.groupons.put(Store.lng(info(g), "id"), g);
            }
            STATES.put(store, m);
        }
        return m;
    }

    private static long goodsOwner(JsonObject g) {
        return g.has("shopownerUserId") ? Store.lng(g, "shopownerUserId") : Store.lng(g, "shopOwnerUserId");
    }

    // ---- coupons ----

    /** My coupons whose status is in statusList, newest first. */
    private static Object myCoupons(Call c) {
        List<Long> wanted = c.ids("statusList");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject coupon : MallHandlers.mall(c.store).coupons.values()) {
            if (Store.lng(coupon, "shopOwnerUserId") != c.user.id() || !wanted.contains((long) status(coupon))) continue;
            JsonObject o = coupon.deepCopy();
            o.addProperty("status", status(coupon));
            list.add(0, o);
        }
        return list;
    }

    /** A coupon used for days after it is received (timeType 0) has no end of its own. */
    private static int status(JsonObject coupon) {
        return Store.lng(coupon, "timeType") != 0 && System.currentTimeMillis() > time(Store.str(coupon, "endTime")) ? INVALID : (int) Store.lng(coupon, "status");
    }

    private static JsonObject myCoupon(Call c, long id) {
        JsonObject coupon = MallHandlers.mall(c.store).coupons.get(id);
        if (coupon == null || Store.lng(coupon, "shopOwnerUserId") != c.user.id()) throw new ApiError("2001", "Coupon not found");
        return coupon;
    }

    private static Object createCoupon(Call c) {
        JsonObject o = c.obj().deepCopy();
        if (c.need("name").trim().isEmpty()) throw new ApiError("1001", "Please enter the coupon name");
        if (Store.lng(o, "total") <= 0) throw new ApiError("1001", "The number of coupons must be above 0");
        if (c.str("startTime").isEmpty()) throw new ApiError("1001", "Please choose the start time");
        if (c.str("endTime").isEmpty()) throw new ApiError("1001", "Please choose the end time");
        if (time(c.str("endTime")) <= time(c.str("startTime"))) throw new ApiError("1001", "The end time must be after the start time");
        if (Store.lng(o, "goodsLimitType") == 2) {
            if (c.ids("goodsLimitValue").isEmpty()) throw new ApiError("1001", "Please choose the goods");
            for (long id : c.ids("goodsLimitValue")) {
                JsonObject g = goods(c.store, id);
                if (g == null || goodsOwner(g) != c.user.id()) throw new ApiError("2001", "Goods not found: " + id);
            }
        } else {
            o.addProperty("goodsLimitType", 3);
            o.add("goodsLimitValue", new JsonArray());
        }
        long id = c.store.nextId();
        o.addProperty("id", id);
        o.addProperty("couponId", id);
        o.addProperty("shopOwnerUserId", c.user.id());
        o.addProperty("status", ON);
        o.addProperty("alreadySendNum", 0);
        o.addProperty("alreadyUseNum", 0);
        MallHandlers.mall(c.store).coupons.put(id, o);
        return "";
    }

    /** A goods by shop goods id or goods id (the coupon form sends the goods id). */
    private static JsonObject goods(Store s, long id) {
        if (s.goods.containsKey(id)) return s.goods.get(id);
        for (JsonObject g : s.goods.values()) {
            if (Store.lng(g, "goodsId") == id) return g;
        }
        return null;
    }

    /** The app's coupon time text (AddCouponActivity: "2026-3-5 9:5"). */
    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(s).getTime();
        } catch (ParseException e) {
            throw new ApiError("1001", "Bad time: " + s);
        }
    }

    // ---- platform activities ----

    private static Map<Long, JsonObject> signUps(Call c) {
        return state(c.store).signUps.computeIfAbsent(c.user.id(), k -> new LinkedHashMap<>());
    }

    private static JsonObject activity(Call c, long id) {
        for (JsonObject a : state(c.store).activities) {
            if (Store.lng(a, "id") == id) return a;
        }
        throw new ApiError("2001", "Activity not found");
    }

    /** signStatus 1: the activities I signed up to; 0: all. */
    private static Object activityIds(Call c) {
        Map<Long, JsonObject> mine = signUps(c);
        JsonArray ids = new JsonArray();
        for (JsonObject a : state(c.store).activities) {
            if (c.lng("signStatus") != 1 || mine.containsKey(Store.lng(a, "id"))) ids.add(Store.lng(a, "id"));
        }
        JsonObject o = new JsonObject();
        o.add("activityIds", ids);
        return o;
    }

    /**
     * PlatActivitiesDetails; where I signed up, my goods range and my coupons are marked. An
     * activity's coupon is the coupon of that id in the store (the one a buyer holds and the order
     * matches: MallHandlers), which gives its name and use time.
     */
    private static Object activityDetails(Call c) {
        JsonArray list = new JsonArray();
        for (long id : c.ids("ids")) {
            JsonObject a = activity(c, id).deepCopy();
            JsonObject mine = signUps(c).get(id);
            a.addProperty("signUp", mine != null);
            if (mine != null) {
                a.add("goodsLimitType", mine.get("goodsLimitType"));
                a.add("goodsLimitValue", mine.get("goodsLimitValue"));
            }
            for (JsonElement e : a.getAsJsonArray("rtoCouponInfoList")) {
                JsonObject coupon = e.getAsJsonObject();
                JsonObject rules = MallHandlers.mall(c.store).coupons.get(Store.lng(coupon, "id"));
                coupon.addProperty("name", Store.str(rules, "name"));
                coupon.addProperty("useTime", Store.str(rules, "startTime") + "-" + Store.str(rules, "endTime"));
                boolean signed = false;
                if (mine != null) {
                    for (JsonElement cid : mine.getAsJsonArray("couponIds")) signed |= cid.getAsLong() == Store.lng(coupon, "id");
                }
                coupon.addProperty("signUp", signed);
            }
            list.add(a);
        }
        return list;
    }

    /** Whether a shop signed up to an activity with this platform coupon, for a range that takes in the shop goods. */
    static boolean signedUp(Store store, long shopOwnerUserId, long couponId, long shopGoodsId) {
        for (JsonObject s : state(store).signUps.getOrDefault(shopOwnerUserId, new LinkedHashMap<>()).values()) {
            if (s.getAsJsonArray("couponIds").contains(new JsonPrimitive(couponId))
                    && (Store.lng(s, "goodsLimitType") == 3 || s.getAsJsonArray("goodsLimitValue").contains(new JsonPrimitive(shopGoodsId)))) return true;
        }
        return false;
    }

    private static Object signUp(Call c) {
        JsonObject a = activity(c, c.lng("activityId"));
        long now = System.currentTimeMillis();
        if (now < Store.lng(a, "signUpStartTime") || now > Store.lng(a, "signUpEndTime")) throw new ApiError("2003", "Sign-up for this activity is closed");
        long type = c.lng("goodsLimitType");
        if (type != 2 && type != 3) throw new ApiError("1001", "Please choose the goods range");
        List<Long> goodsIds = c.ids("goodsLimitValue");
        if (type == 2 && goodsIds.isEmpty()) throw new ApiError("1001", "Please choose the goods");
        for (long id : goodsIds) {
            JsonObject g = c.store.goods.get(id);
            if (g == null || goodsOwner(g) != c.user.id()) throw new ApiError("2001", "Goods not found: " + id);
        }
        List<Long> offered = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("rtoCouponInfoList")) offered.add(Store.lng(e.getAsJsonObject(), "id"));
        List<Long> couponIds = c.ids("couponIds");
        if (couponIds.isEmpty() || !offered.containsAll(couponIds)) throw new ApiError("1001", "Please choose the activity's coupons");
        JsonObject s = new JsonObject();
        s.addProperty("activityId", Store.lng(a, "id"));
        s.addProperty("goodsLimitType", type);
        s.add("goodsLimitValue", Store.GSON.toJsonTree(type == 2 ? goodsIds : new ArrayList<Long>()));
        s.add("couponIds", Store.GSON.toJsonTree(couponIds));
        signUps(c).put(Store.lng(a, "id"), s);
        return "";
    }

    // ---- group buys ----

    private static JsonObject info(JsonObject g) {
        return g.getAsJsonObject("info");
    }

    private static long owner(Store s, JsonObject g) {
        JsonObject goods = s.goods.get(Store.lng(info(g), "goodsId"));
        return goods == null ? 0 : goodsOwner(goods);
    }

    private static void audit(JsonObject info, int status) {
        info.addProperty("auditStatus", status);
        info.addProperty("auditStatusName", AUDIT_NAMES[status]);
    }

    /** Every shop's group buys ({info, item}; seeded ones also name their waiting groups, waitGrouponOrderList). */
    static Iterable<JsonObject> groupons(Store store) {
        return state(store).groupons.values();
    }

    /** Approved and between its start and end: the buyer's goods page shows it, and group orders take its prices. */
    static boolean running(JsonObject g) {
        long now = System.currentTimeMillis();
        return Store.lng(info(g), "auditStatus") == APPROVED && Store.lng(info(g), "startTime") <= now && now <= Store.lng(info(g), "endTime");
    }

    /** Under review, or approved and not yet ended: the goods is taken. */
    private static boolean live(JsonObject g) {
        long audit = Store.lng(info(g), "auditStatus");
        return audit == UNDER_REVIEW || audit == APPROVED && System.currentTimeMillis() < Store.lng(info(g), "endTime");
    }

    private static Object participating(Call c) {
        List<Long> asked = c.ids("shopGoodsIds");
        JsonArray ongoing = new JsonArray();
        JsonArray waiting = new JsonArray();
        for (JsonObject g : state(c.store).groupons.values()) {
            long goodsId = Store.lng(info(g), "goodsId");
            if (!asked.contains(goodsId) || owner(c.store, g) != c.user.id() || !live(g)) continue;
            (Store.lng(info(g), "auditStatus") == UNDER_REVIEW ? waiting : ongoing).add(goodsId);
        }
        JsonObject o = new JsonObject();
        o.add("ingShopGoodsIds", ongoing);
        o.add("waitAuditShopGoodsIds", waiting);
        return o;
    }

    /**
     * Creates a group buy under review (or changes one under review or rejected) with one group
     * price per specification stock, or one for the whole goods (stock id 0).
     */
    private static Object saveGroupon(Call c) {
        JsonObject in = c.obj().getAsJsonObject("info");
        JsonArray items = c.obj().getAsJsonArray("item");
        if (in == null || items == null || items.size() == 0) throw new ApiError("1001", "Missing parameter: info, item");
        JsonObject goods = c.store.goods.get(Store.lng(in, "goodsId"));
        if (goods == null || goodsOwner(goods) != c.user.id()) throw new ApiError("2001", "Goods not found");
        long start = Store.lng(in, "startTime"), end = Store.lng(in, "endTime");
        if (end <= start) throw new ApiError("1001", "The end time must be after the start time");
        Marketing m = state(c.store);
        long id = Store.lng(in, "id");
        JsonObject old = id == 0 ? null : m.groupons.get(id);
        if (id != 0 && (old == null || owner(c.store, old) != c.user.id())) throw new ApiError("2001", "Group buy not found");
        if (old != null && Store.lng(info(old), "auditStatus") != UNDER_REVIEW && Store.lng(info(old), "auditStatus") != REJECTED) {
            throw new ApiError("2003", "This group buy can no longer be changed");
        }
        for (JsonObject g : m.groupons.values()) {
            if (g != old && Store.lng(info(g), "goodsId") == Store.lng(goods, "shopGoodsId") && live(g)) {
                throw new ApiError("2003", "This goods is already in a group buy");
            }
        }
        if (old == null) id = c.store.nextId();
        long floor = Long.MAX_VALUE;
        JsonArray saved = new JsonArray();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            long price = Store.lng(it, "groupPurchasePrice");
            if (price <= 0) throw new ApiError("1001", "Please enter the activity price");
            if (Store.lng(it, "price") > 0 && price >= Store.lng(it, "price")) throw new ApiError("1001", "The activity price must be below the price");
            floor = Math.min(floor, price);
            JsonObject row = new JsonObject();
            row.addProperty("id", c.store.nextId());
            row.addProperty("goodsGrouponInfoId", id);
            row.addProperty("goodsSpecificationStockId", Store.lng(it, "goodsSpecificationStockId"));
            row.addProperty("groupPurchasePrice", price);
            saved.add(row);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("goodsId", Store.lng(goods, "shopGoodsId"));
        info.addProperty("startTime", start);
        info.addProperty("endTime", end);
        info.addProperty("floorGroupPurchasePrice", floor);
        info.addProperty("orderNum", 0);
        info.addProperty("createTime", System.currentTimeMillis());
        audit(info, UNDER_REVIEW);
        JsonObject g = new JsonObject();
        g.add("info", info);
        g.add("item", saved);
        m.groupons.put(id, g);
        return g;
    }

    /**
     * showStatus (the tabs of merchant_groupon_status): 0 all, 1 ongoing, 2 under review, 3 not
     * started, 4 ended, 5 rejected, 6 cancelled, 7 goods off shelf. Newest first.
     */
    private static Object grouponIds(Call c) {
        int show = (int) c.lng("showStatus");
        long now = System.currentTimeMillis();
        List<Long> ids = new ArrayList<>();
        for (JsonObject g : state(c.store).groupons.values()) {
            if (owner(c.store, g) != c.user.id()) continue;
            JsonObject info = info(g);
            long audit = Store.lng(info, "auditStatus");
            boolean approved = audit == APPROVED;
            boolean onShelf = Store.lng(c.store.goods.get(Store.lng(info, "goodsId")), "status") == 1;
            boolean ended = now >= Store.lng(info, "endTime");
            boolean started = now >= Store.lng(info, "startTime");
            boolean in;
            switch (show) {
                case 1: in = approved && onShelf && started && !ended; break;
                case 2: in = audit == UNDER_REVIEW; break;
                case 3: in = approved && onShelf && !started; break;
                case 4: in = approved && ended; break;
                case 5: in = audit == REJECTED; break;
                case 6: in = audit == CANCELLED; break;
                case 7: in = approved && !onShelf && !ended; break;
                default: in = true; break;
            }
            if (in) ids.add(0, Store.lng(info, "id"));
        }
        JsonObject o = new JsonObject();
        o.add("goodsGrouponIds", Store.GSON.toJsonTree(ids));
        return o;
    }
}
