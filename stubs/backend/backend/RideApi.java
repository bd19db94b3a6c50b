/*
 * The backend stand-in's ride-hailing endpoints (see Backend). An order's status: 0 dispatching,
 * 1 driver coming, 2 driver arrived, 3 on the way, 4 trip ended, 5 to pay, 6 to review,
 * 7 done, 8 cancelled, 9 closed.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RideApi {
    static final String[] STATUS = {"派单中", "司机正在赶来", "司机已到达", "行程中", "行程结束", "待支付", "待评价", "已完成", "已取消", "已关闭"};
    /** How long a new order waits for a driver, in seconds. */
    static final int DISPATCH_SECONDS = 120;

    static void register(Backend b) {
        b.route("/Api/chuxing/getAddLocation", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            long waited = (System.currentTimeMillis() - ((Number) order.get("created")).longValue()) / 1000;
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("times", Math.max(0, DISPATCH_SECONDS - waited));
            location.put("lat", order.get("slat"));
            location.put("lng", order.get("slng"));
            location.put("address", order.get("saddress"));
            return Backend.ok(location);
        });
        b.route("/Api/chuxing/getAddOrderResult", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            int status = status(order);
            if (status >= 8) {
                return Backend.fail("订单已取消");
            }
            return Backend.reply(true, status >= 1 ? "9999" : STATUS[0], null);
        });
        b.route("/Api/chuxing/ChuxingCancelOrder", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            if (status(order) == 8) {
                return Backend.reply(true, "订单已取消", null);
            }
            if (status(order) > 4) {
                return Backend.fail("当前订单无法取消");
            }
            move(order, 8);
            order.put("cancelreason", req.get("cancelreason"));
            return Backend.reply(true, "订单已取消", null);
        });
        b.route("/api/chuxing/getCurrentOrderInfo", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>(order);
            info.put("driver", b.find("drivers", "user_id", order.get("duser_id")));
            return Backend.ok(info);
        });
        b.route("/api/chuxing/getOrderStatus", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("status", order.get("status"));
            state.put("status_format", order.get("format_status"));
            state.put("totalamount", order.get("totalamount"));
            Map<String, Object> last = lastPoint(b, order);
            if (last != null) {
                state.put("driverlat", last.get("lat"));
                state.put("driverlng", last.get("lng"));
            }
            return Backend.ok(state);
        });
        b.route("/api/chuxing/getOrderVehicleLocation", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null || lastPoint(b, order) == null) {
                return Backend.fail("暂无车辆位置");
            }
            int after = req.num("last_localtion_id", 0);
            List<Map<String, Object>> points = new ArrayList<>();
            for (Map<String, Object> p : b.table("vehicle_locations")) {
                if (Backend.text(p.get("order_id")).equals(Backend.text(order.get("id"))) && ((Number) p.get("id")).intValue() > after) {
                    points.add(p);
                }
            }
            Map<String, Object> last = lastPoint(b, order);
            if (points.isEmpty()) {
                points.add(last);
            }
            Map<String, Object> track = new LinkedHashMap<>();
            track.put("duration", 5);
            track.put("points", points);
            track.put("last_localtion_id", last.get("id"));
            track.put("lat", last.get("lat"));
            track.put("lng", last.get("lng"));
            return Backend.ok(track);
        });
        b.route("/api/chuxing/TeltoDriver", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null || !Backend.text(order.get("duser_id")).equals(req.get("driver_id"))) {
                return Backend.fail("司机不存在");
            }
            return Backend.reply(true, String.valueOf(b.find("drivers", "user_id", order.get("duser_id")).get("mobile")), null);
        });
        b.route("/api/chuxing/getUserOrderLists", req -> {
            if (req.user == null) {
                return Backend.fail("尚未登录");
            }
            int filter = req.num("status", 0);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> order : b.table("chuxing_orders")) {
                int s = status(order);
                boolean shown = filter == 0 || (filter == 1 ? s <= 6 : s >= 7);
                if (Backend.text(order.get("userid")).equals(Backend.text(req.user.get("userid"))) && shown) {
                    mine.add(0, order);
                }
            }
            return Backend.ok(Backend.page(mine, req.num("page", 1), 10));
        });
        b.route("/Api/chuxing/getOrderPayInfo", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null || status(order) != 5) {
                return Backend.fail("订单无需支付");
            }
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("order_id", order.get("id"));
            pay.put("subject", "行程费用 " + order.get("saddress") + " - " + order.get("eaddress"));
            pay.put("amount", order.get("totalamount"));
            return Backend.ok(pay);
        });
        b.route("/Api/chuxing/MoneyPay", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null || status(order) != 5 || req.get("pay_sn") == null || req.get("pay_sn").isEmpty()) {
                return Backend.fail("支付信息有误");
            }
            order.put("pay_sn", req.get("pay_sn"));
            move(order, 6);
            return Backend.reply(true, "支付成功", null);
        });
        b.route("/api/chuxing/ChuxingOrderComment", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null || status(order) != 6) {
                return Backend.fail("当前订单无法评价");
            }
            Map<String, Object> comment = new LinkedHashMap<>(req.form);
            comment.remove("token");
            b.table("chuxing_comments").add(comment);
            move(order, 7);
            return Backend.reply(true, "评价成功", null);
        });
        b.route("/Api/chuxing/ordertousu", req -> {
            Map<String, Object> order = own(b, req);
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            if (req.get("content") == null || req.get("content").isEmpty()) {
                return Backend.fail("请填写投诉内容");
            }
            Map<String, Object> complaint = new LinkedHashMap<>();
            complaint.put("order_id", order.get("id"));
            complaint.put("content", req.get("content"));
            b.table("chuxing_complaints").add(complaint);
            return Backend.reply(true, "投诉已提交", null);
        });
        b.route("/Api/security/police", req -> {
            if (req.user == null) {
                return Backend.fail("尚未登录");
            }
            Map<String, Object> alarm = new LinkedHashMap<>(req.form);
            alarm.remove("token");
            alarm.put("userid", req.user.get("userid"));
            b.table("alarms").add(alarm);
            return Backend.reply(true, String.valueOf(b.table("settings").get(0).get("police_phone")), null);
        });
    }

    /** The caller's order named by order_id, or null. */
    static Map<String, Object> own(Backend b, Backend.Req req) {
        Map<String, Object> order = b.find("chuxing_orders", "id", req.num("order_id", 0));
        if (order == null || req.user == null || !Backend.text(order.get("userid")).equals(Backend.text(req.user.get("userid")))) {
            return null;
        }
        return order;
    }

    static int status(Map<String, Object> order) {
        return ((Number) order.get("status")).intValue();
    }

    static void move(Map<String, Object> order, int status) {
        order.put("status", status);
        order.put("format_status", STATUS[status]);
    }

    static Map<String, Object> lastPoint(Backend b, Map<String, Object> order) {
        Map<String, Object> last = null;
        for (Map<String, Object> p : b.table("vehicle_locations")) {
            if (Backend.text(p.get("order_id")).equals(Backend.text(order.get("id")))) {
                last = p;
            }
        }
        return last;
    }

    /** Moves an order on as its driver does: accepting (1) gives it the driver and a first position. */
    public static void moveOrder(Backend b, int orderId, int status, int driverId) {
        Map<String, Object> order = b.find("chuxing_orders", "id", orderId);
        move(order, status);
        if (driverId > 0) {
            order.put("duser_id", driverId);
            Map<String, Object> driver = b.find("drivers", "user_id", driverId);
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("id", b.nextId("vehicle_locations", "id"));
            point.put("order_id", orderId);
            point.put("lat", driver.get("lat"));
            point.put("lng", driver.get("lng"));
            b.table("vehicle_locations").add(point);
        }
    }
}
