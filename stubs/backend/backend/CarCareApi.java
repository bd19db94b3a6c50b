/*
 * The backend stand-in's car-care order endpoints (see Backend). Two kinds of order, each with the
 * status scheme its model reads:
 * - published orders (carcare_orders, NewOrder): 0 awaiting quotes, 5 to pay, 10 paid, 15 to
 *   review, 100 cancelled;
 * - service orders (service_orders, Order): 5 pay deposit, 10 technician at work, 15 acceptance
 *   check, 20 pay balance, 25 review, 30 done, 100 cancelled.
 * Quotes (NewBaojia and OrderBaojiadan alike) share one table and one id space.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CarCareApi {
    static final String[] NEW_STATUS = {"0:待报价", "5:待付款", "10:已付款", "15:待评价", "100:已取消"};
    static final String[] SERVICE_STATUS = {"5:待支付定金", "10:服务中", "15:待验收", "20:待支付尾款", "25:待评价", "30:已完成", "100:已取消"};

    static void register(Backend b) {
        b.route("/Api/Order/myorder", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(counted(b, Backend.page(ProfileApi.mine(b, "carcare_orders", req, null), req.num("page", 1), 10))));
        b.route("/Api/Order/orderslist", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(Backend.page(ProfileApi.mine(b, "service_orders", req, null), req.num("page", 1), 10)));
        b.route("/Api/Order/myorderinfo", req -> {
            Map<String, Object> order = own(b, "carcare_orders", req, "orderid");
            if (order == null) {
                Map<String, Object> service = own(b, "service_orders", req, "orderid");
                order = service == null ? null : published(service);
            }
            return order == null ? Backend.fail("订单不存在") : Backend.ok(info(b, order));
        });
        b.route("/Api/Order/yuyueinfo", req -> {
            Map<String, Object> order = own(b, "carcare_orders", req, "orderid");
            return order == null ? Backend.fail("订单不存在") : Backend.ok(order);
        });
        b.route("/Api/Order/orderinfopublic", req -> {
            Map<String, Object> order = b.find("carcare_orders", "id", req.get("orderid"));
            return order == null ? Backend.fail("订单不存在") : Backend.ok(info(b, order));
        });
        b.route("/Api/Order/baojiainfo", req -> {
            Map<String, Object> quote = b.find("quotes", "id", req.get("baojiaid"));
            return quote == null ? Backend.fail("报价不存在") : Backend.ok(quote);
        });
        b.route("/Api/Order/baojialists", req -> Backend.ok(Backend.page(quotes(b, req.get("orderid")), req.num("page", 1), 10)));
        b.route("/Api/Order/baojiadanlists", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> quote : quotes(b, req.get("orderid"))) {
                Map<String, Object> row = new LinkedHashMap<>(quote);
                Map<String, Object> jishi = b.find("jishis", "id", quote.get("jishiid"));
                row.put("nickname", jishi.get("realname"));
                row.put("touxiang", jishi.get("touxiang"));
                // A caller with no location fix sends an empty point and gets no distance.
                if (req.get("lat") == null || req.get("lat").isEmpty()) {
                    row.put("juli", "");
                } else {
                    double km = BookingApi.km(Double.parseDouble(req.get("lat")), Double.parseDouble(req.get("lng")),
                            Double.parseDouble(Backend.text(quote.get("lat"))), Double.parseDouble(Backend.text(quote.get("lng"))));
                    row.put("juli", String.format(java.util.Locale.US, "%.1fkm", km));
                }
                rows.add(row);
            }
            return Backend.ok(Backend.page(rows, req.num("page", 1), req.num("pagesize", 20)));
        });
        b.route("/Api/Order/xuanzhongbaojia", req -> choose(b, req, own(b, "carcare_orders", req, "orderid"), b.find("quotes", "id", req.get("baojiaid"))));
        b.route("/Api/Order/xuanzhongbaojiadan", req -> {
            Map<String, Object> quote = b.find("quotes", "id", req.get("baojiadanid"));
            Map<String, Object> order = quote == null ? null : b.find("carcare_orders", "id", quote.get("orderid"));
            return choose(b, req, order != null && req.user != null && ProfileApi.owned(order, req) ? order : null, quote);
        });
        b.route("/Api/Order/quxiaodingdan", req -> {
            Map<String, Object> order = own(b, "carcare_orders", req, "orderid");
            if (order == null || status(order) != 0) {
                return Backend.fail("当前订单无法取消");
            }
            move(b, order, 100, "用户取消订单");
            return Backend.reply(true, "订单取消成功", null);
        });
        b.route("/Api/Order/dingdanwancheng", req -> {
            Map<String, Object> order = own(b, "carcare_orders", req, "orderid");
            Map<String, Object> service = order == null ? own(b, "service_orders", req, "orderid") : null;
            if (service != null && (status(service) == 10 || status(service) == 15)) {
                // A service order's confirmed work passes its acceptance: its balance is due.
                move(b, service, 20, "用户确认服务完成");
                return Backend.reply(true, "订单确认完成", null);
            }
            if (order == null || status(order) != 10) {
                return Backend.fail("当前订单无法完成");
            }
            move(b, order, 15, "用户确认服务完成");
            return Backend.reply(true, "订单确认完成", null);
        });
        b.route("/Api/Order/shanchudingdan", req -> {
            Map<String, Object> order = own(b, "service_orders", req, "orderid");
            if (order == null || status(order) != 100) {
                return Backend.fail("只能删除已取消的订单");
            }
            b.table("service_orders").remove(order);
            return Backend.reply(true, "删除订单成功", null);
        });
        b.route("/Api/Order/tijiaopingjia", req -> {
            Map<String, Object> order = own(b, "service_orders", req, "orderid");
            int due = 25;
            if (order == null) {
                order = own(b, "carcare_orders", req, "orderid");
                due = 15;
            }
            if (order == null || status(order) != due || Boolean.TRUE.equals(order.get("reviewed"))) {
                return Backend.fail("当前订单无法评价");
            }
            Map<String, Object> review = new LinkedHashMap<>();
            review.put("id", b.nextId("jishi_comments", "id"));
            review.put("jishiid", order.get("jishiid"));
            review.put("username", req.user.get("nickname"));
            review.put("content", req.get("content"));
            review.put("rating", Double.parseDouble(req.get("rating")));
            review.put("addtime", ProfileApi.now());
            b.table("jishi_comments").add(review);
            order.put("reviewed", true);
            if (due == 25) {
                move(b, order, 30, "用户完成评价");
            }
            return Backend.reply(true, "评价成功", null);
        });
        b.route("/Api/Order/tuikuandaninfo", req -> {
            Map<String, Object> order = own(b, "service_orders", req, "orderid");
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("sn", order.get("sn"));
            info.put("jine", refundable(order));
            return Backend.ok(info);
        });
        b.route("/Api/Order/tuikuanshenqing", req -> {
            Map<String, Object> order = own(b, "service_orders", req, "orderid");
            double amount;
            try {
                amount = Double.parseDouble(req.get("price").trim());
            } catch (RuntimeException e) {
                amount = 0;
            }
            if (order == null || !(amount > 0) || amount > refundable(order) || req.get("content") == null || req.get("content").isEmpty()) {
                return Backend.fail("退款申请有误");
            }
            order.put("refunded", num(order.get("refunded")) + amount);
            Map<String, Object> refund = new LinkedHashMap<>();
            refund.put("orderid", order.get("id"));
            refund.put("amount", amount);
            refund.put("content", req.get("content"));
            b.table("refunds").add(refund);
            return Backend.reply(true, "退款申请已提交", null);
        });
        b.route("/Api/Order/yanshoushenqing", req -> {
            Map<String, Object> order = own(b, "service_orders", req, "orderid");
            int type = req.num("type", 0);
            if (order == null || status(order) != 15 || (type != 1 && type != 2)) {
                return Backend.fail("当前订单无法验收");
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", b.nextId("acceptances", "id"));
            record.put("orderid", order.get("id"));
            record.put("addtime", ProfileApi.now());
            record.put("content", (type == 1 ? "验收合格" : "验收不合格") + (req.get("content").isEmpty() ? "" : "：" + req.get("content")));
            b.table("acceptances").add(record);
            move(b, order, type == 1 ? 20 : 10, (String) record.get("content"));
            return Backend.reply(true, "验收信息已提交", null);
        });
        b.route("/Api/Order/yanshoulist", req -> Backend.ok(Backend.page(rowsOf(b, "acceptances", req.get("orderid")), req.num("page", 1), req.num("pagesize", 20))));
        b.route("/Api/Order/orderjindu", req -> Backend.ok(Backend.page(rowsOf(b, "order_progress", req.get("orderid")), req.num("page", 1), req.num("pagesize", 20))));
        b.route("/Api/Order/ordercomments", req -> Backend.ok(Backend.page(rowsOf(b, "order_comments", req.get("orderid")), req.num("page", 1), 10)));
        b.route("/Api/Order/addordercomment", req -> {
            if (req.user == null || req.get("content") == null || req.get("content").trim().isEmpty()) {
                return Backend.fail("请填写评论内容");
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", b.nextId("order_comments", "id"));
            comment.put("orderid", req.get("orderid"));
            comment.put("username", req.user.get("nickname"));
            comment.put("usertouxiang", req.user.get("avatar"));
            comment.put("content", req.get("content"));
            comment.put("addtime", ProfileApi.now());
            b.table("order_comments").add(comment);
            return Backend.reply(true, "评论成功", null);
        });
        b.route("/Api/Order/ordermessagelist", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            List<Map<String, Object>> rows = Backend.page(ProfileApi.mine(b, "order_messages", req, null), req.num("page", 1), req.num("pagesize", 20));
            return rows.isEmpty() ? Backend.reply(false, "没有新的数据", rows) : Backend.ok(rows);
        });
        b.route("/Api/Order/readmessage", req -> {
            Map<String, Object> message = b.find("order_messages", "id", req.get("id"));
            if (message == null || req.user == null || !ProfileApi.owned(message, req)) {
                return Backend.fail("消息不存在");
            }
            message.put("isread", 1);
            return Backend.ok(null);
        });
        b.route("/Api/Order/orderpayinfo", req -> {
            if ("goods".equals(req.get("servicetype"))) {
                return GoodsApi.payinfo(b, req);
            }
            String type = req.get("type") == null || req.get("type").isEmpty() ? "all" : req.get("type");
            Map<String, Object> order = own(b, type.equals("all") ? "carcare_orders" : "service_orders", req, "orderid");
            if (order == null && type.equals("all")) {
                // Park orders are paid the same way; their ids (from 9001) are their own.
                order = own(b, "park_orders", req, "orderid");
            }
            if (order == null && type.equals("all")) {
                // A service order with no type pays what it owes now: its deposit or its balance.
                order = own(b, "service_orders", req, "orderid");
                type = order != null && status(order) == 20 ? "lastprice" : "preprice";
            }
            int due = type.equals("all") ? 5 : type.equals("preprice") ? 5 : 20;
            if (order == null || status(order) != due) {
                return Backend.fail("订单无需支付");
            }
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("orderid", Backend.text(order.get("id")));
            pay.put("type", type);
            pay.put("subject", (type.equals("lastprice") ? "尾款 " : type.equals("preprice") ? "定金 " : "服务费 ") + order.get("sn"));
            pay.put("amount", type.equals("all") ? order.get("price") : type.equals("preprice") ? order.get("preprice") : order.get("lastprice"));
            return Backend.ok(pay);
        });
        b.route("/Api/Jishi/jishiinfo", req -> {
            Map<String, Object> jishi = b.find("jishis", "id", req.get("jishiid"));
            return jishi == null ? Backend.fail("技师不存在") : Backend.ok(jishi);
        });
        b.route("/Api/Jishi/jishicomments", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : b.table("jishi_comments")) {
                if (Backend.text(row.get("jishiid")).equals(req.get("jishiid"))) {
                    rows.add(0, row);
                }
            }
            return Backend.ok(Backend.page(rows, req.num("page", 1), 10));
        });
    }

    /** A paid trade "DD<orderid>-<type>": the deposit, the balance or the whole of an order. */
    static void paid(Backend b, String trade, double amount) {
        String id = trade.substring(2, trade.indexOf('-'));
        String type = trade.substring(trade.indexOf('-') + 1);
        Map<String, Object> order = b.find(type.equals("all") ? "carcare_orders" : "service_orders", "id", id);
        if (order == null && type.equals("all")) {
            order = b.find("park_orders", "id", id);
        }
        order.put("paid", num(order.get("paid")) + amount);
        move(b, order, type.equals("lastprice") ? 25 : 10, "用户已支付" + amount + "元");
    }

    static Map<String, Object> choose(Backend b, Backend.Req req, Map<String, Object> order, Map<String, Object> quote) {
        if (order == null || quote == null || status(order) != 0 || !Backend.text(quote.get("orderid")).equals(Backend.text(order.get("id")))) {
            return Backend.fail("无法选择该报价");
        }
        order.put("jishiid", quote.get("jishiid"));
        order.put("price", Double.parseDouble(Backend.text(quote.get("price"))));
        move(b, order, 5, "用户选择了" + quote.get("jishirealname") + "的报价");
        return Backend.reply(true, "报价选择成功", null);
    }

    static Map<String, Object> info(Backend b, Map<String, Object> order) {
        Map<String, Object> info = new LinkedHashMap<>(order);
        List<Map<String, Object>> quotes = quotes(b, Backend.text(order.get("id")));
        info.put("baojialist", quotes);
        info.put("baojia_count", quotes.size());
        info.put("comment_count", rowsOf(b, "order_comments", Backend.text(order.get("id"))).size());
        return info;
    }

    /** Orders as the lists show them, with their comments and quotes counted. */
    static List<Map<String, Object>> counted(Backend b, List<Map<String, Object>> orders) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            Map<String, Object> row = new LinkedHashMap<>(order);
            row.put("comment_num", rowsOf(b, "order_comments", Backend.text(order.get("id"))).size());
            row.put("baojia_num", quotes(b, Backend.text(order.get("id"))).size());
            rows.add(row);
        }
        return rows;
    }

    /**
     * A service order in the published orders' shape, its state in their codes: a deposit or
     * balance due is to pay (5), work or acceptance under way is paid (10), and to review or done
     * is to review (15), as a done published order stays.
     */
    static Map<String, Object> published(Map<String, Object> order) {
        Map<String, Object> shown = new LinkedHashMap<>(order);
        int status = status(order);
        shown.put("status", status == 5 || status == 20 ? 5 : status == 10 || status == 15 ? 10 : status == 25 || status == 30 ? 15 : status);
        shown.put("zh_status", order.get("statustext"));
        shown.put("gongzhong", order.get("title"));
        return shown;
    }

    static List<Map<String, Object>> quotes(Backend b, String orderid) {
        return rowsOf(b, "quotes", orderid);
    }

    static List<Map<String, Object>> rowsOf(Backend b, String table, String orderid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : b.table(table)) {
            if (Backend.text(row.get("orderid")).equals(orderid)) {
                rows.add(row);
            }
        }
        return rows;
    }

    static Map<String, Object> own(Backend b, String table, Backend.Req req, String field) {
        Map<String, Object> order = b.find(table, "id", req.get(field));
        return order == null || req.user == null || !ProfileApi.owned(order, req) ? null : order;
    }

    static int status(Map<String, Object> order) {
        return ((Number) order.get("status")).intValue();
    }

    static double num(Object value) {
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    static double refundable(Map<String, Object> order) {
        return num(order.get("paid")) - num(order.get("refunded"));
    }

    /** The label of a status in a scheme of "code:label" entries, or null when it has none. */
    static String label(String[] scheme, int status) {
        for (String s : scheme) {
            if (s.startsWith(status + ":")) {
                return s.substring(s.indexOf(':') + 1);
            }
        }
        return null;
    }

    /** Moves the order to a status of its scheme and notes the step in its progress. */
    static void move(Backend b, Map<String, Object> order, int status, String step) {
        order.put("status", status);
        String label = label(order.containsKey("preprice") ? SERVICE_STATUS : NEW_STATUS, status);
        if (label != null) {
            order.put(order.containsKey("preprice") ? "statustext" : "zh_status", label);
        }
        Map<String, Object> progress = new LinkedHashMap<>();
        progress.put("orderid", Backend.text(order.get("id")));
        progress.put("shijian", ProfileApi.now());
        progress.put("jindu", step);
        progress.put("isok", true);
        b.table("order_progress").add(progress);
    }
}
