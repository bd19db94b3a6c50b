/*
 * The backend stand-in's endpoints for the user's cars and the car-model tree (see Backend): a
 * tree of brands, sub-brands and models served by parent id ("0" is the root), and each user's
 * cars, added, listed and deleted by their owner. Published tasks and insurance requests, with
 * their photos, become car-care orders awaiting quotes (status 0); a user with no phone number is
 * asked to bind one first. Each user's technician contacts are kept by owner (ownerid), and a
 * coach's record (online state, car model, years driving, transmission) by userid.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GarageApi {
    static void register(Backend b) {
        b.route("/Api/Car/cartypes", req -> {
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> row : b.table("car_types")) {
                if (Backend.text(row.get("parentid")).equals(req.get("parentid"))) {
                    children.add(row);
                }
            }
            children.sort((x, y) -> String.valueOf(x.get("cap")).compareTo(String.valueOf(y.get("cap"))));
            return Backend.ok(children);
        });
        b.route("/Api/Car/mycarlist", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(ProfileApi.mine(b, "cars", req, null)));
        b.route("/Api/Car/mycartypes", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            List<Map<String, Object>> models = new ArrayList<>();
            for (Map<String, Object> car : ProfileApi.mine(b, "cars", req, null)) {
                Map<String, Object> model = b.find("car_types", "id", car.get("model_id"));
                if (model != null) {
                    model = new LinkedHashMap<>(model);
                    model.put("pinpai", brand(b, model));
                    if (!models.contains(model)) {
                        models.add(model);
                    }
                }
            }
            return Backend.ok(models);
        });
        b.route("/Api/Car/addcar", req -> {
            Map<String, Object> model = b.find("car_types", "id", req.get("model_id"));
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            if (model == null || req.get("chepai") == null || req.get("chepai").trim().isEmpty()) {
                return Backend.fail("请填写车型和车牌");
            }
            Map<String, Object> car = new LinkedHashMap<>();
            car.put("id", b.nextId("cars", "id"));
            car.put("userid", req.user.get("userid"));
            car.put("car_model", req.get("carname"));
            car.put("model_id", model.get("id"));
            car.put("car_number", req.get("chejiahao"));
            car.put("birth", req.get("birth"));
            car.put("chepai", req.get("chepai"));
            car.put("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            car.put("logo", model.get("imgurl"));
            b.table("cars").add(car);
            return Backend.reply(true, "添加成功", car);
        });
        b.route("/Api/Car/clearcar", req -> {
            Map<String, Object> car = b.find("cars", "id", req.get("id"));
            if (car == null || req.user == null || !ProfileApi.owned(car, req)) {
                return Backend.fail("车辆不存在");
            }
            b.table("cars").remove(car);
            return Backend.reply(true, "删除成功", null);
        });
        b.route("/Api/User/mycontacts", req -> req.user == null ? Backend.fail("请先登录") : Backend.ok(contacts(b, req)));
        b.route("/Api/User/removecontact", req -> {
            for (Map<String, Object> contact : req.user == null ? new ArrayList<Map<String, Object>>() : contacts(b, req)) {
                if (Backend.text(contact.get("userid")).equals(req.get("userid"))) {
                    b.table("contacts").remove(contact);
                    return Backend.reply(true, "删除成功", null);
                }
            }
            return Backend.fail("联系人不存在");
        });
        b.route("/Api/User/peilianinfo", req -> {
            Map<String, Object> coach = req.user == null ? null : b.find("coaches", "userid", req.user.get("userid"));
            return coach == null ? Backend.fail("您还不是陪练") : Backend.ok(coach);
        });
        b.route("/Api/User/peilianonline", req -> {
            Map<String, Object> coach = req.user == null ? null : b.find("coaches", "userid", req.user.get("userid"));
            if (coach == null) {
                return Backend.fail("您还不是陪练");
            }
            coach.put("online", "1".equals(req.get("online")) ? 1 : 0);
            return Backend.reply(true, "1".equals(req.get("online")) ? "上线成功" : "下线成功", null);
        });
        b.route("/Api/User/peiliansetting", req -> {
            Map<String, Object> coach = req.user == null ? null : b.find("coaches", "userid", req.user.get("userid"));
            if (coach == null) {
                return Backend.fail("您还不是陪练");
            }
            coach.put("car_model", req.get("car_model"));
            coach.put("jialing", req.get("jialing"));
            coach.put("biansu", req.get("biansu"));
            return Backend.reply(true, "保存成功", null);
        });
        b.route("/Api/Order/baoxiangongsi", req -> Backend.ok(b.table("insurers")));
        b.route("/Api/Order/addtask", req -> publish(b, req, req.get("address"), "维修保养"));
        b.route("/Api/Order/addbaoxian", req -> publish(b, req, req.get("address"), "保险"));
    }

    /** The brand name of a node of the car-model tree: its root's name. */
    private static Object brand(Backend b, Map<String, Object> node) {
        while (node != null && !"0".equals(Backend.text(node.get("parentid")))) {
            node = b.find("car_types", "id", node.get("parentid"));
        }
        return node == null ? null : node.get("u");
    }

    private static List<Map<String, Object>> contacts(Backend b, Backend.Req req) {
        List<Map<String, Object>> mine = new ArrayList<>();
        // The list is the one of the uid asked for, which must be the caller's own.
        String owner = Backend.text(req.user.get("userid"));
        for (Map<String, Object> contact : b.table("contacts")) {
            if (Backend.text(req.user.get("uid")).equals(req.get("uid")) && Backend.text(contact.get("ownerid")).equals(owner)) {
                mine.add(contact);
            }
        }
        return mine;
    }

    /** Keeps a task or insurance request, with its uploaded photos, as an order awaiting quotes. */
    private static Map<String, Object> publish(Backend b, Backend.Req req, String address, String gongzhong) {
        if (req.user == null) {
            return Backend.fail("请先登录");
        }
        if (req.user.get("mobile") == null || Backend.text(req.user.get("mobile")).isEmpty()) {
            return Backend.fail("请绑定手机号码");
        }
        if (req.get("xuqiu") == null || req.get("xuqiu").isEmpty()) {
            return Backend.fail("请填写您的需求");
        }
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map.Entry<String, byte[]> photo : req.files.entrySet()) {
            String url = "https://api.service.example/uploads/" + java.util.UUID.randomUUID() + ".jpg";
            b.files.put(url, photo.getValue());
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("largeurl", url);
            pic.put("smallurl", url);
            pics.add(pic);
        }
        String beizhu = req.get("xuqiu");
        if (req.get("gouchejiage") != null) {
            beizhu += "（车价" + req.get("gouchejiage") + "元" + (req.get("baoxiangongsi").isEmpty() ? "" : "，" + req.get("baoxiangongsi")) + "）";
        }
        Map<String, Object> order = new LinkedHashMap<>();
        long id = b.nextId("carcare_orders", "id");
        order.put("id", id);
        order.put("userid", req.user.get("userid"));
        order.put("sn", "CC" + (20260000 + id));
        order.put("chexing", req.get("chexing"));
        order.put("beizhu", beizhu);
        order.put("gongzhong", req.get("tasktype") == null || req.get("tasktype").isEmpty() ? gongzhong : req.get("tasktype"));
        order.put("thumb", pics.isEmpty() ? "" : pics.get(0).get("smallurl"));
        order.put("address", address);
        order.put("lat", req.get("lat"));
        order.put("lng", req.get("lng"));
        order.put("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        order.put("pics", pics);
        order.put("jishiid", 0);
        order.put("price", 0);
        order.put("status", 0);
        order.put("zh_status", "待报价");
        b.table("carcare_orders").add(order);
        return Backend.reply(true, "发布成功", id);
    }
}
