package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is responsible for displaying Code Levels via the Display Code Levels request.
 */
public class CdaDisplayRequestMgr extends CdaRequestManager implements Serializable {


    /**
     * Trace variables *
     */
    private static final String  TRACE_MASKT          = "ECDADIST"; //trace codes
    private static final String  TRACE_MASKF          = "ECDADISF"; //function trace
    private static final String  TRACE_MASKD          = "ECDADISD"; //detail trace
    /**
     * Identifies this class to the GUI proxy; the same value must be passed to startBusyDlg,
     * endBusyDlg and displayPanel so they pair up.
     */
    public static final String   CALLER_ID            = "ECDADIS";  //string used on notification methods
    /**
     * Fully qualified class name passed as the class argument of every CdaTrace call.
     */
    public static final String   CN                   = "com.ibm.esshmc.sfw.cda.req.CdaDisplayRequestMgr";
    
    /**
     * Used on display html strings
     */
    public static final String   ENDLINE              = "<BR>\n";
    /**
     * Three non-breaking spaces; section subtitles use one TAB and detail lines use two, so that
     * detail lines sit indented under their subtitle in the rendered HTML.
     */
    public static final String   TAB                  = "&nbsp;&nbsp;&nbsp;";
    public static final String   START_TITLE          = "<U>";
    public static final String   END_TITLE            = "</U>";
    public static final String   START_SUBTITLE       = "<B>";
    public static final String   END_SUBTITLE         = "</B>";
    /**
     * Every error line in the output is wrapped in this red font tag. getAllLevels counts the
     * accompanying "Could not display" wording, not the colour, when it scores a page.
     */
    public static final String   START_RED_TEXT       = "<FONT COLOR=\"#FF0000\">";
    public static final String   END_RED_TEXT         = "</FONT>";
    public static final String   START_ITALICS        = "<I>";
    public static final String   END_ITALICS          = "</I>";
    /**
     * Renders as " -> " in HTML; the greater-than sign is written as an entity so the browser does
     * not read it as the start of a tag.
     */
    public static final String   RIGHT_ARROW          = " -" + "&gt; ";
    
    public static final String   RC                   = "RC";
    public static final String   LEVELS               = "LEVELS";
    /**
     * Besides being shown to the user, this exact text is searched for by run() to decide whether
     * to hide the NVC section, so changing the wording changes that decision.
     */
    public static final String   RESOURCE_NOT_FOUND   = "Resource not found";
    
    /**
     * Message keys for Start Busy Dialog
     */
    public static final String   CDADIS_CODELEVELS_TITLE        = "ECDADIS900";  // Display Code Levels
    /**
     * Message keys handed to startBusyDlg; run() shows the HMC key while console levels load and
     * the storage facility key while facility levels load.
     */
    public static final String   CDADIS_ACQUIRING_HMC_LEVELS    = "ECDADIS901";  // Acquiring HMC levels
    public static final String   CDADIS_ACQUIRING_SF_LEVELS     = "ECDADIS902";  // Acquiring storage facility levels
    private static final String  NOT_AVAILABLE        = "Not Available";

    /**
     * Used by Display Code Levels request
     */
    private boolean              hmc                  = false;
    /**
     * Global, mutable and shared by every static method here. Besides gating trace output, it
     * selects which ProcessRunner constructor is used and, in displaySquadronsLevels, which
     * command line is run. getAllLevels sets it to false for its whole run and back to true
     * afterwards.
     */
    public static boolean        TRACING_ON           = true;
    /**
     * Values below this bound get one leading zero in timestamps, so 7 becomes "07" while 12 stays
     * "12".
     */
    private static final int     LIMIT_FOR_LEADING_ZERO = 10;


    /**
     * Initialize the subclass attributes
     * 
     * @param request
     * @param gui
     */
    public CdaDisplayRequestMgr (CdaRequest request, GUIProxy gui) {
        // The base class keeps the request and GUI proxy; run() later reads them as this.request
        // and guiProxy.
        super(request, gui);

        String CMN = "Constructor";
        // The HMC/storage facility choice below is made once here and read only by run(), so a
        // request's target type cannot change after construction.
        CdaTrace.begin(TRACE_MASKT, CN, CMN, "");

        /**
         * If targetMTMS has a "-" it is a Storage Facility else it is an HMC.
         */
        if (request.getTargetMtms().indexOf("-") > -1) {
            CdaTrace.entry(TRACE_MASKD, CN, CMN, "Target MTMS is a Storage Facility");
            this.hmc = false;
        }
        else {
            CdaTrace.entry(TRACE_MASKD, CN, CMN, "Target MTMS is an HMC");
            this.hmc = true;
        }

        // Status starts at 0; run() moves it to 20 once the request is allowed to proceed and to
        // 50 when it finishes, on both the proceed and the cancel path.
        setStatus(0);

        CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
    } //end of constructor


    /**
     * The Run Method.
     * 
     * @throws PanelDisplayException
     */
    public void run() throws PanelDisplayException {

        String CMN = "run";
        // run() is the single entry point for the GUI request: it gathers all sections, shows one
        // panel and then closes the request with the manager.
        CdaTrace.begin(TRACE_MASKT, CN, CMN, "");

        //------------------------------------------------------------------------------------------------
        // Check for blocking requests for this MTMS. The user may decide to continue or
        //  abort this request.
        //------------------------------------------------------------------------------------------------
        if (!CdaManager.getCdaManager().checkForBlockingRequest(guiProxy, this.getRequest())) {

            // Reached only when no blocking request exists or the user chose to continue; a
            // cancelled request skips straight to status 50.
            setStatus(20);

            /** Display on a busy dialog while it gets levels for each facility */
            String title = "Display Code Levels - storageFacilityMTMS: " + this.request.getTargetMtms();
            // Parameter map for the panel; each key is prefixed with the panel name "action0" that
            // displayPanel receives below.
            HashMap map = new HashMap();
            // Left null and passed as the option labels; the panel shows no option list.
            Object[] elementLabels = null;
            String[] elementList;

            /** If this is an HMC, display the HMC Level */
            if (hmc) {
                // A console target gets only two sections: its own levels and the install history.
                elementList = new String[2];

                // Put up a busy dialog.
                guiProxy.startBusyDlg(CDADIS_CODELEVELS_TITLE, CDADIS_ACQUIRING_HMC_LEVELS, CALLER_ID);
                // Each section is wrapped in its own HTML tags so that every list element renders
                // as separate HTML.
                elementList[0] = "<HTML>" + displayHmcLevels() + "</HTML>";
                elementList[1] = "<HTML>" + displayCDAHistory() + "</HTML>";

                // Remove the busy dialog
                guiProxy.endBusyDlg(CALLER_ID);
            }
            else {
                //Else, this is a Storage Facility.
                elementList = new String[10];

                //Display the HMC Levels
                // Put up a busy dialog.
                guiProxy.startBusyDlg(CDADIS_CODELEVELS_TITLE, CDADIS_ACQUIRING_HMC_LEVELS, CALLER_ID);
                // The console levels come first for a storage facility too, under their own busy
                // dialog, before the facility queries start.
                elementList[0] = "<HTML>" + displayHmcLevels() + "</HTML>";

                // Remove the busy dialog
                guiProxy.endBusyDlg(CALLER_ID);

                //Display the SQUADRONS Level
                // Put up a busy dialog.
                guiProxy.startBusyDlg(CDADIS_CODELEVELS_TITLE, CDADIS_ACQUIRING_SF_LEVELS, CALLER_ID);
                // Sections 1 to 8 are collected under one busy dialog; each display method catches
                // its own failures and returns red error text instead of throwing, so one failing
                // query does not stop the rest.
                elementList[1] = "<HTML>" + displaySquadronsLevels(request.getTargetMtms()) + "</HTML>";
                elementList[2] = "<HTML>" + displayPtfLevels(request.getTargetMtms()) + "</HTML>";
                elementList[3] = "<HTML>" + displaySfiLevels(request.getTargetMtms()) + "</HTML>";
                elementList[4] = "<HTML>" + displayHaLevels(request.getTargetMtms()) + "</HTML>";
                elementList[5] = "<HTML>" + displayDaLevels(request.getTargetMtms()) + "</HTML>";
                elementList[6] = "<HTML>" + displayPowerLevels(request.getTargetMtms()) + "</HTML>";
                // The GUI uses the partial DDM view, which prints a pointer to DDM Utilities
                // instead of querying drive levels; getAllLevels uses the full displayDdmLevels
                // instead.
                elementList[7] = "<HTML>" + displayPartialDdmLevels(request.getTargetMtms()) + "</HTML>";

                //Display NVC Levels when appropriate
                String nvcLevels = "<HTML>" + displayNvcLevels(request.getTargetMtms()) + "</HTML>";

                // When the NVC query finds no resources, the helper returns RESOURCE_NOT_FOUND
                // text; that case is treated as "no NVC hardware" and the section is blanked. Any
                // other NVC error text is still shown.
                if (nvcLevels.indexOf(RESOURCE_NOT_FOUND) == -1) {
                    elementList[8] = nvcLevels;
                }
                else {
                    // An empty string rather than a shorter array keeps the list at exactly ten
                    // slots, so the history always stays at index 9.
                    elementList[8] = "";
                    CdaTrace.entry(TRACE_MASKD, CN, CMN, "IBM.EssNVC RM not found, not displaying.");
                }

                // The install history is always the last section for both target types.
                elementList[9] = "<HTML>" + displayCDAHistory() + "</HTML>";

                // Remove the busy dialog
                guiProxy.endBusyDlg(CALLER_ID);
            }

            //------------------------------------------------------------------------------
            //Display the levels to the user.
            //------------------------------------------------------------------------------
            try {

                // The title is built from the target MTMS even for a console target, where it
                // still reads "storageFacilityMTMS".
                map.put("action0_title", title);
                map.put("action0_list", elementList);
                map.put("action0_option", elementLabels);
                // A single OK button; the panel is informational and no choice is read back.
                map.put("action0_button", new String[] { new String("OK") });

                CdaTrace.entry(TRACE_MASKD, CN, CMN, "Displaying Panel with Data");

                // The GUI call is the only step in run() that can throw PanelDisplayException
                // here; the catch below keeps it from skipping the status change and
                // requestClosed().
                guiProxy.displayPanel("action0", map, CALLER_ID);

            }
            catch (PanelDisplayException pde) {
                // The failure is only traced; control falls through so the request is still
                // closed.
                CdaTrace.error(TRACE_MASKT, CN, CMN, "Exception caught on guiProxy.displayPanel()", pde);
            }
        }
        else {
            //Print message that cancelled this request
            CdaTrace.error(TRACE_MASKT, CN, CMN, "An Update Request was found and user decided not to continue with this request.");
        }


        // Set on both the displayed and the cancelled path, just before the manager is told the
        // request is finished.
        setStatus(50);

        // Remove the request and wake up the manager
        CdaManager.getCdaManager().requestClosed();

        // The trace exit is written after requestClosed(), so the trace shows the close happening
        // inside run().
        CdaTrace.exit(TRACE_MASKT, CN, CMN, "");

    } //end of run


