/*
 * Backs a one-column table panel whose rows are the keys of the "ReturnMap" entry in the
 * constructor's map, sorted by TreeMap. prepare stores "SelectedMTMS", builds the table, registers
 * for selection events and refreshes the UI, and it must run before the other methods.
 * selectionChanged records the selected rows. panelAction posts a tasklet request naming the
 * button, the stored value, PanelName "ExRack" and, for "fru_button", the key of the first
 * selected row.
 */
package com.ibm.esshmc.gui.databean;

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
import java.util.TreeMap;

public class ExRackBean
extends PanelBean 
implements TaskSelectionListener {
  /**
   * Rows shown in the table, one ItemDescriptor per column; assigned only by loadTable, so it
   * stays null until prepare runs.
   */
  private ItemDescriptor[][] m_idTable1;
  private ColumnDescriptor[] m_cdTable1Structure;
  /**
   * Selected row indexes. loadTable zero-fills it with one slot per row, so until a selection
   * event replaces it, panelAction uses row 0.
   */
  private int[] m_iTable1Selection;
  /**
   * "SelectedMTMS" value from prepare, posted back under the same key.
   */
  private String m_sricky1;



  private static final int NUMBER_OF_COLUMNS = 1;
  private static final String TRACE_MASKT = "EGUIESBT";
  private static final String TRACE_MASKF = "EGUIESBF";
  private static final String TRACE_MASKD = "EGUIESBD";
  /**
   * Caller's input map, read for "SelectedMTMS" and for "ReturnMap", whose keys make the rows.
   */
  private HashMap _hm;
  private UserTaskManager _utm = null;



  public ExRackBean(HashMap hm) {
    Trace.trace(TRACE_MASKT, "ExRackBean constructor called");
    _hm = hm;
  }

  public void setTable1Selection(int[] iSelection)
    throws IllegalUserDataException {
      m_iTable1Selection = iSelection;
  }

  public int[] getTable1Selection() {
    return(m_iTable1Selection);
  }


  public void setTable1RowAt(int nRowIndex, ItemDescriptor[] idItems)
    throws IllegalUserDataException {
      m_idTable1[nRowIndex] = idItems;
  }

  public ItemDescriptor[] getTable1RowAt(int nRowIndex) {
    return(m_idTable1[nRowIndex]);
  }

  public int getTable1RowCount() {
    return(m_idTable1.length);
  }

  public int getTable1RowStatus() {
    return(3);
  }

  public ColumnDescriptor[] getTable1RowStructure() {
    return(m_cdTable1Structure);
  }



  public Capabilities getCapabilities() {
    return(null);
  }

  public void verifyChanges()
    throws IllegalUserDataException {
  }



  public void setricky1(String ricky1)
    throws IllegalUserDataException {
      m_sricky1 = ricky1;
  }

  public String getricky1() {
    return(m_sricky1);
  }


  public void load() {
    // not used by this panel
  }

  public void save() {
    // not used by this panel
  }

  /**
   * Exit disposes the panel and posts nothing. Other buttons post SelectedMTMS, PanelName and the
   * button name. "fru_button" must have a valid selected row and adds its key as
   * SelectedEnclosure; any other button sends it as an empty string.
   */
  public void panelAction(TaskActionEvent ae) {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.panelAction");

    String buttonName = ae.getElementName();
    if (buttonName.equals("exit_button")) {
      dispose();		// close gui
    }
    else {
      PanelTaskletRequest ptr = new PanelTaskletRequest();
      HashMap map = new HashMap();
      if (buttonName.equals("fru_button")) {
        // With no rows there is no key to send, so nothing is posted.
        if(m_idTable1.length == 0) {
          Trace.trace(TRACE_MASKT, "no selectable items");
          return;
        }
        int[] iSelected = getTable1Selection();
        // An empty selection posts nothing.
        if (iSelected.length == 0) {
          Trace.trace(TRACE_MASKT, "nothing selected");
          return;
        }
        Trace.trace(TRACE_MASKT, "selected index=" + iSelected[0]);
        // Only the first selected index is checked. With two rows, 0 and 1 pass; any other value
        // returns without a request.
        if (iSelected[0] >= 0
            && iSelected[0] <= (m_idTable1.length - 1)) {
          int selected = iSelected[0];
          HashMap _rhm = (HashMap)_hm.get("ReturnMap");
          // Sorting the same ReturnMap again gives the row order loadTable used, so the index
          // finds the displayed key, as long as ReturnMap has not changed since prepare.
          TreeMap tm = new TreeMap(_rhm);
          Object obj[] = tm.keySet().toArray();
          map.put("SelectedEnclosure",(String)obj[selected]);
        } else {
          Trace.trace(TRACE_MASKT, "nothing selected");
	  return;
        }

      } else {
            map.put("SelectedEnclosure","");
	    Trace.trace(TRACE_MASKT, "SelectedEnclosure=blank");
      }

      map.put("SelectedMTMS", getricky1());
      map.put("PanelName","ExRack");
      map.put("Button Name",buttonName);
      ptr.setData("ReturnMap", map);
      postTaskletRequest(ptr);
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.panelAction");
  }

  public void prepare() {
    //
    // The UI is ready to be displayed the first time
    //
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.prepare()");

    // Stored first so the value is ready for any later panelAction.
    setricky1((String)_hm.get("SelectedMTMS"));

    // Rows are built before registering and refreshing, so the refresh below can show them.
    loadTable();
    // Obtain a reference to the 'UserTaskManager'
    _utm = getUserTaskManager();

    // Register ourselves as a selection listener for the table
    // that appears on the panel.
    //
    _utm.addTaskSelectionListener(this, "PanelTable1");

    // Force a refresh of all the data within the UI, so that the
    // data in the TABLE is actually shown.
    //
    _utm.refreshAllElements();

    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.prepare()");
  }



  /**
   * Creates one column and one row per ReturnMap key in sorted order. An exception is only traced
   * at level 2 or higher, and fields keep what was assigned before it.
   */
  private void loadTable() {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.loadTable()");
    try {
      int rowIndex;
      int columnIndex;

     m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];

     m_cdTable1Structure[0] = new ColumnDescriptor("col1","Enclosure Location Code");

     HashMap _rhm = (HashMap)_hm.get("ReturnMap");

      TreeMap tm = new TreeMap(_rhm);
      Object obj[] = tm.keySet().toArray();

      m_idTable1 = new ItemDescriptor[obj.length][NUMBER_OF_COLUMNS];


      m_iTable1Selection = new int[obj.length];

      // Load the data table

      for (rowIndex = 0; rowIndex < obj.length; rowIndex++) {
         columnIndex = 0;
         // Item id is "row,column", e.g. "1,0" for the second row; the cell text is the key.
         m_idTable1[rowIndex][0] = new ItemDescriptor((new Integer(rowIndex)).toString() + "," + (new Integer(columnIndex)).toString(),
         (String) obj[rowIndex]);
      }

    }

    catch (Exception e) {
      if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** ExxxxBean.loadTable Exception *****" + e);
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.loadTable()");
  }



   /**
    * prepare registers this listener after setting _utm, so _utm is available here; the stored
    * selection is replaced with the table's current rows.
    */
   public void selectionChanged(TaskSelectionEvent e) {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.selectionChanged");

    // A selection changed event has occurred on the table
    // Obtain the current selection
    //
    m_iTable1Selection = _utm.getSelectedRows("PanelTable1");
  }



}
