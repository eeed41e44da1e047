/*
 * A stand-in for the SDK's back end, used by the tests and the example. The real sign-in and billing
 * service is not part of this project and is not rebuilt here. This one serves the requests that
 * NetMsgHandler builds, on 127.0.0.1 at the port given at start, from what it was sent: accounts and
 * tokens in memory, SMS codes that it issues and checks (printing each one stands for sending it),
 * certification from the ID number's birth date, orders that stay unpaid, the pay channels and init
 * flags it is configured with, and the reports it receives.
 */
package com.valrovan.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valrovan.official.util.CryptoUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInBackEnd {
    /** The init answer's flags and addresses; a caller may change them before init. */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** Sent as is_force_cert with every login. */
    public boolean forceCert;
    public final List<Map<String, String>> payChannels = new ArrayList<>();
    public final List<Map<String, String>> bugReports = new ArrayList<>();
    public final List<Map<String, String>> roleReports = new ArrayList<>();

    private final String appKey;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private int nextUid = 10000;

    private static class Account {
        String uid, name, password, mobile;
        boolean guest, certified;
    }

    public StandInBackEnd(String appKey, int port) throws IOException {
        this.appKey = appKey;
        config.put("is_autologin", 1);
        config.put("is_guest", 1);
        config.put("is_float", 0);
        config.put("pos", 4);
        config.put("is_log", 1);
        config.put("is_all_log", 0);
        config.put("is_anti_addiction", 1);
        config.put("access_token", Long.toHexString(random.nextLong()));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        config.put("protocal_url", url() + "/protocal.html");
        payChannels.add(Map.of("type", "web", "name", "网页支付"));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to mobile for type ("1" register, "2" forgot password, "3" unbind, "4" bind). */
    public synchronized String lastSms(String type, String mobile) {
        return smsCodes.get(type + ":" + mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), params);
        } catch (Exception e) {
            answer = error(500, e.toString());
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> p) throws GeneralSecurityException {
        if (!appKey.equals(p.get("app_key"))) {
            return error(1001, "app key invalid");
        }
        Account user = tokens.get(p.get("token"));
        switch (path) {
            case "/sdk/init":
                return ok(config);
            case "/user/register":
                return register(p.get("account"), p.get("password"), null);
            case "/user/register_email":
                return checkSms("1", p.get("email"), p.get("code")) ? register(p.get("email"), null, null) : wrongCode();
            case "/user/register_mobile":
                return checkSms("1", p.get("mobile"), p.get("code")) ? register(p.get("mobile"), p.get("password"), p.get("mobile")) : wrongCode();
            case "/user/forgot_password":
                Account owner = accounts.values().stream().filter(a -> p.get("mobile").equals(a.mobile)).findFirst().orElse(null);
                if (owner == null) {
                    return error(1006, "mobile not bound");
                }
                if (!checkSms("2", p.get("mobile"), p.get("code"))) {
                    return wrongCode();
                }
                owner.password = p.get("password");
                return ok(null);
            case "/user/login":
                Account account = accounts.get(p.get("account"));
                if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
                    return error(1003, "wrong account or password");
                }
                return login(account);
            case "/user/guest_login":
                Account guest = newAccount(null, Long.toHexString(random.nextLong()), null);
                guest.guest = true;
                return login(guest);
            case "/user/auto_login":
                return user == null ? noUser() : login(user);
            case "/sms/send":
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("type") + ":" + p.get("mobile"), code);
                System.out.println("[stand-in SMS] to " + p.get("mobile") + " (type " + p.get("type") + "): " + code);
                return ok(null);
            case "/user/bind_mobile":
                if (user == null) {
                    return noUser();
                }
                if (!checkSms("4", p.get("mobile"), p.get("code"))) {
                    return wrongCode();
                }
                user.mobile = p.get("mobile");
                return ok(null);
            case "/user/is_bind":
                Account bound = accounts.values().stream().filter(a -> a.uid.equals(p.get("uid"))).findFirst().orElse(null);
                return bound == null ? noUser() : ok(Map.of("is_bind", bound.mobile == null ? 0 : 1));
            case "/user/certify":
                return user == null ? noUser() : certify(user, p.get("name"), p.get("idnum"));
            case "/pay/channels":
                long amount = Long.parseLong(p.get("amount"));
                return amount <= 0 ? error(1008, "invalid amount") : ok(Map.of("amount", amount, "channels", payChannels));
            case "/order/web":
            case "/order/sdk":
                return user == null ? noUser() : order(user, path.endsWith("web"), p);
            case "/order/list":
                if (user == null) {
                    return noUser();
                }
                List<Map<String, Object>> mine = new ArrayList<>();
                orders.stream().filter(o -> user.uid.equals(o.get("uid"))).forEach(o -> mine.add(0, o));
                int page = Integer.parseInt(p.get("page")), size = Integer.parseInt(p.get("size"));
                int from = Math.min(mine.size(), Math.max(0, (page - 1) * size));
                return ok(Map.of("page", page, "total", mine.size(), "list", mine.subList(from, Math.min(mine.size(), from + size))));
            case "/report/bug":
                bugReports.add(p);
                return ok(null);
            case "/report/role":
                roleReports.add(p);
                return ok(null);
            default:
                return error(404, "no such request: " + path);
        }
    }

    private Map<String, Object> register(String name, String password, String mobile) {
        if (name == null || name.isEmpty() || accounts.containsKey(name)) {
            return error(1002, "account exists or is empty");
        }
        newAccount(name, password, mobile);
        return ok(null);
    }

    private Account newAccount(String name, String password, String mobile) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.name = name == null ? "guest" + account.uid : name;
        account.password = password;
        account.mobile = mobile;
        accounts.put(account.name, account);
        return account;
    }

    private Map<String, Object> login(Account account) throws GeneralSecurityException {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, account);
        Map<String, Object> data = new HashMap<>();
        data.put("account", account.name);
        data.put("token", token);
        data.put("uid", account.uid);
        data.put("passwd", account.password == null ? "" : CryptoUtil.encrypt(appKey, account.password));
        data.put("is_bind", account.mobile == null ? "0" : "1");
        data.put("is_guest", account.guest ? "1" : "0");
        data.put("is_force_cert", forceCert ? 1 : 0);
        data.put("force_cert_status", account.certified ? 1 : 0);
        return ok(data);
    }

    /** An ID number is 17 digits and a check character, with the birth date at 7 to 14. */
    private Map<String, Object> certify(Account user, String name, String idnum) {
        LocalDate birth;
        try {
            if (name == null || name.isEmpty() || !idnum.matches("\\d{17}[\\dXx]")) {
                throw new IllegalArgumentException(idnum);
            }
            birth = LocalDate.parse(idnum.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return error(1007, "invalid name or ID number");
        }
        user.certified = true;
        return ok(Map.of("is_adult", birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1));
    }

    private Map<String, Object> order(Account user, boolean web, Map<String, String> p) {
        long amount = Long.parseLong(p.get("amount"));
        if (amount <= 0) {
            return error(1008, "invalid amount");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("uid", user.uid);
        order.put("order_no", "SO" + System.nanoTime());
        order.put("game_order", p.get("game_order"));
        order.put("amount", amount);
        order.put("status", 0);
        order.put(web ? "pay_url" : "tn", web ? url() + "/pay/" + order.get("order_no") : Long.toString(Math.abs(random.nextLong())));
        orders.add(order);
        return ok(order);
    }

    private boolean checkSms(String type, String mobile, String code) {
        String key = type + ":" + mobile;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private static Map<String, Object> wrongCode() {
        return error(1005, "wrong SMS code");
    }

    private static Map<String, Object> noUser() {
        return error(1004, "not logged in or no such user");
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
