// Part of the RMC stand-in (com.ibm.rsct): answers the actions of one resource class. The simulator
// looks for com.ibm.rsct.sim.actions.<class name with '.' as '_'> (e.g. actions.IBM_EssService)
// and, when it exists, calls it after the answer fields and effects declared in the class file
// (@action, @effect) are applied.
package com.ibm.rsct.sim;

import com.ibm.rsct.util.CtStructuredData;
import java.util.Map;

public interface ActionHandler {
    /**
     * @param action     the action name
     * @param attributes the live attributes (name to CtDataType) of the resource acted on, or of the
     *                   class for a class action; changes are kept by the machine
     * @param input      the action's input (may be null)
     * @param answer     the answer fields (name to CtDataType), holding the declared ones; fill or change
     */
    void invoke(String action, Map attributes, CtStructuredData input, Map answer);
}
