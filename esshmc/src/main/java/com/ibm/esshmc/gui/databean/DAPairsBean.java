/*
 * Shows a three-column table of DA pairs and their two location codes, and reports the user's
 * choice back through a tasklet request. The constructor keeps the input map; load() allocates the
 * column array, and prepare() builds the rows from three parallel vectors in that map and then
 * registers this bean to hear selection changes on DaPairsTable. selectionChanged keeps the
 * selected row indexes, and panelAction packs the pressed button, those indexes and a DDM Pack
 * indicator into a ReturnMap that it posts.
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

public class  DAPairsBean extends PanelBean implements TaskSelectionListener  {
    private ItemDescriptor[][] m_idDaPairsTable;
    private ColumnDescriptor[] m_cdDaPairsTableStructure;
    private int[] m_iDaPairsTableSelection;
    private ColumnSortDescriptor[]  m_csdDaPairsTable;
    private UserTaskManager _utm =null;
    /**
     * Read under the keys "Da Pairs", "Da 1 Location Code", "Da 2 Location Code" and "DDM Pack";
     * it is kept by reference and only read later in prepare() and panelAction.
     */
    private java.util.HashMap _hm;

    private static final int NUMBER_OF_COLUMNS = 3;
    private static final String TRACE_MASKT = "EGUIDPBT";
    private static final String TRACE_MASKF = "EGUIDPBF";
    private static final String TRACE_MASKD = "EGUIDPBD";

    public DAPairsBean(java.util.HashMap hm)  {
        Trace.trace(TRACE_MASKT, "<-> DAPairsBean ctor");
        _hm = hm;
    }

    /**
     * Row count comes from the "Da Pairs" vector, so both location vectors must hold at least that
     * many String elements at matching indexes.
     */
    private void loadTable() {
  Trace.trace(TRACE_MASKT, "-> DAPairsBean.loadTable()");
  Vector _DaPairs = (Vector)_hm.get("Da Pairs");
  Vector _Da1LocationCodes = (Vector)_hm.get("Da 1 Location Code");
  Vector _Da2LocationCodes= (Vector)_hm.get("Da 2 Location Code");
        // Sits outside the try, so a missing "Da Pairs" entry throws NullPointerException out of
        // prepare().
        int vectorSize= _DaPairs.size();
        m_idDaPairsTable = new ItemDescriptor[vectorSize][NUMBER_OF_COLUMNS];
        m_iDaPairsTableSelection = new int [vectorSize];
  Vector tableColumnNames = new Vector();
  tableColumnNames.add(0,"DA Pair ID");
        tableColumnNames.add(1,"DA 1 Location Code");
        tableColumnNames.add(2,"DA 2 Location Code");

        String [] stringValues = new String[NUMBER_OF_COLUMNS];

  //create the columns
  try {
            for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
      // m_cdDaPairsTableStructure must have been allocated by load(); if not, the exception is
      // caught below and no columns or rows are built.
      m_cdDaPairsTableStructure[i] =  new ColumnDescriptor((new Integer(i)).toString(), (String)tableColumnNames.get(i));
       stringValues [i] = new String ();
            }

      //create the rows of data
            for(int rowCount = 0; rowCount < vectorSize; rowCount++){
                Trace.trace(TRACE_MASKT, "-> DAPairsBean.loadTable()" + "Row No" + rowCount);
          
             // Row rowCount takes element rowCount from each of the three vectors, which is what
             // pairs an ID with its two location codes.
             stringValues [0] = (String)_DaPairs.elementAt(rowCount);
             stringValues[1]=  (String)_Da1LocationCodes.elementAt(rowCount);
             stringValues[2]=  (String)_Da2LocationCodes.elementAt(rowCount);


                for (int j = 0; j < NUMBER_OF_COLUMNS; j++) {
                     // The key is the row index followed by the column index, so row 4, column 2
                     // gives "42".
                     String key = ((new Integer(rowCount)).toString()) +((new Integer(j)).toString());
                     m_idDaPairsTable[rowCount][j] = new ItemDescriptor(key, stringValues[j]);
                }
            }// end for
  } catch ( java.lang.Exception exception) {
    // Any exception in building columns or rows is traced and not rethrown, so rows not reached
    // before the failure stay null.
    Trace.trace(TRACE_MASKF, "***** DAPairsBean.loadTable Exception *****"+ exception);
  }
        Trace.trace(TRACE_MASKT, "<- DAPairsBean.loadTable()");
    }

    public void setDaPairsTableSelection (int [] iSelection)
        throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<-> DAPairsBean.setDaPairsTableSelection");
       // Also overwritten by selectionChanged, so the value seen in panelAction is whichever came
       // last.
       m_iDaPairsTableSelection = iSelection;
    }

    public int [] getDaPairsTableSelection() {
        Trace.trace(TRACE_MASKT, "<-> DAPairsBean.getDaPairsTableSelection");
       return m_iDaPairsTableSelection;
    }

    public void setDaPairsTableRowAt(int i, ItemDescriptor[] id)
        throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<-> DAPairsBean.setDaPairsTableRowAt");
        m_idDaPairsTable[i] = id;
    }

    public ItemDescriptor[] getDaPairsTableRowAt(int i) {
        Trace.trace(TRACE_MASKT, "<-> DAPairsBean.getDaPairsTableRowAt()");
        return m_idDaPairsTable[i];
    }

    public int getDaPairsTableRowCount() {
        Trace.trace(TRACE_MASKT, "<-> DAPairsBean.getDaPairsTableRowCount()");
        return m_idDaPairsTable.length;
    }

    public int getDaPairsTableRowStatus() {
        Trace.trace(TRACE_MASKT, "<-> DAPairsBean.getEmptyDaPairsTableRowStatus()");
  return 3;
    }

    public ColumnDescriptor[] getDaPairsTableRowStructure() {
        Trace.trace(TRACE_MASKT, "<- DAPairsBean.getDaPairsTableRowStructure()");
  return m_cdDaPairsTableStructure;
    }

    public Capabilities getCapabilities() {
            return null;
     }

    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * Allocates only the column array; the rows depend on the input vectors and are sized in
     * loadTable.
     */
    public void load() {
        Trace.trace(TRACE_MASKT, "-> DAPairsBean.load()");
        m_cdDaPairsTableStructure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
  Trace.trace(TRACE_MASKT, "<- DAPairsBean.load()");
    }

    /**
     * Rows are built before the listener is added and the elements refreshed, so the table shows
     * its data when the panel appears.
     */
    public void prepare() {
        Trace.trace(TRACE_MASKT, "-> DAPairsBean.prepare()");

      //add data to table
        loadTable();

        _utm = getUserTaskManager();
        // Registers for selection changes on DaPairsTable only, which drive selectionChanged.
        _utm.addTaskSelectionListener(this,"DaPairsTable");
        _utm.refreshAllElements();
        Trace.trace(TRACE_MASKT, "<- DAPairsBean.prepare()");
    }

    public void save() {
    }

