/*
 * Builds the JSON request bodies the SDK sends for login, payment, order query, token refresh,
 * phone verification and binding, real-name checks, customer messages, rebates and gifts. Each
 * builder fills a new JSONObject itself or takes one from a request bean's buildJson, then hands
 * it to getBaseJson. getBaseJson appends shared game, channel and device fields to that same
 * object and returns it. One lazily created instance is shared, and it keeps the Context from the
 * first getInstance call.
 */
package com.caltetro.sdk.common.utils;

import android.content.Context;

import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.FzRoleInfo;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.dao.SwitchReq;
import com.caltetro.sdk.login.dao.JiGuangLoginReq;
import com.caltetro.sdk.login.dao.RealNameReq;
import com.caltetro.sdk.pay.dao.PayOrderReq;
import com.caltetro.adlib.common.utils.LogUtil;

import org.json.JSONObject;

public class RequestJasonFactory {
    /**
     * The shared instance, which stays null until the first getInstance call.
     */
    private static RequestJasonFactory rqJsonFactory;
    /**
     * getBaseJson uses this Context for the channel, oaid and imei lookups. It is always the
     * Context passed to the first getInstance call.
     */
    private Context cxt;

    private RequestJasonFactory(Context cxt) {
        this.cxt = cxt;
    }

    /**
     * Synchronized so that threads racing on the first call cannot each build an instance. The cxt
     * argument is ignored once the instance exists.
     */
    public synchronized static RequestJasonFactory getInstance(Context cxt) {
        if (rqJsonFactory == null) {
            rqJsonFactory = new RequestJasonFactory(cxt);
        }
        return rqJsonFactory;
    }

    // 获取登录方式
    public JSONObject getLoginTypeRequestJSON() {
        SwitchReq bean = new SwitchReq();
        JSONObject jsonObj = bean.buildJson();
        // The body is whatever SwitchReq.buildJson produced, plus the common fields.
        return getBaseJson(jsonObj);
    }

    // 用户登陆
    public JSONObject getUserLoginRequestJSON(String userName, String pwd) {
        JSONObject jsonObj = null;
        try {
            // With Android's org.json, putting a null value removes the key, so a null userName or
            // pwd leaves "account" or "password" out of the body instead of sending null.
            jsonObj = new JSONObject();
            jsonObj.put("account", userName);
            jsonObj.put("password", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);
    }

    // 极光登录
    public JSONObject getJiGuangLoginRequestJSON(String jToken) {
        JiGuangLoginReq bean = new JiGuangLoginReq();
        bean.setJiGuangToken(jToken);
        JSONObject jsonObj = bean.buildJson();
        return getBaseJson(jsonObj);
    }

    // 获取支付方式
    public JSONObject getPayTypeRequestJSON() {
        SwitchReq bean = new SwitchReq();
        // Produces exactly the same body as getLoginTypeRequestJSON.
        JSONObject jsonObj = bean.buildJson();
        return getBaseJson(jsonObj);
    }

    // 支付
    public JSONObject getPayOderJSON(HtsdPayParams payParams) {
        PayOrderReq bean = new PayOrderReq();
        // The player id is sent under the bean's openId field. The JSON key names for every field
        // come from PayOrderReq.buildJson.
        bean.setOpenId(payParams.getPlayerId());
        bean.setRoleLevel(payParams.getRoleLevel());
        bean.setRoleName(payParams.getRoleName());
        bean.setRoleId(payParams.getRoleId());
        bean.setProductId(payParams.getProductId());
        bean.setProductName(payParams.getProductName());
        bean.setAmount(payParams.getAmount());
        bean.setTime(payParams.getTime());
        bean.setGameOrderNo(payParams.getGameOrderNo());
        bean.setExt(payParams.getExt());
        bean.setSign(payParams.getSign());
        return getBaseJson(bean.buildJson());
    }

    // 查询订单状态
    public JSONObject getPayQueryRequestJSON(String gameOrderNo) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("gameOrderNo", gameOrderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);
    }

