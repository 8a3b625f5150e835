package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/** 
 * Title:        CuirDetailsBean.
 * Description:  Contains the data for the CuirDetailsPanel table.
 */

public class CuirDetailsBean extends CommonDataBean {

	// Collection of Table Data
	private transient ItemDescriptor[][] 	m_idCuirDetailsTable;
	private transient ColumnDescriptor[] 	m_cdCuirDetailsTableStructure;
	private			  int[]				 	m_iCuirDetailsTableSelection;
	private transient ColumnSortDescriptor[]	m_csdCuirDetailsTable;

	//private variables associated with the CuirDetailsBean
	private Vector		_portDataVector       = null;
	private String			_cuirVaryOnOffIdentity = null;
	private transient UserTaskManager _utm                  = null;

	// Number of columns in the detail table
	private static final int NUMBER_OF_COLUMNS     = 7;

	// trace masks for this class
	private static final String TRACE_MASKT        = "EGUICDBT";
	private static final String TRACE_MASKF        = "EGUICDBF";
	private static final String TRACE_MASKD        = "EGUICDBD";



	//Resource Bundle variables
	private transient ResourceBundle _resBundle;
	private static final String RES_BUNDLE_NAME = 
		"com/ibm/esshmc/gui/auiml/CuirResourceBundle";
	private static final String CUIR_DETAILS_PANEL_DESCRIPTION_STRING1
		= "CUIRDetailsPanelString1";
	private static final String CUIR_DETAILS_PANEL_DESCRIPTION_STRING2
		= "CUIRDetailsPanelString2";
	private static final String CUIR_DETAILS_PANEL_DESCRIPTION_STRING3
		= "CUIRDetailsPanelString3";
	private static final String CUIR_DETAILS_PANEL_DESCRIPTION_STRING4
		= "CUIRDetailsPanelString4";
	private static final String CPU_COLUMN
	    = "CPUColumn";
	private static final String SERIAL_COLUMN
		= "SerialColumn";
	private static final String LPAR_COLUMN
		= "LPARColumn";
	private static final String CHPID_COLUMN
		= "ChPIDColumn";
	private static final String LOCATION_CODE_COLUMN
		= "LocationCodeColumn";
	private static final String SSID_COLUMN
		= "SSIDColumn";
	private static final String HOST_RESPONSE_COLUMN
		= "HostResponseColumn";
	private static final String PREVIOUS_BUTTON
		= "PreviousButton";
	private static final String HELP_BUTTON
		= "HelpButton";
	private static final String CUIR_DETAILS_PANEL_TITLE
		= "CUIRDetailsPanelTitle";

	private String _cuirDetailsPanelDescriptionString1;
	private String _cuirDetailsPanelDescriptionString2;
	private String _cuirDetailsPanelDescriptionString3;
	private String _cuirDetailsPanelDescriptionString4;
	private String _cpuColumn;
	private String _serialColumn;
	private String _lparColumn;
	private String _chpidColumn;
	private String _locationCodeColumn;
	private String _ssidColumn;
	private String _hostResponseColumn;
	private String _previousButton;
	private String _helpButton;
	private String _cuirDetailsPanelTitle;

	// names for panel contents
	private static final String APANEL_STRING1     = "String1";
	private static final String APANEL_STRING2     = "String2";


	/**
	 * CuirDetailsBean constructor: get cuir port data and vary on/off identity.
	 * @param dataIn HashMap containing cuir port data and vary on/off identity
	 */
	public CuirDetailsBean(HashMap dataIn) {  
		Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.CuirDetailsBean()");

		// Get data from previous panel
		_portDataVector = (Vector) dataIn.get("panelBean");
		_cuirVaryOnOffIdentity   = (String)dataIn.get("cuirVaryOnOffIdentity");

		Trace.trace(TRACE_MASKT, "<- CuirDetailsBean.CuirDetailsBean()");
	}


	/**
	 * initializeCUIRDetailsPanel - Initialize the detail panel
	 */
	private void initializeCUIRDetailsPanel( ) {

		Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.initializeCUIRDetailsPanel()");

		// initialize the description strings
		if (_cuirVaryOnOffIdentity.equals("On")) {
			// The vary-on captions are strings 3 and 4, matching the fallback texts set in load().
			_utm.setCaptionText(APANEL_STRING1, _cuirDetailsPanelDescriptionString3);
			_utm.setCaptionText(APANEL_STRING2, _cuirDetailsPanelDescriptionString4);
		} else {
			_utm.setCaptionText(APANEL_STRING1, _cuirDetailsPanelDescriptionString1);
			_utm.setCaptionText(APANEL_STRING2, _cuirDetailsPanelDescriptionString2);
		}

		// load the details table
		loadTable();

		Trace.trace(TRACE_MASKT, "<- CuirDetailsBean.initializeCUIRDetailsPanel()");
	}


