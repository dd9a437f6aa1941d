package com.talvirix.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** Job 1: the start, first and later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsPrivacyDialog() throws Exception {
        StandInServers.start();
        Host host = new Host(System.out);
        host.start();
        System.out.print(host.screen());
        assertNotNull(host.find("android:button1"));
    }
}
