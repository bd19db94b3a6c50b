/*
 * The backend stand-in's endpoints for parking (see Backend): parks near a point with their free
 * spaces, the arrival times a park can take over the next three days (from this machine's clock),
 * bookings that take a space and become unpaid orders (status 5; the order id is the reply's
 * message), my orders page by page and one order. Park orders are paid like car-care orders, by
 * id (the "all" payment), and paying one moves it to 10. Client logs are kept too.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ParkApi {
    static void register(Backend b) {
        b.route("/Api/App/addlog", req -> {
            b.table("logs").add(new LinkedHashMap<String, Object>(req.form));
            return Backend.ok(null);
        });
        b.route("/Api/Park/nearby", req -> {
            double lat = Double.parseDouble(req.get("lat"));
            double lng = Double.parseDouble(req.get("lng"));
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> park : b.table("parks")) {
                double dLat = Double.parseDouble(Backend.text(park.get("lat"))) - lat;
                double dLng = Double.parseDouble(Backend.text(park.get("lng"))) - lng;
                // About 10 km either way.
                if (Math.abs(dLat) < 0.09 && Math.abs(dLng) < 0.09) {
                    near.add(park);
                }
            }
            return Backend.ok(near);
        });
        b.route("/Api/Park/kexuanshijian", req -> {
            if (b.find("parks", "id", req.get("parkid")) == null) {
                return Backend.fail("停车场不存在");
            }
            Calendar day = Calendar.getInstance();
            int now = day.get(Calendar.HOUR_OF_DAY);
            int offset = Math.max(1, Math.min(3, req.num("day", 1))) - 1;
            day.add(Calendar.DAY_OF_MONTH, offset);
            String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            List<Map<String, Object>> times = new ArrayList<>();
            for (int hour = 8; hour <= 20; hour++) {
                if (offset > 0 || hour > now) {
                    Map<String, Object> slot = new LinkedHashMap<>();
                    slot.put("day", date);
                    slot.put("time", String.format("%02d:00", hour));
                    times.add(slot);
                }
            }
            return Backend.ok(times);
        });
        b.route("/Api/Park/addorder", req -> {
            Map<String, Object> park = b.find("parks", "id", req.get("parkid"));
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            if (park == null || ((Number) park.get("zongshu")).intValue() <= 0) {
                return Backend.fail("该停车场暂无空余车位");
            }
            int hours = req.num("hours", 0);
            double unit = Double.parseDouble(Backend.text(park.get("unit_price")));
            park.put("zongshu", ((Number) park.get("zongshu")).intValue() - 1);
            Map<String, Object> order = new LinkedHashMap<>();
            long id = b.nextId("park_orders", "id");
            order.put("id", id);
            order.put("sn", "TC" + id);
            order.put("userid", req.user.get("userid"));
            order.put("parkid", park.get("id"));
            order.put("parking_name", park.get("parking_name"));
            order.put("address", park.get("address"));
            order.put("lat", park.get("lat"));
            order.put("lng", park.get("lng"));
            order.put("chexing", req.get("chexing"));
            order.put("begin_time", req.get("begin_time"));
            order.put("hours", String.valueOf(hours));
            order.put("price", Boolean.TRUE.equals(park.get("guding")) ? unit * Math.ceil(hours / 24.0) : unit * hours);
            order.put("status", 5);
            b.table("park_orders").add(order);
            return Backend.reply(true, String.valueOf(id), null);
        });
        b.route("/Api/Park/myorders", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(Backend.page(ProfileApi.mine(b, "park_orders", req, null), req.num("page", 1), 10)));
        b.route("/Api/Park/orderinfo", req -> {
            Map<String, Object> order = CarCareApi.own(b, "park_orders", req, "orderid");
            return order == null ? Backend.fail("订单不存在") : Backend.ok(order);
        });
    }
}
