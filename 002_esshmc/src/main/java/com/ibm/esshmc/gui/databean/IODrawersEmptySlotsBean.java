/*
 * Shows a two-column table that pairs empty slot numbers with IO drawers and returns the user's
 * row choice to a tasklet. load() allocates the column descriptors. prepare() then fills the table
 * from the "Empty Slots" and "IO Drawers" vectors in the constructor's map and registers the bean
 * for selection events. selectionChanged() keeps the selected row indices, and panelAction() posts
 * them with the button name in a "ReturnMap". load() must come before prepare(), since loadTable()
 * writes into the descriptor array that load() creates.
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

/**
 * Data bean for the panel listing the empty IO drawer slots.
 */

public class IODrawersEmptySlotsBean extends PanelBean implements TaskSelectionListener {

    /**
     * Rows by columns; loadTable() sizes it to the number of empty slots.
     */
    private ItemDescriptor[][] m_idEmptyIOSlotsTable;
    private ColumnDescriptor[] m_cdEmptyIOSlotsTableStructure;
    /**
     * Selected row indices. It starts as an all-zero array with one entry per row, and
     * selectionChanged() replaces it.
     */
    private int[] m_iEmptyIOSlotsTableSelection;
    private ColumnSortDescriptor[] m_csdEmptyIOSlotsTable;
    /**
     * Null until prepare(); selectionChanged() relies on it being set.
     */
    private UserTaskManager _utm;
    private HashMap _hm;
    private static final int NUMBER_OF_COLUMNS = 2;
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

    //konstruktor
    public IODrawersEmptySlotsBean(HashMap mapFromTasklet)
    {
        this._utm = null;
        Trace.trace(TRACE_MASKT, "<-> IODrawersEmptySlotsBean ctor");
        //Extract the data that was passed in .
        this._hm = mapFromTasklet;
    }

