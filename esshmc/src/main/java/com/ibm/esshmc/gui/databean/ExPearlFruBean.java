/*
 * Backs a two-column table panel: each row shows one key of the "ReturnMap" entry from the
 * constructor's map, in TreeMap order, beside that key's value. prepare copies "SelectedMTMS" and
 * "SelectedEnclosure", builds the table, registers for selection events and refreshes the UI;
 * selectionChanged then tracks the selected rows. On "exchange_button", panelAction turns the
 * first selected row into a one-element SelectedFrus array holding the key and a one-element
 * SelectedIds array holding the text after the last "CCIN=" in the value. It posts these with the
 * copied values, the panel name and the button.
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

public class ExPearlFruBean
extends PanelBean 
implements TaskSelectionListener {
  private ItemDescriptor[][] m_idTable1;
  private ColumnDescriptor[] m_cdTable1Structure;
  /**
   * Selected row indexes. loadTable sets it to a zero-filled array as long as the row count, so
   * until the user selects a row, index 0 (the first row) is what panelAction uses.
   */
  private int[] m_iTable1Selection;
  /**
   * "SelectedMTMS" value copied in prepare and posted back under that key.
   */
  private String m_sricky1;
  /**
   * "SelectedEnclosure" value copied in prepare and posted back under that key with every non-exit
   * button.
   */
  private String m_sricky2;



  private static final int NUMBER_OF_COLUMNS = 2;
  private static final String TRACE_MASKT = "EGUIESBT";
  private static final String TRACE_MASKF = "EGUIESBF";
  private static final String TRACE_MASKD = "EGUIESBD";
  /**
   * Caller's input map; supplies "SelectedMTMS", "SelectedEnclosure" and the "ReturnMap" whose
   * entries fill the table.
   */
  private HashMap _hm;
  private UserTaskManager _utm = null;



  public ExPearlFruBean(HashMap hm) {
    Trace.trace(TRACE_MASKT, "ExPearlFruBean constructor called");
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

  public void setricky2(String ricky2)
    throws IllegalUserDataException {
      m_sricky2 = ricky2;
  }

  public String getricky2() {
    return(m_sricky2);
  }


  public void load() {
    // not used by this panel
  }

  public void save() {
    // not used by this panel
  }

  /**
   * Exit disposes the panel with no request. Every other button posts a ReturnMap holding
   * SelectedMTMS, SelectedEnclosure, PanelName "ExPearlFru" and the button name. Only
   * "exchange_button" checks the selection and adds SelectedFrus and SelectedIds as arrays; other
   * buttons send SelectedFrus as an empty string and no SelectedIds.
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
      if (buttonName.equals("exchange_button")) {

        // An empty table gives no row to exchange, so nothing is posted.
        if(m_idTable1.length == 0)
        {
          Trace.trace(TRACE_MASKT, "no selectable items");
          return;
        }

        int[] iSelected = getTable1Selection();
        // An empty selection array means nothing is selected.
        if (iSelected.length == 0) {
          Trace.trace(TRACE_MASKT, "nothing selected");
          return;
        }
        Trace.trace(TRACE_MASKT, "selected index=" + iSelected[0]);
        // Only the first selected index is checked. With four rows, 0 to 3 are accepted, and
        // anything else returns without posting.
        if (iSelected[0] >= 0
            && iSelected[0] <= (m_idTable1.length - 1)) {
          int selected = iSelected[0];
          HashMap _rhm = (HashMap)_hm.get("ReturnMap");
          // Re-sorting the same ReturnMap reproduces loadTable's row order, so the index finds the
          // key shown in that row. This holds only while ReturnMap is unchanged after prepare.
          TreeMap tm = new TreeMap(_rhm);
          Object obj[] = tm.keySet().toArray();
          String[] name = new String[1];

          // The map value holds the description; the CCIN, if any,
          // follows the last "CCIN=" in it

          String ccin = (String)tm.get(obj[selected]);
          Trace.trace(TRACE_MASKT, "SelectedEnclosure=" + (String)obj[selected] + "," + ccin);
          name[0] = (String)obj[selected];
          map.put("SelectedFrus",name);

          // lastIndexOf picks the final marker. For a value "abc CCIN=12 CCIN=34" it returns the
          // start of the second "CCIN=", and adding its 5 characters leaves "34". With no marker,
          // SelectedIds carries a null element.
          int cccin = (new String(ccin)).lastIndexOf("CCIN=");
          String[] cin = new String[1];
          if (cccin != -1) {
            ccin = ccin.substring(cccin+5);
            cin[0] = ccin;
          }
          else cin[0] = null;
          map.put("SelectedIds",cin);
        } else {
          Trace.trace(TRACE_MASKT, "nothing selected");
          return;
        }

      } else {
          map.put("SelectedFrus","");
          Trace.trace(TRACE_MASKT, "SelectedFrus=blank");
      }

      map.put("SelectedMTMS", getricky1());
      map.put("SelectedEnclosure", getricky2());
      map.put("PanelName","ExPearlFru");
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

    setricky1((String)_hm.get("SelectedMTMS"));
    // Both values are stored before the table is built so any later panelAction can post them.
    setricky2((String)_hm.get("SelectedEnclosure"));

    // Table data must exist before the refresh below so that the rows are shown.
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
   * Builds two columns and one row per ReturnMap entry, in TreeMap key order. Exceptions are
   * traced only at level 2 or higher and otherwise swallowed, leaving whatever fields were already
   * assigned.
   */
  private void loadTable() {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ExxxxBean.loadTable()");
    try {
      int rowIndex;
      int columnIndex;

     m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];

     m_cdTable1Structure[0] = new ColumnDescriptor("col1","FRU Location Code");
     m_cdTable1Structure[1] = new ColumnDescriptor("col2","Description");

     HashMap _rhm = (HashMap)_hm.get("ReturnMap");

      TreeMap tm = new TreeMap(_rhm);
      Object obj[] = tm.keySet().toArray();

      m_idTable1 = new ItemDescriptor[obj.length][NUMBER_OF_COLUMNS];


      m_iTable1Selection = new int[obj.length];

      // Load the data table

      for (rowIndex = 0; rowIndex < obj.length; rowIndex++) {
         columnIndex = 0;
         // Item ids are "row,column": row 2 gets "2,0" for the key here and "2,1" for the value
         // below.
         m_idTable1[rowIndex][0] = new ItemDescriptor((new Integer(rowIndex)).toString() + "," + (new Integer(columnIndex)).toString(),
         (String) obj[rowIndex]);
         columnIndex = 1;
         m_idTable1[rowIndex][1] = new ItemDescriptor((new Integer(rowIndex)).toString() + "," + (new Integer(columnIndex)).toString(),
         (String)tm.get(obj[rowIndex]));
         // Traces each key with its value as "key => value" under a separate trace mask.
         Trace.trace("ECASPCTT", (String) obj[rowIndex] + " => " + (String)tm.get(obj[rowIndex]));

      }



    }

    catch (Exception e) {
      if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "***** ExxxxBean.loadTable Exception *****" + e);
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.loadTable()");
  }



   /**
    * Registered in prepare, so _utm is set before any event; the selection is replaced wholesale
    * with the table's current rows.
    */
   public void selectionChanged(TaskSelectionEvent e) {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ExxxxBean.selectionChanged");

    // A selection changed event has occurred on the table
    // Obtain the current selection
    //
    m_iTable1Selection = _utm.getSelectedRows("PanelTable1");
  }



}
