// Part of the backend stand-in (stubs/server): configuration and reference data (system config,
// area tree, agreements and their pages, categories, FAQ, versions) plus ids, feedback and reports.
package backend;

import backend.Router.ApiError;
import backend.Router.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class CommonHandlers {

    private CommonHandlers() {
    }

    static void register(Router r) {
        String api = Router.API, mine = Router.MINE;
        r.open("POST", api + "common/get_sys_cfg_info_list", c -> c.store.seed("sysConfig"));
        r.open("POST", api + "common/about_seedinbox", c -> c.store.seed("agreements"));
        r.open("GET", "/pages/{key}", c -> {
            JsonObject pages = c.store.seed("pages").getAsJsonObject();
            String key = c.vars.get("key");
            if (!pages.has(key)) throw new ApiError("404", "No such page: " + key);
            return new Router.Raw("text/html; charset=utf-8", pages.get(key).getAsString().getBytes(StandardCharsets.UTF_8));
        });
        r.open("POST", api + "address/get_sys_address_list", CommonHandlers::areas);
        r.open("POST", api + "common/get_category_list", c -> c.store.seed("categories"));
        r.open("POST", api + "common/get_womens_wear_category_list", c -> c.store.seed("womenCategories"));
        r.open("POST", api + "common/get_specification_cfg_list", c -> c.store.seed("specifications"));
        r.open("POST", api + "common/get_indonesia_bank_list", c -> c.store.seed("indonesiaBanks"));
        r.open("POST", api + "common/get_refund_after_sale_reason_cfg_new", c -> {
            JsonObject byType = c.store.seed("refundReasons").getAsJsonObject();
            String type = c.str("refundAfterSaleType");
            if (!byType.has(type)) throw new ApiError("1001", "Unknown refund type: " + type);
            return byType.get(type);
        });
        r.open("POST", api + "common/create_new_id", c -> c.store.nextId());
        r.user("POST", api + "report/feedback", c -> {
            if (c.str("content").trim().isEmpty()) throw new ApiError("1001", "Please describe your problem");
            c.store.feedbacks.add(record(c));
            return "";
        });
        r.user("POST", api + "report/report", c -> {
            c.store.reports.add(record(c));
            return "";
        });
        r.open("POST", api + "data_report/report", c -> {
            c.store.dataReports.add(record(c));
            return "";
        });

        // Versions of the Android merchant app, newest first.
        r.open("POST", api + "sys/oApi/qryAppVersionInfo", c -> Store.GSON.toJson(versions(c).get(0)));
        r.open("POST", mine + "apkUpgradeCfg/getApkUpgradeCfgList", c -> Router.array(versions(c)));
        // The newest version; upgradeType 0 when the caller (header versioncode) has it already,
        // 2 (forced) when any version newer than the caller's is forced.
        r.open("POST", mine + "apkUpgradeCfg/check4Updates", c -> {
            List<JsonObject> versions = versions(c);
            JsonObject latest = versions.get(0);
            String header = c.header("versioncode");
            long current = header == null || header.isEmpty() ? 0 : Long.parseLong(header);
            int type = 0;
            for (JsonObject v : versions) {
                if (Store.lng(v, "versionCode") > current) type = Math.max(type, Math.max(1, (int) Store.lng(v, "upgradeType")));
            }
            latest.addProperty("upgradeType", type);
            return latest;
        });

        // Customer centre: phone, service IM id and the FAQ by type.
        r.open("POST", mine + "customer_center/index", c -> c.store.seed("customerCenter"));
        r.open("POST", mine + "customer_center/get_customer_problem_cfg_detail", c -> {
            long id = c.lng("id");
            for (JsonElement t : c.store.seed("customerCenter").getAsJsonObject().getAsJsonArray("resCustomerProblemTypeCfgList")) {
                for (JsonElement p : t.getAsJsonObject().getAsJsonArray("resCustomerProblemCfgList")) {
                    if (Store.lng(p.getAsJsonObject(), "id") == id) return p;
                }
            }
            throw new ApiError("2001", "Question not found");
        });
    }

    /** The stored request with who sent it and when. */
    private static JsonObject record(Call c) {
        JsonObject o = c.obj().deepCopy();
        o.addProperty("userId", c.user == null ? 0 : c.user.id());
        o.addProperty("createTime", System.currentTimeMillis());
        return o;
    }

    private static List<JsonObject> versions(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.store.seed("versions").getAsJsonArray()) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Long.compare(Store.lng(b, "versionCode"), Store.lng(a, "versionCode")));
        return list;
    }

    /**
     * The area tree of a country: pid 0 gives the top level, another pid that area's children,
     * each with its subtree. deliveryStatus 1 keeps only areas with delivery, 0 only those without,
     * -1 (or absent) all.
     */
    private static Object areas(Call c) {
        String country = c.str("countryCode");
        long pid = c.lng("pid");
        JsonArray nodes = new JsonArray();
        for (JsonElement e : c.store.seed("areas").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (country.isEmpty() || country.equalsIgnoreCase(Store.str(o, "countryCode"))) nodes.add(o);
        }
        if (pid != 0) nodes = children(nodes, pid);
        int delivery = c.has("deliveryStatus") ? (int) c.lng("deliveryStatus") : -1;
        return delivery < 0 ? nodes : filter(nodes, delivery == 1);
    }

    private static JsonArray children(JsonArray nodes, long pid) {
        for (JsonElement e : nodes) {
            JsonObject o = e.getAsJsonObject();
            JsonArray sub = o.has("subSysChinaList") ? o.getAsJsonArray("subSysChinaList") : new JsonArray();
            if (Store.lng(o, "id") == pid) return sub;
            JsonArray found = children(sub, pid);
            if (found.size() > 0) return found;
        }
        return new JsonArray();
    }

    private static JsonArray filter(JsonArray nodes, boolean hasDelivery) {
        JsonArray out = new JsonArray();
        for (JsonElement e : nodes) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("hasDelivery") && o.get("hasDelivery").getAsBoolean() != hasDelivery) continue;
            if (o.has("subSysChinaList")) o.add("subSysChinaList", filter(o.getAsJsonArray("subSysChinaList"), hasDelivery));
            out.add(o);
        }
        return out;
    }
}
