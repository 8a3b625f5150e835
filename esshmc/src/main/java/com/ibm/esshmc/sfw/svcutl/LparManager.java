/*
 * Serves the service panels for one storage facility partition, which is named by the composite
 * string given to the constructor. Profile display, the chsysstate power actions, the norsStart
 * requests and the hard drive rebuild each start by querying the IBM.EssStorageFacilityPartition
 * RMC class for this partition. They then act through RMC resource or class services, the command
 * line utility or the GUI proxy. The AIX command views build a shell command and call getContents,
 * which runs it on the partition and fetches its output through IBM.ServiceEvent actions.
 * displayFilesFromPartition then shows the fetched file, and the QuiesceStatus flag carries a
 * failure from the fetch step to the display step. Back navigation keeps two parallel stacks of
 * panel names and panel data; displayAixCommandOptions creates them, so it must run before
 * displayNextPanel or displayPreviousPanel.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.esshmc.sfw.install.StorageFacilityInstaller;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.SvlServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.SampleActionListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handles request by user via the GUI to display LPAR profile 
 * Processes various information and displays LPAR information
 * 
 */
public class LparManager {

    //messageCatalog entries for error handling
    final String rmcErrorTitle = "ESUTLLM001";
    /**
     * Catalog keys go to the proxy as title/message pairs. This pair is the shared error shown
     * after RMC failures, failed chsysstate commands from a button, an unknown panel name, a
     * failed output fetch and a failed rebuild.
     */
    final String rmcErrorMessage = "ESUTLLM002";
	/**
	 * The four chsysstate methods show this pair when getStateOfEssServer fails. The shutdown
	 * method also shows it for any other exception except CommandLineException.
	 */
	final String generalShutDownTitle = "ESUTLLM004";
    final String generalShutDownMessage ="ESUTLLM005";
    /**
     * Used with one of the next two messages: setAttributeValues picks generalsetRsStartMessage
     * when its setValue is 1 and generalresetRsStartMessage otherwise.
     */
    final String generalRsStartTitle ="ESUTLLM006";
    final String generalsetRsStartMessage="ESUTLLM043";
    final String generalresetRsStartMessage="ESUTLLM042";
    
    // message catalog entries for the AIX command panels
    final String AIXErrorLogs ="ESUTLLM008";
    final String DirectoryContents="ESUTLLM009";
    final String FileContents ="ESUTLLM010";
    final String CurrentStatusOfProcess="ESUTLLM011";
    final String FileSystemAllocations="ESUTLLM012";
    final String OdmObjects="ESUTLLM013";
    final String aixTitle ="ESUTLLM014";
    final String ErrorReport="ESUTLLM015";
    final String ErrorClasses ="ESUTLLM016";
    final String ErrorTypes = "ESUTLLM017";
    final String ErrorLabels ="ESUTLLM018";
    final String ErrorIds ="ESUTLLM019";
    final String ResourceClass ="ESUTLLM020";
    final String ResourceTypes ="ESUTLLM021";
    final String ResourceNames="ESUTLLM022";
    final String SequenceNumbers="ESUTLLM023";
    final String StartingTime ="ESUTLLM024";
    final String EndingTime="ESUTLLM025";
    final String directoryLabel="ESUTLLM026";
    final String fileLabel = "ESUTLLM027";
    /**
     * detachBootDrive shows this pair each time it starts. A rebuild that moves the controller
     * between two partitions calls it twice and so shows it twice.
     */
    final String hardwareRebuildTitle = "ESUTLLM028";
    final String hardwareRebuildMessage= "ESUTLLM029";
    final String enterContentsTitle="ESUTLLM030";
    /**
     * Unlike the ESUTLLM keys above, these six are plain strings. Each view method hands one to
     * displayFilesFromPartition, which puts it into the panel data under Panel Title.
     */
    final String odmTitle="odmTitle";
  	final String fileTitle="fileTitle";
  	final String statusTitle="statusTitle";
  	final String systemTitle ="systemTitle";
  	final String errorLogTitle="errorLogTitle";
  	final String directoryTitle ="directoryTitle";
    
	//panels
	final String DisplayInformationPanel="DisplayInformationPanel";
	/**
	 * LparProfilePanel receives the table size, names and values from lparProfile.
	 * DisplayInformationPanel receives the title and text of a fetched command output.
	 */
	final String LparProfilePanel="LparProfilePanel";

	//class variables
    final String _storageFacilityMTMS;
    /**
     * Every panel, busy dialog and message of this class goes through this proxy, and
     * hardDriveRebuild hands it to StorageFacilityInstaller as well.
     */
    final GUIProxyImpl _lparGUIProxy;
    /**
     * Set as a side effect of getLparProfileResults, so lparProfile must call that method before
     * reading it. Between calls it keeps the count for the last partition shown.
     */
    private int tableSize=25;
    /**
     * Holds the last error log filter array given to ViewErrorLogs, so that a later EnterErrorLogs
     * panel receives it under userData. It stays null until the first ViewErrorLogs.
     */
    private String[] userData_=null;
    
    // stacks of the panels shown and their data, used for back navigation
    private java.util.Stack currPanelName=null; // stack to store panels
    /**
     * Both stacks are pushed and popped together, so entry n of one belongs to entry n of the
     * other. Both stay null until displayAixCommandOptions creates them.
     */
    private java.util.Stack currPanelData=null; // stack to store data of those panels
    
    /**
     * Shared success flag. Each AIX view sets it true, getContents or getStateOfEssServer may
     * clear it, and the view shows output only if it is still true afterwards.
     */
    boolean QuiesceStatus=true;
    
    //Trace Masks
  	private static final String TRACE_MASKT = "ESUTLLMT";
	private static final String TRACE_MASKF = "ESUTLLMF";
	/**
	 * TRACE_MASKT tags entry, exit and progress traces, and TRACE_MASKD tags exception traces. The
	 * guarded entry and exit traces are written at Trace.LEVEL 1 or more, exception traces at 3 or
	 * more.
	 */
	private static final String TRACE_MASKD = "ESUTLLMD";
	
    //Help keys
	private static final String AixMenuHelpKey ="AixCmdProcMenuHelpKey";
	private static final String ViewAixErrorLogHelpKey="ViewAixErrorLogHelpKey";
	private static final String ViewDirContentsHelpKey="ViewDirContentsHelpKey";
	private static final String ViewFileContentsHelpKey="ViewFileContentsHelpKey";
	private static final String ViewProcStatusHelpKey="ViewProcStatusHelpKey";
	private static final String ViewSystemAllocHelpKey="ViewSystemAllocHelpKey";

  /**
   * constructor
   * Records the storage facility path of MTMS & GUIProxy.
   *  
   * @param storageFacilityMTMS and lparGuiProxy
   */
  public LparManager(String storageFacilityMTMS, GUIProxyImpl lparGUIProxy) {
		// The string must have at least 21 characters. Characters 0 to 15 are the storage facility
		// MTMS, character 19 is the one-character LPAR id, and everything from 21 on is the
		// managed system MTMS. For a 30-character value the methods below extract 16, 1 and 9
		// characters. A shorter value makes substring throw StringIndexOutOfBoundsException, which
		// lparProfile does not catch.
		_storageFacilityMTMS=storageFacilityMTMS;
		_lparGUIProxy=lparGUIProxy;
		
		Trace.trace(TRACE_MASKT,"...storageMTMS="+_storageFacilityMTMS);
  }
  
  
  /**
   * lparProfile
   * Displays Lpar information  
   * @param none
   * @throws PanelDisplayException which is handed over the GUI proxy.
   * Metohds addToVector and getLparProfileResults are called from this method
   */
  public void lparProfile() throws PanelDisplayException{
	 
	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.lparProfile, "+_storageFacilityMTMS);
    
	try {

		// lparID is passed as query
		String lparId = _storageFacilityMTMS.substring(19,20);

		// storageFacilityMTMS
		String storageFacilityMTMS=_storageFacilityMTMS.substring(0,16);
	    String managedSystemMTMS=_storageFacilityMTMS.substring(21,_storageFacilityMTMS.length());
	    
	    String selectString=null;
	    boolean returnAsArrayOfMaps=true;

	    // The same vector is both the query's attribute list and the panel's row names.
	    // getLparProfileResults adds values in that same order, so names and values line up by
	    // index.
	    Vector attributeNames=addToVector();
		
		// All three conditions must hold, so one partition at most is expected. Each value is
		// placed between single quotes in the RMC selection string.
		selectString="lparId=='" 
	    	+lparId
			+"' && storageFacilityMTMS=='" 
			+storageFacilityMTMS
	    	+"' && managedSystemMTMS=='"
	    	+managedSystemMTMS
			+"'";

		Trace.trace(TRACE_MASKT, "Select String : " +selectString);
	    
	    // With returnAsArrayOfMaps set, each element is read below as one matching partition whose
	    // values are keyed by attribute name.
	    Map[] result= QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",attributeNames,selectString,returnAsArrayOfMaps);
	    Trace.trace(TRACE_MASKT,"...result="+result.length);

	    // An empty result counts as an RMC failure, like more than one match below.
	    if (0 == result.length){
		    Trace.trace(TRACE_MASKT,"********* Map Empty *********" +_storageFacilityMTMS+ " "+lparId);
		    throw new RmcException();
		   }
		    
		// Only exactly one match reaches the panel; two or more matches are handled the same way
		// as zero.
		if(result.length > 1){
			Trace.trace(TRACE_MASKT,"Profile Length greater than 1" +_storageFacilityMTMS+ " "+lparId);
		    throw new RmcException();
		}
		else{
			Trace.trace(TRACE_MASKT,"Profile Length equal to 1" +_storageFacilityMTMS+ " "+lparId);
			// Must run before the Table Size put below, because it resets and recounts tableSize
			// for this partition.
			Vector attributevalues=getLparProfileResults(result[0]);
			Trace.trace(TRACE_MASKT,"-----1");
			HashMap data = new HashMap();
			Trace.trace(TRACE_MASKT,"-----2");
			// tableSize is a field; getLparProfileResults starts it at 25 and adds one for each
			// I/O slot and each virtual adapter.
			data.put("Table Size",new Integer(tableSize));
			Trace.trace(TRACE_MASKT,"----3");
			data.put("Attribute Names",attributeNames);
			Trace.trace(TRACE_MASKT,"----4");
			data.put("Attribute Values",attributevalues);
			Trace.trace(TRACE_MASKT,"---5");
			// The panel data has three keys: Table Size as an Integer, and the parallel name and
			// value vectors.
			_lparGUIProxy.displayPanel(LparProfilePanel,data,null,null);
		    }
		} catch(PanelDisplayException ex){
		   if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.lparProfile, exception caught in lparGUIProxy.displayPanel: "+ex);
                   // Any display failure is replaced by a new exception with a fixed message, so
                   // callers see only that text.
                   throw new PanelDisplayException("Could not display panel");	
		} catch(RmcException e){
		   	if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.lparProfile, exception caught: " + e);
		    try{
			  // An RMC failure becomes an error message and the method then returns normally. Only
			  // a failure to show that message reaches the caller.
			  _lparGUIProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage,null, false);
		    } catch (PanelDisplayException ex) {
			   if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.lparProfile, exception caught in lparGUIProxy.showErrorMsg" + ex);
	           throw new PanelDisplayException("Could not display panel");		
		    }
	 	} 
	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.lparProfile");
  }// end lparProfile 

  
  // displayed in the Lpar Profile Panel . the attribute names are add to the vector 
  // and hence method is invoked from within lparProfile method 
 /**
   * addToVector
   * Collects the names of the LPAR attributes in a vector. Vector is then returned.    
   * @param none
   */
  public Vector addToVector(){

	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.addToVector");
 
  	//local vars
    Vector attributeNames=new Vector();
	// adding all the attribute names to the vector named attributeNames.
    attributeNames.add("storageFacilityMTMS");
    attributeNames.add("managedSystemMTMS");
    attributeNames.add("locationCode");
    attributeNames.add("lparName");
    attributeNames.add("profileName");
    attributeNames.add("lparId");
    attributeNames.add("lparType");
    attributeNames.add("profileType");
    attributeNames.add("desiredProcs");
    attributeNames.add("minProcs");
    attributeNames.add("maxProcs");
    attributeNames.add("desiredMem");
    attributeNames.add("minMem");
    attributeNames.add("maxMem");
    attributeNames.add("ioSlots");
    attributeNames.add("bootMode");
    attributeNames.add("sfpSurveillance");
    attributeNames.add("autoIPL");
    attributeNames.add("hslOptiPoolId");
    attributeNames.add("mmReserve1DesiredMem");
    attributeNames.add("mmReserve1MinMem");
    attributeNames.add("mmReserve1MaxMem");
    attributeNames.add("mmReserve2DesiredMem");
    attributeNames.add("mmReserve2MinMem");
    attributeNames.add("mmReserve2MaxMem");
    attributeNames.add("virtualSmcAdapters");
    attributeNames.add("osInstalledState");
    
	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.addToVector");
	// Returns 27 names. getLparProfileResults must add its 27 values in exactly this order, so
	// inserting or moving a name here needs the same change there.
	return attributeNames;
  }
  

  // getLparProfileResults is invoked from lparProfile method.
  // it is used to display the lpar information in the lpar profile panel.
