/*
 * Carries one HA card through service, repair and MES install or remove procedures. Each lifecycle
 * step (service lock, application, system and element level deactivate and activate, identify)
 * reads rvType from the caller's map and the LOCATION property. It then runs RMC resource or class
 * actions on the service objects at that location, before or after delegating to DefaultFru. Most
 * steps first check a marker file under /opt/esshmc/data and return at once when it exists.
 * mmSetServiceLock and systemLevelDeactivate record install or remove state and the card location,
 * which getNextInstallBean and getNextRemoveBean later read, while runManualInterventionTest
 * builds port entries that invokeGui walks through the wrap-test panels.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.ConfirmWrapTestBean;
import com.ibm.esshmc.gui.databean.FixFailuresBean;
import com.ibm.esshmc.gui.databean.SkipWrapTestBean;
import com.ibm.esshmc.gui.databean.StartWrapTestBean;
import com.ibm.esshmc.gui.databean.WrapTestBean;
import com.ibm.esshmc.gui.databean.WrapTestCompleteBean;
import com.ibm.esshmc.panel.fru.Ins16HaCrd10;
import com.ibm.esshmc.panel.fru.InsMesInstructions;
import com.ibm.esshmc.panel.fru.Rmv16HaCrd10;
import com.ibm.esshmc.sfw.util.PortValues;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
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
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Runnable is implemented so that invokeGui can start a thread on this same instance whose run()
 * shows the busy dialog; the wrap-test fields below are shared between those two threads.
 */
public class FruHACard extends DefaultFru implements Runnable, MmServiceableElement
{
    /**
     * Trace masks as used below: T for entry, exit and progress traces, F for failure traces, and
     * D for exception details in the lock reset, GUI and slot update paths.
     */
    private static final String TRACE_MASKT = "EFRUHACT";
    private static final String TRACE_MASKF = "EFRUHACF";
    private static final String TRACE_MASKD = "EFRUHACD";

    /**
     * One PortValues per HA port, appended by runManualInterventionTest in location-code order. It
     * is handed to WrapTestThread and read back by the pass and fail helpers after each run.
     * Entries are appended rather than replaced, so a second call on the same instance adds to
     * those already here.
     */
    private Vector panelBean = new Vector();
    /**
     * Passed into each WrapTestThread and replaced by its getfixFailureButtonStatus result after
     * the run; the fixFailureButtonStatus entry given to WrapTestBean comes from isAnyPortFailed
     * instead.
     */
    private boolean fixFailureButtonStatus = false;

    /**
     * Resource bundle that run() uses to look up the busy dialog title and text keys below.
     */
    private final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/WrapTestResourceBundle";

    /**
     * Initial status of every new port entry. areAllPortsPassed counts it as not passed, while
     * getFailedPortValues does not count it as failed, because that helper matches only the
     * literal Failed.
     */
    private final String wrapTestStatus1 = "NotTested";
    private final String wrapTestStatus2 = "Passed";
    /**
     * These are keys into RES_BUNDLE_NAME, not display text.
     */
    private String ProgressDialogTitle_WrapTest = "ProgressDialogTitle_WrapTest";
    private String ProgressDialogText_WrapTest = "ProgressDialogText_WrapTest";
    /**
     * Element names returned by getElementName on the panel beans; invokeGui compares them with
     * equalsIgnoreCase.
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
    private final String PREVIOUS	= "PreviousButton";
    /**
     * Panel definition path passed to every guiHandle.replace call in invokeGui.
     */
    private static final String auimlPath = "com/ibm/esshmc/gui/auiml/WrapTest";

    /**
     * Set from the DISPLAY_HANDLE entry in runManualInterventionTest; invokeGui and run()
     * dereference it, so neither may be called before that assignment.
     */
    private GenericGui guiHandle;
    /**
     * Set by runManualInterventionTest to the map it receives; every GUI call passes it through.
     */
    private Map userInfo;

    /**
     * Set by mmSetServiceLock for install or remove rvTypes and by systemLevelDeactivate for
     * install, together with haLocationCode. getNextInstallBean and getNextRemoveBean read them to
     * choose the MES instruction panel over the default one.
     */
    private boolean isInstall = false;
    private boolean isRemove = false;
    private String haLocationCode;

