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
import java.util.Vector;

  /**
   * Class to display Properties of a Resource( volume, lss,
   * segmentpool. Displays set of attributes of the Resource
   * and it's corresponding value in tabular format.
   *
   */ 
public class ViewSfiPropertiesBean extends PanelBean {
  /** UserTaskManager associated to this bean */
  private transient UserTaskManager _utm;
  /**
   * Request data handed in by the caller. Keys named in parseTheMap are excluded from the table
   * and instead build the caption, and the same map is passed back unchanged when Previous is
   * pressed.
   */
  private HashMap _map;

  private String nextpanel;
  /**
   * Parallel row buffers: _column1 holds the attribute name and _column2 holds the value, so index
   * i in both is one table row. They are never cleared, so each further call to setTableData
   * appends another full set of rows.
   */
  private Vector _column1 = new Vector();
  private Vector _column2 = new Vector();

  // Constants
  public static final String TRACE_MASKT = "ECASSFIT";
  public static final String TRACE_MASKF = "ECASSFIF";
  public static final String TRACE_MASKD = "ECASSFID";

  /**
   * The attribute table has two columns, name and value; both the ColumnDescriptor array and every
   * row are sized by this value.
   */
  public static final int ATTRIBUTES_COLUMNS = 2;
  public static final String PANEL_ID = "ViewPropertiesPanel";

  //Members of Attribute Table Data
  private String[] m_sAttributeName;
  private ItemDescriptor[] m_idAttributeName;
  private String[] m_sAttributeValue;
  private ItemDescriptor[] m_idAttributeValue;

  //Members of Table
  private String m_sMainHeaderLable;
  private String m_sTableHeaderLable;
	
  /**
   * Row-major table of rowcount x ATTRIBUTES_COLUMNS cells. It stays null until setTableData runs,
   * so the row getters and setters must not be called before prepare.
   */
  private ItemDescriptor[][] m_idAttributesTable;
  private ColumnDescriptor[] m_cdAttributesTableStructure;
  private int[] m_iAttributesTableSelection;

  //Member of Lables
  private String lableBegin = "<html>";
  private String lableEnd = "</html>";


  public ViewSfiPropertiesBean(HashMap map) {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-->ViewSfiPropertiesBean(HashMap)");
    _map = map;

    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<--ViewSfiPropertiesBean(HashMap)");
  }

  /**
   * Sets the String array name for the AttributeNameSelection
   * @param String sName[] - An array of String attribute names
   */   
  public void setAttributeNameSelection(String[] sName)
      throws IllegalUserDataException {
    m_sAttributeName = sName;
  }
  
  /** Gets the String array name for the AttributeNameSelection
   * @return The array of String attribute names
   */   
  public String[] getAttributeNameSelection() {
    return m_sAttributeName;
  }

  /**
   * Sets the ItemDescriptor array name for the AttributeNameList
   * @param ItemDescriptor[] idName - An array of ItemDescriptor attribute names
   */   
  public void setAttributeNameList(ItemDescriptor[] idName)
      throws IllegalUserDataException {
    m_idAttributeName = idName;
  }
  
  /** Gets the ItemDescriptor array name for the AttributeNameList
   * @return The array of ItemDescriptor attribute names
   */   
  public ItemDescriptor[] getAttributeNameList() {
    return m_idAttributeName;
  }

  /**
   * Sets the String array name for the AttributeValueSelection
   * @param String sValue[] - An array of String attribute value
   */   
  public void setAttributeValueSelection(String[] sValue)
      throws IllegalUserDataException {
    m_sAttributeValue = sValue;
  }
  
  /** Gets the String array name for the AttributeValueSelection
   * @return The array of String attribute value
   */   
  public String[] getAttributeValueSelection() {
    return m_sAttributeValue;
  }

  /**
   * Sets the ItemDescriptor array name for the AttributeValueList
   * @param ItemDescriptor[] idValue - An array of ItemDescriptor attribute value
   */   
  public void setAttributeValueList(ItemDescriptor[] idValue)
      throws IllegalUserDataException {
    m_idAttributeValue = idValue;
  }
  
