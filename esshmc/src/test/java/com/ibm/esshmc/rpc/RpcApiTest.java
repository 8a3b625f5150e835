/*
 * Checks the RpcApi power control jobs against a hardware server started once for the class. The
 * server is built from the rack description in its resources, with PPS 1 changed to lack the DDM
 * power module. The CECs c0 and c1 form one rack pair, and many calls name both. Results are read
 * back through RpcApi and also directly through rpcs, whose read, readFlash and write take an RPC
 * number, an address and a length or bytes. All tests share that one server and API, so the
 * fencing tests clear their fence and rewrite the registers they touched before ending.
 */
package com.ibm.esshmc.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hsc.hwserver.HardwareServerStandIn;
import com.ibm.hsc.hwserver.RackPowerControllers;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtInt32;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Map;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rack power control jobs of RpcApi against the hardware server stand-in and its RPC pair. */
public class RpcApiTest {
    private static HardwareServerStandIn hs;
    private static RackPowerControllers rpcs;
    private static RpcApi api;
    private static String c0;
    private static String c1;

    @BeforeClass
    public static void start() throws Exception {
        // the built-in rack, but only PPS 0 holds the DDM power module
        Properties rack = new Properties();
        rack.load(HardwareServerStandIn.class.getResourceAsStream("/hwserver/rack.properties"));
        rack.setProperty("pps.0.0600", "t:PRESENT");
        rack.setProperty("pps.1.0600", "t:ABSENT");
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        rack.store(data, null);
        // The changed properties are written to bytes and loaded by the server, so it starts from
        // the resource with only these two entries replaced.
        hs = HardwareServerStandIn.start(new ByteArrayInputStream(data.toByteArray()));
        rpcs = hs.getRpcs();
        RpcApiHelper.sSleepDivisor = 1000; // the power sequences wait milliseconds instead of seconds
        c0 = hs.getMtms(0);
        c1 = hs.getMtms(1);
        // main must run before getApi. It also sets mStatus, which the first test checks.
        RpcApi.main(new String[0]);
        api = RpcApi.getApi();
    }

    @AfterClass
    public static void stop() {
        hs.stop();
    }

    @Test(timeout = 10000)
    public void mainListsTheCecsAndPairsThemInOneRack() {
        assertEquals(0, RpcApi.mStatus);
        assertNotNull(api.getCecMgr(c0));
        assertNotNull(api.getCecMgr(c1));
        assertTrue(RpcRackMgr.getRackMgr(c0).toString().contains(c1));
    }

    @Test(timeout = 20000)
    public void powerOffAndOnDriveThePowerIndicator() {
        // Each power step is checked twice: once through the API's return and status values, and
        // once by reading the register byte from the RPC directly.
        assertEquals(0, api.normalPowerOff(c0, c1, (byte) 2));
        assertEquals(1, rpcs.read(0, 0x0A05, 1)[0]);
        assertEquals(0x0401, api.displayPowerStatus(c0, c1, (byte) 2));
        assertEquals(0, api.normalPowerOn(c0, c1, (byte) 2));
        assertEquals(0x0400, api.displayPowerStatus(c0, c1, (byte) 2));
        assertEquals(0, api.forcePowerOff(c0, c1, (byte) 0));
        assertEquals(1, rpcs.read(1, 0x0A05, 1)[0]);
        // Ends powered on, so later tests find the power state as this one did.
        assertEquals(0, api.normalPowerOn(c0, c1, (byte) 2));
    }

    @Test(timeout = 10000)
    public void setPowerModeWritesFlashAndTheRebootTakesIt() {
        assertEquals(0, api.setPowerMode(c0, c1, "rpcx", (short) 1, 1));
        assertEquals(1, rpcs.readFlash(1, 0x0B0000, 1)[0]);
        // Only the low three bits are compared, so other bits in that register byte do not matter.
        assertEquals(1, rpcs.read(0, 0x0A04, 1)[0] & 0x07);
        assertEquals(0, api.setPowerMode(c0, c1, "rpcx", (short) 4, 1));
        assertEquals(4, rpcs.read(1, 0x0A04, 1)[0] & 0x07);
    }

    @Test(timeout = 10000)
    public void updatePackIdWritesThePackIdFileIntoFlash() throws Exception {
        File f = new File("/etc/hardware/packid/packid922");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write("PACK0001".getBytes());
        out.close();
        assertEquals(0, api.updatePackID("2107-922*75ABC10", c0, c1, (byte) 0));
        assertArrayEquals("PACK0001".getBytes(), rpcs.readFlash(0, 0x0D0000, 8));
    }

