/*
 * Shows an announcement repeatedly on a fixed-rate timer, up to cycleCount times, and records each
 * pop in the same stored record that AnnouncementUtil uses. starTime first stops any earlier
 * schedule, then runs a new two-thread scheduler. The scheduler and the run counter are shared
 * static state, guarded by the class lock in starTime, in onDestroy and inside each run.
 */
package com.caltetro.sdk.announcement;

import com.caltetro.sdk.common.utils.MyActivityManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 本地轮询方式
 */
public class TimeAnnouncement {
    private static ScheduledExecutorService scheduledExecutorService;
    private static int currentCount = 0;//当前弹出次数

    /**
     * 时间轮询
     *
     * @param initialDelay 首次延迟（毫秒）
     * @param period       轮询周期（毫秒）
     */
    public static synchronized void starTime(long initialDelay, long period, final int cycleCount, final AnnounceMentRep announceMentRep) {
        // Resets the counter and shuts down any earlier scheduler, so only one schedule counts at
        // a time.
        onDestroy();
        scheduledExecutorService = Executors.newScheduledThreadPool(2);
        final ScheduledExecutorService service = scheduledExecutorService;
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                synchronized (TimeAnnouncement.class) {
                    // A run of a schedule that has since been stopped or replaced counts nothing.
                    if (service != scheduledExecutorService) {
                        return;
                    }
                    // For example, with cycleCount 3 the third run reaches 3 and calls onDestroy.
                    // That resets the count to 0 and stops future runs, but the third dialog is
                    // still shown.
                    ++currentCount;
                    if (currentCount >= cycleCount) {
                        onDestroy();
                    }
                }
                // The dialog is shown outside the lock, without the picture-URL check in
                // AnnouncementUtil.showDialog.
                if (announceMentRep.getType() == 1) {
                    AnnouncementTextDialog.getInstance().setData(announceMentRep).showDialog(MyActivityManager.getInstance().getCurrentActivity());
                } else {
                    AnnouncementImageDialog.getInstance().setData(announceMentRep).showDialog(MyActivityManager.getInstance().getCurrentActivity());
                }
                // Unlike AnnouncementUtil.showDialog, this update leaves popType unchanged.
                AcLocalData acLocalData = AnnouncementUtil.getLocalPopData();
                ++acLocalData.count;
                acLocalData.id = announceMentRep.getId();
                acLocalData.popLastTime = System.currentTimeMillis();
                AnnouncementUtil.saveLocalPopData(acLocalData);
            }
        }, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * 销毁计数器
     */
    public static synchronized void onDestroy() {
        currentCount = 0;
        if (scheduledExecutorService != null) {
            // shutdown stops later periodic runs but lets a run that is already executing finish.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }
}
