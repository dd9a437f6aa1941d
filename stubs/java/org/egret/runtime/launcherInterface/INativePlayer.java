// Stand-in for the Egret native runtime (outside SDK): only the callback interface the shell
// registers with EgretNativeAndroid.setExternalInterface.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
