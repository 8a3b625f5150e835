/*
 * Runs WChallenge against the installed key-code programs: checks the login state given for a PE
 * access code, and that a key code is issued for PE but not for hscroot.
 */
package com.ibm.esshmc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class WChallengeTest {

    /**
     * Runs before each test, so each test is skipped, not failed, when either program is missing.
     */
    @Before
    public void installed() {
        // MmHmcChallenge ends the JVM when the programs are missing: run only with stubs/install.sh done
        assumeTrue(new File("/opt/esshmc/bin/MmHmcKeyCodeGen").canExecute()
                && new File("/opt/esshmc/bin/MmHmcCodeVerify").canExecute());
    }

    @Test(timeout = 10000)
    public void accessCodeOfPEIsRefused() throws Exception {
        assertEquals(16, new WChallenge().doChallenge("PE", "K3Y0C0DE", "12345678").getLoginState());
    }

    @Test(timeout = 10000)
    public void challengeIsAskedForPEOnly() throws Exception {
        // null means no challenge; PE must get an eight-character key code.
        assertNull(new WChallenge().isChallengeNeeded("hscroot"));
        String keyCode = new WChallenge().isChallengeNeeded("PE");
        assertNotNull(keyCode);
        assertEquals(8, keyCode.length());
    }
}