	/**
	 * loadTable - Load the detail table from the data set
	 */
	private void loadTable( ) {

		Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.loadTable()");

		String   rowData[]       = new String[NUMBER_OF_COLUMNS];
		String   columnNames[]   = new String[NUMBER_OF_COLUMNS];
		int      iVector         = 0;
		int      iRow            = 0;		// row counter
		int      iHostResponse   = 6;
		int      iCPU            = 0;
		int      iSerial         = 1;
		int      iLPAR           = 2;
		int      iChPID          = 3;
		int      iLocationCode   = 4;
		int      iSSID           = 5;

		// Setup the column names
		columnNames[iCPU]          = _cpuColumn;
		columnNames[iSerial]       = _serialColumn;
		columnNames[iLPAR]         = _lparColumn;
		columnNames[iChPID]        = _chpidColumn;
		columnNames[iLocationCode] = _locationCodeColumn;
		columnNames[iSSID]         = _ssidColumn;
		columnNames[iHostResponse] = _hostResponseColumn;

		// Load the columns in the table
		for (int i=0; i< NUMBER_OF_COLUMNS; i++) {
			// rowData is reused for every row. Each ItemDescriptor gets the current string value,
			// so overwriting rowData afterwards does not change earlier rows.
			rowData[i] = new String();
			// Column headers use the localized _cpuColumn through _hostResponseColumn
			// values read in load(). m_cdCuirDetailsTableStructure
			// must already be allocated by load() before this runs.
			m_cdCuirDetailsTableStructure[i] = 
				new ColumnDescriptor(new Integer(i).toString(), 
						columnNames [i]);
		}

		// Find the number of rows
		int sizeOfVector = _portDataVector.size();

		Trace.trace(TRACE_MASKT, "   sizeOfVector: " + 
				Integer.toString(sizeOfVector));

		int   numRows = 0;
		// This is the first pass, which only counts rows so the 2-D table can be allocated at its
		// final size. Map entries with no hostCPU array add no rows. For example, maps holding 3,
		// none and 2 CPUs give 5 rows.
		for (iVector = 0; iVector < sizeOfVector; iVector++) {       
			HashMap portDataHash = 
				(HashMap) _portDataVector.elementAt(iVector);
			String[] hostCPU = 
				(String[]) portDataHash.get("hostCPU");

			// If value exists for this vector
			if (hostCPU != null)
				for (int j = 0; j < hostCPU.length; j++)
					if (hostCPU[j] != null)
						numRows++;
		}

		Trace.trace(TRACE_MASKT, "   numRows: " + 
				Integer.toString(numRows));

		// Rows are sized by counting only the non-null CPU entries, which matches the rows
		// filled below, since a row is only filled when its CPU entry is non-null.
		m_idCuirDetailsTable = new ItemDescriptor[numRows][NUMBER_OF_COLUMNS];

		// Load the table with the rows
		for (iVector = 0; iVector < sizeOfVector; iVector++) {       
			HashMap portDataHash = 
				(HashMap) _portDataVector.elementAt(iVector);
			String[] hostCPU = 
				(String[]) portDataHash.get("hostCPU");

			// If value exists for this vector
			if (hostCPU != null) {

				String[] hostSerial = 
					(String[]) portDataHash.get("hostSerial");
				String[] hostLPAR     = 
					(String[]) portDataHash.get("hostLPAR");
				String[] hostChPID    = 
					(String[]) portDataHash.get("hostChPID");
				String   portLocation = 
					(String) portDataHash.get("portLocation");
				String[] hostSSID     = 
					(String[]) portDataHash.get("hostSSID");
				String[] hostResponse = 
					(String[]) portDataHash.get("hostResponse");

				Trace.trace(TRACE_MASKT, "   hostCPU length: " + 
						Integer.toString(hostCPU.length));
				Trace.trace(TRACE_MASKT, "   hostSerial length: " + 
						Integer.toString(hostSerial.length));
				Trace.trace(TRACE_MASKT, "   hostLPAR length: " + 
						Integer.toString(hostLPAR.length));
				Trace.trace(TRACE_MASKT, "   hostChPID length: " + 
						Integer.toString(hostChPID.length));
				Trace.trace(TRACE_MASKT, "   hostSSID length: " + 
						Integer.toString(hostSSID.length));
				Trace.trace(TRACE_MASKT, "   hostResponse length: " + 
						Integer.toString(hostResponse.length));

				// Add a row to the table
				for (int iCPUArray = 0; iCPUArray < hostCPU.length; iCPUArray++) {
					// All six per-host arrays are indexed by the hostCPU position. Each one must
					// be at least as long as hostCPU, or this throws
					// ArrayIndexOutOfBoundsException. hostSerial, hostLPAR, hostChPID, hostSSID
					// and hostResponse must all be present whenever hostCPU is.
					rowData[iCPU ]         = hostCPU[iCPUArray];
					rowData[iSerial]       = hostSerial[iCPUArray];	
					rowData[iLPAR]         = hostLPAR[iCPUArray];	
					rowData[iChPID]        = hostChPID[iCPUArray];
					// The location code comes from a single portLocation string in each map. Every
					// host row built from that map shows the same location.
					rowData[iLocationCode] = portLocation;
					rowData[iSSID]         = hostSSID[iCPUArray];
					rowData[iHostResponse] = hostResponse[iCPUArray];

					// If this is a row with data in it
					if (rowData[iCPU ] != null) {

						Trace.trace(TRACE_MASKT, 
								" hostResponse: " + rowData[iHostResponse]);

						// Translate the host response key into its display text
						rowData[iHostResponse] = 
							_resBundle.getString(rowData[iHostResponse]);


						Trace.trace(TRACE_MASKT, 
								" new hostResponse: " + rowData[iHostResponse]);

						// Load columns of the row
						for (int i=0; i < NUMBER_OF_COLUMNS; i++) {
							// Item ids join the row and column numbers with no separator. For
							// example, row 1 column 12 and row 11 column 2 would both give "112".
							// With 7 columns (0 to 6), ids stay distinct only while every row
							// index is below 10, or when the following digits cannot collide.
							String sId = (new Integer(iRow).toString())
							+ new Integer(i).toString();
							m_idCuirDetailsTable[iRow][i] = 
								new ItemDescriptor(sId,rowData[i]);

							Trace.trace(TRACE_MASKT, 
									" CuirDetailsBean.loadTable()" + 
									rowData[i] + "Column no" + " " + i ); 
						}

						// Increment the row counter
						iRow++;
					}
				}
			}
		}

		Trace.trace(TRACE_MASKT, "<- CuirDetailsBean.loadTable()");
	}


