// Part of the backend stand-in (stubs/server): what the two home tabs load on start: the goods open for
// distribution (MainActivity's HomepageFragment) and the anchor's shop totals, booked live rooms and
// live bases (AnchorMainActivity's HomePageFragment).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class StartHandlers {

    static final String MERCHANT = "/server/";           // MerchantHttpApi
    static final String ANCHOR = "/sendboxserver-cn/";   // AnchorHttpApi

    private StartHandlers() {
    }

    static void register(Router r) {
        r.open("POST", MERCHANT + "user_share_sale/share_goods_ids_list", c -> {
            JsonObject o = new JsonObject();
            o.add("goodsIdList", openGoodsIds(c));
            return o;
        });
        // The channel shop's totals, kept per user id under "channelShops".
        r.user("POST", ANCHOR + "channel_shop_apply/channel_shop_info", c -> {
            JsonObject shops = c.store.seed("channelShops").getAsJsonObject();
            String id = String.valueOf(c.user.id());
            return shops.has(id) ? shops.get(id) : new JsonObject();
        });
        // Ids of the user's live room bookings with the asked liveStatus.
        r.user("POST", ANCHOR + "live_room_book/my_live_book_ids", c -> {
            JsonArray ids = new JsonArray();
            for (JsonObject b : AnchorHandlers.books(c.store)) {
                if (Store.lng(b, "userId") == c.user.id() && Store.lng(b, "liveStatus") == c.lng("liveStatus")) {
                    ids.add(Store.lng(b, "id"));
                }
            }
            JsonObject o = new JsonObject();
            o.add("idList", ids);
            return o;
        });
        r.user("POST", ANCHOR + "live_loc/list", c -> c.store.seed("liveLocs"));
    }

    /** On-sale goods (status 1) other shop owners offer for distribution, newest first; joined copies aren't offered again. */
    static JsonArray openGoodsIds(Router.Call c) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (JsonObject g : JoinHandlers.goods(c.store).values()) {
            boolean own = c.user != null && Store.lng(g, "shopOwnerUserId") == c.user.id();
            if (Store.lng(g, "status") == 1 && !own && !JoinHandlers.isCopy(g)) ids.add(0, Store.lng(g, "shopGoodsId"));
        }
        return Store.GSON.toJsonTree(ids).getAsJsonArray();
    }
}
