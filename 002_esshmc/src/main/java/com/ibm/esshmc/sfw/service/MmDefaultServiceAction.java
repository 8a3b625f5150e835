/*
 * Runs a service action under a rules file chosen by each subclass, then resets the service locks
 * of the FRUs listed in the user data. Both constructors call the abstract setOverride, so
 * OVERRIDE_FILE is set before start can run. start hands that file to setRulesFile, passes the
 * user data to the parent start, and in a finally block resets the lock of each element under
 * "FRU_LIST", whether the parent start returns or throws.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction;

import java.util.List;
import java.util.Map;

/**
 *  Base service action that runs with a subclass specific rules file
 *  and resets the service locks of its FRUs when done.
 */
public abstract class MmDefaultServiceAction extends DefaultServiceAction {
  private static final String TRACE_MASKT = "ESFWDS_T";
  private static final String TRACE_MASKF = "ESFWDS_F";
  private static final String TRACE_MASKD = "ESFWDS_D";

  ///////////////////////////////////////////////
  private static void trace( String method, String message ) {
      Trace.trace( TRACE_MASKT, "MmDefaultServiceAction." + method + ":" + message );
  }
  
  private void traceEnter( String method ) {
    Trace.trace( TRACE_MASKT, "-> MmDefaultServiceAction." + method );
  }
  
  private void traceLeave( String method ) {
    Trace.trace( TRACE_MASKT, "<- MmDefaultServiceAction." + method );
  }
  ///////////////////////////////////////////////

  protected String OVERRIDE_FILE;

  /**
   * Each FRU_LIST element is cast to MmServiceableElement, so the list must hold only that type. A
   * LockingException from one element is dropped so that the remaining FRUs still get reset. A
   * missing list is only traced.
   */
  private void resetServiceLocks(Map userData) {
    traceEnter("resetServiceLocks");
    
    List frus = (List)userData.get("FRU_LIST");
    
    if(frus != null ) {
      for(int i = 0; i < frus.size(); i++) {
        ServiceableElement sele = (ServiceableElement)frus.get(i);
        try {
          trace("resetServiceLocks",
          "resetServiceLock of fru = " + sele);
          
          ((MmServiceableElement)sele).mmResetServiceLock(userData);
        } catch (LockingException le) {
        }
      }
    } else {
      trace("resetServiceLocks",
        "userData.get(FConstants.FRU_LIST) is null");
    }
    
    traceLeave("resetServiceLocks");
  }
    
  public MmDefaultServiceAction() {
    traceEnter("default constructor");
    
    // setOverride runs inside the constructor, before any subclass field initializers, so an
    // override should do no more than assign OVERRIDE_FILE.
    setOverride();
    traceLeave("default constructor");
  }
  
  public MmDefaultServiceAction(PersistentData persistentData) throws ServiceActionException {
    super(persistentData);
    
    // Runs after the parent constructor has taken the persistent data, so this path also sets the
    // rules file.
    setOverride();
    trace("persistent data constructor", "persistentData: " + persistentData);
  }

  /**
   *  Specify the rules which govern the flow for the service action.
   */
  protected abstract void setOverride();
  
  /**
   *  Starts the service action with the override rules file.
   *
   *  @param  userData
   *          The data passed to the service action
   */
  public void start(Map userData) throws ServiceActionException {
    traceEnter("start");
    
    try {
      // The rules file must be set before super.start, because the parent start runs its flow
      // under that file.
      trace("start", "rule file = " + OVERRIDE_FILE);
      
      /** Set the override rules file **/
      setRulesFile(OVERRIDE_FILE);

      super.start(userData);
    } finally {
      // Because this is in finally, locks are reset even when super.start throws; the exception
      // then propagates and the leave trace below is skipped.
      resetServiceLocks(userData);
    }
    
    
    
    traceLeave("start");
  }
  
}
