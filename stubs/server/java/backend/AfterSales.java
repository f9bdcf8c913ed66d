// Part of the backend stand-in (stubs/server): after-sales of goods orders (OrderHttpApi on
// https://api.shop.example/server-cn/goods_order_refund_after_sale/). The buyer applies for a refund only
// (type 1) or a return and refund (type 2) of one order line; the shop owner agrees or rejects. Statuses:
// 10 waiting for the shop owner, 12 agreed (buyer sends the goods back), 13 goods sent back, 14 rejected,
// 15 refunded, 21 cancelled by the buyer. The shop owner's buttons are bits 1 (the application),
// 2 (the returned goods) and 3 (the refund).
package backend;

import backend.Router.ApiError;
import backend.Router.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AfterSales {

    private AfterSales() {
    }

    static void register(Router r) {
        String a = OrderHandlers.ORDER + "goods_order_refund_after_sale/";
        r.user("POST", a + "refund_after_sale", AfterSales::apply);
        r.user("POST", a + "cancel_refund_afer_sale", c -> buyerStep(c, 21, "Cancelled by the buyer", 10, 12));
        r.user("POST", a + "del_refund_afer_sale", c -> {
            JsonObject as = mine(c, true);
            if (!closed(as)) throw new ApiError("3001", "Only a finished after-sale can be deleted");
            as.addProperty("deleted", true);
            return "";
        });
        r.user("POST", a + "fill_after_sale_ship", c -> {
            String ship = c.need("shipChannel") + " " + c.need("shipNo");
            JsonObject as = mine(c, true);
            if (Store.lng(as, "refundAfterSaleStatus") != 12) throw new ApiError("3001", "The after-sale status has changed, please refresh");
            as.addProperty("shipInfo", ship);
            return step(as, 13, "Goods sent back: " + ship, null, null);
        });
        r.user("POST", a + "get_refund_after_sale_ids", c -> {
            long show = c.lng("refundAfterSaleShowStatus"), me = c.user.id();
            boolean joined = c.lng("sourceFlag") == 1;
            List<Long> ids = new ArrayList<>();
            for (JsonObject as : book(c).afterSales.values()) {
                JsonObject order = book(c).orders.get(Store.lng(as, "orderId"));
                boolean own = Store.lng(order, "goodsSourceUserId") == Store.lng(order, "shopOwnerUserId");
                boolean visible = joined ? Store.lng(order, "shopOwnerUserId") == me && !own
                        : Store.lng(as, "userId") == me && !as.has("deleted") || Store.lng(order, "shopOwnerUserId") == me && own;
                long st = Store.lng(as, "refundAfterSaleStatus");
                boolean inTab = show == 2 ? st == 15 : show == 3 ? st == 14 || st == 21 : !closed(as);
                if (visible && inTab) ids.add(0, Store.lng(as, "refundAfterSaleId"));
            }
            JsonObject out = new JsonObject();
            out.add("refundAfterSaleIds", Store.GSON.toJsonTree(ids));
            return out;
        });
        r.user("POST", a + "get_refund_after_sale_info_by_ids", c -> {
            JsonArray out = new JsonArray();
            for (long id : c.ids("refundAfterSaleIds")) {
                JsonObject as = book(c).afterSales.get(id);
                if (as != null && OrderHandlers.role(book(c).orders.get(Store.lng(as, "orderId")), c.user.id()) >= 0) {
                    out.add(view(as, c.user.id()));
                }
            }
            return out;
        });
        r.user("POST", a + "view_refund_after_sale_detail_list", c -> mine(c, false).get("flow"));
        r.user("POST", a + "shopowner_refund_after_sale_confirm", c -> ownerStep(c, 1, "hasAgree", 12, "The shop owner agreed, please send the goods back"));
        r.user("POST", a + "shopowner_refund_after_sale_ship_confirm", c -> ownerStep(c, 2, "hasReceiveGoods", 15, "The shop owner received the goods and refunded"));
        r.user("POST", a + "shopowner_refund_confirm", c -> ownerStep(c, 3, "hasAgree", 15, "The shop owner refunded"));
    }

    private static OrderHandlers.Book book(Call c) {
        return OrderHandlers.book(c.store);
    }

    private static boolean closed(JsonObject as) {
        long st = Store.lng(as, "refundAfterSaleStatus");
        return st == 14 || st == 15 || st == 21;
    }

    static String statusName(long st) {
        switch ((int) st) {
            case 10: return "Waiting for the shop owner";
            case 12: return "Please send the goods back";
            case 13: return "Goods sent back";
            case 14: return "Rejected";
            case 15: return "Refunded";
            case 21: return "Cancelled";
            default: return "";
        }
    }

    /** The shop owner's buttons for the after-sale's current step. */
    static int ownerButtons(JsonObject as) {
        long st = Store.lng(as, "refundAfterSaleStatus");
        if (st == 10) return Store.lng(as, "refundAfterSaleType") == 1 ? 4 : 1;
        return st == 13 ? 2 : 0;
    }

    private static JsonObject view(JsonObject as, long viewer) {
        JsonObject v = as.deepCopy();
        v.remove("flow");
        v.remove("deleted");
        long st = Store.lng(as, "refundAfterSaleStatus");
        boolean buyer = Store.lng(as, "userId") == viewer;
        v.addProperty("refundAfterSaleStatusName", statusName(st));
        v.addProperty("cancelRefundAfterSaleBtn", buyer && (st == 10 || st == 12));
        v.addProperty("afterSaleShipBtn", buyer && st == 12);
        v.addProperty("delBtn", buyer && closed(as));
        v.addProperty("reRefundAfterSaleBtn", buyer && (st == 14 || st == 21));
        v.addProperty("appealBtn", buyer && st == 14);
        v.addProperty("viewRefundAfterSaleBtn", true);
        v.addProperty("shopOwnerRefundAfterSaleBtn", Store.lng(as, "shopOwnerUserId") == viewer ? ownerButtons(as) : 0);
        return v;
    }

    private static JsonObject mine(Call c, boolean buyerOnly) {
        JsonObject as = book(c).afterSales.get(c.lng("refundAfterSaleId"));
        if (as == null || as.has("deleted") && buyerOnly) throw new ApiError("2001", "After-sale not found");
        boolean buyer = Store.lng(as, "userId") == c.user.id();
        if (buyerOnly ? !buyer : !buyer && Store.lng(as, "shopOwnerUserId") != c.user.id()) throw new ApiError("2001", "After-sale not found");
        return as;
    }

    private static String step(JsonObject as, long status, String remark, String msg, JsonElement imgs) {
        as.addProperty("refundAfterSaleStatus", status);
        as.addProperty("refundAfterSaleStatusRemark", remark);
        JsonObject f = new JsonObject();
        f.addProperty("refundAfterSaleStatusName", statusName(status));
        f.addProperty("refundAfterSaleStatusRemark", remark);
        f.addProperty("addTime", System.currentTimeMillis());
        f.addProperty("shipInfo", Store.str(as, "shipInfo"));
        f.addProperty("remark", msg == null ? "" : msg);
        f.add("imgList", imgs == null || imgs.isJsonNull() ? new JsonArray() : imgs);
        as.getAsJsonArray("flow").add(f);
        return "";
    }

    private static String buyerStep(Call c, long status, String remark, long... from) {
        JsonObject as = mine(c, true);
        long st = Store.lng(as, "refundAfterSaleStatus");
        for (long f : from) if (f == st) return step(as, status, remark, null, null);
        throw new ApiError("3001", "The after-sale status has changed, please refresh");
    }

    private static String ownerStep(Call c, int bit, String agreeKey, long agreed, String remark) {
        JsonObject as = book(c).afterSales.get(c.lng("refundAfterSaleId"));
        if (as == null || Store.lng(as, "shopOwnerUserId") != c.user.id()) throw new ApiError("2001", "After-sale not found");
        if ((ownerButtons(as) & (1 << (bit - 1))) == 0) throw new ApiError("3001", "The after-sale status has changed, please refresh");
        String msg = c.str("replyMsg");
        JsonElement imgs = c.obj().get("replyImgList");
        if (!"true".equals(c.str(agreeKey))) {
            if (msg.isEmpty()) throw new ApiError("1001", "Please give the buyer a reason");
            return step(as, 14, "The shop owner rejected: " + msg, msg, imgs);
        }
        if (agreed == 15) {
            JsonObject order = book(c).orders.get(Store.lng(as, "orderId"));
            order.addProperty("refundPrice", Store.lng(order, "refundPrice") + Store.lng(as, "refundPrice"));
        }
        return step(as, agreed, remark, msg, imgs);
    }

    /** refund_after_sale: one after-sale for each order line asked for (all lines when orderDetailId is left out). */
    private static Object apply(Call c) {
        JsonObject order = OrderHandlers.order(c);
        long st = Store.lng(order, "status"), type = c.lng("refundAfterSaleType");
        if (OrderHandlers.role(order, c.user.id()) != 0 || !(st == 201 || st == 301 || st == 401)) {
            throw new ApiError("3001", "This order can't have an after-sale now");
        }
        if (type != 1 && type != 2) throw new ApiError("1001", "Missing parameter: refundAfterSaleType");
        String reason = c.need("refundAfterSaleReason");
        Map<Long, JsonObject> all = book(c).afterSales;
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("resOrderGoodsDetailList")) {
            JsonObject g = e.getAsJsonObject();
            if (c.has("orderDetailId") && Store.lng(g, "orderDetailId") != c.lng("orderDetailId")) continue;
            JsonObject old = all.get(Store.lng(g, "refundAfterSaleId"));
            if (old != null && Store.lng(old, "refundAfterSaleStatus") != 21 && Store.lng(old, "refundAfterSaleStatus") != 14) {
                throw new ApiError("3001", "An after-sale for " + Store.str(g, "goodsName") + " is already open");
            }
            lines.add(g);
        }
        if (lines.isEmpty()) throw new ApiError("2001", "Order goods not found");
        for (JsonObject g : lines) {
            long id = c.store.nextId();
            JsonObject as = new JsonObject();
            as.addProperty("refundAfterSaleId", id);
            as.addProperty("orderId", Store.lng(order, "orderId"));
            as.addProperty("orderDetailId", Store.lng(g, "orderDetailId"));
            as.addProperty("shopGoodsId", Store.lng(g, "shopGoodsId"));
            as.addProperty("goodsId", Store.lng(g, "goodsId"));
            as.addProperty("goodsName", Store.str(g, "goodsName"));
            as.addProperty("goodsPicUrl", Store.str(g, "picUrl"));
            as.addProperty("specifications", Store.str(g, "specifications"));
            as.addProperty("refundPrice", Store.lng(g, "goodsPrice"));
            as.addProperty("transportCost", 0);
            as.addProperty("addTime", System.currentTimeMillis());
            as.addProperty("refundAfterSaleType", type);
            as.addProperty("refundAfterSaleTypeName", type == 1 ? "Refund only" : "Return and refund");
            as.addProperty("refundAfterSaleReason", reason);
            as.addProperty("remark", c.str("remark"));
            as.add("imgList", c.has("imgList") ? c.obj().get("imgList") : new JsonArray());
            as.addProperty("shopOwnerUserId", Store.lng(order, "shopOwnerUserId"));
            as.addProperty("userId", c.user.id());
            if (c.has("refundBankAccount")) {
                for (String f : new String[]{"refundBankCode", "refundEmail", "refundBankAccount", "refundUserName", "refundUserPhone"}) {
                    as.addProperty(f, c.str(f));
                }
            }
            as.add("flow", new JsonArray());
            step(as, 10, "Applied: " + reason, c.str("remark"), as.get("imgList"));
            all.put(id, as);
            g.addProperty("refundAfterSaleId", id);
        }
        return "";
    }
}
