/*
 * Checks how often a notice shows over repeated login-time fetches for each frequency rule. Each
 * fetch is written as "1" or "0", so a whole run compares as one string. daysPass moves the saved
 * last-show time back, so daily, weekly and monthly rules are checked without waiting. Notice ids
 * stay apart per rule, and one id is fetched again after the time shift. The second test starts
 * TimeAnnouncement with a parsed reply and counts the dialogs seen in five seconds.
 */
package com.caltetro.sdk.announcement;

import static org.junit.Assert.assertEquals;

import com.talvirix.tt.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** The announcement's frequency rules (once, every time, daily, weekly, monthly, count, interval) and TimeAnnouncement. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementRulesTest {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000. The long literal keeps the product in
     * long.
     */
    private static final long DAY = 24 * 3600_000L;
    private Host host;

    /** Fetches the announcement as a login does; "1" if it showed (then closed), "0" if not. */
    private String shown() {
        // The settle and the 200 ms wait let the reply arrive and the dialog appear before the
        // lookup. A shown notice is then closed (text by back, image by iv_close), so the next
        // fetch starts with no dialog open.
        AnnouncementUtil.getNotice();
        host.settle();
        host.waitMillis(200);
        boolean text = host.find("htsd_tv_title") != null, image = host.find("iv_image") != null;
        if (text) {
            host.back();
        }
        if (image) {
            host.tap("iv_close");
        }
        return text || image ? "1" : "0";
    }

    /**
     * Adds the notice once, then fetches it times times. For example, popFrequency 0 with popTimes
     * 1, fetched twice, gives "10".
     */
    private String shows(String notice, int times) {
        StandInServers.addNotice(notice);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times; i++) {
            sb.append(shown());
        }
        return sb.toString();
    }

    /** Moves the last show this many days back, as if that time had passed. */
    private static void daysPass(long days) {
        // Only popLastTime is shifted, by days × DAY; the rest of the record is saved back as
        // read.
        AcLocalData data = AnnouncementUtil.getLocalPopData();
        data.popLastTime -= days * DAY;
        AnnouncementUtil.saveLocalPopData(data);
    }

    @Test
    public void frequencyCountAndIntervalDecideTheShows() throws Exception {
        host = Host.atLogin(System.out);
        host.tap("qqloginIv");
        host.type("htsd_edt_name", "张三");
        host.type("htsd_edt_card", "110101199003070011");
        host.tap("htsd_btn_real");
        host.waitMillis(200); // no announcement yet

        // popFrequency 0 shows once, 2 shows each time, and 1 with popTimes 2 shows twice and then
        // stops until a day has passed. 4 shows again after 7 days and 3 after 31 days.
        assertEquals("10", shows("{\"id\":1,\"type\":1,\"content\":\"a\",\"popFrequency\":0,\"popTimes\":1}", 2));
        assertEquals("111", shows("{\"id\":2,\"type\":1,\"content\":\"b\",\"popFrequency\":2}", 3));
        assertEquals("110", shows("{\"id\":3,\"type\":1,\"content\":\"c\",\"popFrequency\":1,\"popTimes\":2}", 3));
        daysPass(1);
        assertEquals("110", shows("{\"id\":3,\"type\":1,\"content\":\"c\",\"popFrequency\":1,\"popTimes\":2}", 3));
        assertEquals("10", shows("{\"id\":4,\"type\":1,\"content\":\"d\",\"popFrequency\":4,\"popTimes\":1}", 2));
        daysPass(7);
        assertEquals("1", shows("{\"id\":4,\"type\":1,\"content\":\"d\",\"popFrequency\":4,\"popTimes\":1}", 1));
        assertEquals("10", shows("{\"id\":5,\"type\":1,\"content\":\"e\",\"popFrequency\":3,\"popTimes\":1}", 2));
        daysPass(31);
        assertEquals("1", shows("{\"id\":5,\"type\":1,\"content\":\"e\",\"popFrequency\":3,\"popTimes\":1}", 1));
        // With popTimes 5 but popInterval 60000, the second fetch falls inside the interval, so it
        // gives "10".
        assertEquals("10", shows("{\"id\":6,\"type\":1,\"content\":\"f\",\"popFrequency\":1,\"popTimes\":5,\"popInterval\":60000}", 2));
        // an image announcement without a usable picture address shows nothing
        assertEquals("0", shows("{\"id\":7,\"type\":2,\"pictureUrl\":\"a.png\",\"popFrequency\":2}", 1));
        // With an http address the same image notice shows.
        assertEquals("1", shows("{\"id\":7,\"type\":2,\"pictureUrl\":\"http://127.0.0.1:1/a.png\",\"popFrequency\":2}", 1));
    }

    @Test
    public void timeAnnouncementRepeatsOnItsSchedule() throws Exception {
        host = Host.started(System.out);
        AnnounceMentRep rep = new AnnounceMentRep();
        rep.parseJson(new JSONObject("{\"code\":0,\"data\":{\"id\":9,\"type\":1,\"title\":\"活动\",\"content\":\"x\"}}"));
        // starTime gets 0, 1500 and 2. Over a 5000 ms window the test expects exactly two dialogs.
        TimeAnnouncement.starTime(0, 1500, 2, rep);
        int shows = 0;
        // The loop runs on wall-clock time. Settle runs pending work each turn, and back closes
        // each dialog so the next one can be seen.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            host.settle();
            if (host.find("htsd_tv_title") != null) {
                shows++;
                host.back();
            }
        }
        assertEquals(2, shows);
    }
}
