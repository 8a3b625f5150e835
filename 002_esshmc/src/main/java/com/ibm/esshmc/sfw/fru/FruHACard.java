/*
 * Runs the service steps for one HA card, found by its LOCATION property. Most lifecycle hooks
 * (service lock, application-, system- and element-level activate and deactivate, verify,
 * identify) first return early when a bypass marker file exists. They then look up the RMC service
 * objects at the card's location and run resource or class actions on them, or hand off to
 * DefaultFru, turning failures into the hook's own exception type. The "rvType" activity type in
 * userInfo decides which actions run. runManualInterventionTest fills panelBean with one
 * PortValues per card port and drives the wrap-test panels in invokeGui, which runs WrapTestThread
 * next to a second thread that executes run() to show a busy dialog.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.FixFailuresBean;
import com.ibm.esshmc.gui.databean.SkipWrapTestBean;
import com.ibm.esshmc.gui.databean.StartWrapTestBean;
import com.ibm.esshmc.gui.databean.WrapTestBean;
import com.ibm.esshmc.gui.databean.WrapTestCompleteBean;
import com.ibm.esshmc.panel.fru.Ins16HaCrd10;
import com.ibm.esshmc.panel.fru.Rmv16HaCrd10;
import com.ibm.esshmc.sfw.util.PortValues;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.esshmc.sfw.util.WrapTestThread;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * FRU object for an HA card, including the wrap test panels.
 */
public class FruHACard extends DefaultFru implements Runnable,MmServiceableElement
{   
    /**
     * Trace masks: the T mask is mostly used for entry and exit lines at level 1, F for failures
     * at level 2, and D for full exception traces at level 3.
     */
    private static final String TRACE_MASKT = "EFRUHACT";
    private static final String TRACE_MASKF = "EFRUHACF";
    private static final String TRACE_MASKD = "EFRUHACD";    
    /**
     * Holds one PortValues entry per port of this card in location order, added by
     * runManualInterventionTest. The same Vector is handed to WrapTestThread, which updates the
     * port statuses, and is read back through createHashMap and getFailedPortValues to build the
     * panels.
     */
    private Vector panelBean = new Vector(); 
    /**
     * Passed into each WrapTestBean and WrapTestThread, and replaced with the task's value after
     * every test run, so the next main panel is built with the latest state.
     */
    private boolean fixFailureButtonStatus = false;  
    /**
     * Bundle that holds the busy dialog title and text keys used by run().
     */
    private final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/WrapTestResourceBundle";
    /**
     * Status every port starts with before any wrap test runs.
     */
    private final String wrapTestStatus1 = "NotTested";
    private final String wrapTestStatus2 = "Passed";    
    /**
     * Resource keys looked up in RES_BUNDLE_NAME when run() builds the busy dialog.
     */
    private String ProgressDialogTitle_WrapTest = "ProgressDialogTitle_WrapTest";
    private String ProgressDialogText_WrapTest = "ProgressDialogText_WrapTest";
    /**
     * Element names returned by the panel beans, compared case-insensitively in invokeGui to tell
     * which button was pressed.
     */
    private final String HELP = "HelpButton";
    private final String START = "StartButton";
    private final String STARTWRAP = "StartWrapTestButton";
    private final String FIXFAILURES = "FixFailuresButton";
    private final String RETRY = "RetryButton";
    private final String REPAIR = "RepairButton";
    private final String NEXT = "NextButton";
    private final String IGNORE = "IgnoreButton";
    private final String YES = "YesButton";
    private final String NO = "NoButton";
    private final String CANCEL = "CancelButton";
    private final String PREVIOUS = "PreviousButton";
    /**
     * Template location passed to every guiHandle.replace call for the wrap-test panels.
     */
    private final static String auimlPath = "com/ibm/esshmc/gui/auiml/WrapTest";
    /**
     * Display handle and user map, set by runManualInterventionTest before invokeGui runs. run()
     * reads both on a separate thread, so they must be assigned before that thread starts.
     */
    private GenericGui guiHandle;
    private Map userInfo;

    /**
     * Implements ManagedSystem.isUnitLocked()
     */    
    public boolean isFruLocked(Map userInfo) throws FruLockedException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHACard.isFruLocked()");            
        // Get properties from Fru
        String loc = (String) this.getProperties().get("LOCATION"); 
        boolean retVal = false;             

        ServiceObject[] serviceObjects = null;

