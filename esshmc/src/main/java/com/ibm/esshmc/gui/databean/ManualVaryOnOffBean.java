/*
 * Supplies the captions and a two-column host port table (port type, location code) for a panel
 * that asks the user to vary host ports on or off by hand. The constructor takes the port list,
 * the On/Off indicator and the CUIR support flag from a map. load() reads captions from a resource
 * bundle and sizes the table arrays from the port list. prepare() then gets the task manager, sets
 * the captions for the chosen direction, fills the table and refreshes the panel. load() must run
 * before prepare(), because loadTable() writes into arrays that load() allocates.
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

/**
 * This class provides all the data and control elements for the
 * Manual Vary On and Off panel.
 */
public class ManualVaryOnOffBean extends CommonDataBean
{

    /**
     * One row per port and NUMBER_OF_COLUMNS cells per row, allocated in load() and filled by
     * loadTable().
     */
    private transient ItemDescriptor[][] m_idHostPortsTable;
    /**
     * Column headers, built in loadTable() with ids "0" and "1".
     */
    private transient ColumnDescriptor[] m_cdHostPortsTableStructure;
    private transient ColumnSortDescriptor[] m_csdHostPortsTable;
    /**
     * Starts as an empty array in load(); the panel replaces it through the setter.
     */
    private int[] m_iHostPortsTableSelection;
    /**
     * Vector of HashMaps, each read for the keys "portType" and "portLocation"; taken from the
     * "panelBean" map entry.
     */
    private Vector _portDataVector = null;
    /**
     * Only the exact, case-sensitive value "On" selects vary-on captions; any other non-null value
     * selects vary-off.
     */
    private String _cuirVaryOnOffIdentity = null;
    /**
     * May be null when the map has no "machineCuirSupported" entry; null is treated the same as
     * false.
     */
    private Boolean _machineCuirSupported = null;
    private transient UserTaskManager _utm = null;
    /**
     * Sizes the column structure, the sort criteria and each table row, and bounds the column
     * loops in loadTable().
     */
    private static final int NUMBER_OF_COLUMNS = 2;
    // Trace masks
    private static final String TRACE_MASKT = "EGUIMVBT";
    /**
     * Used for exception traces; TRACE_MASKT is used for entry, exit and row traces.
     */
    private static final String TRACE_MASKF = "EGUIMVBF";
    private static final String TRACE_MASKD = "EGUIMVBD";
    // Resource Bundle name
    private transient ResourceBundle _resBundle;
    private static final String RESBUNDLENAME = "com/ibm/esshmc/gui/auiml/CuirResourceBundle";
    // Resource Bundle Keys
    private static final String PANEL_DESCRIPTION_STRING1 = "PanelDescriptionString1";
    private static final String PANEL_DESCRIPTION_STRING2 = "PanelDescriptionString2";
    private static final String PORT_TYPE_COLUMN = "PortTypeColumn";
    private static final String LOCATION_CODE_COLUMN = "LocationCodeColumn";
    private static final String DEFER_BUTTON = "DeferButton";
    private static final String NEXT_BUTTON = "NextButton";
    private static final String HELP_BUTTON = "HelpButton";
    private static final String VARY_OFF_PANEL_TITLE = "VaryOffPanelTitle";
    private static final String VARY_ON_PANEL_TITLE = "VaryOnPanelTitle";

    // Resource Bundle Values
    private String _panelDescriptionString1;
    private String _panelDescriptionString2;
    private String _portTypeColumn;
    private String _locationCodeColumn;
    private String _deferButton;
    private String _nextButton;
    private String _helpButton;
    private String _varyOnPanelTitle;
    private String _varyOffPanelTitle;
    // Panel Item Names
    private static final String APANEL_STRING1 = "String1";
    /**
     * Item names on the panel template, separate from the bundle keys above even where the text
     * matches.
     */
    private static final String APANEL_STRING3 = "String3";
    private static final String APORT_TYPE_COLUMN = "PortTypeColumn";
    private static final String ALOCATION_CODE_COLUMN = "LocationCodeColumn";
    private static final String ADEFER_BUTTON = "DeferButton";
    private static final String ANEXT_BUTTON = "NextButton";
    private static final String AHELP_BUTTON = "HelpButton";
    /**
     * Serves both as the template name returned by getTemplateName() and as the element whose
     * caption becomes the panel title.
     */
    private static final String APANEL_TITLE = "ManualVaryOnOffPanel";

    // Constructor
    public ManualVaryOnOffBean(HashMap map)
    {
        Trace.trace(TRACE_MASKT, "-> ManualVaryOnOffBean.ManualVaryOnOffBean() - ctor");
        // Save all host port data passed to this class
        _portDataVector = (Vector) map.get("panelBean");
        //  On or Off indicator
        _cuirVaryOnOffIdentity = (String) map.get("cuirVaryOnOffIdentity");
        // Does machine support CUIR
        _machineCuirSupported = (Boolean) map.get("machineCuirSupported");
        Trace.trace(TRACE_MASKT, "<- ManualVaryOnOffBean.ManualVaryOnOffBean() - ctor");
    } // ctor

