// Stand-in for com.ibm.hwmca.fw.tasklet.PanelTaskletResponse: what a panel tasklet tells the console to
// do after a request (show a panel in place of the current one, open a modal child, update a bean, close
// the panel, end, hand over to another tasklet, nothing). The console stand-in carries these out in order.
package com.ibm.hwmca.fw.tasklet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PanelTaskletResponse {
    private final List actions = new ArrayList();

    public void replace(String file, String panelId, PanelBean bean) { add("replace", file, panelId, bean); }
    public void openModalChild(String file, String panelId, PanelBean bean) { add("modal", file, panelId, bean); }
    public void update(PanelBean bean) { add("update", null, null, bean); }
    public void update(String beanName, PanelBean bean) { add("update", beanName, null, bean); }
    /** Hands data to the open panel's bean (its update(Object)). */
    public void update(String beanName, Object data) { add("update", beanName, null, data); }
    /** Hands changed data to the open panel's bean (its update(Object)). */
    public void update(Map data) { add("update", null, null, data); }
    public void dispose() { add("dispose", null, null, null); }
    public void terminate() { add("terminate", null, null, null); }
    public void redirect(String taskletClass, Map data) { add("redirect", taskletClass, null, data); }
    public void noAction() { add("none", null, null, null); }
    public boolean isResponseSet() { return !actions.isEmpty(); }

    /** The console's reading: each action as {kind, text1, text2, bean or data}. */
    public synchronized List getActions() { return new ArrayList(actions); }

    private synchronized void add(String kind, String a, String b, Object o) {
        actions.add(new Object[] {kind, a, b, o});
    }
}
