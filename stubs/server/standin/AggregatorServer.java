/*
 * Keeps the aggregator's state in memory. /login/index accepts a player only when PlatformServer
 * holds the playerId and the sign equals loginSign for the sent timestamp, then gives one openId
 * per gameId|playerId, reused on later logins. /pay/create needs that same openId pair, adds an
 * aggregator order to the shared ORDERS list and signs orderNo, amount and time; reset clears only
 * the open ids and devices.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServers.*;

/**
 * Aggregator stand-in (AbstractSDK paths; ids are also appended as path segments, the body is
 * what counts). /login/index checks the platform login sign and gives the game its openId.
 */
class AggregatorServer {

    static final Map<String, String> OPEN_IDS = new HashMap<>(); // gameId|playerId -> openId
    static final List<JsonObject> DEVICES = new ArrayList<>();

    static void reset() {
        OPEN_IDS.clear();
        DEVICES.clear();
    }

    static Map<String, Route> routes() {
        Map<String, Route> r = new HashMap<>();
        r.put("/login/params", (q, in) -> {
            if (str(in, "gameId").isEmpty() || str(in, "snKey").isEmpty()) throw new Fail(1, "缺少游戏或渠道参数");
            JsonObject d = new JsonObject();
            d.addProperty("gameId", str(in, "gameId"));
            d.addProperty("zoneKey", str(in, "zoneKey"));
            d.addProperty("snKey", str(in, "snKey"));
            return ok(d);
        });
        r.put("/login/index", (q, in) -> {
            String playerId = str(in, "playerId"), ts = str(in, "timestamp");
            if (!PlatformServer.ACCOUNTS.containsKey(playerId)
                    || !PlatformServer.loginSign(playerId, ts).equals(str(in, "sign"))) throw new Fail(1, "登录校验失败");
            String key = str(in, "gameId") + "|" + playerId;
            String openId = OPEN_IDS.get(key);
            if (openId == null) {
                openId = "D" + digits(12);
                OPEN_IDS.put(key, openId);
            }
            long now = clock.millis() / 1000;
            JsonObject user = new JsonObject();
            user.addProperty("playerId", playerId);
            user.addProperty("snKey", str(in, "snKey"));
            JsonObject d = new JsonObject();
            d.addProperty("openId", openId);
            d.addProperty("snOpenId", playerId);
            d.addProperty("timestamp", now);
            d.addProperty("sign", md5(openId + "&" + now + "&" + secret));
            d.addProperty("snUserInfoJson", user.toString());
            return ok(d);
        });
        r.put("/pay/create", (q, in) -> {
            String openId = str(in, "openId"), snOpenId = str(in, "snOpenId");
            if (!OPEN_IDS.containsKey(str(in, "gameId") + "|" + snOpenId)
                    || !OPEN_IDS.get(str(in, "gameId") + "|" + snOpenId).equals(openId)) throw new Fail(1, "用户未登录");
            int amount = num(in, "amount", 0);
            if (amount <= 0) throw new Fail(1, "充值金额有误");
            if (str(in, "gameOrderNo").isEmpty()) throw new Fail(1, "缺少游戏订单号");
            Order o = new Order();
            o.server = "aggregator";
            o.orderNo = orderNo("A");
            o.gameOrderNo = str(in, "gameOrderNo");
            o.playerId = snOpenId;
            o.roleId = str(in, "roleId");
            o.roleName = str(in, "roleName");
            o.productId = str(in, "productId");
            o.productName = str(in, "productName");
            o.amount = amount;
            o.created = clock.millis();
            ORDERS.add(o);
            long now = clock.millis() / 1000;
            JsonObject d = new JsonObject();
            d.addProperty("orderNo", o.orderNo);
            d.addProperty("gameOrderNo", o.orderNo); // the channel bills this order
            d.addProperty("cpOrderNo", o.gameOrderNo);
            d.addProperty("amount", amount);
            d.addProperty("productId", o.productId);
            d.addProperty("productName", o.productName);
            d.addProperty("roleId", o.roleId);
            d.addProperty("roleName", o.roleName);
            d.addProperty("roleLevel", num(in, "roleLevel", 0));
            d.addProperty("ext", str(in, "extension"));
            d.addProperty("time", now);
            d.addProperty("sign", md5(o.orderNo + "&" + amount + "&" + now + "&" + secret));
            return ok(d);
        });
        r.put("/ext/getIsGamePay", (q, in) -> {
            JsonObject d = new JsonObject();
            d.addProperty("isGamePay", SWITCHES.getOrDefault("isGamePay", 0));
            return ok(d);
        });
        r.put("/issueExt/addDeviceInfo", (q, in) -> {
            if (str(in, "openId").isEmpty()) throw new Fail(1, "缺少openId");
            DEVICES.add(in);
            return ok(null);
        });
        return r;
    }
}
