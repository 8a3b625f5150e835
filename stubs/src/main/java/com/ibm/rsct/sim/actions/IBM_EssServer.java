// Part of the RMC stand-in (com.ibm.rsct): the status actions of class IBM.EssServer answer from the
// server's attributes: getServerStatus its serverStatus, queryIMLCompleteStatus its IMLCompleteState
// (as returnCode).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Map;

public class IBM_EssServer implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (action.equals("getServerStatus")) answer.put("serverStatus", attributes.get("serverStatus"));
        if (action.equals("queryIMLCompleteStatus")) answer.put("returnCode", attributes.get("IMLCompleteState"));
    }
}
