// Part of the backend stand-in (stubs/server): the buyer mall's discovery and coupon wallet
// (MallHttpApi): goods details, keyword search, goods by category / activity / flash sale, the
// goods-show index, KOL ("grass") articles, comments that @ a goods' author, the coupons a
// user has received and those of them an order can use. Catalogue = the goods map (seed "goods" plus seed "mallGoods"); activities,
// articles, comments and wallets come from seed "mallActivities", "kolArticles", "goodsAtComments"
// and "couponWallets". The coupons are the one store of every coupon, the ones shops issue
// (MarketingHandlers) and the platform's: seed "mallCoupons" and "shopCoupons".
package backend;

import backend.Router.ApiError;
import backend.Router.Call;
import backend.Store.User;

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

final class MallHandlers {

    static final String MALL = "/api/";    // MallHttpApi

    /** GoodsIdsReq.type for a category; other types name an activity of that type. */
    private static final int TYPE_CATEGORY = 20;
    private static final int TYPE_GROUP_BUY = 8;

    /** The mall's own state for each running store. */
    private static final Map<Store, Mall> MALLS = new WeakHashMap<>();

    static class Mall {
        final Map<Long, JsonObject> coupons = new LinkedHashMap<>();
        final Map<Long, List<JsonObject>> wallets = new LinkedHashMap<>();   // user id -> received coupons
        final List<JsonObject> activities = new ArrayList<>();
        final List<JsonObject> articles = new ArrayList<>();
        final List<JsonObject> atComments = new ArrayList<>();
    }

    private MallHandlers() {
    }

