// Stand-in for the Pangle ad SDK (outside SDK): load-type hint of an AdSlot; the stand-in loads
// the same way for both.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
