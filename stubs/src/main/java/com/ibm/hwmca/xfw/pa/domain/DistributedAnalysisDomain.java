// Stand-in for the console's analysis domain shared among consoles. The framework builds the domain
// instances (instantiateDomains, builderSetup, initialize) and keeps them in the DomainManager. With no
// other console, initialize() marks the domain initialized and runs the primary arbitration.
package com.ibm.hwmca.xfw.pa.domain;

import com.ibm.hwmca.base.pa.system.RemoteConsoleSystem;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.pa.util.LockAcquisitionException;
import com.ibm.hwmca.fw.util.msgsvc.Message;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;
import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps primary, participants and monitored systems in fields; arbitration, locking, messaging and
 * synchronization methods do nothing, and isPrimary compares the primary with the static
 * localConsole.
 */
public abstract class DistributedAnalysisDomain extends AnalysisDomain {
    public static PASystem localConsole;
    protected HashSet realInstanceSet = new HashSet();
    protected final Object synchDataLock = new Object();
    protected boolean performingSynchronization;
    private PASystem primary;
    private boolean initialized;
    private Set monitored = new HashSet();
    private final Set participants = new HashSet();

    public DistributedAnalysisDomain() { }
    public DistributedAnalysisDomain(DomainIdentifier id) { super(id); }

    /** The framework builds the domains of a configured domain class. */
    public static void build(Class c) throws Exception {
        // Builds through a throwaway instance of the class, which needs a public no-argument
        // constructor; each instance it lists is registered with the domain manager and then
        // initialized.
        DistributedAnalysisDomain proto = (DistributedAnalysisDomain) c.newInstance();
        for (Object o : proto.instantiateDomains()) {
            DistributedAnalysisDomain d = (DistributedAnalysisDomain) o;
            proto.builderSetup(d);
            d.initialize();
        }
    }

    protected Set instantiateDomains() { return realInstanceSet; }
    /** Registers a built instance with the domain manager. */
    protected void builderSetup(DistributedAnalysisDomain d) { DomainManager.getDomainManager().add(d); }
    protected void initialize() {
        setInitialized(true);
        beginPrimaryArbitration();
    }
    public void beginPrimaryArbitration() { }
    protected boolean isPrimaryAcceptible() { return true; }
    protected void acquireArbitrationLock() { }
    protected void releaseArbitrationLock() { }
    protected PASystem getArbitrationLockHolder() throws LockAcquisitionException { return null; }
    protected boolean synchronizeProblemDataDuringInitialization() { return false; }
    protected void handleMessage(Message msg, RemoteEntity from) { }
    protected Set getMessageIdSet() { return new HashSet(); }
    protected void remoteMachineAdd(RemoteMachineSystem m) { }
    protected void remoteMachineRemove(RemoteMachineSystem m) { }
    protected void remoteConsoleAdd(RemoteConsoleSystem c) { participants.add(c); }
    protected void remoteConsoleRemove(RemoteConsoleSystem c) { participants.remove(c); }
    public DistributedAnalysisDomain getDomain(String name) { return this; }
    public Set getParticipants() { return participants; }
    public Set getMonitoredRemoteMachineSystems() { return monitored; }
    public void setMonitoredRemoteMachineSystems(Set s) { monitored = s; }
    public PASystem getPrimary() { return primary; }
    public void setPrimary(PASystem p) { primary = p; }
    public boolean isPrimary() { return primary != null && primary.equals(localConsole); }
    public boolean isInitialized() { return initialized; }
    public void setInitialized(boolean b) { initialized = b; }
    public void beginSynchronization() { beginPrimaryArbitration(); }
    public void beginProblemDataSynchronization(Set consoles) { }
    /** Sends the primary to another console; there is none here. */
    public void publishPrimaryData(RemoteConsoleSystem to, String what) { }
    public String getDomainTrace(String s) { return s; }
    public void remove() { DomainManager.getDomainManager().remove(this); }
}
