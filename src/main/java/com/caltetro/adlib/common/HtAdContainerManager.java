/*
 * Caches one object per ad type string and builds it with the supplied Callable only the first
 * time that key is asked for. HtAdPlatform uses it so that one platform instance serves every
 * request with the same channel type, until cleanAdDi empties the cache.
 */
package com.caltetro.adlib.common;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class HtAdContainerManager {

    private static HashMap<String,Object> adDi= new HashMap<String,Object>();

    /**
     * If the factory throws, the trace is printed, nothing is stored and null is returned, so the
     * next call tries again. A factory that returns null is stored, and later calls get null
     * without calling it again.
     */
    public static Object getInstance(String adType, Callable<Object> callable){
        if(adDi.containsKey(adType)){
            return adDi.get(adType);
        }else{
            try {
                adDi.put(adType,callable.call());
                return adDi.get(adType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public static void cleanAdDi(){
        adDi.clear();
    }

}
