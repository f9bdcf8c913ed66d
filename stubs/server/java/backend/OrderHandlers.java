// Part of the backend stand-in (stubs/server): goods orders (OrderHttpApi on https://api.shop.example/server-cn/)
// for buyers and shop owners — list, create, cancel, delete, remind, ship, confirm, express, comments — and the
// order snapshot and billing addresses (MallHttpApi on https://api.mall.example/api/). Payments are billing services that can't run
// here: a pay request is recorded and answered, but no payment ever arrives, so orders stay unpaid.
// Seeded from seed.json "orders" (OrderInfo fields), "orderAfterSales" and "orderComments" (the buyers' evaluations
// of each goods, which its detail page lists: DetailHandlers). An order line's stock is the goods' own (GoodsHandlers).
package backend;

import backend.Router.ApiError;
import backend.Router.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class OrderHandlers {

    static final String ORDER = "/server-cn/", MALL = "/api/";
    static final long PAY_MINUTES = 30, CONFIRM_DAYS = 10;

    /** One server's orders, comments and pay requests. */
    static final class Book {
        final Map<Long, JsonObject> orders = new LinkedHashMap<>();
        final Map<Long, JsonObject> comments = new LinkedHashMap<>();
        final List<JsonObject> pays = new ArrayList<>();
        final Map<Long, JsonObject> afterSales = new LinkedHashMap<>();
    }

    private static final Map<Store, Book> BOOKS = new WeakHashMap<>();

    private OrderHandlers() {
    }

    static Book book(Store store) {
        synchronized (BOOKS) {
            Book b = BOOKS.get(store);
            if (b == null) {
                b = new Book();
                long now = System.currentTimeMillis();
                for (JsonElement e : store.seed("orders").getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    if (Store.lng(o, "status") == 101) o.addProperty("payDeadlineTime", now + PAY_MINUTES * 60000);
                    if (Store.lng(o, "status") == 301) o.addProperty("confirmReceiveDeadlineTime", now + CONFIRM_DAYS * 86400000L);
                    b.orders.put(Store.lng(o, "orderId"), o);
                }
                for (JsonElement e : store.seed("orderAfterSales").getAsJsonArray()) {
                    JsonObject as = e.getAsJsonObject();
                    b.afterSales.put(Store.lng(as, "refundAfterSaleId"), as);
                    for (JsonElement g : b.orders.get(Store.lng(as, "orderId")).getAsJsonArray("resOrderGoodsDetailList")) {
                        if (Store.lng(g.getAsJsonObject(), "orderDetailId") == Store.lng(as, "orderDetailId")) {
                            g.getAsJsonObject().addProperty("refundAfterSaleId", Store.lng(as, "refundAfterSaleId"));
                        }
                    }
                }
                for (JsonElement e : store.seed("orderComments").getAsJsonArray()) {
                    b.comments.put(Store.lng(e.getAsJsonObject(), "id"), e.getAsJsonObject());
                }
                BOOKS.put(store, b);
            }
            return b;
        }
    }

    static void register(Router r) {
        String o = ORDER + "goods_order/", s = ORDER + "goods_order_by_shopowner/";
        r.user("POST", o + "list", c -> ids(c, "userId", 0));
        r.user("POST", s + "list", c -> ids(c, "shopOwnerUserId", 1));
        r.user("POST", s + "list_by_share_sale_order_ids", c -> ids(c, "shopOwnerUserId", 2));
        r.user("POST", o + "list_by_order_ids", c -> {
            JsonArray out = new JsonArray();
            for (long id : c.ids("orderIdList")) {
                JsonObject order = book(c.store).orders.get(id);
                if (order != null && role(order, c.user.id()) >= 0) out.add(view(order, c.user.id(), book(c.store).afterSales));
            }
            return out;
        });
        r.user("POST", o + "gen", OrderHandlers::create);
        r.user("POST", o + "cancel", c -> move(buyerOrder(c, 101), 102, "cancelTime"));
        r.user("POST", o + "delete", c -> {
            JsonObject order = order(c);
            if (!deletable(order)) throw new ApiError("3002", "This order can't be deleted");
            JsonArray by = order.has("deletedBy") ? order.getAsJsonArray("deletedBy") : new JsonArray();
            by.add(c.user.id());
            order.add("deletedBy", by);
            return "";
        });
        r.user("POST", o + "remindShip", c -> {
            JsonObject order = buyerOrder(c, 201);
            order.addProperty("remindShipTimes", Store.lng(order, "remindShipTimes") + 1);
            return "";
        });
        r.user("POST", o + "confirm", c -> move(buyerOrder(c, 301), 401, "confirmTime"));
        r.user("POST", o + "express_detail", c -> {
            JsonObject order = order(c);
            JsonObject out = new JsonObject();
            out.add("list", order.has("expressList") ? order.get("expressList") : new JsonArray());
            return out;
        });
        r.user("POST", s + "ship", c -> {
            JsonObject order = order(c);
            if (Store.lng(order, "goodsSourceUserId") != c.user.id()) throw new ApiError("3003", "Only the supplier ships this order");
            if (Store.lng(order, "status") != 201) throw new ApiError("3001", "The order is not waiting for shipment");
            String company = c.need("shipChannel"), sn = c.need("shipSn");
            order.addProperty("shipTypeName", company);
            order.addProperty("shipSn", sn);
            order.addProperty("confirmReceiveDeadlineTime", System.currentTimeMillis() + CONFIRM_DAYS * 86400000L);
            JsonArray express = new JsonArray();
            JsonObject step = new JsonObject();
            step.addProperty("status", company + " picked up the parcel, tracking number " + sn);
            step.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            express.add(step);
            order.add("expressList", express);
            return move(order, 301, "shipTime");
        });
        r.user("POST", ORDER + "comment/comment_good_by_consumer", OrderHandlers::comment);
        r.user("POST", ORDER + "comment/get_consumer_comment_by_id", c -> comment(c.store, c.lng("commentId")));
        r.user("POST", s + "reply_consumer_comment", c -> {
            JsonObject comment = comment(c.store, c.lng("commentId"));
            if (Store.lng(comment, "shopOwnerUserId") != c.user.id()) throw new ApiError("3003", "Only the shop owner can reply");
            comment.getAsJsonArray("shopOwnerReplyMsg").add(c.need("replyMsg"));
            return "";
        });
        r.user("POST", ORDER + "pay/create_pay_info", OrderHandlers::createPay);
        // Nothing in this stub ever sets an order to 201, so an order waiting for payment stays at
        // 101 and this call keeps answering 3004. A working payment backend would mark the order
        // as paid once the money arrives.
        r.user("POST", ORDER + "pay/pay_success_notice_from_client", c -> {
            JsonObject order = order(c);
            if (Store.lng(order, "status") == 101) throw new ApiError("3004", "The payment has not arrived yet");
            return "";
        });
        r.open("POST", MALL + "base_goods_detail/get_goods_snapshot_info", OrderHandlers::snapshot);
        AfterSales.register(r);
        // Billing addresses for the web pays; hasDefault marks the default one.
        r.user("POST", MALL + "billingaddress/save", c -> {
            JsonObject in = c.obj().deepCopy();
            List<JsonObject> list = c.user.billingAddresses;
            JsonObject old = billingAddress(c.user, c.lng("id"));
            if (c.lng("id") != 0 && old == null) throw new ApiError("2001", "Address not found");
            if (old != null) list.set(list.indexOf(old), in);
            else {
                in.addProperty("id", c.store.nextId());
                list.add(in);
            }
            if ("true".equals(Store.str(in, "hasDefault"))) {
                for (JsonObject a : list) if (a != in) a.addProperty("hasDefault", false);
            }
            return null;
        });
        r.user("POST", MALL + "billingaddress/address_delete_by_id", c -> {
            if (!c.user.billingAddresses.remove(billingAddress(c.user, c.lng("id")))) throw new ApiError("2001", "Address not found");
            return null;
        });
    }

    private static JsonObject billingAddress(Store.User u, long id) {
        for (JsonObject a : u.billingAddresses) if (Store.lng(a, "id") == id) return a;
        return null;
    }

    /** 0 buyer, 1 shop owner, 2 goods source; -1 someone else. */
    static int role(JsonObject order, long userId) {
        if (Store.lng(order, "userId") == userId) return 0;
        if (Store.lng(order, "shopOwnerUserId") == userId) return 1;
        return Store.lng(order, "goodsSourceUserId") == userId ? 2 : -1;
    }

    /** showStatus: 0 all, 1 to pay, 2 to ship, 3 to receive, 4 to evaluate; kind 0 bought, 1 own goods, 2 shared goods. */
    private static Object ids(Call c, String who, int kind) {
        long show = c.lng("showStatus"), me = c.user.id();
        List<Long> ids = new ArrayList<>();
        for (JsonObject order : book(c.store).orders.values()) {
            if (Store.lng(order, who) != me || deletedBy(order, me)) continue;
            boolean own = Store.lng(order, "goodsSourceUserId") == Store.lng(order, "shopOwnerUserId");
            if (kind == 1 && !own || kind == 2 && own) continue;
            long st = Store.lng(order, "status");
            if (show == 1 && st != 101 || show == 2 && st != 201 || show == 3 && st != 301
                    || show == 4 && !(st == 401 && commentable(order))) continue;
            ids.add(0, Store.lng(order, "orderId"));
        }
        JsonObject out = new JsonObject();
        out.add("orderIdList", Store.GSON.toJsonTree(ids));
        return out;
    }

    private static boolean deletedBy(JsonObject order, long userId) {
        if (!order.has("deletedBy")) return false;
        for (JsonElement e : order.getAsJsonArray("deletedBy")) if (e.getAsLong() == userId) return true;
        return false;
    }

    private static boolean deletable(JsonObject order) {
        long st = Store.lng(order, "status");
        return st == 102 || st == 103 || st == 203 || st == 401 || st == 402;
    }

    private static boolean commentable(JsonObject order) {
        for (JsonElement g : order.getAsJsonArray("resOrderGoodsDetailList")) {
            if (Store.lng(g.getAsJsonObject(), "comment") == 0) return true;
        }
        return false;
    }

    static String statusName(long status) {
        switch ((int) status) {
            case 101: return "Awaiting payment";
            case 102: return "Cancelled";
            case 103: return "Closed: not paid in time";
            case 201: return "Awaiting shipment";
            case 203: return "Transaction failed";
            case 301: return "Shipped";
            case 401: return "Received";
            case 402: return "Completed";
            default: return "";
        }
    }

    /** The order as OrderInfo with the buttons the viewer may use. */
    static JsonObject view(JsonObject order, long viewer) {
        return view(order, viewer, null);
    }

    static JsonObject view(JsonObject order, long viewer, Map<Long, JsonObject> afterSale) {
        JsonObject v = order.deepCopy();
        v.remove("deletedBy");
        v.remove("expressList");
        long st = Store.lng(order, "status");
        int role = role(order, viewer);
        boolean buyer = role == 0, source = Store.lng(order, "goodsSourceUserId") == viewer;
        v.addProperty("statusName", statusName(st));
        v.addProperty("hasCancel", buyer && st == 101);
        v.addProperty("hasPay", buyer && st == 101);
        v.addProperty("hasRemindSendGoods", buyer && st == 201);
        v.addProperty("hasConfirm", st == 301 && (buyer || role == 1));
        v.addProperty("hasComment", buyer && st == 401 && commentable(order));
        v.addProperty("hasDelete", deletable(order));
        v.addProperty("hasRebuy", buyer && st != 101);
        v.addProperty("shipBtn", source && st == 201);
        int total = 0;
        boolean refund = false;
        for (JsonElement e : v.getAsJsonArray("resOrderGoodsDetailList")) {
            JsonObject g = e.getAsJsonObject();
            total += (int) Store.lng(g, "number");
            g.addProperty("hasComment", buyer && st == 401 && Store.lng(g, "comment") == 0);
            JsonObject as = afterSale == null ? null : afterSale.get(Store.lng(g, "refundAfterSaleId"));
            long ass = as == null ? 0 : Store.lng(as, "refundAfterSaleStatus");
            boolean canApply = buyer && (st == 201 || st == 301 || st == 401) && (as == null || ass == 14 || ass == 21);
            refund |= canApply;
            g.addProperty("refundAfterSaleBtn", canApply);
            g.addProperty("viewRefundAfterSaleBtn", buyer && as != null);
            g.addProperty("cancelRefundAfterSaleBtn", buyer && (ass == 10 || ass == 12));
            g.addProperty("afterSaleShipBtn", buyer && ass == 12);
            g.addProperty("shopOwnerRefundAfterSaleBtn", role == 1 && as != null ? AfterSales.ownerButtons(as) : 0);
        }
        v.addProperty("hasRefund", refund);
        v.addProperty("total", total);
        return v;
    }

    static JsonObject order(Call c) {
        JsonObject order = book(c.store).orders.get(c.lng("orderId"));
        if (order == null || role(order, c.user.id()) < 0) throw new ApiError("2001", "Order not found");
        return order;
    }

    private static JsonObject buyerOrder(Call c, long status) {
        JsonObject order = order(c);
        if (role(order, c.user.id()) != 0) throw new ApiError("3003", "Only the buyer can do this");
        if (Store.lng(order, "status") != status) throw new ApiError("3001", "The order status has changed, please refresh");
        return order;
    }

    private static String move(JsonObject order, long status, String timeField) {
        order.addProperty("status", status);
        order.addProperty(timeField, System.currentTimeMillis());
        return "";
    }

    static String nickname(Store store, long userId) {
        Store.User u = store.users.get(userId);
        return u == null ? "" : Store.str(u.info, "nickname");
    }

    /**
     * goods_order/gen: one order for the chosen stocks, waiting for payment, at their retail prices (the
     * group price in the group buy goodsGrouponInfoId) plus each line's goods' transportCost (the order
     * confirm screen adds it per entry, one entry a line) less what the shop and platform coupons named
     * take off (MallHandlers.useCoupons).
     */
    private static Object create(Call c) {
        Book b = book(c.store);
        JsonObject in = c.obj();
        JsonArray goods = in.has("goodsList") ? in.getAsJsonArray("goodsList") : new JsonArray();
        if (goods.size() == 0) throw new ApiError("1001", "Missing parameter: goodsList");
        if (Store.str(in, "address").isEmpty()) throw new ApiError("1001", "Please choose a delivery address");
        long now = System.currentTimeMillis(), orderId = c.store.nextId(), owner = 0, goodsPrice = 0, transportCost = 0;
        JsonArray details = new JsonArray();
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : goods) {
            JsonObject item = e.getAsJsonObject();
            JsonObject g = JoinHandlers.goods(c.store).get(Store.lng(item, "shopGoodsId"));
            JsonObject stock = g == null ? null : GoodsHandlers.stock(g, Store.lng(item, "goodsStockId"));
            if (stock == null) throw new ApiError("2001", "Goods not found: " + Store.lng(item, "shopGoodsId"));
            if (Store.lng(g, "status") != 1) throw new ApiError("3005", Store.str(g, "name") + " is off the shelf");
            owner = GoodsHandlers.owner(g);
            long num = Math.max(1, Store.lng(item, "num")), price = Store.lng(stock, "retailPrice");
            long group = DetailHandlers.grouponPrice(c.store, Store.lng(in, "goodsGrouponInfoId"), Store.lng(g, "shopGoodsId"), Store.lng(stock, "goodsStockId"));
            if (group > 0) price = group;
            JsonObject d = new JsonObject();
            d.addProperty("orderDetailId", c.store.nextId());
            d.addProperty("shopGoodsId", Store.lng(g, "shopGoodsId"));
            d.addProperty("goodsId", Store.lng(g, "goodsId"));
            d.addProperty("goodsName", Store.str(g, "name"));
            d.addProperty("goodsStockId", Store.lng(stock, "goodsStockId"));
            d.addProperty("number", num);
            d.addProperty("specifications", Store.str(stock, "specificationValues"));
            JsonArray pics = g.has("windowDisplayJson") ? g.getAsJsonArray("windowDisplayJson") : new JsonArray();
            d.addProperty("picUrl", pics.size() > 0 ? pics.get(0).getAsString() : "");
            d.addProperty("price", price);
            d.addProperty("goodsPrice", price * num);
            d.addProperty("transportCost", Store.lng(g, "transportCost"));
            d.addProperty("shopOwnerUserId", owner);
            d.addProperty("shopOwnerUserNickName", nickname(c.store, owner));
            d.addProperty("goodsSourceUserId", owner);
            d.addProperty("message", Store.str(item, "message"));
            d.addProperty("snapshotVersion", 1);
            d.addProperty("addTime", now);
            details.add(d);
            goodsPrice += price * num;
            transportCost += Store.lng(g, "transportCost");
            JsonObject line = new JsonObject();
            for (String f : new String[]{"shopGoodsId", "goodsId", "goodsStockId", "shopOwnerUserId"}) line.add(f, d.get(f));
            line.addProperty("num", num);
            line.addProperty("retailPrice", price);
            lines.add(line);
        }
        long[] off = MallHandlers.useCoupons(c.store, c.user, in, lines);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("userId", c.user.id());
        order.addProperty("userNickName", nickname(c.store, c.user.id()));
        order.addProperty("shopOwnerUserId", owner);
        order.addProperty("shopOwnerUserNickName", nickname(c.store, owner));
        order.addProperty("goodsSourceUserId", owner);
        order.addProperty("consignee", (Store.str(in, "firstName") + " " + Store.str(in, "lastName")).trim());
        order.addProperty("mobile", Store.str(in, "mobile"));
        order.addProperty("address", Store.str(in, "address"));
        order.addProperty("goodsPrice", goodsPrice);
        order.addProperty("transportCost", transportCost);
        order.addProperty("shopCouponPrice", off[0]);
        order.addProperty("platformCouponPrice", off[1]);
        order.addProperty("orderPrice", goodsPrice + transportCost - off[0] - off[1]);
        order.addProperty("addTime", now);
        order.addProperty("payDeadlineTime", now + PAY_MINUTES * 60000);
        order.addProperty("status", 101);
        order.add("resOrderGoodsDetailList", details);
        b.orders.put(orderId, order);
        return view(order, c.user.id());
    }

    /** pay/create_pay_info: what each pay channel needs to start; nothing here ever completes a payment. */
    private static Object createPay(Call c) {
        // The request is only stored in Book.pays and the reply is built locally, so no payment
        // provider is ever contacted. The amount is orderPrice in cents turned into a two-decimal
        // string: for example, 1999 gives "19.99".
        JsonObject order = buyerOrder(c, 101);
        long payType = c.lng("payType");
        String amount = String.format("%.2f", Store.lng(order, "orderPrice") / 100.0);
        JsonObject rec = new JsonObject();
        rec.addProperty("orderId", Store.lng(order, "orderId"));
        rec.addProperty("payType", payType);
        rec.addProperty("billingAddressId", c.lng("billingAddressId"));
        book(c.store).pays.add(rec);
        JsonObject out = new JsonObject();
        out.addProperty("currencyCode", "USD");
        JsonObject page = new JsonObject();
        page.addProperty("paymentUrl", c.store.baseUrl + "/pages/pay?orderId=" + Store.lng(order, "orderId"));
        page.addProperty("returnUrl", c.store.baseUrl + "/pages/pay-return");
        page.addProperty("payCancelReturnUrl", c.store.baseUrl + "/pages/pay-cancel");
        switch ((int) payType) {
            case 1:
                // A real Alipay order string is signed by the merchant's server. This one carries
                // only the order id and the amount, with no signature.
                out.addProperty("aliPayStr", "out_trade_no=" + Store.lng(order, "orderId") + "&total_amount=" + amount);
                break;
            case 2: {
                JsonObject wx = new JsonObject();
                // With WeChat Pay, prepayId comes from WeChat's unified order call and sign is
                // computed over the other fields. This stub uses a fixed app id and partner id, an
                // id derived from the order, and a random token as the sign.
                wx.addProperty("appId", "wx-stand-in");
                wx.addProperty("partnerId", "1000");
                wx.addProperty("prepayId", "prepay-" + Store.lng(order, "orderId"));
                wx.addProperty("nonceStr", c.store.randomToken().substring(0, 16));
                wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("packageValue", "Sign=WXPay");
                wx.addProperty("sign", c.store.randomToken());
                wx.addProperty("signType", "MD5");
                out.add("weChatResponse", wx);
                break;
            }
            case 3:
                out.add("wlpayResponse", page);
                break;
            case 4: {
                JsonObject bt = new JsonObject();
                // A Braintree client token is issued by the Braintree gateway. Here it is a fixed
                // prefix plus the order id, so the Braintree client SDK cannot open a real payment
                // sheet with it.
                bt.addProperty("braintreeToken", "sandbox-token-" + Store.lng(order, "orderId"));
                bt.addProperty("merchantAccountId", "standin");
                bt.addProperty("amount", amount);
                out.add("braintreeResponse", bt);
                break;
            }
            case 5:
                out.addProperty("oceanpayResponse", page.get("paymentUrl").getAsString());
                break;
            default:
                out.add("commonResponse", page);
                break;
        }
        return out;
    }

    private static JsonObject comment(Store store, long id) {
        JsonObject comment = book(store).comments.get(id);
        if (comment == null) throw new ApiError("2001", "Comment not found");
        return comment;
    }

    /** comment/comment_good_by_consumer: the buyer rates one received goods line once. */
    private static Object comment(Call c) {
        long detailId = c.lng("orderDetailId");
        for (JsonObject order : book(c.store).orders.values()) {
            if (Store.lng(order, "userId") != c.user.id()) continue;
            for (JsonElement e : order.getAsJsonArray("resOrderGoodsDetailList")) {
                JsonObject g = e.getAsJsonObject();
                if (Store.lng(g, "orderDetailId") != detailId) continue;
                if (Store.lng(order, "status") != 401 || Store.lng(g, "comment") != 0) {
                    throw new ApiError("3001", "These goods can't be evaluated");
                }
                long id = c.store.nextId(), now = System.currentTimeMillis();
                JsonObject cm = new JsonObject();
                cm.addProperty("id", id);
                cm.addProperty("shopGoodsId", Store.lng(g, "shopGoodsId"));
                cm.addProperty("shopOwnerUserId", Store.lng(order, "shopOwnerUserId"));
                cm.addProperty("userId", c.user.id());
                cm.addProperty("userNickName", "true".equals(c.str("hideNameComment")) ? "Anonymous" : nickname(c.store, c.user.id()));
                cm.addProperty("userAvatar", Store.str(c.user.info, "avatar"));
                for (String f : new String[]{"goodsStar", "logisticsStar", "customerStar"}) cm.addProperty(f, c.lng(f));
                cm.addProperty("content", c.str("content"));
                cm.addProperty("goodsSpecificationDesc", Store.str(g, "specifications"));
                cm.add("picList", c.has("picList") ? c.obj().get("picList") : new JsonArray());
                cm.add("shopOwnerReplyMsg", new JsonArray());
                cm.addProperty("addTime", now);
                book(c.store).comments.put(id, cm);
                g.addProperty("comment", id);
                if (!commentable(order)) move(order, 402, "commentTime");
                JsonObject out = new JsonObject();
                out.addProperty("id", id);
                out.addProperty("shopGoodsId", Store.lng(g, "shopGoodsId"));
                out.addProperty("orderDetailId", detailId);
                out.addProperty("content", c.str("content"));
                out.addProperty("userId", c.user.id());
                return out;
            }
        }
        throw new ApiError("2001", "Order goods not found");
    }

    /** base_goods_detail/get_goods_snapshot_info: the goods as the order line recorded them. */
    private static Object snapshot(Call c) {
        long detailId = c.lng("orderDetailId");
        for (JsonObject order : book(c.store).orders.values()) {
            for (JsonElement e : order.getAsJsonArray("resOrderGoodsDetailList")) {
                JsonObject g = e.getAsJsonObject();
                if (Store.lng(g, "orderDetailId") != detailId) continue;
                JsonObject info = new JsonObject();
                info.addProperty("shopGoodsId", Store.lng(g, "shopGoodsId"));
                info.addProperty("goodsId", Store.lng(g, "goodsId"));
                info.addProperty("name", Store.str(g, "goodsName"));
                info.addProperty("floorPrice", Store.lng(g, "price"));
                info.addProperty("shopownerUserId", Store.lng(g, "shopOwnerUserId"));
                info.addProperty("shopOwnerUserNickName", Store.str(g, "shopOwnerUserNickName"));
                info.addProperty("status", 1);
                for (String list : new String[]{"showPicJson", "windowDisplayJson", "detail"}) info.add(list, new JsonArray());
                JsonObject out = new JsonObject();
                out.add("resGoodsInfo", info);
                return out;
            }
        }
        throw new ApiError("2001", "Snapshot not found");
    }
}
