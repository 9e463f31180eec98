package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the freight platform's API, which the app calls under several example hosts (the
 * OkGo replacement sends them here when the system property {@code freight.server} holds
 * {@link #url()}). Every answer is computed from the in-memory store, loaded from seed.json at
 * start, and the request; the generic model API follows forms.json (see {@link Store}).
 * <p>
 * Envelope: {@code {"code":1,"msg":..,"status":true,"data":..}}, lists add recordsTotal and
 * recordsFiltered; a failure has another code and status false. Every call except login,
 * registration, the captcha image and served files needs the header {@code access_token} with a
 * token from /login/doLogin, else code -999. No SMS gateway or captcha service exists here: the
 * SMS code is kept and logged, the captcha code is drawn into a PNG.
 */
public class FreightServer {

    private static final List<String> OPEN = Arrays.asList("/login/doLogin", "/login/loadImgVerifyCode",
            "/login/registerSmsCode", "/carrier/getRegister", "/carrier/doRegist");

    /** 5x7 dot patterns of the digits 0-9, row by row, drawn into the captcha. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11110000010000101110000010000111110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    private final Random random = new Random();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer http;
    private Store store;

    public static void main(String[] args) throws IOException {
        FreightServer server = new FreightServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("FreightServer at " + server.url());
    }

    /** Loads the seed and serves on the loopback address; port 0 takes any free port. */
    public void start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(resource("seed.json").replace("${server}", url()), resource("forms.json"));
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live rows of a store table, e.g. "waybill". */
    public List<Map<String, Object>> rows(String table) {
        return store.rows(table);
    }

    /** The captcha code drawn for a verifyKey (what a user reads off the image). */
    public String captchaCode(String verifyKey) {
        return captchas.get(verifyKey);
    }

    /** The last SMS code sent to a phone number. */
    public String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    private String resource(String name) throws IOException {
        try (InputStream in = FreightServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Map<String, List<String>> params = new LinkedHashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            readParams(ex, params, uploads);
            Map<String, Object> answer;
            if (OPEN.contains(path)) {
                answer = open(path, params);
            } else {
                Long user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("access_token")));
                answer = user == null ? fail(-999, "登录已失效，请重新登录") : call(path, params, uploads, user);
            }
            send(ex, answer == null ? 404 : 200, "application/json;charset=utf-8",
                    Store.GSON.toJson(answer == null ? fail(404, "接口不存在：" + path) : answer));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", Store.GSON.toJson(fail(500, "服务器错误：" + e)));
        }
    }

    private Map<String, Object> open(String path, Map<String, List<String>> p) throws IOException {
        switch (path) {
            case "/login/doLogin":
                return login(param(p, "loginName"), param(p, "pwd"));
            case "/login/loadImgVerifyCode":
                return captcha();
            case "/login/registerSmsCode":
                return registerSmsCode(param(p, "verifyKey"), param(p, "verifyCode"), param(p, "tel"));
            case "/carrier/getRegister":
                return ok("查询成功", Store.copy(store.form("register").get("entity")));
            default:
                return register(Store.map(Store.parse(param(p, "json"))));
        }
    }

    private Map<String, Object> call(String path, Map<String, List<String>> p, Map<String, byte[]> uploads, long user) {
        if (path.startsWith("/v1/app/model/")) {
            return model(path.substring("/v1/app/model/".length()), p, user);
        }
        switch (path) {
            case "/login/loadUserInfo":
                return userInfo(user);
            case "/v1/file/upload":
                return upload(uploads, p);
            default:
                return null;
        }
    }

    private Map<String, Object> login(String name, String pwd) {
        if (name.isEmpty() || pwd.isEmpty()) {
            return fail(0, "请输入账号和密码");
        }
        for (Map<String, Object> row : store.rows("carrier")) {
            Map<String, Object> carrier = Store.map(row.get("Carrier"));
            if ((name.equals(Store.text(carrier.get("loginName"))) || name.equals(Store.text(carrier.get("tel"))))
                    && pwd.equals(Store.text(carrier.get("pwd")))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                long userId = ((Number) carrier.get("carrierId")).longValue();
                tokens.put(token, userId);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("access_token", token);
                data.put("userId", userId);
                return ok("登录成功", data);
            }
        }
        return fail(0, "账号或密码错误");
    }

    /** Whether a carrier already uses this name as login name or phone. */
    private boolean taken(String name) {
        for (Map<String, Object> row : store.rows("carrier")) {
            Map<String, Object> carrier = Store.map(row.get("Carrier"));
            if (name.equals(Store.text(carrier.get("loginName"))) || name.equals(Store.text(carrier.get("tel")))) {
                return true;
            }
        }
        return false;
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private Map<String, Object> captcha() throws IOException {
        String code = digits(4);
        String key = UUID.randomUUID().toString().replace("-", "");
        captchas.put(key, code);
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F4F8));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            int x = 12 + i * 26;
            int y = 6 + random.nextInt(9);
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            for (int dot = 0; dot < glyph.length(); dot++) {
                if (glyph.charAt(dot) == '1') {
                    g.fillRect(x + dot % 5 * 4, y + dot / 5 * 4, 4, 4);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("verifyKey", key);
        data.put("img", Base64.getEncoder().encodeToString(png.toByteArray()));
        return ok("获取成功", data);
    }

    private Map<String, Object> registerSmsCode(String verifyKey, String verifyCode, String tel) {
        String code = captchas.remove(verifyKey);
        if (code == null || !code.equals(verifyCode.trim())) {
            return fail(0, "图形验证码错误");
        }
        if (!tel.matches("1\\d{10}")) {
            return fail(0, "手机号格式不正确");
        }
        if (taken(tel)) {
            return fail(0, "该手机号已注册");
        }
        String sms = digits(6);
        smsCodes.put(tel, sms);
        System.out.println("FreightServer: SMS code " + sms + " for " + tel);
        return ok("验证码已发送", null);
    }

    private Map<String, Object> register(Map<String, Object> registData) {
        Map<String, Object> carrier = registData == null ? null : Store.map(registData.get("carrier"));
        if (carrier == null) {
            return fail(0, "注册信息不完整");
        }
        String tel = Store.text(carrier.get("tel"));
        String loginName = Store.text(carrier.get("loginName"));
        if (tel.isEmpty() || loginName.isEmpty() || Store.text(carrier.get("pwd")).isEmpty()) {
            return fail(0, "注册信息不完整");
        }
        if (!Store.text(carrier.remove("sms")).equals(smsCodes.get(tel))) {
            return fail(0, "短信验证码错误");
        }
        if (taken(tel)) {
            return fail(0, "该手机号已注册");
        }
        if (taken(loginName)) {
            return fail(0, "用户名已存在");
        }
        smsCodes.remove(tel);
        long carrierId = store.nextId("carrier", "Carrier.carrierId");
        carrier.put("carrierId", carrierId);
        Map<String, Object> info = Store.map(registData.get("carrierInfo"));
        info = info == null ? new LinkedHashMap<>() : info;
        info.put("carrierId", carrierId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("license", UUID.randomUUID().toString().replace("-", ""));
        row.put("Carrier", carrier);
        row.put("CarrierInfo", info);
        store.rows("carrier").add(row);
        return ok("注册成功", null);
    }

    /** The carrier with its driver, identity, account and trucks, as MainActivity reads them. */
    private Map<String, Object> userInfo(long user) {
        Map<String, Object> data = entity(store.own("carrier", "Carrier", user), "Carrier");
        data.put("driver", entity(store.own("driver", "Driver", user), "Driver"));
        data.put("identity", entity(store.own("identity", "Identity", user), "Identity"));
        Map<String, Object> account = store.own("account", "UserAccount", user);
        Map<String, Object> userAccount = entity(account, "UserAccount");
        userAccount.put("vAccount", entity(account, "VAccount"));
        data.put("userAccount", userAccount);
        List<Object> trucks = new ArrayList<>();
        for (Map<String, Object> row : store.rows("truck")) {
            if (Store.same(Store.get(row, "Truck.carrierId"), String.valueOf(user))) {
                trucks.add(Store.copy(row.get("Truck")));
            }
        }
        data.put("truckList", trucks);
        return ok("查询成功", data);
    }

    private static Map<String, Object> entity(Map<String, Object> row, String name) {
        Map<String, Object> entity = row == null ? null : Store.map(Store.copy(row.get(name)));
        return entity == null ? new LinkedHashMap<>() : entity;
    }

    private Map<String, Object> model(String op, Map<String, List<String>> p, long user) {
        String license = param(p, "dataLicense");
        if (op.equals("doDelete")) {
            for (Object f : store.forms.values()) {
                Map<String, Object> form = Store.map(f);
                Map<String, Object> row = form.get("table") == null ? null : store.byLicense(form, license, user);
                if (row != null) {
                    store.rows((String) form.get("table")).remove(row);
                    return ok("删除成功", null);
                }
            }
            return fail(0, "数据不存在");
        }
        Map<String, Object> form = store.form(param(p, "formId"));
        if (form == null) {
            return fail(0, "表单不存在：" + param(p, "formId"));
        }
        Map<String, Object> row;
        switch (op) {
            case "doSearchByForm":
                List<Map<String, Object>> found = store.search(form, p, user);
                int start = Math.max(0, number(p, "start", 0));
                int length = number(p, "length", -1);
                int end = length <= 0 ? found.size() : Math.min(found.size(), start + length);
                Map<String, Object> answer = ok("查询成功", start < end ? found.subList(start, end) : new ArrayList<>());
                answer.put("recordsTotal", store.visible(form, user).size());
                answer.put("recordsFiltered", found.size());
                return answer;
            case "doSearchDetails":
                row = store.byLicense(form, license, user);
                if (row == null) {
                    return fail(0, "数据不存在");
                }
                Map<String, Object> details = new LinkedHashMap<>();
                details.put("bean", store.bean(row));
                return ok("查询成功", details);
            case "loadEntity":
                return ok("查询成功", form.get("entity") == null ? new LinkedHashMap<>() : Store.copy(form.get("entity")));
            case "initFormSelect":
                return ok("查询成功", form.get("select") == null ? new LinkedHashMap<>() : Store.copy(form.get("select")));
            case "doUpsert":
                Map<String, Object> bean = Store.map(Store.parse(param(p, "json")));
                if (bean == null) {
                    return fail(0, "提交内容为空");
                }
                return ok("保存成功", Store.copy(store.upsert(form, bean, user)));
            case "doSearchByEntity":
                Map<String, Object> query = Store.map(Store.parse(param(p, "json")));
                row = query == null ? null : store.byEntity(form, query, param(p, "inputNames"), user);
                return ok("查询成功", entity(row, ((String) form.get("key")).split("\\.")[0]));
            case "doDeleteEntity":
                row = store.byLicense(form, license, user);
                if (row == null) {
                    return fail(0, "数据不存在");
                }
                store.rows((String) form.get("table")).remove(row);
                return ok("删除成功", null);
            default:
                return null;
        }
    }

    private Map<String, Object> upload(Map<String, byte[]> uploads, Map<String, List<String>> p) {
        byte[] bytes = uploads.get("file");
        if (bytes == null) {
            return fail(0, "请选择上传的文件");
        }
        String fileName = param(p, "file");
        String name = UUID.randomUUID().toString().replace("-", "")
                + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
        files.put(name, bytes);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", url() + "/files/" + name);
        return ok("上传成功", data);
    }

    /** An uploaded file, else one of the seed's files (stub/server/files). */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = files.get(name);
        if (bytes == null && name.matches("[\\w.-]+")) {
            try (InputStream in = FreightServer.class.getResourceAsStream("files/" + name)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("msg", msg);
        answer.put("status", true);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = ok(msg, null);
        answer.put("code", code);
        answer.put("status", false);
        return answer;
    }

    private static String param(Map<String, List<String>> p, String name) {
        List<String> values = p.get(name);
        return values == null ? "" : values.get(0);
    }

    private static int number(Map<String, List<String>> p, String name, int fallback) {
        try {
            return Integer.parseInt(param(p, name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The query's and the body's parameters (url-encoded form or multipart); a multipart file part
     * goes to uploads, its file name to the parameters under the same name.
     */
    private static void readParams(HttpExchange ex, Map<String, List<String>> params, Map<String, byte[]> uploads)
            throws IOException {
        addForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            addForm(new String(body, StandardCharsets.UTF_8), params);
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            List<String> values = params.computeIfAbsent(name, k -> new ArrayList<>());
            if (headers.contains("filename=\"")) {
                uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                values.add(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                values.add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void addForm(String form, Map<String, List<String>> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }
}
