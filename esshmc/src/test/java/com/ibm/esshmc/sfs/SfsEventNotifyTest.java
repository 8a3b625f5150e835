/*
 * Runs initSfsEventNotify.main, hands HSCSubscriptionMgr an indication built from two CIM
 * instances, then reads the class attributes that the notification set on the class in Machine.
 * The CEC and partition tests differ only in the indication class, the name and state properties
 * of their instances, and the class whose attributes are checked.
 */
package com.ibm.esshmc.sfs;

import static org.junit.Assert.assertEquals;

import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.indication.client.HSCSubscriptionMgr;
import com.ibm.rsct.sim.Machine;
import java.util.Map;
import org.junit.Test;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.UnsignedInt8;

/** initSfsEventNotify subscribes to the console's CEC indications and forwards a state change as an RMC class action. */
public class SfsEventNotifyTest {

    /**
     * Builds an instance with the Name and State properties a CEC indication carries. The state is
     * held as an UnsignedInt8.
     */
    private static CIMInstance cec(String name, int state) {
        CIMInstance i = new CIMInstance();
        i.setProperty("Name", name);
        i.setProperty("State", new UnsignedInt8((short) state));
        return i;
    }

    @Test(timeout = 60000)
    public void cecStateChangeGoesToTheStorageFacility() {
        initSfsEventNotify.main(new String[0]);
        // The state goes from 2 in the first instance to 6 in the second, and lastStateChangeState
        // must end as 6. So the second instance's state is the one forwarded.
        HSCSubscriptionMgr.deliver(new HSCEvent(4, "IBMHSC_ComputerSystem", "9117-570*10C4740",
                cec("9117-570*10C4740", 2), cec("9117-570*10C4740", 6)));
        Map attrs = Machine.get().cls("IBM.EssStorageFacilitySystem").classAttrs;
        assertEquals("9117-570*10C4740", String.valueOf(attrs.get("lastStateChangeSystem")));
        assertEquals("6", String.valueOf(attrs.get("lastStateChangeState")));
    }

    /** A partition's state change (its indication) goes to the storage facility's partitions. */
    @Test(timeout = 60000)
    public void partitionStateChangeGoesToTheStorageFacilityPartitions() {
        initSfsEventNotify.main(new String[0]);
        HSCSubscriptionMgr.deliver(new HSCEvent(4, "IBMHSC_Partition", "SF75ABC10ESS02", partition("SF75ABC10ESS02", 1),
                partition("SF75ABC10ESS02", 3)));
        Map attrs = Machine.get().cls("IBM.EssStorageFacilityPartition").classAttrs;
        assertEquals("SF75ABC10ESS02", String.valueOf(attrs.get("lastStateChangePartition")));
        assertEquals("3", String.valueOf(attrs.get("lastStateChangeState")));
    }

    private static CIMInstance partition(String name, int state) {
        CIMInstance i = new CIMInstance();
        i.setProperty("UserDefinedName", name);
        i.setProperty("PartitionState", new UnsignedInt8((short) state));
        return i;
    }
}
