/*
 * Drives a two-panel install report for one storage facility and sends it on as a log file.
 * startInstallReport stores the GUI proxy and the MTMS string, and update then shows the first
 * panel with a map of defaults. Some defaults come from the MTMS text and from an
 * InstallReportRMManager; the rest are blank or preset. The GUI passes edited panel data back to
 * returnData, which moves between the panels. On ok it writes the fields as key:value lines,
 * checks CHECKFIELD, and runs a shell command that hands that file to a logger tool. _gui and
 * _storageFacilityMTMS are shared by all these steps, so startInstallReport has to run before
 * update or returnData.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

public class InstallReportManager {

    //
    // InstallReportManager instance variables
    //
    private GUIProxy _gui;

    /**
     * Machine type, model and serial number are cut from fixed character positions in this string,
     * and the string is quoted into the logger command.
     */
    private String _storageFacilityMTMS;

    /**
     * The map last handed to a panel, holding the panel's own data under "ReturnMap" so the edited
     * values come back on redisplay.
     */
    private HashMap _hmRet;

    //
    // InstallReportManager static members
    //
    public static final String TRACE_MASKT = "ESFEXFRT";

    public static final String TRACE_MASKF = "ESFEXFRF";

    public static final String TRACE_MASKD = "ESFEXFRD";
    
    /**
     * Written as the IRVERSION field, the first key of the saved report.
     */
    private static final String IRVERSION = "1.1";

    //
    // InstallReportManager methods
    //

    public void startInstallReport(GUIProxy gui_in, String s_in) {
        // Both fields are set before update because update reads them to build and show the panel.
        _gui = gui_in;
        _storageFacilityMTMS = s_in;
        update();
    }
    
    /**
     * Any exception, including a null _gui or a failure while showing the panel, is only traced,
     * and then no panel appears.
     */
    public void update() {
        Trace.trace(TRACE_MASKT, "InstallReportManager update called");
        try {
            HashMap tempHash = getInstallReportData();
            _gui.displayPanel("InstallReport", tempHash, null, "InstallReport");
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKT, "Exception caught in InstallReportManager update");
        }
    }
    
    public void resetOnError() {
    
    }
    
    /**
     * The field map goes under the single key "ReturnMap", and that put is the last step, so if
     * anything throws the caller gets an empty map with no "ReturnMap" entry.
     */
    public HashMap getInstallReportData() {
        HashMap hmapRet = new HashMap();
        try {
            HashMap hmap = new HashMap();
            hmap.put("mtms", _storageFacilityMTMS);
            // Needs an MTMS of at least 16 characters; for "AAAA-BBB-CCCCCCC" the type is AAAA,
            // the model BBB and the serial CCCCCCC, and characters 4 and 8 are skipped. A shorter
            // or null string throws, which the catch turns into the empty result.
            String boxSerialNumber = _storageFacilityMTMS.substring(9,16);
            String machineType = _storageFacilityMTMS.substring(0,4);
            String machineModel = _storageFacilityMTMS.substring(5,8);
            hmap.put("IRVERSION", IRVERSION);
            hmap.put("BOXSERIALNUMBER", boxSerialNumber);
            
            hmap.put("MACHINETYPE",machineType);
            hmap.put("MACHINEMODEL", machineModel);
            
            // The rack and enclosure counts are turned into strings by concatenation because every
            // value in the panel map is a String.
            InstallReportRMManager irmanager = new InstallReportRMManager(_storageFacilityMTMS);
            int rackCounter = irmanager.numberOfRacks();
            String numberOfRacks = ""+rackCounter;
            int enclosureCounter = irmanager.numberOfEnclosure();
            String numberOfEnclosure = ""+enclosureCounter;
            hmap.put("NUMBEROFRACKS", numberOfRacks);
            // The enclosure count is stored under the NUMBEROFMEGAPACKS key.
            hmap.put("NUMBEROFMEGAPACKS", numberOfEnclosure);
            String typeOfddm = irmanager.typeDDM();
            hmap.put("DDMTYPEQUANTITY", typeOfddm);
            String capacityOfddm = irmanager.capacityDDM();
            hmap.put("BOXCAPACITY", capacityOfddm);

            // Form fields start blank or preset (GEOGRAPHY "AP", the readiness checks "YES") for
            // the technician to edit in the panels.
            hmap.put("INSTALLDATE", "");
            hmap.put("TOTELAPSEDTIME", "");
            hmap.put("CUSTOMERNAME", "");
            hmap.put("CUSTOMERNUM", "");
            hmap.put("GEOGRAPHY", "AP");
            hmap.put("COUNTRY", "");
            hmap.put("CENAMES", "");
            hmap.put("CEEMAILS", "");
            hmap.put("BO", "");
            hmap.put("NUMBEROFCE", "");
            hmap.put("SYSASSURANCE", "YES");
            hmap.put("WRKSHTAVAIL", "YES");
            hmap.put("READINESSTASKS", "YES");
            hmap.put("UNPACKED", "YES");
            hmap.put("PREINSTCOMMENT", "");
            hmap.put("PREINSTTIME", "");
            
            // Preset HMC answers: a new HMC of type "Integrate", count 1.
            hmap.put("NEWHMC", "YES");
            hmap.put("HMCTYPE", "Integrate");
            hmap.put("HMCNUM", "1");

            // Each install phase has a base key plus variants 1 to 3. Only the base key is in
            // getInstallReportKey, so only the base value reaches the file that saveInstallLog
            // writes.
            hmap.put("PHYSICALINSTALL", "");
            hmap.put("PHYSICALINSTALL1", "");
            hmap.put("PHYSICALINSTALL2", "");
            hmap.put("PHYSICALINSTALL3", "");
            
            hmap.put("HMCINSTALL", "");
            hmap.put("HMCINSTALL1", "");
            hmap.put("HMCINSTALL2", "");
            hmap.put("HMCINSTALL3", "");
            
            hmap.put("SFBRINGUP", "");
            hmap.put("SFBRINGUP1", "");
            hmap.put("SFBRINGUP2", "");
            hmap.put("SFBRINGUP3", "");
           
            hmap.put("HMCTESTING", "");
            hmap.put("HMCTESTING1", "");
            hmap.put("HMCTESTING2", "");
            hmap.put("HMCTESTING3", "");

            hmap.put("ENDINSTALL", "");
            hmap.put("ENDINSTALL1", "");
            hmap.put("ENDINSTALL2", "");
            hmap.put("ENDINSTALL3", "");

            hmap.put("DDMCERTIFY", "");
            hmap.put("DDMCERTIFY1", "");
            hmap.put("DDMCERTIFY2", "");
            hmap.put("DDMCERTIFY3", "");

            hmap.put("HMCCODE", "");
            hmap.put("HMCCODE1", "");
            hmap.put("HMCCODE2", "");
            hmap.put("HMCCODE3", "");
            
            hmap.put("SFCODE", "");
            hmap.put("SFCODE1", "");
            hmap.put("SFCODE2", "");
            hmap.put("SFCODE3", "");
            
            hmap.put("PROBLEMTEXT", "");
            hmap.put("PARTS", "");
            hmap.put("COMMENTS", "");
            
            hmapRet.put("ReturnMap", hmap);
            
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKT, "Exception caught in InstallReportManager getInstallReportData");
        }

        return hmapRet;
    }
    
    /**
     * All fields are written on one run with no separator between entries. A missing key comes out
     * as the text "null" through concatenation. A Map that is not a HashMap, or any write failure,
     * is only traced, and 0 is returned in every case.
     */
    public int save(Map mapC) {
        try {

        	HashMap hmapT=(HashMap)mapC;
        	
        	// FileWriter with no append flag replaces any earlier content of this file.
        	FileWriter fw = new FileWriter("/var/esshmc/log/InstallReport2.log");
        	fw.write("INSTALLDATE:"+(String)hmapT.get("INSTALLDATE"));
        	fw.write("TOTELAPSEDTIME:"+(String)hmapT.get("TOTELAPSEDTIME"));
        	fw.write("CUSTOMERNAME:"+(String)hmapT.get("CUSTOMERNAME"));
        	fw.write("CUSTOMERNUM:"+(String)hmapT.get("CUSTOMERNUM"));
        	fw.write("GEOGRAPHY:"+(String)hmapT.get("GEOGRAPHY"));
        	fw.write("COUNTRY:"+(String)hmapT.get("COUNTRY"));
        	fw.write("CENAMES:"+(String)hmapT.get("CENAMES"));
        	fw.write("CEEMAILS:"+(String)hmapT.get("CEEMAILS"));
        	fw.write("BO:"+(String)hmapT.get("BO"));
        	fw.write("NUMBEROFCE:"+(String)hmapT.get("NUMBEROFCE"));
        	fw.write("SYSASSURANCE:"+(String)hmapT.get("SYSASSURANCE"));
        	fw.write("WRKSHTAVAIL:"+(String)hmapT.get("WRKSHTAVAIL"));
        	fw.write("READINESSTASKS:"+(String)hmapT.get("READINESSTASKS"));
        	fw.write("UNPACKED:"+(String)hmapT.get("UNPACKED"));
        	fw.write("PREINSTCOMMENT:"+(String)hmapT.get("PREINSTCOMMENT"));
        	fw.write("PREINSTTIME:"+(String)hmapT.get("PREINSTTIME"));
        	fw.write("NEWHMC:"+(String)hmapT.get("NEWHMC"));
        	fw.write("HMCTYPE:"+(String)hmapT.get("HMCTYPE"));
        	fw.write("HMCNUM:"+(String)hmapT.get("HMCNUM"));
        	fw.write("PHYSICALINSTALL:"+(String)hmapT.get("PHYSICALINSTALL"));
        	fw.write("HMCINSTALL:"+(String)hmapT.get("HMCINSTALL"));
        	fw.write("SFBRINGUP:"+(String)hmapT.get("SFBRINGUP"));
        	fw.write("HMCTESTING:"+(String)hmapT.get("HMCTESTING"));
        	fw.write("ENDINSTALL:"+(String)hmapT.get("ENDINSTALL"));
        	fw.write("DDMCERTIFY:"+(String)hmapT.get("DDMCERTIFY"));
        	fw.write("HMCCODE:"+(String)hmapT.get("HMCCODE"));
        	fw.write("SFCODE:"+(String)hmapT.get("SFCODE"));
        	fw.write("PROBLEMTEXT:"+(String)hmapT.get("PROBLEMTEXT"));
        	fw.write("PARTS:"+(String)hmapT.get("PARTS"));
        	fw.write("COMMENTS:"+(String)hmapT.get("COMMENTS"));
        	
        	fw.close();
           
        } 
        
        catch(Exception e) {
            Trace.trace(TRACE_MASKT, "Exception caught in InstallReportManager save.");
        }
        return 0;

    } 
    
    /**
     * Acts on the "Button" value: next and previous redisplay the second or first panel, and ok
     * saves, checks and sends. Any other button shows nothing. A null button or a non-HashMap
     * argument throws, and the catch traces the exception with its stack.
     */
    public void returnData(Map mapC) {
        Trace.trace(TRACE_MASKT,"InstallRreportManager returnData was called.");
        
        try{
            String button = (String)mapC.get("Button");
            Trace.trace(TRACE_MASKT,"InstallReportManager returnData : " + "button=" + button);
            
            // The caller's map itself is wrapped, not copied, so the panel shown next gets exactly
            // what was just edited.
            HashMap hash = (HashMap)mapC;
            Trace.trace(TRACE_MASKT,"InstallReportManager set data to local hash");
            _hmRet = new HashMap();
            _hmRet.put("ReturnMap", hash);
            Trace.trace(TRACE_MASKT,"InstallReportManager set data to ReturnMap");
            
            if (button.equals("next_button"))
            {
                Trace.trace(TRACE_MASKT,"Displaying second panel");
                _gui.displayPanel("InstallReport2", _hmRet, null, "InstallReport2");
            }
            else if (button.equals("previous_button"))
            {
                _gui.displayPanel("InstallReport", _hmRet, null, "InstallReport");
            }
            else if (button.equals("ok_button"))
            {
                Trace.trace(TRACE_MASKT,"InstallReportManager : 1");
                // The log is written before the CHECKFIELD test, so the file on disk already holds
                // the current values even when sending is refused. If rc is nonzero, an error
                // message appears and the second panel is shown again.
                int rc=saveInstallLog(hash);
                Trace.trace(TRACE_MASKT,"InstallReportManager :" + "saveInstallLog rc=" + rc);
                if (rc != 0) // the log file was not written, so do not send
                {
                    _gui.showGeneralMsg("ESUTLLM001","ESUTLLM004",null);
                    _gui.displayPanel("InstallReport2", _hmRet, null, "InstallReport2");
                    return;
                }
                
                // A missing CHECKFIELD gives null, and the equals call then throws into the catch,
                // so no message or panel is shown.
                String str = (String)hash.get("CHECKFIELD");
                Trace.trace(TRACE_MASKT,"InstallReportManager : 2");
                if (str.equals("NG"))
                {
                    Trace.trace(TRACE_MASKT,"InstallReportManager : 3");
                    _gui.showGeneralMsg("ESUTLLM001","ESUTLLM004",null); // if there is a problem then do not send
                    Trace.trace(TRACE_MASKT,"InstallReportManager : 4");
                    _gui.displayPanel("InstallReport2", _hmRet, null, "InstallReport2");
                    Trace.trace(TRACE_MASKT,"InstallReportManager : 5");
                    
                }
                else // there is no problem, so send the report
                {
                    Trace.trace(TRACE_MASKT,"InstallReportManager : 6");
                    // A return of 0 from sendLog gives the success message; any other value shows
                    // the error message and returns to the second panel for another try.
                    rc = sendLog();
                    if (rc == 0)
                        _gui.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);
                    else
                    {
                        _gui.showGeneralMsg("ESUTLLM001","ESUTLLM004",null);
                        _gui.displayPanel("InstallReport2", _hmRet, null, "InstallReport2");
                    }
                    Trace.trace(TRACE_MASKT,"InstallReportManager : 7");
                    
                }
            }
            
            
        }
        catch (Exception e) {
            // The full stack text is added so the trace shows where the failure occurred.
            Trace.trace(TRACE_MASKT,"Exception caught in xxxxManager returnMap:" + getStackTraceString(e));
        }
    }
    /**
     * Builds the exception's toString and then each stack frame, one per line. Entry and exit are
     * traced only when Trace.LEVEL is 1 or higher.
     */
    private static String getStackTraceString(Exception e) {
        if( 1 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKT,"->InstallReportManager.getStackTraceString(Exception)");
        
        String ret = e.toString() + "\n";
        StackTraceElement[] stackelem = e.getStackTrace();
        for(int i = 0; i < stackelem.length; i++) {
            ret += stackelem[i].toString() + "\n";
        }
        
        if( 1 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKT,"<-InstallReportManager.getStackTraceString(Exception)");
        
        return ret;
    }

    /**
     * The array order fixes the line order of the saved log. It holds 38 field keys, numbered in
     * the comments, and then "EOD", which saveInstallLog writes bare as the closing line.
     */
    public String[] getInstallReportKey() {
        return new String[]{
            "IRVERSION",	 /*1*/			
            "BOXSERIALNUMBER",	 /*2*/		
            "MACHINETYPE",	 /*3*/		
            "MACHINEMODEL",	 /*4*/		
            "NUMBEROFRACKS",	/*5*/ 
            "NUMBEROFMEGAPACKS",	 /*6*/ 
            "DDMTYPEQUANTITY",		 /*7*/
            "BOXCAPACITY",	 /*8*/	 
            "INSTALLDATE",	 /*9*/  
            "TOTELAPSEDTIME",	 /*10*/	 
            "CUSTOMERNAME",	 /*11*/ 
            "CUSTOMERNUM",	 /*12*/  
            "GEOGRAPHY",	 /*13*/
            "COUNTRY",	 /*14*/   
            "CENAMES",	 /*15*/  
            "CEEMAILS",	 /*16*/  
            "BO",	 /*17*/
            "NUMBEROFCE",	 /*18*/ 
            "SYSASSURANCE",	 /*19*/ 
            "WRKSHTAVAIL",	 /*20*/    
            "READINESSTASKS",	 /*21*/	
            "UNPACKED",	 /*22*/
            "PREINSTCOMMENT",	 /*23*/
            "PREINSTTIME",	 /*24*/
            "NEWHMC",	 /*25*/
            "HMCTYPE",	/*26*/
            "HMCNUM",	/*27*/
            "PHYSICALINSTALL",	    /*28*/
            "HMCINSTALL",	/*29*/
            "SFBRINGUP",		/*30*/
            "HMCTESTING",		/*31*/
            "ENDINSTALL",		/*32*/
            "DDMCERTIFY",		/*33*/
            "HMCCODE",	/*34*/
            "SFCODE",	/*35*/
            "PROBLEMTEXT",	/*36*/
            "PARTS",	/*37*/
            "COMMENTS",	/*38*/
	    "EOD"

            
        };
        
    } // end method
    
    /**
     * Overwrites the report file, writing one "key:value" line per key in getInstallReportKey. For
     * example, CUSTOMERNAME="X" gives "CUSTOMERNAME:X", and an absent key gives "CUSTOMERNAME:".
     * Entries not in the key list, such as Button or CHECKFIELD, are not written. Returns 0 on
     * success and -1 on any exception.
     */
    public int saveInstallLog(HashMap hash) { 
            Trace.trace(TRACE_MASKT,"-> InstallReportManager : xxxBean.saveInstallLog()");
            int rc = 0;
            try {
                Trace.trace(TRACE_MASKT,"InstallReportManager :xxxBean.saveInstallLog() filewriter try");
                BufferedWriter bw  = new BufferedWriter(new FileWriter("/var/esshmc/log/InstallReport.log") );
                Trace.trace(TRACE_MASKT,"InstallReportManager :    xxxBean.saveInstallLog() filewriter success");
                String [] keyLst = getInstallReportKey();
                Trace.trace(TRACE_MASKT,"InstallReportManager :    xxxBean.saveInstallLog() get key list");
                // every key but the last gets a "key:value" line; the last one ends the file as is
                for (int i =0; i< keyLst.length-1; i++)
                { 
                    String k = keyLst[i];
                    // A value that is not a String fails this cast, and the method returns -1.
                    String tmp = (String)hash.get(k);
                    if(tmp==null)
                    {
                        bw.write(k+":");
                    } else
                    {
                        bw.write(k+":"+(String)hash.get(k));
                    }
                    
                    bw.newLine();
                }
                // The last key is written without a colon or value, as the terminator line.
                bw.write(keyLst[keyLst.length-1]);
                bw.newLine();
                
                bw.flush();
                bw.close();
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT,"Exception caught in InstallReportManager saveInstallLog.");
                rc = -1;
            }
            Trace.trace(TRACE_MASKT,"<- InstallReportManager : xxxBean.saveInstallLog()");
            return rc;
    }
    
    /**
     * Runs genCommand's text through /bin/sh -c. A nonzero exit code is raised as a
     * CommandLineException carrying stderr, which is caught here, so rc stays -1. It returns 0
     * only when the command exits with 0; other exception types go to the caller.
     */
    public int sendLog()
    {
        Trace.trace("ESUTLSMT", "-> InstallReportRMManager.sendLog with rsControl");
        int rc = -1;
        try
        {
            // Going through the shell lets the quoting built by genCommand be parsed into separate
            // arguments.
            String[] cmd = { "/bin/sh", "-c", genCommand() };
            CommandLineData data = CommandLineUtilities.executeCmd(cmd);
            if( 0 != data.getReturnCode() )
                throw new CommandLineException( data.getStderr() );
            Trace.trace("ESUTLSMT", "-> InstallReportRMManager.sendLog, success");
            rc = 0;
        }
        catch( CommandLineException e )
        { Trace.trace("ESUTLSMT", "<-! InstallReportRMManager.sendLog exception caught" + e); }
        Trace.trace("ESUTLSMT", "<- InstallReportRMManager.sendLog with rsControl" );
        return rc;
    }
    
    /**
     * Builds the logger command line, which attaches the file written by saveInstallLog (-E), so
     * that file has to be saved before sending. If building the string throws, the trace is
     * written and an empty string is returned.
     */
    public String genCommand() {
        Trace.trace("ESUTLSMT", "-> InstallReportRMManager.genCommand");
        String rc = "";
        try
        {
            // getClass returns the runtime class, so a subclass would pass its own name as the -o
            // argument.
            String objNn = getClass().getName();
            // the MTMS is single-quoted so the shell takes it literally
            rc = "/opt/esshmc/bin/mmhmccmd /opt/esshmc/bin/rsMMServiceableEventLogger"+
                " -f '"+ String.valueOf(this._storageFacilityMTMS).replace("'", "'\\''")+"'"+
                " -l 'Microcode-rs-hmc_cas' -o "+objNn+
                " -s '0xBEF00005' -n '0'"+
                " -h 'Yes' -c 'Yes'"+
                " -E '/var/esshmc/log/InstallReport.log'"+
                " -X \"'Manual Install Report'\"" ;
                
            // The whole command is traced, which shows the quoted MTMS exactly as the shell will
            // receive it.
            Trace.trace("ESUTLSMT", "-> InstallReportRMManager.genCommand ="+rc );
        }catch( Exception e ){
            Trace.trace("ESUTLSMT", "<-! InstallReportRMManager.sendLog, exception caught"+e );
        }
        return rc;
    }
} // end class InstallReportManager
