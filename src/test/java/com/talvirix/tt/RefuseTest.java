/*
 * Starts the servers and the host, then swaps in a security manager whose checkExit throws, so
 * that tapping the dialog's second button proves the process would exit with status 0 while the
 * test JVM keeps running. The earlier manager is put back in finally, so later tests exit
 * normally.
 */
package com.talvirix.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import standin.StandInServers;

/** Refusing the privacy dialog ends the process. */
@RunWith(RobolectricTestRunner.class)
public class RefuseTest {
    /**
     * A SecurityException subclass, so it leaves System.exit through checkExit and carries the
     * requested status to the catch.
     */
    static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingPrivacyEndsTheProcess() throws Exception {
        StandInServers.start();
        Host host = new Host(System.out);
        host.start();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Permits every other check; only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            host.tap("android:button2");
            // Reached only if the tap returns normally, meaning no exit was attempted.
            fail("the process should end");
        } catch (ExitTrapped e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(before);
        }
    }
}
