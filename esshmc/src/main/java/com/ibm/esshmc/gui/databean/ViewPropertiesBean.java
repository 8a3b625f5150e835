/*
 * Shows the entries of a map as a two-column table of attribute names and values, with the values
 * of "selectedSfi" and "selectedLss" shown as labels. prepare() calls setTableData(), which runs
 * parseTheMap() to flatten the entries into two parallel vectors. It skips bookkeeping keys and
 * spreads brace-wrapped lists over several rows. setTableData() then builds the item and column
 * descriptors the table getters return. prepare() also writes "currentPanelId" into the same map.
 * Among the buttons, Previous posts a request, Exit disposes the panel, and Help opens a help key.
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
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ViewPropertiesBean class provides the logic to manage traits of Panel and connect to it.
 *
 */
 
public class
ViewPropertiesBean
	extends	PanelBean
	implements	TaskSelectionListener
{
    private transient UserTaskManager _utm;
	/**
	 * prepare() and parseTheMap() dereference this map, so it must be non-null before prepare()
	 * runs.
	 */
	private HashMap _map;

	/**
	 * Parallel to _column2: index i of both forms table row i, and _column1 holds either a key or
	 * the " || " continuation marker; parseTheMap() only ever adds to them.
	 */
	private Vector _column1 = new Vector();
	private Vector _column2 = new Vector();
	
	public static final String TRACE_MASKT="ECASSFIT";	// Trace
	public static final String TRACE_MASKF="ECASSFIF";	// First Failure
	public static final String TRACE_MASKD="ECASSFID";	// Debug
	
	public static final int ATTRIBUTES_COLUMNS = 2;
	
	/**
	 * Sized rows by ATTRIBUTES_COLUMNS in setTableData(); the row getters and setter below need
	 * that to have run first.
	 */
	private ItemDescriptor[][]				m_idAttributesTable;
	private ColumnDescriptor[]				m_cdAttributesTableStructure;
	private int[] 							m_iAttributesTableSelection;
	private String[]						m_sAttributeName;
	private ItemDescriptor[]				m_idAttributeName;
	private String[]						m_sAttributeValue;
	private ItemDescriptor[]				m_idAttributeValue;
	private String 							m_sSelectedLssName; 
	private String							m_sSelectedSfiName;
	
	/**
	 * Default constructor
	 */
	public ViewPropertiesBean()
	{
	}
	
	public ViewPropertiesBean(HashMap map)
	{
		_map=map;
	}
	
	public void setAttributesTableSelection(int[] selection) throws IllegalUserDataException
	{
		m_iAttributesTableSelection = selection;
	}

	public int[] getAttributesTableSelection()
	{
		return m_iAttributesTableSelection;
	}
	
	/**
	 * row must lie in 0 to getAttributesTableRowCount()-1, otherwise an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setAttributesTableRowAt(int row, ItemDescriptor[] idRow) throws IllegalUserDataException
	{
		m_idAttributesTable[row] = idRow;
	}

	public ItemDescriptor[] getAttributesTableRowAt(int row)
	{
		return m_idAttributesTable[row];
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
	
	public void setAttributeNameSelection(String[] attributeSelection) throws IllegalUserDataException
	{
		m_sAttributeName = attributeSelection;
	}
	
	public String[] getAttributeNameSelection()
	{
		return m_sAttributeName;
	}
	
	public void setAttributeNameList(ItemDescriptor[] attributeListNames) throws IllegalUserDataException
	{
		m_idAttributeName = attributeListNames;
	}
	
	public ItemDescriptor[] getAttributeNameList()
	{
		return m_idAttributeName;
	}
	
	public void setAttributeValueSelection(String[] attributeValue) throws IllegalUserDataException
	{
		m_sAttributeValue = attributeValue;
	}
	
	public String[] getAttributeValueSelection()
	{
		return m_sAttributeValue;
	}
	
	public void setAttributeValueList(ItemDescriptor[] attributeListValues) throws IllegalUserDataException
	{
		m_idAttributeValue = attributeListValues;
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
	
	public void setSelectedLssName(String lssName) throws IllegalUserDataException
	{
		m_sSelectedLssName = lssName;
	}
	
	public String getSelectedLssName()
	{
		return m_sSelectedLssName;
	}
		
	public void setSelectedSfiName(String SfiName) throws IllegalUserDataException
	{
		m_sSelectedSfiName = SfiName;
	}
	
	public String getSelectedSfiName()
	{
		return m_sSelectedSfiName;
	}
	
	
	public void load()
	{
		
	}
	
	public void save()
	{

	}
	
	public void prepare()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-->ViewPropertiesBean.prepare()");
		_utm = getUserTaskManager();
		setTableData();
		
		// parseTheMap() excludes this key, so it never becomes a table row even if prepare() runs
		// again.
		_map.put("currentPanelId", "ViewPropertiesPanel");
		
		_utm.refreshAllElements();
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<--ViewPropertiesBean.prepare()");
	}
	
	public void panelAction(TaskActionEvent tae)
	{
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"->ViewPropertiesBean.panelAction() ");
        
		String actionName = tae.getElementName();
        
        Trace.trace(TRACE_MASKT," Button clicked is : "+actionName);
        
        if (actionName.equals("Previous_button"))
        {

        	PanelTaskletRequest ptr = new PanelTaskletRequest();
            
            HashMap panelData = new HashMap();
        
            // Previous sends only the button name and an empty panelData.
            ptr.setData("button", actionName);
            ptr.setData("panelData", panelData);
            
            postTaskletRequest(ptr);
        
        } 
        
        else if (actionName.equals("Exit_button") )
        { 
        	this.dispose(); 
        }
        
        else if (actionName.equals("Help_button")) 
        {
              LaunchInfoCenterActionListener launcher = null;
              // Only getLauncher() is guarded, so an exception there leaves launcher null and
              // takes the early return, while an exception from launchKey() propagates.
              try {
              launcher =InfoCenterActionDisplayInfo.getLauncher();
              }
              catch (Exception ex) {
                  System.out.println(ex);
              }
              	if(launcher == null) {
              		System.out.println("Help Launcher is null");
              		// Both returns in this branch skip the exit trace at the end of the method.
              		return;
              	}
              	launcher.launchKey("PropertiespanelHelpKey");
              	
              	return;
        } 
        else	
        {
        	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ViewPropertiesBean");
		}
	
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ViewPropertiesBean.panelAction()");
	}
	
	public void selectionChanged(TaskSelectionEvent tse)
	{
		
	}	
	
	
	public void setTableData()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ViewPropertiesBean.setTableData()");
		
		parseTheMap();
		
		int rowCount = _column1.size();
		
		m_idAttributesTable = new ItemDescriptor[rowCount][ATTRIBUTES_COLUMNS];
		
		m_cdAttributesTableStructure = new ColumnDescriptor[ATTRIBUTES_COLUMNS];
		// Column ids are "0" and "1", matching the second digit of each item id below.
		m_cdAttributesTableStructure[0] = new ColumnDescriptor(new Integer(0).toString(), "Attribute Name");
		m_cdAttributesTableStructure[1] = new ColumnDescriptor(new Integer(1).toString(), "Attribute Value");
		
		for (int j = 0; j < rowCount; j++)
		{
			// The id is the row index followed by the column index, for example "30" and "31" for
			// row 3; ids stay unique because the last digit is always the column.
			String s = new Integer(j).toString() + new Integer(0).toString();
			// Neither vector holds null, because parseTheMap() substitutes " - " for null values.
			m_idAttributesTable[j][0] = new ItemDescriptor(s, _column1.get(j).toString());
			
			s = new Integer(j).toString() + new Integer(1).toString();
			m_idAttributesTable[j][1] = new ItemDescriptor(s, _column2.get(j).toString());
		}
		
		// Missing keys show "not found" in the labels.
		String selectedSfi = (String)_map.get("selectedSfi");
		
		if (selectedSfi != null)
		{
			m_sSelectedSfiName = selectedSfi;
		}
		else
			m_sSelectedSfiName = "not found";
			
		String selectedLss = (String)_map.get("selectedLss");
		
		if (selectedLss != null)
		{
			m_sSelectedLssName = selectedLss;
		}
		else
			m_sSelectedLssName = "not found";
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ViewPropertiesBean.setTableData()");

	}
	
	/**
	 * Walks the keys in HashMap iteration order, which is unspecified, so row order can differ
	 * from the map's insertion order; counter always equals the size of both vectors.
	 */
	public void parseTheMap()
	{
		int counter = 0;
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ViewPropertiesBean.parseTheMap()");
		
		Set attributeNames = _map.keySet();
		int mapSize =  attributeNames.size(); 
		
		Object[] names = attributeNames.toArray();
			
		for (int i = 0; i < mapSize; i++)
		{
			String attrName = names[i].toString();
			// These keys are panel bookkeeping, not attributes, and are skipped.
			if (!(attrName.equals("selectedSfi") ||
				  attrName.equals("selectedLss") ||
				  attrName.equals("type")		 ||
				  attrName.equals("button")      ||
				  attrName.equals("currentPanelId")
				 ))
			{
				Object attrValue = _map.get(attrName);
						
				String curAttrValue = (attrValue != null) ? attrValue.toString() : null;
				_column1.add(counter, attrName);
			
				if(curAttrValue != null)
				{
					// Parse the value, String[]  
					if ((curAttrValue.trim()).startsWith("{"))
					{
						
						// For example, "{a,b,c}" yields three rows: key/"a", " || "/"b", and " ||
						// "/"c", and counter advances by three.
						Vector v = parseStringArray(curAttrValue);
						// A value such as "{}" splits into no tokens, so the raw text is shown in
						// a single row.
						if ((v != null) && (v.size() > 0))
						{
							_column2.add(counter, v.get(0));
							counter++;
							for (int j = 1; j < v.size(); j++) 
							{
								_column1.add(counter,new String(" || "));
								_column2.add(counter, v.get(j));
								counter++;
							}
						}
						else
						{
							_column2.add(counter, curAttrValue);
							counter++;
						}
					}
					else
					{// Regular (string) value
						_column2.add(counter, curAttrValue);
						counter++;
					}	
				}
				else
				{
					// A null value still takes a row, shown as " - ".
					_column2.add(counter, new String(" - "));
					counter++;
				}
			}
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ViewPropertiesBean.parseTheMap()");
	} 
	/**
	 * Splits on every '{', ',' and '}' and drops empty tokens without trimming, so nesting is
	 * flattened; "{a, b}" gives "a" and " b", and " {a}" gives " " and "a".
	 */
	public Vector parseStringArray(String values)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ViewPropertiesBean.parseStringArray()");
		
		StringTokenizer st = null;
		Vector v = new Vector();
		
		st = new StringTokenizer(values, "{,}",false);
		
		while (st.hasMoreTokens())
		{
			v.addElement(st.nextToken());
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ViewPropertiesBean.parseStringArray()");
		
		return v;
	}
}