/**
* Handles a panel action event.  A panel action event is fired whenever
* a Task Element which is the source of an event has that event forwarded
* to its containing panel.
*
* @param tae the panel action event to process
*/

     public void panelAction(TaskActionEvent tae) {
  // Builds a fresh request and map on every action and posts it once, whatever element fired the
  // event.
  Trace.trace(TRACE_MASKT, "-> DAPairsBean.panelAction");
        PanelTaskletRequest ptr = new PanelTaskletRequest();
        java.util.HashMap map = new java.util.HashMap();
        String name = tae.getElementName();

  Trace.trace(TRACE_MASKT, "-> DAPairsBean.panelAction: *147169* " + ", input Map size=<" + 
      _hm.size() + ">");
  String ddm = (String)_hm.get("DDM Pack");
  Trace.trace(TRACE_MASKT, "-> DAPairsBean.panelAction: *147169* " + ", ddm == ", ddm);
  // The indicator is added only when the input map's "DDM Pack" equals "ddmpack", and it is sent
  // as the string "true".
  if (ddm != null && ddm.equals("ddmpack")) {
     map.put("DDM Pack", "true");
  Trace.trace(TRACE_MASKT, "-> DAPairsBean.panelAction: " + "147169" 
    + ", adding ddm pack indicator == ", ddm);
  }
        // Any element other than CancelButton or OkButton still posts the map, just without a
        // "Button Name" entry.
        if (name.equals("CancelButton")) {
      map.put("Button Name","Cancel");
     }else if (name.equals("OkButton"))
     {
      map.put("Button Name","OK");
      // Only OK sends the selection; for example, with rows 0 and 2 chosen the map holds Button
      // Name "OK" and Selected Row Indices [0, 2].
      map.put("Selected Row Indices", getDaPairsTableSelection());
       }
       ptr.setData("ReturnMap",map);
      postTaskletRequest(ptr);
  Trace.trace(TRACE_MASKT, "<- DAPairsBean.panelAction");
  }

/**
* Handles the task selection event notification. A task selection event is
* fired whenever the selection state of a Task Element which is the source
* of an event has that event forwarded to its containing panel.
*
* @param tae the task selection event to process
*/

    public void selectionChanged(TaskSelectionEvent tae) {
  Trace.trace(TRACE_MASKT, "-> DAPairsBean.selectionChanged");
      // Reads the current selection from the task manager and does not merge it with the earlier
      // one; the trace shows the first index, or nothing when the selection is null or empty.
      m_iDaPairsTableSelection = _utm.getSelectedRows("DaPairsTable");
            Trace.trace(TRACE_MASKT, "<- DAPairsBean.selectionChanged"
                + ((m_iDaPairsTableSelection != null && m_iDaPairsTableSelection.length > 0)
                    ? String.valueOf(m_iDaPairsTableSelection[0]) : ""));
   }
 }
