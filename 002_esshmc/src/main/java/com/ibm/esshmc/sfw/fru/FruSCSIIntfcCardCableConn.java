package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsPrlSCSIIntfcCrdCblCnn;
import com.ibm.esshmc.panel.fru.RmvPrlSCSIIntfcCrdCblCnn;
import com.ibm.esshmc.sfw.util.CIMException;
import com.ibm.hsc.cim.client.pi.PIHSCCECCIMClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.util.Date;
import java.util.Map;

/**
 * Lock, identify, application level and verify steps act on the domain taken from LOCATION, while
 * element level activate and deactivate act on the domain taken from the last SECONDARY_LOCATIONS
 * entry.
 */
public class FruSCSIIntfcCardCableConn extends MmPearlFru {

    private static final String TRACE_MASKT = "EFRUSIFT";

    private static final String TRACE_MASKF = "EFRUSIFF";

    private static final String TRACE_MASKD = "EFRUSIFD";

    /**
     * This client is static; the element level calls each create and use their own local client
     * instead.
     */
    private static PIHSCCECCIMClient _cimClient = null;

    /**
     * This method returns a guess to the String that is the power domain location. This is based
     * on the assumption that the location does not have any dashes (-) in the printable location
     * itself.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs.
     * @return the power domain
     */
    public String getPowerDomain(Map moContext)
            throws ServiceableElementException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "-> FruPearlSCSIIntfCardCableConn.getPowerDomain()");
        }
        String powerDomain = "";
        // Use the location code for the power domain
        String location = (String) getProperties().get("LOCATION");

        // Find the last dash in the location
        int lastIndex = location.lastIndexOf("-");
        if (lastIndex == -1) {
            // There was no dash in the location so there is no boundary
            powerDomain = location;
        } else {
            powerDomain = location.substring(0, lastIndex);
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<- FruPearlSCSIIntfCardCableConn.getPowerDomain("
                            + powerDomain + ")");
        }
        return powerDomain;
    }

    /**
     * Perform the independentMMSetServiceLock.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs.
     * @exception AlreadyLockedException
     *                if sphere of control defined by the service is already locked.
     * @exception LockingException
     *                if some error occurs during the service lock operation. 
     */
    public void mmSetServiceLock(Map moContext)
            throws AlreadyLockedException, LockingException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "-> FruPearlSCSIIntfCardCableConn.mmSetServiceLock()");
        }
        String procedure = "";
        String powerDomain = "";
        try {
            powerDomain = getPowerDomain(moContext);
        } catch (ServiceableElementException e) {
            throw new LockingException(e);
        }
        String rvType = (String) moContext.get("rvType");

        // Retrieve the LockToken from the bag
        String myToken = (String) moContext.get("lockToken");
        if (myToken == null) {
            // A new token is formed from the current time in milliseconds and stored back in the
            // bag, so the matching reset can find the same token later.
            myToken = Long.toString(new Date().getTime());
            // Place the newly formulated LockToken in the bag
            moContext.put("lockToken", myToken);
        }

        try {
            // Only these three rvType values take the lock; any other value returns without
            // locking. A null rvType throws here, and the catch below turns that into a
            // LockingException.
            if(rvType.equals("REPLACE_FRU")||
               rvType.equals("REPLACE_ENCLOSURE")||
               rvType.equals("REPAIR_PROBLEM")){
            
                MmIndependentFru.independentMMSetServiceLock(powerDomain,
                    rvType, myToken);
            }
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                        "<-! FruPearlSCSIIntfCardCableConn.mmSetServiceLock, exception caught: "
                                + e);
                Trace.trace(TRACE_MASKD, e);
            }
            // If an exception occurs, convert it to an
            // LockingException and throw it
            throw new LockingException(e);
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<- FruPearlSCSIIntfCardCableConn.mmSetServiceLock()");
        }
        // Return from the method
    }

    /**
     * Perform the independentMMResetServiceLock.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs.
     * @exception LockingException
     *                if some error occurs during the service unlock operation. 
     */
    public void mmResetServiceLock(Map moContext)
            throws LockingException {
        if (1 <= Trace.LEVEL) {
            Trace .trace(TRACE_MASKT,
                    "-> FruPearlSCSIIntfCardCableConn.mmResetServiceLock()");
        }
        String procedure = "";
        String powerDomain = "";
        try {
            powerDomain = getPowerDomain(moContext);
        } catch (ServiceableElementException e) {
            throw new LockingException(e);
        }            String rvType = (String) moContext.get("rvType");

        String myToken = (String) moContext.get("lockToken");
        // Reset never makes up a token, because the lock can only be released with the token that
        // set it.
        if (myToken == null) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF,
                        "!- FruPearlSCSIIntfCardCableConn.mmResetServiceLock No Lock Token in map: ");
            }
            throw new LockingException("No Lock Token in the map"); 
        }

        try {
            
           if(rvType.equals("REPLACE_FRU")||
              rvType.equals("REPLACE_ENCLOSURE")||
              rvType.equals("REPAIR_PROBLEM")){ 
                MmIndependentFru.independentMMResetServiceLock(powerDomain,
                    rvType, myToken);
           }
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD,
                        "<-! FruPearlSCSIIntfCardCableConn.mmResetServiceLock, exception caught: "
                                + e);
                Trace.trace(TRACE_MASKD, e);
            }
            // If an exception occurs, convert it to an LockingException and
            // throw it
            throw new LockingException(e);
        }
        if (1 <= Trace.LEVEL) {
            Trace .trace(TRACE_MASKT,
                    "<- FruPearlSCSIIntfCardCableConn.mmResetServiceLock()");
        }
        // Return from the method
    }

    /**
     * Perform the service processor identify.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs.
     * @exception IdentifyException
     *                if some error occurs during the identify operation.
     */
    public void identify(Map moContext) throws IdentifyException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "-> FruPearlSCSIIntfCardCableConn.identify()");
        }
        // Variables required
        String identifyType = "fruLevelIdentify"; // To differentiate from
        // boolean identify
        String state = "on";
        String powerDomain = "";

        // Retrieve the information to formulate the method call from
        // the moContext and the MCOs properties.
        try {
            // Any failure while finding the domain becomes an IdentifyException. Exceptions thrown
            // by the identify call itself are not wrapped here.
            powerDomain = getPowerDomain(moContext);
        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "!- FruPearlSCSIIntfCardCableConn.identify() Exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // The service processor identify process failed
            throw new IdentifyException(e);
        }
        // Use the Static independentIdentify method to complete the
        // action
        MmIndependentFru.independentIdentify(powerDomain, identifyType, state);

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<- FruPearlSCSIIntfCardCableConn.identify");
        }
        // Return from the method
    }

    /**
     * Perform the service processor reset identify.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs.
     * @exception IdentifyException
     *                if some error occurs during the identify operation.
     */
    public void resetIdentify(Map moContext) throws IdentifyException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "-> FruPearlSCSIIntfCardCableConn.resetIdentify()");
        }
        // Variables required
        String identifyType = "fruLevelIdentify"; // To differentiate from
        // boolean identify
        String state = "off";
        String powerDomain = "";

        // Retrieve the information to formulate the method call from
        // the moContext and the MCOs properties.
        try {
            powerDomain = getPowerDomain(moContext);
        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "!- FruPearlSCSIIntfCardCableConn.identify() Exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // The service processor identify process failed
            throw new IdentifyException(e);
        }
        // Use the Static independentResetIdentify method to complete the
        // action
        MmIndependentFru.independentResetIdentify(powerDomain, identifyType,
                state);

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<- FruPearlSCSIIntfCardCableConn.resetIdentify");
        }
        // Return from the method
    }

    /**
     * Perform the application level activate of each resource in the FRU if appropriate.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs. rvType
     * @exception ActivateException
     *                if the FRU service procedure fails.
     */
    public void applicationLevelActivate(Map moContext)
            throws ActivateException {
        if (1 <= Trace.LEVEL) {
            Trace
                    .trace(TRACE_MASKT,
                            "-> FruPearlSCSIIntfCardCableConn.applicationLevelActivate()");
        }
        // Calculate the required method arguments
        try {
            String rvType = (String) moContext.get("rvType");
            String powerDomain = getPowerDomain(moContext);

             // Activation happens only for these three rvType values; for any other value the
             // method returns without doing anything.
             if ((rvType.equals("REPLACE_FRU"))||
                    (rvType.equals("REPAIR_PROBLEM"))|| 
                    (rvType.equals("REPLACE_ENCLOSURE"))){
                // Call the independent activate method
                MmIndependentFru.independentApplicationLevelActivate(
                        powerDomain, rvType);
            }
        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "!- FruPearlSCSIIntfCardCableConn.applicationLevelActivate() Exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Throw an exception if we cannot get the command string details
            // since the method call cannot be made
            throw new ActivateException(e);
        }
        if (1 <= Trace.LEVEL) {
            Trace
                    .trace(TRACE_MASKT,
                            "<- FruPearlSCSIIntfCardCableConn.applicationLevelActivate()");
        }
        // Nothing more to do, so return from the method call
        return;
    }

    /**
     * Perform the application level deactivate of each resource in the FRU if appropriate.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs. rvType
     * @exception DeactivateException
     *                if the FRU service procedure fails.
     */
    public void applicationLevelDeactivate(Map moContext)
            throws DeactivateException {
        if (1 <= Trace.LEVEL) {
            Trace
                    .trace(TRACE_MASKT,
                            "-> FruPearlSCSIIntfCardCableConn.applicationLevelDeactivate()");
        }
        // Calculate the required method arguments
        try {
            String powerDomain = getPowerDomain(moContext);
            String rvType = (String) moContext.get("rvType");
            // Unlike activate, the domain is worked out before rvType is checked, so a missing or
            // dashless LOCATION fails even when the rvType would be skipped.
            if (rvType.equals("REPLACE_FRU") || 
                rvType.equals("REPLACE_ENCLOSURE") ||
                rvType.equals("REPAIR_PROBLEM")) {
                // Call the independent deactivate method
                MmIndependentFru
                        .independentApplicationLevelDeactivate(powerDomain,
                                rvType);
            }
        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "!- FruPearlSCSIIntfCardCableConn.applicationLevelDeactivate Exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Throw an exception if we cannot get the command string details
            // since the method call cannot be made
            throw new DeactivateException(e);
        }
        if (1 <= Trace.LEVEL) {
            Trace
                    .trace(TRACE_MASKT,
                            "<- FruPearlSCSIIntfCardCableConn.applicationLevelDeactivate()");
        }
        // Nothing more to do, so return from the method call
        return;
    }

    /**
     * The serviceable element is verified after a physical replace.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs. rvType
     * @exception VerifyException
     *                if the serviceable element fails verification
     */
    public void systemLevelVerify(Map moContext) throws VerifyException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "-> FruPearlSCSIIntfCardCableConn.systemLevelVerify()");
        }
        // Calculate the required method arguments
        try {
            String powerDomain = getPowerDomain(moContext);
            String rvType = (String) moContext.get("rvType");
                        // Verification happens only for these three rvType values; for any other
                        // value the method returns without doing anything.
                        if ((rvType.equals("REPLACE_FRU"))||
                    (rvType.equals("REPAIR_PROBLEM"))|| 
                    (rvType.equals("REPLACE_ENCLOSURE"))){
                // Call the independent verify method
                MmIndependentFru.independentSystemLevelVerify(powerDomain,
                        rvType);
            }
        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "!- FruPearlSCSIIntfCardCableConn.systemLevelVerify() Exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Throw an exception if we cannot get the command string details
            // since the method call cannot be made
            throw new VerifyException(e);
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<- FruPearlSCSIIntfCardCableConn.systemLevelVerify()");
        }
        // Nothing more to do, so return from the method call
        return;
    }

    /**
     * This method activates the FRU as part of hotplug and concurrent service.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs.
     * @exception ActivateException
     *                if the activate fails.
     */
    public void elementLevelActivate(Map moContext) throws ActivateException {
        if (1 <= Trace.LEVEL) {
            Trace .trace(TRACE_MASKT,
                    "-> FruPearlSCSIIntfCardCableConn.elementLevelActivate");
        }           String rvType = (String) moContext.get("rvType");

        try {
            // The secondary domain is used here, not the LOCATION domain used by the lock and
            // application level steps.
            String powerDomain = getSecondaryPowerDomain(moContext);
            int ccinBoolean = 0;

           // Create the data semantics required
            PIHSCCECCIMClient cimClient = FruNVC.initializeCIMData(moContext);
        
            if ((rvType.equals("REPLACE_FRU"))||
                    (rvType.equals("REPAIR_PROBLEM"))|| 
                    (rvType.equals("REPLACE_ENCLOSURE"))){
                cimClient.fruLevelActivate(powerDomain);
             }
        } catch (PIHscClientException e) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF,
                        "<-! FruPearlSCSIIntfCardCableConn.elementLevelActivate, exception caught: "
                                + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(
                    "FruPearlSCSIIntfCardCableConn was thrown: "
                            + e.getMessage());
        } catch (ServiceableElementException e) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF,
                        "<-! FruPearlSCSIIntfCardCableConn.elementLevelActivate, exception caught: "
                                + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(
                    "FruPearlSCSIIntfCardCableConn was thrown: "
                            + e.getMessage());
        } catch (CIMException e) {
            if (1 <= Trace.LEVEL) {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "<-! FruPearlSCSIIntfCardCableConn.elementLevelActivate, CIM exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<- FruPearlSCSIIntfCardCableConn.elementLevelActivate");
        }
        return;
    }

    /**
     * This method deactivates the FRU.
     * 
     * @param moContext
     *            the model object context bag. This is a <pre>Map</pre> containing a set of
     *            key-value pairs.
     * @exception DeactivateException
     *                if the deactivate fails.
     */
    public void elementLevelDeactivate(Map moContext)
            throws DeactivateException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "-> FruPearlSCSIIntfCardCableConn.elementLevelDeactivate");
        }            String rvType = (String) moContext.get("rvType");

        try {
            // The secondary domain is used here, as in element level activate.
            String powerDomain = getSecondaryPowerDomain(moContext);

            int ccinBoolean = 0;

            // Create the data semantics required
            PIHSCCECCIMClient cimClient = FruNVC.initializeCIMData(moContext);
            
                    if ((rvType.equals("REPLACE_FRU"))||
                    (rvType.equals("REPAIR_PROBLEM"))|| 
                    (rvType.equals("REPLACE_ENCLOSURE"))){
                cimClient.fruLevelDeactivate(powerDomain);
            }
        } catch (PIHscClientException e) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF,
                        "<-! FruPearlSCSIIntfCardCableConn.elementLevelDeactivate, exception caught: "
                                + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(
                    "FruPearlSCSIIntfCardCableConn was thrown: "
                            + e.getMessage());
        } catch (ServiceableElementException e) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF,
                        "<-! FruPearlSCSIIntfCardCableConn.elementLevelDeactivate, ServiceableElementException exception caught: "
                                + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(
                    "FruPearlSCSIIntfCardCableConn was thrown: "
                            + e.getMessage());
        } catch (CIMException e) {
            if (1 <= Trace.LEVEL) {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "<-! FruPearlSCSIIntfCardCableConn.elementLevelDeactivate, CIM exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(e);
        }
        if (1 <= Trace.LEVEL) {
            Trace
                    .trace(TRACE_MASKT,
                            "<- FruPearlSCSIIntfCardCableConn.elementLevelDeactivate");
        }
        return;
    }

    /**
     * Returns the power domain derived from the last secondary location code,
     * i.e. the part before its last dash.
     * 
     * @param moContext
     *            the model object context bag.
     * @return the secondary power domain
     * @exception ServiceableElementException
     *                if there is no secondary location or it has no dash.
     */
    private String getSecondaryPowerDomain(Map moContext)
            throws ServiceableElementException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "-> FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain()");
        }
        String powerDomain = "";
        String[] secondaryLocations = (String[]) getProperties().get("SECONDARY_LOCATIONS");
        // Unlike getPowerDomain, a missing value is reported as a ServiceableElementException.
        if (secondaryLocations == null) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF,
                        "<-! FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain, Secondary location code is null.");
            }
            throw new ServiceableElementException(
                    "FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain,Secondary location code is null.");
        }
        // Only the last entry counts. An empty array makes this index -1, which throws
        // ArrayIndexOutOfBoundsException and not a ServiceableElementException.
        String location = secondaryLocations[secondaryLocations.length - 1];
        int lastIndex = location.lastIndexOf("-");
        // A location with no dash is rejected rather than used whole as getPowerDomain does; for
        // example "X-Y-Z" gives "X-Y", while "XYZ" throws.
        if (lastIndex == -1) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF,
                        "<-! FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain, Unexpected location code: "
                                + location);
            }
            throw new ServiceableElementException(
                    "FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain,Unexpected location code:"
                            + location);
        }
        String secondaryPowerDomain = location.substring(0, lastIndex);
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<- FruPearlSCSIIntfCardCableConn.getSecondaryPowerDomain("
                            + secondaryPowerDomain + ")");
        }
        return secondaryPowerDomain;
    }

    /**
     * This is a hook to get more elaborate bean next in the call sequence. By default,
     * InsPrlSCSIIntfcCrdCblCnn should be returned.
     * 
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
        // A null bean marks the start of the install sequence, so only the first call returns the
        // install panel and any later call returns null.
        if (lastBean == null) {
            return new InsPrlSCSIIntfcCrdCblCnn();
        } else {
            return null;
        }
    }

    /**
     * This is a hook. By default no bean is in this call sequence.
     * 
     */
    
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }
 
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }
 
    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
        // A null bean marks the start of the remove sequence, so only the first call returns the
        // remove panel and any later call returns null.
        if (lastBean == null) {
            return new RmvPrlSCSIIntfcCrdCblCnn();
        } else {
            return null;
        }
    }

}
