package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.ResourcesStatesMap;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class UnavailableResourcesManager {
	
	/**
	 * This caller id is passed with every error dialog raised by this class.
	 */
	private static final String CALLER_ID = "ECUPMLM";				//Our callerIdentifier
	public static final String TRACE_MASKT = "ECUPMLMT";			//Trace for method traces
	public static final String TRACE_MASKF = "ECUPMLMF";			//Trace for failures
	
	//Error Dialog constants
	public static final String UNAVAILABLE_RESOURCES_ERROR_TITLE  = "ECUPMLM001";	//occurence of error, display detail message
	public static final String UNABLE_TO_INITIALIZE				  = "ECUPMLM008";

	private static String CLASS_ERROR_TITLE = "ECUPMLM001";
	private static String UNABLE_TO_QUERY_CLASS = "ECUPMLM002";
	private static String UNABLE_TO_DISPLAY_PANEL = "ECUPMLM003";
	private static String UNABLE_TO_CREATE_FILE = "ECUPMLM004";
	private static String UNABLE_TO_WRITE_FILE = "ECUPMLM005";
	private static String UNABLE_TO_READ_FILE = "ECUPMLM006";
	private static String UNABLE_TO_CLOSE_FILE = "ECUPMLM007";

	
	private static final String MAP_KEY_CURRENT_CLASS = "selectedClass";
	public static final String UNAVAILABLE_RESOURCES_PANEL = "UnavailableResourcesPanel";
	protected static final String DATA_BEAN = "dataBean";

	private GUIProxy _guiProxy;
	
	private String _storageFacilityMTMS;
	
	private HashMap guiMap = new HashMap();

	/**
	 * This list sets the query order. The image class must come before the classes that are
	 * queried per image MTMS.
	 */
	private Vector classNames = new Vector();
	private HashMap classIdentifierNames = new HashMap(); 
	private HashMap classStateNames = new HashMap();
	
	// MTMS values of the Storage Facility Images, filled while querying IBM.EssStorageFacilityImage
	private String[] SFI_MTMS = null;
	// Maps state values to state descriptions, per class.
	private ResourcesStatesMap resourceStateMap = new ResourcesStatesMap();
	
	/**
	 * Constructs an UnavailableResourcesManager.
	 * @throws PanelDisplayException
	 */
	public UnavailableResourcesManager() throws PanelDisplayException {
		classNames.add("IBM.EssStorageFacility");
		classNames.add("IBM.EssStorageFacilityImage");
		classNames.add("IBM.EssServer");
		classNames.add("IBM.EssStorageFacilitySystem");
		classNames.add("IBM.EssArray");
		classNames.add("IBM.EssRank");
		classNames.add("IBM.EssSegmentPool");
		classNames.add("IBM.EssCECDDM");
		classNames.add("IBM.EssDA");
		classNames.add("IBM.EssFCIC");
		classNames.add("IBM.EssHA");	
		classNames.add("IBM.EssHAPort");
		classNames.add("IBM.EssLogicalVolume");
		classNames.add("IBM.EssDDM");
		
		//Class names mapped to their identifer name.  I.e., on EssStorageFacility the identifer
		//name is storageFacilityMTMS.  This will be used to get the identifyer value out of the RMCResourceServiceDataBean.
		classIdentifierNames.put("IBM.EssStorageFacility", "storageFacilityMTMS");
		classIdentifierNames.put("IBM.EssStorageFacilityImage", "storageFacilityImageMTMS");
		classIdentifierNames.put("IBM.EssServer", "lparName");
		classIdentifierNames.put("IBM.EssStorageFacilitySystem", "managedSystemMTMS");
		
		classIdentifierNames.put("IBM.EssCECDDM", "locationCode");
		
		classIdentifierNames.put("IBM.EssIODrawer", "ioDrawerMTMS");

		classIdentifierNames.put("IBM.EssHA", "locationCode");
		classIdentifierNames.put("IBM.EssHAPort", "locationCode");
		classIdentifierNames.put("IBM.EssDA", "locationCode");
		classIdentifierNames.put("IBM.EssFCIC", "locationCode");
		classIdentifierNames.put("IBM.EssStorageEnclosureBackplane", "locationCode");
		classIdentifierNames.put("IBM.EssDDM", "locationCode");
		
		
	 	classIdentifierNames.put("IBM.EssRPC", "rackEnclosureMTMS");
	 	classIdentifierNames.put("IBM.EssPPS", "serialNumber");
	 	classIdentifierNames.put("IBM.EssBattery", "serialNumber");
	 	classIdentifierNames.put("IBM.EssFanSense", "serialNumber");
	 	classIdentifierNames.put("IBM.EssFanTray", "partNumber");
	 	
	 	classIdentifierNames.put("IBM.EssArray", "array");
	 	classIdentifierNames.put("IBM.EssRank", "rank");
	 	classIdentifierNames.put("IBM.EssSegmentPool", "segmentPool");
	 	classIdentifierNames.put("IBM.EssLogicalVolume", "logicalVolumeNumber");
	 	
		//Class names mapped to their status name.  I.e., on EssStorageFacility the status name is
		//powerState.  This will be used to get the status value out of the RMCResourceServiceDataBean.
		//If no status name is known, ??? is entered
		classStateNames.put("IBM.EssStorageFacility", "powerState");
		classStateNames.put("IBM.EssStorageFacilityImage", "state");
		classStateNames.put("IBM.EssServer", "state");
		classStateNames.put("IBM.EssStorageFacilitySystem", "powerRunState");
		
		classStateNames.put("IBM.EssCECDDM", "state");
		classStateNames.put("IBM.EssIODrawer", "processorComplex");
		classStateNames.put("IBM.EssHA", "state");
		classStateNames.put("IBM.EssHAPort", "state");
		classStateNames.put("IBM.EssDA", "state");
		classStateNames.put("IBM.EssFCIC", "state");
		classStateNames.put("IBM.EssStorageEnclosureBackplane", "state");
		classStateNames.put("IBM.EssDDM", "state");
		
		
		classStateNames.put("IBM.EssRPC", "???");
		classStateNames.put("IBM.EssPPS", "???");
		classStateNames.put("IBM.EssBattery", "???");
		classStateNames.put("IBM.EssFanSense", "???");
		classStateNames.put("IBM.EssFanTray", "???");
	 
	 	classStateNames.put("IBM.EssArray", "status");
	 	classStateNames.put("IBM.EssRank", "dataState");
	 	classStateNames.put("IBM.EssSegmentPool", "status");
	 	classStateNames.put("IBM.EssLogicalVolume", "dataState");
	 	
	}

	/**
	 * Called when UnavailableResources is initially selected, handles the
	 * initial population of the Resources panel.
	 * Regenerates the resources file and displays the
	 * UnavailableResourcesPanel.
	 * @param _guiProxy
	 * @param _storageFacilityMTMS
	 * @throws PanelDisplayException
	 */
	public void startUnavailableResources(GUIProxy _guiProxy, String _storageFacilityMTMS) throws PanelDisplayException{
		
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.startnavailableResources(GUIProxy, "
												+ _storageFacilityMTMS + ") beginning");
		}
		
		//Pick up our passed parameters
		this._guiProxy = _guiProxy;
		this._storageFacilityMTMS = _storageFacilityMTMS;
		
		//Get data from HMC and display the Unavailable Resources panel
		try {
			// Startup always regenerates the file, so the first display reflects current data.
			updateUnavailableResources(true);
		} catch (InitializationException e) {
			Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.startUnavailableResources() while calling updateUnavailableResources(false) --> Exception caught: "
					+ getStackTraceString(e));
			// The dialog is shown before rethrowing, so callers should not show a second one for
			// the same failure.
			displayErrorMsg(UNAVAILABLE_RESOURCES_ERROR_TITLE,UNABLE_TO_INITIALIZE,CALLER_ID,true);	//Display error dialog
			throw new PanelDisplayException(e.getMessage());
		}
	}
	

	/**
	 * Queries the HMC and populates the data store. The user can optionally request that the data store be refreshed
	 * for current HMC data. The content of the data store is displayed in the Resources panel.<p>
	 * 
 	 * If refresh is true or the file does not exist, the file gets regenerated from HMC data;
	 * otherwise, the existing file is displayed in the Resources panel.
	 * @param refresh If true, updated data is read from the
	 *            HMC before being written to the file that is used for
	 *            display in the Resources panel.
	 * @throws  InitializationException if null _guiProxy or _storageFacilityMTMS
	 * @throws PanelDisplayException
	 */
	public void updateUnavailableResources(boolean refresh) 
		throws PanelDisplayException, InitializationException {
	
	    File xmlFile = new File("/opt/esshmc/data/config/UnavailableResources.dat");
		BufferedWriter out = null;
		
		boolean fileExists = xmlFile.exists();	
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.updateUnavailableResources() beginning: refresh = " + refresh);
		}
		
		_guiProxy.startBusyDlg("Resources States", "Reading resources states........please wait", "Resources");
		boolean busyDlgEnded = false;
		try {
		// The file is regenerated when it is missing or when refresh is asked for; otherwise the
		// cached file is shown as it is.
		if (!fileExists || refresh) {
			
				try {
					// FileWriter truncates the existing file before any query runs. A failure
					// partway through deletes the partial file, so it is regenerated later.
					out = new BufferedWriter(new FileWriter(xmlFile));
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.updateUnavailableResources() IOException caught " +
							"while createing BufferedWriter from new FileWriter");
					displayErrorMsg(CLASS_ERROR_TITLE,UNABLE_TO_WRITE_FILE,CALLER_ID,true);
					throw new PanelDisplayException(e.getMessage());
				}


			boolean completed = false;
			try {

			//Verify that this guiProxy and _storageFacilityMTMS have been initialized
			if (_guiProxy == null || _storageFacilityMTMS == null) {
				throw new InitializationException(this,"UnavailableResourcesManager.updateUnavailableResources(): UnavailableResourcesManager not initialized.");
			}

				SFI_MTMS = null;
				//Retrieve the DataBeans and write their query results to xmlFile.
				//If no query results, move on to the next class
				for(int i=0; i< classNames.size(); i++) {
					String className = (String) classNames.elementAt(i);
					
					try {
						
						if (Trace.LEVEL >= 1) {
							Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.updateUnavailableResources(): calling queryClass on ###################" + className);
						}
						
						String arrScope[] = {"LC", "DM", "SR"};	//used as the session scope for RMCResourceServiceImpl.setEnvironment(HashMap env)
						String scope = "LC";
						boolean qIsResult;
						
						// if the class is one of these classes, run the query using all Storage Facility Images' MTMS
						if(className.equalsIgnoreCase("IBM.EssArray")
								||className.equalsIgnoreCase("IBM.EssRank")
								||className.equalsIgnoreCase("IBM.EssSegmentPool")
								||className.equalsIgnoreCase("IBM.EssLogicalVolume")
								||className.equalsIgnoreCase("IBM.EssCECDDM")){
							
							//run query with each SFIs's MTMS only when Storage Facility Image Mtms list not null or empty
							if (SFI_MTMS!=null && SFI_MTMS.length >0){					
								// Each SFI MTMS gets its own scope sequence; k is reset so a hit
								// for one image does not suppress the queries for the next.
								for(int j = 0; j < SFI_MTMS.length; j++){
									int k = 0;
									qIsResult = false; 
									// Scopes are tried in order LC, DM, SR and the loop stops at
									// the first scope for which queryClass reports a result.
									// queryClass returns false only for an empty LC or DM result,
									// and it returns true for SR whether or not data came back, so
									// at most three queries run per MTMS.
									while ((k < arrScope.length) && (qIsResult == false)) {
										scope = arrScope[k];
										qIsResult = queryClass(SFI_MTMS[j], className, out, scope);
										k++;
									}
								}
							}
						}else{
							int j = 0;
							qIsResult = false; 
							while ((j < arrScope.length) && (qIsResult == false)) {
								scope = arrScope[j];
								qIsResult = queryClass(_storageFacilityMTMS, className, out, scope);
								j++;
							}
						}
						
					} catch (PanelDisplayException e) {
						Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.updateUnavailableResources() Exception caught while querying class " + className);
						Trace.trace(TRACE_MASKF,e);
						displayErrorMsg(CLASS_ERROR_TITLE,UNABLE_TO_QUERY_CLASS,CALLER_ID,true);
						// The catch clause only receives PanelDisplayException, so the rethrow
						// branch is always the one taken.
						if (e instanceof PanelDisplayException) {
							throw e; // do not wrap irregardless
						} else {
							throw new PanelDisplayException(e.getMessage());
						}
					}
				}
			
			try
			{
				// A trailing newline ends the file. close() flushes the buffered rows, so nothing
				// reaches the disk until this point.
				out.write("\n");
				out.close();
				completed = true;
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.updateUnavailableResources() IOException caught " +
						"while writing file tail or closing file");
				displayErrorMsg(CLASS_ERROR_TITLE,UNABLE_TO_CLOSE_FILE,CALLER_ID,true);
				throw new PanelDisplayException(e.getMessage());
			}
			} finally {
				if (!completed) {
					try {
						out.close();
					} catch (IOException e) {
						// already failing; the original error is reported
					}
					xmlFile.delete();
				}
			}

		//If no regeneration is needed, display the existing file.
		} else {
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.updateUnavailableResources(): file exists already: do nothing & continue to display on GUI");
				}
		}

		// The map is cleared before each display so that no keys remain from a previous call.
		guiMap.clear();
		String line;
		
		//read in the whole file
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(xmlFile);
			BufferedReader br = new BufferedReader(fileReader);
			String htmlString = new String();
			
			while ((line = br.readLine()) != null) {
				
					// Lines are joined with "\n" whatever separator the file used, and the result
					// is displayed as the label text.
					htmlString = htmlString + line + "\n";
			}
			
				
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.updateUnavailableResources(): htmlString = " + htmlString);
		
		// The displayed time is the file's modification time. For a cached file that is when it
		// was last generated, not when it was shown.
		long xmlFileLastModified = xmlFile.lastModified();
		String dateLabel = "This data was generated at " + new Date(xmlFileLastModified).toString();
		
		guiMap.put("selectedClass", _storageFacilityMTMS);
		guiMap.put("UnavailableResourcesLabel", htmlString);
		guiMap.put("UnavailableResourceDateLabel", dateLabel);
		
		//Display Unavailable Resources Panel
		
		
		busyDlgEnded = true;
		_guiProxy.endBusyDlg("Resources");
		
		_guiProxy.displayPanel(UnavailableResourcesManager.UNAVAILABLE_RESOURCES_PANEL, guiMap, null, "ECUPMLM");
		} catch (IOException e) {
			Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.updateUnavailableResources() IOException while reading the file");
			displayErrorMsg(CLASS_ERROR_TITLE,UNABLE_TO_READ_FILE,CALLER_ID,true);
			throw new PanelDisplayException(e.getMessage());
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
		} finally {
			if (!busyDlgEnded) {
				_guiProxy.endBusyDlg("Resources");
			}
		}

	}

	/**
	 * This method will be called when the recovery steps are being performed.
	 * 
	 */
	public void resetOnError()
	{}
	
	//Begin private methods
	//===================================================
	private String getStackTraceString(Exception e) {
		String retVal = e.toString() + "\n";
		StackTraceElement[] tEles = e.getStackTrace();
		for (int i=0; i<tEles.length;i++) {
			retVal += tEles[i].toString() + "\n";
		}
		return retVal;
	}

	//End private methods

	//Begin Inner classes
	
	public static class InitializationException extends Exception {
		private final UnavailableResourcesManager owner;
		InitializationException(UnavailableResourcesManager instance,String message) {
			super(message);
			this.owner = instance;
		}
	}
	
	/**
	 * Queries the given class with the given MTMS and scope and writes the identifier and state
	 * of each returned resource to the output file.
	 * @param _storageFacilityMTMS the MTMS to query with
	 * @param className the RMC class to query
	 * @param out the writer of the resources file
	 * @param scope the session scope of the query
	 * @return boolean true if result generated else false
	 * @throws PanelDisplayException
	 */
	protected boolean queryClass(String _storageFacilityMTMS,
			String className, BufferedWriter out, String scope) throws PanelDisplayException{
		boolean qIsResult = false;				//Flag when true indicates actual results were returned from RMCResourceServiceImpl.findByCriteria()
		String query = new String();
		StringBuffer aStringBuffer;
		
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass() beginning for class " + className);
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass() beginning using MTMS " + _storageFacilityMTMS);
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass() beginning using scope " + scope);
		}
		
		//Set the query using the _storageFacilityMTMS and className
				if (className.equalsIgnoreCase("IBM.EssArray")
						|| className.equalsIgnoreCase("IBM.EssRank")
						|| className.equalsIgnoreCase("IBM.EssSegmentPool")
						|| className.equalsIgnoreCase("IBM.EssLogicalVolume")
						|| className.equalsIgnoreCase("IBM.EssCECDDM")) {
					// The criteria compare the MTMS as a quoted literal. The value is inserted as
					// is, so an MTMS that contains a quote changes the expression.
					aStringBuffer = new StringBuffer("storageFacilityImageMTMS");
				} else {
					aStringBuffer = new StringBuffer("storageFacilityMTMS");
				}
				aStringBuffer.append(" == ");
			aStringBuffer.append("'" + _storageFacilityMTMS + "'");
			query = new String (aStringBuffer);
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): query = " + query);
			}
		
		//Get the class's identifer's name and state name (used to get the values from the DataBean)
		RMCResourceServiceImpl rsch = new RMCResourceServiceImpl();
		// Every class that is queried must have an entry in both classIdentifierNames and
		// classStateNames, or toString() on null throws NullPointerException. Entries for classes
		// not in classNames are harmless.
		String identifierName = classIdentifierNames.get(className).toString();
		
		String stateName = classStateNames.get(className).toString();
		
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.queryClass(): identifierName = " + identifierName);
			Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.queryClass(): stateName = " + stateName);
		}
		
		//Retrieve databeans for this class
		Collection queryResults = null;
		// The image query asks only for its identifier and state attributes, named explicitly. The
		// other classes request whole static and dynamic attribute groups instead.
		if (className.equalsIgnoreCase("IBM.EssStorageFacilityImage")) {
			Vector staticAttributeNames = new Vector();
			Vector dynamicAttributeNames = new Vector();
			staticAttributeNames.add(identifierName);
			dynamicAttributeNames.add(stateName);
			queryResults = findResource(className, query, staticAttributeNames, dynamicAttributeNames, scope);
		} else if(!className.equalsIgnoreCase("IBM.EssCECDDM") && !className.equalsIgnoreCase("IBM.EssNVC"))
			queryResults = findResource(className, query, true, true, scope);
		else { //No dynamic attributes for IBM.EssCECDDM and IBM.EssNVC
			queryResults = findResource(className, query, true, false, scope);
		}
		
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.queryClass(): done calling findResource()");
		
		// On the last scope an empty or failed result still produces one row with EXCEPTION in
		// place of identifier value and state. It returns true so that the caller stops retrying
		// this class and MTMS.
		if (scope.equalsIgnoreCase("SR") && (queryResults == null || queryResults.isEmpty())) {
			//Write an empty result to the file and continue
			try {
				out.write(padSpaces(34, className) +
						padSpaces(28, identifierName) + 
						padSpaces(30, "EXCEPTION") + 
						"EXCEPTION" + " " + "\n");
				
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "UnavailableResourcesManager.queryClass(): queryResult is EMPTY!!! Done writing ERROR to file");
				}
				
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() IOException caught while writing ERROR to file");
				displayErrorMsg(CLASS_ERROR_TITLE,UNABLE_TO_WRITE_FILE,CALLER_ID,true);
				throw new PanelDisplayException(e.getMessage());
			}
			qIsResult = true;
			return qIsResult;
		}
		
		// An empty result on LC or DM returns false without writing anything, so the caller moves
		// on to the next scope.
		if (scope.equalsIgnoreCase("LC") && ((queryResults == null) || (queryResults.isEmpty()))) {
			qIsResult = false;
			return qIsResult;
		}
		
		if (scope.equalsIgnoreCase("DM") && ((queryResults == null) || (queryResults.isEmpty()))) {
			qIsResult = false;
			return qIsResult;
		}
		
		//Otherwise write out the contents of this RMCResourceServiceDataBean collection
		Iterator i = queryResults.iterator();
		
		if (className.equalsIgnoreCase("IBM.EssStorageFacilityImage")) {
			// SFI_MTMS is replaced only when an image query returns rows. It is sized to the
			// filtered result count, so every slot is filled by the loop below; sfiIndex never
			// exceeds the size.
			SFI_MTMS = new String[queryResults.size()];
		}
		
		//Loop through each of the DataBeans in this collection and write out the DataBean's Identifer and State
		CtString ctStringObject = null;
		String identifierValue = null;
		CtInt32 ctInt32Object = null;
		CtUint32 ctUint32Object = null;
		CtDataType ctState = null;
		String stateDescription = null;
		int stateInt = 0;
		int sfiIndex=0;
		
		try{
		while (i.hasNext()) {
			RMCResourceServiceDataBean xmlbn =
				(RMCResourceServiceDataBean) i.next();
			
			CtDataType ctIdentifier = (CtDataType) xmlbn.getProperty(identifierName);
			// Array, rank and segment pool identifiers are CtInt32; every other identifier is cast
			// to CtString. A class whose identifier type differs raises ClassCastException, which
			// is rethrown below as PanelDisplayException.
			if(!identifierName.equalsIgnoreCase("array") && !identifierName.equalsIgnoreCase("rank") && !identifierName.equalsIgnoreCase("segmentPool")) {
				if(identifierName.equals("lparName")){
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() :Querying : lparName");
					String tempStr = ((CtString) ctIdentifier).getData();
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass(): lparName="+tempStr);
					//Longer LPAR names are shortened to their last two characters
					if(tempStr!=null && tempStr.length()>3){
						identifierValue = tempStr.substring(tempStr.length()-2);
					}else{
						identifierValue = tempStr;
					}
					
				}else{
					ctStringObject = (CtString) ctIdentifier;
					identifierValue = ctStringObject.getData();
				}
				
				if(2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() done processing identifierValue = " + identifierValue);
			}
			else{ //Array, Rank & SegmentPool are Integer value classes
				ctInt32Object = (CtInt32) ctIdentifier;
				identifierValue = String.valueOf(ctInt32Object.getData());
				if(2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() done processing ARRAY/RANK/SEGMENTPOOL identifierValue = " + identifierValue);
					
			}			

			//Collect the EssStorageFacilityImage's MTMS into the array
			if(className.equalsIgnoreCase("IBM.EssStorageFacilityImage")){
				SFI_MTMS[sfiIndex]=identifierValue;
				sfiIndex += 1;
			}
			
			ctState = (CtDataType) xmlbn.getProperty(stateName);
			
			if(1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): ctState.getType() = " + ctState.getType() + " ** " + 3);
			
			// powerRunState is read as CtUint32, and intValue() is taken from the result. A value
			// above Integer.MAX_VALUE would wrap to a negative stateInt.
			if(stateName.equalsIgnoreCase("powerRunState")){
				//ClassName IBM.EssStorageFacilitySystem, StateName powerRunState is Unit32
				ctUint32Object = (CtUint32) (Object) ctState;
				stateInt = ctUint32Object.getData().intValue();
				if (1 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): done processing powerRunState stateValue = " + stateInt);

			} else {
				//Treat stateData values as Ctint32
				if(className.equalsIgnoreCase("IBM.EssHAPort")){
					ctInt32Object = (CtInt32) ctState;
					stateInt = ctInt32Object.getData();
					
					ctStringObject = (CtString) xmlbn.getProperty("logicalName");
					String logicalName = ctStringObject.getData();
					ctInt32Object = (CtInt32) xmlbn.getProperty("topologyULP");
					int topologyULP = ctInt32Object.getData();
					// An HA port whose logical name starts with "cpssfc" and which has state 1 and
					// topologyULP 0 is reported as state 15. The description is then looked up for
					// 15 and not for the raw value. A null logicalName throws here and ends the
					// whole refresh.
					if(logicalName.startsWith("cpssfc") && stateInt==1 && topologyULP==0){
						stateInt=15;
					}
				}
				else{
					ctInt32Object = (CtInt32) ctState;
					stateInt = ctInt32Object.getData();
					if (1 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.queryClass(): done processing stateValue = " + stateInt);
				
				}
			}	
				
			// The state map is keyed by the decimal string of the state, so stateInt is converted
			// to a String first.
			stateDescription = getStateDescription(className, stateInt+"");
			// States missing from the per class map are still written, labelled UNKNOWN.
			if (stateDescription == null) {
				stateDescription = "UNKNOWN";
			}
			
			// The columns are 34, 28 and 30 characters wide. padSpaces never truncates, so a
			// longer value pushes the following columns to the right.
			out.write(padSpaces(34, className) +
					padSpaces(28, identifierName) + 
					padSpaces(30, identifierValue) +
					stateName + "=" + stateInt + "(" + stateDescription + ")" + "\n");

		}
		} catch ( IOException e) {
			Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() IOException caught while writing to file");
			displayErrorMsg(CLASS_ERROR_TITLE,UNABLE_TO_WRITE_FILE,CALLER_ID,true);
			throw new PanelDisplayException(e.getMessage());
		}  catch ( Exception e) {
			Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.queryClass() other exception caught while writing to file");
			throw new PanelDisplayException(e.getMessage());
		}
		
		qIsResult = true;
		return qIsResult;
		
	}


	
	public Collection findResource(String className,
		    String queryString, Vector staticAttributeNames,
		    Vector dynamicAttributeNames, String scopeSelection
		  ){
		
		// trace incoming parameters
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() : class = " + className);
			if (staticAttributeNames!=null)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() : staticAttrs count = " + staticAttributeNames.size());
			if (dynamicAttributeNames!=null)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() : dynamicAttrs count = " + dynamicAttributeNames.size());
		    Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() : scope = " + scopeSelection);
		}

		Collection col = null;

		try {

				RMCResourceServiceImpl rsch = new RMCResourceServiceImpl();
				
				HashMap env = new HashMap(); // set the environment
				env.put("className", className);
				env.put("sessionScope", scopeSelection);
				rsch.setEnvironment(env);

			HashMap criteria = new HashMap();

			if (staticAttributeNames != null)
				criteria.put("Static", staticAttributeNames);
			if (dynamicAttributeNames != null)
				criteria.put("Dynamic", dynamicAttributeNames);
			
			col = rsch
					.findByCriteria(queryString, criteria,	null);
			
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource(): done calling findByCriteria()");
			
			col = filterDataBeans(col);
			
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource(): exit");

		} catch (Exception e) {
				Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.findResource() Exception caught querying class " + className);
				Trace.trace(TRACE_MASKF,e);
				return null;
		}

		return col;

	}
  
	public Collection findResource(
			String className, 
			String queryString,
			boolean staticFlag,
			boolean dynamicFlag,
			String scopeSelection)
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() beginning: static = " + staticFlag);
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() beginning: dynamic = " + dynamicFlag);
			Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource() beginning: scope = " + scopeSelection);
		}

		Collection col = null;
    
		try
		{
			RMCResourceServiceImpl rsch = new RMCResourceServiceImpl();
			HashMap env = new HashMap(); // set the environment
			env.put("className", className);
			env.put("sessionScope", scopeSelection);
			rsch.setEnvironment(env);
			
			Vector arrayList = new Vector();
			// The flags select whole attribute groups by name; with both false the list is empty.
			if (staticFlag)
			{
				arrayList.add("Static");
			}
			if (dynamicFlag)
			{
				arrayList.add("Dynamic");
			}  
      
			col = rsch.findByCriteria(queryString, arrayList, null);
      
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource(): done calling findByCriteria()");
			
			col = filterDataBeans(col);
			
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.findResource(): exit");
      
		}catch (Exception e){
			Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.findResource() Exception caught querying class " + className);
			Trace.trace(TRACE_MASKF,e);
			return null;
		}

		return col;
	}




	/**
	 * This method will filter and return only those data beans which carry no errors.
	 * The errors of a data bean that carries errors are traced and the data bean is discarded.
	 * @param collection
	 * @return the data beans which carry no errors, or null if collection is null.
	 */
	public Collection filterDataBeans(Collection collection) {
		// A null input stays null so that callers can tell a failed query from an empty one; they
		// still treat both the same way.
		if (collection == null) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"UnavailableResourcesManager.filterDataBeans(): databean is NULL");
			return null;
		}

		//Iterate through the Collection looking for data beans with errors and
		//make sure that they are writen to the log
		Iterator i = collection.iterator();
		RMCResourceServiceDataBean bean = null;
		Vector errorVector = null;
		Vector retVector = new Vector();
		
		while (i.hasNext()) {
			bean = (RMCResourceServiceDataBean) i.next();
			errorVector = bean.getErrors();
			
			//Any published errors
			if (errorVector != null && errorVector.size() != 0)
			{
				
				if (2 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.filterDataBeans() Error databean found");
				}
				// Failures while tracing the errors are swallowed so that filtering continues with
				// the next bean.
				try {
				for (int cnt = 0; cnt < errorVector.size(); cnt++) {
					RMCErrorInfo info = (RMCErrorInfo) errorVector.get(cnt);
					if (2 <= Trace.LEVEL) {
						Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.filterDataBeans() "+info.getErrorId()+" : "+info.getErrorMessage());
					}
				}
				} catch(Exception e) {
					Trace.trace(TRACE_MASKF,"UnavailableReaourcesManager.filterDataBeans() Exception caught while displaying error vector");
					Trace.trace(TRACE_MASKF,e);
				}
			} else {
				retVector.add(bean);
			}
		}
		return retVector;

	}

	/**
	 * Displays an error message through the GUI proxy. Exceptions raised while
	 * displaying are traced and not passed on.
	 * @param title
	 * @param detail
	 * @param callerId
	 * @param doPost
	 */
	protected void displayErrorMsg(String title, String detail, String callerId,  boolean doPost) {
		
		// Failures to show the dialog are traced and dropped, so the caller's own exception is
		// still thrown.
		try {
			_guiProxy.showErrorMsg(title,detail,callerId,doPost);			
		} catch (Exception e1) {
			Trace.trace(TRACE_MASKF,"UnavailableResourcesManager.displayErrorMsg Exception caught: ");
			Trace.trace(TRACE_MASKF,e1);
			return;
		}
		return;
	
	}

	/**
	 * The lookup is by exact, case-sensitive class name, unlike the equalsIgnoreCase checks
	 * elsewhere. Classes not listed here, or unknown states, return null, which the caller shows
	 * as UNKNOWN.
	 */
	protected String getStateDescription(String className, String stateInt) {
		String description = null;
		if (className == null || stateInt == null) {
			return null;
		}
		if (className.equals("IBM.EssStorageFacility")) {
			description = (String) resourceStateMap.StorageFacility.get(stateInt);
		} else if (className.equals("IBM.EssStorageFacilityImage")) {
			description = (String) resourceStateMap.StorageFacilityImage.get(stateInt);
		} else if (className.equals("IBM.EssServer")) {
			description = (String) resourceStateMap.Server.get(stateInt);
		} else if (className.equals("IBM.EssStorageFacilitySystem")) {
			description = (String) resourceStateMap.StorageFacilitySystem.get(stateInt);
		} else if (className.equals("IBM.EssArray")) {
			description = (String) resourceStateMap.EssArray.get(stateInt);
		} else if (className.equals("IBM.EssRank")) {
			description = (String) resourceStateMap.EssRank.get(stateInt);
		} else if (className.equals("IBM.EssSegmentPool")) {
			description = (String) resourceStateMap.EssSegmentPool.get(stateInt);
		} else if (className.equals("IBM.EssCECDDM")) {
			description = (String) resourceStateMap.EssCecDDM.get(stateInt);
		} else if (className.equals("IBM.EssDA")) {
			description = (String) resourceStateMap.EssDA.get(stateInt);
		} else if (className.equals("IBM.EssFCIC")) {
			description = (String) resourceStateMap.EssFCIC.get(stateInt);
		} else if (className.equals("IBM.EssHA")) {
			description = (String) resourceStateMap.EssHA.get(stateInt);
		} else if (className.equals("IBM.EssHAPort")) {
			description = (String) resourceStateMap.EssHAPort.get(stateInt);
		} else if (className.equals("IBM.EssLogicalVolume")) {
			description = (String) resourceStateMap.EssLogicalVolume.get(stateInt);
		} else if (className.equals("IBM.EssDDM")) {
			description = (String) resourceStateMap.EssDDM.get(stateInt);
		}
		
		if(description != null)
			return description;
		return null;
	}
	
	//Pads source with trailing spaces up to the given length
	protected String padSpaces(int length, String source) {
		String retVal = null;
		StringBuffer sb = null;
		int spaceCount = 0;
		if (source != null) {
			sb = new StringBuffer(source);
			spaceCount = length - source.length();
		} else {
			sb = new StringBuffer("");
			spaceCount = length;
		}
		for (int c = spaceCount; c > 0; c--) {
			sb.append(' ');
		}
		retVal = sb.toString();
		return retVal;
	}
	
}
