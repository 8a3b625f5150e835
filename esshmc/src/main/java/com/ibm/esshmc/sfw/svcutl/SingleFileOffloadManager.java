/*
 * Lets a user pick diagnostic files on the local console and on up to two storage partitions, then
 * packs them and raises a serviceable event that lists the packed archives. The steps run in
 * order. startProcess locates the partitions over RMC, reads the two config files, probes the
 * partition collect action and shows the selection panel. getTargetData and findFilesAndSizes then
 * refresh listings for the panel. offload builds the archives, asks for confirmation, copies them
 * into the offload area and calls generateProblem. Partition ids, location codes and machine type
 * and serial fields are filled only by queryLparLocCodesAndCecMTMS, and every partition command
 * reads them.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each instance holds the state for one offload session: which partitions were found, the path
 * lists read from the config files, and the archive names built by the last offload call.
 */
public class SingleFileOffloadManager 
{

	/**
	 * When true, readConfigFile also echoes its trace lines to standard output.
	 */
	boolean isTester = true;
	/**
	 * True when only the console itself is the target: no partitions are queried, and
	 * generateProblem reports against the console's machine type and serial.
	 */
	boolean isHmcTarget = false;
	boolean queryLpar0 = false;
	boolean queryLpar1 = false;
	/**
	 * Machine type, model and serial of the storage image, used in RMC select strings; the peer
	 * domain name is this value with every '*' turned into '.'.
	 */
	String sfi_mtms_ = null;
	/**
	 * Set only when isHmcTarget is true, from the local console getter, and used as the event's
	 * machine identifier.
	 */
	String hmc_mtms_=null;
	/**
	 * Partition location codes and ids; a null location code means that partition was not found or
	 * was not reachable.
	 */
	String lpar0LocCode = null;
	String lpar1LocCode = null;
	String lpar0Id = null;
	String lpar1Id = null;
	/**
	 * Filled by splitting a location code on '-' and '*': the first two tokens joined by '-' form
	 * the type, and the third token forms the serial.
	 */
	String cec0MT = null;
	String cec0MS = null;
	String cec1MT = null;
	String cec1MS = null;

	/**
	 * Console paths read from the '+' lines of the console config file; entries containing '*' go
	 * to the directory list, the others to the file list.
	 */
	Vector hmcFilesList = new Vector();
	Vector hmcDirList = new Vector();
	/**
	 * One partition list serves both partitions, because a single partition config file is read
	 * for LPAR0 and LPAR1 alike.
	 */
	Vector lparFilesList =  new Vector();
	Vector lparDirList =  new Vector();
	/**
	 * Name of the target whose listing is shown first; startProcess always sets it to "HMC".
	 */
	String 	target = null;

	//zip file names
	String 	hmcZipName = null;
	/**
	 * Archive paths set by offload only when the matching archive has a size above zero; null
	 * means nothing is sent for that target.
	 */
	String lpar0ZipName = null;
	String lpar1ZipName = null;

	/**
	 * Formats to at most one decimal place, for example 1.5 stays "1.5", 2.0 becomes "2" and 2.25
	 * becomes "2.2" under the default half-even rounding.
	 */
	DecimalFormat myFormatter = new DecimalFormat("#.#");	 
	String errorMsg=null;

	/**
	 * Config files list one entry per line; only lines starting with '+' are used, and any '*' in
	 * the line marks a directory or pattern.
	 */
	String hmcConfigFile = "/opt/esshmc/data/hmcOffloadConfigFile.cfg";
	String lparConfigFile = "/opt/esshmc/data/lparOffloadConfigFile.cfg";
	
	GUIProxy _gui;
	// For trace
	String className_ = "SingleFileOffloadManager.";
	/**
	 * Local directory where getFileFromPartition places fetched files; readContents and offload
	 * read them from here by prefixing this path.
	 */
	String hmcLftDir = "/var/adm/mm/";
	/**
	 * Path sent to a partition as a one-file probe of the collect action before the panel is
	 * shown.
	 */
	String testFileName_ = "/tmp/seatrace/rsTrace.log";
     /**
      * Archives removed by removeFiles after every offload attempt, whether it succeeded, failed
      * or was declined.
      */
     String[] deleteFilesList = new String[]{(hmcLftDir+"Lpar0.tar.gz"), (hmcLftDir+ "Lpar1.tar.gz"), "/tmp/Hmca.unzipthis"};
	 
	 /**
	  * Passed to generateProblem as the module id of the serviceable event.
	  */
	 private static final String OFFLOAD_SRC = "BEB00012";
	 /**
	  * Trace mask used for listing and query steps; TRACE_MASKF is used for the collect, copy and
	  * event steps.
	  */
	 private static final String TRACE_MASKT = "ECASSFLT";
	 private static final String TRACE_MASKF = "ECASSFLF";	

	 //Messages start
	 public static final String ERROR_TITLE = "ECASIFOU01";
	 /**
	  * Message keys handed to the GUI proxy, which resolves them to text; offload appends '^' and
	  * a value to some of them as a substitution argument.
	  */
	 public static final String UNABLE_TO_ACCESS_PARTITIONS_MSG = "ECASIFOU02";
	 public static final String CONFIG_FILE_ERROR_TITLE = "ECASIFOU03";
	 public static final String HMC_CONFIG_FILE_ERROR_MSG = "ECASIFOU04";
	 public static final String LPAR_CONFIG_FILE_ERROR_MSG = "ECASIFOU05";
	 public static final String COLLECT_LPAR_DATA_NOT_SUPPORTED_MSG = "ECASIFOU06";   
	 public static final String SERVICEABLE_EVENT_ERROR_MSG = "ECASIFOU07";
	 public static final String SE_SUCCESS_MSG = "ECASIFOU08";
	 public static final String SIZE_LIMIT_WARN_TITLE = "ECASIFOU09";
	 public static final String SIZE_LIMIT_WARN_MSG = "ECASIFOU10";
 	 public static final String CONFIRMATION_TITLE= "ECASIFOU11";
	 public static final String OFFLOAD_CONFIRMATION_MSG = "ECASIFOU12";
	 public static final String COLLECT_FILES_LPAR0_FAILED_MSG = "ECASIFOU13";
     public static final String COLLECT_FILES_LPAR1_FAILED_MSG = "ECASIFOU14";
     public static final String RETRIEVE_FILES_ON_LPAR_ERROR_MSG = "ECASIFOU15";
     public static final String RETRIEVE_DIR_CONTENTS_ON_LPAR_ERROR_MSG = "ECASIFOU16";
     public static final String SE_SUCCESSFUL_TITLE = "ECASIFOU17";
     //Messages end
	


	public SingleFileOffloadManager(GUIProxy gui, boolean isHMC, String sfi_mtms)
	{
		// isHMC selects console-only mode; sfi_mtms is needed in the other mode for every
		// partition query and must not be null there.
		isHmcTarget = isHMC;
		this._gui= gui;
		this.sfi_mtms_ = sfi_mtms;
	}

