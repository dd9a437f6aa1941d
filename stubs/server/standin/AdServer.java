package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServers.*;

/**
 * Ad config stand-in (/ad/index). Body {gameCode, tag, userId}; "data" is the entry CsjAutoAd
 * reads: channelType, displayType, extra and config {appId, debug, codeId, isPreload,
 * isCachePlay}. A tag set through setAdSlot answers its stored entry; any other tag is served as
 * a placement of the game: codeId = tag, appId = gameCode, and the ad type named in the request.
 */
class AdServer {

    static final Map<String, JsonObject> SLOTS = new ConcurrentHashMap<>();

    static Map<String, Route> routes() {
        Map<String, Route> r = new HashMap<>();
        r.put("/ad/index", (q, in) -> {
            String gameCode = str(in, "gameCode"), tag = str(in, "tag"), user = str(in, "userId");
            if (tag.isEmpty()) throw new Fail(1, "缺少广告位");
            JsonObject slot = SLOTS.get(tag);
            if (slot != null) return ok(slot);
            if (gameCode.isEmpty()) throw new Fail(1, "缺少游戏编码");
            // HtAdPlatform sends the ad type where the user id belongs; accept it from either field.
            String type = isType(user) ? user : isType(tag) ? tag : "reward_video";
            JsonObject config = new JsonObject();
            config.addProperty("appId", gameCode);
            config.addProperty("debug", "0");
            config.addProperty("codeId", tag);
            config.addProperty("isPreload", "1");
            config.addProperty("isCachePlay", "0");
            JsonObject d = new JsonObject();
            d.addProperty("channelType", "chuanshanjia");
            d.addProperty("displayType", type);
            d.addProperty("extra", user);
            d.add("config", config);
            return ok(d);
        });
        return r;
    }

    static boolean isType(String s) {
        return "reward_video".equals(s) || "full_video".equals(s);
    }
}
