// Part of the backend stand-in (stubs/server): the shop owner's goods (MerchantHttpApi
// base_goods_detail_by_seller/*, goods/update_goods_match_collect) and the goods details and
// search of MallHttpApi. A goods record in Store.goods holds the GoodsInfo fields plus its
// parameter, specification and stock lists; seed key "goodsDetails" fills them in.
package backend;

import backend.Router.ApiError;
import backend.Router.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the goods routes on a Router, reading and changing the JsonObject records held in
 * Store.goods, keyed by shop goods id. register first merges each seed goodsDetails entry into its
 * record, then binds seller routes that need a user (release, id listing, shelving, removal, show,
 * match) and two open mall routes (details and search). Seller changes other than release go
 * through mine, which resolves an id by shop goods id or else by goods id, and throws ApiError
 * 2001 or 2002 unless the caller owns the goods. Release, status and show changes stamp
 * updateTime, which the id listing sorts on, newest first. Both mall routes call
 * MallHandlers.catalogue before they read the map.
 */
final class GoodsHandlers {

    static final String MALL = "/api/";       // MallHttpApi
    static final String SHOP = "/server/";    // MerchantHttpApi

    private static final String PARAMS = "resGoodsParamList";
    private static final String SPECS = "resGoodsSpecificationList";
    private static final String STOCKS = "resGoodsSpecificationStockList";

    private GoodsHandlers() {
    }

    static void register(Router r, Store store) {
        for (JsonElement e : store.seed("goodsDetails").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            JsonObject info = d.getAsJsonObject("resGoodsInfo");
            long id = Store.lng(info, "shopGoodsId");
            JsonObject g = store.goods.get(id);
            if (g == null) store.goods.put(id, g = new JsonObject());
            for (Map.Entry<String, JsonElement> en : info.entrySet()) g.add(en.getKey(), en.getValue());
            for (String key : new String[]{PARAMS, SPECS, STOCKS}) g.add(key, d.has(key) ? d.get(key) : new JsonArray());
        }

        String seller = SHOP + "base_goods_detail_by_seller/";
        r.user("POST", seller + "release_goods", GoodsHandlers::release);
        // Ids (shop goods ids) of my goods with one status, newest first, optionally by name.
        r.user("POST", seller + "get_my_release_goods_ids", c -> {
            long status = c.lng("goodsStatus");
            String key = c.str("keyWord").toLowerCase();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject g : c.store.goods.values()) {
                if (owner(g) == c.user.id() && Store.lng(g, "status") == status
                        && Store.str(g, "name").toLowerCase().contains(key)) mine.add(g);
            }
            mine.sort((a, b) -> Long.compare(Store.lng(b, "updateTime"), Store.lng(a, "updateTime")));
            JsonArray ids = new JsonArray();
            for (JsonObject g : mine) ids.add(Store.lng(g, "shopGoodsId"));
            JsonObject o = new JsonObject();
            o.add("goodsIdList", ids);
            return o;
        });
        r.user("POST", seller + "up_goods_by_shop_goods_ids", c -> setStatus(c, 1));
        r.user("POST", seller + "down_goods_by_shop_goods_ids", c -> setStatus(c, -1));
        r.user("POST", seller + "remove_goods_by_shop_goods_ids", c -> {
            for (JsonObject g : mine(c, c.ids("shopGoodsIds"))) c.store.goods.remove(Store.lng(g, "shopGoodsId"));
            return "";
        });
        // The goods show: the owner's words, a video and pictures.
        r.user("POST", seller + "goods_show_public", c -> {
            JsonObject g = mine(c, c.lng("goodsId"));
            g.addProperty("shopownerSaid", c.str("shopOwnerSaid"));
            g.addProperty("showVideoUrl", c.str("showVideoUrl"));
            g.add("showPicJson", c.has("showPicJson") ? c.obj().get("showPicJson") : new JsonArray());
            touch(g);
            return "";
        });
        r.user("POST", SHOP + "goods/update_goods_match_collect", c -> {
            JsonObject g = mine(c, c.lng("shopGoodsId"));
            JsonArray ids = new JsonArray();
            for (long id : c.ids("matchShopGoodsIdList")) {
                if (find(c.store, id) == null) throw new ApiError("2001", "Goods not found: " + id);
                ids.add(id);
            }
            g.add("matchShopGoodsIdsJson", ids);
            return "";
        });

