/*
 * Builds a panel confirming that host ports were varied on or off, with a two-column table of each
 * port's type and location. The constructor keeps the port vector and the on/off identity from the
 * map. load reads the localized strings from the resource bundle and sizes the table arrays from
 * the port vector. prepare then sets the title and description captions for the chosen direction,
 * fills the table and refreshes the panel. load must run before prepare, because loadTable writes
 * into the arrays that load creates.
 */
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

public class VaryOnOffCompleteBean extends CommonDataBean 
{
	/**
	 * One row per port and NUMBER_OF_COLUMNS cells per row: column 0 holds the port type and
	 * column 1 the location.
	 */
	private transient ItemDescriptor m_idHostPortsTable[][];
	private transient ColumnDescriptor m_cdHostPortsTableStructure[];
	private int m_iHostPortsTableSelection[];
	private transient ColumnSortDescriptor m_csdHostPortsTable[];
	
	/**
	 * Each element is a HashMap read for its "portType" and "portLocation" entries.
	 */
	private Vector _portDataVector = null;
	/**
	 * The value "On" selects the vary on captions, and any other value selects vary off; prepare
	 * calls equals on it, so it must be non-null by then.
	 */
	private String _cuirVaryOnOffIdentity = null;

	private transient UserTaskManager _utm = null;
	/**
	 * Sets the width of every table array and the bound of each column loop, matching the two
	 * cells filled per row.
	 */
	private final static int NUMBER_OF_COLUMNS = 2;
	
	private static final String TRACE_MASKT = "EGUIVCBT";
	private static final String TRACE_MASKF = "EGUIVCBF";
	private static final String TRACE_MASKD = "EGUIVCBD";

	private transient ResourceBundle _resBundle; 
	private static final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/CuirResourceBundle";
	private static final String PANEL_DESCRIPTION_STRING1 = "VaryOnOffCompletePanelString1";
	private static final String PANEL_DESCRIPTION_STRING2 = "VaryOnOffCompletePanelString2";
	private static final String PANEL_DESCRIPTION_STRING3 = "VaryOnOffCompletePanelString3";
	private static final String PANEL_DESCRIPTION_STRING4 = "VaryOnOffCompletePanelString4";
	private static final String PANEL_DESCRIPTION_STRING5 = "VaryOnOffCompletePanelString5";
	private static final String PORT_TYPE_COLUMN = "PortTypeColumn";
	private static final String LOCATION_CODE_COLUMN = "LocationCodeColumn";
	private static final String PREVIOUS_BUTTON = "PreviousButton";
	private static final String NEXT_BUTTON = "NextButton";
	private static final String HELP_BUTTON = "HelpButton";
	private static final String VARY_ON_PANEL_TITLE = "VaryOnCompletePanelTitle";
	private static final String VARY_OFF_PANEL_TITLE = "VaryOffCompletePanelTitle";

	private String _panelDescriptionString1;
	private String _panelDescriptionString2;
	private String _panelDescriptionString3;
	private String _panelDescriptionString4;
	private String _panelDescriptionString5;
	private String _portTypeColumn;
	private String _locationCodeColumn;
	private String _previousButton;
	private String _nextButton;
	private String _helpButton;
	private String _varyOnPanelTitle;
	private String _varyOffPanelTitle;
   
	/**
	 * These A-prefixed names identify panel elements for setCaptionText; APANEL_TITLE also serves
	 * as the template name.
	 */
	private static final String APANEL_STRING1 = "String1";
	private static final String APANEL_STRING2 = "String2";
	private static final String APORT_TYPE_COLUMN = "PortTypeColumn";
	private static final String ALOCATION_CODE_COLUMN = "LocationCodeColumn";
	private static final String ADEFER_BUTTON = "DeferButton";
	private static final String ANEXT_BUTTON = "NextButton";
	private static final String AHELP_BUTTON = "HelpButton";
	private static final String APANEL_TITLE = "VaryOnOffCompletePanel";


	public VaryOnOffCompleteBean(HashMap hm_)
	{
		Trace.trace(TRACE_MASKT,"-> VaryOnOffCompleteBean.VaryOnOffCompleteBean()");
		_portDataVector = (Vector)hm_.get("panelBean");
		_cuirVaryOnOffIdentity = (String)hm_.get("cuirVaryOnOffIdentity");
		Trace.trace(TRACE_MASKT,"<- VaryOnOffCompleteBean.VaryOnOffCompleteBean()");
		
	}

