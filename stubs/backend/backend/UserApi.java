/* The backend stand-in's user and device endpoints (see Backend). */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class UserApi {

    static void register(Backend b) {
        registerAccount(b);
        registerSignup(b);
        registerProfile(b);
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

    static void registerAccount(Backend b) {
        b.route("/Api/App/getlogincode", req -> sendCode(b, req.get("mobile")));
        b.route("/Api/App/getcode", req -> sendCode(b, req.get("mobile")));
        b.route("/Api/User/mobilelogin", req -> {
            String mobile = req.get("mobile");
            if (mobile == null || !req.get("code").equals(b.smsCodes.get(mobile))) {
                return Backend.fail("验证码错误");
            }
            b.smsCodes.remove(mobile);
            Map<String, Object> user = b.find("users", "mobile", mobile);
            if (user == null) {
                user = new LinkedHashMap<>();
                long id = b.nextId("users", "userid");
                user.put("userid", id);
                user.put("uid", "u" + id);
                user.put("mobile", mobile);
                user.put("nickname", mobile);
                user.put("grade", "普通会员");
                b.table("users").add(user);
            }
            return Backend.reply(true, "登录成功", login(user));
        });
        b.route("/Api/User/editpassword", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            String code = req.get("code");
            if (code == null || !code.equals(b.smsCodes.get(String.valueOf(req.user.get("mobile"))))) {
                return Backend.fail("验证码错误");
            }
            String pass = req.get("user_pass");
            if (pass == null || pass.length() < 6 || !pass.equals(req.get("confirm_password"))) {
                return Backend.fail("密码至少6位，且两次输入须一致");
            }
            b.smsCodes.remove(String.valueOf(req.user.get("mobile")));
            req.user.put("password", pass);
            return Backend.reply(true, "密码修改成功", null);
        });
        b.route("/Api/User/editavatar", req -> {
            String url = avatar(b, req);
            return url == null ? Backend.fail("请选择图片") : Backend.reply(true, "头像更新成功", url);
        });
        // The profile screens' upload: the new avatar's address is the reply's message.
        b.route("/Api/User/uploadprofile", req -> {
            String url = avatar(b, req);
            return url == null ? Backend.fail("请选择图片") : Backend.reply(true, url, null);
        });
    }

    static void registerSignup(Backend b) {
        b.route("/Api/App/getverifycode", req -> b.find("users", "mobile", req.get("phone")) != null
                ? Backend.fail("该手机号已注册") : sendCode(b, req.get("phone")));
        b.route("/Api/App/getsmscodeforuser", req -> sendCode(b, req.get("mobile")));
        b.route("/Api/User/register", req -> {
            String phone = req.get("phone");
            if (!checkCode(b, phone, req.get("code"))) {
                return Backend.fail("验证码错误");
            }
            if (b.find("users", "mobile", phone) != null) {
                return Backend.fail("该手机号已注册");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            long id = b.nextId("users", "userid");
            user.put("userid", id);
            user.put("uid", "u" + id);
            user.put("mobile", phone);
            user.put("password", req.get("pwd"));
            user.put("nickname", req.get("nickname"));
            user.put("share_code", "K" + id + "000");
            user.put("grade", "普通会员");
            b.table("users").add(user);
            return Backend.reply(true, "注册成功", login(user));
        });
        b.route("/Api/User/forgetpassword", req -> {
            Map<String, Object> user = b.find("users", "mobile", req.get("mobile"));
            if (user == null) {
                return Backend.fail("该手机号未注册");
            }
            if (!checkCode(b, req.get("mobile"), req.get("code"))) {
                return Backend.fail("验证码错误");
            }
            user.put("password", req.get("password"));
            return Backend.reply(true, "密码已重置", null);
        });
        b.route("/Api/User/bangdingshouji", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            if (b.find("users", "mobile", req.get("mobile")) != null) {
                return Backend.fail("该手机号已被绑定");
            }
            if (!checkCode(b, req.get("mobile"), req.get("code"))) {
                return Backend.fail("验证码错误");
            }
            req.user.put("mobile", req.get("mobile"));
            return Backend.reply(true, "手机号码绑定成功", null);
        });
        b.route("/Api/User/getsharecode", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("share_code", req.user.get("share_code"));
            return Backend.ok(code);
        });
        b.route("/Api/User/usesharecode", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            Map<String, Object> owner = b.find("users", "share_code", req.get("code") == null ? "" : req.get("code").trim());
            if (owner == null) {
                return Backend.fail("分享码不存在");
            }
            if (owner == req.user) {
                return Backend.fail("不能使用自己的分享码");
            }
            if (b.find("share_redemptions", "userid", req.user.get("userid")) != null) {
                return Backend.fail("您已使用过分享码");
            }
            Map<String, Object> used = new LinkedHashMap<>();
            used.put("userid", req.user.get("userid"));
            used.put("share_code", owner.get("share_code"));
            b.table("share_redemptions").add(used);
            return Backend.reply(true, "分享码使用成功", null);
        });
    }

    /** Keeps my uploaded photo as my avatar and gives its address; null without a user or a photo. */
    static String avatar(Backend b, Backend.Req req) {
        byte[] file = req.files.get("file");
        if (req.user == null || file == null || file.length == 0) {
            return null;
        }
        String url = "https://api.service.example/uploads/" + UUID.randomUUID() + ".jpg";
        b.files.put(url, file);
        req.user.put("avatar", url);
        return url;
    }

    static void registerProfile(Backend b) {
        b.route("/Api/User/modifyinfo", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            if (req.get("nickname") == null || req.get("nickname").trim().isEmpty()) {
                return Backend.fail("昵称不能为空");
            }
            req.user.put("nickname", req.get("nickname"));
            req.user.put("gender", req.num("sex", 0));
            for (String field : new String[]{"lat", "lng", "address"}) {
                req.user.put(field, req.get(field));
            }
            if (req.get("signature") != null) {
                req.user.put("signature", req.get("signature"));
            }
            return Backend.reply(true, "资料已保存", publicUser(req.user));
        });
        b.route("/Api/App/getvisition", req -> Backend.reply(true, Backend.text(b.table("settings").get(0).get("app_version")), null));
        // The update package: the app's own package as built here (see pom.xml).
        b.route("/apk/melranex.apk", req -> java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/resources.ap_")));
        b.route("/Api/App/messagetongji", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("order", unread(b, "order_messages", req, null));
            counts.put("system", unread(b, "messages", req, "system"));
            counts.put("shangjia", unread(b, "messages", req, "shangjia"));
            return Backend.ok(counts);
        });
        b.route("/Api/User/edituserinfo", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            String nickname = req.get("user_nickname");
            if (nickname == null || nickname.trim().length() < 2) {
                return Backend.fail("昵称至少两个字");
            }
            req.user.put("nickname", nickname);
            req.user.put("gender", req.num("sex", 0));
            return Backend.reply(true, "资料已保存", publicUser(req.user));
        });
        b.route("/Api/User/logout", req -> {
            if (req.user != null) {
                req.user.put("token", null);
            }
            return Backend.reply(true, "已退出登录", null);
        });
        b.route("/Api/App/mymessagelists", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(Backend.page(ProfileApi.mine(b, "messages", req, null), req.num("page", 1), 10)));
        b.route("/Api/App/readmessage", req -> {
            Map<String, Object> message = b.find("messages", "id", req.get("id"));
            if (message == null || req.user == null || !ProfileApi.owned(message, req)) {
                return Backend.fail("消息不存在");
            }
            message.put("isread", 1);
            return Backend.reply(true, "已读", null);
        });
        b.route("/Api/App/deletemessage", req -> {
            Map<String, Object> message = b.find("messages", "id", req.get("id"));
            if (message == null || req.user == null || !ProfileApi.owned(message, req)) {
                return Backend.fail("消息不存在");
            }
            b.table("messages").remove(message);
            return Backend.reply(true, "删除成功", null);
        });
        b.route("/Api/user/user_passenger", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(ProfileApi.mine(b, "passengers", req, null)));
        b.route("/Api/user/save_user_passenger", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            Map<String, Object> passenger = new LinkedHashMap<>();
            passenger.put("id", b.nextId("passengers", "id"));
            passenger.put("userid", req.user.get("userid"));
            passenger.put("passenger_name", req.get("passenger_name"));
            passenger.put("passenger_mobile", req.get("passenger_mobile"));
            b.table("passengers").add(passenger);
            return Backend.reply(true, "乘车人已添加", null);
        });
        b.route("/Api/user/delete_user_passenger", req -> {
            Map<String, Object> passenger = b.find("passengers", "id", req.get("id"));
            if (passenger == null || req.user == null || !ProfileApi.owned(passenger, req)) {
                return Backend.fail("乘车人不存在");
            }
            b.table("passengers").remove(passenger);
            return Backend.reply(true, "乘车人已删除", null);
        });
    }

    /** Whether the code is the one last sent to the phone; a matching code is used up. */
    static boolean checkCode(Backend b, String mobile, String code) {
        if (mobile == null || code == null || !code.equals(b.smsCodes.get(mobile))) {
            return false;
        }
        b.smsCodes.remove(mobile);
        return true;
    }

    static Map<String, Object> sendCode(Backend b, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Backend.fail("手机号码格式不正确");
        }
        b.sendCode(mobile);
        return Backend.reply(true, "验证码已发送", null);
    }

    /** Opens a session for the user: a new token, which the app sends back with each request. */
    static Map<String, Object> login(Map<String, Object> user) {
        user.put("token", UUID.randomUUID().toString());
        return publicUser(user);
    }

    /** How many of my rows of a table (of one level) are unread. */
    static Map<String, Object> unread(Backend b, String table, Backend.Req req, String level) {
        int counts = 0;
        for (Map<String, Object> row : ProfileApi.mine(b, table, req, level)) {
            counts += Backend.text(row.get("isread")).equals("0") ? 1 : 0;
        }
        Map<String, Object> tongji = new LinkedHashMap<>();
        tongji.put("counts", counts);
        return tongji;
    }

    /** The user as the app sees it: everything but the password. */
    static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }
}
