// Stand-in for the Reyun tracking SDK (outside SDK): the init values, read by Tracking.
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