	/**
	 * Prepares and shows the selection panel; every failure shows an error, closes the busy dialog
	 * and returns before the panel appears.
	 */
	public void startProcess()
	{

           try
           {
	           // Tracks whether the "start" busy dialog is still open, so each exit path closes it
	           // exactly once.
	           boolean dismissP = false;
	           _gui.startBusyDlg("Loading", "Retrieving all the required data.......please wait....", "start");
	           dismissP = true;
		   Trace.trace(TRACE_MASKT,"->SingleFileOffloadMgr.startProcess()");
	
	          target = "HMC";
	          // Starts with HMC and gains LPAR0 and LPAR1 only for partitions whose location code
	          // was found, so the panel offers only reachable targets.
	          Vector targetList = new Vector();
		   targetList.add("HMC");
		   boolean isError = false;
	  
		   //Double check that lpar0 and lpar1 are not both down when isHmcTarget is false 

		if(!isHmcTarget)
		{
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): Target is SFI");
			isError = queryLparLocCodesAndCecMTMS(sfi_mtms_);
			// Aborts only when the query failed and neither location code was set; if one
			// partition answered, the flow goes on with that one.
			if( (isError) && (lpar0LocCode==null) && (lpar1LocCode==null) )
			{
			   System.out.println("Looks liek both lpars are down");
				_gui.showErrorMsg(ERROR_TITLE,UNABLE_TO_ACCESS_PARTITIONS_MSG, null, true);
				errorMsg= "Failed to retrieve the lpars info for the selected Image";
				_gui.endBusyDlg("start");
				dismissP = false;
				return;
			}
			else if(lpar0LocCode != null)
			{
			   Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): lpar0LocCode="+lpar0LocCode);
				queryLpar0 = true;
				targetList.add("LPAR0");

			}
			if(lpar1LocCode != null)
			{   Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): lpar1LocCode="+lpar1LocCode);
				queryLpar1 = true;
				targetList.add("LPAR1");
			}

		}
		else
		{
			// The console's own identifier is needed only in console mode, for the serviceable
			// event.
			LocalHMCGetter localHmcGetter = new LocalHMCGetter();
			hmc_mtms_ = localHmcGetter.getLocalHMCMTMS();
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): retrieving hmc_mtms = "+hmc_mtms_);
		}

		//querying hmc config file for files and directories
		Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): Read hmc config file -begin");
		
		// readConfigFile returns true on failure, so isError here means the console config could
		// not be read.
		isError = readConfigFile(hmcConfigFile, true);
           if(isError)
           {
  			   _gui.showErrorMsg(CONFIG_FILE_ERROR_TITLE, HMC_CONFIG_FILE_ERROR_MSG, null, true);
			   _gui.endBusyDlg("start");
			   dismissP = false;
			   return;
		   }
		Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): Read hmc config file -end");
		if(!isHmcTarget)
		{
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): Read lpar config file -begin");
			isError = readConfigFile(lparConfigFile, false);
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): Read lpar config file -end");
	
		}
		// A console config error has already returned above, so in partition mode this test
		// reflects only the partition config read, and in console mode it stays false.
		if(isError)
		{
			_gui.showErrorMsg(CONFIG_FILE_ERROR_TITLE, LPAR_CONFIG_FILE_ERROR_MSG, null, true);
			_gui.endBusyDlg("start");
			dismissP = false;
			return;
		}

		// Probes the partition with a one-file collect into an archive named "temp", then fetches
		// "temp.tar.gz"; this checks that the collect action exists before the user picks
		// anything.
		if(!isHmcTarget)
		{
                           boolean failed = false;
                           int success = 0;
                           //testing the new collectLPARData action
						   Trace.trace(TRACE_MASKT,"<-> SingleFileOffloadManager.startProcess(): testing new collectLPARData action: Begin");
                           Vector testVec = new Vector();

                           
                           testVec.add(this.testFileName_);

                           // Only the first reachable partition is probed; LPAR1 is tried only
                           // when LPAR0 has no location code.
                           if(this.lpar0LocCode != null)
                           {
                               success = collectLPARData(testVec, lpar0LocCode, 0, "temp");
                               if(success == 0)
                               {
                                   failed = getFileFromPartition(lpar0Id, cec0MT, cec0MS, "temp.tar.gz", "temp.tar.gz");
                               }

                           }
                           else if(this.lpar1LocCode != null)
                           {
                               success = collectLPARData(testVec, this.lpar1LocCode, 1, "temp");
                               if(success == 0)
                               {
                                   failed = getFileFromPartition(lpar1Id, cec1MT, cec1MS, "temp.tar.gz", "temp.tar.gz");
                               }

                           }
                           Trace.trace(TRACE_MASKT,"<-> SingleFileOffloadManager.startProcess(): collectLPARData result="+success + ", getFIleFromPartition result(success=false)= "+failed);
		           Trace.trace(TRACE_MASKT,"<-> SingleFileOffloadManager.startProcess(): testing new collectLPARData action: End");

                           // Any nonzero collect code (-1, -2 or -3) or a failed fetch stops the
                           // flow with the "not supported" message.
                           if( (success != 0) || failed || (success == -2))
                           {
						   Trace.trace(TRACE_MASKT,"!<- SingleFileOffloadManager.startProcess():NEW COLLECT LPAR DATA ACTION NOT SUPPORTED ");
                               _gui.showErrorMsg(ERROR_TITLE, COLLECT_LPAR_DATA_NOT_SUPPORTED_MSG, null, true);
                               _gui.endBusyDlg("start");
                               dismissP = false;
                               return;
                           }
		}
		Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess():HMC: read hmc files and sizes -begin");
		// The map's keys are display strings "name  :  size", and its values are the paths the
		// panel passes back for offload.
		LinkedHashMap filesList = findFilesAndSizes(hmcFilesList, "HMC");
		Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): read hmc files and sizes -end:size="+filesList.size());

		// The panel reads these keys: CurrentTarget, FileList, DirList and TargetList.
		HashMap panelDataList = new HashMap();
		panelDataList.put("CurrentTarget", target);		
		panelDataList.put("FileList", filesList);
		if(hmcDirList!=null)
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): HMC directories count="+hmcDirList.size());
		panelDataList.put("DirList", hmcDirList);
		panelDataList.put("TargetList", targetList);
		Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.startProcess(): Invoking gui panel");
		// The busy dialog is closed before displayPanel so it does not stay over the panel.
		if(dismissP)
		{
			_gui.endBusyDlg("start");
			dismissP = false;
		}
		_gui.displayPanel("SingleFileOffLoadPanel", panelDataList, null, "SingleFile");		
           }
	    catch(Exception e)
	    {
		   Trace.trace(TRACE_MASKT,"!<- SingleFileOffloadManager.startProcess(): Exception is: "+e.toString());
		   try 
		   {
		    // Any unexpected exception ends in a generic message; failures while showing it are
		    // swallowed so this method never throws.
		    _gui.showErrorMsg(ERROR_TITLE, "Unexpected error encountered while querying data. Please try again.", null, true);
		    _gui.endBusyDlg("start");
		   } 
		   catch(Exception e1) 
		    {   	             
                    }
            }
	    
	}
	
	/**
	 * Called by the panel when the user switches target; it rebuilds the file list for that target
	 * and sends it as a refresh with type "targetchange".
	 */
	public void getTargetData(String selectedTarget)throws com.ibm.esshmc.gui.PanelDisplayException
	{
		   Trace.trace(TRACE_MASKT,"-> SingleFileOffloadManager.getTragetData(): Target is: "+selectedTarget);
		HashMap panelDataList = new HashMap();
                panelDataList.put("type", "targetchange");
		_gui.startBusyDlg("Busy", "Retrieving data...please wait.....", "SingleFile");	

		LinkedHashMap filesList = null;
		
		// Each target reuses the config lists read in startProcess; LPAR0 and LPAR1 both use the
		// partition lists but run their commands on different partitions.
		if(selectedTarget.equals("HMC"))
		{
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.getTargetData():HMC: read hmc files and sizes -begin");
			filesList = findFilesAndSizes(hmcFilesList, "HMC");
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.getTargetData(): read hmc files and sizes -end size is :"+filesList.size());

			panelDataList.put("CurrentTarget", selectedTarget);
			panelDataList.put("FileList", filesList);
			panelDataList.put("DirList", hmcDirList);

		}
		else if(selectedTarget.equals("LPAR0"))
		{
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.getTargetData():LPAR0: read lpar0 files and sizes -begin");
			filesList = findFilesAndSizes(lparFilesList, "LPAR0");
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.getTargetData(): read lpar0 files and sizes -end size is :"+filesList.size());

			panelDataList.put("CurrentTarget", selectedTarget);			
			panelDataList.put("FileList", filesList);
			panelDataList.put("DirList", lparDirList);

		}
		else if(selectedTarget.equals("LPAR1"))
		{
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.getTargetData():LPAR1: read lpar1 files and sizes -begin");
			filesList = findFilesAndSizes(lparFilesList, "LPAR1");
	
			Trace.trace(TRACE_MASKT,"<->SingleFileOffloadMgr.getTargetData(): read lpar1 files and sizes -end size is :"+filesList.size());

			panelDataList.put("CurrentTarget", selectedTarget);			
			panelDataList.put("FileList", filesList);
			panelDataList.put("DirList", lparDirList);

		}
		
		// An unknown target name still closes the dialog and sends a map holding only "type".
		_gui.endBusyDlg("SingleFile");	
		_gui.displayPanel("SingleFileOffLoadPanel_Refresh", panelDataList, null, "SingleFile");
		Trace.trace(TRACE_MASKT,"<- SingleFileOffloadManager.getTragetData()");

	}
	

	/**
	 * Returns true when the file cannot be opened or read, and false on success.
	 */
	public boolean readConfigFile(String configFileName, boolean isHmc)
	{
	  
	   
	   Trace.trace(TRACE_MASKT,"->"+className_+"readConfigFile(): fileName ="+configFileName+"- isHMC="+isHmc);
	    File tmpFile = new File(configFileName);
	    String fileName = new String();
	    String tempBuffer = new String();
	    Vector listVector = new Vector();
           boolean readFromfile = false;
           // The lists for this side are replaced before reading, so a repeated call does not
           // append duplicates; after a failure they stay empty.
           if(isHmc)
           {
	        hmcDirList = new Vector(); 
		hmcFilesList = new Vector();
           }
           else
           {
	        lparDirList =  new Vector();
		lparFilesList =  new Vector();
           }


           try 
           {
		   FileReader inFileHandle = new FileReader(configFileName);
		BufferedReader inStream = new BufferedReader(inFileHandle);
		tempBuffer = inStream.readLine();
	        Trace.trace(TRACE_MASKT,"...tempBuffer: "+ tempBuffer);
		if(isTester)System.out.println("...tempBuffer: "+ tempBuffer);
			   
		int lineCount = 0;
		while(tempBuffer != null)
		{				  
			// only lines starting with "+" are entries; a "*" marks a directory
			if(tempBuffer.startsWith("+"))
			{
				int index = -1;
				if( (index = tempBuffer.lastIndexOf("*")) > -1)
				{
					if(isHmc)
				   	   hmcDirList.add( stripChars(tempBuffer));
					else
				   	   lparDirList.add( stripChars(tempBuffer));
				}
				else
				{
					if(isHmc)
				   	   hmcFilesList.add( stripChars(tempBuffer));
					else
				   	   lparFilesList.add( stripChars(tempBuffer));
				}
			}
					
			tempBuffer = inStream.readLine();
			lineCount++;
		}
			   
	        Trace.trace(TRACE_MASKT,"...File:lineCount is: "+lineCount);
		if(isTester)System.out.println("...File:lineCount is: "+lineCount);
			   
		inStream.close();
		inFileHandle.close();
    
           } 
           catch (FileNotFoundException e) 
           {
              	Trace.trace(TRACE_MASKT,"File not found Exception is  "+ e.toString());
		if(isTester)System.out.println("File not found Exception is  "+ e.toString());
		readFromfile = true;
           }
           catch (IOException ioe) 
           {
	 	   Trace.trace(TRACE_MASKT,"IOException: is  "+ ioe.toString());
		if(isTester)System.out.println("IOException: is  "+ ioe.toString());
		readFromfile = true;
           }

	   Trace.trace(TRACE_MASKT,"<-"+className_+"readConfigFile()");
			   
    	   return readFromfile;
	}
	
	
	
	/**
	 * "HMC" lists local paths; any other value is passed on as a partition name, and the partition
	 * path treats every name except "LPAR0" as LPAR1.
	 */
	public LinkedHashMap findFilesAndSizes(Vector filesList, String listType) throws  com.ibm.esshmc.gui.PanelDisplayException 
	{
		Trace.trace(TRACE_MASKT,"->"+className_+"findFilesAndSizes(vector, type)");

		LinkedHashMap filesMap = null;	
		
		if(listType.equals("HMC")) 
			filesMap = findHMCFilesAndSizes(filesList);
		else
			filesMap = findLPARFilesAndSizes(filesList, listType);

	    Trace.trace(TRACE_MASKT,"<-"+className_+"findFilesAndSizes()");

		return filesMap;
	}

	/**
	 * Lists the given paths on one partition. It runs one "ls -ltr" there into lparFileList.out,
	 * fetches that file into the local directory, parses it and deletes the local copy.
	 */
	private LinkedHashMap findLPARFilesAndSizes(Vector filesList, String lparName) throws com.ibm.esshmc.gui.PanelDisplayException
	{
		String methodName = "findLPARFilesAndSizes:";
		LinkedHashMap returnMap = new LinkedHashMap();
		Trace.trace(TRACE_MASKT,"->"+className_+methodName);
		Trace.trace(TRACE_MASKT,"<->"+className_+methodName + "LparLocCode0 = "+lpar0LocCode);
		Trace.trace(TRACE_MASKT,"<->"+className_+methodName + "LparLocCode1 = "+lpar1LocCode);
		Trace.trace(TRACE_MASKT,"<->"+className_+methodName + "cec0MT and cec0MS = "+cec0MT+" and "+cec0MS);
		Trace.trace(TRACE_MASKT,"<->"+className_+methodName + "cec1MT and cec1MS = "+cec1MT+" and "+cec1MS);
        // An empty or null list returns null rather than an empty map.
        int filesNum = (filesList==null) ? 0 : filesList.size() ;
        if(filesNum == 0) 
        {
            Trace.trace(TRACE_MASKT,"<-"+className_+methodName + "FileList passed inis empty");
            return null;            
        }
		
           StringBuffer tempBuff = new StringBuffer("ls -ltr ");
           int k = 0;
           // Each path is quoted separately so spaces or quotes in a path do not split it, while
           // '*' stays unquoted for the partition shell to expand.
           for(k = 0; k < filesNum; k++) tempBuff.append(quoteForShell((String)filesList.elementAt(k))+" ");
          
          boolean runCmdFailed = false;
          boolean runGetFailed = false;
          // Only "LPAR0" selects partition 0; every other name uses partition 1's id and machine
          // fields.
          if(lparName.equals("LPAR0"))
          {
		  runCmdFailed = runCmdOnPartition(lpar0Id, cec0MT, cec0MS, tempBuff.toString(), "lparFileList.out");
		  runGetFailed = getFileFromPartition(lpar0Id, cec0MT, cec0MS, "lparFileList.out", "lparFileList.out");
	  }
	  else
	  {
		  runCmdFailed = runCmdOnPartition(lpar1Id, cec1MT, cec1MS, tempBuff.toString(), "lparFileList.out");
		  runGetFailed = getFileFromPartition(lpar1Id, cec1MT, cec1MS, "lparFileList.out", "lparFileList.out");
	  }

	  // Failure of either the command or the fetch returns a map holding the single entry "ERROR"
	  // -> "ERROR", which callers can check for.
	  if(runCmdFailed || runGetFailed)
	  {
	      Trace.trace(TRACE_MASKT,"<->"+className_+methodName+"runCmdOnPartition result="+runCmdFailed);
	      Trace.trace(TRACE_MASKT,"<->"+className_+methodName+"getFileFromPartition result="+runGetFailed);
	      _gui.showErrorMsg(ERROR_TITLE, RETRIEVE_FILES_ON_LPAR_ERROR_MSG, null, true);

	      returnMap = new LinkedHashMap();
	      returnMap.put("ERROR", "ERROR");
	      return returnMap;
	  }
	  else
	  {
	      String contents = readContents("lparFileList.out");  
	      
        
	      // Any OS type other than "hmc" makes the parser accept only nine-column lines.
	      parseCmdLineOutput(contents, returnMap, lparName);          
              removeFiles(new String[]{hmcLftDir+"lparFileList.out"});
	      System.out.println("File contents from partition = "+contents);	
	      Trace.trace(TRACE_MASKT,"<->"+className_+methodName +"fileCOntents from partition = "+contents);	
        
	      if(returnMap != null)
	      {
	          Trace.trace(TRACE_MASKT,"<-"+className_+methodName + "number of files retrieved = "+returnMap.size());
	      }
	      else
	      {
	          Trace.trace(TRACE_MASKT,"<-"+className_+methodName + " Retrieved no files.");
              if(runCmdFailed || runGetFailed)
              {
                  returnMap = new LinkedHashMap();
                  returnMap.put("ERROR", "ERROR");
              }

	      }
	  }

	Trace.trace(TRACE_MASKT,"<-"+className_+"findLPARFilesAndSizes()");

        
        return returnMap;
    }

	/**
	 * Lists local paths by running ls -ltr with the paths as arguments and parsing its output;
	 * returns null for an empty list or when the command throws.
	 */
	private LinkedHashMap findHMCFilesAndSizes(Vector filesList)
    {
		Trace.trace(TRACE_MASKT,"->"+className_+"findHMCFilesAndSizes():Vector size :"+filesList.size());

        int filesNum = (filesList==null) ? 0 : filesList.size() ;
        if(filesNum == 0) return null;
        LinkedHashMap returnMap = new LinkedHashMap();

            
        // Two fixed slots come first: three paths give {"ls", "-ltr", p1, p2, p3}.
        String [] cmds = new String[filesNum+2];
        cmds[0] = "ls";
        cmds[1] = "-ltr";

        int i = 2;
        int j = 0;
        while(i < cmds.length)
		  {
              cmds[i] = (String)filesList.elementAt(j);
              i++;j++;
        }

        CommandLineData cmdLineData = null;
        try
        { cmdLineData = com.ibm.esshmc.sfw.util.CmdLineHelper.runCommand(cmds);}
        catch(Exception e)
        {
            System.out.println("Exception is : "+ e.toString());
            return null;
        }
               
        // Only standard output is parsed; paths that ls could not list simply produce no line.
        int returninginteger = cmdLineData.getReturnCode();
        String stdout = cmdLineData.getStdout();
        parseCmdLineOutput(stdout, returnMap, "hmc");          

     	   
	   Trace.trace(TRACE_MASKT,"<->"+className_ +"findHMCFilesAndSizes():"+"stdout is="+stdout);

	   Trace.trace(TRACE_MASKT,"<-SingleFileOffloadMgr.findHMCFilesAndSizes():returnMap size :"+returnMap.size());

    	    return returnMap;
    }
    

   /**
    * Splits ls -l output into lines and then on whitespace, and puts "name  :  size" -> name into
    * the map in output order. Lines with other token counts, such as "total 12" or names
    * containing spaces, are skipped.
    */
   private void parseCmdLineOutput(String  stdout, LinkedHashMap returnMap, String OSType)
   {
		Trace.trace(TRACE_MASKT,"->SingleFileOffloadMgr.parseCmdLineOuput : "+"stdout="+stdout);
		StringTokenizer stdoutTokens = new StringTokenizer(stdout, "\n");
		
		if(OSType.equals("hmc"))
		{
		Trace.trace(TRACE_MASKT,"->SingleFileOffloadMgr.parseCmdLineOuput 1");
		while(stdoutTokens.hasMoreTokens())
		{
		        Trace.trace(TRACE_MASKT,"->SingleFileOffloadMgr.parseCmdLineOuput 2");
		        String tempToken = stdoutTokens.nextToken();
	        	StringTokenizer fileInfoTokens = new StringTokenizer(tempToken);
	    		
	        	// Console listings may have 8 or 9 columns; in both forms the fifth token is the
	        	// size and the last token is the name.
	        	if(fileInfoTokens.hasMoreTokens() && (fileInfoTokens.countTokens() == 8 || fileInfoTokens.countTokens() == 9))
	        	{
		          int tokenCount = fileInfoTokens.countTokens();
		          System.out.println("token count for hmc is : "+tokenCount);
		          if(tokenCount == 8 || tokenCount == 9)
		          {                           
		                Trace.trace(TRACE_MASKT,"->SingleFileOffloadMgr.parseCmdLineOuput 3");
		                // For "-rw-r--r-- 1 root root 2048 Jan 5 10:00 app.log" this skips four
		                // tokens, takes 2048 as the size, and yields the key "app.log  :  2 KB "
		                // with the value "app.log".
		                fileInfoTokens.nextToken();
		                fileInfoTokens.nextToken();
	                fileInfoTokens.nextToken();
	                fileInfoTokens.nextToken();

	                tempToken = fileInfoTokens.nextToken();
	                fileInfoTokens.nextToken();
	                String  fileName = fileInfoTokens.nextToken();
	                // With eight tokens the name is the eighth; with nine tokens the seventh and
	                // eighth are skipped and the ninth is taken.
	                if(tokenCount == 8)
	                {
	                    fileName= fileInfoTokens.nextToken();
	                }
	                else
	                {
	                    fileInfoTokens.nextToken();
	                    fileName =  fileInfoTokens.nextToken();
	                }

	                String sizeStr = convertToMBString(tempToken);
	                String valStr = fileName+"  :  "+sizeStr;
	                // Equal keys overwrite each other, so a name listed twice with the same size
	                // appears once.
	                returnMap.put(valStr, fileName);
		          }//if countTokens == true
	        	}//if hasmoretokens 
		}//while stdout
		}
		else
		{
		while(stdoutTokens.hasMoreTokens())
		{
		        String tempToken = stdoutTokens.nextToken();
	        	StringTokenizer fileInfoTokens = new StringTokenizer(tempToken);

	        	// partition listings are taken only as full nine column lines
	        	if(fileInfoTokens.hasMoreTokens() && fileInfoTokens.countTokens() == 9)
	        	{
	                fileInfoTokens.nextToken();
	                fileInfoTokens.nextToken();
	                fileInfoTokens.nextToken();
	                fileInfoTokens.nextToken();

	                // Fifth column is the size; the fourth, sixth, seventh and eighth are skipped
	                // and the ninth is the name.
	                tempToken = fileInfoTokens.nextToken();
	                fileInfoTokens.nextToken();
	                fileInfoTokens.nextToken();
	                fileInfoTokens.nextToken();
	                String  fileName = fileInfoTokens.nextToken();

	                String sizeStr = convertToMBString(tempToken);
	                String valStr = fileName+"  :  "+sizeStr;
	                returnMap.put(valStr, fileName);
	        	}//if hasmoretokens 
		}//while stdout
		}
				
	   Trace.trace(TRACE_MASKT,"<-SingleFileOffloadMgr.parseCmdLineOuput: return list size: "+returnMap.size());		
    }
    
   

   /**
    * Lists one directory, or one directory plus name pattern, for the panel; "HMC" reads the local
    * file system, and other names go to the partition.
    */
   public LinkedHashMap findFilesAndSizes(String dir, String listType) throws com.ibm.esshmc.gui.PanelDisplayException
   {
        Trace.trace(TRACE_MASKT,"--> SingleFileOffloadManager.findFilesAndSizes(): dir="+dir + ", type="+listType);
        LinkedHashMap returnMap = null;

        if(listType.equals("HMC")) 
        {
            Vector dirVec = new Vector();
            dirVec.add(dir);
            
            returnMap = retrieveHMCDirFilesAndSizes(dir);
        }
        else
            returnMap = retrieveLPARDirFilesAndSizes(dir, listType);


        Trace.trace(TRACE_MASKT,"<- SingleFileOffloadManager.findFilesAndSizes()");
        return returnMap;
   }

   /**
    * Lists the directory part of dir on the partition. It runs ls -ltr there into
    * lparoutputFile.out, fetches it as destFile.out, parses it and deletes the local copy. On
    * failure it returns the same "ERROR" map as the file listing.
    */
   public LinkedHashMap retrieveLPARDirFilesAndSizes(String dir, String lparName) throws com.ibm.esshmc.gui.PanelDisplayException
   {

        String requestedDir = dir;
       String []  patternMatching = isPatternMatching(dir);
       LinkedHashMap returnMap = new LinkedHashMap();

   	Trace.trace(TRACE_MASKT,"--> SingleFileOffloadManager.retrieveLPARDirFilesAndSizes()");

              // For a pattern such as "/var/log/mm*" only "/var/log/" is listed here.
              String rsDirectory = (patternMatching == null)?  dir : patternMatching[0];
              
            String command = "ls -ltr "+quoteForShell(rsDirectory) ;
              System.out.println("cec0MT="+cec0MT+", cec0MS="+cec0MS+", command="+command);
              boolean failed = false;
              boolean failed1 = false;
              if(lparName.equals("LPAR0"))
              {
            	  failed = runCmdOnPartition(lpar0Id, cec0MT, cec0MS, command,"lparoutputFile.out");
            	  failed1 = getFileFromPartition(lpar0Id, cec0MT, cec0MS, "lparoutputFile.out","destFile.out");
              }
              else
              {
            	  failed = runCmdOnPartition(lpar1Id, cec1MT, cec1MS, command,"lparoutputFile.out");
            	  failed1 = getFileFromPartition(lpar1Id, cec1MT, cec1MS, "lparoutputFile.out","destFile.out");
              }
              
              
              if(failed || failed1)
              {
            	  Trace.trace(TRACE_MASKT,"<-> SingleFileOffloadManager.retrieveLPARDirFilesAndSizes(): runCmdOnPartition result = "+failed);
            	  Trace.trace(TRACE_MASKT,"<->SingleFileOffloadManager.retrieveLPARDirFilesAndSizes(): getFileFromPartition result="+failed1);
            	  _gui.showErrorMsg(ERROR_TITLE, RETRIEVE_DIR_CONTENTS_ON_LPAR_ERROR_MSG, null, true);

            	  returnMap = new LinkedHashMap();
            	  returnMap.put("ERROR", "ERROR");
              }
              else
              {
            	  String contents = readContents("destFile.out");
            	  parseCmdLineOutput(contents, returnMap, lparName);
            	  removeFiles(new String[]{hmcLftDir+"destFile.out"});
              }

           return returnMap;
   }
   
   // quotes a path for the partition shell, leaving "*" as a wildcard
   private String quoteForShell(String arg)
   {
       if(arg == null) return arg;
       return "'" + arg.replaceAll("'", "'\\\\''").replaceAll("\\*", "'*'") + "'";
   }

   /**
    * Returns null when dir has no '*' or when the last '*' directly follows the last '/'.
    * Otherwise it returns {directory part with its trailing '/', remainder with every '*' turned
    * into a space}.
    */
   private String[] isPatternMatching(String dir)
   {
       System.out.println("Pattern matching for dir : "+dir);
       Trace.trace(TRACE_MASKT,"->"+className_+"isPatternMatching():"+"Dir="+dir);      	
       if(dir==null) return null;

       String []array = null;
       int index = -1;

	   if (( index = dir.lastIndexOf("*") ) >-1 )
	   {
                    // a "*" directly after the last "/" means the whole directory, no pattern
                    int fileIndex = dir.lastIndexOf("/");
                    if(fileIndex+1 == index) return null;

                 // For "/var/log/mm*" the last '*' is at index 11 and the last '/' at 8, giving
                 // {"/var/log/", "mm "}; callers trim the second part.
                 String tempDir = dir.replace('*',' ');      

                 array = new String[2];
                 array[0] = tempDir.substring(0,fileIndex+1);         	            
                 array[1] = tempDir.substring(fileIndex+1,tempDir.length());      	           

	   }

         if(array==null)
         {
             System.out.println("patternMatching array is null");
             Trace.trace(TRACE_MASKT,"<-"+className_+"isPatternMatching(): patternMatching array is null");      	

         }
         else
         {       
            Trace.trace(TRACE_MASKT,"<-"+className_+"isPatternMatching(): patternMatching array is "+array[0]+":"+array[1]);      	
             System.out.println("patternMatching array is "+array[0]+":"+array[1]);


         }      	        
        
	   return array;
   }
   
    /**
     * Lists a local directory with File.listFiles and maps "name  :  size" to rsDir plus the name.
     * rsDir must end with '/' for that value to be a valid path. Returns null when the directory
     * cannot be listed or is empty.
     */
    public LinkedHashMap retrieveHMCDirFilesAndSizes(String dir)
    {	
	 	   LinkedHashMap returnptr = null;
	 
	   	Trace.trace(TRACE_MASKT,"--> SingleFileOffloadManager.retrieveHMCDirFilesAndSizes()");

	   try
	    {
	        String requestedDir = dir;
	          String []  patternMatching = isPatternMatching(dir);
	        String rsDir = (patternMatching == null) ? dir : patternMatching[0];
	         
               File rsDirFptr = new File(rsDir);
               
	        File [] rsFiles = null;
	        long dirSize = 0;

	        rsFiles = rsDirFptr.listFiles();
	     		        	
	        if(rsFiles==null || rsFiles.length <= 0)
        	{
	        	Trace.trace(TRACE_MASKT,"<--> SingleFileOffloadManager.retrieveHMCDirFilesAndSizes(): no files retrieved for dir:"+rsDir);
	        	System.out.println("no files retrieved for dir = "+rsDir);
	        	return null;
        	}
        	else
        	{
        		int size = rsFiles.length;
        		
        		returnptr = new LinkedHashMap();
                    // Without a pattern every entry is taken, subdirectories included.
                    if(patternMatching == null)
		    	{
		    	    for(int i = 0; i < size; i++)
		    	    {
		    	        String currentFileName = rsFiles[i].getName();
		    	        long size1 = rsFiles[i].length();
		    	        String valStr = currentFileName+"  :  "+convertToMBString(size1);
		    	        String keyStr = rsDir+rsFiles[i].getName();
		    	        returnptr.put(valStr, keyStr);//put the full path name		    	    
		    	    }
		    		Trace.trace(TRACE_MASKT,"<--> SingleFileOffloadManager.retrieveHMCDirFilesAndSizes(): A");
		    	}
		    	else
		    	{
				     Trace.trace(TRACE_MASKT,"<--> SingleFileOffloadManager.retrieveHMCDirFilesAndSizes(): B");
			    	    for(int i = 0; i < size; i++)
			    	    {
			    	        String currentFileName = rsFiles[i].getName();
	                            // The pattern is a plain substring test, not a glob: "mm" matches
	                            // "mmlog" and "summary" alike.
	                            String pattern  = patternMatching[1].trim();
	                            if(currentFileName.indexOf(pattern) > -1)
	                            {
		    	                    long size1 = rsFiles[i].length();
		    	                    String valStr = currentFileName+"  :  "+convertToMBString(size1);
		    	                    String keyStr = rsDir+rsFiles[i].getName(); //actual path name
		    	                    returnptr.put(valStr, keyStr);//put the full path name
	                            }
			    	        
			    	    }

		    	}
		    			        	
        	}//else 1          
     }//try
       catch(Exception e)
       {
      	 Trace.trace(TRACE_MASKT,"!<-- SingleFileOffloadManager.retrieveHMCDirFilesAndSizes():Exception:"+e.getMessage());
       }

	 	   Trace.trace(TRACE_MASKT,"<-- SingleFileOffloadManager.retrieveHMCDirFilesAndSizes()");
           return returnptr;

    }

    
   
    private String stripChars(String instr)
    {
		Trace.trace(TRACE_MASKT,"-> SingleFileOffloadManager.stripChars():input="+instr);
    	if( (instr==null) || (instr.length() < 3))
    		return instr;

    	String retStr = instr.trim();
    	if(retStr.startsWith("+"))
    		retStr = retStr.substring(1);
    	if(retStr.endsWith("*"))
    	{
    	   int len = retStr.length();
    	   if(retStr.substring(len-2, len-1 ).equals("/"))
    	   {
    	         System.out.println("Stripping * in the end for = "+retStr);
    		  retStr = retStr.substring(0, retStr.length() -1 );
    	   }
    	}
    	
    	
		Trace.trace(TRACE_MASKT,"<- SingleFileOffloadManager.stripChars():returnStr="+retStr);
		return retStr;
    }
    
      /**
       * Finds the server resources of the storage image over RMC and records the location code and
       * id of each partition. Returns true when nothing was found, the attribute data was empty,
       * or any step threw.
       */
      public boolean queryLparLocCodesAndCecMTMS(String mtms)
      {
  	boolean isError = false;
	Trace.trace(TRACE_MASKT,"-. SingleFileOffloadManager.queryLparLocCodesAndCecMTMS(): sfi-mtms="+mtms );

    String domainName = "IBM.EssServer";    
      // The peer domain name is the machine identifier with every '*' turned into '.'.
      String dmName = mtms.replace('*','.');
    String selectStr = "storageFacilityImageMTMS=='"+ mtms+"' && ActivePeerDomain=='"+dmName+"'";
    String classname = "DM";
    Vector lpars = null;
    try
    {
	  lpars = (Vector) RMCJavaHelper.filterDataBeans((Vector) RMCJavaHelper.findResource(domainName, selectStr, true, false, classname));
	  if(lpars == null || lpars.size() == 0)
      {
		isError = true;
      }
      else
      {        
        Vector requiredAttr = new Vector();
        //creating vector for attributes to be got for the Lpars
	  requiredAttr.add("server");
        requiredAttr.add("locationCode");
        requiredAttr.add("lparId");
        
        HashMap  [] propertyData = RMCJavaHelper.getAttributeData(lpars, requiredAttr);
		
        int numLpars = propertyData.length;
        if(propertyData != null && numLpars > 0 )
        {
		   int i = 0;
		   for (i = 0; i < numLpars; i++)
		   {
            	// A server value of 0 fills the LPAR0 fields, and any other value fills the LPAR1
            	// fields; two servers with the same value leave the last one read.
            	if(Integer.parseInt(( (CtInt32)propertyData[i].get("server")).getData()+"") == 0)
              {
                 lpar0LocCode = ((com.ibm.rsct.util.CtString) propertyData[i].get("locationCode")).getData();
                 lpar0Id = ((com.ibm.rsct.util.CtString) propertyData[i].get("lparId")).getData();
              }              
              else
              {
                 lpar1LocCode = ((com.ibm.rsct.util.CtString) propertyData[i].get("locationCode")).getData();
                 lpar1Id = ((com.ibm.rsct.util.CtString) propertyData[i].get("lparId")).getData();
              }
            }              
        }
        else
    				isError = true;
      }
          
      // A location code "ABCD-E12*XYZ" splits on '-' and '*' into ABCD, E12 and XYZ, giving type
      // "ABCD-E12" and serial "XYZ"; fewer than three tokens throws and is reported as an error.
      if(lpar0LocCode != null)
      {
		StringTokenizer tokens = new StringTokenizer(lpar0LocCode, "-*", false);
		cec0MT = tokens.nextToken()+"-"+tokens.nextToken();
		cec0MS = tokens.nextToken();
      }
	  if(lpar1LocCode != null)
      {
		StringTokenizer tokens = new StringTokenizer(lpar1LocCode, "-*", false);
		cec1MT = tokens.nextToken()+"-"+tokens.nextToken();
		cec1MS = tokens.nextToken();
      }  
                  

    }
    catch(Exception e)
    {
           isError = true;
           String stackTraceStr = com.ibm.esshmc.sfw.util.CmdLineHelper.getStackTraceString(e);
           System.out.println("Exception in retrieving locationcodes and cecmtms = "+e.toString());
		Trace.trace(TRACE_MASKT,"!<->"+className_+"queryLparLocCodesAndCecMTMS():"+"Exception in retrieving locationcodes and cecmtms = "+stackTraceStr);
    }

  Trace.trace(TRACE_MASKT,"<-"+className_+"queryLparLocCodesAndCecMTMS():isError= "+isError +", Lpar0LocCode="+this.lpar0LocCode+", Lpar1LocCode="+this.lpar1LocCode);
	return isError;
   }


   /**
    * Runs a shell command on a partition through the class action runCmdOnPartition of
    * IBM.ServiceEvent, with standard output written to outputFile on the partition. Returns true
    * on failure.
    */
   public boolean runCmdOnPartition(String  lparID, String CecMT, String CecMS, String command, String outputFile)
   {
	 boolean isError = false;
	 String methodTag = "runCmdOnPartition:";
  
	 try
	  {
     
                
		Trace.trace(TRACE_MASKT,"...lparID="+lparID);   
		Trace.trace(TRACE_MASKT,"..cecMT="+CecMT+" cecMS="+CecMS);   
	       
		com.ibm.rsct.util.CtStructuredData data = null;
	  		
	  		com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl classService = 
	  			new com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl(); 
	  			
	  	  java.util.HashMap envMap = new java.util.HashMap();
	  	  // Every partition action here uses session scope "LC".
	  	  envMap.put("sessionScope", "LC");
	  	  classService.setEnvironment(envMap);
	  		
	  		int cmdID = 0;
                  String commandOpts = command;
                  String remoteFN = outputFile;
                  String remoteFileInfo = "FILE_PERM=755;FILE_OWNER=root;FILE_GROUP=system";

		// The eight parameters are caller id 1, machine type, serial, partition id prefixed with
		// "00", command id 0, the command text, the remote output file name and its permissions,
		// owner and group.
		com.ibm.rsct.util.CtDataType params[] = new com.ibm.rsct.util.CtDataType[8];
		params[0] = new com.ibm.rsct.util.CtInt32(1);
		params[1] = new com.ibm.rsct.util.CtString(CecMT);
		params[2] = new com.ibm.rsct.util.CtString(CecMS);
		params[3] = new com.ibm.rsct.util.CtString("00"+lparID);
		params[4] = new com.ibm.rsct.util.CtInt32(cmdID);
		params[5] = new com.ibm.rsct.util.CtString(commandOpts);
		params[6] = new com.ibm.rsct.util.CtString(remoteFN);
                  params[7] = new com.ibm.rsct.util.CtString(remoteFileInfo);
            
		data = new com.ibm.rsct.util.CtStructuredData(params);
	      
                 Trace.trace(TRACE_MASKT,"... invoke runCmdOnPartition, callerID="+params[0]+" CecMT="+params[1]+" CecMS="+params[2]+
                                                                                            "partitionId="+params[3]+"    CmdId="+params[4]+ " CmdOpts="+params[5]+" remoteFN="+params[6]
                                                                                            + " remoteFileInf0="+params[7]);

		Map[] results = classService.invokeAction("runCmdOnPartition", 
		  "IBM.ServiceEvent",
		  null, 
		  0,data);
                  
	        // Only a first result whose "Rc" reads "0" counts as success; a null or empty results
	        // array leaves isError false.
	        if(results != null && results.length > 0)
	        {
                      if(results[0].get("Rc") == null || !results[0].get("Rc").toString().equals("0"))
	        	{
						Trace.trace(TRACE_MASKT,"<->"+className_+"runCmdOnPartition():class action Rc=null or error"+results[0].toString());	       		
	        		 isError = true;
	        	}                       
                    else
                    {
	       		 Trace.trace(TRACE_MASKT,"<->"+className_+"runCmdOnPartition(): class action Rc=0"+results[0].toString());
                    }
          	}                  
		
	  }
	   catch (Exception e)
	    {
		Trace.trace(TRACE_MASKT,"!<-" +className_+"runCmdOnPartition():Exception is: "+e.toString());		
              System.out.println("Exception in runCommandOnPartition : "+e.toString());
             	isError = true;
	    }

	  return isError;
   }

   
   /**
    * Copies remoteFN from a partition to localFN through the class action getFileFromPartition;
    * callers then read the copy from hmcLftDir. Returns true on failure, with the same "Rc" rule
    * as runCmdOnPartition.
    */
   public boolean getFileFromPartition(String  lparID, String CecMT, String CecMS, String remoteFN, String localFN)  
   {

	 boolean isError = false;
    
	 try
	  {
	  		com.ibm.rsct.util.CtStructuredData data = null;
		                
          String localFileInfo = "FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=root";

		com.ibm.rsct.util.CtDataType params[] = new com.ibm.rsct.util.CtDataType[7];
		params[0] = new com.ibm.rsct.util.CtInt32(1);
		params[1] = new com.ibm.rsct.util.CtString(CecMT);
		params[2] = new com.ibm.rsct.util.CtString(CecMS);
		params[3] = new com.ibm.rsct.util.CtString("00"+lparID);
		params[4] = new com.ibm.rsct.util.CtString(localFN);
		params[5] = new com.ibm.rsct.util.CtString(remoteFN);
		params[6] = new com.ibm.rsct.util.CtString(localFileInfo);


		data = new com.ibm.rsct.util.CtStructuredData(params);
	  		Map[] results = null;
               
         	com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl classService = 
  			new com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl(); 
  			
  	       java.util.HashMap envMap = new java.util.HashMap();
  	       envMap.put("sessionScope", "LC");
  	       classService.setEnvironment(envMap);

		Trace.trace(TRACE_MASKT,"<->"+className_+"getFileFromPartition(): callerID="+params[0]+" CecMT="+params[1]+" CecMS="+params[2]+
                                                                                              " partitionId="+params[3]+" LocalFN="+params[4]+" remoteFN="+params[5] + " LocalFileInf0="+params[6]);

		results = classService.invokeAction("getFileFromPartition", 
  			"IBM.ServiceEvent",
  			null, 
  			0,data);
                  
                  
          
	        if(results != null && results.length > 0)
	        {
                        System.out.println(results[0].toString());
	        		if(results[0].get("Rc") == null || !results[0].get("Rc").toString().equals("0"))
	        		{
					Trace.trace(TRACE_MASKT,"<->"+className_+"getFileFromPartition():class action Rc=null or error"+results[0].toString());
		       		 isError = true;
		       	
		        }
                  else
                  {
		       	 Trace.trace(TRACE_MASKT,"<->"+className_+"getFileFromPartition(): class action Rc=0" +results[0].toString());
                  }
          	}                  
		
	  }//try   	
	   catch (Exception e)
	    {
               System.out.println("Exception in getFileFromPartition : "+e.toString());

		Trace.trace(TRACE_MASKT,"!<-" +className_+"getFileFromPartition():Exception is: "+e.toString());
             	isError = true;
	    }

	  return isError;
   }

   /**
    * Reads a file from hmcLftDir into one string with "\n" after each line; on any error it
    * returns what was read so far, possibly "", which parses to an empty listing.
    */
   public String readContents(String fileName)
   {
      String returnStr = new String();
	 
	 try
	 {
		  String tempBuff = new String();
		  FileReader tmpFileReader = new FileReader(hmcLftDir+fileName);
         
		  BufferedReader inReaderStream = new BufferedReader(tmpFileReader);

			tempBuff = inReaderStream.readLine();
		     Trace.trace(TRACE_MASKT,"...tempBuffer: "+ tempBuff);
			   
			int lineCount = 0;
			while(tempBuff != null)
			{				  
			  returnStr += tempBuff+"\n";
			  tempBuff = inReaderStream.readLine();
			  lineCount++;
			}
			   
		     Trace.trace(TRACE_MASKT,"...tempBuffer:lineCount is: "+ lineCount);
			   
			inReaderStream.close();
			tmpFileReader.close();
			return returnStr;
	   }//try

            catch(Exception e)
		{
                  System.out.println("Exception is "+ e.toString());
		}
   return returnStr;
   }
  

   /**
    * Zips each entry named by sourceDir.list(), without recursion, under its plain name; sourceDir
    * must end with '/' because names are appended to it. Returns the zip size in bytes, or -1 if
    * anything throws, for example on a subdirectory.
    */
   public long zipTheDirectory(String sourceDir, String outDir, String zipFileName)
   {   	
       Trace.trace(TRACE_MASKT,"->SingleFileOffloadManager.zipTheDirectory(): dir="+sourceDir);
       
	 long zipSize = -1;
	 try
	 {

		 
		BufferedInputStream origin = null;
		int BUFFER = 8192;
		 FileOutputStream dest = null;
		 ZipOutputStream out= null;
		 File zipFile =  new File(outDir+zipFileName);
	      dest = new FileOutputStream(zipFile);
		  out = new ZipOutputStream(new BufferedOutputStream(dest));
		  byte data[] = new byte[BUFFER];

		  File f = new File(sourceDir);
		  String files[] = f.list();

		 for (int i = 0 ; i < files.length; i++)
		 {
                    
		      System.out.println("Adding: "+files[i]);
		      
		      FileInputStream fi = new FileInputStream(sourceDir+files[i]);
		      origin = new BufferedInputStream(fi, BUFFER);

		      ZipEntry entry = new ZipEntry(files[i]);
		      out.putNextEntry(entry);
		      int count;
		
		      while((count = origin.read(data, 0, BUFFER)) != -1)
		      {
		         out.write(data, 0, count);
		      }
		      origin.close();
		 }//for
		 out.close();            
		 zipSize =  (new File (outDir+zipFileName)).length();         
      }
      catch (Exception e)
       {
         e.printStackTrace();
		
       }
	Trace.trace(TRACE_MASKT,"<-SingleFileOffloadManager.zipTheDirectory(): zipfile size="+zipSize);
	System.out.println("<-SingleFileOffloadManager.zipTheDirectory(): zipfile size="+zipSize);
      return zipSize;
	
   }


    /**
     * Zips the given paths into zipTodir0 + zipFileName and returns the zip size in bytes, or -1
     * when opening any input or writing fails.
     */
    public long zipTheFiles(Vector filesToZp, String zipTodir0, String zipFileName)
    {
        String methodName = "ZipTheFiles";        
        
        Trace.trace(TRACE_MASKT,"->"+className_+"."+methodName+":  file count="+filesToZp.size());
         long zipSize = -1;
         
         int BUFFER = 8192;
         int count;
         
         try
         {
         	
         	BufferedInputStream origin = null;
		 FileOutputStream dest = null;
		 ZipOutputStream out= null;
	      dest = new FileOutputStream(new File(zipTodir0+zipFileName));
		  out = new ZipOutputStream(new BufferedOutputStream(dest));
		  byte data[] = new byte[BUFFER];

		 int i;
		 String formattedName;
		 String currentFileName = null;
		 for(i = 0; i < filesToZp.size(); i++)
		 {
			 currentFileName = ((String)filesToZp.elementAt(i)).trim();
			 
		      System.out.println("Adding: "+currentFileName);
		      
			Trace.trace(TRACE_MASKT,"<->"+className_+"."+methodName+": Adding to Zip : "+currentFileName);
		      
			FileInputStream fi = new FileInputStream(currentFileName);
		       origin = new BufferedInputStream(fi, BUFFER);		      
			// entry name: directories joined by "_", last "/" kept before the file name
			int slashIndex = currentFileName.lastIndexOf("/");
			formattedName = currentFileName.replaceAll("/","_");		      
			StringBuffer tmp = new StringBuffer(formattedName);
			// For "/var/log/app.log" every '/' becomes '_', the last one is restored and the
			// leading '_' is dropped, giving the entry "var_log/app.log"; a path with no '/' makes
			// setCharAt throw, and the call returns -1.
			tmp.setCharAt(slashIndex, '/');
			
			if(tmp.charAt(0) == '_')
				tmp.deleteCharAt(0);

			ZipEntry entry = null;
			try
			{
				// putNextEntry throws on a duplicate entry name, so later files that map to the
				// same name are left out of the archive.
				entry = new ZipEntry(tmp.toString());
				out.putNextEntry(entry);
			}
			catch(Exception e1)
			{
				//duplicate entry
				Trace.trace(TRACE_MASKT,"!<-SingleFileOffloadManager.zipTheDirectory():probably duplicate entry"+e1.toString());
				continue;
			}
		
		      
		      while((count = origin.read(data, 0, BUFFER)) != -1)
		      {
		         out.write(data, 0, count);
		      }
		      origin.close();
		 }//for
		 
		out.close();            
		 zipSize =  (new File (zipTodir0+zipFileName)).length();         
         }
         catch(Exception e)
        {
		Trace.trace(TRACE_MASKT,"!<-SingleFileOffloadManager.zipTheDirectory():EXCEPTION"+e.toString());
        }         

	Trace.trace(TRACE_MASKT,"<-SingleFileOffloadManager.zipTheDirectory(): zipfile size="+zipSize);
	System.out.println("<-SingleFileOffloadManager.zipTheDirectory(): zipfile size="+zipSize);

        return zipSize;    
        
    }
   
   /**
    * Debug helper that prints a non-empty list to standard output.
    */
   private void printVector(String listName, Vector aList)
   {
       if(aList==null ) 
       {
           return;
       }
       if(aList.size() <= 0)
       {

           return;
       }

       System.out.println(listName+" list : "+"\n");
       int i = 0;
       for(i = 0; i < aList.size(); i++)
       {
           System.out.println(aList.elementAt(i) +"\n");
       }
       System.out.println("\n\n");

   }
   /**
    * Prints the four config-derived lists for debugging.
    */
   public void printall()
   {
      printVector("HMC Files ", hmcFilesList);
      printVector("HMC Dir ", hmcDirList);
      printVector("LPAR Files ", lparFilesList);
      printVector("Lpar Dir ", lparDirList);
   }

   /**
    * Prints the map keys, casting each one to String.
    */
   public void printMapKeys(HashMap aMap)
   {
      if(aMap==null)
      {
         System.out.println("map is null");
         return;
      }
      Iterator iter = aMap.keySet().iterator();
      while(iter.hasNext())
      {
         System.out.println((String)iter.next());
      }
   }

   /**
    * Takes the panel's "target:file:size" entries, packs them per target, asks for confirmation
    * and raises the serviceable event. Returns true only when the event was logged. The three
    * archive names are reset first so none from an earlier call is sent again.
    */
   public boolean offload(Vector filesList) throws PanelDisplayException
   {
       String methodTag = "offload : ";
       hmcZipName = null;
       lpar0ZipName = null;
       lpar1ZipName = null;
       Trace.trace(TRACE_MASKT,"->"+className_+methodTag);

       int filesNum = (filesList==null) ? 0 : filesList.size();
       if(filesNum == 0)
       {
           Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"filesList is empty.");
           return false;
       }

       Vector hmcVector = new Vector();
       Vector lpar0Vector = new Vector();
       Vector lpar1Vector = new Vector();
       _gui.startBusyDlg("Offload", "Preparing to offload.....please wait", "offload");
       boolean dismissP = true;

       // each entry is "<target>:<file>:<size>"
       for(int j = 0; j < filesNum; j++)
       {
           String tempInfo = (String)filesList.elementAt(j);
           StringTokenizer expr = new StringTokenizer(tempInfo, ":", false);
           // Entries whose split on ':' does not give exactly three tokens are skipped, including
           // paths that contain ':'.
           if(expr.countTokens() != 3)
           {
               Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"invalidformat file="+tempInfo);
           }
           else
           {
               String targetName = expr.nextToken().trim();
               // Targets are matched by substring in the order HMC, LPAR0, LPAR1, and only the
               // file token is kept.
               if(targetName.indexOf("HMC") > -1)
               {
                   String fileName = expr.nextToken();
                   Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"HMC offload file="+fileName);
                   hmcVector.add(fileName);
               }
               else if(targetName.indexOf("LPAR0") > -1)
               {
                   String fileName = expr.nextToken();
                   Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"LPAR0 offload file="+fileName);
                   lpar0Vector.add(fileName);
               }
               else if(targetName.indexOf("LPAR1") > -1)
               {
                   String fileName = expr.nextToken();
                   Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"LPAR1 offload file="+fileName);
                   lpar1Vector.add(fileName);
               }
           }
       }//for

       long hmcZipSize = 0;
       long lpar0ZipSize = 0;
       long lpar1ZipSize = 0;
       Vector offloadFiles = new Vector();

       if(hmcVector.size() > 0)
       {
           String zippedFileName = "Hmca.unzipthis";
           // Console files go into one zip at /tmp/Hmca.unzipthis; a size of 0 or -1 leaves
           // hmcZipName null, so no console archive is offered.
           hmcZipSize = zipTheFiles(hmcVector, "/tmp/", zippedFileName);
           if(hmcZipSize > 0)
               hmcZipName = "/tmp/"+zippedFileName;
           Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"HMC zip size="+hmcZipSize);
       }

       if(lpar0Vector.size() > 0)
       {
           String zipName = "Lpar0";
           String tarName = "Lpar0.tar.gz";
           // The partition packs the files into an archive named after zipName and the result is
           // fetched as "Lpar0.tar.gz" into hmcLftDir; the fetch runs even when the collect
           // failed, and the combined test below decides.
           int collectRc = collectLPARData(lpar0Vector, lpar0LocCode, 0, zipName);
           boolean getFailed = getFileFromPartition(lpar0Id, cec0MT, cec0MS, tarName, tarName);
           boolean sizeFailed = false;
           try
           {
               // File.length returns 0 for a missing file instead of throwing, so a missing
               // archive usually leaves lpar0ZipName null rather than reaching the error branch.
               lpar0ZipSize = new File(hmcLftDir+tarName).length();
           }
           catch(Exception e)
           {
               Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"**Exception when looking for file in lft :"+tarName+" = "+e.toString());
               sizeFailed = true;
           }
           // A collect or fetch failure on either partition cancels the whole offload, removing
           // any archives already made.
           if(collectRc != 0 || getFailed || sizeFailed)
           {
               Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"LPAR0:collectLPARData, getFile, Exception="+collectRc+","+getFailed+","+sizeFailed);
               _gui.showErrorMsg(ERROR_TITLE, COLLECT_FILES_LPAR0_FAILED_MSG, null, true);
               removeFiles(deleteFilesList);
               if(dismissP)
               {
                   _gui.endBusyDlg("offload");
                   dismissP = false;
               }
               return false;
           }
           if(lpar0ZipSize > 0)
               lpar0ZipName = hmcLftDir+tarName;
           Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"LPAR0 zip size="+lpar0ZipSize);
       }

       if(lpar1Vector.size() > 0)
       {
           String zipName = "Lpar1";
           String tarName = "Lpar1.tar.gz";
           int collectRc = collectLPARData(lpar1Vector, lpar1LocCode, 1, zipName);
           boolean getFailed = getFileFromPartition(lpar1Id, cec1MT, cec1MS, tarName, tarName);
           boolean sizeFailed = false;
           try
           {
               lpar1ZipSize = new File(hmcLftDir+tarName).length();
           }
           catch(Exception e)
           {
               Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"**Exception when looking for file in lft :"+tarName+" = "+e.toString());
               sizeFailed = true;
           }
           if(collectRc != 0 || getFailed || sizeFailed)
           {
               Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"LPAR1:collectLPARData, getFile, Exception="+collectRc+","+getFailed+","+sizeFailed);
               _gui.showErrorMsg(ERROR_TITLE, COLLECT_FILES_LPAR1_FAILED_MSG, null, true);
               if(dismissP)
               {
                   _gui.endBusyDlg("offload");
                   dismissP = false;
               }
               removeFiles(deleteFilesList);
               return false;
           }
           if(lpar1ZipSize > 0)
               lpar1ZipName = hmcLftDir+tarName;
           Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"LPAR1 zip size="+lpar1ZipSize);
       }

       long totalSize = hmcZipSize + lpar0ZipSize + lpar1ZipSize;
       // Sizes are summed in bytes and divided by 1048576: 157286400 bytes gives 150.0 MB, shown
       // as "150".
       double totalMB = totalSize / 1048576.0; // bytes to MB
       Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"total zip size="+totalMB);
       String displaySize = myFormatter.format(totalMB);
       Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+"Display size="+displaySize);

       if(dismissP)
       {
           _gui.endBusyDlg("offload");
           dismissP = false;
       }

       boolean isConfirmed;
       // Above 100 MB a size warning is asked; below 1 MB the text "less than 1" is sent;
       // otherwise the formatted size. Each value goes after '^' in the message key.
       if(totalMB > 100.0)
           isConfirmed = _gui.showConfirmMsg(SIZE_LIMIT_WARN_TITLE, SIZE_LIMIT_WARN_MSG+"^"+displaySize, null);
       else if(totalMB < 1.0)
           isConfirmed = _gui.showConfirmMsg(CONFIRMATION_TITLE, OFFLOAD_CONFIRMATION_MSG+"^less than 1", null);
       else
           isConfirmed = _gui.showConfirmMsg(CONFIRMATION_TITLE, OFFLOAD_CONFIRMATION_MSG+"^"+displaySize, null);

       // When the user declines, offloadFiles stays empty, no event is raised and the archives are
       // still removed below.
       if(isConfirmed)
       {
           _gui.startBusyDlg("Offload", "Offloading selected files.......please wait", "offload");
           dismissP = true;

           // a file already waiting in /tmp/singleFileOffload/ sends the copy to its offload subdirectory
           if(lpar0ZipName != null)
           {
               String[] findCmd = {"/usr/bin/find", "/tmp/singleFileOffload/", "-name", "Lpar0.tar.gz"};
               String offloadFile;
               try
               {
                   CommandLineData findData = CmdLineHelper.runCommand(findCmd);
                   CommandLineData copyData;
                   if(findData.getStdout() != null && findData.getStdout().length() > 0)
                   {
                       copyData = CmdLineHelper.runCommand(new String[]{"cp", hmcLftDir+"Lpar0.tar.gz", "/tmp/singleFileOffload/offload/"});
                       offloadFile = "/tmp/singleFileOffload/offload/Lpar0.tar.gz";
                   }
                   else
                   {
                       copyData = CmdLineHelper.runCommand(new String[]{"cp", hmcLftDir+"Lpar0.tar.gz", "/tmp/singleFileOffload/"});
                       offloadFile = "/tmp/singleFileOffload/Lpar0.tar.gz";
                   }
                   Trace.trace(TRACE_MASKF,"<->"+className_+methodTag+"copy to "+offloadFile+" result ="+"Rc="+copyData.getReturnCode()+", stdout/stderr="+copyData.getStdout()+"/"+copyData.getStderr());
               }
               catch(Exception e)
               {
                   Trace.trace(TRACE_MASKF,"!<->"+className_+methodTag+"Exception is :"+e.toString());
                   offloadFile = hmcLftDir+"Lpar0.tar.gz";
               }
               Trace.trace(TRACE_MASKF,"<->"+className_+methodTag+"File to be offloaded is :"+offloadFile);
               offloadFiles.add(offloadFile);
           }

           if(lpar1ZipName != null)
           {
               String[] findCmd = {"/usr/bin/find", "/tmp/singleFileOffload/", "-name", "Lpar1.tar.gz"};
               String offloadFile;
               try
               {
                   CommandLineData findData = CmdLineHelper.runCommand(findCmd);
                   CommandLineData copyData;
                   if(findData.getStdout() != null && findData.getStdout().length() > 0)
                   {
                       copyData = CmdLineHelper.runCommand(new String[]{"cp", hmcLftDir+"Lpar1.tar.gz", "/tmp/singleFileOffload/offload/"});
                       offloadFile = "/tmp/singleFileOffload/offload/Lpar1.tar.gz";
                   }
                   else
                   {
                       copyData = CmdLineHelper.runCommand(new String[]{"cp", hmcLftDir+"Lpar1.tar.gz", "/tmp/singleFileOffload/"});
                       offloadFile = "/tmp/singleFileOffload/Lpar1.tar.gz";
                   }
                   Trace.trace(TRACE_MASKF,"<->"+className_+methodTag+"copy to "+offloadFile+" result ="+"Rc="+copyData.getReturnCode()+", stdout/stderr="+copyData.getStdout()+"/"+copyData.getStderr());
               }
               catch(Exception e)
               {
                   Trace.trace(TRACE_MASKF,"!<->"+className_+methodTag+"Exception is :"+e.toString());
                   offloadFile = hmcLftDir+"Lpar1.tar.gz";
               }
               Trace.trace(TRACE_MASKF,"<->"+className_+methodTag+"File to be offloaded is :"+offloadFile);
               offloadFiles.add(offloadFile);
           }

           if(hmcZipName != null)
           {
               String[] findCmd = {"/usr/bin/find", "/tmp/singleFileOffload/", "-name", "Hmca.unzipthis"};
               String offloadFile;
               try
               {
                   CommandLineData findData = CmdLineHelper.runCommand(findCmd);
                   CommandLineData copyData;
                   if(findData.getStdout() != null && findData.getStdout().length() > 0)
                   {
                       copyData = CmdLineHelper.runCommand(new String[]{"cp", "/tmp/Hmca.unzipthis", "/tmp/singleFileOffload/offload/"});
                       offloadFile = "/tmp/singleFileOffload/offload/Hmca.unzipthis";
                   }
                   else
                   {
                       copyData = CmdLineHelper.runCommand(new String[]{"cp", "/tmp/Hmca.unzipthis", "/tmp/singleFileOffload/"});
                       offloadFile = "/tmp/singleFileOffload/Hmca.unzipthis";
                   }
                   Trace.trace(TRACE_MASKF,"<->"+className_+methodTag+"copy to "+offloadFile+" result ="+"Rc="+copyData.getReturnCode()+", stdout/stderr="+copyData.getStdout()+"/"+copyData.getStderr());
               }
               catch(Exception e)
               {
                   Trace.trace(TRACE_MASKF,"!<->"+className_+methodTag+"Exception is :"+e.toString());
                   offloadFile = "/tmp/Hmca.unzipthis";
               }
               Trace.trace(TRACE_MASKF,"<->"+className_+methodTag+"File to be offloaded is :"+offloadFile);
               offloadFiles.add(offloadFile);
           }
       }

       boolean isOffSuccessful = false;
       // The event is raised only when at least one archive path was collected.
       if(offloadFiles != null && offloadFiles.size() > 0)
       {
           isOffSuccessful = generateProblem(offloadFiles, OFFLOAD_SRC);
           if(!isOffSuccessful)
               _gui.showErrorMsg(ERROR_TITLE, SERVICEABLE_EVENT_ERROR_MSG, null, true);
           else
               _gui.showGeneralMsg(SE_SUCCESSFUL_TITLE, SE_SUCCESS_MSG, null);
       }

       if(dismissP)
       {
           _gui.endBusyDlg("offload");
       }

       Trace.trace(TRACE_MASKF,"<->"+className_+methodTag+"Deleting Files Begin.");
       // Removes the LFT and /tmp archives in every case, while the copies in
       // /tmp/singleFileOffload/ are kept for the event.
       removeFiles(deleteFilesList);
       Trace.trace(TRACE_MASKF,"<->"+className_+methodTag+"Deleting Files End.");
       Trace.trace(TRACE_MASKF,"<-"+className_+methodTag);
       return isOffSuccessful;
   }

   /**
    * Both branches give kilobytes: size / 1024 with at most one decimal plus " KB ", so 1536 gives
    * "1.5 KB " and 0 gives "0 KB ".
    */
   public String convertToMBString(long size)
   {
      String tempStr = "-";
      if(size > 1024 )
           tempStr = myFormatter.format( size / 1024.0) +" KB ";
      else
           tempStr =myFormatter.format(size / 1024.0)+" KB ";

       return tempStr;

   }
   
   
   /**
    * Parses the size column of a listing; text that is not a number is traced and treated as 0,
    * giving "0 KB ".
    */
   public String convertToMBString(String sizeStr)
   {
     String methodName = "convertToMB(String):";
       long size = 0;
       try
       {
       size = Long.parseLong(sizeStr);
       }
       catch(Exception e1)
       {
		   Trace.trace(TRACE_MASKT,"!<-"+className_+methodName+"Exception for "+sizeStr+" is "+e1.toString());           
       }

   return convertToMBString(size);
   
   }

   /**
    * Runs mmhmccmd with removeLFTFiles followed by each path, in one command; a null or empty
    * array does nothing, and failures are only traced.
    */
   public void removeFiles(String []files)
   {
       Trace.trace(TRACE_MASKT,"->"+className_+"removeFiles():");
       CommandLineData cmdLineData = null;
       try
       {
           int numFiles = (files==null) ? 0 : files.length;
           if(numFiles>0)
           {
                   
           	String [] cmds = new String[numFiles+2];
           	cmds[0] = "/opt/esshmc/bin/mmhmccmd";
           	cmds[1] = "/opt/esshmc/bin/removeLFTFiles";

           	int i = 2;
           	int j = 0;
           	while(i < cmds.length)
           	{
           		cmds[i] = files[j];
           		i++;j++;
           	}

		   cmdLineData = CmdLineHelper.runCommand(cmds);
		   Trace.trace(TRACE_MASKT,"<-"+className_+"removeFiles():"+"stdout="+cmdLineData.getStdout());	 
		   Trace.trace(TRACE_MASKT,"<-"+className_+"removeFiles():"+"stderr="+cmdLineData.getStderr());	 
		   Trace.trace(TRACE_MASKT,"<-"+className_+"removeFiles():"+"returncode="+cmdLineData.getReturnCode());	 
             }
        } 
        catch(Exception e)
        {
		   Trace.trace(TRACE_MASKT,"!<-"+className_+"removeFiles():"+"Exception is "+e.toString());	 
        }
   }
       
