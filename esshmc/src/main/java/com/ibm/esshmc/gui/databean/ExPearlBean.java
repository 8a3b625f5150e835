/*
 * Backs a one-column table panel that lists the keys of the "ReturnMap" entry in the map given at
 * construction, sorted in natural key order, and reports button presses by posting a tasklet
 * request. prepare must run first: it copies "SelectedMTMS", builds the table through loadTable,
 * registers for selection events and refreshes the UI. selectionChanged then keeps
 * m_iTable1Selection current. panelAction takes the first selected index and looks up a key in the
 * same sorted order, so the row index and the key line up.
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

public class ExPearlBean
extends PanelBean 
implements TaskSelectionListener {
  /**
   * Table rows, one ItemDescriptor per column; null until loadTable assigns it, so the row getters
   * depend on prepare having run.
   */
  private ItemDescriptor[][] m_idTable1;
  private ColumnDescriptor[] m_cdTable1Structure;
  /**
   * Selected row indexes. loadTable fills it with zeros, one entry per row, so before any
   * selection event panelAction reads index 0 and acts on the first row.
   */
  private int[] m_iTable1Selection;
  /**
   * Holds the "SelectedMTMS" value copied in prepare and posted back unchanged under the same key.
   */
  private String m_sricky1;



  private static final int NUMBER_OF_COLUMNS = 1;
  private static final String TRACE_MASKT = "EGUIESBT";
  private static final String TRACE_MASKF = "EGUIESBF";
  private static final String TRACE_MASKD = "EGUIESBD";
  /**
   * Caller's input map; read for "SelectedMTMS" and for "ReturnMap", whose keys become the table
   * rows.
   */
  private HashMap _hm;
  private UserTaskManager _utm = null;



  public ExPearlBean(HashMap hm) {
    Trace.trace(TRACE_MASKT, "ExPearlBean constructor called");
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
   * Exit closes the panel and posts nothing. Any other button posts a ReturnMap with SelectedMTMS,
   * PanelName "ExPearl" and the button name. "fru_button" also needs a valid selected row and adds
   * that row's key as SelectedEnclosure; other buttons send an empty SelectedEnclosure.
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
        // An empty table has no key to pick, so nothing is posted.
        if(m_idTable1.length == 0) {
          Trace.trace(TRACE_MASKT, "no selectable items");
          return;
        }
        int[] iSelected = getTable1Selection();
        // Returns if no row is selected and the selection array is empty.
        if (iSelected.length == 0) {
          Trace.trace(TRACE_MASKT, "nothing selected");
          return;
        }
        Trace.trace(TRACE_MASKT, "selected index=" + iSelected[0]);
        // Only the first selected index counts. With three rows, 0 to 2 pass, while -1 or 3 return
        // without posting.
        if (iSelected[0] >= 0
            && iSelected[0] <= (m_idTable1.length - 1)) {
          int selected = iSelected[0];
          HashMap _rhm = (HashMap)_hm.get("ReturnMap");
          // Sorting the same ReturnMap again repeats the row order loadTable used, so index 1
          // names the key shown in row 1. If ReturnMap changed after prepare, the index would name
          // a different key.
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
      map.put("PanelName","ExPearl");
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

    // Stored before the table is built so the value is in place for any later panelAction.
    setricky1((String)_hm.get("SelectedMTMS"));

    // Builds the rows before the listener is registered and the UI is refreshed, so the refresh
    // below has rows to show.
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
   * Builds the single column and one row per ReturnMap key, in TreeMap order. Any exception is
   * only traced, at trace level 2 or higher, and fields keep whatever was assigned before it.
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
         // Each item id is "row,column", so the third row gets "2,0"; its text is the key itself.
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
    * Events arrive only after prepare registers this bean, so _utm is already set. The whole
    * selection is replaced with the rows the table reports now.
    */
   public void selectionChanged(TaskSelectionEvent e) {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.selectionChanged");

    // A selection changed event has occurred on the table
    // Obtain the current selection
    //
    m_iTable1Selection = _utm.getSelectedRows("PanelTable1");
  }



}