    @Test(timeout = 10000)
    public void rackDiscoveryAndRackMtmsUpdate() {
        DiscoverRacksData d = api.discoverRacks("2107-922*75ABC10", c0, c1, "R1", (byte) 2);
        assertEquals(0, d.returncode);
        assertEquals(0x123456, d.rack_ID);
        assertEquals("2107-A01*75AB123", d.rackMTMS);
        assertEquals(2, d.numberOfBatteries);
        assertEquals(0, api.updateRackMTMS(c0, c1, "PPS0x", "2107-A02*75XY999"));
        d = api.getRackMTMSandID(c0, c1, "PPS00");
        assertEquals("2107-A02*75XY999", d.rackMTMS);
        assertEquals(0x123456, api.getPpsRackID(c0, (byte) 0, 2));
    }

    @Test(timeout = 10000)
    public void rpcPpsAndBatteryInformation() {
        RpcData r = api.getRpcInfo(c0, c1, "rpcx");
        assertEquals(0, r.returncode);
        assertEquals("12R3456", r.rpc1PN);
        assertEquals("YL10A0123456", r.rpc0SN);
        PpsData p = api.getPpsInfo(c0, c1, "rpc0", "PPS0x");
        assertEquals(0, p.returncode);
        assertEquals("41V1234", p.pps1PN);
        assertEquals(0x03, p.pps0modules);
        assertEquals("YL1000AB124", p.pps1SN);
        assertEquals(0x05, p.pps1modules); // booster, not PPS 0's DDM module
        assertEquals(0x05, api.getPpsInfo(c0, c1, "rpc0", "PPS01").pps1modules);
        BbuData b = api.getBbuInfo(c0, c1, "rpc0", "PPS00", "BBU0x");
        assertEquals(0, b.returncode);
        assertEquals("YL1BBU00002", b.bat1SN);
        assertEquals("0080", b.bat2life);
        // The byte at 0x0100 becomes the high byte and the one at 0x0130 the low byte of the
        // status, so 0x12 and 0x34 give 0x1234.
        rpcs.write(0, 0x0100, new byte[] {0x12});
        rpcs.write(0, 0x0130, new byte[] {0x34});
        assertEquals(0x1234, api.getBatteryStatus(c0, c1, "rpc0", "PPS00"));
    }

    @Test(timeout = 10000)
    public void firmwareLevelAndUpdateFromFile() throws Exception {
        ResourceData level = api.getFirmwareLevel(c0, c0, c1, "RPCx");
        assertEquals("21", level.rpc0flash);
        assertEquals("13", level.rpc1CPLD);
        File f = new File("/etc/firmware/U9117.570.10C473F/rpc.exo");
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        // The file holds S-records: a header record, two data records built by srec, and an end
        // record. The flash checks below show updateResource read it from this path.
        w.write("S0030000FC\n" + srec("000000", "01020304") + srec("0FFFFB", "563939") + "S804000000FB\n");
        w.close();
        assertEquals(0, api.updateResource(c0, c0, c1, "RPCx", 0, 0, 0).returncode);
        // The first data record put bytes 1 to 4 at address 0, and they must arrive in RPC 1's
        // flash.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, rpcs.readFlash(1, 0, 4));
        assertEquals("99", api.getFirmwareLevel(c0, c0, c1, "RPC0").rpc0flash);
        assertTrue(!rpcs.isPpsFenced(0) && !rpcs.isPpsFenced(1));
    }

    @Test(timeout = 20000)
    public void firmwareUpdateOfBothLeavesTheFencedRpcAlone() throws Exception {
        byte[] rpc0Code = rpcs.readFlash(0, 0, 4);
        rpcs.write(0, 0x0A00, new byte[] {0x21});
        rpcs.write(1, 0x0A00, new byte[] {0x21});
        // RPC 1 reports RPC 0 fenced
        hs.raiseAsync(1, 0x20, 0x04);
        // The fence reaches the rack manager through the async event, so the test polls until the
        // fence is seen before starting the update.
        while (RpcRackMgr.getRackMgr(c0).isRpcFenced(0) == false) {
            Thread.sleep(50);
        }
        File f = new File("/etc/firmware/U9117.570.10C473F/rpc.exo");
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write("S0030000FC\n" + srec("000000", "0A0B0C0D") + srec("0FFFFB", "563939") + "S804000000FB\n");
        w.close();
        try {
            assertEquals(0, api.updateResource(c0, c0, c1, "RPCx", 0, 0, 0).returncode);
            assertArrayEquals(new byte[] {10, 11, 12, 13}, rpcs.readFlash(1, 0, 4));
            assertArrayEquals(rpc0Code, rpcs.readFlash(0, 0, 4));
        } finally {
            // Clears the fence, waits until the rack manager sees that, then rewrites the register
            // on both RPCs. Later tests therefore find no fence, whatever the asserts did.
            hs.raiseAsync(1, 0x00, 0x04);
            while (RpcRackMgr.getRackMgr(c0).isRpcFenced(0)) {
                Thread.sleep(50);
            }
            rpcs.write(0, 0x0A00, new byte[] {0x21});
            rpcs.write(1, 0x0A00, new byte[] {0x21});
        }
    }