    /**
     * Returns true as soon as any RMC service object at this FRU's LOCATION reports itself locked,
     * and false when none does. An empty result raises FruLockedException rather than returning
     * false, and an RmcException from the query is wrapped into FruLockedException. The userInfo
     * argument is not read.
     */
    public boolean isFruLocked (Map userInfo) throws FruLockedException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHACard.isFruLocked()");}
        String location = (String)getProperties().get("LOCATION");
        boolean lockStatus = false;
        ServiceObject[] rmcServiceObjectList;
        try
        {
            rmcServiceObjectList = QueryRMC.getServiceObjectsByLocation(location);
            if ( rmcServiceObjectList.length == 0 )
            {
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHACard.isFruLocked; Objects not found.");}
                throw new FruLockedException("Objects not found");
            }
        }
        catch (RmcException rmce)
        {
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHACard.isFruLocked Exception caught getting service object(s): ");}
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, rmce);}
            throw new FruLockedException(rmce);
        }
        // The loop stops at the first locked object; for example, objects with lock states false,
        // true, false return true after the second check.
        for ( int i=0; i < rmcServiceObjectList.length; i++ )
        {
            if (rmcServiceObjectList[i].isFruLocked())
            {
                lockStatus = true;
                break;
            }
        }
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHACard.isFruLocked: " + Boolean.toString(lockStatus));}
        return lockStatus;
    }
    /**
     * The power domain is the LOCATION property returned unchanged, and the map is not read.
     * getManagementCecMtms trims it at the first hyphen, and runEssServerResourceAction passes it
     * as the action parameter.
     */
    public String getPowerDomain (Map aMap) throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.getPowerDomain()");}
        String powerDomain = (String)getProperties().get("LOCATION");
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "powerDomain: " + powerDomain);}
        return powerDomain;
    }

    /**
     * Sets the service lock chosen by rvType. Any rvType outside the groups below sets no lock and
     * only ensures the token, and a null rvType makes the first equals call throw
     * NullPointerException.
     */
    public void mmSetServiceLock (Map info) throws
    AlreadyLockedException, LockingException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.mmSetServiceLock()");}
        // When this marker file exists the whole step is skipped, including token creation;
        // mmResetServiceLock checks the same file before it looks for a token.
        if (new File("/opt/esshmc/data/mslbypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.mmSetServiceLock() BYPASSED");}
            return;
        }
        String location = (String) getProperties().get("LOCATION");
        String rvType   = (String)   info.get("rvType");
        String token    = (String)   info.get("lockToken");
        // A missing token is created from the current time in milliseconds and stored back in
        // info, so that mmResetServiceLock, which throws without one, releases with the same
        // value. A token already present is reused.
        if (token == null)
        {
            Date aDate = new Date();
            token = Long.toString(aDate.getTime());
            info.put("lockToken",token);
        }
        //do MM rVitals specified by rvType
        if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM"))
	  MmIndependentFru.independentMMSetServiceLock(location, rvType, token);
        // Remove locks the card location and records it for getNextRemoveBean.
        if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE"))
        {
          MmIndependentFru.independentMMSetServiceLock(location, rvType, token);
          isRemove = true;
          haLocationCode = location;
        }
        // Install locks the location derived from SYSTEM_MTMS rather than the card location; for
        // example, AAAA-BBB*CCCC yields UAAAA.BBB.CCCC.
        if (rvType.equals("MES_INSTALL_ENCLOSURE") || rvType.equals("MES_INSTALL_FRU"))
        {
          isInstall = true;
          haLocationCode = location;
          // Any failure here, including a missing or malformed SYSTEM_MTMS, is traced and ignored;
          // isInstall and haLocationCode are already set by then.
          try
          {
            String emsHMC = mtmsToLocationCode((String)info.get("SYSTEM_MTMS"));
            MmIndependentFru.independentMMSetServiceLock(emsHMC, rvType, token);
          }
          catch (Exception e)
          {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "exception caught, continuing anyways");}
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKD, e);}
          }
        }
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.mmSetServiceLock()");}
    }

    /**
     * Releases the lock taken by mmSetServiceLock. It picks the location by the same rvType groups
     * and needs the lockToken that call stored in the map.
     */
    public void mmResetServiceLock (Map info) throws
    AlreadyLockedException, LockingException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.mmResetServiceLock()");}
        if (new File("/opt/esshmc/data/mslbypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.mmResetServiceLock() BYPASSED");}
            return;
        }
        String location = (String) getProperties().get("LOCATION");
        String rvType   = (String)   info.get("rvType");
        String token    = (String)   info.get("lockToken");

        // Checked before the try, so a missing token surfaces as this LockingException's own
        // message rather than as a wrapped cause.
        if (token == null)
        {
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.mmResetServiceLock No Lock Token in map: ");}
            throw new LockingException ("No Lock Token in the map");
        }

        // Any failure in the release is wrapped into LockingException, including a malformed
        // SYSTEM_MTMS or a null rvType; unlike the set path, install failures are not ignored
        // here.
        try
        {
          //do MM rVitals specified by rvType
          if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM"))
	   MmIndependentFru.independentMMResetServiceLock(location, rvType, token);
          if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE"))
	   MmIndependentFru.independentMMResetServiceLock(location, rvType, token);
          if (rvType.equals("MES_INSTALL_ENCLOSURE") || rvType.equals("MES_INSTALL_FRU"))
          {
            String emsHMC = mtmsToLocationCode((String)info.get("SYSTEM_MTMS"));
            MmIndependentFru.independentMMResetServiceLock(emsHMC, rvType, token);
          }
        }
        catch (Exception e)
        {
                if (Trace.LEVEL >= 3) {Trace.trace(TRACE_MASKD, "<-! FruHA.mmResetServiceLock, exception caught: " + e);}
                if (Trace.LEVEL >= 3) {Trace.trace(TRACE_MASKD, e);}
                throw new LockingException(e);
        }
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.mmResetServiceLock()");}
    }

    /**
     * For replace, repair and remove procedures, runs the applicationLevelDeactivate resource
     * action on each service object at the card location and passes each response to
     * MmIndependentFru.checkRMCResponse. Install procedures do nothing here.
     */
    public void applicationLevelDeactivate(Map aMap) throws DeactivateException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.applicationLevelDeactivate()");}
        if (new File("/opt/esshmc/data/albypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.applicationLevelDeactivate() BYPASSED");}
            return;
        }
        // Everything raised inside, including the Objects not found exception below and a
        // NullPointerException from a null rvType, is wrapped into a new DeactivateException by
        // the catch.
        try
        {
            String rvType   = (String) aMap.get("rvType");
            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM") ||
            rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                String location = (String) getProperties().get("LOCATION");
                ServiceObject[] rmcServiceObjectList;
                rmcServiceObjectList = QueryRMC.getServiceObjectsByLocation(location);
                if ( rmcServiceObjectList.length == 0 )
                {
                    if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.applicationLevelDeactivate; Objects not found.");}
                    throw new DeactivateException("Objects not found");
                }
                for ( int i=0; i < rmcServiceObjectList.length; i++ )
                {
                    MmIndependentFru.checkRMCResponse(rmcServiceObjectList[i].runResourceAction("applicationLevelDeactivate",null));
                }
            }
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.applicationLevelDeactivate()");}
        }
        catch(Exception e)
        {
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.applicationLevelDeactivate Exception caught: " + e);}
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, e);}
            throw new DeactivateException(e);
        }
    }

    /**
     * Handles each rvType group in its own block. Replace and repair run the activate action on
     * each service object, install does the same and then marks the slot, and remove only marks
     * the slot. rvType and LOCATION are read outside any try, so a null rvType throws
     * NullPointerException directly instead of ActivateException.
     */
    public void applicationLevelActivate(Map aMap) throws ActivateException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.applicationLevelActivate()");}
        if (new File("/opt/esshmc/data/albypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.applicationLevelActivate() BYPASSED");}
            return;
        }
        String rvType = (String) aMap.get("rvType");
        String location = (String) getProperties().get("LOCATION");
        if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM"))
        {
            try
            {
                ServiceObject[] rmcServiceObjectList;
                rmcServiceObjectList = QueryRMC.getServiceObjectsByLocation(location);
                if ( rmcServiceObjectList.length == 0 )
                {
                    if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.applicationLevelActivate; Objects not found.");}
                    throw new ActivateException("Objects not found");
                }
                for ( int i=0; i < rmcServiceObjectList.length; i++ )
                {
                    MmIndependentFru.checkRMCResponse(rmcServiceObjectList[i].runResourceAction("applicationLevelActivate",null));
                }
            }
            catch(Exception e)
            {
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.applicationLevelActivate Exception caught: " + e);}
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, e);}
                throw new ActivateException(e);
            }
        }
        // Install activates the new card's service objects first and marks the slot only
        // afterwards, so an activation failure leaves the slot description unchanged.
        if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE"))
        {
            try
            {
                ServiceObject[] rmcServiceObjectList;
                rmcServiceObjectList = QueryRMC.getServiceObjectsByLocation(location);
                if ( rmcServiceObjectList.length == 0 )
                {
                    if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.applicationLevelActivate; Objects not found.");}
                    throw new ActivateException("Objects not found");
                }
                for ( int i=0; i < rmcServiceObjectList.length; i++ )
                {
                    MmIndependentFru.checkRMCResponse(rmcServiceObjectList[i].runResourceAction("applicationLevelActivate",null));
                }
                if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "updating slot");}
                // Sets slotDescription to Unknown on the matching slot resources. updateSlot
                // traces and swallows its own errors, so this call does not raise
                // ActivateException.
                updateSlot(location, "install");
            }
            catch(Exception e)
            {
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.applicationLevelActivate Exception caught: " + e);}
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, e);}
                throw new ActivateException(e);
            }
        }
        // Remove runs no resource action; it only sets the slot description to Empty slot.
        if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE"))
        {
            try
            {
                if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "updating slot");}
                updateSlot(location, "remove");
            }
            catch(Exception e)
            {
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.applicationLevelActivate Exception caught: " + e);}
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, e);}
                throw new ActivateException(e);
            }
        }
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.applicationLevelActivate()");}
    }

    /**
     * Runs the HA-specific system-level deactivation and then delegates to DefaultFru. A failure
     * in the HA steps means super.systemLevelDeactivate is not reached, and every exception,
     * including those from super, is wrapped into DeactivateException.
     */
    public void systemLevelDeactivate(Map aMap) throws DeactivateException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.systemLevelDeactivate()");}
        if (new File("/opt/esshmc/data/slbypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.systemLevelDeactivate() BYPASSED");}
            return;
        }
        try
        {
            String rvType   = (String) aMap.get("rvType");
            String location = (String) getProperties().get("LOCATION");
            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM") ||
            rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                // The query also runs for replace and repair, so an empty result fails those
                // procedures even though only remove uses the collected domain and locations.
                ServiceObject[] rmcServiceObjectList;
                rmcServiceObjectList = QueryRMC.getServiceObjectsByLocation(location);
                if ( rmcServiceObjectList.length == 0 )
                {
                    if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.systemLevelDeactivate; Objects not found.");}
                    throw new DeactivateException("Objects not found");
                }
                String[] locationList = new String [rmcServiceObjectList.length];
                // The domain comes from the first object alone, while the location codes of all
                // objects are passed together in one class action call.
                String domainName = rmcServiceObjectList[0].getAssociatedDomainName();

                for ( int i=0; i < rmcServiceObjectList.length; i++ )
                {
                    locationList[i] = rmcServiceObjectList[i].getAssociatedLocationCode();
                }
                if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE"))
                {
                    MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelDeactivateRemove", domainName, "IBM.EssHA", locationList));
                }
            }
            // Install records the card location for getNextInstallBean, then runs
            // deconfigEmptyIOSlots once for each storage partition of the managing system that
            // getSelectStringForServer finds.
            if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE"))
            {
                isInstall = true;
                haLocationCode = location;
                String[] selectStringForEssServer = getSelectStringForServer(aMap);
                runEssServerResourceAction("deconfigEmptyIOSlots",selectStringForEssServer,aMap);
            }
            super.systemLevelDeactivate(aMap);
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.systemLevelDeactivate()");}
        }
        catch(Exception e)
        {
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.systemLevelDeactivate Exception caught: " + e);}
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, e);}
            throw new DeactivateException(e);
        }
    }

    /**
     * Stops the progress dialog, waits, optionally runs the DefaultFru activation, then runs the
     * HA-specific activate action for the rvType. Every exception, including an interrupted sleep,
     * is wrapped into ActivateException.
     */
    public void systemLevelActivate(Map aMap) throws ActivateException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.systemLevelActivate()");}
        if (new File("/opt/esshmc/data/slbypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.systemLevelActivate() BYPASSED");}
            return;
        }
        try
        {
            String rvType = (String) aMap.get("rvType");
            String location = (String) getProperties().get("LOCATION");
            
            // stop the progress dialog
            StatusDialog statusDialog = (StatusDialog)aMap.get("STATUS_DIALOG");
            // If the caller supplied no dialog, a new one is created and stored in the map, so
            // later steps that read STATUS_DIALOG share this instance.
            if (statusDialog == null)
            {
              statusDialog = new StatusDialog();
              aMap.put("STATUS_DIALOG",statusDialog);
            }
            statusDialog.stop();
               
            // A fixed one-minute pause of 60000 ms between stopping the dialog and activation; the
            // calling thread is blocked for the whole time.
            Thread.sleep(60000);
            
            // Only the presence of the IO_BACKPLANE_XCHG key matters: a non-null value skips the
            // DefaultFru activation, while the HA actions below still run.
            if ((String)aMap.get("IO_BACKPLANE_XCHG") == null)
            {
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "   invoking CIM client systemLevelActivate."); }
                super.systemLevelActivate(aMap);
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "   CIM client systemLevelActivate completed."); }
            }
            else
            {
                if (Trace.LEVEL >= 2) { Trace.trace(TRACE_MASKF, "   Skip invoking CIM client systemLevelActivate."); }
            }
            // Replace and repair run systemLevelActivateRepair on each service object at the
            // location, and an empty object list fails the step.
            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM"))
            {
                ServiceObject[] rmcServiceObjectList;
                rmcServiceObjectList = QueryRMC.getServiceObjectsByLocation(location);
                if ( rmcServiceObjectList.length == 0 )
                {
                    if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.systemLevelActivate; Objects not found.");}
                    throw new ActivateException("Objects not found");
                }
                String[] locationList = new String [rmcServiceObjectList.length];

                for ( int i=0; i < rmcServiceObjectList.length; i++ )
                {
                    locationList[i] = rmcServiceObjectList[i].getAssociatedLocationCode();
                    MmIndependentFru.checkRMCResponse(rmcServiceObjectList[i].runResourceAction("systemLevelActivateRepair", null));
                }
            }
            // Install runs systemLevelActivateInstall as a class action in the domain derived from
            // SFI_MTMS, with the card location as the single target; for example, AAAA-BBB*CCCC
            // gives domain AAAA-BBB.CCCC. Remove has no step in this method.
            if (rvType.equals("MES_INSTALL_ENCLOSURE") || rvType.equals("MES_INSTALL_FRU"))
            {
                String sfiDomainName = mtmsToDomainName((String) aMap.get("SFI_MTMS"));
                String[] location1 = new String[1];
                location1[0] = location;
                MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelActivateInstall", sfiDomainName, "IBM.EssHA", location1));
            }
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.systemLevelActivate()");}
        }
        catch(Exception e)
        {
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHA.systemLevelActivate() Exception caught: " + e);}
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, e);}
            throw new ActivateException(e);
        }
    }

    /**
     * Skipped when the flbypass marker exists, otherwise delegates unchanged to DefaultFru. The
     * same marker also governs elementLevelActivate and elementLevelVerify.
     */
    public void elementLevelDeactivate(Map userInfo) throws DeactivateException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.elementLevelDeactivate(userInfo)");}
        if (new File("/opt/esshmc/data/flbypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.elementLeveDeactivate() BYPASSED");}
            return;
        }
        super.elementLevelDeactivate(userInfo);
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.elementLeveDeactivate()");}
    }

    /**
     * Delegates to DefaultFru for replace, repair and install and only traces for remove. Any
     * other rvType does nothing, and a null rvType throws NullPointerException.
     */
    public void elementLevelActivate(Map userInfo) throws ActivateException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.elementLevelActivate(userInfo)");}
        if (new File("/opt/esshmc/data/flbypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.elementLeveActivate() BYPASSED");}
            return;
        }
	String rvType = (String)userInfo.get("rvType");
        if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM") || rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE"))
	  super.elementLevelActivate(userInfo);
	else if (rvType.equals("MES_REMOVE_FRU")|| rvType.equals("MES_REMOVE_ENCLOSURE"))
          { if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, " skipping elementLevelActivate for Remove");} }

        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.elementLeveActivate()");}
    }

    /**
     * No rvType is consulted here, so remove procedures are verified through DefaultFru as well.
     */
    public void elementLevelVerify(Map userInfo) throws VerifyException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.elementLevelVerify(userInfo)");}
        if (new File("/opt/esshmc/data/flbypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.elementLeveVerify() BYPASSED");}
            return;
        }
        super.elementLevelVerify(userInfo);
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.elementLeveVerify()");}
    }


    /**
     * identify and resetIdentify check the same ibypass marker, so either both are skipped or both
     * delegate to DefaultFru.
     */
    public void identify (Map info) throws IdentifyException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.identify(userInfo)");}
        if (new File("/opt/esshmc/data/ibypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.identify() BYPASSED");}
            return;
        }
        super.identify(info);
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.identify()");}
    }

    public void resetIdentify(Map info) throws IdentifyException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.resetIdentify(userInfo)");}
        if (new File("/opt/esshmc/data/ibypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.resetIdentify() BYPASSED");}
            return;
        }
        super.resetIdentify(info);
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.resetIdentify()");}
    }

    /**
     * Returns true only when the operator chooses Repair in the fix-failures panel, which is
     * invokeGui result 2. A bypass, no ports, a declined, completed or skipped test, or any other
     * exception returns false. RmcException and HException are wrapped into
     * ManualInterventionTestException instead.
     */
    public boolean runManualInterventionTest (Map map) throws ManualInterventionTestException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.runManualInterventionTest");}
        if (new File("/opt/esshmc/data/mitbypass").exists())
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.runManualInterventionTest() BYPASSED");}
            return false;
        }
        boolean shouldAbort = false;
        try
        {
            String rvType = (String) map.get("rvType");
            String location = (String) getProperties().get("LOCATION");

            String RMInstance1 = "IBM.EssHAPort";
            // One descriptor map per port resource registered under the card location; an empty
            // array skips the GUI.
            Map [] portDescrBean = QueryRMC.queryServiceObjectRM(location,RMInstance1);
            if (portDescrBean.length == 0)
                shouldAbort = true;
            //access the descriptor bean and populate the rows of the table panelBean.

            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT," number of ports: "+Integer.toString(portDescrBean.length));}
            
            // TreeSet keeps the port location codes in natural String order and drops duplicates;
            // for example, P1-C2, P1-C1, P1-C1 become the two entries P1-C1 and P1-C2.
            TreeSet sortedPortLocCodes = new TreeSet();
            for ( int i=0; i < portDescrBean.length; i++ )
            {
	       Map aMap = portDescrBean[i];	
	       CtString portLoc = (CtString) aMap.get("associatedLocationCode");
               // A port map without associatedLocationCode makes getData throw
               // NullPointerException, which the generic catch below turns into a false return.
               sortedPortLocCodes.add(portLoc.getData());
            }

            for (Iterator it=sortedPortLocCodes.iterator();it.hasNext();)
	    {
	       String portLocCode = (String)it.next();
	       PortValues aPort = new PortValues();
	       aPort.setPortLocation(portLocCode);
	       // Each new entry starts as NotTested, so isAnyPortFailed reports no failure for these
	       // entries until a test has run.
	       aPort.setwrapTestStatus(wrapTestStatus1);
	       panelBean.addElement(aPort);
	    }

            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT,"shouldAbortWrapTest: "+Boolean.toString(shouldAbort));}
            if (!shouldAbort)
            {
            	// Both fields must be set before invokeGui, because invokeGui and the busy-dialog
            	// thread read them instead of taking parameters.
            	guiHandle = (GenericGui)map.get("DISPLAY_HANDLE");
            	userInfo = map;
                if (invokeGui() == 2)
                {
                    if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.runManualInterventionTest");}
                    return true;
                }
            }
        }
        catch(RmcException e) {throw new ManualInterventionTestException(e);}
        catch(HException e) {throw new ManualInterventionTestException(e);}
        catch (Exception e)
        {
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT," <-! FruHA.runManualInterventionTest caught an exception: " + e);}
            if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, e);}
        }

        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.runManualInterventionTest");}
        return (false);
    }
    /**
     * Drives the wrap-test panels in a loop. It returns 0 when the operator declines at the first
     * panel or finishes after all ports passed, 1 when finishing after confirming a skip with
     * ports not passed, and 2 on Repair. Other presses redisplay the wrap-test panel, and an
     * HException from the GUI is rethrown wrapped in a new HException.
     */
    public int invokeGui () throws HException
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.invokeGui");}
        try
        {
            int returnCode = 0;
            // allPassed stays false until a test run completes, so pressing Next before any run
            // leads to the skip-confirmation panel.
            boolean allPassed=false;
            // hostPorts is set only by a Start run, so a Retry chosen before any Start passes null
            // to WrapTestThread.
            int[] hostPorts=null;
            Object[] topLevelContainerScope  = null;
            Object[] fruScope  = null;
            ConfirmWrapTestBean confirmWrapTestBean = new ConfirmWrapTestBean();
            ConfirmWrapTestBean aCkbean = (ConfirmWrapTestBean)guiHandle.replace(auimlPath,confirmWrapTestBean.getTemplateName(),confirmWrapTestBean, userInfo);
            String btnPressed = aCkbean.getElementName();
            Trace.trace(TRACE_MASKT, "-> ConfirmwrapTestBean Button Pressed: " + btnPressed);
            // No at the confirmation panel leaves all statuses untouched and returns 0, the same
            // code as a completed test, so runManualInterventionTest returns false in both cases.
            if (btnPressed.equalsIgnoreCase (NO))
            {
                return 0;
            }
            // Each pass rebuilds the table rows from panelBean, so the statuses from the latest
            // run are shown.
            while (true)
            {
                HashMap map = new HashMap();
                map.put("panelBean",createHashMap(panelBean));
                // The fix-failures button is enabled when at least one port has status Failed.
                map.put("fixFailureButtonStatus",new Boolean(isAnyPortFailed(panelBean)));
                WrapTestBean wrapTestBean = new WrapTestBean(map);


                WrapTestBean btBean = (WrapTestBean) guiHandle.replace(auimlPath,wrapTestBean.getTemplateName(),wrapTestBean, userInfo);

                btnPressed = btBean.getElementName();
                Trace.trace(TRACE_MASKT, "-> WrapTestBean Button Pressed: " + btnPressed);
                // Start Wrap Test first asks for confirmation; Cancel or Help returns to the
                // wrap-test panel without running anything.
                if (btnPressed.equalsIgnoreCase (STARTWRAP))
                {
                    // Call StartWrapTestBean Panel
                    StartWrapTestBean startWrapTestBean = new StartWrapTestBean();
                    StartWrapTestBean dBean = (StartWrapTestBean)guiHandle.replace(auimlPath,startWrapTestBean.getTemplateName(),startWrapTestBean, userInfo);
                    btnPressed = dBean.getElementName();
                    Trace.trace(TRACE_MASKT, "-> StartWrapTestBean Button Pressed: " + btnPressed);
                    if (btnPressed.equalsIgnoreCase (CANCEL))
                    {
                      continue;
                    }
                    // After a Start run btnPressed stays START, which matches no later branch, so
                    // the loop returns to the wrap-test panel with the new results.
                    if (btnPressed.equalsIgnoreCase (START))
                    {
                        // The row selection comes from the wrap-test panel shown before the
                        // confirmation, and it is kept for later Retry runs.
                        hostPorts = btBean.getHostPortsTableSelection();
                        // run the wrap test while a busy dialog is shown on a separate thread
                        WrapTestThread wrapTestThread = new WrapTestThread (panelBean, hostPorts,fixFailureButtonStatus);
                        // This thread runs run(), which opens the busy dialog; destroyBusyDialog
                        // below closes it once both threads have ended.
                        Thread guiThread = new Thread(this,"GuiThread");
                        guiThread.start();
                        // This loop busy-waits and spins a CPU until the test thread and the
                        // dialog thread end, so the dialog is shown before it is closed. Nothing
                        // inside it yields.
                        while (wrapTestThread._thread.isAlive() || guiThread.isAlive())
                        {}
                        guiHandle.destroyBusyDialog(userInfo);
                        fixFailureButtonStatus = wrapTestThread.getfixFailureButtonStatus();
                        // Recomputed after each run, so a later Next uses the result of the most
                        // recent run.
                        allPassed = areAllPortsPassed (panelBean);
                    }
                    if (btnPressed.equalsIgnoreCase (HELP)) continue;
                }
                // The fix-failures panel lists only the ports whose status is Failed.
                if (btnPressed.equalsIgnoreCase (FIXFAILURES))
                {
                    //get the array of panelBean that have failed the wrap test
                    Vector failuresVector = getFailedPortValues (panelBean);
                    HashMap hashMap = new HashMap();
                    hashMap.put("failuresVector",createHashMap(failuresVector));
                    FixFailuresBean fixFailuresBean = new FixFailuresBean(hashMap);
                    // Call FixFailuresBean Panel
                    FixFailuresBean fixFBean = (FixFailuresBean)guiHandle.replace(auimlPath,fixFailuresBean.getTemplateName(),fixFailuresBean, userInfo);
                    btnPressed = fixFBean.getElementName();
                    Trace.trace(TRACE_MASKT, "-> FixFailuresBean Button Pressed: " + btnPressed);
                    // Retry reruns the test with the host port selection from the last Start, then
                    // loops back to the wrap-test panel.
                    if (btnPressed.equalsIgnoreCase (RETRY))
                    {
                        WrapTestThread wrapTestThread = new WrapTestThread (panelBean, hostPorts,fixFailureButtonStatus);
                        Thread guiThread = new Thread(this,"GuiThread");
                        guiThread.start();
                        while (wrapTestThread._thread.isAlive() || guiThread.isAlive())
                        {}
                        guiHandle.destroyBusyDialog(userInfo);
                        fixFailureButtonStatus = wrapTestThread.getfixFailureButtonStatus();
                        allPassed = areAllPortsPassed (panelBean);
                    }
                    // Repair ends the test with 2, which runManualInterventionTest turns into a
                    // true result.
                    if (btnPressed.equalsIgnoreCase (REPAIR))
                    {
                      if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.invokeGui");}
                      return 2;
                    }
                    // Ignore and Help redisplay the wrap-test panel; after a Retry btnPressed is
                    // RETRY, which matches none of the later checks and so also loops.
                    if (btnPressed.equalsIgnoreCase (IGNORE)) continue;
                    if (btnPressed.equalsIgnoreCase (HELP)) continue;
                }
                if (btnPressed.equalsIgnoreCase (NEXT))
                {
                    // Some port has not passed, so the operator must confirm the skip: Yes and
                    // then Next on the completion panel return 1, while Previous or No go back to
                    // the wrap-test panel.
                    if (!allPassed)
                    {
                        // Call SkipWrapTestBean Panel
                        SkipWrapTestBean skipWrapTestBean = new SkipWrapTestBean();
                        skipWrapTestBean = (SkipWrapTestBean)guiHandle.replace(auimlPath,skipWrapTestBean.getTemplateName(),skipWrapTestBean, userInfo);
                        btnPressed = skipWrapTestBean.getElementName();
                        Trace.trace(TRACE_MASKT, "-> SkipWrapTestBean Button Pressed: " + btnPressed);
                        if (btnPressed.equalsIgnoreCase (YES))
                        {
                            // Call WrapTestCompleteBean Panel
                            WrapTestCompleteBean wrapTestCompleteBean = new WrapTestCompleteBean();
                            wrapTestCompleteBean = (WrapTestCompleteBean)guiHandle.replace(auimlPath,wrapTestCompleteBean.getTemplateName(),wrapTestCompleteBean, userInfo);
                            btnPressed = wrapTestCompleteBean.getElementName();
                            Trace.trace(TRACE_MASKT, "-> WrapTestCompleteBean Button Pressed: " + btnPressed);
                            if (btnPressed.equalsIgnoreCase (PREVIOUS)) continue;
                            if (btnPressed.equalsIgnoreCase (NEXT))
                            {
                                if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.invokeGui");}
                                return 1;
                            }
                            if (btnPressed.equalsIgnoreCase (HELP)) continue;
                        }
                        if (btnPressed.equalsIgnoreCase (NO)) continue;
                        if (btnPressed.equalsIgnoreCase (HELP)) continue;
                    }

                    // Every port passed: Next on the completion panel returns 0, and Previous goes
                    // back to the wrap-test panel.
                    if (allPassed)
                    {
                        // Call WrapTestCompleteBean Panel
                        WrapTestCompleteBean wrapTestCompleteBean = new WrapTestCompleteBean();
                        wrapTestCompleteBean = (WrapTestCompleteBean)guiHandle.replace(auimlPath,wrapTestCompleteBean.getTemplateName(),wrapTestCompleteBean, userInfo);
                        btnPressed = wrapTestCompleteBean.getElementName();
                        Trace.trace(TRACE_MASKT, "-> WrapTestCompleteBean Button Pressed: " + btnPressed);
                        if (btnPressed.equalsIgnoreCase (PREVIOUS)) continue; //back to WrapTestBean
                        if (btnPressed.equalsIgnoreCase (NEXT))
                        {
                            return 0;
                        }
                        if (btnPressed.equalsIgnoreCase (HELP)) continue;
                    }

                    if (btnPressed.equalsIgnoreCase (HELP)) continue;
                }
            }

        }
        catch (HException e)
        {
            if (Trace.LEVEL >= 3) {Trace.trace(TRACE_MASKD, "<-! FruHA.invokeGui, exception caught: " + e);}
            if (Trace.LEVEL >= 3) {Trace.trace(TRACE_MASKD, e);}
            throw new HException(e);
        }
        // never gets here
    }

    /**
     * Runs on the GuiThread that invokeGui starts; invokeGui keeps waiting until this method has
     * returned. Exceptions are traced only at Trace.LEVEL 3 or above and are not rethrown, so a
     * dialog failure does not stop the test.
     */
    public void run()
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHA.run");}
        try
        {
            Object[] topLevelContainerScope  = null;
            Object[] fruScope = null;
            LocalizableText startWaitMsgTitle = new LocalizableText(RES_BUNDLE_NAME, ProgressDialogTitle_WrapTest);
            LocalizableText startWaitMsgText = new LocalizableText(RES_BUNDLE_NAME, ProgressDialogText_WrapTest);
            guiHandle.showBusyDialog(startWaitMsgTitle,startWaitMsgText, userInfo);
        }
        catch(Exception e)
        {
            if (Trace.LEVEL >= 3) {Trace.trace(TRACE_MASKD, "<-! FruHA.run, exception caught: " + e);}
        }
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHA.run");}
    }
    /**
     * Collects, in input order, the entries whose status is exactly Failed (case-sensitive) and
     * leaves out NotTested and Passed entries. For example, statuses Passed, Failed, NotTested
     * give a vector holding only the second entry.
     */
    public Vector getFailedPortValues (Vector portsVector)
    {
        Vector failuresVector = new Vector();
        PortValues aVal;
        for (int i = 0; i < portsVector.size(); i++)
        {
            aVal = (PortValues)portsVector.elementAt(i);
            Trace.trace(TRACE_MASKT,"   getFailedPortValues: portLocation = " + aVal.getPortLocation() + " status = [" + aVal.getwrapTestStatus() + "]");
            if (aVal.getwrapTestStatus().equals("Failed"))
                failuresVector.add(aVal);
        }
        return failuresVector;
    }
    /**
     * True when no entry has a status other than Passed, which includes an empty vector. For
     * example, statuses Passed, NotTested give false because NotTested counts as not passed.
     */
    public boolean areAllPortsPassed (Vector portsVector)
    {
        boolean allPassed = false;
        Vector failuresVector = new Vector();
        PortValues aVal;
        for (int i = 0; i < portsVector.size(); i++)
        {
            aVal = (PortValues)portsVector.elementAt(i);
            Trace.trace(TRACE_MASKT,"   areAllPortsPassed: portLocation = " + aVal.getPortLocation() + " status = [" + aVal.getwrapTestStatus() + "]");
            if (aVal.getwrapTestStatus().equals(wrapTestStatus2))
            {
            }
            else failuresVector.add(aVal);
        }
        if ((failuresVector == null) || (failuresVector.size() == 0))
            allPassed = true;
        Trace.trace(TRACE_MASKT,"   areAllPortsPassed? [" + allPassed + "]" );
        return allPassed;
    }
    /**
     * True when getFailedPortValues finds at least one Failed entry; an empty vector, or one
     * holding only NotTested and Passed entries, gives false.
     */
    public boolean isAnyPortFailed (Vector portsVector)
    {
        boolean anyPortFailed = true;
        Vector failuresVector = new Vector();
        failuresVector = getFailedPortValues (portsVector);
        if ((failuresVector == null) || (failuresVector.size() == 0))
            anyPortFailed = false;
        Trace.trace(TRACE_MASKT,"   isAnyPortFailed? ["+ anyPortFailed + "]" );
        return anyPortFailed;
    }
    /**
     * Splits the input at the first hyphen and the first asterisk into machine type, model and
     * sequence number and joins them as type-model.sequence; for example, AAAA-BBB*CCCC becomes
     * AAAA-BBB.CCCC. A string missing either separator, or with the asterisk before the hyphen,
     * makes substring throw StringIndexOutOfBoundsException.
     */
    public static String mtmsToDomainName (String mtms)
    {
        if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT, "-> FruHACard.MtmsToDomainName(" + mtms + ")"); }
        String model = "";
        String machineType = "";
        String sequenceNumber = "";
        String domainName = "";
        machineType = mtms.substring(0, mtms.indexOf("-"));
        model = mtms.substring((mtms.indexOf("-") + 1), mtms.indexOf("*"));
        sequenceNumber = mtms.substring(mtms.indexOf("*") + 1);
        domainName = machineType + "-" + model + "." + sequenceNumber;
        if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT, "<- FruHACard.MtmsToDomainName(" + domainName + ")"); }
        return domainName;
    }

    /**
     * Uses the same split as mtmsToDomainName but builds a location code, so AAAA-BBB*CCCC becomes
     * UAAAA.BBB.CCCC; the same malformed inputs make substring throw.
     */
    public static String mtmsToLocationCode (String mtms)
    {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHACard.mtmsToLocationCode(" + mtms + ")"); }
        String model = "";
        String machineType = "";
        String sequenceNumber = "";
        String instanceId = "";
        machineType = mtms.substring(0, mtms.indexOf("-"));
        model = mtms.substring(mtms.indexOf("-") + 1, mtms.indexOf("*"));
        sequenceNumber = mtms.substring(mtms.indexOf("*") + 1);
        instanceId = "U" + machineType + "." + model + "." + sequenceNumber;
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "<- FruHACard.MtmsToDomainName(" + instanceId + ")"); }
        return instanceId;
    }

    /**
     * Returns a panel only for the first request (a null current bean) and null after that, so the
     * install sequence is one panel long. It is the MES instructions panel for the recorded HA
     * location when isInstall is set, and an Ins16HaCrd10 panel otherwise.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean currentInstallBean)
    {
        if (currentInstallBean == null)
        {
          if (isInstall)
          {
            return (new InsMesInstructions(haLocationCode, "insha"));
          } else
          {
            return (new Ins16HaCrd10());
          }
        }
        return null;
    }

    /**
     * Same one-panel rule as getNextInstallBean: the MES instructions panel for the recorded
     * location when isRemove is set, and an Rmv16HaCrd10 panel otherwise.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean currentRemoveBean)
    {
        if (currentRemoveBean == null)
        {
          if (isRemove)
          {
	    return (new InsMesInstructions(haLocationCode, "rmvha"));
          } else
          {
            return (new Rmv16HaCrd10());
          } 
        }
        return null;
    }

    /**
     * No service-position panels are supplied; this method and getNextResetServicePositionBean
     * return null for any input.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentPanelBean)
    {
            return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentPanelBean)
    {
        return null;
    }

    /**
     * Reads managedSystemMTMS from the IO drawer resource whose locationCode equals the power
     * domain up to its first hyphen, using the first match when several are returned. An empty
     * result or an RmcException is raised as a plain Exception.
     */
    public String getManagementCecMtms(Map userInfo) throws Exception
    {
        if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT, "-> FruHACard.getManagementCecMtms(userInfo)"); }

        // Query managedSystemMTMS from IBM.EssIODrawer using the location code derived from the power domain.

        String managedSystemMTMS = null;
        String searchCriteria = null;

        String FRU_POWER_DOMAIN = getPowerDomain(userInfo);

        // For example, a power domain ABC-P1-C2 gives location code ABC, and a value without a
        // hyphen is used whole.
        int j = FRU_POWER_DOMAIN.indexOf("-");
        String locationCode;
        if(j == -1)
          locationCode = FRU_POWER_DOMAIN;
        else
          locationCode = FRU_POWER_DOMAIN.substring(0, j);
        Vector<String> attrNames = new Vector<String>();
        attrNames.add("managedSystemMTMS");
        searchCriteria = "locationCode==\"" + locationCode + "\"";
        Map []portDescrBean;
        try
        {
          portDescrBean = QueryRMC.queryResourceManager("IBM.EssIODrawer", attrNames, searchCriteria, true);
          if (portDescrBean.length == 0)
          {
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHACard.create; RMC Error: IO Drawer Objects not found.");}
            throw new Exception ("RMC Error: IO Drawer Objects not found");
          }
        }
        catch (RmcException rmce)
        {
          if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHACard.create Exception caught Trying to get IO Drawer Object: ");}
          if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, rmce);}
          throw new Exception (rmce);
        }
        Map aMap = portDescrBean[0];
        // A match without managedSystemMTMS makes this call throw NullPointerException.
        managedSystemMTMS = ((CtString) aMap.get("managedSystemMTMS")).getData();
        if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT, "<- FruHACard.getManagementCecMtms: " + managedSystemMTMS); }
        return managedSystemMTMS;
    }

    /**
     * Shows the panel sequence given by the EXCHG_SEQ_PANEL int array in userInfo, with this
     * object passed as the FRU.
     */
    public void exchange(Map userInfo) throws Exception
    {
        if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT, "-> FruHACard.exchange(userInfo)"); }

        DefaultFru.buildAndDisplayCommonPanelSequence(this,(int[])(userInfo.get("EXCHG_SEQ_PANEL")),userInfo);
        Trace.trace(TRACE_MASKT, "<- FruHACard.exchange(userInfo)");
    }
    /**
     * Converts PortValues entries, in the same order, into maps with the keys portLocation and
     * status for the panel beans; an empty input gives an empty vector.
     */
    public Vector createHashMap (Vector panelBeans)
    {
        Vector mapVector = new Vector();  // vector to hold zero or more maps
        PortValues aBean;
        for (int i = 0; i < panelBeans.size(); i++)
        {
            aBean = (PortValues)panelBeans.elementAt(i);
            HashMap map = new HashMap ();
            map.put("portLocation",aBean.getPortLocation());
            map.put("status",aBean.getwrapTestStatus());
            Trace.trace(TRACE_MASKT,"   "+i+": portLocation = " + aBean.getPortLocation() + " status = " + aBean.getwrapTestStatus());
            mapVector.add(map);
        }
        return mapVector;
    }// createHashMap method

    protected String[] getSelectStringForServer (Map info) throws RmcException
    {
        if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT, "-> FruHACard.getSelectStringForServer()"); }
        String[] selectStringForEssServerList = null;
        String managedSystemMTMS = null;


        Vector<String> attrNames = new Vector<String>();
        String lparName=null;
        String lparId=null;
        String storageFacilityMTMS=null;

        attrNames.add("lparName");
        attrNames.add("lparId");
        attrNames.add("storageFacilityMTMS");
        try
        {
            managedSystemMTMS = getManagementCecMtms(info);
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getSelectStringForServer Exception caught: ");}
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, e);}
            throw new RmcException(e);
        }
        String searchCriteria = "managedSystemMTMS==\"" + managedSystemMTMS + "\"";
        Map []portDescrBean = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", attrNames, searchCriteria, true);

        if ( (portDescrBean == null) || (portDescrBean.length < 1) )
        {
            if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getSelectStringForServer Exception caught getting Partition attributes: ");}
            throw new RmcException (new StringBuffer("Could not get get a partition object(s) for the managedSystemMTMS: ").append (managedSystemMTMS).toString());
        }
        else
        {
            selectStringForEssServerList = new String[portDescrBean.length];

            for ( int i=0; i < portDescrBean.length; i++ )
            {
                Map aMap = portDescrBean[i];
                // A partition map missing any of the three attributes makes getData throw
                // NullPointerException, which is not caught here.
                lparName = ((CtString)aMap.get("lparName")).getData();
                lparId = ((CtString)aMap.get("lparId")).getData();
                storageFacilityMTMS = ((CtString)aMap.get("storageFacilityMTMS")).getData();

                if (Trace.LEVEL >= 1)
                {
                    Trace.trace(TRACE_MASKT, "   Partition["+i+"]: ");
                    Trace.trace(TRACE_MASKT, "     lparName: " + lparName);
                    Trace.trace(TRACE_MASKT, "     lparId: " + lparId);
                    Trace.trace(TRACE_MASKT, "     storageFacilityMtms: " +  storageFacilityMTMS);
                }

                String selectStringForEssServer = "storageFacilityMTMS"+"==\""+storageFacilityMTMS+"\" &&"
                        +"lparName"+"==\""+lparName+"\""+" &&"+"lparId"+"==\""+lparId+"\"";

                selectStringForEssServerList[i] = selectStringForEssServer;

                if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "     Created SelectStringForEssServer["+i+"]: " + selectStringForEssServerList[i]);}

            }
        }
        if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT, "<- MmSpcnFru.getSelectStringForServer()"); }
        return (selectStringForEssServerList);
    } //getSelectStringForServer

    /**
     * For each select string, looks up the matching server resources, takes the first one and runs
     * actionName on it through ResourceActionUtilities, with the card's power domain as the only
     * parameter. An empty lookup throws RmcException and stops the loop after earlier strings have
     * already run the action; an empty array runs nothing.
     */
    public void runEssServerResourceAction (String actionName, String[] selectStringArray, Map info) throws RmcException
    {
        if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT, "-> FruHACard.runEssServerResourceAction(" + actionName + ")"); }

        Vector<String> attrNames = new Vector<String>();
        attrNames.add("locationCode");
        attrNames.add("storageFacilityImageMTMS");
        attrNames.add("server");

        for ( int i=0; i < selectStringArray.length; i++ )
        {
            Map [] portDescrBean = QueryRMC.queryResourceManager("IBM.EssServer", attrNames, selectStringArray[i], false);

            if (portDescrBean.length == 0)
            {
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- MmSpcnFru.runEssServerResourceAction; Objects not found.");}
                throw new RmcException("Objects not found");
            }

            CtString[] params;
            params = new CtString [1];
            Map aMap = portDescrBean[0];
            try
            {
                // The power domain is read again on each iteration, and a
                // ServiceableElementException is wrapped into RmcException.
                params[0] = new CtString(getPowerDomain(info));
            }
            catch (ServiceableElementException e)
            {
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, "!- FruHACard.runEssServerResourceAction Exception caught: ");}
                if (Trace.LEVEL >= 2) {Trace.trace(TRACE_MASKF, e);}
                throw new RmcException(e);
            }

            ResourceActionUtilities.runLparResourceAction("IBM.EssServer", actionName,
                    ((CtString)aMap.get("storageFacilityImageMTMS")).getData(),
                    ((CtString)aMap.get("locationCode")).getData(), params);

        }

        if (Trace.LEVEL >= 1) { Trace.trace(TRACE_MASKT, "<- FruHACard.runEssServerResourceAction()"); }
        return;
    } //runEssServerResourceAction

    /**
     * Sets slotDescription on each slot resource whose locationCode equals locationCode: Unknown
     * when action is install, and Empty slot for any other action. It stops at the first null bean
     * or bean carrying query errors, leaving earlier beans already updated. All exceptions are
     * traced and swallowed, so callers cannot tell whether the update happened.
     */
    public static void updateSlot(String locationCode, String action)
    {
      if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "-> FruHACard.updateSlot(" + locationCode + ", "  + action + ")");}
      try
      {
        RMCResourceServiceDataBean dbean = null;
        RMCResourceServiceImpl rimpl = new RMCResourceServiceImpl();
        HashMap hmap = new HashMap();

        // Put RM/resource specific stuff in here, returns one databean per resource
        // Assign className to this map then set the environment for this service implementation.
        hmap.put("className","IBM.EssCECIOResource");
        hmap.put("sessionScope","SR"); // resource scope
        rimpl.setEnvironment(hmap);

        // Matches resources whose locationCode equals the given code exactly; zero matches update
        // nothing.
        Vector dataBeans = (Vector)rimpl.findByCriteria("locationCode==\'"+locationCode+"\'",null);
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "# of databeans: " + Integer.toString(dataBeans.size()));}
        for (int i = 0; i < dataBeans.size(); i++)
        {
            String errormsg = null;
            Vector rmcerrorinfolist=null;
            RMCErrorInfo rmcErrorInfo = null;
            dbean = (RMCResourceServiceDataBean)dataBeans.elementAt(i);
            if (dbean == null)
            {
                if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "!<- FruHACard.updateSlot, dbean is null, exiting");}
                return;
            }
            rmcerrorinfolist = dbean.getErrors();
            // A bean with query errors ends the whole update after its error ids and messages are
            // traced, rather than skipping to the next bean.
            if ((rmcerrorinfolist != null) && (rmcerrorinfolist.size() > 0))
            {
                errormsg = "Errors Found during query:"+"\n";
                Iterator iter = rmcerrorinfolist.iterator();
                rmcErrorInfo = null;
                while (iter.hasNext())
                {
                    rmcErrorInfo = (RMCErrorInfo)iter.next();
                    errormsg += "The error Id is: "+rmcErrorInfo.getErrorId()+"\n";
                    errormsg += " The error message is: "+rmcErrorInfo.getErrorMessage()+"\n";
                }
                if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "error msg: " + errormsg);}
                if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT, "!<- FruHACard.updateSlot, errors found retrieving dbean, exiting");}
                return;
            }
            HashMap modifiedattrs = new HashMap();
            modifiedattrs.clear();
            if (action.equals("install"))
            {
              modifiedattrs.put("slotDescription", new CtString("Unknown"));
            } else
            {
              modifiedattrs.put("slotDescription", new CtString("Empty slot"));
            }
            // Changes are staged on the bean first and then written by setProperties; the returned
            // bean is not inspected.
            dbean.storePendingChanges(modifiedattrs);
    	    RMCResourceServiceDataBean rtndatabean = (RMCResourceServiceDataBean)rimpl.setProperties(dbean,null);
        }
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKD, "<- FruHACard.updateSlot()");}
      }
      catch (Exception e)
      {
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKD, "!<- FruHACard.updateSlot exception caught"); }
        if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKD, e);}
      }
    }
}
