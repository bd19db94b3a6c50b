/* The backend stand-in's user and device endpoints (see Backend). */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class UserApi {

    static void register(Backend b) {
        b.route("/Api/User/getuserinfo", req -> req.user == null ? Backend.fail("请先登录") : Backend.ok(publicUser(req.user)));
        b.route("/Api/User/updateuserlocation", req -> {
            if (req.user == null) {
                return Backend.fail("用户不存在");
            }
            Map<String, Object> location = new LinkedHashMap<>(req.form);
            location.remove("token");
            location.put("userid", req.user.get("userid"));
            b.table("locations").add(location);
            return Backend.ok(null);
        });
        b.route("/Api/User/updateusetoken", req -> {
            if (req.user == null || req.get("device_token") == null || req.get("device_token").isEmpty()) {
                return Backend.fail("参数错误");
            }
            req.user.put("device_token", req.get("device_token"));
            return Backend.reply(true, "更新成功", null);
        });
        b.route("/Api/App/updatedevicetoken", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            req.user.put("device_token", req.get("device_token"));
            return Backend.ok(null);
        });
    }

    /** Opens a session for the user: a new token, which the app sends back with each request. */
    static Map<String, Object> login(Map<String, Object> user) {
        user.put("token", UUID.randomUUID().toString());
        return publicUser(user);
    }

    /** The user as the app sees it: everything but the password. */
    static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }
}
