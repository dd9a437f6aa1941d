/*
 * Answers the platform routes from in-memory maps and lists, with the time read from the shared
 * clock. Login routes find or create an Account, give it a fresh token pair through issueTokens
 * and reply with loginData, whose sign the aggregator's /login/index checks again; routes behind
 * auth find the account by its token header. Orders sit in the shared ORDERS list: prepay adds
 * unpaid platform orders, and an order counts as paid once its paidAt is non-zero, which drives
 * the order state, the minor pay limits and the rebate totals.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static standin.StandInServers.*;

/**
 * Platform API stand-in (UrlConst paths). Replies are {"code","msg","data"}; 110 means the token
 * header is missing, unknown or expired, so the client refreshes it through /token/refreshToken.
 */
class PlatformServer {

    static final class Account {
        String playerId, account, password, phone, thirdToken, nickName, realName, idNo;
        int age; // 0 until real-name certification
        String token, refreshToken;
        long tokenExp, refreshExp;
    }

    static final class Sms {
        String code, purpose;
        long exp;
    }

    static long tokenTtl = 2 * 3600_000L;
    static long refreshTtl = 30 * 24 * 3600_000L;
    static final String MINOR_MSG = "根据国家规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏";

    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    static final Map<String, String> CAPTCHAS = new HashMap<>(); // uuid -> code
    static final Map<String, Sms> SMS = new HashMap<>(); // phone -> last code
    static final Map<String, String> JIGUANG = new HashMap<>(); // one-key token -> phone
    static final List<JsonObject> NOTICES = new ArrayList<>();
    static final Set<String> CLAIMED = new HashSet<>(); // rebate gifts taken
    static final List<String> FEEDBACK = new ArrayList<>();
    /** Rebate tiers in yuan: daily top-up task (taskId 1) and cumulative task (taskId 2). */
    static int[] dayTiers = {6, 30, 98};
    static int[] totalTiers = {100, 500, 1000};
    private static int nextPlayer = 100001;

    static void reset() {
        ACCOUNTS.clear();
        CAPTCHAS.clear();
        SMS.clear();
        JIGUANG.clear();
        NOTICES.clear();
        CLAIMED.clear();
        FEEDBACK.clear();
        dayTiers = new int[]{6, 30, 98};
    }

