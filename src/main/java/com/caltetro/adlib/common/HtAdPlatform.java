/*
 * Turns a showAd request into a displayed ad. It asks the server for the ad configuration for the
 * game code, placement and ad type, then on the UI thread picks a platform instance by the
 * response's channelType, gives it the context and the JSON, and shows it. Errors go to the
 * HtAdListener held in HtListenerConfig. The context must be an Activity, because both callbacks
 * cast it to post work to the UI thread.
 */
package com.caltetro.adlib.common;

import android.app.Activity;
import android.content.Context;

import com.caltetro.adlib.common.bean.HtAdPlatformType;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.HtAdPlatformManager;
import com.caltetro.adlib.config.HtAdConfig;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.csj.CsjAutoAd;
import com.caltetro.adlib.http.HttpBusiness;
import com.caltetro.adlib.http.OkHttpUtils;

import java.util.concurrent.Callable;

import okhttp3.Call;

import org.json.JSONObject;

public class HtAdPlatform {


    /**
     * Holds the platform looked up for the latest successful response. It is assigned and used
     * inside a single Runnable on the UI thread, so each response sets up and shows the instance
     * it just looked up.
     */
    private static HtAdPlatformManager htAdPlatform;




    public static void showAd(final Context context, String placementId, String adType){
        HttpBusiness.getNetAdConfig(HtAdConfig.gameCode, placementId, adType, new OkHttpUtils.ICallBack(){

            @Override
            public void onSuccessful(Call call, final JSONObject data) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success with no data is still reported as an error: the listener gets
                        // a fixed message, and no platform is touched.
                        if (data==null){
                            HtAdListener htAdListener= HtListenerConfig.getHtAdListener();
                            if(null!=htAdListener){
                                htAdListener.onError("请求网络配置数据data为空");
                            }
                        }else{
                            // A missing channelType becomes the empty string, which does not match
                            // CJS; it takes the other branch and is cached under the key "".
                            String adPlatformType=data.optString("channelType","");
                            if(HtAdPlatformType.CJS.equals(adPlatformType)){
                                // The factory runs only the first time a given channelType is
                                // seen. Later responses reuse that instance, so state loaded for
                                // an earlier request stays until it is overwritten.
                                htAdPlatform = (HtAdPlatformManager) HtAdContainerManager.getInstance(adPlatformType, new Callable<Object>() {

                                    @Override
                                    public Object call() throws Exception {

                                        return new CsjAutoAd();
                                    }
                                });
                            }else{
                                htAdPlatform = (HtAdPlatformManager) HtAdContainerManager.getInstance(adPlatformType, new Callable<Object>() {

                                    @Override
                                    public Object call() throws Exception {

                                        return new CsjAutoAd();
                                    }
                                });
                            }


                            // The cached instance may have been set up by an earlier request, so
                            // it gets this request's context and JSON before showAd is called.
                            htAdPlatform.setContext(context);
                            htAdPlatform.loadParam(data);
                            htAdPlatform.showAd();
                        }
                    }
                });

            }

            @Override
            public void onFailure(Call call, final String errorMsg) {

                // The listener is read on the callback's thread before posting, so a listener set
                // between then and the Runnable running is not used. The success path reads its
                // listener inside the Runnable instead.
                final HtAdListener listener= HtListenerConfig.getHtAdListener();

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onError(errorMsg);
                        }
                    }
                });

            }
        });
    }
}
