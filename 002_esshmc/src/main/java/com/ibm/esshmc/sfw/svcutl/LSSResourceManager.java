/*
 * Drives the LSS management panel for one storage facility: it shows the LSS panel, resets or
 * clears the volumes of chosen LSSes, clears PPRC relationships, resets PPRC paths, clears XRC
 * sessions and shows one LSS's properties. retreiveLSS must run first, since it stores the GUI
 * proxy and MTMS that the PPRC, XRC and properties actions use for messages and panels;
 * resetOnError drops the proxy again. Each bulk action reads a radio choice from panel data and
 * uses a fresh VolumesManager to turn "all", "even", "odd" or an explicit selectedLss array into
 * an id list, then acts on each id. Failures are traced; retreiveLSS only shows an error dialog,
 * resetLSS only rethrows, and the other actions do both, rethrowing as PanelDisplayException.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LSSResourceManager extends ResourceManagerUtilities {

	/**
	 * TRACE_MASKT tags entry and exit traces; TRACE_MASKF tags exceptions and per-attribute
	 * detail.
	 */
	private static final String TRACE_MASKT  = "ESFWPLMT";
	private static final String TRACE_MASKF  = "ESFWPLMF";
	private static final String TRACE_MASKD  = "ESFWPLMD";

	private static final String MANAGE_LSS_PANEL = "ManageLSSPanel";
	private static final String VOLUMES_LIST_PANEL = "VolumesListPanel";
	private static final String VIEW_PROPERTIES_PANEL = "ViewPropertiesPanel";
	private static final String PINNED_TRACKS_PANEL = "PinnedTracksPanel";
	/**
	 * Identifies this manager to displayPanel and displayErrorMsg.
	 */
	private static final String CALLER_ID = "ESFWPLM";

	/**
	 * Title for every error dialog raised here; the strings below are the bodies, one per action.
	 */
	private static String LSS_ERROR_TITLE = "LSS error";
	
	// Error Message
	private static String UNABLE_TO_QUERY_LSS = "Unable to retrieve the list of LSS";
	
	private static String UNABLE_TO_CLEAR_LSS = "Unable to clear LSS";
	
	private static String UNABLE_TO_RESET_LSS = "Unable to reset LSS";
	
	private static String UNABLE_TO_CLEAR_PPRC_SESSIONS = "Unable to clear PPRC Sessions" ;
	
	private static String UNABLE_TO_RESET_PPRC_PATH = "Unable to reset PPR Path";
	
	private static String UNABLE_TO_CLEAR_XRC_SESSIONS = "Unable to clear XRC Sessions";
	
	private static String UNABLE_TO_VIEW_PROPERTIES = "Unable to retrieve the properties";
	
	private static String UNABLE_TO_DISPLAY_PANEL = "Unable to display panel";
	
	/**
	 * Allocates the inherited lssesData and guiMap; _guiProxy stays unset until retreiveLSS runs.
	 */
	public LSSResourceManager()
	{
		Trace.trace(TRACE_MASKT, "-> LSSResourceManager.LSSResourceManager()");

		lssesData = new HashMap();
		guiMap    = new HashMap();
		
		Trace.trace(TRACE_MASKT, "<- LSSResourceManager.LSSResourceManager()");
	}
	

	/**
	 * A failed query is reported but does not stop the panel from being shown with whatever
	 * guiLssList holds; neither failure is rethrown, so callers never see the declared exception
	 * from here.
	 */
	public void retreiveLSS(GUIProxy guiProxy, String storageFacilityMTMS) throws PanelDisplayException 
	{
		Trace.trace(TRACE_MASKT, "-> VolumesManager.retrieveLSS(guiProxy", storageFacilityMTMS + ")");

		_guiProxy             = guiProxy;
		_storageFacilityMTMS  = storageFacilityMTMS;

		try
		{
			queryLsses(storageFacilityMTMS);
		} 
		catch(Exception e) 
		{
			Trace.trace(TRACE_MASKF, "!- LSSResourceManager.retreiveLSS Exception caught: "
				+ "when searching for ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(LSS_ERROR_TITLE, UNABLE_TO_QUERY_LSS, CALLER_ID, true);
		}
		
		try
		{
			// Display the LSS panel
			guiMap.clear();
			guiMap.put("selectedSfi", _storageFacilityMTMS);
			guiMap.put("lssList", guiLssList);
			_guiProxy.displayPanel(MANAGE_LSS_PANEL, guiMap, null, CALLER_ID);
		}
		catch(Exception e) 
		{
			Trace.trace(TRACE_MASKF, "!- LSSResourceManager.retreiveLSS Exception caught: "
				+ "when calling the display");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(LSS_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
		}
		
		Trace
			.trace( TRACE_MASKT, "<- VolumesManager.retrieveLSS()");
	}


	/**
	 * Resolves the chosen LSSes through VolumesManager and resets their volumes via resetVolumes.
	 */
	public void resetLSS(HashMap panelData) throws PanelDisplayException 
	{
		Trace.trace(TRACE_MASKT, "-> LSSResourceManager.resetLSS(<map>)");

		try
		{
			String selectedSfi    = (String) panelData.get("selectedSfi");
			// The radio choice here is read from "resetType". The three other bulk actions read
			// "clearType" or "resetType" as well.
			String selectedRadio  = (String) panelData.get("resetType");
			
			VolumesManager lssManager = new VolumesManager();
			
			// The match ignores case, so "ALL" works too; any other value falls to the explicit
			// selectedLss array. A missing resetType throws NullPointerException here, which
			// leaves as the fixed-text PanelDisplayException below.
			if (selectedRadio.equalsIgnoreCase("all"))
			{
				lssManager.getAllLSS();
				lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("even"))
			{
				lssManager.getEvenLSS();
				lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("odd"))
			{
				lssManager.getOddLSS();
				lssManager.getIdList();
			}
			else
			{
				lssManager.setIdList((String[]) panelData.get("selectedLss"));
			}
			
			// getLV runs after the LSS selection, and the id list read after it is what
			// resetVolumes receives as selectedVolumes.
			lssManager.getLV();
			HashMap volumesMap = new HashMap();
			volumesMap.put("selectedSfi", selectedSfi);
			volumesMap.put("selectedVolumes", lssManager.getIdList());
			lssManager.resetVolumes(volumesMap);
		}
		catch(Exception e) 
		{
			Trace.trace(TRACE_MASKF, "!- LSSResourceManager.resetLSS Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
		
			// Unlike the other actions, no dialog is shown and the original message is replaced by
			// fixed text.
			if (e instanceof PanelDisplayException)
				throw (PanelDisplayException) e;
			else
				throw new PanelDisplayException("Error while reseting the volumes");
		}

		Trace.trace(TRACE_MASKT, "<- LSSResourceManager.resetLSS()");
	}
	
	/**
	 * Same selection steps as resetLSS, but the radio value comes from "clearType" and the ids go
	 * to clearVolumes.
	 */
	public void clearLSS(HashMap panelData) throws PanelDisplayException 
	{
		Trace.trace(TRACE_MASKT, "-> LSSResourceManager.clearLSS(<map>)");

		try
		{
			String selectedSfi    = (String) panelData.get("selectedSfi");
			String selectedRadio  = (String) panelData.get("clearType");
			
			VolumesManager lssManager = new VolumesManager();
			
			if (selectedRadio.equalsIgnoreCase("all"))
			{
				lssManager.getAllLSS();
				lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("even"))
			{
				lssManager.getEvenLSS();
				lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("odd"))
			{
				lssManager.getOddLSS();
				lssManager.getIdList();
			}
			else
			{
				lssManager.setIdList((String[]) panelData.get("selectedLss"));
			}
			
			lssManager.getLV();
			HashMap volumesMap = new HashMap();
			volumesMap.put("selectedSfi", selectedSfi);
			volumesMap.put("selectedVolumes", lssManager.getIdList());
			lssManager.clearVolumes(volumesMap);
		}
		catch(Exception e) 
		{
			Trace.trace(TRACE_MASKF, "!- LSSResourceManager.clearLSS Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			// The dialog is shown before the exception propagates, so the user sees it even if the
			// caller also reports the exception.
			displayErrorMsg(LSS_ERROR_TITLE, UNABLE_TO_CLEAR_LSS, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
				throw (PanelDisplayException) e;
			else
				throw new PanelDisplayException(e.getMessage());
		}
		
		Trace.trace(TRACE_MASKT, "<- LSSResourceManager.clearLSS()");
	}
	
	/**
	 * Clears PPRC relationships on each logical volume resolved from the chosen LSSes.
	 */
	public void clearPPRCSessions(HashMap panelData) throws PanelDisplayException 
	{
		Trace.trace(TRACE_MASKT, "-> LSSResourceManager.clearPPRCSessions(<map>)");

		try
		{
			String selectedSfi    = (String) panelData.get("selectedSfi");
			
			String criteria[] = null;
			String selectedRadio  = (String) panelData.get("resetType");
			VolumesManager lssManager = new VolumesManager();
			
			if (selectedRadio.equalsIgnoreCase("all"))
			{
				lssManager.getAllLSS();
				lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("even"))
			{
				lssManager.getEvenLSS();
				lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("odd"))
			{
				lssManager.getOddLSS();
				lssManager.getIdList();
			}
			else
			{
				lssManager.setIdList((String[]) panelData.get("selectedLss"));
			}

			lssManager.getLV();
			// These ids are read after getLV and are matched as logicalVolumeNumber below, whereas
			// resetPPRCPath and clearXRCSessions match logicalSubsystem against ids taken without
			// getLV.
			criteria = lssManager.getIdList();
			
			//********************** PPRC  *****************************
			int rc = 0;
			// Ids are processed one at a time; the first non-zero rc shows ESUTLLM004/ESUTLLM005
			// and returns. Example: for ids A, B, C where B returns 4, A has already been acted on
			// and C is never tried. An empty list skips the loop and shows the success message.
			for (int i = 0; i < criteria.length; i++)
			{
				final String actionCriteria2 = "logicalVolumeNumber=" + "\"" + criteria[i] + "\"";
				System.out.println("\n***** actionLV ***** " + "clearPPRCRelationships" + ":"
							+actionCriteria2);
				rc = lssManager.actionAttributes("IBM.EssLogicalVolume", actionCriteria2, "clearPPRCRelationships");
				System.out.println("\n***** actionLV ended ***** rc = "+rc );
				if (rc != 0)
				{
					// Uses _guiProxy, so retreiveLSS must have run and resetOnError must not have
					// cleared it since.
					_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);
					return;
				}
			}

			_guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
			
			//************ End of PPRC Resets *****************************
		}		 
		catch(Exception e) 
		{
			Trace.trace(TRACE_MASKF, "!- LSSResourceManager.clearPPRCSessions Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(LSS_ERROR_TITLE, UNABLE_TO_CLEAR_PPRC_SESSIONS, CALLER_ID, true);
		
			if (e instanceof PanelDisplayException)
				throw (PanelDisplayException) e;
			else
				throw new PanelDisplayException(e.getMessage());
		}
		
		Trace.trace(TRACE_MASKT, "<- LSSResourceManager.clearPPRCSessions()");
	}
	
	/**
	 * Resets PPRC paths on each chosen LSS directly, without going through logical volumes.
	 */
	public void resetPPRCPath(HashMap panelData) throws PanelDisplayException
	{
		Trace.trace(TRACE_MASKT, "-> LSSResourceManager.resetPPRCPath(<map>)");

		try
		{
			String selectedSfi    = (String) panelData.get("selectedSfi");
			
			String criteria[] = null;
			String selectedRadio  = (String) panelData.get("resetType");
			VolumesManager lssManager = new VolumesManager();
			
			if (selectedRadio.equalsIgnoreCase("all"))
			{
				lssManager.getAllLSS();
				criteria = lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("even"))
			{
				lssManager.getEvenLSS();
				criteria = lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("odd"))
			{
				lssManager.getOddLSS();
				criteria = lssManager.getIdList();
			}
			else
			{
				// The explicit array is used as given; if selectedLss is absent, criteria.length
				// throws and surfaces as PanelDisplayException.
				criteria = (String[]) panelData.get("selectedLss");
			}
			
			//********************** PPRC   *****************************	
			int rc = 0;
			for (int i = 0; i < criteria.length; i++)
			{				
				// Each id is matched as a logicalSubsystem of IBM.EssLogicalSubsystem, so the ids
				// must be LSS ids, not volume numbers.
				final String actionCriteria3 = "logicalSubsystem=" + "\"" + criteria[i] + "\"";
				System.out.println("\n***** actionLV ***** "+"resetPPRCPaths"+" start: "
							+actionCriteria3);
				rc = lssManager.actionAttributes("IBM.EssLogicalSubsystem", actionCriteria3, "resetPPRCPaths");
				System.out.println("\n***** actionLV ended ***** rc = "+rc );
				if (rc != 0)
				{
					_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);	
					return;
				}
			}
			_guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
			
			//************ End of PPRC Resets *****************************
		}			
		catch(Exception e) 
		{
			Trace.trace(TRACE_MASKF, "!- LSSResourceManager.resetPPRCPath Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(LSS_ERROR_TITLE, UNABLE_TO_RESET_PPRC_PATH, CALLER_ID, true);
		
			if (e instanceof PanelDisplayException)
				throw (PanelDisplayException) e;
			else
				throw new PanelDisplayException(e.getMessage());
		}
		
		Trace.trace(TRACE_MASKT, "<- LSSResourceManager.resetPPRCPath()");
	}
			
	/**
	 * Same selection and stop-at-first-failure loop as resetPPRCPath, but it runs the
	 * clearXRCCCSessions action.
	 */
	public void clearXRCSessions(HashMap panelData) throws PanelDisplayException
	{
		Trace.trace(TRACE_MASKT, "-> LSSResourceManager.clearXRCSessions(<map>)");

		try
		{
			String selectedSfi    = (String) panelData.get("selectedSfi");
				
			String criteria[] = null;
			String selectedRadio  = (String) panelData.get("resetType");
			VolumesManager lssManager = new VolumesManager();
			
			if (selectedRadio.equalsIgnoreCase("all"))
			{
				lssManager.getAllLSS();
				criteria = lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("even"))
			{
				lssManager.getEvenLSS();
				criteria = lssManager.getIdList();
			}
			else if (selectedRadio.equalsIgnoreCase("odd"))
			{
				lssManager.getOddLSS();
				criteria = lssManager.getIdList();
			}
			else
			{
				criteria = (String[]) panelData.get("selectedLss");
			}
			
			//********************** XRC   *****************************
			int rc = 0;
			for (int i = 0; i < criteria.length; i++)
			{
				final String actionCriteria4 = "logicalSubsystem=" + "\"" + criteria[i] + "\"";
				System.out.println("\n***** actionLV ***** "+"clearXRCCCSessions"+" start: "
							+actionCriteria4);
				rc = lssManager.actionAttributes("IBM.EssLogicalSubsystem", actionCriteria4, "clearXRCCCSessions");
				System.out.println("\n***** actionLV ended ***** rc = "+rc );
				if (rc != 0)
				{
					_guiProxy.showGeneralMsg("ESUTLLM004", "ESUTLLM005", null);		
					return;
				}
			}
			_guiProxy.showGeneralMsg("ESUTLLM006", "ESUTLLM007", null);
			
			//************ End of XRC Resets *****************************
		}		
		
		catch(Exception e) 
		{
			Trace.trace(TRACE_MASKF, "!- LSSResourceManager.clearXRCSessions Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(LSS_ERROR_TITLE, UNABLE_TO_CLEAR_XRC_SESSIONS, CALLER_ID, true);
		
			if (e instanceof PanelDisplayException)
				throw (PanelDisplayException) e;
			else
				throw new PanelDisplayException(e.getMessage());
		}
		
		Trace.trace(TRACE_MASKT, "<- LSSResourceManager.clearXRCSessions()");
	}

	/**
	 * Here selectedLss is a single String naming one LSS, not the array the bulk actions read;
	 * every attribute found is copied into panelData, which then feeds the properties panel.
	 */
	public void viewProperties(HashMap panelData)  throws PanelDisplayException
	{
		Trace.trace(TRACE_MASKT, "-> LSSResourceManager.viewProperties(" + panelData + ")");

		try
		{
		 	SfUtilityManagerAttributes manager = new SfUtilityManagerAttributes();
			manager.setDynamic(false);
			manager.setScopeLocal(false);
			
			
			String selectedLss    = (String) panelData.get("selectedLss");
			String selectedSfi    = (String) panelData.get("selectedSfi");


			//	query for attributes for the logical subsystem
			Map[] lss_attrs_array = manager.getAttributes("IBM.EssLogicalSubsystem",
				"storageFacilityImageMTMS=\'" + selectedSfi + "\' && logicalSubsystem=\'" + selectedLss + "\'"); 

			// With a null result the panel is still shown with panelData unchanged; an empty array
			// throws at index 0 and goes to the error path. Only the first match is used.
			if (lss_attrs_array != null)
			{
				//	cast the queried attrs as a HashMap
				HashMap tempHM = ((HashMap)(lss_attrs_array[0]));
				// The TreeMap sorts keys, so the trace lists attributes in key order; an attribute
				// whose key equals an existing panelData key, such as selectedLss, overwrites it.
				TreeMap tm = new TreeMap(tempHM);

				//	show the attributes of the logical subsystem
				Object[] keys = tm.keySet().toArray();

				for (int i=0;i<keys.length;i++)
				{
					panelData.put(keys[i], tm.get(keys[i]));
					Trace.trace(TRACE_MASKF, "LSSResourceManager.viewProperties: " + keys[i] + " => " +  tm.get(keys[i]));
				}
			}
		}
		catch(Exception e) 
		{
			Trace.trace(TRACE_MASKF, "!- LSSResourceManager.viewProperties Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(LSS_ERROR_TITLE, UNABLE_TO_VIEW_PROPERTIES, CALLER_ID, true);
			
			// Rethrowing here means the properties panel is never shown after a failed query.
			if (e instanceof PanelDisplayException)
				throw (PanelDisplayException) e;
			else
				throw new PanelDisplayException(e.getMessage());
		}
		try
		{
			// Display the properties panel
			_guiProxy.displayPanel(VIEW_PROPERTIES_PANEL, panelData, null, CALLER_ID);
			Trace.trace(TRACE_MASKF, "LSSResourceManager.viewProperties : displayPanel called");
		}
		catch(Exception e) 
		{
			Trace.trace(TRACE_MASKF, "!- LSSResourceManager.viewProperties Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(LSS_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
				throw (PanelDisplayException) e;
			else
				throw new PanelDisplayException(e.getMessage());
		}

		
	}

	/**
	 * Afterwards any action that reaches _guiProxy fails with NullPointerException until
	 * retreiveLSS sets it again.
	 */
	public void resetOnError()
	{
		Trace.trace(TRACE_MASKT, "-> LSSResourceManager.resetOnError()");
	
		_guiProxy = null;

		Trace.trace(TRACE_MASKT, "<- LSSResourceManager.resetOnError()");
	}
}
