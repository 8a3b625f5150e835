/*
 * Turns one problem record into a single XML element and appends it to AllProblems.xml in the
 * folder that BaseFileControl maps to the key paproblemdata. A caller stores the problem with
 * setProblem and then invokes run, which reads that shared field and takes no input of its own.
 * Run collects attribute values in layers by type. CommonProblem supplies the core fields and the
 * FRU list, PIProblem adds partition and notification data, and MMProblem, checked only inside the
 * PIProblem branch, adds storage facility fields. Every FRU becomes a numbered group of attributes
 * on the same element, and any exception stops the record and is only traced.
 */
package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.panel.LocalizablePanelValue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 *  The GetProblemXML class makes xml from a problem.
 */
public class GetProblemXML implements Runnable, FEDCJavaExecutable {
    /**
     * Mask for entry and exit trace lines, which the methods here write only when Trace.LEVEL is
     * at least 1.
     */
    private static final String TRACE_MASKT = "EPAGETPT";
    private static final String TRACE_MASKF = "EPAGETPF";
    /**
     * Mask for detail trace lines, written only when Trace.LEVEL is at least 3, including the
     * exception trace in run.
     */
    private static final String TRACE_MASKD = "EPAGETPD";

    /**
     * Problem that run serializes. It stays null until setProblem is called, and a run with it
     * still null throws on the first call inside the try block, so the catch ends the run and no
     * file is written.
     */
    private Problem _problem = null;
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    /** 
     *  GetProblemXML - the constructor
     */
    public GetProblemXML()
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--> GetProblemXML.ctor");
    } /* ctor */

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    /**
     * Get the problem
     * @return the value of _problem
     */
    public Problem getProblem() 
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--> getProblem ");
        return _problem;
    } // getProblem()

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    /**
     * Set the problem
     * @param problem value to set _problem to
     */
    public void setProblem(Problem problem) 
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> setProblem ");
        _problem = problem;
        // At trace level 3 or above this line calls getUniqueKey on the argument, so a null
        // argument is stored without error only at lower trace levels.
        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "the problem is " + problem.getUniqueKey());
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<-- setProblem ");
    }
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    //  from FEDCJavaExecutable Interface
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    public void run() {
        // Internal variables (initialized in try block)
        int    tempInt = 0;            // temp int value
        // Builds the whole element in memory first and opens the file only after it is complete,
        // so a failure while reading problem or FRU data leaves the file untouched for this
        // problem.
        int    problemNumber = 0;        // to problem number
        StringBuffer xmlProblemData = null; // string we'll write to file
        String problemfilePath = null;        // path to problem file
        String problemfile = null;            // name of problem file
        FileWriter problemWriter = null;        // writer for problem file

        try {
            // First thing - we make sure we have a problem number.  Otherwise we
            // can't do
            // much in the way of creating an xmlfile.
            problemNumber = _problem.getProblemNumber();
            // Only a positive problem number produces output; zero or a negative number skips
            // every step below, with no detail trace and no file access.
            if(problemNumber > 0) {
                // This is only the initial capacity; the buffer grows if a problem with many FRUs
                // needs more.
                xmlProblemData = new StringBuffer(5000);

                // Problem state: 0 = created, 1 = open, 2 = closed
                String problemState = "";
                // Any state other than 0, 1 or 2 leaves the status attribute empty rather than
                // failing.
                if(_problem.getProblemState() == 0)
                    problemState = "CREATED";
                else if(_problem.getProblemState() == 1)
                    problemState = "OPEN";
                else if(_problem.getProblemState() == 2)
                    problemState = "CLOSED";

                // Initialize to defaults
                String problemPMH = "";
                // Every attribute starts as an empty string, so a problem that is not a
                // CommonProblem, or lacks the PIProblem or MMProblem layers, still writes the full
                // attribute set with empty values.
                String refCode = "";
                String src = "";
                String firstReportedTime = "";
                String lastReportedTime = "";
                String eventSeverity = "";
                String partitionID = "";
                String partitionName = "";
                String partitionHostName = "";
                String partitionOSType = "";
                String notificationType = "";
                String notificationStatus = "";
                String seCreationTimestamp = "";
                String FHMTmsMcmts = "";
                String FHMName     = "";
                String StorageFacilityMTMS = "";
                String StorageFacilityImageMTMS = "";
                String HMCSECreationLocalTime = "";
                // Stays null unless the problem is a CommonProblem; a null list makes the output
                // carry no FRU attributes at all.
                List fruList = null;
                String EEDoffloadStatus = "";

                // See if we have CommonProblem to start with
                //
                if(_problem instanceof CommonProblem){
                    // Everything below this cast is read only for CommonProblem instances. The
                    // deeper instanceof checks are nested, so each added layer is reached only
                    // through the previous one.
                    CommonProblem CPproblem = (CommonProblem)_problem;

                    // Get ProblemPMH, RefCode and SRC
                    problemPMH = CPproblem.getPMH();
                    refCode    = CPproblem.getRefcode();
                    src        = CPproblem.getSRC();

                    // Convert the timestamps to strings
                    long longTime = CPproblem.getFirstReportedTimestamp();
                    // Each of the three timestamps arrives as a long and is rendered with
                    // MMTimeFormat.longToStringTimestamp, so all three share one text format.
                    firstReportedTime = MMTimeFormat.longToStringTimestamp(longTime);
 
                    longTime = CPproblem.getLastReportedTimestamp();
                    lastReportedTime = MMTimeFormat.longToStringTimestamp(longTime);
 
                    longTime = CPproblem.getServiceableEventCreationTimestamp();
                    seCreationTimestamp = MMTimeFormat.longToStringTimestamp(longTime); 

                    // The console system result is used without a null check; if it were null the
                    // next line would throw, and the catch in run would drop the whole record.
                    PASystem HMCSystem = CPproblem.getPrimaryAnalyzingConsoleSystem();
                    FHMTmsMcmts = HMCSystem.getMTMS();
                    FHMName = HMCSystem.getMOSystemName();

                    // This list is the source of the numbered fru attributes appended after the
                    // problem attributes.
                    fruList = CPproblem.getParts();
                    // If we have a PI problem, it has more information that we
                    // want to 
                    // write to xml
                    if (_problem instanceof PIProblem) {
                        PIProblem PIproblem = (PIProblem)_problem;
                        eventSeverity = PIproblem.getEventSeverity();
                        partitionID = PIproblem.getPartitionID();
                        partitionName = PIproblem.getPartitionName();
                        partitionHostName = PIproblem.getPartitionHostName();
                        partitionOSType = PIproblem.getPartitionOSType();
                        // Notification type and status may be null; in that case the empty default
                        // stays instead of calling toString on null.
                        LocalizableText tmpLocalText = PIproblem.getNotificationType();
                        if (tmpLocalText != null)
                            notificationType = tmpLocalText.toString();
                        tmpLocalText = PIproblem.getNotificationStatus();
                        if (tmpLocalText != null)
                            notificationStatus = tmpLocalText.toString();

                        // Preserve additional data from a MMProblem
                        if (_problem instanceof MMProblem) {
                            // Reached only when the problem is also a PIProblem, since this check
                            // sits inside that branch.
                            MMProblem MMproblem = (MMProblem)_problem;
                            StorageFacilityMTMS = MMproblem.getStorageFacilityMTMS();
                            StorageFacilityImageMTMS = MMproblem.getStorageFacilityImageMTMS();
                            HMCSECreationLocalTime = MMproblem.getHMCTimestamp();
                            EEDoffloadStatus = MMproblem.getOffloadStatus();
                        }   // endif instanceof MMProblem
                    } // endif instanceof PIProblem
                } // endif instanceof CommonProblem

                // Now write it all out to xmlProblemData
                xmlProblemData.append("<AProblem " + "collectionTimeStamp=\"" +
                                XMLProblemServer.collectionTimestamp + "\"" +
                                " problemNumber=\"" + problemNumber+ "\"" +
                                " pmhNumber=\"" + problemPMH + "\"" +
                                " referenceCode=\"" + refCode + "\"" +
                                " systemReferenceCode=\"" + src + "\"" +
                                " status=\"" + problemState + "\"" +
                                " firstReportedTime=\"" + firstReportedTime+ "\"" +
                                " lastReportedTime=\"" + lastReportedTime + "\"" +
                                " eventSeverity=\"" + eventSeverity + "\"" +
                                " partitionID=\"" + partitionID + "\"" +
                                " partitionName=\"" + escapeXml(partitionName) + "\"" +
                                " partitionHostName=\"" + escapeXml(partitionHostName) +
                                "\"" + " partitionOSType=\"" + partitionOSType +
                                "\"" + " notificationType=\"" + notificationType +
                                "\"" + " notificationStatus=\"" + notificationStatus +
                                "\"" + " seCreationTimestamp=\"" + seCreationTimestamp +
                                "\"" + " primaryAnalyzingHMCMTMS=\"" +
                                FHMTmsMcmts + "\"" +
                                " primaryAnalyzingHMCName=\"" +
                                FHMName +"\"" +
                                " storageFacilityMTMS=\"" + StorageFacilityMTMS + "\"" +
                                " storageFacilityImageMTMS=\"" + StorageFacilityImageMTMS + "\"" +
                                " HMCSECreationLocalTime=\"" + HMCSECreationLocalTime + "\"" +
                                " EEDoffloadStatus=\"" + EEDoffloadStatus + "\"");
                // The opening tag above is left without its closing bracket, so the FRU attributes
                // can be appended to the same element before the bracket is written.
                if (fruList != null) {
                    // The counter is incremented before each append, so with three FRUs the
                    // attribute prefixes run fru1, fru2 and fru3.
                    tempInt = 0;
                    String fruPartNumber = "";
                    String fruClass = "";
                    String fruDescription = "";
                    String fruLocationCode = "";
                    String fruCCIN = "";        // CCIN
                    String fruPriority = "";    // priority
                    String fruSerialNumber = ""; // serial number
                    String fruPowerControllingMTMS = ""; // Power Controlling MTMS
                    String fruLogicControllingMTMS = ""; // Logic Controlling MTMS
                    for (Iterator fruListIterator = fruList.iterator(); 
                         fruListIterator.hasNext() ;) {
                        // Each list element is cast to CommonPaFru. An element of another type
                        // throws ClassCastException, which the outer catch turns into no output
                        // for the whole problem.
                        CommonPaFru fru = (CommonPaFru)fruListIterator.next();

                        // reset them all to blank
                        fruPartNumber = "";
                        // The reset is needed because these variables live outside the loop.
                        // Without it, class, CCIN, priority and the MTMS values from a previous
                        // PIFru would be written again for a later FRU that is not a PIFru.
                        fruClass = "";
                        fruDescription = "";
                        fruLocationCode = "";
                        fruCCIN = "";
                        fruPriority = "";
                        fruSerialNumber = "";
                        fruPowerControllingMTMS = "";
                        fruLogicControllingMTMS = "";

                        fruPartNumber = fru.getPartNumber();
                        fruDescription = fru.getDescription();
                        // get location codes and treat as comma separated list
                        ArrayList fruLocationList = fru.getLocationList();
                        // Non-null location codes are joined in list order with commas and nulls
                        // are skipped, so a list of A, null and B yields A,B. An all-null or empty
                        // list yields an empty attribute.
                        for (Iterator fruLocationListIterator = fruLocationList.listIterator();
                             fruLocationListIterator.hasNext();){
                            String locationCode = 
                            (String)fruLocationListIterator.next();
                            if ( null != locationCode){
                                if (fruLocationCode.equals(""))
                                    fruLocationCode = locationCode;
                                else
                                    fruLocationCode = fruLocationCode +
                                                    "," +
                                                    locationCode;
                            }
                        } // end of the for
                        fruSerialNumber = fru.getSerialNumber();

                        // See if we have PIFru if so we have more info to write out
                        if (fru instanceof PIFru) {
                            // get fruClass if we've got it
                            PIFru PIfru = (PIFru)fru;
                            // Reads the description again through the PIFru reference. It is the
                            // same object as fru, so this replaces the value read above.
                            fruDescription = PIfru.getDescription();
                            LocalizablePanelValue tmpPanelValue = 
                            PIfru.getLocalizableFruClass();
                            // A missing localizable class leaves the class attribute empty.
                            if(tmpPanelValue != null)
                                fruClass = tmpPanelValue.toString();
                            fruCCIN = PIfru.getCCIN();
                            // The priority attribute is filled from the replacement group.
                            fruPriority = PIfru.getReplacementGroup();

                            PASystem PIFruPowerControllingSystem =
                                    PIfru.getPowerControllingSystem();
                            // Power and logic controlling systems are optional; when either is
                            // null, its MTMS attribute stays empty.
                            if(PIFruPowerControllingSystem!=null)
                                fruPowerControllingMTMS = PIFruPowerControllingSystem.getMTMS();

                            PASystem PIFruLogicControllingSystem =
                                    PIfru.getLogicControllingSystem();
                            if(PIFruLogicControllingSystem!=null)
                                fruLogicControllingMTMS = PIFruLogicControllingSystem.getMTMS();
                        }      // end of if instanceof PIFru

                        tempInt++;
                        // Each FRU adds nine attributes with its own number in the name; only the
                        // description is passed through escapeXml.
                        xmlProblemData.append(
                            " fru" + tempInt + "PartNumber=\"" + fruPartNumber +
                            "\"" + " fru" + tempInt + "Class=\"" + fruClass + "\"" +
                            " fru" + tempInt + "Description=\"" + escapeXml(fruDescription) + "\"" +
                            " fru" + tempInt + "LocationCode=\"" + fruLocationCode + "\"" +
                            " fru" + tempInt + "CCIN=\"" + fruCCIN+ "\"" +
                            " fru" + tempInt + "Priority=\"" + fruPriority + "\"" +
                            " fru" + tempInt + "SerialNumber=\"" + fruSerialNumber + "\"" +
                            " fru" + tempInt + "PowerControllingMTMS=\"" + fruPowerControllingMTMS + "\"" +
                            " fru" + tempInt + "LogicControllingMTMS=\"" + fruLogicControllingMTMS + "\"");
                    }            // end of the for
                }       // if(fruList != null)
                // The element is closed with an explicit end tag. Each run appends one complete
                // AProblem element and writes no enclosing root, so repeated runs leave sibling
                // elements one after another in the file.
                xmlProblemData.append(">\n");
                xmlProblemData.append("</AProblem>\n");
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, 
                        "done with making the problem data for problem number: " + problemNumber);

                // Now we write it out to the file
                problemfilePath = BaseFileControl.getFilePath("paproblemdata");
                // mkdir creates only the last folder level and simply returns false if it already
                // exists; its result is not checked.
                File baseFolder = new File(problemfilePath);
                baseFolder.mkdir();
                // The file name is joined to the path with no separator, so the path returned for
                // paproblemdata must already end in one for the file to land inside that folder.
                problemfile = problemfilePath + "AllProblems.xml";
                // The second argument opens the file in append mode, keeping every record written
                // by earlier runs.
                problemWriter = new FileWriter(problemfile,true );
                problemWriter.write(xmlProblemData.toString());
                problemWriter.close();
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "wrote the file: " + problemfile);
            } // end of if(problemNumber > 0) 
        } catch (Exception e) { 
            // Every exception is swallowed here. The caller gets no signal, and the cause appears
            // only at trace level 3 or above.
            if (3 <= Trace.LEVEL) {
                // tracing
                Trace.trace(TRACE_MASKD, "exception caught.");
                Trace.trace(TRACE_MASKD,e);
            }
        } finally {
            // Covers a write that throws before the close above runs; when that close already ran,
            // closing a FileWriter again has no effect.
            if (problemWriter != null) {
                try {
                    problemWriter.close();
                } catch (IOException ioe) {
                    if (3 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKD, ioe);
                }
            }
        } // end of the try catch Exception e block 
    } // end of the run() method

    /**
     * Escapes the four characters that would break a double-quoted attribute value. Ampersand is
     * replaced first so the entities made by the later replacements are not escaped again: a<b
     * becomes a&lt;b, whereas replacing ampersand last would give a&amp;lt;b. A null input returns
     * null, which string concatenation in run writes as the text null.
     */
    private static String escapeXml(String s) {
        if (s == null)
            return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
} //end of the class
