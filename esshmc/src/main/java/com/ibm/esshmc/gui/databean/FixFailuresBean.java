/*
 * Shows a two-column table of failed host ports with their status and tracks which rows the user
 * selects. The constructor takes the "failuresVector" entry of the given map, a vector of maps
 * that each hold "portLocation" and "status". load() loads the resource bundle and sizes the table
 * and column arrays from that vector. prepare() then fills them, registers for selection events on
 * "HostPortsTable" and refreshes the panel. selectionChanged() keeps the selected row indices.
 * prepare() depends on everything load() allocates, so load() must run first.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This is the DataBean for the Fix Failures panel.
 */

public class FixFailuresBean extends CommonDataBean implements TaskSelectionListener
{
	/**
	 * Rows by columns; load() fixes its row count from the size of the failures vector.
	 */
	private transient ItemDescriptor[][] m_idHostPortsTable;
	private transient ColumnDescriptor[] m_cdHostPortsTableStructure;
	/**
	 * Null until it is set through the setter or a selection event arrives.
	 */
	private int[] m_iHostPortsTableSelection;
	/**
	 * Set once in the constructor; if the key is missing it stays null, and load() then throws
	 * NullPointerException when it reads the size.
	 */
	private Vector _failedPortsTableVector;
	private transient UserTaskManager _utm;
	private static final String TRACE_MASKT = "EGUIFFBT"; // Constant for
															// tracing
	private static final String TRACE_MASKF = "EGUIFFBF"; // Constant for
															// tracing
	private static final String TRACE_MASKD = "EGUIFFBD"; // Constant for
															// tracing

	private static final int NUMBER_OF_COLUMNS = 2;

	/**
	 * Turns each row's "status" value into display text; loaded in load(), and being transient it
	 * is not kept across serialization.
	 */
	private transient ResourceBundle _resBundle;
	private static final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/WrapTestResourceBundle";
	private static final String PANEL_DESCRIPTION_STRING = "String1";
	private static final String LOCATION_CODE_COLUMN = "LocationCodeColumn";
	private static final String STATUS_COLUMN = "StatusColumn";
	private static final String RETRY_BUTTON = "RetryButton";
	private static final String REPAIR_BUTTON = "RepairButton";
	private static final String IGNORE_BUTTON = "IgnoreButton";
	private static final String HELP_BUTTON = "HelpButton";
	private static final String PANEL_TITLE = "FixFailuresPanel";

	private String _panel_description_string;
	private String _location_code_column;
	private String _status_column;
	private String _retry_button;
	private String _repair_button;
	private String _ignore_button;
	private String _help_button;
	private String _panel_title;

	/**
	 * Initialize the bean. Extract the information that was passed in and
	 * store it locally.
	 */
	public FixFailuresBean(HashMap aMap)
	{
		Trace.trace(TRACE_MASKT, "-> FixFailuresBean.FixFailuresBean()");
		// Only this entry of the map is kept; other entries are ignored.
		_failedPortsTableVector = (Vector) aMap.get("failuresVector");
		Trace.trace(TRACE_MASKT, "<- FixFailuresBean.FixFailuresBean()");

	}

	/*
	 * This method loads the host ports table.
	 */
	private void loadFailedPortsTable()
	{
		Trace.trace(TRACE_MASKT, "-> FixFailuresBean.loadFailedPortsTable()");

		
		Vector colNames = new Vector();
		colNames.add(0, "Host Port Location Code");
		colNames.add(1, "Status");

		// Holds one row's cell text and is reused for every row; each ItemDescriptor keeps the
		// String that was passed to it.
		String[] str = new String[NUMBER_OF_COLUMNS];
		try
		{
			for (int i = 0; i < NUMBER_OF_COLUMNS; i++)
			{
				m_cdHostPortsTableStructure[i] = new ColumnDescriptor(new Integer(i).toString(), (String) colNames.get(i));
				str[i] = new String();
			}

			HashMap aMap;
			int size = _failedPortsTableVector.size();
			Trace.trace(TRACE_MASKT, "-> FixFailuresBean.loadTable()" + "Size of vector " + size);

			for (int row = 0; row < size; row++)
			{
				Trace.trace(TRACE_MASKT, "-> FixFailuresBean.loadTable()" + "Row No" + row);
				// Each element must be a HashMap, otherwise a ClassCastException stops the fill at
				// this row.
				aMap = (HashMap) _failedPortsTableVector.elementAt(row);
				str[0] = (String) aMap.get("portLocation");
				// The status value is a resource key, not display text. A key missing from the
				// bundle throws MissingResourceException and a null key throws
				// NullPointerException; both are caught below, leaving this row and all later rows
				// null.
				str[1] = _resBundle.getString((String) aMap.get("status"));
				for (int column = 0; column < NUMBER_OF_COLUMNS; column++)
				{
					// The id is the row index followed by the column index, for example row 3,
					// column 1 gives "31".
					String s = new Integer(row).toString() + new Integer(column).toString();
					m_idHostPortsTable[row][column] = new ItemDescriptor(s, str[column]);
					Trace.trace(TRACE_MASKT, " FixFailuresBean.loadTable()" + m_idHostPortsTable[row][column].toString()
							+ "Column no" + " " + column);
				}

			}
		}
		catch (Exception e)
		{
			// Exceptions are only traced; rows already filled remain and the rest of the table
			// stays null.
			Trace.trace(TRACE_MASKF, "***** FixFailuresBean.loadTable Exception *****" + e.getMessage()); // Display
																											// any
																											// exceptions
																											// in
																											// the
																											// trace
		}

		Trace.trace(TRACE_MASKT, "<- FixFailuresBean.loadFailedPortsTable()");
	}