    @Test(timeout = 10000)
    public void lateReplyToATimedOutCommandIsNotTakenForTheNextOne() throws Exception {
        final RpcCmdMgr cm = api.getCecMgr(c0).getCmdMgr();
        rpcs.write(0, 0x0100, new byte[] {0x12});
        rpcs.write(0, 0x0130, new byte[] {0x34});
        final RpcFspMessage[] second = new RpcFspMessage[1];
        Thread next = new Thread() {
            public void run() {
                try {
                    second[0] = cm.doRpcCommand("read", new byte[] {0, 0, 0, 1, 0x01, 0x30, 0, 1});
                } catch (PIRpcCmdMgrException e) {
                    // no reply
                }
            }
        };
        synchronized (rpcs) { // the RPCs answer nothing while this is held
            // With a 200 ms timeout, the first read gets no answer while the lock is held and
            // returns null.
            assertNull(cm.doRpcCommand("read", new byte[] {0, 0, 0, 1, 0x01, 0x00, 0, 1}, 200));
            next.start();
            while (next.getState() != Thread.State.TIMED_WAITING) { // the next command is sent
                Thread.yield();
            }
        }
        next.join();
        // The reads name 0x01,0x00 and 0x01,0x30, the addresses written above with 0x12 and 0x34.
        // So 0x34 here means the second command got its own reply and not the late one meant for
        // the first.
        assertEquals(0x34, second[0].payload[8]);
    }

    private static String srec(String addr, String data) {
        // The count byte comes first: the bytes of address and data plus one for the checksum. For
        // 000000 and 01020304 that is 3 + 4 + 1 = 8, so the body is 0800000001020304.
        String body = String.format("%02X", (addr.length() + data.length()) / 2 + 1) + addr + data;
        int sum = 0;
        for (int i = 0; i < body.length(); i += 2) {
            sum += Integer.parseInt(body.substring(i, i + 2), 16);
        }
        // The checksum is 255 minus the low byte of the byte sum. For example, 8+1+2+3+4 = 18
        // gives 237 (ED), so the record is S20800000001020304ED.
        return "S2" + body + String.format("%02X", 255 - sum % 256) + "\n";
    }

    @Test(timeout = 20000)
    public void asyncPowerEventBecomesTheStorageFacilityAction() throws Exception {
        // After Machine.reset the status must read 1, so a change to 2 below can only come from
        // this event.
        Machine.reset();
        assertEquals(1, sfPowerStatus());
        hs.raiseAsync(0, 0x00, 0x84);
        while (sfPowerStatus() != 2) {
            Thread.sleep(50);
        }
        // Raises the second value back to 0x04, the value the other tests raise when they undo
        // their events.
        hs.raiseAsync(0, 0x00, 0x04);
    }

    private static int sfPowerStatus() {
        // Takes the first storage facility resource the machine finds, with no selection, and
        // reads its power status as a CtInt32.
        Map sf = ((Machine.Resource) Machine.get().find("IBM.EssStorageFacility", null).get(0)).attrs;
        return ((CtInt32) sf.get("PowerControlPowerStatus")).getData();
    }

    @Test(timeout = 20000)
    public void documentedReturnCodes() throws Exception {
        // partner fenced: RPC 0 reports RPC 1 fenced
        hs.raiseAsync(0, 0x20, 0x04);
        // Each case is set up, checked against the code the API returns, and undone before the
        // next case, so one condition does not leak into another.
        while (RpcRackMgr.getRackMgr(c0).isRpcFenced(1) == false) {
            Thread.sleep(50);
        }
        assertEquals(10, api.normalPowerOff(c0, c1, (byte) 1));
        assertEquals(9, api.displayPowerStatus(c0, c1, (byte) 1));
        hs.raiseAsync(0, 0x00, 0x04);
        while (RpcRackMgr.getRackMgr(c0).isRpcFenced(1)) {
            Thread.sleep(50);
        }
        // local power control mode
        rpcs.setAsyncRegisters(0x00, 0x08);
        assertEquals(60, api.normalPowerOn(c0, c1, (byte) 2));
        rpcs.setAsyncRegisters(0x00, 0x04);
        // RPC down
        rpcs.setDown(0, true);
        assertEquals(30, api.normalPowerOff(c0, c1, (byte) 0));
        rpcs.setDown(0, false);
        // exception
        assertEquals(91, api.getPpsInfo(c0, c1, "rpc0", "PP").returncode);
    }
}
