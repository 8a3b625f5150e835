/*
 * Backs a panel that shows a system's mtms value and relays button presses to its tasklet. The
 * constructor keeps the nested "ReturnMap" map, prepare copies that map's "mtms" entry into the
 * bean, and panelAction either closes the panel on cancel or posts a request naming the pressed
 * button. The status and execution status fields are filled only through their setters.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

//This bean extends PanelBean to extend it capabilities and use 
//basic functionality of different databeans.

  public class SystemPowerControlBean extends PanelBean {

  private String m_smtms;
  private String m_sstatus; 
  private String m_sexecution_status;

  //Trace related
  private static final String TRACE_MASKT =   "EGUIESBT";
  private static final String TRACE_MASKF =   "EGUIESBF";
  private static final String TRACE_MASKD =   "EGUIESBD";

  /**
   * Holds the inner map found under "ReturnMap", not the map passed to the constructor; prepare
   * reads "mtms" from it.
   */
  private HashMap _hm;

  //Constructor
  public SystemPowerControlBean(HashMap hm_){
          Trace.trace(TRACE_MASKT,"Bean constructor was called");
          // prepare calls get on this map, so the map passed in must hold a HashMap under
          // "ReturnMap" before prepare runs.
          _hm = (HashMap)hm_.get("ReturnMap");
  }

  //These set/get methods just pass parameter to smtms or sstatus

  //set/get methods for System name/mtms system
  public void setmtms (String smtms_) throws IllegalUserDataException {
          m_smtms = smtms_;
  }
  public String getmtms() {
          return m_smtms;
  }

  public void setstatus (String sstatus_) throws IllegalUserDataException {
          m_sstatus = sstatus_;
  }
  public String getstatus() {
          return m_sstatus;
  }


  public void setexecution_status (String sexecution_status_) throws IllegalUserDataException {
          m_sexecution_status = sexecution_status_;
  }

  public String getexecution_status() {
          return m_sexecution_status;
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

  public void panelAction(TaskActionEvent event_) {
          // The guard skips building the trace message when tracing is below level 1.
          if (1 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKT,"-> xxxBean.panelAction");
          }
          String buttonName = event_.getElementName();
          if (buttonName.equals("cancel_button")) {
                  Trace.trace(TRACE_MASKT,"Cancel button was pushed.");
                  // The early return skips the exit trace, so only non-cancel presses log it.
                  dispose();
                  return;
          }
          else {
          //Post a tasklet request carrying the pressed button name
          PanelTaskletRequest ptr = new PanelTaskletRequest();
          // Any element other than cancel_button is forwarded: the tasklet receives a map whose
          // "Button" entry holds the element name, stored under "ReturnMap".
          HashMap button = new HashMap();
          button.put("Button",buttonName);
          ptr.setData("ReturnMap",button);
          postTaskletRequest(ptr);
          }
          if (1 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKT,"<- xxxBean.panelAction");
          }
  }

  public void prepare() {
          if (1 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKT,"-> xxxBean.prepare()");
          }

          String s=(String)_hm.get("mtms");
          // A missing "mtms" entry sets m_smtms to null.
          setmtms(s);
          if (1 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKT,"<- xxxBean.prepare()");
          }
  }

} //End
