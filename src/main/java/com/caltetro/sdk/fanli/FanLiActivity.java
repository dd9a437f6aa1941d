/*
 * Shows a rebate activity screen. It posts the stored token to the rebate endpoint, parses the
 * reply with Gson into FanLiRep, and fills the account labels, two FanLiAdapter lists (task type 1
 * and type 2) and a countdown to the day task's end. Tapping a claimable row goes through an item
 * listener that may ask for confirmation, then applyGift posts the task and gift ids and reruns
 * initData when the reply's code is 0. initData also runs from tvInit and when the countdown ends,
 * and each run first hides the content and clears both adapters. The vertical marquee is filled
 * once with locally generated random lines, and onDestroy cancels the countdown.
 */
package com.caltetro.sdk.fanli;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.views.BaseActivity;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.VerticalMarqueeLayout;
import com.caltetro.sdk.dialog.TipDialog2;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.thirdlogin.QQLoginManager;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FanLiActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvInit;
    private ImageView ivBack;
    private TextView tvAccount;
    private TextView tvRoleId;
    private TextView tvRoleName;
    private TextView tvHuoDongDesc;
    private TextView tvLeijiDesc;
    private LinearLayout llHuodongDesc;
    private LinearLayout llLeijiDesc;
    private TextView tvTaskDes;
    private TextView tvRule;
    private TextView tvActTime;
    private LinearLayout llAllAct;
    private LinearLayout llDayAct;
    private LinearLayout llLejiAct;
    private FrameLayout fyNotData;
    private TextView tvDayRuleDesc;
    private TextView tvLeijiRuleDesc;
    private VerticalMarqueeLayout marqueeRoot;
    private RecyclerView dayRecyclerView;
    private RecyclerView leiji_RecyclerView;

    private FanLiAdapter dayAdapter;
    private FanLiAdapter leiJiAdapter;


    /**
     * Rule text from the last successful response. It stays empty until a response arrives, so the
     * rule dialog can open blank.
     */
    private String ruleText = "";
    /**
     * 轮播数据数量
     */
    private int marqueeDataCount = 20;
    /**
     * Three-digit prefixes for the marquee lines; getTelDesc picks one of these 19 entries at
     * random.
     */
    private static String[] telFirst = "134,135,136,137,138,139,150,151,152,157,158,159,130,131,132,155,156,133,153"
        .split(",");
    /**
     * At most one timer runs at a time: starTimeTask cancels the old one before creating a new
     * one, and onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;

    /**
     * 启动当前页
     * @param context
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, FanLiActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the QQLoginManager singleton, whatever its request code.
        QQLoginManager.getInstance().setActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Tapping tvInit reruns the full load, the same reload that runs when the timer ends and
        // after a successful claim.
        if (v == ivBack) {
            finish();
        } else if (v == tvRule) {
            // Shows whatever ruleText holds at tap time, which is empty before the first response.
            TipDialog2.getInstance().setContent("规则说明", ruleText).showDialog(this);
        } else if (v == tvInit) {
            initData();
        }
    }

    @Override
    protected int initLayout() {
        // Leaves full screen first, then resolves the layout by name through ResourcesUtils rather
        // than through an R constant.
        cancelFullScreen(this);
        return ResourcesUtils.getLayoutId(this, "htsd_fanli_activity");
    }

    @Override
    protected void initView() {
        // Every view is looked up by resource name through ResourcesUtils, so renaming an id in
        // the layout breaks the lookup at run time, not at compile time.
        tvInit = findViewById(ResourcesUtils.getId(this, "tv_init"));
        ivBack = findViewById(ResourcesUtils.getId(this, "iv_back"));
        tvAccount = findViewById(ResourcesUtils.getId(this, "tv_account"));
        tvRoleId = findViewById(ResourcesUtils.getId(this, "tv_role_id"));
        tvRoleName = findViewById(ResourcesUtils.getId(this, "tv_role_name"));
        tvHuoDongDesc = findViewById(ResourcesUtils.getId(this, "tv_huodong_desc"));
        tvLeijiDesc = findViewById(ResourcesUtils.getId(this, "tv_leiji_desc"));
        llHuodongDesc = findViewById(ResourcesUtils.getId(this, "ll_huodong_desc"));
        llLeijiDesc = findViewById(ResourcesUtils.getId(this, "ll_leiji_desc"));
        tvTaskDes = findViewById(ResourcesUtils.getId(this, "tv_task_des"));
        tvRule = findViewById(ResourcesUtils.getId(this, "tv_rule"));
        tvActTime = findViewById(ResourcesUtils.getId(this, "tv_act_time"));
        llAllAct = findViewById(ResourcesUtils.getId(this, "ll_all_act"));
        llDayAct = findViewById(ResourcesUtils.getId(this, "ll_day_act"));
        llLejiAct = findViewById(ResourcesUtils.getId(this, "ll_leji_act"));
        fyNotData = findViewById(ResourcesUtils.getId(this, "fy_not_data"));
        tvDayRuleDesc = findViewById(ResourcesUtils.getId(this, "tv_day_rule_desc"));
        tvLeijiRuleDesc = findViewById(ResourcesUtils.getId(this, "tv_leiji_rule_desc"));
        marqueeRoot = findViewById(ResourcesUtils.getId(this, "marquee_root"));
        dayRecyclerView = findViewById(ResourcesUtils.getId(this, "day_listview"));
        leiji_RecyclerView = findViewById(ResourcesUtils.getId(this, "leiji_listview"));
        dayAdapter = new FanLiAdapter(this);
        leiJiAdapter = new FanLiAdapter(this);
        //布局管理器
        dayRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list moves with the enclosing scroll instead of scrolling
        // on its own.
        dayRecyclerView.setNestedScrollingEnabled(false);
        dayRecyclerView.setAdapter(dayAdapter);
        //布局管理器
        leiji_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        leiji_RecyclerView.setNestedScrollingEnabled(false);
        leiji_RecyclerView.setAdapter(leiJiAdapter);
        tvRule.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvInit.setOnClickListener(this);
        // The marquee is filled only here; initData never touches it.
        setMarqueeData();

        dayAdapter.setOnItemClickListener(new FanLiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FanLiRep.DataDTO.RebateTaskDtoListDTO.RebateGiftDtoListDTO data) {
                // The row carries only the gift. The task id and reward type come from the task
                // this adapter received through setArgs in the last load.
                FanLiRep.DataDTO.RebateTaskDtoListDTO item = dayAdapter.getItem();
                int rewardType = item.getRewardType();
                // Reward types 1 and 3 need confirmation: the dialog shows the task's
                // rewardTypeContent, and only the positive button claims. Any other type, for
                // example 2, goes straight to applyGift.
                if (rewardType == 1 || rewardType == 3) {
                    new AlertDialog.Builder(FanLiActivity.this)
                        .setTitle("提示")
                        .setMessage(item.getRewardTypeContent())
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applyGift(item.getTaskId(), data.getGiftId());
                                dialog.dismiss();
                            }
                        }).create().show();

                    return;
                }
                applyGift(item.getTaskId(), data.getGiftId());
            }
        });

        leiJiAdapter.setOnItemClickListener(new FanLiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FanLiRep.DataDTO.RebateTaskDtoListDTO.RebateGiftDtoListDTO data) {
                // Same flow as the day list, but it uses the task held by leiJiAdapter.
                FanLiRep.DataDTO.RebateTaskDtoListDTO item = leiJiAdapter.getItem();
                int rewardType = item.getRewardType();
                if (rewardType == 1 || rewardType == 3) {
                    new AlertDialog.Builder(FanLiActivity.this)
                        .setTitle("提示")
                        .setMessage(item.getRewardTypeContent())
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applyGift(item.getTaskId(), data.getGiftId());
                                dialog.dismiss();
                            }
                        }).create().show();

                    return;
                }
                applyGift(item.getTaskId(), data.getGiftId());
            }
        });
    }

    void applyGift(int taskId, int giftId) {
        // The token is read from SPHelper under dorratia_token; when none is stored, an empty
        // string is sent in the token header.
        String spToken = (String) SPHelper.getInstance(context).getSp("dorratia_token", "");
        Map<String, String> header = new HashMap<>();
        header.put("token", spToken);
        String json = RequestJasonFactory.getInstance(context).getGiftApplyJson(taskId, giftId).toString();
        HttpUtils.post((Activity) context, UrlConst.getGiftApplyUrl(), header, json, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Response response) {
                String responseContent = response.responseContent;
                try {
                    JSONObject jsonObject = new JSONObject(responseContent);
                    // A reply without a code counts as 1, so only an explicit 0 reloads the page;
                    // any other code shows the server's msg as a toast.
                    int code = jsonObject.optInt("code", 1);
                    String msg = jsonObject.optString("msg", "");
                    if (code == 0) {
                        // Reloads so the claimed row shows the state and button text the server
                        // now reports.
                        initData();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that isn't JSON is only logged, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * time is an absolute end in epoch seconds. The duration is (time minus now in seconds) times
     * 1000 ms, so an end 90061 s ahead gives a 90061000 ms timer that ticks every second.
     */
    void starTimeTask(long time) {
        // A non-positive time shows a fixed zero and starts no new timer.
        if (time <= 0) {
            tvActTime.setText("活动剩余时间：0");
            return;
        }
        // Drops any running timer so that repeated loads don't leave two timers writing to
        // tvActTime.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer((time - System.currentTimeMillis() / 1000) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining seconds are recomputed from the clock on each tick rather than
                // taken from millisUntilFinished. They are formatted by getTimeText and shown in
                // red through Html.
                tvActTime.setText(Html.fromHtml(String.format("活动剩余时间：<font color='#FF0000'>%s</font>", getTimeText(time - System.currentTimeMillis() / 1000))));
            }

            @Override
            public void onFinish() {
                // When the countdown ends the whole page reloads, which can start a new timer if
                // the response carries a new end time.
                initData();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void initData() {
        // Hides the content and empties both lists before the request, so an old state isn't shown
        // while the request runs or after it fails.
        llAllAct.setVisibility(View.GONE);
        fyNotData.setVisibility(View.GONE);
        dayAdapter.cleanData();
        leiJiAdapter.cleanData();
        String spToken = (String) SPHelper.getInstance(this).getSp("dorratia_token", "");
        Map<String, String> header = new HashMap<>();
        header.put("token", spToken);
        String json = RequestJasonFactory.getInstance(this).getRebateJson().toString();

        HttpUtils.post(this, UrlConst.getRebateUrl(), header, json, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // Only the no-data frame appears; llAllAct stays hidden from the reset above.
                fyNotData.setVisibility(View.VISIBLE);
                Toast.makeText(FanLiActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Response response) {
                String responseContent = response.responseContent;
                Gson gson = new Gson();
                // A null reply or missing data leaves the page in its reset, hidden state with no
                // message.
                FanLiRep fanLiRep = gson.fromJson(responseContent, FanLiRep.class);
                if (fanLiRep == null) return;

                FanLiRep.DataDTO data = fanLiRep.getData();
                if (data == null) return;

                tvAccount.setText(String.format("账号：%s", data.getNickName()));
                tvRoleId.setText(String.format("角色UID：%s", data.getRoleId()));
                tvRoleName.setText(String.format("角色名：%s", data.getRoleName()));
                tvHuoDongDesc.setText(Html.fromHtml(String.format("活动期间充值%s元，差<font color='#FF0000'>%s元</font>领取下一档奖励", data.getTodayPay(), data.getTodayPayGapAmount())));
                tvLeijiDesc.setText(Html.fromHtml(String.format("累计充值%s元，差<font color='#FF0000'>%s元</font>领取下一档奖励", data.getCumulativePay(), data.getCumulativePayGapAmount())));

                // An end time of zero leaves the timer and tvActTime as they were.
                long endTime = data.getTodayTaskEndTime();
                if (endTime != 0) {
                    starTimeTask(endTime);//活动结束时间
                }
                tvTaskDes.setText(data.getContent());
                // Stored for the rule dialog that tvRule opens.
                ruleText = data.getRule();

                List<FanLiRep.DataDTO.RebateTaskDtoListDTO> rebateTaskVoDtoList = data.getRebateTaskDtoList();
                if (rebateTaskVoDtoList == null || rebateTaskVoDtoList.size() == 0) {
                    fyNotData.setVisibility(View.VISIBLE);
                    return;
                }
                // Task type 1 fills the day list and type 2 fills the cumulative list; other types
                // are ignored. If two tasks share a type, the later one replaces the earlier one
                // in that adapter.
                for (FanLiRep.DataDTO.RebateTaskDtoListDTO rebateTaskVoDto : rebateTaskVoDtoList) {
                    List<FanLiRep.DataDTO.RebateTaskDtoListDTO.RebateGiftDtoListDTO> rebateGiftVoDtoList = rebateTaskVoDto.getRebateGiftDtoList();
                    // A task with an empty gift list is skipped; the later tasks are still bound.
                    if (rebateGiftVoDtoList == null || rebateGiftVoDtoList.size() == 0) {
                        continue;
                    }
                    //日礼包
                    if (rebateTaskVoDto.getTaskType() == 1) {
                        tvDayRuleDesc.setText(rebateTaskVoDto.getRewardTypeContent());
                        // setArgs must accompany setNewData, because the click handler reads the
                        // task from the adapter, not from the row.
                        dayAdapter.setArgs(rebateTaskVoDto);
                        dayAdapter.setNewData(rebateGiftVoDtoList);
                        continue;
                    }

                    //累积礼包
                    if (rebateTaskVoDto.getTaskType() == 2) {
                        tvLeijiRuleDesc.setText(rebateTaskVoDto.getRewardTypeContent());
                        leiJiAdapter.setArgs(rebateTaskVoDto);
                        leiJiAdapter.setNewData(rebateGiftVoDtoList);
                    }
                }
                //返利活动为空
                if (dayAdapter.getItemCount() == 0 && leiJiAdapter.getItemCount() == 0) {
                    llAllAct.setVisibility(View.GONE);
                    fyNotData.setVisibility(View.VISIBLE);
                } else {
                    fyNotData.setVisibility(View.GONE);
                    llAllAct.setVisibility(View.VISIBLE);
                }

                //日礼包为空
                if (dayAdapter.getItemCount() == 0) {
                    llDayAct.setVisibility(View.GONE);
                    llHuodongDesc.setVisibility(View.GONE);
                } else {
                    llDayAct.setVisibility(View.VISIBLE);
                    llHuodongDesc.setVisibility(View.VISIBLE);
                }
                //累计礼包为空
                if (leiJiAdapter.getItemCount() == 0) {
                    llLejiAct.setVisibility(View.GONE);
                    llLeijiDesc.setVisibility(View.GONE);
                } else {
                    llLejiAct.setVisibility(View.VISIBLE);
                    llLeijiDesc.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Splits a count of seconds into days and h:m:s, each padded to at least two digits. Example:
     * 90061 gives 1501 minutes remainder 1, then 25 hours remainder 1, then 1 day remainder 1, so
     * the result is 01天01:01:01. The value is narrowed to int first.
     */
    private String getTimeText(Long time) {
        int s = time.intValue();
        String hou, min, ss, day;
        int minutes = 0, seconds = s, hours = 0, days = 0;
        if (s >= 60) {
            minutes = s / 60;
            seconds = s % 60;
        }

        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }

        if (hours >= 24) {
            days = hours / 24;
            hours = hours % 24;
        }
        day = days < 10 ? "0" + days : "" + days;
        ss = seconds < 10 ? "0" + seconds : "" + seconds;
        min = minutes < 10 ? "0" + minutes : "" + minutes;
        hou = hours < 10 ? "0" + hours : "" + hours;
        return String.format("%s天%s:%s:%s", day, hou, min, ss);
    }

    /**
     * Builds marqueeDataCount views of random text and hands them to marqueeRoot in one call.
     */
    private void setMarqueeData() {
        List<View> views = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < marqueeDataCount; i++) {
            String telDesc = getTelDesc();
            views.add(inflateView(inflater, marqueeRoot, telDesc));
        }
        marqueeRoot.setViewList(views);
    }

    private View inflateView(LayoutInflater inflater, VerticalMarqueeLayout parent, String text) {
        // Falls back to this activity's inflater when none is passed.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        // Inflated with the marquee as parent for its layout params but not attached; setViewList
        // receives the views instead.
        View view = inflater.inflate(ResourcesUtils.getLayoutId(this, "htsd_marquee_item"), parent, false);
        TextView marquee_name = view.findViewById(ResourcesUtils.getId(this, "marquee_name"));
        marquee_name.setText(text);
        return view;
    }

    /**
     * Builds a line only from local random numbers, with no server data: a random telFirst entry,
     * four stars, then four digits. The last part is getNum(1, 9100) + 10000 with its first
     * character cut, so 57 becomes 10057 and then 0057, giving 134****0057.
     */
    private static String getTelDesc() {
        int index = getNum(0, telFirst.length - 1);
        String first = telFirst[index];
        String second = String.valueOf(getNum(1, 888) + 10000).substring(1);
        String third = String.valueOf(getNum(1, 9100) + 10000).substring(1);
        String telStr = first + "****" + third;
        return String.format("恭喜玩家[%s] 申请成功！可喜可贺", telStr);
    }

    public static int getNum(int start, int end) {
        // Returns a uniform int in [start, end], both ends included. It scales a random value in
        // [0,1) by the span count and floors it with the cast, so getNum(0, 18) yields 0 through
        // 18.
        return (int) (Math.random() * (end - start + 1) + start);
    }

    @Override
    public void popViewFromStack() {

    }

    @Override
    public void popViewFromStackWithUpdatedContent() {

    }

    @Override
    public void pushViewToStack(BaseView view) {

    }

    @Override
    public void clearStackPop(BaseView baseView) {

    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so that its ticks and its onFinish reload don't run after the activity
        // is destroyed.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
