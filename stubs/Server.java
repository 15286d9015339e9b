// Stand-in for the SDK's account server, which can't be had here; all in memory. Usage: README.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Server {
    private final Map<String, String> config = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final HttpServer http;

    static class Account {
        String name, password, uid, idCard = "", realName = "";
        long onlineMillis, loginAt = -1;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server on port " + new Server(args).port());
    }

    public Server(String... args) throws IOException {
        for (int i = 1; i < args.length; i++) config.put(args[i].split("=")[0], args[i].split("=", 2)[1]);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
            form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        }
        byte[] body = answer(exchange.getRequestURI().getPath().substring(5), form).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String api, Map<String, String> form) {
        long now = System.currentTimeMillis();
        String name = form.getOrDefault("account", ""), password = form.getOrDefault("password", "");
        Account account = form.containsKey("token") ? tokens.get(form.get("token")) : accounts.get(name);
        switch (api) {
            case "checkVersion":
                if (Arrays.compare(version(config.getOrDefault("version", "1.0")), version(form.get("version"))) <= 0) {
                    return reply(0, "已是最新版本");
                }
                return reply(1, "发现新版本", "version", config.get("version"), "url", config.get("url"));
            case "register":
                if (name.isEmpty() || password.isEmpty()) return reply(0, "账号和密码不能为空");
                if (account != null) return reply(0, "账号已存在");
                account = new Account();
                account.name = name;
                account.password = password;
                account.uid = String.valueOf(100000 + accounts.size());
                accounts.put(name, account);
            case "login":
                if (account == null || !account.password.equals(password)) return reply(0, "账号或密码错误");
                String token = UUID.randomUUID().toString();
                tokens.put(token, account);
                if (account.loginAt < 0) account.loginAt = now;
                return reply(1, "登录成功", "token", token, "nickname", "玩家" + name);
        }
        if (account == null) return reply(0, "登录已失效，请重新登录");
        long online = account.onlineMillis + (account.loginAt < 0 ? 0 : now - account.loginAt);
        boolean limited = account.idCard.isEmpty() || minor(account.idCard);
        boolean usedUp = limited && online >= Long.parseLong(config.getOrDefault("limit", "3600")) * 1000;
        switch (api) {
            case "secondaryLogin":
                return reply(1, "登录成功", "uid", account.uid, "user_play_token", UUID.randomUUID(),
                        "id_card", account.idCard, "real_name", account.realName,
                        "id_card_status", config.getOrDefault("realname", "1"),
                        "visitors", config.getOrDefault("visitors", "1"), "visitor_time_out", usedUp ? 1 : 0);
            case "realNameAuth":
                if (form.get("real_name").isEmpty()) return reply(0, "请输入真实姓名");
                if (form.get("id_card").length() != 18) return reply(0, "身份证号码须为18位");
                account.realName = form.get("real_name");
                account.idCard = form.get("id_card");
                return reply(1, "实名认证成功", "is_audit", 1, "number", "RN" + account.uid);
            case "getOnlineTime":
                return reply(1, "ok", "type", !limited ? 0 : usedUp ? 2 : 1);
            case "reportState":
                System.out.println("report " + account.name + " state=" + form.get("state"));
                return reply(1, "ok");
            case "getGameNotice":
                if (!config.containsKey("notice_title")) return reply(0, "暂无公告");
                return reply(1, "ok", "title", config.get("notice_title"),
                        "content", config.get("notice_content"), "href", config.get("notice_link"));
            case "setUserPlayInfo":
                if (!account.uid.equals(form.get("uid"))) return reply(0, "角色与账号不符");
                System.out.println("role " + account.name + ": " + form.get("roleid") + " " + form.get("rolename"));
                return reply(1, "ok");
            case "getUserLogintimeSum":
                return reply(1, "在线" + online / 1000 + "秒");
            case "logout":
                System.out.println("logout " + account.name + " after " + online / 1000 + "s");
                tokens.values().remove(account);
                account.onlineMillis = online;
                account.loginAt = -1;
                return reply(1, "ok");
        }
        return reply(0, "未知接口");
    }

    private static int[] version(String dotted) {
        return Arrays.stream(dotted.split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    /** Under 18 by the ID card's birth date (characters 7 to 14); an unreadable date counts as under. */
    private static boolean minor(String idCard) {
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).plusYears(18).isAfter(LocalDate.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** {"code":…,"msg":…,"data":{…}} from the code, the message and the data's names and values. */
    private static String reply(int code, String msg, Object... data) {
        StringBuilder json = new StringBuilder("{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":{");
        for (int i = 0; i < data.length; i += 2) {
            String value = String.valueOf(data[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"");
            json.append(i > 0 ? ",\"" : "\"").append(data[i]).append("\":\"").append(value).append('"');
        }
        return json.append("}}").toString();
    }
}
