// Part of the backend stand-in (stubs/server): opening a shop — the seller agreement and the enterprise
// (business-licence) application (MerchantHttpApi on https://api.shop.example/server/), and the channel-shop
// application (AnchorHttpApi on https://api.shop.example/sendboxserver-cn/). There is no reviewer here:
// a complete enterprise application is approved at once; channel-shop applications wait in review (status 1).
package backend;

import backend.Router.ApiError;
import backend.Router.Call;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class ShopHandlers {

    /** Kinds of application; also their seed keys. */
    static final String SHOP = "shopApplyForms", CHANNEL = "channelShopApplyForms";

    private static final String[] SHOP_FORM_FIELDS = {"businessLicenseCompanyName", "businessLicensePic",
            "companyBusinessAddress", "businessLicenseSocialCreditCode", "contactTel", "legalPersonIdNo",
            "legalPersonName", "legalPersonTel", "userCardFrontSidePic", "userCardOtherSidePic"};

    /** Each server's applications (by its Store): kind -> user id -> applications, oldest first. */
    private static final Map<Store, Map<String, Map<Long, List<JsonObject>>>> FORMS = new WeakHashMap<>();

    private ShopHandlers() {
    }

    static void register(Router r) {
        String shop = "/server/", channel = "/sendboxserver-cn/channel_shop_apply/";
        r.user("POST", shop + "goods_order_by_shopowner/aggree_open_shop", c -> {
            if (Store.lng(c.user.info, "aggreeOpenShopTime") == 0) {
                c.user.info.addProperty("aggreeOpenShopTime", System.currentTimeMillis());
            }
            return "";
        });
        r.user("POST", shop + "shop_apply/apply_form_list", c -> Router.array(forms(c.store, SHOP, c.user.id())));
        r.user("POST", shop + "shop_apply/apply_form", ShopHandlers::applyShop);
        r.user("POST", channel + "apply_form_list", c -> {
            List<JsonObject> newestFirst = new ArrayList<>(forms(c.store, CHANNEL, c.user.id()));
            Collections.reverse(newestFirst);
            return Router.array(newestFirst);
        });
        r.user("POST", channel + "apply_form", ShopHandlers::applyChannel);
        r.user("POST", channel + "remove_apply_form", c -> {
            List<JsonObject> forms = forms(c.store, CHANNEL, c.user.id());
            if (!forms.remove(find(forms, c.need("applyId")))) throw new ApiError("2001", "Application not found");
            return "";
        });
    }

    /** A user's applications of one kind; seeded on first use, as the seed's "{base}" needs the server's URL. */
    static List<JsonObject> forms(Store store, String kind, long userId) {
        synchronized (FORMS) {
            Map<String, Map<Long, List<JsonObject>>> all = FORMS.get(store);
            if (all == null) {
                all = new HashMap<>();
                all.put(SHOP, bySeedUser(store, SHOP));
                all.put(CHANNEL, bySeedUser(store, CHANNEL));
                FORMS.put(store, all);
            }
            return all.get(kind).computeIfAbsent(userId, k -> new ArrayList<>());
        }
    }

    private static Map<Long, List<JsonObject>> bySeedUser(Store store, String key) {
        Map<Long, List<JsonObject>> map = new HashMap<>();
        for (JsonElement e : store.seed(key).getAsJsonArray()) {
            JsonObject form = e.getAsJsonObject();
            map.computeIfAbsent(form.remove("userId").getAsLong(), k -> new ArrayList<>()).add(form);
        }
        return map;
    }

    private static JsonObject find(List<JsonObject> forms, String id) {
        for (JsonObject f : forms) {
            if (Store.str(f, "id").equals(id)) return f;
        }
        return null;
    }

    /** A new enterprise application, or a resubmission of one (id); approved at once. */
    private static Object applyShop(Call c) {
        for (String f : SHOP_FORM_FIELDS) c.need(f);
        JsonObject form = c.obj().deepCopy();
        List<JsonObject> forms = forms(c.store, SHOP, c.user.id());
        if (c.has("id")) {
            if (!forms.remove(find(forms, c.str("id")))) throw new ApiError("2001", "Application not found");
        } else {
            form.addProperty("id", c.store.nextId());
        }
        form.addProperty("status", 2);
        form.addProperty("reviewRemark", "");
        forms.add(form);
        c.user.info.addProperty("userShopRealAuthInfoId", form.get("id").getAsLong());
        return "";
    }

    /** A new channel-shop application, or a resubmission of one (id); it waits in review. */
    private static Object applyChannel(Call c) {
        c.need("contactUserName");
        c.need("contactTel");
        JsonObject form = c.obj().deepCopy();
        List<JsonObject> forms = forms(c.store, CHANNEL, c.user.id());
        if (c.has("id")) {
            if (!forms.remove(find(forms, c.str("id")))) throw new ApiError("2001", "Application not found");
        } else {
            form.addProperty("id", String.valueOf(c.store.nextId()));
        }
        form.addProperty("status", 1);
        form.addProperty("addTime", System.currentTimeMillis());
        forms.add(form);
        return "";
    }
}