/**
   * getLparProfileResults
   * Extracts LPAR information from bean value object.    
   * @param map or bean value object
   * @throws none
   * The extracted values are converted to strings, collected in a vector in the
   * order of addToVector and returned to the lpar profile panel
   */
  public Vector getLparProfileResults(Map map) {

	if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.getLparProfileResults");
	//local vars
    int osInstalledState;
 
    Vector attributevalues=new Vector();
    // Reset here so that repeated profile displays do not keep adding to the previous count.
    tableSize=25;

    // Each string attribute must be a CtString in the map. A missing key gives a
    // NullPointerException and another type gives a ClassCastException; lparProfile catches
    // neither.
    attributevalues.add(((CtString)map.get("storageFacilityMTMS")).getData());
    attributevalues.add(((CtString)map.get("managedSystemMTMS")).getData());
    attributevalues.add(((CtString)map.get("locationCode")).getData());
    attributevalues.add(((CtString)map.get("lparName")).getData());
    attributevalues.add(((CtString)map.get("profileName")).getData());
    attributevalues.add(((CtString)map.get("lparId")).getData());
    attributevalues.add(((CtString)map.get("lparType")).getData());
    attributevalues.add(((CtString)map.get("profileType")).getData());
    attributevalues.add(((CtString)map.get("desiredProcs")).getData());
    attributevalues.add(((CtString)map.get("minProcs")).getData());
    attributevalues.add(((CtString)map.get("maxProcs")).getData());
    attributevalues.add(((CtString)map.get("desiredMem")).getData());
    attributevalues.add(((CtString)map.get("minMem")).getData());
    attributevalues.add(((CtString)map.get("maxMem")).getData());
  
    // CtArray to string data type
    CtArray tt_io=(CtArray)(CtDataType)map.get("ioSlots");
    // Array attributes are flattened into one string of space-separated elements, and each element
    // also adds one table row.
    CtDataType[] io_slot_data= tt_io.getData();
    String io_slot_string="";
    // Example: three slot elements A, B and C give the string "A B C " with a trailing space and
    // raise tableSize from 25 to 28. An empty array gives an empty string and no extra rows.
    for (int i=0; i<io_slot_data.length;i++) {
         io_slot_string += io_slot_data[i].toString() + " ";
         tableSize++;
    }

 
    // The flattened string goes to standard output as well, not only to the trace.
    System.out.println("ioSlots: " + io_slot_string);
    attributevalues.add(io_slot_string);

    attributevalues.add(((CtString)map.get("bootMode")).getData());
    attributevalues.add(((CtString)map.get("sfpSurveillance")).getData());
    attributevalues.add(((CtString)map.get("autoIPL")).getData());
    attributevalues.add(((CtString)map.get("hslOptiPoolId")).getData());
    attributevalues.add(((CtString)map.get("mmReserve1DesiredMem")).getData());
    attributevalues.add(((CtString)map.get("mmReserve1MinMem")).getData());
    attributevalues.add(((CtString)map.get("mmReserve1MaxMem")).getData());
    attributevalues.add(((CtString)map.get("mmReserve2DesiredMem")).getData());
    attributevalues.add(((CtString)map.get("mmReserve2MinMem")).getData());
    attributevalues.add(((CtString)map.get("mmReserve2MaxMem")).getData());
    
    // CtArray to string data type
    CtArray tt_vio=(CtArray)(CtDataType)map.get("virtualSmcAdapters");
    // Same flattening as the I/O slots. After both loops, three slots and two adapters leave
    // tableSize at 30.
    CtDataType[] vio_data= tt_vio.getData();
    String vio_string="";
    for (int i=0; i<vio_data.length;i++) {
         vio_string += vio_data[i].toString() + " ";
        tableSize++;
    }
 
    System.out.println("virtualSmcAdapters: " + vio_string);
    attributevalues.add(vio_string);
    
    // CtInt32 to int data type and then to string data type conversion
    osInstalledState=((CtInt32)map.get("osInstalledState")).getData();
    attributevalues.add((new Integer(osInstalledState)).toString());
    
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.getLparProfileResults");
    return attributevalues;
   }// end getLparProfileResult()

