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

public class RemoveDAPairsBean
   extends PanelBean implements TaskSelectionListener
{
    private  ItemDescriptor[][]       m_idDaPairsTable;
    private  ColumnDescriptor[]       m_cdDaPairsTableStructure;
    private  int[]                    m_iDaPairsTableSelection;
    private  ColumnSortDescriptor[]   m_csdDaPairsTable;

    private UserTaskManager _utm    = null;
    private HashMap         _hm;

    private static final int NUMBER_OF_COLUMNS = 3;

    private static final String TRACE_MASKT = "EGUIDPBT";//Trace Mask [T]op
    private static final String TRACE_MASKF = "EGUIDPBF";//Trace Mask [F]atal
    private static final String TRACE_MASKD = "EGUIDPBD";//Trace Mask [D]ebug


    public RemoveDAPairsBean(HashMap hm)
    {
        Trace.trace(TRACE_MASKT, "<-> RemoveDAPairsBean ctor");
        _hm = hm;
    }

    /**
     * The map must hold three Vectors of Strings of the same length under the keys used below; the
     * pair count comes from the first, so a shorter location Vector throws while tracing, before
     * the table is built.
     */
    private void loadTable()
    {
        Trace.trace(TRACE_MASKT, "-> RemoveDAPairsBean.loadTable()");
        Vector daPairIdVector  = (Vector)_hm.get("Da Pairs");
        Vector daLocation1     = (Vector)_hm.get("Da 1 Location Code");
        Vector daLocation2     = (Vector)_hm.get("Da 2 Location Code");

        int numOfDaPairs = daPairIdVector.size();
        Trace.trace(TRACE_MASKT,
                    new StringBuffer()
                       .append("size of daPairIdVector: ")
                       .append(Integer.toString(daPairIdVector.size()))
                       .toString());

        // This loop only traces the input values; the table is filled further below.
        for (int i=0; i<numOfDaPairs; i++) {
         Trace.trace(TRACE_MASKT,
                     new StringBuffer()
                         .append("daPairVector")
                         .append(Integer.toString(i))
                         .append(" -- ")
                         .append((String)daPairIdVector.elementAt(i))
                         .toString());
         Trace.trace(TRACE_MASKT,
                     new StringBuffer()
                         .append("daLocation1")
                         .append(Integer.toString(i))
                         .append(" -- ")
                         .append((String)daLocation1.elementAt(i))
                         .toString());
         Trace.trace(TRACE_MASKT,
                     new StringBuffer()
                         .append("daLocation2")
                         .append(Integer.toString(i))
                         .append(" -- ")
                         .append((String)daLocation2.elementAt(i))
                         .toString());
        }

        m_idDaPairsTable          = new ItemDescriptor[numOfDaPairs][NUMBER_OF_COLUMNS];
        // The selection array starts as one 0 per row, not as an empty selection, until the panel
        // reports a selection.
        m_iDaPairsTableSelection  = new int[numOfDaPairs];


        // Based on count, get the individual items and their values.

        Vector columnHeadingsVector = new Vector();
        columnHeadingsVector.add (0, new String("DA Pair ID"));
        columnHeadingsVector.add (1, new String("DA 1 Location Code"));
        columnHeadingsVector.add (2, new String("DA 2 Location Code"));

        String[]  resultArray = new String[3];
        try {

          for (int columnNdx=0; columnNdx<NUMBER_OF_COLUMNS; columnNdx++) {
            // The structure array is allocated in load(), so load() must run before prepare()
            // calls this method.
            m_cdDaPairsTableStructure[columnNdx] = new ColumnDescriptor(new Integer(columnNdx).toString(),
                                                                    (String)(columnHeadingsVector.get(columnNdx)));
            resultArray[columnNdx] = new String ();
          }

          for (int dapairNdx=0; dapairNdx<numOfDaPairs; dapairNdx++) {
            Trace.trace(TRACE_MASKT,new StringBuffer().append("-> RemoveDAPairsBean.loadTable()").append("Row No").append(dapairNdx).toString());
            resultArray[0] = (String)daPairIdVector.elementAt(dapairNdx);
            resultArray[1] = (String)daLocation1.elementAt(dapairNdx);
            resultArray[2] = (String)daLocation2.elementAt(dapairNdx);
            for (int columnNdx=0; columnNdx<NUMBER_OF_COLUMNS; columnNdx++) {
              // The item ID joins row and column numbers without a separator, so row 1 column 11
              // and row 11 column 1 would both give "111"; with three columns, row 1 column 2
              // gives "12".
              String compositeRowColumnIndex = new StringBuffer()
                                                   .append(new Integer(dapairNdx).toString())
                                                   .append(new Integer(columnNdx).toString())
                                                   .toString();

              m_idDaPairsTable[dapairNdx][columnNdx] = new ItemDescriptor(compositeRowColumnIndex,
                                                                          resultArray[columnNdx] );
            }
          }
        } catch (Exception e) {
                   Trace.trace(TRACE_MASKF,
                       new StringBuffer()
                            .append("***** RemoveDAPairsBean.loadTable Exception *****")
                            .append(e).toString());
        }

      Trace.trace(TRACE_MASKT, "<- RemoveDAPairsBean.loadTable()");
    }


    /**
     * Sets the set of selected rows in table daPairsTable.
     *
     * @param value a set of row indices indicting which rows are
     * selected.
     *
     */
    public void setDaPairsTableSelection( int[] value ) throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "<-> RemoveDAPairsBean.setDaPairsTableSelection");
        m_iDaPairsTableSelection = value;
    }

    /**
     * Returns the set of selected rows in table daPairsTable.
     *
     * @return a set of row indices indicting which rows are
     * selected.
     */
    public int[] getDaPairsTableSelection()
    {
        Trace.trace(TRACE_MASKT, "<-> RemoveDAPairsBean.getDaPairsTableSelection");
        return m_iDaPairsTableSelection;
    }

    /**
     * Sets a row in table daPairsTable.
     *
     * @param row the index of the row that is being set.
     * @param value data for the row to be set.
     *
     */
    public void setDaPairsTableRowAt( int row, ItemDescriptor[] value ) throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "<-> RemoveDAPairsBean.setDaPairsTableRowAt");
        m_idDaPairsTable[row] = value;
    }

    /**
     * Returns a row of daPairsTable table.
     *
     * @param row the index of the row that is being returned.
     *
     * @return data for the row to be set.
     */
    public ItemDescriptor[] getDaPairsTableRowAt( int row )
    {
        Trace.trace(TRACE_MASKT, "<-> RemoveDAPairsBean.getDaPairsTableRowAt()");
        return m_idDaPairsTable[row];
    }

    /**
     * Returns the row count of daPairsTable table.  For user tables,
     * the data bean must return the number of rows in this table,
     * so the table wrappers can populate the table correctly.
     *
     * @return number of rows in daPairsTable.
     */
    public int getDaPairsTableRowCount()
    {
        Trace.trace(TRACE_MASKT, "<-> RemoveDAPairsBean.getDaPairsTableRowCount()");
        return m_idDaPairsTable.length;
    }

    /**
     * Returns the status of the last data request on this daPairsTable
     * table in this bean.  Rows are not added to the table until the
     * data request is complete and the row count for this table has
     * been obtained.  To signal the overall status of a data request,
     * the bean must indicate if a failure occurred while attempting
     * to obtain the row count of the user table.
     *
     * @return the status of the last block data request.
     *
     */
    public int getDaPairsTableRowStatus()
    {
        Trace.trace(TRACE_MASKT, "<-> RemoveDAPairsBean.getEmptyDaPairsTableRowStatus()");
        // The row status is a fixed value and does not reflect any data request.
        return 3;
    }

    /**
     * Returns the column structure of daPairsTable table in this bean
     * (daPairsTable refers to table of this bean).
     * If any of the attributes of a column are parameterized (modified
     * to be true), the column descriptor must
     * be listed in the panel mapping for this table in the
     * bean's panel map to allow resource bundles to be specified on a
     * per-column basis.
     * The ColumnDescriptor must also have parameterizedDescription
     * set to true in order for the task and panel DTDs to accept the
     * descriptor.
     *
     * @return column structure of daPairsTable.
     */
    public ColumnDescriptor[] getDaPairsTableRowStructure()
    {
        Trace.trace(TRACE_MASKT, "<- RemoveDAPairsBean.getDaPairsTableRowStructure()");
        return m_cdDaPairsTableStructure;
    }

    /**
     * Returns the capabilities of this bean and its relationship with
     * the panel, its bean wrappers, i.e. data panel wrappers,
     * and the controller. This method gets called after prepare() and
     * before panel() when the task's panel is first made visible.
     *
     * @return Capabilities
     */
    public Capabilities getCapabilities()
    {
        return null;
    }

    /**
     * This method allows the bean to verify attribute changes
     * for all user-defined UI items on a panel.
     *
     */
    public void verifyChanges() throws IllegalUserDataException
    {
    }

    /**
     * This method causes the panel bean to load the data that it needs to
     * display the panel.  The data is usually loaded by sending out wbem
     * and/or internal requests for data.
     *
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#load
     * @see com.ibm.hwmca.fw.tasklet.PanelBeanEvent#getData
     */
    public void load()
    {
        Trace.trace(TRACE_MASKT, "-> RemoveDAPairsBean.load()");
        // Only the column array is created here; its entries and the rows are filled by
        // loadTable() during prepare().
        m_cdDaPairsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
        Trace.trace(TRACE_MASKT, "<- RemoveDAPairsBean.load()");
    }

    /**
     * This method is called by the panel wrapper after the panel bean is
     * initialized and just before the panel is made visible to the user.
     */
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> RemoveDAPairsBean.prepare()");
        // The table must be built before the listener is added and the panel is refreshed, so the
        // panel never reads empty rows.
        loadTable();
        _utm = getUserTaskManager();
        _utm.addTaskSelectionListener(this, "DaPairsTable");
        _utm.refreshAllElements();

      Trace.trace(TRACE_MASKT, "<- RemoveDAPairsBean.prepare()");
    }

    /**
     * This method is where the panel bean can save its user selections.
     * The information is usually saved by sending out wbem and/or internal
     * requests for data.
     *
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#save
     */
    public void save()
    {
    }


    /**
     * Panel action event handler.
     */
    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> RemoveDAPairsBean.panelAction");

        PanelTaskletRequest request = new PanelTaskletRequest();
        HashMap             map = new HashMap();
        String              elementName = event.getElementName();

        // Any other element name posts a map without a button name.
        if ( elementName.equals("CancelButton") ) {
            map.put("Button Name", "Cancel");

        } else if ( elementName.equals("OkButton") ) {
            map.put("Button Name", "OK");
            int[] selectedRows = getDaPairsTableSelection();
            // OK returns the selected row indices as the panel last reported them, or the initial
            // zero-filled array if the selection never changed.
            map.put("Selected Row Indices", selectedRows);
        }

        request.setData("ReturnMap", map);

        postTaskletRequest(request);

        Trace.trace(TRACE_MASKT, "<- RemoveDAPairsBean.panelAction");
    }

    /**
     * This method is where the panel bean can monitor the changes in the user's
     * selection in table and take appropriate action. 
     *
     */
    public void selectionChanged(TaskSelectionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> RemoveDAPairsBean.selectionChanged");
        // The selection is read again from the task manager and not from the event, so it always
        // matches the "DaPairsTable" table.
        m_iDaPairsTableSelection = _utm.getSelectedRows("DaPairsTable");
        Trace.trace(TRACE_MASKT, 
                    new StringBuffer()
                    .append("<- RemoveDAPairsBean.selectionChanged")
                    .append((m_iDaPairsTableSelection != null && m_iDaPairsTableSelection.length > 0)
                            ? String.valueOf(m_iDaPairsTableSelection[0]) : "").toString() );
    }
}
