/*
 * The backend stand-in's car rental endpoints (see Backend): stores and their cars, my
 * verification records (0 none, 1 submitted, 2 approved) and deposit, and rentals between two
 * stores priced by the settings of the seed data.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RentalApi {

    static void register(Backend b) {
        b.route("/Api/Timerental/storelist", req -> Backend.ok(stores(b, req)));
        b.route("/Api/Timerental/returnstorelist", req -> Backend.ok(stores(b, req)));
        b.route("/Api/Timerental/carlist", req -> {
            List<Map<String, Object>> cars = new ArrayList<>();
            for (Map<String, Object> car : b.table("rental_cars")) {
                if (Backend.text(car.get("store_id")).equals(req.get("store_id"))) {
                    cars.add(car);
                }
            }
            return Backend.ok(cars);
        });
        b.route("/Api/Timerental/authstatus", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            Map<String, Object> auth = auth(b, req.user);
            review(auth);
            return Backend.ok(auth);
        });
        b.route("/Api/Timerental/truenameauth", req -> submit(b, req, "truenameauth", "xingming", "zhengjianhaoma", "shenfenzheng_1", "shenfenzheng_2"));
        b.route("/Api/Timerental/licenseauth", req -> submit(b, req, "licenseauth", "jiashizheng_no", null, "jiashizheng_1", "jiashizheng_2"));
        b.route("/Api/Timerental/confirmorder", req -> {
            Map<String, Object> from = b.find("rental_stores", "id", req.get("quche_store_id"));
            Map<String, Object> to = b.find("rental_stores", "id", req.get("huanche_store_id"));
            if (req.user == null || from == null || to == null) {
                return Backend.fail("门店信息有误");
            }
            Map<String, Object> settings = b.table("settings").get(0);
            Map<String, Object> car = b.find("rental_cars", "store_id", from.get("id"));
            if (car == null) {
                return Backend.fail("该门店暂无可用车辆");
            }
            Map<String, Object> confirm = new LinkedHashMap<>();
            confirm.put("userid", req.user.get("userid"));
            confirm.put("rentalcar", car);
            confirm.put("yidihuanchefee", from == to ? 0 : settings.get("yidihuanchefee"));
            confirm.put("baozhangfee", settings.get("baozhangfee"));
            confirm.put("isbaozhangneed", car.get("isbaozhangneed"));
            confirm.put("zuchexuzhi", settings.get("zuchexuzhi"));
            confirm.put("quxiaoguize", settings.get("quxiaoguize"));
            confirm.put("yajinyushouquan", settings.get("yajinyushouquan"));
            confirm.put("confirmmessage", "确认从" + from.get("name") + "取车，还至" + to.get("name") + "？");
            return Backend.ok(confirm);
        });
        b.route("/Api/Timerental/createorder", req -> {
            Map<String, Object> from = b.find("rental_stores", "id", req.get("quche_store_id"));
            Map<String, Object> to = b.find("rental_stores", "id", req.get("huanche_store_id"));
            Map<String, Object> car = b.find("rental_cars", "id", req.get("car_id"));
            if (req.user == null || from == null || to == null || car == null || !Backend.text(car.get("store_id")).equals(Backend.text(from.get("id")))) {
                return Backend.fail("订单信息有误");
            }
            Map<String, Object> auth = auth(b, req.user);
            for (String kind : new String[]{"truenameauth", "licenseauth", "depositauth"}) {
                if (((Number) ((Map<?, ?>) auth.get(kind)).get("status")).intValue() != 2) {
                    return Backend.fail("请先完成租车认证");
                }
            }
            if (Boolean.TRUE.equals(car.get("isbaozhangneed")) && !"1".equals(req.get("baozhang"))) {
                return Backend.fail("该车型订单必须选择全面保障服务");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            long id = b.nextId("rental_orders", "order_id");
            order.put("order_id", id);
            order.put("userid", req.user.get("userid"));
            order.put("order_sn", "ZC2026" + id);
            order.put("brand", car.get("brand"));
            order.put("model", car.get("model"));
            order.put("carnumber", car.get("carnumber"));
            order.put("quche_mendian", from.get("name"));
            order.put("quche_address", from.get("address"));
            order.put("quche_time", ProfileApi.now());
            order.put("huanche_mendian", to.get("name"));
            order.put("huanche_address", to.get("address"));
            order.put("huanche_time", "");
            order.put("status", 1);
            order.put("status_format", "待取车");
            order.put("order_type", "1".equals(req.get("baozhang")) ? "分时租车（全面保障）" : "分时租车");
            order.put("quche_store", from);
            order.put("huanche_store", to);
            b.table("rental_orders").add(order);
            return Backend.reply(true, String.valueOf(id), null);
        });
        b.route("/Api/Timerental/ordersuccess", req -> {
            Map<String, Object> order = b.find("rental_orders", "order_id", req.get("order_id"));
            if (order == null || req.user == null || !ProfileApi.owned(order, req)) {
                return Backend.fail("订单不存在");
            }
            return Backend.reply(true, "预订成功！请前往" + order.get("quche_mendian") + "（" + order.get("quche_address") + "）取车："
                    + order.get("brand") + order.get("model") + " " + order.get("carnumber"), null);
        });
        b.route("/Api/Timerental/myorders", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(Backend.page(ProfileApi.mine(b, "rental_orders", req, null), req.num("page", 1), 10)));
    }

    /** A paid deposit, "YJ<userid>-deposit". */
    static void paid(Backend b, String trade) {
        Map<String, Object> user = b.find("users", "userid", trade.substring(2, trade.indexOf('-')));
        ((Map<String, Object>) auth(b, user).get("depositauth")).put("status", 2);
    }

    /** The stores, nearest to the given point first. */
    static List<Map<String, Object>> stores(Backend b, Backend.Req req) {
        final double lat = Double.parseDouble(req.get("lat"));
        final double lng = Double.parseDouble(req.get("lng"));
        List<Map<String, Object>> stores = new ArrayList<>(b.table("rental_stores"));
        stores.sort(Comparator.comparingDouble(s -> BookingApi.km(lat, lng, BookingApi.num(s.get("lat")), BookingApi.num(s.get("lng")))));
        return stores;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> auth(Backend b, Map<String, Object> user) {
        Map<String, Object> auth = b.find("rental_auth", "userid", user.get("userid"));
        if (auth == null) {
            auth = new LinkedHashMap<>();
            auth.put("userid", user.get("userid"));
            for (String kind : new String[]{"truenameauth", "licenseauth", "depositauth"}) {
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("status", 0);
                auth.put(kind, state);
            }
            ((Map<String, Object>) auth.get("depositauth")).put("amount", b.table("settings").get(0).get("deposit"));
            b.table("rental_auth").add(auth);
        }
        return auth;
    }

    /**
     * Stands in for the staff's review: a complete submission (no field or photo empty) is
     * approved once it has been reported 审核中 (status 1) once.
     */
    @SuppressWarnings("unchecked")
    static void review(Map<String, Object> auth) {
        for (String kind : new String[]{"truenameauth", "licenseauth"}) {
            Map<String, Object> state = (Map<String, Object>) auth.get(kind);
            if (((Number) state.get("status")).intValue() == 1 && !state.containsValue(null) && !state.containsValue("")) {
                if (Boolean.TRUE.equals(state.get("reported"))) {
                    state.put("status", 2);
                } else {
                    state.put("reported", true);
                }
            }
        }
    }

    /** A verification submitted with its text fields and two photos: status 1 until approved. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> submit(Backend b, Backend.Req req, String kind, String field1, String field2, String photo1, String photo2) {
        if (req.user == null) {
            return Backend.fail("请先登录");
        }
        Map<String, Object> state = (Map<String, Object>) auth(b, req.user).get(kind);
        if (((Number) state.get("status")).intValue() != 0) {
            return Backend.fail("认证信息已提交");
        }
        for (String photo : new String[]{photo1, photo2}) {
            byte[] file = req.files.get(photo);
            if (file == null || file.length == 0) {
                return Backend.fail("请上传证件照片");
            }
            String url = "https://api.service.example/uploads/" + java.util.UUID.randomUUID() + ".jpg";
            b.files.put(url, file);
            state.put(photo, url);
            state.put(photo + "_thumb", url);
        }
        state.put(field1, req.get(field1));
        if (field2 != null) {
            state.put(field2, req.get(field2));
        }
        state.put("status", 1);
        return Backend.reply(true, "认证信息已提交，请等待审核", null);
    }
}
