/*
 * JUnit checks of SvcApiFilter. The request tests expect a loopback or eth0-subnet caller with no
 * x-forwarded-for header, on a local port equal to the server port, to reach the filter chain.
 * They expect a forwarded request, an outside address or another port to get 403. Every request
 * test goes through call, which builds request and response objects with java.lang.reflect.Proxy,
 * runs them through one shared filter and turns the outcome into a status number. The last test
 * checks the output of the two static cleaning functions.
 */
package com.ibm.esshmc.wui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

public class SvcApiFilterTest {

    /**
     * One instance for the whole class, initialised once in init and then reused by every call, so
     * any state it keeps carries over between tests.
     */
    private static SvcApiFilter filter = new SvcApiFilter();

    @BeforeClass
    public static void init() throws Exception {
        // A failed assumption in a BeforeClass method makes JUnit skip every test of the class, so
        // nothing here runs on a host where this file exists.
        assumeTrue(!new File("/opt/esshmc/data/.allowremoteapi").exists());
        filter.init(null);
    }

    /** Runs one request from addr through the filter: 200 when it was passed on, else the status set. */
    private static int call(String addr, String forwardedFor, int localPort) throws Exception {
        // One-element arrays let the lambdas below write results back, since captured locals must
        // be effectively final. The status stays 200 unless the filter calls setStatus(int).
        final int[] status = {200};
        final boolean[] passed = {false};
        // Only five request methods are answered; every other one returns null. Proxy turns null
        // into a NullPointerException for a method with a primitive return type, so the filter
        // must not call such a method here.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(SvcApiFilterTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                    switch (m.getName()) {
                    // The header name is compared exactly, so a lookup of "X-Forwarded-For" in
                    // another case gets null.
                    case "getHeader": return "x-forwarded-for".equals(a[0]) ? forwardedFor : null;
                    case "getRemoteAddr": return addr;
                    case "getLocalPort": return localPort;
                    // The server port is fixed at 443, so only the localPort argument decides
                    // whether the two ports match. 8443 makes them differ.
                    case "getServerPort": return 443;
                    // The header list stays empty even when forwardedFor is set; only getHeader
                    // reveals it.
                    case "getHeaderNames": return Collections.emptyEnumeration();
                    default: return null;
                    }
                });
        HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(SvcApiFilterTest.class.getClassLoader(),
                new Class[] {HttpServletResponse.class}, (p, m, a) -> {
                    if (m.getName().equals("setStatus")) {
                        status[0] = (Integer) a[0];
                    }
                    return null;
                });
        // Being handed on to the chain is what call reports as 200.
        FilterChain chain = (rq, rs) -> passed[0] = true;
        filter.doFilter(req, resp, chain);
        return passed[0] ? 200 : status[0];
    }

    @Test(timeout = 10000)
    public void localCallersPassOthersAreRefused() throws Exception {
        assertEquals(200, call("127.0.0.1", null, 443));
        assertEquals(403, call("127.0.0.1", "198.51.100.4", 443)); // forwarded by a proxy
        assertEquals(403, call("203.0.113.7", null, 443)); // outside the console's subnets
        assertEquals(403, call("127.0.0.1", null, 8443)); // not on the server port
    }

    @Test(timeout = 10000)
    public void callerOnTheConsoleSubnetPassesAndOnAnotherIsRefused() throws Exception {
        NetworkInterface eth0 = NetworkInterface.getByName("eth0");
        assumeTrue(eth0 != null && new File("/opt/esshmc/bin/mmhmccmd").exists());
        String ip = null;
        // When eth0 has several IPv4 addresses, the last one listed wins.
        for (InetAddress a : Collections.list(eth0.getInetAddresses())) {
            if (a instanceof Inet4Address) {
                ip = a.getHostAddress();
            }
        }
        assumeTrue(ip != null);
        assertEquals(200, call(ip, null, 443));
        String[] o = ip.split("\\.");
        String other = o[0] + "." + o[1] + "." + o[2] + "0." + o[3]; // e.g. 192.0.20.2 beside 192.0.2.2
        assertEquals(403, call(other, null, 443)); // another subnet with the same leading characters
    }

    @Test(timeout = 10000)
    public void inputIsCleaned() {
        assertEquals("aLb>xLb>", SvcApiFilter.inputFilter("a<b>x</b>", 0)); // markup: tags neutralized
        assertEquals("a<b", SvcApiFilter.inputFilter("a<b", 0));
        // Cutting to four characters comes first: "ls; " is cut from the input, and dropping ';'
        // then leaves "ls ". Dropping first would give "ls r".
        assertEquals("ls ", SvcApiFilter.inputFilter("ls; rm -rf /", 4)); // cut to max, ';' dropped
        assertEquals("a\\&b\\$cd", SvcApiFilter.filterSpecialChars("a&b$c[d]", 99)); // shell: & and $ escaped
        // Across these three cases, 1 removes ';', '&' and '/'. With 2, ';' is kept while '&' and
        // '/' go. With 3, '/' is kept while ';' and '$' go.
        assertEquals("abcd", SvcApiFilter.filterSpecialChars("a;b&c/d", 1));
        assertEquals("a;bc", SvcApiFilter.filterSpecialChars("a;b&c/", 2));
        assertEquals("/a/bc", SvcApiFilter.filterSpecialChars("/a/b;c$", 3));
        // Empty input is expected to come back empty.
        assertEquals("", SvcApiFilter.filterSpecialChars("", 1));
    }
}
