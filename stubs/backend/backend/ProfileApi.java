/*
 * The backend stand-in's endpoints for my messages, wallet, feedback, addresses and regions, and
 * the payment service's notifications (see Backend).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ProfileApi {

    static void register(Backend b) {
        b.route("/Api/App/mymessagelist", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(Backend.page(mine(b, "messages", req, null), req.num("page", 1), 10)));
        b.route("/Api/App/mymessageinfo", req -> {
            Map<String, Object> message = b.find("messages", "id", req.get("id"));
            if (message == null || req.user == null || !owned(message, req)) {
                return Backend.fail("消息不存在");
            }
            message.put("isread", 1);
            return Backend.ok(message);
        });
        b.route("/Api/App/systemmessagelist", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            List<Map<String, Object>> rows = Backend.page(mine(b, "messages", req, req.get("level")), req.num("page", 1), req.num("pagesize", 20));
            return rows.isEmpty() ? Backend.fail("没有新的数据") : Backend.ok(rows);
        });
        b.route("/Api/User/mywallet", req -> req.user == null ? Backend.fail("请先登录") : Backend.ok(account(b, req.user)));
        b.route("/Api/User/mywalletinfo", req -> req.user == null ? Backend.fail("请先登录") : Backend.ok(mine(b, "ledger", req, null)));
        b.route("/Api/App/tijiaofankui", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            if (req.get("content") == null || req.get("content").trim().isEmpty()) {
                return Backend.fail("提交内容不能为空");
            }
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("id", b.nextId("feedback", "id"));
            feedback.put("userid", req.user.get("userid"));
            feedback.put("content", req.get("content"));
            feedback.put("address", req.get("address"));
            feedback.put("addtime", now());
            feedback.put("zhuangtai", "待处理");
            feedback.put("recontent", "");
            b.table("feedback").add(feedback);
            return Backend.reply(true, "提交成功，感谢您的反馈", null);
        });
        b.route("/Api/App/yijianlists", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(Backend.page(mine(b, "feedback", req, null), req.num("page", 1), req.num("pagesize", 20))));
        b.route("/Api/App/yijianfankuiinfo", req -> {
            Map<String, Object> feedback = b.find("feedback", "id", req.get("id"));
            return feedback == null || req.user == null || !owned(feedback, req) ? Backend.fail("反馈不存在") : Backend.ok(feedback);
        });
        b.route("/Api/User/adduseraddress", req -> {
            if (req.user == null) {
                return Backend.fail("请先登录");
            }
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("id", b.nextId("addresses", "id"));
            address.put("userid", req.user.get("userid"));
            fillAddress(address, req);
            b.table("addresses").add(address);
            return Backend.reply(true, "地址添加成功", null);
        });
        b.route("/Api/User/edituseraddress", req -> {
            Map<String, Object> address = b.find("addresses", "id", req.get("id"));
            if (address == null || req.user == null || !owned(address, req)) {
                return Backend.fail("地址不存在");
            }
            fillAddress(address, req);
            return Backend.reply(true, "地址修改成功", null);
        });
        b.route("/Api/User/useraddresslist", req -> req.user == null ? Backend.fail("请先登录")
                : Backend.ok(Backend.page(mine(b, "addresses", req, null), req.num("page", 1), 10)));
        b.route("/Api/App/regionlist", req -> {
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> region : b.table("regions")) {
                if (Backend.text(region.get("parent_id")).equals(String.valueOf(req.num("parentid", 1)))) {
                    Map<String, Object> row = new LinkedHashMap<>(region);
                    row.put("haschild", b.find("regions", "parent_id", region.get("region_id")) != null);
                    children.add(row);
                }
            }
            return Backend.ok(children);
        });
        b.route("/Api/App/diqulist", req -> Backend.ok(b.table("diqu")));
        b.route("/Api/Pay/notify", req -> {
            Map<String, Object> payment = new LinkedHashMap<>(req.form);
            b.table("payments").add(payment);
            String trade = req.get("trade_no");
            if (trade.startsWith("YJ")) {
                RentalApi.paid(b, trade);
            } else if (trade.startsWith("DD")) {
                CarCareApi.paid(b, trade, Double.parseDouble(req.get("amount")));
            } else if (trade.startsWith("SP")) {
                GoodsApi.paid(b, trade);
            } else if (trade.startsWith("CZ")) {
                Map<String, Object> user = b.find("users", "userid", trade.substring(2, trade.indexOf('-')));
                Map<String, Object> account = account(b, user);
                double amount = Double.parseDouble(req.get("amount"));
                account.put("amount", ((Number) account.get("amount")).doubleValue() + amount);
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", b.nextId("ledger", "id"));
                entry.put("userid", user.get("userid"));
                entry.put("addtime", now());
                entry.put("money", amount);
                entry.put("beizhu", req.get("subject"));
                b.table("ledger").add(entry);
            }
            return Backend.ok(null);
        });
    }

    static boolean owned(Map<String, Object> row, Backend.Req req) {
        return Backend.text(row.get("userid")).equals(Backend.text(req.user.get("userid")));
    }

    /** The caller's rows of a table, newest first; with a level, only that category. */
    static List<Map<String, Object>> mine(Backend b, String table, Backend.Req req, String level) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : b.table(table)) {
            if (owned(row, req) && (level == null || level.equals(row.get("level")))) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    static Map<String, Object> account(Backend b, Map<String, Object> user) {
        Map<String, Object> account = b.find("accounts", "userid", user.get("userid"));
        if (account == null) {
            account = new LinkedHashMap<>();
            account.put("userid", user.get("userid"));
            account.put("amount", 0.0);
            account.put("point", 0.0);
            b.table("accounts").add(account);
        }
        return account;
    }

    static void fillAddress(Map<String, Object> address, Backend.Req req) {
        for (String field : new String[]{"lianxiren", "lianxidianhua", "lianxidizhi", "province", "city", "county"}) {
            address.put(field, req.get(field));
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
