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

final class ShopHandlers {

    private static final String[] SHOP_FORM_FIELDS = {"businessLicenseCompanyName", "businessLicensePic",
            "companyBusinessAddress", "businessLicenseSocialCreditCode", "contactTel", "legalPersonIdNo",
            "legalPersonName", "legalPersonTel", "userCardFrontSidePic", "userCardOtherSidePic"};

    /** Applications by user id, oldest first; seeded on first use (the seed's "{base}" needs the server's URL). */
    private Map<Long, List<JsonObject>> shopForms;
    private Map<Long, List<JsonObject>> channelForms;

    private ShopHandlers() {
    }

    static void register(Router r) {
        ShopHandlers h = new ShopHandlers();
        String shop = "/server/", channel = "/sendboxserver-cn/channel_shop_apply/";
        r.user("POST", shop + "goods_order_by_shopowner/aggree_open_shop", c -> {
            if (Store.lng(c.user.info, "aggreeOpenShopTime") == 0) {
                c.user.info.addProperty("aggreeOpenShopTime", System.currentTimeMillis());
            }
            return "";
        });
        r.user("POST", shop + "shop_apply/apply_form_list", c -> Router.array(h.forms(c, true)));
        r.user("POST", shop + "shop_apply/apply_form", h::applyShop);
        r.user("POST", channel + "apply_form_list", c -> {
            List<JsonObject> newestFirst = new ArrayList<>(h.forms(c, false));
            Collections.reverse(newestFirst);
            return Router.array(newestFirst);
        });
        r.user("POST", channel + "apply_form", h::applyChannel);
        r.user("POST", channel + "remove_apply_form", c -> {
            if (!h.forms(c, false).remove(find(h.forms(c, false), c.need("applyId")))) {
                throw new ApiError("2001", "Application not found");
            }
            return "";
        });
    }

    private List<JsonObject> forms(Call c, boolean shop) {
        if (shopForms == null) {
            shopForms = bySeedUser(c.store, "shopApplyForms");
            channelForms = bySeedUser(c.store, "channelShopApplyForms");
        }
        return (shop ? shopForms : channelForms).computeIfAbsent(c.user.id(), k -> new ArrayList<>());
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
    private Object applyShop(Call c) {
        for (String f : SHOP_FORM_FIELDS) c.need(f);
        JsonObject form = c.obj().deepCopy();
        List<JsonObject> forms = forms(c, true);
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
    private Object applyChannel(Call c) {
        c.need("contactUserName");
        c.need("contactTel");
        JsonObject form = c.obj().deepCopy();
        List<JsonObject> forms = forms(c, false);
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
