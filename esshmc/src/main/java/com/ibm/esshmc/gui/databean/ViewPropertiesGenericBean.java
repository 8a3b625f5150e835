/*
 * Shows a read-only two-column table of attribute names and values taken from the HashMap given to
 * the constructor, with an HTML caption describing the selected item. prepare() drives the work:
 * it stores the task manager, then setTableData() calls parseTheMap() to flatten the map into the
 * parallel vectors _column1 and _column2. It then turns those into the ItemDescriptor grid and
 * column headers that the panel reads through the getters, and sets the caption. panelAction()
 * handles the Previous, Exit and Help buttons, and Previous sends the same map back in the tasklet
 * request.
 */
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

public class ViewPropertiesGenericBean extends PanelBean {

	private transient UserTaskManager _utm;
	/**
	 * Panel input from the constructor. The keys selectedSfi, selectedLss, selectedVolumes and
	 * type feed the caption instead of becoming rows. The whole map is passed back unchanged as
	 * panelData on Previous.
	 */
	private HashMap _map;
	
	/**
	 * Parallel lists filled by parseTheMap: entry k of _column1 is the name cell and entry k of
	 * _column2 the value cell of table row k, so the two must always grow together.
	 */
	private  Vector _column1 = new Vector();
	private  Vector _column2 = new Vector();


	public static final String TRACE_MASKT                      = "ECASSFIT";
	public static final String TRACE_MASKF                      = "ECASSFIF";
	public static final String TRACE_MASKD                      = "ECASSFID"; 
	
	/**
	 * Fixed width of the attributes table: column 0 holds the name and column 1 the value.
	 */
	public static final int ATTRIBUTES_COLUMNS          = 2;


	public static final String PANEL_ID         = "ViewPropertiesPanel";

	// **********************************************************************************************
	// ViewPropertiesPanel Bean Attributes
	// **********************************************************************************************

	private String                      m_sMainHeaderLable;
	private String                      m_sTableHeaderLable;
        
	/**
	 * Allocated only in setTableData, so the row getters and setters depend on prepare() having
	 * run first; indexed [row][column].
	 */
	private ItemDescriptor[][]     m_idAttributesTable;
	private ColumnDescriptor[]     m_cdAttributesTableStructure;
	private int[]                       m_iAttributesTableSelection;

	private String[]                    m_sAttributeName;
	private ItemDescriptor[]       m_idAttributeName;

	private String[]                    m_sAttributeValue;
	private ItemDescriptor[]       m_idAttributeValue;
	
	//  HTML Tags constants
	private String lableBegin="<html>";
	private String lableEnd="</html>";


	// **********************************************************************************************
	// Constructor
	// **********************************************************************************************

