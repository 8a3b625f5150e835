package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.util.Properties;

public class StorageFacilityInstaller
{
    private GUIProxy _guiProxy;
    private StorageFacilityManager _sfm;

    private RMCResourceServiceDataBean _beanStorageFacility;

    private String _storageFacilityMtms; // mtms in format "nnnnn-ttt*sssssss"(from RMC)

    private static boolean BypassQuiesceResumeLpar = false;

    public int rebuildHardDrive(RMCResourceServiceDataBean partitionBean, GUIProxy guiProxy) throws PanelDisplayException
    {
        String entryMsg = "-> " + getCurrentMethodName() + "  " + _sfm.getLparName(partitionBean);
        traceEntry(entryMsg);
        setMessageDefaultTitleID("ESFWSFI.title.Rebuild");

        _beanStorageFacility = findContainingStorageFacility(partitionBean, new String[1]);
        _guiProxy = guiProxy;
        initializeDataMembersForStorageFacility(_beanStorageFacility);

        boolean ret = false;
        try
        {
            getStorageFacilityImageLocationCode(partitionBean);
            if (! setServiceLockForRebuildHardDrive(partitionBean, true))
                return -1;

            showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Check LPAR", null);
            RMCResourceServiceDataBean[] loparPair = getFailingAndGoodPartnerPartitions(partitionBean, guiProxy);
            hideBusyActivityDialog();

            if (loparPair == null)
                return -1;

            RMCResourceServiceDataBean failingBean = loparPair[0];
            RMCResourceServiceDataBean partnerBean = loparPair[1];
                        
            String partitionName = _sfm.getLparName(failingBean);
            String partnerName = _sfm.getLparName(partnerBean);

            // for debug trace
            String partitionDomain = getProperty(failingBean, "managedSystemMTMS", "<unknown>");
            String partnerDomain = getProperty(partnerBean, "managedSystemMTMS", "<unknown>");

            String partitionIop = (isPartitionInManagedSystem_0(partitionName)) ? "0" : "1";
            // The partner is always on the opposite side of the pair: a failing partition on 0
            // gives a partner on 1, and vice versa.
            String partnerIop = (partitionIop.equals("0")) ? "1" : "0";

            traceDebug("Failing LPAR: " + partitionName + " in " + partitionDomain + " (" + partitionIop + ")\n" +
                       "   Good LPAR: " + partnerName + " in " + partnerDomain + " (" + partnerIop + ")");

            if (! showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Confirm Again",
                                     new String[] {partitionName, partitionDomain, partitionIop}))
            {
                traceForce("CE/SR replied to NO to the reconfirmation to cancel Rebuild");
                return -1;
            }

            // attach the drive for the customization DVD to the good partner
            showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Attach DVD", new String[] {partnerName});
            // The drive goes to the good partner first because the customization DVD is written
            // from that partner's configuration; a return code of 0 means the attach succeeded.
            ret = (attachCdDvdDrive(partnerBean, guiProxy, false) == 0);
            hideBusyActivityDialog();

            if (ret)
            {
                if (! showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Insert Blank DVD",
                                               new String[] {partnerDomain, partnerIop}))
                {
                    traceDebug("Insert Blank DVD failed for Managed System " + partnerDomain + " (" + partnerIop + ")");
                    return -1;
                }

                showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Create DVD", new String[] {partitionName});
                ret = createCustomizationCd(partnerBean, guiProxy);
                hideBusyActivityDialog();

                if (! ret)
                {
                    traceDebug("Create Customization DVD failed for " + _sfm.getLparName(partnerBean));
                    showErrorMessage("Rebuild Create DVD failed", new String[] {partnerName},  true);
                    return -1;
                }

                showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Remove Custom DVD",
                                         new String[] {partnerDomain, partnerIop});

                if (detachCdDvdDrive(partnerBean, guiProxy) != 0)
                {
                    traceDebug("Detach CD/DVD from " + _sfm.getLparName(partnerBean) + " failed");
                    showErrorMessage("Rebuild Detach CD failed", new String[] {partnerName},  true);
                    return -1;
                }

