package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.esshmc.sfw.cda.lib.CdaImage;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.um.UpdateableLpar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

/** This class manages an HMC code update request
 *
 */
public class CdaHmcUpdateRequestMgr extends CdaRequestManager
{
    /** The caller id */
    public static final String CALLER_ID = "ECDAHUR";

    /** The trace mask for test trace statements */
    public static final String TRACE_MASKT =  "ECDAHURT";

    /** The trace mask for production trace statements */
    public static final String TRACE_MASKF =  "ECDAHURF";

    /** The masking for debug trace statements */
    public static final String TRACE_MASKD = "ECDAHURD";

    /** String containing the class name of this class */
    public static final String CN = "CdaHmcUpdateRequestMgr";



    /**
     * GUI error SRC
     */
    public static final String SRC_GUI_ERROR = CdaProblem.generateCdaSrc("2", "2", true, false, "00");

    /**
     * GUI error message
     */
    public static final String MSG_GUI_ERROR   = "A CDA HMC Update process was terminated due to a lost WebSM connection.";

    /**
     * Internal error SRC
     */
    public static final String SRC_INTERNAL_ERROR = CdaProblem.generateCdaSrc("2", "2", true, false, "01");

    /** Internal error message */
    public static final String MSG_INTERNAL_ERROR   = "A CDA HMC Update process was terminated due to an internal error.";

    /**
     * Base ICAT GUI update SRC
     */
    public static final String SRC_ICAT_ERROR = CdaProblem.generateCdaSrc("2", "2", true, false, "02");

    /**
     * Base ICAT GUI update error message
     */
    public static final String MSG_ICAT_ERROR   = "A CDA HMC Update process failed due to an error installing base ICAT code.";

    /**
     * MM Extensions code update SRC
     */
    public static final String SRC_MMEXT_ERROR = CdaProblem.generateCdaSrc("2", "2", true, false, "03");

    /**
     * MM Extensions code update error message
     */
    public static final String MSG_MMEXT_ERROR   = "A CDA HMC Update process failed due to an error installing base DS8000 HMC code extensions.";

    /**
     * Base HMC Code update SRC
     */
    public static final String SRC_HMC_ERROR = CdaProblem.generateCdaSrc("2", "2", true, false, "04");

    /**
     * Base HMC Code error message
     */
    public static final String MSG_HMC_ERROR   = "A CDA HMC Update process failed due to an error installing base HMC code.";


    /**
     * MM Ext Restore SRC
     */
    public static final String SRC_RESTORE_ERROR = CdaProblem.generateCdaSrc("2", "2", true, false, "05");

    /**
     * MM Ext Restore message
     */
    public static final String MSG_RESTORE_ERROR   = "A CDA HMC Update process failed due to an error restoring settings.";

    /* GUI Message Constants */
    /** HMC Title for gui message */
    public static final String CDAUPD_HMC_TITLE = "ECDAHUR300";

    /** Generic gui message title */
    public static final String CDAUPD_ERROR_TITLE = "ECDAHUR301";

    /** GUI message for fatal exception that opened a problem  */
    public static final String CDAUPD_FATAL_INTERNAL_ERROR = "ECDAHUR302";

    /** GUI message for missing icat package  */
    public static final String CDAUPD_HMC_ICAT_PACKAGE_NOT_FOUND = "ECDAHUR303";

    /** GUI message for missing hmc mcp squadrons base package */
    public static final String CDAUPD_HMC_PACKAGE_NOT_FOUND = "ECDAHUR304";

    /** GUI message for missing mm ext package  */
    public static final String CDAUPD_HMC_MMEXT_PACKAGE_NOT_FOUND = "ECDAHUR305";

    /** GUI message for unable to determine icat level  */
    public static final String CDAUPD_ICAT_LEVEL_ERROR = "ECDAHUR306";

    /** GUI message for unable to determine hmc level  */
    public static final String CDAUPD_HMC_LEVEL_ERROR = "ECDAHUR307";

    /** GUI message for unable to determine mm extensions level  */
    public static final String CDAUPD_MMEXT_LEVEL_ERROR = "ECDAHUR308";

    /** GUI message for an mm extension prereq failure  */
    public static final String CDAUPD_MM_LEVEL_PREREQ_ERROR = "ECDAHUR309";

    /** GUI message for an hmc code update prereq failure  */
    public static final String CDAUPD_HMC_LEVEL_PREREQ_ERROR = "ECDAHUR310";

    /** GUI message for no update needed  */
    public static final String CDAUPD_HMC_UPDATE_NOT_NEEDED = "ECDAHUR311";

    /** GUI message for hmc takes offline initial warning  */
    public static final String CDAUPD_HMC_UPDATE_TAKES_OFFLINE = "ECDAHUR312";

    /** GUI message for hmc update icat update in progress message  */
    public static final String CDAUPD_HMC_ICAT_UPDATE_IN_PROGRESS = "ECDAHUR313";

    /** GUI message for hmc update squadrons update in progress message  */
    public static final String CDAUPD_HMC_UPDATE_IN_PROGRESS = "ECDAHUR314";

    /** GUI message for hmc update mm ext update in progress message  */
    public static final String CDAUPD_HMC_MMEXT_UPDATE_IN_PROGRESS = "ECDAHUR315";

    /** GUI message for icat update failed  */
    public static final String CDAUPD_ICAT_UPDATE_FAILED = "ECDAHUR316";

    /** GUI message for mm extensions update failed  */
    public static final String CDAUPD_MMEXT_UPDATE_FAILED = "ECDAHUR317";

    /** GUI message for hmc code update failed  */
    public static final String CDAUPD_HMC_UPDATE_FAILED = "ECDAHUR318";

    /** GUI message for hmc code update mm restore failed  */
    public static final String CDAUPD_RESTORE_FAILED = "ECDAHUR319";

    /** GUI message asking the user to reboot the hmc  */
    public static final String CDAUPD_HMC_REBOOT = "ECDAHUR320";

    /** GUI message for a fatal error where no problem could be opened  */
    public static final String CDAUPD_FATAL_INTERNAL_ERROR_NO_PROBLEM = "ECDAHUR321";

    /** GUI message for open problem found  */
    public static final String CDAUPD_OPEN_PROBLEM_FOUND = "ECDAHUR322";

    /** GUI message for lpar excluded because of down level code */
    public static final String CDAUPD_LPAR_DOWN_LEVEL = "ECDAHUR323";

