// Stand-in for the app's business API (api.wallpaper.example:8099): ad switch, phone sign-in, user data, banners,
// billing and agreement pages, for tests and the start example. In-memory state; tests change the public settings,
// call reset() between tests and markPaid() to complete an order (the only way an order becomes paid).
package stubs.server;

import static stubs.server.StubServers.obj;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

public final class BusinessServer {
    static final String BASE = "https://api.wallpaper.example:8099";
    private static final long DAY = 86_400_000L;

    // ---- settings (see reset() for defaults) ----
    public static volatile String switchStatus, switchUrl, switchJiami;
    /** When true, /task/appSwitch answers HTTP 500. */
    public static volatile boolean appSwitchFails;
    /** When false, /config/getBannerList answers an empty list. */
    public static volatile boolean bannerEnabled;
    public static volatile String bannerImgUrl, bannerRemarks, bannerGoContent;
    public static volatile int bannerGoType;

    private static final class User {
        String phone, password, userCode, userName = "", userUrl = "", gender = "0", birthDay = "", vipState = "0", vipTime = "";
    }

    private static final class Order {
        String outTradeNo, phone, body;
        boolean paid;
    }

    private static final List<String[]> SPECS = List.of(new String[] {"1", "月卡会员", "9.9"}, new String[] {"2", "年卡会员", "39.9"});
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");
    private static final Map<String, User> users = new HashMap<>(); // by phone
    private static final Map<String, String> tokens = new HashMap<>(); // token -> phone
    private static final Map<String, Order> orders = new HashMap<>();
    private static int nextUserCode = 10001, nextOrder = 1;

    static { reset(); }

    private BusinessServer() {}

