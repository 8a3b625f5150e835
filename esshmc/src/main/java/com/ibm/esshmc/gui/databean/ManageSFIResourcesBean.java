package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * ManageSFIResourcesBean
 * <p>
 * This PanelBean shows the attributes of the selected storage facility image,
 * taken from the map it is constructed with.
 * <p>
 */
public class ManageSFIResourcesBean extends PanelBean {

  private transient UserTaskManager _utm;
  
  // MAP which contains all the data to be displayed
  private HashMap _map;

  private Vector _column1 = new Vector();
  private Vector _column2 = new Vector();

  public final static String TRACE_MASKT = "ECASSFIT"; // trace
  public final static String TRACE_MASKF = "ECASSFIF"; // trace formatted
  public final static String TRACE_MASKD = "ECASSFID"; // trace data
  public final static int ATTRIBUTES_COLUMNS = 2;

  // class identifier
  public final static String PANEL_ID = "ManageSFIResourcesPanel";

  // panel attributes
  private String m_sMainLabel; // Storage facility Image resources Panel
  private String m_sSelectesSFIBox; // Storage facility Image value

  private ItemDescriptor m_idAttributesTable[][]; //Table panel attributes
  private ColumnDescriptor m_cdAttributesTableStructure[];
  private int m_iAttributesTableSelection[];

  private String m_sNameColumn[];
  private ItemDescriptor m_idNameColumn[];
  private String m_sValueColumn[];
  private ItemDescriptor m_idValueColumn[];

  /** 
   * Constructor 
   */
  public ManageSFIResourcesBean(HashMap inputMap) {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-->ManageSFIResourcesBean(HashMap)");

    //get the data from the Map
    _map = inputMap;

    if (1 <= Trace.LEVEL) {
      String sfi = (String) _map.get("selectedSfi");
      Trace.trace(TRACE_MASKT, "-->ManageSFIResourcesBean sfi=" + sfi);
    }
    
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<--ManageSFIResourcesBean(HashMap)");
  }

  // include functions that SET and GET attributes

  // main label
  public void setMainLabel(String sfi) throws IllegalUserDataException {
    m_sMainLabel = sfi;
  }

  public String getMainLabel() {
    return m_sMainLabel;
  }
  
  // selected SFI box
  public void setSelectesSFIBox(String sfi) throws IllegalUserDataException {
    m_sSelectesSFIBox = sfi;
  }

  public String getSelectesSFIBox() {
    return m_sSelectesSFIBox;
  }

  // attributesTable 
  public void setAttributesTableSelection (int itselected[]) 
  throws IllegalUserDataException {
    m_iAttributesTableSelection = itselected;
  }

  public int[] getAttributesTableSelection() {
    return m_iAttributesTableSelection;
  }

  public void setAttributesTableRowAt(int i, ItemDescriptor[] rowData)
    throws IllegalUserDataException {
    m_idAttributesTable[i] = rowData;
   }

  public ItemDescriptor[] getAttributesTableRowAt(int i) {
    return m_idAttributesTable[i];
   }

  public int getAttributesTableRowCount() {
    return m_idAttributesTable.length;
  }

  public int getAttributesTableRowStatus() {
    // Row status is fixed at 3 for every row.
    return 3;
  }

  public ColumnDescriptor[] getAttributesTableRowStructure() {
    return m_cdAttributesTableStructure;
  }

  // "nameColumn"
  public void setNameColumnSelection(String names[]) 
  throws IllegalUserDataException {
    m_sNameColumn = names;
  }

  public String[] getNameColumnSelection() {
    return m_sNameColumn;
  }

  public void setNameColumnList(ItemDescriptor items[])
    throws IllegalUserDataException {
    m_idNameColumn = items;
   }

  public ItemDescriptor[] getNameColumnList() {
    return m_idNameColumn;
   }

  // "valueColumn" 
  public void setValueColumnSelection(String values[]) 
  throws IllegalUserDataException {
    m_sValueColumn = values;
  }

  public String[] getValueColumnSelection() {
    return m_sValueColumn;
  }

  public void setValueColumnList(ItemDescriptor items[])
    throws IllegalUserDataException {
    m_idValueColumn = items;
   }

  public ItemDescriptor[] getValueColumnList() {
    return m_idValueColumn;
   }
  
  //ENDOF SET & GET FUNCTIONS 

  public Capabilities getCapabilities() {
    return null;
  }