    static void register(Router r) {
        r.open("POST", MALL + "search/search_by_keywords", MallHandlers::searchByKeywords);
        r.open("POST", MALL + "base_goods_search/serarch_goods_by_categoryid", MallHandlers::searchGoods);
        // The goods-show feed: on-shelf goods that have a show video, newest first.
        r.open("POST", MALL + "goods/index", c -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject g : catalogue(c.store).values()) {
                if (onShelf(g) && !Store.str(g, "showVideoUrl").isEmpty()) ids.add(0, Store.lng(g, "shopGoodsId"));
            }
            return indexs(new ArrayList<>(), ids);
        });
        // Guess you like (the group-buy result, shared orders): the other on-shelf goods of the shop the caller last ordered from.
        r.user("POST", MALL + "buyers_home/guess_you_like_shop_goods_ids", c -> {
            JsonObject last = null;
            for (JsonObject o : OrderHandlers.book(c.store).orders.values()) {
                if (Store.lng(o, "userId") == c.user.id() && (last == null || Store.lng(o, "addTime") >= Store.lng(last, "addTime"))) last = o;
            }
            List<Long> bought = new ArrayList<>();
            for (JsonElement e : last == null ? new JsonArray() : last.getAsJsonArray("resOrderGoodsDetailList")) bought.add(Store.lng(e.getAsJsonObject(), "shopGoodsId"));
            List<Long> ids = new ArrayList<>();
            for (JsonObject g : catalogue(c.store).values()) {
                if (last != null && onShelf(g) && Store.lng(g, "shopownerUserId") == Store.lng(last, "shopOwnerUserId")
                        && !bought.contains(Store.lng(g, "shopGoodsId"))) ids.add(Store.lng(g, "shopGoodsId"));
            }
            return indexs(new ArrayList<>(), ids);
        });
        // KOL articles: the index lists them newest first; details by id, with the goods each is about.
        r.open("POST", MALL + "kol/get_index_kol_list", c -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject a : mall(c.store).articles) ids.add(0, Store.lng(a, "id"));
            JsonObject o = new JsonObject();
            o.add("kolIds", Store.GSON.toJsonTree(ids));
            return o;
        });
        r.open("POST", MALL + "kol/get_kol_detail_info", MallHandlers::articleDetails);
        r.open("POST", MALL + "comment/list_comment_good_by_at", MallHandlers::atComments);
        r.user("POST", MALL + "comment/comment_good_by_at", MallHandlers::addAtComment);

        r.user("POST", MALL + "coupon_user/get_my_receive_coupon_id_list", MallHandlers::myCoupons);
        r.open("POST", MALL + "coupon_user/list_coupon_detail_by_coupon_ids", MallHandlers::couponDetails);
        // The caller's coupons by couponUserId: id is his coupon's, couponId the coupon's.
        r.user("POST", MALL + "coupon_user/list_coupon_detail_by_coupon_user_ids", c -> {
            Mall m = mall(c.store);
            JsonArray list = new JsonArray();
            for (long id : c.ids("ids")) {
                JsonObject w = held(m, c.user, id);
                if (w == null) continue;
                JsonObject d = m.coupons.get(Store.lng(w, "couponId")).deepCopy();
                d.addProperty("id", id);
                d.addProperty("couponId", Store.lng(w, "couponId"));
                d.addProperty("status", userStatus(m, w));
                list.add(d);
            }
            return list;
        });
        r.user("POST", MALL + "coupon_user/get_match_shop_coupon", MallHandlers::matchShopCoupons);
        r.user("POST", MALL + "coupon_user/get_match_platform_coupon", MallHandlers::matchPlatformCoupons);
        r.open("POST", MALL + "coupon_user/list_shop_goods_ids_by_coupon_id", MallHandlers::couponGoods);
    }

    static synchronized Mall mall(Store store) {
        Mall m = MALLS.get(store);
        if (m == null) {
            m = new Mall();
            for (JsonElement e : store.seed("mallGoods").getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                store.goods.putIfAbsent(Store.lng(g, "shopGoodsId"), g);
            }
            for (String key : new String[]{"mallCoupons", "shopCoupons"}) {
                for (JsonElement e : store.seed(key).getAsJsonArray()) m.coupons.put(Store.lng(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            }
            for (Map.Entry<String, JsonElement> en : store.seed("couponWallets").getAsJsonObject().entrySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : en.getValue().getAsJsonArray()) list.add(e.getAsJsonObject());
                m.wallets.put(Long.parseLong(en.getKey()), list);
            }
            for (JsonElement e : store.seed("mallActivities").getAsJsonArray()) m.activities.add(e.getAsJsonObject());
            for (JsonElement e : store.seed("kolArticles").getAsJsonArray()) m.articles.add(e.getAsJsonObject());
            for (JsonElement e : store.seed("goodsAtComments").getAsJsonArray()) m.atComments.add(e.getAsJsonObject());
            MALLS.put(store, m);
        }
        return m;
    }

    /** Every goods record as GoodsInfo (the goods map names the owner shopOwnerUserId). */
    static Map<Long, JsonObject> catalogue(Store store) {
        mall(store);
        Map<Long, JsonObject> all = new LinkedHashMap<>();
        for (Map.Entry<Long, JsonObject> en : store.goods.entrySet()) {
            JsonObject g = en.getValue().deepCopy();
            if (!g.has("shopownerUserId") && g.has("shopOwnerUserId")) g.add("shopownerUserId", g.get("shopOwnerUserId"));
            all.put(en.getKey(), g);
        }
        return all;
    }

    /** On sale and listed: a copy another shop joined isn't listed apart from its source. */
    private static boolean onShelf(JsonObject g) {
        return Store.lng(g, "status") == 1 && !JoinHandlers.isCopy(g);
    }

    private static boolean matches(JsonObject g, String keyWord) {
        return keyWord.isEmpty() || Store.str(g, "name").toLowerCase(Locale.ROOT).contains(keyWord.toLowerCase(Locale.ROOT));
    }

    /** Users whose nickname and on-shelf goods whose name contain the keyword. */
    private static Object searchByKeywords(Call c) {
        String key = c.need("keyWord").trim().toLowerCase(Locale.ROOT);
        List<Long> users = new ArrayList<>();
        for (User u : c.store.users.values()) {
            if (u.registered && Store.str(u.info, "nickname").toLowerCase(Locale.ROOT).contains(key)) users.add(u.id());
        }
        List<Long> goods = new ArrayList<>();
        for (JsonObject g : catalogue(c.store).values()) {
            if (onShelf(g) && matches(g, key)) goods.add(Store.lng(g, "shopGoodsId"));
        }
        return indexs(users, goods);
    }

    /**
     * GoodsSimpleInfo of the on-shelf goods of a category (type 20, activityId = category id), the
     * group buys (type 8 without an activity) or an activity of the given type; narrowed by keyWord
     * and shopType, at most limit when one is given.
     */
    private static Object searchGoods(Call c) {
        int type = (int) c.lng("type");
        long activityId = c.lng("activityId");
        List<Long> wanted = null;
        if (type != TYPE_CATEGORY && !(type == TYPE_GROUP_BUY && activityId == 0)) {
            JsonObject act = null;
            for (JsonObject a : mall(c.store).activities) {
                if (Store.lng(a, "id") == activityId && Store.lng(a, "type") == type) act = a;
            }
            if (act == null) throw new ApiError("2001", "Activity not found");
            wanted = new ArrayList<>();
            for (JsonElement e : act.getAsJsonArray("shopGoodsIds")) wanted.add(e.getAsLong());
        }
        Map<Long, JsonObject> all = catalogue(c.store);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : wanted == null ? all.values() : pick(all, wanted)) {
            if (!onShelf(g) || !matches(g, c.str("keyWord").trim())) continue;
            if (c.lng("shopType") > 0 && Store.lng(g, "shopType") != c.lng("shopType")) continue;
            if (type == TYPE_CATEGORY && Store.lng(g, "categoryId") != activityId) continue;
            if (type == TYPE_GROUP_BUY && Store.lng(g, "floorGroupPurchasePrice") <= 0) continue;
            found.add(simple(g));
        }
        int limit = (int) c.lng("limit");
        return limit > 0 && found.size() > limit ? found.subList(0, limit) : found;
    }

    private static List<JsonObject> pick(Map<Long, JsonObject> all, List<Long> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (long id : ids) {
            if (all.containsKey(id)) list.add(all.get(id));
        }
        return list;
    }

    /** The ranking fields of a goods (GoodsSimpleInfo); the overall index weighs sales by star rating. */
    private static JsonObject simple(JsonObject g) {
        JsonObject s = new JsonObject();
        for (String f : new String[]{"shopGoodsId", "saleCount", "floorPrice", "floorGroupPurchasePrice",
                "goodsStar", "logisticsStar", "customerStar", "goodsGrouponId"}) {
            if (g.has(f)) s.add(f, g.get(f));
        }
        double stars = g.has("goodsStar") ? g.get("goodsStar").getAsDouble() : 0;
        s.addProperty("totalIndex", (int) Math.round(Store.lng(g, "saleCount") * (1 + stars)));
        return s;
    }

    private static JsonObject indexs(List<Long> users, List<Long> goods) {
        JsonObject o = new JsonObject();
        o.add("userIds", Store.GSON.toJsonTree(users));
        o.add("shopGoodsIds", Store.GSON.toJsonTree(goods));
        return o;
    }

    // ---- KOL articles and comments ----

    /** GrassDetails of each article asked for; content and goods only when asked. */
    private static Object articleDetails(Call c) {
        Mall m = mall(c.store);
        Map<Long, JsonObject> all = catalogue(c.store);
        boolean content = c.has("getArticleContent") && c.obj().get("getArticleContent").getAsBoolean();
        boolean goods = c.has("getShopGoodsInfo") && c.obj().get("getShopGoodsInfo").getAsBoolean();
        JsonArray list = new JsonArray();
        for (long id : c.ids("kolIds")) {
            for (JsonObject a : m.articles) {
                if (Store.lng(a, "id") != id) continue;
                JsonObject art = a.deepCopy();
                if (!content) art.remove("content");
                User author = c.store.users.get(Store.lng(a, "articlePublicUserId"));
                if (author != null) {
                    art.addProperty("articlePublicUserNickName", Store.str(author.info, "nickname"));
                    art.addProperty("articlePublicUserAvatar", Store.str(author.info, "avatar"));
                }
                JsonObject d = new JsonObject();
                d.add("resKolArticleBase", art);
                d.addProperty("currUserIsLikeArticle", false);
                JsonObject g = all.get(Store.lng(a, "shopGoodsId"));
                if (goods && g != null) d.add("resGoodsInfo", g);
                list.add(d);
            }
        }
        return list;
    }

    /**
     * GoodsCommentListResp of a goods: top-level comments newest first, each with its replies
     * oldest first; page counts from 1.
     */
    private static Object atComments(Call c) {
        long goodsId = c.lng("shopGoodsId");
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject o : mall(c.store).atComments) {
            if (Store.lng(o, "shopGoodsId") != goodsId || Store.lng(o, "commentPid") != 0) continue;
            JsonObject t = o.deepCopy();
            JsonArray replies = new JsonArray();
            for (JsonObject r : mall(c.store).atComments) {
                if (Store.lng(r, "commentPid") == Store.lng(o, "id")) replies.add(r);
            }
            t.add("replyCommentList", replies);
            top.add(0, t);
        }
        int limit = c.has("limit") ? (int) c.lng("limit") : top.size();
        int from = (int) Math.min(top.size(), Math.max(0, c.lng("page") - 1) * limit);
        int to = Math.min(top.size(), from + limit);
        JsonObject o = new JsonObject();
        o.add("list", Router.array(top.subList(from, to)));
        o.addProperty("hasnextpage", to < top.size());
        o.addProperty("total", top.size());
        return o;
    }

    private static Object addAtComment(Call c) {
        Mall m = mall(c.store);
        long goodsId = c.lng("shopGoodsId");
        if (!catalogue(c.store).containsKey(goodsId)) throw new ApiError("2001", "Goods not found");
        String content = c.str("content").trim();
        if (content.isEmpty()) throw new ApiError("1001", "Please enter a comment");
        long pid = c.lng("commentPid");
        if (pid != 0) {
            boolean found = false;
            for (JsonObject o : m.atComments) found |= Store.lng(o, "id") == pid && Store.lng(o, "commentPid") == 0;
            if (!found) throw new ApiError("2001", "Comment not found");
        }
        JsonObject o = comment(c, pid, content);
        o.addProperty("shopGoodsId", goodsId);
        m.atComments.add(o);
        return "";
    }

    // ---- coupons ----

    /**
     * The user's received coupons as CouponIds: status 0 the usable ones, -1 those used or past
     * their validity.
     */
    private static Object myCoupons(Call c) {
        Mall m = mall(c.store);
        boolean usable = c.lng("status") == 0;
        JsonArray list = new JsonArray();
        List<JsonObject> wallet = m.wallets.get(c.user.id());
        if (wallet == null) return list;
        for (JsonObject w : wallet) {
            if ((userStatus(m, w) == 0) != usable) continue;
            JsonObject o = new JsonObject();
            o.addProperty("couponId", Store.lng(w, "couponId"));
            o.addProperty("couponUserId", Store.lng(w, "couponUserId"));
            JsonObject coupon = m.coupons.get(Store.lng(w, "couponId"));
            o.addProperty("type", Store.lng(coupon, "type"));
            list.add(o);
        }
        return list;
    }

    /** 0 usable, 1 used, 2 expired: a coupon ends at its endTime, or days after it was received. */
    private static int userStatus(Mall m, JsonObject w) {
        int status = (int) Store.lng(w, "status");
        if (status != 0) return status;
        JsonObject coupon = m.coupons.get(Store.lng(w, "couponId"));
        long end = Store.lng(coupon, "timeType") == 0
                ? Store.lng(w, "recvTime") + Store.lng(coupon, "days") * 86400000L
                : time(Store.str(coupon, "endTime"));
        return System.currentTimeMillis() > end ? 2 : 0;
    }

    /** CouponDetails in the order asked; for a coupon the caller holds, status is his coupon's. */
    private static Object couponDetails(Call c) {
        Mall m = mall(c.store);
        JsonArray list = new JsonArray();
        for (long id : c.ids("couponIds")) {
            JsonObject coupon = m.coupons.get(id);
            if (coupon == null) continue;
            JsonObject d = coupon.deepCopy();
            d.addProperty("couponId", id);
            List<JsonObject> wallet = c.user == null ? null : m.wallets.get(c.user.id());
            if (wallet != null) {
                for (JsonObject w : wallet) {
                    if (Store.lng(w, "couponId") == id) d.addProperty("status", userStatus(m, w));
                }
            }
            list.add(d);
        }
        return list;
    }

    /**
     * The on-shelf goods a coupon can be used on: those listed (goodsLimitType 1), else every goods
     * of the issuing shop (shopOwnerUserId 0 = the platform: all goods). Paged.
     */
    private static Object couponGoods(Call c) {
        JsonObject coupon = mall(c.store).coupons.get(c.lng("couponId"));
        if (coupon == null) throw new ApiError("2001", "Coupon not found");
        Map<Long, JsonObject> all = catalogue(c.store);
        List<Long> ids = new ArrayList<>();
        long shop = Store.lng(coupon, "shopOwnerUserId");
        for (JsonObject g : all.values()) {
            if (onShelf(g) && (shop == 0 || Store.lng(g, "shopownerUserId") == shop) && covers(coupon, g)) ids.add(Store.lng(g, "shopGoodsId"));
        }
        return indexs(new ArrayList<>(), c.page(ids));
    }

    /** Whether a coupon's goods range takes in a goods: all goods (goodsLimitType 3), or the goods ids it lists (2), as AddCouponActivity writes them. */
    static boolean covers(JsonObject coupon, JsonObject goods) {
        return Store.lng(coupon, "goodsLimitType") != 2 || goods != null
                && coupon.getAsJsonArray("goodsLimitValue").contains(new JsonPrimitive(Store.lng(goods, "goodsId")));
    }

    /** The caller's received coupon with this couponUserId, or null. */
    private static JsonObject held(Mall m, User u, long couponUserId) {
        for (JsonObject w : m.wallets.getOrDefault(u.id(), new ArrayList<>())) {
            if (Store.lng(w, "couponUserId") == couponUserId) return w;
        }
        return null;
    }

    /** A held coupon that can be used now: not used, inside its use time. */
    private static JsonObject usable(Mall m, User u, long couponUserId) {
        JsonObject w = held(m, u, couponUserId);
        if (w == null || userStatus(m, w) != 0) return null;
        JsonObject coupon = m.coupons.get(Store.lng(w, "couponId"));
        boolean started = Store.lng(coupon, "timeType") == 0 || time(Store.str(coupon, "startTime")) <= System.currentTimeMillis();
        return started ? coupon : null;
    }

    /**
     * What a coupon takes off the lines it covers (ShopDiscountInfo fields, each with its own
     * retailPrice * num less its share of an earlier discount in "less"), split over the lines by
     * their amounts; null when its threshold isn't met. discountType 1: a fixed amount for a total
     * of at least min; 2: a rate (of 10) for a total of at least min; 0: a rate for at least min
     * items; a rate's saving is capped by maxDiscountPrice when that is set.
     */
    private static JsonObject discount(JsonObject coupon, List<JsonObject> lines) {
        long amount = 0, count = 0;
        for (JsonObject l : lines) {
            amount += Store.lng(l, "retailPrice") * Store.lng(l, "num") - Store.lng(l, "less");
            count += Store.lng(l, "num");
        }
        int type = (int) Store.lng(coupon, "discountType");
        if (lines.isEmpty() || (type == 0 ? count : amount) < Store.lng(coupon, "min")) return null;
        double rate = coupon.get("discount").getAsDouble();
        long off = type == 1 ? (long) rate : Math.round(amount - rate * amount / 10);
        if (type != 1 && Store.lng(coupon, "maxDiscountPrice") > 0) off = Math.min(off, Store.lng(coupon, "maxDiscountPrice"));
        off = Math.min(off, amount);
        if (off <= 0) return null;
        JsonArray shares = new JsonArray();
        long left = off;
        for (int i = 0; i < lines.size(); i++) {
            JsonObject l = lines.get(i);
            long lineAmount = Store.lng(l, "retailPrice") * Store.lng(l, "num") - Store.lng(l, "less");
            long share = i == lines.size() - 1 ? left : off * lineAmount / amount;
            left -= share;
            JsonObject d = new JsonObject();
            for (String f : new String[]{"shopGoodsId", "goodsId", "num", "retailPrice", "goodsStockId", "shopOwnerUserId"}) d.add(f, l.get(f));
            d.addProperty("discountPrice", share);
            shares.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("discountPrice", off);
        o.add("shopDiscountInfoList", shares);
        return o;
    }

    private static List<JsonObject> lines(JsonObject req) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement v = req.get("chooseShopGoodsInfoList");
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /**
     * CouponMatchRsp per shop asked: each of the given coupons of the caller that this shop issued,
     * can be used now and whose goods range and threshold the shop's chosen goods meet.
     */
    private static Object matchShopCoupons(Call c) {
        Mall m = mall(c.store);
        Map<Long, JsonObject> all = catalogue(c.store);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.json().getAsJsonArray()) {
            JsonObject req = e.getAsJsonObject();
            long shop = Store.lng(req, "shopOwnerUserId");
            JsonArray matched = new JsonArray();
            for (JsonElement id : req.has("couponUserIds") ? req.getAsJsonArray("couponUserIds") : new JsonArray()) {
                JsonObject d = shopDiscount(m, all, c.user, id.getAsLong(), shop, lines(req));
                if (d == null) continue;
                d.addProperty("couponUserId", id.getAsLong());
                d.addProperty("shopOwnerUserId", shop);
                matched.add(d);
            }
            JsonObject o = new JsonObject();
            o.addProperty("shopOwnerUserId", shop);
            o.add("rrMatchCouponInfoList", matched);
            out.add(o);
        }
        return out;
    }

    /**
     * ActivitiesMatchRsp for each given platform coupon of the caller that can be used now: on the
     * chosen goods whose shop signed up to an activity with this coupon for them (and in the
     * coupon's own range), after each shop's coupon discount (discountPrice, shared by its lines).
     */
    private static Object matchPlatformCoupons(Call c) {
        Mall m = mall(c.store);
        Map<Long, JsonObject> all = catalogue(c.store);
        List<JsonObject> lines = lines(c.obj());
        JsonArray out = new JsonArray();
        for (long id : c.ids("couponUserIds")) {
            JsonObject d = platformDiscount(c.store, m, all, c.user, id, lines);
            if (d == null) continue;
            d.addProperty("couponUserId", id);
            out.add(d);
        }
        return out;
    }

    /** What the user's shop coupon takes off one shop's chosen lines, or null when it isn't his usable coupon of that shop or isn't met. */
    private static JsonObject shopDiscount(Mall m, Map<Long, JsonObject> all, User u, long couponUserId, long shop, List<JsonObject> lines) {
        JsonObject coupon = usable(m, u, couponUserId);
        if (coupon == null || Store.lng(coupon, "shopOwnerUserId") != shop) return null;
        List<JsonObject> covered = new ArrayList<>();
        for (JsonObject l : lines) {
            if (covers(coupon, all.get(Store.lng(l, "shopGoodsId")))) covered.add(l);
        }
        return discount(coupon, covered);
    }

    /**
     * What the user's platform coupon takes off the chosen lines its activity and range take in,
     * each line carrying its shop's coupon discount in discountPrice; null when not usable or met.
     */
    private static JsonObject platformDiscount(Store store, Mall m, Map<Long, JsonObject> all, User u, long couponUserId, List<JsonObject> lines) {
        JsonObject coupon = usable(m, u, couponUserId);
        if (coupon == null || Store.lng(coupon, "shopOwnerUserId") != 0) return null;
        Map<Long, Long> shopAmounts = new LinkedHashMap<>();
        for (JsonObject l : lines) shopAmounts.merge(Store.lng(l, "shopOwnerUserId"), Store.lng(l, "retailPrice") * Store.lng(l, "num"), Long::sum);
        List<JsonObject> covered = new ArrayList<>();
        for (JsonObject l : lines) {
            long shop = Store.lng(l, "shopOwnerUserId"), shopGoodsId = Store.lng(l, "shopGoodsId");
            if (!covers(coupon, all.get(shopGoodsId)) || !MarketingHandlers.signedUp(store, shop, Store.lng(coupon, "id"), shopGoodsId)) continue;
            JsonObject line = l.deepCopy();
            long amount = Store.lng(l, "retailPrice") * Store.lng(l, "num");
            line.addProperty("less", Store.lng(l, "discountPrice") * amount / Math.max(1, shopAmounts.get(shop)));
            covered.add(line);
        }
        return discount(coupon, covered);
    }

    /**
     * goods_order/gen's discounts: the discount (discountPrice) of each shop's coupon named in
     * shopDiscountInfoList and of platformCouponInfo's coupon, matched on the order's lines
     * (ShopDiscountInfo fields) as the matching calls match them; each coupon that gives one is
     * used. Answers the shop coupons' total and the platform coupon's discount.
     */
    static long[] useCoupons(Store store, User u, JsonObject req, List<JsonObject> lines) {
        Mall m = mall(store);
        Map<Long, JsonObject> all = catalogue(store);
        Map<Long, Long> shopOff = new LinkedHashMap<>();
        JsonElement named = req.get("shopDiscountInfoList");
        for (JsonElement e : named != null && named.isJsonArray() ? named.getAsJsonArray() : new JsonArray()) {
            long shop = Store.lng(e.getAsJsonObject(), "shopOwnerUserId"), id = Store.lng(e.getAsJsonObject(), "couponUserId");
            List<JsonObject> shopLines = new ArrayList<>();
            for (JsonObject l : lines) {
                if (Store.lng(l, "shopOwnerUserId") == shop) shopLines.add(l);
            }
            JsonObject d = shopOff.containsKey(shop) ? null : shopDiscount(m, all, u, id, shop, shopLines);
            if (d == null) continue;
            shopOff.put(shop, Store.lng(d, "discountPrice"));
            use(m, u, id);
        }
        long shops = 0, platform = 0;
        for (long off : shopOff.values()) shops += off;
        for (JsonObject l : lines) l.addProperty("discountPrice", shopOff.getOrDefault(Store.lng(l, "shopOwnerUserId"), 0L));
        JsonElement plat = req.get("platformCouponInfo");
        if (plat != null && plat.isJsonObject()) {
            long id = Store.lng(plat.getAsJsonObject(), "couponUserId");
            JsonObject d = platformDiscount(store, m, all, u, id, lines);
            if (d != null) {
                platform = Store.lng(d, "discountPrice");
                use(m, u, id);
            }
        }
        return new long[]{shops, platform};
    }

    /** The user's coupon is used: it leaves his usable coupons and counts among the coupon's used ones. */
    private static void use(Mall m, User u, long couponUserId) {
        JsonObject w = held(m, u, couponUserId);
        w.addProperty("status", 1);
        JsonObject coupon = m.coupons.get(Store.lng(w, "couponId"));
        coupon.addProperty("alreadyUseNum", Store.lng(coupon, "alreadyUseNum") + 1);
    }

    /** The app's coupon time format (DateUtils.getTimeByString2). */
    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("Bad coupon time: " + s, e);
        }
    }

    /** A new comment by the caller (a reply when pid isn't 0), as goods and post comments store it. */
    static JsonObject comment(Call c, long pid, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.store.nextId());
        o.addProperty("commentPid", pid);
        o.addProperty("userId", c.user.id());
        o.addProperty("userNickName", Store.str(c.user.info, "nickname"));
        o.addProperty("userAvatar", Store.str(c.user.info, "avatar"));
        o.addProperty("replyToUserId", c.lng("replyToUserId"));
        o.addProperty("replyToUserNickName", c.str("replyToUserNickName"));
        o.addProperty("content", content);
        o.addProperty("addTime", System.currentTimeMillis());
        return o;
    }
}