    /** Forgets users, tokens and orders and restores the default settings. */
    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        orders.clear();
        nextUserCode = 10001;
        switchStatus = "1";
        switchUrl = "";
        switchJiami = "0";
        appSwitchFails = false;
        bannerEnabled = true;
        bannerImgUrl = ContentServer.PIC + "/img/1.png";
        bannerRemarks = "开通会员 畅享全部壁纸";
        bannerGoContent = BASE + "/agreement/user.html";
        bannerGoType = 1;
    }

    /** Test hook: marks the order paid and makes its user VIP for 30 days. */
    public static synchronized void markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null) throw new IllegalArgumentException("unknown order " + outTradeNo);
        o.paid = true;
        User u = users.get(o.phone);
        if (u != null) {
            u.vipState = "1";
            u.vipTime = String.valueOf(System.currentTimeMillis() + 30 * DAY);
        }
    }

    private static synchronized String payPage(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        return o == null ? "不存在" : o.outTradeNo + "：" + o.body;
    }

    static void handle(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        if (p.equals("/agreement/user.html") || p.equals("/agreement/privacy.html") || p.equals("/pay/page")) {
            String title = p.contains("user") ? "用户协议" : p.contains("privacy") ? "隐私政策" : "支付";
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>测试用页面（stub）。" + (title.equals("支付") ? "订单 " + payPage(StubServers.query(ex).get("outTradeNo")) : "")
                    + "</p></body></html>";
            StubServers.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (p.equals("/task/appSwitch") && appSwitchFails) {
            StubServers.json(ex, 500, obj("code", 500, "message", "服务器内部错误"));
            return;
        }
        Map<String, String> in = StubServers.query(ex);
        in.putAll(readBody(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim()));
        String token = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("token"), "");
        Object out = answer(p, in, token);
        if (out == null) StubServers.json(ex, 404, obj("code", 404, "message", "接口不存在"));
        else StubServers.json(ex, 200, out);
    }

    /** Flat JSON object (string, number, boolean fields) or, failing that, a form-encoded body. */
    static Map<String, String> readBody(String body) {
        if (!body.startsWith("{")) return StubServers.form(body);
        Map<String, String> m = new HashMap<>();
        Matcher f = FIELD.matcher(body);
        while (f.find()) if (!"null".equals(f.group(3))) m.put(f.group(1), f.group(2) != null ? unescape(f.group(2)) : f.group(3));
        return m;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) { b.append(c); continue; }
            c = s.charAt(++i);
            if (c == 'u' && i + 4 < s.length()) { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c);
        }
        return b.toString();
    }

    private static synchronized Object answer(String path, Map<String, String> in, String token) {
        User u = users.get(tokens.get(token));
        switch (path) {
            case "/task/appSwitch":
                return ok(List.of(obj("switchStatus", switchStatus, "switchUrl", switchUrl, "switchJiami", switchJiami)));
            case "/user/userPhoneLogin": {
                String phone = in.getOrDefault("userPhone", ""), pwd = in.getOrDefault("passWord", "");
                if (phone.isEmpty() || pwd.isEmpty()) return error("手机号或密码不能为空");
                u = users.get(phone);
                if (u == null) {
                    u = new User();
                    u.phone = phone;
                    u.password = pwd;
                    u.userCode = String.valueOf(nextUserCode++);
                    users.put(phone, u);
                } else if (!u.password.equals(pwd)) {
                    return error("密码错误");
                }
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, phone);
                return userData(t, u);
            }
            case "/config/getBannerList":
                return ok(bannerEnabled ? List.of(obj("imgUrl", bannerImgUrl, "remarks", bannerRemarks, "goContent", bannerGoContent, "goType", bannerGoType)) : List.of());
            case "/pay/getPaySpecs": {
                List<Object> specs = new ArrayList<>();
                for (String[] s : SPECS) specs.add(obj("specsId", s[0], "specsName", s[1], "specsMoney", s[2]));
                return ok(specs);
            }
            case "/pay/getPayTypeList":
                return ok(List.of(obj("configId", "1", "payName", "支付宝"), obj("configId", "2", "payName", "微信支付")));
            case "/user/getUserData": case "/user/updateUserData": case "/user/updatePwd": case "/pay/unifiedOrder": case "/pay/queryOrder":
                return u == null ? obj("code", 401, "message", "登录已失效，请重新登录") : signedIn(path, in, token, u);
            default:
                return null;
        }
    }

    private static Object signedIn(String path, Map<String, String> in, String token, User u) {
        switch (path) {
            case "/user/getUserData":
                return userData(token, u);
            case "/user/updateUserData":
                u.userName = in.getOrDefault("userName", u.userName);
                u.gender = in.getOrDefault("gender", u.gender);
                u.birthDay = in.getOrDefault("birthDay", u.birthDay);
                u.userUrl = in.getOrDefault("userUrl", u.userUrl);
                return obj("code", 200, "message", "修改成功");
            case "/user/updatePwd": {
                String pwd = in.getOrDefault("passWord", "");
                if (pwd.isEmpty()) return error("密码不能为空");
                u.password = pwd;
                return obj("code", 200, "message", "修改成功");
            }
            case "/pay/unifiedOrder": {
                String specsId = in.getOrDefault("specsId", "");
                if (SPECS.stream().noneMatch(s -> s[0].equals(specsId))) return error("套餐不存在");
                Order o = new Order();
                o.outTradeNo = String.format("SO%d%04d", System.currentTimeMillis(), nextOrder++);
                o.phone = u.phone;
                o.body = in.getOrDefault("body", "");
                orders.put(o.outTradeNo, o);
                return ok(obj("outTradeNo", o.outTradeNo, "payUrl", BASE + "/pay/page?outTradeNo=" + o.outTradeNo));
            }
            default: { // /pay/queryOrder
                Order o = orders.get(in.getOrDefault("outTradeNo", ""));
                if (o == null) return error("订单不存在");
                return ok(obj("outTradeNo", o.outTradeNo, "payState", o.paid ? "1" : "0"));
            }
        }
    }

    private static Object userData(String token, User u) {
        long left = u.vipTime.isEmpty() ? 0 : Long.parseLong(u.vipTime) - System.currentTimeMillis();
        String vipDay = String.valueOf(Math.max(0, (left + DAY - 1) / DAY));
        return ok(obj("token", token, "userInfo", obj("userCode", u.userCode, "userPhone", u.phone, "userName", u.userName,
                "userUrl", u.userUrl, "vipState", u.vipState, "vipTime", u.vipTime, "vipDay", vipDay, "gender", u.gender,
                "birthDay", u.birthDay)));
    }

    private static Object ok(Object data) { return obj("code", 200, "data", data); }
    private static Object error(String message) { return obj("code", 500, "message", message); }
}
