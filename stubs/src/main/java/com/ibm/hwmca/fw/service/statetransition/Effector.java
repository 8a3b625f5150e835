// Stand-in for the console's rules-engine effector (com.ibm.hwmca.fw.service.statetransition.Effector):
// the action a rule runs when it is true.
package com.ibm.hwmca.fw.service.statetransition;

public interface Effector {
    void fire(Context context) throws EffectorException;
}
