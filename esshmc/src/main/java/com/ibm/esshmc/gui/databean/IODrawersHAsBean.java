/*
 * Builds a two-column table of location codes and their types and reports the user's row choice
 * back to the task. The constructor keeps the caller's map, load allocates the column-descriptor
 * array, and prepare fills the cells from the map's "Location Codes" and "CCIN" lists. prepare
 * then registers for selection events and reads the initial selection. The table is bound to the
 * element name "EmptyIOSlotsTable" and uses the same trace masks as the empty-slots bean.
 * panelAction posts the pressed button and, for OK, the selected row indices.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Vector;

public class IODrawersHAsBean extends PanelBean implements TaskSelectionListener
{
	/**
	 * Cells, one row per location code with its type beside it; replaceable row by row through
	 * setEmptyIOSlotsTableRowAt.
	 */
	private ItemDescriptor[][] m_idEmptyIOSlotsTable;
	/**
	 * Null until load runs, and loadTable writes into it, so load has to precede prepare.
	 */
	private ColumnDescriptor[] m_cdEmptyIOSlotsTableStructure;
	/**
	 * A zero-filled array sized to the row count after loadTable, then overwritten with the task
	 * manager's selection.
	 */
	private int[] m_iEmptyIOSlotsTableSelection;
	private ColumnSortDescriptor[] m_csdEmptyIOSlotsTable;
	/**
	 * Assigned in prepare; a selection event arriving earlier would dereference null.
	 */
	private UserTaskManager _utm = null;
	/**
	 * Caller's map, held by reference; it must contain "Location Codes" and "CCIN" Vectors of
	 * String by the time prepare runs.
	 */
	private HashMap _hm;

	private static final int NUMBER_OF_COLUMNS = 2;

	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";

	public IODrawersHAsBean(HashMap hm)
	{
		Trace.trace(TRACE_MASKT,"<-> IODrawersHAsBean ctor");
		_hm = hm;
	}


   /**
	 * load the table to be filled with location code and type information.
	 */

	private void loadTable()
	{
		Trace.trace(TRACE_MASKT,"-> IODrawersHAsBean.loadTable()");

		Vector locCodes = (Vector)_hm.get("Location Codes");

		Vector ccins = (Vector)_hm.get("CCIN");
		
		// Rows follow the location-code list. A shorter "CCIN" list makes elementAt throw inside
		// the try, so later rows stay null. A missing "Location Codes" entry throws
		// NullPointerException here, outside the try.
		int numRows  = locCodes.size();

		m_idEmptyIOSlotsTable = new ItemDescriptor[numRows][NUMBER_OF_COLUMNS];
		m_iEmptyIOSlotsTableSelection = new int[numRows];
				
		/******* create the column structure of the table ****************/
		Vector vcolumnNames = new Vector();
		vcolumnNames.add(0,"Location Codes");
		vcolumnNames.add(1,"Type");
	
		// load the column names
		String[] sTemplate = new String[NUMBER_OF_COLUMNS];

		try
		{
			for(int i=0; i<NUMBER_OF_COLUMNS; i++)
			{
				// Throws NullPointerException if load has not allocated the array; the catch
				// traces it and no cells get built.
				m_cdEmptyIOSlotsTableStructure[i] = new ColumnDescriptor(new Integer(i).toString(),(String)vcolumnNames.get(i));
				sTemplate[i] = new String();
			}

			for(int i=0; i<numRows; i++)
			{
				
				// The same two-slot scratch array serves every row; each ItemDescriptor copies in
				// the String before the next row overwrites it.
				sTemplate[0] = (String)locCodes.elementAt(i);
				sTemplate[1] = (String)ccins.elementAt(i);


				for(int j=0; j<NUMBER_OF_COLUMNS; j++)
				{
					// ID is row then column digits, e.g. row 0 column 1 gives "01" and row 10
					// column 1 gives "101"; the final digit identifies the column.
					String sID = new StringBuffer().append(new Integer(i).toString()).append(new Integer(j).toString()).toString();

					m_idEmptyIOSlotsTable[i][j] = new ItemDescriptor(sID, sTemplate[j]);
				}
			}
		}
		catch (Exception E)
		{
			// Swallows the failure after tracing it, so prepare still registers the listener with
			// whatever cells were built.
			Trace.trace(TRACE_MASKF,new StringBuffer().append("***** IODrawersHAsBean.loadTable Exception *****").append(E).toString());
		}

		Trace.trace(TRACE_MASKT,"<- IODrawersHAsBean.loadTable()");
	}

   /**
	 * set the EmptyIOSlotsTable table selection when it is
	 * changed by the task
	 */
	public void setEmptyIOSlotsTableSelection(int[] iEmptyIOSlotsTableSelection)
								throws IllegalUserDataException
	{
		 // Stored as given; passing null makes the trace's length call throw after the assignment.
		 m_iEmptyIOSlotsTableSelection = iEmptyIOSlotsTableSelection;
		 Trace.trace(TRACE_MASKT,new StringBuffer().append("<-> IODrawersHAsBean.setEmptyIOSlotsTableSelection ").append(m_iEmptyIOSlotsTableSelection.length).toString());
	}

   /**
	 * get the EmptyIOSlotsTable table selection when target is changed by user
	 */
	public int[] getEmptyIOSlotsTableSelection()
	{
		 Trace.trace(TRACE_MASKT,"<-> IODrawersHAsBean.getEmptyIOSlotsTableSelection()");
		 return m_iEmptyIOSlotsTableSelection;
	}

   /**
	 * set each row of the EmptyIOSlotsTable table when the ItemDes. are
	 * changed by the task
	 */
	public void setEmptyIOSlotsTableRowAt(int index,ItemDescriptor[] rowValue)
							  throws IllegalUserDataException
	{
		 Trace.trace(TRACE_MASKT,"<-> IODrawersHAsBean.setEmptyIOSlotsTableRowAt");
		 // The index must lie in 0 to row count minus one, otherwise
		 // ArrayIndexOutOfBoundsException.
		 m_idEmptyIOSlotsTable[index] = rowValue;
	}

   /**
	 * get each row of the EmptyIOSlotsTable table in required format
	 */
	public ItemDescriptor[] getEmptyIOSlotsTableRowAt(int index)
	{
		Trace.trace(TRACE_MASKT,"<-> IODrawersHAsBean.getEmptyIOSlotsTableRowAt()");
		return m_idEmptyIOSlotsTable[index];
	}

   /**
	 * get the EmptyIOSlotsTable table's row count
	 */
	public int getEmptyIOSlotsTableRowCount()
	{
		 Trace.trace(TRACE_MASKT,"<-> IODrawersHAsBean.getEmptyIOSlotsTableRowCount()");
		 // Size of the location-code list at load time; throws NullPointerException before
		 // prepare.
		 return m_idEmptyIOSlotsTable.length;
	}

   /**
	 * get the EmptyIOSlotsTable table's row status
	 */
	public int getEmptyIOSlotsTableRowStatus()
	{
		Trace.trace(TRACE_MASKT,"<-> IODrawersHAsBean.getEmptyIOSlotsTableRowStatus()");
		// The same status value for every row regardless of index.
		return 3;	
	}


	/**
	 * get the table's row structure
	 */
	public ColumnDescriptor[] getEmptyIOSlotsTableRowStructure()
	{
		Trace.trace(TRACE_MASKT,"<- IODrawersHAsBean.getEmptyIOSlotsTableRowStructure()");
		return m_cdEmptyIOSlotsTableStructure;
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
		 Trace.trace(TRACE_MASKT,"-> IODrawersHAsBean.load()");
		 // Allocates only; entries arrive in loadTable.
		 m_cdEmptyIOSlotsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		 Trace.trace(TRACE_MASKT,"<- IODrawersHAsBean.load()");
	}

	public void prepare()
	{
		Trace.trace(TRACE_MASKT,"-> IODrawersHAsBean.prepare()");

		/******* populate the table with required data **************/

		loadTable();

		// Register the selection listener
		_utm = this.getUserTaskManager();
		// Registration and refresh follow loadTable so the refreshed element sees the filled
		// cells.
		_utm.addTaskSelectionListener(this,"EmptyIOSlotsTable");
		_utm.refreshAllElements();

		// Replaces the zero-filled placeholder from loadTable.
		m_iEmptyIOSlotsTableSelection = _utm.getSelectedRows("EmptyIOSlotsTable");
		Trace.trace(TRACE_MASKT,"<- IODrawersHAsBean.prepare()");
	}

	public void save(){
					  //do nothing;
	}

   /**
	 * programmatic handling of buttons
	 */
	public void panelAction(TaskActionEvent event)
	{
		Trace.trace(TRACE_MASKT,"-> IODrawersHAsBean.panelAction");
		PanelTaskletRequest t = new  PanelTaskletRequest();
		
		HashMap hm = new HashMap();

		// CancelButton yields "Cancel", OkButton yields "OK" plus the selection, and any other
		// element posts an empty map.
		String strEventName = event.getElementName();

		if(strEventName.equals("CancelButton")){
			hm.put("Button Name","Cancel");
		}else if(strEventName.equals("OkButton")){
			hm.put("Button Name","OK");
			hm.put("Selected Row Indices",this.getEmptyIOSlotsTableSelection());
		}

		t.setData("ReturnMap",hm);
		postTaskletRequest(t);
		
		Trace.trace(TRACE_MASKT,"<- IODrawersHAsBean.panelAction");
	}

   /**
	 * Handle events associated with a selection change for the table
	 */
	public void selectionChanged(TaskSelectionEvent tse)
	{
		Trace.trace(TRACE_MASKT,"<- IODrawersHAsBean.selectionChanged");
		// Ignores the event's contents and asks the manager again for the full selection.
		m_iEmptyIOSlotsTableSelection = _utm.getSelectedRows("EmptyIOSlotsTable");
	}
}