/**
 * Runs the collectLPARData action on the partition resource whose locationCode equals locCode,
 * passing the path list and the archive name. Returns 0 on success, -3 for an empty list, and -1
 * when no result comes back, numFailures is missing or not "0", or the call throws.
 */
private int collectLPARData(Vector lparfiles, String locCode, int lparid, String zipName)
{

    RMCResourceServiceDataBean rdb = null;
    ISvlPrimaryKey objectKey = null;
    String actionName = null;
    Map[] out = null;
    String methodTag = "collectLPARData():";
     
	Trace.trace(TRACE_MASKF,"->"+className_+methodTag);
	Trace.trace(TRACE_MASKF,"->"+className_+methodTag+"locationCode = "+locCode);
	Trace.trace(TRACE_MASKF,"->"+className_+methodTag+"lparId = "+lparid);
	Trace.trace(TRACE_MASKF,"->"+className_+methodTag+"zipName = "+zipName);
     Map map = null;
    int returnCode = 0;

    int k = 0; 
    int listsize = 0;

    if (lparfiles != null)
       listsize = lparfiles.size();
       if(listsize == 0) 
       {
            Trace.trace(TRACE_MASKF,"<-"+className_+methodTag+"passed empty file list to action ,returning code = -3");
            return -3;
       }

    //creating Parm array for action
    CtDataType CtParm[] = new CtDataType[2];
    //Creating CtArrray of CtStrings
    CtDataType CtSub[] = new CtDataType[listsize];
    for (k = 0; k < listsize; k++)
    {
       String srvStr = (String)lparfiles.elementAt(k);     
       CtSub[k] = new CtString(srvStr);
    }
    //Creating CtArray - the action takes it as 1st parm. and 2nd param is zip filename
    CtParm[0] = new CtArray(19, CtSub);
    CtParm[1] = new CtString(zipName);

    CtStructuredData data = new CtStructuredData(CtParm);

    //filtering the LPAR for this sfi
    String mtms = sfi_mtms_;
    String dmName = mtms.replace('*','.');
    String selectStr = "storageFacilityImageMTMS==\""+ mtms+"\" && ActivePeerDomain==\""+dmName+"\"";
    Trace.trace(TRACE_MASKF,"<->"+className_+methodTag+"Select String="+selectStr);
    String classname = "DM";

    //Looking for bean for locationCode specified
	  Iterator iterator2 = RMCJavaHelper.findResource("IBM.EssServerPartition", selectStr, true, false, classname).iterator();
		while (iterator2.hasNext())
		{
			Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+" A ");
			rdb = (RMCResourceServiceDataBean) iterator2.next();
			objectKey = rdb.getPrimaryKey();
			actionName = "collectLPARData";
			map = rdb.getProperties();
			Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+" prop Map is :"+map.toString());
                    CtString locStr = (CtString)map.get("locationCode");
     		      String currentLocCodeStr = locStr.getData();
			Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+" B ");
			if(currentLocCodeStr.equals(locCode))
			{
    					// invoke action on primary key obj with parms
    					RMCResourceServiceImpl serviceImpl = new RMCResourceServiceImpl();
				    		try
					{
						Trace.trace(TRACE_MASKT,"<->"+className_+methodTag+" C ");
	            		      	out = serviceImpl.invokeAction(actionName, objectKey, data);
              			      	if(out==null || out.length <= 0)
						{
							// no rc struct for action 
							return -1;
						}
					          	Trace.trace(TRACE_MASKT,"!<->"+className_+methodTag+"Return Map from action is="+out[0].toString());
						        Object failures = out[0].get("numFailures");
						        if(failures == null || !failures.toString().equals("0"))
						        {
					          	// error status server side
						          	return -1;		
							}  
								String numfailuresStr = failures.toString();                              
                                if(numfailuresStr.equals("0"))
								{
									// Zero failures ends the search with returnCode still 0.
									break;
								}
							             	Trace.trace(TRACE_MASKT,"!<->"+className_+methodTag+"numFailures key in return map is="+numfailuresStr);						
								return -2;
			} 
			catch (Exception e) 
			{
		  		Trace.trace(TRACE_MASKT,"!<->"+className_+methodTag+" Exception is : "+e.toString());
	  			return -1;
    			}
			}
		}

	Trace.trace(TRACE_MASKF,"<-"+className_+methodTag);    		
    return returnCode;
}