	private void initializeVaryOnOffCompletePanel()
	{
		Trace.trace(TRACE_MASKT,"-> VaryOnOffCompleteBean.initializeVaryOnOffCompletePanel()");

		// The comparison is case-sensitive, so "on" or "ON" shows the vary off captions.
		if (_cuirVaryOnOffIdentity.equals("On"))
		{
			_utm.setCaptionText(APANEL_TITLE, _varyOnPanelTitle);
			Trace.trace(TRACE_MASKT,"*** ON Panel Title *** " + _varyOnPanelTitle);
			// The vary on panel uses description strings 5 and 4, and the vary off panel uses 1
			// and 3. String 2 is loaded but not shown on either.
			_utm.setCaptionText(APANEL_STRING1, _panelDescriptionString5);
			_utm.setCaptionText(APANEL_STRING2, _panelDescriptionString4);
		}
		else
		{
			_utm.setCaptionText(APANEL_TITLE, _varyOffPanelTitle);
			Trace.trace(TRACE_MASKT,"*** ON Panel Title *** " + _varyOffPanelTitle);
			_utm.setCaptionText(APANEL_STRING1, _panelDescriptionString1);
			_utm.setCaptionText(APANEL_STRING2, _panelDescriptionString3);
		}

		// Fills the table after the captions are set, and before prepare refreshes the panel.
		loadTable();

		Trace.trace(TRACE_MASKT,"<- VaryOnOffCompleteBean.initializeVaryOnOffCompletePanel()");
	}

	private void loadTable ()
	{
		Trace.trace(TRACE_MASKT,"-> VaryOnOffCompleteBean.loadTable()");

		// The localized _portTypeColumn and _locationCodeColumn headers become the column
		// descriptors.
		Vector<String> columns = new Vector<String>();
		columns.add(0, _portTypeColumn);
		columns.add(1, _locationCodeColumn);

		int i;

		
		String tempString[];
		// A single buffer reused for every row; each row overwrites both cells before they are
		// copied into item descriptors.
		tempString = new String[NUMBER_OF_COLUMNS];
	
		try
		{
			
			// Column ids are the indexes as text, "0" and "1", with the localized headers as their
			// labels.
			for(i =0; i < NUMBER_OF_COLUMNS; i++)
			{
				m_cdHostPortsTableStructure[i]=
				new ColumnDescriptor(new Integer(i).toString(),columns.get(i));
				tempString[i] = new String();
			}

			int size = _portDataVector.size();
			Trace.trace(TRACE_MASKT,"-> ManualVaryOnOffBean.loadTable()" + "Size of vector " + size);

			String columnheader = new String();
			HashMap portData;
			for(i =0; i < size ; i++)
			{	
				Trace.trace(TRACE_MASKT,"-> ManualVaryOnOffBean.loadTable()" + "Row No" + i);
				 portData = (HashMap)_portDataVector.elementAt(i);
				 
				 // A port map missing either key leaves a null cell text.
				 tempString[0]=(String)portData.get("portType");
				 tempString[1]=(String)portData.get("portLocation");
				 
				for(int k = 0; k < NUMBER_OF_COLUMNS;k++)
				{
					// The item id is the row index followed by the column index, so row 3, column
					// 1 gives "31".
					columnheader =
					new StringBuffer().append(new Integer(i).toString()).append(new Integer(k).toString()).toString();
					m_idHostPortsTable[i][k] = new ItemDescriptor(columnheader,tempString[k]);
					Trace.trace(TRACE_MASKT," ManualVaryOnOffBean.loadTable()" + tempString[k] + "Column no" + " " + k);
				}
				Trace.trace(TRACE_MASKT," ManualVaryOnOffBean.loadTable()" + "Came out of for loop");
			}
			
		}
		catch(Exception e)
		{
			// Any exception, such as the arrays not yet created by load, is only traced, and the
			// table stays filled only up to the failing row.
			Trace.trace(TRACE_MASKF,"***** ManualVaryOnOffBean.loadTable Exception *****"+e);
		}
		
		Trace.trace(TRACE_MASKT,"<- VaryOnOffCompleteBean.loadTable()");
	}
	 
	public String getTemplateName()
	{
		Trace.trace(TRACE_MASKT,"<-> VaryOnOffCompleteBean.getTemplateName()");

		return APANEL_TITLE;
	} 
	

	
	/**
	 * Standard method required by FW Spec
	 */
	public void load()
	{
		Trace.trace(TRACE_MASKT,"-> VaryOnOffCompleteBean.load()");

		try {
			// getBundle throws MissingResourceException when the bundle is absent, and getString
			// throws it when a key is absent; either way the catch replaces all twelve strings,
			// including any already read.
			_resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);
			_panelDescriptionString1 = _resBundle.getString(PANEL_DESCRIPTION_STRING1);
			_panelDescriptionString2 = _resBundle.getString(PANEL_DESCRIPTION_STRING2);
			_panelDescriptionString3 = _resBundle.getString(PANEL_DESCRIPTION_STRING3);
			_panelDescriptionString4 = _resBundle.getString(PANEL_DESCRIPTION_STRING4);
			_panelDescriptionString5 = _resBundle.getString(PANEL_DESCRIPTION_STRING5);
			_portTypeColumn = _resBundle.getString(PORT_TYPE_COLUMN);
			_locationCodeColumn = _resBundle.getString(LOCATION_CODE_COLUMN);
			_previousButton = _resBundle.getString(PREVIOUS_BUTTON);
			_nextButton = _resBundle.getString(NEXT_BUTTON);
			_helpButton = _resBundle.getString(HELP_BUTTON);
			_varyOnPanelTitle = _resBundle.getString(VARY_ON_PANEL_TITLE);
			_varyOffPanelTitle = _resBundle.getString(VARY_OFF_PANEL_TITLE);
	    }
	    catch (MissingResourceException e) {
			Trace.trace(TRACE_MASKF, "***** VaryOnOffCompleteBean *****");
			// The fallback texts are bracketed, so on screen they stand apart from the localized
			// strings.
			_panelDescriptionString1 = "<Before you proceed, make sure the following host ports are varied off manually>";
			_panelDescriptionString2 = "<Select the Previous button to return to the vary off screen>";
			_panelDescriptionString3 = "<Select the Next button to proceed to the next part of the service process.>";
			_panelDescriptionString4 = "<Before you proceed, make sure the following host ports are varied on manually>";
			_panelDescriptionString5 = "<Select the Previous button to return to the vary on screen>";
			_portTypeColumn = "<Port Type>";
			_locationCodeColumn = "<Location Code>";
			_previousButton = "<Previous>";
			_nextButton = "<Next>";
			_helpButton = "<Help>";
			_varyOnPanelTitle = "<Vary On Complete>";
			_varyOffPanelTitle = "<Vary Off Complete>";
		}
	    	

