// Stand-in for the console's rules engine (com.ibm.hwmca.fw.service.statetransition.Engine):
// one cycle evaluates every rule of the context and returns those whose conditions all hold.
package com.ibm.hwmca.fw.service.statetransition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Engine {
    public List fire(Context context) throws SensorException {
        List results = new ArrayList();
        for (Iterator i = context.getRules().iterator(); i.hasNext();) {
            Context.Rule rule = (Context.Rule) i.next();
            if (rule.holds(context)) results.add(new Result(rule));
        }
        return results;
    }
}
