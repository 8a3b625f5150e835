package com.ibm.esshmc.pa;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Customer notification of an opened problem: an SNMP trap to the hosts of snmp.traps.properties
 * (127.0.0.1, received here on the trap port) and an e-mail through the console's service agent.
 */
public class CustomerNotificationTest {

    @Test(timeout = 120000)
    public void problemOpenSendsTrapAndEmail() throws Exception {
        File dir = Files.createTempDirectory("pa-notify").toFile();
        FileWriter w = new FileWriter(new File(dir, "snmp.traps.properties"));
        // Maps the local host to both trap lists, so any opened problem is sent there.
        w.write("127.0.0.1=Trap3,Trap13\n");
        w.close();
        File mail = new File(dir, "mail");
        // The property holds the directory of snmp.traps.properties, given with a trailing
        // separator.
        System.setProperty("basefilecontrol.snmp.traps.properties", dir + "/");
        System.setProperty("serviceagent.mail", mail.getPath());
        DatagramSocket trapPort = new DatagramSocket(162, InetAddress.getByName("127.0.0.1"));
        try {
            trapPort.setSoTimeout(60000);
            String out = AnalyseEventTest.console("event BE34A001 9117-570/10C4740 U2107.922.75ABC10-P2-D1\n");
            assertTrue(out, out.contains("Problem opened"));
            DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
            trapPort.receive(p);
            // ISO-8859-1 turns each byte into one char, so the binary trap can be searched for
            // ASCII text such as the default community "public" and the refcode.
            String trap = new String(p.getData(), 0, p.getLength(), "ISO-8859-1");
            assertTrue(trap, trap.contains("public"));
            assertTrue(trap, trap.contains("BE34A001"));
        } finally {
            trapPort.close();
        }
        // The mail file is read only after the trap arrived, when the open has already notified.
        String sent = new String(Files.readAllBytes(mail.toPath()), "UTF-8");
        assertTrue(sent, sent.contains("BE34A001"));
    }

    /** An informational problem (in the trap-13 list) goes as trap 13 to the hosts that take it, with the community of a community@host destination. */
    @Test(timeout = 120000)
    public void informationalProblemGoesAsTrap13WithItsDestinationsCommunity() throws Exception {
        File dir = Files.createTempDirectory("pa-notify").toFile();
        FileWriter w = new FileWriter(new File(dir, "snmp.traps.properties"));
        w.write("secret@127.0.0.1=Trap13\n");
        w.close();
        System.setProperty("basefilecontrol.snmp.traps.properties", dir + "/");
        DatagramSocket trapPort = new DatagramSocket(162, InetAddress.getByName("127.0.0.1"));
        try {
            trapPort.setSoTimeout(60000);
            String out = AnalyseEventTest.console("event BEF00031 SF75ABC10ESS01 U2107.922.75ABC10-P1\n");
            assertTrue(out, out.contains("Problem opened"));
            DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
            trapPort.receive(p);
            String trap = new String(p.getData(), 0, p.getLength(), "ISO-8859-1");
            // The trap must carry the destination's own community in place of "public", and the
            // refcode as SRC=.
            assertTrue(trap, trap.contains("secret") && trap.contains("SRC=BEF00031"));
        } finally {
            trapPort.close();
        }
    }

    /** The e-mail of a problem whose note log holds an empty (null) line carries the whole note log. */
    @Test(timeout = 120000)
    public void emailCarriesTheWholeNoteLogPastAnEmptyLine() throws Exception {
        String out = AnalyseEventTest.console("event BE34A002 9117-570/10C4740 U2107.922.75ABC10-P2-D2\n");
        com.ibm.hwmca.p.pa.problem.PIProblem p = (com.ibm.hwmca.p.pa.problem.PIProblem)
                com.ibm.hwmca.fw.pa.problem.ProblemManager.getProblemManager().getProblem(ProblemListenersTest.number(out));
        // The null line sits between two lines; the expected text joins them directly, so it adds
        // nothing and does not end the log before "last line".
        p.setPmrNoteLog(new String[] { "first line\n", null, "last line\n" });
        String mail = com.ibm.esshmc.pa.notify.MMProblemCustomerNotifier.generateEmailMessage(p);
        assertTrue(mail, mail.contains("first line\nlast line\n") && mail.contains("END OF NOTE LOG"));
    }
}
