// Stand-in for the ByteDance AppLog SDK (outside SDK): the init settings, kept as given.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    /**
     * These four settings are stored, but nothing in this stub reads them, while the real SDK acts
     * on its init settings.
     */
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean enablePlay;
    private ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public ILogger getLogger() {
        return logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
