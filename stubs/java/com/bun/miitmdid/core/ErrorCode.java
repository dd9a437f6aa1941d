// Stand-in for the MSA device-id SDK (outside SDK): return codes of MdidSdkHelper.InitSdk (the
// values HtOaidHelper compares against).
package com.bun.miitmdid.core;

public class ErrorCode {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_INFO_RESULT_DELAY = 1008614;
    public static final int INIT_HELPER_CALL_ERROR = 1008615;
}