	public ViewPropertiesGenericBean( HashMap map )
	{
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"-->ViewPropetiesGenericBean(HashMap)");
		}
		_map=map;

		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"<--ViewPropetiesGenericBean(HashMap)");
		}

	}

	// **********************************************************************************************
	// Bean accessors
	// **********************************************************************************************
	public void setMainHeaderLable(String m_sMainHeaderLable) throws IllegalUserDataException
	{
		this.m_sMainHeaderLable = m_sMainHeaderLable;
	}

	public String getMainHeaderLable()
	{
		return m_sMainHeaderLable;
	}

	public void setTableHeaderLable(String m_sTableHeaderLable) throws IllegalUserDataException
	{
		this.m_sTableHeaderLable = m_sTableHeaderLable;
	}

	public String getTableHeaderLable()
	{
		return m_sTableHeaderLable;
	}

	public void setAttributesTableSelection(int[] m_iAttributesTableSelection) throws IllegalUserDataException 
	{ 
		this.m_iAttributesTableSelection = m_iAttributesTableSelection;
	}

	public int[] getAttributesTableSelection()
	{
		return m_iAttributesTableSelection;
	}

	/**
	 * Replaces a whole row in place; aiRow must be below the row count fixed by setTableData, or
	 * the array access throws.
	 */
	public void setAttributesTableRowAt(int aiRow, ItemDescriptor[] aidRow) throws IllegalUserDataException 
	{
		m_idAttributesTable[aiRow] = aidRow;
	}

	public ItemDescriptor[] getAttributesTableRowAt(int aiRow) 
	{
		return m_idAttributesTable[aiRow];
	}

	public int getAttributesTableRowCount()
	{
		return m_idAttributesTable.length;
	}

	public int getAttributesTableRowStatus()
	{
		return 3;
	}

	public ColumnDescriptor[] getAttributesTableRowStructure() 
	{
		return m_cdAttributesTableStructure;
	}

	public void setAttributeNameSelection(String[] m_sAttributeName) throws IllegalUserDataException
	{
		this.m_sAttributeName = m_sAttributeName;
	}

	public String[] getAttributeNameSelection()
	{
		return m_sAttributeName;
	}

	public void setAttributeNameList(ItemDescriptor[] m_idAttributeName) throws IllegalUserDataException
	{
		this.m_idAttributeName = m_idAttributeName;
	}

	public ItemDescriptor[] getAttributeNameList()
	{
		return m_idAttributeName;
	}

	public void setAttributeValueSelection(String[] m_sAttributeValue) throws IllegalUserDataException
	{
		this.m_sAttributeValue = m_sAttributeValue;
	}

	public String[] getAttributeValueSelection()
	{
		return m_sAttributeValue;
	}

	public void setAttributeValueList(ItemDescriptor[] m_idAttributeValue) throws IllegalUserDataException
	{
		this.m_idAttributeValue = m_idAttributeValue;
	}

	public ItemDescriptor[] getAttributeValueList()
	{
		return m_idAttributeValue;
	}
	
	

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{

	}

	public void load()
	{

	}

	public void prepare()
	{
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"-->ViewPropetiesGenericBean.prepare()");
		}
		// Must be stored before setTableData, which writes the caption through _utm.
		_utm	 = getUserTaskManager(); // store task manager

		setTableData();

		// Refresh only after the table and caption exist, so that the panel shows the new data.
		_utm.refreshAllElements();

		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"<--ViewPropetiesGenericBean.prepare()");
		}
	}

	public void save()
	{

	}

	// **********************************************************************************************
	// Panel "Controller"
	// **********************************************************************************************

	public void panelAction(TaskActionEvent event)
	{
		
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"-> ViewPropetiesGenericBean.panelAction() ");
		}

		String eleName=event.getElementName();
                // Goes back to the previous panel and hands the map received at construction back
                // as panelData, so that panel gets its selection again; sfi and lss are read only
                // for the console message.
                if ( eleName.equals("Previous_button") )
                {
                        PanelTaskletRequest req = new PanelTaskletRequest();

                        req.setData("button",eleName);                        
                        req.setData("panelData",_map);

                        String sfi=(String)_map.get("selectedSfi");
                        String lss=(String)_map.get("selectedLss");
                        
                        System.out.println("ViewPropertiesGeniricBean : sfi="+sfi+",lss="+lss);
                        postTaskletRequest(req);
                }
		else if (eleName.equals("Exit_button"))
		{
			dispose();
		}
		else if (eleName.equals("Help_button"))
		{
			LaunchInfoCenterActionListener helpLauncher = null;
			// A failure to get the launcher is printed and then handled the same way as a null
			// launcher below.
			try {
				helpLauncher = InfoCenterActionDisplayInfo
						.getLauncher();
			}catch( Exception exe){
				System.out.println(exe );
			}
			if(helpLauncher ==null){//can't get the help so return
				System.out.println("Help Launcher is null");
				return;
			}
			// Opens help for this panel's key; the early return means the exit trace below is not
			// written.
			helpLauncher.launchKey("PropertiespanelHelpKey");
			return;

		}
		else
		{
			// Any other element name is only traced and changes nothing.
			if ( Trace.LEVEL >= 1 )
			{
				Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ViewPropetiesGenericBean");
			}
		}


		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"<-- ViewPropetiesGenericBean.panelAction()");
		}
	}
        
    /**
     * Treats each of '{', ',' and '}' as a separator and drops it. Empty pieces are skipped and
     * spaces are kept, so "{a, b}" gives ["a", " b"] and "{}" gives an empty vector.
     */
    public Vector parseStringArray(String mString) {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"--> ViewPropetiesGenericBean.parseStringArray()");
		}

		StringTokenizer st=new StringTokenizer(mString,"{,}",false);
		Vector v=new Vector();
		while(st.hasMoreTokens()){
			v.addElement(st.nextToken());
		}	
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<-- ViewPropetiesGenericBean.parseStringArray()");
		}
		return v;
	}
    

	/**
	 * Rows follow the HashMap key order, which is unsorted. Every key except the four context keys
	 * adds at least one row.
	 */
	public void parseTheMap() {
		if (Trace.LEVEL >= 1) {
			Trace	.trace(TRACE_MASKT, "--> ViewPropetiesGenericBean.parseTheMap()");
		}

		Object attributeValue = null;
		Object attributeName = null;
		Set mapSet = _map.keySet();
		int mapSize = mapSet.size();
		Object[] setArray = mapSet.toArray();
		// index is the next row position for both columns; each add below is paired with an
		// increment so the two vectors stay the same length.
		int index = 0;
		for (int i = 0; i < mapSize; i++) {
			attributeName = setArray[i];
			String sAttributeName = attributeName.toString();
			// Each of these branches ends in an empty statement, so these context keys produce no
			// row.
			if (sAttributeName.equals("selectedSfi"));
			else if (sAttributeName.equals("selectedLss"));
			else if (sAttributeName.equals("selectedVolumes"));
			else if (sAttributeName.equals("type"));
			else {
				attributeValue = _map.get(sAttributeName);
				String sAttributeValue = (attributeValue != null) ? attributeValue.toString() : null;
				_column1.add(index, sAttributeName);
				if (sAttributeValue != null) {
					// Example: key ports with value "{p1,p2,p3}" gives rows (ports, p1), ( || ,
					// p2), ( || , p3); the " || " name marks a continuation row.
					if (sAttributeValue.trim().startsWith("{")) {
						// array values are spread over several rows
						Vector v = parseStringArray(sAttributeValue);
						if (v != null && v.size() > 0) {
							_column2.add(index, v.get(0));
							index++;
							for (int j = 1; j < v.size(); j++) {
								_column1.add(index, " || ");
								_column2.add(index, v.get(j));
								index++;
							}
						} else {
							// A value such as "{}" or "{,}" yields no items, so the raw text is
							// shown as one row.
							_column2.add(index, sAttributeValue);
							index++;
						}
					} else {
						_column2.add(index, sAttributeValue);
						index++;
					}
				} else {
					// A null value still gets a row, shown as " - ".
					_column2.add(index, " - ");
					index++;
				}
			}
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<-- ViewPropetiesGenericBean.parseTheMap()");
		}
	}

	// maps the map attributes to table rows
	public void setTableData()
	{
		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"--> ViewPropetiesGenericBean.setTableData()");
		}
		String sRowId                     = null;

		parseTheMap();

		// Create table
		int rows    = 0;
		int columns = ATTRIBUTES_COLUMNS;

		// One row per entry of _column1, which matches _column2 in length.
		rows = _column1.size();

		m_idAttributesTable = new ItemDescriptor[rows][columns];


		// Set column names
		m_cdAttributesTableStructure = new ColumnDescriptor[columns];

		m_cdAttributesTableStructure[0] = new ColumnDescriptor(new Integer(0).toString(),"Attribute Name");
		m_cdAttributesTableStructure[1] = new ColumnDescriptor(new Integer(1).toString(),"Attribute Value");



		// Each cell id is the row index followed by the column digit, for example "30" and "31"
		// for row 3. Because the column is always a single digit, the ids stay distinct.
		for ( int  idx=0;idx<rows;idx++)
		{
			sRowId=new Integer(idx).toString()+(new Integer(0).toString()); // row index followed by column index
			m_idAttributesTable[idx][0]  = new ItemDescriptor(sRowId,_column1.get(idx).toString());


			sRowId=new Integer(idx).toString()+(new Integer(1).toString()); // row index followed by column index
			m_idAttributesTable[idx][1]  = new ItemDescriptor(sRowId,_column2.get(idx).toString());

		}
		// set Captions params

		StringBuffer htmlString0 = new StringBuffer();

		// description text objects params
		final String TABLE_SUBJECT_PARAM="String2";

		//selected sfi and lss objects
		String sfi=(String)_map.get("selectedSfi");
		String lss=(String)_map.get("selectedLss");
		String volumes=(String)_map.get("selectedVolumes");               
		String type=(String)_map.get("type");

			// A "volume" type names the volumes, SFI and LSS. A missing value shows as "Not
			// Found".
			if (type.equals("volume") ){
				htmlString0.append(lableBegin);
				htmlString0.append("Properties of Volume : ");
				htmlString0.append(constructValueLable(volumes)); 
				htmlString0.append("in Selected SFI : ");
				htmlString0.append(constructValueLable(sfi)); 
				htmlString0.append("Selected LSS : ");                  
				htmlString0.append(constructValueLable(lss)); 
				htmlString0.append(lableEnd);
			}

                        // A type value of "type" names the LSS and the SFI.
                        if (type.equals("type") ){
				htmlString0.append(lableBegin);
				htmlString0.append("Properties of LSS : ");
                                htmlString0.append(constructValueLable(lss));
                                htmlString0.append("in Selected SFI : ");
				htmlString0.append(constructValueLable(sfi)); 
				htmlString0.append(lableEnd);
			}

		// Written to the caption element String2; for any other type neither branch appends, so
		// the caption is an empty string.
		_utm.setCaptionText(TABLE_SUBJECT_PARAM, htmlString0.toString());


		if ( Trace.LEVEL >= 1 )
		{
			Trace.trace(TRACE_MASKT,"<-- ViewPropetiesGenericBean.setTableData()");
		}
	}

	// **********************************************************************************************
	// Utility Functions
	// **********************************************************************************************

	public String constructValueLable(String sValue)
	{
              // Example: "7" becomes "<b>7</b><br>" and null becomes "Not Found<br>". The trailing
              // <br> puts each caption piece on its own line.
              String sv=null;
                if(sValue==null) 
			sv=new String("Not Found<br>");
                else 
			sv=new String("<b>"+sValue+"</b><br>");
		return sv;
	}

}