    /**
     * This method performs the display of History of the Updates from /var/esshmc/log/CdaInstall.history
     * 
     * @return
     */
    public static String displayCDAHistory() {
        // Static and free of instance state, so getAllLevels can call it without a request object;
        // it returns the title even when the file cannot be read.
        String CMN = "displayCDAHistory";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        /**
         * FORMAT:   Date MTMS PACKAGE MODE BUNDLE_VRMF Package_Level
         * 	EXAMPLE:  "Wed Jun 12 17:03:00 CDT 2013	TowersStarted	N/A	NA	N/A	N/A"
         *            "Wed Jun 12 17:03:00 CDT 2013	75646HA	CABLEBASE	CCL	R7.6.0.0-0701282	0401006"
         */

        String listItem = "";
        // The red note warns that history levels and the live levels shown in the other sections
        // may differ; the history reflects recorded installs only.
        String title = START_TITLE + "CDA Install History" + END_TITLE + ":  (Most recent successful update)" + ENDLINE + TAB + START_RED_TEXT + "Note: Some levels below, will not correlate to levels listed above." + END_RED_TEXT + ENDLINE + ENDLINE;

        // Fixed absolute path; a missing file raises FileNotFoundException, an IOException, and
        // produces the red parse-error line instead of entries.
        String historyFile = "/var/esshmc/log/CdaInstall.history";
        File hist = new File(historyFile);
        BufferedReader br = null;
        try {

            //Read the History file
            br = new BufferedReader(new FileReader(hist));
            String date = null;
            String mtms = null;
            String packageName = null;
            String mode = null;
            String vrmf = null;
            String packageLevel = null;
            StringTokenizer st;
            String line;
            // Keyed by package and MTMS, so a later line for the same pair replaces an earlier
            // one. Provided the file is appended in time order, each pair shows its newest record,
            // as the title says.
            HashMap hashMap = new HashMap();

            // The first two lines are treated as a header; if the file has fewer lines, readLine
            // returns null and the loop below simply does not run.
            br.readLine(); //Skip past the first two lines.
            br.readLine();

            while ((line = br.readLine()) != null) {
                // Each line must have at least six tab-separated fields; any extra fields are
                // ignored. A line with fewer fields is skipped.
                st = new StringTokenizer(line, "\t");
                // StringTokenizer merges consecutive tabs, so an empty field between two tabs is
                // not counted; a line with five real fields and one empty one is skipped.
                if (st.countTokens() < 6) {
                    continue;
                }
                // Only the first six fields are read, in order: date, MTMS, package, mode, bundle
                // VRMF and package level.
                date = st.nextToken();
                mtms = st.nextToken();
                packageName = st.nextToken();
                mode = st.nextToken();
                vrmf = st.nextToken();
                packageLevel = st.nextToken();

                //Try to clean Up the mode.
                if (mode.startsWith("C")) {
                    // Modes are normalised by first letter only: anything starting with C, N, D or
                    // R becomes CCL, NCCL, DISRUPTIVE or RECOVERY. A mode starting with any other
                    // letter is shown as written.
                    mode = "CCL";
                } else if (mode.startsWith("N")) {
                    mode = "NCCL";
                } else if (mode.startsWith("D")) {
                    mode = "DISRUPTIVE";
                } else if (mode.startsWith("R")) {
                    mode = "RECOVERY";
                }
                //Put it into a hashmap in order to sort the package names for display.
                if (mtms.startsWith("TowersStarted") || packageName.startsWith("HA")) {
                    //Do Nothing, we don't want to display this stuff in the Display Code History
                } else {
                    // The key text starts with "Package: ", so the sort below orders entries by
                    // package name first and by MTMS second for the same package.
                    hashMap.put("Package: " + packageName + ", MTMS: " + mtms, "Date: " + date + ", Bundle VRMF: " + vrmf + ", Package Level: " + packageLevel + ", Mode: " + mode);
                }
            }

            //Sort the packages
            Object[] keys = hashMap.keySet().toArray();
            // The keys are strings, so Arrays.sort uses their natural order; HashMap iteration
            // order alone would be unspecified.
            Arrays.sort(keys);

            //Display the History based on sorted order of package names
            for (int x = 0; x < keys.length; x++) {
                if (TRACING_ON) {
                    // Traced per entry only when TRACING_ON is set, so during getAllLevels nothing
                    // is written here.
                    CdaTrace.entry(TRACE_MASKT, CN, CMN, "#    " + keys[x].toString() + " -> " + hashMap.get(keys[x]).toString());
                }
                // Each entry takes two indented lines, the package/MTMS key and then its details,
                // followed by a blank line.
                listItem += TAB + keys[x].toString() + ENDLINE + TAB + hashMap.get(keys[x]).toString() + ENDLINE + ENDLINE;
            }
            // The finally block closes the reader as well; closing a BufferedReader a second time
            // has no further effect.
            br.close();
        }
        catch (IOException ioe) {
            // listItem is only built after the whole file is parsed, so an I/O error at any point
            // leaves just this single error line and no partial entries.
            listItem += TAB + START_RED_TEXT + "Error Parsing History File." + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(TRACE_MASKT, CN, CMN, "CdaInstall.history read error = " + ioe);
            }
        }
        finally {
            // Runs on both paths, so the reader is released even when reading failed part way.
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    // Nothing more to do if the close fails.
                }
            }
        }

        // The title is prepended last, so the error line or the entries always appear under it.
        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }

        return listItem;
    }


    /**
     * This method performs the display of Hmc Managed System Levels via lshmc -V command.
     * 
     * @return
     */
    public static String displayHmcLevels() {
        // Builds two subsections, the OS/managed system base from lshmc -V and DS Storage Manager
        // packages from rpm -qa; a failure in one still lets the other run.
        String CMN = "displayHmcLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }

        /**
         * First section display (HMC levels)
         */
        String listItem = "";
        // The overall "HMC Code Levels" heading is part of the first subsection's title, so it
        // appears once at the top of the returned text.
        String titleOsFiles = START_TITLE + "HMC Code Levels" + END_TITLE + ":" + ENDLINE + TAB + START_SUBTITLE + "HMC OS/Managed System Base" + END_SUBTITLE + ":" + ENDLINE;
        String listItemOsFiles = "";
        String commandRunner = "/opt/hsc/bin/lshmc -V";

        try {

            ProcessRunner process;

            if (TRACING_ON) {
                // The constructor is chosen by TRACING_ON; only these two forms are used for every
                // command in this class.
                process = new ProcessRunner(commandRunner, true);
            }
            else {
                process = new ProcessRunner(commandRunner, false, false);
            }

            //Run the lshmc -V command. If lshmc -V fails, return message
            if (process.run() == 0) {
                String[] data = null;
                // Output is split into lines and interpreted by position, so the layout of lshmc
                // -V output determines which text is shown.
                data = process.getInput().split("\n");
                for (int x = 0; x < data.length; x++) {
                    if (TRACING_ON) {
                        CdaTrace.entry(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "x = " + x + ", " + data[x]);
                    }
                    if (x == 0) {
                        // First line: everything after the first space is kept. If the line has no
                        // space, indexOf returns -1, the start becomes 0 and the whole line is
                        // shown.
                        listItemOsFiles += TAB + TAB + data[x].substring((data[x].indexOf(" ") + 1)) + ENDLINE;
                    }
                    else if (x == 1) {
                        // Second line: text from the first capital R onward is kept. If the line
                        // has no R, substring(-1) throws; the catch below then adds the error line
                        // after the first line already collected.
                        listItemOsFiles += TAB + TAB + (data[x].substring(data[x].indexOf("R"))).toString() + ENDLINE;
                    }
                    else {
                        //Print all the remaining files if they aren't quoted and skip them if they are 
                        //quoted. 
                        if ((x < 5) && (!data[x].startsWith("\""))) {
                            // Only lines at indexes 2, 3 and 4 can appear, and only if they do not
                            // begin with a double quote; any later line is dropped.
                            listItemOsFiles += TAB + TAB + data[x] + ENDLINE;
                        }
                    }
                }
            }
            else {
                // A non-zero exit status produces the red line, whose "Could not display" wording
                // getAllLevels counts as one failure.
                listItemOsFiles += TAB + TAB + START_RED_TEXT + "Could not display HMC OS/Managed System Base" + END_RED_TEXT + ENDLINE;
                if (TRACING_ON) {
                    CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "ProcessRunner, Error = " + process.getError() + ", ReturnCode = " + process.getReturnCode());
                }
            }
        }
        catch (Exception e) {
            // Exceptions, including the substring case above, add the same error text as a
            // non-zero exit.
            listItemOsFiles += TAB + TAB + START_RED_TEXT + "Could not display HMC OS/Managed System Base" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on HMC OS/Managed System Base", e);
            }
        }
        // The first subsection is complete here; the second is appended below whether or not the
        // first failed.
        listItem = titleOsFiles + listItemOsFiles;

        /**
         * SECOND SECTION (DS STORAGE MANAGER)
         */

        String titleDsss = TAB + START_SUBTITLE + "DS Storage Manager" + END_SUBTITLE + ":" + ENDLINE;
        String listItemDsss = "";
        /**
         * Get the DSStorageManager level if it is installed. 
         */
        String instCommand = "rpm -qa";
        // rpm -qa lists every installed package; only names starting with "ibmdsstorage" are kept.
        try {

            ProcessRunner process;
            if (TRACING_ON) {
                process = new ProcessRunner(instCommand, true);
            }
            else {
                process = new ProcessRunner(instCommand, false, false);
            }

            //Run the rpm -qa command. If rpm -qa fails, return message
            if (process.run() == 0) {
                String[] data = null;
                data = process.getInput().split("\n");
                for (int x = 0; x < data.length; x++) {
                    // The prefix match is case-sensitive, and every matching package is listed on
                    // its own line.
                    if (data[x].startsWith("ibmdsstorage")) {
                        listItemDsss += TAB + TAB + data[x] + ENDLINE;
                    }
                }
            }
            else {
                // The exit-code error and the exception error use the same text, so either counts
                // once toward the failure code in getAllLevels.
                listItemDsss += TAB + TAB + START_RED_TEXT + "Could not display DSStorageManager Extensions" + END_RED_TEXT + ENDLINE;
                if (TRACING_ON) {
                    CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "ProcessRunner, Error = " + process.getError() + ", ReturnCode = " + process.getReturnCode());
                }
            }

        }
        catch (Exception e) {
            listItemDsss += TAB + TAB + START_RED_TEXT + "Could not display DSStorageManager Extensions" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DSStorageManager Extensions", e);
            }
        }
        //If the length of the List Item is zero, then no rpm was found.
        if (listItemDsss.length() == 0) {
            // Empty means the command succeeded and no package matched; an error line makes the
            // text non-empty, so errors never show "Not Found".
            listItemDsss = titleDsss + TAB + TAB + START_RED_TEXT + "Not Found" + END_RED_TEXT + ENDLINE;
        }
        else {
            listItemDsss = titleDsss + listItemDsss;
        }

        // The DS Storage Manager subsection always follows the OS base subsection in the result.
        listItem = listItem + listItemDsss;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            // The exit trace uses "displayHmcLevels()" as its method name, unlike the begin trace,
            // which uses CMN.
            CdaTrace.exit(TRACE_MASKT, CN, "displayHmcLevels()", "");
        }
        return listItem;
    }


    /**
     * This method performs the display of Squadron Levels
     * 
     * @return
     */
    public static String displaySquadronsLevels(String STORAGE_FACILITY_MTMS) {
        // Lists the managed systems of one storage facility and, for each, the level tokens from
        // lslic. The class query uses the SR session scope; the levels come from a shell command.
        String CMN = "displaySquadronsLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        String className = "IBM.EssStorageFacilitySystem";
        String sessionScope = "SR";
        String title = START_TITLE + "Managed System Code Levels" + END_TITLE + ":" + ENDLINE;
        String listItem = "";

        try {
            // A new service object is created per call; nothing is shared between the display
            // methods.
            RMCResourceServiceImpl hmcService = new RMCResourceServiceImpl();

            // Establish a connection to IBM.EssStorageFacilitySystem Resource Manager.
            HashMap environment = new HashMap();
            environment.put("className", className);
            environment.put("sessionScope", sessionScope);

            // The environment must be set before findByCriteria, since it names the class and
            // session scope the query runs against.
            hmcService.setEnvironment(environment);
            if (TRACING_ON) {
                CdaTrace.entry(TRACE_MASKT, CN, CMN, "Environment Set");
            }
            // Add a static table entry with one column, 'code' (managedSystemMTMS)
            HashMap srTable = new HashMap();
            Vector staticProperties = new Vector();
            // Only managedSystemMTMS is requested; it is the one property read from each returned
            // bean.
            staticProperties.addElement("managedSystemMTMS");
            srTable.put("Static", staticProperties);

            // Find the resources of this storage facility
            String selectionString = "storageFacilityMTMS='" + STORAGE_FACILITY_MTMS + "'";
            // The selection string uses a single equals sign here, while the other queries in this
            // class use "==".
            Collection col = hmcService.findByCriteria(selectionString, srTable, null);
            if (TRACING_ON) {
                CdaTrace.entry(TRACE_MASKT, CN, CMN, "Search Criteria Finished");
            }
            Iterator it;
            // An empty result is only traced; unlike the helper methods, no "Resource not found"
            // line is added, so the section shows just its title.
            if (col == null || col.size() == 0) {
                // Log an error
                if (TRACING_ON) {
                    CdaTrace.error(TRACE_MASKT, CN, CMN, "No resources found in " + className + ".");
                }
            }
            it = col.iterator();
            // For each resource returned...
            while (it.hasNext()) {
                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) it.next();
                // The managed system MTMS becomes both a bold heading and the -m argument of the
                // lslic command below.
                String code = ((CtString) dbean.getProperty("managedSystemMTMS")).toString();
                listItem += TAB + START_SUBTITLE + "managedSystemMTMS" + ": " + code + END_SUBTITLE + ENDLINE;

                //get the levels that are associated with the managed system within a storage facility.
                ProcessRunner process;
                // With tracing on, lslic is run through mmhmccmd; otherwise lslic is run directly.
                // The flag therefore changes which command executes, not only the logging.
                String instCommand = "/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/lslic -t cpc -m " + code;
                if (TRACING_ON) {
                    process = new ProcessRunner(instCommand, true);
                }
                else {
                    instCommand = "/opt/hsc/bin/lslic -t cpc -m " + code;
                    process = new ProcessRunner(instCommand, false, false);
                }

                if (process.run() == 0) {
                    // lslic output is split on commas; each field is kept only if it starts with
                    // one of the four names below, and all others are dropped.
                    StringTokenizer st = new StringTokenizer(process.getInput(), ",");
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken().toString();
                        if (token.startsWith("activated_level")) {
                            // The field is shown as written, followed by an arrow and an italic
                            // label, e.g. an activated_level field is followed by " -> Current
                            // level".
                            listItem += TAB + TAB + token;
                            listItem += RIGHT_ARROW;
                            listItem += START_ITALICS + "Current level" + END_ITALICS + ENDLINE;
                        }
                        else if (token.startsWith("installed_level")) {
                            listItem += TAB + TAB + token;
                            listItem += RIGHT_ARROW;
                            listItem += START_ITALICS + "Target level for next activation" + END_ITALICS + ENDLINE;
                        }
                        else if (token.startsWith("accepted_level")) {
                            listItem += TAB + TAB + token;
                            listItem += RIGHT_ARROW;
                            listItem += START_ITALICS + "Previous level" + END_ITALICS + ENDLINE;
                        }
                        else if (token.startsWith("ecnumber")) {
                            // The ecnumber field gets no label, only its own line.
                            listItem += TAB + TAB + token + ENDLINE;
                        }
                    }
                }
                else {
                    // A failing lslic for one managed system adds an error line and the loop
                    // continues with the next system.
                    listItem += TAB + TAB + START_RED_TEXT + "Could not display Managed System Level" + END_RED_TEXT + ENDLINE;
                    if (TRACING_ON) {
                        CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "ProcessRunner, Error = " + process.getError() + ", ReturnCode = " + process.getReturnCode());
                    }
                }
            }

        }
        catch (Exception e) {
            // Any exception stops the loop; lines already built for earlier systems stay and this
            // error line follows them.
            listItem += TAB + TAB + START_RED_TEXT + "Could not display Managed System Levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on Squadrons Level", e);
            }
        }

        // The title is prepended after the loop so that it stays first regardless of how the loop
        // ended.
        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;
    }


    /**
     * This method performs the display of the Storage Facility Image Levels
     * 
     * @return
     */
    public static String displaySfiLevels(String STORAGE_FACILITY_MTMS) {
        // Asks each server partition of the facility for its running image level by invoking
        // queryRunningImageLevel with the argument "SFI"; displayPtfLevels is the same with "PTF".
        String CMN = "displaySfiLevels";
        String className = "IBM.EssServerPartition";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "className = " + className);
        }
        String title = START_TITLE + "SFI Code Levels" + END_TITLE + ":" + ENDLINE;

        String listItem = "";

        try {
            RMCResourceServiceImpl hmcService = new RMCResourceServiceImpl();

            // Establish a connection to IBM.EssServerPartition Resource Manager.
            HashMap environment = new HashMap();
            environment.put("className", className);
            // Unlike displaySquadronsLevels, this class is queried with the DM session scope.
            environment.put("sessionScope", "DM");
            hmcService.setEnvironment(environment);
            if (TRACING_ON) {
                CdaTrace.entry(TRACE_MASKT, CN, CMN, "Environment Set");
            }

            // Add a static table entry with the storageFacilityMTMS and locationCode columns
            HashMap srTable = new HashMap();
            Vector staticProperties = new Vector();
            staticProperties.addElement("storageFacilityMTMS");
            // locationCode is requested so it can be read from each bean after the action call.
            staticProperties.addElement("locationCode");
            srTable.put("Static", staticProperties);

            // Find the resources of this storage facility
            String selectionString = "storageFacilityMTMS=='" + STORAGE_FACILITY_MTMS + "'";
            // Partitions are selected by the facility MTMS given by the caller.
            Collection col = hmcService.findByCriteria(selectionString, srTable, null);

            Iterator it;
            // An empty result adds "Resource not found" to the HTML and is traced; the loop below
            // then has nothing to iterate.
            if ((col == null) || (col.size() == 0)) {
                //Display error in listItem for html
                listItem += TAB + START_RED_TEXT + RESOURCE_NOT_FOUND + END_RED_TEXT + ENDLINE;
                // Log an error
                if (TRACING_ON) {
                    CdaTrace.error(TRACE_MASKT, CN, CMN, "No resources found in " + className + ".");
                }
            }
            else {
                if (TRACING_ON) {
                    CdaTrace.entry(TRACE_MASKT, CN, CMN, "Resources Found.");
                }
            }

            it = col.iterator();

            // For each resource returned...
            while (it.hasNext()) {
                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) it.next();
                if (TRACING_ON) {
                    CdaTrace.entry(TRACE_MASKT, CN, CMN, "Current dbean = " + dbean.toString());
                }
                //Get the prop id/values of the partition
                RMCResourcePrimaryKeyImpl primaryKey = (RMCResourcePrimaryKeyImpl) dbean.getPrimaryKey();
                // The action takes one structured argument holding a single string that selects
                // which image level to report.
                CtDataType[] input = new CtDataType[1];
                input[0] = new CtString("SFI");
                CtStructuredData cdt = new CtStructuredData(input);
                // The action returns one map per response; each map is checked below in turn.
                Map[] outputMaps = hmcService.invokeAction("queryRunningImageLevel", primaryKey, cdt);
                // No response at all is treated as an error; the exception jumps to the catch and
                // ends the section with "Could not display levels".
                if (outputMaps.length == 0) {
                    throw new CdaException("queryRunningImageLevel returned no response Map");
                }
                for (int y = 0; y < outputMaps.length; y++) {
                    // Null maps are skipped silently; only non-null maps are checked for errors
                    // and read for the level.
                    HashMap method_outputMap = (HashMap) outputMaps[y];
                    if (method_outputMap != null) {
                        // Any ResponseError text aborts the whole section, not just this
                        // partition.
                        String resp_error = (String) method_outputMap.get("ResponseError");
                        if (resp_error != null) {
                            if (TRACING_ON) {
                                CdaTrace.error(TRACE_MASKT, CN, CMN, "Query error in class " + className + ". Response Error = " + resp_error);
                            }
                            throw new CdaException("queryRunningImageLevel, Response Error = " + resp_error);
                        }
                        // The return code is compared as text, so only the exact string "0" counts
                        // as success.
                        String rc = ((CtInt32) method_outputMap.get("rc")).toString();
                        if (rc.equals("0")) {
                            String outVrmf = ((CtString) method_outputMap.get("VRMF")).toString();                            
                            // VRMF is appended without a line break, so the location code below
                            // lands on the same line, e.g. "VRMF: v  locationCode: c".
                            listItem += TAB + "VRMF: " + outVrmf;
                        }
                        else {
                            if (TRACING_ON) {
                                CdaTrace.error(TRACE_MASKT, CN, CMN, "Non-zero return code for class " + className + ". rc = " + rc);
                            }
                            // A non-zero rc also aborts the section through the catch block below.
                            throw new CdaException("queryRunningImageLevel, rc=" + rc);
                        }
                    }
                }
                Vector wantedAttributes = new Vector(1);
                wantedAttributes.add("locationCode");
                // This getProperty overload takes a list of names and returns a map, from which
                // the location code is then read.
                String locationCode = ((CtString) dbean.getProperty(wantedAttributes).get("locationCode")).toString();
                // The line break after the location code ends the partition's line; when several
                // response maps are returned, their VRMF values run together before it.
                listItem +=  "  " + "locationCode" + ": " +  locationCode + ENDLINE;
            }
        }
        catch (Exception e) {
            // Reached from the CdaExceptions above and any other failure; lines for earlier
            // partitions stay and the error line follows.
            listItem += TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on SFI Levels", e);
            }
        }

        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;
    }


    /**
     * This method performs the display of the PTF Levels
     * 
     * @return
     */
    public static String displayPtfLevels(String STORAGE_FACILITY_MTMS) {
        // Identical in flow to displaySfiLevels; only the action argument, the title and the trace
        // labels differ.
        String CMN = "displayPtfLevels";
        String className = "IBM.EssServerPartition";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "className = " + className);
        }
        // The title uses literal underline tags rather than START_TITLE and END_TITLE; the
        // rendered result is the same.
        String title = "<U>PTF Code Levels</U>:" + ENDLINE;
        String listItem = "";

        try {
            RMCResourceServiceImpl hmcService = new RMCResourceServiceImpl();

            // Establish a connection to IBM.EssServerPartition Resource Manager.
            HashMap environment = new HashMap();
            environment.put("className", className);
            environment.put("sessionScope", "DM");
            hmcService.setEnvironment(environment);
            if (TRACING_ON) {
                CdaTrace.entry(TRACE_MASKT, CN, CMN, "Environment Set");
            }
            // Add a static table entry with the storageFacilityMTMS and locationCode columns
            HashMap srTable = new HashMap();
            Vector staticProperties = new Vector();
            staticProperties.addElement("storageFacilityMTMS");
            staticProperties.addElement("locationCode");
            srTable.put("Static", staticProperties);

            // Find the resources of this storage facility
            String selectionString = "storageFacilityMTMS=='" + STORAGE_FACILITY_MTMS + "'";
            Collection col = hmcService.findByCriteria(selectionString, srTable, null);

            Iterator it;
            if ((col == null) || (col.size() == 0)) {
                //Display error in listItem for html
                listItem += TAB + START_RED_TEXT + RESOURCE_NOT_FOUND + END_RED_TEXT + ENDLINE;

                // Log an error
                if (TRACING_ON) {
                    CdaTrace.error(TRACE_MASKT, CN, CMN, "No resources found in " + className + ".");
                }
            }
            else {
                if (TRACING_ON) {
                    CdaTrace.entry(TRACE_MASKT, CN, CMN, "Resources Found.");
                }
            }

            it = col.iterator();

            // For each resource returned...
            while (it.hasNext()) {
                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) it.next();
                if (TRACING_ON) {
                    CdaTrace.entry(TRACE_MASKT, CN, CMN, "Current dbean = " + dbean.toString());
                }
                //Get the prop id/values of the partition
                RMCResourcePrimaryKeyImpl primaryKey = (RMCResourcePrimaryKeyImpl) dbean.getPrimaryKey();
                CtDataType[] input = new CtDataType[1];
                // "PTF" asks the same queryRunningImageLevel action for the PTF level instead of
                // the SFI level.
                input[0] = new CtString("PTF");
                CtStructuredData cdt = new CtStructuredData(input);
                Map[] outputMaps = hmcService.invokeAction("queryRunningImageLevel", primaryKey, cdt);
                // As in displaySfiLevels, an empty response array, a ResponseError or a non-zero
                // rc aborts the section through the catch below.
                if (outputMaps.length == 0) {
                    throw new CdaException("queryRunningImageLevel returned no response Map");
                }
                for (int y = 0; y < outputMaps.length; y++) {
                    HashMap method_outputMap = (HashMap) outputMaps[y];
                    if (method_outputMap != null) {
                        String resp_error = (String) method_outputMap.get("ResponseError");
                        if (resp_error != null) {
                            if (TRACING_ON) {
                                CdaTrace.error(TRACE_MASKT, CN, CMN, "Query error in class " + className + ". Response Error = " + resp_error);
                            }
                            throw new CdaException("queryRunningImageLevel, Response Error = " + resp_error);
                        }
                        String rc = ((CtInt32) method_outputMap.get("rc")).toString();
                        if (rc.equals("0")) {
                            String outVrmf = ((CtString) method_outputMap.get("VRMF")).toString();
                            // VRMF and the location code share one output line per partition.
                            listItem += TAB + "VRMF: " + outVrmf;
                        }
                        else {
                            if (TRACING_ON) {
                                CdaTrace.error(TRACE_MASKT, CN, CMN, "Non-zero return code for class " + className + ". rc = " + rc);
                            }
                            throw new CdaException("queryRunningImageLevel, rc=" + rc);
                        }
                    }
                }
                Vector wantedAttributes = new Vector(1);
                wantedAttributes.add("locationCode");
                String locationCode = ((CtString) dbean.getProperty(wantedAttributes).get("locationCode")).toString();
                listItem += "  " + "locationCode" + ": " + locationCode + ENDLINE;
            }
        }
        catch (Exception e) {
            // The error line follows any partition lines already collected.
            listItem += TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on PTF Levels", e);
            }

        }
        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;
    }


    /**
     * This method performs the display of the Host Adapter Levels
     * 
     * @return
     */
    public static String displayHaLevels(String STORAGE_FACILITY_MTMS) {
        // Host adapters and host adapter ports are queried in separate try blocks, so a failure in
        // the first still lets the port levels appear.
        String CMN = "displayHaLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        String title = "<U>HA Code Levels</U>:" + ENDLINE;
        String listItem = "";

        try {
            /**
             * Display the Host Adapter Levels
             */
            listItem += TAB + START_SUBTITLE + "Host Adapter" + END_SUBTITLE + ":" + ENDLINE;
            // The DM helper adds a "Resource not found" line when the class is empty and throws on
            // other failures, which the catch turns into red text.
            listItem += queryRmcFirmwareLevelPropertyDM("IBM.EssHA", "firmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on HA Levels", e);
            }

        }

        try {
            /**
             * Display the Host Adapter Port Levels
             */
            listItem += TAB + START_SUBTITLE + "Host Adapter Port" + END_SUBTITLE + ":" + ENDLINE;
            // Ports store their level under portFirmwareLevel rather than firmwareLevel.
            listItem += queryRmcFirmwareLevelPropertyDM("IBM.EssHAPort", "portFirmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            // The subtitle was appended before the call, so the error line appears under the
            // matching subtitle.
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on HA Levels", e);
            }
        }

        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;

    }


    /**
     * This method will display the Device Adapter Level
     * 
     * @return
     */
    public static String displayDaLevels(String STORAGE_FACILITY_MTMS) {
        // A single DM query of the device adapter class with one subtitle; the pattern matches the
        // HA method.
        String CMN = "displayDaLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        String title = "<U>DA Code Level</U>:" + ENDLINE;
        String listItem = "";
        try {
            /**
             * Display the Device Adapter levels
             */
            listItem += TAB + START_SUBTITLE + "Device Adapter" + END_SUBTITLE + ":" + ENDLINE;
            // Each device adapter gives one line of firmwareLevel and locationCode.
            listItem += queryRmcFirmwareLevelPropertyDM("IBM.EssDA", "firmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DA Levels", e);
            }
        }

        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;
    }


    /**
     * This method will display NVC Levels
     * 
     * @return
     */
    public static String displayNvcLevels(String STORAGE_FACILITY_MTMS) {
        // Returns a normal section, or "Resource not found" text when the NVC class has no
        // resources; run() hides that case while getAllLevels includes it unchanged.
        String CMN = "displayNvcLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        String title = "<U>NVC Code Levels</U>:" + ENDLINE;
        String listItem = "";
        try {
            /**
             * Display the NVC levels
             */
            listItem += TAB + START_SUBTITLE + "NVC levels" + END_SUBTITLE + ":" + ENDLINE;
            // The helper's empty-result text is what run() searches for; a thrown error produces
            // "Could not display levels" instead and is not hidden.
            listItem += queryRmcFirmwareLevelPropertyDM("IBM.EssNVC", "firmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on NVC Levels", e);
            }
        }

        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;
    }


    /**
     * This method will display the Power (PPS/RPC) Levels
     * 
     * @return
     */
    public static String displayPowerLevels(String STORAGE_FACILITY_MTMS) {
        // Three power queries, each in its own try block, all using the SR-scoped helper rather
        // than the DM one.
        String CMN = "displayPowerLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        String title = "<U>Power Code Levels</U>:" + ENDLINE;
        String listItem = "";

        try {
            /**
             * First is the PPS levels
             */
            listItem += TAB + START_SUBTITLE + "PPS Card FLASH firmware" + END_SUBTITLE + ":" + ENDLINE;
            // PPS cards report flashFirmwareLevel.
            listItem += queryRmcFirmwareLevelPropertySR("IBM.EssPPS", "flashFirmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on Power Levels", e);
            }

        }

        try {
            /**
             * Second is the RPC FLASH levels
             */
            listItem += TAB + START_SUBTITLE + "RPC Card FLASH firmware" + END_SUBTITLE + ":" + ENDLINE;
            // The same RPC class is queried twice, once per property, producing two subsections.
            listItem += queryRmcFirmwareLevelPropertySR("IBM.EssRPC", "flashFirmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on Power Levels", e);
            }
        }

        try {
            /**
             * Third is the RPC CPLD levels
             */
            listItem += TAB + START_SUBTITLE + "RPC Card CPLD firmware" + END_SUBTITLE + ":" + ENDLINE;
            // Second query of the RPC class, for the CPLD level.
            listItem += queryRmcFirmwareLevelPropertySR("IBM.EssRPC", "cpldFirmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on Power Levels", e);
            }
        }

        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;
    }


    /**
     * This method will display the DDM levels
     * 
     * @return
     */
    public static String displayDdmLevels(String STORAGE_FACILITY_MTMS) {
        // Full DDM view used by getAllLevels: unlike displayPartialDdmLevels it queries drive
        // firmware levels directly instead of pointing to DDM Utilities.
        String CMN = "displayDdmLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        String title = "<U>DDM Code Levels</U>:" + ENDLINE;
        String listItem = "";

        try {
            /**
             * First is the PDISK levels
             */
            listItem += TAB + START_SUBTITLE + "Disk Drive Module" + END_SUBTITLE + ":" + ENDLINE;
            // One line per drive module found for the facility MTMS.
            listItem += queryRmcFirmwareLevelPropertyDM("IBM.EssDDM", "firmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DDM Levels", e);
            }
        }

        try {
            /**
             * Second is the CEC DDM levels
             */
            listItem += TAB + START_SUBTITLE + "CEC DDM" + END_SUBTITLE + ":" + ENDLINE;
            // CEC DDM resources report their level under ecLevel.
            listItem += queryRmcFirmwareLevelPropertyDM("IBM.EssCECDDM", "ecLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DDM Levels", e);
            }
        }

        try {
            /**
             * Third is the FCIC levels
             */
            listItem += TAB + START_SUBTITLE + "Fiber Channel Interface Card" + END_SUBTITLE + ":" + ENDLINE;
            // Fibre channel interface cards report firmwareLevel.
            listItem += queryRmcFirmwareLevelPropertyDM("IBM.EssFCIC", "firmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DDM Levels", e);
            }
        }

        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;
    }
	
	/**
	 * Same three subsections as displayDdmLevels, but the helper matches resources on
	 * storageFacilityImageMTMS, so the argument is compared with the image MTMS rather than the
	 * facility MTMS.
	 */
	public static String displayDdmLevelsbySFI(String STORAGE_FACILITY_MTMS) {
        // Traces use the same method name as displayDdmLevels, so the two cannot be told apart in
        // the trace.
        String CMN = "displayDdmLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        String title = "<U>DDM Code Levels</U>:" + ENDLINE;
        String listItem = "";

        try {
            /**
             * First is the PDISK levels
             */
            listItem += TAB + START_SUBTITLE + "Disk Drive Module" + END_SUBTITLE + ":" + ENDLINE;
            // Two properties are requested, so each drive line reads "firmwareLevel: a  ddmFamily:
            // b  locationCode: c".
            String[] propertyName=new String[2];
            propertyName[0]="firmwareLevel";
            propertyName[1]="ddmFamily";
            listItem += queryRmcFirmwareLevelPropertyDMbySFI("IBM.EssDDM", propertyName, STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DDM Levels", e);
            }
        }

        try {
            /**
             * Second is the CEC DDM levels
             */
            listItem += TAB + START_SUBTITLE + "CEC DDM" + END_SUBTITLE + ":" + ENDLINE;
            // The single-name overload wraps ecLevel in a one-element array and calls the array
            // version.
            listItem += queryRmcFirmwareLevelPropertyDMbySFI("IBM.EssCECDDM", "ecLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DDM Levels", e);
            }
        }

        try {
            /**
             * Third is the FCIC levels
             */
            listItem += TAB + START_SUBTITLE + "Fiber Channel Interface Card" + END_SUBTITLE + ":" + ENDLINE;
            listItem += queryRmcFirmwareLevelPropertyDMbySFI("IBM.EssFCIC", "firmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DDM Levels", e);
            }
        }

        // As in the other display methods, the title is prepended last.
        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;
    }
	
    /**
     * This method will display the DDM levels - but without performing the 
     * real query of the PDISK. Instead, it will display a message indicating
     * that the user can go to the DDM Utilities and display Levels for the PDisk.
     * 
     * @return
     */
    public static String displayPartialDdmLevels(String STORAGE_FACILITY_MTMS) {
        // Used by run(): the drive module subsection is fixed text, while CEC DDM and FCIC are
        // still queried.
        String CMN = "displayPartialDdmLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        String title = "<U>DDM Code Levels</U>:" + ENDLINE;
        String listItem = "";

        try {
            /**
             * First is the PDISK levels
             */
            listItem += TAB + START_SUBTITLE + "Disk Drive Module" + END_SUBTITLE + ":" + ENDLINE;
            // Only string concatenation runs in this try block, so no query can fail here.
            listItem += TAB + TAB + START_ITALICS + "(for pdisk levels go to DDM Utilities)" + END_ITALICS + ENDLINE;
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DDM Levels", e);
            }
        }

        try {
            /**
             * Second is the CEC DDM levels
             */
            listItem += TAB + START_SUBTITLE + "CEC DDM" + END_SUBTITLE + ":" + ENDLINE;
            // Same DM-scoped query as in displayDdmLevels.
            listItem += queryRmcFirmwareLevelPropertyDM("IBM.EssCECDDM", "ecLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DDM Levels", e);
            }
        }

        try {
            /**
             * Third is the FCIC levels
             */
            listItem += TAB + START_SUBTITLE + "Fiber Channel Interface Card" + END_SUBTITLE + ":" + ENDLINE;
            listItem += queryRmcFirmwareLevelPropertyDM("IBM.EssFCIC", "firmwareLevel", STORAGE_FACILITY_MTMS);
        }
        catch (Exception e) {
            listItem += TAB + TAB + START_RED_TEXT + "Could not display levels" + END_RED_TEXT + ENDLINE;
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on DDM Levels", e);
            }
        }

        listItem = title + listItem;

        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, listItem);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return listItem;
    }


    /**
     * This method queries the given resource manager class (SR scope) and returns
     * a formatted string showing the levels found for each resource
     * against the property specified and the Storage Facility MTMS passed in.
     * 
     * @param className
     * @param propertyName
     * @return
     * @throws com.ibm.esshmc.sfw.cda.common.CdaException
     */
    public static String queryRmcFirmwareLevelPropertySR(String className, String propertyName, String STORAGE_FACILITY_MTMS) throws com.ibm.esshmc.sfw.cda.common.CdaException {
        // SR-scoped query returning one line per resource with the requested property and its
        // location code; on any failure it returns nothing and throws CdaException.
        String CMN = "queryRmcFirmwareLevelPropertySR";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "className = " + className);
        }
        String returnValue = "";
        try {
            RMCResourceServiceImpl hmcService = new RMCResourceServiceImpl();

            // Establish a connection to correct Resource Manager.
            HashMap environment = new HashMap();
            environment.put("className", className);
            // SR is the only difference in environment from the DM helper; the power methods
            // depend on it.
            environment.put("sessionScope", "SR");
            hmcService.setEnvironment(environment);
            if (TRACING_ON) {
                CdaTrace.entry(TRACE_MASKT, CN, CMN, "Environment Set");
            }
            // Add a static table entry with the property, storageFacilityMTMS and locationCode columns
            HashMap srTable = new HashMap();
            Vector staticProperties = new Vector();
            // The requested property is listed first, followed by the MTMS used in the selection
            // and the location code.
            staticProperties.addElement(propertyName);
            staticProperties.addElement("storageFacilityMTMS");
            staticProperties.addElement("locationCode");
            srTable.put("Static", staticProperties);

            // Find the resources of this storage facility
            String selectionString = "storageFacilityMTMS=='" + STORAGE_FACILITY_MTMS + "'";
            // The selection matches storageFacilityMTMS exactly with "==".
            Collection col = hmcService.findByCriteria(selectionString, srTable, null);

            if ((col == null) || (col.size() == 0)) {
                // This not-found line is what displayNvcLevels passes back to run() for its hide
                // check.
                returnValue += TAB + TAB + START_RED_TEXT + RESOURCE_NOT_FOUND + END_RED_TEXT + ENDLINE;
                // Log an error
                if (TRACING_ON) {
                    CdaTrace.error(TRACE_MASKT, CN, CMN, "No resources found in " + className + ".");
                }
            }

            Iterator it = col.iterator();
            // For each resource returned...
            while (it.hasNext()) {
                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) it.next();
                // The value is joined by string concatenation, so a missing property prints as
                // "null" instead of throwing.
                CtString propertyValue = (CtString) dbean.getProperty(propertyName);
                CtString locationCodeValue = (CtString) dbean.getProperty("locationCode");

                //Add the property name/value and locationCode name/value to the return value.
                returnValue += TAB + TAB + propertyName + ": " + propertyValue + "  "
                        + "locationCode" + ": " + locationCodeValue + ENDLINE;

            }

        }
        catch (Exception e) {

            if (TRACING_ON) {
                CdaTrace.error(TRACE_MASKT, CN, CMN, "Exception caught, className = " + className, e);
            }
            // Every failure is wrapped, and text already built is discarded, so callers show only
            // their own error line for this class.
            throw new com.ibm.esshmc.sfw.cda.common.CdaException(e);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return returnValue;
    }

	
    /**
     * This method queries the given resource manager class (DM scope) and returns
     * a formatted string showing the levels found for each resource
     * against the property specified and the Storage Facility MTMS passed in.
     * 
     * @param className
     * @param propertyName
     * @return
     * @throws com.ibm.esshmc.sfw.cda.common.CdaException
     */
    public static String queryRmcFirmwareLevelPropertyDM(String className, String propertyName, String STORAGE_FACILITY_MTMS) throws com.ibm.esshmc.sfw.cda.common.CdaException {
		// Wraps one property name in a one-element array so both forms share the array
		// implementation below.
		String[] property=new String[1];
		property[0]=propertyName;
		return queryRmcFirmwareLevelPropertyDM(className,property, STORAGE_FACILITY_MTMS);
	}

    /**
     * DM-scoped query of className for the given MTMS, producing one line per resource with every
     * requested property in order followed by the location code.
     */
    public static String queryRmcFirmwareLevelPropertyDM(String className, String[] props, String STORAGE_FACILITY_MTMS) throws com.ibm.esshmc.sfw.cda.common.CdaException {
        String CMN = "queryRmcFirmwareLevelPropertyDM";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "className = " + className);
        }
        String returnValue = "";
        try {
            RMCResourceServiceImpl hmcService = new RMCResourceServiceImpl();

            // Establish a connection to correct Resource Manager.
            HashMap environment = new HashMap();
            environment.put("className", className);
            environment.put("sessionScope", "DM");
            hmcService.setEnvironment(environment);
            if (TRACING_ON) {
                CdaTrace.entry(TRACE_MASKT, CN, CMN, "Environment Set");
            }
            // Add a static table entry with the properties, storageFacilityMTMS and locationCode columns
            HashMap srTable = new HashMap();
            Vector staticProperties = new Vector();
			// Requested properties come first in the column list, in the caller's order.
			for (int x=0; x< props.length; x++) {
				staticProperties.addElement(props[x]);
			}
            staticProperties.addElement("storageFacilityMTMS");
            staticProperties.addElement("locationCode");
            srTable.put("Static", staticProperties);

            // Find the resources of this storage facility
            String selectionString = "storageFacilityMTMS=='" + STORAGE_FACILITY_MTMS + "'";
            Collection col = hmcService.findByCriteria(selectionString, srTable, null);

            if ((col == null) || (col.size() == 0)) {
                returnValue += TAB + TAB + START_RED_TEXT + RESOURCE_NOT_FOUND + END_RED_TEXT + ENDLINE;
                // Log an error
                if (TRACING_ON) {
                    CdaTrace.error(TRACE_MASKT, CN, CMN, "No resources found in " + className + ".");
                }
            }

            Iterator it = col.iterator();
            // For each resource returned...
            while (it.hasNext()) {
                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) it.next();
				// Rebuilt for each resource; every property is followed by two spaces, so the
				// location code follows the last value without extra spacing.
				String values ="";
				for (int x=0; x< props.length; x++) {
	                CtString propertyValue = (CtString) dbean.getProperty(props[x]);
					// Here toString() is called directly, so a missing property throws a
					// NullPointerException, which is wrapped below and ends the whole query.
					values +=  props[x] + ": " + propertyValue.toString() + "  ";
				}
                CtString locationCodeValue = (CtString) dbean.getProperty("locationCode");

                //Add the property names/values and locationCode name/value to the return value.
                returnValue += TAB + TAB + values
                        + "locationCode" + ": " + locationCodeValue + ENDLINE;

            }

        }
        catch (Exception e) {

            if (TRACING_ON) {
                CdaTrace.error(TRACE_MASKT, CN, CMN, "Exception caught, className = " + className, e);
            }
            // As in the SR helper, partial output is dropped and the caller's catch adds the red
            // error line.
            throw new com.ibm.esshmc.sfw.cda.common.CdaException(e);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return returnValue;
    }

    /**
     * Single-name form of the image MTMS query, used for CEC DDM and FCIC in
     * displayDdmLevelsbySFI.
     */
    public static String queryRmcFirmwareLevelPropertyDMbySFI(String className, String propertyName, String STORAGE_FACILITY_MTMS) throws com.ibm.esshmc.sfw.cda.common.CdaException {
		String[] property=new String[1];
		property[0]=propertyName;
		return queryRmcFirmwareLevelPropertyDMbySFI(className,property, STORAGE_FACILITY_MTMS);
	}

    /**
     * Same as the DM array helper except that resources are selected and listed by
     * storageFacilityImageMTMS.
     */
    public static String queryRmcFirmwareLevelPropertyDMbySFI(String className, String[] props, String STORAGE_FACILITY_MTMS) throws com.ibm.esshmc.sfw.cda.common.CdaException {
        // Traces use the DM helper's method name, so entries from both helpers look alike in the
        // trace.
        String CMN = "queryRmcFirmwareLevelPropertyDM";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "className = " + className);
        }
        String returnValue = "";
        try {
            RMCResourceServiceImpl hmcService = new RMCResourceServiceImpl();

            // Establish a connection to correct Resource Manager.
            HashMap environment = new HashMap();
            environment.put("className", className);
            environment.put("sessionScope", "DM");
            hmcService.setEnvironment(environment);
            if (TRACING_ON) {
                CdaTrace.entry(TRACE_MASKT, CN, CMN, "Environment Set");
            }
            // Add a static table entry with the properties, storageFacilityImageMTMS and locationCode columns
            HashMap srTable = new HashMap();
            Vector staticProperties = new Vector();
			for (int x=0; x< props.length; x++) {
				staticProperties.addElement(props[x]);
			}
            // The image MTMS column replaces the facility MTMS column requested by the DM helper.
            staticProperties.addElement("storageFacilityImageMTMS");
            staticProperties.addElement("locationCode");
            srTable.put("Static", staticProperties);

            // Find the resources of this storage facility image
            String selectionString = "storageFacilityImageMTMS=='" + STORAGE_FACILITY_MTMS + "'";
            // The caller's argument is matched exactly against the image MTMS.
            Collection col = hmcService.findByCriteria(selectionString, srTable, null);

            if ((col == null) || (col.size() == 0)) {
                // Not-found output is the same as the DM helper's, so callers cannot tell which
                // selection was used.
                returnValue += TAB + TAB + START_RED_TEXT + RESOURCE_NOT_FOUND + END_RED_TEXT + ENDLINE;
                // Log an error
                if (TRACING_ON) {
                    CdaTrace.error(TRACE_MASKT, CN, CMN, "No resources found in " + className + ".");
                }
            }

            Iterator it = col.iterator();
            // For each resource returned...
            while (it.hasNext()) {
                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) it.next();
				String values ="";
				for (int x=0; x< props.length; x++) {
	                // As in the DM helper, a missing property throws through toString() and aborts
	                // the query.
	                CtString propertyValue = (CtString) dbean.getProperty(props[x]);
					values +=  props[x] + ": " + propertyValue.toString() + "  ";
				}
                CtString locationCodeValue = (CtString) dbean.getProperty("locationCode");

                //Add the property names/values and locationCode name/value to the return value.
                returnValue += TAB + TAB + values
                        + "locationCode" + ": " + locationCodeValue + ENDLINE;

            }

        }
        catch (Exception e) {

            if (TRACING_ON) {
                CdaTrace.error(TRACE_MASKT, CN, CMN, "Exception caught, className = " + className, e);
            }
            // The wrapped exception reaches displayDdmLevelsbySFI, whose catch adds the error
            // line.
            throw new com.ibm.esshmc.sfw.cda.common.CdaException(e);
        }
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        return returnValue;
    }


    /**
     * This method is used to parse a string for an occurence of another given string.
     * If the occurence is found, the method returns a value to be used by a caller. 
     * For instance, can be used to return the number of occurences of a text string 
     * where a non-zero return would indicate that an error has occurred.
     * 
     * @param full
     * @param searchText
     * @param threshholdCount
     * @return
     */
    private static int getReturnCode(String full, String searchText, int threshholdCount) {
        // Traces are written under the name "getAllLevels", the method that calls this one.
        String CMN = "getAllLevels";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }
        int rc = 0;
        int occurenceCount = 0;
        if (TRACING_ON) {
            CdaTrace.entry(TRACE_MASKT, CN, CMN, "full= " + full);
        }
        // The loop advances z only by match position plus one, so overlapping matches count;
        // searching "aa" in "aaa" counts 2.
        for (int z = 0; z < full.length();) {
            int y = full.indexOf(searchText, z);
            if (y >= 0) {
                occurenceCount++;
                if (TRACING_ON) {
                    CdaTrace.entry(TRACE_MASKT, CN, CMN, "OCCURENCE -> index= " + y + ", OccurenceCount=" + occurenceCount);
                }
                // Moving past the match start guarantees progress, since y is never below z.
                z = y + 1;
            }
            else {
                if (TRACING_ON) {
                    CdaTrace.entry(TRACE_MASKT, CN, CMN, "NO OCCURENCE -> index= " + y);
                }
                // The first search that fails ends the count; every later position would fail too.
                break;
            }
        }

        //Check to see if the occurrenceCount reached the threshold
        if (occurenceCount == 0) {
            //No occurrences of text found (no errors)
            rc = 0;
            // Maps the count to a code: 0 occurrences gives 0, at least the threshold gives 1, and
            // anything in between gives 2. With threshold 2, one error line gives 2 and two give
            // 1.
            if (TRACING_ON) {
                CdaTrace.exit(TRACE_MASKT, CN, CMN, "rc = " + rc);
            }
            return rc;
        }
        else if (occurenceCount >= threshholdCount) {
            //At or over threshold count. Set rc=1
            rc = 1;
            // With a threshold of 1 or less, any non-zero count lands here, so 2 is never
            // returned.
            if (TRACING_ON) {
                CdaTrace.exit(TRACE_MASKT, CN, CMN, "rc = " + rc);
            }
            return rc;
        }
        else {
            //Some other number greater than 0 occurrences, but less than the threshhold count, set rc=2
            rc = 2;
            // Example with threshold 14: five error lines give rc 2.
            if (TRACING_ON) {
                CdaTrace.exit(TRACE_MASKT, CN, CMN, "rc = " + rc);
            }
            return rc;
        }
    } //end of getReturnCode()


    /**
     * This method performs the display of All Levels, used only for the Call Home and not for the
     * general Display Code Levels when ran via GUI.
     * 
     * @return
     */
    public static Map getAllLevels() {
        // Returns a map from "MTMS:code" to a full HTML page, one entry for the console and one
        // per storage facility found; tracing is turned off for the duration.
        String CMN = "getAllLevels FOR CALL HOME";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }

        //Used by the Call Home Method.
        TRACING_ON = false;

        //Return Map
        final HashMap returnMap = new HashMap();

        /**
         * Acquire the HMC MTMS and put into returnMap and append hmc at end of it
         */
        try {
            // The page starts with a timestamp and ends with another, so the two bracket the time
            // spent collecting.
            String htmlBegin = "<HTML>";
            Calendar calHmc1 = Calendar.getInstance();
            // Calendar months are zero-based, so 1 is added; month index 2 becomes "03" after
            // padding. Day, hour, minute and second are padded the same way.
            htmlBegin += "<H4>Timestamp: " + String.valueOf(calHmc1.get(Calendar.YEAR)) + "/" + insertLeadingZero((calHmc1.get(Calendar.MONTH) + 1)) + "/" + insertLeadingZero(calHmc1.get(Calendar.DAY_OF_MONTH)) + "  " + insertLeadingZero(calHmc1.get(Calendar.HOUR_OF_DAY)) + ":" + insertLeadingZero(calHmc1.get(Calendar.MINUTE)) + ":" + insertLeadingZero(calHmc1.get(Calendar.SECOND)) + "</H4>";

            // The console page holds the HMC levels and the install history, separated by two line
            // breaks.
            String htmlHMC = displayHmcLevels() + ENDLINE;
            htmlHMC += ENDLINE;
            String html = htmlBegin + htmlHMC + displayCDAHistory();
            Calendar calHmc2 = Calendar.getInstance();
            html += "<H4>Timestamp: " + String.valueOf(calHmc2.get(Calendar.YEAR)) + "/" + insertLeadingZero((calHmc2.get(Calendar.MONTH) + 1)) + "/" + insertLeadingZero(calHmc2.get(Calendar.DAY_OF_MONTH)) + "  " + insertLeadingZero(calHmc2.get(Calendar.HOUR_OF_DAY)) + ":" + insertLeadingZero(calHmc2.get(Calendar.MINUTE)) + ":" + insertLeadingZero(calHmc2.get(Calendar.SECOND)) + "</H4>";
            html += "</HTML>";

            //Acquire the HMC MTMS. 
            String hmcEntry = "";
            // Lowercase -v here, unlike -V in displayHmcLevels; this output is only scanned for
            // the type/model and serial lines.
            String commandRunner = "/opt/hsc/bin/lshmc -v";

            ProcessRunner process;

            if (TRACING_ON) {
                process = new ProcessRunner(commandRunner, true);
            }
            else {
                process = new ProcessRunner(commandRunner, false, false);
            }

            //Run the lshmc -v command.
            if (process.run() == 0) {
                String[] data = null;
                data = process.getInput().split("\n");
                for (int x = 0; x < data.length; x++) {

                    // A "*TM" line contributes the text between its first '[' and first ']',
                    // followed by '*'; a line with no brackets throws and is caught below, so no
                    // console entry is added.
                    if (data[x].startsWith("*TM")) {
                        hmcEntry += data[x].substring(data[x].indexOf('[') + 1, data[x].indexOf(']')) + "*";
                    }
                    else if (data[x].startsWith("*SE")) {
                        // A "*SE" line contributes everything after its first space, so a TM line
                        // followed by an SE line yields "tm*se".
                        hmcEntry += data[x].substring(data[x].indexOf(' ') + 1);
                    }
                }
            }
            else {
                if (TRACING_ON) {
                    CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "ProcessRunner, Error = " + process.getError() + ", ReturnCode = " + process.getReturnCode());
                }
            }

            // A failed command or output without these lines leaves hmcEntry empty, and no console
            // entry is added.
            if (hmcEntry.length() > 0) //Only if something was set
            {
                // Threshold 2 matches the two sections of displayHmcLevels that can report "Could
                // not display"; the history error uses other wording and is not counted.
                returnMap.put(hmcEntry + ":" + getReturnCode(html, "Could not display", 2), html);
            }

        }
        catch (Exception e) {
            // Tracing is off at this point, so this error is never written; the facility loop
            // below still runs.
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught getting HMC MTMS", e);
            }
        }

        /**
         * Acquire the Storage Facility MTMS
         */
        try {
            // All storage facilities are found with findAll in SR scope; no MTMS filter is
            // applied.
            String className = "IBM.EssStorageFacility";
            String sessionScope = "SR";
            RMCResourceServiceImpl hmcService = new RMCResourceServiceImpl();

            // Establish a connection to IBM.EssStorageFacility Resource Manager.
            HashMap environment = new HashMap();
            environment.put("className", className);
            environment.put("sessionScope", sessionScope);

            hmcService.setEnvironment(environment);
            if (TRACING_ON) {
                CdaTrace.entry(TRACE_MASKT, CN, CMN, "Environment Set");
            }
            // Add a static table entry with one column, 'code' (storageFacilityMTMS)
            HashMap srTable = new HashMap();
            Vector staticProperties = new Vector();
            // Only the MTMS is read from each facility; it drives every per-section query below.
            staticProperties.addElement("storageFacilityMTMS");
            srTable.put("Static", staticProperties);
            // Find all the Storage Facility resources
            Collection col = hmcService.findAll(srTable, null);
            if (TRACING_ON) {
                CdaTrace.entry(TRACE_MASKT, CN, CMN, "Search Criteria Finished");
            }
            Iterator it;
            // An empty result is only traced, and the map then holds at most the console entry.
            if (col == null || col.size() == 0) {
                // Log an error
                if (TRACING_ON) {
                    CdaTrace.error(TRACE_MASKT, CN, CMN, "No resources found in " + className + ".");
                }
            }
            it = col.iterator();
            // For each resource returned...
            while (it.hasNext()) {
                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) it.next();
                // The MTMS is read before the empty check below, so an empty value still costs a
                // full round of queries before being skipped.
                String code = ((CtString) dbean.getProperty("storageFacilityMTMS")).toString();

                String htmlBegin = "<HTML>";
                Calendar calSF1 = Calendar.getInstance();
                htmlBegin += "<H4>Timestamp: " + String.valueOf(calSF1.get(Calendar.YEAR)) + "/" + insertLeadingZero((calSF1.get(Calendar.MONTH) + 1)) + "/" + insertLeadingZero(calSF1.get(Calendar.DAY_OF_MONTH)) + "  " + insertLeadingZero(calSF1.get(Calendar.HOUR_OF_DAY)) + ":" + insertLeadingZero(calSF1.get(Calendar.MINUTE)) + ":" + insertLeadingZero(calSF1.get(Calendar.SECOND)) + "</H4>";

                // Sections follow the GUI order, except that NVC is always included, even when not
                // found, and DDM uses the full query.
                String html = htmlBegin + displaySquadronsLevels(code);
                html += displaySfiLevels(code);
                html += displayPtfLevels(code);
                html += displayHaLevels(code);
                html += displayDaLevels(code);
                html += displayPowerLevels(code);
                html += displayNvcLevels(code);
                html += displayDdmLevels(code);
                Calendar calSF2 = Calendar.getInstance();
                html += "<H4>Timestamp: " + String.valueOf(calSF2.get(Calendar.YEAR)) + "/" + insertLeadingZero((calSF2.get(Calendar.MONTH) + 1)) + "/" + insertLeadingZero(calSF2.get(Calendar.DAY_OF_MONTH)) + "  " + insertLeadingZero(calSF2.get(Calendar.HOUR_OF_DAY)) + ":" + insertLeadingZero(calSF2.get(Calendar.MINUTE)) + ":" + insertLeadingZero(calSF2.get(Calendar.SECOND)) + "</H4>";
                html += "</HTML>";

                if (code.length() > 0) //Only if something was set
                {
                    // Threshold 14 decides when a facility page scores 1; fewer, non-zero "Could
                    // not display" occurrences score 2.
                    returnMap.put(code + ":" + getReturnCode(html, "Could not display", 14), html);

                }
            }
        }
        catch (Exception e) {
            // An exception anywhere in the facility loop ends it; pages already put in the map are
            // kept and tracing is turned back on before the error is logged.
            TRACING_ON = true; //reset
            if (TRACING_ON) {
                CdaTrace.error(CdaDisplayRequestMgr.TRACE_MASKT, CdaDisplayRequestMgr.CN, CMN, "Exception caught on getAllLevels()", e);
            }
        }
        // Tracing is turned on again on both paths, so callers see the flag as true after this
        // method returns.
        TRACING_ON = true; //reset
        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        // Entries whose key could not be built are simply absent; the map is never null.
        return returnMap;
    }


    /**
     * This method is used to insert a leading zero if the integer value passed in 
     * is below 10. That way, a nice timestamp like "2008/01/02  12:04:05" can be
     * built for call home.
     * 
     * @param value
     * @return
     */
    private static String insertLeadingZero(int value) {
        // Pads only values 0 to 9, which covers every calendar field passed in here.
        String returnValue;

        if (value < LIMIT_FOR_LEADING_ZERO) {
            returnValue = new String("0" + String.valueOf(value));
        }
        else {
            returnValue = String.valueOf(value);
        }

        return returnValue;
    }


    /**
     * Main method. Prints all levels as an HTML table.
     * 
     * @param args
     */
    public static void main(String args[]) {
        // Command-line entry point that prints getAllLevels as a two-column HTML table on standard
        // output.
        String CMN = "Main method for Call Home";
        if (TRACING_ON) {
            CdaTrace.begin(TRACE_MASKT, CN, CMN, "");
        }

        //Create the Map and acquire the levels.
        HashMap table = (HashMap) getAllLevels();

        // Header row; each following row holds a "MTMS:code" key and its full HTML page.
        System.out.println("<HTML>\n<TABLE BORDER=\"1\">\n<TR><TH>KEY</TH><TH>VALUE</TH></TR>");
        //Print each key and its levels as a table row.
        Set keys = table.keySet();
        // HashMap iteration order is unspecified, so console and facility rows may appear in any
        // order.
        for (Iterator i = keys.iterator(); i.hasNext();) {
            System.out.println("<TR>");
            String key = (String) i.next();
            System.out.println("<TD VALIGN=\"TOP\">\n" + key + "</TD>");
            // The value is a complete HTML document embedded inside a table cell.
            System.out.println("<TD>\n" + table.get(key) + "</TD>");
            System.out.println("</TR>");
        }
        System.out.println("</TABLE>\n</HTML>");

        if (TRACING_ON) {
            CdaTrace.exit(TRACE_MASKT, CN, CMN, "");
        }
        // The exit status is always 0; failures show only as red text and the code digit in each
        // key.
        System.exit(0);
    } //end of main()

} //end of CdaDisplayRequestMgr.java
