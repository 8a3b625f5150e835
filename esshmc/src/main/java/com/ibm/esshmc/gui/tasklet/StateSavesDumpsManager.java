/*
 * Drives the SFI state save panels. It lists state saves of four types (cpss, iss, phyp, nvc)
 * through a listing resource action. It offloads selected ones in two steps: collectLPARData runs
 * on each LPAR's partition resource, then getFileFromPartition fetches each file, and service
 * events are logged for the fetched files. It also forces new state saves and fills selection
 * panels with DDM, DA or storage enclosure resources. A retrieve method must run first to set the
 * GUI proxy, SFI_MTMS and the peer domain, and the type flags, _src and _serviceEventText chosen
 * there steer later listing, offload and event calls; runResourceActions also records LPAR names
 * and result indexes that offLoad reads straight after.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Instances hold per-selection state, so one instance serves one SFI at a time: each retrieve call
 * overwrites SFI_MTMS and the peer domain, and each offload or listing works on whatever was
 * stored last.
 */
public class StateSavesDumpsManager {

	/**
	 * Set only by retrieveStateSaves, retrieveDDMs and retrieveStorageEnclosures; every message,
	 * busy dialog and panel goes through it, so one of those must run before offLoad,
	 * generateStateSaves or retrieveDeviceAdapters.
	 */
	GUIProxy _guiProxy = null;

	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";
	//Error msg ids
	public static final String OFFLOAD_FAILED = "ECASSFI025";
	public static final String OFFLOAD_SUCCESSFULL = "ECASSFI026";	
	public static final String OFFLOADING_STATESAVES_ON_LAPR_FAILED = "ECASSFI027";
    public static final String ERROR_GENERATION_PROBLEM = "ECASSFI028";
	public static final String OFFLOADING_STATESAVES_SUCCESSFULL = "ECASSFI029";
	public static final String ERROR_GETTING_FILES_FROM_PARTITION = "ECASSFI030";
	public static final String ERROR_COLLECTING_DATA = "ECASSFI031";		
	public static final String RMC_ERROR = "ECASSFI032";
	public static final String INVALID_LPAR_ID = "ECASSFI033";
	public static final String HMC_ERROR = "ECASSFI034";
	public static final String GET_FILE_FROM_PARTITION_FAILED = "ECASSFI035";
	public static final String CEC_MTMS_RETRIEVAL_ERROR_MSG = "ECASSFI036";
	public static final String CEC_MTMS_RETRIEVAL_ERROR = "ECASSFI037";
	public static final String GENERATING_STATESAVES_ERROR = "ECASSFI038";
    public static final String OFFLOAD_FAILED_CHECK_TRACE = "ECASSFI039";		
	public static final String SERVER_PARTITION_ACTION_INVOKE_ERROR = "ECASSFI040";
	public static final String RETRIEVE_STATE_SAVES = "ECASSFI041";
	public static final String RETRIEVE_STATE_SAVES_MSG = "ECASSFI042";	
	public static final String GENERATE_STATESAVES_SUCCESS_TITLE = "ECASSFI053";
	public static final String GENERATE_STATESAVES_SUCESS_MSG = "ECASSFI054";
	public static final String GENERATE_STATESAVES_SUCESS_MSG_REFRESH = "ECASSFI056";	
	public static final String OFFLOADING_CPSS_STATESAVES_SUCCESSFULL = "ECASSFI057";
	public static final String OFFLOADING_ISS_STATESAVES_SUCCESSFULL = "ECASSFI058";
	public static final String GENERATE_STATESAVES_SUCESS_MSG_PDISK = "ECASSFI059";	
	public static final String OFFLOADING_PHYP_STATESAVES_SUCCESSFULL = "ECASSFI063";
	public static final String TITLE_OFFLOADING = "ECASSFI064";
	public static final String OFFLOADING_BUSYDLG_MSG = "ECASSFI065";
	public static final String GENERATE_STATESAVES_SUCESS_MSG_SE = "ECASSFI074";
	public static final String SFI_NOT_ACCESSIBLE = "ECASSFI075";
	public static final String OFFLOADING_NVC_STATESAVES_SUCCESSFULL = "ECASSFI078";
	public static final String RELOAD_STATESAVES_FAILED_MSG = "ECASSFI096";
	
	/**
	 * The selected SFI; used as the query value for storageFacilityImageMTMS, as the owner of
	 * every service event, and its last character gives the local partition id in getPartitionId.
	 */
	public String SFI_MTMS = null;
	/**
	 * SFI_MTMS with each '*' turned into '.', set by setActivePeerDomain; the DDM, DA and
	 * enclosure queries read this field, while runResourceActions derives its own copy from its
	 * argument.
	 */
	public String ACTIVE_PEER_DOMAIN = null;
	
	private String _src = "BEF00015"; //this field will be overwritten for phyp,iss,nvc state saves 
	private String _cpssSrc = "BEF00015";
	private String _issSrc = "BEF00020";
	private String _phypSrc = "BEF00025";
	private String _nvcSrc = "BEF00030";
	
	/**
	 * Position in the runResourceActions result vector of the collectLPARData result for each
	 * LPAR, or -1 when no action ran for it; offLoad resets both before each call and reads them
	 * right after.
	 */
	private int _lpar1 = -1;
	private int _lpar0 = -1;
	/**
	 * Exactly one of the four type flags is true: cpss by default, and each retrieveStateSaves
	 * branch sets one and clears the rest. Listing, offload messages and the choice between one
	 * event per file or one event for all files are picked from them.
	 */
	private boolean _isCpss = true;
	private boolean _isIss = false;
	private boolean _isPhyp = false;
    private boolean _isNvc = false;
	
	/**
	 * Managed system MTMS of each LPAR, filled by getManagedSystemMtms; runResourceActions matches
	 * resources to LPARs by finding these in their locationCode, and getCecMT and getCecMS split
	 * them on '*'.
	 */
	private String _lpar0Name = null;
	private String _lpar1Name = null;
	
	/**
	 * True while generateStateSaves has the "xyz" busy dialog open; cleared as soon as it closes
	 * so the finally block does not close it a second time.
	 */
	private boolean busyDialog = false;
	/**
	 * Text set on every service event; retrieveStateSaves switches it together with the type and
	 * _src.
	 */
	private String _serviceEventText = "LPAR State Saves";
	
	/**
	 * Selects the state save type ("iss", "phyp", "nvc"; anything else keeps the current type)
	 * and loads the state saves list of the given SFI.
	 */
	public void retrieveStateSaves(GUIProxy guiProxy, String selectedSfi, String lparType) throws PanelDisplayException
	{	
	    // Stored before the type switch and the reload because reloadStateSavesList reports
	    // through the proxy and queries by SFI_MTMS and the peer domain.
	    _guiProxy = guiProxy;
		SFI_MTMS = selectedSfi;
        setActivePeerDomain(selectedSfi);
		if(lparType!=null)
		{
			// Each branch sets all four flags so only one type stays selected, and moves _src and
			// the event text along with it so later service events carry the code of the type that
			// was listed.
			if(lparType.equals("iss")== true)
			{
				_isCpss = false;
				_isPhyp = false;
                _isNvc = false;
				_isIss = true;
				_src = _issSrc;
				_serviceEventText = "ISS State Saves";
			}
			else if(lparType.equals("phyp") == true)
			{
				_isCpss = false;
                _isNvc = false;
				_isPhyp = true;
				_isIss = false;
				_src = _phypSrc;
				_serviceEventText = "PHYP State Saves";
			}
            else if(lparType.equals("nvc") == true)
            {
                _isCpss = false;
                _isNvc = true;
                _isPhyp = false;
                _isIss = false;
                _src = _nvcSrc;
                _serviceEventText = "NVC State Saves";
            }
		}
		
		// Lists and displays the state saves of the chosen type; errors are either shown there or
		// come back as PanelDisplayException.
		reloadStateSavesList();
	}

	/**
	 * Loads the state saves list of the given SFI for the current state save type.
	 * @param guiProxy
	 * @param selectedSfi
	 * @throws PanelDisplayException
	 */
    public void retrieveStateSaves(GUIProxy guiProxy, String selectedSfi) throws PanelDisplayException
    {   
        // Same as the three-argument form but without touching the type, so the type from the
        // previous selection stays in force.
        _guiProxy = guiProxy;
        SFI_MTMS = selectedSfi;
        setActivePeerDomain(selectedSfi);
        reloadStateSavesList();
    }
	