    // 刷新token
    public JSONObject getRefreshTokenRequestJSON(String refreshToken) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("refreshToken", refreshToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);
    }

    // 追加公共参数（游戏、渠道、设备信息）
    public JSONObject getBaseJson(JSONObject object) {
        // All common keys are put inside one try block. If one put throws, the later keys are
        // skipped, the earlier ones stay, and the partly filled object is still returned. A null
        // object makes the first put throw NullPointerException, which is logged, and null is
        // returned.
        try {
            // Overwrites any gameId the caller already put, for example in getRebateJson, with the
            // value read from the same field.
            object.put("gameId", HtsdSdkManager.mGameId);
            // The channel read from the device, sent under the key launchCode.
            object.put("launchCode", DevUtil.getChannel(cxt));
            object.put("os", "Android");
            object.put("os_version", DevUtil.getSystemVersion());
            object.put("model", DevUtil.getDeviceModel());
            // Device identifiers. Any lookup that returns null drops its key, because put with a
            // null value removes the mapping.
            object.put("oaid", DevUtil.getOaid(cxt));
            object.put("brand", DevUtil.getDeviceBrand());
            object.put("imei", DevUtil.getCurrentImei(cxt));
            object.put("platform", DorratiaAnalyticsSDK.getInstance().getPlatform());
            object.put("package", DevUtil.getAppPackName());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return object;
    }

    // 获取手机验证码
    public JSONObject getPhoneCodeRequestJSON(String phone, String imgCode, String imgKey) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("phone", phone);
            jsonObj.put("captcha", imgCode);//验证码
            jsonObj.put("uuid", imgKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);

    }

    //手机号登录
    public JSONObject getPhoneLoginRequestJSON(String phone, String smsCode) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("phone", phone);
            jsonObj.put("smsCode", smsCode);
            // notRegister is added, as the string "1", only when CUT_PC is 1. For any other value
            // the key is absent.
            if (Global.CUT_PC == 1) {
                jsonObj.put("notRegister", "1");//是否禁止注册  1=禁止注册
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);

    }

    //防沉迷实名认证
    public JSONObject getRealNameRequestJSON(String name, String id) {
        RealNameReq bean = new RealNameReq();
        bean.setName(name);
        bean.setNameId(id);
        JSONObject jsonObj = bean.buildJson();
        return getBaseJson(jsonObj);
    }

    //客服留言
    public JSONObject getServiceRequestJSON(String content) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("content", content);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);

    }


    // 账号注册
    public JSONObject getAccountRegisterRequestJSON(String account, String psw) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("account", account);
            jsonObj.put("password", psw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);
    }

    //一键登录
    public JSONObject getFastLoginRequestJSON() {
        JSONObject jsonObj = null;
        try {
            // No request-specific fields, so the body holds only what getBaseJson adds.
            jsonObj = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);
    }

    // 账号修改密码
    public JSONObject getChangePswRequestJSON(String oldPsw, String newPsw) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("oldPassword", oldPsw);
            jsonObj.put("newPassword", newPsw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);
    }

    // 获取绑定手机验证码
    public JSONObject getBindPhoneCodeRequestJSON(String phone) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("phone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);

    }

    //手机绑定
    public JSONObject getBindPhoneRequestJSON(String phone, String smsCode) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("phone", phone);
            jsonObj.put("smsCode", smsCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);

    }

    // 支付检查
    public JSONObject getPayCheckRequestJSON(String accountId, String age, String amount) {
        // age and amount are passed through as strings, unparsed and unchecked.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("accountId", accountId);
            jsonObj.put("age", age);
            jsonObj.put("amount", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);

    }

    // 返利查询
    public JSONObject getRebateJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();

            // If getData returns null, the NullPointerException is caught and printed, and the
            // request goes out with only the common fields.
            FzRoleInfo mData = FzRoleInfo.getData();
            // getBaseJson writes gameId again afterwards.
            jsonObj.put("gameId", HtsdSdkManager.mGameId);
            jsonObj.put("playerId", mData.getSnOpenId());
            jsonObj.put("roleId", mData.getRoleId());
            jsonObj.put("areaId", mData.getAreaId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);

    }

    // 礼包申请
    public JSONObject getGiftApplyJson(int taskId, int giftId) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();

            FzRoleInfo mData = FzRoleInfo.getData();
            jsonObj.put("gameId", HtsdSdkManager.mGameId);
            jsonObj.put("playerId", mData.getSnOpenId());
            jsonObj.put("roleId", mData.getRoleId());
            jsonObj.put("roleName", mData.getRoleName());
            jsonObj.put("areaId", mData.getAreaId());
            // taskId and giftId are stored as JSON numbers, unlike the string-valued role fields.
            jsonObj.put("taskId", taskId);
            jsonObj.put("giftId", giftId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseJson(jsonObj);

    }

}