	/**
	 * getTemplateName - This method returns the name of the 
	 *                   template related to this data bean
	 *
	 * @return String
	 */
	public String getTemplateName() {
		Trace.trace(TRACE_MASKT, "<-> CuirDetailsBean.getTemplateName()");
		// This name must match the panel template that is bound to this bean.
		return "CUIRDetailsPanel";
	}

	/**
	 * setCuirDetailsTableSortCriteria - Needed for SortableTable API
	 */
	public void setCuirDetailsTableSortCriteria(
			com.ibm.ui.framework.ColumnSortDescriptor[] sortDescIn) {
		m_csdCuirDetailsTable = sortDescIn;
	}

	/**
	 * getCuirDetailsTableSortCriteria - Needed for SortableTable API
	 */
	public ColumnSortDescriptor[] getCuirDetailsTableSortCriteria() {
		return m_csdCuirDetailsTable;
	}

	/**
	 * setCuirDetailsTableSelection - Needed for SortableTable API
	 */
	public void setCuirDetailsTableSelection(int[] selectionIndicesIn) 
	throws com.ibm.ui.framework.IllegalUserDataException  {
		m_iCuirDetailsTableSelection = selectionIndicesIn;
	}

	/**
	 * getCuirDetailsTableSelection - Needed for SortableTable API
	 */
	public int[] getCuirDetailsTableSelection() {
		return m_iCuirDetailsTableSelection;
	}


