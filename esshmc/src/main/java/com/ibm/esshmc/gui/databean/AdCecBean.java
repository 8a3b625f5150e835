/*
 * Shows the sorted keys of the "ReturnMap" entry from the constructor's map as a one-column table,
 * and posts a tasklet request describing the button the user pressed. The constructor stores the
 * map. prepare copies "SelectedMTMS" out of it, builds the table in loadTable and registers for
 * selection events on "RickyTable1", and selectionChanged keeps m_iTable1Selection in step with
 * that table. panelAction turns the selected row index back into a key by sorting the same map
 * again, so that map must not change between prepare and a button press. The exit and help buttons
 * are handled locally and post nothing.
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
import java.util.TreeMap;

public class AdCecBean extends PanelBean implements TaskSelectionListener
{
  private ItemDescriptor[][] m_idTable1;

  private ColumnDescriptor[] m_cdTable1Structure;

  private int[] m_iTable1Selection;

  private String m_sricky1;

  private static final int NUMBER_OF_COLUMNS = 1;

  private static final String TRACE_MASKT = "EGUIESBT";

  private static final String TRACE_MASKF = "EGUIESBF";

  private static final String TRACE_MASKD = "EGUIESBD";

  /**
   * Map supplied by the caller; prepare and panelAction read its "SelectedMTMS" and "ReturnMap"
   * entries, and this class never writes to it.
   */
  private HashMap _hm;

  /**
   * Set in prepare and used by selectionChanged, so it stays null until prepare has run.
   */
  private UserTaskManager _utm = null;

  public AdCecBean(HashMap hm)
  {
    Trace.trace(TRACE_MASKT, "AdCecBean constructor called");
    _hm = hm;
  }

  public void setTable1Selection(int[] table1Selection) throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKT, "AdCecBean setTable1Selection called");
    m_iTable1Selection = table1Selection;
  }

  public int[] getTable1Selection()
  {
    Trace.trace(TRACE_MASKT, "AdCecBean getTable1Selection called");
    return m_iTable1Selection;
  }

  /**
   * Writes straight into the table built by loadTable, so index must lie within 0 to
   * getTable1RowCount()-1 or the array access throws.
   */
  public void setTable1RowAt(int index, ItemDescriptor[] row) throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKT, "AdCecBean setTable1RowAt called");
    m_idTable1[index] = row;
  }

  public ItemDescriptor[] getTable1RowAt(int index)
  {
    Trace.trace(TRACE_MASKT, "AdCecBean getTable1RowAt called. index=" + index);
    return m_idTable1[index];
  }

  /**
   * Equals the number of keys in the sorted map, fixed when loadTable runs.
   */
  public int getTable1RowCount()
  {
    Trace.trace(TRACE_MASKT, "AdCecBean getTable1RowCount called. length=" + m_idTable1.length);
    return m_idTable1.length;
  }

  public int getTable1RowStatus()
  {
    return 3;
  }

  public ColumnDescriptor[] getTable1RowStructure()
  {
    return m_cdTable1Structure;
  }

  /**
   * Capability bean not used.
   */
  public Capabilities getCapabilities()
  {
    return null;
  }

  /**
   * Not used
   */
  public void verifyChanges() throws IllegalUserDataException
  {
  }

  public void setricky1(String ricky1) throws IllegalUserDataException
  {
    m_sricky1 = ricky1;
  }

  public String getricky1()
  {
    return m_sricky1;
  }

  /**
   * Not used
   */
  public void load()
  {
  }

  public void save()
  {
  }

  public void panelAction(TaskActionEvent panelActionEvent)
  {
    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> AdxxxBean.panelAction");

    String elementName = panelActionEvent.getElementName();
    // Exit only disposes the panel and posts no request.
    if (elementName.equals("exit_button"))
    {
      dispose();
      return;
    }

    if (elementName.equals("help_button"))
    {
      LaunchInfoCenterActionListener launchInfoCenter = null;
      try
      {
        launchInfoCenter = InfoCenterActionDisplayInfo.getLauncher();
      }
      catch (Exception e)
      {
        System.out.println(e);
      }

      // A failed launcher lookup is only printed; either way the method returns without posting a
      // request.
      if (launchInfoCenter == null)
        System.out.println("Help Launcher is null");
      else
        launchInfoCenter.launchKey("ShowCECEnclosurespanelHelpKey");

      return;
    }
    // Built fresh for each press and handed to the request as "ReturnMap".
    HashMap hm = new HashMap();

    if (elementName.equals("fru_button"))
    {
      if (m_idTable1.length == 0)
      {
        Trace.trace(TRACE_MASKT, "no selectable items");
        return;
      }
      // Until a selection event arrives this is the all-zero array made in loadTable, so with rows
      // present the first row counts as selected.
      int selection[] = getTable1Selection();
      if (selection.length == 0)
      {
        Trace.trace(TRACE_MASKT, "nothing selected");
        return;
      }
      Trace.trace(TRACE_MASKT, "selected index=" + selection[0]);
      // Only the first selected index is used; with three rows, indexes 0 to 2 pass while -1 or 3
      // are rejected.
      if (selection[0] < 0 | selection[0] > (m_idTable1.length) - 1)
      {
        Trace.trace(TRACE_MASKT, "nothing selected");
        return;
      }
      // get row user selected
      int j = selection[0];

      // get name user selected
      HashMap temMap = (HashMap) _hm.get("ReturnMap");
      // Re-sorting gives the same key order as loadTable, so row j maps to the j-th key; keys b,
      // a, c show as a, b, c, and row 1 yields b.
      TreeMap sortedMap = new TreeMap(temMap);
      String name = (String) sortedMap.keySet().toArray()[j];
      hm.put("SelectedEnclosure", name);

    }
    else
    {
      // Any other button reports an empty enclosure but still posts the request.
      hm.put("SelectedEnclosure", "");
      Trace.trace(TRACE_MASKT, "SelectedEnclosure=blank");
    }

    // put MTMS in HashMap

    String m = getricky1();
    hm.put("SelectedMTMS", m);
    Trace.trace(TRACE_MASKT, "SelectedMTMS=" + m);
    // determine who sent us (Used in instance)

    hm.put("PanelName", "AdCec");
    // The clicked element name lets the receiver tell which button caused the request.
    hm.put("Button Name", elementName);

    // Post the Panel Tasklet Request
    PanelTaskletRequest panelTaskletRequest = new PanelTaskletRequest();
    panelTaskletRequest.setData("ReturnMap", hm);
    postTaskletRequest(panelTaskletRequest);

    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- AdxxxBean.panelAction");
  }

  public void prepare()
  {
    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> AdxxxBean.prepare()");

    // Passed in from caller
    String m = (String) _hm.get("SelectedMTMS");
    // Stored so panelAction can return it as "SelectedMTMS" unchanged.
    setricky1(m);

    // Load Table for list
    loadTable();

    // installations required at prepare()
    _utm = getUserTaskManager();
    // loadTable has already run, so the table data exists before refreshAllElements is called.
    _utm.addTaskSelectionListener(this, "RickyTable1");
    _utm.refreshAllElements();

    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- AdxxxBean.prepare()");
  }

  private void loadTable()
  {
    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "-> AdxxxBean.loadTable()");

    try
    {
      Trace.trace(TRACE_MASKT, "-> create table header");
      m_cdTable1Structure = new ColumnDescriptor[NUMBER_OF_COLUMNS];
      m_cdTable1Structure[0] = new ColumnDescriptor("col1", "Enclosure Location Code");

      HashMap temMap = (HashMap) _hm.get("ReturnMap");

      // sort the map
      TreeMap sortedMap = new TreeMap(temMap);
      Set keySet = sortedMap.keySet();

      Object[] arrayofNames = keySet.toArray();

      // One row per key and one column, with the selection starting as zeros of the same length.
      m_idTable1 = new ItemDescriptor[arrayofNames.length][NUMBER_OF_COLUMNS];
      m_iTable1Selection = new int[arrayofNames.length];

      for (int i = 0; i < arrayofNames.length; i++)
      {
        // Item ids take the form "row,column", for example "2,0" for the third row.
        m_idTable1[i][0] = new ItemDescriptor(new Integer(i).toString() + "," + new Integer(0).toString(), (String) arrayofNames[i]);
      }
    }
    catch (Exception e)
    {
      // A failure is only traced, at level 2 or higher, and the table fields keep whatever was
      // assigned before it.
      if (Trace.LEVEL >= 2)
        Trace.trace(TRACE_MASKF, "***** AdxxxBean.loadTable Exception *****" + e);
    }

    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- AdxxxBean.loadTable()");
  }

  public void selectionChanged(TaskSelectionEvent selectionevent)
  {
    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "<- AdxxxBean.selectionChanged");

    // Replaces the stored selection with the rows now selected in "RickyTable1", which panelAction
    // reads on the next button press.
    m_iTable1Selection = _utm.getSelectedRows("RickyTable1");
  }

}
