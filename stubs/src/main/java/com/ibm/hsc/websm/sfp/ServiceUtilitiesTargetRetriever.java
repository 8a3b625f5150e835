// Stand-in for the console's own target retriever of its service utilities task
// (com.ibm.hsc.websm.sfp.ServiceUtilitiesTargetRetriever): the CECs and frames the console manages, and the
// console's own service utility actions on them (the console stand-in does not run those).
package com.ibm.hsc.websm.sfp;

import com.ibm.hsc.ccfw.mom.PICec;
import com.ibm.hsc.ccfw.mom.PIFrame;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.target.TargetActionListener;
import com.ibm.hwmca.fw.target.TaskletTargetActionListener;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceUtilitiesTargetRetriever {
    private static final String[] ACTIONS = {
        "Create Serviceable Event...", "View Network Topology...", "System Attention LED...",
        "Power On/Off Unit...", "Launch ASM Menu...", "Manage Dumps...", "Edit MTMS...", "Lamp Test..."
    };

    public Target[] getTargets(String taskID, Target[] selected) {
        List list = new ArrayList();
        ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
        for (Iterator i = mom.getInventory(new ClassId(PICec.class)).iterator(); i.hasNext();) {
            PICec cec = (PICec) i.next();
            list.add(target(new ClassId(PICec.class), cec.getName(), cec.getMachineType(), cec.getModel(),
                    cec.getSerialNumber(), cec));
        }
        for (Iterator i = mom.getInventory(new ClassId(PIFrame.class)).iterator(); i.hasNext();) {
            PIFrame frame = (PIFrame) i.next();
            list.add(target(new ClassId(PIFrame.class), frame.getName(), frame.getMachineType(), frame.getModel(),
                    frame.getSerialNumber(), frame));
        }
        return (Target[]) list.toArray(new Target[list.size()]);
    }

    private static Target target(ClassId type, String name, String mt, String model, String serial, Object data) {
        Target t = new ServiceUtilitiesTarget(type, name, name, data);
        t.setColumnData(new LocalizableText[] { new LocalizableText(name), new LocalizableText(mt),
                new LocalizableText(model), new LocalizableText(serial) });
        return t;
    }

    public TargetActionListener[] getActions(String taskID) {
        ClassId[] types = { new ClassId(PICec.class), new ClassId(PIFrame.class) };
        TargetActionListener[] actions = new TargetActionListener[ACTIONS.length];
        for (int i = 0; i < ACTIONS.length; i++) {
            actions[i] = new TaskletTargetActionListener(null, new LocalizableText(ACTIONS[i]), types, 1);
        }
        return actions;
    }

    public LocalizableText[] getColumnHeaders(String taskID) {
        return new LocalizableText[] { new LocalizableText("Name"), new LocalizableText("Machine type"),
                new LocalizableText("Model"), new LocalizableText("Serial number") };
    }
}
