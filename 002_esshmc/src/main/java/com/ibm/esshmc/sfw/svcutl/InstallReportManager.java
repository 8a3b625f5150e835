/*
 * Builds, shows, stores and sends a manual install report for one storage facility across two
 * panels, InstallReport and InstallReport2. startInstallReport records the GUI proxy and MTMS that
 * every later method reads, then update fills the first panel from getInstallReportData. That data
 * combines identity fields cut from the MTMS, rack, enclosure and DDM figures from
 * InstallReportRMManager, and fixed defaults. returnData handles the panel buttons and moves
 * between the two panels. On OK it writes the report through saveInstallLog, then passes that file
 * to an external logger through sendLog and genCommand. Exceptions are traced rather than thrown,
 * and a failed save or send is also shown to the user as a general message.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.hsc.common.util.Trace;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

public class InstallReportManager{

    private GUIProxy _gui;
    private String   _storageFacilityMTMS;
    /**
     * Wrapper sent back to the panels: the whole submitted map under ReturnMap, rebuilt on each
     * returnData call so the panel redisplays what the user entered.
     */
    private HashMap _hmRet;

    /**
     * Must run before update, returnData, sendLog or genCommand, since those read _gui or
     * _storageFacilityMTMS. With a null _gui the display calls throw, and the callers only trace
     * the exception.
     */
    public void startInstallReport(GUIProxy _gui, String MTMS ) {           
        this._gui                    = _gui;
        _storageFacilityMTMS         = MTMS;
        this.update();
    }
    
    /**
     * Opens the first panel with the map from getInstallReportData; if data gathering failed, that
     * map has no ReturnMap and the panel still opens with an empty map.
     */
    public void update() {
    	
	    Trace.trace("ECASPCTT", "InstallReportManager update called");   	
        try {
            HashMap infoMap = getInstallReportData();
            _gui.displayPanel("InstallReport", infoMap, null, "InstallReport");
        }catch(Exception e) {
            Trace.trace("ECASPCTT", "Exception caught in InstallReportManager update");
        }
    }

    /**
     * Does nothing; none of the fields set by startInstallReport or returnData is cleared.
     */
    public void resetOnError() {
    }

    /**
     * Returns a map whose single ReturnMap entry holds every report field as a String, keyed by
     * the names the panels and saveInstallLog use. If any step throws, the exception is traced and
     * an empty map without ReturnMap is returned.
     */
    public HashMap getInstallReportData() {
        HashMap retMap= new HashMap();
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("mtms",_storageFacilityMTMS);
            // Needs an MTMS of at least 16 characters. Positions 0-3, 5-7 and 9-15 become
            // BOXSERIALNUMBER, MACHINETYPE and MACHINEMODEL, skipping positions 4 and 8. For a
            // 16-character value that gives pieces of 4, 3 and 7 characters; a shorter value
            // throws StringIndexOutOfBoundsException and the whole ReturnMap is dropped.
            String serialNumber=_storageFacilityMTMS.substring(0, 4);
            String macType=_storageFacilityMTMS.substring(5, 8);
            String macModel=_storageFacilityMTMS.substring(9, 16);
            hashMap.put("IRVERSION","1.0");
            hashMap.put("BOXSERIALNUMBER",serialNumber);
            hashMap.put("MACHINETYPE",macType);
            hashMap.put("MACHINEMODEL",macModel);
            //for get number of rack.
            InstallReportRMManager rmdata = new InstallReportRMManager(_storageFacilityMTMS);
            int rackNum = rmdata.numberOfRacks();
            // Counts are stored as decimal strings because save and saveInstallLog read every
            // value back with a String cast; 3 racks become the entry "3".
            String rackNumStr=""+rackNum;
            int megapackNum = rmdata.numberOfEnclosure();
            String megapackNumStr=""+megapackNum;
            hashMap.put("NUMBEROFRACKS",rackNumStr);
            hashMap.put("NUMBEROFMEGAPACKS",megapackNumStr);
            //for get ddm type and capacity.
            hashMap.put("DDMTYPEQUANTITY",rmdata.typeDDM());
            hashMap.put("BOXCAPACITY",rmdata.capacityDDM());
            // Fields the user fills in start empty. The checklist answers default to YES,
            // GEOGRAPHY to AP, HMCTYPE to Integrate and HMCNUM to 1.
            hashMap.put("INSTALLDATE","");
            hashMap.put("TOTELAPSEDTIME","");
            hashMap.put("CUSTOMERNAME","");
            hashMap.put("CUSTOMERNUM","");
            hashMap.put("GEOGRAPHY","AP");
            hashMap.put("COUNTRY","");
            hashMap.put("CENAMES","");
            hashMap.put("CEEMAILS","");
            hashMap.put("BO","");
            hashMap.put("NUMBEROFCE","");
            hashMap.put("SYSASSURANCE","YES");
            hashMap.put("WRKSHTAVAIL","YES");
            hashMap.put("READINESSTASKS","YES");
            hashMap.put("UNPACKED","YES");
            hashMap.put("PREINSTCOMMENT","");
            /* PREINSTTIME */
            hashMap.put("PREINSTTIME","");
            hashMap.put("NEWHMC","YES");
            hashMap.put("HMCTYPE","Integrate");	
            hashMap.put("HMCNUM","1");
            // All three stage values are empty. Each phase below therefore gets four keys, the
            // bare name and suffixes 1 to 3, that all start empty; the bare name and suffix 1 both
            // take stage1.
            String stage1 = "";
            String stage2 = "";
            String stage3 = "";
            /* PHYSICALINSTALL */
            String PHYSICALINSTALL = stage1;
            String PHYSICALINSTALL1 = stage1;
            String PHYSICALINSTALL2 = stage2;
            String PHYSICALINSTALL3 = stage3;
            hashMap.put("PHYSICALINSTALL",PHYSICALINSTALL);
            hashMap.put("PHYSICALINSTALL1",PHYSICALINSTALL1);
            hashMap.put("PHYSICALINSTALL2",PHYSICALINSTALL2);
            hashMap.put("PHYSICALINSTALL3",PHYSICALINSTALL3);
            /* HMCINSTALL */
            String HMCINSTALL = stage1;
            String HMCINSTALL1 = stage1;
            String HMCINSTALL2 = stage2;
            String HMCINSTALL3 = stage3;
            hashMap.put("HMCINSTALL",HMCINSTALL);
            hashMap.put("HMCINSTALL1",HMCINSTALL1);
            hashMap.put("HMCINSTALL2",HMCINSTALL2);
            hashMap.put("HMCINSTALL3",HMCINSTALL3);
            /* SFBRINGUP */
            String SFBRINGUP = stage1;
            String SFBRINGUP1 = stage1;
            String SFBRINGUP2 = stage2;
            String SFBRINGUP3 = stage3;
            hashMap.put("SFBRINGUP",SFBRINGUP);
            hashMap.put("SFBRINGUP1",SFBRINGUP1);
            hashMap.put("SFBRINGUP2",SFBRINGUP2);
            hashMap.put("SFBRINGUP3",SFBRINGUP3);
            /* HMCTESTING */
            String HMCTESTING = stage1;
            String HMCTESTING1 = stage1;
            String HMCTESTING2 = stage2;
            String HMCTESTING3 = stage3;
            hashMap.put("HMCTESTING",HMCTESTING);
            hashMap.put("HMCTESTING1",HMCTESTING1);
            hashMap.put("HMCTESTING2",HMCTESTING2);
            hashMap.put("HMCTESTING3",HMCTESTING3);
            /* ENDINSTALL */
            String ENDINSTALL = stage1;
            String ENDINSTALL1 = stage1;
            String ENDINSTALL2 = stage2;
            String ENDINSTALL3 = stage3;
            hashMap.put("ENDINSTALL",ENDINSTALL);
            hashMap.put("ENDINSTALL1",ENDINSTALL1);
            hashMap.put("ENDINSTALL2",ENDINSTALL2);
            hashMap.put("ENDINSTALL3",ENDINSTALL3);
            /* DDMCERTIFY */
            String DDMCERTIFY = stage1;
            String DDMCERTIFY1 = stage1;
            String DDMCERTIFY2 = stage2;
            String DDMCERTIFY3 = stage3;
            hashMap.put("DDMCERTIFY",DDMCERTIFY);
            hashMap.put("DDMCERTIFY1",DDMCERTIFY1);
            hashMap.put("DDMCERTIFY2",DDMCERTIFY2);
            hashMap.put("DDMCERTIFY3",DDMCERTIFY3);
            // HMCCODE and SFCODE follow the same four-key pattern but are filled with empty
            // strings directly.
            hashMap.put("HMCCODE","");
            hashMap.put("HMCCODE1","");
            hashMap.put("HMCCODE2","");
            hashMap.put("HMCCODE3","");
            hashMap.put("SFCODE","");
            hashMap.put("SFCODE1","");
            hashMap.put("SFCODE2","");
            hashMap.put("SFCODE3","");
            hashMap.put("PROBLEMTEXT","");
            hashMap.put("PARTS","");
            hashMap.put("COMMENTS","");
            // Reached only when every step above succeeded, so ReturnMap is either complete or
            // absent.
            retMap.put("ReturnMap",hashMap);
        } catch(Exception e) {
            Trace.trace("ECASPCTT", "Exception caught in InstallReportManager getInstallReportData");
        }
        return retMap;
    }

    /**
     * Writes the listed fields to InstallReport2.log, replacing any earlier content, as NAME:value
     * pairs back to back with no line separator. A missing key writes NAME:null through string
     * concatenation. The map must be a HashMap with String values; any failure, including a cast
     * failure, is only traced, and the method returns 0 in every case.
     */
    public int save( Map dataMap ) {	
        try {
            HashMap	installReportHashMap = (HashMap)dataMap;
            //create file
            FileWriter fwrite  = new FileWriter("/var/esshmc/log/InstallReport2.log");
            fwrite.write("INSTALLDATE:" + (String)installReportHashMap.get("INSTALLDATE"));
            fwrite.write("TOTELAPSEDTIME:" + (String)installReportHashMap.get("TOTELAPSEDTIME"));
            fwrite.write("CUSTOMERNAME:" + (String)installReportHashMap.get("CUSTOMERNAME"));
            fwrite.write("CUSTOMERNUM:" + (String)installReportHashMap.get("CUSTOMERNUM"));
            fwrite.write("GEOGRAPHY:" + (String)installReportHashMap.get("GEOGRAPHY"));
            fwrite.write("COUNTRY:" + (String)installReportHashMap.get("COUNTRY"));
            fwrite.write("CENAMES:" + (String)installReportHashMap.get("CENAMES"));
            fwrite.write("CEEMAILS:" + (String)installReportHashMap.get("CEEMAILS"));
            fwrite.write("BO:" + (String)installReportHashMap.get("BO"));
            fwrite.write("NUMBEROFCE:" + (String)installReportHashMap.get("NUMBEROFCE"));
            fwrite.write("SYSASSURANCE:" + (String)installReportHashMap.get("SYSASSURANCE"));
            fwrite.write("WRKSHTAVAIL:" + (String)installReportHashMap.get("WRKSHTAVAIL"));
            fwrite.write("READINESSTASKS:" + (String)installReportHashMap.get("READINESSTASKS"));
            fwrite.write("UNPACKED:" + (String)installReportHashMap.get("UNPACKED"));
            fwrite.write("PREINSTCOMMENT:" + (String)installReportHashMap.get("PREINSTCOMMENT"));
            fwrite.write("PREINSTTIME:" + (String)installReportHashMap.get("PREINSTTIME"));
            fwrite.write("NEWHMC:" + (String)installReportHashMap.get("NEWHMC"));
            fwrite.write("HMCTYPE:" + (String)installReportHashMap.get("HMCTYPE"));
            fwrite.write("HMCNUM:" + (String)installReportHashMap.get("HMCNUM"));
            fwrite.write("PHYSICALINSTALL:" + (String)installReportHashMap.get("PHYSICALINSTALL"));
            fwrite.write("HMCINSTALL:" + (String)installReportHashMap.get("HMCINSTALL"));
            fwrite.write("SFBRINGUP:" + (String)installReportHashMap.get("SFBRINGUP"));
            fwrite.write("HMCTESTING:" + (String)installReportHashMap.get("HMCTESTING"));
            fwrite.write("ENDINSTALL:" + (String)installReportHashMap.get("ENDINSTALL"));
            fwrite.write("DDMCERTIFY:" + (String)installReportHashMap.get("DDMCERTIFY"));
            fwrite.write("HMCCODE:" + (String)installReportHashMap.get("HMCCODE"));
            fwrite.write("SFCODE:" + (String)installReportHashMap.get("SFCODE"));
            fwrite.write("PROBLEMTEXT:" + (String)installReportHashMap.get("PROBLEMTEXT"));
            fwrite.write("PARTS:" + (String)installReportHashMap.get("PARTS"));
            fwrite.write("COMMENTS:" + (String)installReportHashMap.get("COMMENTS"));
            fwrite.close();
        } catch(Exception e) {
            Trace.trace("ECASPCTT", "Exception caught in InstallReportManager save.");
        }
        return 0;
    }


    /**
     * Handles button events from both report panels, reading the button from the Button key. The
     * submitted map must be a HashMap because it is cast and handed back to the panels inside
     * _hmRet. A null button or a missing CHECKFIELD throws and is only traced, and no panel is
     * displayed.
     */
    public void returnData(Map dataMap ) {
        Trace.trace("ECASPCTT", "InstallRreportManager returnData was called.");
        try {//-- button event start --//
            String buttonPressed = (String)dataMap.get("Button");
            Trace.trace("ECASPCTT", "InstallReportManager returnData : button="+buttonPressed);
            HashMap	installReportHashMap = (HashMap)dataMap;
            Trace.trace("ECASPCTT", "InstallReportManager set data to local hash");
            _hmRet = new HashMap();
            _hmRet.put("ReturnMap",installReportHashMap);//set data to return map.
            Trace.trace("ECASPCTT", "InstallReportManager set data to ReturnMap");
            // Next on the first panel: a CHECKFIELD of NG shows the ESUTLLM001/ESUTLLM004 message
            // and redisplays the first panel with the entered data; any other value moves on to
            // InstallReport2.
            if ( buttonPressed.equals("next_button")) {
                String checkField = (String)dataMap.get("CHECKFIELD");
                if ( checkField.equals("NG")) {
                    //infoBox
                    _gui.showGeneralMsg("ESUTLLM001","ESUTLLM004",null);
                    _gui.displayPanel("InstallReport", _hmRet, null,"InstallReport");
                } else {
                    _gui.displayPanel("InstallReport2", _hmRet, null,"InstallReport2");
                }
            } else if ( buttonPressed.equals("previous_button")) {
                _gui.displayPanel("InstallReport", _hmRet, null,"InstallReport");
            } else if ( buttonPressed.equals("ok_button")) {
                //=== save data ===
                int rc = this.saveInstallLog(installReportHashMap);
                // The log file is written before CHECKFIELD is checked and before sending, because
                // genCommand points the logger at the same InstallReport.log path. A failed write
                // keeps the user on the second panel.
                if ( rc != 0) {
                    _gui.showGeneralMsg("ESUTLLM001","ESUTLLM004",null);
                    _gui.displayPanel("InstallReport2", _hmRet, null,"InstallReport2");
                    return;
                }

                // CHECKFIELD is checked only after the save. An NG value still leaves
                // InstallReport.log written, but skips sending and returns the user to the second
                // panel with a message.
                String checkField = (String)installReportHashMap.get("CHECKFIELD");

                if ( checkField.equals("NG")) {
                    //infoBox
                    _gui.showGeneralMsg("ESUTLLM001","ESUTLLM004",null);
                    _gui.displayPanel("InstallReport2", _hmRet, null,"InstallReport2");
                } else {
                    //Send Report
                    int rc1 = this.sendLog();
                    // sendLog returns 0 only when the logger command exits with status 0. Success
                    // shows the ESUTLLM006/ESUTLLM007 message and displays no further panel, while
                    // -1 keeps the second panel open.
                    if ( rc1 == 0) {
                        _gui.showGeneralMsg("ESUTLLM006","ESUTLLM007",null);
                    } else {
                        _gui.showGeneralMsg("ESUTLLM001","ESUTLLM004",null);
                        _gui.displayPanel("InstallReport2", _hmRet, null,"InstallReport2");
                    }
                }
            }
        } catch(Exception e) {
            Trace.trace("ECASPCTT", "Exception caught in xxxxManager returnMap.");
        }
    }

    /**
     * Fixed order of the fields saveInstallLog writes; the last entry, EOD, is written on its own
     * as an end marker rather than looked up. A new array is built on each call, so a caller may
     * change it without affecting later calls.
     */
    public String[] getInstallReportKey() {
        String key[] = {
            "IRVERSION",	
            "BOXSERIALNUMBER",
            "MACHINETYPE",
            "MACHINEMODEL",
            "NUMBEROFRACKS",
            "NUMBEROFMEGAPACKS",
            "DDMTYPEQUANTITY",
            "BOXCAPACITY",
            "INSTALLDATE",
            "TOTELAPSEDTIME",
            "CUSTOMERNAME",
            "CUSTOMERNUM",
            "GEOGRAPHY",
            "COUNTRY",
            "CENAMES",
            "CEEMAILS",
            "BO",
            "NUMBEROFCE",
            "SYSASSURANCE",
            "WRKSHTAVAIL",
            "READINESSTASKS",
            "UNPACKED",
            "PREINSTCOMMENT",
            "PREINSTTIME",
            "NEWHMC",
            "HMCTYPE",
            "HMCNUM",
            "PHYSICALINSTALL",
            "HMCINITIAL",
            "SFBRINGUP",
            "HMCTESTING",
            "ENDINSTALL",
            "DDMCERTIFY",
            "HMCCODE",
            "SFCODE",
            "PROBLEMTEXT",
            "PARTS",
            "COMMENTS",
            "EOD" };
        return key;
    }

    //-----------------------------------------------------

    public int saveInstallLog(HashMap dataMap) {

        // Writes one NAME:value line per key, in getInstallReportKey order, to InstallReport.log,
        // replacing any earlier file. Returns 0 on success or -1 on any exception. Values must be
        // Strings; a missing key writes NAME: with nothing after it.
        HashMap		hmInsReport = dataMap;
        String installLogPath = "/var/esshmc/log/InstallReport.log";
        Trace.trace("ECASPCTT","->  xxxBean.saveInstallLog()");
        int rc = 0;
        try {
            //create file
            Trace.trace("ECASPCTT","    xxxBean.saveInstallLog() filewriter try");
            BufferedWriter	fwrite  = new BufferedWriter(new FileWriter(installLogPath));
            Trace.trace("ECASPCTT","    xxxBean.saveInstallLog() filewriter success");
            //write entry
            String key[] = getInstallReportKey();
            Trace.trace("ECASPCTT","    xxxBean.saveInstallLog() get key list");
            int i=0;
            int lengthKey = key.length;
            // The loop stops one short of the end so the EOD marker is not treated as a field;
            // with 39 keys it writes 38 NAME:value lines and then EOD.
            for ( i=0;i < (lengthKey -1); i++ ) {
                String tmpval = (String)hmInsReport.get( key[i] );
                if ( tmpval == null ) {
                    fwrite.write(key[i] + ":");
                } else {
                    fwrite.write(key[i] + ":" + tmpval );
                }
                fwrite.newLine();
            }
            //Write End Of Data Key word
            fwrite.write(key[lengthKey-1]);
            // Flush and close finish the file before returnData goes on to sendLog, whose command
            // reads the file by path.
            fwrite.newLine();
            fwrite.flush();
            fwrite.close();
        } catch(Exception e) {
            rc = -1;   
            Trace.trace("ECASPCTT", "Exception caught in InstallReportManager saveInstallLog.");
        }
        Trace.trace("ECASPCTT","<-  xxxBean.saveInstallLog()");
        return rc;
    }
    //------------- For SendLog
    public int sendLog() {
        // Runs the command from genCommand through /bin/sh -c and returns 0 when it exits with
        // status 0, otherwise -1. A non-zero exit becomes a CommandLineException carrying the
        // command's stderr, so that text is traced. Other exceptions are not caught here and reach
        // returnData's catch.
        Trace.trace("ESUTLSMT", "-> InstallReportRMManager.sendLog with rsControl");
        int rc = -1;
        String sCmd     = this.genCommand();
        /* create a command line list */
        String cmdLines[] = new String[3];
        // A shell is needed because the command string relies on shell quoting to split its
        // arguments.
        cmdLines[0] = "/bin/sh";
        cmdLines[1] = "-c";
        cmdLines[2] = sCmd;
        try {
            CommandLineData  cmdData        = CommandLineUtilities.executeCmd(cmdLines);
            if (cmdData.getReturnCode() != 0) {
                throw new CommandLineException(cmdData.getStderr());
            }
            Trace.trace("ESUTLSMT", "-> InstallReportRMManager.sendLog, success");
            rc = 0;
        } catch(CommandLineException e) {
            Trace.trace("ESUTLSMT", "<-! InstallReportRMManager.sendLog exception caught"+e);
        }
        Trace.trace("ESUTLSMT", "<- InstallReportRMManager.sendLog with rsControl");
        return rc;
    }

    /**
     * Builds one shell command line that runs rsMMServiceableEventLogger through mmhmccmd. It
     * passes the facility MTMS, this class's name, a fixed set of options and the
     * InstallReport.log path that saveInstallLog writes.
     */
    public String genCommand() {
        Trace.trace("ESUTLSMT", "-> InstallReportRMManager.genCommand");
        String MTMS = this._storageFacilityMTMS;
        String installReportFile="/var/esshmc/log/InstallReport.log";
        String xCmd="";
        try {
            // Inside the MTMS quotes each single quote becomes '\'' (close quote, escaped quote,
            // reopen), so a value a'b is passed as 'a'\''b'. A null MTMS becomes the text null.
            // The -X value is double-quoted, so the logger receives the single quotes as part of
            // its text.
            String callingClass = this.getClass().getName();
            // the MTMS is single-quoted so the shell takes it literally
            xCmd=	"/opt/esshmc/bin/mmhmccmd " 
                    +"/opt/esshmc/bin/rsMMServiceableEventLogger "
                    +"-f '" + String.valueOf(MTMS).replace("'", "'\\''") +"' "
                    +"-l 'Microcode-rs-hmc_cas' "
                    +"-o " + callingClass + " "
                    +"-s '0xBEF00005' "
                    +"-n '0' "
                    +"-h 'Yes' "
                    +"-c 'Yes' "
                    +"-E '"+installReportFile+"' "
                    +"-X \"'Manual Install Report'\"";
            Trace.trace("ESUTLSMT", "-> InstallReportRMManager.genCommand ="+xCmd);
        } catch(Exception e) {
            Trace.trace("ESUTLSMT", "<-! InstallReportRMManager.sendLog, exception caught"+e);
        }
        return xCmd;
    }

}
