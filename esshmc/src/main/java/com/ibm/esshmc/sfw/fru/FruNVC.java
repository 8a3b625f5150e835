package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsL4NvcCrd10;
import com.ibm.esshmc.panel.fru.RmvL4NvcCrd10;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.io.File;
import java.util.Map;

/**
 *
 * Class for nonvolatile controller card
 */
public class FruNVC extends MmCecPciFru {
    
    //Trace
    private static final String TRACE_MASKT="EFRUNVCT";
    private static final String TRACE_MASKF="EFRUNVCF";
    private static final String TRACE_MASKD="EFRUNVCD";
    
    /**
     * No set service position panels for this FRU.
     *
     * @param currBean input param. Current Bean being processed
     * @returns null
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currBean) {
        return null;
    }
    
    
    /**
     * No reset service position panels for this FRU.
     *
     * @param currBean input param. Current Bean being processed
     * @returns null
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currBean) {
        return null;
    }
    
    
    /**
     * Returns the remove physical fru bean first, then null.
     *
     * @param currBean input param. Current Bean being processed
     * @returns nextBean. CommonBean type
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean currBean) {
        if (currBean == null) {
            return new RmvL4NvcCrd10();
        } else {
            return null;
        }
    }
    
    
    /**
     * Returns the install physical fru bean first, then null.
     *
     * @param currBean input param. Current Bean being processed
     * @returns nextBean. CommonBean type
     */
    public CommonDataBean getNextInstallBean(CommonDataBean currBean) {
        if (currBean == null) {
            return new InsL4NvcCrd10();
        } else {
            return null;
        }
    }
    
    
    /**
     * call super class's systemLevelActivate()
     *
     * @param parms  input param. See com.ibm.hwmca.fw.service.managedsystem.ManagedSystemElement
     * @returns None
     * @throws ActivateException
     */
    public void superSystemLevelActivate(Map parms) throws ActivateException {
        super.systemLevelActivate(parms);
    }
    
    
    /**
     * The system level activate method for Nonvolatile Controller fru.
     *
     * @param parms  input param. See com.ibm.hwmca.fw.service.managedsystem.ManagedSystemElement
     * @returns None
     * @throws ActivateException
     */
    public void systemLevelActivate(Map parms) throws ActivateException {
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"-> FruNVC.systemLevelActivate");
        String bypass = "/opt/esshmc/data/slbypass";
        File f = new File(bypass);
        if (f.exists()) {
            if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruNVC.systemLevelActivate() BYPASSED");
            return;
        }
        
        //stop status dialog window while we do SLA/SLD
        stopStatusDialog(parms);
        
        // getLocation and pass to nvcUpdate code
        String location = (String) getProperties().get("LOCATION");
        
