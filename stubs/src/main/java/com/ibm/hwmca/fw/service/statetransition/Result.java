// Stand-in for the console's rules-engine result (com.ibm.hwmca.fw.service.statetransition.Result):
// a rule found true in one cycle, with the effector it names.
package com.ibm.hwmca.fw.service.statetransition;

public class Result {
    private final Context.Rule rule;

    Result(Context.Rule rule) {
        this.rule = rule;
    }

    public String getRuleName() {
        return rule.name;
    }

    /** Creates the rule's effector class and fires it on the context; a rule without one does nothing. */
    public void fireEffector(Context context) throws EffectorException {
        if (rule.effector == null) return;
        Effector effector;
        try {
            effector = (Effector) Class.forName(rule.effector).newInstance();
        } catch (Exception e) {
            throw new EffectorException(e);
        }
        effector.fire(context);
    }

    public String toString() {
        return rule.name;
    }
}