    // Initialize the panel
    private void initializeManualVaryOnOffPanel()
    {
        Trace.trace(TRACE_MASKT, "-> ManualVaryOnOffBean.initializeManualVaryOnOffPanel()");
        // See if this VaryOnOff operation is Vary On or Vary Off
        if (_cuirVaryOnOffIdentity.equals("On"))
        {
            // Vary-on uses description string 2 and vary-off uses string 1, matching the defaults
            // set in load().
            _utm.setCaptionText(APANEL_TITLE, _varyOnPanelTitle);
            _utm.setCaptionText(APANEL_STRING1, _panelDescriptionString2);
            // If this machine supports CUIR, clear the third description string
            if (_machineCuirSupported != null)
            {
                if (_machineCuirSupported.booleanValue() == true)
                {
                    _utm.setCaptionText(APANEL_STRING3, "");
                }
            }
        }
        else
        {
            _utm.setCaptionText(APANEL_TITLE, _varyOffPanelTitle);
            _utm.setCaptionText(APANEL_STRING1, _panelDescriptionString1);
            // If this machine supports CUIR, clear the third description string
            if (_machineCuirSupported != null)
            {
                if (_machineCuirSupported.booleanValue() == true)
                {
                    _utm.setCaptionText(APANEL_STRING3, "");
                }
            }
        }
        // Runs after the captions are set; the whole panel is refreshed afterwards in prepare().
        loadTable();
        Trace.trace(TRACE_MASKT, "<- ManualVaryOnOffBean.initializeManualVaryOnOffPanel()");
    }

    // Load the host ports table
    private void loadTable()
    {
        Trace.trace(TRACE_MASKT, "-> ManualVaryOnOffBean.loadTable()");
        // The column titles come from the bundle values _portTypeColumn and _locationCodeColumn
        // read in load().
        Vector columnTitles = new Vector();
        columnTitles.add(0, _portTypeColumn);
        columnTitles.add(1, _locationCodeColumn);

        final int numberOfColumns = NUMBER_OF_COLUMNS;

        // Row data
        String[] columnData = new String[numberOfColumns];
        try
        {

            for (int i = 0; i < numberOfColumns; i++)
            {
                // Column ids are the index as text, so column 0 gets id "0" and column 1 gets id
                // "1".
                m_cdHostPortsTableStructure[i] = new ColumnDescriptor(new Integer(i).toString(),
                                (String) columnTitles.get(i));
                columnData[i] = new String();
            } // for i   
            // Rows are read from the vector as it is now, but the table was sized from its length
            // when load() ran.
            int intSize = _portDataVector.size();

            Trace.trace(TRACE_MASKT, "-> ManualVaryOnOffBean.loadTable()" + "Size of vector " + intSize);
            for (int j = 0; j < intSize; j++)
            {
                Trace.trace(TRACE_MASKT, "-> ManualVaryOnOffBean.loadTable()" + "Row No" + j);
                // Extract the port info
                HashMap hashMap = (HashMap) _portDataVector.elementAt(j);
                // A missing key gives a null cell; a value that is not a String throws
                // ClassCastException, which the catch below traces.
                columnData[0] = (String) hashMap.get("portType");
                columnData[1] = (String) hashMap.get("portLocation");
                for (int i = 0; i < numberOfColumns; i++)
                {
                    // The id is the row number followed by the column number, so row 12, column 1
                    // gives "121".
                    String strIndex = new Integer(j).toString() + new Integer(i).toString();
                    m_idHostPortsTable[j][i] = new ItemDescriptor(strIndex, columnData[i]);
                    Trace.trace(TRACE_MASKT,
                                    " ManualVaryOnOffBean.loadTable()" + columnData[i] + "Column no" + " " + i);
                }
            }
        } catch (Exception e)
        {
            // Catch generic exception
            Trace.trace(TRACE_MASKF, "***** ManualVaryOnOffBean.loadTable Exception *****" + e);
        } // try-catch
        Trace.trace(TRACE_MASKT, "<- ManualVaryOnOffBean.loadTable()");
    } // loadTable