    /**
     * Offloads the selected state saves (params "selectedStateSaves" and optional "dumpType") in
     * two phases: collectLPARData on each LPAR's partition resource, then, only if no file failed
     * there, getFileFromPartition per file followed by service event generation. RMC errors and
     * other exceptions are shown in dialogs rather than thrown, while PanelDisplayException is
     * rethrown. The list is reloaded after the failure branch and after the fetch branch, but not
     * when the first phase returns null or an exception is caught.
     */
    public void offLoad(HashMap params) throws PanelDisplayException
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> StateSavesDumpsManager.offLoad()");
    	boolean startedBusyDialog = false;
		try
	    {
	        Vector results= null;
	    
			// The flag is set before the dialog is opened, so even if startBusyDlg itself throws,
			// the finally block still tries to close it.
			startedBusyDialog = true;
            _guiProxy.startBusyDlg(TITLE_OFFLOADING,OFFLOADING_BUSYDLG_MSG,"offloading");   
			
			// Failure counts per LPAR from the first phase; any positive count stops the offload
			// before files are fetched.
			int lpar1NumStateSavesFailed = 0;
			int numStateSavesFailed = 0;
			
			String [] selectedStateSaves = (String[]) params.get("selectedStateSaves");
			if(1 <= Trace.LEVEL)
			{
				if(selectedStateSaves !=null)
			    {    
					Trace.trace(TRACE_MASKT,"--> StateSavesDumpsManager.offLoad():printing selected statesaves");	
			        for(int i = 0; i < selectedStateSaves.length; i++)
					{
						Trace.trace(TRACE_MASKT,selectedStateSaves[i].toString());
			        }
			    }
				else
				{
	            	Trace.trace(TRACE_MASKT,"empty statesaveslist passed to manager by bean");
	            }
			}
			
			// A null selection makes this throw, which the generic handler below reports as an
			// offload failure with a check-the-trace message.
			int numField = selectedStateSaves.length;

			//state saves without the dump label
			Vector lpar1StateSaves = null;

			//state saves carrying the dump label
			Vector lpar0StateSaves = null;
			
			int lpar0SpecificFileCount = 0;
			int lpar1SpecificFileCount = 0;
			
			lpar1StateSaves = new Vector();
			lpar0StateSaves = new Vector();
			Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(1)");
			String dumpType = (String)params.get("dumpType");
			String dumpLabel1 = null;
			String dumpLabel2 = null;
			
			String dumpsFileLoc = null;
			// dumpType picks the partition directory the names are joined to and the two labels
			// that mark files meant for the LPAR matched by _lpar0Name; with no dumpType the cpss
			// directory and labels apply.
			if(dumpType != null)
			{
				if(dumpType.equals("phyp")== true)
				{
					// For phyp both labels are the "0:" marker, and two leading characters are cut
					// from each name in the loop below.
					dumpsFileLoc = "/var/adm/ras/";
				    dumpLabel1 = "0:";
				    dumpLabel2 = "0:" ;    				
					Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad Phyp dumps");
				}
				else if(dumpType.equals("iss")== true)
				{
					dumpsFileLoc = "/var/adm/searas/iss/";
				    dumpLabel1 = ".0.dmp";
				    dumpLabel2 = ".0.dmp" ;
					Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad ISS dumps");
				}
                else if(dumpType.equals("nvc")== true)
                {
                    dumpsFileLoc = "/var/adm/searas/nvc/";
                    dumpLabel1 = ".0.tar.gz";
                    dumpLabel2 = ".0.zip" ;
                    Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad NVC dumps");
                }
			}
			else
			{
				dumpsFileLoc = "/var/adm/searas/statesave/";
			    dumpLabel1 = "0.tar.gz";
			    dumpLabel2 = ".0.zip";
				Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad cpss dumps");
			}
			// Sorts each name into one of two lists; a name matches if either label occurs
			// anywhere in it. For phyp two leading characters are cut from every name, e.g.
			// "0:dumpA" becomes "dumpA"; other names are kept whole, e.g. "x.0.dmp" goes into the
			// labelled list unchanged.
			for(int i=0; i < numField;i++)
			{
				//state saves carrying the dump label
				if(selectedStateSaves[i].indexOf(dumpLabel1)> -1 || selectedStateSaves[i].indexOf(dumpLabel2)> -1)
				{
					if(dumpLabel1.equals("0:")== true)
					{
						lpar0StateSaves.add(selectedStateSaves[i].substring(2));
					    lpar0SpecificFileCount++;
					}
					else
					{
					    lpar0StateSaves.add(selectedStateSaves[i]);
					    lpar0SpecificFileCount++;
					}
				}
				//all other state saves
				else
				{
					if(dumpLabel1.equals("0:")== true)
					{
					    lpar1StateSaves.add(selectedStateSaves[i].substring(2));
					    lpar1SpecificFileCount++;
					}
					else
					{
					    lpar1StateSaves.add(selectedStateSaves[i]);
					    lpar1SpecificFileCount++;
					}
				}
			}
			
			Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(2)");	
			CtDataType[] lpar0StaticParam = null; 
			CtDataType[] lpar1StaticParam = null; 
			
			// The labelled files become lpar1StaticParam, a one-element parameter array holding a
			// CtArray of full paths. It is passed as the second list and so goes to the LPAR
			// matched by _lpar0Name. Example: ISS file "a.0.dmp" becomes
			// "/var/adm/searas/iss/a.0.dmp".
			if(lpar0SpecificFileCount > 0)
			{
				lpar1StaticParam = new CtDataType[1];
				CtDataType[] lpar1States = new CtDataType[lpar0SpecificFileCount];
				for(int i = 0; i < lpar0SpecificFileCount; i++)
				{
					String dump = (String)lpar0StateSaves.elementAt(i);
					String fullFileName = dumpsFileLoc + dump;
					CtString cdt = new CtString(fullFileName);
					lpar1States[i] = cdt;
				}
				CtArray arraylpar1states = new CtArray(19, lpar1States);
				lpar1StaticParam[0] = arraylpar1states;
			}
			Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(3)");	
			// The unlabelled files become lpar0StaticParam, passed as the first list, which
			// runResourceActions sends to the LPAR matched by _lpar1Name. A list left null means
			// no action runs for that LPAR.
			if(lpar1SpecificFileCount > 0)
			{
				lpar0StaticParam = new CtDataType[1];
				CtDataType[] lpar0States = new CtDataType[lpar1SpecificFileCount];
				for(int i = 0; i < lpar1SpecificFileCount; i++)
				{
					String dump = (String)lpar1StateSaves.elementAt(i);
					String fullFileName = dumpsFileLoc + dump;
					CtString cdt = new CtString(fullFileName);
					lpar0States[i] = cdt;
				}
				CtArray arrayLpar0States = new CtArray(19, lpar0States);
				lpar0StaticParam[0] = arrayLpar0States;
			}
			
			Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(4)");
			
			// Reset so that a -1 after the call means no action ran for that LPAR, e.g. because
			// its file list was empty and no parameters were built.
			_lpar0 = -1;
			_lpar1 = -1;
			// Returns null after showing its own error, hence the silent return below; the finally
			// block still closes the busy dialog.
			results = runResourceActions("IBM.EssServerPartition", "collectLPARData", SFI_MTMS, lpar0StaticParam, lpar1StaticParam);
			
			if(results == null)
			{
				//the error has already been shown
				return;
			}
			
			Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(5)");			
			// -1 means no collectLPARData action ran for lpar0 in this call. The field is
			// reset before the actions are run.
			if( _lpar0 != -1)
			{
				Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(5a)");
				// The stored index selects this LPAR's Map[] in the result vector; only its first
				// map is read.
				Map operationResultsMap = ((Map[])results.elementAt(_lpar0))[0];
				Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(5b)");			
				if(operationResultsMap != null)
				{
					// An empty map counts as full success for this LPAR. A map without
					// ResponseErrorId is read for numFailures and, when positive, the failing
					// names in "files", which are only traced. A map with an error id counts every
					// file sent to this LPAR as failed.
					if(operationResultsMap.isEmpty())
					{
						Trace.trace(TRACE_MASKF,"<-> StateSavesDumpsManager.offLoad()** lpar0 statesaves offloaded successfully");
					}
					else
					{
						if(checkResponseMap(operationResultsMap))
						{
							Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(5b.1)" + operationResultsMap.toString());
							int failedStateSavesListSize = -1 ;
							CtDataType[] failedStateSavesList = null;
							CtArray ct = null;
							CtInt32 ctint = (CtInt32)operationResultsMap.get("numFailures");
							int numFailures = ctint.getData();	
							if(numFailures >0)
							{
								ct = (CtArray)operationResultsMap.get("files");
								failedStateSavesList = ct.getData();
							}							
							Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(5b.3)");
							if(numFailures != -1)
							{
								Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(5b.4)");
								if(numFailures > 0)
								{
									Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(5b.4a)");
									numStateSavesFailed = numFailures;
									failedStateSavesListSize = failedStateSavesList.length; 
									String[] array = new String[failedStateSavesListSize];
									for(int j = 0; j < failedStateSavesListSize; j++)
									{
			 							CtString cts = (CtString)failedStateSavesList[j];
			 							array[j] = cts.getData();
			 							Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad()** lpar0: " + array[j] + "statesaves failed");
									}
									Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(5b.4b)");
								}
								else
								{
									Trace.trace(TRACE_MASKF,"<-> StateSavesDumpsManager.offLoad() lpar0 statesaves offloaded successfully: failedStateSaves count=0");
								}
							}
						}
						else
						{
							// Example: three labelled files and an error response give
							// numStateSavesFailed = 3, which sends the offload to the failure
							// branch below.
							numStateSavesFailed = lpar0SpecificFileCount;
						}
					}
				}
				else
				{
					Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad()** lpar0 return map is null");						
				}
			}
			
			Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(6)");						
			// Same handling as the lpar0 block, feeding lpar1NumStateSavesFailed with the
			// unlabelled file count when the response carries an error id.
			if( _lpar1 != -1)
			{
				int failedStateSavesListSize = -1 ;
				CtDataType[] failedStateSavesList = null;
				CtArray ct = null;
				Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(6a)");						
				Map operationResultsMap = ((Map[])results.elementAt(_lpar1))[0];
				Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(6b)");						
				if(operationResultsMap != null)
				{
					Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad()**" + operationResultsMap.toString());
					if(operationResultsMap.isEmpty())
					{
						Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad()** lpar1 statesaves offloaded successfully");									
					}
					else 
					{
						Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(6b.1)" + operationResultsMap.toString());
						if(checkResponseMap(operationResultsMap))
						{
							CtInt32 ctint = (CtInt32)operationResultsMap.get("numFailures");
							int numFailures = ctint.getData();
							if(numFailures>0)
							{
							    ct = (CtArray)operationResultsMap.get("files");
							    failedStateSavesList = ct.getData();
							}
							Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(6b.3)");
							if(numFailures != -1)
							{
								Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(6b.4)");
								if(numFailures > 0)
								{
									Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(6b.4a)");
									lpar1NumStateSavesFailed = numFailures;
									failedStateSavesListSize = failedStateSavesList.length; 
									String[] array = new String[failedStateSavesListSize];
									for(int j = 0; j < failedStateSavesListSize; j++)
									{
			 							CtString cts = (CtString)failedStateSavesList[j];
			 							array[j] = cts.getData();
			 							Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad()** lpar1: " + array[j] + "statesaves failed");
									}
									Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad(6b.4b)");
								}
								else
								{
									Trace.trace(TRACE_MASKF,"<-> StateSavesDumpsManager.offLoad() lpar1 statesaves offloaded successfully: failedStateSaves count=0");
								}
							}
						}
						else
						{
							lpar1NumStateSavesFailed = lpar1SpecificFileCount;
						}
					}
				}
			else
			{
				Trace.trace(TRACE_MASKT, "<-> StateSavesDumpsManager.offLoad()** lpar1 return map is null");										
			}	
		}

				//check if there are failed files
				if(numStateSavesFailed > 0 || lpar1NumStateSavesFailed > 0)
				{
				    // The busy dialog is closed and its flag cleared before the error dialog
				    // appears, so the finally block does not close it again.
				    if(startedBusyDialog) {
				    	_guiProxy.endBusyDlg("offloading"); 
				    	startedBusyDialog = false;
				    }
				    _guiProxy.showErrorMsg(OFFLOAD_FAILED, OFFLOADING_STATESAVES_ON_LAPR_FAILED, null, true);						    		    
					//reload the list to get the latest one from the HMC
                    reloadStateSavesList();

				}
				else
				{
					// Files are fetched only if neither LPAR reported failures. The CEC type and
					// serial come from the LPAR names read during runResourceActions, so this must
					// follow that call; a name that cannot be split shows an error and yields
					// null, which is still passed on.
					boolean continueToGenerateSE = true;
					Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad()** retrieving cecMTMS");
					String cecMTLpar0 = null;
					String cecMSLpar0 = null;
					String cecMTLpar1 = null;
					String cecMSLpar1 = null;
					cecMTLpar0 = getCecMT("0");
					cecMSLpar0 = getCecMS("0");
					cecMTLpar1 = getCecMT("1");
					cecMSLpar1 = getCecMS("1");
					Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad()** retrievd cecMTMS: " + cecMTLpar0 + "-" +cecMSLpar0+"-"+ cecMTLpar1+"-" +cecMSLpar1);
					//get the files to the HMC	
					Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.offLoad()** invoking class Actions");					
					boolean filesMoved = false;
					// The unlabelled list goes to the LPAR matched by _lpar1Name and the labelled
					// list to the one matched by _lpar0Name, mirroring the first phase. The second
					// fetch is skipped when the first failed; filesMoved records that at least one
					// fetch ran.
					if(lpar1StateSaves.size()>0 )
					{
						continueToGenerateSE = runClassActions("IBM.ServiceEvent","getFileFromPartition", lpar1StateSaves,cecMTLpar1,cecMSLpar1);
						filesMoved = true;
					}
					if(continueToGenerateSE && lpar0StateSaves.size()>0)
					{
						continueToGenerateSE = runClassActions("IBM.ServiceEvent","getFileFromPartition", lpar0StateSaves,cecMTLpar0,cecMSLpar0);		
						filesMoved = true;
					}
					if(startedBusyDialog) {
				    	_guiProxy.endBusyDlg("offloading"); 
				    	startedBusyDialog = false;
				    }					
					// Service events are generated only when every fetch succeeded: cpss gets one
					// event per file, other types one event for all files. Both use the selected
					// names as given, not the stripped ones.
					if(continueToGenerateSE)
					{
						if(filesMoved == true)
						{   //generate the service event for the moved files
							boolean problemGenerated = false;	
							if(_isCpss)
							{
								problemGenerated = generateSEforCPSS(selectedStateSaves);
							}
							else
							{
							    problemGenerated = generateProblem(selectedStateSaves);
							}
							if(!problemGenerated)
							{
								if(_isCpss)
							      _guiProxy.showErrorMsg(OFFLOAD_FAILED, ERROR_GENERATION_PROBLEM,null,true);
								else
								  _guiProxy.showErrorMsg(OFFLOAD_FAILED, ERROR_GENERATION_PROBLEM,null,true);
							}
							else
							{
								if(_isCpss)
								{
				                    _guiProxy.showGeneralMsg(OFFLOAD_SUCCESSFULL,OFFLOADING_CPSS_STATESAVES_SUCCESSFULL,null);									
								}
								else{
									if(_isIss){
										_guiProxy.showGeneralMsg(OFFLOAD_SUCCESSFULL,OFFLOADING_ISS_STATESAVES_SUCCESSFULL,null);
									    }
									else if(_isPhyp){
										_guiProxy.showGeneralMsg(OFFLOAD_SUCCESSFULL,OFFLOADING_PHYP_STATESAVES_SUCCESSFULL,null);
										}
                                    else if(_isNvc){
                                        _guiProxy.showGeneralMsg(OFFLOAD_SUCCESSFULL,OFFLOADING_NVC_STATESAVES_SUCCESSFULL,null);
                                        }									
									}
							}
						}
					}
					else
					{
						//a class action call failed
					    _guiProxy.showErrorMsg(OFFLOAD_FAILED, OFFLOADING_STATESAVES_ON_LAPR_FAILED, null,true);	
					}
                    // Reloads after both success and fetch failure so the panel shows the current
                    // list from the partition.
                    reloadStateSavesList();
				}
			}
		catch(RMCClassServiceException ce)
		{		
			// Class and resource RMC failures both show the same partition-action error;
			// PanelDisplayException is rethrown unchanged, and anything else shows a
			// check-the-trace message.
			Trace.trace(TRACE_MASKF,"<-- StateSavesDumpsManager.offLoad(): RMCCLassServiceException occured." + getStackTraceString(ce));
			_guiProxy.showErrorMsg(RMC_ERROR,SERVER_PARTITION_ACTION_INVOKE_ERROR,null,true);
		}
		catch(RMCResourceServiceException re)
		{
			Trace.trace(TRACE_MASKF,"<-- StateSavesDumpsManager.offLoad(): RMCResourceServiceException occured." + getStackTraceString(re));
			_guiProxy.showErrorMsg(RMC_ERROR,SERVER_PARTITION_ACTION_INVOKE_ERROR,null,true);
		}
        catch (PanelDisplayException pde)
        {
        	throw pde;
        }
		catch(Exception e)
		{
			Trace.trace(TRACE_MASKF,"<-- StateSavesDumpsManager.offLoad(): Exception occured." + getStackTraceString(e));
			_guiProxy.showErrorMsg(OFFLOAD_FAILED, OFFLOAD_FAILED_CHECK_TRACE,null,true);
		}
		finally
		{
			if(startedBusyDialog)
			{
				_guiProxy.endBusyDlg("offloading");
			}
		}
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- StateSavesDumpsManager.offLoad()");
    }

	
    /**
	 * Generates one service event for all the given offloaded state saves.
	 */
	public boolean generateProblem(String [] selectedStateSaves)
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> StateSavesDumpsManager.generateProblem()");
    	boolean problemGenerated = true;
    	// Phyp names still carry their two-character prefix, so two characters are cut before a
    	// name is joined to the console directory.
    	int offStriping = 0;
    	if(_isPhyp)
    	 offStriping = 2;
		StringBuffer desc = new StringBuffer("Offloading files:");
		MMServiceEvent event = null;
		int numField = selectedStateSaves.length;
		for(int i=0;i<numField;i++)
		{
			desc.append(selectedStateSaves[i] + ",");	
		}
		// Builds a comma-separated list of console paths without a trailing comma. Example: phyp
		// names "0:a" and "0:b" give "/var/adm/mm/a,/var/adm/mm/b".
		StringBuffer filesBuff = new StringBuffer();
		if(numField > 1)
		{
			for(int i=0;i<numField-1;i++)
			{
				filesBuff.append("/var/adm/mm/" + selectedStateSaves[i].substring(offStriping) + ",");
			}
			filesBuff.append("/var/adm/mm/" + selectedStateSaves[numField-1].substring(offStriping));
		}
		else
		{
			filesBuff.append("/var/adm/mm/" + selectedStateSaves[0].substring(offStriping));
		}	

		// The event is raised against SFI_MTMS with the current type's reference code; the file
		// list goes into its EED.
		event = new MMServiceEvent(
				SFI_MTMS,
				"Microcode-rs-hmc_cas",
				"com.ibm.esshmc.gui.tasklet.StateSavesDumpsManager.java", 
				_src,
                "Yes",
                "No");

		event.setText(_serviceEventText);
		Trace.trace(TRACE_MASKF,"<--> StateSavesDumpsManager.generateProblem()**:EEDfiles param:" + filesBuff.toString()) ;
		event.setEED(filesBuff.toString());
		// Any nonzero return code from logError marks the event as failed; stderr is traced only
		// in that case.
		int generateSvcEventRC = event.logError();
 		String stdout = event.getStdout();
		String stderr = event.getStderr();
		if(generateSvcEventRC != 0)
		{
			problemGenerated = false;
			Trace.trace(TRACE_MASKF,"<--> StateSavesDumpsManager.generateProblem()**:Error occured generating problem:StdErr" + stderr);
		}
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- StateSavesDumpsManager.generateProblem()**:Service Event:Stdout and srderr:" + stdout);
		return problemGenerated;
	}

    /**
     * Generates a separate service event for each given offloaded state save.
     * @param selectedStateSaves
     * @return false if any service event could not be generated
     */
    protected boolean generateSEforCPSS(String [] selectedStateSaves)
    {
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> StateSavesDumpsManager.generateSEforCPSS()");
        boolean problemGenerated = true;
        int offStriping = 0;
        MMServiceEvent event = null;
        int numField = selectedStateSaves.length;
        if(_isPhyp)
         offStriping = 2;
        StringBuffer desc = new StringBuffer("Offloading files:");
        // Each file gets its own event with a single path in its EED. A failure does not stop the
        // loop, so later files still get events and the result is false if any one failed.
        for(int i=0;i<numField;i++)
        {
            desc.append(selectedStateSaves[i] + ",");
            StringBuffer filesBuff = new StringBuffer();
            filesBuff.append("/var/adm/mm/" + selectedStateSaves[i].substring(offStriping));

            event = new MMServiceEvent(
                    SFI_MTMS,
                    "Microcode-rs-hmc_cas",
                    "com.ibm.esshmc.gui.tasklet.StateSavesDumpsManager.java", 
                    _src,
                "Yes",
                "No");

            event.setText(_serviceEventText);
            Trace.trace(TRACE_MASKF,"<--> StateSavesDumpsManager.generateSEforCPSS()**:EEDfiles param:" + filesBuff.toString()) ;
            event.setEED(filesBuff.toString());
            int generateSvcEventRC = event.logError();
            String stdout = event.getStdout();
            String stderr = event.getStderr();
            if(generateSvcEventRC != 0)
            {
                problemGenerated = false;
                Trace.trace(TRACE_MASKF,"<--> StateSavesDumpsManager.generateSEforCPSS()**:Error occured generating problem:StdErr" + stderr);
            }
            Trace.trace(TRACE_MASKT,"<--> StateSavesDumpsManager.generateSEforCPSS()**:Service Event:Stdout and srderr:" + stdout);
        }
        if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- StateSavesDumpsManager.generateSEforCPSS()");
        return problemGenerated ;    
    }	
    
    /**
	 * Forces generation of LPAR state saves of the requested dump type through the
	 * forceLPARStateSave resource action on the selected SFI.
	 * @param params
	 * @throws PanelDisplayException
	 */
	public void generateStateSaves(HashMap params) throws PanelDisplayException
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> StateSavesDumpsManager.generateStateSaves()");
    	
        Vector results= null;
    	// Only one flag is set per call; they choose the success message and whether the list is
    	// reloaded afterwards.
    	boolean   cpssGeneration = false, issGeneration = false,pdiskGeneration=false,encGeneration=false;
    	
	 try
      {
	   
	   CtDataType[] parameterList = null;
	   
	   // With no dumpType a cpss state save is requested; the second parameter is an array holding
	   // one empty string.
	   if(params.get("dumpType") == null)
	   	{//generating cpss statesaves
	       cpssGeneration = true;
	       parameterList  = new CtDataType[2]; 
	       parameterList[0] = new CtString("cpss");   // type  
    	   int size = 0;
    	   CtString ctDDMs = new CtString("");
    	   CtString[] ddmsArray = new CtString[size + 1];  
    	   ddmsArray[0] = ctDDMs; 
    	   CtArray ddms = new CtArray(19, ddmsArray);
    	   parameterList[1] = ddms;  
 
    	   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.generateStateSaves():generating cpss dumps"); 
        }
	   else{
		   String dumpType = (String)params.get("dumpType");
		   parameterList  = new CtDataType[2]; 
		   parameterList[0] = new CtString(dumpType);   // type    
		   // pdisk, iss and enc each open the "xyz" busy dialog, which is closed after the action
		   // returns, or on an early return or an exception.
		   if(dumpType.equals("pdisk")== true)
		   {
               busyDialog = true;
               _guiProxy.startBusyDlg("ECASSFI049", "ECASSFI052","xyz");
			   pdiskGeneration = true;
			   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.generateStateSaves():forceLparStateSaves(pdisk)");
	    	   // The selected disks from params "selectedDdms" are passed as the string array of
	    	   // the request.
	    	   String[] selectedDisks = (String[])params.get("selectedDdms");
	    	   int size = selectedDisks.length;
	    	   CtDataType[] ctDisks = new CtDataType[size];
	    	   for(int i =0 ;i < size; i++)
	    	   {
	    	   	CtString ctADas = new CtString(selectedDisks[i]);
	       	   ctDisks[i] = ctADas;  	
	    	   }
		     CtArray ctDdms = new CtArray(19, ctDisks);
		     parameterList[1] = ctDdms;  	
		   }
		   else if(dumpType.equals("iss")== true)
		   {
               busyDialog = true;
               _guiProxy.startBusyDlg("ECASSFI049", "ECASSFI052","xyz");
			   issGeneration = true;
			   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.generateStateSaves():forceLparStateSaves(iss)");
	    	   // The selected DAs from params "selectedDas" are passed as the string array of the
	    	   // request.
	    	   String[] selectedDeviceAdapters = (String[])params.get("selectedDas");
	    	   int size = selectedDeviceAdapters.length;
	    	   CtDataType[] ctDAs = new CtDataType[size];
	    	   for(int i =0 ;i < size; i++)
	    	   {
	    	   	CtString ctADas = new CtString(selectedDeviceAdapters[i]);
	       	   ctDAs[i] = ctADas;  	
	    	   }
		     CtArray ctDas = new CtArray(19, ctDAs);
		     parameterList[1] = ctDas;  
		   }
		   else if(dumpType.equals("enc") == true)
		   {
               busyDialog = true;
               _guiProxy.startBusyDlg("ECASSFI049", "ECASSFI052","xyz");
			  encGeneration = true;
			  Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.generateStateSaves():forceLparStateSaves(iss)");
	    	   // A single selected enclosure from params "selectedSE" is wrapped in a one-element
	    	   // array.
	    	   String selectedSE = (String)params.get("selectedSE");
	    	   int size = 1;
	    	   CtDataType[] ctSE = new CtDataType[size];
	    	   
	    	   	CtString ctSE0 = new CtString(selectedSE);
	       	    ctSE[0] = ctSE0;
	       	    
		     CtArray ctse = new CtArray(19, ctSE);
		     parameterList[1] = ctse;
		   }
		   else
		   {
			   // Any other type leaves the second parameter null and still invokes the action.
			   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.generateStateSaves():forceLparStateSaves(invalid type)");
		   }
	   }
	   
       // Runs the action once on the first matching SFI resource; the two-element parameter array
       // is wrapped in one structured value.
       results = runResourceActions("IBM.EssStorageFacilityImage", "forceLPARStateSave", SFI_MTMS , parameterList, null);
	   	
	 // On null the error is already shown; the finally block closes any open busy dialog.
	 if(results == null )
     {
		return; //the error has already been shown
	 }
	 Map[] responseMaps = (Map[])results.elementAt(0);
	 // Closed before any result dialog is shown; the flag is cleared so the finally block skips
	 // it.
	 if(busyDialog)
	 {
	     _guiProxy.endBusyDlg("xyz");
	     busyDialog = false;
	 }
	 // A ResponseErrorId or a positive numFailedStateSaves shows the generation error. Otherwise
	 // the success text depends on the type: cpss and iss announce a refresh, enc and pdisk have
	 // their own texts, and any other type gets the plain one.
	 if(responseMaps != null && responseMaps.length > 0)
	 {
		 Map response = responseMaps[0];
		 if(response.containsKey("ResponseErrorId"))
 		   {
 		      String responseError = (String)response.get("ResponseError");
 		      _guiProxy.showErrorMsg(RMC_ERROR,GENERATING_STATESAVES_ERROR,null,true); 
 		      Trace.trace(TRACE_MASKF,"<--> StateSavesDumpsManager.generateStateSaves()** ResponseMap is :" + response.toString());		      
 		   }	 
 		   else if (response.containsKey("numFailedStateSaves"))
           {
               CtInt32 ctInt32 = null;
               ctInt32 = (CtInt32)response.get("numFailedStateSaves");
               int failedStateSaves = ctInt32.getData();
               if(failedStateSaves > 0)
               {
                   _guiProxy.showErrorMsg(RMC_ERROR,GENERATING_STATESAVES_ERROR,null,true);                    
               }
               else
               {
                   if(cpssGeneration || issGeneration)
                   { //refresh
                       _guiProxy.showGeneralMsg(GENERATE_STATESAVES_SUCCESS_TITLE,GENERATE_STATESAVES_SUCESS_MSG_REFRESH,null);
                   }
                   else if (encGeneration)
                   {
                	   _guiProxy.showGeneralMsg(GENERATE_STATESAVES_SUCCESS_TITLE,GENERATE_STATESAVES_SUCESS_MSG_SE,null);
                   }
                   else if (pdiskGeneration)
                   {
                	   _guiProxy.showGeneralMsg(GENERATE_STATESAVES_SUCCESS_TITLE,GENERATE_STATESAVES_SUCESS_MSG_PDISK,null);
                   }
                   else
                   {
                       _guiProxy.showGeneralMsg(GENERATE_STATESAVES_SUCCESS_TITLE,GENERATE_STATESAVES_SUCESS_MSG,null);
                   }
               }
               Trace.trace(TRACE_MASKF,"<--> StateSavesDumpsManager.generateStateSaves()** ResponseMap is :" + response.toString());
           }
 		   else
 		   {//generation success	
               Trace.trace(TRACE_MASKF,"<--> StateSavesDumpsManager.generateStateSaves()** NoError ResponseMap is :" + response.toString());
               if(cpssGeneration || issGeneration)
               {                
                   _guiProxy.showGeneralMsg(GENERATE_STATESAVES_SUCCESS_TITLE,GENERATE_STATESAVES_SUCESS_MSG_REFRESH,null);
               }
               else if (encGeneration)
               {
            	   _guiProxy.showGeneralMsg(GENERATE_STATESAVES_SUCCESS_TITLE,GENERATE_STATESAVES_SUCESS_MSG_SE,null);
               }
               else if (pdiskGeneration)
               {
            	   _guiProxy.showGeneralMsg(GENERATE_STATESAVES_SUCCESS_TITLE,GENERATE_STATESAVES_SUCESS_MSG_PDISK,null);
               }
               else
               {             
                   _guiProxy.showGeneralMsg(GENERATE_STATESAVES_SUCCESS_TITLE,GENERATE_STATESAVES_SUCESS_MSG,null);
               }
 		   }
	   }	
     // Only cpss and iss generations reload the list, and the reload uses the type chosen by the
     // last retrieveStateSaves, not the type just generated.
     if(cpssGeneration || issGeneration)
     {
    	 //reload the state saves of the respective lpar
    	 reloadStateSavesList();  
     }
	   
      }
      catch(RMCResourceServiceException re)
      {
      	// Only resource-service failures are shown here; other exceptions, including
      	// PanelDisplayException, reach the caller after the finally block closes the dialog.
      	Trace.trace(TRACE_MASKF,"<-- StateSavesDumpsManager.generateStateSaves(): RMCResourceServiceException occured." + getStackTraceString(re));
	    _guiProxy.showErrorMsg(RMC_ERROR,GENERATING_STATESAVES_ERROR,null,true); 
	   }
	 
	 finally
	 {
		 if(busyDialog)
		 {
			 _guiProxy.endBusyDlg("xyz");
			 busyDialog = false;
		 }
	 }
	 	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- StateSavesDumpsManager.generateStateSaves()");
	 	
	 	return;
	}
	
	/**
	 * Empty hook; subclasses may override it to reset their state after an error.
	 */
	public void resetOnError()
	{
		
	}
	
	/**
	 * Invokes the given resource action on the resources of the given class that belong to the SFI.
	 * For "collectLPARData" the action is run per LPAR with parameterList1 (lpar1) or parameterList2 (lpar0).
	 * @return the result maps, or null if the resources could not be queried
	 * @throws RMCResourceServiceException
	 * @throws PanelDisplayException
	 */
	public Vector runResourceActions(String className, String resourceAction, String SFI_MTMS, CtDataType[] parameterList1,
			CtDataType[] parameterList2)  throws RMCResourceServiceException, PanelDisplayException
			{
		if(1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT,"-> StateSavesDumpsManager.runResourceActions(");
			Trace.trace(TRACE_MASKT,"      className=" + className);
			Trace.trace(TRACE_MASKT,"      resourceAction=" + resourceAction);			
			Trace.trace(TRACE_MASKT,"      SFI_MTMS=" + SFI_MTMS);
			if(parameterList1 != null)
			{
			Trace.trace(TRACE_MASKT,"      parameterList1=" + parameterList1.toString());
			}		
			
			else
			{
			Trace.trace(TRACE_MASKT,"      parameterList1 is null");
			}
			
			if(parameterList2 != null)
			{
				Trace.trace(TRACE_MASKT,"      parameterList0=" + parameterList2.toString());
			}
			
			else
			{
				Trace.trace(TRACE_MASKT,"      parameterList0 is null");
			}
        }
		Map[] resultsMap = null;
		Vector results = new Vector();
		RMCResourceServiceImpl resourceService = null;
		boolean actionInvoked = false;
		
		resourceService = new RMCResourceServiceImpl();
	    try
	    {
	          // The environment names the class to query and uses the "DM" session scope.
	          HashMap parameters = new HashMap();
	          Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(1)");   
		      parameters.put("className", className);
	          parameters.put("sessionScope", "DM");
	          resourceService.setEnvironment(parameters);
        
	          Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(2)");  	
	          HashMap result= new HashMap();         
            
              Vector propertyKeys = new Vector();
              // Resources other than the SFI class also return locationCode, which the
              // collectLPARData branch needs to tell the two LPARs apart.
              if(!className.equals("IBM.EssStorageFacilityImage"))
              {
              propertyKeys.add("locationCode");
              propertyKeys.add("storageFacilityMTMS");
              }
              else
              {
                  propertyKeys.add("storageFacilityMTMS");
              }

              result.put("Static", propertyKeys);
            
              Collection dataBeans = null;
            
              // This local copy hides the field and is derived from the SFI_MTMS argument, so the
              // query matches the caller's MTMS. Example: "a*b*c" gives "a.b.c".
              String ACTIVE_PEER_DOMAIN = SFI_MTMS.replace('*', '.');
              try
              {
            	  // Only resources without errors are kept. A query failure or an empty result
            	  // shows the not-accessible error and returns null, which every caller treats as
            	  // already reported.
            	  dataBeans = filterDataBeans(resourceService.findByCriteria(
            			  "storageFacilityImageMTMS==\""+SFI_MTMS+"\" && ActivePeerDomain==\""+ACTIVE_PEER_DOMAIN+"\"",
            			  result,
            			  null));
              }
              catch(Exception e1)
              {
            	  String ex = getStackTraceString(e1);
            	  Trace.trace(TRACE_MASKT,"!<- StateSavesDumpsManager.runResourceActions(): EXCEPTION=" +ex);            	  
            	  _guiProxy.showErrorMsg(RMC_ERROR, SFI_NOT_ACCESSIBLE, null, true);  
            	  return null;
              }
           
              Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(3)");
              if(dataBeans == null || dataBeans.size() <= 0)
              {
            	  Trace.trace(TRACE_MASKT,"<--! StateSavesDumpsManager.runResourceActions() query for resources returned 0 resources");
            	  _guiProxy.showErrorMsg(RMC_ERROR, SFI_NOT_ACCESSIBLE, null, true);  
  		    	  return null;
              }
              Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(): returned : " + dataBeans.size() + " resources");
            
           // Any other action runs once on the first resource found, with parameterList1 as its
           // structured input or null; parameterList2 is ignored. The result vector then holds
           // that single Map[] at index 0.
           if(!resourceAction.equals("collectLPARData"))
           {
        	   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(4a)");
        	   RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)dataBeans.iterator().next();
        	   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(4b)");
        	   ISvlPrimaryKey spk = bean.getPrimaryKey();
        	   String action =  resourceAction;   
        	   Map prop = bean.getProperties();
        	   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(4c)");
        	   CtStructuredData response = null;
               if(parameterList1!= null)
               {
                     response = new CtStructuredData(parameterList1);
               }
               actionInvoked = true;
        	   resultsMap = resourceService.invokeAction(action,spk,response);
                   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(4d): " + resultsMap.toString());
        	   if(actionInvoked) results.add(resultsMap);
           }
         else
         {
        	      // collectLPARData runs once per resource whose locationCode contains an LPAR
        	      // name, with that LPAR's list; an LPAR with a null list gets no call and no
        	      // slot. lparCount counts only invoked actions, so _lpar1 and _lpar0 match
        	      // positions in results. Example: only the lpar0 resource has files, so results
        	      // has one entry and _lpar0 = 0.
        	      Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5a)");
        	      Iterator itr = dataBeans.iterator();
        	      int lparCount = 0;
        	      while(itr.hasNext())
        	      {
        	    	  Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5b)");
        	    	  RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)itr.next();
        		  	  Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5c)");
        		  	  ISvlPrimaryKey spk = bean.getPrimaryKey();
        		  	  String action =  resourceAction;
        		  	  Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5d)");
        		  	  Map prop = bean.getProperties();
        		  	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5e):prop Map is :" + prop.toString());
        		  	  String stateSaveLPAR = ((CtString)prop.get("locationCode")).getData();
        		  	String managedSystemMTMS = ((CtString)prop.get("storageFacilityMTMS")).getData();
        		  	// Reads both LPAR names again for each resource, so the matching below uses
        		  	// the names of that resource's storage facility.
        		  	getManagedSystemMtms(managedSystemMTMS);//the lpar names are needed before invoking the action
        		  Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5f)");
        		   CtStructuredData response = null; 
        		   actionInvoked = false;
                   // _lpar1Name is tested first, so a locationCode that contains both names is
                   // treated as lpar1.
                   if(stateSaveLPAR.indexOf(_lpar1Name)> -1)
        		   {
        			    Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5g)");
        		   		if(parameterList1 == null)
        		   		{
        		   			response = null;
        		   		}
        		   		else
        		   		{
        		   		    Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5h)"); 
        		   			response = new CtStructuredData(parameterList1);
        		   			resultsMap = resourceService.invokeAction(action,spk,response);
        		   			actionInvoked = true;
        		   			_lpar1 = lparCount;
        		   			lparCount++;
        		   		}
        		   		
        		   }
                   else if(stateSaveLPAR.indexOf(_lpar0Name)> -1)
                   {
                
        			 Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5i)"); 
         		   	if(parameterList2 == null)
         		   	{
         		   		response = null;
         		   	}
         		   	else
         		   	{
         		   	   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5j)"); 
         		   	   response = new CtStructuredData(parameterList2);
         		   	   resultsMap = resourceService.invokeAction(action,spk,response); 
         		   	   actionInvoked = true;
         		   	   _lpar0 = lparCount;
         		   	   lparCount++; 
         		   	  Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runResourceActions(5k)"); 
         		   	}
         		   	
                   }
                   else
                   {
        			  // A resource matching neither name shows an invalid LPAR error, but the loop
        			  // goes on to the remaining resources.
        			  Trace.trace(TRACE_MASKT,"<-- StateSavesDumpsManager.runResourceActions(5l)" + stateSaveLPAR.toString());
                      _guiProxy.showErrorMsg(OFFLOAD_FAILED, INVALID_LPAR_ID, null,true);	
                      
                   }
        		   if(actionInvoked) results.add(resultsMap);
                   actionInvoked = false;
        		}
          }
         
	    }

	    catch(RMCResourceServiceException rce)
	    {	    	
	    	// Resource errors pass through unchanged; every other exception becomes a
	    	// PanelDisplayException carrying the stack trace text.
	    	if(2 <= Trace.LEVEL){
	    	   Trace.trace(TRACE_MASKF, "!- StateSavesDumpsManager.runResourceActions() RmcException caught: ");	    		
	    	   Trace.trace(TRACE_MASKF, rce);
	    	   }
	       throw rce;
	    }
	    catch(Exception e)
	    {	    	
	    	if(2 <= Trace.LEVEL){
	    	   Trace.trace(TRACE_MASKF, "!- StateSavesDumpsManager.runResourceActions() Exception caught: ");	    		
	    	   Trace.trace(TRACE_MASKF, e);
	    	}    		
	       throw new PanelDisplayException(getStackTraceString(e));
	    }
        
	    if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- StateSavesDumpsManager.runResourceActions()");
	    return results;
			}
	
	/**
	 * Retrieves the LPAR state saves of the current type for the selected SFI and displays them.
	 * @throws PanelDisplayException
	 */
	public void reloadStateSavesList() throws PanelDisplayException
	{

        if(1 <= Trace.LEVEL) 
			Trace.trace(TRACE_MASKT, "--> reloadStateSavesList.runResourceActions()");
        
        HashMap parameters = new HashMap();
        try
        {
            // The single parameter names the current type, which decides the list returned and the
            // panel opened below.
            CtDataType[] parameterList = new CtDataType[1];
            if(_isCpss)
            {
                CtString ct = new CtString("cpss");
                parameterList[0] = ct;
        		Trace.trace(TRACE_MASKT, "--> StateSavesDumpsManager.reloadStateSavesList(): loading CPSS state saves");
            }
            else if(_isPhyp)
            {
                CtString ct = new CtString("phyp");
                parameterList[0] = ct;
        		Trace.trace(TRACE_MASKT, "--> StateSavesDumpsManager.reloadStateSavesList(): loading PHYP state saves");
            }
            else if(_isIss)
            {
                CtString ct = new CtString("iss");
                parameterList[0] = ct;
        		Trace.trace(TRACE_MASKT, "--> StateSavesDumpsManager.reloadStateSavesList(): loading ISS state saves");
            }
            else if(_isNvc)
            {
               CtString ct = new CtString("nvc");
               parameterList[0] = ct;
               Trace.trace(TRACE_MASKT, "--> StateSavesDumpsManager.reloadStateSavesList(): loading NVC state saves");
           }
            parameters.put("selectedSfi", SFI_MTMS);
		   // Lists through the first SFI resource; null means the error was already shown.
		   Vector results = runResourceActions("IBM.EssStorageFacilityImage", "listLPARStateSaves", SFI_MTMS , parameterList, null);
		   if(results == null )
		   {
			   //the error has already been shown
			    return;
		   }
		   Map[] statesavesMaps = (Map[])results.elementAt(0);
		   Map operationResultsMap = null;
		   if(statesavesMaps != null && statesavesMaps.length>0)
		   {
			   operationResultsMap = statesavesMaps[0];
			   Trace.trace(TRACE_MASKT, "<-> reloadStateSavesList.retrieved map is " + operationResultsMap.toString());  			   
			   // An error response shows the reload failure message with the response error text
			   // joined after '^', and stops before any panel opens.
			   if(operationResultsMap.containsKey("ResponseErrorId"))
			   {
	 		      String responseError = (String)operationResultsMap.get("ResponseError");
	 		      String paramForMsg = null;
	 		      paramForMsg = RELOAD_STATESAVES_FAILED_MSG+"^"+responseError;
	 		      _guiProxy.showErrorMsg(RMC_ERROR, paramForMsg, null, true);  
	 		      return;         
			   }
		   }

		   Object cdt = null;
		   int count = 0;
		   int length = 0;
		   String[] files = null; 
		   // An empty map ends quietly. Otherwise each value is read by its type: a CtInt32 is
		   // taken as the count and a CtArray as the file names; if several arrays are present the
		   // last one read wins.
		   if(operationResultsMap!= null )
		   {
			   if(operationResultsMap.isEmpty())
		       {
		    	   return;
		       }
		   
			   Collection values = operationResultsMap.values();
			   Iterator iter = values.iterator();
			   while(iter.hasNext())
			   {  	
				  cdt = iter.next();	
				  if(cdt instanceof CtInt32)
				  {
				  	 count = ((CtInt32)cdt).getData();
				  }
				  else if(cdt instanceof CtArray)
				  {
		 		  	 CtDataType[] cdArray = ((CtArray)cdt).getData();
		 		  	 length = cdArray.length;
		 		  	 files = new String[length];
		 		  	 for(int i=0; i<length; i++)
		 		  	 {
		 		  		CtString str = (CtString)cdArray[i];
		 		  		files[i] = str.getData();
		 		  	 }
				  }
			   }
			   // The no-state-saves message appears only when there is neither a count nor a file
			   // array; a zero count with an empty array still opens the panel.
			   if(count == 0 && files == null)
			   {
				   _guiProxy.showErrorMsg(RETRIEVE_STATE_SAVES, RETRIEVE_STATE_SAVES_MSG,null,true);
			   }
			   else
			   {
				   parameters.put("selectedSfi",SFI_MTMS);			    
				   parameters.put("stateSavesList",files);
				    
				   // Only cpss lists are reordered before display; each type opens its own panel
				   // with the SFI and the list.
				   if(_isCpss)
				   {
					    files = sortCpssStateSaves(files);
					    parameters.put("stateSavesList",files);
					    _guiProxy.displayPanel("ViewStateSavesPanel", parameters, null,"XYZ");
				   }
				   else if(_isIss)
				   {
					   _guiProxy.displayPanel("ViewDAStateSavesPanel", parameters, null,"XYZ");
				   }
				   else if(_isPhyp)
	               {
	                   _guiProxy.displayPanel("ViewPhypStateSavesPanel", parameters, null,"XYZ");
	               }
	               else if(_isNvc)
	               {
	                   _guiProxy.displayPanel("ViewNVCStateSavesPanel", parameters, null,"XYZ");
	               }
			   }
		   }
		   else
		   {
			   Trace.trace(TRACE_MASKT, "<-> reloadStateSavesList.retrieved map from map[] is null");
		   }

        }
        catch(Exception e)
        {
        	// Any failure, including a PanelDisplayException from the proxy, is rethrown as a new
        	// PanelDisplayException carrying the stack trace text.
        	Trace.trace(TRACE_MASKF,"--> reloadStateSavesList.Exception: " + getStackTraceString(e));
        	throw new PanelDisplayException(getStackTraceString(e));
        }
		return;
	}
	
	/**THis method will return the StackTrace for the input Exception. The stacktrace
	 * will be written to trace in the HMC Trace shell
	 *
	 * @param e - Any Stacktrace
	 * @return String - The Stacktrace to dump into the HMC Trace Shell
	 */
	private static String getStackTraceString(Exception e)
 	{
	   if(1 <= Trace.LEVEL)
	   {
	      Trace.trace(TRACE_MASKT,"->StateSavesDumpsManager.getStackTraceString(Exception)");
	   }
	   
	   // The exception text comes first, then each stack frame on its own line.
	   String stackTrace = e.toString() + "\n";
	      
	   StackTraceElement[] stElm = e.getStackTrace();

	   for (int i = 0; i < stElm.length; i++)
	   {
	      stackTrace = stackTrace + stElm[i].toString() + "\n";
	   }

	   if(1 <= Trace.LEVEL)
	   {
	      Trace.trace(TRACE_MASKT,"<-StateSavesDumpsManager.getStackTraceString(Exception)");
	   }	     

	   return stackTrace;
	}
	
	/**
	 * Invokes the given class action; for "getFileFromPartition" each file of the list is
	 * fetched from the partition of the given CEC.
	 * @return false if a file could not be fetched
	 * @throws RMCClassServiceException
	 * @throws PanelDisplayException
	 */
	public boolean runClassActions(String className, String classAction, Vector fileList, String cecMT, String cecMS) throws RMCClassServiceException, PanelDisplayException
	{
		boolean returnValue = true;
		if(1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT,"-> StateSavesDumpsManager.runClassActions(");
			Trace.trace(TRACE_MASKT,"      className=" + className);
			Trace.trace(TRACE_MASKT,"      classAction=" + classAction);		
			
			if(fileList != null)
			{
			   Trace.trace(TRACE_MASKT,"     fileList=" + fileList.toString());
			}
			else
			{
			   Trace.trace(TRACE_MASKT,"      fileList is null");
			}
        }
		RMCClassServiceImpl classService = null;		
		classService = new RMCClassServiceImpl();
	    try
	    {
	          HashMap parameters = new HashMap();	    
	          Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runClassActions(1)");   
	          // Class actions use the "LC" session scope, unlike the "DM" scope of the resource
	          // queries.
	          parameters.put("sessionScope", "LC");
	          classService.setEnvironment(parameters);
        
	          Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runClassActions(2)");  
	          
              // The local partition id is built from the last character of SFI_MTMS, so SFI_MTMS
              // must already be set.
              String localLPAR = getPartitionId(SFI_MTMS);
              String properties = new String("FILE_PERM=666;FILE_OWNER=ccfw;FILE_GROUP=ccfw");
              String[] normalParameters= null;
	          // Seven positional values in this order: 1, CEC type, CEC serial, local partition
	          // id, local file, remote file, file properties. Slots 4 and 5 hold placeholders
	          // until each file overwrites them.
	          CtDataType[] parameterList = new CtDataType[7];
	          CtInt32 ctInt = new CtInt32(1);
	          CtString ctCecMT = new CtString(cecMT);
	          CtString ctCecMS = new CtString(cecMS);
	          CtString ctLocalLpar = new CtString(localLPAR);
	          //placeholders, replaced by each file name below
	           CtString ctLocalFile = new CtString("local.file");
	           CtString ctRemoteFile = new CtString("remote.file");
	           CtString ctProperties = new CtString(properties);
	           
	           parameterList[0] = ctInt;
	           parameterList[1] = ctCecMT;	           
	           parameterList[2] = ctCecMS;
	           parameterList[3] = ctLocalLpar;
	           parameterList[4] = ctLocalFile;
		       parameterList[5] = ctRemoteFile;
		       parameterList[6] = ctProperties;
	           
	           // Any other action name invokes nothing and returns true.
	           if(classAction.equals("getFileFromPartition"))
	           {
	        	   
	        	   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runClassActions(3)"); 
	        	   for(int i=0; i<fileList.size(); i++)
	        	   {
	        		   String file = (String)fileList.get(i);
	        		   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runClassActions(4)" + "Moving file:" + file);   
	        		   // The same name is used for the local and the remote file; the array is
	        		   // reused and only the two file slots change per file.
	        		   ctLocalFile = new CtString(file);
	        		   ctRemoteFile = new CtString(file); 
	        		   parameterList[4] = ctLocalFile;
	        		   parameterList[5] = ctRemoteFile;
	        		   CtStructuredData parameters1 = new CtStructuredData(parameterList);
	        		   Map[] maps = classService.invokeAction(classAction, className, normalParameters, 0, parameters1);
	        		   
	        		   CtInt32 rcCt = null;
	        		   // A missing or empty response counts as success; a nonzero "Rc" shows the
	        		   // fetch error, returns false and skips the remaining files.
	        		   if(maps != null && maps.length > 0)
	        		   {
	        			   Map response = maps[0];
	        			   if(response != null)
	        			   {
	        			   	   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runClassActions(:Map contains:)" + response.toString());  
	        		       	   rcCt =  (CtInt32)response.get("Rc");
	        		       	   
	        		       	   if(rcCt.getData() != 0)
	        		       	   {
		        		       	Trace.trace(TRACE_MASKF,"<-> StateSavesDumpsManager.runClassActions(:Map contains:)"+ response.toString());
		        		        _guiProxy.showErrorMsg(HMC_ERROR,GET_FILE_FROM_PARTITION_FAILED,null,true);
		        		        returnValue = false;
		        		        break;
	        		       	   }
	        			   }
	        		   }
	        	   }
	        	   Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.runClassActions(5)"); 
	           }
      }
      
	      catch(RMCClassServiceException rce)
	      {	    	
	    	      if(2 <= Trace.LEVEL){
	    	         Trace.trace(TRACE_MASKF, "!- StateSavesDumpsManager.runClassActions() RmcClassServiceException caught: ");	    		
	    	         Trace.trace(TRACE_MASKF, rce);
	    	      }
	             throw rce;
	      }
	      catch(Exception e)
	      {
	    	      // Class service errors pass through unchanged; other exceptions become a
	    	      // PanelDisplayException carrying only the message.
	    	      if(2 <= Trace.LEVEL){
	    	         Trace.trace(TRACE_MASKF, "!- StateSavesDumpsManager.runCLassActions() Exception caught: ");	    		
	    	         Trace.trace(TRACE_MASKF, e);  
	    	      }
	     	 	  throw new PanelDisplayException(e.getMessage());
	      }
      
      if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- StateSavesDumpsManager.runClassActions()");
      return returnValue;
	}
	
	/**
	 * Returns the CEC machine type of the given lpar ("0" or "1").
	 * @return
	 * @throws PanelDisplayException
	 */
	public String getCecMT(String lparType) throws PanelDisplayException
	{
		String cecMT = null;
		Trace.trace(TRACE_MASKT, "-> StateSavesDumpsManager.getCecMT()");
		try
		{	
			StringTokenizer st = null;
			// Lpar "0" uses _lpar0Name and any other value _lpar1Name; the name is split on '*'
			// and the first token returned. Example: "AAAA*BBB*CCC" gives "AAAA". A null name or
			// no token shows the retrieval error and returns null.
			if(lparType.equals("0"))
			{
				st = new StringTokenizer(_lpar0Name, "*", false);
			}
			else
			{
				st = new StringTokenizer(_lpar1Name, "*", false);
			}
			cecMT = st.nextToken();
			Trace.trace(TRACE_MASKT, "<- StateSavesDumpsManager.getCecMT()");
		}	         
		catch(Exception e)
		{
        	_guiProxy.showErrorMsg(CEC_MTMS_RETRIEVAL_ERROR,CEC_MTMS_RETRIEVAL_ERROR_MSG,null,true);
		}
		
		return cecMT;
	}
	
	/**
	 * Returns the CEC serial number of the given lpar ("0" or "1").
	 * @return
	 * @throws PanelDisplayException
	 */
	public String getCecMS(String lparType) throws PanelDisplayException
	{
		String cecMS = null;
		
		try
		{
            StringTokenizer st = null;
            if(lparType.equals("0"))
            {
                st = new StringTokenizer(_lpar0Name, "*", false);
            }
            else
            {
                st = new StringTokenizer(_lpar1Name, "*", false);
            }
            // Skips the first token and returns the second; "AAAA*BBB*CCC" gives "BBB". Fewer than
            // two tokens shows the retrieval error and returns null.
            st.nextToken();
		    
		    cecMS = st.nextToken();
		}	         
		catch(Exception e)
		{
        	_guiProxy.showErrorMsg(CEC_MTMS_RETRIEVAL_ERROR,CEC_MTMS_RETRIEVAL_ERROR_MSG,null,true);
		}
		return cecMS;
	}
	
	/**
	 * Checks the response map for an error id.
	 * @param response
	 * @return false if the map contains a ResponseErrorId
	 */
	public boolean checkResponseMap(Map response)
	{
		 if(1 <= Trace.LEVEL)
		 Trace.trace(TRACE_MASKT,"-> StateSavesDumpsManager.checkResponse():Map is:" + response.toString());  
		 boolean ok = true;
		 // Uses get, so a ResponseErrorId key mapped to null still counts as ok.
		 if(response.get("ResponseErrorId")!= null)
		 {
			ok = false;
		 }
		 if(1 <= Trace.LEVEL)
		    Trace.trace(TRACE_MASKT,"<- StateSavesDumpsManager.checkResponse()");	
		 return ok;
	}
	
	/**
	 * Builds a partition id from the last character of the MTMS prefixed by "00"; e.g. an MTMS
	 * ending in "1" gives "001".
	 */
	public String getPartitionId(String sfiMtms)
	{        
		
		Trace.trace(TRACE_MASKT,"-> StateSavesDumpsManager.getPartitionId() for SFI="+sfiMtms);
		int length = sfiMtms.length();
		String lparMtms = sfiMtms.substring(length-1,length);
		String manageSystem0 = "00"+lparMtms;
		Trace.trace(TRACE_MASKT,"<- StateSavesDumpsManager.getPartitionId(): partitonID="+manageSystem0);
		return manageSystem0;  
	}
	
	
	
	/**
	 * Lists the DDM resources of the selected SFI and opens the DDM panel with labels ordered by
	 * serial number in reverse, a label-to-serial map and the serials themselves. Like the state
	 * save retrieve methods, it first stores the proxy, the SFI and the peer domain.
	 */
	public void retrieveDDMs(GUIProxy guiProxy, String selectedSfi)throws PanelDisplayException
	{
		_guiProxy = guiProxy;
		SFI_MTMS = selectedSfi;
        setActivePeerDomain(selectedSfi);
		HashMap parameters = new HashMap();			
		RMCResourceServiceImpl resourceService = null;
		resourceService = new RMCResourceServiceImpl();
	    try
	    {
	    	HashMap parameters1 = new HashMap();
	    	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDDMs(1)");
	        parameters1.put("className", "IBM.EssDDM");
	        parameters1.put("sessionScope", "DM");

	        resourceService.setEnvironment(parameters1);
	    
	        Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDDMs(2)");  	
	        HashMap result= new HashMap();  	
	        // Asks for every static property the class defines, not a chosen subset.
	        result.put("Static", resourceService.getContextInfo("Static").getPropertyKeys());
            Collection dataBeans = null;
	        dataBeans = resourceService.findByCriteria("storageFacilityImageMTMS==\""+SFI_MTMS+"\" && ActivePeerDomain==\""+ACTIVE_PEER_DOMAIN+"\"",
				  result,
				  null);
		    Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDDMs(3)" );
		    dataBeans = filterDataBeans(dataBeans);
            Iterator it = null; 
            String[] bufferArray = null;
	        // Null beans leave the iterator and label array null, so the loop below is skipped.
	        if(dataBeans != null)
           {		    
	           it = dataBeans.iterator();   
	           bufferArray = new String[dataBeans.size()];
           }     
           int index = 0;
           
		   HashMap displayMap = new HashMap(); 
		   Set sortedSet = new HashSet();
           while(it != null && it.hasNext())
	        {
               Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDDMs(5b)");
	        	RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)it.next();
	        	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDDMs(5c)");
	        	Map prop = bean.getProperties();
	        	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDDMs(5e):prop Map is :" + prop.toString());
	        	String ddmName = ((CtString)prop.get("ddmname")).getData();
	        	String serialNumber = ((CtString)prop.get("serialNumber")).getData();
	        	String locationCode = ((CtString)prop.get("locationCode")).getData();
	        	// Label fields are separated by fixed runs of spaces; the set keeps each serial
	        	// only once.
	        	String label = ddmName + "                   " + serialNumber
	        	+ "                    " + locationCode;
	        	bufferArray[index]=(label);
	        	sortedSet.add(serialNumber);
				displayMap.put(label,serialNumber);
				index++;
	        }
           
           //serial numbers in reverse order
     	   List list = Arrays.asList((String[])sortedSet.toArray(new String[sortedSet.size()]));
     	   // Reverse string order, so "S9" comes before "S10".
     	   Collections.sort(list, Collections.reverseOrder());
     	   String[] ddmsArray = (String[])list.toArray(new String[list.size()]);

     	   // Labels are reordered to follow ddmsArray; the panel receives both arrays.
     	   String[] sortedDdmList = sortDDMList(ddmsArray, bufferArray);
           
           parameters.put("ddms",ddmsArray);
           parameters.put("ddmsMap", displayMap);
           parameters.put("ddmList", sortedDdmList);
           parameters.put("selectedSfi", SFI_MTMS);
           _guiProxy.displayPanel("DDMStateSavesPanel", parameters, null,"XYZ");
                  
	    }
	     catch(Exception e)
	    {
	    	   // Any failure, including one from displayPanel, is rethrown as a
	    	   // PanelDisplayException with the stack trace text.
	    	   String ex = getStackTraceString(e);
	    	   Trace.trace(TRACE_MASKF,"<--!! StateSavesDumpsManager.retrieveDDMs():Exception occured." + ex);
	    	 	throw new PanelDisplayException(ex);
	    }
	 
       return;
		
	}
	
	
	/**
	 * Orders the DDM labels in the order of the given serial numbers.
	 */
	private String[] sortDDMList(String[] ddmList, String[] ddms)
	{
        Trace.trace(TRACE_MASKF,"-> StateSavesDumpsManager.sortDDMList()");
		String[] result = null;
		// For each serial in turn, scans labels by index up to the serial count and puts a label
		// containing it in the same slot. If several labels contain it the last one scanned wins;
		// if none does the slot stays null. Example: serials ["S2","S1"] with labels ["d1 S1","d2
		// S2"] give ["d2 S2","d1 S1"]. A null or empty serial list returns null.
		if(ddmList != null && ddmList.length > 0)
		{
		    int l = ddmList.length;
		    Trace.trace(TRACE_MASKF,"<-> StateSavesDumpsManager.sortDDMList():DDMcount=" + l);
		    result = new String[l];
		    int counter = 0;
		    for(int i=0; i<ddmList.length;i++)
		    {
			    String s = ddmList[i];
			    for(int j=0; j<ddmList.length; j++)
			    {
			    	String temp = ddms[j];
			    	if(temp.indexOf(s)>-1)
			    	{
			    		result[counter] = temp;
			    	}
			    }
			    counter++;
		    }
		}
		else
		{
            Trace.trace(TRACE_MASKF,"<-> StateSavesDumpsManager.sortDDMList():DDMList either null or no DDMs retrieved");
            }
        Trace.trace(TRACE_MASKF,"<- StateSavesDumpsManager.sortDDMList()");
		return result;
	}
	
	/**
	 * Lists the DA resources of the selected SFI and opens the DA panel with labels (location,
	 * logical name, serial) in query order and a label-to-logical-name map. It stores the SFI and
	 * peer domain but reuses the proxy set by an earlier retrieve call.
	 */
	public void retrieveDeviceAdapters(String selectedSfi)throws PanelDisplayException
	{
		SFI_MTMS = selectedSfi;
        setActivePeerDomain(selectedSfi);
		HashMap parameters = new HashMap();			
		RMCResourceServiceImpl resourceService = null;
		resourceService = new RMCResourceServiceImpl();
	    try
	    {
	    	HashMap parameters1 = new HashMap();
	    	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDeviceAdapters(1)");
	        parameters1.put("className", "IBM.EssDA");
	        parameters1.put("sessionScope", "DM");
	    
	        resourceService.setEnvironment(parameters1);
	    
	        Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDeviceAdapters(2)");  	
	        HashMap result= new HashMap();  	
	        result.put("Static", resourceService.getContextInfo("Static").getPropertyKeys());	
            Collection dataBeans = null;
	        dataBeans = resourceService.findByCriteria("storageFacilityImageMTMS==\""+SFI_MTMS+"\" && ActivePeerDomain==\""+ACTIVE_PEER_DOMAIN+"\"",
				  result,
				  null);
	       Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDeviceAdapters(3)");
               dataBeans = filterDataBeans(dataBeans);
               
            Iterator it = null; 
            String[] bufferArray = null;
			if(dataBeans != null)
			{
		       it = dataBeans.iterator();    
		       bufferArray = new String[dataBeans.size()];
			}
             
		   HashMap deviceAdapters = new HashMap(); 
		   int index =0;
           while(it != null && it.hasNext())
	        {
	        	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDeviceAdapters(5b)");
	        	RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)it.next();
	        	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDeviceAdapters(5c)");
	        	Map prop = bean.getProperties();
	        	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveDeviceAdapters(5e):prop Map is :" + prop.toString());
	        	String logicalName = ((CtString)prop.get("logicalName")).getData();
	        	String serialNumber = ((CtString)prop.get("serialNumber")).getData();
	        	String locationCode = ((CtString)prop.get("locationCode")).getData();
	        	String label = locationCode + "             " + logicalName 
	        	+ "                    " + serialNumber;
	        	bufferArray[index]= label;
	        	deviceAdapters.put(label,logicalName);
	        	index++;
	        }
           
           parameters.put("DAs",deviceAdapters);
           parameters.put("daList", bufferArray);
           parameters.put("selectedSfi", SFI_MTMS);
           _guiProxy.displayPanel("DAStateSavesPanel", parameters, null,"XYZ");
                  
	    }
	     catch(Exception e)
	    {
	    	   String ex = getStackTraceString(e);
	    	   Trace.trace(TRACE_MASKF,"<--!! StateSavesDumpsManager.retrieveDeviceAdapters():Exception occured." + ex);
	    	 	throw new PanelDisplayException(ex);
	    }
	 
       return;
		
	}
	
	/**
	 * Reads the managed system MTMS of both lpars of the given storage facility.
	 */
	public void getManagedSystemMtms(String sfiMtms) throws PanelDisplayException
	{
		
		RMCResourceServiceImpl resourceService = null;
		resourceService = new RMCResourceServiceImpl();
	    try
	    {
	    	HashMap parameters1 = new HashMap();
	    	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.getManagedSystemMtms(1)");
	        // Queries the storage facility class by its MTMS in the "LC" scope; only the first
	        // error-free resource is read. With none, _lpar0Name and _lpar1Name keep their old
	        // values.
	        parameters1.put("className", "IBM.EssStorageFacility");
	        parameters1.put("sessionScope", "LC");
	    
	        resourceService.setEnvironment(parameters1);
	    
	        Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.getManagedSystemMtms(2)");  	
	        HashMap result= new HashMap();  	
	        result.put("Static", resourceService.getContextInfo("Static").getPropertyKeys());
	        
            Collection dataBeans = null;
	        dataBeans = resourceService.findByCriteria("storageFacilityMTMS==\""+sfiMtms+"\"",
			  					result,
			  					null);
	       Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.getManagedSystemMtms(3)");
			  
            dataBeans = filterDataBeans(dataBeans);
            
           Iterator it = null; 
           if(dataBeans != null)
           {
               it = dataBeans.iterator();    
           }
           
           if(it != null && it.hasNext())
	        {
	        	
	        	RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)it.next();
	        	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.getManagedSystemMtms(5b)");
	        	Map prop = bean.getProperties();
	        	Trace.trace(TRACE_MASKT, "<-> StateSavesDumpsManager.getManagedSystemMtms(5c):prop Map is :" + prop.toString());
	        	_lpar0Name = ((CtString)prop.get("managedSystem0MTMS")).getData();
	        	_lpar1Name = ((CtString)prop.get("managedSystem1MTMS")).getData();
	        	Trace.trace(TRACE_MASKT, "<-> StateSavesDumpsManager.getManagedSystemMtms(5d) + lpar names 0:"+_lpar0Name + "   1:"+_lpar1Name);
	        }
           
      }
      catch(Exception e)
      {
  	   	     String ex = getStackTraceString(e);
  	    	 Trace.trace(TRACE_MASKF,"<--!! StateSavesDumpsManager.getManagedSystemMtms():Exception occured." + ex);
  	    	 throw new PanelDisplayException(ex);
      }
      
       return;
		
	}
	
	/**
	 * Lists the storage enclosure resources of the selected SFI and opens the enclosure panel with
	 * labels of location and serial in query order and a label-to-serial map; it first stores the
	 * proxy, the SFI and the peer domain.
	 */
	public void retrieveStorageEnclosures(GUIProxy guiProxy, String selectedSfi)throws PanelDisplayException
	{
		
		_guiProxy = guiProxy;
		SFI_MTMS = selectedSfi;
        setActivePeerDomain(selectedSfi);
		HashMap parameters = new HashMap();			
		RMCResourceServiceImpl resourceService = null;
		resourceService = new RMCResourceServiceImpl();
	    try
	    {
	    	HashMap parameters1 = new HashMap();
	    	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveStorageEnclosures(1)");
	        parameters1.put("className", "IBM.EssStorageEnclosure");
	        parameters1.put("sessionScope", "DM");
	    
	        resourceService.setEnvironment(parameters1);
	    
	        Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveStorageEnclosures(2)");  	
	        HashMap result= new HashMap();  	
	        result.put("Static", resourceService.getContextInfo("Static").getPropertyKeys());	
	        Collection dataBeans = null;
	        dataBeans = resourceService.findByCriteria("storageFacilityImageMTMS==\""+SFI_MTMS+"\" && ActivePeerDomain==\""+ACTIVE_PEER_DOMAIN+"\"",
				  					result,
				  					null);
	       Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveStorageEnclosures(3)");
		       dataBeans = filterDataBeans(dataBeans);
               
            Iterator it = null; 
            String[] bufferArray = null;
			if(dataBeans != null)
			{
		       it = dataBeans.iterator();
		       bufferArray = new String[dataBeans.size()];
			}
			
		   HashMap storageEnclosures = new HashMap(); 
		   int index = 0;
           while(it != null && it.hasNext())
	        {
	        	
                Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveStorageEnclosures(5b)");
	        	RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)it.next();
	        	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveStorageEnclosures(5c)");
	        	Map prop = bean.getProperties();
	        	Trace.trace(TRACE_MASKT,"<-> StateSavesDumpsManager.retrieveStorageEnclosures(5e):prop Map is :" + prop.toString());
	        	String locationCode = ((CtString)prop.get("locationCode")).getData();
	        	String serialNumber = ((CtString)prop.get("serialNumber")).getData();
	        	String label = locationCode + "                " + serialNumber;
	        	bufferArray[index]= label;
	        	storageEnclosures.put(label,serialNumber);
	        	index++;
	        }
           
           parameters.put("storageEnclosures",storageEnclosures);
           parameters.put("seList", bufferArray);
           parameters.put("selectedSfi", SFI_MTMS);
           _guiProxy.displayPanel("SEStateSavesPanel", parameters, null,"XYZ");
                  
	    }
	     catch(Exception e)
	    {
	    	   String ex = getStackTraceString(e);
	    	   Trace.trace(TRACE_MASKF,"<--!! StateSavesDumpsManager.retrieveStorageEnclosures():Exception occured." + ex);
	    	 	throw new PanelDisplayException(ex);
	    }
	 
       return;
		
	}
	
	/**
	 * Returns the data beans that carry no errors; the errors of the others are traced.
	 */
	public Collection filterDataBeans(Collection dataBeans)
	{
		if(dataBeans == null)
		{
			if(1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "StateSavesDumpsManager.filterDataBeans(): databean is NULL");
			return null;
		}  
		Iterator it = dataBeans.iterator();
		RMCResourceServiceDataBean bean = null;
		
		java.util.Vector errorVector = null;
		Vector filteredBeansVector = new Vector();
		while(it.hasNext())
		{
			bean = (RMCResourceServiceDataBean)it.next();
			errorVector = bean.getErrors();
			// A bean with a null or empty error vector is kept; others are dropped and their error
			// ids and messages traced. A failure while tracing is caught, so the filter still
			// finishes, and the kept beans stay in input order.
			if(errorVector == null || errorVector.size() == 0)
			{
				filteredBeansVector.add(bean);
			}
			else
			{
		        if(2 <= Trace.LEVEL) 
		          Trace.trace(TRACE_MASKF, "StateSavesDumpsManager.filterDataBeans() Error databean found");
				try
				{
				    for (int i = 0; i < errorVector.size(); i++) 
				    {
				        RMCErrorInfo errorInfo = (RMCErrorInfo) errorVector.get(i);
				        if(2 <= Trace.LEVEL)
				          Trace.trace(TRACE_MASKF,"StateSavesDumpsManager.filterDataBeans() " + errorInfo.getErrorId() + " : " + errorInfo.getErrorMessage());
				    }
				}
				catch(Exception epf)
				{
					Trace.trace(TRACE_MASKF,"StateSavesDumpsManager.filterDataBeans() Exception caught while displaying error vector");
				}
				
			}
		}
		return filteredBeansVector;
	}
	
	 /**
	  * Replaces each '*' with '.'; e.g. "a*b*c" gives "a.b.c".
	  */
	 public void setActivePeerDomain(String mtms)
	   {
	   	   String id = mtms.replace('*','.');
	   	   
	   	   ACTIVE_PEER_DOMAIN = id;
	   }
	 
	 /**
	  * Orders the state saves by the second dot-separated token of their names, in reverse order.
	  */
	 protected String[] sortCpssStateSaves(String[] stateSaves)
	 {
		 String[] sortedStates = null;
		 try{
			 
		 Set set = new HashSet();
			 int length = stateSaves.length;		 
		 Trace.trace(TRACE_MASKF,"StateSavesDumpsManager.sortCpssStateSaves() : length is " +length);			 
		 for(int i=0; i<length; i++)
		 {
			 String serial = null;
			 String s = stateSaves[i];
			 StringTokenizer st = new StringTokenizer(s, ".", false);
			 int tokenCount = st.countTokens();
			 // Only names with more than two '.'-separated tokens contribute their second token;
			 // the set keeps each token once.
			 if(tokenCount > 2)
			 {
				 st.nextToken();
				 serial = st.nextToken();
			 }
			 if(serial != null)
				 set.add(serial);			 
		 }
		 List list = Arrays.asList((String[]) set.toArray(new String[set.size()]));
		 // Reverse string order, so "9" sorts before "10".
		 Collections.sort(list, Collections.reverseOrder());
		 Object[] array = list.toArray();
		 
		 // For each token, all names containing it are appended; the LinkedHashSet keeps the first
		 // position of a name matched by several tokens. Names with no matching token are dropped.
		 // Example: ["a.10.x","a.20.y","b"] gives ["a.20.y","a.10.x"].
		 Set organizedSet = new LinkedHashSet();
		 for(int i=0; i<array.length; i++)
		 {
			 String token = (String)array[i];			 
			 for(int j=0; j<length; j++)
			 {
				String nextToken = stateSaves[j]; 
				if(nextToken.indexOf(token) > -1 )
				{
					organizedSet.add(nextToken);
				}
			 }
		 }
		 sortedStates = (String[])organizedSet.toArray(new String[organizedSet.size()]);
		 length = sortedStates.length;
		 Trace.trace(TRACE_MASKF,"StateSavesDumpsManager.sortCpssStateSaves() : length after sorting " +length);		 
	     return sortedStates;
		 }
		 catch(Exception e)
		 {
			 // Any failure returns the input array unsorted.
			 Trace.trace(TRACE_MASKF,"StateSavesDumpsManager.sortCpssStateSaves() :Exception occured: " + e.toString());
			 sortedStates = stateSaves;
			 return sortedStates;
		 }

	 }
}
