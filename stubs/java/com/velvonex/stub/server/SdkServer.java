// Stand-in for the SDK's own server (account, order, tips, user centre): a plain HTTP server on
// 127.0.0.1 that answers every call of com.velvonex.sdk.http.ApiService, keeping its state in memory.
package com.velvonex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's server, not rebuilt: every answer is {"ret": 1 on success, "msg", "content"}, worked
 * out from what the client code reads. Configuration comes from the data files in
 * stubs/resources/server/ (class path "server/...", or the file path as a fallback); the state
 * (accounts, sessions, codes, orders, seen tips, account histories) lives in memory.
 *
 * Settings (Java system properties, read at each call):
 * <ul>
 * <li>sdkserver.payway = web (default: web payment page) | channel (store channel)</li>
 * <li>sdkserver.skipPolicy = 0 | 1: the init config's agreement_pop_up_switch (0: no policy
 * screen)</li>
 * <li>sdkserver.quickLogin = 0 | 1: non_login_switch (1 with skipPolicy 0: a random guest)</li>
 * <li>sdkserver.loginMethods = comma list of login methods (email, telephone, tourist, facebook, google,
 * naver, twitter, huawei, kakao, vkontakte)</li>
 * <li>sdkserver.floatView = 0 | 1: the float ball switch</li>
 * <li>sdkserver.tipTypes = comma list of tip types (1-5) to hand out</li>
 * <li>sdkserver.fail = comma list of calls (ApiService method names, paths, "init") that answer
 * an error</li>
 * <li>sdkserver.verbose = true: print every call</li>
 * <li>sdkserver.latency = ms: each answer of a call comes that long after it, as over a real
 * network (default 0: at once)</li>
 * </ul>
 * Verification codes (SMS and email) are printed, and kept for lastCode().
 */
public final class SdkServer {

    private static final String DATA_DIR = "stubs/resources/server/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    /** Call name (ApiService method) of each path. */
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> histories = new HashMap<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private int nextUserId = 100001;
    private int nextOrder = 1;

    private interface Route {
        JsonObject handle(JsonObject body) throws Exception;
    }

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        loadAccounts();
        addRoutes();
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Starts the stand-in on 127.0.0.1 (port 0: a free port).
     */
    public static SdkServer start(int port) {
        try {
            return new SdkServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("SdkServer cannot start on port " + port, e);
        }
    }

