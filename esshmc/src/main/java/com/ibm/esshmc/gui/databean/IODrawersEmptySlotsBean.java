/*
 * Builds a two-column table that pairs each empty slot number with its IO drawer and reports the
 * user's choice back to the task. The constructor keeps the caller's map. load allocates the
 * column-descriptor array. prepare then fills the table from the map, registers this bean as
 * selection listener for the "EmptyIOSlotsTable" element and reads the initial selection.
 * selectionChanged keeps the selection field current, and panelAction posts the pressed button
 * and, for OK, the selected row indices in a tasklet request.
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

public class IODrawersEmptySlotsBean extends PanelBean implements TaskSelectionListener
{
	/**
	 * Table cells, one row per empty slot and NUMBER_OF_COLUMNS cells per row. loadTable rebuilds
	 * it, and setEmptyIOSlotsTableRowAt can replace it row by row.
	 */
	private ItemDescriptor[][] m_idEmptyIOSlotsTable;
	/**
	 * Column headers. This stays null until load runs, and loadTable fills it in place, so load
	 * must come before prepare.
	 */
	private ColumnDescriptor[] m_cdEmptyIOSlotsTableStructure;
	/**
	 * Selected row indices. loadTable starts it as an all-zero array of row-count length, and
	 * prepare and selectionChanged then replace it with what the task manager reports.
	 */
	private int[] m_iEmptyIOSlotsTableSelection;
	private ColumnSortDescriptor[] m_csdEmptyIOSlotsTable;
	/**
	 * Set in prepare; selectionChanged dereferences it, so a selection event before prepare would
	 * throw NullPointerException.
	 */
	private UserTaskManager _utm = null;
	/**
	 * Source data: Vectors of String under "Empty Slots" and "IO Drawers", read only in loadTable.
	 */
	private HashMap _hm;

	private static final int NUMBER_OF_COLUMNS = 2;

	/**
	 * The T mask traces method entry and exit; the F mask traces the exception caught in
	 * loadTable.
	 */
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";

	public IODrawersEmptySlotsBean(HashMap hm)
	{
		Trace.trace(TRACE_MASKT,"<-> IODrawersEmptySlotsBean ctor");
		// Keeps a reference to the caller's map, so entries put into it before prepare still reach
		// the table.
		_hm = hm;
	}


   /**
	 * load the table to be filled with empty slot information.
	 */

	private void loadTable()
	{
		Trace.trace(TRACE_MASKT,"-> IODrawersEmptySlotsBean.loadTable()");

		// A missing key gives null here, and the size call below then throws NullPointerException
		// outside the try block, so it propagates out of prepare.
		Vector emptySlotNumbers = (Vector)_hm.get("Empty Slots");

		Vector ioDrawers = (Vector)_hm.get("IO Drawers");
		
		// Only the empty-slot list sets the row count. If the drawer list is shorter, elementAt
		// throws inside the try, the catch traces it, and the remaining rows stay null.
		int numRows  = emptySlotNumbers.size();

		m_idEmptyIOSlotsTable = new ItemDescriptor[numRows][NUMBER_OF_COLUMNS];
		m_iEmptyIOSlotsTableSelection = new int[numRows];
				
		/******* create the column structure of the table ****************/
		Vector vcolumnNames = new Vector();
		vcolumnNames.add(0,"Empty Slot Numbers");
		vcolumnNames.add(1,"IO Drawer");
	
		// load the column names
		String[] sTemplate = new String[NUMBER_OF_COLUMNS];

		try
		{
			for(int i=0; i<NUMBER_OF_COLUMNS; i++)
			{
				// Fills the array created in load. If load has not run, this throws
				// NullPointerException, which the catch traces, leaving every cell unset.
				m_cdEmptyIOSlotsTableStructure[i] = new ColumnDescriptor(new Integer(i).toString(),(String)vcolumnNames.get(i));
				sTemplate[i] = new String();
			}

			for(int i=0; i<numRows; i++)
			{
				
				// sTemplate is scratch reused for every row; each ItemDescriptor takes the current
				// String before the next row overwrites it.
				sTemplate[0] = (String)emptySlotNumbers.elementAt(i);
				sTemplate[1] = (String)ioDrawers.elementAt(i);


				for(int j=0; j<NUMBER_OF_COLUMNS; j++)
				{
					// The item ID is the row index followed by the column index, so row 3 column 1
					// gives "31" and row 12 column 0 gives "120". With only columns 0 and 1, the
					// last digit names the column and IDs do not collide.
					String sID = new StringBuffer().append(new Integer(i).toString()).append(new Integer(j).toString()).toString();

					m_idEmptyIOSlotsTable[i][j] = new ItemDescriptor(sID, sTemplate[j]);
				}
			}
		}
		catch (Exception E)
		{
			// Any failure while building columns or cells is traced and swallowed, so prepare
			// carries on with a partly filled table.
			Trace.trace(TRACE_MASKF,new StringBuffer().append("***** IODrawersEmptySlotsBean.loadTable Exception *****").append(E).toString());
		}

		Trace.trace(TRACE_MASKT,"<- IODrawersEmptySlotsBean.loadTable()");
	}

   /**
	 * set the EmptyIOSlotsTable table selection when it is
	 * changed by the task
	 */
	public void setEmptyIOSlotsTableSelection(int[] iEmptyIOSlotsTableSelection)
								throws IllegalUserDataException
	{
		 // Stores the caller's array as given. A null argument is stored, and then the length call
		 // in the trace throws NullPointerException.
		 m_iEmptyIOSlotsTableSelection = iEmptyIOSlotsTableSelection;
		 Trace.trace(TRACE_MASKT,new StringBuffer().append("<-> IODrawersEmptySlotsBean.setEmptyIOSlotsTableSelection ").append(m_iEmptyIOSlotsTableSelection.length).toString());
	}

   /**
	 * get the EmptyIOSlotsTable table selection when target is changed by user
	 */
	public int[] getEmptyIOSlotsTableSelection()
	{
		 Trace.trace(TRACE_MASKT,"<-> IODrawersEmptySlotsBean.getEmptyIOSlotsTableSelection()");
		 return m_iEmptyIOSlotsTableSelection;
	}

   /**
	 * set each row of the EmptyIOSlotsTable table when the ItemDes. are
	 * changed by the task
	 */
	public void setEmptyIOSlotsTableRowAt(int index,ItemDescriptor[] rowValue)
							  throws IllegalUserDataException
	{
		 Trace.trace(TRACE_MASKT,"<-> IODrawersEmptySlotsBean.setEmptyIOSlotsTableRowAt");
		 // Replaces a whole row. An index outside 0 to row count minus one throws
		 // ArrayIndexOutOfBoundsException, and the number of rows never changes here.
		 m_idEmptyIOSlotsTable[index] = rowValue;
	}

   /**
	 * get each row of the EmptyIOSlotsTable table in required format
	 */
	public ItemDescriptor[] getEmptyIOSlotsTableRowAt(int index)
	{
		Trace.trace(TRACE_MASKT,"<-> IODrawersEmptySlotsBean.getEmptyIOSlotsTableRowAt()");
		return m_idEmptyIOSlotsTable[index];
	}

   /**
	 * get the EmptyIOSlotsTable table's row count
	 */
	public int getEmptyIOSlotsTableRowCount()
	{
		 Trace.trace(TRACE_MASKT,"<-> IODrawersEmptySlotsBean.getEmptyIOSlotsTableRowCount()");
		 // Equals the size of the "Empty Slots" list when loadTable ran; before prepare the array
		 // is null and this throws.
		 return m_idEmptyIOSlotsTable.length;
	}

   /**
	 * get the EmptyIOSlotsTable table's row status
	 */
	public int getEmptyIOSlotsTableRowStatus()
	{
		Trace.trace(TRACE_MASKT,"<-> IODrawersEmptySlotsBean.getEmptyIOSlotsTableRowStatus()");
		// Returns the same status value for every row; no per-row state is kept.
		return 3;	
	}


	/**
	 * get the table's row structure
	 */
	public ColumnDescriptor[] getEmptyIOSlotsTableRowStructure()
	{
		Trace.trace(TRACE_MASKT,"<- IODrawersEmptySlotsBean.getEmptyIOSlotsTableRowStructure()");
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
		 Trace.trace(TRACE_MASKT,"-> IODrawersEmptySlotsBean.load()");
		 // Only allocates the empty descriptor array; loadTable fills its entries during prepare.
		 m_cdEmptyIOSlotsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
		 Trace.trace(TRACE_MASKT,"<- IODrawersEmptySlotsBean.load()");
	}

	public void prepare()
	{
		Trace.trace(TRACE_MASKT,"-> IODrawersEmptySlotsBean.prepare()");

		/******* populate the table with required data **************/

		loadTable();

		// Register the selection listener
		_utm = this.getUserTaskManager();
		// loadTable has already run at this point, so the refresh below works on a filled table.
		_utm.addTaskSelectionListener(this,"EmptyIOSlotsTable");
		_utm.refreshAllElements();

		// Replaces the zero-filled placeholder from loadTable with the manager's current
		// selection.
		m_iEmptyIOSlotsTableSelection = _utm.getSelectedRows("EmptyIOSlotsTable");
		Trace.trace(TRACE_MASKT,"<- IODrawersEmptySlotsBean.prepare()");
	}

	public void save(){
					  //do nothing;
	}

   /**
	 * programmatic handling of buttons
	 */
	public void panelAction(TaskActionEvent event)
	{
		Trace.trace(TRACE_MASKT,"-> IODrawersEmptySlotsBean.panelAction");
		PanelTaskletRequest t = new  PanelTaskletRequest();
		
		HashMap hm = new HashMap();

		// The element name picks the reply. CancelButton sends "Cancel"; OkButton sends "OK" plus
		// the selection; any other element still posts a request, with an empty map.
		String strEventName = event.getElementName();

		if(strEventName.equals("CancelButton")){
			hm.put("Button Name","Cancel");
		}else if(strEventName.equals("OkButton")){
			hm.put("Button Name","OK");
			// The array goes into the map by reference, as last read from the task manager.
			hm.put("Selected Row Indices",this.getEmptyIOSlotsTableSelection());
		}

		t.setData("ReturnMap",hm);
		postTaskletRequest(t);
		
		Trace.trace(TRACE_MASKT,"<- IODrawersEmptySlotsBean.panelAction");
	}

   /**
	 * Handle events associated with a selection change for the table
	 */
	public void selectionChanged(TaskSelectionEvent tse)
	{
		Trace.trace(TRACE_MASKT,"<- IODrawersEmptySlotsBean.selectionChanged");
		// Re-reads the whole selection rather than using the event, so the field mirrors the
		// manager's view of "EmptyIOSlotsTable".
		m_iEmptyIOSlotsTableSelection = _utm.getSelectedRows("EmptyIOSlotsTable");
	}
}