    /** The script used to read the hmc VRMF */
    public static final String HMC_GET_VRMF = CdaSD.SCRIPT_PATH + "rsCdaGetHmcVrmf.sh";

    /** The lshmc version query command */
    public static final String LSHMC = "/opt/hsc/bin/lshmc -V";

    /** The script used to read the hmc version */
    public static final String HMC_GET_VERSION = CdaSD.SCRIPT_PATH + "rsCdaGetHmcVersion";

    /** The command to update the HMC code */
    public static final String HMC_UPDATE_CMD = "/opt/hsc/bin/updhmc -t l -f ";

    /** The command to reboot the hmc */
    public static final String HMC_SHUTDOWN_CMD = "/opt/hsc/bin/hmcshutdown -r -t now";

    /** sync command, run before bouncing the hmc after a code update */
    public static final String SYNC_COMMAND = "/bin/sync";

    /** hostname query command */
    public static final String GET_HOSTNAME_COMMAND = "hostname -f";

    /**
     * The path for the mmhmccmd command.
     */
    public static final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";

    /**
     * The command to restore the mm files.
     */
    public static final String MM_RESTORE = MMHMCCMD + " /opt/esshmc/bin/restoremmfiles";

    /** The zip command */
    public static final String ZIP_CMD = "/opt/esshmc/bin/rsCdaMakeZip.sh";

    /** The name of the response file for the ICAT code update */
    public static final String ICAT_RESPONSE_FILE = "responsefile.txt";

    /** The path of the GUI code for the ICAT update */
    public static final String ICAT_IMAGE_DIR = "images/hmc";

    /** The start of the ICAT update command */
    public static final String ICAT_UPDATE_COMMAND = "setup.linux -options ";

    /** The ICAT Option for hostname */
    public static final String ICAT_OPTION_HOSTNAME = "-W wasExpressConfig.hostname=";

    /** The ICAT base package on the hmc */
    public static final String ICAT_BASE_PACKAGE = "ibmdsstoragemanager8000.base";

    /** icat version command, append package name */
    public static final String ICAT_GET_BASE_PACKAGE = "rpm -q "+ICAT_BASE_PACKAGE;

    /**
     * The temporary directory.
     */
    public static final String TEMP_DIRECTORY = "/tmp";



    /**
     * Constructor
     * @param request request for this manager to work on
     * @param proxy gui proxy
     */
    public CdaHmcUpdateRequestMgr(CdaRequest request, GUIProxy proxy)
    {
        super(request, proxy);
        String mn = "Constructor";
        CdaTrace.begin( TRACE_MASKT, CN, mn, "" );
        // Status 0 until run starts. run sets 20 while working and 50 when done.
        setStatus(0);
        // The HMC update is marked as a concurrent update for the base request manager.
        concurrentUpdate = true;
        CdaTrace.exit( TRACE_MASKT, CN, mn, "" );
    }



    /**
     * This method runs the update code level request
     * that this class was constructed with.
     *
     * @throws CdaException any error
     * @throws PanelDisplayException on a loss of contact with the gui
     * @throws IOException if the reboot command cannot be started
     */
    public void run() throws CdaException, PanelDisplayException, IOException
    {
        String mn = "startHmcUpdateRequest";
        CdaTrace.largeBanner(TRACE_MASKT, CN, mn, "Beginning HMC Update" );

        File touchFile = new File(CdaSD.UPDATE_HOME+"/"+".supressproblems.cda");
        setStatus(20);
        try
        {
            // An open non-maskable problem against the target stops the request before the veto
            // listener is activated, so nothing needs undoing.
            if (CdaProblem.nonMaskableProblemsPresent(getTargetMtms()))
            {
                CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "Open problems found, aborting update" );
                getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_OPEN_PROBLEM_FOUND, CALLER_ID, true);
                throw new CancelRequest("Open problems found, aborting update");
            }

            CdaTrace.entry( TRACE_MASKT, CN, mn, "Activating veto listener" );
            // The listener stays active until a cancel or failure releases it in the catch blocks
            // below.
            CdaProblem.notifyVetoListener(true, CdaUtilities.getHmcMtms(), CdaSD.CDA_UPDATE_PACKAGE_HMC);

