/*
 * The backend stand-in's endpoints for the start and the main tabs (see Backend): password login
 * and reset, the ride config with banners, the unfinished trip, events, the ranking of published
 * orders and marking all messages read.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class HomeApi {
    /** Phones whose reset code was checked, which may now set a new password. */
    static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();

    static void register(Backend b) {
        b.route("/Api/User/login", req -> {
            Map<String, Object> user = b.find("users", "mobile", req.get("phone"));
            if (user == null || !String.valueOf(user.get("password")).equals(req.get("pwd"))) {
                return Backend.fail("手机号码或密码错误");
            }
            return Backend.reply(true, "登录成功", UserApi.login(user));
        });
        b.route("/Api/App/getpasswordcode", req -> b.find("users", "mobile", req.get("phone")) == null
                ? Backend.fail("该手机号未注册") : UserApi.sendCode(b, req.get("phone")));
        b.route("/Api/User/forgotverify", req -> {
            if (!UserApi.checkCode(b, req.get("phone"), req.get("code"))) {
                return Backend.fail("验证码错误");
            }
            VERIFIED.add(req.get("phone"));
            return Backend.reply(true, "验证成功", null);
        });
        b.route("/Api/User/forgotmodifypwd", req -> {
            Map<String, Object> user = b.find("users", "mobile", req.get("phone"));
            if (user == null || !VERIFIED.remove(req.get("phone"))) {
                return Backend.fail("请先验证手机号码");
            }
            if (req.get("pwd") == null || req.get("pwd").isEmpty() || !req.get("pwd").equals(req.get("pwdVerify"))) {
                return Backend.fail("两次密码输入不一样");
            }
            user.put("password", req.get("pwd"));
            return Backend.reply(true, "密码修改成功", null);
        });
        b.route("/Api/App/messageallread", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            for (Map<String, Object> message : ProfileApi.mine(b, "messages", req, null)) {
                message.put("isread", 1);
            }
            return Backend.ok(null);
        });
        b.route("/api/chuxing/getUnfinishedOrder", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            for (Map<String, Object> order : ProfileApi.mine(b, "chuxing_orders", req, null)) {
                int status = RideApi.status(order);
                if (status >= 1 && status <= 6) {
                    return Backend.reply(true, Backend.text(order.get("id")), order.get("id"));
                }
            }
            return Backend.fail("暂无未完成的订单");
        });
        b.route("/Api/App/chuxingevents", req -> Backend.ok(b.table("events")));
        b.route("/Api/Order/paihangbang", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : b.table("carcare_orders")) {
                boolean photos = order.get("pics") instanceof List && !((List<?>) order.get("pics")).isEmpty();
                if (!"1".equals(req.get("haspics")) || photos) {
                    rows.add(0, order);
                }
            }
            return Backend.ok(CarCareApi.counted(b, Backend.page(rows, req.num("page", 1), 10)));
        });
        b.route("api.travel.example/api/Chuxing/chuxingconfig", req -> {
            Map<String, Object> config = null;
            for (Map<String, Object> row : b.table("chuxing_config")) {
                if (String.valueOf(req.get("city")).equals(row.get("city")) || config == null && "*".equals(row.get("city"))) {
                    config = row;
                }
            }
            return config == null ? Backend.fail("该城市暂未开通") : Backend.ok(config);
        });
    }
}