                // *** attach customized CD to failing LPAR ***
                showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Attach DVD", new String[] {partitionName});
                ret = (attachCdDvdDrive(failingBean, guiProxy, true) == 0);
                hideBusyActivityDialog();

                if (! ret)
                {
                    traceDebug("Attach CD/DVD to " + _sfm.getLparName(failingBean) + " failed");
                    showErrorMessage("Rebuild Attach CD failed", new String[] {partitionName},  true);
                    return -1;
                }

                // *** LPAR operation - quiesce for the failing partition ***
                traceForce("State of Partition " + partitionName + " is: " +  getPartitionState(failingBean));

                ret = quiescePartition(failingBean, guiProxy);
                if (! ret)
                {
                    traceDebug("Quiesce Partition " + _sfm.getLparName(failingBean) + " failed");
                    showErrorMessage("Rebuild Quiesce LPAR failed", new String[] {partitionName},  true);
                    return -1;
                }

                // Fixed two-minute pause after a successful quiesce, before the OS status is set
                // to REBUILD and the CE is prompted.
                sleep(120);  // wait 120 seconds

                updateOsStatus(failingBean, guiProxy, "REBUILD", 0);

                showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Open VTERM", new String[] {partitionName});

                ret = showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Insert OS CD",
                                               new String[] {partitionDomain, partitionIop});
                if (! ret)
                {
                    traceDebug("Insert O/S CD Volume 1 for Managed System " + partitionDomain + " (" + partitionIop + ")");
                    return -1;
                }

                // shutdown to MAP 4020
                showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Return to MAP 4020", new String[] {partitionName});

                showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Shutdown LPAR", new String[] {partitionName});
                // Timeout is 900 seconds. A failed shutdown does not end the rebuild by itself;
                // the CE may choose to continue.
                ret = shutdownPartition(failingBean, guiProxy, 900);
                hideBusyActivityDialog();

                if (! ret)
                {
                    if (! showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Error Confirm Continue",
                                             new String[] {partitionName, "Shutdown Partition"}))
                        return -1;

                    traceForce("Confirmed to continue after Shutdown operation failed");
                }

                // *** activate SMS ***
                showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Activate LPAR", new String[] {partitionName});
                // Boots the failing partition into SMS so it can install from the OS CD, allowing
                // up to 600 seconds.
                ret = activatePartition(failingBean, guiProxy, "sms", 600);
                hideBusyActivityDialog();

                if (! ret)
                {
                    showErrorMessage("Rebuild Activate LPAR failed", new String[] {partitionName},  true);
                    return -1;
                }

                // Example: partition "lp1" with LPAR id 3 in domain "2107-941*ABC" gives "lp1
                // 3*2107-941*ABC" (two spaces after the name).
                String terminalName = partitionName +"  " + _sfm.getLparId(failingBean) + "*" + partitionDomain;
                traceDebug("Terminal Name for " + partitionName + " is [" + terminalName + "]");

                // Repeat CE rebuild result query until the CE confirms the answer
                boolean ceQueryResult = false;
                boolean isConfirmed = false; // CE's confirmation on result
                do {
                    ceQueryResult = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Query Result",
                                                       new String[] {partitionName, terminalName});

                    traceForce("CE Response to Hard Drive Rebuild Result: " + ceQueryResult);
                    isConfirmed = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Confirm Result",
                                                     new String[] {ceQueryResult ? "Success" : "Failure"});

                    traceForce("CE Confirmation Response: " + isConfirmed);

                } while (! isConfirmed);

                // The loop above only ends once the second prompt is confirmed, so ceQueryResult
                // holds the answer the CE last confirmed; a declined confirmation asks the result
                // question again.
                if (ceQueryResult == false)
                {
                    traceForce("Hard Drive Rebuild for " +  partitionName + " failed (with CE Response)");
                    return -1;
                }

                // failing partition goes into "op" mode
                traceDebug("CE/SR reboot Partition " + partitionName);

                showBusyActivityDialog("ESFWSFI.title.Rebuild",
                                       "Rebuild Busy Waiting for OS",
                                       new String[] {partitionName});
                ret = checkOsReady(failingBean, guiProxy, 600);
                hideBusyActivityDialog();

                if (! ret)
                {
                    traceForce("Hard Drive Rebuild for " + partitionName + " failed (OS is not ready)");
                    return -1;
                }

                showBusyActivityDialog("ESFWSFI.title.Rebuild",
                                       "Rebuild Busy Waiting for IML",
                                       new String[] {partitionName});
                // Waits up to 1800 seconds for the functional code IML.
                ret = checkFunctionalCodeImled(failingBean, guiProxy, 1800);

                // Sleep to let any problem during IML reach the HMC
                if(ret) {
                   traceForce("Sleeping 180 seconds for problems during IML to reach HMC");
                   sleep(180);
                }

                hideBusyActivityDialog();

                if ( ! ret )
                {
                    traceForce("Failed to IML Functional Code");
                    showErrorMessage("Rebuild IML LPAR failed", new String[] {partitionName},  true);
                    return -1;
                }

                if (showConfirmMessage("ESFWSFI.title.Rebuild",
                                    "Rebuild Ask to Inspect Problems",
                                    new String[] {partitionName, partitionDomain, _storageFacilityMtms }))

                {
                    traceForce("SR responded to CONTINUE");

                    // detach CD from failing partition
                    if (detachCdDvdDrive(failingBean, guiProxy) != 0)
                    {
                        traceDebug("Detach CD/DVD from " + _sfm.getLparName(failingBean) + " failed");
                        showErrorMessage("Rebuild Detach CD failed", new String[] {partitionName},  true);
                    }

                    // resume LPAR
                    if(showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Ask Resume LPAR",
                                          new String[] { partitionName }))
                    {
                        traceDebug("Resuming LPAR is requested");
                        showBusyActivityDialog("ESFWSFI.title.Rebuild", "Rebuild Busy Resume LPAR", new String[] { partitionName }) ;
                        ret = resumePartition(failingBean, guiProxy, 1800);
                        hideBusyActivityDialog();
                        if(ret)
                        {
                            showGeneralMessage("Rebuild Resume LPAR Successful", new String[] { partitionName, partitionDomain }) ;
                            return 0;
                        }
                        else
                        {
                            traceDebug("Resume Partition " + partitionName + " failed");
                            showErrorMessage("Rebuild Resume LPAR failed", new String[] {partitionName},  true);
                            return -1;
                        }
                    }
                    else
                    {
                        // Declining the resume still ends as a successful rebuild below, leaving
                        // the partition quiesced.
                        traceForce("Resuming LPAR is NOT requested");
                    }
                }
                else
                {
                    traceForce("SR responded to QUIT");
                    return -1;
                }

                traceForce("Rebuild Hard Drive completed successfully");
                showGeneralMessage("Rebuild Succeeded", new String[] {partitionName, partitionDomain });
                return 0;
            }
            else
            {
                traceDebug("Attach CD/DVD to " + _sfm.getLparName(partnerBean) + " failed");
                showErrorMessage("Rebuild Attach CD failed", new String[] {partnerName},  true);
                // Only reached when attaching the drive to the good partner fails; the method then
                // returns -1 through the final return.
                ret = false;
            }
        }
        catch (Exception ex)
        {
            // Any exception from the steps above is traced and turned into a -1 result instead of
            // being thrown to the caller.
            traceForce("Exception: " + getStackBacktrace(ex));
            ret = false;
        }
        finally
        {
            // Runs on every exit path, including the early returns inside the try and the path
            // where taking the lock at the start returned false, so the service lock is always
            // asked to be released when this method leaves.
            setServiceLockForRebuildHardDrive(partitionBean, false);
            // Repeated here so a busy dialog opened just before an exception or an early return
            // does not stay on screen.
            hideBusyActivityDialog();
        }

        // Returns 0 on success and -1 on any failure or cancel.
        return (ret) ? 0 : -1;
    }


    /**
     * Pass true to take the lock and false to release it; the result of the underlying lock call
     * is returned unchanged.
     */
    protected boolean setServiceLockForRebuildHardDrive(RMCResourceServiceDataBean partition, boolean lock)
    {
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar +" setLock: " + lock;
        traceEntry(entryMsg);

        boolean ret = setServiceLockOnStorageFacilityImage(partition, lock);
        return ret;
    }

    /*
     * Return 2 RMCResourceServiceDataBeans: [0]: selected partition,
     *                                       [1]: its partner
     */
    protected RMCResourceServiceDataBean[] getFailingAndGoodPartnerPartitions(RMCResourceServiceDataBean partition,
                                                                            GUIProxy guiProxy) throws PanelDisplayException
    {
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;
        traceEntry(entryMsg);

        RMCResourceServiceDataBean[] resultBeans = new RMCResourceServiceDataBean[2];
        String partnerName = getPartnerLparName(lpar);
        RMCResourceServiceDataBean chosenBean = partition;
        RMCResourceServiceDataBean partnerBean =  getPartitionByLparName(partnerName);

        resultBeans[0] = chosenBean;
        resultBeans[1] = partnerBean;

        boolean chosenIsFailing = isPartitionFailing(chosenBean);
        boolean partnerIsFailing = isPartitionFailing(partnerBean);

        traceDebug("Partition (" + lpar + ") is failing: " + chosenIsFailing);
        traceDebug("Partner (" + partnerName + ") is failing: " + partnerIsFailing);
        traceDebug("Accepting partition selectd by CE/SR");

        return resultBeans;
    }

    /**
     * A partition counts as failing when its functional code is not ready, checked once with no
     * GUI and a timeout of 0.
     */
    protected boolean isPartitionFailing(RMCResourceServiceDataBean partition)
    {
        String lpar = _sfm.getLparName(partition);
        boolean ret = true;
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;
        traceEntry(entryMsg);

        boolean imled = checkFunctionalCodeReady(partition, null, 0);
        ret = ! imled;

        String exitMsg = "<- " + getCurrentMethodName() + " " + lpar + "  failing: " + ret;
        traceEntry(exitMsg);

        return ret;
    }


    /**
     * Returns true only when the command on the partition exits with return code 0.
     */
    protected boolean createCustomizationCd(RMCResourceServiceDataBean partition,
                                            GUIProxy guiProxy) throws PanelDisplayException
    {
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;

        traceEntry(entryMsg);
        int ret = executeCommandOnPartition(partition, 0, "/usr/lpp/searas/bin/rsCreateCfgOnCD"); // ret is return code
        if (ret!= 0)
        {
            traceForce("Failed to create Configuration CD for " + lpar);
            return false;
        }

        return true;
    }

    protected boolean quiescePartition(RMCResourceServiceDataBean partition, GUIProxy guiProxy) throws PanelDisplayException
    {
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;
        traceEntry(entryMsg);

        // When the bypass flag is set, the quiesce is skipped and reported as successful. The same
        // flag also skips the resume.
        if (BypassQuiesceResumeLpar)
        {
            traceForce("Temporary bypass quiescePartition (LPAR)");
            return true;
        }

        return invokeResourceActionOnEssServerForPartition(partition, "quiesceServer", null, null);
    }

    // EssServer.resumeServer, then wait for operational mode and for the functional code IML

    protected boolean resumePartition(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int timeout) throws PanelDisplayException
        {
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " " + lpar;

        traceEntry(entryMsg);

        if (BypassQuiesceResumeLpar)
        {
            traceForce("Temporary bypass resumePartition (LPAR)");
            return true;
        }

        boolean ret = false;

        ret = invokeResourceActionOnEssServerForPartition(partition, "resumeServer", null, null);
        if (! ret)
        {
            traceForce("Failed to resumeServer for " + lpar);
            return false;
        }

        // Waits a fixed 7200 seconds for operational mode; the caller's timeout applies only to
        // the IML wait that follows.
        ret = checkPartitionInOperationalMode(partition, guiProxy, 7200);
        if (! ret)
        {
            entryMsg = "<- " + getCurrentMethodName() + "  Timeout: still in Service mode after " + 7200 +" seconds";
            traceForce(entryMsg);
            return false;
        }

        return checkFunctionalCodeImled(partition, guiProxy, timeout);
    }

    // returnCodeHolder, if given with at least one element, receives the action's return code.
    protected boolean invokeResourceActionOnEssServerForPartition(RMCResourceServiceDataBean partition,
                                                                String actionName, CtDataType[] actionArgs, int[] returnCodeHolder)
    {
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + "  " + actionName + " for " + lpar;
        traceEntry(entryMsg);

        RMCResourceServiceDataBean essServerBean = findEssServerForPartition(partition);
        if (essServerBean == null)
            return false;

        // additional check - "server" property
        final String PROP_SERVER = "server";
        int server = getProperty(essServerBean, PROP_SERVER, -1);
        // A missing or negative "server" property is treated as a failure before any action is
        // invoked; -1 is the default when the property is absent.
        if (server < 0)
        {
            traceForce("EssServer has a wrong \"" + PROP_SERVER + "\" property");
            return false;
        }

        traceDebug("EssServer for " + lpar + " has \"" + PROP_SERVER + "\" " + server);

        if (! invokeResourceActionOnEssServer(essServerBean, actionName, actionArgs, returnCodeHolder))
        {
            traceForce("Failed to " + actionName + " for " + lpar);
            return false;
        }

        return true;
    }

    protected RMCResourceServiceDataBean findEssServerForPartition(RMCResourceServiceDataBean partition)
    {
        String lpar = _sfm.getLparName(partition);
        String entryMsg = "-> " + getCurrentMethodName() + " for " + lpar;
        traceEntry(entryMsg);

        String eqn =  "lparName==\"" + lpar +"\"";
        // Expects exactly one IBM.EssServer whose lparName matches; a null result makes the caller
        // report failure.
        final RMCResourceServiceDataBean ret = findSingleResource("IBM.EssServer", eqn,  "DM_SCOPE", true);
        if (ret == null)
            traceForce("No IBM.EssServer found for " + lpar);

        return ret;
    }

    protected boolean invokeResourceActionOnEssServer(RMCResourceServiceDataBean essServer,
                                                    String actionName, CtDataType[] actionArgs, int[] returnCodeHolder)
    {
        final String entryMsg = "-> " + getCurrentMethodName() + " " + actionName;
        traceEntry(entryMsg);

        String responseErrorKey = "ResponseErrorId";
        int returnCode;
        Properties responseErrorMap = new Properties();

        CtStructuredData actionStruc = (actionArgs == null) ? null : new CtStructuredData(actionArgs);

        returnCode = invokeResourceAction(essServer, "IBM.EssServer", actionName, true, actionStruc, responseErrorKey, responseErrorMap);
        // The return code is stored even when a response error is reported below, so the caller
        // can inspect it in either case.
        if (returnCodeHolder != null && returnCodeHolder.length >= 1)
        {
            traceForce("returnCode (" + returnCode + ") is set in returnCodeHolder");
            returnCodeHolder[0] = returnCode;
        }

        // Any value under the error key counts as failure, whatever the return code.
        Integer error = (Integer) responseErrorMap.get(responseErrorKey);
        if (error != null)
        {
            traceForce(responseErrorKey +" from IBM.EssServer action [" + actionName + "] -> " + error);
            return false;
        }

        traceDebug(actionName + " -> " + returnCode);
        // Succeeds only when there is no response error and the return code is 0.
        return (returnCode == 0);
    }

    /*
     * Locate and return the storage facility that contains the given LPAR.
     * If result is given, its first element receives the storage facility MTMS.
     */
    protected RMCResourceServiceDataBean findContainingStorageFacility(RMCResourceServiceDataBean partitionBean, String[] result)
    {
        String partitionId = _sfm.getLparName(partitionBean);
        String entryMsg = "-> " + getCurrentMethodName() + " containig " + partitionId;
        traceEntry(entryMsg);

        String mtms = _sfm.getStorageFacilityMTMS(partitionBean);
        // result must have at least one element when it is not null.
        if (result != null) result[0] = mtms;
        traceDebug("Partition " + partitionId + " is in StorageFacility " +  mtms);
        return _sfm.findStorageFacility(mtms);
    }
}