        r.open("POST", MALL + "base_goods_detail/get_goods_detail_info", GoodsHandlers::details);
        // Goods on shelf whose name holds the keyword, of one user when userId is given.
        r.open("POST", MALL + "goods/get_goods_by_user_id", c -> {
            MallHandlers.catalogue(c.store); // loads the mall's goods into the shared store
            String key = c.str("keyWord").toLowerCase();
            long userId = c.lng("userId");
            JsonArray ids = new JsonArray();
            for (JsonObject g : c.store.goods.values()) {
                if (Store.lng(g, "status") == 1 && (userId == 0 || owner(g) == userId)
                        && Store.str(g, "name").toLowerCase().contains(key)) ids.add(Store.lng(g, "shopGoodsId"));
            }
            JsonObject o = new JsonObject();
            o.add("shopGoodsIds", ids);
            return o;
        });
    }

    /**
     * Creates or updates goods rrGoodBaseInfo.id (the id comes from common/create_new_id). Value ids
     * the app made up for new specification values, and stock rows without an id, get server ids.
     */
    private static Object release(Call c) {
        JsonObject base = c.obj().getAsJsonObject("rrGoodBaseInfo");
        if (base == null) throw new ApiError("1001", "Missing parameter: rrGoodBaseInfo");
        long id = Store.lng(base, "id");
        if (id == 0) throw new ApiError("1001", "Missing parameter: id");
        JsonObject g = find(c.store, id);
        if (g == null) {
            g = new JsonObject();
            g.addProperty("shopGoodsId", id);
            g.addProperty("goodsId", id);
            g.addProperty("shopownerUserId", c.user.id());
            g.addProperty("noReasonToReturnDays", 7);
            c.store.goods.put(id, g);
        } else if (owner(g) != c.user.id()) {
            throw new ApiError("2002", "Not your goods");
        }
        long goodsId = Store.lng(g, "goodsId");
        for (Map.Entry<String, JsonElement> en : base.entrySet()) {
            if (!"id".equals(en.getKey())) g.add(en.getKey(), en.getValue());
        }
        g.addProperty("otherSaledPriceRate", base.has("otherSaledPriceRate") ? Double.parseDouble(Store.str(base, "otherSaledPriceRate")) : 0);
        g.addProperty("number", Store.lng(base, "stockNum"));
        g.add(PARAMS, list(c, "rrGoodsParamList"));

        Set<Long> known = new HashSet<>();
        for (JsonElement s : g.has(SPECS) ? g.getAsJsonArray(SPECS) : new JsonArray()) {
            for (JsonElement v : values(s.getAsJsonObject())) known.add(Store.lng(v.getAsJsonObject(), "id"));
        }
        Map<Long, Long> newIds = new HashMap<>();
        Map<Long, String> names = new HashMap<>();
        JsonArray specs = new JsonArray();
        for (JsonElement e : list(c, "rrGoodsSpecificationList")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject spec = new JsonObject();
            spec.addProperty("specificationId", Store.lng(in, "specificationId"));
            spec.addProperty("name", Store.str(in, "name"));
            JsonArray vals = new JsonArray();
            for (JsonElement ve : values(in)) {
                JsonObject v = ve.getAsJsonObject();
                long old = Store.lng(v, "id");
                long vid = known.contains(old) ? old : c.store.nextId();
                newIds.put(old, vid);
                names.put(vid, Store.str(v, "value"));
                JsonObject out = new JsonObject();
                out.addProperty("id", vid);
                out.addProperty("value", Store.str(v, "value"));
                out.addProperty("picUrl", Store.str(v, "picUrl"));
                vals.add(out);
            }
            spec.add("specificationValueInfoList", vals);
            specs.add(spec);
        }
        g.add(SPECS, specs);

        JsonArray stocks = new JsonArray();
        for (JsonElement e : list(c, "rrGoodsSpecificationStockList")) {
            JsonObject in = e.getAsJsonObject();
            JsonArray ids = new JsonArray();
            StringBuilder text = new StringBuilder();
            for (JsonElement s : in.has("specificationIds") ? in.getAsJsonArray("specificationIds") : new JsonArray()) {
                Long vid = newIds.get(s.getAsLong());
                if (vid == null) throw new ApiError("1001", "Unknown specification value: " + s.getAsLong());
                ids.add(vid);
                text.append(text.length() > 0 ? "-" : "").append(names.get(vid));
            }
            JsonObject row = new JsonObject();
            long stockId = Store.lng(in, "id");
            row.addProperty("goodsStockId", stockId != 0 ? stockId : c.store.nextId());
            row.addProperty("goodsId", goodsId);
            row.add("specificationIds", ids);
            row.addProperty("specificationValues", text.toString());
            row.addProperty("stockNum", Store.lng(in, "stockNum"));
            row.addProperty("retailPrice", Store.lng(in, "retailPrice"));
            row.addProperty("originalPrice", Store.lng(in, "originalPrice"));
            stocks.add(row);
        }
        g.add(STOCKS, stocks);
        touch(g);
        return "";
    }

    /** GoodsDetails for each known id, in the order asked; lists only when asked for. */
    private static Object details(Call c) {
        boolean stock = c.obj().has("isGetStyleSizeStockPrice") && c.obj().get("isGetStyleSizeStockPrice").getAsBoolean();
        boolean match = c.obj().has("isGetMatchInfo") && c.obj().get("isGetMatchInfo").getAsBoolean();
        MallHandlers.catalogue(c.store); // loads the mall's goods into the shared store
        JsonArray out = new JsonArray();
        for (long id : c.ids("shopGoodsIds")) {
            JsonObject g = find(c.store, id);
            if (g == null) continue;
            JsonObject info = g.deepCopy();
            for (String key : new String[]{PARAMS, SPECS, STOCKS}) info.remove(key);
            info.addProperty("shopownerUserId", owner(g));
            for (String key : new String[]{"windowDisplayJson", "showPicJson"}) {
                if (!info.has(key)) info.add(key, new JsonArray());
            }
            Store.User owner = c.store.users.get(owner(g));
            if (owner != null) {
                info.addProperty("shopOwnerUserNickName", Store.str(owner.info, "nickname"));
                info.addProperty("shopOwnerUserAvatar", Store.str(owner.info, "avatar"));
            }
            JsonObject d = new JsonObject();
            d.add("resGoodsInfo", info);
            d.add(PARAMS, g.has(PARAMS) ? g.get(PARAMS) : new JsonArray());
            if (stock) {
                d.add(SPECS, g.has(SPECS) ? g.get(SPECS) : new JsonArray());
                d.add(STOCKS, g.has(STOCKS) ? g.get(STOCKS) : new JsonArray());
            }
            if (match) {
                JsonArray matches = new JsonArray();
                for (JsonElement m : g.has("matchShopGoodsIdsJson") ? g.getAsJsonArray("matchShopGoodsIdsJson") : new JsonArray()) {
                    JsonObject mg = c.store.goods.get(m.getAsLong());
                    if (mg == null) continue;
                    JsonObject mi = new JsonObject();
                    mi.addProperty("shopGoodsId", m.getAsLong());
                    mi.addProperty("name", Store.str(mg, "name"));
                    JsonArray pics = mg.has("windowDisplayJson") ? mg.getAsJsonArray("windowDisplayJson") : new JsonArray();
                    mi.addProperty("picUrl", pics.size() > 0 ? pics.get(0).getAsString() : "");
                    mi.addProperty("floorPrice", Store.lng(mg, "floorPrice"));
                    matches.add(mi);
                }
                d.add("resMatchShopGoodsInfoList", matches);
            }
            out.add(d);
        }
        return out;
    }

    private static Object setStatus(Call c, int status) {
        for (JsonObject g : mine(c, c.ids("shopGoodsIds"))) {
            g.addProperty("status", status);
            touch(g);
        }
        return "";
    }

    /**
     * By shop goods id; the app also passes the goods id where it means its owner's own shop goods
     * (GoodsManager.sendUpdateEvent after release_goods), so that finds it too.
     */
    static JsonObject find(Store s, long id) {
        JsonObject g = s.goods.get(id);
        if (g != null) return g;
        for (JsonObject o : s.goods.values()) {
            if (Store.lng(o, "goodsId") == id) return o;
        }
        return null;
    }

    private static JsonObject mine(Call c, long id) {
        JsonObject g = find(c.store, id);
        if (g == null) throw new ApiError("2001", "Goods not found: " + id);
        if (owner(g) != c.user.id()) throw new ApiError("2002", "Not your goods");
        return g;
    }

    private static List<JsonObject> mine(Call c, List<Long> ids) {
        if (ids.isEmpty()) throw new ApiError("1001", "Missing parameter: shopGoodsIds");
        List<JsonObject> list = new ArrayList<>();
        for (long id : ids) list.add(mine(c, id));
        return list;
    }

    /** The owner's user id (the older seed records name it shopOwnerUserId). */
    static long owner(JsonObject g) {
        return g.has("shopownerUserId") ? Store.lng(g, "shopownerUserId") : Store.lng(g, "shopOwnerUserId");
    }

    /** A stock row of the goods (as release_goods writes them), or null. */
    static JsonObject stock(JsonObject g, long goodsStockId) {
        for (JsonElement e : g.has(STOCKS) ? g.getAsJsonArray(STOCKS) : new JsonArray()) {
            if (Store.lng(e.getAsJsonObject(), "goodsStockId") == goodsStockId) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray values(JsonObject spec) {
        JsonElement v = spec.get("specificationValueInfoList");
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray list(Call c, String key) {
        JsonElement v = c.obj().get(key);
        return v != null && v.isJsonArray() ? v.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private static void touch(JsonObject g) {
        g.addProperty("updateTime", System.currentTimeMillis());
    }
}
