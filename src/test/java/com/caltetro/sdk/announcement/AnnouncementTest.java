/*
 * Serves a generated PNG from a local JDK HttpServer and queues three notices, one before each
 * login that should show it. For each it checks what shows and where a tap leads: a text notice
 * whose button opens the web activity with its jumpUrl, and a numeric link that sends an outside
 * intent. The third is an image notice whose picture loads and whose tap opens its jump page.
 */
package com.caltetro.sdk.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.common.views.MyWebActivity;
import com.sun.net.httpserver.HttpServer;
import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import standin.StandInServers;

/** The announcement a login brings, its jump links and picture. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    private Host host;

    /** A login on this device (the saved account signs in by itself) and the announcement's delay. */
    private void login() {
        host.game("sendToNative", "{\"key\":\"login\"}");
        host.waitMillis(1100);
        host.waitMillis(200);
    }

    private String text(String id) {
        // If the view is absent, this fails with a NullPointerException and ends the test there.
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void loginShowsTheAnnouncementWithItsLinks() throws Exception {
        StandInServers.start();
        // the picture server of the announcement's image
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An unwritten 40×40 RGB image is encoded in memory, so its byte count is known for the
        // response's content length.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back to build the picture
        // address.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/a.png", ex -> {
            // The headers with the exact length go before the body, and close ends the exchange.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        pictures.start();
        String picture = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/a.png";

        StandInServers.addNotice("{\"id\":1,\"type\":1,\"title\":\"停服公告\",\"content\":\"<b>今晚</b>维护\","
                + "\"btnContent\":\"查看详情\",\"jumpUrl\":\"http://127.0.0.1:1/notice\",\"popFrequency\":2}");
        host = Host.atLogin(System.out);
        host.tap("qqloginIv");
        host.type("htsd_edt_name", "张三");
        host.type("htsd_edt_card", "110101199003070011");
        host.tap("htsd_btn_real");
        host.waitMillis(200);
        assertEquals("停服公告", text("htsd_tv_title"));
        // The content's <b> tags are rendered, so the visible text lacks them.
        assertEquals("今晚维护", text("htsd_tv_content"));
        host.tap("confirmBt");
        assertEquals("http://127.0.0.1:1/notice", host.front().getIntent().getStringExtra(MyWebActivity.EXTRA_URL));
        // The two backs leave the web page and then the dialog.
        host.back();
        host.back();

        // a numeric link is a QQ number: it opens a QQ chat
        StandInServers.addNotice("{\"id\":2,\"type\":1,\"content\":\"加群\",\"btnContent\":\"联系客服\",\"jumpUrl\":\"10001\",\"popFrequency\":2}");
        login();
        host.tap("confirmBt");
        // host.outside keeps intents sent outside the app; the last one carries the link number as
        // uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", host.outside.get(host.outside.size() - 1).getDataString());
        host.back();

        StandInServers.addNotice("{\"id\":3,\"type\":2,\"pictureUrl\":\"" + picture + "\",\"jumpUrl\":\"http://127.0.0.1:1/event\",\"popFrequency\":2}");
        login();
        // The picture loads asynchronously, so this polls for up to 10 s until the drawable is a
        // BitmapDrawable. The assertion after the loop makes a timeout fail.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                && !(((ImageView) host.find("iv_image")).getDrawable() instanceof BitmapDrawable); ) {
            host.waitMillis(100); // frames run as time passes: the dialog attaches and its picture is set
        }
        assertTrue(((ImageView) host.find("iv_image")).getDrawable() instanceof BitmapDrawable);
        host.tap("iv_image");
        assertEquals("http://127.0.0.1:1/event", host.front().getIntent().getStringExtra(MyWebActivity.EXTRA_URL));
        host.back();
        host.tap("iv_close");
        // Closing removes the image dialog.
        assertNull(host.find("iv_image"));
        pictures.stop(0);
    }
}
