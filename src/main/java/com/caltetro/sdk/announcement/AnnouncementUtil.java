/*
 * Fetches an announcement from the server and decides whether to show it, keeping a per-user
 * record of past pops in SharedPreferences as JSON. getNotice posts the request; resultCode 1
 * clears the record, and any other parsed reply goes to showAnnounceMentDialog. That method sets
 * the storage key, resets the record for a new announcement id or frequency, applies the frequency
 * rules and shows a dialog after a short delay. showDialog updates the record, so the count, id,
 * last time and type always reflect the most recent pop.
 */
package com.caltetro.sdk.announcement;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.caltetro.sdk.HtsdApplication;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.MyActivityManager;
import com.caltetro.sdk.common.utils.TimeUtils;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.common.utils.SPHelper;

/**
 * 公告弹出逻辑及本地弹出记录
 */
public class AnnouncementUtil {

    /**
     * Storage key made from the cached open id plus "_data", so each user has a separate record.
     * It is set only at the start of showAnnounceMentDialog, and every storage helper uses
     * whatever value it last had.
     */
    private static String ANNOUNCEMENT_DATA;

    public static void showAnnounceMentDialog(AnnounceMentRep announceMentRep) {
        ANNOUNCEMENT_DATA = AccountHelper.getOpenIdFormCache(MyActivityManager.getInstance().getCurrentActivity()) + "_data";
        // Frequency codes taken from the branches below: 0 once, 1 daily, 2 every time, 3 monthly,
        // 4 weekly.
        final int popFrequency = announceMentRep.getPopFrequency();//运营时间段
        // Must run before the checks below so that counts left by a different announcement or
        // frequency do not hold this one back.
        resetLocalPopData(announceMentRep.getId(), popFrequency);

        final int popTimes = announceMentRep.getPopTimes(); //弹出次数
        final long popInterval = announceMentRep.getPopInterval(); //轮询时间 (距上次弹出间隔多少时间)
        TimeUtils.isThisWeek(getLastPopTime());

        // "Once" shows the announcement only while the stored count is 0.
        if (popFrequency == 0 && getLocalPopCount() < 1) {
            //一次性
            runDialog(new Runnable() {
                @Override
                public void run() {
                    showDialog(announceMentRep);
                }
            });
        } else if (popFrequency == 2) {
            //永久循环
            runDialog(new Runnable() {
                @Override
                public void run() {
                    showDialog(announceMentRep);
                }
            });
        } else {
            // When the day, week or month of the last pop has passed, the record is cleared so
            // that the count starts again from zero.
            if (popFrequency == 1) {
                //每天
                if (!TimeUtils.isToday(getLastPopTime())) {
                    cleanLocalPopData();
                }
            } else if (popFrequency == 4) {
                //每周
                if (!TimeUtils.isThisWeek(getLastPopTime())) {
                    cleanLocalPopData();
                }
            } else if (popFrequency == 3) {
                //毎月
                if (!TimeUtils.isThisMonth(getLastPopTime())) {
                    cleanLocalPopData();
                }
            }

            // For example, with popTimes 3 and a stored count of 3, nothing is shown until the
            // period rolls over.
            if (getLocalPopCount() >= popTimes) {
                //超过弹出次数
                return;
            }
            // The interval is compared directly with a difference in milliseconds; for example,
            // popInterval 3600000 with the last pop 30 minutes ago gives 1800000, so nothing is
            // shown.
            if (getDifferenceTime() > popInterval) {
                runDialog(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(announceMentRep);
                    }
                });
            }
        }
    }

    private static void showDialog(AnnounceMentRep announceMentRep) {
        if (announceMentRep.getType() == 1) {
            AnnouncementTextDialog.getInstance().setData(announceMentRep).showDialog(MyActivityManager.getInstance().getCurrentActivity());
        } else {
            // An image announcement whose URL is empty or lacks "http" returns before the record
            // is updated, so it does not count as shown.
            if (TextUtils.isEmpty(announceMentRep.getPictureUrl()) || !announceMentRep.getPictureUrl().contains("http")) {
                return;
            }
            AnnouncementImageDialog.getInstance().setData(announceMentRep).showDialog(MyActivityManager.getInstance().getCurrentActivity());
        }
        // The record is updated as soon as showDialog is called.
        AcLocalData acLocalData = getLocalPopData();
        ++acLocalData.count;
        acLocalData.id = announceMentRep.getId();
        acLocalData.popLastTime = System.currentTimeMillis();
        acLocalData.popType = announceMentRep.getPopFrequency();
        saveLocalPopData(acLocalData);
    }

    /**
     * 清除本地数据
     */
    public static void cleanLocalPopData() {
        // Overwrites the stored record with a new, empty AcLocalData.
        AcLocalData acLocalData = new AcLocalData();
        saveLocalPopData(acLocalData);
    }

    /**
     * 保存在本地
     */
    public static void saveLocalPopData(AcLocalData acLocalData) {
        String s = new Gson().toJson(acLocalData);
        SPHelper.getInstance(HtsdApplication.getApplication())
                .put(ANNOUNCEMENT_DATA, s);
    }

    /**
     * 获取本地数据
     */
    public static AcLocalData getLocalPopData() {
        AcLocalData acLocalData = null;
        try {
            // The stored value is cast to String; any failure in the read, the cast or the parsing
            // is caught and falls back to a new record below.
            String json = (String) SPHelper.getInstance(HtsdApplication.getApplication())
                    .getSp(ANNOUNCEMENT_DATA, new AcLocalData());
            acLocalData = new Gson().fromJson(json, AcLocalData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return acLocalData == null ? new AcLocalData() : acLocalData;
    }

    /**
     * 本地弹出次数
     */
    public static int getLocalPopCount() {
        return getLocalPopData().count;
    }

    /**
     * 获取弹出时间差
     */
    public static long getDifferenceTime() {
        return System.currentTimeMillis() - getLastPopTime();
    }

    /**
     * 获取上一次弹出时间
     */
    public static long getLastPopTime() {
        return getLocalPopData().popLastTime;
    }

    /**
     * 公告不相同就清除本地数据
     */
    public static void resetLocalPopData(long id, int popFrequency) {
        long localId = getLocalPopData().id;
        // Each getter reads and parses the stored JSON again.
        long localPopType = getLocalPopData().popType;

        if (localId != id || popFrequency != localPopType) {
            cleanLocalPopData();
        }
    }

    public static void getNotice() {
        try {
            HttpUtils.post(MyActivityManager.getInstance().getCurrentActivity(),
                    UrlConst.getNoticUrl(), "", new Callback() {
                        @Override
                        public void onFailure(Request request, Exception e) {
                            LogUtil.e("获取公告失败：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(Response response) {
                            AnnounceMentRep rep = JsonUtil.parseJSonObjectNotShortName(AnnounceMentRep.class,
                                    response.responseContent.toString());
                            if (rep == null)
                                return;
                            // resultCode 1 only clears the local record, and no dialog is shown.
                            if (rep.resultCode == 1) {
                                //清除本地数据
                                cleanLocalPopData();
                                return;
                            }
                            try {
                                showAnnounceMentDialog(rep);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void runDialog(Runnable runnable) {
        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one; the 150 ms delay runs the dialog code on that thread.
        new Handler().postDelayed(runnable, 150);
    }
}
