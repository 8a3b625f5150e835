/*
 * Takes the EED filenames recorded on a problem, keeps the non-LPAR entries, and moves or copies
 * each one into the directory resolved for the EED path key by running a root helper script. The
 * caller must call setProblem before run, because run returns early when no problem is set or when
 * it is not an MMProblem. run then parses the filename string, filters it, resolves the output
 * directory, and for each file checks its characters, builds a target name and picks move or copy.
 * Every failure path ends in a trace and a return, and exceptions are traced rather than rethrown.
 */
package com.ibm.esshmc.pa.eed;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.RootProcess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MMCollectEED implements  Runnable, FEDCJavaExecutable {
    private static final String TRACE_MASKT = "EPACOLET";

    private static final String TRACE_MASKF = "EPACOLEF";

    private static final String TRACE_MASKD = "EPACOLED";

    private static final String DEFAULT_EED_PATH = "eeddirectory";

    private String _parms = null;

    /**
     * The only input run works from; it stays null until setProblem is called.
     */
    private Problem _problem;

    public MMCollectEED(String parms)
    {
        if( 1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"<--> MMCollectEED() "+parms);	
        _parms = parms;
    }

    public Problem getProblem()
    {
        if( 1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"<--> getProblem() ");
        return _problem;
    }

    public void setProblem(Problem problem)
    {
        _problem = problem;
        if( 1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"<--> setProblem() ");
    }

    public void run() {
        if( 3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD,"--> MMCollectEED.run()");		
        try {
            if(_problem ==null){
                Trace.trace(TRACE_MASKD,"The problem was not set... so return. ");
                return;
            }

            Trace.trace(TRACE_MASKD,"Problem number='"+_problem.getProblemNumber()+"' with key='"+_problem.getUniqueKey()+"'");		

            //Retrieve the problem as an MMProblem.
            Problem baseProblem = getProblem();

            // The EED list is read through MMProblem, so any other problem type ends here without
            // a trace.
            if (!(baseProblem instanceof MMProblem)){
                return;
            }
            MMProblem problem = (MMProblem)baseProblem;

            //Get a list of the EED's that are associated with this problem.
            List eedList = null;
            // This list is created here and never reassigned, so it is never null later; the
            // emptiness check after the loop covers both a null parse result and every entry being
            // filtered out.
            List fileNameList = new ArrayList();//this should always contain the HMC eed files

            String filenames = "";
            filenames = problem.getEED(); //set of eed filenames.
            Trace.trace(TRACE_MASKD,"MMCollectEED.run() -- Unparsed filenames are = '"+filenames+"'");


            //check if eed filenames were sent for processing
            if((filenames == null)||(filenames.length()==0)){
                Trace.trace(TRACE_MASKD, "<-- MMCollectEED.run() -- No filenames received for EED.");
                return;
            }

            eedList = MMCollectData.parseEEDFilenames(filenames);
            if (eedList!=null){	
                Iterator it2 = eedList.iterator();
                while(it2.hasNext())
                {
                    String eedFilename = (String)it2.next();
                    //ignore LPAR file for now...
                    if(eedFilename != null){
                        if (MMCollectData.isLparFile(eedFilename)==false){
                            fileNameList.add(eedFilename);
                            Trace.trace(TRACE_MASKD, "HMC EED file to call home = '" + eedFilename + "'");
                        }
                    }
                }
            }

            if((fileNameList ==  null)||(fileNameList.size() == 0)){
                Trace.trace(TRACE_MASKD, "<-- MMCollectEED.run() -- There are no HMC EED files to collect.");
                return;
            }					

            ///////////////////////////////////////////////////////////////////////
            // Response for each HMC EED file here...
            String EEDPath = BaseFileControl.getFilePath(DEFAULT_EED_PATH);
            // A null or empty directory ends run before any file is touched, since every target
            // path is built from it.
            if((EEDPath != null) && (EEDPath.length()!=0)){
                Trace.trace(TRACE_MASKD, "OutputDir for HMC EED is '"+EEDPath+"'");
            }else{
                Trace.trace(TRACE_MASKD, "<-- MMCollectEED.run() -- OutputDir for HMC EED is '"+EEDPath+"'");
                return;
            }

            String oneOfTheHMCEedFromList = "";
            Iterator it3 = fileNameList.iterator();
            while(it3.hasNext())
            {
                oneOfTheHMCEedFromList = (String)it3.next();				
                // Trimming comes before the character check, so leading or trailing whitespace is
                // dropped rather than rejected; interior whitespace still causes a skip.
                oneOfTheHMCEedFromList = oneOfTheHMCEedFromList.trim();
                // Each name is joined with spaces into a command line below, so names with
                // whitespace or shell punctuation are skipped to keep each one a single argument.
                if (!isSafeFileName(oneOfTheHMCEedFromList)) {
                    Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- Skipping file with unsupported characters: " + oneOfTheHMCEedFromList);
                    continue;
                }
                String FileName = MMCollectData.extractFilename(oneOfTheHMCEedFromList);
                //TODO if these EED files are to be zipped, then first unzip and then move.
                String filesCopy = null;
                // For "x.zip" the target is EEDPath followed by replaceZipWithUnzipthis("x.zip");
                // for "x.txt" it is EEDPath followed by "x.txt". The parts are joined with no
                // separator, so EEDPath must already end with one.
                if(FileName.endsWith(".zip")){
                    String unzipifiedFileName = MMCollectData.replaceZipWithUnzipthis(FileName);
                    filesCopy = EEDPath + unzipifiedFileName;
                }else{
                    filesCopy = EEDPath + FileName;
                }

                // The refcode test comes first, so a matching refcode moves the file whatever its
                // source directory; otherwise a source under the fixed prefix is moved, and any
                // other source is copied and left in place.
                if(problem.getRefcode().startsWith("BEB00010")){
                    Trace.trace(TRACE_MASKD, "move file from '" + oneOfTheHMCEedFromList + "' to '" +filesCopy + "'");
                    RootProcess.executeProgram("movefile.sh "+oneOfTheHMCEedFromList+" "+filesCopy);
                }else if(oneOfTheHMCEedFromList.startsWith("/var/adm/mm/")){
                    Trace.trace(TRACE_MASKD, "move file from '" + oneOfTheHMCEedFromList + "' to '" +filesCopy + "'");
                    RootProcess.executeProgram("movefile.sh "+oneOfTheHMCEedFromList+" "+filesCopy);
                }else{
                    //we don't know who we are so copy instead of move.
                    Trace.trace(TRACE_MASKD, "copy file from '" + oneOfTheHMCEedFromList + "' to '" +filesCopy + "'");
                    RootProcess.executeProgram("copyfile.sh "+oneOfTheHMCEedFromList+" "+filesCopy);										
                }


            }

            // Reached only when the loop finishes; early returns and exceptions skip this exit
            // trace.
            if( 1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT,"<-- MMCollectEED.run() ");

        }
        catch( Exception e )
        {
            // Below trace level 3 the exception is dropped without any record.
            if( 3 <= Trace.LEVEL )
            {
                Trace.trace(TRACE_MASKD, "Exception caught.");
                Trace.trace(TRACE_MASKD, e);
            }
        }
    }//end run()

    /**
     * Returns false at the first whitespace, ISO control character or listed punctuation
     * character, so "eed_1.zip" passes and "a b.zip" fails. An empty name returns true because the
     * loop never runs.
     */
    private static boolean isSafeFileName(String name)
    {
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)
                || ";&|$`<>()*?'\"\\!{}[]#~^".indexOf(c) >= 0)
                return false;
        }
        return true;
    }

}