  /** Gets the ItemDescriptor array name for the AttributeValueList
   * @return The array ItemDescriptor attribute value
   */   
  public ItemDescriptor[] getAttributeValueList() {
    return m_idAttributeValue;
  }

  /** Capabilities required by this PanelBean during preload and onlineStage
   */
  public Capabilities getCapabilities() {
      return null;
  }
    
  /*
   * We check whether the data has been changed correctly; 
   * that we threw an IllegalUserDataException if it is not.
   */
  public void verifyChanges() throws IllegalUserDataException 
  {
      // ** Put proper verification code here! **

      // If there is any violation to the rule, throw an
      // IllegalUserDataException, for this field with an
      // appropriate error message.
  }


  /**
   * Sets the String for the Main Header Lable of the panel
   * @param String sLable - A String to display as lable
   */   
  public void setMainHeaderLable(String sLable)
      throws IllegalUserDataException {
    m_sMainHeaderLable= sLable;
  }
  /** Gets the String for the Main Header Lable of the panel
   * @return The String for the Main Header Lable of the panel
   */   
  public String getMainHeaderLable() {
    return m_sMainHeaderLable;
  }

  /**
   * Sets the String for the Table Header Lable of the panel
   * @param String sLable - A String to work as table lable
   */   
  public void setTableHeaderLable(String sLable)
      throws IllegalUserDataException {
    m_sTableHeaderLable= sLable;
  }
  /** Gets the String for the Table Header Lable of the panel
   * @return The String for the Table Header Lable of the panel panel
   */   
  public String getTableHeaderLable() {
    return m_sTableHeaderLable;
  }

  //Methods for the Table, including
  /**
   * Sets an array of selected row index
   * @param int[] iRows - An array of integer containing row index of selected rows
   */   
  public void setAttributesTableSelection(int[] iRows) throws IllegalUserDataException {
    m_iAttributesTableSelection = iRows;
  }
  /**
   * Gets an array of selected row index
   * @return The array of selected row indexes
   */   
  public int[] getAttributesTableSelection() {
    return m_iAttributesTableSelection;
  }
  /**
   * Sets an array of ItemDescripors in a row
   * @param iRow : Row index where ItemDescriptors to be inserted 
   * @param itemdReceivedRow - An array of Itemdescriptors to be inserted as a row
   */   
  public void setAttributesTableRowAt(int iRow, ItemDescriptor[] itemdReceivedRow) throws IllegalUserDataException {
    // Replaces the whole row array at iRow. The index has to lie within the row count built by
    // setTableData.
    m_idAttributesTable[iRow] = itemdReceivedRow;
  }
  /**
   * Gets an array of ItemDescriptors in a row at the given index
   * @param iRow - Row index of the row from where data is required
   * @return The array of ItemDescriptors in the row specified
   */   
  public ItemDescriptor[] getAttributesTableRowAt(int iRow){
      return m_idAttributesTable[iRow];
  }
  /** Returns the number of rows of data to display.
  * @return The number of rows.
  */   
  public int getAttributesTableRowCount(){
      return m_idAttributesTable.length;
  }
  /**
  * Returns the status of rows of data. This method returns a bitmask
  * that applies to every row.
  */
  public int getAttributesTableRowStatus(){
      // The same status bitmask is returned for every row, whatever the row holds.
      return 3;
  }
  /** Returns the definition of the columns.
  * @return Array of one ColumnDescriptor for each column.
  */
  public ColumnDescriptor[] getAttributesTableRowStructure(){
      return m_cdAttributesTableStructure;
  }

  public void load() {
  }

  public void save() {
  }

  /**
   * Prepares the panel with the table data and the header caption
   */
  public void prepare() {
      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"-->ViewSfiPropertiesBean.prepare()");
      // The task manager has to be fetched first, because setTableData writes the caption through
      // _utm.
      _utm = getUserTaskManager();
      setTableData(); 

