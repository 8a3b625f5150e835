// Stand-in for the console's service-action rules runner (com.ibm.hwmca.xfw.service.serviceaction.ServiceActionStateEngine).
// It reads a rules file (format: statetransition.StateTransitionSupport) under the parent context and
// runs it: each cycle exactly one rule must hold; its name becomes CURRENT_STATE_VARIABLE and its
// effector fires. A failing effector makes the state ERROR (rules may lead from ERROR to cleanup) and
// its failure is thrown once the rules reach EXIT, the rule that ends the run. While the rules run,
// the user data's STS_CONTEXT is their context.
package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.Engine;
import com.ibm.hwmca.fw.service.statetransition.Result;
import com.ibm.hwmca.fw.service.statetransition.StateTransitionSupport;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ServiceActionStateEngine {
    public static void fire(File rulesFile, Context parent, Map userData) throws Exception {
        Context context = StateTransitionSupport.parseRules(rulesFile, parent);
        context.setUserData(userData);
        Object parentContext = userData.get("STS_CONTEXT");
        userData.put("STS_CONTEXT", context);
        try {
            run(rulesFile, context);
        } finally {
            userData.put("STS_CONTEXT", parentContext);
        }
    }

    private static void run(File rulesFile, Context context) throws Exception {
        Engine engine = StateTransitionSupport.createEngine();
        EffectorException failure = null;
        while (true) {
            List results = engine.fire(context);
            if (results.size() != 1) {
                throw new Exception(rulesFile.getName() + ": " + results.size() + " rules true in state "
                        + context.getVariable("CURRENT_STATE_VARIABLE").getValue() + " " + results);
            }
            Result result = (Result) results.get(0);
            String state = result.getRuleName();
            if (state.equals("EXIT")) break;
            try {
                result.fireEffector(context);
            } catch (EffectorException e) {
                if (failure == null) failure = e;
                state = "ERROR";
            }
            context.getVariable("CURRENT_STATE_VARIABLE").setValue(state);
        }
        if (failure != null) throw failure;
    }
}
