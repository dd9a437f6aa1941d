/*
 * An Application subclass that exposes itself through a static getter and starts JiGuang login,
 * identifier lookup and analytics when created. Its activity lifecycle callbacks keep
 * MyActivityManager's current activity and activity list in step with creation, resume and
 * destruction. They also count started activities minus stopped ones.
 */
package com.caltetro.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.utils.MdidSHelper;
import com.caltetro.sdk.common.utils.MyActivityManager;
import com.caltetro.sdk.login.thirdlogin.JiGuangManager;
import com.caltetro.adlib.common.utils.LogUtil;

public class HtsdApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and the service inits, so code they run can already read
        // getApplication.
        application = this;
        super.onCreate();
        JiGuangManager.getInstance().init(this);
        MdidSHelper.getInstance().getOaid(this);
        DorratiaAnalyticsSDK.getInstance().initAppliction(this);
        initLifeCycle();
    }

    /**
     * Incremented on start and decremented on stop. It returns to 0 once every started activity
     * has been stopped.
     */
    private int mActivityCount;

    private void initLifeCycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A new activity becomes current as soon as it is created, before it resumes.
                MyActivityManager.getInstance()
                        .setCurrentActivity(activity);
                LogUtil.d("onActivityCreated：" + activity.getClass().getName());
                MyActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Makes the activity current again, for example when the user returns to it from
                // another activity.
                MyActivityManager.getInstance()
                        .setCurrentActivity(activity);

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                if (mActivityCount == 0) {
                    //true 是后台
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d("onActivityDestroyed：" + activity.getClass().getName());
                // Removes the activity from the list; the current-activity reference is not
                // cleared here.
                MyActivityManager.getInstance().removeActivity(activity);
            }
        });
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