      // Refresh only after the table and caption are filled, so the panel shows the new data.
      _utm.refreshAllElements();

      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"<--ViewSfiPropertiesBean.prepare()");
  }

  /** Called when any of the push-button are pressed 
   * @param  e  The TaskActionEvent object corresponding to this button push.
   */
  public void panelAction(TaskActionEvent e){
	  
      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"-> ViewSfiPropertiesBean.panelAction() ");

      String name = e.getElementName();
      // Previous sends the original map back with this panel's id, so the receiver can rebuild the
      // earlier panel from the same keys.
      if (name.equals("Previous_button")){
          PanelTaskletRequest ptr = new PanelTaskletRequest();
          ptr.setData("button",name);                      
          ptr.setData("currentPanelId",PANEL_ID);          
          ptr.setData("panelData",_map);                   
          postTaskletRequest(ptr);                         
      } else if (name.equals("Exit_button")) {
          dispose();
      } else if (name.equals("Help_button")) {
            LaunchInfoCenterActionListener sysLauncher = null;
            // Failing to get the help launcher is printed rather than thrown, so pressing Help
            // never breaks the panel.
            try {
		sysLauncher = InfoCenterActionDisplayInfo.getLauncher();
	    } catch(Exception ex) {
		System.out.println(ex);
	    }
            if(sysLauncher == null) {
	        System.out.println("Help Launcher is null");
            } else {
	      sysLauncher.launchKey("PropertiespanelHelpKey");
	    }
            // Help returns early, so the closing trace below is skipped for this button.
            return;
      } else {
          if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ViewPropetiesGenericBean");
      }

      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"<-- ViewSfiPropertiesBean.panelAction()");
  }
  //Method to parse String[] value Strings

  public Vector parseStringArray(String s) {
      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"--> ViewSfiPropertiesBean.parseStringArray()");
      // Braces and commas are all treated as delimiters and are never returned as tokens. For
      // example "{a,b,c}" yields [a, b, c]. Blanks after commas are kept, so "{a, b}" yields "a"
      // and " b". "{}" yields an empty vector.
      StringTokenizer st = new StringTokenizer (s,"{,}",false);
      Vector v = new Vector();
      while (st.hasMoreTokens()) {
	  v.addElement(st.nextToken());
      }
      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"<-- ViewSfiPropertiesBean.parseStringArray()");
      return v;  
  }

  public void parseTheMap() {
      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"--> ViewSfiPropertiesBean.parseTheMap()");
      String tempString = null, s1=null;
      int rowCount=0;
      // Keys are read in HashMap order, so the row order of the table is not fixed.
      Set set = _map.keySet();
      int length = set.size();
      Object[] attributeNames = set.toArray();
      for(int i=0;i< length;i++) {
	  String key = attributeNames[i].toString();
	  // These keys carry navigation or selection context. They appear in the caption or are passed
	  // along, so they are not listed as attributes.
	  if (!(key.equals("selectedSfi") || key.equals("selectedLss")||key.equals("selectedVolume")||key.equals("selectedSegmentPool") || key.equals("selectedRank") || key.equals("selectedArray") || key.equals("selectedArraySite") || key.equals("selectedDdm") || key.equals("selectedVolumes") || key.equals("selectedVolumeGroup") || key.equals("selectedScsiHostPort") || key.equals("selectedAddressGroup") || key.equals("path") || key.equals("type") || key.equals("button") || key.equals("buttonInit") || key.equals("rankGroup") || key.equals("currentPanelId"))) {
	      Object rawValue = _map.get(key);
	      String val = (rawValue == null) ? null : rawValue.toString();
	      if ( val != null) {
		  // A value written as "{x,y}" is treated as a list and spread over several rows. Other
		  // values take a single row.
		  if (val.trim().startsWith("{")) {
		      Vector v = parseStringArray(val);
		      if (v != null && v.size() > 0) {
			  _column1.add(rowCount,key);
			  // rowCount++ keeps both columns the same length. For example "{a,b}" under key K
			  // gives rows (K,a) and ( || ,b).
			  _column2.add(rowCount++, v.get(0));
			  // Further array elements go on their own rows
			  for (int j=1; j< v.size(); j++) {
			      _column1.add(rowCount," || ");
			      _column2.add(rowCount++, v.get(j));
			  }
		      }
		      else {
			  // A braced value with no elements, such as "{}", is shown as the raw text.
			  _column1.add(rowCount,key);
			  _column2.add(rowCount++, val);
		      }
		  } else {
		      _column1.add(rowCount,key);
		      _column2.add(rowCount++, val);
		  }
	      } else {
		  // A null value is still listed, with " - " shown in its place.
		  _column1.add(rowCount,key);
		  _column2.add(rowCount++, " - ");
	      }
	  }
      }
      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"<-- ViewSfiPropertiesBean.parseTheMap()");
  }
  
  //Method to set the Table data 
  public void setTableData() {
      if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"--> ViewSfiPropertiesBean.setTableData()");
    parseTheMap();
    ItemDescriptor idata = null;
    // The row count is taken after parsing, so the table exactly fits the collected rows.
    int rowcount = _column1.size();
    m_idAttributesTable = new ItemDescriptor[rowcount][ATTRIBUTES_COLUMNS];
    m_cdAttributesTableStructure = new ColumnDescriptor[ATTRIBUTES_COLUMNS];
    m_cdAttributesTableStructure[0] =
		new ColumnDescriptor(new Integer(0).toString(), "Attribute Name");
    m_cdAttributesTableStructure[1] = 
		new ColumnDescriptor(new Integer(1).toString(),"Attribute Value");
          
    for (int i=0; i< rowcount;i++) {
	// Item ids are the row index followed by the column index. For example row 3 gives "30" and
	// "31". Row 1 column 1 gives "11", which is the same id as row 11 column... no clash is
	// avoided here once there are ten or more rows, since "1"+"10" can't arise but "11"+"1" and
	// "1"+"11" both read "111".
	String nameRow = (new Integer(i)).toString();
	String nameCol = (new Integer(0)).toString();
	String nameCellId = new StringBuffer().append(nameRow).append(nameCol).toString();
	m_idAttributesTable[i][0] =
	    new ItemDescriptor(nameCellId, _column1.get(i).toString());
	String valueRow = new Integer(i).toString();
	String valueCol = new Integer(1).toString();
	String valueCellId = new StringBuffer().append(valueRow).append(valueCol).toString();
	m_idAttributesTable[i][1] =
	    new ItemDescriptor(valueCellId, _column2.get(i).toString());
    }
    // These casts expect String values; a value of another type under one of these keys throws
    // ClassCastException.
    String selectedSfi = (String) _map.get("selectedSfi");
    String selectedLss = (String) _map.get("selectedLss");
    String selectedVolume = (String) _map.get("selectedVolume");
    String selectedSegmentPool = (String) _map.get("selectedSegmentPool");
    String selectedRank = (String) _map.get("selectedRank");
    String selectedArray = (String) _map.get("selectedArray");
    String selectedArraySite = (String) _map.get("selectedArraySite");
    String selectedDdm = (String) _map.get("selectedDdm");
    String selectedVolumeGroup = (String) _map.get("selectedVolumeGroup");
    String selectedScsiHostPort = (String) _map.get("selectedScsiHostPort");
    String selectedAddressGroup = (String) _map.get("selectedAddressGroup");
    String type = (String) _map.get("type");
    String path = (String) _map.get("path");

    StringBuffer buffer = new StringBuffer();
    // "type" and "path" have to be present in the map, otherwise equals throws
    // NullPointerException. The "lss" branch is a separate if and not part of the chain below, so
    // it never blocks the other types.
    if (type.equals("lss")) {
	Trace.trace(TRACE_MASKT,"I am setting header for volume");
	buffer.append(lableBegin);
	buffer.append("Properties of LSS : ");
	buffer.append(constructValueLable(selectedLss));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	// The path value "lss1" adds the address group line to the caption.
	if (path.equals("lss1")) {
	    buffer.append("Selected Address Group : ");
	    buffer.append(constructValueLable(selectedAddressGroup));
	}
	buffer.append(lableEnd);
    }
    if (type.equals("volume")) {
	Trace.trace(TRACE_MASKT,"I am setting header for volume");
	buffer.append(lableBegin);
	buffer.append("Properties of Volume : ");
	buffer.append(constructValueLable(selectedVolume));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	if (path.equals("lss1")) {
	    buffer.append("Selected Address Group : ");
	    buffer.append(constructValueLable(selectedAddressGroup));
	}
	buffer.append("Selected LSS : ");
	buffer.append(constructValueLable(selectedLss));
	buffer.append(lableEnd);
    } else if (type.equals("segmentpool")) {
	Trace.trace(TRACE_MASKT,"I am setting header for segmentpool");
	buffer.append(lableBegin);
	buffer.append("Properties of Segment Pool : ");
	buffer.append(constructValueLable(selectedSegmentPool));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	buffer.append(lableEnd);
    } else if (type.equals("rank")) {
	Trace.trace(TRACE_MASKT,"I am setting header for rank");
	buffer.append(lableBegin);
	buffer.append("Properties of Rank : ");
	buffer.append(constructValueLable(selectedRank));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	buffer.append("Selected SegmentPool : ");
	buffer.append(constructValueLable(selectedSegmentPool));
	buffer.append(lableEnd);
    } else if (type.equals("array")) {
	Trace.trace(TRACE_MASKT,"I am setting header for array");
	buffer.append(lableBegin);
	buffer.append("Properties of Array : ");
	buffer.append(constructValueLable(selectedArray));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	buffer.append("Selected SegmentPool : ");
	buffer.append(constructValueLable(selectedSegmentPool));
	buffer.append("Selected Rank : ");
	buffer.append(constructValueLable(selectedRank));
	buffer.append(lableEnd);
    } else if (type.equals("arraysite")) {
	Trace.trace(TRACE_MASKT,"I am setting header for arraysite");
	buffer.append(lableBegin);
	buffer.append("Properties of Array Site : ");
	buffer.append(constructValueLable(selectedArraySite));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	// Only the "arraysite" path adds the segment pool, rank and array context.
	if (path.equals("arraysite")) {
	    buffer.append("Selected SegmentPool : ");
	    buffer.append(constructValueLable(selectedSegmentPool));
	    buffer.append("Selected Rank : ");
	    buffer.append(constructValueLable(selectedRank));
	    buffer.append("Selected Array : ");
	    buffer.append(constructValueLable(selectedArray));
	}
	buffer.append(lableEnd);
    } else if (type.equals("ddm")) {
	Trace.trace(TRACE_MASKT,"I am setting header for ddm");
	buffer.append(lableBegin);
	buffer.append("Properties of DDM : ");
	buffer.append(constructValueLable(selectedDdm));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	if (path.equals("arraysite")) {
	    buffer.append("Selected SegmentPool : ");
	    buffer.append(constructValueLable(selectedSegmentPool));
	    buffer.append("Selected Rank : ");
	    buffer.append(constructValueLable(selectedRank));
	    buffer.append("Selected Array : ");
	    buffer.append(constructValueLable(selectedArray));
	}
	buffer.append("Selected Array Site: ");
	buffer.append(constructValueLable(selectedArraySite));
	buffer.append(lableEnd);
    } else if (type.equals("volumegroup")) {
	Trace.trace(TRACE_MASKT,"I am setting header for volumegroup");
	buffer.append(lableBegin);
	buffer.append("Properties of Volume Group : ");
	buffer.append(constructValueLable(selectedVolumeGroup));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	buffer.append(lableEnd);
    } else if (type.equals("addressgroup")) {
	Trace.trace(TRACE_MASKT,"I am setting header for addressgroup");
	buffer.append(lableBegin);
	buffer.append("Properties of Address Group : ");
	buffer.append(constructValueLable(selectedAddressGroup));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	buffer.append(lableEnd);
    } else if (type.equals("scsihostport")) {
	Trace.trace(TRACE_MASKT,"I am setting header for scsihostport");
	buffer.append(lableBegin);
	buffer.append("Properties of SCSI Host Port: ");
	buffer.append(constructValueLable(selectedScsiHostPort));
	buffer.append("in Selected SFI : ");
	buffer.append(constructValueLable(selectedSfi));
	buffer.append(lableEnd);
    }
    Trace.trace(TRACE_MASKT,"utm.setCaptionText begin");
    // "String2" names the panel element that receives the HTML caption.
    _utm.setCaptionText("String2", buffer.toString());
    Trace.trace(TRACE_MASKT,"utm.setCaptionText end");
    
    if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT,"<-- ViewSfiPropertiesBean.setTableData()");
  }
  public String constructValueLable(String v){
      // A null value is rendered as the text "null" through string concatenation.
      return ("<b>" + v + "</b>" + "<br>");
    
  }
}
