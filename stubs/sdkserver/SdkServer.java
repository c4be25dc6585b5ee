// Stand-in for the SDK's server (sign-in, account, real-name, role, H5 stamina, pay gate and billing), for tests
// and the start: JSON over HTTP on 127.0.0.1, accounts in memory, every answer computed from the request. Billing
// answers unpaid; only a test's own markPaid call makes an order paid. It also serves ball.png, a placeholder picture
// for the H5 ball.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import zty.sdk.utils.IDCardValidate;
import zty.sdk.utils.Rsa;

public class SdkServer implements HttpHandler {

    /** The sdk/init answer; tests change it. */
    public final Map<String, String> settings = new HashMap<String, String>();
    /** Every request as "path params". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Account name → its fields (UserInfo keys, plus psd, card, strength, time, ...). */
    public final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
    /** Order id → amount, as billing received it. */
    public final Map<String, String> orders = new HashMap<String, String>();
    private final Set<String> paid = new HashSet<String>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>(); // phone → {type, code}
    private final HttpServer server;
    private int nextUserId = 10001;

    public SdkServer(int port) throws IOException {
        String[] defaults = {"sendJRTTFlag", "0", "sendGDTFlag", "0", "sendALHCFlag", "0", "sendKSFlag", "0",
                "sendBAIDUFlag", "0", "is_logo", "0", "kefu_qq", "800800", "isForceAuthen", "0",
                "is_needBindPhoneWhileRealName", "0", "isRealAuthorization", "0", "hoverFlag", "1", "isReportReg", "0",
                "requireRealName", "0", "needInvitationCode", "0", "invitationCode", "8888", "gameurl", "",
                "h5RuleMsg", "每局消耗1点体力，体力随时间恢复", "h5ExhaustMsg", "体力已用完，请稍后再来",
                "playableTimesMax", "5", "coolDownTime", "180", "autoOpenH5GameTime", "60", "noturl", ""};
        for (int i = 0; i < defaults.length; i += 2) {
            settings.put(defaults[i], defaults[i + 1]);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        settings.put("floatImgURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/ball.png");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone)[1];
    }

