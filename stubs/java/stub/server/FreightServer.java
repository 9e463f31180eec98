/*
 * Answers the app's HTTP calls from one in-memory Store, which start loads before it serves and
 * reset replaces. handle reads the query and body into params, and multipart file parts into
 * uploads. It answers /files/ and the two HTML pages (contract and signing) at once, and lets the
 * OPEN paths through without a token. Every other path needs its access_token header mapped to a
 * user id before call or model picks the handler. Handlers change the store's rows in place and
 * answer through ok or fail; a null answer becomes a 404 envelope and a RuntimeException a 500
 * one. Tokens, captcha and SMS codes, pending withdrawals, protocol signings and face checks live
 * in the server's own maps, so reset keeps them; PushServer gets the same token map. start must
 * run first, since url, reset and pushUrl read http and pushServer.
 */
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
 * SMS code is kept and logged, the captcha code is drawn into a PNG. The push socket is served
 * beside it ({@link PushServer}, {@link #pushUrl()}, {@link #push(long, Map)}).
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
    /** Withdrawals past the limit waiting for their SMS code, by txSN. */
    private final Map<String, Map<String, Object>> withdrawals = new ConcurrentHashMap<>();
    /** Face verifications started (certifyId to user) and the users that passed one. */
    private final Map<String, Long> certifyIds = new ConcurrentHashMap<>();
    private final java.util.Set<Long> faceVerified = ConcurrentHashMap.newKeySet();
    /** Payment-protocol signings waiting for their page: token to {user, vAccountId, tel}. */
    private final Map<String, Object[]> protocols = new ConcurrentHashMap<>();
    /** The message centre's four types: the names msgTypeCount answers under, the stored type. */
    private static final String[][] MESSAGE_TYPES = {{"carrierWaybillIncome", "CARRIER_WAYBILL_INCOME"},
            {"carrierWaybillWithdrawal", "CARRIER_WAYBILL_WITHDRAWAL"},
            {"carrierLngConsume", "CARRIER_LNG_CONSUME"}, {"carrierLngRecharge", "CARRIER_LNG_RECHARGE"}};
    private HttpServer http;
    private PushServer pushServer;
    private volatile Store store;

    public static void main(String[] args) throws IOException {
        FreightServer server = new FreightServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("FreightServer at " + server.url() + ", push at " + server.pushUrl());
    }

    /**
     * Loads the seed and serves on the loopback address; port 0 takes any free port. The push
     * socket takes a free port of its own.
     */
    public void start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        reset();
        http.createContext("/", this::handle);
        http.start();
        pushServer = new PushServer(tokens);
        try {
            pushServer.open();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Puts the store back to the seed's rows; logins stay valid. */
    public void reset() throws IOException {
        store = new Store(resource("seed.json").replace("${server}", url()), resource("forms.json"));
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    /** The push socket's address, ws://host:port (the app's setting freight.push). */
    public String pushUrl() {
        return pushServer.url();
    }

    public void stop() {
        http.stop(0);
        try {
            pushServer.stop();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pushes a message (its type, title and content, as the notification and the centre show them)
     * to the user's open push connections, in the frame PushService reads: msgType 1, the message
     * as its context, its content as the detail. A message of one of the message centre's types is
     * first recorded where the centre's lists and msgTypeCount read it. Returns how many
     * connections it reached.
     */
    public int push(long userId, Map<String, Object> message) {
        for (String[] type : MESSAGE_TYPES) {
            if (type[1].equals(Store.text(message.get("type")))) {
                Map<String, Object> record = new LinkedHashMap<>(message);
                record.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                record.put("isRead", 0);
                store.upsert(store.form("1510111"), Map.of("msgRecord", record), userId);
            }
        }
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("msgType", 1);
        frame.put("businessTypeCode", "1");
        frame.put("content", message.get("content"));
        frame.put("pushTime", System.currentTimeMillis());
        frame.put("context", message);
        return pushServer.send(userId, Store.GSON.toJson(frame));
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
            if (path.equals("/v1/app/payee/contract")) {
                send(ex, 200, "text/html;charset=utf-8", contractPage(param(params, "id")));
                return;
            }
            if (path.equals("/v1/app/act/signPage")) {
                send(ex, 200, "text/html;charset=utf-8", signPage(param(params, "token"), param(params, "code")));
                return;
            }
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
            case "/v1/app/act/loadBalance":
                return loadBalance(param(p, "vid"), user);
            case "/login/checkPayPwd":
                return ok("查询成功", !Store.text(Store.get(store.own("carrier", "Carrier", user), "Carrier.payPwd")).isEmpty());
            case "/login/setPayPwd":
                if (!param(p, "payPwd").matches("\\d{6}")) {
                    return fail(0, "支付密码应为6位数字");
                }
                Store.set(store.own("carrier", "Carrier", user), "Carrier.payPwd", param(p, "payPwd"));
                return ok("支付密码设置成功", null);
            case "/login/updatePwd":
                return updatePwd(param(p, "oldPwd"), param(p, "pwd"), user);
            case "/v1/app/act/withdrawalCheckCode":
                return withdrawalCheckCode(param(p, "txSN"), param(p, "code"), user);
            case "/v1/app/act/signProtocol":
                return signProtocol(param(p, "formId"), param(p, "id"), param(p, "tel"), user);
            case "/face/verify/checkFaceVerify":
            case "/face/verify/getKey":
            case "/face/verify/getResultMap":
                return faceVerify(path, param(p, "certifyId"), user);
            case "/login/loadUserInfo":
                return userInfo(user);
            case "/v1/app/truck/getIsTrailerSave":
                return trailerReminder(user);
            case "/v1/app/driver/location/save":
                return saveLocation(Store.map(Store.parse(param(p, "json"))), user);
            case "/v1/app/act/unbind":
                return unbind(p, user);
            case "/v1/file/uploadOCR": // no OCR engine here: the photo is stored, nothing is recognised
            case "/v1/file/upload":
                return upload(uploads, p);
            case "/v1/app/truck/unbindCarrierTruck":
                return store.rows("truck").removeIf(r -> Store.same(Store.get(r, "CarrierInfo.truckId"), param(p, "truckId"))
                        && Store.same(Store.get(r, "Truck.carrierId"), String.valueOf(user))) ? ok("解绑成功", null) : fail(0, "车辆不存在");
            case "/v1/app/truck/getTruckTypeList":
                return ok("查询成功", Store.copy(store.rows("truckUnloadType")));
            case "/v1/app/shop/consumeByQRCode":
                return shopForConsume(p, user);
            case "/v1/app/shop/confirmConsume":
            case "/v1/app/shop/confirmConsumeByTel":
            case "/v1/app/wechat/shop/confirmConsume":
            case "/v1/app/wechat/shop/confirmConsumeByTel":
                return confirmConsume(path, p, user);
            case "/v1/app/msgRecord/carrier/msgTypeCount":
                return msgTypeCount(user);
            case "/v1/app/cost/getCostLngList":
                return costList("costLng", param(p, "listId"), user);
            case "/v1/app/cost/getCostEtcList":
                return costList("costEtc", param(p, "listId"), user);
            case "/v1/app/cost/getCostItemList":
                return costList("costItem", param(p, "listId"), user);
            case "/v1/app/gyt/bill/sendMailToReceiver":
                return sendMail(Store.map(Store.parse(param(p, "json"))), user);
            case "/v1/app/gyt/bill/getWaybillType":
                return waybillType(user);
            case "/v1/app/bill/loadWaybillQrCode":
                return waybillQrCode("waybill", param(p, "billCode"), user);
            case "/v1/app/gyt/bill/loadWaybillQrCode":
                return waybillQrCode("gytWaybill", param(p, "billCode"), user);
            case "/v1/app/truck/cost/selectCostTypeList":
                Map<String, Object> types = ok("查询成功", Store.copy(store.rows("costType")));
                types.put("recordsTotal", store.rows("costType").size());
                types.put("recordsFiltered", store.rows("costType").size());
                return types;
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

    /**
     * The platform asks for trailer papers (status true) when one of the carrier's trucks is a
     * tractor (牵引车, which pulls a trailer) and the carrier has no trailer.
     */
    private Map<String, Object> trailerReminder(long user) {
        boolean tractor = false;
        for (Map<String, Object> row : store.rows("truck")) {
            tractor |= Store.same(Store.get(row, "Truck.carrierId"), String.valueOf(user))
                    && Store.text(Store.get(row, "Truck.truckVehicleType")).contains("牵引");
        }
        boolean trailer = false;
        for (Map<String, Object> row : store.rows("trailer")) {
            trailer |= Store.same(Store.get(row, "Trailer.carrierId"), String.valueOf(user));
        }
        Map<String, Object> answer = ok("查询成功", null);
        answer.put("status", tractor && !trailer);
        return answer;
    }

    /** Keeps a position report of the driver, newest first, stamped with its carrier and time. */
    private Map<String, Object> saveLocation(Map<String, Object> report, long user) {
        if (report == null) {
            return fail(0, "位置信息为空");
        }
        Map<String, Object> location = new LinkedHashMap<>(report);
        location.put("carrierId", user);
        location.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("license", UUID.randomUUID().toString().replace("-", ""));
        row.put("DriverLocation", location);
        store.rows("location").add(0, row);
        return ok("保存成功", null);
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
                if (row != null && row.keySet().containsAll(Arrays.asList(param(p, "names").split(",")))) {
                    store.rows((String) form.get("table")).remove(row);
                    return ok("删除成功", null);
                }
            }
            return fail(0, "数据不存在");
        }
        Map<String, Object> form = store.form(param(p, "formId"));
        if (form == null && op.equals("doSearchByEntity")) {
            form = store.lookupForm(param(p, "inputNames"));
        }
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
                List<Map<String, Object>> page = start < end ? found.subList(start, end) : new ArrayList<>();
                Map<String, Object> answer = ok("查询成功", "shop".equals(form.get("table")) ? stations(page) : page);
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
                if (form.get("lists") != null) {
                    // the template row of each list the form edits (a cost page's new rows copy it)
                    Store.map(details.get("bean")).putAll(Store.map(Store.copy(form.get("lists"))));
                }
                if (form.get("data") != null) {
                    details.put("data", Store.copy(row.get((String) form.get("data"))));
                }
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
                if ("carrierPayee".equals(form.get("table"))) {
                    return savePayee(form, Store.map(bean.get("carrierPayee")), user);
                }
                if ("consume".equals(form.get("table"))) {
                    return consume(bean, user);
                }
                if ("identity".equals(form.get("table"))) {
                    return ok("保存成功", Store.copy(saveIdentity(form, bean, user)));
                }
                if (form == store.form("1360131")) {
                    return withdraw(bean, user);
                }
                if ("bankcard".equals(form.get("table"))) {
                    return saveBankcard(form, bean, user);
                }
                if ("truck".equals(form.get("table")) || "trailer".equals(form.get("table"))) {
                    return saveVehicle(form, bean, user);
                }
                if ("costBill".equals(form.get("table"))) {
                    return ok("记账成功", Store.copy(saveCostBill(form, bean, user)));
                }
                if ("truckCost".equals(form.get("table"))) {
                    Map<String, Object> cost = store.upsert(form, bean, user);
                    bookCost(cost, user);
                    return ok("保存成功", Store.copy(cost));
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

    /**
     * Saves an identity card (form 1080131). The carrier sent with it (its userName, the identity
     * it links) updates the user's own carrier record rather than the identity's row.
     */
    private Map<String, Object> saveIdentity(Map<String, Object> form, Map<String, Object> bean, long user) {
        Map<String, Object> carrier = Store.map(bean.remove("carrier"));
        Map<String, Object> row = store.upsert(form, bean, user);
        Map<String, Object> own = Store.map(store.own("carrier", "Carrier", user).get("Carrier"));
        if (carrier != null && !Store.text(carrier.get("userName")).isEmpty()) {
            own.put("userName", carrier.get("userName"));
        }
        own.put("identityId", Store.get(row, "Identity.id"));
        return row;
    }

    /**
     * Binds or edits a card of the user's payment account (form 1080331). The holder is the user's
     * certified identity, so a user without one is refused. No payment company stands behind this
     * stand-in: a new card number is bound at once (status 30, a new binding serial), and a
     * binding opens the user's payment account if it is not open (status and binding status 30).
     */
    private Map<String, Object> saveBankcard(Map<String, Object> form, Map<String, Object> bean, long user) {
        Map<String, Object> card = Store.map(bean.get("bankcard"));
        Map<String, Object> identity = entity(store.own("identity", "Identity", user), "Identity");
        if (card == null) {
            return fail(0, "提交内容为空");
        }
        if (Store.text(identity.get("code")).isEmpty()) {
            return fail(0, "请先完成身份认证");
        }
        String number = Store.text(card.get("bankAccountNumber")).replace(" ", "");
        if (Store.text(card.get("bankName")).trim().isEmpty()) {
            return fail(0, "请填写开户银行");
        }
        if (!number.matches("\\d{12,19}")) {
            return fail(0, "银行卡号格式不正确");
        }
        if (!Store.text(card.get("bankTel")).trim().matches("1\\d{10}")) {
            return fail(0, "预留手机号格式不正确");
        }
        Map<String, Object> stored = null;
        for (Map<String, Object> row : store.visible(form, user)) {
            if (Store.same(Store.get(row, "Bankcard.bankId"), Store.text(card.get("bankId")))) {
                stored = row;
            } else if (number.equals(Store.text(Store.get(row, "Bankcard.bankAccountNumber")))) {
                return fail(0, "该银行卡已绑定");
            }
        }
        card.put("bankAccountNumber", number);
        card.put("bankTel", Store.text(card.get("bankTel")).trim());
        card.put("code", identity.get("code"));
        card.put("accountName", identity.get("realname"));
        if (stored == null || !number.equals(Store.text(Store.get(stored, "Bankcard.bankAccountNumber")))) {
            card.put("cardStatus", 30L);
            card.put("bindingTxSn", "BD" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + digits(4));
        } else {
            card.put("cardStatus", Store.get(stored, "Bankcard.cardStatus"));
            card.put("bindingTxSn", Store.get(stored, "Bankcard.bindingTxSn"));
        }
        Map<String, Object> account = store.own("account", "UserAccount", user);
        if (account == null) {
            account = new LinkedHashMap<>();
            account.put("license", UUID.randomUUID().toString().replace("-", ""));
            long vAccountId = store.nextId("account", "VAccount.vAccountId");
            Store.set(account, "UserAccount.accountId", store.nextId("account", "UserAccount.accountId"));
            Store.set(account, "UserAccount.carrierId", user);
            Store.set(account, "UserAccount.vAccountId", vAccountId);
            Store.set(account, "UserAccount.lngAmount", 0L);
            Store.set(account, "VAccount.vAccountId", vAccountId);
            Store.set(account, "VAccount.carrierId", user);
            Store.set(account, "VAccount.signStatus", 0L);
            Store.set(account, "VAccount.balance", 0L);
            store.rows("account").add(account);
        }
        Store.set(account, "VAccount.status", 30L);
        Store.set(account, "VAccount.bindingStatus", 30L);
        Map<String, Object> carrierAccount = new LinkedHashMap<>();
        carrierAccount.put("carrierId", user);
        carrierAccount.put("accountStatus", 30L);
        bean.put("carrierAccount", carrierAccount);
        Map<String, Object> row = store.upsert(form, bean, user);
        for (Map<String, Object> r : store.visible(form, user)) {
            Store.set(r, "CarrierAccount.accountStatus", 30L);
        }
        return ok(stored == null ? "绑定成功" : "修改成功", Store.copy(row));
    }

    /**
     * Unbinds one of the user's cards, named by its binding serial and number: never the last
     * card, nor one under review (15).
     */
    private Map<String, Object> unbind(Map<String, List<String>> p, long user) {
        Map<String, Object> form = store.form(param(p, "formId"));
        if (form == null || !"bankcard".equals(form.get("table"))) {
            return fail(0, "表单不存在：" + param(p, "formId"));
        }
        List<Map<String, Object>> cards = store.visible(form, user);
        for (Map<String, Object> row : cards) {
            if (Store.text(Store.get(row, "Bankcard.bindingTxSn")).equals(param(p, "bindingTxSn"))
                    && Store.text(Store.get(row, "Bankcard.bankAccountNumber")).equals(param(p, "bankAccountNumber"))) {
                if (cards.size() <= 1) {
                    return fail(0, "仅剩一张银行卡，不允许删除");
                }
                if (Store.same(Store.get(row, "Bankcard.cardStatus"), "15")) {
                    return fail(0, "审核中不允许删除");
                }
                store.rows("bankcard").remove(row);
                return ok("解绑成功", null);
            }
        }
        return fail(0, "银行卡不存在");
    }

    /**
     * The lists of a waybill's cost bill: name in the bean, table, amount field, the bill's sum
     * field, id field. A bill's rows carry listId = the bill's costBillId.
     */
    private static final String[][] COST_LISTS = {
            {"truckCostLngList", "costLng", "lngAmount", "lngAmount", "lngId"},
            {"truckCostEtcList", "costEtc", "etcAmount", "etcAmount", "etcId"},
            {"truckCostItemList", "costItem", "itemAmount", "otherAmount", "itemId"}};

    /** The rows of one of the user's cost lists. */
    private Map<String, Object> costList(String table, String listId, long user) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> bill : store.rows("costBill")) {
            if (Store.same(Store.get(bill, "TruckCostBill.carrierId"), String.valueOf(user))
                    && Store.same(Store.get(bill, "TruckCostBill.costBillId"), listId)) {
                for (Map<String, Object> row : store.rows(table)) {
                    if (Store.same(row.get("listId"), listId)) {
                        out.add(Store.copy(row));
                    }
                }
            }
        }
        return ok("查询成功", out);
    }

    /**
     * Saves a cost bill. A list sent with it replaces the bill's stored rows of that kind (rows
     * marked deleteFlag -1 are dropped); the bill's sums then follow its stored rows, and its
     * total adds the fees booked on the bill itself.
     */
    private Map<String, Object> saveCostBill(Map<String, Object> form, Map<String, Object> bean, long user) {
        Map<String, Object> row = store.upsert(form, bean, user);
        Map<String, Object> bill = Store.map(row.get("TruckCostBill"));
        String listId = Store.text(bill.get("costBillId"));
        for (String[] list : COST_LISTS) {
            List<Map<String, Object>> rows = store.rows(list[1]);
            if (bean.get(list[0]) instanceof List) {
                rows.removeIf(r -> Store.same(r.get("listId"), listId));
                for (Object o : (List<?>) bean.get(list[0])) {
                    Map<String, Object> item = Store.map(o);
                    if (item != null && !Store.same(item.get("deleteFlag"), "-1")) {
                        if (amount(item.get(list[4])) == 0) {
                            long next = 1;
                            for (Map<String, Object> r : rows) {
                                next = Math.max(next, (long) amount(r.get(list[4])) + 1);
                            }
                            item.put(list[4], next);
                        }
                        item.put("listId", bill.get("costBillId"));
                        rows.add(item);
                    }
                }
                bill.put("listId", bill.get("costBillId"));
            }
            if (!Store.same(bill.get("listId"), "0") && !Store.text(bill.get("listId")).isEmpty()) {
                double sum = 0;
                for (Map<String, Object> r : rows) {
                    sum += Store.same(r.get("listId"), listId) ? amount(r.get(list[2])) : 0;
                }
                bill.put(list[3], sum);
            }
        }
        double total = 0;
        for (String fee : new String[]{"etcAmount", "lngAmount", "otherAmount", "loadAmount", "unloadAmount",
                "insuranceAmount", "fineAmount"}) {
            total += amount(bill.get(fee));
        }
        bill.put("totalAmount", total);
        return row;
    }

    /**
     * A vehicle cost charged to a logistics company (logisticsId not 0) is paid from the driver's
     * account with it: the cost gets a record (deal 车辆费用) in that account's flow, which follows
     * the cost's amount when it is edited.
     */
    private void bookCost(Map<String, Object> cost, long user) {
        String logisticsId = Store.text(Store.get(cost, "TruckCost.logisticsId"));
        Map<String, Object> record = null;
        Map<String, Object> latest = null;
        for (Map<String, Object> row : store.rows("driverAccount")) {
            if (Store.same(Store.get(row, "DriverAccount.carrierId"), String.valueOf(user))) {
                if (Store.text(cost.get("license")).equals(Store.text(Store.get(row, "DriverAccountRecord.costLicense")))) {
                    record = row;
                } else if (latest == null && Store.same(Store.get(row, "DriverAccount.logisticsId"), logisticsId)) {
                    latest = row;
                }
            }
        }
        if (record == null) {
            if (latest == null) {
                return;
            }
            record = Store.map(Store.copy(latest));
            record.put("license", UUID.randomUUID().toString().replace("-", ""));
            long id = store.nextId("driverAccount", "DriverAccountRecord.recodeId");
            Map<String, Object> r = Store.map(record.get("DriverAccountRecord"));
            r.put("recodeId", id);
            r.put("recodeCode", "LS" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
                    + String.format("%03d", id));
            r.put("advanceBeforeAmount", r.get("advanceAfterAmount"));
            r.put("recodeBankCode", "");
            r.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            r.put("costLicense", cost.get("license"));
            Store.set(record, "DealType.dealName", "车辆费用");
            Store.set(record, "PayType.typeName", "账户扣款");
            store.rows("driverAccount").add(0, record);
        }
        Map<String, Object> r = Store.map(record.get("DriverAccountRecord"));
        double costAmount = amount(Store.get(cost, "TruckCost.costAmount"));
        r.put("advanceAmount", costAmount);
        r.put("advanceAfterAmount", amount(r.get("advanceBeforeAmount")) - costAmount);
    }

    /** A stored or sent number ("12.5" or 12.5); 0 when it is none. */
    private static double amount(Object v) {
        try {
            return new java.math.BigDecimal(Store.text(v).trim()).doubleValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The fuel balance field of the user's account row (UserAccount.lngAmount). */
    private Map<String, Object> fuelAccount(long user) {
        Map<String, Object> row = store.own("account", "UserAccount", user);
        return row == null ? null : Store.map(row.get("UserAccount"));
    }

    /** Whether pwd is the user's pay password (Carrier.payPwd; none set matches nothing). */
    private boolean payPwdMatches(long user, String pwd) {
        Map<String, Object> row = store.own("carrier", "Carrier", user);
        String set = row == null ? "" : Store.text(Store.get(row, "Carrier.payPwd"));
        return !set.isEmpty() && set.equals(pwd);
    }

    /**
     * A station for the pay screen, by the secret id its QR code carries or by its id: the
     * station with its goods, the user's trucks, and the consumption bean to fill and send back
     * through form 2030121 with the fuel balance.
     */
    private Map<String, Object> shopForConsume(Map<String, List<String>> p, long user) {
        String secret = param(p, "secretShopId");
        Map<String, Object> shop = null;
        for (Map<String, Object> row : store.rows("shop")) {
            if (secret.isEmpty() ? Store.same(Store.get(row, "Shop.shopId"), param(p, "shopId"))
                    : secret.equals(Store.text(Store.get(row, "Shop.secretShopId")))) {
                shop = Store.map(Store.copy(row.get("Shop")));
            }
        }
        if (shop == null) {
            return fail(0, "未找到该加气站");
        }
        shop.remove("secretShopId");
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> row : store.rows("shopGoods")) {
            if (Store.same(Store.get(row, "ShopGoods.shopId"), Store.text(shop.get("shopId")))) {
                goods.add(Store.copy(row.get("ShopGoods")));
            }
        }
        shop.put("goodsInfo", goods);
        List<Object> trucks = new ArrayList<>();
        for (Map<String, Object> row : store.rows("truck")) {
            if (Store.same(Store.get(row, "Truck.carrierId"), String.valueOf(user))) {
                Map<String, Object> truck = new LinkedHashMap<>();
                truck.put("truckPlateNum", Store.get(row, "Truck.truckCode"));
                trucks.add(truck);
            }
        }
        Map<String, Object> consume = new LinkedHashMap<>();
        consume.put("shopId", shop.get("shopId"));
        consume.put("shopName", shop.get("shopName"));
        Map<String, Object> carrier = new LinkedHashMap<>();
        carrier.put("carrierId", user);
        Map<String, Object> account = new LinkedHashMap<>();
        Map<String, Object> fuel = fuelAccount(user);
        account.put("lngAmount", fuel == null ? 0 : amount(fuel.get("lngAmount")));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("shopConsume", consume);
        bean.put("carrier", carrier);
        bean.put("carrierAccount", account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("trunks", trucks);
        data.put("shopInfo", shop);
        data.put("bean", bean);
        return ok("查询成功", data);
    }

    /**
     * Pays for fuel (form 2030121): with the right pay password and enough fuel balance the
     * consumption is stored, paid from the balance, and answered as its record (ShopConsume,
     * PayType), the bill the screens show.
     */
    private Map<String, Object> consume(Map<String, Object> bean, long user) {
        Map<String, Object> sent = Store.map(bean.get("shopConsume"));
        Map<String, Object> carrier = Store.map(bean.get("carrier"));
        if (sent == null || carrier == null) {
            return fail(0, "提交内容为空");
        }
        if (!payPwdMatches(user, Store.text(carrier.get("payPwd")))) {
            return fail(0, "支付密码错误");
        }
        Map<String, Object> consume = new LinkedHashMap<>(sent);
        consume.put("carrierId", user);
        consume.put("checkerName", "");
        consume.put("payAccountCode", Store.text(carrier.get("userTel")));
        Map<String, Object> goods = Store.map(bean.get("shopGoods"));
        double price = goods == null ? 0 : amount(goods.get("goodsPrice"));
        double discountPrice = goods == null ? 0 : amount(goods.get("goodsDiscountPrice"));
        consume.put("discountAmount", Math.max(0, (price - discountPrice) * amount(sent.get("goodsNum"))));
        return payConsume(consume, user, 3, "加气余额支付");
    }

    /**
     * Pays a consumption from the user's fuel balance and stores it: its code, time, status 1
     * and the balance before and after. Refused when it is not above 0 or above the balance.
     */
    private Map<String, Object> payConsume(Map<String, Object> consume, long user, int payType, String payTypeName) {
        double pay = amount(consume.get("payAmount"));
        Map<String, Object> fuel = fuelAccount(user);
        double balance = fuel == null ? 0 : amount(fuel.get("lngAmount"));
        if (pay <= 0) {
            return fail(0, "请输入加油金额");
        }
        if (pay > balance) {
            return fail(0, "加气余额不足");
        }
        java.util.Date now = new java.util.Date();
        long id = store.nextId("consume", "ShopConsume.consumeId");
        consume.put("consumeId", id);
        consume.put("consumeCode", "XF" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(now) + id);
        consume.put("consumeTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        consume.put("payStatus", 1);
        consume.put("payBeforeAmount", balance);
        consume.put("payAfterAmount", balance - pay);
        fuel.put("lngAmount", balance - pay);
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("typeId", payType);
        type.put("typeName", payTypeName);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("license", UUID.randomUUID().toString().replace("-", ""));
        row.put("ShopConsume", consume);
        row.put("PayType", type);
        row.put("Type", Store.copy(type));
        store.rows("consume").add(0, row);
        return ok("支付成功", Store.copy(row));
    }

    /**
     * Confirms a payment a station asked the user for (the pushed request): the open request
     * (table consumeRequest) from that station user, by phone or for the waybill billCode, is paid
     * with the user's pay password.
     */
    private Map<String, Object> confirmConsume(String path, Map<String, List<String>> p, long user) {
        if (!payPwdMatches(user, param(p, "payPwd"))) {
            return fail(0, "支付密码错误");
        }
        boolean byTel = path.endsWith("ByTel");
        for (Map<String, Object> row : store.rows("consumeRequest")) {
            Map<String, Object> request = Store.map(row.get("ShopConsume"));
            if (Store.same(request.get("carrierId"), String.valueOf(user))
                    && Store.same(request.get("targetUserId"), param(p, "targetUserId"))
                    && (byTel || param(p, "billCode").equals(Store.text(request.get("billCode"))))) {
                Map<String, Object> answer = payConsume(new LinkedHashMap<>(request), user,
                        byTel ? 4 : 5, byTel ? "扫码支付" : "运单加气支付");
                if (Store.same(answer.get("code"), "1")) {
                    store.rows("consumeRequest").remove(row);
                    answer.put("data", null);
                }
                return answer;
            }
        }
        return fail(0, "没有待确认的付款");
    }

    /** The user's unread messages by type, under the names the app reads. */
    private Map<String, Object> msgTypeCount(long user) {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String[] type : MESSAGE_TYPES) {
            int n = 0;
            for (Map<String, Object> row : store.rows("message")) {
                n += Store.same(Store.get(row, "MsgRecord.carrierId"), String.valueOf(user))
                        && type[1].equals(Store.text(Store.get(row, "MsgRecord.type")))
                        && !Store.same(Store.get(row, "MsgRecord.isRead"), "1") ? 1 : 0;
            }
            counts.put(type[0], n);
        }
        return ok("查询成功", counts);
    }

    /** The user's row of a form whose key field holds id, or null. */
    private Map<String, Object> byKey(String formId, String id, long user) {
        Map<String, Object> form = store.form(formId);
        for (Map<String, Object> row : form == null ? new ArrayList<Map<String, Object>>() : store.visible(form, user)) {
            if (Store.same(Store.get(row, (String) form.get("key")), id)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Stand-in for the face-verification service: no face is checked. getKey starts a
     * verification (a certifyId); getResultMap for the user's own certifyId passes it, after
     * which checkFaceVerify answers true for the user.
     */
    private Map<String, Object> faceVerify(String path, String certifyId, long user) {
        if (path.endsWith("/checkFaceVerify")) {
            return ok("查询成功", faceVerified.contains(user));
        }
        if (path.endsWith("/getKey")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            certifyIds.put(id, user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("certifyId", id);
            return ok("查询成功", data);
        }
        if (!Long.valueOf(user).equals(certifyIds.remove(certifyId))) {
            return fail(0, "认证记录不存在，请重新认证");
        }
        faceVerified.add(user);
        return ok("认证成功", "认证通过");
    }

    /** The user's payment account with this id (form 1080133), its balance included. */
    private Map<String, Object> loadBalance(String vid, long user) {
        Map<String, Object> row = byKey("1080133", vid, user);
        return row == null ? fail(0, "账户不存在") : ok("查询成功", Store.copy(row.get("VAccount")));
    }

    /** The user's payment account (VAccount), or null. */
    private Map<String, Object> vAccount(long user) {
        Map<String, Object> row = store.own("account", "VAccount", user);
        return row == null ? null : Store.map(row.get("VAccount"));
    }

    private Map<String, Object> updatePwd(String oldPwd, String pwd, long user) {
        Map<String, Object> carrier = Store.map(store.own("carrier", "Carrier", user).get("Carrier"));
        if (!oldPwd.equals(Store.text(carrier.get("pwd")))) {
            return fail(0, "原密码错误");
        }
        if (pwd.trim().isEmpty()) {
            return fail(0, "请输入新密码");
        }
        carrier.put("pwd", pwd);
        carrier.put("firstLogin", 0);
        return ok("密码修改成功", null);
    }

    /**
     * A withdrawal (form 1360131) from the user's payment account to one of the user's bound cards,
     * with the pay password. Up to WITHDRAW_LIMIT it is paid at once; above it an SMS code goes to
     * the user's phone and the answer is -114 with the txSN (status true: the screen handles it
     * as a success) until /v1/app/act/withdrawalCheckCode confirms it.
     */
    private Map<String, Object> withdraw(Map<String, Object> bean, long user) {
        Map<String, Object> record = Store.map(bean.get("vaccountRecord"));
        Map<String, Object> carrier = Store.map(bean.get("carrier"));
        if (record == null || carrier == null) {
            return fail(0, "提交内容为空");
        }
        if (!payPwdMatches(user, Store.text(carrier.get("payPwd")))) {
            return fail(0, "支付密码错误");
        }
        Map<String, Object> card = null;
        for (Map<String, Object> row : store.visible(store.form("1080331"), user)) {
            if (Store.text(Store.get(row, "Bankcard.bindingTxSn")).equals(Store.text(record.get("bindingTxSn")))) {
                card = Store.map(row.get("Bankcard"));
            }
        }
        if (card == null || !Store.same(card.get("cardStatus"), "30")) {
            return fail(0, "请选择已绑定的银行卡");
        }
        Map<String, Object> account = vAccount(user);
        double deal = amount(record.get("dealAmount"));
        String refused = account == null ? "请先开通支付账户" : deal <= 0 ? "提现金额不能为0" : deal > amount(account.get("balance")) ? "提现金额大于余额" : null;
        if (refused != null) {
            return fail(0, refused);
        }
        String txSN = "TX" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + digits(4);
        Map<String, Object> done = new LinkedHashMap<>();
        done.put("recordId", 0);
        done.put("carrierId", user);
        done.put("vAccountId", account.get("vAccountId"));
        done.put("txSN", txSN);
        done.put("dealType", 2);
        done.put("payType", 2);
        done.put("dealTypeDesc", "提现");
        done.put("dealAmount", deal);
        done.put("bankName", card.get("bankName"));
        done.put("bankAccountNumber", card.get("bankAccountNumber"));
        done.put("bindingTxSn", card.get("bindingTxSn"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("txSN", txSN);
        if (deal > WITHDRAW_LIMIT) {
            String tel = Store.text(Store.get(store.own("carrier", "Carrier", user), "Carrier.tel"));
            String sms = digits(6);
            smsCodes.put(tel, sms);
            withdrawals.put(txSN, done);
            System.out.println("FreightServer: SMS code " + sms + " for " + tel);
            Map<String, Object> answer = ok("单笔提现超过" + WITHDRAW_LIMIT + "元，验证码已发送至尾号"
                    + tel.substring(tel.length() - 4) + "的手机，请输入验证码继续提现", data);
            answer.put("code", -114);
            return answer;
        }
        payWithdrawal(done, account);
        return ok("提现申请已提交，预计2小时内到账", data);
    }

    private static final int WITHDRAW_LIMIT = 5000;

    private Map<String, Object> withdrawalCheckCode(String txSN, String code, long user) {
        Map<String, Object> done = withdrawals.get(txSN);
        if (done == null || !Store.same(done.get("carrierId"), String.valueOf(user))) {
            return fail(0, "提现申请不存在");
        }
        String tel = Store.text(Store.get(store.own("carrier", "Carrier", user), "Carrier.tel"));
        if (!code.equals(smsCodes.get(tel))) {
            return fail(0, "验证码错误");
        }
        Map<String, Object> account = vAccount(user);
        if (account == null || amount(done.get("dealAmount")) > amount(account.get("balance"))) {
            return fail(0, "提现金额大于余额");
        }
        withdrawals.remove(txSN);
        smsCodes.remove(tel);
        payWithdrawal(done, account);
        return ok("提现申请已提交，预计2小时内到账", null);
    }

    /** Takes the amount off the balance and keeps the withdrawal record (form 1080711). */
    private void payWithdrawal(Map<String, Object> done, Map<String, Object> account) {
        double balance = amount(account.get("balance"));
        double after = new java.math.BigDecimal(Store.text(balance))
                .subtract(new java.math.BigDecimal(Store.text(done.get("dealAmount")))).doubleValue();
        account.put("balance", after);
        done.put("recordId", store.nextId("withdrawal", "VaccountRecord.recordId"));
        done.put("payStatus", 1);
        done.put("payStatusDesc", "成功");
        done.put("recodeDesc", "");
        done.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", 1);
        status.put("statusName", "成功");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("license", UUID.randomUUID().toString().replace("-", ""));
        row.put("VaccountRecord", done);
        row.put("Status", status);
        store.rows("withdrawal").add(0, row);
    }

    /**
     * Sends the SMS code that signs the payment protocol of the user's account (form 1080133) to
     * the phone of one of the user's cards; answers the signing page's address, to which the
     * screen adds the code.
     */
    private Map<String, Object> signProtocol(String formId, String id, String tel, long user) {
        Map<String, Object> form = store.form(formId);
        if (byKey(formId, id, user) == null) {
            return fail(0, "账户不存在");
        }
        boolean cardTel = false;
        for (Map<String, Object> row : store.visible(store.form("1080331"), user)) {
            cardTel |= tel.equals(Store.text(Store.get(row, "Bankcard.bankTel")));
        }
        if (!cardTel) {
            return fail(0, "请输入银行预留手机号");
        }
        String sms = digits(6);
        smsCodes.put(tel, sms);
        System.out.println("FreightServer: SMS code " + sms + " for " + tel);
        String token = UUID.randomUUID().toString().replace("-", "");
        protocols.put(token, new Object[]{user, id, tel});
        return ok("验证码已发送", url() + "/v1/app/act/signPage?token=" + token + "&code=");
    }

    /** The signing page: the right code signs the protocol (the account's signStatus 20). */
    private String signPage(String token, String code) {
        Object[] signing = protocols.get(token);
        String text = "验证码错误或已失效，请返回重新获取";
        if (signing != null && code.equals(smsCodes.get((String) signing[2]))) {
            protocols.remove(token);
            smsCodes.remove((String) signing[2]);
            Store.set(byKey("1080133", (String) signing[1], (Long) signing[0]), "VAccount.signStatus", 20);
            text = "支付协议签署成功";
        }
        return "<html><head><meta charset=\"utf-8\"><title>协议签署</title></head><body><h3>" + text + "</h3></body></html>";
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

    /**
     * Saves a truck (its carrier relation follows it) or a trailer (stamped with its creation time
     * and creator on first save); a vehicle saved with deleteFlag -1 is deleted.
     */
    private Map<String, Object> saveVehicle(Map<String, Object> form, Map<String, Object> bean, long user) {
        Map<String, Object> row = store.upsert(form, bean, user);
        String entity = ((String) form.get("key")).split("\\.")[0];
        if (Store.same(Store.get(row, entity + ".deleteFlag"), "-1")) {
            store.rows((String) form.get("table")).remove(row);
            return ok("删除成功", null);
        }
        if (entity.equals("Truck")) {
            Store.set(row, "CarrierInfo.truckId", Store.get(row, "Truck.truckId"));
            Store.set(row, "CarrierInfo.carrierId", user);
        } else if (Store.text(Store.get(row, "Trailer.createTime")).isEmpty()) {
            Store.set(row, "Trailer.createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            Store.set(row, "Trailer.createName", Store.get(store.own("carrier", "Carrier", user), "Carrier.nickName"));
        }
        return ok("保存成功", Store.copy(row));
    }

    /**
     * Saves a fleet relation (table carrierPayee). Through form 1090131 the user joins the fleet
     * of the captain whose phone is payeeTel; through 1090231 the user adds the driver whose phone
     * is carrierTel to the user's own fleet. Both must be registered carriers. Sent with both
     * ids and payeeContractStatus 1, it signs their payee contract instead (either side may sign).
     */
    private Map<String, Object> savePayee(Map<String, Object> form, Map<String, Object> payee, long user) {
        if (payee == null) {
            return fail(0, "提交内容为空");
        }
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        if (payee.get("payeeContractStatus") != null) {
            for (Map<String, Object> row : store.rows("carrierPayee")) {
                if (Store.same(Store.get(row, "CarrierPayee.carrierId"), Store.text(payee.get("carrierId")))
                        && Store.same(Store.get(row, "CarrierPayee.payeeCarrierId"), Store.text(payee.get("payeeCarrierId")))
                        && (Store.same(payee.get("carrierId"), String.valueOf(user)) || Store.same(payee.get("payeeCarrierId"), String.valueOf(user)))) {
                    Store.set(row, "CarrierPayee.payeeContractStatus", 1);
                    Store.set(row, "PayeeContract.signTime", now);
                    return ok("签署成功", Store.copy(row));
                }
            }
            return fail(0, "合同不存在");
        }
        boolean joining = "CarrierPayee.carrierId".equals(form.get("owner"));
        String tel = Store.text(payee.get(joining ? "payeeTel" : "carrierTel"));
        Map<String, Object> other = null;
        for (Map<String, Object> row : store.rows("carrier")) {
            if (!tel.isEmpty() && tel.equals(Store.text(Store.get(row, "Carrier.tel")))) {
                other = Store.map(row.get("Carrier"));
            }
        }
        if (other == null) {
            return fail(0, "该手机号未注册");
        }
        if (Store.same(other.get("carrierId"), String.valueOf(user))) {
            return fail(0, "不能添加自己");
        }
        Map<String, Object> self = Store.map(store.own("carrier", "Carrier", user).get("Carrier"));
        Map<String, Object> driver = joining ? self : other;
        Map<String, Object> captain = joining ? other : self;
        for (Map<String, Object> row : store.rows("carrierPayee")) {
            if (Store.same(Store.get(row, "CarrierPayee.carrierId"), Store.text(driver.get("carrierId")))
                    && Store.same(Store.get(row, "CarrierPayee.payeeCarrierId"), Store.text(captain.get("carrierId")))) {
                return fail(0, "已在该车队中");
            }
        }
        long id = store.nextId("carrierPayee", "CarrierPayee.payeeId");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("license", UUID.randomUUID().toString().replace("-", ""));
        Store.set(row, "CarrierPayee.payeeId", id);
        Store.set(row, "CarrierPayee.carrierId", driver.get("carrierId"));
        Store.set(row, "CarrierPayee.carrierName", driver.get("nickName"));
        Store.set(row, "CarrierPayee.carrierTel", driver.get("tel"));
        Store.set(row, "CarrierPayee.payeeCarrierId", captain.get("carrierId"));
        Store.set(row, "CarrierPayee.payeeName", captain.get("nickName"));
        Store.set(row, "CarrierPayee.payeeTel", captain.get("tel"));
        Store.set(row, "CarrierPayee.payeeContractStatus", 0);
        Store.set(row, "CarrierPayee.createTime", now);
        Store.set(row, "PayeeContract.contractId", id);
        Store.set(row, "PayeeContract.carrierId", driver.get("carrierId"));
        Store.set(row, "PayeeContract.payeeCarrierId", captain.get("carrierId"));
        Store.set(row, "PayeeContract.contractUrl", url() + "/v1/app/payee/contract?id=" + id);
        Store.set(row, "PayeeContract.signTime", "");
        store.rows("carrierPayee").add(0, row);
        return ok("保存成功", Store.copy(row));
    }

    /** The payee contract of a fleet relation as a page: its two sides and whether it is signed. */
    private String contractPage(String id) {
        String body = "<h3>合同不存在</h3>";
        for (Map<String, Object> row : store.rows("carrierPayee")) {
            if (Store.same(Store.get(row, "CarrierPayee.payeeId"), id)) {
                Map<String, Object> payee = Store.map(row.get("CarrierPayee"));
                body = "<h3>运费代收协议</h3><p>甲方（司机）：" + payee.get("carrierName") + " " + payee.get("carrierTel")
                        + "</p><p>乙方（车队长）：" + payee.get("payeeName") + " " + payee.get("payeeTel")
                        + "</p><p>甲方委托乙方代为收取甲方承运运单的运费。</p><p>"
                        + (Store.same(payee.get("payeeContractStatus"), "0") ? "未签署"
                        : "已签署 " + Store.text(Store.get(row, "PayeeContract.signTime"))) + "</p>";
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>运费代收协议</title></head><body>" + body + "</body></html>";
    }

    /**
     * Records a statement mail of the fleet's GYT waybills (form 3051015) created from startTime
     * to endTime; no mail server exists here, so it is kept in the table mail and logged.
     */
    private Map<String, Object> sendMail(Map<String, Object> request, long user) {
        String start = request == null ? "" : Store.text(request.get("startTime"));
        String end = request == null ? "" : Store.text(request.get("endTime"));
        String mailUrl = request == null ? "" : Store.text(request.get("mailUrl")).trim();
        if (start.isEmpty() || end.isEmpty() || mailUrl.isEmpty()) {
            return fail(0, "请填写完整信息");
        }
        List<Object> bills = new ArrayList<>();
        for (Map<String, Object> row : store.visible(store.form("3051015"), user)) {
            String created = Store.text(Store.get(row, "Waybill.createTime"));
            if (created.compareTo(start) >= 0 && created.compareTo(end) <= 0) {
                bills.add(Store.get(row, "Waybill.billCode"));
            }
        }
        Map<String, Object> mail = new LinkedHashMap<>();
        Store.set(mail, "Mail.carrierId", user);
        Store.set(mail, "Mail.startTime", start);
        Store.set(mail, "Mail.endTime", end);
        Store.set(mail, "Mail.mailUrl", mailUrl);
        Store.set(mail, "Mail.billCodes", bills);
        store.rows("mail").add(0, mail);
        System.out.println("FreightServer: statement of " + bills.size() + " waybills for " + mailUrl + " (kept, no mail server)");
        return ok("对账单已发送至" + mailUrl, null);
    }

    /**
     * Station rows of the mall list (form 2010111): each station without its secret QR id, with
     * its goods (goodsInfo), their lowest and highest price, and the lowest discount price with
     * the unit of the goods that has it.
     */
    private List<Map<String, Object>> stations(List<Map<String, Object>> page) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : page) {
            Map<String, Object> shop = Store.map(Store.copy(row.get("Shop")));
            shop.remove("secretShopId");
            List<Object> goods = new ArrayList<>();
            Map<String, Object> cheapest = null;
            double min = Double.MAX_VALUE;
            double max = 0;
            for (Map<String, Object> g : store.rows("shopGoods")) {
                Map<String, Object> item = Store.map(g.get("ShopGoods"));
                if (Store.same(item.get("shopId"), Store.text(shop.get("shopId")))) {
                    goods.add(Store.copy(item));
                    min = Math.min(min, amount(item.get("goodsPrice")));
                    max = Math.max(max, amount(item.get("goodsPrice")));
                    if (cheapest == null || amount(item.get("goodsDiscountPrice")) < amount(cheapest.get("goodsDiscountPrice"))) {
                        cheapest = item;
                    }
                }
            }
            shop.put("goodsInfo", goods);
            if (cheapest != null) {
                shop.put("minGoodPrice", Store.text(min));
                shop.put("maxGoodPrice", Store.text(max));
                shop.put("minGoodDiscountPrice", Store.text(amount(cheapest.get("goodsDiscountPrice"))));
                shop.put("unit", cheapest.get("goodsUnit"));
            }
            Map<String, Object> station = new LinkedHashMap<>();
            station.put("license", row.get("license"));
            station.put("Shop", shop);
            out.add(station);
        }
        return out;
    }

    /**
     * The company the waybill tab opens on: "gyt" when the user's newest waybill still to be
     * loaded or unloaded is a GYT one (status 0, 1, 2), else "normal" (status 10, 20).
     */
    private Map<String, Object> waybillType(long user) {
        String normal = newestOpenWaybill("waybill", Arrays.asList("10", "20"), user);
        String gyt = newestOpenWaybill("gytWaybill", Arrays.asList("0", "1", "2"), user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("waybillType", gyt.compareTo(normal) > 0 ? "gyt" : "normal");
        return ok("查询成功", data);
    }

    /** The createTime of the user's newest waybill in table with one of these statuses, or "". */
    private String newestOpenWaybill(String table, List<String> statuses, long user) {
        String newest = "";
        for (Map<String, Object> row : store.rows(table)) {
            String time = Store.text(Store.get(row, "Waybill.createTime"));
            if (Store.same(Store.get(row, "Waybill.carrierId"), String.valueOf(user))
                    && statuses.contains(Store.text(Store.get(row, "Waybill.billStatus"))) && time.compareTo(newest) > 0) {
                newest = time;
            }
        }
        return newest;
    }

    /**
     * The gas payment code of one of the user's waybills, which a station scans: "Bill_" + {"B":
     * bill code, "A": the most gas the bill may pay for (Waybill.lngAmount)}, with that amount.
     */
    private Map<String, Object> waybillQrCode(String table, String billCode, long user) {
        for (Map<String, Object> row : store.rows(table)) {
            if (billCode.equals(Store.text(Store.get(row, "Waybill.billCode")))
                    && Store.same(Store.get(row, "Waybill.carrierId"), String.valueOf(user))) {
                double lngAmount = amount(Store.get(row, "Waybill.lngAmount"));
                Map<String, Object> code = new LinkedHashMap<>();
                code.put("B", billCode);
                code.put("A", lngAmount);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("qrCode", "Bill_" + Store.GSON.toJson(code));
                data.put("lngAmount", lngAmount);
                return ok("查询成功", data);
            }
        }
        return fail(0, "运单不存在");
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
            return new java.math.BigDecimal(param(p, name).trim()).intValue();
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
        if (type.startsWith("application/json")) {
            params.computeIfAbsent("json", k -> new ArrayList<>()).add(new String(body, StandardCharsets.UTF_8));
            return;
        }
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

    static void addForm(String form, Map<String, List<String>> params) {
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