  public void verifyChanges() throws IllegalUserDataException {
  }

  public void load()
  {
  }

  //on prepare -> set the value of the text box & display the attributesTable form the MAP 
  public void prepare() {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-->ManageSFIResourcesBean.prepare()");
    
    _utm = getUserTaskManager();
    
    //"attributesTable" => Based on the MAP, set table structure-headings & rows
    setTableData(); 

    // refresh all panel elements
    _utm.refreshAllElements();
    
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<--ManageSFIResourcesBean.prepare()");
  }

  // on save - not used
  public void save() {
  }

  /** 
   * Handles the panel buttons. Exit closes the panel, Help opens the help key,
   * any other button passes the selected SFI on in a PanelTaskletRequest 
   * so the panel can be changed.
   */
  public void panelAction(TaskActionEvent event) {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-> ManageSFIResourcesBean.panelAction() ");

    String buttonPressed = event.getElementName();

    // getElementName() must not be null, or equals() throws here.
    if (buttonPressed.equals ("Exit_button") ) {
      dispose();
    }
    else if (buttonPressed.equals("Help_button")) {
      LaunchInfoCenterActionListener l = null;
      try {
        l = InfoCenterActionDisplayInfo.getLauncher();
      } catch (Exception e) {
        System.out.println(e);
      }
      if (l == null) {
        System.out.println("Help Launcher is null");
      } else {
        l.launchKey("StorageFacilityImagepanelHelpKey");
      }
      // Returns early, so the closing trace line is skipped for Help.
      return;
    }
    else
    {
      
      // Every button other than Exit and Help is forwarded, carrying the SFI from the last
      // setTableData() or setter call.
      PanelTaskletRequest panelRequest = new PanelTaskletRequest();

      panelRequest.setData("button", buttonPressed);

      HashMap instanceData = new HashMap();
      instanceData.put ("currentPanelId", PANEL_ID);

      // Update map to show sfi that was clicked on
      instanceData.put ("selectedSfi", m_sSelectesSFIBox);
      
      // The ViewArraySites button is renamed to ViewSfiArraySites_button both in the request and
      // in the panel data, so the receiver sees one name for it.
      if (buttonPressed.equals("ViewArraySites_button")) {
        instanceData.put("button", "ViewSfiArraySites_button");
        panelRequest.setData("button", "ViewSfiArraySites_button");
      } else {
        instanceData.put("button", buttonPressed);
      }

      // pass the panel data
      panelRequest.setData ("panelData", instanceData);

      // set currentPanelId as part of PanelTaskletRequest 
      panelRequest.setData ("currentPanelId", PANEL_ID);
      
      // Submit request to execute
      postTaskletRequest (panelRequest);

    }
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-- ManageSFIResourcesBean.panelAction()");

  } // EOF panelAction() function

  /**
   * setTableData function, sets the data for the attributes table
   * <p>
   * Uses _map: "selectedSfi" for the selected SFI and 
   * "ReturnMap" for the attribute rows, sorted by name
   * <p>
   * m_cdAttributesTableStructure  	=> Table Heading 
   * m_idAttributesTable 			=> Table Rows
   */
  public void setTableData() {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "--> ManageSFIResourcesBean.setTableData()");

