/*
 * Gathers EED files that live on logical partitions onto the HMC for an MMProblem. The framework
 * passes the problem through setProblem, and run only acts once it is set. run chooses an output
 * directory from the refcode and hands off to collectLPARFiles. That method rewrites snap entries
 * in the EED string and keeps only the LPAR entries. It fetches each file with a root runact-api
 * command built by largeFileTransfer, then either runs snap.ksh on it or moves it into the output
 * directory. Exceptions inside run and collectLPARFiles are traced, not thrown.
 */
package com.ibm.esshmc.pa.eed;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: Collects the LPAR EED files of a problem onto the HMC
 *              by means of runact-api.
 */
public class MMRunActAPI
       implements Runnable, FEDCJavaExecutable
{
    // Property keys for specific File Locations
	private static final String DEFAULT_EED_PATH   = "eeddirectory";
	private static final String TRACE_MASKT = "EPARUNAT";
	private static final String TRACE_MASKF = "EPARUNAF";
	private static final String TRACE_MASKD = "EPARUNAD";

	/**
	 * Set by setProblem. run returns after a trace while this is still null, so setProblem must be
	 * called before run.
	 */
	private Problem _problem;
	/**
	 * Only traced in the constructor and in run. Nothing here parses it.
	 */
	private String  _parms = null;

	/**
     * Constructor
	 */
	public MMRunActAPI(String parms)
	{
		if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "--> MMRunActAPI() invoked with parms = " +
                parms);
        }

		_parms = parms;

	}  // MMRunActAPI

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
		if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<--> setProblem() ");
        }

		_problem = problem;

	}  // setProblem

	/**
     * Collects the LPAR EED files of the problem into its output directory.
     *
	 */
	public void run()
	{
        Trace.trace(TRACE_MASKD, "--> MMRunActAPI.run() -- parms = " + _parms);

        try
        {
            // check for problem
            if (_problem == null)
            {
                Trace.trace(TRACE_MASKD, "<-- MMRunActAPI.run() - The "+
                    "problem was not set. ");
			    return;
            }

    		Trace.trace(TRACE_MASKD, "Problem number='" +
              _problem.getProblemNumber() + "' with key='" +
              _problem.getUniqueKey() + "'");

            // get the problem for this thread.
            MMProblem mmProb = null;

            Problem prob = getProblem();

            // Any problem that is not an MMProblem is skipped, and run ends with only the closing
            // trace.
            if (prob instanceof MMProblem)
            {
                    // MMProblem class.
                    mmProb = (MMProblem) prob;

                    String eedfiles = "";

                    String outputdir = null;

                    // Refcodes starting with BE171000 or BE172000 are loaded
                    // into a sub-directory of the VR directory.
                    if ( mmProb.getRefcode().startsWith("BE171000") ||
                      mmProb.getRefcode().startsWith("BE172000") )
                    {
                        // Fallback kept when the zipdir lookup below throws. The exception is
                        // traced and processing continues with this value.
                        outputdir = "/extra/data/vr";
                        try
                        {
                        		// "vr/" is appended directly to the returned path, so it forms a
                        		// subdirectory only when that path ends in '/'. For example, a
                        		// zipdir of "/z/" and problem 42 give "/z/vr/42/" after the next
                        		// step.
                        		outputdir = BaseFileControl.getFilePath("zipdir") + "vr/";
                        }
                        catch(Exception e)
                        {
                        	 Trace.trace(TRACE_MASKD, "Exception caught.");
                           	 Trace.trace(TRACE_MASKD, e);
                        		//continue
                        }

                        // Each of these problems gets its own directory. The trailing '/' matters
                        // because collectLPARFiles appends bare file names to outputdir.
                        outputdir = outputdir + mmProb.getProblemNumber() + "/";

                    } // if ( mmprob.getRefcode().startsWith("BE17") )
                    else
                    {
                        outputdir = BaseFileControl.getFilePath(DEFAULT_EED_PATH);

                        // Unlike the BE branch, there is no fallback here. Without an EED
                        // directory nothing is collected.
                        if ( (outputdir == null) || (outputdir.length() == 0) )
                        {
		                    Trace.trace(TRACE_MASKD, "<-- MMRunActAPI.run() -- OutputDir for EED is '" +
		                        outputdir + "'");
                			return;
		                }

                    } // else ( mmprob.getRefcode().startsWith("BE17") )...

                    // outputdir must end in a separator, because file names are concatenated to it
                    // directly.
                    collectLPARFiles(mmProb,outputdir);

            } // if (prob instanceof MMProblem)
        }  // try
        catch (Exception e)
        {
            		Trace.trace(TRACE_MASKT, "Exception caught:");
	    			Trace.trace(TRACE_MASKT, e);
        }

		Trace.trace(TRACE_MASKT, "<-- MMRunActAPI.run() ");

	}  // run

	/**
     * Fetches the LPAR EED files of the problem from their partitions and
     * moves them to outputdir.
     */
    public static void collectLPARFiles(Problem prob,  String outputdir)
    {
        // Every exception below is caught and traced. Callers get no signal that collection
        // failed.
        try
        {
            // Reused for both parses of the EED string below.
            List  lparnames = null;
            List<String>    lparpaths = new ArrayList<String>();

            if ( !(prob instanceof MMProblem) )
            {
              return;
            }

            // MMProblem class.
            MMProblem mmProb = (MMProblem) prob;

            String eedfiles = mmProb.getEED();
            String partitionName = mmProb.getPartitionName();

            // Snap entries get the partition name and a colon in front, and every entry is
            // followed by a comma. For example, entries "/tmp/diagSEgenSnap/s1" and "f2" with
            // partition "p1" give "p1:/tmp/diagSEgenSnap/s1,f2,".
            String neweed = "";
            int found = 0;
            if ( (eedfiles != null) && (eedfiles.length() != 0 ) )
            {
              if ( (partitionName != null) && (partitionName.length() != 0 ) )
              {
		            lparnames = MMCollectData.parseEEDFilenames(eedfiles);
				  
					Iterator listIt = lparnames.iterator();
					while (listIt.hasNext()) {
						String file = (String)listIt.next();
						if (file.startsWith("/tmp/diagSEgenSnap/")) {
							found = 1;
						  	neweed = neweed+partitionName+":"+file+",";
						}
						else {
						  	neweed = neweed+file+",";
						}
					}
					// The EED string is replaced only when at least one snap entry was seen.
					// Problems without one keep their original string.
					if (found == 1) {
						mmProb.setEED(neweed);
						Trace.trace(TRACE_MASKT,"neweed='"+mmProb.getEED()+"'");
					}
              }
            }

            // Read again, so the rewritten string, if any, is what the second parse sees.
            String parm = mmProb.getEED();

            Trace.trace(TRACE_MASKD, "-E parm = '" + parm + "'");

            if ( (parm == null) || (parm.length() == 0 ) )
            {
                Trace.trace(TRACE_MASKD, "No filenames received from -E parm.");
            }
            else
            {
                lparnames = MMCollectData.parseEEDFilenames(parm);

            	// This return may be null.
            	if (lparnames != null)
            	{
                	String nextfile = null;

                	Iterator i = lparnames.iterator();

                	// Determine if the filenames are for LPAR.
                	while (i.hasNext())
                	{
                    	nextfile = (String) i.next();

                    	if (nextfile == null)
                    	{
                        	continue;
                    	}

                    	// Entries that isLparFile rejects are dropped. A problem naming only local
                    	// files therefore ends at the empty-list check below.
                    	if ( MMCollectData.isLparFile(nextfile) )
                    	{
                        	lparpaths.add(nextfile);

                        	Trace.trace(TRACE_MASKD, "LPAR EED file to call home = '" +
                            	nextfile + "'");

                    	} // if ( MMCollectData.isLparFile(nextfile) )
                	} // while

            	} // if (lparnames != null)

            } // else

            if ( ( (lparpaths == null) || (lparpaths.size() == 0) ) )
            {
		        Trace.trace(TRACE_MASKD, "<-- MMRunActAPI.run() -- There are no LPAR EED files to collect.");
                return;
    		}

            // Same refcode test as in run, so the per-problem VR directory and the data-set
            // registration below go together.
            boolean fromBE = false;
                if ( mmProb.getRefcode().startsWith("BE171000") ||
                  mmProb.getRefcode().startsWith("BE172000") )
                {
                    fromBE = true;
                }

            Iterator li = lparpaths.iterator();

            // Move the LPAR files to the outputdir.
            while (li.hasNext())
            {

                String nextlparname = (String) li.next();

                String partitionDir="";
                // An empty or null partition name falls back to the shared "eed/" directory.
                // partitionDir is both the source subdirectory under /var/adm/mm and the LocalFN
                // prefix passed to largeFileTransfer.
                String partition_name = MMCollectData.returnPartitionName(nextlparname);
                if ((partition_name != null) && (partition_name.length() != 0))
                        partitionDir = "eed/"+partition_name+"/";
                else
                        partitionDir = "eed/";

                // Get the source directory for the target partition
                String srcDirectory = new StringBuffer().append("/var/adm/mm/").append(partitionDir).toString();

                // Check if the source directory exists
                if (!MMCollectData.directoryExists(srcDirectory))
                {
                	// The partition's directory must already exist, because this code never
                	// creates it. A missing one skips only this file.
                	continue;
                }

                // Parse the filename to remove LPAR info.
                String lparfname = MMCollectData.extractLparFilename(nextlparname);

                Trace.trace(TRACE_MASKD, "collecting '" + lparfname + "' from LPAR to HMC "
                	+ srcDirectory);

                // Get the data
                if (!largeFileTransfer(lparfname,partitionDir,partition_name))
                {
                	continue;
                }

                // Snap files were fetched with an empty local directory (see largeFileTransfer).
                // They are passed to snap.ksh from the FEDC eed path with the problem number
                // instead of being moved.
                if (lparfname.startsWith("/tmp/diagSEgenSnap/")) {
                	String snapfile = MMCollectData.extractFilename(lparfname);
        	 	    String p5snap = "/opt/ccfw/data/pa/fedc/eed/"+snapfile;  
			    
                    int ProbID = mmProb.getProblemNumber(); 	
                    Trace.trace(TRACE_MASKD,"run snap.ksh file on '"+p5snap+"' for problem='"+ProbID+"'.");

					// The return value of executeProgram is ignored here, and also for the move
					// below.
					RootProcess.executeProgram("snap.ksh "+p5snap+" "+ProbID);	
                }
                else {

                // Parse the filename to remove path info.
                String basefile = MMCollectData.extractFilename(lparfname);

                String fromfile = srcDirectory + basefile;

                // A .zip destination is renamed through replaceZipWithUnzipthis before the move.
                String destfile = outputdir + basefile;

                // Replace the .zip filename extension, if required.
                if (destfile.endsWith(".zip"))
                {
                    destfile = MMCollectData.replaceZipWithUnzipthis(destfile);

                } // if (filename.endsWith(".zip") )

                Trace.trace(TRACE_MASKD, "move file from '" + fromfile + "' to '" + destfile + "'.");

                RootProcess.executeProgram("movefile.sh "+fromfile+" "+destfile);

                // The descriptor path applies replaceZipWithUnzipthis to basefile alone and does
                // so for every file, not only .zip names. It is then prefixed with outputdir.
                if(fromBE)
                {
                	String destfileSuffix = MMCollectData.replaceZipWithUnzipthis(basefile);

                		ProblemDataDescriptor pd = new ProblemDataDescriptor();
    				Trace.trace(TRACE_MASKD,"setLocation("+outputdir+destfileSuffix+")");
    				pd.setLocation(outputdir + destfileSuffix);
    				Trace.trace(TRACE_MASKD,"setName("+outputdir+destfileSuffix+")");
    				pd.setName(outputdir + destfileSuffix);
    				// Registers the moved file as problem data, so it travels with the problem.
    				mmProb.addProblemDataSet(pd);
                }
           }   

            } // while (li.hasNext())

            if ( fromBE )
            {
                // Cleared only after the loop, so every entry is processed first. Any later
                // reading of EED then finds no files.
                mmProb.setEED("");
            }
        }  // try
        catch (Exception e)
        {
            		Trace.trace(TRACE_MASKT, "Exception caught:");
	    			Trace.trace(TRACE_MASKT, e);
        }

		return;

    } // collectLPARFiles(mmProb)

	/**
     * This method requires the following parms be passed in the runact-api command.
     *  	CecMT, CecMS, PartitionID, LocalFN, RemoteFN and LocalFileInfo
     * 
     * @return true if the transfer command was issued, false otherwise.
     */
	public static boolean largeFileTransfer(String remotefile, String destDirect, String partitionName)
	{
		String SRC_FILE = "";
		String LOCAL_FILE = "";
		String cecMT = "";
		String cecMS = "";
		String partitionID = "";				
		
		try{      
            
        	// A null partition name returns false before any CEC query is made.
        	if (partitionName == null)
        	{
               return false;
            }
            
            //Get the CecMT and CecMS values for the partition.
            String ceccomma = "";
			String cec = null;

			// The returned string is '*'-separated. Only the first two fields are used, as machine
			// type and serial.
			cec = MMRmcQuery.getCecMTMSfromPartitionName(partitionName);  // we are going to get CecMT*CecMS*Partition

			if ( (cec == null) || (cec.length() == 0) )
			{
	    			Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- CecMTMS is unavailable.");
        		return false;
			}
                
           	Trace.trace(TRACE_MASKD, "cecmtms = '" + cec + "'");	    
			
			// For example, "2107*75ABC12*lpar1" gives cecMT "2107" and cecMS "75ABC12".
			String[] cecParts = cec.split("\\*");  
			
			// Requires at least two fields and non-empty values in both. Otherwise no command is
			// issued.
			if ( (cecParts == null) || (cecParts.length < 2) || (cecParts[0] == null) || (cecParts[0].length() == 0) || (cecParts[1].length() == 0) )
			{
	    			Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- CecMTMS is unavailable.");
        		return false;
			}
							
			cecMT = cecParts[0] ;
			cecMS = cecParts[1] ;
			
			Trace.trace(TRACE_MASKD, "MMRunActAPI -- Cec MT = '" + cecMT + "'  Cec MS = '" + cecMS + "'");
			
			
			// The partition ID is the last character of the partition name.
			int ctr = partitionName.length();
			
			if (ctr > 0)
			{
				// Only the final character is taken, so "lpar12" gives "2". Two-digit IDs
				// therefore lose their leading digit.
				partitionID = partitionName.substring((ctr - 1));
			}
			
			Trace.trace(TRACE_MASKD, "partitionID = '" + partitionID + "'");
			
            if ( (partitionID == null) || (partitionID.length() == 0) )
            {
		        Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Partition ID unavailable.");
                return false;
            }
            
            // A null remotefile or destDirect also ends here with false.
            if ((remotefile ==null)||(destDirect ==null)||(cecMS==null)||(cecMT==null)||(partitionID==null))
            {
            	return false;	
            }
            
	    int callerId=1; //set default
	    // Snap files drop the first five characters and use caller ID 2 with no local directory.
	    // For example, "/tmp/diagSEgenSnap/x" gets RemoteFN "diagSEgenSnap/x" and a LocalFN of
	    // just its file name.
	    if (remotefile.startsWith("/tmp/diagSEgenSnap/")) {
		remotefile = remotefile.substring(5);
		callerId=2;
		destDirect="";
	    }
            SRC_FILE=remotefile;
	    String destFN = MMCollectData.extractFilename(SRC_FILE);
            // For other files, the local name is the partition directory plus the file name from
            // extractFilename.
            LOCAL_FILE=destDirect+destFN;
            // Fields are joined by "::" and each value sits in double quotes. LocalFileInfo sets
            // mode 755 and the owner and group for the fetched copy.
            String runactArgs= " -c IBM.ServiceEvent::::getFileFromPartition"+
                                	"::CallerID::"+callerId+
                                    "::CecMT::\""+cecMT+
                                    "\"::CecMS::\""+cecMS+
                                    "\"::PartitionId::\""+partitionID+
                                    "\"::LocalFN::\""+LOCAL_FILE+
                                    "\"::RemoteFN::\""+SRC_FILE+                                    
                                    "\"::LocalFileInfo::\"FILE_PERM="+755+
                                    ";FILE_OWNER="+"hscroot"+
                                    ";FILE_GROUP=" + "users" + "\"";        					

		 // The full command is traced only at trace level 3 or higher.
		 if (3 <= Trace.LEVEL)
		 {
                         Trace.trace(TRACE_MASKD, "The Command and Service Event parameters are =  ");
                         Trace.trace(TRACE_MASKD, "runact-api" + runactArgs);
		 }
         
         	int rc = 0;
         	   
        	// true means the command was issued; its exit status is not checked. Only an
        	// IOException gives false here. Other exceptions reach the caller, where
        	// collectLPARFiles traces them.
        	RootProcess.executeProgram("runact-api" + runactArgs);
            return true;         
		}

		catch (IOException e)
		{
			Trace.trace(TRACE_MASKD, "Exception caught");
			Trace.trace(TRACE_MASKD,e);
			// return collected data error
			return false;
		}  // catch
	}
	
}  // MMRunActAPI
