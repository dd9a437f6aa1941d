// Stand-in for the Pangle ad SDK (outside SDK): the request for one ad placement, built with
// AdSlot.Builder.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String codeId;
    private TTAdLoadType adLoadType;
    private String mediaExtra;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.adLoadType = type;
            return this;
        }

        /**
         * Pass-through data the real SDK forwards to server-side reward checks.
         */
        public Builder setMediaExtra(String extra) {
            slot.mediaExtra = extra;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
