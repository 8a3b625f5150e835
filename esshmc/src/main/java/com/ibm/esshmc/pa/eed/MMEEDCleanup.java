/*
 * Deletes the EED files recorded on an MMProblem from the EED directory. Callers construct it with
 * a parameter string, hand it the problem through setProblem, then call run. run reads the
 * problem's EED string and parses it into filenames with MMCollectData. It sorts them into LPAR
 * and HMC lists, maps each name to the name it is stored under in the directory, and runs
 * rmfile.sh on each one through RootProcess. setProblem must come before run; otherwise getProblem
 * returns null and run only traces its entry and exit.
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

public class MMEEDCleanup
     implements Runnable, FEDCJavaExecutable
{
	private static final String TRACE_MASKT = "EPACLEAT";
	private static final String TRACE_MASKF = "EPACLEAF";
	private static final String TRACE_MASKD = "EPACLEAD";

    private static final String DEFAULT_EED_PATH   = "eeddirectory";

	/**
	 * Holds the constructor's parameter string exactly as it was passed in.
	 */
	private String  _parms = null;
	/**
	 * Set by setProblem and null until then; run acts only when this is an MMProblem.
	 */
	private Problem _problem;

	/**
     * Constructor
	 */
    public MMEEDCleanup(String parms)
    {
		if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<--> MMEEDCleanup() " + parms);
        }

		_parms = parms;

   	}  // MMEEDCleanup

	/**
     * Inquire the problem that was previously set via the setProblem(Problem)
	 */
	public Problem getProblem()
    {
		if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<--> getProblem() ");
        }

		return _problem;

	}  // getProblem

	/**
     * Save the problem object for the execution of this class
	 */
	public void setProblem(Problem problem)
	{
		_problem = problem;

		if (3 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<--> setProblem() ");
        }

	} // setProblem

	/**
     *  Removes the LPAR and HMC EED files of the problem from the EED directory.
     *
	 */
	public void run()
	{
        // Result of parseEEDFilenames, or null if the string was never parsed or the parse gave
        // null; in both cases the two lists below stay empty.
        List  lparnames    = null;
        List<String>    lparfiles  = new ArrayList<String>();
        List<String>    hmcfiles   = new ArrayList<String>();

		if (3 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKD, "--> MMEEDCleanup.run()");
        }

        try
        {
            // instanceof is false for null, so a missing problem skips all removal and falls
            // through to the exit trace.
            if (getProblem() instanceof MMProblem)
            {
                MMProblem prob = (MMProblem) getProblem();

                String eedfiles = prob.getEED();
                Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- Unparsed filenames are = '" +
                        eedfiles + "'");

                // A null or empty EED string skips parsing, so both lists stay empty and the check
                // further down returns early.
                if (  (eedfiles == null) || (eedfiles.length() == 0) )
                {
                    Trace.trace(TRACE_MASKD, "There are no LPAR or HMC EED files to remove.");
                }
                else
                {
                    // Parse to get all EED filenames.
                    lparnames =
                        MMCollectData.parseEEDFilenames(eedfiles);

                    if (lparnames != null)
                    {

                        String nextfile = null;

                        Iterator i = lparnames.iterator();

                        // Determine if the filenames are for LPAR or HMC.
                        while (i.hasNext())
                         {
                            nextfile = (String) i.next();

                            // Null entries in the parsed list are skipped rather than classified.
                            if (nextfile == null)
                            {
                                continue;
                            }

                           // Any name that isLparFile does not accept is treated as an HMC file.
                           if ( MMCollectData.isLparFile(nextfile) )
                           {
                               lparfiles.add(nextfile);

                               Trace.trace(TRACE_MASKD, "LPAR EED file to remove = '" +
                                       nextfile + "'");

                           } // if ( MMCollectData.isLparFile(nextfile) )
                           else
                           {
                               hmcfiles.add(nextfile);

                               Trace.trace(TRACE_MASKD, "HMC EED file to remove = '" +
                                       nextfile + "'");

                           } // else

                        } // while (i.hasNext())

                    } // if (lparnames != null)

                } // if ( (eedfiles == null) || (eedfiles.length() == 0) )

                // Returns before the directory lookup when there is nothing to remove, so no
                // rmfile.sh command is built.
                if ( ( (lparfiles == null) || (lparfiles.size() == 0) ) &&
                     ( (hmcfiles == null) || (hmcfiles.size() == 0) )
                   )
                {
		            Trace.trace(TRACE_MASKD, "<-- MMEEDCleanup.run() -- There are no LPAR or HMC EED files to remove.");
                    return;

        		} // if ( ( (lparfiles == null) || (lparfiles.size() == 0) ) &&
                  // (hmcfiles == null) || (hmcfiles.size() == 0)

                String outputdir = BaseFileControl.getFilePath(DEFAULT_EED_PATH);

                // Without a resolved directory no file is removed, even though filenames were
                // found.
                if ( (outputdir == null) || (outputdir.length() == 0) )
                {
		            Trace.trace(TRACE_MASKD, "<-- run() -- OutputDir for HMC EED is '" +
		                    outputdir + "'");
        			return;
		        }

                Iterator li = lparfiles.iterator();

                // Remove the LPAR files.
                while (li.hasNext())
                {
                    String nevereed = new String("");

                    String nextlparname = (String) li.next();

                    // Parse the filename to remove LPAR info.
                    String lparfname = MMCollectData.extractLparFilename(nextlparname);

                    // Parse the filename to remove path info.
                    String eedfilename = MMCollectData.extractFilename(lparfname);

                    // A snapH.pax.Z file is stored as snapH.tar.gz.
                    if ( eedfilename.endsWith("snapH.pax.Z") )
                    {
                        eedfilename = "snapH.tar.gz";
                    }

                    String  filename = null;

                    // Replace the .zip filename extension, if required.
                    if (eedfilename.endsWith(".zip") )
                    {
                        String unzipfile = MMCollectData.replaceZipWithUnzipthis(eedfilename);

                        filename = new String("" + outputdir + unzipfile);

                    } // if (filename.endsWith(".zip") )
                    else
                    {
                        filename = new String("" + outputdir + eedfilename);
                    }

                    // The command line is the script name, a space and the full path.
                    String rmProgram = new String("rmfile.sh " + filename);

                    int rc = 0;

			        Trace.trace(TRACE_MASKD, "removing LPAR file = '" + filename + "'");

                    // The result of executeProgram is not checked, so the loop goes on to the next
                    // file whatever the removal did.
                    RootProcess.executeProgram(rmProgram);

                } // while (li.hasNext())

                Iterator hi = hmcfiles.iterator();

                // Remove the HMC files.
                while (hi.hasNext())
                {
                    String nevereed = new String("");

                    String nexthmcname = (String) hi.next();

                    // Parse the filename to remove path info.
                    String eedfilename = MMCollectData.extractFilename(nexthmcname);

                    String  filename = null;

                    // Replace the .zip filename extension, if required.
                    if (eedfilename.endsWith(".zip") )
                    {
                        String unzipfile = MMCollectData.replaceZipWithUnzipthis(eedfilename);

                        filename = new String("" + outputdir + unzipfile);

                    } // if (filename.endsWith(".zip") )
                    else
                    {
                        filename = new String("" + outputdir + eedfilename);
                    }

                    String rmProgram = new String("rmfile.sh " + filename);

                    int rc = 0;

			        Trace.trace(TRACE_MASKD, "removing HMC file = '" + filename + "'");

                    // Runs the same removal command as for LPAR files, one call per HMC file.
                    RootProcess.executeProgram(rmProgram);

                } // while (hi.hasNext())

            } // if (getProblem() instanceof MMProblem)

        } // try
        catch (Exception e)
        {
            // An exception at any step ends all remaining removals, and it is traced only at trace
            // level 3 or above.
            if (3 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKD, "Exception caught.");
                Trace.trace(TRACE_MASKD, e);
            }

        } // catch

		if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-- MMEEDCleanup.run() ");
        }

	}  // run

}  // MMEEDCleanup
