/*
 * Builds the data for a panel that asks for a set of host ports to be varied on or off, shown as a
 * four-column table with CUIR buttons. The constructor takes a map holding a vector of per-port
 * maps, the button enable flags and an "On"/other mode flag. load() reads the captions from a
 * resource bundle and sizes the table arrays to the port count. prepare() then gets the task
 * manager, sets the mode-specific title, description and button text, fills the table rows and
 * pushes the elements to the panel. The framework reads the table back through the getters and
 * setters for HostPortsTable.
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

public class CuirVaryOnOffBean extends CommonDataBean
{
    /**
     * One row per port map and one item per column, allocated by load() and filled by loadTable();
     * a row can later be replaced whole through setHostPortsTableRowAt.
     */
    private transient ItemDescriptor[][] m_idHostPortsTable;
    private transient ColumnDescriptor[] m_cdHostPortsTableStructure;
    /**
     * Not transient, unlike the table arrays; load() starts it as an empty array, so no row is
     * selected when the panel first shows.
     */
    private int[] m_iHostPortsTableSelection;
    private transient ColumnSortDescriptor[]  m_csdHostPortsTable;
    private transient UserTaskManager _utm = null;
    private static final int NUMBER_OF_COLUMNS = 4;
    private static final String TRACE_MASKT = "EGUICVBT";
    private static final String TRACE_MASKF = "EGUICVBF";
    private static final String TRACE_MASKD = "EGUICVBD";

    /**
     * Each element is a HashMap read with the keys portType, portLocation, cuirSupported and
     * cuirStatus; its size at load() time fixes the table's row count.
     */
    private java.util.Vector _portDataVector = null;
    private boolean _cuirDetailsButton = true;
    private boolean _cuirVaryOnOffButton = true;
    /**
     * Exactly "On" selects the vary-on captions in both initializeCuirPanel and loadTable; any
     * other value gives the vary-off ones, and null throws NullPointerException.
     */
    private String _cuirVaryOnOffIdentity = null;
    private boolean _cuirDeferServiceButton = true;

    /**
     * Set in load() and used again by loadTable to turn the cuirSupported and cuirStatus values
     * into display text.
     */
    private transient ResourceBundle _resBundle;
    private static final String       RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/CuirResourceBundle";

    private static final String       PANEL_DESCRIPTION_STRING1 = "CUIRVaryOnOffPanelString1";
    private static final String       PANEL_DESCRIPTION_STRING2 = "CUIRVaryOnOffPanelString2";
    private static final String       PANEL_DESCRIPTION_STRING3 = "CUIRVaryOnOffPanelString3";
    private static final String       PORT_TYPE_COLUMN =  "PortTypeColumn";
    private static final String       LOCATION_CODE_COLUMN = "LocationCodeColumn";
    private static final String       METHOD_FOR_VARY_ON_COLUMN  = "MethodForVaryOnColumn";
    private static final String       METHOD_FOR_VARY_OFF_COLUMN  = "MethodForVaryOffColumn";
    private static final String       CUIR_STATUS_COLUMN = "CUIRStatusColumn";
    private static final String       VARY_ON_BUTTON = "VaryOnButton";
    private static final String       VARY_OFF_BUTTON = "VaryOffButton";
    private static final String       SHOW_DETAILS_BUTTON = "ShowDetailsButton";
    private static final String       DEFER_SERVICE_BUTTON = "DeferButton";
    private static final String       NEXT_BUTTON= "NextButton";
    private static final String       HELP_BUTTON = "HelpButton";
    private static final String       VARY_OFF_PANEL_TITLE = "CUIRVaryOffPanelTitle";
    private static final String       VARY_ON_PANEL_TITLE = "CUIRVaryOnPanelTitle";

    private String    _panelDescriptionString1;
    private String    _panelDescriptionString2;
    private String    _panelDescriptionString3;
    private String    _portTypeColumn;
    private String    _locationCodeColumn;
    private String    _methodForVaryOnColumn;
    private String    _methodForVaryOffColumn;
    private String    _cuirStatusColumn;
    private String    _varyOnButton;
    private String    _varyOffButton;
    private String    _showDetailsButton;
    private String    _deferButton;
    private String    _nextButton;
    private String    _helpButton;
    private String    _varyOnPanelTitle;
    private String    _varyOffPanelTitle;

    /**
     * The A-prefixed names address elements of the panel template through _utm, while the
     * constants above are keys into the resource bundle.
     */
    private static final String       APANEL_DESCRIPTION_STRING1 = "String1";
    private static final String       APANEL_DESCRIPTION_STRING2 = "String2";
    private static final String       APORT_TYPE_COLUMN =  "PortTypeColumn";
    private static final String       ALOCATION_CODE_COLUMN = "LocationCodeColumn";
    private static final String       AMETHOD_FOR_VARY_OFF_COLUMN  = "MethodForVaryOffColumn";
    private static final String       ACUIR_STATUS_COLUMN = "CUIRStatusColumn";
    private static final String       AVARY_ONOFF_BUTTON = "VaryOnOffButton";
    private static final String       ASHOW_DETAILS_BUTTON = "ShowDetailsButton";
    private static final String       ADEFER_SERVICE_BUTTON = "DeferButton";
    private static final String       ANEXT_BUTTON= "NextButton";
    private static final String       AHELP_BUTTON = "HelpButton";
    private static final String       APANEL_TITLE = "CUIRVaryOnOffPanel";

    /**
     * The map must hold Boolean values under cuirDetailsButton and cuirVaryOnOffButton, because a
     * missing key makes the unboxing throw NullPointerException; cuirDeferServiceButton alone is
     * optional.
     */
    public CuirVaryOnOffBean(HashMap hm)  {
        Trace.trace(TRACE_MASKT, "-> CuirVaryOnOffBean.CuirVaryOnOffBean() - ctor");
        _portDataVector = (java.util.Vector)hm.get("panelBean");
        _cuirDetailsButton = ((Boolean)hm.get("cuirDetailsButton")).booleanValue();
        _cuirVaryOnOffButton = ((Boolean)hm.get("cuirVaryOnOffButton")).booleanValue();
        _cuirVaryOnOffIdentity = (String)hm.get("cuirVaryOnOffIdentity");
        // the defer button stays enabled unless the caller supplies a value
        if (hm.get("cuirDeferServiceButton") != null)
            _cuirDeferServiceButton = ((Boolean)hm.get("cuirDeferServiceButton")).booleanValue();

        Trace.trace(TRACE_MASKT, "<- CuirVaryOnOffBean.CuirVaryOnOffBean() - ctor");
    }

    /**
     * Needs _utm from prepare() and the captions from load(). For example, with identity "On" the
     * title becomes _varyOnPanelTitle, the first description line shows string 3 and the shared
     * vary button reads _varyOnButton; otherwise it shows the off title, string 1 and
     * _varyOffButton.
     */
    private void initializeCuirPanel() {
        Trace.trace(TRACE_MASKT, "-> CuirVaryOnOffBean.initializeCUIRPanel()");
        if (_cuirVaryOnOffIdentity.equals("On")) {
             _utm.setCaptionText(APANEL_TITLE, _varyOnPanelTitle);
                 Trace.trace(TRACE_MASKT, " CuirVaryOnOffBean.loadTable()"+_varyOnPanelTitle);
             // In the "On" case the description shows string 3. In the "Off"
             // case it shows string 1. Keep this pairing in mind before swapping the keys.
             _utm.setCaptionText(APANEL_DESCRIPTION_STRING1, _panelDescriptionString3);
             _utm.setCaptionText(AVARY_ONOFF_BUTTON, _varyOnButton);
        }
        else {
             _utm.setCaptionText(APANEL_TITLE, _varyOffPanelTitle);
            Trace.trace(TRACE_MASKT, " CuirVaryOnOffBean.loadTable()"+_varyOffPanelTitle);
            _utm.setCaptionText(APANEL_DESCRIPTION_STRING1, _panelDescriptionString1);
            _utm.setCaptionText(AVARY_ONOFF_BUTTON, _varyOffButton);
        }
      // Enable states come straight from the constructor flags and are set the same way in both
      // modes.
      _utm.setEnabled(ASHOW_DETAILS_BUTTON, _cuirDetailsButton);
     _utm.setEnabled(AVARY_ONOFF_BUTTON, _cuirVaryOnOffButton);
    _utm.setEnabled(ADEFER_SERVICE_BUTTON, _cuirDeferServiceButton);
        // Runs after the captions so the table is complete before prepare() stores and refreshes
        // the elements.
        loadTable();
        Trace.trace(TRACE_MASKT, "<- CuirVaryOnOffBean.initializeCUIRPanel()");
    }

    /**
     * Writes into the arrays that load() allocated, so load() must already have run; it fills all
     * four columns for each port.
     */
    private void loadTable() {
        Trace.trace(TRACE_MASKT, "-> CuirVaryOnOffBean.loadTable()");
        String[] stringValues = new String[NUMBER_OF_COLUMNS];

        Vector tableColumnNames = new Vector();
        tableColumnNames.add(0, "Port Type");
        tableColumnNames.add(1, "Location Code");
        tableColumnNames.add(2, "Method For Vary Off");
        tableColumnNames.add(3, "CUIR Status");

        // create the columns
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            // Column IDs are the indexes "0" to "3", which match the column half of each item key
            // built below.
            m_cdHostPortsTableStructure[i] =  new ColumnDescriptor(new Integer(i).toString(), (String) tableColumnNames.get(i));
            stringValues[i] = new String();  // Column data
        }
        // Replaces the header of column 2 after the loop so that it matches the mode, giving
        // "Method for Vary On" only when the identity is "On".
        if (_cuirVaryOnOffIdentity.equals("On")) {
            m_cdHostPortsTableStructure[2] = new ColumnDescriptor((new Integer(2)).toString(), "Method for Vary On");
            Trace.trace(TRACE_MASKT, " CuirVaryOnOffBean.loadTable()" +
                        m_cdHostPortsTableStructure[2].toString() + " " + "On");
        }
        else {
           m_cdHostPortsTableStructure[2] = new ColumnDescriptor((new Integer(2)).toString(), "Method for Vary Off");
           Trace.trace(TRACE_MASKT, " CuirVaryOnOffBean.loadTable()" +
                        m_cdHostPortsTableStructure[2].toString() + " " + "Off");
        }
        // Equal to the row count allocated in load() provided the vector has not changed since
        // then, so every index below has a row.
        int tableDataSize = _portDataVector.size();

        for (int i = 0; i < tableDataSize; i++) {
            HashMap hm = (HashMap)_portDataVector.elementAt(i);
            stringValues[0] = (String)hm.get("portType"); // Port Type
            stringValues[1] = (String)hm.get("portLocation"); // Port Location
            // cuirSupported and cuirStatus hold bundle keys rather than text; getString throws
            // MissingResourceException for an unknown key, and a null value is passed to the item
            // unchanged.
            stringValues[2] = (String)hm.get("cuirSupported"); // Method for Vary On/Off
            stringValues[3] = (String)hm.get("cuirStatus");  // CUIR Status

            if (stringValues[2] != null)  {
                stringValues[2] = _resBundle.getString(stringValues[2]);
            }
            if (stringValues[3] != null) {
                stringValues[3] = _resBundle.getString(stringValues[3]);
            }

            for (int j = 0; j < NUMBER_OF_COLUMNS; j++) {
                // The key joins the row and column indexes as text, so row 12, column 3 gives
                // "123"; since columns stay below 4, the column is always one digit.
                String key = ((new Integer(i)).toString()) + ((new Integer(j)).toString());
                m_idHostPortsTable[i][j] = new ItemDescriptor(key, stringValues[j]);
            Trace.trace(TRACE_MASKT, " CuirVaryOnOffBean.loadTable()" + stringValues[j] + "Column no" + " " + j);

            }
        }
        Trace.trace(TRACE_MASKT, "<- CuirVaryOnOffBean.loadTable()");
    }

    /**
     * The same name is used as the caption element for the panel title in initializeCuirPanel.
     */
    public String getTemplateName() {
        Trace.trace(TRACE_MASKT, "<-> CuirVaryOnOffBean.getTemplateName()");
        return APANEL_TITLE;
    }
    public void setHostPortsTableSortCriteria(ColumnSortDescriptor[] csd) {
        m_csdHostPortsTable = csd;
    }

    public ColumnSortDescriptor[] getHostPortsTableSortCriteria() {
        return m_csdHostPortsTable;
    }

    /**
     * Stores the indexes as given without checking them against the row count.
     */
    public void setHostPortsTableSelection (int [] iSelection)
        throws IllegalUserDataException {
        m_iHostPortsTableSelection = iSelection;
    }

    public int [] getHostPortsTableSelection() {
       return m_iHostPortsTableSelection;
    }

    public void setHostPortsTableRowAt(int i, ItemDescriptor[] id)
        throws IllegalUserDataException {
         Trace.trace(TRACE_MASKT, "<->CuirVaryOnOffBean.setHostPortsTableRowAt()");
         // i must lie within the row count fixed in load(), or the assignment throws
         // ArrayIndexOutOfBoundsException.
         m_idHostPortsTable[i] = id;
    }

    public ItemDescriptor[] getHostPortsTableRowAt(int i) {
        return m_idHostPortsTable[i];
    }

    /**
     * Row count is the port vector's size when load() ran, even if no rows have been filled yet.
     */
    public int getHostPortsTableRowCount() {
        return m_idHostPortsTable.length ;
    }

    public int getHostPortsTableRowStatus() {
        return 3;
    }

    public ColumnDescriptor[] getHostPortsTableRowStructure() {
        return m_cdHostPortsTableStructure;
    }

    public Capabilities getCapabilities() {
            return null;
     }

    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * Must come before prepare(), because it supplies the bundle, the caption strings and the
     * arrays that loadTable writes into.
     */
    public void load() {
        Trace.trace(TRACE_MASKT, "-> CuirVaryOnOffBean.load()");
        try {
            _resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);
            _panelDescriptionString1 = _resBundle.getString(PANEL_DESCRIPTION_STRING1);
            _panelDescriptionString2 = _resBundle.getString(PANEL_DESCRIPTION_STRING2);
            _panelDescriptionString3 = _resBundle.getString(PANEL_DESCRIPTION_STRING3);
            _portTypeColumn = _resBundle.getString(PORT_TYPE_COLUMN);
            _locationCodeColumn = _resBundle.getString(LOCATION_CODE_COLUMN);
            _methodForVaryOnColumn = _resBundle.getString(METHOD_FOR_VARY_ON_COLUMN);
            _methodForVaryOffColumn = _resBundle.getString(METHOD_FOR_VARY_OFF_COLUMN);
            _cuirStatusColumn = _resBundle.getString(CUIR_STATUS_COLUMN);
            _varyOnButton = _resBundle.getString(VARY_ON_BUTTON);
            _varyOffButton = _resBundle.getString(VARY_OFF_BUTTON);
            _showDetailsButton = _resBundle.getString(SHOW_DETAILS_BUTTON);
            _deferButton = _resBundle.getString(DEFER_SERVICE_BUTTON);
            _nextButton = _resBundle.getString(NEXT_BUTTON);
            _helpButton = _resBundle.getString(HELP_BUTTON);
            _varyOnPanelTitle = _resBundle.getString(VARY_ON_PANEL_TITLE);
            _varyOffPanelTitle = _resBundle.getString(VARY_OFF_PANEL_TITLE);

        } catch (MissingResourceException e) {
            // On a missing key, every caption falls back to a fixed English text wrapped in angle
            // brackets.
            Trace.trace(TRACE_MASKF, "***** CuirVaryOnOffBean *****");
            _resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);
            _panelDescriptionString1 = "<Vary off the following host ports manually or use the Vary Off with CUIR button. After verifying all host ports are offline,>";
            _panelDescriptionString2 = "<select the Next button.>";
            _panelDescriptionString3 = "<Vary on the following host ports manually or use the Vary On with CUIR button. After verifying all host ports are online,>";
            _portTypeColumn = "<Port Type>";
            _locationCodeColumn = "<Location Code>";
            _methodForVaryOnColumn = "<Method For Vary On>";
            _methodForVaryOffColumn = "<Method For Vary Off>";
            _cuirStatusColumn = "<CUIR Status>";
            _varyOnButton = "<Vary On Using CUIR>";
            _varyOffButton = "<Vary Off Using CUIR>";
            _showDetailsButton = "<Show CUIR Details>";
            _deferButton = "<Defer Service>";
            _nextButton = "<Next>";
            _helpButton = "<Help>";
            _varyOnPanelTitle = "<Vary On Host Ports>";
            _varyOffPanelTitle = "<Vary Off Host Ports>";
        }
        // The row dimension is taken from the port vector now, which is why loadTable depends on
        // the vector's size staying the same.
        m_idHostPortsTable = new ItemDescriptor[_portDataVector.size()][NUMBER_OF_COLUMNS];
        m_cdHostPortsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
        // Empty rather than null, so callers of getHostPortsTableSelection get zero selected rows
        // before any selection is made.
        m_iHostPortsTableSelection = new int[0];
        // Four empty slots, one per column, until the framework passes its own sort criteria to
        // the setter.
        m_csdHostPortsTable = new ColumnSortDescriptor[NUMBER_OF_COLUMNS];
        Trace.trace(TRACE_MASKT, "<- CuirVaryOnOffBean.load()");
    }

    public void prepare() {
        Trace.trace(TRACE_MASKT, "-> CuirVaryOnOffBean.prepare()");
        // Fetched first because initializeCuirPanel sets captions and enable states through it.
        _utm = getUserTaskManager();
        initializeCuirPanel();
        // The table is stored by name before the store and refresh of all elements, so the panel
        // shows the rows built by loadTable.
        _utm.storeElement("HostPortsTable");
        _utm.storeAllElements();
        _utm.refreshAllElements();
        Trace.trace(TRACE_MASKT, "<- CuirVaryOnOffBean.prepare()");
    }

    public void save() {
    }
}
