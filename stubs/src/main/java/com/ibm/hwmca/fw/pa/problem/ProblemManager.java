// Stand-in for the console's problem manager: keeps the open problems, numbers them, and calls the
// veto and property listeners the plug-in registers ("ProblemOpenProperty" on open, "ProblemCloseProperty" on close,
// "ServiceableEventChangedProperty" on change; the problem travels as the old value).
package com.ibm.hwmca.fw.pa.problem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.List;

public class ProblemManager {
    public static final String OPEN = "ProblemOpenProperty";
    public static final String CLOSE = "ProblemCloseProperty";
    public static final String CHANGED = "ServiceableEventChangedProperty";
    private static ProblemManager pm = new ProblemManager();
    private final List problems = new ArrayList();
    private final List listeners = new ArrayList();
    private final List vetoListeners = new ArrayList();
    private int next = 1;

    public static ProblemManager getProblemManager() { return pm; }
    /** Starts afresh (a new console start). */
    public static void reset() { pm = new ProblemManager(); }

    public synchronized List getAllProblems() { return new ArrayList(problems); }
    public synchronized Problem getProblem(int number) {
        for (Object o : problems) if (((Problem) o).getProblemNumber() == number) return (Problem) o;
        return null;
    }
    public synchronized Problem getProblem(String uniqueKey) {
        for (Object o : problems) if (((Problem) o).getUniqueKey().equals(uniqueKey)) return (Problem) o;
        return null;
    }
    /** Applies the filters one after the other. */
    public List filter(List filters) {
        List out = getAllProblems();
        for (Object f : filters) {
            List next = new ArrayList();
            ((ProblemFilter) f).filter(next, out);
            out = next;
        }
        return out;
    }
    public List filter(ProblemFilter f) {
        List out = new ArrayList();
        f.filter(out, getAllProblems());
        return out;
    }
    /** Opens a problem: the veto listeners may refuse it; else it is numbered, kept and announced. */
    public boolean open(Problem p) {
        PropertyChangeEvent evt = new PropertyChangeEvent(this, OPEN, p, null);
        try {
            for (Object l : new ArrayList(vetoListeners)) ((VetoableChangeListener) l).vetoableChange(evt);
        } catch (PropertyVetoException e) {
            return false;
        }
        synchronized (this) {
            p.setProblemNumber(next++);
            p.setProblemState(1);
            problems.add(p);
        }
        fire(evt);
        return true;
    }
    public void changed(Problem p) { fire(new PropertyChangeEvent(this, CHANGED, p, null)); }
    public void close(Problem p) throws ProblemClosingException {
        p.close();
        p.setProblemState(2);
        fire(new PropertyChangeEvent(this, CLOSE, p, null));
        changed(p);
    }
    private void fire(PropertyChangeEvent evt) {
        for (Object l : new ArrayList(listeners)) ((PropertyChangeListener) l).propertyChange(evt);
    }
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) { listeners.add(l); }
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) { listeners.remove(l); }
    public synchronized void addVetoableChangeListener(VetoableChangeListener l) { vetoListeners.add(l); }
    public synchronized List getPropertyChangeListeners() { return new ArrayList(listeners); }
    public synchronized List getVetoableChangeListeners() { return new ArrayList(vetoListeners); }
}
