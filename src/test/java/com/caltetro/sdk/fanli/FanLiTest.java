package com.caltetro.sdk.fanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetro.sdk.HtsdOpenSDK;
import com.talvirix.tt.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/**
 * The rebate page, from the floating centre's rewards item (HT_CUT_PC 1, a role logged in
 * through the channel SDK's role report), with a paid 6-yuan order of that role.
 */
@RunWith(RobolectricTestRunner.class)
public class FanLiTest {
    private Host host;

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void rebatePageListsGiftsAndClaimsAfterConfirming() throws Exception {
        StandInServers.SWITCHES.put("rebateRewardType", 1);
        host = Host.atLogin(System.out);
        host.tap("qqloginIv");
        host.type("htsd_edt_name", "张三");
        host.type("htsd_edt_card", "110101199003070011");
        host.tap("htsd_btn_real");
        // the next login on this device signs in the saved account by itself
        host.game("sendToNative", "{\"key\":\"login\"}");
        host.waitMillis(1200);
        host.game("sendToNative", "{\"key\":\"pay\",\"data\":{\"areaId\":\"1\",\"areaName\":\"s1\",\"roleId\":\"R1\","
                + "\"roleName\":\"勇者\",\"roleLevel\":5,\"vipGrade\":\"0\",\"productId\":\"p6\",\"productName\":\"60钻\","
                + "\"productDescribe\":\"60钻\",\"gameOrderNo\":\"G1\",\"amount\":600,\"extension\":\"\",\"timestamp\":1,\"sign\":\"x\"}}");
        host.tap("weiXinPalLl");
        assertTrue(StandInServers.markPaid("G1"));
        host.tap("htsd_pay_close");
        HtsdOpenSDK.getInstance().report(host.front(), new JSONObject("{\"reportType\":3,\"roleId\":\"R1\",\"areaId\":\"1\"}"));

        host.tap("htsd_float_button");
        host.tapItem("recycler_view", 2);
        assertEquals("FanLiActivity", host.front().getClass().getSimpleName());
        assertEquals("角色UID：R1", text("tv_role_id"));
        assertEquals("活动期间充值6元，差24元领取下一档奖励", text("tv_huodong_desc"));
        assertTrue(text("tv_act_time"), text("tv_act_time").matches("活动剩余时间：\\d\\d天\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text("marquee_name").matches("恭喜玩家\\[1\\d\\d\\*{4}\\d{4}] 申请成功！可喜可贺"));
        assertEquals(20, ((ViewGroup) host.find("marquee_root")).getChildCount());
        assertEquals(3, ((ViewGroup) host.find("leiji_listview")).getChildCount());
        host.tap("tv_rule");
        assertTrue(text("htsd_tv_content").startsWith("每日充值档位：6/30/98元"));
        host.back();

        // the countdown runs to the day's end: a minute on it does not reload the page
        int loads = StandInServers.requests("/rebate/getRebateTask").size();
        host.waitMillis(70_000);
        assertEquals(loads, StandInServers.requests("/rebate/getRebateTask").size());

        // reward type 1 asks first: cancel sends nothing, confirm claims the 6-yuan gift
        host.tap("tv_status");
        assertEquals("当日充值达到档位可领取", text("android:message"));
        host.tap("android:button2");
        assertEquals(0, StandInServers.requests("/rebate/giftApply").size());
        host.tap("tv_status");
        host.tap("android:button1");
        assertEquals("已领取", text("tv_status"));
        host.tap("iv_back");
        assertEquals("FloatMangerActivity", host.front().getClass().getSimpleName());

        // a daily task without gifts: the cumulative task's gifts still show
        StandInServers.setDayTiers();
        host.tapItem("recycler_view", 2);
        assertEquals(3, ((ViewGroup) host.find("leiji_listview")).getChildCount());
    }
}