        // Row count is fixed from the vector size at this point; loadTable writes one row per
        // vector element into this array.
        m_idHostPortsTable = new ItemDescriptor[_portDataVector.size()][NUMBER_OF_COLUMNS];
        m_cdHostPortsTableStructure  = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		// An empty selection means no row starts selected.
		m_iHostPortsTableSelection = new int [0];
		// The sort descriptors start as null entries until a setter replaces the array.
		m_csdHostPortsTable = new ColumnSortDescriptor[NUMBER_OF_COLUMNS];

		Trace.trace(TRACE_MASKT,"<- VaryOnOffCompleteBean.load()");
	}

	public void setHostPortsTableSortCriteria(ColumnSortDescriptor csdColumns_[]){
		m_csdHostPortsTable = csdColumns_;
	}

	public ColumnSortDescriptor[] getHostPortsTableSortCriteria(){
		return m_csdHostPortsTable;
	}


	public void setHostPortsTableSelection(int[] iSelection_) throws IllegalUserDataException 
	{
		m_iHostPortsTableSelection = iSelection_;
	}
	
	public int[] getHostPortsTableSelection() 
	{
		Trace.trace(TRACE_MASKT,"<-> VaryOnOffCompleteBean.getHostPortsTableSelection()");
		return m_iHostPortsTableSelection;
	}
	
	public void setHostPortsTableRowAt(int row_, ItemDescriptor id_[])throws IllegalUserDataException 
	{
		Trace.trace(TRACE_MASKT,"<-> VaryOnOffCompleteBean.setHostPortsTableRowAt()");
		// row_ must lie within 0 to the row count minus one, or the array access throws.
		m_idHostPortsTable[row_] = id_;
	}
	
	public ItemDescriptor[] getHostPortsTableRowAt(int row_) 
	{
		Trace.trace(TRACE_MASKT,"<-> VaryOnOffCompleteBean.getHostPortsTableRowAt()");
		return m_idHostPortsTable[row_];	
	}
	
	
	public int getHostPortsTableRowCount() 
	{
		Trace.trace(TRACE_MASKT,"<-> VaryOnOffCompleteBean.getHostPortsTableRowCount()");
		// Equals the number of ports the vector held when load ran.
		return m_idHostPortsTable.length;
	}
	
	
	public int getHostPortsTableRowStatus() 
	{
		Trace.trace(TRACE_MASKT,"<-> VaryOnOffCompleteBean.getHostPortsTableRowStatus()");
		// Returns the same value for every row, whatever its contents.
		return 3;
	}
	

	public ColumnDescriptor[] getHostPortsTableRowStructure() 
	{
		Trace.trace(TRACE_MASKT,"<-> VaryOnOffCompleteBean.getHostPortsTableRowStructure()");
		return m_cdHostPortsTableStructure;
	}
	
 	
	 /**
	 * Standard method required by FW Spec
	 * @return Capability object indicating what this bean is capable of doing
	 */
	public Capabilities getCapabilities()
	{
	    return null;
	}
	
	/**
	 * Stardard method required by FW Spec
	 * @exception IllegalUserDataException Thrown when data input on the panel is invalid
	 */
	public void verifyChanges() throws IllegalUserDataException
	{	
	}
	
	/**
	 * Standard method required by FW Spec
	 */
	public void save()
	{	
	}

	/**
	 * Standard method required by FW Spec
	 */
	public void prepare()
	{
		Trace.trace(TRACE_MASKT,"-> VaryOnOffCompleteBean.prepare()");

		// The user task manager must be fetched first, because initializeVaryOnOffCompletePanel
		// sets captions through it.
		_utm          = getUserTaskManager();

		initializeVaryOnOffCompletePanel();

		// Refreshing after the captions and table are filled makes the panel show the new values.
		_utm.refreshAllElements();

		Trace.trace(TRACE_MASKT,"<- VaryOnOffCompleteBean.prepare()");

	}
    
    
    
}
