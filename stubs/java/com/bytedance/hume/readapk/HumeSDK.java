// Stand-in for the ByteDance Hume channel reader (outside SDK): getChannel reads the channel
// written into the installed APK's signing block, using the Walle stand-in's reader; null when the
// APK carries no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

public class HumeSDK {

    public static String getChannel(Context context) {
        return WalleChannelReader.getChannel(context);
    }
}
