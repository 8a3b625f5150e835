/*
 * Runs a wizard that lets a user pick a storage facility image, a DA pair and a number of storage
 * enclosure pairs to install, then collects the picks into the userData map. The first constructor
 * counts the facility's racks over RMC. It then has the partition write a plug order file and
 * copies that file back (createFile), and parses it (readFile) into physicalIdMap, keyed by DA
 * pair id joined to an interface address. displayPanel steps through panels 1 to 5 by calling
 * itself. Panel 2 hands off to a DA pairs table, and handleDaPair picks up again at panel 3. The
 * getters fill shared Vectors that later panels and createDataMap read, so they must run in panel
 * order.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

public class InstallStorageEnclosure extends InstallMES
{
	private static final String FILE_PATH = "/opt/esshmc/data/";
	private static final String HMC_FILE_PATH = "/var/adm/mm/";
	private static final String FILE_NAME = "plugOrder.test";

	private static final String TRACE_MASKT = "EISTSTET";
	private static final String TRACE_MASKF = "EISTSTEF";
	private static final String TRACE_MASKD = "EISTSTED";

	private static final String STOR_ENCL_SELECT_SFI_TITLE = "EINSTSE001";
	private static final String STOR_ENCL_SELECT_STOR_ENCL_NUM_TITLE = "EINSTSE002";
	private static final String STOR_ENCL_DISPLAY_PHYS_LOC_TITLE = "EINSTSE003";
	private static final String STOR_ENCL_PARTIAL_ENCL1_TITLE = "EINSTSE006";
	private static final String STOR_ENCL_PARTIAL_ENCL2_TITLE = "EINSTSE007";
	private static final String OK_BUTTON = "EINSTSE004";
	private static final String CANCEL_BUTTON = "EINSTSE005";
	private static final String COMPLETE_BUTTON = "EINSTSE008";
	private static final String INSTALL_NEW_BUTTON = "EINSTSE009";
	private static final String ENCLOSURE_NUM = "EINSTSE10";

	private static final String BUSY_TITLE = "EINSTSE800";
	private static final String BUSY_MESSAGE = "EINSTSE801";
	private static final String ERROR_TITLE = "EINSTSE900";
	private static final String COULD_NOT_CREATE_PLUG_ORDER = "EINSTSE901";
	private static final String COULD_NOT_GET_SFI = "EINSTSE902";
	private static final String NO_DA_PAIRS = "EINSTSE903";
	private static final String NO_ENCLOSURES_CAN_BE_ADDED = "EINSTSE904";
	private static final String COULD_NOT_GET_PHYSICAL_LOCATIONS = "EINSTSE905";
	private static final String ERROR_EXCEPTION_CAUGHT = "EINSTSE906";
	private static final String ERROR_DURING_REDIRECT = "EINSTSE907";

	private static final String DA_PAIRS_PANEL = "DaPairsPanel";

	/**
	 * Facility MTMS given to the constructor; it is used in the RMC selection strings and stored
	 * in userData as SYSTEM_MTMS.
	 */
	private String selectedSfMtms;

	private GUIProxy guiProxy;

	/**
	 * Result returned by handleDaPair; it stays empty until a panel ends in createDataMap.
	 */
	private HashMap userData = new HashMap();
	private String modelNumber;
	private String selectedSfi;
	/**
	 * Plug order: the key is the daPair value joined to the interfaceAddress value, e.g. pair "2"
	 * and address "4" give "24". readFile stores the first physical id for a key as a String and
	 * replaces it with a String[2] when a second id arrives.
	 */
	private Hashtable physicalIdMap = new Hashtable();
	private PanelDisplayException reportedException = null; // last exception already shown to the user
	/**
	 * Id pairs for the free plug order slots that follow the highest installed address, added in
	 * ascending address order by getStorageEnclosureNumbers.
	 */
	private Vector physicalLocationList = new Vector();
	private Vector selectedPhysicalLocations = new Vector();

	/**
	 * Location codes of the chosen pair's enclosures whose serviceState is non-zero; when this is
	 * non-empty, createDataMap builds a partial install.
	 */
	private Vector partialEnclosures = new Vector();

	/**
	 * These three are copied from the table row chosen in handleDaPair.
	 */
	private String selectedDaPairId;
	private String selectedDaLocation1;
	private String selectedDaLocation2;

	/**
	 * Count picked at panel 4, as a string from "1" to "n"; getPhysicalLocations parses it.
	 */
	private String selectedNum;

	private String[] encNums;

	/**
	 * Flat list with two ids per chosen pair, in pair order; createDataMap takes element 0 as the
	 * primary enclosure.
	 */
	private Vector selectedPhysicalIDs = new Vector();

	/**
	 * Filled by getDaPairs; index i here matches index i in maxInterfaceVector, and getDaLocations
	 * appends the DA location codes for each entry in turn.
	 */
	private Vector daPairVector = new Vector();
	private Vector daLocation1Vector = new Vector();
	private Vector daLocation2Vector = new Vector();

	/**
	 * Number of IBM.EssRack rows found; readFile accepts only rack ids up to this value.
	 */
	private int maxRackNumber;

	private Vector maxInterfaceVector = new Vector();

	/**
	 * Highest interfaceAddress found for a DA pair, or -1 when it has none. getDaPairs overwrites
	 * it for each pair, and handleDaPair sets it back to the chosen pair's value.
	 */
	private int maxInterfaceAddress;

	/**
	 * Constructor for InstallStorageEnclosure
	 *
	 * @param sfId
	 * @param guiProxy
	 */
	public InstallStorageEnclosure(String sfId, GUIProxy guiProxy)
	{
		// Any failure here is only traced and leaves physicalIdMap empty, so displayPanel later
		// shows COULD_NOT_CREATE_PLUG_ORDER instead of any panel.
		int rc;
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure constructor");

		this.selectedSfMtms = sfId;
		this.guiProxy = guiProxy;
		// sfId must have at least 8 characters or this throws outside the try; e.g. "ABCDEFGHIJ"
		// gives "FGH".
		modelNumber = selectedSfMtms.substring(5, 8);

		try
		{
			String resource_name = null;
			resource_name = "IBM.EssRack";

			HashMap policyDefaultSettings = null;

			Vector attrNames = new Vector();
			attrNames.add("rackNumber");

			String selectionString = "storageFacilityMTMS=='" + selectedSfMtms + "'";
			Map[] rmcMap = QueryRMC.queryResourceManager(resource_name, attrNames, selectionString, true);

			maxRackNumber = rmcMap.length;
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, " Number of racks found: " + Integer.toString(maxRackNumber));

			// With no racks, the plug order is never fetched and physicalIdMap stays empty.
			if (maxRackNumber != 0)
			{
				rc = createFile();
				if (rc != 0)
				{
					if (Trace.LEVEL >= 1)
						Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure constructor rc=" + Integer.toString(rc));
				}
				else
				{
					// readFile runs only after createFile reports 0, since it reads FILE_NAME from
					// local disk.
					rc = readFile(maxRackNumber);
					if (rc != 0)
					{
						if (Trace.LEVEL >= 1)
							Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure constructor rc=" + Integer.toString(rc));
					}
				}
			}
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.constructor, exception caught: " + e);
		}	

	}

	
	
	/**
	 * Same steps as the other constructor, except that guiProxy and modelNumber stay null and the
	 * file is fetched even when no racks are found; the dialog methods need guiProxy.
	 */
	public InstallStorageEnclosure(String sfId)
	{

		int rc;

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure constructor");

		this.selectedSfMtms = sfId;
		
		try
		{
			String resource_name = null;
			resource_name = "IBM.EssRack";

			HashMap policyDefaultSettings = null;

			Vector attrNames = new Vector();
			attrNames.add("rackNumber");

			String selectionString = "storageFacilityMTMS=='" + selectedSfMtms + "'";
			Map[] rmcMap = QueryRMC.queryResourceManager(resource_name, attrNames, selectionString, true);

			maxRackNumber = rmcMap.length;
			
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, " Number of racks found: " + Integer.toString(maxRackNumber));

			
			rc = createFile();
			if (rc != 0)
			{
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure constructor rc=" + Integer.toString(rc));
			}
			else 
			{
				rc = readFile(maxRackNumber);	
				if (rc != 0)
				{
					if (Trace.LEVEL >= 1)
						Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure constructor rc=" + Integer.toString(rc));
				}
			}
				
			}		
			
		
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.constructor, exception caught: " + e);
		}	

	}
	
	/**
	 * 
	 * @param panelNumber
	 * @throws PanelDisplayException
	 */
	public void displayPanel(int panelNumber) throws PanelDisplayException
	{
		// Each panel that succeeds calls displayPanel(panelNumber + 1). Panel 2 ends the chain
		// after showing DA_PAIRS_PANEL, and handleDaPair starts it again at panel 3. A null dialog
		// result means cancel and ends the wizard without a message.
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure.displayPanel panel" + Integer.toString(panelNumber));

		// The action2 panels compare the returned id with "Button1" to decide whether to record
		// the picks through createDataMap.
		String buttonOpt[] = { OK_BUTTON, CANCEL_BUTTON };

		Map map = new HashMap();
		HashMap input = new HashMap();
		String msg = new String();

		try
		{
			// With no plug order no slot can be placed, so this error replaces every panel.
			if ((physicalIdMap.isEmpty()) || (physicalIdMap == null))
			{
				displayErrorMsg(COULD_NOT_CREATE_PLUG_ORDER);
			}
			else
			{
				switch (panelNumber)
				{
					case 1 :
						guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);
						// The busy dialog covers only the lookup and is closed before any error or
						// selection dialog opens.
						String sfIds[] = getSfi(this.selectedSfMtms);
						guiProxy.endBusyDlg(null);
						if (sfIds.length == 0)
						{
							displayErrorMsg(COULD_NOT_GET_SFI);
							break;
						}
						sfIds = guiProxy.showSelectionDlg(STOR_ENCL_SELECT_SFI_TITLE, sfIds, null, false);
						if (sfIds == null)
						{
							break;
						}
						// Only the first selected id is kept.
						selectedSfi = sfIds[0];

						displayPanel(panelNumber + 1);
						break;

					case 2 :
						guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);
						// getDaPairs appends to the DA vectors, and the empty check below depends
						// on what it added.
						getDaPairs(selectedSfi);
						guiProxy.endBusyDlg(null);
						if (daPairVector.size() == 0)
						{
							displayErrorMsg(NO_DA_PAIRS);
							break;
						}

						for (int i = 0; i < daPairVector.size(); i++)
						{

							if (Trace.LEVEL >= 1)
								Trace.trace(TRACE_MASKT, "daPairVector" + Integer.toString(i) + " -- " + (String) daPairVector.elementAt(i));
							if (Trace.LEVEL >= 1)
								Trace.trace(TRACE_MASKT, "daLocation1" + Integer.toString(i) + " -- " + (String) daLocation1Vector.elementAt(i));
							if (Trace.LEVEL >= 1)
								Trace.trace(TRACE_MASKT, "daLocation2" + Integer.toString(i) + " -- " + (String) daLocation2Vector.elementAt(i));
						}

						// The three vectors become the table columns. handleDaPair reads the
						// chosen row index back from the same vectors, so their order must not
						// change in between.
						map.put("Da Pairs", daPairVector);
						map.put("Da 1 Location Code", daLocation1Vector);
						map.put("Da 2 Location Code", daLocation2Vector);

						guiProxy.displayPanel(DA_PAIRS_PANEL, map, null, null);

						break;

					case 3 :

						// Besides the counts, this call fills partialEnclosures and
						// physicalLocationList, which the branches below and panel 5 read.
						encNums = getStorageEnclosureNumbers(selectedDaPairId);						

						// No free plug order slot is left. If partial enclosures exist, the user
						// can still complete them: Button1 records them through createDataMap.
						// Otherwise nothing can be added.
						if (encNums.length == 0)
						{
							if (partialEnclosures.size() > 0)
							{
								// Each partial location code goes on its own HTML line.
								msg = "<html><br>";
								for (int i = 0; i < partialEnclosures.size(); i++)
								{
									msg = msg + ((String) partialEnclosures.elementAt(i) + "<br>");
								}
								String partial = msg + "</html>";

								// display gopartial panel
								input.put("action2_title", STOR_ENCL_PARTIAL_ENCL1_TITLE);
								input.put("action2_msg", partial);
								input.put("action2_option", null);
								input.put("action2_button", buttonOpt);

								map = guiProxy.displayPanel("action2", input, null);
								String id = (String) map.get("action2_button");

								if (id.equals("Button1"))
								{
									createDataMap();
								}

							}
							else
							{
								displayErrorMsg(NO_ENCLOSURES_CAN_BE_ADDED);
							}
							break;
						}

						// Free slots exist, but some enclosures are partial. Button1 completes the
						// partial ones, Button2 moves on to a new install, and any other choice
						// stops.
						if (partialEnclosures.size() > 0)
						{
							msg = "<html><br>";
							for (int i = 0; i < partialEnclosures.size(); i++)
							{
								msg = msg + ((String) partialEnclosures.elementAt(i) + "<br>");
							}
							String partial = msg + "</html>";
							msg = partial + "</html>";

							// display gopartial panel
							String mybuttonOpt[] = { COMPLETE_BUTTON, INSTALL_NEW_BUTTON, CANCEL_BUTTON };
							input.put("action2_title", STOR_ENCL_PARTIAL_ENCL2_TITLE);
							input.put("action2_msg", msg);
							input.put("action2_option", null);
							input.put("action2_button", mybuttonOpt);

							map = guiProxy.displayPanel("action2", input, null);
							String id = (String) map.get("action2_button");
							if (id.equals("Button1"))
							{
								createDataMap();
							}
							else if (id.equals("Button2"))
							{
								// Clearing is needed because createDataMap treats a non-empty
								// partialEnclosures as a partial install.
								partialEnclosures.clear();
								displayPanel(panelNumber + 1);
							}
							break;
						}
						displayPanel(panelNumber + 1);
						break;

					case 4 :
						// The chosen string is how many new enclosure pairs to install.
						String selectedNums[] = guiProxy.showSelectionDlg(STOR_ENCL_SELECT_STOR_ENCL_NUM_TITLE, encNums, null, false);
						if (selectedNums == null)
						{
							break;
						}
						selectedNum = selectedNums[0];
						if (Trace.LEVEL >= 1)
							Trace.trace(TRACE_MASKT, "selected number of drawers: " + selectedNum);
						displayPanel(panelNumber + 1);
						break;

					case 5 :

						// getPhysicalLocations appends to selectedPhysicalLocations and returns
						// that same vector.
						selectedPhysicalLocations = getPhysicalLocations(selectedNum);
						if (selectedPhysicalLocations.size() == 0)
						{
							displayErrorMsg(COULD_NOT_GET_PHYSICAL_LOCATIONS);
							break;
						}
						
						String message = "<html>";
						for (int i = 0; i < selectedPhysicalLocations.size(); i++)
						{
							// Each entry is a String[2]. Both ids are flattened in order, so pairs
							// {A,B} and {C,D} give A, B, C, D in selectedPhysicalIDs.
							String pair[] = (String[]) selectedPhysicalLocations.elementAt(i);
							message = message + "  Pair " + Integer.toString(i + 1) + ":" + "     " + pair[0] + " ,  " + pair[1] + "<br>";
							selectedPhysicalIDs.add(pair[0]);
							selectedPhysicalIDs.add(pair[1]);
						}
						String physicalLocationMsg = message + "</html>";

						// display final message
						input.put("action2_title", STOR_ENCL_DISPLAY_PHYS_LOC_TITLE);
						input.put("action2_msg", physicalLocationMsg);
						input.put("action2_option", null);
						input.put("action2_button", buttonOpt);

						map = guiProxy.displayPanel("action2", input, null);
						String returnId = (String) map.get("action2_button");
						if (returnId.equals("Button1"))
						{
							createDataMap();
						}
						break;
				}
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "<- InstallStorageEnclosure.displayPanel panel" + Integer.toString(panelNumber));
			}
		}
		catch (PanelDisplayException pde)
		{
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.displayPanel, exception caught: " + pde);
			// Each level of the recursion catches the same exception object, so the identity check
			// against reportedException lets only the innermost level show the dialog.
			if (pde != reportedException)
			{
				reportedException = pde;
				displayErrorMsg(ERROR_EXCEPTION_CAUGHT);
			}
			// The error is shown before the exception is passed on, once, where it is first caught,
			// so callers must not show it a second time.
			throw pde;
		}

	}

	public Map handleDaPair(Map map)
	{

		// Any other button leaves the picks unchanged and returns userData as it is.
		if (((String) map.get("Button Name")).compareTo("OK") == 0)
		{
			int index[] = (int[]) map.get("Selected Row Indices");
			if (index.length > 1)
			{
				//More than one row can be selected but we only want one
			}
				
			// Only the first selected row is used; an empty index array throws
			// ArrayIndexOutOfBoundsException here.
			int i = index[0];
			selectedDaPairId = (String) daPairVector.elementAt(i);
			selectedDaLocation1 = (String) daLocation1Vector.elementAt(i);
			selectedDaLocation2 = (String) daLocation2Vector.elementAt(i);
			// getDaPairs left maxInterfaceAddress at the last pair's value, and
			// getStorageEnclosureNumbers counts from it. The chosen pair's own maximum must
			// therefore be restored first.
			maxInterfaceAddress = ((Integer) maxInterfaceVector.elementAt(i)).intValue();
			
			Trace.trace(TRACE_MASKD, "selectedDaPairId: " + selectedDaPairId);
			Trace.trace(TRACE_MASKD, "selectedDaLocation1: " + selectedDaLocation1);
			Trace.trace(TRACE_MASKD, "selectedDaLocation2: " + selectedDaLocation2);

			try
			{
				// The exception is only traced, since displayPanel has already shown the error
				// dialog.
				displayPanel(3);
			}
			catch (PanelDisplayException pde)
			{
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.handleDaPair, exception caught: " + pde);
			}
		}
		return userData;
	}

	/**
	 * Writes the picks into userData, choosing the partial branch when partialEnclosures is
	 * non-empty. HashMap.put replaces existing keys, so a second call keeps only the latest
	 * values.
	 */
	public void createDataMap()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-> InstallStorageEnclosure.createDataMap");
		Boolean partialInstall;
		String[] physicalLocations;

		// check if its a partial enclosure installation
		if (partialEnclosures.size() != 0)
		{
			// Partial enclosures already carry full location codes. They are passed as LOCATIONS,
			// and no group keys are set.
			physicalLocations = new String[partialEnclosures.size()];
			for (int i = 0; i < partialEnclosures.size(); i++)
			{
				physicalLocations[i] = (String) partialEnclosures.elementAt(i);
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "   Location Code: " + (String) partialEnclosures.elementAt(i));
			}
			partialInstall = new Boolean(true);
		}
		else
		{
			partialInstall = new Boolean(false);
			// New install: each selected id gets the fixed prefix to form its location code, and
			// the bare ids make up GROUP_LIST.
			physicalLocations = new String[selectedPhysicalIDs.size()];
			String[] physicalIds = new String[selectedPhysicalIDs.size()];

			for (int i = 0; i < selectedPhysicalIDs.size(); i++)
			{
				String locationCode = "U2107.92D.XXXXXXX-" + (String) selectedPhysicalIDs.elementAt(i);
				physicalIds[i] = (String) selectedPhysicalIDs.elementAt(i);
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "   Location Code: " + locationCode);
				physicalLocations[i] = locationCode;
			}

			// the first physical id is the primary enclosure of the new group
			String primaryGroup = physicalIds[0];
			// Within displayPanel this branch is reached only from panel 5 after at least one pair
			// was added, so physicalIds[0] exists.
			userData.put("PRIMARY_STORAGE_ENCLOSURE", primaryGroup);
			userData.put("GROUP_LIST", physicalIds);
		}

		userData.put("rvType", "MES_INSTALL_ENCLOSURE");
		userData.put("LOCATIONS", physicalLocations);
		userData.put("FRU_IDS", null);
		userData.put("SYSTEM_MTMS", selectedSfMtms);
		userData.put("SFI_MTMS", selectedSfi);
		userData.put("DA_PAIR_ID_KEY", selectedDaPairId);
		userData.put("DA_1_LOC_KEY", selectedDaLocation1);
		userData.put("DA_2_LOC_KEY", selectedDaLocation2);
		userData.put("PARTIAL_INSTALL_KEY", partialInstall);

	}

	/**
	 * Every exception from the dialog is caught and traced, so callers on error paths do not get a
	 * second exception.
	 */
	public void displayErrorMsg(String msg)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<> InstallStorageEnclosure.displayErrorMsg, displaying error: " + msg);
		try
		{
			guiProxy.showErrorMsg(ERROR_TITLE, msg, null, false);
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.displayErrorMsg, exception caught: " + e);
		}
	}

	/**
	 * Builds the DA pairs offered on panel 2. A pair is kept if it has no enclosures yet, has a
	 * partial enclosure, or has a plug order slot at the next interface address. getDaLocations
	 * then adds the location codes.
	 */
	public void getDaPairs(String storageFacilityImageId)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure.getDaPairs");

		// An exception at any point ends the method with the vectors filled only that far, and
		// getDaLocations is skipped.
		try
		{
			String daResourceName = null;
			daResourceName = "IBM.EssDA";

			Vector attrNames = new Vector();
			attrNames.add("daPair");

			boolean returnOnlyRequestedAttrs = false;

			Map[] daHashMap = null;

			HashMap stgHashMap = null;

			String storageEnclosureRN = null;
			storageEnclosureRN = "IBM.EssStorageEnclosure";

			// The TreeSet sorts the Integer ids, so pairs are listed in ascending numeric order.
			TreeSet daPairSet = new TreeSet();

			String selectionString = null;
			selectionString = "storageFacilityImageMTMS=='" + storageFacilityImageId + "'";

			// Execute query of the EssDA RN class to find all DAs
			daHashMap = QueryRMC.queryResourceManager(daResourceName, attrNames, selectionString, returnOnlyRequestedAttrs);

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, " Number of DAs: " + Integer.toString(daHashMap.length));

			// For each DA, get and save the daPair Id
			for (int i = 0; i < daHashMap.length; i++)
			{
				stgHashMap = (HashMap) daHashMap[i];

				if ((stgHashMap != null) && (stgHashMap.size() > 0))
				{
					// Each non-empty DA row must carry daPair; a missing one throws
					// NullPointerException, which the outer catch traces.
					CtInt32 ctDaPairId = (CtInt32) stgHashMap.get("daPair");

					Integer daPairId = new Integer(ctDaPairId.getData());

					// Since there are two DAs in each daPair, the daPair id
					// will be in the list twice.  This lists makes sure each daPair id is only added once
					if (!daPairSet.contains(daPairId))
					{
						if (Trace.LEVEL >= 1)
							Trace.trace(TRACE_MASKT, "Adding da Pair Id: " + daPairId.toString());
						daPairSet.add(daPairId);
					}
				}
			}

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "Da pair id list size: " + Integer.toString(daPairSet.size()));

			Iterator it = daPairSet.iterator();

			while (it.hasNext())
			{
				Integer daPairId = (Integer) it.next();
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, " da pair: " + daPairId.toString());

				// For each daPairId, we find out what the max interfaceAddress is
				boolean partialInstall = false;
				// The reset for each pair makes the maximum cover only this pair's enclosures.
				maxInterfaceAddress = -1;
				// E.g. pair 2 on image "X" gives "daPair==2 && storageFacilityImageMTMS=='X'".
				String selection = "daPair==" + daPairId + " && " + "storageFacilityImageMTMS=='"
						+ storageFacilityImageId + "'";
				// The vector is reused, so clearing it swaps the requested attributes from daPair
				// to these two.
				attrNames.clear();
				attrNames.add("interfaceAddress");
				attrNames.add("serviceState");

				Map[] stgList = QueryRMC.queryResourceManager(storageEnclosureRN, attrNames, selection,
						returnOnlyRequestedAttrs);
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, " Number of storage enclosures: " + Integer.toString(stgList.length));

				// For each stgEncl entry, we get the interfaceAddress and serviceState
				if (stgList.length > 0)
				{
					for (int j = 0; j < stgList.length; j++)
					{
						HashMap stgEncl = (HashMap) stgList[j];

						CtInt32 ctInterfaceAddress = (CtInt32) stgEncl.get("interfaceAddress");
						Integer interfaceAddress = new Integer(ctInterfaceAddress.getData());

						CtInt32 ctServiceState = (CtInt32) stgEncl.get("serviceState");
						Integer serviceState = new Integer(ctServiceState.getData());

						if (Trace.LEVEL >= 1)
							Trace.trace(TRACE_MASKT, " InterfaceAddress: " + interfaceAddress.toString());

						// if maxInterfaceAddress < interfaceAddress, save interfaceAddress
						int intAddress = interfaceAddress.intValue();
						// E.g. addresses 0, 1 and 2 leave the maximum at 2.
						if (intAddress > maxInterfaceAddress)
						{
							maxInterfaceAddress = intAddress;
						}

						// if serviceState is not equal to 0, a storage enclosure has been installed partially
						if (serviceState.intValue() != 0)
						{
							partialInstall = true;
						}
					}
					if (Trace.LEVEL >= 1)
						Trace.trace(TRACE_MASKT, " MaxInterfaceAddress: " + Integer.toString(maxInterfaceAddress));					

					String DaPairIFA = "";
				// E.g. pair 2 with maximum 3 gives "2" + "4" = "24", the same form of key readFile
				// builds from the plug order.
				DaPairIFA = daPairId.toString() + Integer.toString(maxInterfaceAddress+1);
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "Partial install : " + Boolean.toString(partialInstall));

				//we only want to display PlugOrder IF partialINstall = true OR the next drawer pair to be 
				// install per PlugOrder is available (ie the next one on the plugorder array report at it corresponding location
				
				if (partialInstall || physicalIdMap.containsKey(DaPairIFA))	
				{
					daPairVector.add(daPairId.toString());
					Integer interfaceObj = new Integer(maxInterfaceAddress);
					maxInterfaceVector.add(interfaceObj);				
				}				
				}
				else
				{
					// A pair with no enclosures is always offered, with maximum -1, so counting
					// later starts at address 0.
					daPairVector.add(daPairId.toString());
					Integer interfaceObj = new Integer(maxInterfaceAddress);
					maxInterfaceVector.add(interfaceObj);
				}
			}

		// This runs after the loop because it queries by each entry now in daPairVector.
		getDaLocations();
		
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- InstallStorageEnclosure.getDaPairs");
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.getDaPairs, exception caught: " + e);
		}

	}

	/**
	 * After retrieving the Da Pairs, this method stores the DA location code in the
	 * vector arrays.
	 * Assumption:  There should only be two DAs with the same daPair id because they are
	 * the only ones we put in the daPairVector
	 * The first location code returned goes into daLocation1Vector, the others into
	 * daLocation2Vector.
	 */
	public void getDaLocations()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure.getDaLocations");

		try
		{

			String daResourceName = null;
			daResourceName = "IBM.EssDA";

			Vector attrNames = new Vector();
			attrNames.add("locationCode");

			boolean returnOnlyRequestedAttrs = false;

			Map[] daHashMap = null;

			HashMap daLocationHashMap = null;

			String locationCode = "";

			// Each pass appends one entry to daLocation1Vector, so with exactly two DAs per pair,
			// index i in all three vectors refers to the same pair.
			for (int i = 0; i < daPairVector.size(); i++)
			{
				//Given the first DA pair, we query for that pair and put the LocationCodes into the vectors
				String selectionString = "daPair==" + (String) daPairVector.elementAt(i) + " && "
						+ "storageFacilityImageMTMS=='" + selectedSfi + "'";

				// Execute query of the EssDA RN class to find all DAs
				daHashMap = QueryRMC.queryResourceManager(daResourceName, attrNames, selectionString,
						returnOnlyRequestedAttrs);

				for (int j = 0; j < daHashMap.length; j++)
				{
					daLocationHashMap = (HashMap) daHashMap[j];
					CtString ctDaLocationCode = (CtString) daLocationHashMap.get("locationCode");
					locationCode = ctDaLocationCode.getData();

					if (j == 0)
					{
						daLocation1Vector.add(locationCode);
					}
					else
					{
						daLocation2Vector.add(locationCode);
					}
				}
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKT, "<- InstallStorageEnclosure.getDaLocations");
			}
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.getDaLocations, exception caught: " + e);
		}
	}

	/**
	 * After the user selects a DA pair, it brings up a list of Strings corresponding
	 * to the numbers of storage enclosures that can be installed.
	 * For example, if 6 enclosure pairs can be installed, the array will contain 1 - 6
	 */
	public String[] getStorageEnclosureNumbers(String daPairId)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure.getStorageEnclosureNumbers");

		// A failure in this query only skips the partial enclosure check; the count below still
		// runs.
		try
		{
			String stgEnclResourceName = null;
			stgEnclResourceName = "IBM.EssStorageEnclosure";

			String selectionString = null;
			Map[] stgEnclHashMap = null;
			boolean returnOnlyRequestedAttrs = false;

			HashMap locationCodeHashMap = null;

			Vector attrNames = new Vector();
			attrNames.add("daPair");

			// displayPanel passes selectedDaPairId, so this selection and the map keys built below
			// use the same pair id.
			selectionString = "daPair==" + daPairId + " && storageFacilityImageMTMS=='" + selectedSfi + "'";
			// Execute query of the EssStorageEnclosure RN class to find all storage enclosures matching the DA pair ID
			// Get attribute value for service state and location code
			attrNames.add("serviceState");
			attrNames.add("locationCode");

			stgEnclHashMap = QueryRMC
					.queryResourceManager(stgEnclResourceName, attrNames, selectionString,
							returnOnlyRequestedAttrs);

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, " Number of storage enclosures: " + Integer.toString(stgEnclHashMap.length));
			if (stgEnclHashMap.length > 0)
			{
				for (int j = 0; j < stgEnclHashMap.length; j++)
				{
					HashMap stgEncl = (HashMap) stgEnclHashMap[j];

					CtInt32 ctServiceState = (CtInt32) stgEncl.get("serviceState");
					Integer serviceState = new Integer(ctServiceState.getData());
					if (Trace.LEVEL >= 1)
						Trace.trace(TRACE_MASKT, " serviceState: " + serviceState.toString());
					// Non-zero serviceState marks a partial install, and its location code is
					// appended on every call.
					if (serviceState.intValue() != 0)
					{
						CtString ctLocationCode = (CtString) stgEncl.get("locationCode");
						String locationCode = new String(ctLocationCode.getData());
						partialEnclosures.add(locationCode);
					}
				}
			}
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 1)
			{
				Trace.trace(TRACE_MASKT, "<-! Exception caught trying to check serviceState ");
				Trace.trace(TRACE_MASKT, e);
			}
		}

		String[] encNums = null;
		int num = 0;
		String key = "";
		String val[] = new String[2];

		// Counting starts just past the highest installed address. E.g. pair "2" with maximum 3
		// looks up "24", "25" and so on, stopping at the first missing key. If only "24" and "25"
		// exist, num is 2 and the result is {"1","2"}.
		int startVal = maxInterfaceAddress + 1;

		key = selectedDaPairId + Integer.toString(startVal);
		while (physicalIdMap.containsKey(key))
		{
			num++;
			val = (String[]) physicalIdMap.get(key);

			// A new array is added for each slot, in ascending address order, so
			// getPhysicalLocations can take the first n.
			String physicalId[] = new String[2];
			physicalId[0] = val[0];
			physicalId[1] = val[1];
			physicalLocationList.add(physicalId);

			startVal++;
			key = selectedDaPairId + Integer.toString(startVal);
		}

		// With num 0 an empty array is returned, which panel 3 treats as no free slot.
		encNums = new String[num];
		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKT, "Number of storage enclosures that can be installed: " + num);

		for (int i = 0; i < num; i++)
		{
			encNums[i] = Integer.toString(i + 1);
		}

		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKT, "<- InstallStorageEnclosure.getStorageEnclosureNumbers");

		return encNums;

	}

	/**
	 * Parses val as the number of pairs and appends that many leading entries of
	 * physicalLocationList to selectedPhysicalLocations, returning that vector. When val comes
	 * from encNums, it is at most the number of entries the matching getStorageEnclosureNumbers
	 * call added. A non-numeric val throws NumberFormatException.
	 */
	public Vector getPhysicalLocations(String val)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure.getPhysicalLocations");

		int num = Integer.parseInt(val);

		for (int i = 0; i < num; i++)
		{
			selectedPhysicalLocations.add((String[]) physicalLocationList.elementAt(i));
		}

		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKT, "<- InstallStorageEnclosure.getPhysicalLocations");

		return selectedPhysicalLocations;
	}

	/**
	 * Loads a comma-separated plug order from FILE_PATH + tmp + "plugOrder" into physicalIdMap.
	 * Field 1 is the rack index, fields 2 and 3 are joined into the key, and fields 4 and 5 are
	 * the two ids. Returns 0 on success and 1 on any exception.
	 */
	public int createPhysicalIdMap(String tmp, int numRacks)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure.createPhysicalIdMap");

		String filename = FILE_PATH + tmp + "plugOrder";

		FileInputStream fis = null;
		BufferedInputStream bis = null;

		BufferedReader reader = null;

		File localFile = new File(filename);
		// The whole file goes into a byte array sized from File.length(), which is then decoded
		// with the platform default charset and split into lines.
		int fileSize = (int) localFile.length();

		try
		{
			fis = new FileInputStream(localFile);
			bis = new BufferedInputStream(fis);

			byte b[] = new byte[fileSize];

			bis.read(b, 0, fileSize);

			reader = new BufferedReader(new StringReader(new String(b)));
			String line = reader.readLine();

			int rackId;

			while (line != null)
			{
				FieldTokenizer tok = new FieldTokenizer(line, ",");
				rackId = Integer.parseInt(tok.getField(1));  // rack index (not # of racks)
				// Lines for racks beyond numRacks are skipped, keeping only slots in racks that
				// were found.
				if (rackId <= numRacks)
				{
					String physicalId[] = new String[2];
					String mapKey = "";

					mapKey = tok.getField(2) + tok.getField(3);

					physicalId[0] = tok.getField(4);
					physicalId[1] = tok.getField(5);
					physicalIdMap.put(mapKey, physicalId);
				}
				line = reader.readLine();
			}
			bis.close();

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- InstallStorageEnclosure.createPhysicalIdMap");
			return 0;
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.createPhysicalIdMap, exception caught: " + e);
			return 1;
		}
		finally
		{
			// fis is closed here as well, so the stream is released even when reading failed
			// before bis.close().
			try
			{
				if (fis != null)
					fis.close();
			}
			catch (Exception e)
			{
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.createPhysicalIdMap, close failed: " + e);
			}
		}
	}

	/**
	 * Uses RMC actions on IBM.ServiceEvent to have the facility's partition run a command that
	 * writes FILE_NAME, then copies that file back. Returns 0 when both invocations complete
	 * without an exception and 1 otherwise.
	 */
	public int createFile()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace("EISTSTET", "-> InstallStorageEnclosure.createFile");

		try
		{

			String resourceClass = null;
			RMCClassServiceImpl classService = null;
			Vector attrNames = null;
			String selectionString = null;
			Map[] rmcMap = null;

			String lParId = null;
			String managedSystemObjectId = null;
			String cecMTMS[] = null;

			classService = new RMCClassServiceImpl();
			HashMap clientEnv = new HashMap();
			clientEnv.put("sessionScope", "LC");

			classService.setEnvironment(clientEnv);

			attrNames = new Vector();
			attrNames.add("lparId");
			attrNames.add("managedSystemMTMS");
			selectionString = "storageFacilityMTMS == '" + selectedSfMtms + "'";
			System.out.println("StorageFacilityMTMS: " + selectedSfMtms);

			rmcMap = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", attrNames, selectionString, true);
			System.out.println("Size:" + rmcMap.length);

			// Only the first partition row is used; an empty result throws, and the method returns
			// 1.
			lParId = ((CtString) rmcMap[0].get("lparId")).getData();
			managedSystemObjectId = ((CtString) rmcMap[0].get("managedSystemMTMS")).getData();
			System.out.println("ManagedSystemMTMS : " + managedSystemObjectId);
			// E.g. "A*B" splits into "A" and "B"; fewer than two parts makes cecMTMS[1] throw, and
			// the method returns 1.
			cecMTMS = managedSystemObjectId.split("\\*");
			System.out.println("cecMTMS[0]: " + cecMTMS[0]);
			System.out.println("cecMTMS[1]: " + cecMTMS[1]);

			// The arguments are positional; lparId gets a "00" prefix, e.g. "5" becomes "005".
			CtDataType[] ctDataType =
			{
				new CtInt32(1), new CtString(cecMTMS[0]), new CtString(cecMTMS[1]),
					new CtString("00" + lParId), new CtInt32(0), new CtString("odmget rsPlugOrder"),
					new CtString(FILE_NAME),
					new CtString("FILE_PERM=" + "666" + ";FILE_OWNER=" + "root" + ";FILE_GROUP=" + "system")
			};

			CtStructuredData ctStructuredData = new CtStructuredData(ctDataType);
			classService.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, 0, ctStructuredData);

			CtDataType[] ctDataType1 =
			{
				new CtInt32(1), new CtString(cecMTMS[0]), new CtString(cecMTMS[1]),
					new CtString("00" + lParId), new CtString(FILE_NAME), new CtString(FILE_NAME),
					new CtString("FILE_PERM=" + "666" + ";FILE_OWNER=" + "ccfw" + ";FILE_GROUP=" + "ccfw")
			};

			CtStructuredData ctStructuredData1 = new CtStructuredData(ctDataType1);
			classService.invokeAction("getFileFromPartition", "IBM.ServiceEvent", null, 0, ctStructuredData1);

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- InstallStorageEnclosure.createFile");
			return 0;

		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.createFile, exception caught: " + e);
			return 1;
		}
	}

	/**
	 * Parses the fetched file into physicalIdMap. Each non-empty line gives an attribute name in
	 * field 1 and its value in field 3. The physicalID, daPair and rackID lines set state that the
	 * next interfaceAddress line uses. Returns 0, or clears the map and returns 1 on any
	 * exception.
	 */
	public int readFile(int numRacks)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> InstallStorageEnclosure.readFile");
		String filename = HMC_FILE_PATH + FILE_NAME;

		FileInputStream fis = null;
		BufferedInputStream bis = null;

		BufferedReader reader = null;

		File localFile = new File(filename);
		int fileSize = (int) localFile.length();
		String physicalId = null;
		String key = null;
		String value = null;
		String values[] = null;

		int myRackId = 0;
		boolean isValidRack = false;

		try
		{
			fis = new FileInputStream(localFile);
			bis = new BufferedInputStream(fis);

			byte b[] = new byte[fileSize];

			bis.read(b, 0, fileSize);

			reader = new BufferedReader(new StringReader(new String(b)));
			String line = reader.readLine();

			String[] keyVal = new String[2];

			while (line != null)
			{
				// Blank lines are skipped so that FieldTokenizer only sees lines that have fields.
				if (line.length() == 0)
				{
					line = reader.readLine();
					continue;
				}
				FieldTokenizer tok = new FieldTokenizer(line, " ");
				keyVal[0] = tok.getField(1).trim();

				if (keyVal[0].equals("physicalID"))
				{
					String val = tok.getField(3);
					int i = val.indexOf("\"");
					// The id is the text between the first two double quotes of field 3.
					physicalId = val.substring(i + 1, val.indexOf("\"", i + 1));
					Trace.trace(TRACE_MASKT, " physical ID:" + physicalId);
				}
				else if (keyVal[0].equals("daPair"))
				{
					key = tok.getField(3);
				}
				else if (keyVal[0].equals("rackID"))
				{
					myRackId = Integer.parseInt(tok.getField(3));
					// Only a rack within numRacks lets the next interfaceAddress line be stored.
					if (myRackId <= numRacks)
					{
						isValidRack = true;
					}
				}
				else if ((keyVal[0].equals("interfaceAddress")) && (isValidRack == true))
				{
					String val = tok.getField(3);

					//Check if the key+val pair is already in map
					String mapKey = key + val;
					if (physicalIdMap.containsKey(mapKey) == true)
					{
						String physicalIdVal[] = new String[2];
						physicalIdVal[0] = (String) physicalIdMap.get(mapKey);
						physicalIdVal[1] = physicalId;
						physicalIdMap.put(mapKey, physicalIdVal);
					}
					else
					{
						physicalIdMap.put(mapKey, physicalId);
					}
					// The flag is reset so each record needs its own in-range rackID line.
					isValidRack = false;
				}
				line = reader.readLine();
			}
			bis.close();

			String mapKey = "";
			// This loop casts every value to String[], so a successful return requires each key to
			// have two ids; otherwise the catch clears the map.
			Enumeration enum_ = physicalIdMap.keys();
			while (enum_.hasMoreElements())
			{
				mapKey = (String) enum_.nextElement();
				String[] mapValue = (String[]) physicalIdMap.get(mapKey);
				Trace.trace(TRACE_MASKT, " Key: " + mapKey + " Values: " + mapValue[0] + " " + mapValue[1]);
			}
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- InstallStorageEnclosure.readFile");
			return 0;

		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.readFile, exception caught: " + e);
			physicalIdMap.clear();
			return 1;
		}
		finally
		{
			try
			{
				if (fis != null)
					fis.close();
			}
			catch (Exception e)
			{
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, "<-! InstallStorageEnclosure.readFile, close failed: " + e);
			}
		}
	}

	/**
	 * Traces the sizes of the three DA vectors, then each pair id with its first DA location. It
	 * reads daLocation1Vector by daPairVector's index, so that vector must be at least as long.
	 */
	public void printDA()
	{
		Trace.trace(TRACE_MASKT, "daPairVector size" + Integer.toString(daPairVector.size()));
		Trace.trace(TRACE_MASKT, "daLocation1Vector size" + Integer.toString(daLocation1Vector.size()));
		Trace.trace(TRACE_MASKT, "daLocation2Vector size" + Integer.toString(daLocation2Vector.size()));

		for (int i = 0; i < daPairVector.size(); i++)
		{
			Trace.trace(TRACE_MASKT, "daPairVector" + Integer.toString(i) + " -- " + (String) daPairVector.elementAt(i));
			Trace.trace(TRACE_MASKT, "daLocation1" + Integer.toString(i) + " -- "
					+ (String) daLocation1Vector.elementAt(i));
		}
	}

}