	/**
	 * setCuirDetailsTableRowAt - Needed for Table API
	 */
	public void setCuirDetailsTableRowAt(int index, ItemDescriptor[] itemDescriptorsIn) 
	throws com.ibm.ui.framework.IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "<-> CuirDetailsBean.setCuirDetailsTableRowAt()");

		// The row is replaced by reference. The index must be below getCuirDetailsTableRowCount(),
		// or an ArrayIndexOutOfBoundsException is thrown.
		m_idCuirDetailsTable[index] = itemDescriptorsIn;
	}

	/**
	 * getCuirDetailsTableRowAt - Needed for Table API
	 */
	public ItemDescriptor[] getCuirDetailsTableRowAt(int index) {
		return m_idCuirDetailsTable[index];
	}

	/**
	 * getCuirDetailsTableRowCount - Needed for Table API
	 */
	public int getCuirDetailsTableRowCount() {
		// This count matches the rows filled in loadTable.
		return m_idCuirDetailsTable.length;
	}

	/**
	 * getCuirDetailsTableRowStatus - Needed for Table API
	 */
	public int getCuirDetailsTableRowStatus() {
		// The same status value is returned for every row. The method takes no row index.
		return 3;
	}

	/**
	 * getCuirDetailsTableRowStructure - Needed for Table API
	 */
	public ColumnDescriptor[] getCuirDetailsTableRowStructure() {
		return m_cdCuirDetailsTableStructure;
	}


	/**
	 * getCapabilities
	 */
	public Capabilities getCapabilities() {
		// No capabilities are offered for this panel.
		return null;
	}


	/**
	 * Verifies the data before it is saved; nothing to check here.
	 *
	 * @throws IllegalUserDataException an exception in case of 
	 *         invalid data entered by the user.
	 */
	public void verifyChanges() throws com.ibm.ui.framework.IllegalUserDataException {
	}	

	/** 
	 * Loading data and resources.
	 */
	public void load() {
		Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.load()");

		// Any missing key aborts the whole block. All fields listed after that key then fall back
		// to the bracketed defaults below, even if the bundle has them.
		try {
			_resBundle = ResourceBundle.getBundle( RES_BUNDLE_NAME );
			_cuirDetailsPanelDescriptionString1 
			= _resBundle.getString( CUIR_DETAILS_PANEL_DESCRIPTION_STRING1 );
			_cuirDetailsPanelDescriptionString2 
			= _resBundle.getString( CUIR_DETAILS_PANEL_DESCRIPTION_STRING2 );
			_cuirDetailsPanelDescriptionString3 
			= _resBundle.getString( CUIR_DETAILS_PANEL_DESCRIPTION_STRING3 );
			_cuirDetailsPanelDescriptionString4 
			= _resBundle.getString( CUIR_DETAILS_PANEL_DESCRIPTION_STRING4 );
			_cpuColumn
			= _resBundle.getString( CPU_COLUMN );
			_serialColumn
			= _resBundle.getString( SERIAL_COLUMN );
			_lparColumn
			= _resBundle.getString( LPAR_COLUMN );
			_chpidColumn
			= _resBundle.getString( CHPID_COLUMN );
			_locationCodeColumn
			= _resBundle.getString( LOCATION_CODE_COLUMN );
			_ssidColumn
			= _resBundle.getString( SSID_COLUMN );
			_hostResponseColumn
			= _resBundle.getString( HOST_RESPONSE_COLUMN );
			_previousButton
			= _resBundle.getString( PREVIOUS_BUTTON );
			_helpButton
			= _resBundle.getString( HELP_BUTTON );
			_cuirDetailsPanelTitle
			= _resBundle.getString( CUIR_DETAILS_PANEL_TITLE );

		} catch ( MissingResourceException e ) {
			Trace.trace(TRACE_MASKF, "***** CuirDetailsBean *****");

			// The bundle is loaded again for the host-response lookups in loadTable. If the bundle
			// itself could not be found, this call throws the same MissingResourceException out of
			// load().
			_resBundle = ResourceBundle.getBundle( RES_BUNDLE_NAME );
			_cuirDetailsPanelDescriptionString1 
			= "<If the host response failed, go to " +
			"the operating system at the appropriate CPU and "+
			"vary off the channel path to the host port.>";
			_cuirDetailsPanelDescriptionString2 
			= "<Select Previous to return to the Vary Off screen.>";
			_cuirDetailsPanelDescriptionString3 
			= "<If the host response failed, go to " +
			"the operating system at the appropriate CPU and "+ 
			"vary on the channel path to the host port.>";
			_cuirDetailsPanelDescriptionString4 
			= "<Select Previous to return to the Vary On screen.>";
			_cpuColumn
			= "<CPU>";
			_serialColumn
			= "<Serial>";
			_lparColumn
			= "<LPAR>";
			_chpidColumn
			= "<ChPID>";
			_locationCodeColumn
			= "<Location Code>";
			_ssidColumn
			= "<SSID>";
			_hostResponseColumn
			= "<Host Response>";
			_previousButton
			= "<Previous>";
			_helpButton
			= "<Help>";
			_cuirDetailsPanelTitle
			= "<CUIR Details>";

		}

		// Table initializations
		m_cdCuirDetailsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		// Selection starts as an empty array, not null, so callers of getCuirDetailsTableSelection
		// see no selection.
		m_iCuirDetailsTableSelection  = new int[0];
		m_csdCuirDetailsTable         = 
			new ColumnSortDescriptor[NUMBER_OF_COLUMNS];

		Trace.trace(TRACE_MASKT, "<- CuirDetailsBean.load()");
	}    

	/** 
	 * Sets up the panel contents and refreshes the display.
	 */
	public void prepare() {
		Trace.trace(TRACE_MASKT, "-> CuirDetailsBean.prepare()");

		// Get the UserTaskManager for later use
		_utm = getUserTaskManager();

		// Run the "Initialize" method that sets up the panel
		initializeCUIRDetailsPanel();

		// Refresh the display
		_utm.refreshAllElements();

		Trace.trace(TRACE_MASKT, "<- CuirDetailsBean.prepare()");
	}    

	/**
	 * Saves changes.
	 */
	public void save() {
	}

}
