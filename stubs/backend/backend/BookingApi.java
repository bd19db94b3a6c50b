/*
 * The backend stand-in's ride booking endpoints (see Backend): starting prices and fare estimates
 * from the price rules of the seed data, drivers near a point, transfer points and new orders.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BookingApi {
    /** How far around a point drivers are found, in kilometres. */
    static final double NEAR_KM = 5;

    static void register(Backend b) {
        b.route("/api/chuxing/chuxingconfig", req -> {
            Map<String, Object> rule = rule(b, req.get("city"), "1", 1);
            Map<String, Object> config = new LinkedHashMap<>(b.table("chuxing_config").get(0));
            config.put("startprice", rule.get("startprice"));
            config.put("ordercancelreason", config.get("ordercancelreason_user"));
            config.put("priceurl", "https://api.service.example/Portal/Chuxing/jijiaguize/jifeifangshi/1/chexing/1");
            config.put("enable", true);
            return Backend.ok(config);
        });
        b.route("/Api/chuxing/getqibujia", req -> {
            Map<String, Object> rule = rule(b, req.get("city"), req.get("chexing"), 1);
            return rule == null ? Backend.fail("该城市暂未开通") : Backend.reply(true, Backend.text(rule.get("startprice")), null);
        });
        b.route("/Api/chuxing/estimatecost", req -> {
            String chexing = req.get("chexing") != null ? req.get("chexing") : "1";
            Map<String, Object> rule = rule(b, req.get("city"), chexing, req.num("jifeifangshi", 1));
            if (rule == null) {
                return Backend.fail("该城市暂未开通");
            }
            double km = Double.parseDouble(req.get("distance"));
            double minutes = Double.parseDouble(req.get("duration"));
            double start = num(rule.get("startprice"));
            double amount = start + Math.max(0, km - num(rule.get("startkm"))) * num(rule.get("perkm")) + minutes * num(rule.get("permin"));
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("distance", km);
            price.put("duration", minutes);
            price.put("amount", Math.round(amount * 100) / 100.0);
            price.put("totalamount", Math.round(amount * 100) / 100.0);
            price.put("url", "https://api.service.example/Portal/Chuxing/jijiaguize/jifeifangshi/" + req.num("jifeifangshi", 1) + "/chexing/" + chexing);
            return Backend.ok(price);
        });
        b.route("/api/chuxing/getNearVehicleLists", req -> {
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> driver : drivers(b, req)) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("latitude", driver.get("lat"));
                point.put("longitude", driver.get("lng"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sn", driver.get("carnumber"));
                row.put("lat", Backend.text(driver.get("lat")));
                row.put("lng", Backend.text(driver.get("lng")));
                row.put("points", java.util.Collections.singletonList(point));
                near.add(row);
            }
            return Backend.ok(near);
        });
        b.route("/api/chuxing/getDriverLists", req -> {
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> driver : drivers(b, req)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sn", driver.get("carnumber"));
                row.put("lat", Backend.text(driver.get("lat")));
                row.put("lng", Backend.text(driver.get("lng")));
                near.add(row);
            }
            return Backend.ok(near);
        });
        b.route("/Api/chuxing/getcityaddress", req -> {
            List<Map<String, Object>> points = new ArrayList<>();
            for (Map<String, Object> point : b.table("transfer_points")) {
                if (req.get("city") == null || req.get("city").isEmpty() || req.get("city").equals(point.get("city"))) {
                    points.add(point);
                }
            }
            return Backend.ok(points);
        });
        b.route("/api/chuxing/AddOrder", req -> {
            if (req.user == null) {
                return Backend.fail("尚未登录");
            }
            if (req.get("saddress") == null || req.get("eaddress") == null || "null".equals(req.get("elat"))) {
                return Backend.fail("请设置出发地和目的地");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            long id = b.nextId("chuxing_orders", "id");
            order.put("id", id);
            order.put("userid", req.user.get("userid"));
            RideApi.move(order, 0);
            order.put("biz_type_text", req.get("leixing") != null ? req.get("leixing") : "实时用车");
            order.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            for (String field : new String[]{"saddress", "eaddress", "isreservation", "reservationtime", "chexing", "jifeifangshi"}) {
                order.put(field, req.get(field));
            }
            for (String field : new String[]{"slat", "slng", "elat", "elng", "expectprice"}) {
                order.put(field, Double.parseDouble(req.get(field)));
            }
            order.put("totalamount", order.get("expectprice"));
            order.put("duser_id", 0);
            order.put("created", System.currentTimeMillis());
            b.table("chuxing_orders").add(order);
            return Backend.reply(true, String.valueOf(id), id);
        });
    }

    /** The drivers (of the car type asked for, if any) near the point asked about. */
    static List<Map<String, Object>> drivers(Backend b, Backend.Req req) {
        double lat = Double.parseDouble(req.get("lat"));
        double lng = Double.parseDouble(req.get("lng"));
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> driver : b.table("drivers")) {
            boolean type = req.get("chexing") == null || req.get("chexing").equals(Backend.text(driver.get("chexing_type")));
            if (type && km(lat, lng, num(driver.get("lat")), num(driver.get("lng"))) <= NEAR_KM) {
                near.add(driver);
            }
        }
        return near;
    }

    /** The price rule of a car type and pricing mode in a city, else the one for every city ("*"). */
    static Map<String, Object> rule(Backend b, String city, String chexing, int mode) {
        Map<String, Object> fallback = null;
        for (Map<String, Object> rule : b.table("price_rules")) {
            if (Backend.text(rule.get("chexing")).equals(chexing) && ((Number) rule.get("jifeifangshi")).intValue() == mode) {
                if (String.valueOf(city).equals(rule.get("city"))) {
                    return rule;
                }
                if ("*".equals(rule.get("city"))) {
                    fallback = rule;
                }
            }
        }
        return fallback;
    }

    static double num(Object value) {
        return ((Number) value).doubleValue();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
