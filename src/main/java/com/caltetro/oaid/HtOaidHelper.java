/*
 * Obtains device advertising identifiers (OAID, VAID, AAID) through the MdidSdk library and
 * reports each outcome to an AppIdsUpdater as an OaidManager.OaidEntry. The constructor
 * initializes the library with JLibrary.InitEntry. getDeviceIds then records a start time and
 * calls InitSdk with this object as the listener. Startup errors are reported synchronously, while
 * the ids arrive later in OnSupport. timeBegin is shared by both paths, so every entry carries an
 * elapsed time in milliseconds.
 */
package com.caltetro.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.lang.reflect.InvocationTargetException;

/**
 * Bridges the MdidSdk identifier library to AppIdsUpdater. A result comes either synchronously
 * from getDeviceIds, for the listed error codes, or later through OnSupport.
 */
public class HtOaidHelper implements IIdentifierListener {

    /**
     * Also used as the log tag by OaidManager.
     */
    public static final String TAG = "ht_oaid";
    /**
     * Receives every entry; it is set once, in the constructor.
     */
    private AppIdsUpdater _listener;
    /**
     * Written at the start of getDeviceIds and read by OnSupport to compute the total wait.
     */
    private long timeBegin;
    /**
     * Holds the duration of the synchronous InitSdk call only. If InitSdk throws, it keeps the
     * value from any earlier call on this object (0 on the first call), and the catch-path entry
     * carries that value.
     */
    private long timeOffset;

    public HtOaidHelper(AppIdsUpdater updater, Context context) {
        try {
            // An InitEntry failure is printed and construction continues. For
            // InvocationTargetException, the wrapped cause is printed instead of the wrapper.
            JLibrary.InitEntry(context);
        } catch (InvocationTargetException e) {
            e.getTargetException().printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned even when library initialization failed, so getDeviceIds can still report
        // through it.
        this._listener = updater;
    }

    /**
     * timeBegin must be set before InitSdk, because OnSupport measures its timeCost from it. Only
     * the four error codes below report here; any other return code (1008614 among them) leaves
     * the result to OnSupport.
     */
    public void getDeviceIds(Context context) {
        try {
            this.timeBegin = System.currentTimeMillis();
            // Passing this registers the helper, so the library can later call OnSupport.
            int resultCode = this.callInitSdk(context);
            OaidManager.OaidEntry oaidEntry = new OaidManager.OaidEntry();
            // For example, begin 1000 and now 1012 gives 12 ms. This measures InitSdk alone, not
            // the later asynchronous result.
            this.timeOffset = System.currentTimeMillis() - this.timeBegin;
            if (resultCode == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT) {
                oaidEntry.setErrorCode(resultCode);
                oaidEntry.setErrorMsg("不支持的设备");
                oaidEntry.setTimeOffset(timeOffset);
                _listener.onIdsValid(oaidEntry);
            } else if (resultCode == 1008613) {
                oaidEntry.setErrorCode(resultCode);
                oaidEntry.setErrorMsg("加载配置文件出错");
                oaidEntry.setTimeOffset(timeOffset);
                _listener.onIdsValid(oaidEntry);
            } else if (resultCode == ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
                oaidEntry.setErrorCode(resultCode);
                oaidEntry.setErrorMsg("不支持的设备厂商");
                oaidEntry.setTimeOffset(timeOffset);
                _listener.onIdsValid(oaidEntry);
            } else if (resultCode == ErrorCode.INIT_INFO_RESULT_DELAY) {
                oaidEntry.setErrorCode(resultCode);
                oaidEntry.setErrorMsg("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                oaidEntry.setTimeOffset(timeOffset);
                // Not an error: the ids come through OnSupport, which reports them.
            } else if (resultCode == ErrorCode.INIT_HELPER_CALL_ERROR) {
                oaidEntry.setErrorCode(resultCode);
                oaidEntry.setErrorMsg("反射调用出错");
                oaidEntry.setTimeOffset(timeOffset);
                _listener.onIdsValid(oaidEntry);
            }
        } catch (Throwable e) {
            // Any Throwable from InitSdk or from the listener lands here as code -1. A listener
            // that throws inside the try block is therefore called a second time, with this error
            // entry.
            OaidManager.OaidEntry oaidEntry = new OaidManager.OaidEntry();
            e.printStackTrace();
            oaidEntry.setErrorCode(-1);
            oaidEntry.setErrorMsg("反射调用出错");
            oaidEntry.setTimeOffset(timeOffset);
            _listener.onIdsValid(oaidEntry);
        }
    }

    /**
     * Gives getDeviceIds a single call point into the library and returns the library's result
     * code unchanged.
     */
    private int callInitSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int DirectCall(Context context) {
        return 0;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // On the asynchronous path, this includes the whole wait for the library since
        // getDeviceIds began.
        long timeCost = System.currentTimeMillis() - this.timeBegin;
        // A null supplier is reported as code -2, with no ids and the support flag left false.
        if (_supplier == null) {
            OaidManager.OaidEntry oaidEntry = new OaidManager.OaidEntry();
            oaidEntry.setErrorCode(-2);
            oaidEntry.setErrorMsg("onSupport: supplier is null");
            oaidEntry.setTimeOffset(timeCost);
            _listener.onIdsValid(oaidEntry);
            return;
        }
        // With no listener, the ids are dropped after a warning.
        if (_listener == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }
        boolean isSupported = _supplier.isSupported();
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        // On this path, errorCode stays at the int default 0 and isLimited stays false.
        OaidManager.OaidEntry oaidEntry = new OaidManager.OaidEntry();
        oaidEntry.setSupported(isSupported);
        oaidEntry.setOaid(oaid);
        oaidEntry.setVaid(vaid);
        oaidEntry.setAaid(aaid);
        oaidEntry.setTimeOffset(timeCost);
        _listener.onIdsValid(oaidEntry);
    }

    /**
     * Called from the thread running getDeviceIds for synchronous errors, or from the thread on
     * which the library calls OnSupport.
     */
    public interface AppIdsUpdater {
        void onIdsValid(OaidManager.OaidEntry oaidEntry);
    }
}
