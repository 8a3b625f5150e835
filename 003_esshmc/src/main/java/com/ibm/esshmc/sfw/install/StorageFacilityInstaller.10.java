package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;

public class StorageFacilityInstaller {
    protected static final String[] SFP_STATE_NAMES;

    private StorageFacilityManager _sfm;
    private String _storageFacilityMtms;

    private RMCResourceServiceDataBean _beanSFPartition;
    private int _beanSFPartitionOsInstalledState;
    private int _installationCount;

    private boolean _activateRequiredIfUnknown;

    protected boolean setManagedSystemTimeOfDay(String mtms) {
        traceEntry("-> " + getCurrentMethodName() + " for " + mtms);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // The managed system clock is set in GMT, so the HMC local time is formatted in that
            // zone.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date dtLocal = new Date();
            String tod_UTC = sdf.format(dtLocal);

            traceDebug("HMC Local time: " + dtLocal + "  (in UTC: " + tod_UTC
                    + ")");

            int rc = executeCommand("/opt/hsc/bin/chsyscfg -r sys -m " + mtms
                    + " -i 'sys_time=" + tod_UTC + "'");
            if (rc != 0) {
                traceForce("Failed to set Time Of Day of " + mtms + " to ["
                        + tod_UTC + "]");
                return false;
            }
            // A fresh formatter in the default zone is used only to log the same instant as local
            // time.
            sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            traceDebug("Time of Day is successfully set to [" + tod_UTC
                    + "] at " + sdf.format(dtLocal));
            return true;
        } catch (Exception e) {
            traceDebug("Exception: " + getStackBacktrace(e));
        }
        return false;
    }

    protected boolean setManagedSystemPowerOnOption(String mtms, String value) {
        traceEntry("-> " + getCurrentMethodName() + " for " + mtms);
        reportActivity("Progress Set Power On Option", new String[] { mtms,
                value }, null, false);

        try {
            int rc = executeCommand("/opt/hsc/bin/chsyscfg -r sys -m " + mtms
                    + " -i 'power_on_option=" + value + "'");
            if (rc != 0) {
                traceForce("Failed to set power_on_optin of " + mtms + " rc ("
                        + rc + ")");
                return false;
            }
            traceDebug("power_on_option is successfully set to [" + value
                    + "] ");
            // Waits 10 seconds so the new option can show up as the pending power-on option before
            // it is read back.
            sleep(10);
            String pendingValue = getManagedSystemPendPowerOnOption(mtms);
            // The requested value is used as a regular expression, so it has to match the whole
            // pending value.
            if (!pendingValue.matches(value)) {
                traceDebug("pend_power_on_option [" + pendingValue
                        + "] did not set to [" + value + "] ");
                return false;
            }

            // Reads the current option back, which traces it; the returned value is not used.
            getManagedSystemPowerOnOption(mtms);
            return true;
        } catch (Exception e) {
            traceDebug("Exception: " + getStackBacktrace(e));
        }
        return false;
    }

    protected String getManagedSystemAttribute(String mtms,
            String attributeName, String defVal) {
        traceEntry("-> " + getCurrentMethodName());

        try {
            String filter = "serial_num type_model ";
            String cmd = "/opt/hsc/bin/lssyscfg -r sys -m " + mtms + " -F "
                    + filter + attributeName;
            String[] rc = getCommandOutput(cmd, null);
            if (rc == null) {
                traceForce("Attribute (" + attributeName + ") of " + mtms
                        + " is not found");
                return defVal;
            }
            if (rc.length != 1) {
                return defVal;
            }
            // skip the leading serial number and type/model fields
            String value = rc[0].substring(17);
            traceDebug("Attribute (" + attributeName + ") of " + mtms
                    + " is [" + value + "]");
            return value;
        } catch (Exception e) {
            traceDebug("Exception: " + getStackBacktrace(e));
        }

        return defVal;
    }

    protected boolean setServiceLockOnStorageFacilityImage(
            RMCResourceServiceDataBean bean, boolean setLock) {
        boolean rc = false;

        String lparId = StorageFacilityManager.getLparId(bean);

        traceEntry("-> " + getCurrentMethodName() + " lparId: " + lparId
                + "  SF MTMS: " + _storageFacilityMtms + "   setLock: "
                + setLock);

        String sfiMtms = getStorageFacilityImageMtms(bean);
        String alcHMC = getStorageFacilityImageLocationCode(bean);

        traceDebug("storageFacilityImageLocationCode: " + alcHMC);
        if (alcHMC == null) {
            traceForce("Location code not found");
            return rc;
        }
        rc = setServiceLock(alcHMC, setLock);
        if (!rc) {
            if (setLock) {
                showErrorMessage("Rebuidl Service Lock failed",
                        new String[] { sfiMtms }, true);
            } else {
                showErrorMessage("Rebuild Some Operation failed",
                        new String[] { "resetServiceLock",
                                "Storage Facility Image", alcHMC }, true);
            }
            return rc;
        }
        return rc;
    }

    protected boolean startToInstallOsForPartition(
            RMCResourceServiceDataBean bean, GUIProxy proxy)
            throws PanelDisplayException {
        boolean rc = false;

        // Counts calls only for tracing, so each install attempt can be told apart in the log.
        _installationCount++;
        String lparName = StorageFacilityManager.getLparName(bean);
        int osInstalledState = getOsInstalledState(bean);

        traceEntry("-> " + getCurrentMethodName() + " ["
                + _installationCount + "] " + lparName + "  osInstalledState: "
                + SFP_STATE_NAMES[osInstalledState] + " ("
                + osInstalledState + ")");

        // These fields carry the partition and its state to configureOsForPartition, which reads
        // the state from here rather than from the bean.
        _beanSFPartition = bean;
        _beanSFPartitionOsInstalledState = osInstalledState;

        try {
            switch (osInstalledState) {
            // States 255 and 4 first try to reuse an existing OS: if it reaches ready within 600
            // seconds the state becomes 1, otherwise the partition is shut down and handled like
            // state 0 by falling through.
            case 255:
            case 4:
                // A partition that is running in some other state is not touched; only a Not
                // Activated partition is activated here before waiting for the OS.
                if (_activateRequiredIfUnknown) {
                    // if not in NotActivated state, then error exit
                    String currState = getPartitionState(_beanSFPartition);
                    if (!currState.equalsIgnoreCase("Not Activated")) {
                        traceForce("LPAR ("
                                + StorageFacilityManager
                                        .getLparName(bean)
                                + ") is " + currState
                                + " (!= Not Activated)");
                        return false;
                    }
                    activatePartition(_beanSFPartition, proxy, "norm", 600);
                    // The activation timeout and this sleep both use 600 seconds, so a reused
                    // partition can take about 20 minutes before checkOsReady gives up.
                    sleep(600);
                }
                if (checkOsReady(_beanSFPartition, proxy, 600)) {
                    updateOsInstalledState(_beanSFPartition, 1);
                    rc = true;
                    break;
                }
                shutdownPartition(_beanSFPartition, proxy, 900);
                // fall thru
            case 0:
                String managedSystemMTMS = StorageFacilityManager
                        .getManagedSystemMTMS(bean);
                boolean ok = showRequestActionMessage("Insert CD",
                        new String[] { managedSystemMTMS });
                if (!ok) {
                    return false;
                }
                String lparId = StorageFacilityManager.getLparId(bean);
                StorageFacilityManager.getProfileName(bean);
                traceDebug("install OS for Partition lparId " + lparId + " in "
                        + managedSystemMTMS);

                // The virtual terminal must open before activation so that the SMS boot can be
                // driven; on failure the state is stored as 4 so a later run retries through the
                // reuse path.
                if (openVirtualTerminal(bean, proxy) != 0) {
                    traceForce("Open virtual terminal failed");
                    updateOsInstalledState(_beanSFPartition, 4);
                    return false;
                }

                // The state is reset to 0 before activating in SMS mode, so
                // configureOsForPartition sees an install in progress even when this was reached
                // by falling through from state 4 or 255.
                updateOsInstalledState(bean, 0);
                activatePartition(bean, proxy, "sms", 600);
                rc = true;
                break;
            case 1:
            case 2:
            case 3:
                traceDebug("Partition is already in state ("
                        + osInstalledState + ")");
                rc = true;
                break;
            default:
                traceForce("Invalid SFP state (" + osInstalledState + ") for "
                        + StorageFacilityManager.getLparName(bean));
                rc = false;
                break;
            }
        } catch (PanelDisplayException pde) {
            traceForce("Exception: " + getStackBacktrace(pde));
            throw pde;
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
            showErrorMessage("Exception raised", new String[] { e.getMessage() },
                    true);
            return false;
        }
        return rc;
    }

    /**
     * Completes an install started by startToInstallOsForPartition; returns -1 when the partition
     * is in a failed or unknown state or the OS never becomes ready, and 0 otherwise.
     */
    protected int configureOsForPartition(RMCResourceServiceDataBean bean,
            GUIProxy proxy) throws IOException, InterruptedException,
            PanelDisplayException {
        int rc = 0;

        String lparName = StorageFacilityManager.getLparName(bean);
        int osInstalledState = _beanSFPartitionOsInstalledState;

        traceEntry("-> " + getCurrentMethodName() + " ["
                + _installationCount + "] " + lparName + "  osInstalledState: "
                + SFP_STATE_NAMES[osInstalledState] + " ("
                + osInstalledState + ")");

        switch (osInstalledState) {
        case 255:
        case 4:
            rc = -1;
            break;
        // After an SMS install the OS gets 600 seconds to become ready; the CD/DVD drive is
        // detached whether or not it did.
        case 0:
            if (!checkOsReady(bean, proxy, 600)) {
                showErrorMessage("OS not ready", new String[] { lparName }, true);
                updateOsInstalledState(bean, 4);
                rc = -1;
            } else {
                updateOsInstalledState(bean, 1);
            }
            detachCdDvdDrive(bean, proxy);
            break;
        case 1:
        case 2:
        case 3:
            traceDebug("Partition is already in state (" + osInstalledState
                    + ")");
            break;
        default:
            break;
        }
        return rc;
    }

    protected int getOsInstalledState(RMCResourceServiceDataBean bean) {
        traceEntry("-> " + getCurrentMethodName());

        return StorageFacilityManager.getOsInstalledState(bean);
    }

    /**
     * Stores the new OS installed state of the partition and remembers it.
     */
    protected void updateOsInstalledState(RMCResourceServiceDataBean bean,
            int newState) {
        String lparName = StorageFacilityManager.getLparName(bean);

        traceEntry("-> " + "updateOsInstalledState:  Partition = " + lparName);

        try {
            StorageFacilityManager.setOsInstalledState(bean, newState);
            // The remembered state changes only after the store succeeds, so a failed store leaves
            // both values unchanged.
            _beanSFPartitionOsInstalledState = newState;
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    protected boolean checkPeerDomain(RMCResourceServiceDataBean bean) {
        traceEntry("-> " + getCurrentMethodName());

        String sfiMTMS = getStorageFacilityImageMtms(bean);

        traceDebug("Storage Facility Image MTMS: " + sfiMTMS);
        // Without an image MTMS there is no peer domain to look up, so the check fails.
        if (sfiMTMS.length() == 0) {
            return false;
        }

        try {
            String filter = new StringBuffer().append("ActivePeerDomain==\"")
                    .append(sfiMTMS).append("\"").toString();
            traceDebug("searchCriteria is " + filter);

            // Every peer domain whose ActivePeerDomain equals the image MTMS must report OpState
            // 1; a single other value fails the whole check. An empty collection passes.
            Collection collection = findAllResources("IBM.PeerDomain", filter,
                    "DM_SCOPE", true);
            if (collection == null) {
                traceDebug("No Peer Domains found for " + sfiMTMS);
                return false;
            }
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                RMCResourceServiceDataBean rmcBean = (RMCResourceServiceDataBean) it
                        .next();
                // A missing OpState reads as 0 and therefore fails the check.
                long opState = getProperty(rmcBean, "OpState", 0L);
                traceDebug("Peer Domain:  OpState is " + opState);
                if (opState == 1) {
                    continue;
                }

                return false;
            }
            return true;
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
            return false;
        }
    }

    /**
     * Waits until the partition's lparStatus becomes "ready" or the timeout
     * (in seconds) passes.
     */
    protected boolean checkOsReady(RMCResourceServiceDataBean bean,
            GUIProxy proxy, int timeout) throws IOException,
            InterruptedException {
        traceEntry("-> " + getCurrentMethodName());

        final int CHECK_INTERVAL = 20;

        String lparName = StorageFacilityManager.getLparName(bean);
        traceDebug("LPAR name: " + lparName + "  timeout: " + timeout);

        String filter = new StringBuffer()
                        .append("lparName==\"").append(lparName)
                .append("\"").toString();

        String activityName = new StringBuffer().append("[checkOsReady ")
                .append(lparName).append("]").toString();

        // Elapsed time is measured from the clock rather than by counting sleeps, so slow resource
        // queries also use up the timeout.
        long t0 = System.currentTimeMillis();
        long seconds = 0;
        // The resource is queried at least once even with a zero timeout, then every 20 seconds;
        // with timeout 600 there are at most about 31 queries.
        while (seconds <= timeout) {
            RMCResourceServiceDataBean bean2 = null;
            bean2 = findSingleResource("IBM.EssHMCGlobalData", filter);
            if (bean2 != null) {
                String lparStatus = getProperty(bean2, "lparStatus", "");
                traceDebug("LPAR " + lparName + " status: " + lparStatus
                        + " after " + seconds + " second(s)", (seconds == 0));
                if (lparStatus.equalsIgnoreCase("ready")) {
                    reportActivity("Progress Complete OS Ready", new String[] {
                            lparName, Long.toString(seconds) }, activityName, false);
                    return true;
                }
            }
            seconds = (System.currentTimeMillis() - t0) / 1000;
            // Breaking here skips the sleep and the final progress report once the timeout is
            // reached.
            if (seconds >= timeout) {
                break;
            }

            reportActivity("Progress Waiting OS Ready", new String[] {
                    lparName, Long.toString(seconds) }, activityName, true);

            sleep(CHECK_INTERVAL);
        }

        traceForce("<- " + getCurrentMethodName() + " Timeout");
        return false;
    }

    /**
     * Sets the lparStatus of the partition's IBM.EssHMCGlobalData resource,
     * retrying until it succeeds or the timeout (in seconds) passes.
     */
    protected boolean updateOsStatus(RMCResourceServiceDataBean bean,
            GUIProxy proxy, String state, int timeout) throws IOException,
            InterruptedException {
        final int CHECK_INTERVAL = 20;

        String lparName = StorageFacilityManager.getLparName(bean);

        traceEntry("-> " + getCurrentMethodName() + "  LPAR name: " + lparName
                + "  state: " + state);

        String filter = new StringBuffer().append("lparName==\"").append(
                lparName).append("\"").toString();

        long t0 = System.currentTimeMillis();
        long seconds = 0;

        while (seconds <= timeout) {
            RMCResourceServiceDataBean bean2 = null;
            bean2 = findSingleResource("IBM.EssHMCGlobalData", filter);
            if (bean2 != null) {
                // A missing resource or a failed property write are both retried until the timeout
                // runs out.
                if (setPropertyValue(bean2, "lparStatus", state)) {
                    return true;
                }
            }
            traceDebug("No IBM.EssHMCGlobalData resource for " + lparName
                    + " after " + seconds + " second(s)", (seconds == 0));
            seconds = (System.currentTimeMillis() - t0) / 1000;
            if (seconds >= timeout) {
                break;
            }

            sleep(CHECK_INTERVAL);
        }

        traceForce("<- " + getCurrentMethodName() + " Timeout");
        return false;
    }

    protected boolean checkFunctionalCodeAvailable(
            RMCResourceServiceDataBean bean, GUIProxy proxy, int timeout) {
        String lparName = StorageFacilityManager.getLparName(bean);
        traceEntry("-> " + getCurrentMethodName() + "  " + lparName
                + " timeout: " + timeout);

        final int CHECK_INTERVAL = 20;

        String filter = new StringBuffer().append("lparName==\"").append(
                lparName).append("\"").toString();

        String activityName = new StringBuffer().append("[checkCodeAvailable ")
                .append(lparName).append("]").toString();

        long t0 = System.currentTimeMillis();
        long seconds = 0;
        while (seconds <= timeout) {
            RMCResourceServiceDataBean bean2;
            // The first lookup is traced as expected and later ones as repeated, which keeps a
            // normal wait from looking like repeated failure.
            if ((bean2 = findSingleResource("IBM.EssServer", filter, "DM_SCOPE", true,
                    seconds == 0, seconds == 0 ? "[Expected] " : "[Repeated] ")) 
                            != null) {
                // checkCPSS must return 0 to count as available; any other value is retried.
                int rc = invokeResourceAction(bean2, "IBM.EssServer", "checkCPSS", true, null,
                                "ResponseErrorId", new Properties());
                traceDebug("checkCPSS -> " + rc + " after " + seconds + " second(s)",
                                (seconds == 0));
                if (rc == 0) {
                    reportActivity("Progress Complete CPSS available", new String[] {
                            lparName, Long.toString(seconds) }, activityName, false);
                    return true;
                }
            }
            seconds = (System.currentTimeMillis() - t0) / 1000;
            // Waiting progress is reported only after some time has passed and only while an
            // activity report is in progress.
            if ((seconds > 0) && isActivityBeingReported()) {
                 reportActivity("Progress Waiting CPSS available", new String[] {
                        lparName, Long.toString(seconds) }, activityName, true);
            }
            if (seconds >= timeout) {
                break;
            }
            sleep(CHECK_INTERVAL);
        }

        traceForce("<- " + getCurrentMethodName() + " Timeout");
        return false;
    }

    protected boolean checkFunctionalCodeImled(
            RMCResourceServiceDataBean bean, GUIProxy proxy, int timeout) {
        String lparName = StorageFacilityManager.getLparName(bean);
        traceEntry("-> " + getCurrentMethodName() + "  " + lparName
                + " timeout: " + timeout);

        // Code availability is checked first with the full timeout, and the IML wait then gets its
        // own full timeout, so the total wait can reach twice the timeout.
        if (!checkFunctionalCodeAvailable(bean, proxy, timeout)) {
            return false;
        }

        final int CHECK_INTERVAL = 20;

        String activityName = new StringBuffer().append("[checkCodeImled ")
                .append(lparName).append("]").toString();

        // One-element array that receives the last IML status code from the action call; it is
        // used only for tracing.
        int[] StatusHolder = new int[1];

        long t0 = System.currentTimeMillis();
        long seconds = 0;
        while (seconds <= timeout) {
            if (invokeResourceActionOnEssServerForPartition(bean,
                    "queryIMLCompleteStatus", null, StatusHolder)) {
                reportActivity("Progress Complete IML LPAR", new String[] {
                        lparName, Long.toString(seconds) }, activityName, false);
                return true;
            }
            traceDebug("queryIMLCompleteStatus -> " + StatusHolder[0]
                            + " after " + seconds + " second(s)", (seconds == 0));
            seconds = (System.currentTimeMillis() - t0) / 1000;
            if ((seconds > 0) && isActivityBeingReported()) {
                reportActivity("Progress Waiting IML LPAR", new String[] {
                                lparName, Long.toString(seconds) }, activityName, true);
            }
            if (seconds >= timeout) {
                break;
            }
            sleep(CHECK_INTERVAL);
        }

        traceForce("<- " + getCurrentMethodName() + " Timeout: " + timeout
                        + " second(s) passed");
        return false;
    }

    protected boolean checkPartitionInOperationalMode(
            RMCResourceServiceDataBean bean, GUIProxy proxy, int timeout) {
        String lparName = StorageFacilityManager.getLparName(bean);
        traceEntry("-> " + getCurrentMethodName() + "  " + lparName
                + " timeout: " + timeout);

        // Operating mode 0 is checked here; checkPartitionInServiceMode checks mode 1.
        boolean rc = checkPartitionOperatingMode(bean, proxy, 0, timeout);
        traceEntry("<- " + getCurrentMethodName() + " => " + rc);
        return rc;
    }

    protected boolean checkPartitionInServiceMode(
            RMCResourceServiceDataBean bean, GUIProxy proxy, int timeout) {
        String lparName = StorageFacilityManager.getLparName(bean);
        traceEntry("-> " + getCurrentMethodName() + "  " + lparName
                + " timeout: " + timeout);

        boolean rc = checkPartitionOperatingMode(bean, proxy, 1, timeout);
        traceEntry("<- " + getCurrentMethodName() + " => " + rc);
        return rc;
    }
}