    static Map<String, Route> routes() {
        Map<String, Route> r = new HashMap<>();
        r.put("/captcha/image", (q, in) -> captcha());
        r.put("/captcha/sendCodePhone", (q, in) -> {
            String phone = phone(in);
            // remove makes each captcha single-use, so a wrong guess also spends it and the client
            // must fetch a new image; the compare ignores case and the spaces around the typed
            // answer.
            String code = CAPTCHAS.remove(str(in, "uuid"));
            if (code == null || !code.equalsIgnoreCase(str(in, "captcha").trim())) throw new Fail(1, "图形验证码错误");
            return sendSms(phone, "login");
        });
        r.put("/captcha/sendCodePhoneBindPhone", (q, in) -> {
            Account a = auth(q);
            String phone = phone(in);
            if (a.phone != null) throw new Fail(1, "该账号已绑定手机");
            if (byPhone(phone) != null) throw new Fail(1, "该手机号已被绑定");
            return sendSms(phone, "bind");
        });
        r.put("/login/phone", (q, in) -> {
            switchOn("login.phone");
            String phone = phone(in);
            checkSms(phone, "login", str(in, "smsCode"));
            Account a = byPhone(phone);
            if (a != null) return login(a, 0, false);
            if ("1".equals(str(in, "notRegister"))) throw new Fail(1, "该手机号未注册");
            a = create(phone, null);
            a.phone = phone;
            return login(a, 1, false);
        });
        r.put("/login/jiGuang", (q, in) -> {
            String token = str(in, "jiGuangToken");
            if (token.isEmpty()) throw new Fail(1, "登录凭证为空");
            // remove makes each one-key token good for one login; a token not in the map is taken
            // as a QQ or WeChat token below.
            String phone = JIGUANG.remove(token);
            if (phone != null) { // operator-verified one-key login: the phone's account
                switchOn("login.jiguang");
                Account a = byPhone(phone);
                if (a != null) return login(a, 0, false);
                a = create(phone, null);
                a.phone = phone;
                return login(a, 1, false);
            }
            // QQ / WeChat sign-in: the token ("qq_<openid>", "weixin_<openid>") is the identity.
            switchOn(token.startsWith("qq_") ? "login.qq" : token.startsWith("weixin_") ? "login.weixin" : "login.jiguang");
            for (Account a : ACCOUNTS.values()) if (token.equals(a.thirdToken)) return login(a, 0, false);
            Account a = create("u" + digits(9), null);
            a.thirdToken = token;
            return login(a, 1, false);
        });
        r.put("/login/playerAccount", (q, in) -> {
            switchOn("login.account");
            Account a = byName(str(in, "account"));
            if (a == null || a.password == null || !a.password.equals(str(in, "password"))) throw new Fail(1, "账号或密码错误");
            return login(a, 0, false);
        });
        Route register = (q, in) -> {
            String name = str(in, "account"), pwd = str(in, "password");
            if (!name.matches("(?=.*[A-Za-z])[A-Za-z0-9_]{6,12}")) throw new Fail(1, "账号须为6-12位字母或数字且包含字母");
            checkPassword(pwd);
            if (byName(name) != null) throw new Fail(1, "账号已存在");
            return login(create(name, pwd), 1, false);
        };
        r.put("/login/createAccount", register);
        r.put("/arkLogin/create", register);
        r.put("/login/touristCreate", (q, in) -> {
            switchOn("login.tourist");
            String name;
            do {
                name = "yk" + digits(8);
            } while (byName(name) != null);
            StringBuilder pwd = new StringBuilder();
            while (pwd.length() < 8) pwd.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(31)));
            return login(create(name, pwd.toString()), 1, true);
        });
        r.put("/switchs/realNameSwitchs", (q, in) -> {
            Account a = auth(q);
            return ok(loginData(a, 0, false));
        });
        r.put("/token/refreshToken", (q, in) -> {
            String rt = str(in, "refreshToken");
            for (Account a : ACCOUNTS.values()) {
                if (!rt.isEmpty() && rt.equals(a.refreshToken) && a.refreshExp > now()) {
                    issueTokens(a);
                    JsonObject d = new JsonObject();
                    d.addProperty("playerId", a.playerId);
                    d.addProperty("token", a.token);
                    d.addProperty("refreshToken", a.refreshToken);
                    return ok(d);
                }
            }
            throw new Fail(1, "登录已过期，请重新登录");
        });
        r.put("/realName/certification", (q, in) -> {
            Account a = auth(q);
            if (a.age > 0) throw new Fail(1, "该账号已完成实名认证");
            String name = str(in, "name").trim(), id = str(in, "nameId").trim().toUpperCase();
            if (name.isEmpty()) throw new Fail(1, "请输入真实姓名");
            int age = ageOf(id);
            if (age < 0) throw new Fail(1, "身份证号码有误");
            a.realName = name;
            a.idNo = id;
            // An age of 0 (born within the last year) is stored as 1, because 0 marks an
            // uncertified account.
            a.age = Math.max(age, 1);
            JsonObject d = new JsonObject();
            d.addProperty("age", a.age);
            d.addProperty("realNameResult", 0);
            indulge(a, d);
            return ok(d);
        });
        r.put("/to_client/getArkSwitchs/login", (q, in) -> {
            JsonObject d = new JsonObject();
            for (Map.Entry<String, Integer> e : SWITCHES.entrySet()) {
                if (e.getKey().startsWith("login.")) d.addProperty(e.getKey().substring(6), e.getValue());
            }
            return ok(d);
        });
        r.put("/switchs/paySwitchs", (q, in) -> {
            auth(q);
            JsonObject d = new JsonObject();
            d.addProperty("wxH5Pay", SWITCHES.getOrDefault("wxH5Pay", 0));
            d.addProperty("alipayH5Pay", SWITCHES.getOrDefault("alipayH5Pay", 0));
            return ok(d);
        });
        r.put("/indulge/payCheck", (q, in) -> {
            Account a = ACCOUNTS.get(str(in, "accountId"));
            int age = a != null ? a.age : num(in, "age", -1);
            int amount = num(in, "amount", 0);
            if (amount <= 0) throw new Fail(1, "充值金额有误");
            // With realNameSwitchs at -1 an uncertified payer passes; otherwise one is refused.
            // Age comes from the account when accountId is known, else from the request.
            if (age <= 0 && SWITCHES.getOrDefault("realNameSwitchs", 1) == -1) return ok(null);
            if (age <= 0) throw new Fail(1, "请先完成实名认证");
            if (age >= 18 || SWITCHES.getOrDefault("indulgeSwitchs", 1) != 1) return ok(null);
            if (age < 8) throw new Fail(1, "未满8周岁的用户不能充值");
            // Amounts are in fen: a 15-year-old gets 5000 (50 yuan) per payment and 20000 (200
            // yuan) a month, a 16- or 17-year-old 10000 and 40000, so a 6000 charge by a
            // 15-year-old fails.
            int single = age < 16 ? 5000 : 10000, month = age < 16 ? 20000 : 40000;
            if (amount > single) throw new Fail(1, "未成年人单次充值不能超过" + single / 100 + "元");
            LocalDate today = LocalDate.now(clock);
            int sum = 0;
            for (Order o : ORDERS) {
                // Only paid platform orders of this month count, and none when the age came from
                // the request without a known account.
                if ("platform".equals(o.server) && o.paidAt != 0 && a != null && a.playerId.equals(o.playerId)
                        && day(o.paidAt).withDayOfMonth(1).equals(today.withDayOfMonth(1))) sum += o.amount;
            }
            if (sum + amount > month) throw new Fail(1, "未成年人每月充值不能超过" + month / 100 + "元");
            return ok(null);
        });
        r.put("/pay/prepay/wxpay/MWEB/", (q, in) -> prepay(q, in, "wxpay"));
        r.put("/pay/prepay/alipay/MWEB/", (q, in) -> prepay(q, in, "alipay"));
        // The pay pages (WeChat's H5 page under a path naming its host, Alipay's): unpaid, they send
        // the WebView on to the payment app's scheme; WeChat's only for the Referer it issued.
        r.put("/pay/page", (q, in) -> {
            // The order number is the last path segment, so the WeChat form with its extra host
            // segment finds the same order.
            String no = q.path.substring(q.path.lastIndexOf('/') + 1);
            for (Order o : ORDERS) {
                if ("platform".equals(o.server) && no.equals(o.orderNo)) {
                    boolean wx = "wxpay".equals(o.payType);
                    if (wx && !platformUrl().equals(q.referer)) return "<html><body><p>商家参数格式有误，请联系商家解决</p></body></html>";
                    String app = wx ? "weixin://wap/pay?prepayid%3D" + o.orderNo + "&amp;package=" + o.amount
                            : "alipays://platformapi/startApp?appId=20000125&amp;orderSuffix=" + o.orderNo;
                    return "<html><head><meta charset=\"utf-8\">" + (o.paidAt != 0 ? "" : "<meta http-equiv=\"refresh\" content=\"0;url=" + app + "\">")
                            + "</head><body><h3>" + o.payType + "</h3><p>订单 " + o.orderNo
                            + "</p><p>" + o.productName + " ¥" + o.amount / 100.0 + "</p><p>"
                            + (o.paidAt != 0 ? "已支付" : "待支付") + "</p></body></html>";
                }
            }
            throw new Fail(1, "订单不存在");
        });
        // PayQueryThread takes code 0 as paid; unpaid orders answer code 2 and are asked again.
        r.put("/order/gameOrderState", (q, in) -> {
            Account a = auth(q);
            String no = str(in, "gameOrderNo");
            Order found = null;
            for (Order o : ORDERS) {
                if ("platform".equals(o.server) && no.equals(o.gameOrderNo) && a.playerId.equals(o.playerId)) found = o;
            }
            if (found == null) throw new Fail(1, "订单不存在");
            JsonObject d = new JsonObject();
            d.addProperty("orderNo", found.orderNo);
            d.addProperty("gameOrderNo", found.gameOrderNo);
            d.addProperty("amount", found.amount);
            d.addProperty("state", found.paidAt != 0 ? 1 : 0);
            return found.paidAt != 0 ? ok(d) : result(2, "订单未支付", d);
        });
        r.put("/info/feedback", (q, in) -> {
            Account a = auth(q);
            String content = str(in, "content").trim();
            if (content.isEmpty()) throw new Fail(1, "反馈内容不能为空");
            FEEDBACK.add(a.playerId + ":" + content);
            return ok(null);
        });
        r.put("/info/destroy", (q, in) -> {
            Account a = auth(q);
            ACCOUNTS.remove(a.playerId);
            return ok(null);
        });
        r.put("/account/updatePassword", (q, in) -> {
            Account a = auth(q);
            if (a.password == null) throw new Fail(1, "该账号未设置密码");
            if (!a.password.equals(str(in, "oldPassword"))) throw new Fail(1, "原密码错误");
            String pwd = str(in, "newPassword");
            checkPassword(pwd);
            a.password = pwd;
            return ok(null);
        });
        r.put("/account/bindPhone", (q, in) -> {
            Account a = auth(q);
            String phone = phone(in);
            if (a.phone != null) throw new Fail(1, "该账号已绑定手机");
            if (byPhone(phone) != null) throw new Fail(1, "该手机号已被绑定");
            checkSms(phone, "bind", str(in, "smsCode"));
            a.phone = phone;
            JsonObject d = new JsonObject();
            d.addProperty("playerId", a.playerId);
            d.addProperty("phone", phone);
            return result(0, "绑定成功", d);
        });
        r.put("/notice/get", (q, in) -> {
            // The newest notice that has no gameId or matches the game in the last path segment
            // wins.
            String gameId = q.path.substring(q.path.lastIndexOf('/') + 1);
            for (int i = NOTICES.size() - 1; i >= 0; i--) {
                JsonObject n = NOTICES.get(i);
                if (!n.has("gameId") || str(n, "gameId").equals(gameId)) return ok(n);
            }
            return result(1, "暂无公告", null);
        });
        // The agreement pages that PrivacyWebActivity opens (UrlConst).
        r.put("/agreement/user.html", (q, in) -> "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head>"
                + "<body><h3>用户协议</h3><p>使用本游戏的账号、充值和客服服务，即表示您同意本协议。</p></body></html>");
        r.put("/agreement/privacy.html", (q, in) -> "<html><head><meta charset=\"utf-8\"><title>隐私政策</title></head>"
                + "<body><h3>隐私政策</h3><p>我们只为登录、充值和防沉迷收集必要的设备与账号信息。</p></body></html>");
        r.put("/rebate/getRebateTask/", (q, in) -> rebate(auth(q), in));
        r.put("/rebate/giftApply/", (q, in) -> {
            Account a = auth(q);
            String role = str(in, "roleId");
            int taskId = num(in, "taskId", 0), giftId = num(in, "giftId", 0);
            int[] tiers = taskId == 1 ? dayTiers : taskId == 2 ? totalTiers : null;
            if (tiers == null || giftId < 1 || giftId > tiers.length) throw new Fail(1, "礼包不存在");
            if (CLAIMED.contains(claimKey(a, role, taskId, giftId))) throw new Fail(1, "礼包已领取");
            if (paid(a, role, taskId == 1) < tiers[giftId - 1]) throw new Fail(1, "未达到领取条件");
            CLAIMED.add(claimKey(a, role, taskId, giftId));
            return result(0, "领取成功", null);
        });
        return r;
    }

    /* ---------------- accounts and tokens ---------------- */

    static Account create(String name, String pwd) {
        Account a = new Account();
        a.playerId = String.valueOf(nextPlayer++);
        a.account = name;
        a.password = pwd;
        // A phone-like name is masked: 13812345678 gives 138****5678.
        a.nickName = name.matches("1\\d{10}") ? name.substring(0, 3) + "****" + name.substring(7) : name;
        ACCOUNTS.put(a.playerId, a);
        return a;
    }

    static Account byName(String name) {
        for (Account a : ACCOUNTS.values()) if (a.account.equalsIgnoreCase(name)) return a;
        return null;
    }

    static Account byPhone(String phone) {
        for (Account a : ACCOUNTS.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    /** The account of the "token" header; 110 when missing, unknown or expired. */
    static Account auth(Recorded q) throws Fail {
        if (q.token != null && !q.token.isEmpty()) {
            for (Account a : ACCOUNTS.values()) {
                if (q.token.equals(a.token)) {
                    // A matching but expired token stops the search and falls through to code 110.
                    if (a.tokenExp > now()) return a;
                    break;
                }
            }
        }
        throw new Fail(110, "token已失效");
    }

    static void issueTokens(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.refreshToken = UUID.randomUUID().toString().replace("-", "");
        a.tokenExp = now() + tokenTtl;
        a.refreshExp = now() + refreshTtl;
    }

    static void expireTokens() {
        for (Account a : ACCOUNTS.values()) a.tokenExp = 0;
    }

    static long now() {
        return clock.millis();
    }

    /** Platform login sign, checked again by the aggregator's /login/index. */
    static String loginSign(String playerId, String timestamp) {
        return md5(playerId + "&" + timestamp + "&" + secret);
    }

    static JsonObject login(Account a, int isRegister, boolean withPassword) {
        issueTokens(a);
        return ok(loginData(a, isRegister, withPassword));
    }

    /** The LoginRep "data" block. */
    static JsonObject loginData(Account a, int isRegister, boolean withPassword) {
        long ts = now() / 1000;
        JsonObject d = new JsonObject();
        d.addProperty("playerId", a.playerId);
        d.addProperty("token", a.token);
        d.addProperty("refreshToken", a.refreshToken);
        d.addProperty("timestamp", ts);
        d.addProperty("sign", loginSign(a.playerId, String.valueOf(ts)));
        d.addProperty("realNameSwitchs", SWITCHES.getOrDefault("realNameSwitchs", 1));
        d.addProperty("age", a.age);
        d.addProperty("account", a.account);
        if (withPassword) d.addProperty("password", a.password);
        d.addProperty("nickName", a.nickName);
        d.addProperty("realNameResult", a.age > 0 ? 0 : 1);
        d.addProperty("isRegister", isRegister);
        indulge(a, d);
        return d;
    }

    /**
     * Minors may play Friday to Sunday 20:00-21:00 (holidays are not known here): indulgeCd is the
     * seconds left in that hour, 0 outside it.
     */
    static void indulge(Account a, JsonObject d) {
        int on = SWITCHES.getOrDefault("indulgeSwitchs", 1);
        int cd = 0;
        String msg = "";
        if (a.age > 0 && a.age < 18) {
            LocalDateTime t = LocalDateTime.now(clock);
            DayOfWeek w = t.getDayOfWeek();
            boolean day = w == DayOfWeek.FRIDAY || w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY;
            // At 20:45:30 on a Saturday cd = 3600 - 2700 - 30 = 870 seconds.
            if (day && t.getHour() == 20) cd = 3600 - t.getMinute() * 60 - t.getSecond();
            msg = MINOR_MSG;
        }
        d.addProperty("indulgeSwitchs", on);
        d.addProperty("indulgeCd", cd);
        d.addProperty("indulgeMsg", msg);
    }

    /** Age from an 18-digit ID number (birth date in digits 7-14), -1 if the number is invalid. */
    static int ageOf(String id) {
        if (!id.matches("[1-9]\\d{16}[\\dX]")) return -1;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int s = 0;
        for (int i = 0; i < 17; i++) s += (id.charAt(i) - '0') * w[i];
        // The 17 weighted digits summed mod 11 select the expected check character.
        if ("10X98765432".charAt(s % 11) != id.charAt(17)) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate today = LocalDate.now(clock);
            return birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    static void checkPassword(String pwd) throws Fail {
        if (pwd.length() < 6 || pwd.length() > 12) throw new Fail(1, "密码须为6-12位");
    }

    static void switchOn(String name) throws Fail {
        if (SWITCHES.getOrDefault(name, 1) != 1) throw new Fail(1, "该登录方式暂未开放");
    }

    /* ---------------- captcha and SMS ---------------- */

    static JsonObject captcha() throws Exception {
        String chars = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(chars.charAt(RANDOM.nextInt(chars.length())));
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) { // noise lines
            g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
            g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 30 + RANDOM.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String uuid = UUID.randomUUID().toString();
        CAPTCHAS.put(uuid, code.toString());
        JsonObject d = new JsonObject();
        d.addProperty("uuid", uuid);
        d.addProperty("img", Base64.getEncoder().encodeToString(png.toByteArray()));
        return ok(d);
    }

    static String captchaCode(String uuid) {
        return CAPTCHAS.get(uuid);
    }

    static String phone(JsonObject in) throws Fail {
        String phone = str(in, "phone").trim();
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "手机号码格式错误");
        return phone;
    }

    /** Issues a 6-digit code valid for 5 minutes (read by tests through smsCode). */
    static JsonObject sendSms(String phone, String purpose) {
        Sms s = new Sms();
        s.code = digits(6);
        s.purpose = purpose;
        s.exp = now() + 5 * 60_000L;
        SMS.put(phone, s);
        System.out.println("[sms to " + phone + "] " + s.code); // what the user reads on the phone
        return result(0, "验证码已发送", null);
    }

    static void checkSms(String phone, String purpose, String code) throws Fail {
        Sms s = SMS.get(phone);
        // A code serves only the purpose it was sent for and is removed after one correct use; a
        // wrong code leaves it in place until it expires.
        if (s == null || !s.purpose.equals(purpose) || s.exp < now()) throw new Fail(1, "验证码已失效，请重新获取");
        if (!s.code.equals(code.trim())) throw new Fail(1, "验证码错误");
        SMS.remove(phone);
    }

    static String smsCode(String phone) {
        Sms s = SMS.get(phone);
        return s == null ? null : s.code;
    }

    static void addJiGuangToken(String token, String phone) {
        JIGUANG.put(token, phone);
    }

    static void addNotice(JsonObject n) {
        if (!n.has("id")) n.addProperty("id", NOTICES.size() + 1);
        NOTICES.add(n);
    }

    /* ---------------- pay ---------------- */

    static JsonObject prepay(Recorded q, JsonObject in, String payType) throws Fail {
        Account a = auth(q);
        int amount = num(in, "amount", 0);
        String gameOrderNo = str(in, "gameOrderNo");
        if (amount <= 0) throw new Fail(1, "充值金额有误");
        if (gameOrderNo.isEmpty()) throw new Fail(1, "缺少游戏订单号");
        if (SWITCHES.getOrDefault("wxpay".equals(payType) ? "wxH5Pay" : "alipayH5Pay", 0) != 1) throw new Fail(1, "该支付方式暂未开放");
        for (Order o : ORDERS) { // an aggregator order must be paid in full
            if ("aggregator".equals(o.server) && gameOrderNo.equals(o.orderNo) && o.amount != amount) throw new Fail(1, "订单金额不符");
        }
        Order o = new Order();
        o.server = "platform";
        o.orderNo = orderNo("P");
        o.gameOrderNo = gameOrderNo;
        o.playerId = a.playerId;
        o.roleId = str(in, "roleId");
        o.roleName = str(in, "roleName");
        o.productId = str(in, "productId");
        o.productName = str(in, "productName");
        o.payType = payType;
        o.amount = amount;
        o.created = now();
        ORDERS.add(o);
        String url = platformUrl() + "/pay/page/" + o.orderNo;
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        if ("wxpay".equals(payType)) {
            d.addProperty("mweb_url", platformUrl() + "/pay/page/wx.tenpay.com/" + o.orderNo);
            d.addProperty("referer", platformUrl());
        } else {
            d.addProperty("body", url);
        }
        return ok(d);
    }

    static LocalDate day(long millis) {
        return ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), clock.getZone()).toLocalDate();
    }

    /* ---------------- rebate ---------------- */

    /** Paid yuan of this player (and role, when given): today only or all time. */
    static int paid(Account a, String roleId, boolean today) {
        int fen = 0;
        LocalDate d = LocalDate.now(clock);
        for (Order o : ORDERS) {
            if ("platform".equals(o.server) && o.paidAt != 0 && a.playerId.equals(o.playerId)
                    && (roleId.isEmpty() || roleId.equals(o.roleId)) && (!today || day(o.paidAt).equals(d))) fen += o.amount;
        }
        // Integer division truncates: 650 fen counts as 6 yuan.
        return fen / 100;
    }

    static String claimKey(Account a, String roleId, int taskId, int giftId) {
        // The daily task's key carries today's date, so its gifts can be claimed again the next
        // day.
        return a.playerId + "|" + roleId + "|" + taskId + "|" + giftId + (taskId == 1 ? "|" + LocalDate.now(clock) : "");
    }

    static JsonObject rebate(Account a, JsonObject in) {
        String role = str(in, "roleId");
        String roleName = "";
        for (Order o : ORDERS) if (a.playerId.equals(o.playerId) && role.equals(o.roleId) && !o.roleName.isEmpty()) roleName = o.roleName;
        int today = paid(a, role, true), total = paid(a, role, false);
        JsonObject d = new JsonObject();
        d.addProperty("nickName", a.nickName);
        d.addProperty("roleId", role);
        d.addProperty("roleName", roleName);
        d.addProperty("todayPay", String.valueOf(today));
        d.addProperty("todayPayGapAmount", String.valueOf(gap(dayTiers, today)));
        d.addProperty("cumulativePay", String.valueOf(total));
        d.addProperty("cumulativePayGapAmount", String.valueOf(gap(totalTiers, total)));
        d.addProperty("todayTaskEndTime", LocalDate.now(clock).plusDays(1).atStartOfDay(clock.getZone()).toEpochSecond());
        d.addProperty("content", "充值达到档位即可领取对应礼包，每日礼包次日重置");
        d.addProperty("rule", "每日充值档位：" + join(dayTiers) + "元；累计充值档位：" + join(totalTiers) + "元。礼包发放至角色邮箱。");
        JsonArray tasks = new JsonArray();
        tasks.add(task(a, role, 1, dayTiers, today));
        tasks.add(task(a, role, 2, totalTiers, total));
        d.add("rebateTaskDtoList", tasks);
        return ok(d);
    }

    static JsonObject task(Account a, String role, int taskId, int[] tiers, int paid) {
        JsonObject t = new JsonObject();
        t.addProperty("taskId", taskId);
        t.addProperty("taskType", taskId);
        t.addProperty("rewardType", SWITCHES.getOrDefault("rebateRewardType", 2)); // 1 and 3 ask the player to confirm
        t.addProperty("rewardTypeContent", taskId == 1 ? "当日充值达到档位可领取" : "累计充值达到档位可领取");
        JsonArray gifts = new JsonArray();
        for (int i = 0; i < tiers.length; i++) {
            boolean claimed = CLAIMED.contains(claimKey(a, role, taskId, i + 1));
            // state 2 = claimed, 1 = reachable, 0 = not reached.
            int state = claimed ? 2 : paid >= tiers[i] ? 1 : 0;
            JsonObject g = new JsonObject();
            g.addProperty("giftId", i + 1);
            g.addProperty("content", (taskId == 1 ? "当日充值" : "累计充值") + tiers[i] + "元礼包");
            g.addProperty("condition", tiers[i]);
            g.addProperty("buttonContent", state == 2 ? "已领取" : state == 1 ? "领取" : "未达成");
            g.addProperty("state", state);
            gifts.add(g);
        }
        t.add("rebateGiftDtoList", gifts);
        return t;
    }

    static int gap(int[] tiers, int paid) {
        // The distance to the first tier not yet reached: tiers 6/30/98 and 10 paid give 20; at 98
        // or more it is 0.
        for (int t : tiers) if (paid < t) return t - paid;
        return 0;
    }

    static String join(int[] tiers) {
        StringBuilder sb = new StringBuilder();
        for (int t : tiers) sb.append(sb.length() == 0 ? "" : "/").append(t);
        return sb.toString();
    }
}
