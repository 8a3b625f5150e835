// Stand-in for the console's repair tasklet (com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet):
// a task hands over to it (redirect) with the repair's data (rvType, LOCATIONS, FRU_IDS, SYSTEM_MTMS).
// It creates the service action through the plug-in's ServiceActionFactory of the managed system and
// starts it on its own thread with that data, the managed system (MANAGED_SYSTEM, and its type, model
// and serial as MANAGED_SYSTEM_TYPE/_MODEL/_SERIAL) and its display
// (DISPLAY_HANDLE, a GenericGui) and the problem monitor (PROBLEM_MONITOR) the plug-in's ProblemMonitorFactory
// makes, which watches for problems opened while the action runs; the panels the action shows come back to it as requests, and it
// shows them; the panel answered waits, under its busy dialogs, until the action shows the next. When the
// action ends, it prints how it ended and the task ends.
package com.ibm.hwmca.xfw.service.tasklet;

import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystemManager;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitorFactory;
import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionFactory;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RepairAndVerifyTasklet extends PanelTasklet {
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        if (request.getData("panel") != null) {
            response.replace((String) request.getData("file"), (String) request.getData("panelId"),
                    (CommonDataBean) request.getData("panel"));
        } else if (request.getData("busy") != null || request.getData("working") != null) {
            String busy = (String) request.getData("busy");
            if (busy != null && busy.length() > 0) console.print("BUSY " + busy);
            console.busy(busy == null || busy.length() > 0);
        } else if (request.getData("ended") != null) {
            console.print("REPAIR " + request.getData("ended"));
            response.terminate();
        } else if (request.isInitialRequest()) {
            final Map userData = new HashMap((Map) request.getData("redirectData"));
            new Thread(new Runnable() {
                public void run() { repair(userData); }
            }, "repair").start();
        }
    }

    private void repair(Map userData) {
        String ended = "ENDED";
        try {
            String mtms = (String) userData.get("SYSTEM_MTMS");
            userData.put("MANAGED_SYSTEM_TYPE", mtms.substring(0, 4));
            userData.put("MANAGED_SYSTEM_MODEL", mtms.substring(5, 8));
            userData.put("MANAGED_SYSTEM_SERIAL", mtms.substring(9));
            ManagedSystem system = ManagedSystemManager.getManager().getManagedSystem(
                    mtms.substring(0, 4), mtms.substring(5, 8), mtms.substring(9));
            userData.put("MANAGED_SYSTEM", system);
            userData.put("DISPLAY_HANDLE", new GenericGui(this));
            Field type = ServiceActionType.class.getField((String) userData.get("rvType"));
            ServiceActionFactory factory = (ServiceActionFactory) system.getFactory("ServiceActionFactory");
            ServiceAction action = factory.create((ServiceActionType) type.get(null), userData);
            ProblemMonitor monitor = ((ProblemMonitorFactory) system.getFactory("ProblemMonitorFactory")).create(userData);
            userData.put("PROBLEM_MONITOR", monitor);
            monitor.start();
            try {
                action.start(userData);
            } finally {
                monitor.stop();
            }
        } catch (Throwable e) {
            ended = "FAILED " + e;
        }
        PanelTaskletRequest end = new PanelTaskletRequest();
        end.setData("ended", ended);
        try {
            postRequest(null, end);
        } catch (TaskletException e) {
            // the console is gone
        }
    }
}