            /* select code level */
            try
            {
                // A failure while selecting the level is only traced. It ends up as the same
                // cancel as a user who picked no release.
                setReleaseBundle(selectCodeLevel());
            }
            catch (Exception ex)
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Searching Bundle for packages", ex);
            }


            if (getReleaseBundle() == null)
            {
                throw new CancelRequest("User did not select a release.");
            }
            String hmcMcpBasevrmf = null;
            String hmcMmExtvrmf = null;
            String hmcIcatVrmf = null;
            CdaImagePackage sqBasePack = null;
            CdaImagePackage mmExtPack = null;
            CdaImagePackage icatPack = null;


            CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "Searching Bundle " + getReleaseBundle().getVRMF() + " for packages");
            /* Get the VRMF of the hmc code packages in this Bundle */
            try
            {
                hmcMmExtvrmf = getReleaseBundle().findPackageVRMF(CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_MM_EXT);
                mmExtPack = CdaHmcImageLibrary.getCdaImageLibrary().getImagePackage(hmcMmExtvrmf, CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_MM_EXT);
            }
            catch (Exception ex)
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught trying to get package information for mm extensions", ex);
            }

            try
            {
                hmcMcpBasevrmf = getReleaseBundle().findPackageVRMF(CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_MCP_SQ_BASE);
                sqBasePack = CdaHmcImageLibrary.getCdaImageLibrary().getImagePackage(hmcMcpBasevrmf, CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_MCP_SQ_BASE);
            }
            catch (Exception ex)
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught trying to get package information for mcp /squadrons base", ex);
            }

            try
            {
                 hmcIcatVrmf = getReleaseBundle().findPackageVRMF(CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_ICAT_GUI);
                 icatPack = CdaHmcImageLibrary.getCdaImageLibrary().getImagePackage(hmcIcatVrmf, CdaReleaseBundle.CDA_INSTALL_PACKAGE_HMC_ICAT_GUI);
            }
            catch (Exception ex)
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught trying to get package information for icat", ex);
            }



            boolean forceUpdate = false;
            boolean icatUpdateNeeded = false;
            boolean mmExtUpdateNeeded = false;
            boolean hmcMcpBaseUpdateNeeded = false;


            // Verify if the Force update preference is enabled
            try
            {
                // If the preference cannot be read, force stays false and the normal level checks
                // run.
                forceUpdate = CdaRequestManager.isForceUpdateEnabled();
            }
            catch (Exception ex)
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught trying to get force preference", ex);
            }

            // Force marks every package as needed, but only packages present in the bundle
            // (non-null image) are installed.
            if (forceUpdate)
            {
                icatUpdateNeeded = true;
                mmExtUpdateNeeded = true;
                hmcMcpBaseUpdateNeeded = true;
                CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "Force enabled: forcing update of all packages");
            }
            else
            {
                CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "Verifying Pre-Requisites");
                /* Get the current and require hmc code levels and compare */
                if (hmcIcatVrmf != null)
                    try
                    {
                        // A null current level (rpm query failed) makes the comparison throw,
                        // which leads to the confirm dialog in the catch below.
                        if (CdaHmcImageLibrary.compareVRMF(hmcIcatVrmf, getCurrentICATLevel()) > 0)
                        {
                            icatUpdateNeeded = true;
                        }
                        else
                        {
                            icatUpdateNeeded = false;
                        }
                    }
                    catch (Exception ex)
                    {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught trying to verify icat level", ex);

                        // A confirm lets the user go on with the update when the installed level
                        // cannot be read. Declining cancels the request.
                        if (getGuiProxy().showConfirmMsg(CDAUPD_ERROR_TITLE, CDAUPD_ICAT_LEVEL_ERROR, CALLER_ID))
                        {
                            icatUpdateNeeded = true;
                        }
                        else
                        {
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Unable to verify icat level");
                            throw new CancelRequest("Unable to verify icat level");
                        }
                    }
                CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "ICAT update needed: " + icatUpdateNeeded);

                if (hmcMmExtvrmf != null)
                {
                    try
                    {
                        String mmCurrentLevel = getCurrentMMLevel();
                        // If getCurrentMMLevel returned null, the comparison throws. The catch
                        // below then asks the user whether to update anyway.
                        if (compareMMLevel(hmcMmExtvrmf, mmCurrentLevel) > 0)
                        {
                            /* The current level does not meet the bundle level */
                            mmExtUpdateNeeded = true;
                            /* See if prereq has been met, if it has, continue the update */
                            String prereqMessage = getReleaseBundle().findPreReq("HMC_MM_VERSION");
                            if (!prereqMessage.equals("0.0.0.0") && compareMMLevel(prereqMessage, mmCurrentLevel) > 0)
                            {
                                getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_MM_LEVEL_PREREQ_ERROR+"^"+ mmCurrentLevel+"|"+prereqMessage+"|"+getReleaseBundle().findPreReq("BUNDLE_VERSION"), CALLER_ID, true);
                                String message = "MM extensions has a prereq of "+prereqMessage+" for "+hmcMmExtvrmf+
                                        ". The current level is "+ mmCurrentLevel;
                                CdaTrace.error(TRACE_MASKT, CN, mn, message );
                                throw new CancelRequest(message);
                            }
                        }
                        else
                        {
                            mmExtUpdateNeeded = false;
                        }
                    }
                    catch (Exception ex)
                    {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught trying to verify mm extensions level", ex);

                        if (getGuiProxy().showConfirmMsg(CDAUPD_ERROR_TITLE, CDAUPD_MMEXT_LEVEL_ERROR, CALLER_ID))
                        {
                            mmExtUpdateNeeded = true;
                        }
                        else
                        {
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Unable to verify mm extensions level");
                            throw new CancelRequest("Unable to verify mm extensions level");
                        }
                    }
                }
                CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "MM extensions update needed: " + mmExtUpdateNeeded);

                try
                {
                    if (hmcMcpBasevrmf != null)
                    {
                        /* Read the current HMC code level */
                        String currentHMCLevel = getCurrentHMCLevel();
                        /* Convert it to a readable format */
                        String hmcLevel = convertHMCLevel(currentHMCLevel);
                        /* Convert the level from the bundle */
                        hmcMcpBasevrmf = convertHMCLevel(hmcMcpBasevrmf);
                        /* Make sure both HMC levels are of the same format */
                        if (!hmcLevel.matches("SQ\\d (\\d){3,}[A-Z] (\\d){4}.*") ||
                                !hmcMcpBasevrmf.matches("SQ\\d (\\d){3,}[A-Z] (\\d){4}.*"))
                        {
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Unable to verify squadrons mcp base level");
                            throw new CdaException("Unable to verify squadrons mcp base level");
                        }

                        // A positive result means the bundle level is above the installed level.
                        // An equal or lower level leaves the base package out unless force is on.
                        if (compareHMCLevel(hmcMcpBasevrmf, hmcLevel) > 0)
                        {
                            /* The current level does not meet the bundle level */
                            hmcMcpBaseUpdateNeeded = true;
                            /* See if prereq has been met, if it has, continue the update */
                            String sqPreReq = getReleaseBundle().findPreReq("HMC_SQ_VERSION");
                            String formattedSQPreRequisite = convertHMCLevel(sqPreReq);
                            if (!sqPreReq.equals("0.0.0.0") && compareHMCLevel(formattedSQPreRequisite, hmcLevel) > 0)
                            {
                                // The dialog gets the raw installed and prerequisite strings, not
                                // the converted forms used in the comparison.
                                getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_LEVEL_PREREQ_ERROR+"^"+ currentHMCLevel+"|"+sqPreReq+"|"+getReleaseBundle().findPreReq("BUNDLE_VERSION"), CALLER_ID, true);
                                String message = "HMC Sq Base MCP has a prereq of "+formattedSQPreRequisite+" for "+hmcMcpBasevrmf+
                                        ". The current level is "+ hmcLevel;
                                CdaTrace.error(TRACE_MASKT, CN, mn, message );
                                throw new CancelRequest(message);
                            }
                        }
                        else
                        {
                            hmcMcpBaseUpdateNeeded = false;
                        }

                    }

                    // Check the code level of the lpars of every SFI
                    try
                    {
                        // Get all the SFI's mtms
                        String[] allSfiMtms = getAllSfiMtms();

                        // Get the VRMF associated with the Bundle
                        String  bndlVrmf = getReleaseBundle().findPreReq("MANAGED_SFI_VERSION");
                        String bndlVersion = getReleaseBundle().findPreReq("MANAGED_SFI_BUNDLE_VERSION");
                        CdaTrace.entry( TRACE_MASKT, CN, mn, "All lpars need to be at " + bndlVrmf );

                        // For each SFI, ensure its first two lpars are not below
                        // the VRMF associated with this Bundle
                        for (int i=0; i<allSfiMtms.length; i++)
                        {
                            try
                            {
                                CdaTrace.entry( TRACE_MASKT, CN, mn, "Querying SFI " + allSfiMtms[i] );
                                Map[] resource = UpdateableLpar.queryRMvalues(allSfiMtms[i] );
                                CdaTrace.entry( TRACE_MASKT, CN, mn, "Found " + resource.length + " lpars" );
                                UpdateableLpar lpar0 = new UpdateableLpar();
                                UpdateableLpar lpar1 = new UpdateableLpar();
                                // Each LPAR check has its own catch, so an unreadable LPAR only
                                // gets traced and the next one is still checked.
                                if (resource.length > 0)
                                {
                                    try
                                    {

                                        CdaTrace.entry( TRACE_MASKT, CN, mn, "Checking first lpar" );
                                        lpar0.setAttributesFromRM(resource[0]);
                                        String currentVrmf = lpar0.getRunningCode(CdaSD.CDA_LPAR_SFI);
                                        CdaTrace.entry( TRACE_MASKT, CN, mn, "First lpar is at " + currentVrmf );
                                        if (CdaHmcImageLibrary.compareVRMF(bndlVrmf, currentVrmf) > 0)
                                        {
                                            String message = CDAUPD_LPAR_DOWN_LEVEL + "^" + lpar0.getLparLocationCode() + "|" + allSfiMtms[i] + "|" +  currentVrmf + "|" + bndlVrmf + "|" + bndlVersion;
                                            getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, message, CALLER_ID, true);
                                            throw new CancelRequest("Lpar " + lpar0.getLparLocationCode() + " is downlevel at " + currentVrmf);
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught, ignoring", ex);
                                    }
                                }
                                if (resource.length > 1)
                                {
                                    try
                                    {
                                        CdaTrace.entry( TRACE_MASKT, CN, mn, "Checking second lpar" );
                                        lpar1.setAttributesFromRM(resource[1]);
                                        String currentVrmf = lpar1.getRunningCode(CdaSD.CDA_LPAR_SFI);
                                        CdaTrace.entry( TRACE_MASKT, CN, mn, "Second lpar is at " + currentVrmf);
                                        if (CdaHmcImageLibrary.compareVRMF(bndlVrmf, currentVrmf) > 0)
                                        {
                                            String message = CDAUPD_LPAR_DOWN_LEVEL + "^" + lpar1.getLparLocationCode() + "|" + allSfiMtms[i] + "|" +  currentVrmf + "|" + bndlVrmf + "|" + bndlVersion;
                                            getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, message, CALLER_ID, true);
                                            throw new CancelRequest("Lpar " + lpar1.getLparLocationCode() + " is downlevel at " + currentVrmf);
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught, ignoring", ex);
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                                CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught, ignoring", ex);
                            }

                        }
                    }
                    catch (Exception ex)
                    {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught, ignoring", ex);
                    }

                }
                catch (Exception ex)
                {
                    CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught trying to compare HMC levels", ex);

                    // Any failure while reading, converting or comparing the HMC level comes here.
                    // The user can choose to force the base update instead.
                    if (getGuiProxy().showConfirmMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_LEVEL_ERROR, CALLER_ID))
                    {
                        hmcMcpBaseUpdateNeeded = true;
                    }
                    else
                    {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Unable to verify squadrons mcp base level");
                        throw new CancelRequest("Unable to verify squadrons mcp base level");
                    }

                }
                CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "HMC Squadrons MCP base update needed: " + hmcMcpBaseUpdateNeeded);

            }   // end else of !forced

            /* If no packages in the bundle need to the installed, quit  */
            if (!(icatUpdateNeeded || mmExtUpdateNeeded || hmcMcpBaseUpdateNeeded))
            {
                CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "HMC update not needed");
                getGuiProxy().showGeneralMsg(CDAUPD_HMC_TITLE, CDAUPD_HMC_UPDATE_NOT_NEEDED, CALLER_ID);
                throw new CancelRequest("HMC update not needed");
            }
            CdaTrace.largeBanner(TRACE_MASKT, CN, mn, "Verifying images in the bundle exist");

            /* If any referenced packages don't exist, stop */
            if (hmcMcpBasevrmf != null && ((sqBasePack == null) || !sqBasePack.doesExist()))
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "HMC package file does not exist");
                getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_PACKAGE_NOT_FOUND, CALLER_ID, true);
                throw new CancelRequest("HMC package file does not exist");
            }
            if (mmExtUpdateNeeded && hmcMmExtvrmf != null && ((mmExtPack == null) || !mmExtPack.doesExist()))
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Megamouth Extensions package file does not exist");
                getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_MMEXT_PACKAGE_NOT_FOUND, CALLER_ID, true);
                throw new CancelRequest("Megamouth Extensions package file does not exist");
            }
            if (hmcIcatVrmf != null && ((icatPack == null) || !icatPack.doesExist()))
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "ICAT package file does not exist");
                getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_ICAT_PACKAGE_NOT_FOUND, CALLER_ID, true);
                throw new CancelRequest("ICAT package file does not exist");
            }


            /* Warn the user on the affects of an hmc update */
            if (!getGuiProxy().showConfirmMsg(CDAUPD_HMC_TITLE, CDAUPD_HMC_UPDATE_TAKES_OFFLINE, CALLER_ID))
            {
                CdaTrace.entry( TRACE_MASKT, CN, mn, "User canceled request when asked to verify they were ready" );
                throw new CancelRequest("User canceled request when asked to verify they were ready");
            }

            /* Install the packages that need updating */
            ProcessRunner runner = null;
            int updhmcRC = -1;

            if (icatPack != null)
            {
                if (icatUpdateNeeded)
                {
                    /* Record the failure SRC in case the update does not complete */
                    addSRCToTouchFile(SRC_ICAT_ERROR, MSG_ICAT_ERROR, getRequest().getTargetMtms());
                    CdaTrace.largeBanner(TRACE_MASKT, CN, mn, "Starting ICAT update");
                    getGuiProxy().startBusyDlg(CDAUPD_HMC_TITLE, CDAUPD_HMC_ICAT_UPDATE_IN_PROGRESS, CALLER_ID);
                    String icatDir = icatPack.getMountDirectory();
                    icatPack.addInUseLock();
                    // The lock is released on both paths so a failed mount does not leave the
                    // package marked in use.
                    if (!icatPack.isMounted())
                    {
                        getGuiProxy().endBusyDlg(CALLER_ID);
                        getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_FATAL_INTERNAL_ERROR, CALLER_ID, true);
                        icatPack.removeInUseLock();
                        openProblemFromTouchFile();
                        throw new CancelRequest("Error mounting icat image");
                    }
                    /* Use the images directory if it exists */
                    File tempFile = new File(icatDir + "/" + ICAT_IMAGE_DIR);
                    if (!tempFile.exists())
                    {
                        CdaTrace.entry( TRACE_MASKT, CN, mn,  tempFile.getAbsolutePath()+" does not exist, using "+icatDir);
                        tempFile = new File(icatDir);
                    }
                    /* Set the current directory and response file */
                    File currDir = tempFile;
                    File responseFile = new File(currDir.getAbsolutePath() + "/" + ICAT_RESPONSE_FILE);

                    /* Update the hmc code using the ICAT method */
                    runner = new ProcessRunner(MMHMCCMD + " " + currDir.getAbsolutePath() + "/" + ICAT_UPDATE_COMMAND + responseFile.getAbsolutePath());
                    updhmcRC = runner.run();

                    icatPack.removeInUseLock();
                    if (updhmcRC != 0)
                    {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Error from running icat setup: " + runner.getError());
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Input from running icat setup: " + runner.getInput());
                        getGuiProxy().endBusyDlg(CALLER_ID);
                        getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_ICAT_UPDATE_FAILED, CALLER_ID, true);
                        icatPack.removeInUseLock();
                        openProblemFromTouchFile();
                        throw new CancelRequest("Error running icat setup: " + runner.getError());
                    }
                    getGuiProxy().endBusyDlg(CALLER_ID);
                }

            }

            if (mmExtPack != null)
            {
                if (mmExtUpdateNeeded)
                {
                    addSRCToTouchFile(SRC_MMEXT_ERROR, MSG_MMEXT_ERROR, getRequest().getTargetMtms());
                    CdaTrace.largeBanner(TRACE_MASKT, CN, mn, "Starting MM exentsions update");
                    getGuiProxy().startBusyDlg(CDAUPD_HMC_TITLE, CDAUPD_HMC_MMEXT_UPDATE_IN_PROGRESS, CALLER_ID);
                    CdaImage[] images = mmExtPack .getImages();
                    for (int index = 0; index < images.length; index++)
                    {
                        runner = new ProcessRunner(HMC_UPDATE_CMD + images[index] .getAbsolutePath());
                        updhmcRC = runner.run();
                        if (updhmcRC != 0)
                        {
                            // The busy dialog is closed before the error dialog so the two are not
                            // shown at once.
                            getGuiProxy().endBusyDlg(CALLER_ID);
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Error during updhmc: " + runner.getError());
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Input from updhmc: " + runner.getInput());
                            getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_MMEXT_UPDATE_FAILED, CALLER_ID, true);
                            openProblemFromTouchFile();
                            throw new CancelRequest("Error during updhmc: " + runner.getError());
                        }
                    }
                    getGuiProxy().endBusyDlg(CALLER_ID);
                }
            }
                /* update hmc mcp base Sq*/
                if (sqBasePack != null && hmcMcpBaseUpdateNeeded )
                {
                    addSRCToTouchFile(SRC_HMC_ERROR, MSG_HMC_ERROR, getRequest().getTargetMtms());
                    CdaTrace.largeBanner(TRACE_MASKT, CN, mn, "Starting Squadrons MCP Base update");
                    getGuiProxy().startBusyDlg(CDAUPD_HMC_TITLE, CDAUPD_HMC_UPDATE_IN_PROGRESS, CALLER_ID);
                    CdaImage[] images = sqBasePack.getImages();
                    // Images install one at a time in array order. The first non-zero return stops
                    // the loop, and the remaining images are not installed.
                    for (int index = 0; index < images.length; index++)
                    {
                        runner = new ProcessRunner(HMC_UPDATE_CMD + images[index] .getAbsolutePath());
                        updhmcRC = runner.run();
                        if (updhmcRC != 0)
                        {
                            getGuiProxy().endBusyDlg(CALLER_ID);
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Error during updhmc: " + runner.getError());
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Input from updhmc: " + runner.getInput());
                            getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_HMC_UPDATE_FAILED, CALLER_ID, true);
                            openProblemFromTouchFile();
                            throw new CancelRequest("Error during updhmc: " + runner.getError());
                        }
                    }
                    getGuiProxy().endBusyDlg(CALLER_ID);
                    try
                    {
                        /* run mm extensions script on the hmc that restores the preserved setting files */
                        addSRCToTouchFile(SRC_RESTORE_ERROR, MSG_RESTORE_ERROR, getRequest().getTargetMtms());
                        CdaTrace.largeBanner(TRACE_MASKT, CN, mn, "Restoring MM Settings");
                        runner = new ProcessRunner(MM_RESTORE);
                        updhmcRC = runner.run();
                        if (updhmcRC != 0)
                        {
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Error during "+MM_RESTORE+": " + runner.getError());
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Input from "+MM_RESTORE+": " + runner.getInput());
                            getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_RESTORE_FAILED, CALLER_ID, true);
                            openProblemFromTouchFile();
                            throw new CancelRequest("Error during " + MM_RESTORE + ": " + runner.getError());
                        }
                    }
                    catch (Exception e)
                    {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Unable to run "+MM_RESTORE, e);
                        getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_RESTORE_FAILED, CALLER_ID, true);
                        openProblemFromTouchFile();
                        throw new CancelRequest("Error during " + MM_RESTORE + ": " + runner.getError());
                    }
                }


            try
            {
                CdaUtilities.writeCdaHistory(CdaUtilities.getHmcMtms(), "HMC", "N", "N/A", getReleaseBundle().getVRMF());
            }
            catch (Exception ex)
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Error writting History file... ignoring it", ex);
            }

            /* The update was successful, tell the user to reboot */
            getGuiProxy().showGeneralMsg(CDAUPD_HMC_TITLE, CDAUPD_HMC_REBOOT, CALLER_ID);

            // On success the touch file is removed so no problem is opened from it later. If the
            // delete fails, deleteOnExit tries again when the JVM exits.
            try
            {
                CdaTrace.entry( TRACE_MASKT, CN, mn, "Deleting error touch file");
                if (touchFile.delete())
                {
                    CdaTrace.entry( TRACE_MASKT, CN, mn, "Touch file deleted successfully");
                }
                else
                {
                    CdaTrace.error( TRACE_MASKT, CN, mn, "Touch file delete failed! A servicable event may be opened");
                    /* Try the delete again when the JVM exits */
                    touchFile.deleteOnExit();
                }
            }
            catch (Exception ex)
            {
                CdaTrace.error( TRACE_MASKT, CN, mn, "Touch file delete exception", ex);
            }

            // sync runs three times, each result only traced, to flush file system buffers before
            // the reboot.
            ProcessRunner reboot = new ProcessRunner(SYNC_COMMAND);
            int sync1Rc = reboot.run();
            CdaTrace.entry( TRACE_MASKT, CN, mn, "Sync Result: " + sync1Rc);
            sync1Rc = reboot.run();
            CdaTrace.entry( TRACE_MASKT, CN, mn, "Sync Result: " + sync1Rc);
            sync1Rc = reboot.run();
            CdaTrace.entry( TRACE_MASKT, CN, mn, "Sync Result: " + sync1Rc);
            CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "Rebooting HMC after update: "+CdaTrace.getTimeStamp());

            /* Reboot hmc */
            Runtime.getRuntime().exec(HMC_SHUTDOWN_CMD);
        }
        catch (CancelRequest cr)
        {
            // Every cancel path removes the touch file so no problem is raised for a deliberate
            // stop. The veto listener is then released.
            CdaTrace.error(TRACE_MASKT, CN, mn, cr.getMessage());
            if (touchFile.exists())
            {
                CdaTrace.entry(TRACE_MASKT, CN, mn, "touchfile deleted: "+touchFile.delete());
            }
            CdaProblem.notifyVetoListener(false, CdaUtilities.getHmcMtms(), CdaSD.CDA_UPDATE_PACKAGE_HMC);
        }
        catch (Throwable th)
        {
            CdaTrace.error(TRACE_MASKT, CN, mn, "Throwable caught "+th.toString() );
            // The touch file is always read first. Its SRC (or the internal-error SRC) becomes the
            // problem for any unexpected failure.
            boolean opened = openProblemFromTouchFile();
            CdaProblem.notifyVetoListener(false, CdaUtilities.getHmcMtms(), CdaSD.CDA_UPDATE_PACKAGE_HMC);

            /* This is a special message indicating the gui connection has been lost */
            Exception ex = th instanceof Exception ? (Exception) th : new Exception(th);

            CdaTrace.error(TRACE_MASKT, CN, mn, "Created exception", ex);

            // A lost GUI connection, or any RuntimeException, opens the GUI-error problem as well
            // and is rethrown as a PanelDisplayException. No dialog is attempted, because the GUI
            // may be gone.
            if (ex instanceof PanelDisplayException || ex instanceof RuntimeException)
            {
                // open a problem for the lost gui connection
                try
                {
                    CdaException ce = new CdaException(ex);
                    ce.setSrc(SRC_GUI_ERROR);
                    CdaProblem.openProblem(getRequest().getTargetMtms(), ce, MSG_GUI_ERROR);
                }
                catch (Exception exception)
                {
                    CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught trying to open problem: ", exception);
                }
                CdaTrace.exit( TRACE_MASKT, CN, mn, "Throwing Panel Display Exception" );
                throw new PanelDisplayException(ex.getMessage());
            }
            else if (opened)
            {
                getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_FATAL_INTERNAL_ERROR, CALLER_ID, true);
            }
            else
            {
                getGuiProxy().showErrorMsg(CDAUPD_ERROR_TITLE, CDAUPD_FATAL_INTERNAL_ERROR_NO_PROBLEM, CALLER_ID, true);
            }
        }
        finally
        {
            // Status 50 is set whether the request succeeded, was cancelled or failed. Status 20
            // marks that it was in progress.
            setStatus(50);
        }
        CdaTrace.exit( TRACE_MASKT, CN, mn, "" );
    }



    /**
     * This method gets the current MM level from lshmc
     * The string returned is usually in the form
     * of v.r.m-f
     *
     * @return the MM level
     */
    public static String getCurrentMMLevel( )
    {
        String mn = "getCurrentMMLevel";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        String result = null;
        try
        {
            ProcessRunner readVersion = new ProcessRunner(LSHMC);
            int rc = readVersion.run();
            if (rc != 0)
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Input from lshmc: " + readVersion.getInput());
                CdaTrace.error(TRACE_MASKT, CN, mn, "Error from lshmc: " + readVersion.getError());
                throw new CdaException("Code not run lshmc: " + readVersion.getError());
            }
            /* Look for the single output line that starts with DS8000 */
            String[] lines =  readVersion.getInput().split("[\\n]");
            for (int index = 0; index < lines.length; index++)
            {
                String find = "DS8000";
                if (lines[index].startsWith(find))
                {
                    // The text after "DS8000" starts with whitespace, so the split puts an empty
                    // token first. tokens[3] is therefore the third word. The result joins it to
                    // the last word with a dash, for example "v5.1.0 ... 3" gives "5.1.0-3" once
                    // the v is removed.
                    String[] tokens = lines[index].substring(find.length()).split("[\\s]++");
                    if (result == null)
                    {
                        /* Join the fourth token and the last token with a dash,
                         * stripping a leading v if there is one.
                         */
                        result = tokens[3]+ "-" +tokens[tokens.length -1];
                        if (result.startsWith("v"))
                        {
                            result = result.substring(1);
                        }
                    }
                    else
                    {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Found level twice: " + result +"/"+tokens[tokens.length -1]);
                        result = null;
                        break;

                    }
                }
            }

        }
        catch (Exception ex)
        {
            // A failed command, missing tokens or any other exception makes this method return
            // null instead of throwing.
            CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught: ", ex);
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

    /**
     * Get the current icat level
     *
     * @return the icat level installed on this device, or null if it could not be read
     */
    public static String getCurrentICATLevel( )
    {
        String mn = "getCurrentICATLevel";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        String result = null;
        try
        {
            ProcessRunner readVersion = new ProcessRunner(ICAT_GET_BASE_PACKAGE);
            int rc = readVersion.run();
            if (rc != 0)
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Input from icat package query: " + readVersion.getInput());
                CdaTrace.error(TRACE_MASKT, CN, mn, "Error from icat package query: " + readVersion.getError());
                throw new CdaException("Code not run icat package query: " + readVersion.getError());
            }
            result = readVersion.getInput().trim();
            result = result.replaceAll(ICAT_BASE_PACKAGE,"");
            if (result.startsWith("-"))
            {
               result = result.substring(1);
            }
            result = result.replaceAll("-",".");

        }
        catch (Exception ex)
        {
            // A failed query returns null. The caller's compareVRMF then throws and the user is
            // asked to confirm.
            CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught: ", ex);
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

    /**
     * Compare mm levels by normalizing them to the same level,
     * then comparing them.
     *
     * @param mm1 mm level of the bundle
     * @param mm2 mm level of the hmc
     * @return 0 if mm1 == mm2, a positive value if mm1 > mm2, else a negative value
     */
    public static int compareMMLevel(String mm1, String mm2) throws CdaException
    {
        String mn = "compareMMLevel";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "level1: " + mm1 + " level2: " + mm2);
        int result = 0;
        /*  Normalize the mm levels: pad the part before the first dash with ".0"
         *  until both have the same number of numeric fields, then join the
         *  remaining dash separated parts with dots.
         * */
        String regex = "[^0-9]";
        String expr1 = "\\-";
        String[] splitTk1 = mm1.split(expr1);
        String[] splitTk2 = mm2.split(expr1);
        // Counts the numeric fields before the first dash. This is the count that padding evens
        // out.
        int tk1Show = splitTk1[0].split(regex).length;
        int tk2Show = splitTk2[0].split(regex).length;
        /* Adjust the format to be the same */
        if (tk1Show > tk2Show)
        {
            for (int index=0; index < (tk1Show - tk2Show); index++)
            {
                splitTk2[0] = splitTk2[0] + ".0";
            }
        }
        else if (tk2Show > tk1Show)
        {
            for (int index=0; index < (tk2Show - tk1Show); index++)
            {
                splitTk1[0] = splitTk1[0] + ".0";
            }
        }
        mm1 = splitTk1[0];
        mm2 = splitTk2[0];
        //Join the pieces back together
        for (int index=1; index < splitTk1.length; index++)
        {
            mm1 = mm1+"."+splitTk1[index];
        }
        for (int index=1; index < splitTk2.length; index++)
        {
            mm2 = mm2+"."+splitTk2[index];
        }
        CdaTrace.entry(TRACE_MASKT, CN, mn, "normalized levels -> level1: " + mm1 + " level2: " + mm2);
        /* Now that they are normalized, compare the integer portion of the pieces */
        String[] parts1 = mm1.split(regex);
        String[] parts2 = mm2.split(regex);

        int[] level1 = new int[parts1.length];
        int[] level2 = new int[parts2.length];
        /* Convert to integer */
        for (int index = 0; index < level1.length; index++)
        {
            level1[index] = Integer.parseInt(parts1[index]);
        }
        for (int index = 0; index < level2.length; index++)
        {
            level2[index] = Integer.parseInt(parts2[index]);
        }
        /* Now compare each level piece to see which is greater */
        int level1Offset = 0;
        int level2Offset = 0;
        if (level1.length > level2.length)
        {
            level2Offset = level1.length - level2.length;
        }
        else if (level2.length > level1.length)
        {
            level1Offset = level2.length - level1.length;
        }

        CdaTrace.entry(TRACE_MASKT, CN, mn, "level1 offset: "+level1Offset+" level2 offset: "+level2Offset);
        for (int index=Math.max(level1Offset, level2Offset); index < Math.max(level1.length, level2.length); index++)
        {
            if (level1[index-level1Offset] != level2[index-level2Offset])
            {
                // This returns the difference of the first unequal field, not just its sign.
                // Callers only test it for > 0.
                result = level1[index-level1Offset] - level2[index-level2Offset];
                break;
            }
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

    /**
     * This method gets the current HMC level from the
     * version script.
     *
     * @return the HMC level
     */
    public static String getCurrentHMCLevel( )
    {
        String mn = "getCurrentHMCLevel";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        String result = null;
        try
        {
            ProcessRunner readVersion = new ProcessRunner(HMC_GET_VERSION);
            int rc = readVersion.run();
            if (rc != 0)
            {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Input from read version: " + readVersion.getInput());
                CdaTrace.error(TRACE_MASKT, CN, mn, "Error from read version: " + readVersion.getError());
                throw new CdaException("Could not read version: " + readVersion.getError());
            }
            // The raw script output is returned unchanged, including any trailing newline.
            // convertHMCLevel normalises it before comparison.
            result = readVersion.getInput();
        }
        catch (Exception ex)
        {
            CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught: ", ex);
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

    /**
     * Converts the HMC level to a readable format by keeping
     * only the tokens that contain a digit.
     *
     * @param hmcLevel the HMC level to format
     * @return the converted level, or null on error
     */
    public static String convertHMCLevel(String hmcLevel)
    {
        String mn = "convertHMCLevel";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "Level: " + hmcLevel);
        String result = "";
        try
        {
            // Brackets, underscores and dots become spaces before splitting. Only tokens that
            // contain a digit are kept, in upper case. For example "sq1 (123a)_0442s" gives "SQ1
            // 123A 0442A " with one trailing space after each kept token.
            String[] tokens = hmcLevel.toUpperCase().replace('(',' ').replace(')',' ').replace('_',' ').replace('.',' ').split("[\\s]++");
            for (int index=0; index < tokens.length; index++)
            {
                /* Special case: treat 0442S as 0442A */
                if (tokens[index].equals("0442S"))
                {
                    tokens[index] = "0442A";
                    CdaTrace.entry( TRACE_MASKT, CN, mn, "*Special Case: Changing 0442S to 0442A");
                }
                /* Special case: strip a trailing MM from the token */
                if (tokens[index].endsWith("MM"))
                {
                    tokens[index] = tokens[index].substring(0, tokens[index].length()-2);
                    CdaTrace.entry( TRACE_MASKT, CN, mn, "*Special Case: Removing MM from SQ level");
                }

                /* only get the tokens that have a digit in them, this normalizes the hmcLevel */
                if (tokens[index].matches(".*\\d.*"))
                {
                    result = result+tokens[index]+" ";
                }

            }
            result.trim();
        }
        catch (Exception ex)
        {
            // Null input, or any other failure, returns null. The caller's format check then
            // throws and leads to the confirm dialog.
            CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught: ", ex);
            result = null;
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

    /**
     * Compares 2 HMC levels assumeing they have been converted using
     * convertHMCLevel first.
     * @param hmc1 first hmcLevel (as build in the bundle)
     * @param hmc2 second hmcLevel (as installed on the hmc)
     */
    public static int compareHMCLevel(String hmc1, String hmc2)
    {
        String mn = "compareHMCLevel";

        CdaTrace.begin(TRACE_MASKT, CN, mn, "level1: " + hmc1 + " level2: " + hmc2);

        String level1 = "";
        String level2 = "";
        int result = 0;

        // add a space between digits and characters to improve accuracy
        level1 = hmc1.substring(0,1);
        for (int i = 1; i < hmc1.length(); i++)
        {
            if (hmc1.substring(i-1,i).matches("\\d") && hmc1.substring(i,i+1).matches("[A-Z]") ||
                hmc1.substring(i-1,i).matches("[A-Z]") && hmc1.substring(i,i+1).matches("\\d"))
            {
                level1 += " ";
            }
            level1 += hmc1.charAt(i);
        }

        level2 = hmc2.substring(0,1);
        for (int i = 1; i < hmc2.length(); i++)
        {
            if (hmc2.substring(i-1,i).matches("\\d") && hmc2.substring(i,i+1).matches("[A-Z]") ||
                hmc2.substring(i-1,i).matches("[A-Z]") && hmc2.substring(i,i+1).matches("\\d"))
            {
                level2 += " ";
            }
            level2 += hmc2.charAt(i);
        }
        CdaTrace.entry(TRACE_MASKD, CN, mn, "Level 1: " + level1 + " Level 2: " + level2);


        String[] level1Tokens = level1.split("[\\s]++");
        String[] level2Tokens = level2.split("[\\s]++");
        int level1Offset = 0;
        int level2Offset = 0;

        // loop through the tokens until there is a corresponding token
        // that does not match
        for (int index = 0; index < Math.min(level1Tokens.length, level2Tokens.length) && result == 0; index++)
        {
            if(level1Tokens[index].matches("\\d*") && level2Tokens[index].matches("\\d*"))
            {
                result = (Integer.parseInt(level1Tokens[index]) - Integer.parseInt(level2Tokens[index]));
            }
            else
            {
                result = level1Tokens[index].compareTo(level2Tokens[index]);
            }
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

    /**
     * Writes out a message and SRC to a touch file.
     * This is primararly used to allow the installation
     * of the code to fail in such a way that it still
     * comes back, and the CDA components handles opening
     * the problem.
     *
     * @param src the supress SRC
     * @param message the supress message
     * @param mtms the mtms of the open problem
     */
    public static boolean addSRCToTouchFile(String src, String message, String mtms)
    {
        String mn = "addSRCToTouchFile";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "src: " + src + " message: '" + message +"'" +
                " mtms: "+mtms);
        CdaTrace.entry(TRACE_MASKT, CN, mn, "This is not an actual error, just a place marker in case there is an error!");
        boolean result = false;
        try
        {
            // This is the same path that run and openProblemFromTouchFile use. The file holds
            // three lines: SRC, message and MTMS.
            File writeFile = new File(CdaSD.UPDATE_HOME+"/"+".supressproblems.cda");
            // FileWriter truncates the file, so only the last SRC written survives.
            BufferedWriter out = new BufferedWriter(new FileWriter(writeFile));
            CdaTrace.entry( TRACE_MASKT, CN, mn, "Writing to file: " + writeFile.getAbsolutePath());
            out.write(src);
            out.write("\n");
            out.write(message);
            out.write("\n");
            out.write(mtms);
            out.write("\n");
            CdaTrace.entry( TRACE_MASKT, CN, mn, "Closing buffer" );
            out.flush();
            out.close();
            // False is returned when the write fails. run does not check it, so the step goes
            // ahead without a marker.
            result = true;
        }
        catch (Throwable te)
        {
            CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "There was an error writing SRC to file: " + te.toString());
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

    /**
     * Opens a problem with the src and message that is sitting in
     * the touch file.
     *
     * @return true if the problem was opened successfully
     */
    public static boolean openProblemFromTouchFile()
    {
        String mn = "openProblemFromTouchFile";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        boolean result = false;
        String mtms = null;
        try
        {
            File readFile = new File(CdaSD.UPDATE_HOME+"/"+".supressproblems.cda");
            BufferedReader in = new BufferedReader(new FileReader(readFile));
            CdaTrace.entry( TRACE_MASKT, CN, mn,  "Reading from file: " + readFile.getAbsolutePath());
            // Missing lines read as null. A null SRC or MTMS is passed on to openProblem as it is.
            String src;
            String srcMsg;
            try
            {
                src = in.readLine();
                srcMsg = in.readLine();
                mtms = in.readLine();
            }
            finally
            {
                in.close();
            }

            CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "Attempting to open problem: " + src + " - " + srcMsg);
            CdaException ce = new CdaException();
            ce.setSrc(src);
            CdaProblem.openProblem(mtms, ce, srcMsg, true, true);
            result = true;
            // The file is deleted only after a problem is opened from it. Otherwise it stays for
            // the internal-error fallback below.
            readFile.delete();
        }
        catch (Throwable te)
        {
            CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "There was an error opening problem: " + te.toString());
            /* There was an error, so just open the internal error SRC */
            CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "Attempting to open another problem: " + SRC_INTERNAL_ERROR + " - " + MSG_INTERNAL_ERROR);
            try
            {
                /* If the mtms was not read from the touch file,
                 * use the MTMS of the hmc.
                 */
                if (mtms == null)
                {
                    mtms = CdaUtilities.getHmcMtms();
                }
                CdaException ce = new CdaException();
                ce.setSrc(SRC_INTERNAL_ERROR);
                CdaProblem.openProblem(mtms, ce, MSG_INTERNAL_ERROR, true, true);
                result = true;

            }
            catch (Throwable te2)
            {
                CdaTrace.smallBanner(TRACE_MASKT, CN, mn, "There was an error opening problem: " + te2.toString());
            }

        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "Result: " + result);
        return result;
    }

}
