/*
 * Gathers code and firmware levels for a storage facility or an HMC as HTML fragments, which are
 * either shown in a GUI panel or returned in a map. The constructor classifies the target, and
 * startCdaDisplayRequest runs the static display builders between busy dialogs before passing the
 * fragments to displayPanel. Builders read levels from shell commands through ProcessRunner and
 * from RMC resource queries, mostly through the two queryRmcFirmwareLevelProperty helpers. They
 * report failures as red "Could not display" text rather than throwing. getAllLevels grades each
 * report by counting that text with getReturnCode, keys it by MTMS, and turns the shared static
 * TRACING_ON flag off while it runs.
 */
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

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  This class displays all code levels for a Storage Facility or an HMC.
 */
public class CdaDisplayRequestMgr extends CdaRequestManager implements
                                                          Serializable
{
    /**
     * Every CdaTrace call in the static builders passes TRACE_MASKT as its mask. The constructor
     * and startCdaDisplayRequest also use TRACE_MASKD for their data messages.
     */
    private static final String TRACE_MASKT = "ECDADIST";
    private static final String TRACE_MASKF = "ECDADISF";  // Flow of Control.
    private static final String TRACE_MASKD = "ECDADISD";  // Data.
    /**
     * Passed to startBusyDlg, endBusyDlg and displayPanel, so every GUIProxy call made by this
     * class carries the same caller id.
     */
    public static final String  CALLER_ID   = "ECDADIS";



    /** Unique name of this class, used for tracing.  */
    public static final String CN = "com.ibm.esshmc.sfw.cda.req.CdaDisplayRequestMgr";


    /**
     * Every builder joins lines from these markup pieces. ENDLINE ends each line with an HTML
     * break plus a newline, so the text renders as separate lines and also reads line by line in
     * the trace. In most builders one TAB indents a subtitle and two indent an entry.
     */
    public static final String ENDLINE = "<BR>\n";
    public static final String TAB = "&nbsp;&nbsp;&nbsp;";
	public static final String START_TITLE = "<U>";
	public static final String END_TITLE = "</U>";
	public static final String START_SUBTITLE = "<B>";
	public static final String END_SUBTITLE = "</B>";
	/**
	 * Failure lines are wrapped in this red font pair. getAllLevels finds them by their text
	 * "Could not display", not by the colour. The red "Resource not found" and "Not Found" lines
	 * are therefore not counted.
	 */
	public static final String START_RED_TEXT = "<FONT COLOR=\"#FF0000\">";
	public static final String END_RED_TEXT = "</FONT>";



	public static final String RC = "RC";
    public static final String LEVELS = "LEVELS";

    // MSGProvider Tokens
    public static final String CDADIS_CODELEVELS_TITLE                = "ECDADIS400";
    /**
     * This token is shown while HMC levels are gathered and the next one while storage facility
     * levels are gathered; both use the title token above.
     */
    public static final String CDADIS_ACQUIRING_HMC_LEVELS            = "ECDADIS401";
    public static final String CDADIS_ACQUIRING_SF_LEVELS             = "ECDADIS402";


    /** MTMS of Storage Facility or HMC  */
    private String targetMtms;

    /**
     * The same proxy is also handed to the superclass. startCdaDisplayRequest uses this copy for
     * the busy dialogs and for the final panel.
     */
    private GUIProxy guiProxy;

    /**
     * True when the target id has no hyphen. It decides whether the panel gets one HMC fragment or
     * seven fragments.
     */
    private boolean hmc = false;


    private static final String NOT_AVAILABLE = "Not Available";


    /**
     * Shared by all static builders. When it is false they skip every CdaTrace call and build
     * ProcessRunner with the three-argument constructor instead of the two-argument one. Because
     * the field is static, a change here affects every caller running at the same time;
     * getAllLevels sets it to false and back to true.
     */
    public static boolean TRACING_ON = true;
 


    /**
     *  Constructor
     *
     *  @param mtms  the mi.mi.serialno of a Storage Facility or HMC
     *  @param gp    GUIProxy to display messages
     *
     */
    public CdaDisplayRequestMgr (String mtms, GUIProxy gp)
    {
        super (mtms, gp);

        String mn = "Constructor";
        CdaTrace.begin (TRACE_MASKT, CN, mn, "");

        // Each instance keeps its own targetMtms, which it uses in its title and queries.
        targetMtms = mtms;
        guiProxy = gp;

        // The classification rests only on a hyphen anywhere in mtms: an id such as "a-b" is taken
        // as a storage facility and "ab" as an HMC. mtms must be non-null, since indexOf on null
        // throws NullPointerException before hmc is set.
        if (mtms.indexOf("-") > -1)
        {
            CdaTrace.entry (TRACE_MASKD, CN, mn, "Target MTMS is a Storage Facility");
            hmc = false;
        }
        else
        {
            CdaTrace.entry (TRACE_MASKD, CN, mn, "Target MTMS is an HMC");
            hmc = true;
        }
        // Status 0 and request type Display are set after classification. startCdaDisplayRequest
        // later moves the status to 20 and then to 50.
        this.setStatus(0);
        this.requestType = "Display";

        CdaTrace.exit (TRACE_MASKT, CN, mn, "");
    }


    /**
     *  Collects the code levels of the target and shows them in a panel.
     *
     */
    public void startCdaDisplayRequest()  throws PanelDisplayException
    {
        String mn = "startCdaDisplayRequest";
        CdaTrace.begin (TRACE_MASKT, CN, mn, "");
        // Status 20 is set before any collection starts. It holds through the busy dialogs and the
        // panel until 50 is set after displayPanel returns.
        this.setStatus(20);

        String action = "action0";
        String title = "Display Code Levels - storageFacilityMTMS: " + targetMtms;
        String subTitle = null;
        String[] listString;

        // HMC targets get a one-element list. Storage facility targets get seven elements: the HMC
        // levels first, then six facility groups.
        if (hmc)  // if the target box is an HMC, only display hmc levels
        {
            listString = new String[1];

            // The busy dialog is opened before its builders run and closed right after, so the HMC
            // phase and the facility phase show separate messages. The builders catch their own
            // exceptions, so the end call follows each start.
            this.guiProxy.startBusyDlg (CDADIS_CODELEVELS_TITLE, CDADIS_ACQUIRING_HMC_LEVELS, CALLER_ID);

            // Each fragment is wrapped in its own HTML tags, so every list entry is a separate
            // HTML document.
            listString[0] = "<HTML>" + displayHmcLevels() + "</HTML>";
            this.guiProxy.endBusyDlg (CALLER_ID);

        } else { // if the target box is a Storage Facility, display the levels for all types - HMC, SF levels
            listString = new String[7];

            this.guiProxy.startBusyDlg (CDADIS_CODELEVELS_TITLE, CDADIS_ACQUIRING_HMC_LEVELS, CALLER_ID);

            listString[0] = "<HTML>" + displayHmcLevels() + "</HTML>";
            this.guiProxy.endBusyDlg (CALLER_ID);

            this.guiProxy.startBusyDlg(CDADIS_CODELEVELS_TITLE, CDADIS_ACQUIRING_SF_LEVELS, CALLER_ID);

            // The panel order is managed systems, PTF, SFI, HA, DA, then power. getAllLevels runs
            // SFI before PTF and also adds NVC and DDM, which this panel never shows.
            listString[1] = "<HTML>" + this.displaySquadronsLevels(targetMtms) + "</HTML>";
            listString[2] = "<HTML>" + this.displayPtfLevels(targetMtms) + "</HTML>";
            listString[3] = "<HTML>" + this.displaySfiLevels(targetMtms) + "</HTML>";
            listString[4] = "<HTML>" + this.displayHaLevels(targetMtms) + "</HTML>";
            listString[5] = "<HTML>" + this.displayDaLevels(targetMtms) + "</HTML>";
            listString[6] = "<HTML>" + this.displayPowerLevels(targetMtms) + "</HTML>";
            this.guiProxy.endBusyDlg(CALLER_ID);
        }

        // Display the collected levels.
        try
        {
            // The keys carry the action0 prefix to match the action name passed to displayPanel.
            // They hold a title, the list of HTML fragments, a null option entry and a single OK
            // button.
            Map inputlistdata = new HashMap();
            inputlistdata.put ("action0_title", title);
            inputlistdata.put ("action0_list", listString);
            inputlistdata.put ("action0_option", null);
            inputlistdata.put ("action0_button", new String[]{new String("OK")});

            CdaTrace.entry(TRACE_MASKD, CN, mn, "Displaying Panel with Data");
            this.guiProxy.displayPanel(action, inputlistdata, CALLER_ID);

        } catch (PanelDisplayException e) {
            // A panel failure is only traced. The method still sets status 50 and closes the
            // request below.
            CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on guiProxy.displayPanel()", e);
        }
        this.setStatus(50);
        // The shared CdaManager is told the request is closed after the panel call, whether that
        // call succeeded or was traced as failed.
        CdaManager.getCdaManager().requestClosed();
        CdaTrace.exit (TRACE_MASKT, CN, mn, "");
    }






    /**
     * Display HMC Levels
     *
     * @return String of the code levels.
     */
    public static String displayHmcLevels()
    {
        // Builds three sections in order: the HMC base from /etc/HmcBase, release lines from lshmc
        // -V, and the installed packages starting with ibmdsstorage from rpm -qa. Each section has
        // its own try block, so a failure in one adds a red line and the next section still runs.
        String mn = "displayHmcLevels";
        StringBuffer response = new StringBuffer();
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");

        response.append(START_TITLE).append("HMC Code Levels").append(END_TITLE).append(":").append(ENDLINE);

        response.append(TAB).append(START_SUBTITLE).append("HMC OS/Managed System Base").append(END_SUBTITLE).append(":").append(ENDLINE);

        try {
            ProcessRunner runner = null;
            // TRACING_ON picks the ProcessRunner constructor as well as whether tracing happens. A
            // run() result of 0 counts as success, and getInput() is then appended whole as a
            // single entry line.
            if (TRACING_ON) runner = new ProcessRunner ("cat /etc/HmcBase", true);
            else runner = new ProcessRunner ("cat /etc/HmcBase", false, false);
            // A non-zero result adds a red line in the else branch. An exception from construction
            // or run adds the same text in the catch, so either path leaves one "Could not
            // display" marker for this section.
            if (runner.run() == 0) {
                response.append(TAB).append(TAB).append(runner.getInput()).append(ENDLINE);
            } else {
                response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display HMC Base").append(END_RED_TEXT).append(ENDLINE);
                if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "ProcessRunner, Error = " + runner.getError() +
                                                                          ", ReturnCode = " + runner.getReturnCode() );
            }
        }
        catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display HMC Base").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "Exception caught on HMC Base", e);
        }

        try {
            ProcessRunner runner = null;
            if (TRACING_ON) runner = new ProcessRunner ("/opt/hsc/bin/lshmc -V", true);
            else runner = new ProcessRunner ("/opt/hsc/bin/lshmc -V", false, false);
            if (runner.run() == 0) {
                // The output is split on newlines and each line is handled by its position, so a
                // change in the order of the command's output lines changes what is shown.
                String[] strs = runner.getInput().split("\n");
                for (int x = 0; x < strs.length; x++) {
                if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "x = " + x + ", " + strs[x]);
                    // If the line has no blank, indexOf gives -1 and substring(0) keeps the whole
                    // line. For example, "abc def" becomes "def" and "abc" stays "abc".
                    if (x == 0) {   // first line: text after the first blank
                        String rel = strs[x];
                        rel = rel.substring(rel.indexOf(" ") + 1 );
                        response.append(TAB).append(TAB).append(rel).append(ENDLINE);
                    } else if (x == 1) {    // second line: text from the first 'R'
                        String base = strs[x];
                        base = base.substring(base.indexOf("R"));
                        response.append(TAB).append(TAB).append(base).append(ENDLINE);
                    } else if (x < 5) { // following lines up to the fifth, skipping quoted ones
                        if (!strs[x].startsWith("\"")) {
                            response.append(TAB).append(TAB).append(strs[x]).append(ENDLINE);
                        }
                    } 
                }
            } else {
                response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display HMC OS/Managed System Base").append(END_RED_TEXT).append(ENDLINE);
                if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "ProcessRunner, Error = " + runner.getError() +
                                                                          ", ReturnCode = " + runner.getReturnCode() );
            }
        }
        catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display HMC OS/Managed System Base").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "Exception caught on HMC OS/Managed System Base", e);
        }

        response.append(TAB).append(START_SUBTITLE).append("DS Storage Manager").append(END_SUBTITLE).append(":").append(ENDLINE);
        // Length before the DS Storage Manager entries, to detect that none were added.
        int dsStart = response.length();

        try {
            ProcessRunner runner = null;
            if (TRACING_ON) runner = new ProcessRunner ("rpm -qa", true);
            else runner = new ProcessRunner ("rpm -qa", false, false);
            // Every rpm output line starting with ibmdsstorage becomes its own entry, in rpm's
            // output order. All other packages are ignored.
            if (runner.run() == 0) {
                String[] strs = runner.getInput().split("\n");
                for (int i = 0; i < strs.length; i++) {
                    if( strs[i].startsWith("ibmdsstorage")) {
                        response.append(TAB).append(TAB).append(strs[i]).append(ENDLINE);
                    }
                }

            } else {
                response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display DSStorageManager Extensions").append(END_RED_TEXT).append(ENDLINE);
                if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "ProcessRunner, Error = " + runner.getError() +
                                                                          ", ReturnCode = " + runner.getReturnCode() );
            }
        }
        catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display DSStorageManager Extensions").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "Exception caught on DSStorageManager Extensions", e);
        }

        // The length is unchanged only when rpm succeeded but listed no matching package. Both
        // failure paths already add a red line, so they do not get "Not Found" as well. That text
        // is red but is not the "Could not display" text that getAllLevels counts.
        if (response.length() == dsStart) {
            response.append(TAB + TAB + START_RED_TEXT + "Not Found" + END_RED_TEXT + ENDLINE);
        }
        
        // The finished fragment is traced in full before it is returned. Callers add the
        // surrounding HTML tags themselves.
        String resp = response.toString();
        if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, resp);
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, "displayHmcLevels()", "");

        return resp;
    }




    /**
     * Display Managed Systems Levels
     *
     * @param String = Storage Facility MTMS
     * @return String of the code levels.
     */
    public static String displaySquadronsLevels(String sfmtms)
    {
        // Lists the facility's managed systems from the resource class named here in SR scope,
        // then runs lslic through mmhmccmd for each one. Only the level and ecnumber fields are
        // kept. An exception anywhere stops the loop and adds one red line after whatever systems
        // were already written.
        String className = "IBM.EssStorageFacilitySystem";
        String mn = "displaySquadronsLevels";
        StringBuffer response = new StringBuffer();

        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");
        response.append(START_TITLE).append("Managed System Code Levels").append(END_TITLE).append(":").append(ENDLINE);

        try
        {
            // Instantiate the implementation of RMCResourceService.
            RMCResourceServiceImpl gll = new RMCResourceServiceImpl();

            // Set the environment.
            HashMap environment = new HashMap();
            // The environment names the resource class and the SR session scope and is set before
            // the query. The other RMC queries in this class differ mainly in these two values.
            environment.put("className", className);
            environment.put("sessionScope", "SR");
            gll.setEnvironment(environment);
            if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Environment Set");

            HashMap properties = new HashMap();
            Vector attrProps = new Vector();
            // Only managedSystemMTMS is requested, under the Static key, because each pass of the
            // loop reads just that property.
            attrProps.addElement("managedSystemMTMS");
            properties.put("Static", attrProps);

            // The criteria quote sfmtms in single quotes with one equals sign; displaySfiLevels
            // and displayPtfLevels use == instead.
            Collection dbeans = gll.findByCriteria ("storageFacilityMTMS=\'"+ sfmtms + "\'", properties, null);
            if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Search Criteria Finished");
            // An empty result is only traced and adds no line, so the section shows just its
            // title. A null collection makes the iterator call below throw, and the catch then
            // adds the red line.
            if (dbeans == null || dbeans.size() == 0) {
                if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "No resources found in " + className + ".");
            }

            Iterator iter = dbeans.iterator();

            while(iter.hasNext()) {

                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iter.next();
                String mtms = ((CtString) dbean.getProperty("managedSystemMTMS")).toString();
                // Each system gets a bold subtitle with its id, followed by the chosen lslic
                // fields or a red line if its command fails. A failing command for one system does
                // not stop the others.
                response.append(TAB).append(START_SUBTITLE).append("managedSystemMTMS: ").append(mtms).append(END_SUBTITLE).append(ENDLINE);
            	ProcessRunner runner = null;
            	if (TRACING_ON) runner = new ProcessRunner ("/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/lslic -t cpc -m " + mtms, true);
            	else runner = new ProcessRunner ("/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/lslic -t cpc -m " + mtms, false, false);
            	if (runner.run() == 0) {
            		// The output is split on commas and each token is matched by prefix. For
            		// "activated_level=2,name=x,ecnumber=E1" the entries are "activated_level=2"
            		// and "ecnumber=E1", each on its own line. Tokens keep any surrounding
            		// whitespace, so a token that starts with a blank is not matched.
            		StringTokenizer tok = new StringTokenizer(runner.getInput(), ",");
            		while (tok.hasMoreTokens()) {
            			String token = tok.nextToken();
            			if (token.startsWith("activated_level") || token.startsWith("installed_level") || token.startsWith("accepted_level") || token.startsWith("ecnumber")) {
                            response.append(TAB).append(TAB).append(token).append(ENDLINE);
            			}
            		}
            	} else {
                    response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display Managed System Level").append(END_RED_TEXT).append(ENDLINE);
            		if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "ProcessRunner, Error = " + runner.getError() + ", ReturnCode = " + runner.getReturnCode() );
            	}
            }


        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display Managed System Levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on Squadrons Level", e);
        }

        String resp = response.toString();
        if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, resp);

        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        return resp;
    }


    /**
     * Display SFI Levels
     *
     * @param String = Storage Facility MTMS
     * @return String of the code levels.
     */
    public static String displaySfiLevels(String sfmtms)
    {
        // For each server partition of the facility, calls queryRunningImageLevel with the
        // argument SFI and writes one line per partition: the VRMF from each response map, then
        // the partition's locationCode. Any exception, including the CdaException raised for error
        // responses, ends the loop and adds one red line.
        String className = "IBM.EssServerPartition";
        String mn = "displaySfiLevels";
        StringBuffer response = new StringBuffer();

        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, "displaySfiLevels", "className = " + className);
        response.append(START_TITLE).append("SFI Code Levels").append(END_TITLE).append(":").append(ENDLINE);

        try
        {
            // Instantiate the implementation of RMCResourceService.
            RMCResourceServiceImpl gll = new RMCResourceServiceImpl();

            // Set the environment.
            HashMap environment = new HashMap();
            environment.put("className", className);
            // This query uses the DM session scope, and its criteria below use == rather than the
            // single = of the SR queries.
            environment.put("sessionScope", "DM");
            gll.setEnvironment(environment);
            if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Environment Set");

            HashMap properties = new HashMap();
            Vector attrProps = new Vector();
            // storageFacilityMTMS and locationCode are requested so that locationCode can be read
            // from each bean after the action call.
            attrProps.addElement("storageFacilityMTMS");
            attrProps.addElement("locationCode");
            properties.put("Static", attrProps);

            Collection dbeans = gll.findByCriteria ("storageFacilityMTMS==\'"+ sfmtms + "\'", properties, null);
            // Unlike the managed-system query, an empty result adds a red "Resource not found"
            // line, which getAllLevels does not count. A null collection still reaches iterator()
            // and ends up in the catch.
            if (dbeans == null || dbeans.size() == 0) {
                response.append(TAB).append(START_RED_TEXT).append("Resource not found").append(END_RED_TEXT).append(ENDLINE);
                if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "No resources found in " + className + ".");
            } else {
                if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Resources Found.");
            }

            Iterator iter = dbeans.iterator();

            while(iter.hasNext()) {

                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iter.next();
                if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, "Current dbean = " + dbean.toString());

                // The primary key identifies the partition for the action call. The cast throws
                // ClassCastException if the bean returns another key type, and the catch reports
                // that.
                RMCResourcePrimaryKeyImpl primaryKey = (RMCResourcePrimaryKeyImpl) dbean.getPrimaryKey();

                // Executing queryRunningImageLevel command
                CtDataType[] params = new CtDataType[1];
                // This single CtString argument is the only request difference from
                // displayPtfLevels, which sends PTF.
                params[0] = new CtString("SFI");

                CtStructuredData inparams = new CtStructuredData( params );
                Map results[] = gll.invokeAction("queryRunningImageLevel", primaryKey, inparams);
                // An empty result array is treated as an error and thrown, so the catch adds the
                // red line. Null entries in a non-empty array are skipped without any message.
                if (results.length == 0) {
                    throw new CdaException ("queryRunningImageLevel returned no response Map");
                }
                for (int i=0; i < results.length; i++)
                {
                    HashMap map = (HashMap)results[i];
                    if (map != null) {
                        // Each map is checked in order: a ResponseError string aborts, then rc
                        // must print as 0, and only then is VRMF read. A missing rc or VRMF entry
                        // yields null, and calling toString on it throws NullPointerException,
                        // which the catch reports.
                        String error = (String) map.get("ResponseError");

                        if (error != null) {
                            if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "Query error in class " + className + ". Response Error = " + error);
                            throw new CdaException ("queryRunningImageLevel, Response Error = " + error);
                        }

                        String returnCode = ((CtInt32)map.get("rc")).toString();

                        if (! returnCode.equals("0")) {
                            if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "Non-zero return code for class " + className + ". rc = " + returnCode);
                            throw new CdaException("queryRunningImageLevel, rc=" + returnCode);
                        }

                        // The variable named rc holds the VRMF text. Several response maps put
                        // several VRMF values on the same line, each after a TAB, before the
                        // location code.
                        String rc = ((CtString)map.get("VRMF")).toString();

                        response.append(TAB).append("VRMF: ").append(rc);
                    }
                }

                Vector v = new Vector(1);
                v.add("locationCode");
                Map hmap = dbean.getProperty(v);
                // locationCode is read through getProperty with a one-element Vector and closes
                // the line. A partition line thus reads TAB, "VRMF: v", "  locationCode: l" and a
                // break. The location is added even when every response map was null.
                String loc = ((CtString) hmap.get("locationCode")).toString();
                response.append("  locationCode: ").append(loc).append("").append(ENDLINE);
            }

        } catch (Exception e) {
            response.append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, "displaySfiLevels", "Exception caught on SFI Levels", e);
        }

        String resp = response.toString();
        if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, resp);
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, "displaySfiLevels", "");

        return resp;
    }


    /**
     * Display PTF Levels
     *
     * @param String = Storage Facility MTMS
     * @return String of the code levels.
     */
    public static String displayPtfLevels(String sfmtms)
    {
        // Follows the same steps as displaySfiLevels except for the heading and the PTF argument.
        // Any change to the response handling therefore has to be made in both copies.
        String className = "IBM.EssServerPartition";
        String mn = "displayPtfLevels";
        StringBuffer response = new StringBuffer();

        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "className = " + className);
        response.append(START_TITLE).append("PTF Code Levels").append(END_TITLE).append(":").append(ENDLINE);

        try
        {
            // Instantiate the implementation of RMCResourceService.
            RMCResourceServiceImpl gll = new RMCResourceServiceImpl();

            // Set the environment.
            HashMap environment = new HashMap();
            environment.put("className", className);
            environment.put("sessionScope", "DM");
            gll.setEnvironment(environment);
            if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Environment Set");

            HashMap properties = new HashMap();
            Vector attrProps = new Vector();
            attrProps.addElement("storageFacilityMTMS");
            attrProps.addElement("locationCode");
            properties.put("Static", attrProps);

            Collection dbeans = gll.findByCriteria ("storageFacilityMTMS==\'"+ sfmtms + "\'", properties, null);
            if (dbeans == null || dbeans.size() == 0) {
                response.append(TAB).append(START_RED_TEXT).append("Resource not found").append(END_RED_TEXT).append(ENDLINE);
                if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "No resources found in " + className + ".");
            } else {
                if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Resources Found.");
            }

            Iterator iter = dbeans.iterator();

            while(iter.hasNext()) {

                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iter.next();
                if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, "Current dbean = " + dbean.toString());

                RMCResourcePrimaryKeyImpl primaryKey = (RMCResourcePrimaryKeyImpl) dbean.getPrimaryKey();

                // Executing queryRunningImageLevel command
                CtDataType[] params = new CtDataType[1];
                params[0] = new CtString("PTF");

                CtStructuredData inparams = new CtStructuredData( params );
                Map results[] = gll.invokeAction("queryRunningImageLevel", primaryKey, inparams);
                if (results.length == 0) {
                    throw new CdaException ("queryRunningImageLevel returned no response Map");
                }
                for (int i=0; i < results.length; i++)
                {
                    HashMap map = (HashMap)results[i];
                    if (map != null) {
                        String error = (String) map.get("ResponseError");

                        if (error != null) {
                            if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "Query error in class " + className + ". Response Error = " + error);
                            throw new CdaException ("queryRunningImageLevel, Response Error = " + error);
                        }

                        String returnCode = ((CtInt32)map.get("rc")).toString();

                        if (! returnCode.equals("0")) {
                            if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "Non-zero return code for class " + className + ". rc = " + returnCode);
                            throw new CdaException("queryRunningImageLevel, rc=" + returnCode);
                        }

                        String rc = ((CtString)map.get("VRMF")).toString();

                        response.append(TAB).append("VRMF: ").append(rc);
                    }
                }

                Vector v = new Vector(1);
                v.add("locationCode");
                Map hmap = dbean.getProperty(v);
                String loc = ((CtString) hmap.get("locationCode")).toString();
                response.append("  locationCode: ").append(loc).append("").append(ENDLINE);
            }

        } catch (Exception e) {
        	response.append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on PTF Levels", e);
        }

        String resp = response.toString();
        if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, resp);
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        return resp;
    }


    /**
     * Display HA Levels
     *
     * @param String = String of the Storage Facility MTMS.
     * @return String of the code levels.
     */
    public static String displayHaLevels(String sfmtms)
    {
        // Runs two sections, each in its own try: host adapter firmwareLevel and host adapter port
        // portFirmwareLevel, both read in DM scope. The subtitle is appended before the query, so
        // a failing query leaves the subtitle followed by a red line, and the second section still
        // runs.
        String mn = "displayHaLevels";
        StringBuffer response = new StringBuffer();
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");
        response.append(START_TITLE).append("HA Code Levels").append(END_TITLE).append(":").append(ENDLINE);


        // HA - Host Adaptor
        try {
            response.append(TAB).append(START_SUBTITLE).append("Host Adapter").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertyDM("IBM.EssHA", "firmwareLevel", sfmtms));
        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on HA Levels", e);
        }
        try {
            response.append(TAB).append(START_SUBTITLE).append("Host Adapter Port").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertyDM("IBM.EssHAPort", "portFirmwareLevel", sfmtms));
        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on HA Levels", e);
        }

        String resp = response.toString();
        if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, resp);
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        return resp;
    }


    /**
     * Display DA Levels
     *
     * @param String = Storage Facility MTMS
     * @return String of the code levels.
     */
    public static String displayDaLevels(String sfmtms)
    {
        // Runs one DM-scope section reading firmwareLevel from the device adapter class, using the
        // same subtitle-then-query pattern as displayHaLevels.
        String mn = "displayDaLevels";
        StringBuffer response = new StringBuffer();
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");
        response.append(START_TITLE).append("DA Code Level").append(END_TITLE).append(":").append(ENDLINE);

        // DA - Device Adaptor
        try {
            response.append(TAB).append(START_SUBTITLE).append("Device Adapter").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertyDM("IBM.EssDA", "firmwareLevel", sfmtms));
        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on DA Levels", e);
        }


        String resp = response.toString();
        if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, resp);
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        return resp;
    }


    /**
     * Display NVC Levels
     *
     * @param String = String of the Storage Facility MTMS.
     * @return String of the code levels.
     */
    public static String displayNvcLevels(String sfmtms)
    {
        // Reads ecLevel rather than firmwareLevel from its class in DM scope. Only getAllLevels
        // calls this builder; the panel does not.
        String mn = "displayNvcLevels";
        StringBuffer response = new StringBuffer();
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");
        response.append(START_TITLE).append("NVC Code Levels").append(END_TITLE).append(":").append(ENDLINE);

        try {
            response.append(TAB).append(START_SUBTITLE).append("NVC Card").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertyDM("IBM.EssNVC", "ecLevel", sfmtms));
        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on NVC Levels", e);
        }

        String resp = response.toString();
        if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, resp);
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        return resp;
    }


    /**
     * Display PowerLevels
     *
     * @param String = Storage Facility MTMS
     * @return String of the code levels.
     */
    public static String displayPowerLevels(String sfmtms)
    {
        // Runs three sections in SR scope instead of DM: the PPS flash level, then the RPC flash
        // and CPLD levels. The RPC class is queried twice, once per property, and each section
        // fails independently.
        String mn = "displayPowerLevels";
        StringBuffer response = new StringBuffer();
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");
        response.append(START_TITLE).append("Power Code Levels").append(END_TITLE).append(":").append(ENDLINE);

        try {
            response.append(TAB).append(START_SUBTITLE).append("PPS Card FLASH firmware").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertySR("IBM.EssPPS", "flashFirmwareLevel", sfmtms));
        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on Power Levels", e);
        }
        try {
            response.append(TAB).append(START_SUBTITLE).append("RPC Card FLASH firmware").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertySR("IBM.EssRPC", "flashFirmwareLevel", sfmtms));
        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on Power Levels", e);
        }
        try {
            response.append(TAB).append(START_SUBTITLE).append("RPC Card CPLD firmware").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertySR("IBM.EssRPC", "cpldFirmwareLevel", sfmtms));
        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on Power Levels", e);
        }


        String resp = response.toString();
        if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, resp);
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        return resp;
    }




    /**
     * Display DDM Levels
     *
     * @param String = Storage Facility MTMS
     * @return String of the code levels.
     */
    public static String displayDdmLevels(String sfmtms)
    {
        // Runs three DM-scope sections: disk drive module firmwareLevel, CEC DDM ecLevel and Fiber
        // Channel Interface Card firmwareLevel. Like displayNvcLevels, only getAllLevels uses it.
        String mn = "displayDdmLevels";
        StringBuffer response = new StringBuffer();
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");
        response.append(START_TITLE).append("DDM Code Levels").append(END_TITLE).append(":").append(ENDLINE);

        try {
            response.append(TAB).append(START_SUBTITLE).append("Disk Drive Module").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertyDM("IBM.EssDDM", "firmwareLevel", sfmtms));
        } catch (Exception e) {
        	response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on DDM Levels", e);
        }
        try {
            response.append(TAB).append(START_SUBTITLE).append("CEC DDM").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertyDM("IBM.EssCECDDM", "ecLevel", sfmtms));
        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on DDM Levels", e);
        }
        try {
            response.append(TAB).append(START_SUBTITLE).append("Fiber Channel Interface Card").append(END_SUBTITLE).append(":").append(ENDLINE);
            response.append(queryRmcFirmwareLevelPropertyDM("IBM.EssFCIC", "firmwareLevel", sfmtms));
        } catch (Exception e) {
            response.append(TAB).append(TAB).append(START_RED_TEXT).append("Could not display levels").append(END_RED_TEXT).append(ENDLINE);
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on DDM Levels", e);
        }


        String resp = response.toString();
        if (TRACING_ON) CdaTrace.entry (TRACE_MASKT, CN, mn, resp);
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        return resp;
    }


    /**
     * Query Rmc Resource for given Property.  Uses the "SR" session scope.
     *
     * @param String = Name of the Resource to query
     * @param String = Property name on the Resource
     * @param String = MTMS
     * @return String representation of the Property
     */
    public static String queryRmcFirmwareLevelPropertySR(String className, String property, String mtms) throws CdaException
    {
        // Queries every resource of className whose storageFacilityMTMS matches, in SR scope. It
        // writes one line per resource as "property: value  locationCode: loc", indented by two
        // TABs. Unlike the display builders it throws: every exception is wrapped in CdaException,
        // so the caller's catch writes the red line. An empty result gives a red "Resource not
        // found" line and no exception.
        StringBuffer response = new StringBuffer();
        String mn = "queryRmcFirmwareLevelPropertySR";
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "className = " + className);

        try
        {
            // Instantiate the implementation of RMCResourceService.
            RMCResourceServiceImpl gll = new RMCResourceServiceImpl();

            // Set the environment.
            HashMap environment = new HashMap();
            environment.put("className", className);
            environment.put("sessionScope", "SR");
            gll.setEnvironment(environment);
            if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Environment Set");

            HashMap properties = new HashMap();
            Vector attrProps = new Vector();
            // The property, storageFacilityMTMS and locationCode are requested together, so both
            // values printed for each resource come from this one query.
            attrProps.addElement(property);
            attrProps.addElement("storageFacilityMTMS");
            attrProps.addElement("locationCode");
            properties.put("Static", attrProps);

            Collection dbeans = gll.findByCriteria ("storageFacilityMTMS=\'"+ mtms + "\'", properties, null);
            if (dbeans == null || dbeans.size() == 0) {
                response.append(TAB).append(TAB).append(START_RED_TEXT).append("Resource not found").append(END_RED_TEXT).append(ENDLINE);
                if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "No resources found in " + className + ".");
            }

            Iterator iter = dbeans.iterator();

            while(iter.hasNext()) {

                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iter.next();
                // The values are appended as objects, so their toString text is used and a null
                // value prints as the word null. A value that is not a CtString throws
                // ClassCastException, which is wrapped like any other failure.
                CtString val = (CtString)((RMCResourceServiceDataBean)dbean).getProperty(property);
                CtString loc = (CtString)((RMCResourceServiceDataBean)dbean).getProperty("locationCode");
                response.append(TAB).append(TAB).append(property).append(": ").append(val).append("  locationCode: ").append(loc).append(ENDLINE);
            }
        }
        catch (Exception e)
        {
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught, className = " + className, e);
            throw new CdaException(e);
        }
        String resp = response.toString();
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        return resp;
    }


    /**
     * Query Rmc Resource for given Property.  Uses the "DM" session scope.
     *
     * @param String = Name of the Resource to query
     * @param String = Property name on the Resource
     * @param String = MTMS
     * @return String representation of the Property
     */
    public static String queryRmcFirmwareLevelPropertyDM(String className, String property, String mtms) throws CdaException
    {
        // Matches queryRmcFirmwareLevelPropertySR apart from the DM session scope. Among the shown
        // callers, only displayPowerLevels uses the SR helper.
        StringBuffer response = new StringBuffer();
        String mn = "queryRmcFirmwareLevelPropertyDM";
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "className = " + className);

        try
        {
            // Instantiate the implementation of RMCResourceService.
            RMCResourceServiceImpl gll = new RMCResourceServiceImpl();

            // Set the environment.
            HashMap environment = new HashMap();
            environment.put("className", className);
            environment.put("sessionScope", "DM");
            gll.setEnvironment(environment);
            if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Environment Set");

            HashMap properties = new HashMap();
            Vector attrProps = new Vector();
            attrProps.addElement(property);
            attrProps.addElement("storageFacilityMTMS");
            attrProps.addElement("locationCode");
            properties.put("Static", attrProps);

            Collection dbeans = gll.findByCriteria ("storageFacilityMTMS=\'"+ mtms + "\'", properties, null);

            if (dbeans == null || dbeans.size() == 0) {
                response.append(TAB).append(TAB).append(START_RED_TEXT).append("Resource not found").append(END_RED_TEXT).append(ENDLINE);
                if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "No resources found in " + className + ".");
            }

            Iterator iter = dbeans.iterator();

            while(iter.hasNext()) {

                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iter.next();
                CtString val = (CtString)((RMCResourceServiceDataBean)dbean).getProperty(property);
                CtString loc = (CtString)((RMCResourceServiceDataBean)dbean).getProperty("locationCode");
                response.append(TAB).append(TAB).append(property).append(": ").append(val).append("  locationCode: ").append(loc).append(ENDLINE);
            }
        }
        catch (Exception e)
        {
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught, className = " + className, e);
            throw new CdaException(e);
        }

        String resp = response.toString();
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");
        return resp;
    }


    /**
     * Counts the occurrences of find in full.
     *
     * @return 0 if none, 1 if at least maxcount, otherwise 2.
     */
    private static int getReturnCode(String full, String find, int maxcount)  {
        // Scans full with indexOf, stepping one position past each match, so overlapping matches
        // are counted too, and stops at the first miss. With maxcount 3: no marker gives 0, one or
        // two give 2, and three or more give 1. full must be non-null.
        String mn = "getAllLevels";    
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");
        int occurence = 0;
        int index = 0;

        if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "full= " + full);
        for (index = 0; index < full.length(); )  {
        	index = full.indexOf(find, index);
            if (index >= 0) {
            	occurence++;
            	if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "OCCURENCE -> index= " + index + ", OccurenceCount=" + occurence);
            	index++; // Move the index past the match.
            } else {
            	if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "NO OCCURENCE -> index= " + index);
            	break;
            }
        }
        // Zero is tested first. With maxcount 1, any match therefore gives 1, and 2 is never
        // returned.
        if (occurence == 0) {
            if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "rc = 0");
        	return 0;
        } else if (occurence >= maxcount) {
            if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "rc = 1");
            return 1;
        }
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "rc = 2");
        return 2;
   }


    /**
     * Display HMC and SF Levels
     * 
     * 
     * @return Map of the code levels, keyed by "MTMS:rc".
     */
    public static Map getAllLevels()
    {
        // Builds one HTML report for the local HMC and one per storage facility, each bracketed by
        // timestamps. Each report is keyed "MTMS:rc", where rc comes from getReturnCode, and is
        // stored only when its MTMS is non-empty.
        String mn = "getAllLevels FOR CALL HOME";
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");
        // Tracing is turned off after the begin trace, so the entry is still logged. It is set to
        // true again before the exit trace, and before the error trace in the catch.
        TRACING_ON = false;

        Map map = new HashMap();

        // HMC Levels
        try {
        	String response = "<HTML>";
            Calendar cal = Calendar.getInstance();
        	// Calendar.MONTH counts from 0, hence the +1. Fields are not zero-padded, so a time of
        	// 9:05:07 prints as 9:5:7.
        	response += "<H4>Timestamp: " + cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + "  " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) +  "</H4>";
            response = response + displayHmcLevels();
            Calendar cal1 = Calendar.getInstance();
            // This second timestamp is taken after displayHmcLevels, so the two timestamps bracket
            // the collection.
            response += "<H4>Timestamp: " + cal1.get(Calendar.YEAR) + "/" + (cal1.get(Calendar.MONTH) + 1) + "/" + cal1.get(Calendar.DAY_OF_MONTH) + "  " + cal1.get(Calendar.HOUR_OF_DAY) + ":" + cal1.get(Calendar.MINUTE) + ":" + cal1.get(Calendar.SECOND) +  "</H4>";
            response += "</HTML>";

            String mtms = "";
            ProcessRunner runner = null;
            // lshmc -v is parsed line by line. A line starting *TM gives the text inside its
            // brackets plus a star; one starting *SE gives the text after its first blank. Lines
            // "*TM [t]" then "*SE s" produce the id "t*s", with the parts in line order. A *TM
            // line without a closing bracket throws in substring, and the catch then skips the HMC
            // entry.
            if (TRACING_ON) runner = new ProcessRunner ("/opt/hsc/bin/lshmc -v", true);
            else runner = new ProcessRunner ("/opt/hsc/bin/lshmc -v", false, false);
            if (runner.run() == 0) {
                String[] strs = runner.getInput().split("\n");
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i].startsWith("*TM")) {
                        // text between the brackets
                        int a = strs[i].indexOf('[') + 1;
                        int b = strs[i].indexOf(']');
                        String x = strs[i].substring(a, b);
                        mtms += x + "*";
                    } else if (strs[i].startsWith("*SE")) {
                        // text after the first blank
                        int a = strs[i].indexOf(' ') + 1;
                        String x = strs[i].substring(a);
                        mtms += x;
                    }
                }
            } else {
                if (TRACING_ON) CdaTrace.error (TRACE_MASKT, CN, mn, "ProcessRunner, Error = " + runner.getError() + ", ReturnCode = " + runner.getReturnCode() );
            }

            // Without a parsed id the HMC report is dropped. Three HMC sections can each add
            // "Could not display", hence maxcount 3. All three failing gives suffix 1, one or two
            // give 2, and none gives 0, as in key "t*s:0".
            if (mtms.length() > 0) {
            	int rc = getReturnCode(response, "Could not display", 3);
                map.put(mtms + ":" + rc, response);
            }

        } catch (Exception e) {
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught getting HMC MTMS", e);
        }

        // SF Levels
        try {
            // Instantiate the implementation of RMCResourceService.
            RMCResourceServiceImpl gll = new RMCResourceServiceImpl();

            // Set the environment.
            HashMap environment = new HashMap();
            // All storage facilities known in SR scope are listed with findAll rather than a
            // criteria query. Each facility's storageFacilityMTMS drives a full report.
            environment.put("className", "IBM.EssStorageFacility");
            environment.put("sessionScope", "SR");
            gll.setEnvironment(environment);
            if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Environment Set");

            HashMap properties = new HashMap();
            Vector attrProps = new Vector();
            attrProps.addElement("storageFacilityMTMS");
            properties.put("Static", attrProps);

            Collection dbeans = gll.findAll (properties, null);
            if (TRACING_ON) CdaTrace.entry(TRACE_MASKT, CN, mn, "Search Criteria Finished");
            // An empty collection is only traced and produces no entries. A null collection throws
            // at iterator(), and the catch then ends the facility part.
            if (dbeans == null || dbeans.size() == 0) {
                if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "No resources found in IBM.EssStorageFacility.");
        	}

            Iterator iter = dbeans.iterator();

            while(iter.hasNext()) {

                RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) iter.next();
                String sfmtms = ((CtString) dbean.getProperty("storageFacilityMTMS")).toString();
                String response = "<HTML>";
                Calendar cal = Calendar.getInstance();
                response += "<H4>Timestamp: " + cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + "  " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) +  "</H4>";
                // All eight builders run, NVC and DDM included. Each catches its own exceptions,
                // so a failure in one group does not stop the rest of the report.
                response = response + displaySquadronsLevels(sfmtms);
                response = response + displaySfiLevels(sfmtms);
                response = response + displayPtfLevels(sfmtms);
                response = response + displayHaLevels(sfmtms);
                response = response + displayDaLevels(sfmtms);
                response = response + displayPowerLevels(sfmtms);
                response = response + displayNvcLevels(sfmtms);
                response = response + displayDdmLevels(sfmtms);
                Calendar cal1 = Calendar.getInstance();
                response += "<H4>Timestamp: " + cal1.get(Calendar.YEAR) + "/" + (cal1.get(Calendar.MONTH) + 1) + "/" + cal1.get(Calendar.DAY_OF_MONTH) + "  " + cal1.get(Calendar.HOUR_OF_DAY) + ":" + cal1.get(Calendar.MINUTE) + ":" + cal1.get(Calendar.SECOND) +  "</H4>";
                response += "</HTML>";
                if (sfmtms.length() > 0) {
                	// 13 is the number of try blocks across the eight builders that can add "Could
                	// not display": one in the managed-system builder, one each for SFI, PTF, DA
                	// and NVC, two for HA, and three each for power and DDM. Reaching 13 gives
                	// suffix 1, fewer give 2 and none gives 0. The managed-system builder can add
                	// one marker per system, so 13 does not prove that every group failed.
                	int rc = getReturnCode(response, "Could not display", 13);
                    // Two facilities with the same id and the same grade would share a key, and
                    // HashMap.put would keep only the later report.
                    map.put(sfmtms + ":" + rc, response);
                }
            }

        } catch (Exception e) {
        	// Tracing is restored before the error trace so the failure is logged. Entries stored
        	// before the exception, including the HMC one, stay in the returned map.
        	TRACING_ON = true;
            if (TRACING_ON) CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught on getAllLevels()", e);
        }
        TRACING_ON = true;
        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        return map;
    }



    /**
     *  Prints all code levels as an HTML table.
     *
     */
    public static void main(String[] args)
    {
        String mn = "Main method for Call Home";
        if (TRACING_ON) CdaTrace.begin (TRACE_MASKT, CN, mn, "");

        // The cast holds because getAllLevels builds a HashMap. Rows follow HashMap iteration
        // order, which is unspecified, so the key order can differ between runs.
        HashMap response = (HashMap)getAllLevels();

        // Print out keys and values as HTML table.
        System.out.println("<HTML>\n<TABLE BORDER=\"1\">\n<TR><TH>KEY</TH><TH>VALUE</TH></TR>");

        Set set = response.keySet();
        Iterator iter = set.iterator();
        while ( iter.hasNext() )
    	{
    		String key = (String)iter.next();
            System.out.println("<TR>");
            System.out.println("<TD VALIGN=\"TOP\">\n" + key + "</TD>");
            // Keys and values are printed as they are. Each value is already a full HTML document,
            // complete with its own HTML tags, nested inside a table cell.
            System.out.println("<TD>\n" + response.get(key) + "</TD>");
            System.out.println("</TR>");
        }
        System.out.println("</TABLE>\n</HTML>");

        if (TRACING_ON) CdaTrace.exit (TRACE_MASKT, CN, mn, "");

        // Exits with status 0 however many reports contained failures; the per-report results
        // appear only in the key suffixes.
        System.exit(0);
    }


}