/**
   * getStateOfEssServer
   * Invokes queryResourceManager Method and processes the returned bean value object.    
   * @throws RmcException if the query fails or returns more than one partition
   * The map containing cecMTMS, lparName, profileName and managedSystemMTMS of the lpar is returned.
   */
   public HashMap getStateOfEssServer() throws RmcException{
   
	if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.getStateOfEssServer");
	
	//local vars
    HashMap stateMap=null;
	
    try { 
    	// lparID is passed as query
		String lparId = _storageFacilityMTMS.substring(19,20);
	
		// storageFacilityMTMS
    	String storageFacilityMTMS=_storageFacilityMTMS.substring(0,16);
    	// Same decomposition and selection string as lparProfile, so the same partition is
    	// matched.
    	String managedSystemMTMS=_storageFacilityMTMS.substring(21,_storageFacilityMTMS.length());
    	
    	String selectString=null;
	    boolean returnAsArrayOfMaps=true;
	    String cecMTMS=null;
	    String lparName=null;
	    String mangedSystemMTMS=null;
	    String profileName=null;
	     
	    // Only three attributes are fetched, which is all the returned map needs.
	    Vector attributeNames=new Vector();
	    attributeNames.add("lparName");
	    attributeNames.add("profileName");
	    attributeNames.add("managedSystemMTMS");
		selectString="lparId=='" 
	    	+lparId
			+"' && storageFacilityMTMS=='" 
			+storageFacilityMTMS
	    	+"' && managedSystemMTMS=='"
	    	+managedSystemMTMS
			+"'";
		Trace.trace(TRACE_MASKT, "...selectString="+selectString);
	  
	    Map[] result = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",attributeNames,selectString,returnAsArrayOfMaps);
	    Trace.trace(TRACE_MASKT,"<-> LparManager.getStateOfEssServer 1");
	    Trace.trace(TRACE_MASKT,"...result="+result.length);
	    // Anything other than exactly one match is rejected.
	    if(result.length != 1){
		  	// The flag is cleared both here and in the catch below, so an AIX view that checks
		  	// QuiesceStatus also sees a failed lookup.
		  	QuiesceStatus=false;
			// Thrown inside the try, so the catch below clears the flag again and wraps it.
			// Callers get an RmcException whose cause is this one.
			throw new RmcException();
	    }
	    else{
			Trace.trace(TRACE_MASKT,"<-> LparManager.getStateOfEssServer: Map is :" +result[0].toString());
	    	lparName =((CtString)result[0].get("lparName")).getData();
	    	profileName =((CtString)result[0].get("profileName")).getData();
	    	mangedSystemMTMS=((CtString)result[0].get("managedSystemMTMS")).getData();
	    	Trace.trace(TRACE_MASKT,"<-> LparManager.getStateOfEssServer 2");
	    	Trace.trace(TRACE_MASKT,"lparName="+lparName+" profileName="+profileName+" mangedSystemMTMS="+mangedSystemMTMS);
	    	stateMap=new HashMap();
	    	// cecMTMS is the 16-character facility prefix of the constructor string, not a value
	    	// read from RMC.
	    	cecMTMS=storageFacilityMTMS;
	    	stateMap.put("cecMTMS",cecMTMS);
	    	stateMap.put("lparName",lparName);
	    	stateMap.put("profileName",profileName);
	    	stateMap.put("managedSystemMTMS",mangedSystemMTMS);
			}
	    } catch(RmcException e){
			QuiesceStatus=false;
	  	    if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.getStateOfEssServer exception caught"+e);
	    	throw new RmcException(e);
	    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.getStateOfEssServer");
  
    // On a normal return the map is non-null and holds cecMTMS, lparName, profileName and
    // managedSystemMTMS. Every failure path throws instead of returning.
    return stateMap;
   }  //end getStateOfEssServer


   //getLparsOfSFI method .called from hardDrivereBuild method
   /**
   * getLparsOfSFI
   * Invokes queryResourceManager Method and processes the returned bean value object.
   * Collecting all the lpars corresponding to the particular storageFacilityMTMS.     
   * @param none
   * @throws RmcException if the query fails
   * A vector is created with one map (cecMTMS, lparName, profileName, managedSystemMTMS)
   * per lpar of the SFI and is returned.
   */
  public Vector getLparsOfSFI() throws RmcException {
     // Created before the query so that a facility with no matching partitions yields an empty
     // vector rather than null.
     Vector lparsVector=new Vector();
     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.getLparsOfSFI");

     try {	
		    // Only the facility prefix is matched, so every partition of the facility is returned,
		    // this one included.
		    String storageFacilityMTMS=_storageFacilityMTMS.substring(0,16);

		    String selectString=null;
		    boolean returnAsArrayOfMaps=true;
		    String cecMTMS=null;
		    String lparName=null;
		    String lparID =null;
		    String mangedSystemMTMS=null;
		    String profileName=null;
		    
		    Vector attributeNames=new Vector();
		    attributeNames.add("lparName");
		    attributeNames.add("lparId");
		    attributeNames.add("profileName");
		    attributeNames.add("managedSystemMTMS");
		    selectString="storageFacilityMTMS=='" 
		    	+storageFacilityMTMS
				+"'";
		
		     Map[] result= QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",attributeNames,selectString,returnAsArrayOfMaps);
		     for(int i=0; i < result.length; i++){
		     lparID=((CtString)result[i].get("lparId")).getData();
		     lparName =((CtString)result[i].get("lparName")).getData();
		     profileName =((CtString)result[i].get("profileName")).getData();
		     mangedSystemMTMS=((CtString)result[i].get("managedSystemMTMS")).getData();
		     
		     HashMap lparMap=new HashMap();
		     cecMTMS=storageFacilityMTMS;
		     lparMap.put("cecMTMS",cecMTMS);
		     lparMap.put("lparName",lparName);
		     // Unlike getStateOfEssServer, each map also carries lparId. detectCDOnLpar passes it
		     // to detachBootDrive for the other partition.
		     lparMap.put("lparId",lparID);
		     lparMap.put("profileName",profileName);
		     lparMap.put("managedSystemMTMS",mangedSystemMTMS);
		     lparsVector.add(lparMap);
		      }
     
	     } catch(RmcException e){
		     if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.getLparsOfSFI exception caught"+e);
		     // Rewrapped so that the caller's RmcException has the query failure as its cause.
		     throw new RmcException(e);
		   }
    
     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.getLparsOfSFI");
     return lparsVector;
  }//end getlparsOfSFI
   
   /**
    * Finds the IBM.EssServer resources matching the given partition name and this facility prefix,
    * and invokes the quiesceServer action on each. Each response goes to
    * MmIndependentFru.checkRMCResponse. If nothing matches, no action runs and the method returns
    * normally.
    */
   void checkServerState(String lparName) throws RmcException {
      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.checkServerState");
      String rsStartServer="quiesceServer";
      
      try {  	 
		  /* Create the RMCResourceServiceImpl and HashMap
		   * that will be used to find the resources
		   */
		   RMCResourceServiceImpl RSImpl=new RMCResourceServiceImpl();
		   
		   /* Set the environment */
		   Trace.trace(TRACE_MASKT,"...create HashMap");
		   // The environment names the RMC class and a DM session scope. It must be set before
		   // findByCriteria, which searches that class.
		   HashMap setEnv=new HashMap();
		   setEnv.put("className","IBM.EssServer");
		   setEnv.put("sessionScope","DM");
		   RSImpl.setEnvironment(setEnv);
		
		   String storageFacilityMTMS=_storageFacilityMTMS.substring(0,16);
		   String selectString="lparName=='" 
		    				+lparName
							+"' && storageFacilityMTMS=='" 
							+storageFacilityMTMS
							+"'";
		   Trace.trace(TRACE_MASKT,"...selectString="+selectString);
			
		/* Find all resources that match the selection criteria */
		Object obj=RSImpl.findByCriteria(selectString,null);
		// findByCriteria returns an Object that is used here as a Vector of
		// RMCResourceServiceDataBean.
		Vector rmcResults = (Vector)obj;
		Trace.trace(TRACE_MASKT,"...rmcResources.size="+rmcResults.size());
		
		for(int i=0;i<rmcResults.size();i++){
		    
			RMCResourceServiceDataBean bean=(RMCResourceServiceDataBean)rmcResults.elementAt(i);
			RMCResourcePrimaryKeyImpl pk = (RMCResourcePrimaryKeyImpl)bean.getPrimaryKey();
	        Trace.trace(TRACE_MASKT,".. ----------invoke quiesceServer");
	        // The action is invoked with the bean's primary key and no input data. Its response
	        // array goes straight to the check below, and anything either call throws ends the
	        // loop.
	        Map[] res = RSImpl.invokeAction(rsStartServer,pk,null);
	        Trace.trace(TRACE_MASKT,"<->checkServerState1");

    	    MmIndependentFru.checkRMCResponse(res);

	        Trace.trace(TRACE_MASKT,"<->checkServerState2");
	   }
	} catch(Exception e){
		if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.checkServerState exception caught"+e);
		// Every exception type, runtime ones included, leaves as an RmcException wrapping the
		// original.
		throw new RmcException(e);
	}
	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.checkServerState");
	}
  
   /** method is invoked when user clicks to shutdown LPAR, activate to SMS, activate to Ready or shutdown and restart from the panel.
   * Calls accordingly the specific methods.   
   * @param HashMap
   */      
   public void getInputButtonNames(HashMap HMap)throws PanelDisplayException {
     if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.getInputButtonNames");
    
     try {
           // The panel data must contain Button Name. A missing key makes the equals call below
           // throw NullPointerException, which this method does not catch.
           String buttonName=(String)HMap.get("Button Name");
           if(buttonName.equals("ShutdownLpar")){
              changeSystemStateToShutDownLpar();
           } else if(buttonName.equals("ActivateToSms")) { 
              changeSystemStateToActivateLparToSms();
           } else if (buttonName.equals("ActivateToReady")){
              changeSystemStateToActivateLparToReady();
           } else if (buttonName.equals("Restart")){
              changeSystemStateToShutdownAndRestart();
           } 
		   else{ 
			  // An unrecognised button name does nothing except this trace.
			  if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.getInputButtonNames exception caught");
   		   }
	 }catch( CommandLineException e){
			  // Only CommandLineException is handled here. Each state change method has already
			  // shown its own message for a failed partition lookup.
			  if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.getInputButtonNames exception caught"+e);
			  try{
				  _lparGUIProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage, null, false);
	    		} catch (PanelDisplayException ex) {
				   if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.getInputButtonNames, exception caught in lparGUIProxy.showErrorMsg" + ex);	
	               throw new PanelDisplayException("Could not display panel");		
	    		}
	 }
     if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<- LparManager.getInputButtonNames");
     }
    
   /** change to shutdown LPAR from Lpar profile panel
   * calls chsysstate command via command line utility 
   * @param none
   */      
   public void changeSystemStateToShutDownLpar() throws CommandLineException,PanelDisplayException{
         if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.changeSystemStateToShutDownLpar");
         try { 
           // Supplies managedSystemMTMS and lparName for the command. If it throws, the generic
           // catch below shows the shutdown error and no command runs.
           HashMap Hmap=getStateOfEssServer();
         
           String operation="shutdown";
           String co ="chsysstate";
           String mc="-m";
           String sysParam=null;
           String oc="-o";
           String Ops=operation;
           String rc="-r";
           String LParam="lpar";
           String nc="-n";
           String lparval=null;
           // Built as chsysstate -m <managed system> -o shutdown -r lpar -n <lpar name>, one
           // argument per element.
           String[] chastr = new String[9];
      
           sysParam=(String)Hmap.get("managedSystemMTMS");
           Trace.trace(TRACE_MASKT,"...sys_param="+sysParam);
           lparval=(String)Hmap.get("lparName");
           Trace.trace(TRACE_MASKT,"...lparName="+lparval);
           chastr[0]=co;
           chastr[1]=mc;
           chastr[2]=sysParam;
           chastr[3]=oc;
           chastr[4]=Ops;
           chastr[5]=rc;
           chastr[6]=LParam;
           chastr[7]=nc;
           chastr[8]=lparval;
           Trace.trace(TRACE_MASKT,".. issue cmdLineUtil");
           CommandLineData cmdLineData =CommandLineUtilities.executeCmd(chastr);
           // A nonzero exit code is turned into a CommandLineException carrying the command's
           // stderr.
           if(cmdLineData.getReturnCode() != 0){
               throw new CommandLineException(cmdLineData.getStderr());
               }
         } catch(CommandLineException ex){
                 // This catch comes before the generic one, so a failed command is rewrapped and
                 // passed to the caller instead of being shown here.
                 if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutDownLpar exception caught"+ex);
                 throw new CommandLineException(ex);
         } catch(Exception e){
                   // Covers RmcException from the lookup and any other exception, runtime ones
                   // included, by showing the shutdown error. The method then returns normally.
                   if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutDownLpar, exception caught: " + e);
                   try{
                	   _lparGUIProxy.showErrorMsg(generalShutDownTitle,generalShutDownMessage, null, false);
                   } catch (PanelDisplayException ex) {
                       if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutDownLpar, exception caught in lparGUIProxy.showErrorMsg" + ex);	
                       throw new PanelDisplayException("Could not display panel");		
           }       
         }
         if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.changeSystemStateToShutDownLpar");
  }
   
   /** change to ActivateLparToSms LPAR from Lpar profile panel
   * calls chsysstate command via command line utility 
   * @param none
   */      
   public void changeSystemStateToActivateLparToSms() throws CommandLineException,PanelDisplayException{
          if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.changeSystemStateToActivateLparToSms");
          try { 
            // Supplies the managed system, partition name and profile name used in the argument
            // array.
            HashMap Hmap=getStateOfEssServer();
            
            String sysParam=null;
            String lparval=null;
            String profileval=null;
            String operation="activate";
            String co ="chsysstate";
            String mc="-m";
            String oc="-o";
            String Ops=operation;
            String rc="-r";
            String LParam="lpar";
            String nc="-n";
            String bc="-b";
            String bootMode="sms";
            String fc="-f";
            // Built as chsysstate -m <managed system> -o activate -r lpar -n <lpar name> -b sms -f
            // <profile name>, 13 elements.
            String[] chastr = new String[13];

            sysParam=(String)Hmap.get("managedSystemMTMS");
            Trace.trace(TRACE_MASKT,"..sysParam="+sysParam);
            lparval=(String)Hmap.get("lparName");
            Trace.trace(TRACE_MASKT,".. lparname="+lparval);
            profileval=(String)Hmap.get("profileName");
            Trace.trace(TRACE_MASKT,".. profileName="+profileval);

            chastr[0]=co;
            chastr[1]=mc;
            chastr[2]=sysParam;
            chastr[3]=oc;
            chastr[4]=Ops;
            chastr[5]=rc;
            chastr[6]=LParam;
            chastr[7]=nc;
            chastr[8]=lparval;
            chastr[9]=bc;
            chastr[10]=bootMode;
            chastr[11]=fc;
            chastr[12]=profileval;
            Trace.trace(TRACE_MASKT,".. issuing cmdLineUtil");
            CommandLineData cmdLineData =CommandLineUtilities.executeCmd(chastr);
            if(cmdLineData.getReturnCode() != 0){
                throw new CommandLineException(cmdLineData.getStderr());
                }
          } catch(CommandLineException ex){
                  if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToActivateLparToSms exception caught"+ex);
                  throw new CommandLineException(ex);
          } catch(RmcException e){
                    // Only RmcException from the lookup is shown here, with the same shutdown
                    // title and message as the shutdown method. Runtime exceptions reach the
                    // caller.
                    if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutDownLpar, exception caught: " + e);
                    try{
                  	   _lparGUIProxy.showErrorMsg(generalShutDownTitle,generalShutDownMessage, null, false);
                     } catch (PanelDisplayException ex) {
                         if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutDownLpar, exception caught in lparGUIProxy.showErrorMsg" + ex);	
                         throw new PanelDisplayException("Could not display panel");		
                  }       
          }
          if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<- LparManager.changeSystemStateToActivateLparToSms");
  	}
   
   /**
    * changeSystemStateToActivateLparToReady() 
    * Method finds LPAR name and profile name from HashMap and activates the LPAR with normal boot mode
    * @return Nothing
    * @throws CommandLineException, PanelDisplayException
    */
   public void changeSystemStateToActivateLparToReady() throws CommandLineException,PanelDisplayException{
          if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.changeSystemStateToActivateLparToReady");
          try { 
            HashMap Hmap=getStateOfEssServer();
           
            String sysparam=null;
            String lparval=null;
            String operation="activate";
            String co ="chsysstate";
            String mc="-m";
            String Ops=operation;
            String oc="-o";
            String LParam="lpar";
            String rc="-r";
            String nc="-n";
            String bootMode="norm";
            String bc="-b";
            String profileName=null;
            String fc="-f";
            
            // Same 13 arguments as the SMS activation, except that the boot mode after -b is norm.
            String[] chastr = new String[13];
            sysparam =(String)Hmap.get("managedSystemMTMS");
            Trace.trace(TRACE_MASKT,".. sysparam="+sysparam);
            lparval=(String)Hmap.get("lparName");
            Trace.trace(TRACE_MASKT,".. lparname="+lparval);
            profileName=(String)Hmap.get("profileName");
            Trace.trace(TRACE_MASKT,".. profileval="+profileName);
            chastr[0]=co;
            chastr[1]=mc;
            chastr[2]=sysparam;
            chastr[3]=oc;
            chastr[4]=Ops;
            chastr[5]=rc;
            chastr[6]=LParam;
            chastr[7]=nc;
            chastr[8]=lparval;
            chastr[9]=bc;
            chastr[10]=bootMode;
            chastr[11]=fc;
            chastr[12]=profileName;
            
            Trace.trace(TRACE_MASKT,".. issuing cmdLineUtil");
            CommandLineData cmdLineData =CommandLineUtilities.executeCmd(chastr);
           
            if(cmdLineData.getReturnCode() != 0){
                throw new CommandLineException(cmdLineData.getStderr());
                }
          } catch(CommandLineException ex){
                 if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToActivateLparToReady exception caught"+ex);
                 throw new CommandLineException(ex);
          }catch(RmcException e){
                   // As in the SMS method, only a lookup failure is shown, using the shutdown
                   // title and message.
                   if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutDownLpar, exception caught: " + e);
                   try{
                 	   _lparGUIProxy.showErrorMsg(generalShutDownTitle,generalShutDownMessage, null, false);
                    } catch (PanelDisplayException ex) {
                        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutDownLpar, exception caught in lparGUIProxy.showErrorMsg" + ex);	
                        throw new PanelDisplayException("Could not display panel");		
          }       
         }
          if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.changeSystemStateToActivateLparToReady");
  	}
   
   /**
    * changeSystemStateToShutdownAndRestart() 
    * Method finds LPAR name from HashMap and shuts down and restarts the LPAR immediately
    * @return Nothing
    * @throws CommandLineException, PanelDisplayException
    */
   public void changeSystemStateToShutdownAndRestart() throws CommandLineException, PanelDisplayException{
          if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.changeSystemStateToShutdownAndRestart");
         
          try { 
           // Only managedSystemMTMS and lparName are read, because this command takes no profile
           // name.
           HashMap Hmap=getStateOfEssServer();
           String sysParam=null;
           String operation="osshutdown";
           String co ="chsysstate";
           String ti="--immed";
           String restart= "--restart";
           String mc="-m";
           String oc="-o";
           String Ops=operation;
           String rc="-r";
           String LParam="lpar";
           String nc="-n";
           String lparval=null;
           // Built as chsysstate -m <managed system> -o osshutdown -r lpar --immed --restart -n
           // <lpar name>, 11 elements.
           String[] chastr = new String[11];
           sysParam=(String)Hmap.get("managedSystemMTMS");
           Trace.trace(TRACE_MASKT,".. sysParam="+sysParam);
           lparval=(String)Hmap.get("lparName");
           Trace.trace(TRACE_MASKT,".. lparname="+lparval);
           chastr[0]=co;
           chastr[1]=mc;
           chastr[2]=sysParam;
           chastr[3]=oc;
           chastr[4]=Ops;
           chastr[5]=rc;
           chastr[6]=LParam;
           chastr[7]=ti;
           chastr[8]=restart;
           chastr[9]=nc;
           chastr[10]=lparval;
           Trace.trace(TRACE_MASKT,".. issuing cmdLineUtil");
           CommandLineData cmdLineData =CommandLineUtilities.executeCmd(chastr);
           if(cmdLineData.getReturnCode() != 0){
               throw new CommandLineException(cmdLineData.getStderr());
              }
         } catch(CommandLineException ex){
                 if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutdownAndRestart exception caught"+ex);
                 throw new CommandLineException(ex);
         }
         catch(RmcException e){
               if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutDownLpar, exception caught: " + e);
               try{
             	   _lparGUIProxy.showErrorMsg(generalShutDownTitle,generalShutDownMessage, null, false);
               } catch (PanelDisplayException ex) {
                   if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.changeSystemStateToShutDownLpar, exception caught in lparGUIProxy.showErrorMsg" + ex);	
                   throw new PanelDisplayException("Could not display panel");		
               }       
          }
         if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.changeSystemStateToShutdownAndRestart");
 	} 
   
   /**
    * setNorsStart() 
    * Method calls setAttributeValues requesting the norsStart flag to be touched
    * @return Nothing
    * @throws PanelDisplayException
    */
    public void setNorsStart() throws PanelDisplayException{
     if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.setNorsStart");

     // Requests a touch and no delete: setAttributeValues stores 1 and 0 and shows the set
     // message.
     int touchNorsStart=1;
     int deleteNorsStart=0;
     setAttributeValues(touchNorsStart, deleteNorsStart);

     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.setNorsStart");

    }
    
    /**
    * reSetNorsStart() 
    * Method calls setAttributeValues requesting the norsStart flag to be deleted
    * @return Nothing
    * @throws PanelDisplayException
    */
    
    public void resetNorsStart() throws PanelDisplayException{
     if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.resetNorsStart");
     // The reverse pair, 0 and 1. Since setValue is not 1, setAttributeValues shows the reset
     // message.
     int touchNorsStart=0;
     int deleteNorsStart=1;
     setAttributeValues(touchNorsStart,deleteNorsStart);
     
     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.resetNorsStart");
    }
     
    
     
   /**
    * setAttributeValues() 
    * Method queries the LPAR name for this storage facility and stores the requested
    * touch/delete norsStart values in the IBM.EssHMCGlobalData resource
    * @return Nothing
    * @throws PanelDisplayException
    */
   public void setAttributeValues(int setValue,int resetValue) throws PanelDisplayException{ 
      if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.setAttributeValues");

         try { 
	        // Both values are written as CtInt32 without a range check; only setValue decides
	        // which confirmation message appears.
	        int setTouchValue=setValue;
	        int setDeleteValue=resetValue;
	    	String lparName=null;
	    	String lparID =null;
		  
            // lparID is passed as query
			lparID = _storageFacilityMTMS.substring(19,20); 
			
			// other attributes are passed as queries
		    String selectString=null;
		    boolean returnAsArrayOfMaps=true;
		   
            Vector attributeNames=new Vector();
		    attributeNames.add("lparName");
		    
		    // storageFacilityMTMS
			int mtmsLength = _storageFacilityMTMS.length();
	    	String storageFacilityMTMS = _storageFacilityMTMS.substring(0,16);
	    	// Same three-part decomposition as lparProfile, with the conditions in a different
	    	// order in the selection string.
	    	String managedSystemMTMS=_storageFacilityMTMS.substring(21,mtmsLength);
		    selectString="lparId=='" 
		    	+lparID
		    	+"' && managedSystemMTMS=='"
		    	+managedSystemMTMS
				+"' && storageFacilityMTMS=='" 
				+storageFacilityMTMS
				+"'";
     
		    // Only lparName is requested, for partitions matching all three parts.
		    Map[] result= QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",attributeNames,selectString,returnAsArrayOfMaps);
		    // Each match overwrites lparName, so with several matches the last one is used. With
		    // none, lparName stays null and the criteria below is built from it as it is.
		    for(int i=0; i < result.length; i++){
		       lparName =((CtString)((HashMap)result[i]).get("lparName")).getData();
		       Trace.trace(TRACE_MASKT,"<-> LparManager.setAttributeValues: LparName:"+i+" is " +lparName);
		    }
		   
   		    Object obj=null;
		    // A second service, bound to IBM.EssHMCGlobalData in SR scope, holds the norsStart
		    // request attributes for the partition named above.
		    RMCResourceServiceImpl setAttrib=new RMCResourceServiceImpl();
		    
		    // set Environment
		    HashMap setEnvironment = new HashMap();
		    setEnvironment.put("className", "IBM.EssHMCGlobalData");
		    setEnvironment.put("sessionScope", "SR");
		    setAttrib.setEnvironment(setEnvironment);
		    
		    String setCriteria = "lparName=='" 
				    	+lparName
						+"'";
		
			obj=setAttrib.findByCriteria(setCriteria,null);
			// An empty result makes elementAt(0) throw, and the catch below turns that into the
			// RMC error message. Only the first bean is updated, even when several match.
			Vector rmcResults = (Vector)obj;
			
			// put all attribute values and pass to set properties
			RMCResourceServiceDataBean bean=(RMCResourceServiceDataBean)rmcResults.elementAt(0);
			// A null first element skips the update and shows no message.
			if (bean != null){
				  String touchNorsStart="requestTouchnorsStart";
				  String deleteNorsStart="requestDeletenorsStart";
				  CtInt32 setTouchNorsStartInt=new CtInt32(setTouchValue);
				  CtInt32 setDeleteNorsStartInt=new CtInt32(setDeleteValue);
				  HashMap setAttrMap= new HashMap();
				  setAttrMap.put(touchNorsStart,setTouchNorsStartInt);
				  setAttrMap.put(deleteNorsStart,setDeleteNorsStartInt);
				  // The two request attributes are staged on the bean and then written by
				  // setProperties. The confirmation appears only if that call returns without
				  // throwing.
				  bean.storePendingChanges(setAttrMap);
				  RMCResourceServiceDataBean rpdb=(RMCResourceServiceDataBean)setAttrib.setProperties(bean,null);
				  if(setValue == 1){
			 		  _lparGUIProxy.showGeneralMsg(generalRsStartTitle,generalsetRsStartMessage,null);
				  } else{
					  _lparGUIProxy.showGeneralMsg(generalRsStartTitle,generalresetRsStartMessage,null);
				  }
			  }	
		   } catch(Exception e){
	        // Any failure in the lookup, search or update ends here. It shows the RMC error and
	        // the method returns normally.
	        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.setAttributeValues, exception caught: " + e);
			try{
				_lparGUIProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage, null, false);
			} catch (PanelDisplayException ex) {
				if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.setAttributeValues, exception caught in lparGUIProxy.showErrorMsg" + ex);	
				throw new PanelDisplayException("Could not display panel");		
					  
			}       
	   }
     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.setAttributeValues");	
   }// end setAttributeValue
   
   /**
    * displayPreviousPanel()
    * display previous panel in the stack.this method is called when user clicks back button.
    * The function variable that stores the names of the panels and the data is modified
    * @throws PanelDisplayException
    */
   
	
		
	public void displayPreviousPanel() throws PanelDisplayException {
		
		// discard the panel currently shown
		currPanelName.pop();
		// Both stacks are popped together to drop the panel now on screen. At least two entries
		// are needed; stacks not yet created by displayAixCommandOptions make this throw
		// NullPointerException.
		currPanelData.pop();
		
		// Now pop the previously stored panel; it is pushed again when displayed
		String panelName=(String)currPanelName.pop();
		// The previous entry is popped too because displaying it pushes it again. Example:
		// [AixMainMenuPanel, EnterFileContents, ViewFileContents] becomes [AixMainMenuPanel] here,
		// then [AixMainMenuPanel, EnterFileContents] after displayNextPanel.
		HashMap hmap=(HashMap)currPanelData.pop();
		// The main menu is rebuilt by displayAixCommandOptions, which pushes it again with an
		// empty map; the popped data is not used for it.
		if (panelName.equals("AixMainMenuPanel")) {
			displayAixCommandOptions();
		}
		else {
			displayNextPanel(panelName,hmap);
		}
	}
   
   /**
    * displayNextPanel()
    * display next panel in the stack.
	* this method is called when user clicks menuoption panel....user selects any of the following options.
	* thereby depending upon the user selection the panel may be previous or next.
    */  
   
	public void displayNextPanel(String panelName, HashMap hmap) throws PanelDisplayException {
		
	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.displayNextPanel....");
		try{	
			String currPanel=panelName;	
		
			// A null name shows the error and returns before anything is pushed, so the stacks are
			// left unchanged.
			if (currPanel == null) {
			   _lparGUIProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage,null, true);
			   return;
			}
	   
		    // store panel name in stack
		    currPanelName.push(currPanel);
		    // Pushed before dispatch, so even an unknown name is recorded and a later Back
		    // discards it.
		    currPanelData.push(hmap);
		
		    if (currPanel.equals("ViewErrorLogs")) {
		    	String[] inputFields=(String [])hmap.get("ErrorLogFilters");
		    	// Kept so that a later EnterErrorLogs panel gets the same filter array. A missing
		    	// ErrorLogFilters entry stores null here.
		    	userData_=inputFields;
		    	viewAixErrorLogs(inputFields);
		    } else if (currPanel.equals("EnterErrorLogs")) {
		    	Trace.trace(TRACE_MASKT,"-> LparManager.displayNextPanel....:EnterErrorLogs- AixErrorLogsPanel - Begin");
		    	// With no earlier ViewErrorLogs, hmap is passed on unchanged, possibly null.
		    	if(userData_ != null)  {
		    		// add userData_ to hmap and get new instance via displayPanel
		    		if(hmap == null) {
		    			hmap=new HashMap();
		    		}
		    		hmap.put("userData",userData_);
		    	
		    	}
		    	_lparGUIProxy.displayPanel("AixErrorLogsPanel",hmap,null,null);
		    	Trace.trace(TRACE_MASKT,"<- LparManager.displayNextPanel....:EnterErrorLogs- AixErrorLogsPanel - End");
		    } else if (currPanel.equals("ViewDirectoryContents")) {
		    	// The View entries read their argument from hmap, so they need non-null panel data
		    	// holding the expected key, or a NullPointerException leaves the method.
		    	String directory=(String)hmap.get("Directory");
		    	viewContentsOfDirectory(directory);
		    } else if (currPanel.equals("EnterDirectoryContents")) {
		    	// Each Enter entry reopens the same AixUserChoicePanel, passing the current data
		    	// through unchanged.
		    	_lparGUIProxy.displayPanel("AixUserChoicePanel",hmap,null,null);
		    } else if (currPanel.equals("ViewFileContents")) {
		    	String file=(String)hmap.get("File");
		    	viewContentsOfFile(file);
		    } else if (currPanel.equals("EnterFileContents")) {
		    	_lparGUIProxy.displayPanel("AixUserChoicePanel",hmap,null,null);	    	
		    } else if (currPanel.equals("ViewCurrentStatusOfProcess")) {
		    	currentStatusOfProcesses();
		    } else if (currPanel.equals("ViewFileSystemAllocations")) {
		    	viewFileSystemAllocations();
		    } else if (currPanel.equals("ViewOdmObject")) {
		    	String odm= (String)hmap.get("Odm");
		    	viewOdmObjects(odm);
		    } else if (currPanel.equals("EnterOdmObject")) {
		    	_lparGUIProxy.displayPanel("AixUserChoicePanel",hmap,null,null);
		    } else {
		    	// Unknown names show the RMC error; the name stays on the stacks.
		    	_lparGUIProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage,null, true);
		    }
		}catch(PanelDisplayException e){
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.displayAixCommandOptions, exception caught"+e);
            throw new PanelDisplayException("Could not display panel");		
		}
	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.displayAixCommandOptions");
	}
	
   /**
    * displayAixCommandOptions()
    * display AixCommand Options panel for user to choose amongst the following options:
    * 1. view aix error logs
    * 2. view the contents of a directory
    * 3. view the contents of a file
    * 4. obtain a list of currently running processes
    * 5. view allocation of filesystems
    * 6. view odm objects
    */    
	public void displayAixCommandOptions() throws PanelDisplayException {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.displayAixCommandOptions....");
		try{
			   
			// Stacks are created on first use and then reused, so each call adds one more
			// AixMainMenuPanel entry on top of any earlier flow.
			if (currPanelName == null) {
			    currPanelName=new java.util.Stack();
			}
			if (currPanelData == null)  {
			    currPanelData=new java.util.Stack();
			}

			// since command option pannel is the beginning of this particular flow
			// push an empty HashMap as its data
			currPanelName.push("AixMainMenuPanel");
			// An empty map is pushed to keep the data stack parallel with the name stack, while
			// the panel itself is shown with null data.
			currPanelData.push(new HashMap());
			_lparGUIProxy.displayPanel("AixMainMenuPanel",null,null,null);
        } catch(PanelDisplayException e){
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.displayAixCommandOptions, exception caught"+e);
            throw new PanelDisplayException("Could not display panel");		
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.displayAixCommandOptions");
	}
   	
	
	/**
     * viewContentsOfDirectory()
     * display contents for particular directory
     * @param directory
     */   
	
     public void viewContentsOfDirectory(String directory) throws PanelDisplayException {
    	 if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.viewContentsOfDirectory");
   
    	 try {
	    	 // The local file name handed to displayFilesFromPartition after the fetch.
	    	 String outputFile = "/var/adm/mm/output.out";
	    	      
	     	 String[] inputFields = new String[1];
	     	 String title = directoryLabel;
	         inputFields[0] = title;
	        
	         // The directory is quoted as one shell argument, so a directory named my dir gives ls
	         // -l 'my dir'.
	         String cmd = "ls -l " + quoteArgument(directory);
	         // Reset before each run so that an earlier failure does not suppress this output.
	         // getContents clears it on failure, after showing its own error.
	         QuiesceStatus=true;
	         getContents(cmd);
	         if(QuiesceStatus){
	        	 displayFilesFromPartition(directoryTitle, outputFile);
	         }
    	 } catch(PanelDisplayException e){
             if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.viewContentsOfDirectory, exception caught"+e);
             throw new PanelDisplayException("Could not display panel");		
		 }
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.viewContentsOfDirectory");
     }

    /**
     * viewContentsOfFile()
     * display contents for particular file
     * @param file
     */
    
	public void viewContentsOfFile(String file) throws PanelDisplayException{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.viewContentsOfFile");
		try {	
				String outputFile = "/var/adm/mm/output.out";
			
				String[]  inputFields = new String[1];
				String title = fileLabel;
				inputFields[0] = title;
			
				// user has given the file 
				String cmd = "cat " + quoteArgument(file);
		        // Same pattern as the directory view. For example, the file name a'b gives cat
		        // 'a'\''b'.
		        QuiesceStatus=true;
		        getContents(cmd);
		        if(QuiesceStatus){
		        	displayFilesFromPartition(fileTitle, outputFile);
		        }
	    	 } catch(PanelDisplayException e){
                 if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.viewContentsOfFile, exception caught"+e);
                 throw new PanelDisplayException("Could not display panel");		
		     }
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.viewContentsOfFile");
	}
	
	/**
     * currentStatusOfProcesses()
     * display the list of processes currently running on aix
     */
    
	
	public void currentStatusOfProcesses() throws PanelDisplayException{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.currentStatusOfProcesses");
		try {	
				String outputFile = "/var/adm/mm/output.out";
				// ps -ef, and df -k below, take no user input, so nothing is quoted.
				String cmd = "ps -ef";
	    		QuiesceStatus=true;
		        getContents(cmd);
		        if(QuiesceStatus){
		        	displayFilesFromPartition(statusTitle, outputFile);
		        }
	    
		} catch(PanelDisplayException e){
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.currentStatusOfProcesses, exception caught"+e);
            throw new PanelDisplayException("Could not display panel");		
	    }
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.currentStatusOfProcesses");
	}
	
	/**
     * viewFileSystemAllocations()
     * displays the file system allocations
     */

	public void viewFileSystemAllocations() throws PanelDisplayException {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.viewFileSystemAllocations");
		try {
	    
					String outputFile = "/var/adm/mm/output.out";
			    		        
					String cmd = "df -k";
		      	   QuiesceStatus=true;
			       getContents(cmd);
			       if(QuiesceStatus){
					   displayFilesFromPartition(systemTitle, outputFile);
		           }
			} catch(PanelDisplayException e){
       	 		    if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.viewFileSystemAllocations, exception caught"+e);
	                throw new PanelDisplayException("Could not display panel");		
			}
		if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<- LparManager.viewFileSystemAllocations");
	}
	
  	/**
     * viewOdmObjects()
     * displays the odm objects
     */
	public void viewOdmObjects(String Odm) throws PanelDisplayException {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.viewOdmObjects");
        try {
    			
    			String outputFile = "/var/adm/mm/output.out";
    		     
    			String[] inputFields = new String[1];
    			String title = "Odm Class";
    			inputFields[0] = title;
             
    			// The ODM class name is quoted the same way, so odmget receives it as one
    			// argument.
    			String cmd = "odmget " + quoteArgument(Odm);
        	   QuiesceStatus=true;
        	   getContents(cmd);
    		   if(QuiesceStatus){
    			   displayFilesFromPartition(odmTitle, outputFile);
    		   }
    		}catch(PanelDisplayException e){
    			if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.viewOdmObjects, exception caught "+e);
    		    throw new PanelDisplayException("Could not display panel");		
    		}
     	if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<- LparManager.viewOdmObjects");
	}	
	
	/**
     * viewAixErrorLogs()
     * displays the error logs generated by aix. User options can be obtained from panel
     */
    
	 public void viewAixErrorLogs(String[] InputFields) throws PanelDisplayException {
		if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.viewAixErrorLogs");
		
		try {	
			    String outputFile = "/var/adm/mm/output.out";
			
				String cmdOptions="";
				String identifier="";
				String cmd="";
	   
				Trace.trace(TRACE_MASKT,"<-> LparManager.viewAixErrorLogs : 3");
				// A null or empty array runs nothing and is traced as a cancel.
				if(InputFields != null && ( InputFields.length > 0 )) {
					String radioButton = InputFields[0];
					
					// if user clicks summary  
					//command options should be "errpt"
					if( radioButton != null && radioButton.equalsIgnoreCase("Summary")) {
						Trace.trace(TRACE_MASKT,"<-> LparManager.viewAixErrorLogs : 7");
					    // Element 0 chooses the report form. Summary, in any letter case, gives
					    // errpt; any other value, null included, gives errpt -a.
					    cmd="errpt";
				   } else {  // user clicks detailed radio button.....report on all
					   Trace.trace(TRACE_MASKT,"<-> LparManager.viewAixErrorLogs : 8");
					   cmd="errpt -a";
			    }
			    
					
					// each filter field adds its own errpt option
					for ( int i=1; i<InputFields.length;i++) {
						Trace.trace(TRACE_MASKT,"<-> LparManager.viewAixErrorLogs : 9");
						cmdOptions = InputFields[i];
						// Each non-empty filter is quoted before use; null or empty ones add
						// nothing.
						if( cmdOptions != null && ( !cmdOptions.equals(""))) {
							cmdOptions = quoteArgument(cmdOptions);
						}
						// The array position chooses the errpt flag: positions 1 to 10 map to -d,
						// -T, -J, -j, -S, -R, -N, -l, -s and -e in that order.
						switch (i) {
							case 1: // error class
								identifier =" -d ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
										cmd = cmd + identifier + cmdOptions;
								}
								break;
							case 2: // error type
								identifier =" -T ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
									cmd = cmd + identifier + cmdOptions;
				                }										
								break;
							case 3: // error label
								identifier =" -J ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
										cmd = cmd + identifier + cmdOptions;
								}	
								break;
							case 4: // error id
								identifier =" -j ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
										cmd = cmd + identifier + cmdOptions;
								}			
								break;
							case 5: // resource class
								identifier =" -S ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
										cmd = cmd + identifier + cmdOptions;
								}
								break;
							case 6: // resource type
								identifier =" -R ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
										cmd = cmd + identifier + cmdOptions;
								}
								break;
							case 7: // resource name
								identifier =" -N ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
										cmd = cmd + identifier + cmdOptions;
								}
								break;
							case 8: // sequence number
								identifier =" -l ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
										cmd = cmd + identifier + cmdOptions;
								}
								break;
							case 9: // starting time
								identifier =" -s ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
										cmd = cmd + identifier + cmdOptions;
								}
								break;
							case 10: // ending time
								identifier =" -e ";
								if( cmdOptions != null && ( !cmdOptions.equals(""))) {
										cmd = cmd + identifier + cmdOptions;
								}
								break;
							default:
								// Positions past 10 are ignored apart from this console line.
								System.out.println("Wrong case....");
						}// end switch
					}//end for
	    			
				// Example: [Detailed, H, "", L] builds errpt -a -d 'H' -J 'L', since position 2 is
				// empty and position 3 is the label.
				Trace.trace(TRACE_MASKT,"<-> LparManager.viewAixErrorLogs : command options are : "+cmd);
	        	   QuiesceStatus=true;
	        	   getContents(cmd);
	    		   if(QuiesceStatus){
	    			   displayFilesFromPartition(errorLogTitle, outputFile);
	    		   }
			    } else {
		      	    Trace.trace(TRACE_MASKD,"<-! LparManager.viewAixErrorLogs : User choose cancel option");
				}// end if
				
    		}catch(PanelDisplayException e){
    			if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.viewAixErrorLogs, exception caught"+e);
    			throw new PanelDisplayException("Could not display panel");		
    		}
     		if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<- LparManager.viewAixErrorLogs");
	 }

	/**
     * getContents()
     * runs the command on the partition via RMC and fetches its output file from the partition
     * @param localCmd
     */
    public void getContents(String localCmd) throws PanelDisplayException{
    	if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.getContents");

    	try {
     	    String targetFile="directoryContents.file";
     		String localFile="directoryContents.file";
            Trace.trace(TRACE_MASKT,"----->issuing: ("+localCmd+")");  
           int length=_storageFacilityMTMS.length();
           // The one-character LPAR id becomes the partition id below after a 00 prefix, so 1
           // gives 001.
           String lparID=_storageFacilityMTMS.substring(19,20);  
           Trace.trace(TRACE_MASKT,"...lparID="+lparID);
           // A failed lookup throws into the catch below, which clears QuiesceStatus and shows the
           // RMC error.
           HashMap mtmsMap=getStateOfEssServer();
           String mtmsVal=(String)mtmsMap.get("managedSystemMTMS");
           // The managed system MTMS is split at '*', so X*Y gives cecMT X and cecMS Y. Without a
           // '*' the second index throws, and the catch below handles that like any other failure.
           String[] cecData=mtmsVal.split("\\*");
           String cecMT=cecData[0];
           String cecMS=cecData[1];
           Trace.trace(TRACE_MASKT,"..cecMT="+cecMT+" cecMS="+cecMS);
            
            Object obj=null;
            RMCClassServiceImpl rmcClassService= new RMCClassServiceImpl();
            //set Environment
            HashMap se=new HashMap();
            // Both actions below run on this class service with LC session scope.
            se.put("sessionScope","LC");
            rmcClassService.setEnvironment(se);
           
            // run command on Partition
            int cmdId=0;
            // Structured input for runCmdOnPartition, in this order: caller id 1, cecMT, cecMS,
            // partition id, command id 0, the command, the remote output file name and the remote
            // file attributes.
            CtDataType[] dataVal=new CtDataType[8];
            dataVal[0]=new CtInt32(1);
            dataVal[1]=new CtString(cecMT); 
            dataVal[2]=new CtString(cecMS); 
            dataVal[3]=new CtString("00"+lparID);
            dataVal[4]=new CtInt32(cmdId);
            dataVal[5]=new CtString(localCmd); 
            // The command's output goes to tmpOutPut.out on the partition, the same remote name
            // that getFileFromPartition fetches below.
            dataVal[6]=new CtString("tmpOutPut.out");
            dataVal[7]=new CtString("FILE_PERM=755;FILE_OWNER=root;FILE_GROUP=system");
            CtStructuredData cmdData=new CtStructuredData(dataVal);
            SampleActionListener eventState = new SampleActionListener();
            Trace.trace(TRACE_MASKT,"... invoke runCmdOnPartition, callerID="+dataVal[0]+" CecMT="+dataVal[1]+" CecMS="+dataVal[2]+"partitionId="+dataVal[3]+
            		" CmdId="+dataVal[4]+" CmdOpts="+dataVal[5]+" remoteFN="+dataVal[6]+" remoteFileInf0="+dataVal[7]);
            // Runs first so that the file exists before the fetch. Neither action's result is
            // examined, so only an exception counts as failure.
            obj=rmcClassService.invokeAction("runCmdOnPartition","IBM.ServiceEvent",null,0,cmdData);
            
            //getFileFromPartition
            CtDataType[] cmdData1=new CtDataType[7];
            // Input for getFileFromPartition: caller id, cecMT, cecMS, the same partition id, the
            // local file name output.out, the remote file name and the local file attributes.
            cmdData1[0]=new CtInt32(1);
            cmdData1[1]=new CtString(cecMT); 
            cmdData1[2]=new CtString(cecMS); 
            cmdData1[3]=new CtString("00"+lparID);
            cmdData1[4]=new CtString("output.out"); 
            cmdData1[5]=new CtString("tmpOutPut.out"); 
            cmdData1[6]=new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=root");
            CtStructuredData cmdData2=new CtStructuredData(cmdData1);
            Trace.trace(TRACE_MASKT,"... invoke getFileFromPartition. callerID="+cmdData1[0]+" CecMT="+cmdData1[1]+" CecMS="+cmdData1[2]+
            		" partitionId="+cmdData1[3] +" LocalFN="+cmdData1[4]+ " remoteFN="+cmdData1[5]+  " LocalFileInf0="+cmdData1[6]);
            obj=rmcClassService.invokeAction("getFileFromPartition","IBM.ServiceEvent",null,0,cmdData2);
           } catch (Exception e) {
               // Clearing the flag tells the calling view to skip displayFilesFromPartition.
               QuiesceStatus=false;
    	  
               if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.getContents, exception caught: " + e);
	           try{
	               _lparGUIProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage,null, true);
	           }catch (PanelDisplayException ex) {
	               if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.getContents, exception caught in lparGUIProxy.showErrorMsg" + ex);	
	               throw new PanelDisplayException("Could not display the panel");		
	           }

           }
     if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"<- LparManager.getContents");
   }

    
    /**
     * Reads the fetched output into one string and shows it in DisplayInformationPanel under the
     * given title key. A busy dialog stays open while the file is read.
     */
    public void displayFilesFromPartition(String title, String outputFile)  throws PanelDisplayException {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.displayFilesFromPartition");
    
    	File oFile = new File(outputFile);
    	String fileName = new String();
    	String tempBuffer = new String();
    	String buffer = new String();
    	int lineCount=0;
    	boolean busyDlgStarted=false;
    	try {
    		// Set before the dialog starts, so if startBusyDlg itself throws, the catch blocks
    		// still try endBusyDlg.
    		busyDlgStarted=true;
    		_lparGUIProxy.startBusyDlg("Busy","Reading error log...please wait","reading");

		    Trace.trace(TRACE_MASKT,"..open file: " +outputFile+ " title:" + title);
		    FileReader fr = new FileReader("/var/adm/mm/output.out");
		    BufferedReader bufReader = new BufferedReader(fr);
		    tempBuffer = bufReader.readLine();
		    Trace.trace(TRACE_MASKT, "...tempBuffer: " +tempBuffer);
		    // Each line gets a newline after it. Example: a file with lines a and b gives the text
		    // a, newline, b, newline, and lineCount 2. An empty file gives an empty string and 0.
		    while(tempBuffer != null) {
		    	buffer=buffer +tempBuffer+"\n";
		     	tempBuffer = bufReader.readLine();
		     	lineCount++;
		    }
		    
			Trace.trace(TRACE_MASKT,"...tempBuffer:lineCount is: " +lineCount);

		    bufReader.close();
		    fr.close();
		    HashMap HM = new HashMap();
		    HM.put("Panel Title",title);
		    HM.put("Panel Information",buffer);
		    Trace.trace(TRACE_MASKT,"should see the output now!!!!!!!!!!");
		    // The dialog is closed and the flag cleared before displayPanel, so a display failure
		    // does not try to close it a second time.
		    _lparGUIProxy.endBusyDlg("reading");
		    busyDlgStarted=false;
		    _lparGUIProxy.displayPanel(DisplayInformationPanel,HM,null,null);
      	} catch (PanelDisplayException e) {
		    	if (3 <= Trace.LEVEL){
					String stringException = getStackTraceString(e);
					Trace.trace(TRACE_MASKD,"<-! LparManager.displayFilesFromPartition, exception caught"+stringException);
				}
		        // close the busy dialog only if it is still open
		        if(busyDlgStarted){
		      	  // Errors while closing the dialog are dropped so that the original failure is
		      	  // the one reported.
		      	  try{
		      		  _lparGUIProxy.endBusyDlg("reading");
		      		  busyDlgStarted=false;
		      	  } catch (Exception ex){
		        	  // making no attempt to do anything with this exception
		        	   }
		      
		        }
		  	     // Only display failures reach the caller, and the busy dialog is closed first
		  	     // where possible.
		  	     throw new PanelDisplayException("Could not display the panel");		
		  }catch (Exception e) {
		    	// Any other failure, such as a missing output file, is only traced. The dialog is
		    	// closed and the method returns normally with nothing shown.
		    	if (3 <= Trace.LEVEL){
					String stringException = getStackTraceString(e);
					Trace.trace(TRACE_MASKD,"<-! LparManager.displayFilesFromPartition, exception caught: " + stringException);
				}

		    	// close the busy dialog only if it is still open
		        if(busyDlgStarted){
		      	  try{
		      		  _lparGUIProxy.endBusyDlg("reading");
		      		  busyDlgStarted=false;
		      	  } catch (Exception ex){
		        	  // making no attempt to do anything with this exception
		        	   }
		      
		        }
		    }
	 
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.displayFilesFromPartition");
    
    }
    
    
    
    /**
     * hardDriveRebuild method will launch the rebuild from service for the LPAR of this storage facility
     * @Exception any exception is passed on to show error message
     */
    public void hardDriveRebuild() throws PanelDisplayException {
		if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.hardDriveRebuild");
      
		try{
		 	    // Both lookups must succeed. A failure in them, in the controller move or in the
		 	    // rebuild shows the RMC error, and the method returns normally.
		 	    HashMap sysStateMap=getStateOfEssServer();
		 	    Vector lparSFI=getLparsOfSFI();    
		 	    // The controller search runs only when the facility has more than two partitions;
		 	    // with one or two, the method goes straight to the rebuild.
		 	    if(lparSFI.size() > 2){
		 	      detectCDOnLpar(lparSFI,sysStateMap);
		 	    }
		 	    String lparName =(String)sysStateMap.get("lparName");
		 	    StorageFacilityInstaller stInstall = new StorageFacilityInstaller();
		 	    // The rebuild is started for this partition's name, with the proxy passed in for
		 	    // its own panels.
		 	    stInstall.rebuildHardDrive(lparName,_lparGUIProxy);
		 	} catch (Exception e){
				if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.hardDriveRebuild, exception caught: " + e);
				try{
					_lparGUIProxy.showErrorMsg(rmcErrorTitle,rmcErrorMessage, null, false);
				} catch (PanelDisplayException ex) {
					if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.hardDriveRebuild, exception caught in lparGUIProxy.showErrorMsg" + ex);	
					throw new PanelDisplayException("Could not display the panel");		
				}
		 	}  
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.hardDriveRebuild");
		}
    
    /**
     * Looks for a partition whose I/O slot listing starts with T15. If that partition is not this
     * one, the slot is taken from it and given to this partition.
     */
    protected void detectCDOnLpar(Vector lparSFI, HashMap sysStateMap)throws RmcException, CommandLineException, PanelDisplayException{
         String sysParam=null;
         String lparNewName =null;
         String lparName=null;
         String cecMTMS=null;
         String drcIndex=null;
         
         // This partition's name and managed system come from getStateOfEssServer, and the loop
         // compares each listed partition against that name.
         lparName=(String)sysStateMap.get("lparName");
         cecMTMS=(String)sysStateMap.get("managedSystemMTMS");
         if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT,"-> LparManager.detectCDOnLpar");
         try {
      
               for(int i=0;i<lparSFI.size();i++){
                 HashMap sysStateMap1=(HashMap)lparSFI.elementAt(i);
                 String managedSystemMTMS=(String)sysStateMap1.get("managedSystemMTMS");
                 sysParam=managedSystemMTMS;
                 lparNewName =(String)sysStateMap1.get("lparName");
                 // Cleared for each partition so that a value found for an earlier one is not
                 // reused.
                 drcIndex=null;
           // get IDE drc index 
                 String[] searchDrcCmd=new String[14];
                 // Lists the partition's I/O slots with lshwres, asking for the physical location,
                 // DRC index and description fields. Each piece is passed as a separate array
                 // element exactly as written here.
                 searchDrcCmd[0]="/opt/hsc/bin/lshwres";
                 searchDrcCmd[1]="-r";
                 searchDrcCmd[2]="io";
                 searchDrcCmd[3]=" -m ";
                 searchDrcCmd[4]=sysParam;
                 searchDrcCmd[5]=" --rsubtype";
                 searchDrcCmd[6]="slot";
                 searchDrcCmd[7]="-p";
                 searchDrcCmd[8]=lparNewName;
                 searchDrcCmd[9]=" -F";
                 searchDrcCmd[10]="phys_loc";
                 searchDrcCmd[11]="drc_index";
                 searchDrcCmd[12]="description";
                 searchDrcCmd[13]="T15";
        
           // A nonzero exit aborts the whole loop with a CommandLineException, so later partitions
           // are not checked.
           CommandLineData cmdLineData= CommandLineUtilities.executeCmd(searchDrcCmd);
           if(cmdLineData.getReturnCode() != 0){
                throw new CommandLineException(cmdLineData.getStderr());
             }
       
                  String stdoutData=cmdLineData.getStdout();
                  // Stdout is split on whitespace. Example: output T15 X1 D gives tokens T15, X1
                  // and D, so drcIndex becomes X1.
                  StringTokenizer st = new StringTokenizer(stdoutData);
                  String[] input = new String[st.countTokens()];
                  int indexI = 0;
                  while(st.hasMoreTokens())
                  {
                  input[indexI] = st.nextToken();
                  indexI++;
                   }
                  // Only the first token is compared, so the slot is found only when T15 starts
                  // the output; fewer than three tokens means no slot.
                  if(input.length >= 3) {
                    if(input[0].equals("T15")){
                      drcIndex =input[1];
                      System.out.println("DRC index for IDE Controller is "+drcIndex);
                    }
                 }
                 if(drcIndex == null)
                   System.out.println("DRC index for IDE Controller not found");
                 else {
                   // A slot found on this partition itself needs no move, and the loop goes on to
                   // the next partition.
                   if(!lparName.equals(lparNewName)){
                    if(drcIndex !=null){
                          // The order matters: the other partition is unconfigured and loses the
                          // slot before this partition is configured and given it.
                          detachBootDrive(lparNewName,(String)sysStateMap1.get("lparId"),sysParam,drcIndex,"rsUnconfigCD");
                          detachBootDrive(lparName,_storageFacilityMTMS.substring(19,20),cecMTMS,drcIndex,"rsConfigCD");
                          // Stops after the first move, so one partition at most gives up the
                          // slot.
                          break;                      
                        } 
                   }
                 }       
             }
         }catch (CommandLineException ex){
          if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.detectCDOnLpar, exception caught"+ex);
          throw new CommandLineException(ex);        
         } catch (PanelDisplayException e) {
          	if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.lparProfile, exception caught in lparGUIProxy.displayPanel: "+e);
                   throw new PanelDisplayException("Could not display panel");	
         }
     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.detectCDOnLpar");
    }
  
      /* runs the boot command on the partition and removes the IO slot from the LPAR
       * (adds it for rsConfigCD)
       * @param lparNewName
       * @param lparId
       * @param sysParam
       * @param drcIndex
       * @param bootCommand
       * @return 1 for a malformed MTMS, else 0
       */
     protected int detachBootDrive(String lparNewName,String lparId,String sysParam, String drcIndex,String bootCommand) throws RmcException, CommandLineException, PanelDisplayException {
         if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> LparManager.detachBootDrive");
         try {
      
              // The message is shown before any work, so it appears even when the MTMS check below
              // fails.
              _lparGUIProxy.showGeneralMsg(hardwareRebuildTitle,hardwareRebuildMessage,null);
              // The partition id passed to the action is that of the named partition.
              String prefix=lparId;
        
              String splitSign = "\\*";
              // The managed system string must split into exactly two parts at '*'. Otherwise the
              // method prints a message and returns 1 without running anything.
              String cecData[] = sysParam.split(splitSign);
              String cecMTMS = null, cecSerialNumber = null;
              if (cecData == null || cecData.length  != 2) {
                    System.out.println("Malformed MTMS ["+sysParam+"]");
                    return 1;
              } else {
                    cecMTMS = cecData[0];
                    cecSerialNumber = cecData[1];
              }
        
              RMCClassServiceImpl rmcClassService = new RMCClassServiceImpl();
              //set Environment
              HashMap se=new HashMap();
              se.put("sessionScope","LC");
              rmcClassService.setEnvironment(se);
        			
              Object obj=null;
        
              // run command on Partition
              int cmdId=1;
              // Same eight-field layout as in getContents, but with command id 1 and the boot
              // command as the command to run.
              CtDataType[] dataVal=new CtDataType[8];
              dataVal[0]=new CtInt32(1);
              dataVal[1]=new CtString(cecMTMS); 
              dataVal[2]=new CtString(cecSerialNumber); 
              // The partition id is 00 followed by the given id. Here it is the id of the
              // partition being changed, which may differ from this facility's partition.
              dataVal[3]=new CtString("00"+prefix);
              dataVal[4]=new CtInt32(cmdId);
              dataVal[5]=new CtString(bootCommand); 
              dataVal[6]=new CtString("AttachDetachDrive.file");
              dataVal[7]=new CtString("FILE_PERM=755;FILE_OWNER=antesml;FILE_GROUP=users");
              CtStructuredData cmdData=new CtStructuredData(dataVal);
              SampleActionListener eventState = new SampleActionListener();
              // This call passes a SampleActionListener and so uses a different invokeAction form
              // from getContents; its result is not examined.
              rmcClassService.invokeAction("runCmdOnPartition","IBM.ServiceEvent",null,0,cmdData,eventState,null);
        
              String[] cmd1 = new String[11];
              cmd1[0]="/opt/hsc/bin/chhwres";
              cmd1[1]="-r";
              cmd1[2]="io";
              cmd1[3]="-m";
              cmd1[4]=sysParam;
              cmd1[5]="-o";
              // rsConfigCD adds the slot to the partition (-o a); any other command, such as
              // rsUnconfigCD, removes it (-o r).
              cmd1[6]="rsConfigCD".equals(bootCommand) ? "a" : "r";
              cmd1[7]="-l";
              cmd1[8]=drcIndex;
              cmd1[9]="-p";
              cmd1[10]=lparNewName;
        
              // A nonzero exit becomes a CommandLineException with the command's stderr.
              CommandLineData cmdLineData= CommandLineUtilities.executeCmd(cmd1);
              if(cmdLineData.getReturnCode() != 0){
                   throw new CommandLineException(cmdLineData.getStderr());
               }
          
         } catch(PanelDisplayException e){
             if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.lparProfile, exception caught in lparGUIProxy.displayPanel: "+e);
             throw new PanelDisplayException("Could not display panel");	
         } catch (SvlServiceException ex){
              // RMC service failures from the action reach callers as RmcException.
              if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.detachBootDrive, exception caught"+ex);
         	 throw new RmcException(ex);
         } catch (CommandLineException ex){
              if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! LparManager.detachBootDrive, exception caught"+ex);
              throw new CommandLineException(ex);
         }
         if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- LparManager.detachBootDrive");
         // 0 means both the partition command and the slot change completed.
         return 0;
        }
    
    
	/**
	 * Wraps a value in single quotes so that the partition shell passes it
	 * to the command as one literal argument.
	 */
	private static String quoteArgument(String value){
		// Each single quote becomes '\'' to close the quotes, add an escaped quote and reopen
		// them. Example: a'b becomes 'a'\''b'. An empty value becomes '' and null becomes 'null'.
		String text = String.valueOf(value);
		StringBuffer quoted = new StringBuffer("'");
		for (int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				quoted.append("'\\''");
			} else {
				quoted.append(c);
			}
		}
		quoted.append("'");
		return quoted.toString();
	}

	/**
	 * Formats an exception as its toString line followed by one line per stack frame, for the
	 * debug traces in displayFilesFromPartition.
	 */
	private static String getStackTraceString(Exception e){
		
		if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKD,"-> LparManager.getStackTraceString(Exception)");
		
		String returnString = "";
		String stackLine = "";
		
		// get the first line of the stack to start the returnString
		returnString = e.toString() + "\n";
		
		// get the rest of the stack to add to returnString
		StackTraceElement[] stackTrace = e.getStackTrace();
		
		for(int i=0; i<stackTrace.length; i++){
			stackLine = stackTrace[i].toString() + "\n";
			returnString = returnString + stackLine;
		}
		
		if (1 <= Trace.LEVEL)Trace.trace(TRACE_MASKD,"<- LparManager.getStackTraceString(Exception)");
		
		return returnString;
	}

}//end class LparManager