        try
        {                
            // Both an empty result and an RMC failure end in FruLockedException, so a false return
            // always means objects were found and none of them is locked.
            serviceObjects = QueryRMC.getServiceObjectsByLocation(loc);

            if (serviceObjects.length == 0)
            {
                if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHACard.isFruLocked; Objects not found.");            
                throw new FruLockedException("Objects not found");
            }                
        }
        catch (RmcException rme)
        {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHACard.isFruLocked Exception caught getting service object(s): ");   
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,rme);   
            throw new FruLockedException(rme);
        }

        // Stops at the first locked object; a single locked object is enough to report the whole
        // card as locked.
        for (int i = 0; i < serviceObjects.length; i++)
        {        
            if (serviceObjects[i].isFruLocked())
            {
                retVal = true;
                break;
            }
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHACard.isFruLocked: "+Boolean.toString(retVal));
        return retVal;
    }

    /**
     * Implements ManagedSystem.getPowerDomain()
     */
    public String getPowerDomain(Map userInfo) throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.getPowerDomain()");   
        // The power domain is the raw LOCATION property. getManagementCecMtms keeps only the part
        // before the first dash to find the IO drawer.
        String powerDomain = (String) this.getProperties().get("LOCATION");
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"powerDomain: " + powerDomain);
        return powerDomain;
    }

    /********************************************/
    /*  MES support                             */
    /********************************************/

    /**
     * Implements MmServiceableElement.mmSetServiceLock
     */
    public void mmSetServiceLock(Map userInfo)throws AlreadyLockedException, LockingException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.mmSetServiceLock()");
        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/mslbypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.mmSetServiceLock() BYPASSED");
            return;
        }

        // Get properties from Fru
        String loc = (String) this.getProperties().get("LOCATION");              
        // A missing "rvType" makes the equals calls inside the try throw, which surfaces as
        // LockingException rather than an unchecked error.
        String activityType = (String) userInfo.get("rvType");
        String lockToken = (String) userInfo.get("lockToken");
        // With no token in the map, one is made from the current time in milliseconds as a decimal
        // string and stored back into userInfo, so a later mmResetServiceLock on the same map
        // releases the lock with the same token.
        if (lockToken == null)            
        {
            lockToken = Long.toString((new Date()).getTime());
            userInfo.put("lockToken",lockToken);
        }

        try
        {
            // Save FRU MM operation type
            if (activityType.equals("REPLACE_FRU") || activityType.equals("REPLACE_ENCLOSURE") || activityType.equals("REPAIR_PROBLEM"))
            {
                MmIndependentFru.independentMMSetServiceLock(loc, activityType, lockToken);
            }
            // Save MES remove operation type
            if (activityType.equals("MES_REMOVE_FRU") || activityType.equals("MES_REMOVE_ENCLOSURE"))
            {
                MmIndependentFru.independentMMSetServiceLock(loc, activityType, lockToken);
            }
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<-! FruHA.mmSetServiceLock, exception caught: " + e);    
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,e);
            throw new LockingException(e); 
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.mmSetServiceLock()");
        return;
    }

    /**
     * Implements MmServiceableElement.mmResetServiceLock.
     */
    public void mmResetServiceLock(Map userInfo)throws AlreadyLockedException, LockingException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.mmResetServiceLock()");
        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/mslbypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.mmResetServiceLock() BYPASSED");
            return;
        }

        // Get properties from Fru
        String loc = (String) this.getProperties().get("LOCATION");
        String activityType = (String) userInfo.get("rvType");        
        String lockToken = (String) userInfo.get("lockToken");
        // Resetting needs the token that mmSetServiceLock stored in the map; without it the call
        // fails before any lock is touched.
        if (lockToken == null)            
        {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHA.mmResetServiceLock No Lock Token in map: ");
            throw new LockingException("No Lock Token in the map");
        }

        // Reset Fru/Enclosure MM operation type
        try
        {
            // Only the three repair types and the two MES remove types release a lock here,
            // matching the types mmSetServiceLock locks.
            if (activityType.equals("REPLACE_FRU") || activityType.equals("REPLACE_ENCLOSURE") || activityType.equals("REPAIR_PROBLEM"))
            {
                MmIndependentFru.independentMMResetServiceLock(loc, activityType, lockToken);
            }
            // Reset MES remove operation type
            if (activityType.equals("MES_REMOVE_FRU") || activityType.equals("MES_REMOVE_ENCLOSURE"))
            {
                MmIndependentFru.independentMMResetServiceLock(loc, activityType, lockToken);
            }
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<-! FruHA.mmResetServiceLock, exception caught: " + e);     
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,e);
            throw new LockingException(e); 
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.mmResetServiceLock()");
        return;
    }

    /**
     * Implements ManagedSystem.applicationLevelDeactivate()
     */
    public void applicationLevelDeactivate(Map userInfo) throws DeactivateException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.applicationLevelDeactivate()");        
        ServiceObject[] serviceObjects;

        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/albypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.applicationLevelDeactivate() BYPASSED");
            return;
        }

        try
        {
            String activityType = (String) userInfo.get("rvType");           
            // Only the three repair types and the two MES remove types deactivate anything; other
            // activity types return without an RMC call.
            if (activityType.equals("REPLACE_FRU") || activityType.equals("REPLACE_ENCLOSURE") || activityType.equals("REPAIR_PROBLEM") ||
                activityType.equals("MES_REMOVE_FRU") || activityType.equals("MES_REMOVE_ENCLOSURE"))
            {
                String loc = (String) this.getProperties().get("LOCATION");
                serviceObjects = QueryRMC.getServiceObjectsByLocation(loc);

                if (serviceObjects.length == 0)
                {
                    if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHA.applicationLevelDeactivate; Objects not found.");                                                        
                    throw new DeactivateException("Objects not found");
                }

                for (int i = 0; i < serviceObjects.length; i++)
                {
                    // Runs the "applicationLevelDeactivate" resource action on every service
                    // object at the location and passes each response to
                    // MmIndependentFru.checkRMCResponse.
                    MmIndependentFru.checkRMCResponse(serviceObjects[i].runResourceAction("applicationLevelDeactivate",null));
                }        
            }
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.applicationLevelDeactivate()");
            return;
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHA.applicationLevelDeactivate Exception caught: " + e);     
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,e);
            throw new DeactivateException(e); 
        }
    }

    /**
     * Implements ManagedSystem.applicationLevelActivate()
     */
    public void applicationLevelActivate(Map userInfo) throws ActivateException
    {   
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.applicationLevelActivate()");        

        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/albypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.applicationLevelActivate() BYPASSED");
            return;
        }

        String activityType = (String) userInfo.get("rvType");
        ServiceObject[] serviceObjects;

        // Only the three repair types reactivate here; MES activity types leave the method with no
        // action and no exception.
        if (activityType.equals("REPLACE_FRU") || activityType.equals("REPLACE_ENCLOSURE") || activityType.equals("REPAIR_PROBLEM"))
        {
            try
            {
                String loc = (String) this.getProperties().get("LOCATION");
                serviceObjects = QueryRMC.getServiceObjectsByLocation(loc);

                if (serviceObjects.length == 0)
                {
                    if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHA.applicationLevelActivate; Objects not found.");                                                            
                    throw new ActivateException("Objects not found");
                }

                for (int i = 0; i < serviceObjects.length; i++)
                {
                    // Same pattern as deactivation: one "applicationLevelActivate" resource action
                    // per service object, each response checked in turn.
                    MmIndependentFru.checkRMCResponse(serviceObjects[i].runResourceAction("applicationLevelActivate",null));
                }
                if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.applicationLevelActivate()");
                return;
            }
            catch (Exception e)
            {
                if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHA.applicationLevelActivate Exception caught: " + e);     
                if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,e);
                throw new ActivateException(e); 
            }
        }
    }

    /**
     * Implements ManagedSystem.systemLevelDeactivate()
     */
    public void systemLevelDeactivate(Map userInfo) throws DeactivateException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.systemLevelDeactivate()");             
        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/slbypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.systemLevelDeactivate() BYPASSED");
            return;
        }

        try
        {
            String activityType = (String) userInfo.get("rvType");           
            if (activityType.equals("REPLACE_FRU") || activityType.equals("REPLACE_ENCLOSURE") || activityType.equals("REPAIR_PROBLEM") ||
                activityType.equals("MES_REMOVE_FRU") || activityType.equals("MES_REMOVE_ENCLOSURE"))
            {
                String loc = (String) this.getProperties().get("LOCATION");
                ServiceObject[] serviceObjects = QueryRMC.getServiceObjectsByLocation(loc);

                if (serviceObjects.length == 0)
                {
                    if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHA.systemLevelDeactivate; Objects not found.");                                                        
                    throw new DeactivateException("Objects not found");
                }
                // Collects the location code of every service object so the class action can act
                // on all of them in one call.
                String locs[] = new String[serviceObjects.length];
                // Domain name is taken from the first service object
                String domainName = serviceObjects[0].getAssociatedDomainName();
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    locs[i]=serviceObjects[i].getAssociatedLocationCode();
                }
                // Only MES removals run the class-level "systemLevelDeactivateRemove" action. It
                // runs before the parent deactivation, which all five accepted activity types
                // reach.
                if (activityType.equals("MES_REMOVE_FRU") || activityType.equals("MES_REMOVE_ENCLOSURE"))
                {
                     MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelDeactivateRemove", 
                                                                                               domainName, "IBM.EssHA", locs));

                }
               super.systemLevelDeactivate(userInfo);
            }    
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.systemLevelDeactivate()");
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHA.systemLevelDeactivate Exception caught: " + e);     
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,e);
            throw new DeactivateException(e); 
        }
    }

    /**
     * Implements ManagedSystem.systemLevelActivate()
     */
    public void systemLevelActivate(Map userInfo) throws ActivateException
    {   
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.systemLevelActivate()");   

        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/slbypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.systemLevelActivate() BYPASSED");
            return;
        }
        try
        { 
            String activityType = (String) userInfo.get("rvType");
            String loc = (String) this.getProperties().get("LOCATION");

            //dereference the statusDialog that was passed in out of the map
            StatusDialog statusDialog = (StatusDialog) userInfo.get("STATUS_DIALOG");

            // Makes sure a StatusDialog is stored under "STATUS_DIALOG", creating and storing one
            // when missing, so later steps that share this map get the same object.
            if (statusDialog == null)
            {
                statusDialog = new StatusDialog();
                userInfo.put("STATUS_DIALOG", statusDialog);
            }

            // The dialog is stopped before the one-minute pause; an interrupt during the sleep is
            // caught below and rethrown as ActivateException.
            statusDialog.stop();

            // Wait one minute before activating
            Thread.sleep(60000);

            // The parent activation always runs first, for every activity type, including types
            // that match neither branch below.
            super.systemLevelActivate(userInfo);               
            if (activityType.equals("REPLACE_FRU") || activityType.equals("REPLACE_ENCLOSURE") || activityType.equals("REPAIR_PROBLEM"))
            {
                ServiceObject[] serviceObjects = QueryRMC.getServiceObjectsByLocation(loc);
                if (serviceObjects.length == 0)
                {
                    if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHA.systemLevelActivate; Objects not found.");                                                            
                    throw new ActivateException("Objects not found");
                }
                String locs[] = new String[serviceObjects.length];
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    locs[i]=serviceObjects[i].getAssociatedLocationCode();
                    // For repairs, runs "systemLevelActivateRepair" on each service object found
                    // at the location, checking each response before the next object.
                    MmIndependentFru.checkRMCResponse(serviceObjects[i].runResourceAction("systemLevelActivateRepair",null));
                }                
            }
            // For MES installs, the class action gets only this card's own location, and the
            // domain name is built from the "SFI_MTMS" value through mtmsToDomainName rather than
            // taken from a service object.
            if (activityType.equals("MES_INSTALL_ENCLOSURE") || (activityType.equals("MES_INSTALL_FRU")))
            {
                String locs[] = new String[1];
                locs[0] = loc;
                MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelActivateInstall",
                                                                                          mtmsToDomainName((String) userInfo.get("SFI_MTMS")),
                                                                                          "IBM.EssHA", locs));

            }
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.systemLevelActivate()");
            return;
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHA.systemLevelActivate() Exception caught: " + e);     
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,e);
            throw new ActivateException(e); 
        }
    }

    /**
     * Implements ManagedSystem.elementLevelDeactivate(userInfo)
     */
    public void elementLevelDeactivate(Map userInfo) throws DeactivateException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.elementLevelDeactivate(userInfo)");
        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/flbypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.elementLeveDeactivate() BYPASSED");
            return;
        }

        // Past the bypass check, element-level deactivation is left entirely to DefaultFru.
        super.elementLevelDeactivate(userInfo);
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.elementLeveDeactivate()");
        return;
    }

    /**
     * Implements ManagedSystem.elementLevelActivate(userInfo)
     */
    public void elementLevelActivate(Map userInfo) throws ActivateException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.elementLevelActivate(userInfo)");
        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/flbypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.elementLeveActivate() BYPASSED");
            return;
        }
        // Element-level activation is left to DefaultFru once the bypass check passes.
        super.elementLevelActivate(userInfo);
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.elementLeveActivate()");
        return;
    }

    /**
     * Implements ManagedSystem.elementLevelVerify(userInfo)
     */
    public void elementLevelVerify(Map userInfo) throws VerifyException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.elementLevelVerify(userInfo)");

        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/flbypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.elementLeveVerify() BYPASSED");
            return;
        }
        // Verification is left to DefaultFru once the bypass check passes.
        super.elementLevelVerify(userInfo);
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.elementLeveVerify()");
        return;
    }

    /**
     * Adds support for FruObject.identify(userInfo)
     */
    public void identify(Map userInfo) throws IdentifyException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.identify(userInfo)");
        // Skipped when the identify bypass marker file exists
        if ((new File("/opt/esshmc/data/ibypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.identify() BYPASSED");
            return;
        }
        // Identify and resetIdentify share one bypass marker, so that file turns off both.
        super.identify(userInfo);                       
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.identify()");
        return;
    }

    /**
     * Reset identify info.
     */
    public void resetIdentify(Map userInfo)
        throws IdentifyException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.resetIdentify(userInfo)");
        // Skipped when the identify bypass marker file exists
        if ((new File("/opt/esshmc/data/ibypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.resetIdentify() BYPASSED");
            return;
        }
        super.resetIdentify(userInfo);                
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.resetIdentify()");
        return;
    }

    /**
     * Returns false when bypassed or when the user chooses Repair on the Fix Failures panel
     * (invokeGui returns 2). It returns true in every other case: after a completed or skipped
     * test, when the card has no ports and no panel is shown, and when an exception other than
     * RmcException or HException is caught and only traced.
     */
    public boolean runManualInterventionTest(Map userInfo) throws ManualInterventionTestException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHA.runManualInterventionTest");   

        // Skipped when the bypass marker file exists
        if ((new File("/opt/esshmc/data/mitbypass")).exists())
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.runManualInterventionTest() BYPASSED");
            return false;
        }

        boolean shouldAbortWrapTest = false;

        try
        {  
            String activityType = (String) userInfo.get("rvType"); 
            String loc = (String) this.getProperties().get("LOCATION");                 
            // Asks RMC for the port resources of the "IBM.EssHAPort" class at this card's
            // location; each returned map carries an associatedLocationCode.
            Map[] result = QueryRMC.queryServiceObjectRM(loc,
                                                         "IBM.EssHAPort");                    
            // A card with no ports skips the GUI entirely and the method still returns true.
            if (result.length == 0) shouldAbortWrapTest = true;
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT," number of ports: "+Integer.toString(result.length));

            // The TreeSet sorts the port location codes as strings and drops duplicates, so two
            // results with the same code give one table row.
            TreeSet portLocationTree = new TreeSet();
            for (int i=0;i<result.length;i++)
                portLocationTree.add((String)((CtString)result[i].get("associatedLocationCode")).getData());

            Iterator iter = portLocationTree.iterator();
            while (iter.hasNext()) {
                PortValues portValueObject = new PortValues();      
                String portLocation = (String)iter.next();
                portValueObject.setPortLocation(portLocation);
                // Every port enters the table with the NotTested status; WrapTestThread changes it
                // once a test runs.
                portValueObject.setwrapTestStatus(wrapTestStatus1);
                panelBean.addElement(portValueObject);
            }
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"shouldAbortWrapTest: "+Boolean.toString(shouldAbortWrapTest));

            if (!shouldAbortWrapTest)
            {
                // The handle and map are stored in fields before invokeGui, because run() on the
                // busy-dialog thread reads them.
                guiHandle = (GenericGui)userInfo.get("DISPLAY_HANDLE");
                this.userInfo = userInfo;
                int guiUserSelection = invokeGui();
                // Only 2 (Repair) stops the procedure; 0 (test complete) and 1 (skip confirmed)
                // both fall through to return true.
                if (guiUserSelection == 2)
                {
                    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.runManualInterventionTest");
                    return false;
                }
            }               
        }
        catch (RmcException rme)
        {
            // RMC and GUI failures are rethrown wrapped in ManualInterventionTestException, while
            // the catch below only traces other exceptions and lets the method return true.
            throw new ManualInterventionTestException(rme);
        }
        catch (HException he)
        {
            throw new ManualInterventionTestException(he); 
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT," <-! FruHA.runManualInterventionTest caught an exception: " + e);  
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,e);   
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.runManualInterventionTest");   
        return true;
    }

    /**
     * Loops over the wrap-test panels until the user reaches an exit. It returns 0 after Next on
     * the completion panel, 1 after confirming a skip, and 2 after Repair on the Fix Failures
     * panel. Help, Cancel, No, Ignore, Previous and any unmatched button go back to the top, where
     * the main panel is redrawn. HException from the GUI is wrapped and rethrown.
     */
    public int invokeGui() throws HException
    {
        if (Trace.LEVEL >=1) Trace.trace(TRACE_MASKT,"-> FruHA.invokeGui");
        try
        {
            int retVal = 0;
            CommonDataBean bean = null;
            String elementName = "WrapTest";
            CommonDataBean dataBean = null;
              
            int hostPortsTableSelection[]=null; 
            String auimlFullPathName = null;
            // Decides whether Next opens the skip confirmation or the completion panel. Once a
            // test has run in this call, it stays true.
            boolean wrapTestRan = false;            
            
            while (true)
            {   
                // The main panel's data is rebuilt on every pass, so statuses changed by the last
                // test run show up when it is redrawn.
                HashMap hm = new HashMap();
                hm.put("panelBean", createHashMap(panelBean));
                hm.put("fixFailureButtonStatus", new Boolean(fixFailureButtonStatus));
                dataBean = (CommonDataBean) new WrapTestBean(hm);
        
                // replace shows the panel and returns the bean that carries the name of the
                // pressed element; the return value is cast to WrapTestBean.
                WrapTestBean wrapTestBean = (WrapTestBean) guiHandle.replace(auimlPath, dataBean.getTemplateName(), dataBean, userInfo);
              
                elementName = wrapTestBean.getElementName();
                Trace.trace(TRACE_MASKT,"-> Button Pressed:"+elementName);

                if (elementName.equalsIgnoreCase(STARTWRAP))
                {
                    dataBean = (CommonDataBean) new StartWrapTestBean();
                    bean = (StartWrapTestBean) guiHandle.replace(auimlPath, dataBean.getTemplateName(), dataBean, userInfo);
                    elementName = bean.getElementName();
                    if (elementName.equalsIgnoreCase(START))
                    {
                        // The port selection comes from the main panel of this same pass. Retry
                        // later reuses the last value stored here, which stays null if Start was
                        // never pressed in this call.
                        hostPortsTableSelection = wrapTestBean.getHostPortsTableSelection();                        
                        WrapTestThread task = new WrapTestThread(panelBean,hostPortsTableSelection,fixFailureButtonStatus);     
                        // A second thread runs this object's run() to show the busy dialog while
                        // WrapTestThread does the test. This thread blocks until both threads
                        // end, then closes that dialog.
                        Thread guiThread = new Thread(this, "GuiThread");
                        guiThread.start();

                        // Wait for the wrap test and the dialog thread to finish
                        while (task._thread.isAlive() || guiThread.isAlive())
                        {
                        }
                           
                        guiHandle.destroyBusyDialog(userInfo);
                        // Takes the fix-failure flag computed by the test run, so the next main
                        // panel is built with it.
                        fixFailureButtonStatus = task.getfixFailureButtonStatus();
                        wrapTestRan = true;
                    }
                    else if (elementName.equalsIgnoreCase(HELP))
                    {
                        // Help and Cancel on the start panel both go back to the main panel
                        // without running a test.
                        continue;
                    }
                    else if (elementName.equalsIgnoreCase(CANCEL))
                    {
                        continue;                           
                    }
                }               
               
                // After a Start run, elementName still holds the start button's name, which
                // matches none of the checks below, so the loop simply redraws the main panel.
                if (elementName.equalsIgnoreCase(FIXFAILURES))
                {
                    // Only ports whose status is exactly "Failed" are listed on the Fix Failures
                    // panel.
                    Vector failureVector = getFailedPortValues(panelBean);
                    HashMap failuresMap = new HashMap();
                    failuresMap.put("failuresVector", createHashMap(failureVector));
                    dataBean = (CommonDataBean) new FixFailuresBean(failuresMap);
                    bean = (FixFailuresBean) guiHandle.replace(auimlPath, dataBean.getTemplateName(), dataBean, userInfo);  
                    elementName = bean.getElementName();
                    if (elementName.equalsIgnoreCase(RETRY))
                    {
                        // Retry runs the test again over the whole panelBean with the stored
                        // selection and the current flag, waiting on both threads the same way
                        // Start does.
                        WrapTestThread task = new WrapTestThread(panelBean,hostPortsTableSelection,fixFailureButtonStatus);      
                        Thread guiThread = new Thread(this, "GuiThread");
                        guiThread.start();
					
                        // Wait for the wrap test and the dialog thread to finish
                        while (task._thread.isAlive() || guiThread.isAlive())
                        {
                        }
							
                        guiHandle.destroyBusyDialog(userInfo);
                        fixFailureButtonStatus = task.getfixFailureButtonStatus();
                        wrapTestRan = true;
                    }
                    else if (elementName.equalsIgnoreCase(REPAIR))
                    {
                        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.invokeGui");  
                        // 2 tells runManualInterventionTest to return false.
                        retVal = 2;
                        return retVal;
                    }
                    else if (elementName.equalsIgnoreCase(IGNORE))
                    {
                        continue;
                    }
                    else if (elementName.equalsIgnoreCase(HELP))
                    {
                        continue;
                    }
                }                                                

                if (elementName.equalsIgnoreCase(NEXT))
                {  
                    if (wrapTestRan == false)
                    {    
                        // The skip confirmation appears only when no test has run in this call.
                        dataBean = (CommonDataBean) new SkipWrapTestBean();
                        bean = (SkipWrapTestBean) guiHandle.replace(auimlPath, dataBean.getTemplateName(), dataBean, userInfo);  
                        elementName = bean.getElementName();
                        if (elementName.equalsIgnoreCase(YES))
                        {    
                            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHA.invokeGui");   
                            // Yes confirms the skip; 1 leads runManualInterventionTest to return
                            // true.
                            retVal = 1;
                            return retVal;
                        }
                        else if (elementName.equalsIgnoreCase(NO))
                        {
                            continue;
                        }
                        else if (elementName.equalsIgnoreCase(HELP))
                        {    
                        continue;
                        }
                    }
                    if (wrapTestRan)
                    {
                        // Once a test has run, Next shows the completion panel. Its Next ends with
                        // 0, and Previous goes back to the main panel.
                        dataBean = (CommonDataBean) new WrapTestCompleteBean();
                        bean = (WrapTestCompleteBean) guiHandle.replace(auimlPath, dataBean.getTemplateName(), dataBean, userInfo);  
                        elementName = bean.getElementName();
                        if (elementName.equalsIgnoreCase(PREVIOUS))
                        {
                            continue;
                        }
                        if (elementName.equalsIgnoreCase(NEXT))
                        {    
                            retVal = 0;
                            return retVal;
                        }
                        else if (elementName.equalsIgnoreCase(HELP))
                        {                      
                            continue;
                        }
                    }
                    if (elementName.equalsIgnoreCase(HELP))
                    {
                    }
                }
            }
        }
        catch(HException he)
        {
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<-! FruHA.invokeGui, exception caught: " + he);    
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,he);
            // GUI failures are traced at level 3 and wrapped in a new HException.
            throw new HException(he); 
        }  
    
    }

    /**
     * Body of the GuiThread started by invokeGui. It shows the localized busy dialog through the
     * shared guiHandle and userInfo fields. Any exception is only traced, so the thread always
     * ends and the wait loop in invokeGui can go on.
     */
    public void run()
    {
        if (Trace.LEVEL >=1) Trace.trace(TRACE_MASKT,"-> FruHA.run");   
        try
        {
            CommonDataBean bean = null;
            int retVal = 0;
            LocalizableText progressDialogTitle = new LocalizableText(RES_BUNDLE_NAME, ProgressDialogTitle_WrapTest);
            LocalizableText progressDialogText = new LocalizableText(RES_BUNDLE_NAME, ProgressDialogText_WrapTest);   
            
            guiHandle.showBusyDialog(progressDialogTitle,
                                     progressDialogText,
                                     userInfo);
        }
        catch(Exception e)
        {
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<-! FruHA.run, exception caught: " + e);    
        }
        if (Trace.LEVEL >=1) Trace.trace(TRACE_MASKT,"<- FruHA.run");
    }

    /**
     * Returns a new Vector holding the same PortValues objects, in the same order, whose status
     * equals "Failed" with exact case; NotTested and Passed ports are left out. An empty input
     * gives an empty result.
     */
    public Vector getFailedPortValues(Vector vec)
    {
        Vector returnVec = new Vector();
        Iterator iter = vec.iterator();
        while (iter.hasNext())
        {
            PortValues portValueObject = (PortValues)iter.next();
            if (portValueObject.getwrapTestStatus().equals("Failed"))
                returnVec.add(portValueObject);
        }
        return returnVec;
    }
               
    /**
     * Example: "1234-5AB*0000123" splits at the first '-' (index 4) and the first '*' (index 8)
     * into "1234", "5AB" and "0000123", giving "1234-5AB.0000123". A string without either
     * separator makes substring throw StringIndexOutOfBoundsException, and a null argument throws
     * NullPointerException.
     */
    public static final String mtmsToDomainName(String mtms){
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHACard.MtmsToDomainName("+mtms+")");
        String type, model, indicator, serial;
        type = model = indicator = serial = "";
	
        // Split the MTMS string of the form type-model*serial
        type = mtms.substring(0, mtms.indexOf("-"));
        model = mtms.substring(mtms.indexOf("-") + 1, mtms.indexOf("*"));
        serial = mtms.substring(mtms.indexOf("*") + 1);

        // Create and return the domain name
        String domainName = type + "-" + model + "." + serial;
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHACard.MtmsToDomainName("+domainName+")");
        return domainName;
    }
    
    /**
     *  Returns panel beans related to install procedure.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean prevDataBean) {
        // The install procedure has one panel: a null previous bean starts it, and any other value
        // ends the sequence with null.
        if (prevDataBean == null)
            return new Ins16HaCrd10();
        else
            return null;
    }

    /**
     *  Returns panel beans related to remove procedure.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean prevDataBean){
        // The remove procedure likewise has one panel, returned only for a null previous bean.
        if (prevDataBean == null)
            return new Rmv16HaCrd10();
        else
            return null;
    }

    /**
     * No service-position panels exist for this card, so both sequences end at once.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean prevDataBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean prevDataBean) {
        return null;
    }
    
    /**
     * Get MTMS of Anchor Managed System.
     */
    public String getManagementCecMtms(Map userInfo) throws Exception
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHACard.getManagementCecMtms(userInfo)");
        Map[] resourceManagerObjects = null;
        // The power domain is the LOCATION property, so the drawer is found from the card's own
        // location.
        String powerDomain = getPowerDomain(userInfo);

        // Get the first portion of the power domain string
        int dash = powerDomain.indexOf("-");
        String location = null;
        if (dash == -1)
            location = powerDomain;
        else
            location = powerDomain.substring(0,dash);

        // Query the IO drawer at this location
        Vector requestedAttrs = new Vector();
        requestedAttrs.add("managedSystemMTMS");
        // Builds the RMC selection string, e.g. locationCode=="U1" for that example.
        String queryExpression = new StringBuffer().append("locationCode").append("==\"").append(location).append("\"").toString();  
        try
        {                
            // Asks the IO drawer class for the managed system MTMS of the drawer at that location.
            resourceManagerObjects = QueryRMC.queryResourceManager("IBM.EssIODrawer",
                                                                   requestedAttrs, 
                                                                   queryExpression,
                                                                   true); 

            // An empty result and an RMC failure both become plain Exceptions for the caller.
            if (resourceManagerObjects.length == 0)
            {
                if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHACard.create; RMC Error: IO Drawer Objects not found.");
                throw new Exception("RMC Error: IO Drawer Objects not found");
            }                
        }
        catch (RmcException rme)
        {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,"!- FruHACard.create Exception caught Trying to get IO Drawer Object: ");
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,rme);   
            throw new Exception(rme);
        }

        // When more than one drawer matches, the first one's MTMS is used.
        String mtms = ((CtString) resourceManagerObjects[0].get("managedSystemMTMS")).getData();
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruHACard.getManagementCecMtms: " + mtms);
        return mtms;
    }
    
    public void exchange(Map userInfo) throws Exception {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> FruHACard.exchange(userInfo)");
        // Hands this FRU, the panel id array stored under "EXCHG_SEQ_PANEL" and the user map to
        // the DefaultFru panel-sequence builder.
        DefaultFru.buildAndDisplayCommonPanelSequence(this, 
                                                      (int[]) userInfo.get("EXCHG_SEQ_PANEL"), 
                                                      userInfo);  
        Trace.trace(TRACE_MASKT,"<- FruHACard.exchange(userInfo)");
    }
    
    /**
     * Turns each PortValues into a map with keys "portLocation" and "status", keeping the input
     * order, so the data beans receive plain maps. The input Vector is only read.
     */
    public Vector createHashMap(Vector inputVector) {
		Vector vec = new Vector();
		for (int i = 0; i < inputVector.size(); i++) {
		   PortValues v1 = (PortValues)(inputVector.elementAt(i));
		   HashMap hm = new HashMap();
		   hm.put("portLocation", v1.getPortLocation());
		   hm.put("status", v1.getwrapTestStatus());
		   vec.add(hm);
		}
		return vec;
	}	    
}
