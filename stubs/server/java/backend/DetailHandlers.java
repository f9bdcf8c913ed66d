// Part of the backend stand-in (stubs/server): what the goods detail, shop and user home pages read
// and write on the mall host (MallHttpApi): buyer comments of a goods, running group buys, a shop's
// coupons to receive, a seller's show videos, and users' posts with their likes and
// comments. Seeded from "userPosts" and "postComments"; the buyer comments are the order evaluations
// with their replies (OrderHandlers), coupons and wallets the mall's (MallHandlers), group buys the
// shops' own (MarketingHandlers).
package backend;

import backend.Router.ApiError;
import backend.Router.Call;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class DetailHandlers {

    private static final String MALL = MallHandlers.MALL;

    private static final Map<Store, Pages> PAGES = new WeakHashMap<>();

    /** The posts and comments of one running store. */
    private static class Pages {
        final List<JsonObject> posts = new ArrayList<>();
        final List<JsonObject> postComments = new ArrayList<>();
        final Map<Long, Set<Long>> likes = new HashMap<>();   // post id -> ids of the users who like it
    }

    private DetailHandlers() {
    }

    static void register(Router r) {
        r.open("POST", MALL + "comment/list_comment_good_by_consumer", DetailHandlers::goodsComments);
        r.open("POST", MALL + "goodsGrouponInfo/get_ing_detail_by_goods_ids", DetailHandlers::groupons);
        r.open("POST", MALL + "coupon_user/list_can_recv_coupon_ids", DetailHandlers::couponsToReceive);
        r.user("POST", MALL + "coupon_user/recv_coupon", DetailHandlers::receiveCoupon);
        // A seller's on-shelf goods with a show video (goods/get_goods_by_user_id is GoodsHandlers').
        r.open("POST", MALL + "base_goods_detail_by_seller/get_sale_user_show_video_shop_goods_ids", DetailHandlers::showIds);
        // Shows of the same goods: every on-shelf shop goods of that goods id with a show video.
        r.open("POST", MALL + "goods/get_same_show_by_goods_id", c -> {
            JsonArray ids = new JsonArray();
            for (JsonObject g : MallHandlers.catalogue(c.store).values()) {
                if (Store.lng(g, "goodsId") == c.lng("goodsId") && Store.lng(g, "status") == 1
                        && !Store.str(g, "showVideoUrl").isEmpty()) ids.add(Store.lng(g, "shopGoodsId"));
            }
            JsonObject o = new JsonObject();
            o.add("shopGoodsIds", ids);
            return o;
        });

        r.open("POST", MALL + "userpost/get_postids_by_user_id", c -> {
            JsonArray ids = new JsonArray();
            for (JsonObject p : pages(c.store).posts) {
                if (Store.lng(p, "userId") == c.lng("userId")) ids.add(Store.lng(p, "id"));
            }
            JsonObject o = new JsonObject();
            o.add("userPostIds", ids);
            return o;
        });
        r.open("POST", MALL + "userpost/get_postlist_by_postids", DetailHandlers::posts);
        r.user("POST", MALL + "userpost/post", DetailHandlers::publish);
        r.user("POST", MALL + "userpost/delete_by_postid", c -> {
            JsonObject p = post(c.store, c.lng("userPostId"));
            if (Store.lng(p, "userId") != c.user.id()) throw new ApiError("3003", "Only the author can delete this post");
            pages(c.store).posts.remove(p);
            return "";
        });
        r.user("POST", MALL + "userpost/like_user_post", c -> {
            likes(c.store, post(c.store, c.lng("userPostId"))).add(c.user.id());
            return "";
        });
        r.user("POST", MALL + "userpost/del_like_user_post", c -> {
            likes(c.store, post(c.store, c.lng("userPostId"))).remove(c.user.id());
            return "";
        });
        r.open("POST", MALL + "comment/list_post_comment", DetailHandlers::postComments);
        r.user("POST", MALL + "comment/comment_by_post", DetailHandlers::addPostComment);
    }

    private static synchronized Pages pages(Store store) {
        Pages p = PAGES.get(store);
        if (p == null) {
            p = new Pages();
            for (JsonElement e : store.seed("postComments").getAsJsonArray()) p.postComments.add(e.getAsJsonObject());
            for (JsonElement e : store.seed("userPosts").getAsJsonArray()) {
                JsonObject post = e.getAsJsonObject();
                Set<Long> users = new LinkedHashSet<>();
                JsonElement liked = post.remove("likedUserIds");
                if (liked != null) {
                    for (JsonElement id : liked.getAsJsonArray()) users.add(id.getAsLong());
                }
                p.posts.add(0, post);    // newest first: the seed lists them oldest first
                p.likes.put(post.get("id").getAsLong(), users);
            }
            PAGES.put(store, p);
        }
        return p;
    }

    // ---- goods ----

    /** CommentsRsp of a goods: its buyers' evaluations with the shop's replies, newest first, page counted from 1. */
    private static Object goodsComments(Call c) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : OrderHandlers.book(c.store).comments.values()) {
            if (Store.lng(o, "shopGoodsId") == c.lng("shopGoodsId")) all.add(0, o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("list", Router.array(pageFrom1(c, all)));
        return o;
    }

    /** The page asked for (page from 1, limit per page; without limit, everything). */
    private static <T> List<T> pageFrom1(Call c, List<T> all) {
        int limit = c.has("limit") ? (int) c.lng("limit") : all.size();
        int from = (int) Math.min(all.size(), Math.max(0, c.lng("page") - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    /** CreazyGroupBean of each asked shop goods with a group buy running now; waiting groups not yet closed. */
    private static Object groupons(Call c) {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (long id : c.ids("shopGoodsIds")) {
            for (JsonObject g : MarketingHandlers.groupons(c.store)) {
                if (Store.lng(g.getAsJsonObject("info"), "goodsId") != id || !MarketingHandlers.running(g)) continue;
                JsonObject bean = g.deepCopy();
                JsonArray waiting = new JsonArray();
                for (JsonElement w : g.has("waitGrouponOrderList") ? g.getAsJsonArray("waitGrouponOrderList") : new JsonArray()) {
                    if (Store.lng(w.getAsJsonObject(), "endTime") > now) waiting.add(w);
                }
                bean.add("waitGrouponOrderList", waiting);
                bean.addProperty("waitGrouponOrderCount", waiting.size());
                list.add(bean);
            }
        }
        return list;
    }

    /** The group price of a stock in the running group buy grouponId of a shop goods (the price its detail page shows), or 0. */
    static long grouponPrice(Store store, long grouponId, long shopGoodsId, long stockId) {
        for (JsonObject g : MarketingHandlers.groupons(store)) {
            JsonObject info = g.getAsJsonObject("info");
            if (Store.lng(info, "id") != grouponId || Store.lng(info, "goodsId") != shopGoodsId || !MarketingHandlers.running(g)) continue;
            for (JsonElement e : g.getAsJsonArray("item")) {
                if (Store.lng(e.getAsJsonObject(), "goodsSpecificationStockId") == stockId) return Store.lng(e.getAsJsonObject(), "groupPurchasePrice");
            }
        }
        return 0;
    }

    private static Object showIds(Call c) {
        JsonArray ids = new JsonArray();
        for (JsonObject g : MallHandlers.catalogue(c.store).values()) {
            if (Store.lng(g, "status") != 1 || Store.lng(g, "shopownerUserId") != c.lng("userId")) continue;
            if (!Store.str(g, "showVideoUrl").isEmpty()) ids.add(Store.lng(g, "shopGoodsId"));
        }
        JsonObject o = new JsonObject();
        o.add("shopGoodsIds", ids);
        return o;
    }

    // ---- coupons ----

    /**
     * CouponIndexs of the coupons a shop gives out now (in use, inside their receiving time, some
     * left); with a shop goods id, only those valid for it.
     */
    private static Object couponsToReceive(Call c) {
        long goodsId = c.lng("shopGoodsId");
        JsonArray ids = new JsonArray();
        for (JsonObject coupon : MallHandlers.mall(c.store).coupons.values()) {
            if (Store.lng(coupon, "shopOwnerUserId") != c.lng("shopOwnerUserId") || !receivable(coupon)) continue;
            if (goodsId > 0 && !MallHandlers.covers(coupon, c.store.goods.get(goodsId))) continue;
            ids.add(Store.lng(coupon, "id"));
        }
        JsonObject o = new JsonObject();
        o.add("couponIds", ids);
        return o;
    }

    private static boolean receivable(JsonObject coupon) {
        long now = System.currentTimeMillis();
        return Store.lng(coupon, "status") == 0 && Store.lng(coupon, "alreadySendNum") < Store.lng(coupon, "total")
                && time(Store.str(coupon, "recvStartTime")) <= now && now <= time(Store.str(coupon, "recvEndTime"));
    }

    /** Puts a coupon (by id) into the caller's wallet, at most limitNum times; answers its CouponDetails. */
    private static Object receiveCoupon(Call c) {
        MallHandlers.Mall m = MallHandlers.mall(c.store);
        long id = c.lng("id");
        JsonObject coupon = m.coupons.get(id);
        if (coupon == null) throw new ApiError("2001", "Coupon not found");
        if (!receivable(coupon)) throw new ApiError("4001", "This coupon can't be received now");
        List<JsonObject> wallet = m.wallets.computeIfAbsent(c.user.id(), k -> new ArrayList<>());
        int held = 0;
        for (JsonObject w : wallet) held += Store.lng(w, "couponId") == id ? 1 : 0;
        if (held >= Store.lng(coupon, "limitNum")) throw new ApiError("4002", "You have already received this coupon");
        JsonObject w = new JsonObject();
        w.addProperty("couponId", id);
        w.addProperty("couponUserId", c.store.nextId());
        w.addProperty("status", 0);
        w.addProperty("recvTime", System.currentTimeMillis());
        wallet.add(w);
        coupon.addProperty("alreadySendNum", Store.lng(coupon, "alreadySendNum") + 1);
        JsonObject d = coupon.deepCopy();
        d.addProperty("couponId", id);
        return d;
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("Bad coupon time: " + s, e);
        }
    }

    // ---- posts ----

    private static JsonObject post(Store store, long id) {
        for (JsonObject p : pages(store).posts) {
            if (Store.lng(p, "id") == id) return p;
        }
        throw new ApiError("2001", "Post not found");
    }

    private static Set<Long> likes(Store store, JsonObject post) {
        return pages(store).likes.computeIfAbsent(post.get("id").getAsLong(), k -> new LinkedHashSet<>());
    }

    /** NewsInfo of each post found, in the order asked, with its author and counts. */
    private static Object posts(Call c) {
        JsonArray list = new JsonArray();
        for (long id : c.ids("userPostIds")) {
            for (JsonObject p : pages(c.store).posts) {
                if (Store.lng(p, "id") != id) continue;
                JsonObject n = p.deepCopy();
                User author = c.store.users.get(Store.lng(p, "userId"));
                n.addProperty("userNickName", author == null ? "" : Store.str(author.info, "nickname"));
                n.addProperty("userAvatar", author == null ? "" : Store.str(author.info, "avatar"));
                n.addProperty("likeCount", likes(c.store, p).size());
                int comments = 0;
                for (JsonObject o : pages(c.store).postComments) comments += Store.lng(o, "userPostId") == id ? 1 : 0;
                n.addProperty("commentCount", comments);
                list.add(n);
            }
        }
        return list;
    }

    /** Publishes a post (NewsInfo) under the id the app got from common/create_new_id. */
    private static Object publish(Call c) {
        if (c.str("content").trim().isEmpty()) throw new ApiError("1001", "Please enter the content");
        long id = c.lng("id");
        for (JsonObject p : pages(c.store).posts) {
            if (Store.lng(p, "id") == id) throw new ApiError("2002", "This post has been published already");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", id == 0 ? c.store.nextId() : id);
        p.addProperty("content", c.str("content"));
        p.add("picUrlList", c.obj().has("picUrlList") ? c.obj().get("picUrlList") : new JsonArray());
        p.addProperty("status", c.lng("status"));
        p.addProperty("type", c.lng("type"));
        p.addProperty("userId", c.user.id());
        p.addProperty("addTime", System.currentTimeMillis());
        pages(c.store).posts.add(0, p);
        return "";
    }

    /**
     * PostCommentListResp of a post: top-level comments newest first, each with its replies oldest
     * first; page from 1; total counts replies too.
     */
    private static Object postComments(Call c) {
        long postId = c.lng("userPostId");
        List<JsonObject> top = new ArrayList<>();
        int total = 0;
        for (JsonObject o : pages(c.store).postComments) {
            if (Store.lng(o, "userPostId") != postId) continue;
            total++;
            if (Store.lng(o, "commentPid") != 0) continue;
            JsonObject t = o.deepCopy();
            JsonArray replies = new JsonArray();
            for (JsonObject r : pages(c.store).postComments) {
                if (Store.lng(r, "commentPid") == Store.lng(o, "id")) replies.add(r);
            }
            t.add("replyCommentList", replies);
            top.add(0, t);
        }
        List<JsonObject> page = pageFrom1(c, top);
        JsonObject o = new JsonObject();
        o.add("list", Router.array(page));
        o.addProperty("hasnextpage", !page.isEmpty() && top.indexOf(page.get(page.size() - 1)) < top.size() - 1);
        o.addProperty("total", total);
        return o;
    }

    private static Object addPostComment(Call c) {
        long postId = post(c.store, c.lng("userPostId")).get("id").getAsLong();
        String content = c.str("content").trim();
        if (content.isEmpty()) throw new ApiError("1001", "Please enter a comment");
        long pid = c.lng("commentPid");
        if (pid != 0) {
            boolean found = false;
            for (JsonObject o : pages(c.store).postComments) {
                found |= Store.lng(o, "id") == pid && Store.lng(o, "userPostId") == postId && Store.lng(o, "commentPid") == 0;
            }
            if (!found) throw new ApiError("2001", "Comment not found");
        }
        JsonObject o = MallHandlers.comment(c, pid, content);
        o.addProperty("userPostId", postId);
        pages(c.store).postComments.add(o);
        return "";
    }

    /** Copies of the posts a user has, newest first, with who liked each (for tests). */
    static JsonArray postsOf(Store store, long userId) {
        JsonArray list = new JsonArray();
        for (JsonObject p : pages(store).posts) {
            if (Store.lng(p, "userId") != userId) continue;
            JsonObject o = p.deepCopy();
            o.add("likedUserIds", Store.GSON.toJsonTree(likes(store, p)));
            JsonArray comments = new JsonArray();
            for (JsonObject cm : pages(store).postComments) {
                if (Store.lng(cm, "userPostId") == Store.lng(p, "id")) comments.add(cm.deepCopy());
            }
            o.add("comments", comments);
            list.add(o);
        }
        return list;
    }
}
