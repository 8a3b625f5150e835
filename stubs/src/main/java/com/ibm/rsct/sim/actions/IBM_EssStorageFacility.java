// Part of the RMC stand-in (com.ibm.rsct): phypStandbyOn on the storage facility (class IBM.EssStorageFacility)
// brings the hypervisor of each of its managed systems (managedSystem0MTMS, managedSystem1MTMS) that is
// powered off to standby, in the console's table of systems (through the chsysstate stand-in).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Map;
import java.util.Scanner;

public class IBM_EssStorageFacility implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        for (int n = 0; action.equals("phypStandbyOn") && n < 2; n++) {
            String cec = String.valueOf(attributes.get("managedSystem" + n + "MTMS"));
            try {
                Process state = new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "sys", "-m", cec, "-F", "state").start();
                if (new Scanner(state.getInputStream()).nextLine().equals("Power Off"))
                    new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "sys", "-m", cec, "-o", "onstandby").start().waitFor();
            } catch (Exception e) {
                // a system the console does not list stays as it is
            }
        }
    }
}
