// Stand-in for the Egret native player (outside SDK): no game engine runs. It holds the root view,
// keeps the interfaces the shell registers, records every message the shell sends to the game
// (sentToGame, and the settable hook toGame), and lets a driver play the game's side with
// callFromGame(name, message).
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /** The last player created, for a driver to reach. */
    public static EgretNativeAndroid current;
    /** Receives each message the shell sends to the game, when set. */
    public static INativePlayer.INativeInterface toGame;

    public final List<String> sentToGame = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout rootLayout;
    /** The game started by initialize, null before. */
    public String gameUrl;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
        current = this;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    /** Starts the game at url: shows it in the root view and reports the running state. */
    public boolean initialize(String url) {
        gameUrl = url;
        TextView view = new TextView(rootLayout.getContext());
        view.setText("game: " + url);
        rootLayout.addView(view, 0);
        callFromGame("@onState", "{\"state\":\"running\"}");
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(message);
        if (toGame != null) toGame.callback(message);
    }

    /** The game's side: delivers message to the interface registered under name. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) return false;
        callback.callback(message);
        return true;
    }
}
