// Stand-in for the ByteDance AppLog SDK (outside SDK): observer told when the SDK has an OAID.
// The stand-in has no OAID source, so it never calls onOaidLoaded.
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
