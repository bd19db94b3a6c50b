/*
 * The backend stand-in's endpoints for the shop (see Backend): the goods on sale in a city, one
 * item, what an order for it costs (price, shipping, my newest address or my phone), orders that
 * start unpaid (status 0; the order id is the reply's message), my orders with their goods,
 * cancelling an unpaid one and confirming receipt of a shipped one. Paying a goods order (trade
 * "SP<id>-all") moves it to 1; the shop ships it (2).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GoodsApi {
    static final String[] STATUS = {"0:待付款", "1:待发货", "2:已发货", "3:已完成", "100:已取消"};

    static void register(Backend b) {
        b.route("/Api/Goods/goodslist", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> goods : b.table("goods")) {
                if (Backend.text(goods.get("city")).equals(req.get("city"))) {
                    rows.add(goods);
                }
            }
            return Backend.ok(Backend.page(rows, req.num("page", 1), 10));
        });
        b.route("/Api/Goods/goodsinfo", req -> {
            Map<String, Object> goods = b.find("goods", "id", req.get("goods_id"));
            return goods == null ? Backend.fail("商品不存在") : Backend.ok(goods);
        });
        b.route("/Api/Goods/jiesuan", req -> {
            Map<String, Object> goods = b.find("goods", "id", req.get("goods_id"));
            if (req.user == null || goods == null) {
                return Backend.fail(req.user == null ? "请先登录" : "商品不存在");
            }
            Map<String, Object> bill = new LinkedHashMap<>();
            List<Map<String, Object>> addresses = ProfileApi.mine(b, "addresses", req, null);
            boolean real = Boolean.TRUE.equals(goods.get("isrealgoods"));
            bill.put("goods", goods);
            bill.put("isrealgoods", real);
            bill.put("shippingname", real ? "快递" : "短信发码");
            bill.put("goodsprice", price(goods));
            bill.put("number", 1);
            bill.put("discount", CarCareApi.num(goods.get("discount")));
            bill.put("shipping_fee", CarCareApi.num(goods.get("shipping_fee")));
            bill.put("amount", amount(goods));
            bill.put("defaultaddress", addresses.isEmpty() ? null : addresses.get(0));
            bill.put("smsphone", req.user.get("mobile"));
            return Backend.ok(bill);
        });
        b.route("/Api/Goods/addorder", req -> {
            Map<String, Object> goods = b.find("goods", "id", req.get("goods_id"));
            if (req.user == null || goods == null) {
                return Backend.fail(req.user == null ? "请先登录" : "商品不存在");
            }
            Map<String, Object> address = b.find("addresses", "id", req.get("addressid"));
            if (Boolean.TRUE.equals(goods.get("isrealgoods")) && (address == null || !ProfileApi.owned(address, req))) {
                return Backend.fail("请选择收货地址");
            }
            if (!Boolean.TRUE.equals(goods.get("isrealgoods")) && (req.get("smsphone") == null || req.get("smsphone").isEmpty())) {
                return Backend.fail("请输入接收短信的手机号");
            }
            long id = b.nextId("goods_orders", "id");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", id);
            order.put("sn", "SP" + id);
            order.put("userid", req.user.get("userid"));
            order.put("goodsid", goods.get("id"));
            order.put("amount", String.format("%.2f", amount(goods)));
            order.put("addressid", address == null ? null : address.get("id"));
            order.put("smsphone", req.get("smsphone"));
            move(order, 0);
            b.table("goods_orders").add(order);
            return Backend.reply(true, String.valueOf(id), null);
        });
        b.route("/Api/Goods/myorders", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : Backend.page(ProfileApi.mine(b, "goods_orders", req, null), req.num("page", 1), 10)) {
                Map<String, Object> row = new LinkedHashMap<>(order);
                row.put("goods", b.find("goods", "id", order.get("goodsid")));
                rows.add(row);
            }
            return Backend.ok(rows);
        });
        b.route("/Api/Goods/cancelorder", req -> step(b, req, 0, 100, "订单已取消", "该订单无法取消"));
        b.route("/Api/Goods/confirmshipping", req -> step(b, req, 2, 3, "已确认收货", "该订单无法确认收货"));
    }

    /** Moves my order from one status to the next, or says why not. */
    static Map<String, Object> step(Backend b, Backend.Req req, int from, int to, String done, String refused) {
        Map<String, Object> order = CarCareApi.own(b, "goods_orders", req, "orderid");
        if (order == null || CarCareApi.status(order) != from) {
            return Backend.fail(refused);
        }
        move(order, to);
        return Backend.reply(true, done, null);
    }

    /** What to pay for my unpaid goods order. */
    static Map<String, Object> payinfo(Backend b, Backend.Req req) {
        Map<String, Object> order = CarCareApi.own(b, "goods_orders", req, "orderid");
        if (order == null || CarCareApi.status(order) != 0) {
            return Backend.fail("订单无需支付");
        }
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("orderid", Backend.text(order.get("id")));
        pay.put("type", "all");
        pay.put("subject", "商品 " + b.find("goods", "id", order.get("goodsid")).get("product_name"));
        pay.put("amount", Double.parseDouble(Backend.text(order.get("amount"))));
        return Backend.ok(pay);
    }

    /** A paid trade "SP<orderid>-all". */
    static void paid(Backend b, String trade) {
        move(b.find("goods_orders", "id", trade.substring(2, trade.indexOf('-'))), 1);
    }

    static void move(Map<String, Object> order, int status) {
        order.put("status", status);
        order.put("status_string", CarCareApi.label(STATUS, status));
    }

    static double price(Map<String, Object> goods) {
        return Double.parseDouble(Backend.text(goods.get("group_price")));
    }

    static double amount(Map<String, Object> goods) {
        return price(goods) - CarCareApi.num(goods.get("discount")) + CarCareApi.num(goods.get("shipping_fee"));
    }
}
