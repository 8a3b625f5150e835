package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.RootProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the something that is executed when the
 *  HMC receives a problem.
 */

public class MMCollectEED implements Runnable, FEDCJavaExecutable
{
    private static final String TRACE_MASKT = "EPACOLET";  /* trace entry  */
    private static final String TRACE_MASKF = "EPACOLEF";  /* trace func   */
    private static final String TRACE_MASKD = "EPACOLED";  /* trace data   */

    /**
     * Default value for EED path.
     */
    private static final String DEFAULT_EED_PATH = "eeddirectory";

    
    /**
     * Switch to turn Trace on ... or off.
     */
    private boolean tf = false;
    /**
     * private member safe-keeping location for parms received in constructor
     */
    private String _parms = null;
    private Problem _problem;

    /**
     * Construct a MMCollectEED object
     * @param parms user supplied parameter string
     * @see com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable
     */
    public MMCollectEED(String parms)
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<--> MMCollectEED() " + parms);
        this._parms = parms;
    }

    /**
     * Get the Problem associated with this collection
     * @return the problem, or null if it was not set
     */
    public Problem getProblem()
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<--> MMCollectEED.getProblem() ");
        return this._problem;
    }

    /**
     * Set the Problem associated with this collection
     * @param problem object encapsulating the problem
     * @see com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable
     */
    public void setProblem(Problem problem)
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"--> MMCollectEED.setProblem() ");
        this._problem = problem;
        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "The problem = " + problem.getUniqueKey());

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<-- MMCollectEED.setProblem() ");
    }

    public void run()
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "--> MMCollectEED.run()");

        try
        {
            if (3 <= Trace.LEVEL)
            {
                if (_problem != null)
                {
                    if (3 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKD,"MMCollectEED.run() for problem -- " + _problem.getUniqueKey() );
                }
                else if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- The problem was not set.");
            }

            if (_problem == null)
            {  // If the problem is not set... there is nothing to do.
                Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- The problem was not set... so return. ");
                return;
            }

            MMProblem problem = null;

            // Get the files we need to send-home.
            if (getProblem() instanceof MMProblem)
            {
                problem = (MMProblem) getProblem();

                String eedfiles = problem.getEED();
                if (tf)
                    Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- Unparsed filenames are = " + eedfiles);

                String fn = null;
                List eedList = null; 
                eedList = new ArrayList();
                String outputDir = "";

                if (eedfiles != null && eedfiles.length() > 0)
                {
                    List tmpList = problem.parseEEDFilenames(eedfiles);
                    // Keep only the entries that contain no ':'.
                    if (tmpList != null)
                    {
                        for(int ii=0; ii < tmpList.size(); ii++)
                        {
                            fn = (String) tmpList.get(ii);
                            if (fn != null)
                            {
                                if (checkFileFormat(fn) == -1)
                                    eedList.add(fn);
                            }
                        }
                    }
                    if (eedList != null && eedList.size() > 0)
                    {
                        Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- Files received to Call Home are - ");
                        for(int ii=0; ii < eedList.size(); ii++)
                            Trace.trace(TRACE_MASKD, "File [" + ii + "] = " + eedList.get(ii));

                        // Get the EED path
                        outputDir = BaseFileControl.getFilePath(DEFAULT_EED_PATH);
                        if (tf)
                            Trace.trace(TRACE_MASKD, "MMCollectEED OutputDir -- " + outputDir);
                        if (outputDir == null || outputDir.length() <= 0 || eedList.size() <= 0)
                        {   // Nowhere to put the files, so do nothing.
                            Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- " + 
                                        eedList.size() + " files to deposit in " + outputDir + "... so return.");
                            return;
                        }
                        String stage = "";
                        // Already verified that outputDir is valid and that we have files in the List.
                        // Copy each file into outputDir as root.
                        for(int ii=0; ii < eedList.size(); ii++)
                        {
                            fn = (String) eedList.get(ii);
                            if (!isSafeFileName(fn))
                            {
                                Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- Skipping file with unsupported characters: " + fn);
                                continue;
                            }
                            if (fn.endsWith(".zip"))
                            {
                                // Strip the path and the .zip extension; the file is copied
                                // into outputDir as <name>.unzipthis
                                String[] tmpA = fn.split("/");
                                int tmpAl = tmpA.length;
                                stage = "";
                                if (tmpAl > 0)
                                    stage=tmpA[tmpAl-1];
                                String fileName = stage.trim();
                                int ziplen = fileName.length();
                                int expln = ziplen + 8;
                                StringBuffer fileNameBuffer = new StringBuffer(fileName);
                                StringBuffer baseName = new StringBuffer(expln);
                                char ch;
                                for (int kk=0; kk<expln; kk++)
                                {
                                // Remove the file extension.
                                    ch = fileNameBuffer.charAt(kk);
                                    if (ch == '.')
                                    {
                                        if (kk == fileName.lastIndexOf('.'))
                                            // start of the .zip extension... stop here
                                            break;
                                        else
                                            baseName.append(ch);
                                    }
                                    if (ch != '.')
                                        baseName.append(ch);
                                }
                                baseName.toString().trim();
                                String uzFile = baseName + ".unzipthis";

                                uzFile = outputDir + uzFile;
                                RootProcess.executeProgram("copyfile.sh " + eedList.get(ii) + " " +uzFile);
                            }
                            else
                            {
                                // copy a non-zipped file to outputDir
                                RootProcess.executeProgram("copyfile.sh " + eedList.get(ii) + " " + outputDir);
                            } // end else

                        }  // Use a for loop...
                        Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- Processed " + eedList.size() + " files for " + outputDir);
                        if (Trace.LEVEL >= 1)
                            Trace.trace(TRACE_MASKT,"<-- MMCollectEED.run() ");
                        return;
                    }
                    else
                    {    // Nothing to do ... 
                        Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- There are no EED files to process... so return.");
                        return;
                    }
                }
                else
                {    // Nothing to do ... 
                    Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- No filenames received for EED ... so return.");
                    return;
                }
            }
        }   // end try
        catch (Exception za) {
            if (3 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- Got an exception ");
                Trace.trace(TRACE_MASKD, za);
            }
        }

    }
    

    /**
     * Check the format (string) of the filename
     * @param name of file
     * @return index where ":" starts into the input String, or -1 if there is none
     */
    public int checkFileFormat(String name)
    {
        int index = 0;
        if (name == null || name.length() <= 0)
         return (-1);

        index = name.indexOf(":");
        if (index >= 0)
            return index;

        return (-1);

    }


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

    private static int getExitStatus(NativeProcess tsvcProcess)
    {
        int mstts=-1;
        boolean wCorrect = false;
        while (! wCorrect) 
        {
            try {
                mstts = tsvcProcess.waitFor();
                wCorrect = true;
            } catch (InterruptedException ie) {
                // do nothing...
            }
        }

        if (2 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKF, "Exit status from root program = " + mstts);
        return mstts;
    }

    /**
     * for testing purposes
     */
    public static void main(String[] args)
    {
        try {
            MMCollectEED collector = new MMCollectEED("Test run");
            // No problem is set in this main, so run() returns right away.
            collector.run();
        } catch (Exception e) {
            if (3 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKD, "Got an exception");
                Trace.trace(TRACE_MASKD, e);
            }
        }
    }

}
