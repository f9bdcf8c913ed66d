// Part of the backend stand-in (stubs/server): distribution ("join in") and follows. A shop owner
// joins another owner's goods (MerchantHttpApi user_share_sale/*): that makes a copy of the goods in
// his shop (a new shopGoodsId, same goodsId, goodsSourceUserId = the source owner) in the goods map,
// sold at the source's otherSaledPriceRate until the source owner adjusts it. Follows are kept per
// user (MallHttpApi user_relation/*). Seed "shareSale" gives goods their otherSaledPriceRate and the
// joins that exist at start; seed "follows" who follows whom.
package backend;

import backend.Router.ApiError;
import backend.Router.Call;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class JoinHandlers {

    /** Follows of each running store: user id -> ids of the users he follows. */
    private static final Map<Store, Map<Long, Set<Long>>> FOLLOWS = new WeakHashMap<>();

    private JoinHandlers() {
    }

    static void register(Router r) {
        String s = StartHandlers.MERCHANT + "user_share_sale/";
        r.open("POST", s + "share_goods_ids_list_by_keyword", c -> {
            JsonArray ids = new JsonArray();
            for (JsonElement id : StartHandlers.openGoodsIds(c)) {
                if (matches(goods(c.store).get(id.getAsLong()), c.str("keyWord"))) ids.add(id);
            }
            JsonObject o = new JsonObject();
            o.add("goodsIdList", ids);
            return o;
        });
        r.user("POST", s + "join_in_goods_sale", JoinHandlers::join);
        r.user("POST", s + "delete_share_sale_shop_goods", c -> {
            JsonObject copy = copyOf(c.store, c.user.id(), c.lng("goodsId"));
            if (copy == null) throw new ApiError("2001", "You haven't joined this goods");
            c.store.goods.remove(Store.lng(copy, "shopGoodsId"));
            return "";
        });
        r.user("POST", s + "get_my_share_sale_goods_list", JoinHandlers::myJoined);
        r.user("POST", s + "get_help_me_sale_list", JoinHandlers::joinedByOthers);
        r.user("POST", s + "get_goods_share_sale_info_list", c -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject copy : copies(c.store, c.user.id())) {
                if (Store.lng(copy, "goodsId") == c.lng("goodsId")) ids.add(Store.lng(copy, "shopGoodsId"));
            }
            JsonObject o = new JsonObject();
            o.add("shopGoodsIds", Store.GSON.toJsonTree(ids));
            return o;
        });
        r.user("POST", s + "adjust_shop_goods_share_sale_rate", JoinHandlers::adjustRate);
        r.user("POST", StartHandlers.MERCHANT + "base_goods_detail_by_seller/get_share_sale_info_by_shop_goods_ids",
                JoinHandlers::shareSaleInfos);

        String u = MallHandlers.MALL + "user_relation/";
        r.user("POST", u + "follow", c -> {
            User other = c.store.users.get(c.lng("userId"));
            if (other == null) throw new ApiError("2001", "User not found");
            if (other == c.user) throw new ApiError("2002", "You can't follow yourself");
            follows(c.store, c.user.id()).add(other.id());
            return "";
        });
        r.user("POST", u + "cancel_follow", c -> {
            follows(c.store, c.user.id()).remove(c.lng("userId"));
            return "";
        });
        r.user("POST", u + "follow_list", c -> new ArrayList<>(follows(c.store, c.user.id())));
        r.user("POST", u + "fans_list", c -> fans(c.store, c.user.id()));
    }

    /** The goods map with the seed's rates and joins applied once. */
    static Map<Long, JsonObject> goods(Store store) {
        synchronized (FOLLOWS) {
            if (!FOLLOWS.containsKey(store)) {
                MallHandlers.catalogue(store);
                JsonObject seed = store.seed("shareSale").getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("otherSaledPriceRate").entrySet()) {
                    JsonObject g = store.goods.get(Long.parseLong(e.getKey()));
                    if (g != null) g.add("otherSaledPriceRate", e.getValue());
                }
                for (JsonElement e : seed.getAsJsonArray("joins")) {
                    JsonObject j = e.getAsJsonObject();
                    JsonObject copy = newCopy(store, store.goods.get(Store.lng(j, "shopGoodsId")), Store.lng(j, "userId"));
                    if (j.has("shareSaledPriceRate")) copy.add("shareSaledPriceRate", j.get("shareSaledPriceRate"));
                }
                Map<Long, Set<Long>> follows = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : store.seed("follows").getAsJsonObject().entrySet()) {
                    Set<Long> ids = new LinkedHashSet<>();
                    for (JsonElement id : e.getValue().getAsJsonArray()) ids.add(id.getAsLong());
                    follows.put(Long.parseLong(e.getKey()), ids);
                }
                FOLLOWS.put(store, follows);
            }
        }
        return store.goods;
    }

    /** The user's joined goods (goodsId -> shareSaledPriceRate), follows and favourites. */
    static JsonObject state(Store store, long userId) {
        JsonObject joined = new JsonObject();
        for (JsonObject g : goods(store).values()) {
            if (isCopy(g) && Store.lng(g, "shopOwnerUserId") == userId) joined.add(Store.str(g, "goodsId"), g.get("shareSaledPriceRate"));
        }
        JsonObject o = new JsonObject();
        o.add("joined", joined);
        o.add("follows", Store.GSON.toJsonTree(follows(store, userId)));
        o.add("favorites", Store.GSON.toJsonTree(store.users.get(userId).favorites.keySet()));
        return o;
    }

    static Set<Long> follows(Store store, long userId) {
        goods(store);
        return FOLLOWS.get(store).computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** The users who follow userId. */
    static List<Long> fans(Store store, long userId) {
        List<Long> fans = new ArrayList<>();
        for (long id : new ArrayList<>(store.users.keySet())) {
            if (follows(store, id).contains(userId)) fans.add(id);
        }
        return fans;
    }

    /** A joined copy names its source owner; the source goods don't, or name their own owner. */
    static boolean isCopy(JsonObject g) {
        long source = Store.lng(g, "goodsSourceUserId");
        return source != 0 && source != Store.lng(g, "shopOwnerUserId");
    }

    private static JsonObject newCopy(Store store, JsonObject source, long userId) {
        JsonObject copy = source.deepCopy();
        long id = store.nextId();
        copy.addProperty("shopGoodsId", id);
        copy.addProperty("shopOwnerUserId", userId);
        copy.remove("shopownerUserId");
        copy.addProperty("goodsSourceUserId", Store.lng(source, "shopOwnerUserId"));
        copy.addProperty("shareSaledPriceRate", source.has("otherSaledPriceRate") ? source.get("otherSaledPriceRate").getAsDouble() : 0);
        copy.addProperty("sourceShopGoodsId", Store.lng(source, "shopGoodsId"));
        copy.addProperty("saleCount", 0);
        store.goods.put(id, copy);
        return copy;
    }

    /** The source record a copy was made from (its status says whether the source owner still sells it). */
    private static JsonObject source(Store store, JsonObject copy) {
        return store.goods.get(Store.lng(copy, "sourceShopGoodsId"));
    }

    /** The copy of goodsId in userId's shop, or null. */
    private static JsonObject copyOf(Store store, long userId, long goodsId) {
        for (JsonObject g : goods(store).values()) {
            if (isCopy(g) && Store.lng(g, "shopOwnerUserId") == userId && Store.lng(g, "goodsId") == goodsId) return g;
        }
        return null;
    }

    /** Every copy of a goods of sourceUserId, oldest first. */
    private static List<JsonObject> copies(Store store, long sourceUserId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods(store).values()) {
            if (isCopy(g) && Store.lng(g, "goodsSourceUserId") == sourceUserId) list.add(g);
        }
        return list;
    }

    private static boolean matches(JsonObject g, String keyWord) {
        return g != null && Store.str(g, "name").toLowerCase(Locale.ROOT).contains(keyWord.trim().toLowerCase(Locale.ROOT));
    }

    private static Object join(Call c) {
        if (Store.lng(c.user.info, "aggreeOpenShopTime") <= 0) throw new ApiError("2003", "Please open your shop first");
        long goodsId = c.lng("goodsId");
        JsonObject source = null;
        for (JsonObject g : goods(c.store).values()) {
            if (!isCopy(g) && Store.lng(g, "goodsId") == goodsId) source = g;
        }
        if (source == null || Store.lng(source, "status") != 1) throw new ApiError("2001", "This goods is not open for distribution");
        if (Store.lng(source, "shopOwnerUserId") == c.user.id()) throw new ApiError("2002", "This is your own goods");
        if (copyOf(c.store, c.user.id(), goodsId) != null) throw new ApiError("2002", "Goods already in your shop");
        newCopy(c.store, source, c.user.id());
        return "";
    }

    /**
     * MyShareSaleGoodsResp of the goods the user joined, newest first: upShopGoodsIds those whose
     * source owner still sells them, downShopGoodsIds those he took off; goodsIds of the list the
     * status asks for (1 the first, -1 the second).
     */
    private static Object myJoined(Call c) {
        List<Long> up = new ArrayList<>(), down = new ArrayList<>(), upGoods = new ArrayList<>(), downGoods = new ArrayList<>();
        for (JsonObject g : goods(c.store).values()) {
            if (!isCopy(g) || Store.lng(g, "shopOwnerUserId") != c.user.id() || !matches(g, c.str("keyWord"))) continue;
            boolean onSale = Store.lng(source(c.store, g), "status") == 1;
            (onSale ? up : down).add(0, Store.lng(g, "shopGoodsId"));
            (onSale ? upGoods : downGoods).add(0, Store.lng(g, "goodsId"));
        }
        JsonObject o = new JsonObject();
        o.add("upShopGoodsIds", Store.GSON.toJsonTree(up));
        o.add("downShopGoodsIds", Store.GSON.toJsonTree(down));
        o.add("goodsIds", Store.GSON.toJsonTree(c.lng("status") == -1 ? downGoods : upGoods));
        return o;
    }

    /** The user's own goods (shopGoodsIds, under goodsIdList) that others joined; status, when sent, narrows them. */
    private static Object joinedByOthers(Call c) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject copy : copies(c.store, c.user.id())) {
            JsonObject source = source(c.store, copy);
            if (source == null || !matches(source, c.str("keyWord"))) continue;
            if (c.has("status") && Store.lng(source, "status") != c.lng("status")) continue;
            ids.add(Store.lng(source, "shopGoodsId"));
        }
        JsonObject o = new JsonObject();
        o.add("goodsIdList", Store.GSON.toJsonTree(new ArrayList<>(ids)));
        return o;
    }

    /** The source owner changes what one franchisee's copy pays him: a fraction above 0, at most 1. */
    private static Object adjustRate(Call c) {
        JsonObject copy = goods(c.store).get(c.lng("shopGoodsId"));
        if (copy == null || !isCopy(copy) || Store.lng(copy, "goodsSourceUserId") != c.user.id()) {
            throw new ApiError("2001", "Goods not found");
        }
        double rate;
        try {
            rate = Double.parseDouble(c.need("shareSaleRate"));
        } catch (NumberFormatException e) {
            throw new ApiError("1001", "Invalid supply price ratio");
        }
        if (rate <= 0 || rate > 1) throw new ApiError("1001", "The supply price ratio must be above 0% and at most 100%");
        copy.addProperty("shareSaledPriceRate", rate);
        return "";
    }

    /**
     * ShopGoodsShareSaleInfo of each copy asked for: who sells it and at which rate; with
     * isShowTotalShareNum, how many of the source owner's goods that franchisee has joined.
     */
    private static Object shareSaleInfos(Call c) {
        Map<Long, JsonObject> all = goods(c.store);
        boolean total = c.has("isShowTotalShareNum") && c.obj().get("isShowTotalShareNum").getAsBoolean();
        JsonArray list = new JsonArray();
        for (long id : c.ids("shopGoodsIds")) {
            JsonObject g = all.get(id);
            if (g == null || !isCopy(g)) continue;
            long franchisee = Store.lng(g, "shopOwnerUserId");
            JsonObject b = new JsonObject();
            for (String f : new String[]{"goodsId", "shopGoodsId", "name", "goodsSourceUserId", "stockNum", "floorPrice",
                    "shareLinkSaleIncome", "shareSaledPriceRate"}) {
                if (g.has(f)) b.add(f, g.get(f));
            }
            JsonElement pics = g.get("windowDisplayJson");
            if (pics != null) b.addProperty("windowDisplayJson", pics.toString());
            b.addProperty("shopownerUserId", franchisee);
            User owner = c.store.users.get(franchisee);
            b.addProperty("shopownerUserNickName", owner == null ? "" : Store.str(owner.info, "nickname"));
            b.addProperty("shopownerUserAvatar", owner == null ? "" : Store.str(owner.info, "avatar"));
            int joined = 0;
            for (JsonObject copy : copies(c.store, Store.lng(g, "goodsSourceUserId"))) {
                if (Store.lng(copy, "shopOwnerUserId") == franchisee) joined++;
            }
            JsonObject o = new JsonObject();
            o.add("resShopGoodsShareSaleBaseInfo", b);
            o.addProperty("shareSaleGoodsNum", total ? joined : 0);
            list.add(o);
        }
        return list;
    }
}