/**
 * Logs one serviceable event through MMServiceEvent, attaching the archive paths joined by commas,
 * so "/tmp/a" and "/tmp/b" give "/tmp/a,/tmp/b". Returns false when logError returns nonzero.
 */
public boolean generateProblem(Vector offloadFilesList, String moduleID)
	{
  		String methodTag = "generateProblem():";
            if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "-->"+className_+methodTag);	

            boolean isSuccessful = true;	

            StringBuffer tmpOffloadList = new StringBuffer("Offloading files:");
            int offloadCount = offloadFilesList.size(); 
             for(int i = 0; i <offloadCount; i++)
             {
              	tmpOffloadList.append(((String)offloadFilesList.elementAt(i))+",");
              }

            	StringBuffer offloadEEDList= new StringBuffer();
              if(offloadCount >= 1)
             {
             	for(int i = 0; i <offloadCount-1; i++)
             	{
             		offloadEEDList.append(((String)offloadFilesList.elementAt(i))+",");	
             	}
              	offloadEEDList.append(((String)offloadFilesList.elementAt(offloadCount-1)));             	
              }
              		

              MMServiceEvent aServiceEvent = null;
		
		String mtms = null;
		// In console mode the event is raised against the console's own identifier; otherwise
		// against the storage image's identifier.
		if(isHmcTarget)
			mtms = this.hmc_mtms_;
		else
			mtms = this.sfi_mtms_;
			
		Trace.trace(TRACE_MASKF,"<-->"+className_+methodTag+": MTMS = "+mtms);
            	aServiceEvent = new MMServiceEvent(mtms, "Microcode-rs-hmc_cas", "com.ibm.esshmc.sfw.svcutl.SingleFileOffloadManager.java", moduleID, "Yes", "No");
            
            aServiceEvent.setText("Individual file offloading utility");
		Trace.trace(TRACE_MASKF,"<-->"+className_+methodTag+"**:EEDfiles param:"+offloadEEDList.toString());		
            aServiceEvent.setEED(offloadEEDList.toString());


                  // logError's return code alone decides success; its stdout and stderr are only
                  // traced.
                  int processLogRetcode = aServiceEvent.logError();
                  String  processLogOutput = aServiceEvent.getStdout();
                  String  processLogError = aServiceEvent.getStderr();

                  if(processLogRetcode != 0)
                  {
                        isSuccessful = false;
				Trace.trace(TRACE_MASKF,"<-->"+className_+methodTag+"**:Error occured generating problem:returnCode"+processLogRetcode);		
				Trace.trace(TRACE_MASKF,"<-->"+className_+methodTag+"**:StdErr"+processLogError);		
				Trace.trace(TRACE_MASKF,"<-->"+className_+methodTag+"**:Stdout"+processLogOutput);		
                  }
			if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<--"+className_+methodTag+"*:Service Event:Stdout"+processLogOutput);		


		return isSuccessful;
	
   }

}//class
