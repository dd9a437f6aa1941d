package com.talvirix.tt.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import standin.StandInServers;

/**
 * The README's start: the stand-in servers on loopback, then HtsdApplication and MainActivity under
 * Robolectric as the Android host, driven by typed commands (one a line; "help" lists them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Host.Phone.class)
public class Launcher {
    private static final String HELP = "commands:\n"
            + "  game <json>          a message from the game to sendToNative, e.g. game {\"key\":\"login\"}\n"
            + "  save <text>          a message from the game to sendToSave\n"
            + "  tap <id>             tap the view with that id name on the front screen\n"
            + "  item <id> <n>        tap item n of the list with that id name (or holding that view)\n"
            + "  type <id> <text>     type text into the field with that id name\n"
            + "  back                 Back\n"
            + "  grant | deny         answer the open permission prompt\n"
            + "  wait <ms>            let that much time pass\n"
            + "  web [url]            the front WebView loads its page, or its page goes to url\n"
            + "  return               come back to the app from an outside app (e.g. a payment app)\n"
            + "  screen               print the front screen: activity, views, dialogs, toasts\n"
            + "  png <file>           save the front screen as a PNG\n"
            + "  quit";

    /**
     * JUnitCore runs the test through RobolectricTestRunner. The trace of each failure goes to
     * standard error, and the exit code is 0 only if run() passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure f : result.getFailures()) {
            System.err.print("the start failed: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The servers start before the app, so they are already listening when MainActivity is set
        // up.
        StandInServers.start();
        Host host = new Host(System.out);
        // Unlike Host.started, nothing is tapped here, so the privacy dialog is left for the user
        // to answer.
        host.start();
        System.out.println("started; type help for the commands");
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            // Splitting into at most three words keeps spaces in the third, so "type name hello
            // world" gives ["type", "name", "hello world"]. rest is everything after the first
            // space, whole.
            String[] w = line.trim().split(" ", 3);
            String rest = line.trim().indexOf(' ') < 0 ? "" : line.trim().substring(line.trim().indexOf(' ') + 1);
            boolean ok = true;
            switch (w[0]) {
                case "game": host.game("sendToNative", rest); break;
                case "save": host.game("sendToSave", rest); break;
                case "tap": ok = host.tap(rest); break;
                case "item": ok = w.length > 2 && host.tapItem(w[1], Integer.parseInt(w[2])); break;
                case "type": ok = w.length > 2 && host.type(w[1], w[2]); break;
                case "back": host.back(); break;
                case "grant": ok = host.permit(true); break;
                case "deny": ok = host.permit(false); break;
                case "wait": host.waitMillis(Long.parseLong(rest)); break;
                // With a bare "web", rest is empty, so Host.web loads the page the app asked for
                // instead of going to a url.
                case "web": ok = host.web(rest); break;
                case "return": host.comeBack(); break;
                case "screen": System.out.print(host.screen()); break;
                case "png": host.png(rest); System.out.println("saved " + rest); break;
                case "quit": return;
                case "": break;
                default: System.out.println(HELP);
            }
            if (!ok) {
                System.out.println("nothing to do: " + line.trim());
            }
            // Checked after every command: once the last activity finishes, the host's stack is
            // empty and front() returns null.
            if (host.front() == null) {
                System.out.println("the app has ended");
                return;
            }
        }
    }
}
