// Stand-in for the console's rules-engine context (com.ibm.hwmca.fw.service.statetransition.Context):
// holds the variables and rules of one rules file, the user data the caller hands it and its parent context.
package com.ibm.hwmca.fw.service.statetransition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Context {
    static class Rule {
        final String name;
        final String effector;
        final List conditions = new ArrayList(); // {variable, sensor, values, "is"|"not"}

        Rule(String name, String effector) {
            this.name = name;
            this.effector = effector;
        }

        boolean holds(Context context) throws SensorException {
            for (Iterator i = conditions.iterator(); i.hasNext();) {
                String[] c = (String[]) i.next();
                String value;
                if (c[1].length() > 0) {
                    try {
                        value = ((Sensor) Class.forName(c[1]).newInstance()).fire(context);
                    } catch (SensorException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new SensorException(c[1] + ": " + e);
                    }
                } else {
                    value = context.getVariable(c[0]).getValue();
                }
                boolean listed = Arrays.asList(c[2].split("\\|")).contains(value);
                if (listed != c[3].equals("is")) return false;
            }
            return true;
        }
    }

    private final Context parent;
    private final Map variables = new HashMap();
    private final List rules = new ArrayList();
    private Map userData = new HashMap();

    public Context(Context parent) {
        this.parent = parent;
    }

    void addVariable(Variable v) {
        variables.put(v.getName(), v);
    }

    List getRules() {
        return rules;
    }

    public Context getParent() {
        return parent;
    }

    public Map getUserData() {
        return userData;
    }

    public void setUserData(Map userData) {
        this.userData = userData;
    }

    /** The named variable of this context or of a parent; a name the rules never declared is created empty. */
    public Variable getVariable(String name) throws ValueException {
        for (Context c = this; c != null; c = c.parent) {
            Variable v = (Variable) c.variables.get(name);
            if (v != null) return v;
        }
        Variable v = new Variable(name, "");
        variables.put(name, v);
        return v;
    }
}
