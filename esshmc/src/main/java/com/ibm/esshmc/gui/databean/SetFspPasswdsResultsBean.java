package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * Results panel that shows the "Results" text from the tasklet map in Label1. OK is its only
 * action.
 */
public class SetFspPasswdsResultsBean extends PanelBean {
  private transient UserTaskManager _utm;
  private HashMap _map;

  /**
   * This trace mask is designed to be used for debugging.
   */
  public static final String TRACE_MASKT = "ECASSFIT";

  /**
   * This trace mask is designed to be used for flow tracing. All messages
   * traced with this mask should be informational and not be errors.
   */
  public static final String TRACE_MASKF = "ECASSFIF";

  /**
   * This trace mask is designed to be used to dump objects on events. Care must
   * be taken when using this mask as the amount of data spewed by this mask can
   * be very, very large.
   */
  public static final String TRACE_MASKD = "ECASSFID";

  /**
   * The PANEL_ID is used to create a unique panel identifier.
   */
  public static final String PANEL_ID = "FSPResultsPanel";

  private String m_sLabel1;


  public SetFspPasswdsResultsBean(HashMap map) {
    if (Trace.LEVEL >= 1) {
      Trace.trace(TRACE_MASKT, "-->SetFspPasswdsResultsBean(HashMap)");
    }
    _map = map;
    if (Trace.LEVEL >= 1) {
      Trace.trace(TRACE_MASKT, "<--SetFspPasswdsResultsBean(HashMap)");
    }
  }


  public void setLabel1(String text) throws IllegalUserDataException {
    m_sLabel1 = text;
  }

  public String getLabel1() {
    return m_sLabel1;
  }


  public Capabilities getCapabilities() {
    return null;
  }

  public void verifyChanges() throws IllegalUserDataException {
  }

  public void load() {
  }

  public void save() {
  }

  public void prepare() {
    if (Trace.LEVEL >= 1) {
      Trace.trace(TRACE_MASKT, "-->SetFspPasswdsResultsBean.prepare()");
    }
    _utm = getUserTaskManager();

    // Must run after the task manager is assigned, because setDataOnPanel() uses it.
    setDataOnPanel();
    _utm.refreshAllElements();
    if (Trace.LEVEL >= 1) {
      Trace.trace(TRACE_MASKT, "<--SetFspPasswdsResultsBean.prepare()");
    }
  }

  public void setDataOnPanel() {
    // Requires a non-null map. A missing "Results" entry passes null as the caption.
    String message = (String) _map.get("Results");

    // The caption is set directly through the task manager; m_sLabel1 is not updated.
    _utm.setCaptionText("Label1", message);
  }


  public void panelAction(TaskActionEvent actionEvent) {

    if (Trace.LEVEL >= 1) {
      Trace.trace(TRACE_MASKT, "-> SetFspPasswdsResultsBean.panelAction() ");
    }
    String button = actionEvent.getElementName();

    Trace.trace(TRACE_MASKT, "panelAction()-> Button clicked is : "
        + button);

    // OK simply closes the panel, and any other element name is only traced.
    if (button.equals("OkResults_button")) {
      dispose();
    } else {
      if (Trace.LEVEL >= 1) {
        Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in " +
            "ManageLssBean");
      }
    }


    if (Trace.LEVEL >= 1) {
      Trace.trace(TRACE_MASKT, "<-- SetFspPasswdsResultsBean.panelAction()");
    }
  }

}
