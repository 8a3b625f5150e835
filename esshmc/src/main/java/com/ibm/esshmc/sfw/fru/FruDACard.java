/*
 * Carries out the service steps for one DA card FRU. These steps are locking and unlocking,
 * application-, system- and element-level deactivate, activate and verify, identify, lock checks,
 * and the choice of install or remove panels. Each step reads "rvType" from the shared user map
 * and branches into replace/repair, MES remove or MES install handling, and most steps return at
 * once when a bypass file exists under /opt/esshmc/data. RMC queries through QueryRMC find the
 * IBM.EssDA rows and service objects at the FRU's LOCATION property, and failures are wrapped in
 * the step's own exception type. mmSetServiceLock stores the lock token in the map for
 * mmResetServiceLock, and it records the install state that getNextInstallBean reads later on the
 * same instance. The static sfi value is written by mmSetServiceLock and getManagementCecMtms and
 * read by getCecUniqueLocationCode, which isCecDown calls while getManagementCecMtms checks
 * whether the drawer's owning CEC is down.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16DaCrd10;
import com.ibm.esshmc.panel.fru.InsMesInstructions;
import com.ibm.esshmc.panel.fru.Rmv16DaCrd10;
import com.ibm.esshmc.sfw.effector.DisplayServiceEffect;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class contains the essServer specific FRU methods (locking,
 * activation, deactivation, verification and panel sequencing) for the
 * FRU DA Card.
 */

public class FruDACard extends DefaultFru implements MmServiceableElement
{

    /**
     * Trace mask for entry and exit traces, which are written when Trace.LEVEL is at least 1.
     */
    private static final String TRACE_MASKT = "EFRUDACT";

    /**
     * Trace mask used mostly for failure traces, written at Trace.LEVEL 2 or higher.
     */
    private static final String TRACE_MASKF = "EFRUDACF";

    /**
     * Trace mask for exception details in the lock methods, written mostly at Trace.LEVEL 3 or
     * higher.
     */
    private static final String TRACE_MASKD = "EFRUDACD";

    /**
     * The one ResponseErrorId that checkRMCResponseCode lets pass after setServiceIntent and
     * resetServiceIntent. A response carrying any other error id makes the lock methods fail with
     * LockingException.
     */
    public static final int RESET_SERVICE_INTENT_NOT_SET = -1101703422;

    /**
     * Set to true only by mmSetServiceLock for an MES install, and not set back to false anywhere
     * in this class. getNextInstallBean reads it, so the panel choice depends on the lock having
     * been set on this same instance first.
     */
    private boolean isInstall = false;

    /**
     * LOCATION of this FRU, stored together with isInstall. getNextInstallBean passes it to the
     * MES instructions panel.
     */
    private String daLocationCode;

    /**
     * Static, so one value is shared by every instance. It holds the storageFacilityImageMTMS of
     * the last IBM.EssDA row read by mmSetServiceLock or getManagementCecMtms, and
     * getCecUniqueLocationCode puts it in its IBM.EssServer select string.
     */
    private static String sfi = "";

