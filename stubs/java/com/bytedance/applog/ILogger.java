// Stand-in for the ByteDance AppLog SDK (outside SDK): receives the SDK's log lines when logging
// is enabled in InitConfig.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
