/*
 * Provides a process-wide singleton that fetches device identifiers. Each request creates a fresh
 * HtOaidHelper, and each resulting OaidEntry is logged and then forwarded to the caller's
 * IIOaidrListener. OaidEntry is the result record: success entries carry the ids and the support
 * flag, error entries carry a code and message, and both carry an elapsed time.
 */
package com.caltetro.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class OaidManager {

    private static OaidManager instance;

    private OaidManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OaidManager getInstance() {
        if (instance == null) {
            instance = new OaidManager();
        }
        return instance;
    }

    public void getOaid(String appId, Context context, IIOaidrListener oaidrListener) {
        Log.d(HtOaidHelper.TAG, "当前oaid版本为1.0.13");
        // Every call builds a new helper, so JLibrary.InitEntry runs again for each request.
        HtOaidHelper htOaidHelper = new HtOaidHelper(new HtOaidHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(OaidEntry oaidEntry) {
                // getOaid never returns null, so this log line also works for error entries whose
                // oaid was never set.
                Log.d(HtOaidHelper.TAG, "获取到的oaid为" + oaidEntry.getOaid());
                oaidrListener.onSuppleOaid(oaidEntry);
            }
        }, context);
        htOaidHelper.getDeviceIds(context);
    }

    /**
     * A plain mutable record. Fields that are never set keep Java defaults: false, 0 or null.
     */
    public static class OaidEntry {
        boolean isSupported;//当前手机厂商是否支持获取OAID
        boolean isLimited;//当前OAID是否允许跟踪，根据获取的OAID，判断当前用户是否开启"限制跟踪/个性化广告推荐"
        String oaid;
        String vaid;
        String aaid;
        int errorCode;
        String errorMsg;

        long timeOffset;//耗时时间ms

        public boolean isSupported() {
            return isSupported;
        }

        public void setSupported(boolean supported) {
            isSupported = supported;
        }

        public boolean isLimited() {
            return isLimited;
        }

        public void setLimited(boolean limited) {
            isLimited = limited;
        }

        /**
         * Like getVaid and getAaid, this replaces a null or empty value with "" and stores it, so
         * these getters never return null.
         */
        public String getOaid() {
            if (TextUtils.isEmpty(oaid)) {
                oaid = "";
            }
            return oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public String getVaid() {
            if (TextUtils.isEmpty(vaid)) {
                vaid = "";
            }
            return vaid;
        }

        public void setVaid(String vaid) {
            this.vaid = vaid;
        }

        public String getAaid() {
            if (TextUtils.isEmpty(aaid)) {
                aaid = "";
            }
            return aaid;
        }

        public void setAaid(String aaid) {
            this.aaid = aaid;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public long getTimeOffset() {
            return timeOffset;
        }

        public void setTimeOffset(long timeOffset) {
            this.timeOffset = timeOffset;
        }
    }

    /**
     * Receives each entry that getOaid forwards, possibly on a library worker thread.
     */
    public interface IIOaidrListener {
        void onSuppleOaid(OaidEntry oaidEntry);
    }
}