    /**
     * Method called to set the hardware lock.
     * 
     * For a replace/repair, the lock is set on each DA found at this location
     * and the service intent is set for each DA pair. For an MES remove, the
     * lock is set on this location. For an MES install, the lock is set on the
     * location of the system MTMS.
     * 
     * @param map
     *            the user eAdapt info instance
     * @exception AlreadyLockedException
     * @exception LockingException
     */
    public void mmSetServiceLock(Map map) throws AlreadyLockedException,
            LockingException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.mmSetServiceLock()");
        }
        // The bypass check comes before the map is read, so with the file present even a missing
        // or null rvType causes no failure.
        String isMslBypass = "/opt/esshmc/data/mslbypass";
        File fmsl = new File(isMslBypass);
        // A /opt/esshmc/data/mslbypass file skips all locking; the lock token is not created either.
        if (fmsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.mmSetServiceLock() BYPASSED");
            }
            return;
        }

        // An rvType that matches none of the three groups below takes no branch, so the method
        // returns normally without locking. A null rvType throws NullPointerException at the first
        // equals call, and the generic handler at the end turns that into LockingException.
        String locationCode = (String) getProperties().get("LOCATION");
        String rvType = (String) map.get("rvType");
        String lockToken = (String) map.get("lockToken");
        // When the map has no token, the current time in milliseconds becomes the token as a
        // decimal string; for example getTime() of 12345 gives "12345". It is written back to the
        // map because mmResetServiceLock fails when the token is absent, and both methods must
        // pass the same token.
        if (lockToken == null)
        {
            lockToken = Long.toString((new Date()).getTime());
            map.put("lockToken", lockToken);
        }
        try
        {
            ServiceObject serviceObject = null;

            // The filter matches IBM.EssDA rows by exact location; for a LOCATION of "U1-P1" the
            // string is locationCode=='U1-P1'.
            String selectString = "locationCode==" + "'" + locationCode + "'";
            // daPair (read as CtInt32) identifies the pair for the service intent call.
            // locationCode (CtString) is the place each lock goes, and storageFacilityImageMTMS
            // (CtString) is copied into sfi.
            Vector attrNames = new Vector();
            attrNames.add("daPair");
            attrNames.add("locationCode");
            attrNames.add("storageFacilityImageMTMS");

            // Replace and repair work in two passes over the same rows. Every DA location is
            // locked first, and only after that is the service intent set for each DA pair. Locks
            // already taken are not released here when a later step throws.
            if (rvType.equals("REPLACE_FRU")
                    || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM"))
            {
                //resultset 1
                Map[] myresults = QueryRMC.queryResourceManager(
                        "IBM.EssDA", attrNames, selectString, false);
                // Finding no DA rows stops the lock. The LockingException thrown here is caught by
                // the generic handler below and wrapped in a second LockingException.
                if (myresults.length == 0)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace.trace(TRACE_MASKF,
                                "!- FruDACard.mmSetServiceLock; Objects not found.");
                    }
                    String msg = "Objects not found";
                    throw new LockingException(msg);
                }

                //resultset 2
                ServiceObject[] queryDriverSO = QueryRMC.getServiceObjectsByLocation(locationCode);
                // The associated domain name of the first service object at this location is used
                // as sfmtms for every service intent call. An empty result throws an index
                // exception, which also surfaces as LockingException.
                String sfmtms = queryDriverSO[0].getAssociatedDomainName();

                // Each DA row's own location is locked with the shared rvType and token. With
                // several rows, sfi ends up holding the image of the last row.
                for (int i = 0; i < myresults.length; i++)
                {
                    HashMap response = (HashMap) myresults[i];
                    String locationCodeData = ((CtString) response.get("locationCode")).getData();
                    // remember the storage facility image of the DA
                    sfi = ((CtString) response.get("storageFacilityImageMTMS")).getData();
                    Trace.trace(TRACE_MASKF, "FruDACard.mmSetServiceLock: for locationCode=" + locationCodeData
                            + ", sfi(171293) found:"
                            + sfi);
                    MmIndependentFru.independentMMSetServiceLock(locationCodeData, rvType, lockToken);
                }
                for (int i = 0; i < myresults.length; i++)
                {
                    HashMap response = (HashMap) myresults[i];

                    // The daPair value becomes the Integer argument of setServiceIntent, together
                    // with the local HMC number and sfmtms.
                    Integer inputLocationCode = new Integer(((CtInt32) response.get("daPair")).getData());
                    // The HMC number is fetched again for each row. A null value aborts the whole
                    // lock with LockingException, and locks set in the first pass stay in place.
                    LocalHMCGetter lhg = new LocalHMCGetter();
                    String hmcNum = lhg.getLocalHMCNumber();
                    if (hmcNum == null)
                    {
                        throw new LockingException("HMC Number is null.");
                    }
                    // With the /opt/esshmc/data/sibypass file present, no service intent is set, but the locks
                    // taken above stay in place.
                    if (new File("/opt/esshmc/data/sibypass").exists())
                    {
                        if (Trace.LEVEL >= 1)
                        {
                            Trace
                                    .trace(TRACE_MASKT,
                                            "<- FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling BYPASSED");
                        }
                    }
                    else
                    {
                        if (Trace.LEVEL >= 1)
                        {
                            Trace.trace(TRACE_MASKT, " setting service intent");
                        }
                        // setServiceIntent runs as a class action. checkRMCResponseCode accepts
                        // responses with no error, or with exactly RESET_SERVICE_INTENT_NOT_SET,
                        // and throws RmcException for any other error id.
                        Map[] mapResult = QueryRMC.runClassActionOnConfigMapRM(
                                "setServiceIntent", inputLocationCode,
                                hmcNum, sfmtms);
                        checkRMCResponseCode(mapResult,
                                RESET_SERVICE_INTENT_NOT_SET);
                    }

                }
            }
            // For an MES remove, one lock goes on this FRU's own location, and no IBM.EssDA query
            // or service intent call is made.
            if (rvType.equals("MES_REMOVE_FRU")
                    || rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                MmIndependentFru.independentMMSetServiceLock(locationCode,
                        rvType, lockToken);
            }
            if (rvType.equals("MES_INSTALL_ENCLOSURE")
                    || rvType.equals("MES_INSTALL_FRU"))
            {
                // isInstall and daLocationCode are recorded before the lock attempt, so
                // getNextInstallBean still chooses the MES panel when the lock below fails.
                isInstall = true;
                daLocationCode = locationCode;
                try
                {
                    // The lock goes on the location that FruHACard.mtmsToLocationCode derives from
                    // SYSTEM_MTMS. Any exception here is only traced and swallowed, including
                    // AlreadyLockedException, so an install continues without a lock.
                    MmIndependentFru
                            .independentMMSetServiceLock(FruHACard.mtmsToLocationCode((String) map
                                    .get("SYSTEM_MTMS")), rvType, lockToken);
                }
                catch (Exception e)
                {
                    if (Trace.LEVEL >= 1)
                    {
                        Trace.trace(TRACE_MASKT,
                                "exception caught, continuing anyways");
                        Trace.trace(TRACE_MASKD, e);
                    }
                }
            }

        }
        catch (AlreadyLockedException e)
        {
            if (Trace.LEVEL >= 3)
            {
                Trace.trace(TRACE_MASKD,
                        "<-! FruDA.mmSetServiceLock, exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }
            // AlreadyLockedException is rethrown unchanged so callers can tell a lock that is
            // already held apart from other locking failures.
            throw e;
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 3)
            {
                Trace.trace(TRACE_MASKD,
                        "<-! FruDA.mmSetServiceLock, exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }

            // Every other failure, including the LockingExceptions thrown inside the try, is
            // wrapped in a new LockingException.
            throw new LockingException(e);
        }

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDA.mmSetServiceLock()");
        }

    }

    /**
     * Returns the power domain for the FRU, which is the location code of
     * this FRU.
     * 
     * @param map
     *            the user eAdapt info instance
     * @return power domain
     * @exception ServiceableElementException
     */
    public String getPowerDomain(Map map) throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruHA.getPowerDomain()");
        }
        // The power domain is the LOCATION property unchanged, and the map is not read.
        // getManagementCecMtms and runEssServerResourceAction build on this value.
        String powerDomain = (String) getProperties().get("LOCATION");
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "powerDomain: " + powerDomain);
        }
        return powerDomain;
    }

    /**
     * Method called to drop the hardware lock.
     *
     * This is called for 3 hardware repairs - Remove, Replace/Repair and Install.
     * For a replace/repair the service intent of each DA pair is reset as well.
     *
     * @param map the user eAdapt info instance
     * @exception AlreadyLockedException
     * @exception LockingException
     */
    public void mmResetServiceLock(Map map) throws AlreadyLockedException,
            LockingException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.mmResetServiceLock()");
        }
        String isMslBypass = "/opt/esshmc/data/mslbypass";
        File fmsl = new File(isMslBypass);
        if (fmsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.mmResetServiceLock() BYPASSED");
            }
            return;
        }

        // The same branches as mmSetServiceLock run here in the same order, but
        // storageFacilityImageMTMS is not read, so sfi keeps its value.
        String locationCode = (String) getProperties().get("LOCATION");
        String rvType = (String) map.get("rvType");
        String lockToken = (String) map.get("lockToken");

        // This check is outside the try block, so the missing-token LockingException reaches the
        // caller without a second wrapper.
        if (lockToken == null)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- FruDA.mmResetServiceLock No Lock Token in map: ");
            }
            throw new LockingException("No Lock Token in the map");
        }
        try
        {
            ServiceObject serviceObject = null;

            String selectString = "locationCode==" + "'" + locationCode + "'";
            Vector attrNames = new Vector();
            attrNames.add("daPair");
            attrNames.add("locationCode");
            // For replace or repair, every DA location is unlocked first, then resetServiceIntent
            // runs for each DA pair. A failure partway through leaves the remaining locks and
            // intents in place.
            if (rvType.equals("REPLACE_FRU")
                    || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM"))
            {
                //resultset 1
                Map[] myresults = QueryRMC.queryResourceManager(
                        "IBM.EssDA", attrNames, selectString, false);
                // No DA rows means no unlock at all, and the exception is wrapped again by the
                // handler at the end.
                if (myresults.length == 0)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace.trace(TRACE_MASKF,
                                "!- FruDACard.mmResetServiceLock; Objects not found.");
                    }
                    String msg = "Objects not found";
                    throw new LockingException(msg);
                }
                for (int i = 0; i < myresults.length; i++)
                {
                    HashMap response = (HashMap) myresults[i];
                    String locationCodeData = ((CtString) response.get("locationCode")).getData();
                    MmIndependentFru.independentMMResetServiceLock(locationCodeData, rvType, lockToken);
                }

                //resultset 2
                ServiceObject[] queryDriverSO = QueryRMC.getServiceObjectsByLocation(locationCode);
                // sfmtms again comes from the first service object at this location, as in
                // mmSetServiceLock, so both intent calls address the same domain.
                String sfmtms = queryDriverSO[0].getAssociatedDomainName();

                for (int i = 0; i < myresults.length; i++)
                {
                    HashMap response = (HashMap) myresults[i];

                    Integer inputLocationCode = new Integer(
                            ((CtInt32) response.get("daPair")).getData());
                    LocalHMCGetter lhg = new LocalHMCGetter();
                    String hmcNum = lhg.getLocalHMCNumber();
                    if (hmcNum == null)
                    {
                        throw new LockingException("HMC Number is null.");
                    }
                    if (new File("/opt/esshmc/data/sibypass").exists())
                    {
                        if (Trace.LEVEL >= 1)
                        {
                            Trace
                                    .trace(TRACE_MASKT,
                                            "<- FruStorageEnclosureBackplane.mmResetServiceLock()   ServiceIntent calling BYPASSED");
                        }
                    }
                    else
                    {
                        if (Trace.LEVEL >= 1)
                        {
                            Trace.trace(TRACE_MASKT, " re-setting service intent");
                        }
                        // resetServiceIntent accepts the same single error id that
                        // setServiceIntent accepts; any other error id fails the unlock.
                        Map[] mapResult = QueryRMC.runClassActionOnConfigMapRM(
                                "resetServiceIntent", inputLocationCode, hmcNum,
                                sfmtms);
                        checkRMCResponseCode(mapResult,
                                RESET_SERVICE_INTENT_NOT_SET);
                    }

                }
            }
            if (rvType.equals("MES_REMOVE_FRU")
                    || rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                // For an MES remove, the single lock on this FRU's own location is released.
                MmIndependentFru.independentMMResetServiceLock(locationCode,
                        rvType, lockToken);
            }
            if (rvType.equals("MES_INSTALL_ENCLOSURE")
                    || rvType.equals("MES_INSTALL_FRU"))
            {
                // Unlike mmSetServiceLock, a failure to release the SYSTEM_MTMS location lock for
                // an install is not swallowed; it becomes LockingException.
                MmIndependentFru
                        .independentMMResetServiceLock(FruHACard.mtmsToLocationCode((String) map
                                .get("SYSTEM_MTMS")), rvType, lockToken);
            }

        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 3)
            {
                Trace.trace(TRACE_MASKD,
                        "<-! FruDA.mmResetServiceLock, exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }
            // This handler catches everything, including AlreadyLockedException, so callers of
            // this method see only LockingException.
            throw new LockingException(e);
        }

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDA.mmResetServiceLock()");
        }
    }

    /**
     * This method is used to perform the application-specific actions necessary
     * for the deactivation of an element.
     * 
     * For a replace/repair or an MES remove, runs the matching deactivate
     * resource action on each service object at the DA card's location.
     */
    public void applicationLevelDeactivate(Map map) throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.applicationLevelDeactivate()");
        }

        // look at the bypass file first
        String alBypassFile = "/opt/esshmc/data/albypass";
        File fal = new File(alBypassFile);
        if (fal.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.applicationLevelDeactivate() BYPASSED");
            }
            return;
        }
        try
        {
            // get the rv type
            String rvType = (String) map.get("rvType");

            // Only replace, repair and MES remove do work here. MES install and unknown types
            // return quietly, and a null rvType becomes DeactivateException through the handler
            // below.
            if (rvType.equals("REPLACE_FRU")
                    || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM")
                    || rvType.equals("MES_REMOVE_FRU")
                    || rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                // initialize variables
                ServiceObject[] serviceObjects = null;
                Map[] responseMap = null;
                // Service objects are found by this FRU's LOCATION. Finding none is a
                // DeactivateException, which the outer handler wraps once more.
                serviceObjects = QueryRMC
                        .getServiceObjectsByLocation((String) getProperties()
                                .get("LOCATION"));
                if (serviceObjects.length == 0)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace.trace(TRACE_MASKF,
                                "!- FruDACard.applicationLevelDeactivate; Objects not found.");
                    }
                    String msg = "Objects not found";
                    throw new DeactivateException(msg);
                }
                if (rvType.equals("REPLACE_FRU")
                        || rvType.equals("REPLACE_ENCLOSURE")
                        || rvType.equals("REPAIR_PROBLEM"))
                {
                    // The repair action runs on each object in order with null arguments.
                    // checkRMCResponse stops the loop at the first error response, so later
                    // objects are not deactivated.
                    for (int i = 0; i < serviceObjects.length; i++)
                    {
                        responseMap = serviceObjects[i].runResourceAction(
                                "applicationLevelDeactivateRepair", null);
                        // Check the response for errors
                        MmIndependentFru.checkRMCResponse(responseMap);
                    }
                }
                if (rvType.equals("MES_REMOVE_FRU")
                        || rvType.equals("MES_REMOVE_ENCLOSURE"))
                {
                    // The remove action follows the same per-object pattern, and it also stops at
                    // the first failing response.
                    for (int i = 0; i < serviceObjects.length; i++)
                    {
                        responseMap = serviceObjects[i].runResourceAction(
                                "applicationLevelDeactivateRemove", null);

                        // Check the response for errors
                        MmIndependentFru.checkRMCResponse(responseMap);
                    }
                }
            }
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "<- FruDA.applicationLevelDeactivate()");
            }

        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- FruDA.applicationLevelDeactivate Exception caught: "
                                + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Every failure, including the DeactivateExceptions thrown above, is wrapped again
            // before it reaches the caller.
            throw new DeactivateException(e);
        }
    }

    /**
     * This method is used to perform the application-specific actions necessary
     * for the activation of an element.
     * 
     * For a replace/repair, runs the activate resource action on each service
     * object at the DA card's location. For an MES install or remove, the slot
     * is updated.
     */
    public void applicationLevelActivate(Map map) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.applicationLevelActivate()");
        }

        // look at the bypass file first
        String alBypassFile = "/opt/esshmc/data/albypass";
        File fal = new File(alBypassFile);

        if (fal.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.applicationLevelActivate() BYPASSED");
            }
            return;
        }

        // serviceObjects stays null only for MES_REMOVE_FRU, and no loop below reads it for that
        // type. MES_REMOVE_ENCLOSURE still fetches objects, so an empty result fails that remove
        // even though the remove branch never uses the array.
        ServiceObject[] serviceObjects = null;
        try
        {

            // get the rv type and location code
            String locationCode = (String) getProperties().get("LOCATION");
            String rvType = (String) map.get("rvType");

            //__________________________________________________________________
            // If needed get the service objects
            //__________________________________________________________________

            if (!rvType.equals("MES_REMOVE_FRU"))
            {
                serviceObjects = QueryRMC
                        .getServiceObjectsByLocation(locationCode);
                if (serviceObjects.length == 0)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace.trace(TRACE_MASKF,
                                "!- FruDACard.applicationLevelActivate; Objects not found.");
                    }
                    String msg = "Objects not found";
                    throw new ActivateException(msg);
                }
            }

            //__________________________________________________________________
            // Perform the application specific activation
            //__________________________________________________________________
            if (rvType.equals("REPLACE_FRU")
                    || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM"))
            {
                // Each service object at the location runs the repair activation in turn. The
                // first error response ends the loop.
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    Map[] responseMap = serviceObjects[i].runResourceAction(
                            "applicationLevelActivateRepair", null);

                    // Check the response for errors
                    MmIndependentFru.checkRMCResponse(responseMap);
                }
            }
            if (rvType.equals("MES_INSTALL_FRU")
                    || rvType.equals("MES_INSTALL_ENCLOSURE"))
            {
                try
                {
                    if (Trace.LEVEL >= 1)
                    {
                        Trace.trace(TRACE_MASKT, "updating slot");
                    }
                    // An install updates the slot at this FRU's location. A failure is wrapped in
                    // ActivateException here and then wrapped again by the outer handler.
                    FruHACard.updateSlot(locationCode, "install");
                }
                catch (Exception e)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace
                                .trace(TRACE_MASKF,
                                        "!- FruHA.applicationLevelActivate Exception caught during discover slots: "
                                                + e);
                        Trace.trace(TRACE_MASKF, e);
                    }
                    // Throw a ActivateException instead
                    throw new ActivateException(e);
                }
            }

            if (rvType.equals("MES_REMOVE_FRU")
                    || rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                try
                {
                    if (Trace.LEVEL >= 1)
                    {
                        Trace.trace(TRACE_MASKT, "updating slot");
                    }
                    // A remove updates the slot in "remove" mode. Both remove types reach this
                    // branch, even though only MES_REMOVE_ENCLOSURE fetched service objects above.
                    FruHACard.updateSlot(locationCode, "remove");
                }
                catch (Exception e)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace
                                .trace(TRACE_MASKF,
                                        "!- FruHA.applicationLevelActivate Exception caught during discover slots: "
                                                + e);
                        Trace.trace(TRACE_MASKF, e);
                    }
                    // Throw a ActivateException instead
                    throw new ActivateException(e);
                }
            }

            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "<- FruDA.applicationLevelActivate()");
            }
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- FruDA.applicationLevelActivate Exception caught: "
                                + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Every failure, including the ActivateExceptions thrown inside the try, ends up
            // wrapped in a new ActivateException.
            throw new ActivateException(e);
        }

    }

    /**
     * For an MES remove, runs the remove deactivation class action for the
     * service objects at the DA card's location; for an MES install, empty IO
     * slots are deconfigured. Then the parent class implementation is called.
     */
    public void systemLevelDeactivate(Map map) throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.systemLevelDeactivate()");
        }

        // look at the bypass file first
        String slBypassFile = "/opt/esshmc/data/slbypass";
        File fsl = new File(slBypassFile);
        if (fsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.systemLevelDeactivate() BYPASSED");
            }
            return;
        }
        try
        {
            // get the rv type
            String rvType = (String) map.get("rvType");
            // Replace and repair also fetch service objects here and fail when none are found,
            // even though only the remove branch below runs an action with them.
            if (rvType.equals("REPLACE_FRU")
                    || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM")
                    || rvType.equals("MES_REMOVE_FRU")
                    || rvType.equals("MES_REMOVE_ENCLOSURE"))
            {

                ServiceObject[] serviceObjects = null;
                serviceObjects = QueryRMC
                        .getServiceObjectsByLocation((String) getProperties()
                                .get("LOCATION"));
                if (serviceObjects.length == 0)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace.trace(TRACE_MASKF,
                                "!- FruDACard.systemLevelDeactivate; Objects not found.");
                    }
                    String msg = "Objects not found";
                    throw new DeactivateException(msg);
                }
               
                // The domain name of the first service object is the reference for the class
                // action, and the location codes of all objects are collected.
                String referenceTMS = serviceObjects[0]
                                                     .getAssociatedDomainName();

                String[] locationCodes = new String[serviceObjects.length];
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    locationCodes[i] = serviceObjects[i]
                            .getAssociatedLocationCode();
                }

                if (rvType.equals("MES_REMOVE_FRU")
                        || rvType.equals("MES_REMOVE_ENCLOSURE"))
                {
                    // An MES remove runs a single systemLevelDeactivateRemove class action on
                    // IBM.EssDA, covering every collected location code at once.
                    Map[] responseMap = QueryRMC.runClassActionOnServiceObject(
                            "systemLevelDeactivateRemove", referenceTMS,
                            "IBM.EssDA", locationCodes);
                    MmIndependentFru.checkRMCResponse(responseMap);
                }

            }

            // //_____________________________________________________________
            // // SYSTEM LEVEL DEACTIVATE FOR INSTALL
            // //_____________________________________________________________

            if (rvType.equals("MES_INSTALL_FRU")
                    || rvType.equals("MES_INSTALL_ENCLOSURE"))
            {
                // deconfigure the empty IO slots
                runEssServerResourceAction("deconfigEmptyIOSlots",
                        getSelectStringForServer(map), map);
            }

            // The parent deactivation runs for every rvType, after the branch work has succeeded.
            // For an install, that branch ran deconfigEmptyIOSlots once per partition select
            // string from getSelectStringForServer, passing this FRU's power domain.
            super.systemLevelDeactivate(map);

            if (Trace.LEVEL >= 1)
            {
                Trace
                        .trace(TRACE_MASKT, "<- FruDA.systemLevelDeactivate()");
            }
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- FruDA.systemLevelDeactivate Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Failures from the RMC calls, from the parent call and from a null rvType all arrive
            // as DeactivateException.
            throw new DeactivateException(e);
        }
    }

    /**
     * Stops the status dialog, waits a minute, calls the parent class
     * implementation unless an IO backplane exchange is flagged, and then runs
     * the install or repair activation for the DA card.
     * 
     * @see com.ibm.hwmca.fw.service.managedsystem.IndependentFru#systemLevelActivate(java.util.Map)
     */
    public void systemLevelActivate(Map map) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.systemLevelActivate()");
        }

        // look at the bypass file first
        String slBypassFile = "/opt/esshmc/data/slbypass";
        File fsl = new File(slBypassFile);
        if (fsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.systemLevelActivate() BYPASSED");
            }
            return;
        }
        try
        {

            // get status dialog from the map and stop it
            StatusDialog statusDialog = (StatusDialog) map
                    .get("STATUS_DIALOG");
            // A dialog is created and stored in the map when none is present, so later steps find
            // the same instance under STATUS_DIALOG.
            if (statusDialog == null)
            {
                statusDialog = new StatusDialog();
                map.put("STATUS_DIALOG", statusDialog);
            }
            // After the dialog stops, the thread sleeps 60 * 1000 ms, which is one minute, on
            // every call that is not bypassed, whatever the rvType. An interrupt during the sleep
            // becomes ActivateException.
            statusDialog.stop();
            // wait one minute
            Thread.sleep(60 * 1000);

            // invoke the systemLevelActivate for the application CIM client
            // unless an IO backplane exchange is flagged
            if ((String) map.get("IO_BACKPLANE_XCHG") == null)
            {
                if (Trace.LEVEL >= 2)
                {
                    Trace
                            .trace(TRACE_MASKF,
                                    "   Invoking CIM client systemLevelActivate.");
                }
                // The parent activation is skipped when the map holds any value under
                // IO_BACKPLANE_XCHG; only an absent or null entry lets it run.
                super.systemLevelActivate(map);
                if (Trace.LEVEL >= 2)
                {
                    Trace
                            .trace(TRACE_MASKF,
                                    "   CIM client systemLevelActivate completed.");
                }
            }
            else
            {
                if (Trace.LEVEL >= 2)
                {
                    Trace
                            .trace(TRACE_MASKF,
                                    "   Skip invoking CIM client systemLevelActivate.");
                }
            }

            // get the rv type and location code
            String rvType = (String) map.get("rvType");
            String locationCode = (String) getProperties().get("LOCATION");

            // _____________________________________________________________
            // SYSTEM LEVEL ACTIVATE FOR INSTALL
            // _____________________________________________________________
            if (rvType.equals("MES_INSTALL_FRU")
                    || rvType.equals("MES_INSTALL_ENCLOSURE"))
            {

                // An install activates exactly one location, this FRU's own.
                String[] locationCodes = new String[1];
                locationCodes[0] = locationCode;

                // Get the SFMTMS (storage facility mtms)
                String prevSfmtms = (String) map.get("SFI_MTMS");
                // The domain name comes from SFI_MTMS in the map through
                // FruHACard.mtmsToDomainName, not from a service object.
                String sfmtms = FruHACard.mtmsToDomainName(prevSfmtms);

                // The class action runs on IBM.EssDA, and checkRMCResponse fails the step on an
                // error response.
                Map[] responseMap = QueryRMC.runClassActionOnServiceObject(
                        "systemLevelActivateInstall", sfmtms,
                        "IBM.EssDA", locationCodes);
                MmIndependentFru.checkRMCResponse(responseMap);

            }

            // _____________________________________________________________
            // SYSTEM LEVEL ACTIVATE FOR REPAIR
            // _____________________________________________________________
            if (rvType.equals("REPLACE_FRU")
                    || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM"))
            {

                // get the Service Objects by location
                ServiceObject[] serviceObjects = null;
                // Repair activation needs at least one service object at this location; none gives
                // ActivateException.
                serviceObjects = QueryRMC.getServiceObjectsByLocation(locationCode);
                if (serviceObjects.length == 0)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace.trace(TRACE_MASKF,
                                "!- FruDACard.systemLevelActivate; Objects not found.");
                    }
                    String msg = "Objects not found";
                    throw new ActivateException(msg);
                }

                // Grab the location code from the service objects
                String[] locationCodes = new String[serviceObjects.length];
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    locationCodes[i] = serviceObjects[i]
                            .getAssociatedLocationCode();
                }

                // The repair activation runs once per service object, in order, and the loop stops
                // at the first failing response. MES remove does nothing after the parent call.
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    Map[] responseMap = serviceObjects[i].runResourceAction(
                            "systemLevelActivateRepair", null);
                    MmIndependentFru.checkRMCResponse(responseMap);

                }

            }

            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "<- FruDA.systemLevelActivate()");
            }
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- FruDA.systemLevelActivate() Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }

            throw new ActivateException(e);
        }

    }

    /**
     * Runs the repair or install verify resource action on each service
     * object at the DA card's location, then calls the parent class
     * implementation.
     */
    public void systemLevelVerify(Map map) throws VerifyException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.systemLevelVerify()");
        }

        // look at the bypass file first
        String slBypassFile = "/opt/esshmc/data/slbypass";
        File fsl = new File(slBypassFile);

        if (fsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.systemLevelVerify() BYPASSED");
            }
            return;
        }
        // As in applicationLevelActivate, objects are not fetched for MES_REMOVE_FRU.
        // MES_REMOVE_ENCLOSURE fetches them and fails if none exist, although no verify action
        // uses them.
        ServiceObject[] serviceObjects = null;
        try
        {

            // get the rv type and location code
            String locationCode = (String) getProperties().get("LOCATION");
            String rvType = (String) map.get("rvType");

            //__________________________________________________________________
            // If needed get the service objects
            //__________________________________________________________________
            if (!rvType.equals("MES_REMOVE_FRU"))
            {
                serviceObjects = QueryRMC
                        .getServiceObjectsByLocation(locationCode);
                if (serviceObjects.length == 0)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace.trace(TRACE_MASKF,
                                "!- FruDACard.systemLevelVerify; Objects not found.");
                    }
                    String msg = "Objects not found";
                    throw new VerifyException(msg);
                }
            }
            //__________________________________________________________________
            // Perform the verify for replace or repair
            //__________________________________________________________________
            if (rvType.equals("REPLACE_FRU")
                    || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM"))
            {
                // Repair verification runs on each object in turn, and the first error response
                // stops it.
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    Map[] responseMap = serviceObjects[i].runResourceAction(
                            "systemLevelVerifyRepair", null);
                    MmIndependentFru.checkRMCResponse(responseMap);
                }

            }

            //__________________________________________________________________
            // Perform the verify for install
            //__________________________________________________________________
            if (rvType.equals("MES_INSTALL_FRU")
                    || rvType.equals("MES_INSTALL_ENCLOSURE"))
            {
                // Install verification follows the same pattern. After both branches, the parent
                // verify runs for every rvType, and only if the actions above succeeded.
                for (int i = 0; i < serviceObjects.length; i++)
                {
                    Map[] responseMap = serviceObjects[i].runResourceAction(
                            "systemLevelVerifyInstall", null);
                    MmIndependentFru.checkRMCResponse(responseMap);

                }
            }
            //__________________________________________________________________
            // Invoke the verify for the application CIM client
            //__________________________________________________________________
            super.systemLevelVerify(map);

            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "<- FruDA.systemLevelVerify()");
            }
        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- FruDA.systemLevelVerify() Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }

            throw new VerifyException(e);
        }
    }

    /**
     * Calls the parent class implementation unless the bypass file exists.
     */
    public void elementLevelDeactivate(Map map) throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.elementLevelDeactivate(userInfo)");
        }

        // look at the bypass file first
        String slBypassFile = "/opt/esshmc/data/flbypass";
        // Element-level steps are skipped by the flbypass file, which is separate from the
        // slbypass file used by the system-level steps.
        File fsl = new File(slBypassFile);
        if (fsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.elementLeveDeactivate() BYPASSED");
            }
            return;
        }
        // With no bypass file, the parent implementation does all the work, and its exceptions are
        // not wrapped here.
        super.elementLevelDeactivate(map);
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDA.elementLeveDeactivate()");
        }
        return;
    }

    /**
     * Calls the parent class implementation for replace, repair and install;
     * skipped for remove and when the bypass file exists.
     */
    public void elementLevelActivate(Map map) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.elementLevelActivate(userInfo)");
        }

        // look at the bypass file first
        String slBypassFile = "/opt/esshmc/data/flbypass";
        File fsl = new File(slBypassFile);
        if (fsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.elementLeveActivate() BYPASSED");
            }
            return;
        }

        // rvType is read only after the bypass check. A null value throws NullPointerException,
        // which is not caught in this method.
        String rvType = (String) map.get("rvType");

        // Replace, repair and install delegate to the parent. Remove types are skipped with a
        // trace, and any other rvType does nothing without a message.
        if (rvType.equals("REPLACE_FRU")
                || rvType.equals("REPLACE_ENCLOSURE")
                || rvType.equals("REPAIR_PROBLEM")
                || rvType.equals("MES_INSTALL_FRU")
                || rvType.equals("MES_INSTALL_ENCLOSURE"))
        {
            super.elementLevelActivate(map);
        }
        else if (rvType.equals("MES_REMOVE_FRU")
                || rvType.equals("MES_REMOVE_ENCLOSURE"))
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        " skipping elementLevelActivate for Remove");
            }
        }

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDA.elementLeveActivate()");
        }
        return;

    }

    /**
     * Calls the parent class implementation unless the bypass file exists.
     */
    public void elementLevelVerify(Map map) throws VerifyException
    {

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.elementLevelVerify(userInfo)");
        }

        // look at the bypass file first
        String slBypassFile = "/opt/esshmc/data/flbypass";
        // Verification at element level is skipped by the same flbypass file as element deactivate
        // and activate.
        File fsl = new File(slBypassFile);

        if (fsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.elementLeveVerify() BYPASSED");
            }
            return;
        }
        super.elementLevelVerify(map);
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDA.elementLeveVerify()");
        }
    }

    /**
     * Calls the parent class implementation unless the bypass file exists.
     */
    public void identify(Map map) throws IdentifyException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.identify(userInfo)");
        }

        // look at the bypass file first
        String slBypassFile = "/opt/esshmc/data/ibypass";
        // The ibypass file controls both identify and resetIdentify, so creating it turns off both
        // the indicator on and off calls.
        File fsl = new File(slBypassFile);

        if (fsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "<- FruDA.identify() BYPASSED");
            }
            return;
        }
        super.identify(map);
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDA.identify()");
        }
    }

    /**
     * Calls the parent class implementation unless the bypass file exists.
     */
    public void resetIdentify(Map map) throws IdentifyException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.resetIdentify(userInfo)");
        }

        // look at the bypass file first
        String slBypassFile = "/opt/esshmc/data/ibypass";
        File fsl = new File(slBypassFile);

        if (fsl.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "<- FruDA.resetIdentify() BYPASSED");
            }
            return;
        }
        super.resetIdentify(map);
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDA.resetIdentify()");
        }
    }

    /**
     * Returns true when this FRU is locked.
     * 
     * Locked when any of the Service Objects have the fruLocked attribute set
     * to true. For a replace/repair every DA at this location is checked; for
     * an MES remove the location itself is checked.
     * 
     * @param map
     *            the user eAdapt info instance
     * @return boolean- true if Locked, false otherwise
     * @exception FruLockedException
     */
    public boolean isFruLocked(Map map) throws FruLockedException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDACard.isFruLocked()");
        }
        // The default false is returned for MES install and any unrecognised rvType, because no
        // check is made for them.
        boolean isLocked = false;
        String locationCode = (String) getProperties().get("LOCATION");
        String rvType = (String) map.get("rvType");
        try
        {
            ServiceObject serviceObject = null;

            String selectString = "locationCode==" + "'" + locationCode + "'";
            Vector attrNames = new Vector();
            attrNames.add("daPair");
            attrNames.add("locationCode");

            // For replace and repair, each IBM.EssDA row's location is checked in turn, and the
            // first locked location ends the search with true.
            if (rvType.equals("REPLACE_FRU")
                    || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM"))
            {
                //resultset 1
                Map[] myresults = QueryRMC.queryResourceManager(
                        "IBM.EssDA", attrNames, selectString, false);
                // No rows gives a LockingException, which the handler below converts into
                // FruLockedException.
                if (myresults.length == 0)
                {
                    if (Trace.LEVEL >= 2)
                    {
                        Trace
                                .trace(TRACE_MASKF,
                                        "!- FruDACard.isFruLocked(); Objects not found.");
                    }
                    String msg = "Objects not found";
                    throw new LockingException(msg);
                }
                for (int i = 0; i < myresults.length; i++)
                {
                    HashMap response = (HashMap) myresults[i];
                    String locationCodeData = ((CtString) response.get("locationCode")).getData();
                    System.out.println("REPLACE:debug:locationcode"
                            + locationCodeData);
                    isLocked = checkFruLocked(locationCodeData);
                    if (isLocked)
                    {
                        break;
                    }

                }
            }
            // For an MES remove, only this FRU's own location is checked, matching where
            // mmSetServiceLock put the lock for that type.
            if (rvType.equals("MES_REMOVE_FRU")
                    || rvType.equals("MES_REMOVE_ENCLOSURE"))
            {
                System.out.println("REMOVE:debug:locationcode" + locationCode);
                isLocked = checkFruLocked(locationCode);
            }

        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 3)
            {
                Trace.trace(TRACE_MASKD,
                        "<-! FruDACard.isFruLocked(), exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }
            // Every failure, including a null rvType and the LockingException above, reaches the
            // caller as FruLockedException.
            throw new FruLockedException(e);
        }
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDACard.isFruLocked()");
        }
        return isLocked;
    }

    /**
     * Support method for isFruLocked.
     * @param locationCode
     * @return boolean association locked attribute
     * @exception FruLockedException
     */
    private boolean checkFruLocked(String locationCode)
            throws FruLockedException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDACard.checkFruLocked()");
        }

        ServiceObject[] serviceObject;
        boolean isAssociatedFruLocked = false;
        try
        {
            // Get service objects, then check if each is locked
            serviceObject = QueryRMC.getServiceObjectsByLocation(locationCode);
            // An empty result throws FruLockedException directly. The handler below converts only
            // RmcException raised by the query.
            if (serviceObject.length == 0) // theoretically, this can´t happen, but just in case ...
            {
                if (Trace.LEVEL >= 2)
                {
                    Trace.trace(TRACE_MASKF,
                            "!- FruDACard.checkFruLocked; Objects not found.");
                }
                String msg = "Objects not found";
                throw new FruLockedException(msg);
            }
        }
        catch (RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- FruDACard.checkFruLocked Exception caught getting service object(s): ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new FruLockedException(e);
        }
        // The search stops at the first service object that reports itself locked. When none does,
        // false is returned.
        for (int i = 0; i < serviceObject.length; i++)
        {
            // If any one of the lparss are locked, then the association is locked
            if (serviceObject[i].isFruLocked())
            {
                isAssociatedFruLocked = true;
                break;
            }
        }

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDACard.checkFruLocked: "
                    + Boolean.toString(isAssociatedFruLocked));
        }
        return isAssociatedFruLocked;
    }

    /**
     * No manual intervention test is run for this FRU.
     * 
     * @param map
     *            the user eAdapt info instance
     * @return boolean- always false
     * @exception ManualInterventionTestException
     */
    public boolean runManualInterventionTest(Map map)
            throws ManualInterventionTestException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<-> FruDACard.runManualInterventionTest()");
        }
        // The bypass file only changes which trace is written; false is returned in both cases,
        // and the map is not read.
        String isBypassFile = "/opt/esshmc/data/mitbypass";
        File fbypass = new File(isBypassFile);
        if (fbypass.exists())
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- FruDA.runManualInterventionTest() BYPASSED");
            }
            return false;
        }

        return false;
    }

    /**
     * Return the next Install panel to be run.
     * 
     * Overrides the getNextInstallBean in DefaultFru. For an MES install, the
     * MES instructions panel for the DA location is returned. Otherwise, the
     * Install DA Card instruction panel is returned.
     * 
     * @param cdb
     *            the cdb instance that has been updated with the new values
     *            just set by the user during the currently completed panel
     * @return the next cdb to be run by the panel runner - null if limit
     *         reached
     */
    public CommonDataBean getNextInstallBean(CommonDataBean cdb)
    {
        // The first call has cdb null and returns one panel; any later call returns null, which
        // ends the sequence. After an MES install lock on this instance it returns
        // InsMesInstructions for daLocationCode with "insda", and otherwise it returns the Install
        // DA Card panel.
        if (cdb == null && isInstall)
        {
            return new InsMesInstructions(daLocationCode, "insda");
        }
        else if (cdb == null)
        {
            return new com.ibm.esshmc.panel.fru.Ins16DaCrd10();
        }
        else
        {
            return null;
        }

    }

    /**
     * Return the next Remove panel to be run. Simply return the Remove DA Card
     * instructions panel.
     * 
     * @param cdb
     *            the cdb instance that has been updated with the new values
     *            just set by the user during the currently completed panel
     * @return the next cdb to be run by the panel runner - null if limit
     *         reached
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean cdb)
    {
        // The remove sequence holds one panel: Rmv16DaCrd10 on the first call and null on every
        // later call.
        if (cdb == null)
        {
            return new com.ibm.esshmc.panel.fru.Rmv16DaCrd10();
        }
        else
        {
            return null;
        }

    }

    /**
     * Method called to get the next bean for setting service-position.
     * 
     * @param cdb
     *            the current cdb instance
     * @return always null
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean cdb)
    {
        // Returning null at once means no service-position panels are shown for this FRU.
        return null;
    }

    /**
     * Method called to get the next bean for resetting service-position.
     * 
     * @param cdb
     *            the current cdb instance
     * @return always null
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean cdb)
    {
        return null;
    }

    /**
     * check the response of the RMC call with a expected error code. If the
     * error code is different, then throw an exception
     * 
     * @param results
     *            the return array of maps from rmc
     * @param expectedError
     *            the expected error code
     * @exception RmcException
     */
    public static void checkRMCResponseCode(Map[] results, int expectedError)
            throws RmcException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.checkRMCResponseCode");
        }
        try
        {
            Map resultEntry;
            Integer responseErrorId;
            String responseError;
            // Each result map is examined; entries without ResponseError pass, and an empty array
            // passes entirely. With an error and no id, the message alone is thrown. With an id
            // equal to expectedError the entry is ignored, and with another id, for example 5 with
            // message "bad", the text "5 : bad" is thrown.
            for (int i = 0; i < results.length; i++)
            {
                resultEntry = results[i];
                // RSCT uses this keyword to return a string message of what the
                // error was
                responseError = (String) resultEntry.get("ResponseError");
                if (responseError != null)
                {
                    // RSCT uses this keyword to return a specific error code
                    responseErrorId = (Integer) resultEntry
                            .get("ResponseErrorId");
                    if (responseErrorId == null)
                    {
                        System.out.println("errorId is null");
                        System.out.println(responseError);
                        throw new RmcException(responseError);
                    }
                    else
                    {
                        if (responseErrorId.intValue() != expectedError)
                        {
                            System.out.println(responseErrorId);
                            System.out.println(responseError);
                            throw new RmcException(responseErrorId + " : "
                                    + responseError);
                        }

                    }
                }
            }
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "<- FruDA.checkRMCResponseCode");
            }

        }
        catch (Exception e)
        {
            System.out.println("Caught error: " + e.getMessage());
            // RmcExceptions thrown in the loop land here as well, so every failure, including a
            // null results array, is wrapped in a second RmcException.
            throw new RmcException(e);
        }
    }

    /**
     * Get the managed system MTMS of the management CEC for this DA. If that
     * CEC is down, the MTMS of the other CEC is returned when it can be found.
     * 
     * @param map
     *            the user info map
     * @return String - the MTMS of the CEC
     * @exception Exception
     */
    public String getManagementCecMtms(Map map) throws Exception
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.getManagementCecMtms(userInfo)");
        }
        Object value = null;
        /*
         * The managedSystemMtms of the owning CEC is looked up using the powerDomain's first part,
         * which is from beginning till the first '-' encountered or to the end of the powerDomain string if no '-'  
         */
        String powerDomain = getPowerDomain(map);
        // SYSTEM_MTMS is used when present. Otherwise the value is assembled from type, model and
        // serial; for example AAAA, BBB and CCC give "AAAA-BBB*CCC", and a missing piece appears
        // as "null".
        String sfmtms =  (String) map.get("SYSTEM_MTMS");
        
        if (sfmtms == null) 
        {
        	 sfmtms = (String) map.get("MANAGED_SYSTEM_TYPE") + "-" +
        	            (String) map.get("MANAGED_SYSTEM_MODEL") + "*" +
        	            (String) map.get("MANAGED_SYSTEM_SERIAL");
        	 Trace.trace (TRACE_MASKT,"FruDA.getManagementCecMtms(): 174753 -- sfmtms="+ sfmtms);
        }
        String managementCecMtms = null;
        // The drawer location is the power domain up to the first '-'. For example "U1-P1-C3"
        // gives "U1", and "U1" with no dash stays "U1".
        int index = powerDomain.indexOf ("-");
        String drawerLocationCode = ((index == -1) ? powerDomain : 
        	                                powerDomain.substring (0,index));
        Trace.trace(TRACE_MASKT, "-> FruDA.getManagementCecMtms (171293): for FruDA with locationCode=" + powerDomain + 
                    ", IO Drawer locationCode="+drawerLocationCode);
        
        // Now get the IO Drawer Object 
        Vector attributeNames = new Vector();
        Map[] ioDrawerObjects = null;
        // The result looks like storageFacilityMTMS=='AAAA-BBB*CCC' && locationCode=="U1", with
        // single quotes around the MTMS and double quotes around the location.
        StringBuffer selectString = new StringBuffer("storageFacilityMTMS=='");
        selectString.append(sfmtms);
        selectString.append("'");
        selectString.append(" && ");
        selectString.append("locationCode");
        selectString.append("==\"");
        selectString.append(drawerLocationCode);
        selectString.append("\"");

        attributeNames.add("managedSystemMTMS"); // Owning Cec mtms

        Trace.trace(TRACE_MASKT, "-> FruDA.getManagementCecMtms (171293): querying IBM.EssIODrawer for owning cec managedSystemMtms, selectString= " +
                selectString.toString());
        try
        {
            ioDrawerObjects = QueryRMC.queryResourceManager(
                    "IBM.EssIODrawer", attributeNames, selectString.toString(),
                    true);

            // The plain Exception thrown for an empty result is not an RmcException, so it passes
            // the handler below unchanged. Query failures are wrapped in Exception.
            if (ioDrawerObjects.length == 0)
            {
                if (Trace.LEVEL >= 2)
                {
                    Trace.trace(TRACE_MASKF,
                            "!- FruDA.create; RMC Error: IO Drawer Objects not found.");
                }

                String msg = "RMC Error: IO Drawer Objects not found";
                throw new Exception(msg);
            }
        }
        catch (RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- FruDA.create Exception caught Trying to get IO Drawer Object: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new Exception(e);
        }

        // Only the first matching drawer row is read, and its managedSystemMTMS is taken as the
        // owning CEC.
        Map myResult = ioDrawerObjects[0];
        // get the managedSystemMTMS
        managementCecMtms = ((CtString) myResult.get("managedSystemMTMS")).getData();
        Trace.trace(TRACE_MASKT, "-> FruDA.getManagementCecMtms (171293): querying IBM.EssIODrawer for owning cec managedSystemMtms, mtms= " +
                managementCecMtms);
        
        // The CEC lookup below filters on the storage facility image of this DA
        Vector daAttrNames = new Vector();
        daAttrNames.add("storageFacilityImageMTMS");
        try
        {
            // sfi is refreshed from this DA's IBM.EssDA row before isCecDown runs, because
            // getCecUniqueLocationCode filters on it. With no rows, or when the query fails and is
            // only traced, sfi keeps whatever value it already had.
            Map[] daResults = QueryRMC.queryResourceManager("IBM.EssDA",
                    daAttrNames, "locationCode==" + "'" + powerDomain + "'", false);
            if (daResults.length != 0)
            {
                sfi = ((CtString) daResults[daResults.length - 1]
                        .get("storageFacilityImageMTMS")).getData();
            }
        }
        catch (RmcException e)
        {
            Trace.trace(TRACE_MASKT, e);
        }

        // if CEC is down, then we need to return the other CEC's MTMS for the mismatch check
        if (isCecDown (managementCecMtms,sfmtms)) {
        	Trace.trace(TRACE_MASKT, "-> FruDA.getManagementCecMtms (171293): cec="+managementCecMtms+
        			" is down (not IMLed or in quiesce or fenced mode), trying to get mtms of the peer cec ... ");
        	// The peer CEC replaces the result only when it can be found. When getOtherCecMtms
        	// returns null, the MTMS of the down CEC is returned.
        	String otherCecMtms = getOtherCecMtms (managementCecMtms,sfmtms);
        	if (otherCecMtms != null) {
        		Trace.trace(TRACE_MASKT, "-> FruDA.getManagementCecMtms (171293): otherCecMtms="+otherCecMtms+
        		                        " will be used to return as managementCecMtms");
        		managementCecMtms = otherCecMtms;
        	}       	
        }
        
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDA.getManagementCecMtms: " +
                    managementCecMtms);
        }

        return managementCecMtms;

    }

    /*
     * Return true if the cec is down, false otherwise
     */
    public static boolean isCecDown (String managedSystemMtms,
                                     String storageFacilityMtms )
    {
    	String uniqueLocationCode = null;
    	boolean ret = false;
    	Trace.trace (TRACE_MASKT,"-> FruDA.isCecDown");

    	// A null array, returned on RMC failure or when the CEC has no partitions, is treated as
    	// not down.
    	String locationCodes[] = getCecLocationCodes (managedSystemMtms, storageFacilityMtms);
    	if (locationCodes == null)
    	{
    		Trace.trace(TRACE_MASKT,"-> FruDA.isCecDown: Unable to obtain cec's EssServer locationCode for cec=" +
                    managedSystemMtms+", assuming cec is not down ..");
    		return ret;  // always assume cec is not down in case of rmc failure
    		
    	}
    	// With several partition locations, the first one that has an IBM.EssServer row for the
    	// current sfi is used. A single location is used directly, without that check.
    	if (locationCodes.length >1) {
    		uniqueLocationCode = getCecUniqueLocationCode (locationCodes,storageFacilityMtms);
    		if (uniqueLocationCode == null) {
    			Trace.trace(TRACE_MASKT,"-> FruDA.isCecDown: failed to get unique locationCode,assuming cec is already IMLed");
    			return ret;  // always assume cec is not down in case of rmc failure
    		}
    	} else {
    		uniqueLocationCode = locationCodes[0];
    	}
    	// Decision: when queryIML returns 0 and queryQuiesceAndFence also returns 0, the CEC is
    	// down. When queryIML returns 0 and the quiesce query returns 1 or fails with -1, it is
    	// not down. When queryIML returns 1 or -1, the CEC counts as down.
    	Trace.trace(TRACE_MASKT,"-> FruDA.isCecDown: unique locationCode found:"+uniqueLocationCode);
    	
    	/* The cec is down when it is not IMLed, or when it is IMLed but
    	 * in quiesce or fenced state.
    	 */
    	/*
    	 * if "not ML", "querying IMLCompleteStatus" will return failure, which we would treat as cec is down
    	 */
    	if (queryIML (uniqueLocationCode,storageFacilityMtms) == 0) {                             // cec is ML 
    		if (queryQuiesceAndFence (uniqueLocationCode,storageFacilityMtms) == 0 ) { // in quiesce or fenced state 
    			ret = true;
    		}
    	} else {
    		ret = true;                                                                   // failures indicating not ML, ret = true
    	}
    	Trace.trace (TRACE_MASKT, "<- FruDA.isCecDown, ret = " + ret);
    	return ret;

    }

    /**
     * Returns 0 when queryIMLCompleteStatus reports returnCode 0, and 1 for any other returnCode.
     * It returns -1 when the action throws RmcException, when there is no response, or when the
     * first response map carries ResponseError.
     */
    public static int queryIML (String uniqueLocationCode, String storageFacilityMtms)
    {
    	int ret = -1;   // -1 means querying failed
    	Trace.trace (TRACE_MASKT, "-> FruDACard.queryIML");
    	String radAction = "queryIMLCompleteStatus";
    	
    	StringBuffer selectString = new StringBuffer ("storageFacilityMTMS=='");
        selectString.append (storageFacilityMtms);
        selectString.append ("' && ");
        selectString.append ("locationCode");
        selectString.append ("==\"");
        selectString.append (uniqueLocationCode);
        selectString.append ("\"");
        Trace.trace(TRACE_MASKT, "-> FruDACard.queryIML selecString=" + selectString.toString());
        Vector response;
        try
        { 
        	// The action runs on the IBM.EssServer row selected by storage facility and location,
        	// with no arguments.
        	response = DisplayServiceEffect.invokeRMCResourceAction("IBM.EssServer", radAction, selectString.toString(), null); 
        }
        catch( RmcException e )
        { 
        	Trace.trace (TRACE_MASKT, "-> FruDACard.queryIML: excpetion caught");
        	Trace.trace (TRACE_MASKT, e);
        	Trace.trace (TRACE_MASKT, "<- FruDACard.queryIML");
        	return ret;
        }
        
        // Only the first element of the response Vector is read, as a Map array, and only its
        // first map is examined.
        if (response != null && response.size() != 0)
        { 
        	Map[] responseArray = (Map[]) response.get (0);
        	if ((String)responseArray[0].get("ResponseError") != null) {
        		return ret;  // if it is a rmc failure, most likely it is because of not ML   
        	}
        	
        	// returnCode is read as CtInt32; a missing value would throw NullPointerException,
        	// which this method does not catch.
        	Integer status = new Integer (((CtInt32)responseArray[0].get("returnCode")). getData()); // get runClassAction return code
        	Trace.trace (TRACE_MASKT, "-> FruDACard.queryIML: status is " + status.toString());
        	if (status.intValue() != 0) {                                          // 0 is ML 
        		Trace.trace (TRACE_MASKT, "<- FruDACard.queryIML");	
        		return 1;
        	} else {
        		Trace.trace (TRACE_MASKT, "<- FruDACard.queryIML");
        		return 0;
        	}
        	
        }
        else
        { 
        	Trace.trace (TRACE_MASKT, "-> FruDACard.queryIML: no response obtained from invoking queryIMLCompleteStatus on EssServer");
        	Trace.trace (TRACE_MASKT, "<- FruDACard.queryIML");
        	return ret; 
        }

    }

    /**
     * Returns 0 when getServerStatus reports one of the two serverStatus values named in the
     * comment below, and 1 for any other status. It returns -1 on RmcException, on an empty
     * response, or when ResponseError is set.
     */
    public static int queryQuiesceAndFence (String uniqueLocationCode, String storageFacilityMtms)
    {
    	int ret = -1;   // -1 means querying failed
   	 	// getServerStatus receives two CtInt32 arguments, both 0, packed as one CtStructuredData.
   	 	CtInt32[] args = new CtInt32[2];
   	 	String radActionName = "getServerStatus";
   	 	args[0] = new CtInt32 (0);
   	 	args[1] = new CtInt32 (0);
   	 	CtStructuredData radArgs = new CtStructuredData (args);
    	
   	 	Trace.trace (TRACE_MASKT, "-> FruDACard.queryQuiesceAndFence");
   	 	StringBuffer selectString = new StringBuffer ("storageFacilityMTMS=='");
        selectString.append (storageFacilityMtms);
        selectString.append ("' && ");
        selectString.append ("locationCode");
        selectString.append ("==\"");
        selectString.append (uniqueLocationCode);
        selectString.append ("\"");
        
        Vector response;
        try
        { 
        	response = DisplayServiceEffect.invokeRMCResourceAction("IBM.EssServer", radActionName, 
        	                                                selectString.toString(), radArgs); 
        }
        catch( RmcException e )
        { 
        	Trace.trace (TRACE_MASKT, "-> FruDACard.queryQuiesceAndFence: excpetion caught");
        	Trace.trace (TRACE_MASKT, e);
        	Trace.trace (TRACE_MASKT, "<- FruDACard.queryQuiesceAndFence");
        	return ret;
        }
        
        // The response handling matches queryIML: first Vector element, first map, ResponseError
        // first, then the status value.
        if (response != null && response.size() != 0)
        { 
        	Map[] responseArray = (Map[]) response.get (0);
        	if ((String)responseArray[0].get("ResponseError") != null) {
        		return ret;  // if it is a rmc failure, most likely it is because of not ML   
        	}
        	
        	Integer status = new Integer (((CtInt32)responseArray[0].get("serverStatus")).getData()); // get the server status
        	Trace.trace (TRACE_MASKT, "-> FruDACard.queryQuiesceAndFence: serverStatus is " + status.toString());
        	// Only these two status values count as quiesced or fenced, which makes isCecDown
        	// report the CEC as down.
        	if (status.intValue() != 1 && status.intValue() != 4) {                                          // 1: quiesce and Faced, 4:Faced 
        		Trace.trace (TRACE_MASKT, "<- FruDACard.queryQUiesceAndFence");	
        		return 1;
        	} else {
        		Trace.trace (TRACE_MASKT, "<- FruDACard.queryQuiesceAndFence");
        		return 0;
        	}
        	
        }
        else
        { 
        	Trace.trace (TRACE_MASKT, "-> FruDACard.queryQuiesceAndFence: no response obtained from invoking getServerStatus on EssServer");
        	Trace.trace (TRACE_MASKT, "<- FruDACard.queryQuiesceAndFence");
        	return ret; 
        }

    }
    
    /**
     * Returns the locationCode of every IBM.EssStorageFacilityPartition row on the given managed
     * system within the storage facility. It returns null both when the query throws and when it
     * finds no rows.
     */
    public static String[] getCecLocationCodes (String managedSystemMtms, String storageFacilityMtms)
    {
    	Vector attrNames = new Vector();
    	Map[] mySqlResults = null;
    	String[] myLocationCodes = null;
    	String selectString = "";
    	
    	Trace.trace (TRACE_MASKT, "->FruDACard.getCecLocationCodes");
    	
        StringBuffer selectStringbuff = new StringBuffer("storageFacilityMTMS=='");
        selectStringbuff.append(storageFacilityMtms);
        selectStringbuff.append("' && ");
        selectStringbuff.append("managedSystemMTMS");
        selectStringbuff.append("==\"");
        selectStringbuff.append(managedSystemMtms);
        selectStringbuff.append("\"");
        
        attrNames.add ("locationCode");
        selectString = selectStringbuff.toString();
        Trace.trace (TRACE_MASKT, "-> FruDACard.getCecLocationCodes: query EssStorageFacilityPartitions with selectString = "+selectString);
        
        try {
        	mySqlResults = QueryRMC.queryResourceManager
    	             ("IBM.EssStorageFacilityPartition", attrNames, selectString, true);
    	} catch (RmcException e) {
    		Trace.trace (TRACE_MASKT, "!-> FruDACard.getCecLocationCodes: exception caught");
    		Trace.trace (TRACE_MASKT, e);
    		return null;
    	}
        // myLocationCodes is created only for a non-empty result, so zero rows leave it null, not
        // an empty array.
        if (mySqlResults.length != 0) {
        	
        	myLocationCodes = new String[mySqlResults.length];
        	
        	for (int i=0; i<mySqlResults.length; i++ ) {
        		myLocationCodes[i] = ((CtString) mySqlResults[i].get("locationCode")).getData();
        		Trace.trace(TRACE_MASKT, "FruDACard.getCecLocationCodes: cec location Code = ",myLocationCodes[i]);
        		
        	}
        	
        } else {
        	Trace.trace (TRACE_MASKT, "FruDACard.getCecLocationCodes: Object Not Found ..");
        }      
        
        Trace.trace (TRACE_MASKT, "<-FruDACard.getCecLocationCodes");
        return myLocationCodes;
    	
    }
    
    /**
     * Tries the candidate locations in array order and returns the first one that has an
     * IBM.EssServer row whose image MTMS equals the static sfi. It returns null when none match,
     * or at once on the first RmcException, even if later candidates were not tried.
     */
    public static String getCecUniqueLocationCode (String[] cecLocationCodes, String storageFacilityMtms)
    {
    	Vector attrNames = new Vector();
    	Map[] mySqlResults = null;
    	
    	Trace.trace (TRACE_MASKT, "->FruDACard.getCecUniqueLocationCode");
    	
    	attrNames.add ("lparName"); 
        
        for (int i=0; i< cecLocationCodes.length; i++ ) {
        	
        	StringBuffer selectStringbuff = new StringBuffer("storageFacilityMTMS=='");
            selectStringbuff.append(storageFacilityMtms);
            selectStringbuff.append("' && ");
            selectStringbuff.append("locationCode");
            selectStringbuff.append("==\"");  
            // The storage facility image filter uses the static sfi, which mmSetServiceLock and
            // getManagementCecMtms assign from the image of the DA being handled.
            selectStringbuff.append(cecLocationCodes[i] + "\"" + " && storageFacilityImageMTMS==" + "'" + sfi + "'");
        	String selectString = selectStringbuff.toString();
        	Trace.trace (TRACE_MASKT, "-> FruDACard.getCecUniqueLocationCode: query EssServer with selectString = "+selectString);  
        	try {
        		mySqlResults = QueryRMC.queryResourceManager
        		             ("IBM.EssServer", attrNames, selectString, false);
        	} catch (RmcException e) {
        		Trace.trace (TRACE_MASKT, "!-> FruDACard.getCecUniqueLocationCode: exception caught");
        		Trace.trace (TRACE_MASKT, e);
        		return null;
        	}
        	// Only the first row's lparName is read, and only for the trace; the location code
        	// itself is what is returned.
        	if (mySqlResults.length != 0) {
        		String returnLpar =  ((CtString) mySqlResults[0].get("lparName")).getData();
        		Trace.trace(TRACE_MASKT, "FruDACard.getCecUniqueLocationCode: for locationCodes= "+ 
        				                  cecLocationCodes[i]+",found lpar= ",returnLpar);
        		Trace.trace (TRACE_MASKT, "<-FruDACard.getCecUniqueLocationCode");
        		return cecLocationCodes[i];
        		
        	} else {
        		Trace.trace (TRACE_MASKT, "FruDACard.getCecUniqueLocationCode: Object Not Found ..");
        	}
        }
        
        Trace.trace (TRACE_MASKT, "<-FruDACard.getCecUniqueLocationCode");
        return null;
    }
    
    /**
     * Looks up both managed system MTMS values of the storage facility and returns the one that
     * differs from cecMtms. For example, with managedSystem0MTMS "A" and managedSystem1MTMS "B",
     * input "A" gives "B". It returns null when the input matches neither, when no row exists, or
     * when the query fails.
     */
    public static String getOtherCecMtms (String cecMtms, String storageFacilityMtms)
    {
    	Map[] mySqlResults = null;
    	String otherCecMtms = null;
    	String selectString = "";
    	Vector attrNames = new Vector();
    	Trace.trace (TRACE_MASKT, "-> FruDACard.getOtherCectms");

        StringBuffer selectStringbuff = new StringBuffer("storageFacilityMTMS=='");
        selectStringbuff.append(storageFacilityMtms);
        selectStringbuff.append("'" );
        
        attrNames.add ("managedSystem0MTMS");
        attrNames.add ("managedSystem1MTMS");        
        
        selectString = selectStringbuff.toString();
        Trace.trace (TRACE_MASKT, "-> FruDACard.getOtherCectms: query EssStorageFacility with selectString = "+selectString);  
        try {
        	mySqlResults = QueryRMC.queryResourceManager
        	             ("IBM.EssStorageFacility", attrNames, selectString, true);
        } catch (RmcException e) {
        	Trace.trace (TRACE_MASKT, "!-> FruDACard.getOtherCectms: excpetion caught trying to query IBM.EssStorageFacility");
        	Trace.trace (TRACE_MASKT, e);
        	Trace.trace (TRACE_MASKT, "<- FruDACard.getOtherCectms");
        	return null;
        }
        
        // Only the first storage facility row is used when several are returned.
        if (mySqlResults.length == 0) {
        	Trace.trace(TRACE_MASKT,"-> FruDACard.getOtherCectms: Object Not Found .. ");
        } else {
        	Map  map = mySqlResults[0];
        	String cec0MTMS = ((CtString) map.get("managedSystem0MTMS")).getData();
        	String cec1MTMS = ((CtString) map.get("managedSystem1MTMS")).getData();
        	Trace.trace (TRACE_MASKT, "-> FruDACard.getOtherCectms: cec= "+cecMtms + ", managedSystem0MTMS="+cec0MTMS+", managedSystem1MTMS = "+cec1MTMS);
        	if (cecMtms.equals(cec0MTMS)) 
        		otherCecMtms = cec1MTMS;
        	else if (cecMtms.equals(cec1MTMS)) 
        		otherCecMtms = cec0MTMS;
        	else {
        		Trace.trace(TRACE_MASKT,"<- FruDACard.getOtherCectms: input cec = "+cecMtms+
        		" does not match neither managedSystem0MTMS nor managedSystem1MTMS");
        		otherCecMtms = null;
        	}
        }
        	
        Trace.trace(TRACE_MASKT,"<- FruDACard.getOtherCectms: other cec mtms ="+otherCecMtms); 
        	
        return otherCecMtms;
    }

    /**
     * Builds and displays the common panel sequence given in the map for the
     * exchange.
     */
    public void exchange(Map map) throws Exception
    {

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.exchange(userInfo)");
        }

        // EXCHG_SEQ_PANEL must hold an int array of panel identifiers. Another type throws
        // ClassCastException, and a missing entry passes null on to
        // buildAndDisplayCommonPanelSequence, together with this FRU and the whole map.
        DefaultFru.buildAndDisplayCommonPanelSequence(this, (int[]) map
                .get("EXCHG_SEQ_PANEL"), map);

        Trace.trace(TRACE_MASKT, "<- FruDA.exchange(userInfo)");
    }

    /**
     * Create a select string for each logical partition on the management
     * CEC, built from the partition's storage facility MTMS, lpar name and
     * lpar id.
     * 
     * @return String[] String Array of select strings
     */
    protected String[] getSelectStringForServer(Map map) throws RmcException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDACard.getSelectStringForServer()");
        }

        StringBuffer selectStringBuff;
        String selectString;

        Vector attrs = new Vector();
        Map[] partitions = null;

        // Attributes that represent values we'll query for
        attrs.add("lparName");
        attrs.add("lparId");
        attrs.add("storageFacilityMTMS");

        //get the CEC to get the partition info from
        String cecMtms = null;
        try
        {
            // The CEC comes from getManagementCecMtms1, which finds the drawer by location alone
            // and has no down-CEC fallback. Any failure there becomes RmcException.
            cecMtms = getManagementCecMtms1(map);

        }
        catch (Exception e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- MmSpcnFru.getSelectStringForServer Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }

            throw new RmcException(e);
        }

        // Every partition on that CEC is returned, across storage facilities, and each one yields
        // one select string below.
        partitions = QueryRMC.queryResourceManager(
                "IBM.EssStorageFacilityPartition", attrs,
                "managedSystemMTMS==\"" + cecMtms + "\"", true);

        if (partitions != null && partitions.length >= 1)
        {
            String[] selectStrings = new String[partitions.length];
            for (int i = 0; i < partitions.length; i++)
            {
                Map lparData = partitions[i];

                String lparName = ((CtString) lparData.get("lparName"))
                        .getData();
                String lparId = ((CtString) lparData.get("lparId")).getData();
                String sfmtms = ((CtString) lparData
                        .get("storageFacilityMTMS")).getData();

                if (Trace.LEVEL >= 1)
                {
                    Trace.trace(TRACE_MASKT, "   Partition[" + i + "]: ");
                    Trace.trace(TRACE_MASKT, "     lparName: " + lparName);
                    Trace.trace(TRACE_MASKT, "     lparId: " + lparId);
                    Trace.trace(TRACE_MASKT, "     storageFacilityMtms: "
                            + sfmtms);
                }

                // Example: storage facility "X", lparName "L0" and lparId "0" give
                // storageFacilityMTMS=="X" &&lparName=="L0" &&lparId=="0", with no space after
                // each &&. lparId is read as CtString.
                selectStringBuff = new StringBuffer("storageFacilityMTMS==\"");
                selectStringBuff.append(sfmtms);
                selectStringBuff.append("\" &&");
                selectStringBuff.append("lparName");
                selectStringBuff.append("==\"");
                selectStringBuff.append(lparName);
                selectStringBuff.append("\" &&");
                selectStringBuff.append("lparId");
                selectStringBuff.append("==\"");
                selectStringBuff.append(lparId);
                selectStringBuff.append("\"");

                selectString = selectStringBuff.toString();
                selectStrings[i] = selectString;

                if (Trace.LEVEL >= 1)
                {
                    Trace.trace(TRACE_MASKT, "     Created SelectStringForEssServer["
                            + i + "]: " + selectStrings[i]);
                }
            }

            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,
                        "<- MmSpcnFru.getSelectStringForServer()");
            }
            return selectStrings;

        }
        else
        {
            if (Trace.LEVEL >= 2)
            {
                Trace
                        .trace(TRACE_MASKF,
                                "!- MmSpcnFru.getSelectStringForServer Exception caught getting Partition attributes: ");
            }

            throw new RmcException(
                    "Could not get get a partition object(s) for the"
                            + " managedSystemMTMS: " + cecMtms);
        }

    }

    /**
     * Call the specified method on each LPAR resource on the server.
     * 
     * @param radActionName
     *            method to call on the server resource
     * @param selectStrings
     *            String[] SelectStrings for the each LPAR
     */
    public void runEssServerResourceAction(String radActionName,
            String[] selectStrings, Map map) throws RmcException
    {
        if (Trace.LEVEL >= 1)
        {
            com.ibm.esshmc.common.util.Trace
                    .trace(TRACE_MASKT, "-> FruDACard.runEssServerResourceAction("
                            + radActionName + ")");
        }
        Vector attrs = new Vector();
        Map[] RMCResult = null;

        attrs.add("locationCode");
        attrs.add("storageFacilityImageMTMS");
        attrs.add("server");

        // The select strings are handled in order. A partition with no IBM.EssServer row throws
        // RmcException and stops the loop, and actions already run on earlier partitions stay in
        // effect.
        for (int i = 0; i < selectStrings.length; i++)
        {
            RMCResult = QueryRMC.queryResourceManager(
                    "IBM.EssServer", attrs, selectStrings[i], false);
            if (RMCResult.length == 0)
            {
                if (Trace.LEVEL >= 2)
                {
                    Trace
                            .trace(TRACE_MASKF,
                                    "!- MmSpcnFru.runEssServerResourceAction; Objects not found.");
                }
                String msg = "Objects not found";
                throw new RmcException(msg);
            }

            // the power domain is passed as the parameter of the LPAR resource action
            CtString[] radParams = new CtString[1];
            // Only the first matching server row is used; its image MTMS and location code address
            // the LPAR action.
            Map serverMap = RMCResult[0];
            try
            {
                radParams[0] = new CtString(getPowerDomain(map));
            }
            catch (ServiceableElementException e)
            {
                if (Trace.LEVEL >= 2)
                {
                    Trace.trace(TRACE_MASKF,
                            "!- FruDACard.runEssServerResourceAction Exception caught: ");
                    Trace.trace(TRACE_MASKF, e);
                }
                throw new RmcException(e);
            }
            // runLparResourceAction receives the action name, the image MTMS, the server location
            // and the single power-domain parameter.
            ResourceActionUtilities.runLparResourceAction("IBM.EssServer", radActionName
                    , ((CtString) serverMap.get("storageFacilityImageMTMS")).getData()
                    , (((CtString) serverMap.get("locationCode")).getData())
                    , radParams);
        }
        if (Trace.LEVEL >= 1)
        {
            com.ibm.esshmc.common.util.Trace
                    .trace(TRACE_MASKT, "<- FruDACard.runEssServerResourceAction()");
        }

    }

    /**
     * Get the managed system MTMS of the CEC owning the IO drawer of this DA.
     * 
     * @param map
     *            the user info map
     * @return String - the MTMS of the CEC
     * @exception Exception
     */
    public String getManagementCecMtms1(Map map) throws Exception
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> FruDA.getManagementCecMtms1-- 171293 - (userInfo)");
        }
        Object value = null;
        /*
         * The managedSystemMtms of the owning CEC is looked up using the powerDomain's first part,
         * which is from beginning till the first '-' encountered or to the end of the powerDomain string if no '-'  
         */
        String powerDomain = getPowerDomain(map);
        String cecMtms = null;
        // The drawer location is derived as in getManagementCecMtms; for example "U1-P1-C3" gives
        // "U1".
        int index = powerDomain.indexOf ("-");
        String drawerLocationCode = ((index == -1) ? powerDomain : 
        	                                powerDomain.substring (0,index));
        
        // Now get the IO Drawer Object 
        Vector attributeNames = new Vector();
        Map[] ioDrawerObjects = null;
        // Unlike getManagementCecMtms, the drawer is selected by location only, with no storage
        // facility filter, and sfi is not touched.
        StringBuffer selectString = new StringBuffer("locationCode==\"");
        selectString.append(drawerLocationCode);
        selectString.append("\"");

        attributeNames.add("managedSystemMTMS"); // Owning Cec mtms

        try
        {
            ioDrawerObjects = QueryRMC.queryResourceManager(
                    "IBM.EssIODrawer", attributeNames, selectString.toString(),
                    true);

            if (ioDrawerObjects.length == 0)
            {
                if (Trace.LEVEL >= 2)
                {
                    Trace.trace(TRACE_MASKF,
                            "!- FruDA.getManageSystemMtms1: RMC Error: IODrawer Objects not found.");
                }

                String msg = "RMC Error: IO Drawer Objects not found";
                throw new Exception(msg);
            }
        }
        catch (RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                        "!- FruDA.getManagedSystemMtms1: Exception caught Trying to get IO Drawer Object: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new Exception(e);
        }

        // The first drawer row decides the CEC; an empty result has already thrown a plain
        // Exception.
        Map myResult = ioDrawerObjects[0];

        // get the managedSystemMTMS
        cecMtms = ((CtString) myResult.get("managedSystemMTMS"))
                .getData();
     
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- FruDA.getManagementCecMtms1 (171293):"
                    + cecMtms);
        }

        return cecMtms;
    }
}
