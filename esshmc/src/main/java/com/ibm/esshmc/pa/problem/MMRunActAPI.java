/*
 * Runs as a Runnable that must first receive its Problem through setProblem; run only acts when
 * that problem is an MMProblem whose refcode starts with BE17 or BEF. For BE17 the candidate names
 * come from fru location codes containing a colon, and otherwise from parseEEDFilenames(getEED()).
 * Each name is then cut down to the text after its last '/' and then its last ':'. Machine type
 * and serial are split from the failing Cec MTMS, which run sets from the lpar name. After making
 * sure the dump directory and the getfromlpar program exist via RootProcess, run starts
 * getfromlpar once per name and stores .zip files locally as .unzipthis. A missing problem,
 * refcode, fru, lpar name, MTMS piece, partition ID or EED ends run early.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.base.pa.problem.GetProblemData;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *  Transfers the lpar dump files named by an MMProblem (BE17 and BEF reference codes)
 *  from the failing partition to the lpardumps directory on the HMC.
 */
public class  MMRunActAPI implements Runnable,
									       FEDCJavaExecutable{


	/**
	 * Program name passed to RootProcess.executeProgram for each transfer; it matches the last
	 * part of getfromlparPath, the copy that run creates when it is absent.
	 */
	private static final String theCmd = "getfromlpar";
	
	/**
	 * TRACE_MASKT tags entry and exit traces, TRACE_MASKD detail traces and TRACE_MASKF the exit
	 * status trace in getExitStatus.
	 */
	private static final String TRACE_MASKT = "EPANACTT";
    private static final String TRACE_MASKF = "EPANACTF";
    private static final String TRACE_MASKD = "EPANACTD";

    /**
     * Kept from the constructor and used only in the trace at the start of run.
     */
    private String _parms = null;
    private boolean    detailTrace = false;  
	/**
	 * Set through setProblem; run returns at once while it is null.
	 */
	private Problem _problem = null;

	

	/**
	 * The parms string does not steer the transfer; it is only stored and traced.
	 */
	public MMRunActAPI(String parms){
		if (1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "--> MMRunActAPI() invoked with parms = " + parms );
		}
		_parms = parms;
	}
  
	/**
	 * This is to get the Problem object from the initiating Problem Manager.
	 */
	public Problem getProblem(){
		if (1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "<--> MMRunActAPI.getProblem() ");
		}
		return _problem;
	}
	
	/** This object requires a problem object (e.g. MMProblem) be set. */ 
    public void setProblem(Problem p) {
    	if (1 <= Trace.LEVEL){
    		Trace.trace(TRACE_MASKT, "<--> MMRunActAPI.setProblem() ");
    	}
    	_problem  = p;
    	if (detailTrace){
    		Trace.trace(TRACE_MASKD, "MMRunActAPI.setProblem() -- The problem is = " + p.getUniqueKey());
    	}
    }
	
	/**
	 * Reads all its inputs from the problem set earlier and performs the transfers one after
	 * another on the calling thread.
	 */
	public void run(){
		if (detailTrace){
			Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- parms = " + _parms);
		}
		if (_problem != null){
	       	 Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- " + _problem.getUniqueKey());
 		} else {
	        	 if (3 <= Trace.LEVEL){
	        	     Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- The problem received was not set.");
	        	 }
 		}
		
		// A null problem was already traced above; this stops run before any cast.
		if( _problem == null )
		{
			Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- The problem received is null. So, return... ");
			return;
		}

		MMProblem problem = null;
		// Only an MMProblem supplies the refcode, parts, EED and partition data used below, so any
		// other Problem type ends run.
		if (getProblem() instanceof MMProblem) {
			problem = (MMProblem)getProblem();
			if (detailTrace){
			  Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Found instanceof MMProblem = " + problem.toString());
			}
		}else{
        	 Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Problem received is not an instance of MMProblem.");
        	 return;
		}
        
       	String refcode = problem.getRefcode();
       	// A null or empty refcode skips everything down to the final else, which traces and
       	// returns.
       	if (refcode != null && refcode.length() > 0)
		{	// Only BE17 and BEF reference codes get their lpar dump transferred to the HMC.
			// Prefix test: refcodes starting "BE17" or "BEF" go on, and any other refcode returns
			// here.
			if (refcode.startsWith("BE17")  || refcode.startsWith("BEF"))
            {
				if (3 <= Trace.LEVEL)
				{
					Trace.trace(TRACE_MASKD, "MMRunActAPI WILL collect lpar dump file for SRC = " + refcode);
				}
			}
			else 
			{
				if (3 <= Trace.LEVEL)
				{
					Trace.trace(TRACE_MASKD, "MMRunActAPI will NOT collect lpar dump file for SRC = " +
							refcode + " So return.");
				}
				return;
			}		
     
        // Filled only for BE17 refcodes; for BEF it stays empty and the names come from the EED
        // string instead.
        List lparFiles = new ArrayList();    
        if (refcode.startsWith("BE17")) {
        		int partCnt = problem.getPartCount();
        		List frus = problem.getParts();
        		if (frus == null)
        		{
        				Trace.trace(TRACE_MASKD, "MMRunActAPI -- No frus in the problem.");
        				Trace.trace(TRACE_MASKD, "            -- Location code is associated with frus and there are no frus."); 
        				Trace.trace(TRACE_MASKD, "            -- Cannot get lpar file name... so return for "+refcode);        
        				return;
        		}
        		else
        		{
        				//Collect the location codes of each fru;
        				//every location containing a colon names an lpar file.
        				int fruListCount = frus.size(); 
        				// An empty fru list ends run in the same way as a null one.
        				if (fruListCount <= 0)
        					{
        						Trace.trace(TRACE_MASKD, "MMRunActAPI -- No frus in the problem. So return... ");
        						return;
        					}
						   for (int i = 0; i < fruListCount; i++) {
        						if (fruListCount == 0)
        						{
	        						Trace.trace(TRACE_MASKD, "MMRunActAPI -- No frus... so return. "); 
									break;
        						}
		            	
        						// Each part is cast to CommonPaFru, so a part of another type
        						// throws ClassCastException out of run.
        						CommonPaFru currentFru = (CommonPaFru)frus.get(i);
        						List fruLocations = currentFru.getLocationList();
        						// A fru without a location list adds no names, and the loop moves
        						// on to the next fru.
        						if( fruLocations == null )
        						{
		                    		continue;
        						}
            
		                    	int indexOfColon = -1;        
								String loc = ""; 
		                    	// Location strings with a colon are stored whole, for example
		                    	// "dir/host:dump.zip"; the cut down to a bare file name happens in
		                    	// the later loop.
		                    	for(int t = 0; t < fruLocations.size(); t++)
		                    	{
		                    		loc = (String)fruLocations.get(t);
		                    		if(loc != null && loc.length() > 0)
		                    		{
		                    		//find the colon in the location
		       		                   	indexOfColon = loc.indexOf(":");
		                    		}
		                        if (indexOfColon >= 0){
		                        	//keep the location as an lpar file name
		                        	loc = loc;      
		                            lparFiles.add(loc);
		                        
		                        }
		                    	}
        				} //end for loop
			} /*end else */    
        } //end-if
        
        // For BE17 with no colon-bearing location, run ends here, and any collected names are only
        // traced. For BEF this branch is skipped and the else only writes a trace.
        if (lparFiles != null && refcode.startsWith("BE17"))
        {
        		int lpartFilesCnt = lparFiles.size();
             if (lpartFilesCnt <= 0)
             {
				Trace.trace(TRACE_MASKD, "MMRunActAPI -- No items received as location code for lpar file transfer. So, return...");                  
             return;
             }
             for (int i1 = 0; i1 < lpartFilesCnt; i1++) 
             {     
         		String lparFileName = (String)lparFiles.get(i1);
         		if(lparFileName != null)
         		{
					Trace.trace(TRACE_MASKD, "MMRunActAPI -- The location code [lpar file name] = " + lparFileName);
         		}
         	}
        }
        else
        {
        	Trace.trace(TRACE_MASKD, "MMRunActAPI -- There are no items received in location list.");
        }
        
  
        String partName = problem.getPartitionName();
        String lparName = problem.getLparName();
	    // The partition name and lpar name are compared only for tracing; the result does not
	    // change the flow.
	    if (partName != null && lparName != null && partName.equals(lparName) ){
	          Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Lparname EQ PartitionName."); 
	            
	    } else {
	        	if (partName != null) {
	        		Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Lparname NE PartitionName."); 
	        	}
	    }
	            
	     	String cecMtms= "";
           	String failingMtms= null;
           	String cectype = "";
           	String cecmodel = "";
           	
            // The lpar name is written into the problem as the failing Cec MTMS and read back, so
            // the value parsed below is whatever getFailingCecMTMS returns after that call.
            if (lparName != null && lparName.length() > 0){
              	problem.setFailingCecMTMS(lparName);
               	failingMtms = problem.getFailingCecMTMS();
               	if (3 <= Trace.LEVEL && failingMtms != null) {
               		Trace.trace(TRACE_MASKD, "MMRunactAPI.run() -- Valid Cec Mtms : " + failingMtms);
               	}            
            } else {
				Trace.trace(TRACE_MASKD, "MMRunactAPI.run() -- Invalid Cec Mtms. So return ...");
            	return;
            }
            
            //Parse for CECMTMS
            cecMtms = failingMtms.replace('*','/');
            String cecMT = "";  // machine type
            String cecMS = "";  // machine serial
	                        
            if( cecMtms != null && cecMtms.length() > 0)
            {
            	String[] machineInfo = cecMtms.split("/");
            	// Pieces after the second are ignored; a string with no separator gives one piece
            	// and ends run.
            	if (machineInfo.length < 2) {
            		Trace.trace(TRACE_MASKD, "MMRunactAPI.run() -- Cec MTMS has no type and serial... so return");
            		return;
            	}
            	
            	if (3 <= Trace.LEVEL)
            	{
            		Trace.trace(TRACE_MASKD, "MMRunActAPI -- Cec MT = " + machineInfo[0] + "  Cec MS = " + machineInfo[1]);
            	}
            	cecMT = machineInfo[0];
            	cecMS = machineInfo[1];
            } else {
            	Trace.trace(TRACE_MASKD, "MMRunactAPI.run() -- Cec MTMS unavailable... so return");
            	return;
            }
        
            /* Get the value for the partition ID */
            String partId = "";
            // The partition ID goes into the PartitionId argument of every transfer, so an empty
            // one ends run.
            partId = problem.getPartitionID();
            if (partId != null && partId.length() > 0){
            	if (1 <= Trace.LEVEL){
            		Trace.trace(TRACE_MASKD, "Partition ID = " + partId);
            	}
            } else {
            	Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Partition ID unavailable... so return");
            	return;            	
            }

	     	String runactPath = "/usr/bin/runact-api";  //will be copied to /opt/ccfw/native/runAsRoot/getfromlpar ...
	    	String getfromlparPath = "/opt/ccfw/native/runAsRoot/getfromlpar";
	    	File fileToCopy = null;
	    	
	    	int i = 0;
        
            String EED = "";
            List filenames = null;
            String fileID = "";
            List lparFilelist = null;

            /* Get the file names to be transferred */
            EED = problem.getEED();
            // The EED string is required for every refcode, even BE17, whose names come from the
            // fru locations instead.
            if (EED == null || EED.length() == 0) {
            	Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- getEED(), No files to process... so return. ");
            	return;
            }
            // A pax.Z name is only traced, and processing continues with it.
            if (EED.endsWith("pax.Z")) {
            	Trace.trace(TRACE_MASKD, "MMRunActAPI -- Received an invalid EED file (pax.Z)... ");
            }
            if (3 <= Trace.LEVEL) {
            	Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Filename(s) to be processed are = " + EED);
            }
            // The colon check on the whole EED string is only traced and does not stop run.
            if (checkFilesFromPartition(EED) == -1) {
            	Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- No colon (:) found in string from the getEED() call.");
            }
            // BE17 takes the fru location names gathered above, while BEF parses the EED string
            // with parseEEDFilenames.
            if (refcode.startsWith("BE17")) {
            	if (lparFiles == null) {
            		Trace.trace(TRACE_MASKD, "MMRunActAPI -- There are no frus available in the SAEL... so return. ");
            		return;
            	}
            	filenames = lparFiles;
            } else {
            	filenames = problem.parseEEDFilenames(EED);
            }

            lparFilelist = new ArrayList();
            // A null list from parseEEDFilenames ends run; its trace is written only at level 3.
            if (filenames == null) {
            	if (3 <= Trace.LEVEL) {
            		Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Invalid lpar file string from SAEL. So return. ");
            		Trace.trace(TRACE_MASKD, "<-- MMRunActAPI.run()");
            	}
            	return;
            }

            // Keep the part after the last '/' and then after the last ':' of each name
            int filenamesCnt = filenames.size();
            // Worked example: "/a/b/host:dump.zip" gives the base name "host:dump.zip", which has
            // a colon, so "dump.zip" is kept. "host:/dir/dump.zip" gives the base name "dump.zip",
            // which has no colon, so it is dropped.
            for (i = 0; i < filenamesCnt; i++) {
            	String candidate = (String)filenames.get(i);
            	if (candidate != null && candidate.length() > 0) {
            		if (1 <= Trace.LEVEL) {
            			Trace.trace(TRACE_MASKD, "Trying ... File[" + i + "] = " + candidate);
            		}
            		// String.split drops trailing empty pieces, so "dir/" gives ["dir"] and a lone
            		// "/" gives an empty array, which leaves baseName empty and gets the name
            		// dropped by the colon check.
            		String[] pathPieces = candidate.split("/");
            		String baseName = "";
            		if (pathPieces.length > 0) {
            			baseName = pathPieces[pathPieces.length - 1];
            		}
            		baseName = baseName.trim();
            		if (checkFilesFromPartition(baseName) >= 0) {
            			// Trailing empty pieces are dropped here too, so "host:dump:" keeps
            			// "dump".
            			String[] colonPieces = baseName.split(":");
            			String lparFilename = "";
            			if (colonPieces.length > 0) {
            				lparFilename = colonPieces[colonPieces.length - 1];
            			}
            			lparFilename = lparFilename.trim();
            			lparFilelist.add(lparFilename);
            			if (3 <= Trace.LEVEL) {
            				Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Valid lpar filename = " + lparFilename);
            			}
            		}
            	} else if (3 <= Trace.LEVEL) {
            		Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Not a lpar filename = " + filenames.get(i));
            	}
            }
            if (3 <= Trace.LEVEL) {
            	Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Total # of lpar files to transfer to HMC = " + lparFilelist.size());
            }

            File dumpDir = new File("/var/adm/mm/lpardumps");
            // A missing dump directory is created through the mkdir.sh helper; a failure is only
            // traced or printed, and the transfers still run.
            if (!dumpDir.isDirectory()) {
            	Trace.trace(TRACE_MASKD, "Directory " + dumpDir + " does not exist. So creating it...");
            	int rc = 0;
            	String dumpDirPath = "/var/adm/mm/lpardumps";
            	try {
            		rc = RootProcess.executeProgram("mkdir.sh " + dumpDirPath);
            	} catch (IOException e) {
            		rc = -1;
            		e.printStackTrace();
            	}
            	if (rc == 0) {
            		Trace.trace(TRACE_MASKD, "The dir " + dumpDirPath + " created successfully. ");
            	}
            }
            if (dumpDir.isDirectory() && 1 <= Trace.LEVEL) {
            	Trace.trace(TRACE_MASKD, "Lpardump directory " + dumpDir + " exists.");
            }

            if (cecMS == null || cecMT == null || partId == null) {
            	return;
            }

	    	/* Check to see if the driver code already exists on the drive so that it is not created 
	    	 * over and over again
	    	 */
            fileToCopy = new File(runactPath);
            if (! fileToCopy.exists() ){
    			Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- The file " + fileToCopy + " does not exist. ");
            }
	    	File fileExists = new File(getfromlparPath);
	    	// The copy through copyprogram.sh runs only when the destination is absent, so an
	    	// existing copy is reused; exceptions from the copy are swallowed and run continues.
	    	if (!fileExists.exists()) {
	    	    String command = "";
    			try {
    				command = "copyprogram.sh " + runactPath + " " + getfromlparPath;
    				int rc = RootProcess.executeProgram(command);
    				if (rc == 0) {
    					Trace.trace(TRACE_MASKD,"Program successfully copied to " + getfromlparPath);
    				}	
    			} catch (Exception e) {
	    		}		    		
    	    }
	    	// Checked again after the copy attempt, so this trace also appears right after a
	    	// successful copy.
	    	if (fileExists.exists()) {
	    		Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Program already exists as " + getfromlparPath);
	    	}
            int k = 0;

            //Fetch every lpar file from the partition to the HMC
            for (i = 0; i < lparFilelist.size(); i++){
            	String tempFile = "";
            	tempFile = (String)lparFilelist.get(i);
             	tempFile = tempFile.trim();
             	// Every value placed between double quotes is checked. A rejected file name skips
             	// only that file, and a rejected cecMT, cecMS or partId skips every file.
             	if (!fitsInQuotes(tempFile) || !fitsInQuotes(cecMT) || !fitsInQuotes(cecMS) || !fitsInQuotes(partId)) {
             		Trace.trace(TRACE_MASKD, "MMRunActAPI.run() -- Skipping lpar file with unsupported characters = " + tempFile);
             		continue;
             	}
             	// Names in lparFilelist were already cut after their last colon, so this split
             	// yields one piece and getName equals tempFile.
             	String[] threePiece = tempFile.split(":");
             	int threePieceCnt = threePiece.length;
                String getName;
                
            	if (detailTrace && threePieceCnt > 0){
            		Trace.trace(TRACE_MASKD, "The colon divided result is ---- ");
            		for (k = 0; k < threePieceCnt; k++){
            			Trace.trace(TRACE_MASKD, "--- " + threePiece[k]);
            		}
            	}
                /** The lpar file name is the last colon-separated piece. */
            	if  (threePieceCnt > 0){
            		getName = threePiece[threePieceCnt - 1];  //offset by one as threePiece is zero-based
            	} else {
            		getName = tempFile;
            	}	
                // Only the local name changes: "dump.zip" is stored as "lpardumps/dump.unzipthis",
                // while RemoteFN stays "dump.zip".
                if (getName.endsWith(".zip")) {
                	fileID = checkZipSuffix(getName);
                } else {
                	fileID = getName;
                }

                String fileNamePath = "";
                // An empty name leaves LocalFN empty.
                if (fileID != null && fileID.length() > 0) {
                	fileNamePath = "lpardumps/".concat(fileID);
                	fileNamePath = fileNamePath.trim();
                }
                
                // The arguments are "::"-separated name and value pairs with each value in double
                // quotes; the leading space separates them from theCmd when the two are joined.
                String params =  " -c IBM.ServiceEvent::::getFileFromPartition::CallerID::1::CecMT::\""
  			   					 + cecMT + "\"::CecMS::\""
  			                	 + cecMS + "\"::PartitionId::\""
  			                	 + partId + "\"::LocalFN::\""
  			                	 + fileNamePath + "\"::RemoteFN::\""
  			                	 + tempFile + "\"::LocalFileInfo::\"FILE_PERM=755;FILE_OWNER=hscroot;FILE_GROUP=users\"";
                if (3 <= Trace.LEVEL) {
                	Trace.trace(TRACE_MASKD, "The Command and Service Event parameters are =  ");
                	Trace.trace(TRACE_MASKD, "getfromlpar" + params);
                }
    	
                int exitCode = 0;
                try{
                	// The exit code is only traced. An IOException is printed and leaves exitCode
                	// at 0, and the loop goes on to the next file.
                	exitCode = RootProcess.executeProgram(theCmd + params);
                }catch(IOException e){
                	e.printStackTrace();
                }  
                                      

                if (3 <= Trace.LEVEL){
                	Trace.trace(TRACE_MASKD, "For lpar file name = "+ lparFilelist.get(i) + " ... ");
                	Trace.trace(TRACE_MASKD, "NativeProcess of completed with rc = " + exitCode);     
                }
            } /* end-for-loop  */                     
            
             Trace.trace(TRACE_MASKT, "<-- MMRunActAPI.run() "); 
		} else {
			Trace.trace(TRACE_MASKD, "MMRunActAPI -- The Ref code received is an empty string. So, return.");
		}
	}
        
    /**
     *  This method will accept the filename and change it from file.zip to file.unzipthis.
     *
     * @param           fileNameToMatch  			the fileName to compare; input parm
     * @return          the same filename with the modifications, or "error.unzipthis" for an empty name
     */
	public String checkZipSuffix(String fileNameToMatch) {
        int i = 1;
        String realLparFile = "";
        StringBuffer zipFilename = null;
		
		if (1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT, "--> MMRunActAPI.checkZipSuffix() ");
		}

		if (fileNameToMatch != null && fileNameToMatch.length() > 0){
			
			if (fileNameToMatch.endsWith(".zip"))
			{						
					//lparFile[lparfiles/lpardump.zip]  ->  lparfile[lparfiles/lpardump.unzipthis]
					Trace.trace(TRACE_MASKD, "Got a .zip file, namely -- " + fileNameToMatch);
					
					int fileNameLen = fileNameToMatch.length();
					int fileNameNeededLen = fileNameLen + 8;  //need a buffer large enough to handle the base pathlen plus unzipthis substring
					StringBuffer sb = new StringBuffer(fileNameToMatch);
					zipFilename = new StringBuffer(fileNameNeededLen);

					// copy characters up to the first ".z"
					int offset = 0;
					// The first '.' followed by 'z' ends the copy, and a name ending in ".zip"
					// always has one, so charAt stays inside the name. "lpardump.zip" copies
					// "lpardump", while "a.zoo.zip" stops at the first ".z" and copies only "a".
					for (offset = 0; offset < fileNameNeededLen; offset++)
					{
						
						char myC = sb.charAt(offset);
						// A '.' not followed by 'z' is appended once, by the else branch; the
						// check below skips it so it is not added twice.
						if (myC == '.') {
							if (sb.charAt(offset + 1) == 'z')
							{
								//got the z. so...
								break;
							} else {
	                        	zipFilename.append(myC);
							}
						} 
						
						if (myC != '.'){
							zipFilename.append(myC);
						}
						
					}
					//trim off any spaces that may have been added.
					String temp1Filename = zipFilename.toString().trim(); 

					String temp2Filename = ".unzipthis";
					// "lpardump" plus ".unzipthis" gives "lpardump.unzipthis".
					temp1Filename = temp1Filename.concat(temp2Filename);
					realLparFile = temp1Filename;
			}
			
			Trace.trace(TRACE_MASKD, "MMRunActAPI.checkZipSuffix() -- The lparfile after the .zip swap = "+ realLparFile);
			Trace.trace(TRACE_MASKT, "<-- MMRunActAPI.checkZipSuffix() ");  		

			// A non-empty name without ".zip" returns the empty string; run calls this method only
			// for .zip names.
			return realLparFile;
		} else {
			Trace.trace(TRACE_MASKT, "<-- MMRunActAPI.checkZipSuffix() ");
			realLparFile = "error"+".unzipthis";
		}
		return realLparFile;
    }  /* end method checkZipSuffix  */
  
	/**
	 * This method validates the format of the filename being passed back.
	 *
	 * @param  fileNameToMatch  Unit checksheet or EED filename; input
	 * @return integer           index of the first colon, or -1 if there is none
	 */
	public int checkFilesFromPartition(String fileNameToMatch) {
		/* the method is a no-brainer if no file is passed in as a parm */
        int i = 0;
        int retcode = -1;
    	
        // Null or empty input yields -1, the same as a name without a colon, so callers can treat
        // any result of 0 or more as "has a colon".
        if (fileNameToMatch != null && fileNameToMatch.length() > 0){
        	i = fileNameToMatch.indexOf(":");
       
        	if (i >= 0){
        		/*  got the colon */
        		retcode = i;
        	} else {
        		/* no colon found */
        		retcode = -1;
        	}
        } else {
        	retcode = -1;
        }
      
		return retcode;

	} /* end of checkFilesFromPartition */
  
	/**
	 * Test harness: starts the problem analysis manager on its own thread, waits five seconds for
	 * it to come up, then runs a GetProblemData instance on the main thread; exceptions are traced
	 * only at level 3.
	 */
	public static void main( String[] args ) { // simple test methods
 
		GetProblemData test = new GetProblemData( "test" );
		try{
			if (3 <= Trace.LEVEL){
		    	Trace.trace(TRACE_MASKD, "start up the problem manager");
			}
			new Thread(new ProblemAnalysisManager.Init()).start();
			Thread.sleep( 5000 );
			if (3 <= Trace.LEVEL){
					Trace.trace(TRACE_MASKD, "done starting the manager");
			}
			test.run();
		}catch(Exception e){
			if (3 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKD, "got an exception");
				Trace.trace(TRACE_MASKD, e);
			}
		}
	}

	/**
	 * Tells whether a value can be placed inside a double-quoted command argument
	 * without changing the meaning of the command line.
	 */
	private static boolean fitsInQuotes(String value) {
		// A null value counts as fitting; string concatenation would then insert the text "null".
		if (value == null) {
			return true;
		}
		for (int n = 0; n < value.length(); n++) {
			char c = value.charAt(n);
			// Under POSIX shell rules a double quote ends the quoted word and '$', '`' and '\'
			// keep their special meaning inside it, while CR and LF would split the command line.
			if (c == '"' || c == '$' || c == '`' || c == '\\' || c == '\n' || c == '\r') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calls waitFor again after each InterruptedException, so it only returns the status of a
	 * process that has finished.
	 */
	private static int getExitStatus(NativeProcess np) {
        int status = -1;
        boolean finished = false;

		while ( !finished ){
			try{
    			status = np.waitFor();
    			finished = true;
			}catch(InterruptedException ie){}
		}
		if (2 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKF, "MMRunActAPI -- Exit status from root program = " + status);
		}		
		
		return status;
	}


}
