// Part of the backend stand-in (stubs/server): balance, bank card, withdrawals and bills
// (MineHttpApi on https://api.app.example/server-cn/), and the outside card-BIN check. Amounts are in cents.
package backend;

import backend.Router.ApiError;
import backend.Router.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MoneyHandlers {

    private static final int WITHDRAW = -9;

    private MoneyHandlers() {
    }

    static void register(Router r) {
        String mine = Router.MINE;
        r.user("POST", mine + "usermoney/get", c -> c.user.balance);
        r.user("POST", mine + "userbank/get_user_bank", c -> {
            if (c.user.bankCard == null) throw new ApiError("2001", "No bank card is bound");
            return c.user.bankCard;
        });
        r.user("POST", mine + "userbank/bind_user_bank", c -> {
            c.need("bankNum");
            c.need("idName");
            JsonObject card = c.obj().deepCopy();
            card.addProperty("id", c.store.nextId());
            c.user.bankCard = card;
            return "";
        });
        r.user("POST", mine + "userbank/del_user_bank_info", c -> {
            if (c.user.bankCard == null || Store.lng(c.user.bankCard, "id") != c.lng("id")) {
                throw new ApiError("2001", "Bank card not found");
            }
            c.user.bankCard = null;
            return "";
        });
        r.user("POST", mine + "usermoney/apply_withdraw", MoneyHandlers::withdraw);
        // The outside card-BIN check (OutSideApi, https://ccdcapi.alipay.com/...): answers BandInfoMessage itself.
        r.open("GET", "/validateAndCacheCardInfo.json", MoneyHandlers::cardBin);
        r.user("POST", mine + "usermoney/get_change_log_ids", c -> {
            long type = c.lng("type");
            long from = time(c.str("startTime")), to = time(c.str("endTime"));
            List<Long> ids = new ArrayList<>();
            for (JsonObject b : newestFirst(c.user.bills)) {
                long t = Store.lng(b, "createTime");
                if ((type == 0 || Store.lng(b, "type") == type) && (from == 0 || t >= from) && (to == 0 || t <= to)) {
                    ids.add(Store.lng(b, "id"));
                }
            }
            JsonObject o = new JsonObject();
            o.add("idList", Store.GSON.toJsonTree(c.page(ids)));
            return o;
        });
        r.user("POST", mine + "usermoney/change_log_list_by_ids", c -> {
            JsonArray list = new JsonArray();
            for (long id : c.ids("ids")) {
                for (JsonObject b : c.user.bills) {
                    if (Store.lng(b, "id") == id) list.add(b);
                }
            }
            return list;
        });
    }

    /** Takes the amount off the withdrawable balance and books a pending withdrawal bill. */
    private static Object withdraw(Call c) {
        long money = c.lng("withdrawMoney");
        JsonObject balance = c.user.balance;
        if (money <= 0) throw new ApiError("1001", "Please enter the withdrawal amount");
        if (c.user.bankCard == null) throw new ApiError("2001", "Please bind a bank card first");
        if (money > Store.lng(balance, "totalRemainMoney")) throw new ApiError("2002", "Insufficient balance");
        balance.addProperty("totalRemainMoney", Store.lng(balance, "totalRemainMoney") - money);
        balance.addProperty("totalRemainAndForzenMoney", Store.lng(balance, "totalRemainAndForzenMoney") - money);
        JsonObject bill = new JsonObject();
        bill.addProperty("id", c.store.nextId());
        bill.addProperty("title", "Withdrawal to " + Store.str(c.user.bankCard, "bankName"));
        bill.addProperty("money", money);
        bill.addProperty("createTime", System.currentTimeMillis());
        bill.addProperty("type", WITHDRAW);
        bill.addProperty("typeName", "Withdrawal");
        bill.addProperty("status", 0);
        bill.addProperty("statusName", "Processing");
        bill.addProperty("orderId", 0);
        c.user.bills.add(bill);
        return "";
    }

    /** The bank whose BIN (seed "cardBins") starts the card number; unknown or malformed numbers aren't validated. */
    private static Object cardBin(Call c) {
        String cardNo = c.query.getOrDefault("cardNo", "");
        JsonObject o = new JsonObject();
        String bank = "";
        if (cardNo.matches("\\d{12,19}")) {
            for (Map.Entry<String, JsonElement> e : c.store.seed("cardBins").getAsJsonObject().entrySet()) {
                if (cardNo.startsWith(e.getKey())) bank = e.getValue().getAsString();
            }
        }
        o.addProperty("validated", !bank.isEmpty());
        o.addProperty("stat", "ok");
        o.addProperty("key", cardNo);
        if (bank.isEmpty()) o.addProperty("errorMsg", "The card number doesn't belong to a known bank");
        else o.addProperty("bank", bank);
        return new Router.Raw("application/json; charset=utf-8", Store.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> bills) {
        List<JsonObject> list = new ArrayList<>(bills);
        list.sort((a, b) -> Long.compare(Store.lng(b, "createTime"), Store.lng(a, "createTime")));
        return list;
    }

    /** Epoch millis or yyyy-MM-dd; empty = no bound. */
    private static long time(String s) {
        if (s.isEmpty()) return 0;
        try {
            return s.matches("\\d+") ? Long.parseLong(s) : new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
        } catch (java.text.ParseException e) {
            throw new ApiError("1001", "Bad date: " + s);
        }
    }
}
