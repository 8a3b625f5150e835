/*
 * Backs a service panel for one storage facility partition. It reads the partition's records
 * through RMC queries and changes its power state with chsysstate command lines. It also sets two
 * start flags on a global data resource, runs diagnostic commands on the partition and shows their
 * output, and moves a drive controller between partitions before a hard drive rebuild. Every
 * lookup takes its keys from the single identifier string given to the constructor, and
 * getStateOfEssServer is the shared step that turns it into the partition's name, profile and
 * managed system. Diagnostic views follow a fixed order: set QuiesceStatus to true, call
 * getContents to run the command and fetch its output file, then call displayFilesFromPartition
 * only if no step cleared the flag.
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
 * Keeps only the identifier, the proxy, a row count and a status flag as state, so an instance
 * works for the one partition named by its identifier; tableSize and QuiesceStatus are plain
 * unsynchronized fields that carry values from one call to the next.
 */
public class LparManager 
{
	////////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////////
	
	final String rmcErrorTitle = "ESUTLLM001";
	/**
	 * The strings from here through enterContentsTitle are keys handed to the GUI proxy for
	 * titles, messages and menu entries; displayAixCommandOptions compares the returned selection
	 * against these same constants, so a menu entry and its dispatch test must use the same key.
	 */
	final String rmcErrorMessage = "ESUTLLM002";
	final String generalShutDownTitle = "ESUTLLM004";
	final String generalShutDownMessage = "ESUTLLM005";
	final String generalRsStartTitle = "ESUTLLM006";
	final String generalRsStartMessage = "ESUTLLM007";
	final String AIXErrorLogs = "ESUTLLM008";
	final String DirectoryContents = "ESUTLLM009";
	final String FileContents = "ESUTLLM010";
	final String CurrentStatusOfProcess = "ESUTLLM011";
	final String FileSystemAllocations = "ESUTLLM012";
	final String OdmObjects = "ESUTLLM013";
	final String aixTitle = "ESUTLLM014";
	final String ErrorReport = "ESUTLLM015";
	final String ErrorClasses = "ESUTLLM016";
	final String ErrorTypes = "ESUTLLM017";
	final String ErrorLabels = "ESUTLLM018";
	final String ErrorIds = "ESUTLLM019";
	final String ResourceClass = "ESUTLLM020";
	final String ResourceTypes = "ESUTLLM021";
	final String ResourceNames = "ESUTLLM022";
	final String SequenceNumbers = "ESUTLLM023";
	final String StartingTime = "ESUTLLM024";
	final String EndingTime = "ESUTLLM025";
	final String directoryLabel = "ESUTLLM026";
	final String fileLabel = "ESUTLLM027";
	final String hardwareRebuildTitle = "ESUTLLM028";
	final String hardwareRebuildMessage = "ESUTLLM029";
	final String enterContentsTitle = "ESUTLLM030";
	/**
	 * Panel titles passed through to displayFilesFromPartition; odmTitle is also the title of the
	 * ODM class input dialog.
	 */
	final String odmTitle = "odmTitle";
	final String fileTitle = "fileTitle";
	final String statusTitle = "statusTitle";
	final String systemTitle = "systemTitle";
	final String errorLogTitle = "errorLogTitle";
	final String directoryTitle = "directoryTitle";
	/**
	 * Panel identifiers for displayPanel: DisplayInformationPanel shows command output text,
	 * LparProfilePanel shows the profile name/value table.
	 */
	final String DisplayInformationPanel = "DisplayInformationPanel";
	final String LparProfilePanel = "LparProfilePanel";
	
	
	
	/**
	 * Row count sent with the profile panel; getLparProfileResults resets it to 25 and adds one
	 * for each I/O slot and each virtual adapter, so it only holds the right count after that
	 * method has run for the current record.
	 */
	private int tableSize = 25;
	////////////////////////////////////////////////////////////////////////////////////
	// Data Members
	////////////////////////////////////////////////////////////////////////////////////

	final String _storageFacilityMTMS;

	/**
	 * Every dialog, message and panel goes through this proxy, and the hard drive rebuild also
	 * hands it to the installer.
	 */
	final GUIProxyImpl _lparGUIProxy;
	
	/**
	 * Shared go/no-go flag for the diagnostic views: each view sets it to true, getContents and
	 * getStateOfEssServer set it to false on failure, and the view then skips the display step.
	 * Because it is a field, a failed lookup from any other caller also leaves it false until the
	 * next view resets it.
	 */
	boolean QuiesceStatus = true;

	////////////////////////////////////////////////////////////////////////////////////
	// Trace Areas
	////////////////////////////////////////////////////////////////////////////////////
	private static final String TRACE_MASKT = "ESUTLLMT";
	private static final String TRACE_MASKF = "ESUTLLMF";
    private static final String TRACE_MASKD = "ESUTLLMD";
    
    
    //help
	private static final String AixMenuHelpKey = "AixCmdProcMenuHelpKey";
	/**
	 * Help keys given to the menu and input dialogs so the proxy can show help for that dialog.
	 */
	private static final String ViewAixErrorLogHelpKey = "ViewAixErrorLogHelpKey";
	private static final String ViewDirContentsHelpKey = "ViewDirContentsHelpKey";
	private static final String ViewFileContentsHelpKey = "ViewFileContentsHelpKey";
	private static final String ViewProcStatusHelpKey = "ViewProcStatusHelpKey";
	private static final String ViewSystemAllocHelpKey = "ViewSystemAllocHelpKey";

  
	////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////////////////////////
	
	
	public LparManager(String storageFacilityMTMS, GUIProxyImpl lparGUIProxy) 
	{
    	// Every lookup cuts this identifier at fixed positions: characters 0 to 15 give the
    	// facility MTMS, the one character at index 19 gives the partition ID, and index 21 to the
    	// end gives the managed system MTMS. A string shorter than 21 characters makes those
    	// substring calls throw StringIndexOutOfBoundsException.
    	_storageFacilityMTMS = storageFacilityMTMS;
		_lparGUIProxy = lparGUIProxy;
		
		Trace.trace(TRACE_MASKT, "...storageMTMS=" + _storageFacilityMTMS);
	}

	
	
	
////////////////////////////////////////////////////////////////////////////////////
// Button Methods
////////////////////////////////////////////////////////////////////////////////////
	
	
	// lparProfile
	public void lparProfile() throws PanelDisplayException 
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.lparProfile" + ", " + _storageFacilityMTMS);
		