	/**
	 * Get the panels template
	 */
	public String getTemplateName()
	{
		Trace.trace(TRACE_MASKT, "<-> FixFailuresBean.getTemplateName()");
		return PANEL_TITLE;
	}

	public void setHostPortsTableSelection(int[] iHostPortsTableSelection)
			throws com.ibm.ui.framework.IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT, "<-> FixFailuresBean.setHostPortsTableSelection()");
		m_iHostPortsTableSelection = iHostPortsTableSelection;
	}

	public int[] getHostPortsTableSelection()
	{
		Trace.trace(TRACE_MASKT, "<-> FixFailuresBean.setHostPortsTableSelection()");
		return m_iHostPortsTableSelection;
	}

	public void setHostPortsTableRowAt(int row, ItemDescriptor[] id) throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT, "<-> FixFailuresBean.setHostPortsTableRowAt()");
		m_idHostPortsTable[row] = id;
	}

	public ItemDescriptor[] getHostPortsTableRowAt(int row)
	{
		Trace.trace(TRACE_MASKT, "<-> FixFailuresBean.getHostPortsTableRowAt()");
		return m_idHostPortsTable[row];
	}

	public int getHostPortsTableRowCount()
	{
		Trace.trace(TRACE_MASKT, "<-> FixFailuresBean.getHostPortsTableRowCount() " + m_idHostPortsTable.length);
		return m_idHostPortsTable.length;
	}

	public int getHostPortsTableRowStatus()
	{
		Trace.trace(TRACE_MASKT, "<-> FixFailuresBean.getHostPortsTableRowStatus() " + m_idHostPortsTable.length);
		return 3;
	}

	public ColumnDescriptor[] getHostPortsTableRowStructure()
	{
		Trace.trace(TRACE_MASKT, "<-> FixFailuresBean.getHostPortsTableRowStructure() " + m_idHostPortsTable.length);
		return m_cdHostPortsTableStructure;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{

	}

	/**
	 * This method is made for use to set up the environment that AUIML UI Lib
	 * expects for table, resource bundle.
	 */
	public void load()
	{
		Trace.trace(TRACE_MASKT, "-> FixFailuresBean.load()");
		// ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found,
		// and nothing here catches it.
		_resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);
		// The row count matches the vector at load time; elements added to the vector later have
		// no place in the table.
		m_idHostPortsTable = new ItemDescriptor[_failedPortsTableVector.size()][NUMBER_OF_COLUMNS];
		m_cdHostPortsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		Trace.trace(TRACE_MASKT, "<-> FixFailuresBean.load()");

	}

	/**
	 * This method is made for use before the UI is displayed. This is the
	 * method that is called before the user sees the UI.At this point all the
	 * tables are loaded, also the action listeners to the tables are added here
	 */
	public void prepare()
	{
		Trace.trace(TRACE_MASKT, "-> FixFailuresBean.prepare()");
		_utm = getUserTaskManager();
		// The table is filled before the listener is added and before refreshAllElements(), so the
		// refresh runs over rows that are already filled.
		loadFailedPortsTable();
		_utm.addTaskSelectionListener(this, "HostPortsTable");
	    _utm.refreshAllElements();
		Trace.trace(TRACE_MASKT, "<- FixFailuresBean.prepare()");
	}

	public void save()
	{

	}

	/**
	 * Stores the rows currently selected in the host ports table.
	 */

	public void selectionChanged(TaskSelectionEvent e)
	{
		Trace.trace(TRACE_MASKT, "-> WrapTestBean.selectionChanged");

		// Replaces the stored selection with the rows currently selected, read under the same
		// table name registered in prepare().
		m_iHostPortsTableSelection = _utm.getSelectedRows("HostPortsTable");
		
		Trace.trace(TRACE_MASKT, "<- WrapTestBean.selectionChanged" + m_idHostPortsTable[0]);

	}
}
