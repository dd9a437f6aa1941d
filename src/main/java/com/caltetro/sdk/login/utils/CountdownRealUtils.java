/*
 * Keeps at most one pending countdown; when it runs out, a real-name reminder dialog with the
 * given message is shown over the current activity.
 */
package com.caltetro.sdk.login.utils;

import android.os.CountDownTimer;
import android.util.Log;

import com.caltetro.sdk.common.utils.MyActivityManager;
import com.caltetro.sdk.dialog.RealNameTipDialog;

/**
 * 实名倒计时类
 */
public class CountdownRealUtils {

    private static CountDownTimer mCountDownTimer;

    /**
     * time is in seconds, so 60 gives a 60000 ms timer ticking each second; any earlier timer is
     * cancelled first, so only the latest message is shown.
     */
    public static void starTime(int time, final String msg) {
        cancelTimer();
        mCountDownTimer = new CountDownTimer(time * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("CountdownRealUtils", millisUntilFinished / 1000 + "");

            }

            @Override
            public void onFinish() {
                RealNameTipDialog.getInstance().setContent(msg).showDialog(MyActivityManager.getInstance().getCurrentActivity());

                cancelTimer();
            }
        }.start();
    }

    /**
     * 取消并清除当前倒计时
     */
    private static void cancelTimer() {
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