		try {
			// Example: with a 30-character identifier, lparID is the single character at index 19
			// and managedSystemMTMS the nine characters at indices 21 to 29; characters 16 to 18
			// and 20 are not read.
			String lparID = _storageFacilityMTMS.substring(19, 20);
			String cecMTMS = _storageFacilityMTMS.substring(0, 16) + "";
			String managedSystemMTMS = _storageFacilityMTMS.substring(21, _storageFacilityMTMS.length());

			RMCResourceServiceImpl rmcr = null;
			boolean searchPrivateParts = true;
			
	    	// get the profile info 
			Vector names = addToVector();
			
	    	// The filter matches all three parts of the identifier, each inside single quotes and
	    	// joined by &&, so one partition record is expected.
	    	String filter = "lparId" + "=='" 
	    		+ lparID + "' && " + "storageFacilityMTMS" 
	    		+ "=='" + cecMTMS + "' && " + "managedSystemMTMS" 
	    		+ "=='" + managedSystemMTMS +"'";
	    	Trace.trace(TRACE_MASKT,"Select String : " + filter);
		    // The names vector both selects which attributes come back and later labels the panel
		    // rows, so it must stay in the same order as the values built from the result.
		    Map es[] = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", names, filter, searchPrivateParts);
		    
			Trace.trace(TRACE_MASKT, "...result=" + es.length);
			
			// No match and more than one match both end in the RmcException branch below, which
			// shows the RMC error dialog and returns normally instead of throwing.
			if (es.length == 0)
			{
				Trace.trace(TRACE_MASKT,"********* Map Empty *********" + _storageFacilityMTMS + " "+lparID);
				throw new RmcException();
			}
			
			if (es.length > 1)
			{
				Trace.trace(TRACE_MASKT,"Profile Length greater than 1"+ _storageFacilityMTMS + " "+lparID);
				throw new RmcException();
			}
			else
			{
				Trace.trace(TRACE_MASKT,"Profile Length equal to 1"+ _storageFacilityMTMS + " "+lparID);
				
				//fill the vector with inital values
				Vector values = getLparProfileResults(es[0]);
				
	
				Trace.trace(TRACE_MASKT,"-----1");
				HashMap inputMap = new HashMap();
				Trace.trace(TRACE_MASKT,"-----2");
				// The panel gets the row count, the 27 attribute names and their 27 values under
				// these exact keys.
				inputMap.put("Table Size",new Integer(tableSize));
				Trace.trace(TRACE_MASKT,"----3");
				inputMap.put("Attribute Names",names);
				Trace.trace(TRACE_MASKT,"----4");
				inputMap.put("Attribute Values",values);
				Trace.trace(TRACE_MASKT,"---5");
				_lparGUIProxy.displayPanel(LparProfilePanel, inputMap, null, null);
				
			}
		} catch (PanelDisplayException e) {
				if (3 <= Trace.LEVEL) 
					Trace.trace(TRACE_MASKD, "<-! LparManager.lparProfile, exception caught in lparGUIProxy.displayPanel: " + e);
				throw new PanelDisplayException("Could not display panel");	
		} catch (RmcException e) {
				if (3 <= Trace.LEVEL) 
					Trace.trace(TRACE_MASKD, "<-! LparManager.lparProfile, exception caught: " + e);
				try{
					_lparGUIProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, false);
				}catch (PanelDisplayException e1) {
					if (3 <= Trace.LEVEL) 
						Trace.trace(TRACE_MASKD, "<-! LparManager.lparProfile, exception caught in lparGUIProxy.showErrorMsg" + e1);
					throw new PanelDisplayException("Could not display panel");
				}
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.lparProfile");
	}
	
	/**
	 * Returns a new vector of the 27 attribute names used for the profile query.
	 * getLparProfileResults fills its values position by position in this same order, so adding or
	 * moving a name here needs the matching change there.
	 */
	public Vector addToVector()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.addToVector");
		
		Vector names = new Vector();
		
		names.add("storageFacilityMTMS");
		names.add("managedSystemMTMS");
		names.add("locationCode");
		names.add("lparName");
		names.add("profileName");
		names.add("lparId");
		names.add("lparType");
		names.add("profileType");
		names.add("desiredProcs");
		names.add("minProcs");
		names.add("maxProcs");
		names.add("desiredMem");
		names.add("minMem");
		names.add("maxMem");
		names.add("ioSlots");
		names.add("bootMode");
		names.add("sfpSurveillance");
		names.add("autoIPL");
		names.add("hslOptiPoolId");
		names.add("mmReserve1DesiredMem");
		names.add("mmReserve1MinMem");
		names.add("mmReserve1MaxMem");
		names.add("mmReserve2DesiredMem");
		names.add("mmReserve2MinMem");
		names.add("mmReserve2MaxMem");
		names.add("virtualSmcAdapters");
		names.add("osInstalledState");
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.addToVector");
		return names;
	}
	
    /**
     * This function fills a vector with initial values. There is a direct mapping
     * between the position of each attribute in the function addToVector() to 
     * the position the initial value will go into in this function.
     */
    
    public Vector getLparProfileResults(Map es)
    {
    	if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.getLparProfileResults");
    	
    	Vector values = new Vector();
    	// tableSize restarts at 25 on every call, so showing the profile again does not pile up
    	// rows from an earlier record.
    	tableSize = 25;
    	// Each attribute is cast to the RMC type this code expects; a missing attribute gives a
    	// NullPointerException and a different type a ClassCastException, and lparProfile catches
    	// neither.
    	values.add(((CtString)es.get("storageFacilityMTMS")).getData());
    	values.add(((CtString)es.get("managedSystemMTMS")).getData());
    	values.add(((CtString)es.get("locationCode")).getData());
    	values.add(((CtString)es.get("lparName")).getData());
    	values.add(((CtString)es.get("profileName")).getData());
    	values.add(((CtString)es.get("lparId")).getData());
    	values.add(((CtString)es.get("lparType")).getData());
    	values.add(((CtString)es.get("profileType")).getData());
    	values.add(((CtString)es.get("desiredProcs")).getData());
    	values.add(((CtString)es.get("minProcs")).getData());
    	values.add(((CtString)es.get("maxProcs")).getData());
    	values.add(((CtString)es.get("desiredMem")).getData());
    	values.add(((CtString)es.get("minMem")).getData());
    	values.add(((CtString)es.get("maxMem")).getData());
    	
    	// Array attributes are flattened into one string with a space after each element, and each
    	// element adds one to tableSize. Example: three slots and two adapters end with tableSize
    	// 25 + 3 + 2 = 30; an empty array gives an empty string and leaves the count unchanged.
    	CtDataType ctObjArray[] = ((CtArray)es.get("ioSlots")).getData();
    	String ioSlotString = "";
    	
    	for(int i = 0; i < ctObjArray.length; i++)
    	{
    		ioSlotString += ctObjArray[i].toString() + " ";
    		tableSize++;
    	}
    	System.out.println("ioSlots: " + ioSlotString);
    	values.add(ioSlotString);
    	values.add(((CtString)es.get("bootMode")).getData());
    	values.add(((CtString)es.get("sfpSurveillance")).getData());
    	values.add(((CtString)es.get("autoIPL")).getData());
    	values.add(((CtString)es.get("hslOptiPoolId")).getData());
    	values.add(((CtString)es.get("mmReserve1DesiredMem")).getData());
    	values.add(((CtString)es.get("mmReserve1MinMem")).getData());
    	values.add(((CtString)es.get("mmReserve1MaxMem")).getData());
    	values.add(((CtString)es.get("mmReserve2DesiredMem")).getData());
    	values.add(((CtString)es.get("mmReserve2MinMem")).getData());
    	values.add(((CtString)es.get("mmReserve2MaxMem")).getData());
    	
    	ctObjArray = ((CtArray)es.get("virtualSmcAdapters")).getData();
    	String vSmcAdapterArray = "";
    	
    	for(int i = 0; i < ctObjArray.length; i++)
    	{
    		vSmcAdapterArray += ctObjArray[i].toString() + " ";
    		tableSize++;
    	}
    	System.out.println("virtualSmcAdapters: " + vSmcAdapterArray);
    	values.add(vSmcAdapterArray);
    	
    	// osInstalledState is the only integer attribute; it is shown as its decimal text, so 2
    	// becomes "2", with no mapping to a name.
    	int enumVal = ((CtInt32)es.get("osInstalledState")).getData();
    	values.add(((new Integer(enumVal)).toString()));
    	
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.getLparProfileResults");
        return values;
    }
    
	
	// util methods
	public HashMap getStateOfEssServer() throws RmcException
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.getStateOfEssServer");
		
		// Stays null unless exactly one record matches. The returned map then holds cecMTMS,
		// lparName, profileName and managedSystemMTMS, the keys read by the state changes,
		// getContents and hardDriveRebuild.
		HashMap inputMap = null;
		
		try {
			// this section to get the map	    
			String id = _storageFacilityMTMS.substring(19, 20) + "";
			String cecMTMS = _storageFacilityMTMS.substring(0, 16) + "";
			String managedSystemMTMS = _storageFacilityMTMS.substring(21, _storageFacilityMTMS.length());
		    
			RMCResourceServiceImpl rmcr = null;
			boolean searchPrivateParts = true;
			
			Vector names = new Vector();
			names.add("lparName");
			names.add("profileName");
			names.add("managedSystemMTMS");
			String query = "lparId" + "=='" + id + "' && "
				+ "storageFacilityMTMS" + "=='" + cecMTMS + "' && "
				+ "managedSystemMTMS" + "=='" + managedSystemMTMS + "'";
			Trace.trace(TRACE_MASKT, "...selectString=" + query);
			Map map[] = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", names, query, searchPrivateParts);
			
			Trace.trace(TRACE_MASKT, "<-> " + "LparManager.getStateOfEssServer 1");
			Trace.trace(TRACE_MASKT, "...result=" + map.length);
			
			// Anything other than exactly one matching partition is an error. QuiesceStatus is cleared both here and
			// in the catch, so view commands that run after this call are not displayed.
			if (map.length != 1)
			{
				QuiesceStatus = false;
				throw new RmcException();			
			}
			else
			{
				Trace.trace(TRACE_MASKT, "<-> " + "LparManager.getStateOfEssServer: Map is :" + map[0].toString());
				String lparName = ((CtString)map[0].get("lparName")).getData();
				String profileName = ((CtString)map[0].get("profileName")).getData();
				// managedSystemMTMS is taken from the record rather than from the identifier;
				// getContents and detachBootDrive later split such values on '*' into type-model
				// and serial.
				String mangedSystemMTMS = ((CtString)map[0].get("managedSystemMTMS")).getData();
				Trace.trace(TRACE_MASKT, "<-> " + "LparManager.getStateOfEssServer 2");
				Trace.trace(TRACE_MASKT, "lparName=" + lparName + " profileName=" + profileName + " mangedSystemMTMS=" + mangedSystemMTMS);
				
				inputMap = new HashMap();
				inputMap.put("cecMTMS",cecMTMS);
				inputMap.put("lparName",lparName);
				inputMap.put("profileName",profileName);
				inputMap.put("managedSystemMTMS",mangedSystemMTMS);
			}
		} catch (RmcException e) {
			// Clearing the flag here as well means failures thrown by the query itself, not only a
			// wrong match count, stop a pending display. The exception is always rewrapped in a
			// new RmcException.
			QuiesceStatus = false;
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.getStateOfEssServer exception caught" + e);
			throw new RmcException(e);
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.getStateOfEssServer");
		return inputMap;
	}
		
	// util methods
	public Vector getLparsOfSFI() throws RmcException
	{
		// Collects one map per partition that shares the facility MTMS (the first 16 identifier
		// characters), whatever its partition ID; an empty vector means no partition matched. Each
		// map has cecMTMS, lparName, lparId, profileName and managedSystemMTMS, which
		// detectCDOnLpar reads.
		Vector result = new Vector();
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.getLparsOfSFI");
		
		try {
			// this section to get the map	    
			String cecMTMS = _storageFacilityMTMS.substring(0, 16) + "";
		   
			RMCResourceServiceImpl rmcr = null;
			boolean searchPrivateParts = true;
			
			Vector names = new Vector();
			names.add("lparName");
			names.add("lparId");
			names.add("profileName");
			names.add("managedSystemMTMS");
			String query = "storageFacilityMTMS" + "=='" + cecMTMS + "'";
			Map map[] = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", names, query, searchPrivateParts);
			
			for(int i = 0; i < map.length; i++)
			{
				// lparId is read here as a CtString; a record whose lparId has another type fails
				// with a ClassCastException, which this method does not catch.
				String lparID = ((CtString)map[i].get("lparId")).getData();
				String lparName = ((CtString)map[i].get("lparName")).getData();
				String profileName = ((CtString)map[i].get("profileName")).getData();
				String mangedSystemMTMS = ((CtString)map[i].get("managedSystemMTMS")).getData();
			
				HashMap inputMap = new HashMap();
				inputMap.put("cecMTMS", cecMTMS);
				inputMap.put("lparName", lparName);
				inputMap.put("lparId", lparID);
				inputMap.put("profileName", profileName);
				inputMap.put("managedSystemMTMS", mangedSystemMTMS);
				
				result.add((HashMap)inputMap);
			}
		} catch (RmcException e) {
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.getLparsOfSFI exception caught" + e);
			throw new RmcException(e);
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.getLparsOfSFI");
		return result;
	}		
	
	/**
	 * Finds every server resource whose lparName and facility MTMS match and invokes the
	 * quiesceServer action on each in result order, passing each response to
	 * MmIndependentFru.checkRMCResponse. With no matching resource nothing is invoked and the
	 * method returns normally.
	 */
	void checkServerState(String lparName) throws RmcException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.checkServerState");
		
		try
		{
			String methodName = "quiesceServer";
			RMCResourceServiceImpl rmcResourceServiceImpl = null;
	        RMCResourceServiceDataBean rmcResourceServiceBean = null;
	        
	        rmcResourceServiceImpl = new RMCResourceServiceImpl();
	        
	        Trace.trace(TRACE_MASKT,"...create HashMap");
	        HashMap hashMap = new HashMap(); 
	        // The class name and session scope are set on the service before the search, so the
	        // selection string is applied to the server class.
	        hashMap.put ("className","IBM.EssServer"); 
	        hashMap.put ("sessionScope","DM");  
	        rmcResourceServiceImpl.setEnvironment(hashMap);  

	        String cecMTMS = _storageFacilityMTMS.substring(0, 16);
	        String selectString = "lparName" + "=='" + lparName + "' && storageFacilityMTMS=='" + cecMTMS + "'"; 
	        
	        Trace.trace(TRACE_MASKT,"...selectString=" + selectString);
	        Vector rmcResources = (Vector)rmcResourceServiceImpl.findByCriteria(selectString, null);
	        
	        Trace.trace(TRACE_MASKT, "...rmcResources.size=" + rmcResources.size());
	        
	        for(int x=0; x < rmcResources.size(); x++)
	        {
	        	RMCResourceServiceDataBean rmcResourceServiceDataBean = (RMCResourceServiceDataBean) rmcResources.elementAt(x);
	            RMCResourcePrimaryKeyImpl rmcNodePrimaryKey = (RMCResourcePrimaryKeyImpl) rmcResourceServiceDataBean.getPrimaryKey();
	        	
	        	Trace.trace(TRACE_MASKT,".. ----------invoke quiesceServer");
	        	
	        	Map results[] = rmcResourceServiceImpl.invokeAction(methodName, rmcNodePrimaryKey, null);
	        	Trace.trace(TRACE_MASKT,"<->checkServerState1");
	        	
	        	MmIndependentFru.checkRMCResponse(results);
	        	Trace.trace(TRACE_MASKT,"<->checkServerState2");
	        }
	        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.checkServerState");
		}
		catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! LparManager.checkServerState exception caught" + e);
			throw new RmcException(e);
		}
	}
	
	/**
	 * Dispatches on the "Button Name" entry to one of four state changes; an unknown name is only
	 * traced. A missing entry makes equals throw NullPointerException, which is not caught here.
	 */
	public void getInputButtonNames(HashMap storageFacilityNames) throws PanelDisplayException 
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.getInputButtonNames");
		
		try
		{
			String buttonName = (String)storageFacilityNames.get("Button Name");

			if (buttonName.equals("ShutdownLpar"))
				changeSystemStateToShutDownLpar();
			else if (buttonName.equals("ActivateToSms"))
				changeSystemStateToActivateLparToSms();
			else if (buttonName.equals("ActivateToReady"))
				changeSystemStateToActivateLparToReady();
			else if (buttonName.equals("Restart"))
				changeSystemStateToShutdownAndRestart();	
			else if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! LparManager.getInputButtonNames exception caught" );
		}
		catch(CommandLineException e)
		{
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! LparManager.getInputButtonNames exception caught" + e);
			try{
				_lparGUIProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, false);
			}catch (PanelDisplayException e1) {
				if (3 <= Trace.LEVEL) 
					Trace.trace(TRACE_MASKD, "<-! LparManager.getInputButtonNames, exception caught in lparGUIProxy.showErrorMsg" + e1);
				throw new PanelDisplayException("Could not display panel");
			}
		}
		
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.getInputButtonNames");
	}

	//ShutDown Lpar
	public void changeSystemStateToShutDownLpar() throws CommandLineException, PanelDisplayException 
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.changeSystemStateToShutDownLpar");
		try
		{
			// The lookup runs first; if it fails, no command runs and the general shutdown error
			// below is shown.
			HashMap lparMap = getStateOfEssServer();
		
			String cmdName = "chsysstate";
			String sys_str = "-m";
			String sys_param = (String)lparMap.get("managedSystemMTMS");
			Trace.trace(TRACE_MASKT,"...sys_param=" + sys_param);
			String operator = "-o";
			String operator_val = "shutdown";
			String resourceType = "-r";
			String resourceType_val = "lpar";
			String resourceName = "-n";
			String resourceName_val = (String)lparMap.get("lparName");
			Trace.trace(TRACE_MASKT,"...lparName=" + resourceName_val);
			// Builds the nine arguments in this order: chsysstate -m <managed system> -o shutdown
			// -r lpar -n <partition name>.
			String commands[] = new String[9];
		
		    commands[0] = cmdName;
		    commands[1] = sys_str;
		    commands[2] = sys_param;
		    commands[3] = operator;
		    commands[4] = operator_val;
		    commands[5] = resourceType;
		    commands[6] = resourceType_val;
	  	    commands[7] = resourceName;
		    commands[8] = resourceName_val;
		    
		    Trace.trace(TRACE_MASKT,".. issue cmdLineUtil");
		    CommandLineData commandLineData = CommandLineUtilities.executeCmd(commands);
		    // A non-zero return code becomes a CommandLineException carrying stderr, which the
		    // first catch rewraps for getInputButtonNames to report.
		    if(commandLineData.getReturnCode() != 0)
		    {
		    	throw new CommandLineException(commandLineData.getStderr());
		    }
		} catch (CommandLineException e) {
				if (3 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutDownLpar exception caught" + e);
				throw new CommandLineException(e);
		} catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutDownLpar, exception caught: " + e);
			try{
				_lparGUIProxy.showErrorMsg(generalShutDownTitle, generalShutDownMessage, null, false);
			}catch (PanelDisplayException e1) {
				if (3 <= Trace.LEVEL) 
					Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutDownLpar, exception caught in lparGUIProxy.showErrorMsg" + e1);
				throw new PanelDisplayException("Could not display panel");
			}
		}
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.changeSystemStateToShutDownLpar");
	}
	
