// Part of the RMC stand-in (com.ibm.rsct): the managed nodes (class IBM.ManagedNode) are the partitions whose
// operating system has connected to the console. partitionActivated [lparName, managed system MTMS, lparId]
// (a class action the chsysstate stand-in runs when it activates a partition, and the end of a partition's reboot,
// IBM_EssServerPartition) brings the partition's node back online (Status 1), defining it again when it was
// removed, and starts its storage server (IBM.EssServer serverStatus 0, online) unless the partition's noRsStart
// keeps it from starting (serverStatus 1, offline).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IBM_ManagedNode implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (!action.equals("partitionActivated")) return;
        String name = input.getData(0).toString(), system = input.getData(1).toString();
        Machine m = Machine.get();
        List nodes = m.find("IBM.ManagedNode", "Name=='" + name + "'");
        if (!nodes.isEmpty()) ((Machine.Resource) nodes.get(0)).attrs.put("Status", new CtUint32(1));
        else m.define(m.cls("IBM.ManagedNode"), new McAttribute[] {new McAttribute("Name", 0, new CtString(name)),
                new McAttribute("Hostname", 0, new CtString(name.toLowerCase())), new McAttribute("ManagementServer", 0, new CtString("localhost")),
                new McAttribute("Mode", 0, new CtString("Managed")), new McAttribute("HWModel", 0, new CtString(system.substring(0, system.indexOf('*')))),
                new McAttribute("HWSerialNum", 0, new CtString(system.substring(system.indexOf('*') + 1))),
                new McAttribute("LParID", 0, new CtString(input.getData(2).toString())), new McAttribute("Status", 0, new CtUint32(1)),
                new McAttribute("PowerStatus", 0, new CtInt32(1))});
        List partition = m.find("IBM.EssServerPartition", "lparName=='" + name + "'");
        boolean noRsStart = !partition.isEmpty() && "1".equals(String.valueOf(((Machine.Resource) partition.get(0)).attrs.get("noRsStart")));
        for (Iterator i = m.find("IBM.EssServer", "lparName=='" + name + "'").iterator(); i.hasNext();)
            ((Machine.Resource) i.next()).attrs.put("serverStatus", new CtInt32(noRsStart ? 1 : 0));
    }
}