    // Set data to the table
    public void setHostPortsTableRowAt(int rowIndex, ItemDescriptor[] itemDescriptor) throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "<->ManualVaryOnOffBean.setHostPortsTableRowAt()");
        // Replaces the whole row; rowIndex must lie within the row count fixed in load().
        m_idHostPortsTable[rowIndex] = itemDescriptor;
    } //setHostPortsTableRowAt

    // Get data from the table row given index
    public ItemDescriptor[] getHostPortsTableRowAt(int i)
    {
        Trace.trace(TRACE_MASKT, "<-> ManualVaryOnOffBean.getHostPortsTableRowAt()");
        return m_idHostPortsTable[i];
    } //getHostPortsTableRowAt

    // Bean templates
    public String getTemplateName()
    {
        Trace.trace(TRACE_MASKT, "<-> ManualVaryOnOffBean.getTemplateName()");
        return APANEL_TITLE;
    } //getTemplateName

    // Sort criteria and other sort information
    public void setHostPortsTableSortCriteria(ColumnSortDescriptor[] csd)
    {
        m_csdHostPortsTable = csd;
    } //setHostPortsTableSortCriteria

    // Return sort criteria
    public ColumnSortDescriptor[] getHostPortsTableSortCriteria()
    {
        return m_csdHostPortsTable;
    } //getHostPortsTableSortCriteria

    // Set any selection data in the table
    public void setHostPortsTableSelection(int[] iList) throws IllegalUserDataException
    {
        m_iHostPortsTableSelection = iList;
    } //setHostPortsTableSelection

    // Get the selection data in the table
    public int[] getHostPortsTableSelection()
    {
        return m_iHostPortsTableSelection;
    } //getHostPortsTableSelection

    // Return host ports table row count
    public int getHostPortsTableRowCount()
    {
        // Traces the vector size beside the array length, which can differ if the vector changed
        // after load().
        Trace.trace(TRACE_MASKT, "<-> ManualVaryOnOffBean.getHostPortsTableRowCount()" + _portDataVector.size() + " "
                        + m_idHostPortsTable.length);
        // The row count comes from the array allocated in load(), not from the current vector.
        return m_idHostPortsTable.length;
    } //getHostPortsTableRowCount

    // Return host ports table row status
    public int getHostPortsTableRowStatus()
    {
        return 3;
    } //getHostPortsTableRowStatus 

    // Return host ports table structure 
    public ColumnDescriptor[] getHostPortsTableRowStructure()
    {
        return m_cdHostPortsTableStructure;
    } //getHostPortsTableRowStructure

    // Return bean's capabilities
    public Capabilities getCapabilities()
    {
        return null;
    } // getCapabilities

    public void verifyChanges() throws IllegalUserDataException
    {
    }

    public void load()
    {
        Trace.trace(TRACE_MASKT, "-> ManualVaryOnOffBean.load()");
        try
        {
            // Get the resource bundle
            _resBundle = ResourceBundle.getBundle(RESBUNDLENAME);
            // Set the Resource Bundle values          
            _panelDescriptionString1 = _resBundle.getString(PANEL_DESCRIPTION_STRING1);
            _panelDescriptionString2 = _resBundle.getString(PANEL_DESCRIPTION_STRING2);
            _portTypeColumn = _resBundle.getString(PORT_TYPE_COLUMN);
            _locationCodeColumn = _resBundle.getString(LOCATION_CODE_COLUMN);
            _deferButton = _resBundle.getString(DEFER_BUTTON);
            _nextButton = _resBundle.getString(NEXT_BUTTON);
            _helpButton = _resBundle.getString(HELP_BUTTON);
            _varyOnPanelTitle = _resBundle.getString(VARY_ON_PANEL_TITLE);
            _varyOffPanelTitle = _resBundle.getString(VARY_OFF_PANEL_TITLE);
        } catch (MissingResourceException mre)
        {
            Trace.trace(TRACE_MASKF, "***** ManualVaryOnOffBean " + "*****" + mre);
            Trace.trace(TRACE_MASKF, "Missing Resource Exception");
            // Assign default values to Resource Bundle values         
            _panelDescriptionString1 =
                            "<Vary off the following host ports manually. After verifying all host ports are offline, select the Next button.>";
            _panelDescriptionString2 =
                            "<Vary on the following host ports manually. After verifying all host ports are online, select the Next button.>";
            _portTypeColumn = "<Port Type>";
            _locationCodeColumn = "<Location Code>";
            _deferButton = "<Defer Service>";
            _nextButton = "<Next>";
            _helpButton = "<Help>";
            _varyOnPanelTitle = "<Vary On Host Ports Manually>";
            _varyOffPanelTitle = "<Vary Off Host Ports Manually>";
        }
        // Row count is fixed here from the port list; a map without a "panelBean" entry leaves
        // _portDataVector null and this line throws.
        m_idHostPortsTable = new ItemDescriptor[_portDataVector.size()][NUMBER_OF_COLUMNS];
        m_cdHostPortsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
        m_iHostPortsTableSelection = new int[0];
        // Two entries, both null until the panel sets sort criteria.
        m_csdHostPortsTable = new ColumnSortDescriptor[NUMBER_OF_COLUMNS];
        Trace.trace(TRACE_MASKT, "<- ManualVaryOnOffBean.load()");
    } // load

    // Prepares data for the panel
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> ManualVaryOnOffBean.prepare()");
        // Must be set before initializeManualVaryOnOffPanel(), which sets every caption through
        // _utm.
        _utm = getUserTaskManager();
        // Populate and display the selected panel details
        initializeManualVaryOnOffPanel();
        // Redraws the panel after the captions and table cells have been set.
        _utm.refreshAllElements();
        Trace.trace(TRACE_MASKT, "<- ManualVaryOnOffBean.prepare()");
    } // prepare

    public void save()
    { //no use
        Trace.trace(TRACE_MASKT, "<-> ManualVaryOnOffBean.save()");
    }
}