//Activate Lpar : sms
	public void changeSystemStateToActivateLparToSms() throws CommandLineException, PanelDisplayException 
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.changeSystemStateToActivateLparToSms");
		try
		{
			// Same lookup as the shutdown path; here the profile name is also needed for -f.
			HashMap lparMap = getStateOfEssServer();
			
			String cmdName = "chsysstate";
			String sys_str = "-m";
			String sys_param = (String)lparMap.get("managedSystemMTMS");
			Trace.trace(TRACE_MASKT,"..sysParam=" + sys_param);
			String operator = "-o";
			String operator_val = "activate";
			String resourceType = "-r";
			String resourceType_val = "lpar";
			String resourceName = "-n";
			String resourceName_val = (String)lparMap.get("lparName");
			Trace.trace(TRACE_MASKT,".. lparname=" + resourceName_val);
			String boot = "-b";
			String boot_val = "sms";
			String profile = "-f";
			String profile_val = (String)lparMap.get("profileName");
			Trace.trace(TRACE_MASKT,".. profileName=" + profile_val);
			// Thirteen entries: the shutdown arguments with -o activate in place of shutdown,
			// followed by -b sms and -f <profile name>.
			String commands[] = new String[13];
		
		    commands[0] = cmdName;
		    commands[1] = sys_str;
		    commands[2] = sys_param;
		    commands[3] = operator;
		    commands[4] = operator_val;
		    commands[5] = resourceType;
		    commands[6] = resourceType_val;
	  	    commands[7] = resourceName;
		    commands[8] = resourceName_val;
		    commands[9] = boot;
		    commands[10] = boot_val;
		    commands[11] = profile;
		    commands[12] = profile_val;
		    
		    Trace.trace(TRACE_MASKT,".. issuing cmdLineUtil");
		    CommandLineData commandLineData = CommandLineUtilities.executeCmd(commands);
		    if(commandLineData.getReturnCode() != 0)
		    {
		    	throw new CommandLineException(commandLineData.getStderr());
		    }
		} catch (CommandLineException e) {
				if (3 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToActivateLparToSms exception caught" + e);
				throw new CommandLineException(e);
		} catch (RmcException e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutDownLpar, exception caught: " + e);
			try{
				_lparGUIProxy.showErrorMsg(generalShutDownTitle, generalShutDownMessage, null, false);
			}catch (PanelDisplayException e1) {
				if (3 <= Trace.LEVEL) 
					Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutDownLpar, exception caught in lparGUIProxy.showErrorMsg" + e1);
				throw new PanelDisplayException("Could not display panel");
			}
		}
	
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.changeSystemStateToActivateLparToSms");
	}

	//Activate Lpar : Ready
	public void changeSystemStateToActivateLparToReady() throws CommandLineException, PanelDisplayException 
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.changeSystemStateToActivateLparToReady");
		try
		{
			HashMap lparMap = getStateOfEssServer();
			
			String cmdName = "chsysstate";
			String sys_str = "-m";
			String sys_param = (String)lparMap.get("managedSystemMTMS");
			Trace.trace(TRACE_MASKT,".. sysparam=" + sys_param);
			String operator = "-o";
			String operator_val = "activate";
			String resourceType = "-r";
			String resourceType_val = "lpar";
			String resourceName = "-n";
			String resourceName_val = (String)lparMap.get("lparName");
			Trace.trace(TRACE_MASKT,".. lparname=" + resourceName_val);
			String boot = "-b";
			// Differs from the SMS activation only in the boot value norm given with -b.
			String boot_val = "norm";
			String profile = "-f";
			String profile_val = (String)lparMap.get("profileName");
			Trace.trace(TRACE_MASKT,".. profileval=" + profile_val);
			String commands[] = new String[13];
		
		    commands[0] = cmdName;
		    commands[1] = sys_str;
		    commands[2] = sys_param;
		    commands[3] = operator;
		    commands[4] = operator_val;
		    commands[5] = resourceType;
		    commands[6] = resourceType_val;
	  	    commands[7] = resourceName;
		    commands[8] = resourceName_val;
		    commands[9] = boot;
		    commands[10] = boot_val;
		    commands[11] = profile;
		    commands[12] = profile_val;
		    
		    Trace.trace(TRACE_MASKT,".. issuing cmdLineUtil");
		    CommandLineData commandLineData = CommandLineUtilities.executeCmd(commands);
		    if(commandLineData.getReturnCode() != 0)
		    {
		    	throw new CommandLineException(commandLineData.getStderr());
		    }
		} catch (CommandLineException e) {
				if (3 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToActivateLparToReady exception caught" + e);
				throw new CommandLineException(e);
		} catch (RmcException e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutDownLpar, exception caught: " + e);
			try{
				_lparGUIProxy.showErrorMsg(generalShutDownTitle, generalShutDownMessage, null, false);
			}catch (PanelDisplayException e1) {
				if (3 <= Trace.LEVEL) 
					Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutDownLpar, exception caught in lparGUIProxy.showErrorMsg" + e1);
				throw new PanelDisplayException("Could not display panel");
			}
		}
	
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.changeSystemStateToActivateLparToReady");
	}
	
	//ShutdownRestart
	public void changeSystemStateToShutdownAndRestart() throws CommandLineException, PanelDisplayException 
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.changeSystemStateToShutdownAndRestart");
		try
		{
			HashMap lparMap = getStateOfEssServer();
			
			String cmdName = "chsysstate";
			String sys_str = "-m";
			String sys_param = (String)lparMap.get("managedSystemMTMS");
			Trace.trace(TRACE_MASKT,".. sysParam=" + sys_param);
			String operator = "-o";
			// Passes osshutdown with --immed and --restart and no profile, so the array holds
			// eleven entries, with the partition name last after -n.
			String operator_val = "osshutdown";
			String resourceType = "-r";
			String resourceType_val = "lpar";
			String immedded = "--immed";
			String restart = "--restart";
			String resourceName = "-n";
			String resourceName_val = (String)lparMap.get("lparName");
			Trace.trace(TRACE_MASKT,".. lparname=" + resourceName_val);
			String commands[] = new String[11];
		
		    commands[0] = cmdName;
		    commands[1] = sys_str;
		    commands[2] = sys_param;
		    commands[3] = operator;
		    commands[4] = operator_val;
		    commands[5] = resourceType;
		    commands[6] = resourceType_val;
		    commands[7] = immedded;
		    commands[8] = restart;
		    commands[9] = resourceName;
		    commands[10] = resourceName_val;
		    
		    Trace.trace(TRACE_MASKT,".. issuing cmdLineUtil");
		    CommandLineData commandLineData = CommandLineUtilities.executeCmd(commands);
		    if(commandLineData.getReturnCode() != 0)
		    {
		    	throw new CommandLineException(commandLineData.getStderr());
		    }
		} catch (CommandLineException e) {
				if (3 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutdownAndRestart exception caught" + e);
				throw new CommandLineException(e);
		} catch (RmcException e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutDownLpar, exception caught: " + e);
			try{
				_lparGUIProxy.showErrorMsg(generalShutDownTitle, generalShutDownMessage, null, false);
			}catch (PanelDisplayException e1) {
				if (3 <= Trace.LEVEL) 
					Trace.trace(TRACE_MASKD, "<-! LparManager.changeSystemStateToShutDownLpar, exception caught in lparGUIProxy.showErrorMsg" + e1);
				throw new PanelDisplayException("Could not display panel");
			}
		}
	
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.changeSystemStateToShutdownAndRestart");		
	}
	
	
	//Touch
	public void setNorsStart() throws PanelDisplayException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.setNorsStart");

		// Touch request: writes requestTouchnorsStart as 1 and requestDeletenorsStart as 0 through
		// setAttributeValues.
		setAttributeValues(1, 0);
		
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.setNorsStart");
	}
	
	// Delete
	public void resetNorsStart() throws PanelDisplayException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.resetNorsStart");
		
		// Delete request: the same two attributes with the values swapped, 0 for touch and 1 for
		// delete.
		setAttributeValues(0,1);
		
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.resetNorsStart");
	}	
	
	public void setAttributeValues(int touch, int delete) throws PanelDisplayException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.setAttributeValues");

		try
		{
			// this section to get the map	    
			String lparName = null;
			// The partition's name is looked up first because the global data resource is selected
			// by lparName alone.
			String id = _storageFacilityMTMS.substring(19, 20) ;
		    
			RMCResourceServiceImpl rmcr = null;
			boolean searchPrivateParts = true;
			
			Vector names = new Vector();
			names.add("lparName");
			
			int len = _storageFacilityMTMS.length();
			String cmtmscecMTMS = _storageFacilityMTMS.substring(0, 16) ;
			String cmtsystemMTMS = _storageFacilityMTMS.substring(21, len);
			
			String query = "lparId" + "=='" + id + "' && "
					+ "managedSystemMTMS" + "=='" + cmtsystemMTMS + "' && "
					+ "storageFacilityMTMS" + "=='" + cmtmscecMTMS + "'";
			
			Map map[] = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", names, query, searchPrivateParts);
				
			// When several records match, the loop keeps the name from the last one.
			for(int i = 0; i < map.length; i++)
			{
				lparName = ((CtString)((HashMap)map[i]).get("lparName")).getData();
				Trace.trace(TRACE_MASKT, "<-> " + "LparManager.setAttributeValues: LparName:" + i  + " is " + lparName);
			}
			
			RMCResourceServiceImpl resourceService = null;
			RMCResourceServiceDataBean rmcResourceServiceDataBean = null;
			resourceService = new RMCResourceServiceImpl();
			
			//Create Hashmap
			HashMap hashMap = new HashMap(); 
			hashMap.put("className","IBM.EssHMCGlobalData");
			hashMap.put("sessionScope", "LC");
			resourceService.setEnvironment(hashMap);
			
			//get Bean
			query = "lparName" + "=='" + lparName + "'";
			Vector rmcResources = (Vector)(resourceService.findByCriteria(query, null));
			// Takes the first matching resource; an empty result throws
			// ArrayIndexOutOfBoundsException, which the catch below turns into the RMC error
			// dialog.
			rmcResourceServiceDataBean = (RMCResourceServiceDataBean)rmcResources.elementAt(0);
			            
			if(rmcResourceServiceDataBean != null) 
			{
				String nameTouch = "requestTouchnorsStart";
				String nameDelete = "requestDeletenorsStart"; 
			      
				CtInt32 propValueTouch = new CtInt32(touch);
				CtInt32 propValueDelete = new CtInt32(delete);
				
				HashMap va = new HashMap();
				va.put(nameTouch, propValueTouch);
				va.put(nameDelete, propValueDelete);
			 
				// Both attributes are staged on the bean as pending changes and written together
				// by setProperties; the confirmation message appears only after that call returns.
				rmcResourceServiceDataBean.storePendingChanges(va);
			      
				RMCResourceServiceDataBean newRmcResBean = (RMCResourceServiceDataBean)resourceService.setProperties(rmcResourceServiceDataBean, null);
				
				_lparGUIProxy.showGeneralMsg(generalRsStartTitle, generalRsStartMessage, null);
			}
		}catch (Exception e) {
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.setAttributeValues, exception caught: " + e);
			try{
				_lparGUIProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, false);
			}catch (PanelDisplayException e1) {
				if (3 <= Trace.LEVEL) 
					Trace.trace(TRACE_MASKD, "<-! LparManager.setAttributeValues, exception caught in lparGUIProxy.showErrorMsg" + e1);
				throw new PanelDisplayException("Could not display panel");
			}
		}
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.setAttributeValues");
	}
	
	public void displayAixCommandOptions() throws PanelDisplayException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.displayAixCommandOptions....");
		
		try{
			// The menu lists these keys in this order, and the returned selection is mapped back
			// by comparing it with the same constants.
			String[] options = new String[]{AIXErrorLogs,
    				DirectoryContents,
    				FileContents,
    				CurrentStatusOfProcess,
    				FileSystemAllocations,
    				OdmObjects
			};

			String selectedOption[] = _lparGUIProxy.showSelectionDlg(aixTitle, options, AixMenuHelpKey, false);
			
			// When more than one entry comes back, the error dialog is shown and dispatch still
			// uses the first entry.
			if(selectedOption.length > 1)
				_lparGUIProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, false);
			if(selectedOption[0].equals(AIXErrorLogs)){
				viewAixErrorLogs();
			}
			else if(selectedOption[0].equals(DirectoryContents)){
				viewContentsOfDirectory();
			}
			else if(selectedOption[0].equals(FileContents)){
				viewContentsOfFile();
			}
			else if(selectedOption[0].equals(CurrentStatusOfProcess)){
				currentStatusOfProcesses();
			}
			else if(selectedOption[0].equals(FileSystemAllocations)){
				viewFileSystemAllocations();
			}
			else if(selectedOption[0].equals(OdmObjects)){
				viewOdmObjects();
			}
			else
				_lparGUIProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, false);
		}catch (PanelDisplayException e) {
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.displayAixCommandOptions, exception caught" + e);
			throw new PanelDisplayException("Could not display panel");
		}
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.displayAixCommandOptions");
	}
	
	public void viewContentsOfDirectory() throws PanelDisplayException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.viewContentsOfDirectory");
		
		try{
			// Every view passes this same path, which is also the path displayFilesFromPartition
			// opens.
			String fileForDirectory = "/var/adm/mm/output.out";



			String temp2[] = new String[1];
			temp2[0] = directoryLabel;


			// A null result means the dialog was cancelled, and the method returns without running
			// anything.
			String[] selected = _lparGUIProxy.showInputDlg(enterContentsTitle, temp2, ViewDirContentsHelpKey);
			if (selected == null) return;


			// quoteArgument wraps the entered path in single quotes and escapes any quote inside
			// it, so my dir becomes 'my dir' in the command text.
			String tempCommand = "ls -l " + quoteArgument(selected[0]);
           
			// The flag is reset before each run; otherwise a failure in an earlier view would keep
			// hiding later output.
			QuiesceStatus = true;			
			getContents(tempCommand);
			
			if(QuiesceStatus)
				displayFilesFromPartition(directoryTitle, fileForDirectory);
			
		}catch (PanelDisplayException e1) {
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.viewContentsOfDirectory, exception caught" + e1);
			throw new PanelDisplayException("Could not display panel");
		}
		
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.viewContentsOfDirectory");
	}
	
	public void viewContentsOfFile() throws PanelDisplayException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.viewContentsOfFile");
		
		try{
		String fileForFile = "/var/adm/mm/output.out";
		
		String temp2[] = new String[1];
		temp2[0] = fileLabel;


		String[] selected = _lparGUIProxy.showInputDlg(enterContentsTitle, temp2, ViewFileContentsHelpKey);
		if (selected == null) return;


		// Same quoting as the directory view, so the entered name becomes one quoted argument to
		// cat.
		String tempCommand = "cat " + quoteArgument(selected[0]);
			
		QuiesceStatus = true;
		getContents(tempCommand);
		
		if(QuiesceStatus)
			displayFilesFromPartition(fileTitle, fileForFile);
		
		}catch (PanelDisplayException e) {
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.viewContentsOfFile, exception caught" + e);
			throw new PanelDisplayException("Could not display panel");
		}
	
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.viewContentsOfFile");
	}
	
	public void currentStatusOfProcesses() throws PanelDisplayException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.currentStatusOfProcesses");
		
		try{
			String fileForProcessStatus = "/var/adm/mm/output.out";
			
			// Fixed commands need no input, so this view and the allocation view go straight to
			// the run and display steps.
			String processStatus = "ps -ef";
			QuiesceStatus = true;
			getContents(processStatus);
			
			if(QuiesceStatus)
				displayFilesFromPartition(statusTitle, fileForProcessStatus);
		}catch(PanelDisplayException e) {
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.currentStatusOfProcesses, exception caught" + e);
			throw new PanelDisplayException("Could not display panel");
		}
	
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.currentStatusOfProcesses");
	}
	
	public void viewFileSystemAllocations() throws PanelDisplayException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.viewFileSystemAllocations");
		
		try{
			String fileForAllocations = "/var/adm/mm/output.out";
			
			String checkAllocations = "df -k";
			QuiesceStatus = true;
			getContents(checkAllocations);
			
			if(QuiesceStatus)
				displayFilesFromPartition(systemTitle, fileForAllocations);
		}catch(PanelDisplayException e){
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.viewFileSystemAllocations, exception caught" + e);
			throw new PanelDisplayException("Could not display panel");
		}
	
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.viewFileSystemAllocations");
	}
	
	public void viewOdmObjects() throws PanelDisplayException
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.viewOdmObjects");
		
		try{
			String fileForOdmClass = "/var/adm/mm/output.out";
			
			String odmTemp[] = new String[1];
			odmTemp[0] = "Odm Class";


			// The ODM dialog is shown with odmTitle and no help key, and the class name entered is
			// quoted before odmget runs.
			String[] odmSelected = _lparGUIProxy.showInputDlg(odmTitle, odmTemp, null);
			if (odmSelected == null) return;


			String odmCommand = "odmget " + quoteArgument(odmSelected[0]);

			QuiesceStatus = true;			
			getContents(odmCommand);
			
			if(QuiesceStatus)
				displayFilesFromPartition(odmTitle, fileForOdmClass);
		}catch(PanelDisplayException e){
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.viewOdmObjects, exception caught " + e);
			throw new PanelDisplayException("Could not display panel");
		}
	
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.viewOdmObjects");
	}
	
	public void viewAixErrorLogs() throws PanelDisplayException
	{
		
		if (1 <= Trace.LEVEL) 
			Trace.trace(TRACE_MASKT, "-> " + "LparManager.viewAixErrorLogs");
		
		
		try {
			String aixErrorLog = "/var/adm/mm/output.out";
			String[] errorDatas = null;				
			String[] resourceDatas = null;
			
			// Field 0 of the combined answers only chooses between summary and detailed output;
			// option flags start at field 1.
			int indexPosition = 1;
			// First dialog: five error fields, which end up at key indices 0 to 4.
			String[] aixmenu1 = new String[]
		                              {	ErrorReport,
						                ErrorClasses,
						                ErrorTypes,
						                ErrorLabels,
						                ErrorIds
			};
			
			// Second dialog: six resource and time fields, which follow at indices 5 to 10 because
			// they are appended after the first dialog's answers.
			String[] aixmenu2 = new String[]
					                       {ResourceClass,
									        ResourceTypes,
									        ResourceNames,
									        SequenceNumbers,
									        StartingTime,
									        EndingTime
			};
			
			
			//show Error options dialog
			errorDatas = _lparGUIProxy.showInputDlg(aixTitle, aixmenu1, ViewAixErrorLogHelpKey);
			
			if(errorDatas != null) //null errorDatas means user pressed cancel.
				resourceDatas =  _lparGUIProxy.showInputDlg(aixTitle, aixmenu2, ViewAixErrorLogHelpKey);
			
			
			// size counts the answers from both dialogs. It is 0 when the first dialog is
			// cancelled, since the second is then never shown, and that leads to the cancel
			// branch; cancelling only the second dialog still runs with the error fields alone.
			int size = 0;
			Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : 1");	
				if(errorDatas != null) size = size + errorDatas.length;
			Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : 2");	
			if(resourceDatas != null) size = size + resourceDatas.length;
			
			String keys[] = null;
			Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : 3");
			if(size > 0){
				keys = new String[size];
				Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : 4");
				int counter = 0;
							
				if(errorDatas != null){
					Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : 5");	
					// Copies the first dialog's answers to the same indices; counter ends equal to
					// their count, so the second loop appends right after them.
					for(int i=0; i<errorDatas.length; i++){
						counter++;
						keys[i] = errorDatas[i];
					}			
				}
				
				if(resourceDatas != null){
					Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : 6");
					for(int i=0; i<resourceDatas.length; i++){
						keys[counter] = resourceDatas[i];
						counter++;
					}
				}	
				
				//write command
				String command;
				// Only the text Summary in the first field, in any letter case, gives plain errpt;
				// any other text, including an empty field, gives errpt -a.
				if (keys[0].equalsIgnoreCase("Summary")){
					Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : 7");
					command = "errpt";
				} else {
					Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : 8");
					command = "errpt -a";		
				}
				
	
				// Each non-empty field adds one flag with its quoted value: 1 -d, 2 -T, 3 -J, 4
				// -j, 5 -S, 6 -R, 7 -N, 8 -l, 9 -s, 10 -e; empty fields add nothing, and indices
				// past 10 only print a message. Example: fields Summary, empty, PERM and all
				// others empty give errpt -T 'PERM'.
				for (int i = indexPosition; i < keys.length; i++)
				{
					Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : 9");
					// Empty strings stay unquoted so the length test in each case still sees zero;
					// quoting them would give '' with length 2 and add a flag with an empty value.
					String key = keys[i].length() != 0 ? quoteArgument(keys[i]) : keys[i];
		
					switch (i) 
					{
					case 1: 
						if (key.length() != 0)
						{
							command = command + " -d " + key;   
						}
						break;	    	
					case 2: 
						if (key.length() != 0)
						{
							command = command + " -T " + key;   
						}
		
						break;	    	
					case 3: 
						if (key.length() != 0)
						{
							command = command + " -J " + key;   
						}
						break;	    	
					case 4: 
						if (key.length() != 0)
						{
							command = command + " -j " + key;   
						}
						break;	    	
					case 5: 
						if (key.length() != 0)
						{
							command = command + " -S " + key;   
						}
						break;	    	
					case 6: 
						if (key.length() != 0)
						{
							command = command + " -R " + key;   
						}
						break;	    	
					case 7: 
						if (key.length() != 0)
						{
							command = command + " -N " + key;   
						}
						break;	    	
					case 8: 
						if (key.length() != 0)
						{
							command = command + " -l " + key;   
						}
						break;	    	
					case 9: 
						if (key.length() != 0)
						{
							command = command + " -s " + key;   
						}
						break;	    	
					case 10: 
						if (key.length() != 0)
						{
							command = command + " -e " + key;   
						}
						break;	    	
					default:  
						System.out.println("Wrong case....");
					}
				}
				Trace.trace(TRACE_MASKT, "<-> " + "LparManager.viewAixErrorLogs : command options are : " + command);
				// Same reset, run and conditional display order as the other views, using the
				// built errpt command.
				QuiesceStatus = true;
				getContents(command);
				if(QuiesceStatus)
					displayFilesFromPartition(errorLogTitle, aixErrorLog);
		
		
			} else { //user choose cancel option
				Trace.trace(TRACE_MASKD, "<-! LparManager.viewAixErrorLogs : User choose cancel option");	
			}
			
		} catch (PanelDisplayException e) {
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.viewAixErrorLogs, exception caught" + e);
			throw new PanelDisplayException("Could not display panel");
		}
		
		if (1 <= Trace.LEVEL) 
			Trace.trace(TRACE_MASKT, "<- " + "LparManager.viewAixErrorLogs");
		
	}

    /**
     * This function runs a command on the partition of this storage facility
     * and fetches its output file from the partition.
     */
    
    public void getContents(String command) throws PanelDisplayException
    {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.getContents");
    
        try{
    		String localFileName = "directoryContents.file";
    		String remoteFileName = "directoryContents.file";
    	    
    	    Trace.trace(TRACE_MASKT, "----->issuing: "  + "(" + command + ")");
    	    
    	    // Storage facility info to get correct partition id.
    		int len = _storageFacilityMTMS.length();
    		// Only the one character at index 19 is the partition ID; below it is prefixed with
    		// "00", so 3 becomes 003.
    		String lparID = _storageFacilityMTMS.substring(19, 20);
    		 
    	    Trace.trace(TRACE_MASKT, "...lparID=" + lparID);
    	  
    	    // This lookup clears QuiesceStatus and throws if the partition record is not unique;
    	    // the catch below then clears it again and shows the error dialog, so the calling view
    	    // skips the display.
    	    HashMap stateMap = LparManager.this.getStateOfEssServer();
    	    String mtmsStr = (String)stateMap.get("managedSystemMTMS");
    	    // managedSystemMTMS is expected as type-model and serial joined by '*'; a value with
    	    // no '*' leaves one element, and reading index 1 throws, which also ends in the catch.
    	    String mtmsSplit[] = mtmsStr.split("\\*");
    	    String cecMT = mtmsSplit[0];
    	    String cecMS = mtmsSplit[1];
    	    
    	    Trace.trace(TRACE_MASKT, "..cecMT=" + cecMT + " cecMS=" + cecMS);
     
    	    RMCClassServiceImpl rmcClassServiceImpl = null;
    	    rmcClassServiceImpl = new RMCClassServiceImpl();
    	    
    	    //Create hashmap
    	    HashMap hashMap = new HashMap();
    	    hashMap.put("sessionScope", "LC");
    	    rmcClassServiceImpl.setEnvironment(hashMap);

    	    
    	    //Get CtStructuredData 
    	    CtDataType values[] = new CtDataType[8];
    	    
    	    
    	    // runCmdOnPartition takes eight fields: caller ID 1, type-model, serial, padded
    	    // partition ID, command ID 0, the command text, the remote output file name, and that
    	    // file's permission and ownership settings.
    	    values[0] = new CtInt32(1);
    	    
    	    values[1] = new CtString(cecMT);
    	    values[2] = new CtString(cecMS);
    	    values[3] = new CtString("00" + lparID);
    	    values[4] = new CtInt32(0);
    	    values[5] = new CtString(command);
    	    values[6] = new CtString("tmpOutPut.out");
    	    values[7] = new CtString("FILE_PERM=755;FILE_OWNER=root;FILE_GROUP=system");
    	   
    	    CtStructuredData ctStructuredData = new CtStructuredData(values);
    	    SampleActionListener actionListener = new SampleActionListener();
    	   
    	    Trace.trace(TRACE_MASKT, "... invoke runCmdOnPartition, callerID="  + values[0] + 
    	                    " CecMT="  + values[1] + " CecMS=" + values[2] + 
    	                    "partitionId=" + values[3]  + " CmdId="  + values[4] + " CmdOpts=" + values[5]
    	                    + " remoteFN=" + values[6]  + " remoteFileInf0="  + values[7]);
    	    // The command has to run before the fetch below, which copies the file it produced;
    	    // both actions go to the same class through the same local-scope service.
    	    rmcClassServiceImpl.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, 0, ctStructuredData);
     
    	    // Get the local file from partition.
     
    	    CtDataType values1[] = new CtDataType[7];
     
    	    values1[0] = new CtInt32(1);
    	    values1[1] = new CtString(cecMT);
    	    values1[2] = new CtString(cecMS);
    	    values1[3] = new CtString("00" + lparID);
    	    values1[4] = new CtString("output.out");
    	    values1[5] = new CtString("tmpOutPut.out");
    	    values1[6] = new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=root");
    	    
    	    CtStructuredData ctStructuredData1 = new CtStructuredData(values1);
     
    	    Trace.trace(TRACE_MASKT, "... invoke getFileFromPartition. callerID="  + values1[0] + 
    	                    " CecMT="  + values1[1] + " CecMS=" + values1[2] + " partitionId=" + 
    	                    values1[3]  + " LocalFN=" + values1[4] + " remoteFN=" + values1[5]
    	                    + " LocalFileInf0="  + values1[6]);
     
    	    rmcClassServiceImpl.invokeAction("getFileFromPartition", "IBM.ServiceEvent", null, 0, ctStructuredData1);
        } catch(Exception e){
    	QuiesceStatus = false;
    	
    	if (3 <= Trace.LEVEL) 
    		Trace.trace(TRACE_MASKD, "<-! LparManager.getContents, exception caught: " + e);
    	try{
    		_lparGUIProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, true);
    		}catch (PanelDisplayException e1) {
    		if (3 <= Trace.LEVEL) 
    			Trace.trace(TRACE_MASKD, "<-! LparManager.getContents, exception caught in lparGUIProxy.showErrorMsg" + e1);
    		throw new PanelDisplayException("Could not display the panel");
    	}
        }
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.getContents");
    }
    
    /**
     * Reads the command output file fetched from the partition and shows it
     * in an information panel with the given title.
     */
  
    public void displayFilesFromPartition(String title, String aixErrorLog) throws PanelDisplayException
    {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.displayFilesFromPartition");
    	
    	File directoryFile = new File(aixErrorLog);
    	
    	 String tempFinal = new String();
    	
    	String temp = new String();
    	try 
    	{
    		Trace.trace(TRACE_MASKT, "..open file: " + aixErrorLog + " title:" + title);
    		// Opens the fixed output path, which is the same path every caller in this class
    		// passes as the second argument.
    		FileReader fileReader = new FileReader("/var/adm/mm/output.out");
    		BufferedReader bufferReader = new BufferedReader(fileReader);
    		
    		String tempBuffer = bufferReader.readLine();
    		Trace.trace(TRACE_MASKT, "...tempBuffer: " + tempBuffer);
    		
    		// Each line is appended with a trailing newline, so the panel text ends with one; an
    		// empty file gives an empty string and the panel is still shown.
    		while (tempBuffer != null)
    		{
    			tempFinal = tempFinal + tempBuffer + "\n";
    			tempBuffer = bufferReader.readLine();
    			Trace.trace(TRACE_MASKT, "...tempBuffer: " + tempBuffer);
    		}
    		bufferReader.close();
    		fileReader.close();
    		
    		HashMap inputMap = new HashMap();
        	inputMap.put("Panel Title", title);
        	inputMap.put("Panel Information", tempFinal);
        	
        	Trace.trace(TRACE_MASKT, "should see the output now!!!!!!!!!!");
        	// The panel gets its title and the whole file text under these two keys.
        	_lparGUIProxy.displayPanel(DisplayInformationPanel, inputMap, null, null);
    	}
    	catch (PanelDisplayException e) 
    	{
    		if (3 <= Trace.LEVEL) 
    		{
    			String trace = getStackTraceString(e);
    			Trace.trace(TRACE_MASKD, "<-! LparManager.displayFilesFromPartition, exception caught" + trace);
    		}
    		throw new PanelDisplayException("Could not display the panel");
    	} catch (Exception e) {
    		if (3 <= Trace.LEVEL) {
    			String trace = getStackTraceString(e);
    			Trace.trace(TRACE_MASKD, "<-! LparManager.displayFilesFromPartition, exception caught: " + trace);
    		}
    	}
    	
    	if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.displayFilesFromPartition");
    }
    
    public void hardDriveRebuild() throws PanelDisplayException
    {
    	if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.hardDriveRebuild");
    	try{
    		// Both lookups run before anything changes; if either fails, the catch shows the RMC
    		// error and no rebuild starts.
    		HashMap hashMap = getStateOfEssServer();
		
    		Vector result = getLparsOfSFI();
    		
    		// The controller search runs only when the facility has more than two partitions; with
    		// two or fewer the rebuild starts right away.
    		if(result.size() > 2)
    			detectCDOnLpar(result, hashMap);
    		
    		String lparName = (String)hashMap.get("lparName");
    		
    		StorageFacilityInstaller sfi = new StorageFacilityInstaller();
    		// The installer gets only the partition name and the proxy; its failures are reported
    		// through the same RMC error dialog.
    		sfi.rebuildHardDrive(lparName, _lparGUIProxy);
    	} catch (Exception e) {
			if (3 <= Trace.LEVEL) 
				Trace.trace(TRACE_MASKD, "<-! LparManager.hardDriveRebuild, exception caught: " + e);
			try{
				_lparGUIProxy.showErrorMsg(rmcErrorTitle, rmcErrorMessage, null, false);
			}catch (PanelDisplayException e1) {
				if (3 <= Trace.LEVEL) 
					Trace.trace(TRACE_MASKD, "<-! LparManager.hardDriveRebuild, exception caught in lparGUIProxy.showErrorMsg" + e1);
				throw new PanelDisplayException("Could not display the panel");
			}
    	}	
    	if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.hardDriveRebuild");
    }
   
    /**
     * Finds the LPAR holding the IDE controller (T15) and, if it is not the
     * desired LPAR, moves the controller over to the desired LPAR.
     */
    
    protected void detectCDOnLpar(Vector lparList, HashMap hashMap) throws RmcException, CommandLineException, PanelDisplayException
    {
    	String lparAdorned = null;
    	String IDEcntrlr = null;
    	String desiredLparName = (String)hashMap.get("lparName");
    	String desiredMtms = (String)hashMap.get("managedSystemMTMS");
    	
    	if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.detectCDOnLpar");
    	
    	 try{
    		// Partitions are checked in list order, and each pass resets IDEcntrlr so a hit from
    		// an earlier partition is not carried over.
    		for(int i = 0; i < lparList.size(); i++)
	 	    {
    			HashMap tempHM = (HashMap)lparList.elementAt(i);
    			IDEcntrlr = null;
	 	    	String mtms = (String)tempHM.get("managedSystemMTMS");
	 	    	String currentLparName = (String)tempHM.get("lparName");
	 	    	
	 	    	String result[] = new String[14];
	     
		     	
	     	    // lshwres arguments that list the I/O slots of one partition on its managed
	     	    // system, asking for the fields phys_loc, drc_index and description, with T15 as
	     	    // the last argument.
	     	    result[0] = "/opt/hsc/bin/lshwres";
	     	    result[1] = "-r";
	     	    result[2] = "io";
	     	    result[3] = " -m ";
	     	    result[4] = mtms;
	     	    result[5] = " --rsubtype";
	     	    result[6] = "slot";
	     	    result[7] = "-p";
	     	    result[8] = currentLparName;
	     	    result[9] = " -F";
	     	   	//the following are different formats that can be requested.
	     	    result[10] = "phys_loc"; 
	         	result[11] = "drc_index";
	     	    result[12] = "description";
	     	    result[13] = "T15";
	     	    
	 	    	CommandLineData commandLineData = CommandLineUtilities.executeCmd(result);
	     		
	 	    	// A non-zero return from lshwres for any partition stops the whole search with a
	 	    	// CommandLineException; hardDriveRebuild then shows the error and does not
	 	    	// rebuild.
	 	    	if(commandLineData.getReturnCode() != 0)
	 	    		throw new CommandLineException(commandLineData.getStderr());
	     		
	 	    	String outStr = commandLineData.getStdout();
	 	    	// The output is split on whitespace, and only the first two tokens are used: if
	 	    	// the first is T15, the second is taken as the DRC index. Example: output T15 X Y
	 	    	// gives IDEcntrlr X; fewer than three tokens find nothing.
	 	    	StringTokenizer strtok = new StringTokenizer(outStr);
	 	    	String[] tokenArray = new String[strtok.countTokens()];
	 	    	int index = 0;
	 	    	
	 	    	while(strtok.hasMoreTokens())
	 	    		tokenArray[index++] = strtok.nextToken();
	 	    	
	     		if (tokenArray.length >= 3) {
	     			if (tokenArray[0].equals("T15")) {  // descriptor is T15
	     			    IDEcntrlr = tokenArray[1];
	     			    System.out.println("DRC index for IDE Controller is " +
	     					       IDEcntrlr);
	     			}
			}

			// Three outcomes: not found, go on to the next partition; found on the desired
			// partition itself, nothing to move and the loop continues; found elsewhere,
			// unconfigure it there, configure it on the desired partition, and stop.
			if (null == IDEcntrlr) {
				System.out.println("DRC index for IDE Controller not found");
			} else if (desiredLparName.equals(currentLparName) || null == IDEcntrlr) { // safe guard
			} else { // got a hit, do Unconfig on lpar and Config on Lpar
				// Unconfiguring runs first on the holding partition, using that partition's own ID
				// and managed system from its list entry.
				detachBootDrive(currentLparName, (String)tempHM.get("lparId"), mtms, IDEcntrlr, "rsUnconfigCD");
				// The desired partition's ID comes from index 19 of the identifier and its managed
				// system from the earlier state lookup.
				detachBootDrive(desiredLparName, _storageFacilityMTMS.substring(19, 20), desiredMtms, IDEcntrlr, "rsConfigCD");
				break;
			}
	 	    }
	 	    
    	 } catch(CommandLineException e){
    		 if (3 <= Trace.LEVEL) 
    			 Trace.trace(TRACE_MASKD, "<-! LparManager.detectCDOnLpar, exception caught" + e);
    		 throw new CommandLineException(e);
    	 } catch(PanelDisplayException e2){
    		 if (3 <= Trace.LEVEL) 
    			 Trace.trace(TRACE_MASKD, "<-! LparManager.lparProfile, exception caught in lparGUIProxy.displayPanel: " + e2);
    		 throw new PanelDisplayException("Could not display panel");
    	 }
    	if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.detectCDOnLpar");	
    }

    protected int detachBootDrive(
			String lparName, 
			String lparId, 
			String mtms, 
			String IDEcntrlr, 
			String aKsh)
          throws RmcException, CommandLineException, PanelDisplayException
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> " + "LparManager.detachBootDrive");
    	try {
    		// The rebuild notice is shown once per call, so moving the controller shows it twice,
    		// and it appears even when the method later returns 1.
    		_lparGUIProxy.showGeneralMsg(hardwareRebuildTitle, hardwareRebuildMessage, null);	
    		//parse out storageFacilityMTMS
    		String cecMtm = lparId;
    		String mtmsSplit[] = mtms.split("\\*");
    		//validate MTMS
    		if(mtmsSplit == null || mtmsSplit.length != 2){
    			System.out.println("Malformed MTMS [" + mtms + "]");
    			return( 1 ); 
    		}
    		//initialize RMC
    	    RMCClassServiceImpl rmcClassService = new RMCClassServiceImpl();
    	    //set rmc environment
    	    HashMap hashMap = new HashMap();
    	    hashMap.put("sessionScope", "LC");
    	    rmcClassService.setEnvironment(hashMap);
    	    //set value object
    	    CtDataType values[] = new CtDataType[8];
    	    // Same field layout as in getContents, but with command ID 1, the aKsh value as the
    	    // command and its own remote file name; this call also passes a listener.
    	    values[0] = new CtInt32(1);
    	    values[1] = new CtString(mtmsSplit[0]);
    	    values[2] = new CtString(mtmsSplit[1]);
    	    values[3] = new CtString("00" + cecMtm);
    	    values[4] = new CtInt32(1);
    	    //command string
    	    values[5] = new CtString(aKsh);
    	    values[6] = new CtString("AttachDetachDrive.file");
    	    //file info
    	    values[7] = new CtString("FILE_PERM=755;FILE_OWNER=jdoe;FILE_GROUP=users");
    	    //process rmc invoke
    	    rmcClassService.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, 0, new CtStructuredData(values), new SampleActionListener(), null);

    	    // chhwres with -o r removes the slot identified by the DRC index from the named
    	    // partition; for the configure step -o a adds it to the named partition.
    	    String[] cmds = new String[11];
    		cmds[0] = "/opt/hsc/bin/chhwres";
    		cmds[1] = "-r"; //resource type
    		cmds[2] = "io";  //resource type
    		cmds[3] = "-m";
    		cmds[4] = mtms;
    		cmds[5] = "-o";
    		// Example: aKsh rsConfigCD gives -o a; rsUnconfigCD, or any other value, gives -o r.
    		cmds[6] = "rsConfigCD".equals(aKsh) ? "a" : "r";  //operator
    		cmds[7] = "-l";
    		cmds[8] = IDEcntrlr;
    		cmds[9] = "-p";
    		cmds[10] = lparName;
    		
    		// chhwres must return 0; otherwise a CommandLineException carrying stderr is thrown,
    		// and during the unconfigure step this stops detectCDOnLpar before the configure step
    		// runs.
    		CommandLineData commandLineData = CommandLineUtilities.executeCmd(cmds);
    		if(commandLineData.getReturnCode() != 0){
    			throw new CommandLineException(commandLineData.getStderr());
    		}
    	} catch(PanelDisplayException e1){
   		 	if (3 <= Trace.LEVEL) 
			 	Trace.trace(TRACE_MASKD, "<-! LparManager.lparProfile, exception caught in lparGUIProxy.displayPanel: " + e1);
    	 	throw new PanelDisplayException("Could not display panel");
    	} catch(SvlServiceException svlServicesException){
			if (3 <= Trace.LEVEL) 	
				Trace.trace(TRACE_MASKD, "<-! LparManager.detachBootDrive, exception caught" + svlServicesException);
    		throw new RmcException(svlServicesException);
    	}catch(CommandLineException e){
    		 if (3 <= Trace.LEVEL) 
   			 	Trace.trace(TRACE_MASKD, "<-! LparManager.detachBootDrive, exception caught" + e);
    		 throw new CommandLineException(e);
    	 }
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- " + "LparManager.detachBootDrive");	
    	return(0);
    }

	/**
	 * Wraps a value in single quotes and replaces each quote inside it with '\'' (close, escaped
	 * quote, reopen), so it's becomes 'it'\''s'. The source needs four backslashes because both
	 * the Java literal and the replaceAll replacement syntax treat a backslash as an escape.
	 */
	private static String quoteArgument(String value)
	{
		return "'" + value.replaceAll("'", "'\\\\''") + "'";
	}

	/**
	 * Builds the exception text followed by one line for each stack frame, each ending in a
	 * newline; displayFilesFromPartition uses it for its detailed trace.
	 */
	private static String getStackTraceString(Exception e)
    {
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "-> " + "LparManager.getStackTraceString(Exception)");
		
		String trace = e.toString() + "\n";
		
		String nextLine;
		StackTraceElement stackTrace[] = e.getStackTrace();
		
		for(int i = 0; i < stackTrace.length; i++)
		{
			nextLine = stackTrace[i].toString();
			trace += nextLine + "\n";
		}
				
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<- " + "LparManager.getStackTraceString(Exception)");
       	return trace;
    }    
	
}