    /**
     * The base URL of the API, ending in "/": the value for the SDK's "velvonex.base.url".
     */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The bodies received on a path (e.g. "feedback/send"), oldest first.
     */
    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * The last verification code sent to an email address or to a phone ("86" + "138...").
     */
    public synchronized String lastCode(String target) {
        return codes.get(target);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = readBody(exchange);
            JsonObject answer;
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                String name = names.get(path);
                if (setting("sdkserver.fail", "").isEmpty() || !failing(name, path)) {
                    answer = route.handle(body);
                } else {
                    answer = fail(name + " failed (sdkserver.fail)");
                }
            }
            if (Boolean.getBoolean("sdkserver.verbose")) {
                System.out.println("[SdkServer] " + path + " " + body + " -> " + answer);
            }
            // As over a real network, the answer may come a while after the call.
            long latency = Long.getLong("sdkserver.latency", 0L);
            if (latency > 0) {
                Thread.sleep(latency);
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean failing(String name, String path) {
        for (String item : setting("sdkserver.fail", "").split(",")) {
            String call = item.trim();
            if (call.equals(name) || call.equals(path) || ("init".equals(call) && "initSdk".equals(name))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject body = new JsonObject();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    body.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } else if (!text.trim().isEmpty()) {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                body = element.getAsJsonObject();
            }
        }
        return body;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = name.contains("..") ? null : readData(name);
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = "application/octet-stream";
        if (name.endsWith(".html")) {
            type = "text/html; charset=utf-8";
            bytes = withBase(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".json")) {
            type = "application/json; charset=utf-8";
        }
        send(exchange, 200, type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data files

    /**
     * A data file from the class path ("server/NAME"), else from stubs/resources/server/NAME.
     */
    private static byte[] readData(String name) throws IOException {
        InputStream in = SdkServer.class.getClassLoader().getResourceAsStream("server/" + name);
        if (in != null) {
            try (InputStream stream = in) {
                return readAll(stream);
            }
        }
        File file = new File(DATA_DIR + name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /**
     * A JSON data file, with "{base}" in its URLs replaced by this server's base URL.
     */
    private JsonElement json(String name) throws IOException {
        byte[] bytes = readData(name);
        if (bytes == null) {
            throw new IOException("missing data file " + name);
        }
        return JsonParser.parseString(withBase(new String(bytes, StandardCharsets.UTF_8)));
    }

    private String withBase(String text) {
        return text.replace("{base}", baseUrl);
    }

    private static String setting(String key, String fallback) {
        return System.getProperty(key, fallback).trim();
    }

    private void loadAccounts() throws IOException {
        for (JsonElement element : json("accounts.json").getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            int type = item.get("user_type").getAsInt();
            Account account = newAccount(type);
            account.userName = str(item, "user_name");
            account.password = str(item, "password");
            account.email = str(item, "email");
            account.tel = str(item, "tel");
            account.telCode = str(item, "tel_code");
            account.setPassword = (type == 0 || type == 8) ? 1 : 0;
            account.vip = item.has("vip") && item.get("vip").getAsBoolean();
            account.maliciousRefund = item.has("malicious_refunds_user") && item.get("malicious_refunds_user").getAsBoolean();
            if (item.has("third_login")) {
                for (JsonElement third : item.getAsJsonArray("third_login")) {
                    JsonObject t = third.getAsJsonObject();
                    account.thirdParties.put(str(t, "user_from"), new String[]{str(t, "openid"), str(t, "nick_name")});
                }
            }
        }
    }

    // ---------------------------------------------------------------- answers

    private static JsonObject ok(String msg, JsonElement content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 1);
        answer.addProperty("msg", msg);
        answer.add("content", content == null ? new JsonObject() : content);
        return answer;
    }

    private static JsonObject fail(int ret, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", ret);
        answer.addProperty("msg", msg);
        answer.add("content", JsonNull.INSTANCE);
        return answer;
    }

    private static JsonObject fail(String msg) {
        return fail(0, msg);
    }

    private static String str(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        JsonElement value = object.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject part(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonObject() ? body.getAsJsonObject(key) : new JsonObject();
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Account newAccount(int userType) {
        Account account = new Account(String.valueOf(nextUserId++), userType, Account.userFromOf(userType));
        accounts.add(account);
        return account;
    }

    private String newSession(Account account) {
        String session = token();
        sessions.put(session, account);
        return session;
    }

    private Account byName(String name) {
        if (empty(name)) {
            return null;
        }
        for (Account a : accounts) {
            if (name.equalsIgnoreCase(a.userName) || (a.email != null && name.equalsIgnoreCase(a.email))) {
                return a;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String telCode, String tel) {
        for (Account a : accounts) {
            if (tel != null && tel.equals(a.tel) && (empty(telCode) || telCode.equals(a.telCode))) {
                return a;
            }
        }
        return null;
    }

    private Account byThird(String userFrom, String openId) {
        for (Account a : accounts) {
            String[] bound = a.thirdParties.get(userFrom);
            if (bound != null && bound[0] != null && bound[0].equals(openId)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The account a request is made for: by the access token the game got (gyLogin), the SDK
     * session or the user id.
     */
    private Account current(JsonObject user) {
        Account account = accessTokens.get(str(user, "access_token"));
        if (account == null) {
            account = sessions.get(str(user, "session_id"));
        }
        if (account == null) {
            String userId = str(user, "user_id");
            for (Account a : accounts) {
                if (a.userId.equals(userId)) {
                    account = a;
                }
            }
        }
        return account;
    }

    /**
     * The password as stored, or either side hashed as the SDK hashes passwords (MD5, hex).
     */
    private static boolean passwordMatches(Account account, String password) {
        return !empty(account.password) && password != null
                && (password.equals(account.password) || password.equalsIgnoreCase(md5(account.password))
                || md5(password).equalsIgnoreCase(account.password));
    }

    /**
     * A code sent to target is used up by a matching attempt.
     */
    private boolean codeMatches(String target, String code) {
        String sent = codes.get(target);
        if (sent != null && sent.equals(code)) {
            codes.remove(target);
            return true;
        }
        return false;
    }

    private void sendCode(String target) {
        String code = digits(6);
        codes.put(target, code);
        System.out.println("[SdkServer] verification code for " + target + ": " + code);
    }

    // ---------------------------------------------------------------- routes

    private void route(String name, String path, Route route) {
        names.put(path, name);
        routes.put(path, route);
    }

    private void addRoutes() {
        addAccountRoutes();
        addPayRoutes();
        addSdkRoutes();
    }

    private void addAccountRoutes() {
        route("getAccountHistory", "account/history/get", body -> {
            JsonObject content = new JsonObject();
            String data = histories.get(str(body, "android_id") + "|" + str(body, "game_id"));
            content.addProperty("data", data == null ? "" : data);
            return ok("ok", content);
        });
        route("sendAccountHistory", "account/history/save", body -> {
            histories.put(str(body, "android_id") + "|" + str(body, "game_id"), str(body, "data"));
            return ok("saved", null);
        });
        route("maliciousRefund", "user/malicious_refund", body -> {
            Account account = current(part(body, "user"));
            return account == null ? fail("Please log in again") : ok("ok", account.toInfoJson());
        });
        route("userVipInfo", "user/vip_info", body -> {
            Account account = current(part(body, "user"));
            return account == null ? fail("Please log in again") : ok("ok", account.toInfoJson());
        });
        route("guestRegister", "account/guest_register", body -> {
            Account guest = newGuest();
            return ok("Guest account created", loginContent(guest, newSession(guest), true));
        });
        route("randomUser", "account/random_user", body -> {
            Account guest = newGuest();
            return ok("Guest account created", loginContent(guest, newSession(guest), true));
        });
        route("login", "account/login", this::login);
        route("requestSmsCode", "verify/sms_code", body -> {
            JsonObject user = part(body, "user");
            if (empty(str(user, "tel"))) {
                return fail("Please enter the phone number");
            }
            sendCode(empty(str(user, "tel_code")) ? str(user, "tel") : str(user, "tel_code") + str(user, "tel"));
            return ok("The verification code has been sent", null);
        });
        route("requestVerificationCode", "verify/email_code", body -> {
            String email = emailOf(part(body, "user"));
            if (empty(email) || !email.contains("@")) {
                return fail("Please enter a valid email");
            }
            sendCode(email);
            return ok("The verification code has been sent", null);
        });
        route("register", "account/register", body -> {
            JsonObject user = part(body, "user");
            String email = emailOf(user);
            if (empty(email) || empty(str(user, "password"))) {
                return fail("Please enter the email and the password");
            }
            if (body.has("verify") && !codeMatches(email, str(part(body, "verify"), "code"))) {
                return fail("Wrong verification code");
            }
            if (byName(email) != null) {
                return fail("This account already exists");
            }
            Account account = newAccount(0);
            account.userName = email;
            account.email = email;
            account.password = str(user, "password");
            account.setPassword = 1;
            return ok("Registered", null);
        });
        route("forgetPassword", "account/forget_password", body -> {
            JsonObject user = part(body, "user");
            String email = emailOf(user);
            Account account = byName(email);
            if (account == null) {
                return fail("This account does not exist");
            }
            return resetPassword(account, email, user, body);
        });
        route("phoneForgetPassword", "account/phone_forget_password", body -> {
            JsonObject user = part(body, "user");
            Account account = byPhone(str(user, "tel_code"), str(user, "tel"));
            if (account == null) {
                return fail("This phone number has no account");
            }
            return resetPassword(account, phoneTarget(user), user, body);
        });
        route("bindEmail", "account/bind_email", body -> {
            JsonObject user = part(body, "user");
            Account account = current(user);
            String email = str(user, "email");
            if (account == null) {
                return fail("Please log in again");
            }
            if (empty(email)) {
                return fail("Please enter a valid email");
            }
            if (!codeMatches(email, str(part(body, "verify"), "code"))) {
                return fail("Wrong verification code");
            }
            Account other = byEmail(email);
            if (other != null && other != account) {
                return fail("This email is already bound to another account");
            }
            account.email = email;
            return ok("Email bound", null);
        });
        route("bindPhone", "account/bind_phone", body -> {
            JsonObject user = part(body, "user");
            Account account = current(user);
            if (account == null) {
                return fail("Please log in again");
            }
            if (empty(str(user, "tel"))) {
                return fail("Please enter the phone number");
            }
            if (!codeMatches(phoneTarget(user), str(part(body, "verify"), "code"))) {
                return fail("Wrong verification code");
            }
            Account other = byPhone(str(user, "tel_code"), str(user, "tel"));
            if (other != null && other != account) {
                return fail("This phone number is already bound to another account");
            }
            account.tel = str(user, "tel");
            account.telCode = str(user, "tel_code");
            return ok("Phone bound", null);
        });
        route("bindAccount", "account/bind_third", body -> {
            JsonObject user = part(body, "user");
            Account account = current(user);
            String userFrom = str(user, "user_from");
            String openId = str(user, "openid");
            if (account == null) {
                return fail("Please log in again");
            }
            if (empty(userFrom) || empty(openId)) {
                return fail("The third-party account is missing");
            }
            Account other = byThird(userFrom, openId);
            if (other != null && other != account) {
                return fail(1005, "This " + userFrom + " account is already bound to another account");
            }
            account.thirdParties.put(userFrom, new String[]{openId, str(user, "nick_name")});
            return ok("Bound", null);
        });
        route("unbindAccount", "account/unbind_third", body -> {
            JsonObject user = part(body, "user");
            Account account = current(user);
            String userFrom = str(user, "user_from");
            if (account == null) {
                return fail("Please log in again");
            }
            if (userFrom == null || !account.thirdParties.containsKey(userFrom)) {
                return fail("This account is not bound");
            }
            if (userFrom.equals(account.userFrom)) {
                return fail("The account you log in with cannot be unbound");
            }
            account.thirdParties.remove(userFrom);
            return ok("Unbound", null);
        });
        route("setPassword", "account/set_password", body -> {
            JsonObject user = part(body, "user");
            Account account = current(user);
            if (account == null) {
                return fail("Please log in again");
            }
            if (empty(str(user, "new_password"))) {
                return fail("Please enter the new password");
            }
            account.password = str(user, "new_password");
            account.setPassword = 1;
            return ok("Password set", null);
        });
        route("token", "account/token", body -> {
            for (String key : Arrays.asList("authorize_code", "jh_app_id", "time", "sign")) {
                if (empty(str(body, key))) {
                    return fail("Missing " + key);
                }
            }
            return ok("ok", null);
        });
        // Not an SDK call: the game's server checks the SDK session of OnLogin ("gyLogin") here
        // and gets what the game passes back with extraAPI 103.
        route("gyLogin", "gyLogin", body -> {
            Account account = sessions.get(str(body, "session_id"));
            if (account == null) {
                return fail("Invalid session");
            }
            String accessToken = token();
            accessTokens.put(accessToken, account);
            JsonObject data = new JsonObject();
            data.addProperty("unique_id", account.userId);
            data.addProperty("user_id", account.userId);
            data.addProperty("user_name", account.userName);
            data.addProperty("access_token", accessToken);
            JsonObject content = new JsonObject();
            content.add("data", data);
            return ok("ok", content);
        });
    }

    private Account newGuest() {
        Account guest = newAccount(1);
        guest.userName = "guest" + digits(8);
        guest.password = digits(8);
        return guest;
    }

    private static JsonObject loginContent(Account account, String session, boolean withPassword) {
        JsonObject content = new JsonObject();
        content.add("user", account.toUserJson(session, withPassword));
        return content;
    }

    private static String emailOf(JsonObject user) {
        return empty(str(user, "email")) ? str(user, "user_name") : str(user, "email");
    }

    private static String phoneTarget(JsonObject user) {
        return empty(str(user, "tel_code")) ? str(user, "tel") : str(user, "tel_code") + str(user, "tel");
    }

    private JsonObject resetPassword(Account account, String codeTarget, JsonObject user, JsonObject body) {
        String password = empty(str(user, "new_password")) ? str(user, "password") : str(user, "new_password");
        if (empty(password)) {
            return fail("Please enter the new password");
        }
        if (!codeMatches(codeTarget, str(part(body, "verify"), "code"))) {
            return fail("Wrong verification code");
        }
        account.password = password;
        account.setPassword = 1;
        return ok("The password has been reset", null);
    }

    /**
     * Email and guest accounts log in with their password, phone accounts with an SMS code (a
     * new number makes a new account), third parties with the id their sign-in gave (a new one
     * makes a new account); a stored user may also come back with its session.
     */
    private JsonObject login(JsonObject body) {
        JsonObject user = part(body, "user");
        String type = str(user, "user_type");
        if (type == null) {
            return fail("Unknown login type");
        }
        int userType = (int) Double.parseDouble(type);
        String session = str(user, "session_id");
        Account account;
        switch (userType) {
            case 0:
            case 1:
                account = byName(str(user, "user_name"));
                if (account == null) {
                    return fail("This account does not exist");
                }
                if (sessions.get(session) != account && !passwordMatches(account, str(user, "password"))) {
                    return fail("Wrong account or password");
                }
                break;
            case 8:
                if (empty(str(user, "tel"))) {
                    return fail("Please enter the phone number");
                }
                account = byPhone(str(user, "tel_code"), str(user, "tel"));
                boolean codeOk = codeMatches(phoneTarget(user), str(part(body, "verify"), "code"));
                if (account == null) {
                    if (!codeOk) {
                        return fail("Wrong verification code");
                    }
                    account = newAccount(8);
                    account.userName = str(user, "tel");
                    account.tel = str(user, "tel");
                    account.telCode = str(user, "tel_code");
                    account.setPassword = 1;
                } else if (!codeOk && sessions.get(session) != account
                        && !passwordMatches(account, str(user, "password"))) {
                    return fail("Wrong verification code");
                }
                break;
            default:
                String userFrom = Account.userFromOf(userType);
                String openId = str(user, "openid");
                if (userFrom == null) {
                    return fail("Unknown login type");
                }
                if (empty(openId)) {
                    return fail("The " + userFrom + " sign-in gave no account");
                }
                account = byThird(userFrom, openId);
                if (account == null) {
                    account = newAccount(userType);
                    account.userName = empty(str(user, "user_name")) ? userFrom + "_" + openId : str(user, "user_name");
                    account.nickName = str(user, "nick_name");
                    account.thirdParties.put(userFrom, new String[]{openId, str(user, "nick_name")});
                }
                break;
        }
        return ok("Login success", loginContent(account, newSession(account), false));
    }

    private void addPayRoutes() {
        route("getDefaultPayWay", "pay/pay_way", body -> {
            JsonObject content = new JsonObject();
            if ("channel".equals(setting("sdkserver.payway", "web"))) {
                content.addProperty("web_pay_status", 0);
            } else {
                content.addProperty("web_pay_status", 1);
                String session = str(part(body, "user"), "session_id");
                content.addProperty("web_pay_url", baseUrl + "files/web_pay.html" + (session == null ? "" : "?session=" + session));
            }
            return ok("ok", content);
        });
        route("getPayChannelProductId", "pay/channel_product_id", body -> {
            String productId = str(part(body, "pay"), "product_id");
            if (empty(productId)) {
                return fail("The product is missing");
            }
            JsonObject product = json("products.json").getAsJsonObject().getAsJsonObject(productId);
            JsonObject content = new JsonObject();
            // A product with no store id of its own is sold in the store under the game's id.
            content.addProperty("channel_product_id", product == null ? productId : str(product, "channel_product_id"));
            return ok("ok", content);
        });
        route("getOrderInfo", "pay/order", body -> {
            JsonObject order = newOrder(body);
            if (order == null) {
                return fail("Please log in before paying");
            }
            JsonObject content = new JsonObject();
            JsonObject orderJson = new JsonObject();
            orderJson.addProperty("order_sn", str(order, "order_sn"));
            content.add("order", orderJson);
            return ok("ok", content);
        });
        route("getAppCoinsUrl", "pay/appcoins_order", body -> {
            JsonObject order = newOrder(body);
            if (order == null) {
                return fail("Please log in before paying");
            }
            JsonObject content = new JsonObject();
            content.addProperty("order_sn", str(order, "order_sn"));
            return ok("ok", content);
        });
        route("confirmOrder", "pay/confirm_order", this::confirmOrder);
        route("confirmMidasOrder", "pay/confirm_midas_order", this::confirmOrder);
        route("getRepairPayInfo", "pay/repair_info", body -> {
            JsonObject order = orders.get(str(part(body, "order"), "order_sn"));
            if (order == null) {
                return fail("Order not found");
            }
            JsonObject pay = part(order, "pay");
            JsonObject content = new JsonObject();
            String amount = str(pay, "currency_amount");
            content.addProperty("money", empty(amount) ? "0" : String.valueOf(Long.parseLong(amount) / 100d));
            // A string, as the client parses it with Integer.parseInt.
            content.addProperty("pay_type", str(order, "pay_type"));
            content.addProperty("goods_id", str(pay, "product_id"));
            content.addProperty("goods_name", str(pay, "product_name"));
            content.addProperty("cp_trade_sn", str(pay, "game_order_id"));
            content.addProperty("game_url", str(pay, "request_url"));
            content.addProperty("money_type", str(pay, "currency_code"));
            return ok("ok", content);
        });
        route("saveReplenishment", "pay/replenishment", body -> ok("saved", null));
        // Not an SDK call: the web payment page asks for the payment here. A billing stand-in
        // answers unpaid: the order is made and stays unpaid, and the payment is refused.
        route("webOrder", "pay/web_order", body -> {
            Account account = sessions.get(str(body, "session"));
            if (account == null) {
                return fail("Please log in before paying");
            }
            JsonObject request = new JsonObject();
            JsonObject user = new JsonObject();
            user.addProperty("session_id", str(body, "session"));
            request.add("user", user);
            request.add("pay", part(body, "pay"));
            JsonObject payments = new JsonObject();
            payments.addProperty("pay_type", "web");
            request.add("payments_channel", payments);
            newOrder(request);
            return fail("Payment not completed");
        });
    }

    /**
     * A new unpaid order of the request's user, numbered VX + date + sequence.
     */
    private JsonObject newOrder(JsonObject body) {
        Account account = current(part(body, "user"));
        if (account == null) {
            return null;
        }
        String orderSn = "VX" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", nextOrder++);
        JsonObject order = new JsonObject();
        order.addProperty("order_sn", orderSn);
        order.addProperty("user_id", account.userId);
        order.addProperty("status", "created");
        order.addProperty("pay_type", str(part(body, "payments_channel"), "pay_type"));
        order.add("pay", part(body, "pay"));
        order.add("role", part(body, "role"));
        orders.put(orderSn, order);
        return order;
    }

    /**
     * Marks the order paid with what the store returned; confirming a paid order again succeeds,
     * so a purchase left unconsumed can be recovered.
     */
    private JsonObject confirmOrder(JsonObject body) {
        JsonObject order = orders.get(str(part(body, "order"), "order_sn"));
        if (order == null) {
            return fail("Order not found");
        }
        order.addProperty("status", "paid");
        order.addProperty("channel_data", str(part(body, "channel_product"), "channel_data"));
        return ok("Order confirmed", null);
    }

    private void addSdkRoutes() {
        route("initSdk", "sdk/init", body -> {
            JsonObject init = json("init.json").getAsJsonObject();
            JsonObject terms = init.getAsJsonObject("terms_agreement_configuration");
            JsonObject login = init.getAsJsonObject("login_configuration");
            String skipPolicy = setting("sdkserver.skipPolicy", "");
            if (!skipPolicy.isEmpty()) {
                terms.addProperty("agreement_pop_up_switch", Integer.parseInt(skipPolicy));
            }
            String quickLogin = setting("sdkserver.quickLogin", "");
            if (!quickLogin.isEmpty()) {
                login.addProperty("non_login_switch", Integer.parseInt(quickLogin));
            }
            String methods = setting("sdkserver.loginMethods", "");
            if (!methods.isEmpty()) {
                JsonArray list = new JsonArray();
                for (String method : methods.split(",")) {
                    list.add(method.trim());
                }
                login.add("login_method_list", list);
            }
            String floatView = setting("sdkserver.floatView", "");
            if (!floatView.isEmpty()) {
                init.getAsJsonObject("nav").addProperty("suspended_window_button", Integer.parseInt(floatView));
            }
            return ok("ok", init);
        });
        route("firebaseLog", "sdk/firebase_log", body -> ok("ok", null));
        route("sendStatistics", "sdk/statistics", body -> ok("ok", null));
        route("messageTipsList", "tips/list", body -> {
            Account account = current(part(body, "user"));
            String sense = str(part(body, "message"), "type");
            JsonElement list = sense == null ? null : json("tips.json").getAsJsonObject().get(String.valueOf((int) Double.parseDouble(sense)));
            List<String> types = Arrays.asList(setting("sdkserver.tipTypes", "").split(","));
            JsonArray tips = new JsonArray();
            if (list != null) {
                for (JsonElement element : list.getAsJsonArray()) {
                    JsonObject tip = element.getAsJsonObject();
                    if (!types.get(0).isEmpty() && !types.contains(str(tip, "type"))) {
                        continue;
                    }
                    // A tip the player has seen comes back with status 3, which is not shown.
                    if (account != null && account.readTips.contains(tip.get("id").getAsInt())) {
                        tip.addProperty("status", 3);
                    }
                    // A queue tip ends queue_seconds from now.
                    JsonObject content = tip.getAsJsonObject("content");
                    if (content != null && content.has("queue_seconds")) {
                        content.addProperty("end_time", System.currentTimeMillis() + content.remove("queue_seconds").getAsLong() * 1000);
                    }
                    tips.add(tip);
                }
            }
            return ok("ok", tips);
        });
        route("reportMessageTipStatus", "tips/report", body -> {
            Account account = current(part(body, "user"));
            String id = str(part(body, "message"), "tips_message_id");
            if (account == null || id == null) {
                return fail("Unknown tip or user");
            }
            account.readTips.add((int) Double.parseDouble(id));
            return ok("ok", null);
        });
        route("userInfo", "user/info", body -> {
            Account account = current(part(body, "user"));
            return account == null ? fail("Please log in again") : ok("ok", account.toInfoJson());
        });
        route("navigationList", "user_center/navigation", body -> {
            Account account = current(part(body, "user"));
            JsonArray items = json("navigation.json").getAsJsonArray();
            // A VIP player gets the VIP customer service.
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject().getAsJsonObject("item");
                if (account != null && account.vip && "customer".equals(str(item, "item_identifier"))) {
                    item.addProperty("item_identifier", "vip_customer");
                }
            }
            return ok("ok", items);
        });
        route("userCenterDetails", "user_center/details", body -> ok("ok", json("user_center.json")));
        route("getRedemption", "user_center/redemption", body -> ok("ok", null));
        route("shareInfo", "share/info", body -> {
            JsonElement share = json("share.json").getAsJsonObject().get(String.valueOf(str(body, "id")));
            return share == null ? fail("No share for this id") : ok("ok", share);
        });
        route("sendGameFeedback", "feedback/send", body -> {
            if (empty(str(body, "feedback"))) {
                return fail("The feedback is empty");
            }
            return ok("Thank you for your feedback", null);
        });
        route("taskComplete", "activity/task_complete", body -> ok("ok", null));
        route("sendReward", "activity/reward", body -> ok("ok", json("reward.json")));
    }
}
