/*
 * Checks that changes queued on the SvcApiEventSender singleton reach a listener on the loopback
 * address at SvcApiEventSender.PORT, one connection per event, in the order they were queued and
 * with each form of change encoded in its own way.
 */
package com.ibm.esshmc.wui.api;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class SvcApiEventSenderTest {

    private static String readOne(ServerSocket server) throws Exception {
        // Blocks for at most the server's 10-second timeout, so a sender that never connects fails
        // the test.
        Socket s = server.accept();
        try {
            // Reads until the sender closes the connection; the 5-second read timeout stops a
            // connection left open.
            s.setSoTimeout(5000);
            InputStream in = s.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            return out.toString("UTF-8");
        } finally {
            s.close();
        }
    }

    @Test(timeout = 20000)
    public void queuedChangesAreWrittenToTheEventSink() throws Exception {
        // Bound before any change is queued, so the sender finds the port already listening.
        ServerSocket server = new ServerSocket(SvcApiEventSender.PORT, 5, InetAddress.getByName("127.0.0.1"));
        try {
            server.setSoTimeout(10000);
            SvcApiEventSender sender = SvcApiEventSender.getSvcApiEventSender();
            sender.setServiceAPIObjectChange("2107-951*75ABC10", "Volume");
            sender.setServiceAPIObjectChange("2107-951*75ABC10", "ControlSwitch", "cs7");
            sender.setServiceAPIObjectChange("2107-951*75ABC10", "Rank", "rebuild");
            // Two arguments give only property, a third plain name adds attrName, and "rebuild"
            // for Rank appears as method.
            assertEquals("svcapi:ServiceAPIObjectChangeEvent:2107-951*75ABC10;{property:Volume};", readOne(server));
            assertEquals("svcapi:ServiceAPIObjectChangeEvent:2107-951*75ABC10;{property:ControlSwitch;attrName:cs7};",
                    readOne(server));
            assertEquals("svcapi:ServiceAPIObjectChangeEvent:2107-951*75ABC10;{property:Rank;method:rebuild};",
                    readOne(server));
        } finally {
            server.close();
        }
    }
}
