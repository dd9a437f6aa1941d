package com.caltetro.sdk.announcement;

/**
 * Local record of the last announcement shown, stored as JSON (Gson) per account.
 */
public class AcLocalData {
    public long id;//公告id
    public int count;//当前周期内已弹出次数
    public long popLastTime;//上次弹出时间（毫秒）
    public int popType;//弹出频率 popFrequency
}
