/*
 * Builds absolute endpoint URLs for the platform's HTTP API by joining a base URL with a fixed
 * path. Every getter except the analytics one picks the production or development base from
 * IS_NORMAL at call time, so a change made by Global.initDate applies to all URLs built
 * afterwards. Both base URLs and the analytics URL can be overridden through JVM system
 * properties, which are read once when the class loads.
 */
package com.caltetro.sdk.common.config;

import com.caltetro.sdk.HtsdSdkManager;

public class UrlConst {
	/**
	 * Left non-final and read on each call, so it can be switched at runtime without rebuilding
	 * any stored string.
	 */
	public static boolean IS_NORMAL = true;// 环境开关；true正式环境，false开发环境
	
	/**
	 * PROD_URL and DEV_URL each fall back to their own default only when tt.platform.url is unset;
	 * when it is set, both take its value and IS_NORMAL no longer changes the host. The base has
	 * no trailing slash and each path starts with one, so plain concatenation yields a single
	 * separator.
	 */
	private final static String PROD_URL = System.getProperty("tt.platform.url", "https://isp.game-platform.example");// 正式服外网环境  
	private final static String DEV_URL = System.getProperty("tt.platform.url", "https://isp-dev.game-platform.example");// 测试环境
    private final static String LOGIN_CAPTCHA_IMAGE = "/captcha/image"; // 获取验证码
    private final static String LOGIN_PHONE = "/login/phone"; // 根据手机号 登录
    private final static String LOGIN_JIGUANG_ADDRESS = "/login/jiGuang"; // 极光一键登录
	
	/**
	 * Holds the real-name switch path; getOutoLoginUrl is the getter that returns it.
	 */
	private final static String LOGIN_OUTO_LOGIN_ADDRESS = "/switchs/realNameSwitchs"; // 获取 实名认证 开关
	
	private final static String REAL_NAME_ADDRESS = "/realName/certification"; // 实名认证
	
	private final static String PAYTYPE_SWITCHS_ADDRESS = "/switchs/paySwitchs"; // 获取 充值渠道配置 开关
	/**
	 * This path, like PAY_ALIPAY_ADDRESS, GET_GIFT_APPLY, GET_REBATE and GET_NOTICE, ends in a
	 * slash, so its getter returns a URL ready for one more path segment.
	 */
	private final static String PAY_WX_ADDRESS = "/pay/prepay/wxpay/MWEB/"; // 微信 充值接口
	private final static String PAY_ALIPAY_ADDRESS = "/pay/prepay/alipay/MWEB/"; // 支付宝 充值接口
	private final static String PAY_QUERY_ADDRESS = "/order/gameOrderState"; // 支付 状态查询接口
	
	private final static String REFRESH_TOKEN_ADDRESS = "/token/refreshToken";
	
	/**
	 * Sits under /to_client/ unlike the other paths, but shares the same base URL.
	 */
	private final static String LOGINTYPE_SWITCHS_ADDRESS = "/to_client/getArkSwitchs/login"; // 获取 登录开关
	private final static String LOGIN_TSKEY_ADDRESS = "/login/index"; // 登录

	private final static String PAY_NOTICE_ADDRESS = "/pay/charge"; // 游戏支付 结果通知地址

	
	private final static String INFO_FEEDBACK_ADDRESS = "/info/feedback"; //客服反馈地址
	private final static String REMOVE_ACCOUNT_ADDRESS = "/info/destroy"; //注销账号
	
	private final static String CREATE_ACCOUNT_ADDRESS = "/login/createAccount"; //创建账号
	
	private final static String FAST_LOGIN_ADDRESS = "/login/touristCreate"; //游客快速登陆
	
	private final static String USER_LOGIN_ADDRESS = "/login/playerAccount"; //用户登录
	private final static String USER_CREATE_ADDRESS = "/arkLogin/create"; //用户注册
	private final static String USER_CHANGE_PSW_ADDRESS = "/account/updatePassword"; //修改密码
	private final static String GET_CODE_PHONE = "/captcha/sendCodePhone"; //获取手机验证码
	private final static String GET_BIND_CODE_PHONE = "/captcha/sendCodePhoneBindPhone"; //绑定手机获取验证码
	private final static String GET_BIND_PHONE = "/account/bindPhone"; //绑定手机
	
	//获取兑换码
	private final static String GET_GIFT_APPLY = "/rebate/giftApply/";
	
	//获取返利信息
	private final static String GET_REBATE = "/rebate/getRebateTask/";
	
	//实名检测
	private final static String PAY_CHECK = "/indulge/payCheck";
	
	private final static String GET_NOTICE = "/notice/get/";
	private final static String USER_AGREEMENT_ADDRESS = "/agreement/user.html"; // 用户协议
	private final static String PRIVACY_ADDRESS = "/agreement/privacy.html"; // 隐私政策
	private final static String REPORT_ADDRESS = ""; //上报地址
	
	private final static String ANALYTICS_REPORT_ADDRESS=System.getProperty("tt.analytics.url", "https://ads.analytics-platform.example/trace/ocean");// 数据上报
	
