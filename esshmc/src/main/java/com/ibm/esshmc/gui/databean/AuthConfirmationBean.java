package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

/**
 * Confirmation panel of the set FSP passwords task: shows the "systemsList" text (the systems whose
 * FSP passwords will be set). Confirm and cancel post the button and the panel data to the tasklet.
 */
public class AuthConfirmationBean extends PanelBean {
  public static final String TRACE_MASKT = "ECASSFIT";

  private HashMap _map;

  public AuthConfirmationBean(HashMap map) {
    _map = map;
  }

  public String getSystemsList() {
    return (String) _map.get("systemsList");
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
    getUserTaskManager().setCaptionText("systemsList", getSystemsList());
  }

  public void panelAction(TaskActionEvent actionEvent) {
    String button = actionEvent.getElementName();
    Trace.trace(TRACE_MASKT, "AuthConfirmationBean.panelAction()-> Button clicked is : " + button);
    if (button.equals("Cancel_button") || button.equals("CANCEL")) {
      dispose();
      return;
    }
    PanelTaskletRequest request = new PanelTaskletRequest();
    request.setData("button", button);
    request.setData("panelData", _map);
    postTaskletRequest(request);
  }
}
