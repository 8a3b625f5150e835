package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.domain.MMDeviceAnalysisDomain;
import com.ibm.esshmc.pa.domain.MMDeviceOTAnalysisDomain;
import com.ibm.esshmc.pa.domain.MMMiscAnalysisDomain;
import com.ibm.esshmc.pa.domain.MMPowerAnalysisDomain;
import com.ibm.esshmc.pa.domain.MMRioTopologyAnalysisDomain;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Modified SaelDataEvent for MM events.
 * 
 * Determines which domain the event will be routed to based on the reference
 * code.
 * 
 */
public class MMSaelDataEvent extends SaelDataEvent {
    /**
     * Trace.
     */
    private static final String TRACE_MASKT = "EPASDEVT"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKF = "EPASDEVF"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKD = "EPASDEVD"; //$NON-NLS-1$

    /**
     * Constructs a new MMSaelDataEvent.
     * 
     * @param dID the source object
     */
    public MMSaelDataEvent(Object dID) {
        // Same source handling as the superclass, with a constructor trace only at level 3 or
        // above.
        super(dID);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }

    /**
     * Constructs a new MMSaelDataEvent.
     * 
     * @param dID the source object
     * @param did the string passed on to the SaelDataEvent constructor
     */
    public MMSaelDataEvent(Object dID, String did) {
        // Both arguments go unchanged to the SaelDataEvent constructor, and the trace fires only
        // at level 3 or above.
        super(dID, did);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }

    /**
     * This sets the MM Domain.
     */
    public void setMMDomain() {
        // The event is routed to the first domain of the chosen class whose DID ends with the
        // serial. If nothing matches, no serial is found, or an exception is caught, the domain id
        // is left unchanged and the method returns quietly.
        final DomainManager manager = DomainManager.getDomainManager();
        DistributedAnalysisDomain domain = null;
        // When no serial can be found this is an empty string, which every DID ends with, so the
        // first domain the iterator yields, of whichever facility, would be picked: match none.
        String serialNumber = getSFserial(this);
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "Serial is " + serialNumber); //$NON-NLS-1$
        }
        if ("".equals(serialNumber)) { //$NON-NLS-1$
            return;
        }

        // The checks run in a fixed order and the first one that holds wins. Because DeviceOT
        // prefixes such as BE310B01 also start with BE3, the DeviceOT check must come before the
        // device check, or those events would land in the device domain.
        if (isPowerDomain()) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "isPowerDomain"); //$NON-NLS-1$
            }
            try {
                final Set allPowerDomains = manager
                    .getDomains("com.ibm.esshmc.pa.domain.MMPowerAnalysisDomain"); //$NON-NLS-1$
                Iterator itr = allPowerDomains.iterator();
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "size of allPowerDomains is '" //$NON-NLS-1$
                        + allPowerDomains.size() + "'"); //$NON-NLS-1$
                }
                while (itr.hasNext()) {
                    domain = (MMPowerAnalysisDomain) itr.next();
                    // This is a suffix match only, so the serial is expected to appear at the end
                    // of the DID.
                    if (domain.getDomainId().getDID().endsWith(serialNumber)) {
                        this.setDomainId(domain.getDomainId());
                        if (Trace.LEVEL >= 1) {
                            Trace.trace(TRACE_MASKT, "domain set to " //$NON-NLS-1$
                                + getDomainId().toString());
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "Caught exception: " //$NON-NLS-1$
                        + e.getMessage());
                }
            }
        } else if (isRioTopologyDomain()) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "isRioTopologyDomain"); //$NON-NLS-1$
            }
            try {
                final Set allRioTopologyDomains = manager
                    .getDomains("com.ibm.esshmc.pa.domain.MMRioTopologyAnalysisDomain"); //$NON-NLS-1$
                Iterator itr = allRioTopologyDomains.iterator();
                if (Trace.LEVEL >= 1) {
                    Trace
                        .trace(TRACE_MASKT, "size of allRioTopologyDomains is '" //$NON-NLS-1$
                            + allRioTopologyDomains.size() + "'"); //$NON-NLS-1$
                }
                while (itr.hasNext()) {
                    domain = (MMRioTopologyAnalysisDomain) itr.next();
                    if (domain.getDomainId().getDID().endsWith(serialNumber)) {
                        this.setDomainId(domain.getDomainId());
                        if (Trace.LEVEL >= 1) {
                            Trace.trace(TRACE_MASKT, "domain set to " //$NON-NLS-1$
                                + getDomainId().toString());
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "Caught exception: " //$NON-NLS-1$
                        + e.getMessage());
                }
            }
        } else if (isDeviceOTDomain()) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "isDeviceOTDomain"); //$NON-NLS-1$
            }
            try {
                final Set allDeviceOTDomains = manager
                    .getDomains("com.ibm.esshmc.pa.domain.MMDeviceOTAnalysisDomain"); //$NON-NLS-1$
                Iterator itr = allDeviceOTDomains.iterator();
                if (Trace.LEVEL >= 1) {
                    Trace
                        .trace(TRACE_MASKT, "size of allDeviceOTDomains is '" //$NON-NLS-1$
                            + allDeviceOTDomains.size() + "'");
                }
                while (itr.hasNext()) {
                    domain = (MMDeviceOTAnalysisDomain) itr.next();
                    if (domain.getDomainId().getDID().endsWith(serialNumber)) {
                        this.setDomainId(domain.getDomainId());
                        if (Trace.LEVEL >= 1) {
                            Trace.trace(TRACE_MASKT, "domain set to " //$NON-NLS-1$
                                + getDomainId().toString());
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "Caught exception: " //$NON-NLS-1$
                        + e.getMessage());
                }
            }
        } else if (isDeviceDomain()) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "isDeviceDomain"); //$NON-NLS-1$
            }
            try {
                final Set allDeviceDomains = manager
                    .getDomains("com.ibm.esshmc.pa.domain.MMDeviceAnalysisDomain"); //$NON-NLS-1$
                Iterator itr = allDeviceDomains.iterator();
                if (Trace.LEVEL >= 1) {
                    Trace
                        .trace(TRACE_MASKT, "size of allDeviceDomains is '" //$NON-NLS-1$
                            + allDeviceDomains.size() + "'"); //$NON-NLS-1$
                }
                while (itr.hasNext()) {
                    domain = (MMDeviceAnalysisDomain) itr.next();
                    if (domain.getDomainId().getDID().endsWith(serialNumber)) {
                        this.setDomainId(domain.getDomainId());
                        if (Trace.LEVEL >= 1) {
                            Trace.trace(TRACE_MASKT, "domain set to " //$NON-NLS-1$
                                + getDomainId().toString());
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "Caught exception: " //$NON-NLS-1$
                        + e.getMessage());
                }
            }
        } else {
            // This is the fallback branch: every refcode not matched above, including non-BE
            // codes, goes to the misc domains.
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "isMiscDomain");
            }
            // all other events go to the MISC Analysis Domain
            try {
                final Set allMiscDomains = manager
                    .getDomains("com.ibm.esshmc.pa.domain.MMMiscAnalysisDomain"); //$NON-NLS-1$
                Iterator itr = allMiscDomains.iterator();
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "size of allMiscDomains is '" //$NON-NLS-1$
                        + allMiscDomains.size() + "'"); //$NON-NLS-1$
                }
                while (itr.hasNext()) {
                    domain = (MMMiscAnalysisDomain) itr.next();
                    if (domain.getDomainId().getDID().endsWith(serialNumber)) {
                        this.setDomainId(domain.getDomainId());
                        if (Trace.LEVEL >= 1) {
                            Trace.trace(TRACE_MASKT, "domain set to " //$NON-NLS-1$
                                + getDomainId().toString());
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "Caught exception: " //$NON-NLS-1$
                        + e.getMessage());
                }
            }
        }
    }

    /**
     * Whether the reference code routes this event to the power domain.
     * 
     * @return boolean
     */
    public boolean isPowerDomain() {
        // BE18 and BE19 are both power prefixes. If the refcode is null, this throws before any
        // routing happens.
        if (this.getRefcode().startsWith("BE18")
            || this.getRefcode().startsWith("BE19")) {
            return true;
        }
        return false;
    }

    /**
     * Whether the reference code routes this event to the RIO topology domain.
     * 
     * @return boolean
     */
    public boolean isRioTopologyDomain() {
        if (this.getRefcode().startsWith("BED1")) {
            return true;
        }
        return false;
    }

    /**
     * Whether the reference code routes this event to the device domain.
     * 
     * @return boolean
     */
    public boolean isDeviceDomain() {
        // This prefix also covers the DeviceOT codes, so it is only meaningful after
        // isDeviceOTDomain has returned false.
        if (this.getRefcode().startsWith("BE3")) {
            return true;
        }
        return false;
    }

    /**
     * Whether the reference code routes this event to the DeviceOT domain.
     * 
     * @return boolean
     */
    public boolean isDeviceOTDomain() {
        // Both checks use full eight-character prefixes; any other BE3 code counts as a plain
        // device code.
        if (this.getRefcode().startsWith("BE310B01")
            || this.getRefcode().startsWith("BE32003B")) {
            return true;
        }
        return false;
    }

    /**
     * Whether the reference code marks this as an MM event.
     * 
     * @return boolean
     */
    public boolean isMMEvent() {
        // A refcode is treated as an MM event when it starts with either BE or 807.
        if (this.getRefcode().startsWith("BE")
            || this.getRefcode().startsWith("807")) {
            return true;
        }
        return false;
    }

    /**
     * Produce the SF serial.
     * 
     * @param saelEvent the event
     * @return A string serial
     */
    public String getSFserial(MMSaelDataEvent saelEvent) {
        // The serial is looked up from three sources in turn: the partition name, the live CEC
        // FSPs, and then RMC. If none of them yields a value, or an exception is caught, the
        // method returns an empty string.
        String serialNum = ""; //$NON-NLS-1$
        String cecMTMS = ""; //$NON-NLS-1$
        String SFMTMS = ""; //$NON-NLS-1$
        try {
            if (saelEvent != null) {

                // 'Preferred' method: get the serial number from the Partition
                // Name
                // pattern is SF#######ESSxy
                // where ####### is the serial number (seven hex digits)
                // where ESS is the constant literal
                // where xy are two hex digits
                String partitionName = saelEvent.getPartitionName();
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "partitionName = '" //$NON-NLS-1$
                        + partitionName + "'"); //$NON-NLS-1$
                }
                if (partitionName != null) {
                    // The whole name must match, since matches() is used rather than find(). The
                    // check is case-insensitive, so "sf1234ABCess0F" yields the serial "1234ABC".
                    String serialPattern = "[Ss][Ff][0-9A-Fa-f]{7}[Ee][Ss][Ss][0-9A-Fa-f][0-9A-Fa-f]"; //$NON-NLS-1$
                    // using the java regex package to compile the pattern
                    Pattern testPatt = Pattern.compile(serialPattern);
                    // now match the compiled patter on the given partition
                    // Name
                    Matcher m = testPatt.matcher(partitionName);
                    if (m.matches()) {
                        // skip the leading 'SF' and take the seven serial
                        // digits
                        serialNum = partitionName.substring(2, 9);
                        if (Trace.LEVEL >= 1) {
                            Trace
                                .trace(TRACE_MASKT, "returning serial number of '" //$NON-NLS-1$
                                    + serialNum + "' - got from partitionName"); //$NON-NLS-1$
                        }
                        return serialNum;
                    }
                }
                // The partition Name does not match the pattern requested
                // concatenate the MT and MS values from the event
                // into a cecMTMS value of the form MT/MS
                cecMTMS = saelEvent.cecMT + "/" + saelEvent.cecMS;
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "cecMTMS = '" + cecMTMS + "'"); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // then look the cecMTMS up among the live PICecFsp systems
                // known to the RemoteSystemManager
                Iterator systems = RemoteSystemManager
                    .getRemoteSystemManager().getLiveSystems(
                        new PICecFsp().getClass()).iterator();
                PICecFsp nextCecFsp = null;
                while (systems.hasNext()) {
                    nextCecFsp = (PICecFsp) systems.next();
                    // match input cecMTMS against the FSP's MTMS; only
                    // 2107 parent systems are accepted
                    if (nextCecFsp.getMTMS().equals(cecMTMS)) {
                        // An FSP with a null parent model type is skipped here, even when its MTMS
                        // matches.
                        if (nextCecFsp.getParentSystemModelType() != null) {
                            if (nextCecFsp.getParentSystemModelType()
                                .startsWith("2107")) {
                                serialNum = nextCecFsp.getParentSystemSerial();
                                if (Trace.LEVEL >= 1) {
                                    Trace
                                        .trace(TRACE_MASKT, "returning serial number of '" //$NON-NLS-1$
                                            + serialNum
                                            + "' - got from CIM"); //$NON-NLS-1$
                                }
                                return serialNum;
                            }
                        }
                    }
                }

                // last resort: ask RMC for the SF MTMS and take the part
                // starting at the '*'
                SFMTMS = MMRmcQuery.getSFMTMSFromCecMTMS(cecMTMS);
                // The result starts at the '*' itself and includes it, so "X*123" gives "*123". If
                // there is no '*', indexOf returns -1, substring throws, the catch below handles
                // it, and the method returns an empty string.
                if (null != SFMTMS && SFMTMS.length() > 0) {
                    serialNum = SFMTMS.substring(SFMTMS.indexOf('*'),
                        SFMTMS.length());
                    if (Trace.LEVEL >= 1) {
                        Trace.trace(TRACE_MASKT, "returning serial number of '" //$NON-NLS-1$
                            + serialNum + "' - got from RMC"); //$NON-NLS-1$
                    }
                    return serialNum;
                }
            }

        } catch (Exception e) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "Caught exception: " //$NON-NLS-1$
                    + e.getMessage());
            }
        }
        // This return is reached, still holding the empty string, when the event is null or when
        // every lookup fails.
        return serialNum;
    }
}
