// Part of the backend stand-in (stubs/server): the logged-in user's profile, addresses, favorites,
// shares and account deletion (HttpApi and MineHttpApi on the api hosts).
package backend;

import backend.Router.ApiError;
import backend.Router.Call;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UserHandlers {

    /** The UserInfo fields a user may change through user/update_user_info. */
    private static final String[] EDITABLE = {"nickname", "avatar", "personalsign", "gender", "gendername",
            "birthday", "provincename", "cityname", "areaname"};

    private UserHandlers() {
    }

    static void register(Router r) {
        String api = Router.API, mine = Router.MINE;
        r.user("POST", api + "user/init", c -> c.store.userInfo(c.user, true));
        r.open("POST", api + "user/get_user_info_by_ids", c -> {
            JsonArray list = new JsonArray();
            for (long id : c.ids("ids")) {
                User u = c.store.users.get(id);
                if (u != null) list.add(c.store.userInfo(u, c.user == u));
            }
            return list;
        });
        r.user("POST", mine + "user/update_user_info", UserHandlers::updateUserInfo);
        r.user("POST", mine + "user/cancel_user_account_check", c -> accountCheck(c.user));
        r.user("POST", mine + "user/cancel_user_account", c -> {
            JsonObject check = accountCheck(c.user);
            for (Map.Entry<String, JsonElement> e : check.entrySet()) {
                if (e.getValue().getAsBoolean()) throw new ApiError("F008", "This account can't be deleted yet: " + e.getKey());
            }
            c.store.deleteUser(c.user);
            return check;
        });

        // Delivery addresses; purpose 1 marks the default one.
        r.user("POST", api + "useraddress/list", c -> Router.array(c.user.addresses));
        r.user("POST", api + "billingaddress/list", c -> Router.array(c.user.billingAddresses));
        r.user("POST", mine + "useraddress/save", UserHandlers::saveAddress);
        r.user("POST", mine + "useraddress/address_delete_by_id", c -> {
            if (!c.user.addresses.remove(address(c.user, c.lng("id")))) throw new ApiError("2001", "Address not found");
            return null;
        });

        // Favorite goods (by shop goods id).
        r.user("POST", api + "user_rto_favorites/add", c -> {
            JsonArray added = new JsonArray();
            for (long id : c.ids("shopGoodsIds")) {
                if (!c.store.goods.containsKey(id)) throw new ApiError("2001", "Goods not found: " + id);
                Long favId = c.user.favorites.get(id);
                if (favId == null) c.user.favorites.put(id, favId = c.store.nextId());
                JsonObject o = new JsonObject();
                o.addProperty("id", favId);
                o.addProperty("shopGoodsId", id);
                added.add(o);
            }
            return added;
        });
        r.user("POST", api + "user_rto_favorites/remove", c -> {
            c.user.favorites.keySet().removeAll(c.ids("shopGoodsIds"));
            return "";
        });
        r.user("POST", api + "user_rto_favorites/list", c -> {
            List<Long> valid = new ArrayList<>(), invalid = new ArrayList<>();
            for (long id : c.user.favorites.keySet()) {
                JsonObject g = c.store.goods.get(id);
                (g != null && Store.lng(g, "status") == 1 ? valid : invalid).add(id);
            }
            JsonObject o = new JsonObject();
            o.add("shopGoodsIds", Store.GSON.toJsonTree(valid));
            o.add("invalidShopGoodsIds", Store.GSON.toJsonTree(invalid));
            return o;
        });

        // Shares: a share password stands for what was shared and by whom.
        r.user("POST", api + "send_share/create_send_share_info", c -> {
            String pwd = c.store.randomDigits(8);
            JsonObject share = new JsonObject();
            share.addProperty("shareId", c.lng("shareId"));
            share.addProperty("sourceUserId", c.user.id());
            share.addProperty("sendShareType", c.lng("sendShareType"));
            share.addProperty("grouponOriginOrderId", c.lng("grouponOriginOrderId"));
            c.store.shares.put(pwd, share);
            JsonObject o = new JsonObject();
            o.addProperty("sendPwd", pwd);
            o.addProperty("sendH5Url", c.store.baseUrl + "/share/" + pwd);
            o.addProperty("miniProgramPath", "pages/share/share?sendPwd=" + pwd);
            return o;
        });
        r.open("POST", api + "send_share/decrypt_send_pwd", c -> share(c, c.need("sendPwd")));
        r.open("GET", "/share/{pwd}", c -> {
            JsonObject s = share(c, c.vars.get("pwd"));
            String html = "<html><body><h1>Shared with you</h1><p>Share type " + Store.str(s, "sendShareType")
                    + ", item " + Store.str(s, "shareId") + ", from user " + Store.str(s, "sourceUserId") + "</p></body></html>";
            return new Router.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Object updateUserInfo(Call c) {
        JsonObject info = c.user.info;
        JsonObject in = c.obj();
        String oldName = Store.str(info, "nickname");
        if (in.has("nickname") && !oldName.equals(Store.str(in, "nickname"))) {
            // The nickname can be changed once; the app reads nicknameisupdate before offering it.
            if (info.has("nicknameisupdate") && !info.get("nicknameisupdate").getAsBoolean()) {
                throw new ApiError("2004", "The nickname can't be changed again");
            }
            if (Store.str(in, "nickname").trim().isEmpty()) throw new ApiError("1001", "Please enter a nickname");
            info.addProperty("nicknameisupdate", false);
        }
        for (String f : EDITABLE) {
            if (in.has(f) && !in.get(f).isJsonNull()) info.add(f, in.get(f));
        }
        return c.store.userInfo(c.user, true);
    }

    private static JsonObject accountCheck(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("hasNotProcessOrder", u.hasNotProcessOrder);
        o.addProperty("hasNotProcessMoney", Store.lng(u.balance, "totalRemainAndForzenMoney") > 0 || pendingBill(u));
        o.addProperty("hasSpecialUserRole", u.hasSpecialUserRole);
        return o;
    }

    private static boolean pendingBill(User u) {
        for (JsonObject b : u.bills) {
            if (Store.lng(b, "status") == 0) return true;
        }
        return false;
    }

    private static Object saveAddress(Call c) {
        JsonObject in = c.obj().deepCopy();
        long id = c.lng("id");
        if (id != 0) {
            JsonObject old = address(c.user, id);
            if (old == null) throw new ApiError("2001", "Address not found");
            c.user.addresses.set(c.user.addresses.indexOf(old), in);
        } else {
            if (Store.str(in, "detail").isEmpty()) throw new ApiError("1001", "Please enter the detailed address");
            in.addProperty("id", id = c.store.nextId());
            c.user.addresses.add(in);
        }
        if (Store.lng(in, "purpose") == 1) {
            for (JsonObject a : c.user.addresses) {
                if (a != in) a.addProperty("purpose", 0);
            }
        }
        return null;
    }

    private static JsonObject address(User u, long id) {
        for (JsonObject a : u.addresses) {
            if (Store.lng(a, "id") == id) return a;
        }
        return null;
    }

    private static JsonObject share(Call c, String pwd) {
        JsonObject s = c.store.shares.get(pwd);
        if (s == null) throw new ApiError("2001", "This share code is invalid");
        return s;
    }
}