        // call super SLA
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"  FruNVC.systemLevelActivate. step 1. super.SLA");
        // The card location is read before the super activate so the update targets the location
        // this FRU held when activation began.
        super.systemLevelActivate(parms);
        
        
        // now the actual nvc update
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"  FruNVC.systemLevelActivate. step 2. nvcUpdate.");
        try {
            // Any RMC failure in the update aborts activation before the deactivate, lock and
            // reactivate steps run, leaving the element in the state left by the first super
            // activate.
            nvcUpdate(location, null);
            
        } catch (RmcException rmc) {
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.systemLevelActivate (1) nvcUpdate exception.");
            throw new ActivateException(rmc);
        }
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"  FruNVC.systemLevelActivate. step 3. super.systemLevelDeactivate.");
        try {
            // Steps 3 to 8 cycle the system level off, lock service, cycle the element off and on,
            // unlock, then activate the system again; each step assumes the one before succeeded.
            super.systemLevelDeactivate(parms);
        } catch (DeactivateException de) {
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.systemLevelActivate (2) Deactivate exception.");
            throw new ActivateException(de);
        }
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"  FruNVC.systemLevelActivate. step 4. super.setServiceLock.");
        try {
            // The service lock is taken before the element level cycle and released in step 7; a
            // failure between these steps releases the lock before exiting.
            super.setServiceLock(parms);
        } catch (AlreadyLockedException al) {
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.systemLevelActivate (3) sSL already locked exception.");
            throw new ActivateException(al);
        } catch (LockingException le) {
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.systemLevelActivate (4) Locking exception.");
            throw new ActivateException(le);
        }
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"  FruNVC.systemLevelActivate. step 5. super.elementLevelDeactivate.");
        try {
            super.elementLevelDeactivate(parms);
        } catch (DeactivateException dex) {
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.systemLevelActivate (5) Deactivate exception.");
            releaseServiceLock(parms);
            throw new ActivateException(dex);
        }
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"  FruNVC.systemLevelActivate. step 6. super.elementLevelActivate.");
        // Exceptions from the element level activate pass straight through to the caller without
        // being wrapped.
        try {
            super.elementLevelActivate(parms);
        } catch (ActivateException ae) {
            releaseServiceLock(parms);
            throw ae;
        }
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"  FruNVC.systemLevelActivate. step 7. super.ResetServiceLock.");
        try {
            super.resetServiceLock(parms);
        } catch (LockingException le) {
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.systemLevelActivate (6) rSL locking exception.");
            throw new ActivateException(le);
        }
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"  FruNVC.systemLevelActivate. step 8. super.SLA again.");
        // The system level activate runs a second time, after the lock is reset.
        super.systemLevelActivate(parms);
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruNVC.systemLevelActivate");
    }
    
    
    /**
     * The nvcUpdate method for Nonvolatile Controller fru.
     * This method updates nvc card by runResourceAction.
     *
     * @param location, location code of the card
     * @param sysMtms, system mtms, not used
     * @returns None
     * @throws RmcException
     */
    public void nvcUpdate(String location, String sysMtms)
    throws RmcException
    {
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"-> FruNVC.nvcUpdate");
        
        // CHECK FOR PAUSE FLAG
        String pause = "/opt/esshmc/data/slnvcpause";
        File fp = new File(pause);
        // While the pause file exists the update waits, checking every 5 seconds with no upper
        // limit; removing the file lets it continue.
        while (fp.exists()) {
            if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT," -- FruNVC.nvcUpdate() PAUSE......");
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ie) {
                if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT," !-> FruNVC.nvcUpdate. Thread sleep.");
                // An interrupt during the pause is wrapped as an RmcException and the interrupt
                // flag is not restored.
                throw new RmcException(ie);
            }
        }
        
        // now the actual nvc update code for location...
        try {
            ServiceObject[] svc_obj_arr = QueryRMC.getServiceObjectsByLocation(location);
            // An empty result counts as a failure, so a location with no service objects never
            // reports success.
            if (svc_obj_arr.length == 0) {
                if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.nvcUpdate; Objects not found.");
                throw new RmcException("Objects not found");
            }
            
            // Call runResourceAction for each service object
            for (int i=0; i<svc_obj_arr.length; i++) {
                // Every service object at the location gets the update action; the first failed
                // response stops the loop, so later objects are not updated.
                MmIndependentFru.checkRMCResponse ( svc_obj_arr[i].runResourceAction("nvcCodeUpdate", null));
            }
            
        } catch (RmcException rmc2) {
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.nvcUpdate() Exception caught getting service object(s): ");
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF, rmc2);
            // The caught exception is wrapped again, including the one thrown above for no objects
            // found.
            throw new RmcException(rmc2);
        }
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruNVC.nvcUpdate()");
    }
    
    /**
     * The system level verify method for Nonvolatile Controller fru.
     *
     * @param parms  input param. See com.ibm.hwmca.fw.service.managedsystem.ManagedSystemElement
     * @returns None
     * @throws VerifyException
     */
    public void systemLevelVerify(Map parms) throws VerifyException {
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"-> FruNVC.systemLevelVerify");
        String bypass = "/opt/esshmc/data/slbypass";
        File f = new File(bypass);
        if (f.exists()) {
            if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruNVC.systemLevelVerify() BYPASSED");
            return;
        }
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"   FruNVC.systemLevelVerify. super.SLV");
        super.systemLevelVerify(parms);
        
        // IF REPLACE, REPAIR, OR ENCLOSURE, FM CALLS THE SLV ACTION
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"   FruNVC.systemLevelVerify. RM");
        
        // getLocation to look up the service objects
        String location = (String) getProperties().get("LOCATION");
        
        // rvType must be present in parms; a missing value throws a NullPointerException below,
        // but only when objects were found.
        String rvType = (String) parms.get("rvType");
        
        // FM verify of the NVC card.
        try {
            ServiceObject[] svc_obj_arr = QueryRMC.getServiceObjectsByLocation(location);
            if (svc_obj_arr.length == 0) {
                if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.systemLevelVerify; Objects not found.");
                throw new VerifyException("Objects not found");
            } else if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_ENCLOSURE")) {
                
                // Call runResourceAction for each service object
                for (int i=0; i<svc_obj_arr.length; i++) {
                    MmIndependentFru.checkRMCResponse( svc_obj_arr[i].runResourceAction("systemLevelVerify", null));
                }
            }
            
        } catch (RmcException rmc2) {
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.systemLevelVerify Exception caught getting service object(s): ");
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF, rmc2);
            throw new VerifyException(rmc2);
        }
        
        if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruNVC.systemLevelVerify");
    }
    
    
    // called by SLA when the element level cycle fails, release the service lock taken in step 4
    private void releaseServiceLock(Map parms) {
        try {
            super.resetServiceLock(parms);
        } catch (LockingException le) {
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.releaseServiceLock() rSL locking exception.");
        }
    }
    
    
    // called by SLA, stop status dialog window and sleep 60 seconds before deactivate is called
    private void stopStatusDialog(Map parms) throws ActivateException{
        String rvType = (String)parms.get("rvType");
        String location = (String) getProperties().get("LOCATION");
        
        // A status dialog is created and stored when parms has none, so later users of parms find
        // the same stopped instance.
        StatusDialog sd = (StatusDialog)parms.get("STATUS_DIALOG");
        if (sd==null) {
            sd = new StatusDialog();
            parms.put("STATUS_DIALOG",sd);
        }
        sd.stop();
        
        try{
            // The fixed 60 second wait happens on every activation that is not bypassed, before
            // any deactivate step.
            Thread.sleep(60000);
        }catch(InterruptedException ie){
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,"!- FruNVC.stopStatusDialog() Exception caught: "+ie);
            if (Trace.LEVEL>=2) Trace.trace(TRACE_MASKF,ie);
            throw new ActivateException(ie);
        }
    }
    
}// end of class