    private void loadTable()
    {
        Trace.trace(TRACE_MASKT, "-> IODrawersEmptySlotsBean.loadTable()");
        Vector slots;
        Vector ioDrawers;
        // The row count comes from the slots vector, and the drawers vector is read at the same
        // index, so it must be at least as long.
        slots = (Vector) this._hm.get("Empty Slots");
        ioDrawers = (Vector) this._hm.get("IO Drawers");
        int size = slots.size();

        // Allocate a two-dimensional table to accomodate all the rows.
        m_idEmptyIOSlotsTable = new ItemDescriptor[size][NUMBER_OF_COLUMNS];

        // Allocate another table to accommodate the row selection for the above. 
        m_iEmptyIOSlotsTableSelection = new int[size];

        Vector colNames = new Vector();
        colNames.add(0, "Empty Slot Numbers");
        colNames.add(1, "IO Drawer");

        String[] str = new String[NUMBER_OF_COLUMNS];

        try
        {
            for (int i = 0; i < NUMBER_OF_COLUMNS; i++)
            {
                // Column ids are the column index as text, "0" and "1". If load() has not run, the
                // descriptor array is null, this line throws, and the catch below leaves the whole
                // table unfilled.
                m_cdEmptyIOSlotsTableStructure[i] = new ColumnDescriptor(new Integer(i).toString(), (String) colNames.get(i));
                str[i] = new String();
            }
            for (int i = 0; i < size; i++)
            {
                // str is reused for each row; every ItemDescriptor gets the String reference
                // itself, so later rows do not overwrite earlier cells.
                str[0] = (String) slots.elementAt(i);
                str[1] = (String) ioDrawers.elementAt(i);
                for (int j = 0; j < NUMBER_OF_COLUMNS; j++)
                {
                    // The item id is the row index followed by the column index, for example row
                    // 12, column 1 gives "121". Ids stay distinct because the column index is
                    // always one digit.
                    String s = new Integer(i).toString() + new Integer(j).toString();
                    m_idEmptyIOSlotsTable[i][j] = new ItemDescriptor(s, str[j]);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, such as a drawers vector shorter than the slots vector, is only
            // traced; rows from the failing one onward stay null.
            Trace.trace(TRACE_MASKF, "***** IODrawersEmptySlotsBean.loadTable Exception *****" + e);
        }
        Trace.trace(TRACE_MASKT, "<- IODrawersEmptySlotsBean.loadTable()");
    }

    // setters
    public void setEmptyIOSlotsTableSelection(int[] iEmptyIOSlotsTableSelection) throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_iEmptyIOSlotsTableSelection = iEmptyIOSlotsTableSelection;
        // A null argument throws NullPointerException here, after the field has already been
        // assigned.
        Trace.trace(TRACE_MASKT, "<-> IODrawersEmptySlotsBean.setEmptyIOSlotsTableSelection " + m_iEmptyIOSlotsTableSelection.length);
    }

    public int[] getEmptyIOSlotsTableSelection()
    {
        Trace.trace(TRACE_MASKT, "<-> IODrawersEmptySlotsBean.getEmptyIOSlotsTableSelection()");
        return m_iEmptyIOSlotsTableSelection;
    }

    public void setEmptyIOSlotsTableRowAt(int row, ItemDescriptor[] id) throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "<-> IODrawersEmptySlotsBean.setEmptyIOSlotsTableRowAt");
        // Replaces one row in place; row must lie within the size that loadTable() set.
        m_idEmptyIOSlotsTable[row] = id;
    }

    public ItemDescriptor[] getEmptyIOSlotsTableRowAt(int row)
    {
        Trace.trace(TRACE_MASKT, "<-> IODrawersEmptySlotsBean.getEmptyIOSlotsTableRowAt()");
        return m_idEmptyIOSlotsTable[row];
    }

    public int getEmptyIOSlotsTableRowCount()
    {
        Trace.trace(TRACE_MASKT, "<-> IODrawersEmptySlotsBean.getEmptyIOSlotsTableRowCount()");
        // Throws NullPointerException if called before loadTable() has allocated the table.
        return m_idEmptyIOSlotsTable.length;
    }

    public int getEmptyIOSlotsTableRowStatus()
    {
        Trace.trace(TRACE_MASKT, "<-> IODrawersEmptySlotsBean.getEmptyIOSlotsTableRowStatus()");
        return 3;
    }

    public ColumnDescriptor[] getEmptyIOSlotsTableRowStructure()
    {
        Trace.trace(TRACE_MASKT, "<- IODrawersEmptySlotsBean.getEmptyIOSlotsTableRowStructure()");
        return m_cdEmptyIOSlotsTableStructure;
    }

    // returns capabilities, not implemented
    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }

    public void load()
    {
        Trace.trace(TRACE_MASKT, "-> IODrawersEmptySlotsBean.load()");
        m_cdEmptyIOSlotsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
        Trace.trace(TRACE_MASKT, "<- IODrawersEmptySlotsBean.load()");
    }

    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> IODrawersEmptySlotsBean.prepare()");

        // The table is filled before refreshAllElements(), so the refresh runs over rows that
        // already exist.
        loadTable();

        this._utm = getUserTaskManager();
        // Listens on the element named "EmptyIOSlotsTable", the same name selectionChanged() uses
        // to read the selection.
        this._utm.addTaskSelectionListener(this, "EmptyIOSlotsTable");
        this._utm.refreshAllElements();

        Trace.trace(TRACE_MASKT, "<- IODrawersEmptySlotsBean.prepare()");
    }

    public void save() //ok button will send the selection
    {
    }

    public void panelAction(TaskActionEvent e)
    {
        Trace.trace(TRACE_MASKT, "-> IODrawersEmptySlotsBean.panelAction");
        PanelTaskletRequest tktRequest = new PanelTaskletRequest();
        HashMap aMap = new HashMap();
        String elementName = e.getElementName();
        // Any other element name still posts a request, with an empty ReturnMap.
        if(elementName.equals("CancelButton"))
        {
            aMap.put("Button Name", "Cancel");
        }
        else if(elementName.equals("OkButton"))
        {
            aMap.put("Button Name", "OK");
            // Before any selection event this is still the initial zero array, for example {0, 0,
            // 0} for three rows.
            aMap.put("Selected Row Indices", getEmptyIOSlotsTableSelection());
        }
        tktRequest.setData("ReturnMap", aMap);
        this.postTaskletRequest(tktRequest);
        Trace.trace(TRACE_MASKT, "<- IODrawersEmptySlotsBean.panelAction");
    }

    public void selectionChanged(TaskSelectionEvent e)
    {
        Trace.trace(TRACE_MASKT, "<- IODrawersEmptySlotsBean.selectionChanged");
        // Replaces the stored array with the table's current selection from the task manager.
        m_iEmptyIOSlotsTableSelection = _utm.getSelectedRows("EmptyIOSlotsTable");
    }
}