    public synchronized void markPaid(String orderId) {
        paid.add(orderId);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/ball.png")) {
            // the H5 ball's placeholder picture (floatImgURL), a file beside this class
            send(exchange, "image/png", read(getClass().getResourceAsStream("ball.png")));
            return;
        }
        String query = exchange.getRequestMethod().equals("POST") ? new String(read(exchange.getRequestBody()), "UTF-8")
                : exchange.getRequestURI().getRawQuery();
        query = query == null ? "" : query;
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path + " " + URLDecoder.decode(query, "UTF-8"));
        send(exchange, "application/json; charset=utf-8", answer(path, p).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String path, Map<String, String> p) {
        Map<String, String> a = find(p.get("usn"));
        long now = System.currentTimeMillis();
        if (a == null && !path.matches("sdk/init|user/register|user/getCode|user/checkCode|report/.*")) {
            return fail("账号不存在");
        }
        switch (path) {
            case "sdk/init":
                return json(settings);
            case "user/register":
                String usn = p.get("usn");
                if (!usn.matches("\\w{4,20}") || p.get("psd").length() < 6) {
                    return fail("账号须为4-20位字母、数字或下划线，密码至少6位");
                }
                if (a != null) {
                    return fail("该账号已被注册");
                }
                a = new HashMap<String, String>();
                a.put("psd", p.get("psd"));
                a.put("userId", String.valueOf(nextUserId++));
                a.put("isAuto", p.get("isAuto"));
                a.put("loginAccount", usn);
                a.put("UPDATE_LOGIN_ACCOUNT", "");
                accounts.put(usn, a);
                return user(a, 1);
            case "user/login":
                if (!a.get("psd").equals(p.get("psd"))) {
                    return fail("密码错误");
                }
                return user(a, needsInvitation(a) ? 0 : 1);
            case "user/invitationCode":
                if (!settings.get("invitationCode").equals(p.get("code"))) {
                    return json("result", "false", "msg", "邀请码错误");
                }
                a.put("invited", "1");
                return json("result", "true", "msg", "验证成功");
            case "user/getCode":
                if (!p.get("phone").matches("\\d{11}")) {
                    return fail("请输入正确的手机号码");
                }
                codes.put(p.get("phone"), new String[]{p.get("type"), String.format("%06d", new Random().nextInt(1000000))});
                return json("result", 1);
            case "user/checkCode":
                if (!codeOk(p)) {
                    return fail("验证码错误");
                }
                if (p.get("type").equals("bind") && a != null) {
                    a.put("pnum", p.get("phone"));
                    a.put("b_status", "true");
                }
                Map<String, String> owner = find(p.get("phone"));
                return json("result", 1, "isRegistered", owner != null, "password", owner == null ? "" : owner.get("psd"));
            case "user/subCard":
                String card = p.get("card");
                String check = p.get("name").length() == 0 ? "请填写姓名" : IDCardValidate.validate_effective(card);
                if (check.equals(card) && p.get("phone").length() > 0 && !codeOk(p)) {
                    check = "验证码错误";
                }
                if (!check.equals(card)) {
                    return json("authenResult", "-1", "authenResultMsg", check);
                }
                for (Map<String, String> other : accounts.values()) {
                    if (card.equals(other.get("card"))) {
                        return json("authenResult", "-2", "authenResultMsg", "身份证号已被认证过");
                    }
                }
                a.put("card", card);
                a.put("name", p.get("name"));
                if (p.get("phone").length() > 0) {
                    a.put("pnum", p.get("phone"));
                    a.put("b_status", "true");
                }
                return json("authenResult", "1", "authenResultMsg", "认证成功");
            case "user/isRealName":
                return json("result", 1, "isRealName", needsRealName(a));
            case "user/onlineTime":
                // 实名为未成年人（生日距今不满18年）时不让进游戏
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                boolean minor = a.containsKey("card")
                        && Integer.parseInt(today) - Integer.parseInt(a.get("card").substring(6, 14)) < 180000;
                return json("result", 1, "loginOverTime", minor ? "0" : "1",
                        "message", minor ? "根据防沉迷规定，未成年人当前时段不能进入游戏" : "");
            case "user/secret":
                if (!Rsa.getMD5(a.get("userId") + p.get("quesid") + "YOUR_SIGN_KEY").equals(p.get("sign"))) {
                    return fail("签名错误");
                }
                a.put("question", p.get("quesid"));
                a.put("answer", p.get("answer"));
                return json("result", 1, "msg", "设置成功");
            case "user/balance":
                return json("result", 1, "mz_balance", get(a, "mz_balance", "0"), "hasMsg", false);
            case "user/bstatus":
                a.put("b_status", p.get("bstatus"));
                a.put("pnum", p.get("pnum"));
                return json("result", 1);
            case "user/nstatus":
                a.put("nstatus", p.get("nstatus"));
                return json("result", 1);
            case "user/upgrade":
                String newUsn = p.get("newUsn");
                if (!a.get("psd").equals(p.get("psd"))) {
                    return fail("密码错误");
                }
                if (!newUsn.matches("\\w{4,20}") || p.get("newPsd").length() < 6) {
                    return fail("账号须为4-20位字母、数字或下划线，密码至少6位");
                }
                if (accounts.containsKey(newUsn)) {
                    return fail("该账号已被注册");
                }
                accounts.remove(a.get("loginAccount"));
                accounts.put(newUsn, a);
                a.put("loginAccount", newUsn);
                a.put("UPDATE_LOGIN_ACCOUNT", newUsn);
                a.put("isAuto", "0");
                a.put("psd", p.get("newPsd"));
                return user(a, 1);
            case "user/changePsd":
                if (!p.get("phone").equals(a.get("pnum")) || !codeOk(p)) {
                    return fail("验证码错误");
                }
                a.put("psd", p.get("newPsd"));
                return user(a, 1);
            case "h5/consume":
                // 体力按账号保存；上报时 cd 为当前冷却已过的秒数
                if (p.get("type").equals("1")) {
                    a.put("strength", p.get("times"));
                    a.put("time", String.valueOf(now - Long.parseLong(p.get("cd")) * 1000));
                }
                return json("state", 1, "strength", Integer.parseInt(get(a, "strength", settings.get("playableTimesMax"))),
                        "time", Long.parseLong(get(a, "time", String.valueOf(now))), "nowTime", now);
            case "pay/canOrder":
                return needsRealName(a) ? json("orderResult", "0", "message", "forceAuthen")
                        : json("orderResult", "1", "message", "");
            case "pay/order":
                orders.put(p.get("orderId"), p.get("amount"));
                return json("result", 1, "state", paid.contains(p.get("orderId")) ? "1" : "0");
            case "user/role":
                for (String key : new String[]{"zoneId", "zoneName", "roleId", "roleName", "roleLevel", "vip"}) {
                    a.put(key, p.get(key));
                }
                return json("result", 1);
            default:
                if (path.startsWith("report/")) {
                    return json("result", 1);
                }
                return fail("未知接口 " + path);
        }
    }

    /** An account by name, or the one bound to that phone number. */
    private Map<String, String> find(String usn) {
        if (accounts.containsKey(usn)) {
            return accounts.get(usn);
        }
        for (Map<String, String> a : accounts.values()) {
            if (usn != null && usn.equals(a.get("pnum"))) {
                return a;
            }
        }
        return null;
    }

    /** The code sent to this phone for this type; a code is good once. */
    private boolean codeOk(Map<String, String> p) {
        String[] sent = codes.get(p.get("phone"));
        boolean ok = sent != null && sent[0].equals(p.get("type")) && sent[1].equals(p.get("code"));
        if (ok) {
            codes.remove(p.get("phone"));
        }
        return ok;
    }

    private boolean needsInvitation(Map<String, String> a) {
        return settings.get("needInvitationCode").equals("1") && !a.containsKey("invited");
    }

    private boolean needsRealName(Map<String, String> a) {
        return settings.get("requireRealName").equals("1") && !a.containsKey("card");
    }

    private String user(Map<String, String> a, int result) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return json("result", result, "message", result == 1 ? "" : "请先填写邀请码", "userId",
                Integer.parseInt(a.get("userId")), "loginAccount", a.get("loginAccount"), "UPDATE_LOGIN_ACCOUNT",
                a.get("UPDATE_LOGIN_ACCOUNT"), "isAuto", Integer.parseInt(a.get("isAuto")), "b_status",
                get(a, "b_status", "false"), "pnum", get(a, "pnum", ""), "vip_level", 0, "sign",
                Rsa.getMD5(a.get("userId") + timestamp + "YOUR_SIGN_KEY"), "timestamp", timestamp,
                "hoverFlag", settings.get("hoverFlag"), "isReportReg", settings.get("isReportReg"),
                "noturl", settings.get("noturl"), "needInvitationCode", needsInvitation(a));
    }

    private static String get(Map<String, String> a, String key, String missing) {
        return a.containsKey(key) ? a.get(key) : missing;
    }

    private static String fail(String message) {
        return json("result", 0, "message", message);
    }

    private static String json(Map<String, String> map) {
        List<Object> kv = new ArrayList<Object>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            kv.add(e.getKey());
            kv.add(e.getValue());
        }
        return json(kv.toArray());
    }

    /** {"k":v,...}: strings quoted, numbers and booleans as they are. */
    private static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i == 0 ? "\"" : ",\"").append(kv[i]).append("\":").append(v instanceof String
                    ? "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : v);
        }
        return sb.append('}').toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