	/**
	 * Example: with IS_NORMAL false and tt.platform.url unset, this returns DEV_URL's default
	 * followed by /login/jiGuang; the other getters differ only in the path appended.
	 */
	public static String getJiGuangLoginUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(LOGIN_JIGUANG_ADDRESS);
		return buffer.toString();
	}

   /**
    * Adds no query string; the same holds for every getter here, and only getNoticUrl appends
    * anything beyond its path.
    */
   public static String getCaptchaImageUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(LOGIN_CAPTCHA_IMAGE);
		return buffer.toString();
	}

	/**
	 * General phone-code endpoint; binding a phone number goes through a separate path returned by
	 * getGetBindCodePhoneAddressUrl.
	 */
	public static String getPhoneCodeUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(GET_CODE_PHONE);
		return buffer.toString();
	}

	public static String getPhoneLoginUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(LOGIN_PHONE);
		return buffer.toString();
	}

	public static String getOutoLoginUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(LOGIN_OUTO_LOGIN_ADDRESS);
		return buffer.toString();
	}
	
	public static String getRealNameUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(REAL_NAME_ADDRESS);
		return buffer.toString();
	}
	
	/**
	 * Points at the payment-channel switch endpoint, which is separate from the payment creation
	 * paths below.
	 */
	public static String getPayTypeUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(PAYTYPE_SWITCHS_ADDRESS);
		return buffer.toString();
	}
	
	/**
	 * Returned with its trailing slash intact; e.g. in production it is PROD_URL followed by
	 * /pay/prepay/wxpay/MWEB/.
	 */
	public static String getPayWxUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(PAY_WX_ADDRESS);
		return buffer.toString();
    }
	
	public static String getPayAlipayUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(PAY_ALIPAY_ADDRESS);
		return buffer.toString();
	}
	
	/**
	 * Order state lookup lives under /order/, not /pay/, though it uses the same base.
	 */
	public static String getPayQueryUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(PAY_QUERY_ADDRESS);
		return buffer.toString();
	}
	
	public static String getRefreshTokenUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(REFRESH_TOKEN_ADDRESS);
		return buffer.toString();
	}
	
	public static String getLoginTypeUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(LOGINTYPE_SWITCHS_ADDRESS);
		return buffer.toString();
	}
	
	public static String getLoginTsKeyUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(LOGIN_TSKEY_ADDRESS);
		return buffer.toString();
	}

    /**
     * Uses the same base selection as the rest, so in development mode the charge endpoint is on
     * the development host too.
     */
    public static String getPayNoticeUrl() {
        StringBuffer buffer = new StringBuffer();
        String url = (IS_NORMAL)?PROD_URL:DEV_URL;
        buffer.append(url).append(PAY_NOTICE_ADDRESS);
        return buffer.toString();
    }

	public static String getPayTsKeyUrl(int payType, String price, String tel, String orderNo) {
		String url = (IS_NORMAL)?PROD_URL:DEV_URL;
        StringBuffer buffer = new StringBuffer();
		buffer.append(url).append(PAY_ALIPAY_ADDRESS);
		return buffer.toString();
	}
	
	public static String getFeedbackUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(INFO_FEEDBACK_ADDRESS);
		return buffer.toString();
	}

	public static String getRemoveAccountUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(REMOVE_ACCOUNT_ADDRESS);
		return buffer.toString();
	}
	
	public static String getCreateAccountAddressUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(CREATE_ACCOUNT_ADDRESS);
		return buffer.toString();
	}
	
	public static String getFastLoginUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(FAST_LOGIN_ADDRESS);
		return buffer.toString();
	}
	
	public static String getUserLoginUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(USER_LOGIN_ADDRESS);
		return buffer.toString();
	}
	
	public static String getUserChangePswAddressUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(USER_CHANGE_PSW_ADDRESS);
		return buffer.toString();
	}
	
	public static String getGetBindCodePhoneAddressUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(GET_BIND_CODE_PHONE);
		return buffer.toString();
	}
	
	public static String getGetBindPhoneAddressUrl() {
        StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(GET_BIND_PHONE);
		return buffer.toString();
	}
	
	public static String getPayCheckUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(PAY_CHECK);
		return buffer.toString();
	}
	
	/**
	 * The only getter that depends on SDK state: HtsdSdkManager.mGameId is read at call time and
	 * appended straight after GET_NOTICE's trailing slash, so game id 1001 gives the base followed
	 * by /notice/get/1001.
	 */
	public static String getNoticUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(GET_NOTICE).append(HtsdSdkManager.mGameId);
		return buffer.toString();
	}

    /**
     * Unlike getNoticUrl, this getter and getGiftApplyUrl return their path ending in a slash with
     * nothing appended.
     */
    public static String getRebateUrl() {
        StringBuffer buffer = new StringBuffer();
        String url = IS_NORMAL?PROD_URL:DEV_URL;
        buffer.append(url).append(GET_REBATE);
        return buffer.toString();
    }

    public static String getGiftApplyUrl() {
        StringBuffer buffer = new StringBuffer();
        String url = IS_NORMAL?PROD_URL:DEV_URL;
        buffer.append(url).append(GET_GIFT_APPLY);
        return buffer.toString();
    }

	/**
	 * The agreement and privacy pages are served from the selected API base, so development mode
	 * shows the development host's copies.
	 */
	public static String getUserAgreementUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(USER_AGREEMENT_ADDRESS);
		return buffer.toString();
	}

	public static String getPrivacyUrl() {
		StringBuffer buffer = new StringBuffer();
		String url = IS_NORMAL?PROD_URL:DEV_URL;
		buffer.append(url).append(PRIVACY_ADDRESS);
		return buffer.toString();
	}

    /**
     * Ignores IS_NORMAL: the value comes from tt.analytics.url or its default, fixed when the
     * class loaded.
     */
    public static String getAnalyticsReportAddressUrl(){
        return ANALYTICS_REPORT_ADDRESS;
    }

}