    try {
      // verify that data was supplied
      if (_map == null) return;

      // pull out the SelectedSFI (level 1 of HashMap) & 
      // verify there is a valid value
      String sfi = (String) _map.get ("selectedSfi");
      // The panel shows "not found" in the SFI box when the map has no selectedSfi, and that same
      // text is then posted on by panelAction().
      if (sfi != null) m_sSelectesSFIBox = sfi;
      else m_sSelectesSFIBox = "not found";

      // Headings are always two columns, matching ATTRIBUTES_COLUMNS and the width of every row
      // built below.
      m_cdAttributesTableStructure = new ColumnDescriptor[ATTRIBUTES_COLUMNS];

      m_cdAttributesTableStructure[0] = new ColumnDescriptor(
              new Integer(0).toString(),"SFI Attribute");

      m_cdAttributesTableStructure[1] = new ColumnDescriptor(
              new Integer(1).toString(),"Value");

      // Unwrap the map
      HashMap returnMap = (HashMap) _map.get ("ReturnMap");
      // Without ReturnMap the headings are set but m_idAttributesTable stays as it was, possibly
      // null, so getAttributesTableRowCount() would then throw.
      if (returnMap == null)
        return;

      // TreeMap copy orders the rows by attribute name; keys must be mutually comparable Strings,
      // or the constructor throws and the catch below leaves the table unset.
      TreeMap treeHashMap = new TreeMap(returnMap);
      Object[] keys = treeHashMap.keySet().toArray();

      // Table Rows - Name , Value
      m_idAttributesTable = new ItemDescriptor[keys.length][ATTRIBUTES_COLUMNS];

      for(int i = 0; i < keys.length ; i++) {
        // Item ids take the form "row,column", e.g. "3,0" and "3,1" for the fourth attribute's
        // name and value cells.
        m_idAttributesTable [i][0] =  
                new ItemDescriptor (new Integer(i).toString()+ "," + "0", 
                (String) keys[i]);

        m_idAttributesTable [i][1] = 
                new ItemDescriptor (new Integer(i).toString()+ "," + "1", 
                (String) treeHashMap.get(keys[i]));

        // Traced whatever the trace level, unlike the other trace calls, so every attribute pair
        // is written out on each refresh.
        Trace.trace(TRACE_MASKT, keys[i] + " => " 
                + treeHashMap.get (keys[i]));
      }
    } catch (Exception e) { 
      if (2 <= Trace.LEVEL)
        Trace.trace(TRACE_MASKF, 
        "!- ManageSFIResourcesBean.setdata Exception caught: "+ e);  
    }	

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-- ManageSFIResourcesBean.setTableData()");

  }	// EOF setTableData function

  /**
   * parseTheMap function, fills the name and value columns from _map.
   * <p>
   * Values written as "{a,b,...}" are split into one row per element;
   * continuation rows get " || " as name.
   */
  public void parseTheMap() {

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "--> ManageSFIResourcesBean.parseTheMap()");

    int j = 0;
    String nameColumnSFI = null;
    String valueColumnSFI = null;

    // Entries come in HashMap order, unsorted, unlike setTableData(); rows are appended to
    // _column1/_column2, so a second call adds to earlier results.
    Set set = _map.keySet();
    int size = set.size();
    Object[] arrayObj = set.toArray();
    for (int i = 0; i < size; i++) {
      nameColumnSFI = arrayObj[i].toString();
      if (!nameColumnSFI.equals("selectedSfi")) {
        // A null value stays null here, so the " - " branch below is taken for it.
        valueColumnSFI = _map.get(nameColumnSFI) == null ? null : _map.get(nameColumnSFI).toString();
        // j is the shared row index for both vectors; the name is added first and each branch adds
        // exactly one value at j, keeping the two columns the same length.
        _column1.add(j,nameColumnSFI);
        if (valueColumnSFI != null) {
          // A value such as "{a,b,c}" is split into three rows: name beside "a", then " || "
          // beside "b" and beside "c".
          if (valueColumnSFI.trim().startsWith("{")) {
            Vector v = parseStringArray(valueColumnSFI);
            // An empty split, e.g. "{}" which yields no tokens, falls back to showing the raw
            // string as one value.
            if (v != null && v.size() > 0) {
              _column2.add(j,v.get(0)); j++;
              for (int k = 1; k < v.size(); k++) {
                _column1.add(j," || ");
                _column2.add(j,v.get(k));
                j++;
              }
            } else {
              _column2.add(j,valueColumnSFI); j++;
            }
          } else {
          	_column2.add(j,valueColumnSFI);
          	j++;
          }
        } else {
          _column2.add(j," - ");
          j++;
        }
      } // not selectedSfi
    }
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-- ManageSFIResourcesBean.parseTheMap()");
  }

  // Utility & HELPER functions; splits "{a,b,...}" into its elements
  public Vector parseStringArray(String mapValueString) {
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "--> ManageSFIResourcesBean.parseStringArray()");

    // Braces and commas are delimiters only and are dropped; empty elements vanish, so "{a,,b}"
    // yields two tokens, and spaces around elements are kept.
    StringTokenizer st = new StringTokenizer(mapValueString,"{,}",false);

    // create a vector of string tokens
    Vector tokenVector = new Vector();
    String nextToken = null;
    while (st.hasMoreTokens()) {
      nextToken = st.nextToken();
      tokenVector.addElement(nextToken);
    }
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-- ManageSFIResourcesBean.parseStringArray()");
    return tokenVector;
  } 
  
} //EOF ManageSFIResourcesBean
