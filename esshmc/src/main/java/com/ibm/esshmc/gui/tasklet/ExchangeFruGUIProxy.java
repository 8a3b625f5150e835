/*
 * Turns a panel id and its data map into a bean for one of the ExchangeFru panels and hands that
 * bean to the tasklet response. displayPanel is the only entry point: it keeps the incoming map in
 * a field, picks one of ten branches by exact panel id, and each branch does the same three steps
 * with its own bean class and bean name. An id that matches no branch only writes a trace line, so
 * no panel is replaced and no exception is thrown.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ExCecBean;
import com.ibm.esshmc.gui.databean.ExCecFruBean;
import com.ibm.esshmc.gui.databean.ExIoBean;
import com.ibm.esshmc.gui.databean.ExIoFruBean;
import com.ibm.esshmc.gui.databean.ExObjectBean;
import com.ibm.esshmc.gui.databean.ExPearlBean;
import com.ibm.esshmc.gui.databean.ExPearlFruBean;
import com.ibm.esshmc.gui.databean.ExRackBean;
import com.ibm.esshmc.gui.databean.ExRackFruBean;
import com.ibm.esshmc.gui.databean.ExStorageBean;
import com.ibm.esshmc.gui.databean.ExStorageFruBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Every panel of the "com.ibm.esshmc.gui.auiml.ExchangeFru" document is served by this one proxy,
 * so a new panel needs a new branch in displayPanel.
 */
public class ExchangeFruGUIProxy extends GUIProxyImpl {
  /**
   * Holds the map from the most recent displayPanel call; each call overwrites it, and each bean
   * is built from it.
   */
  private HashMap _hm;

  private static final String TRACE_MASKT = "ESFEXFRT";

  private static final String TRACE_MASKF = "ESFEXFRF";

  private static final String TRACE_MASKD = "ESFEXFRD";

  /**
   * Passes the owning tasklet to the superclass; the ptasklet used in displayPanel is inherited
   * from there, not set here.
   */
  public ExchangeFruGUIProxy(MMPanelTasklet tasklet) {
    super(tasklet);
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-> ExchangeFruGUIProxy ctor");
  } // ctor

  /**
   * Passes no tasklet to the superclass, unlike the other constructor.
   */
  public ExchangeFruGUIProxy() {
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-> ExchangeFruGUIProxy default ctor");
  } //ctor


  /**
   * extraData and extraId are not read; only panelId and panelData decide what is shown.
   */
  public void displayPanel(String panelId, 
			   Map panelData,
			   Map extraData,
			   String extraId)  
    throws PanelDisplayException{
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-> ExchangeFruGUIProxy.displayPanel()");
    
    // The cast needs the caller to pass a HashMap; any other Map type throws ClassCastException
    // before any branch runs.
    _hm = (HashMap) panelData;
    
    // Ids are compared case-sensitively with equals, so "exobject" falls to the final else, and a
    // null panelId throws NullPointerException here.
    if (panelId.equals("ExObject")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExObject");
      ExObjectBean bean = new ExObjectBean(_hm);
      bean.setBeanName("exo");
      // In every branch the same string goes to setBeanName and to replacePanelBeanName, so the
      // name on the bean and the name registered with the tasklet stay the same.
      ptasklet.replacePanelBeanName("exo");

      Trace.trace(TRACE_MASKT,"ExObjectBean new bean called");

      // The first argument is the same document name in all ten branches; the second repeats the
      // id just matched, so the panel replaced is always the one requested.
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExObject", // Panel ID
		       bean);  // Panel Data
    }
    else if (panelId.equals("ExCec")) {
      Trace.trace(TRACE_MASKT, "ExchangeFruGUIProxy displayPanel ExCec");
       // Unlike the entry and exit traces, the traces inside the branches are not guarded by
       // Trace.LEVEL; this one also writes the whole map through its toString.
       Trace.trace(TRACE_MASKT, "ExchangeFruGUIProxy displayPanel panelData="+_hm);

      ExCecBean bean = new ExCecBean(_hm);

      bean.setBeanName("excec");

      ptasklet.replacePanelBeanName("excec");
      
      Trace.trace(TRACE_MASKT,"ExchangeFruGUIProxy ExCecBean new bean called");
      Trace.trace(TRACE_MASKT,"ExchangeFruGUIProxy ExCecBean setBeanName");
      Trace.trace(TRACE_MASKT,"ExchangeFruGUIProxy ExCecBean replacePanelBeanName");

      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExCec", // Panel ID
		       bean);   // Panel Data
    }
    else if (panelId.equals("ExCecFru")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExCecFru");
      ExCecFruBean bean = new ExCecFruBean(_hm);
      bean.setBeanName("excecfru");
      ptasklet.replacePanelBeanName("excecfru");
      
      Trace.trace(TRACE_MASKT,"ExCecFruBean new bean called");
      
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExCecFru", // Panel ID
		       bean);   // Panel Data
    }
    else if (panelId.equals("ExRack")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExRack");
      ExRackBean bean = new ExRackBean(_hm);
      bean.setBeanName("exrack");
      ptasklet.replacePanelBeanName("exrack");
      
      Trace.trace(TRACE_MASKT,"ExRackBean new bean called");
      
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExRack", // Panel ID
		       bean);   // Panel Data
    }
    else if (panelId.equals("ExRackFru")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExRackFru");
      ExRackFruBean bean = new ExRackFruBean(_hm);
      bean.setBeanName("exrackfru");
      ptasklet.replacePanelBeanName("exrackfru");
      
      Trace.trace(TRACE_MASKT,"ExRackFruBean new bean called");
      
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExRackFru", // Panel ID
		       bean);   // Panel Data
    }
    else if (panelId.equals("ExStorage")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExStorage");
      ExStorageBean bean = new ExStorageBean(_hm);
      bean.setBeanName("exstorage");
      ptasklet.replacePanelBeanName("exstorage");
      
      Trace.trace(TRACE_MASKT,"ExStorageBean new bean called");
      
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExStorage", // Panel ID
		       bean);   // Panel Data
    }
    else if (panelId.equals("ExStorageFru")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExStorageFru");
      ExStorageFruBean bean = new ExStorageFruBean(_hm);
      // The bean name need not follow the panel id: "ExStorageFru" uses "exsf" and "ExPearlFru"
      // uses "expfru", so a change to either string must be made to both calls in the branch.
      bean.setBeanName("exsf");
      ptasklet.replacePanelBeanName("exsf");
      
      Trace.trace(TRACE_MASKT,"ExStorageFruBean new bean called");
      
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExStorageFru", // Panel ID
		       bean);   // Panel Data
    }
    else if (panelId.equals("ExPearl")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExPearl");
      ExPearlBean bean = new ExPearlBean(_hm);
      bean.setBeanName("expearl");
      ptasklet.replacePanelBeanName("expearl");
      
      Trace.trace(TRACE_MASKT,"ExPearlBean new bean called");
      
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExPearl", // Panel ID
		       bean);   // Panel Data
    }
    else if (panelId.equals("ExPearlFru")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExPearlFru");
      ExPearlFruBean bean = new ExPearlFruBean(_hm);
      bean.setBeanName("expfru");
      ptasklet.replacePanelBeanName("expfru");
      
      Trace.trace(TRACE_MASKT,"ExPearlFruBean new bean called");
      
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExPearlFru", // Panel ID
		       bean);   // Panel Data
    }
    else if (panelId.equals("ExIo")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExIo");
      ExIoBean bean = new ExIoBean(_hm);
      bean.setBeanName("exio");
      ptasklet.replacePanelBeanName("exio");
      
      Trace.trace(TRACE_MASKT,"ExIoBean new bean called");
      
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExIo", // Panel ID
		       bean);   // Panel Data
    }
    else if (panelId.equals("ExIoFru")) {
      Trace.trace(TRACE_MASKT, "displayPanel ExIoFru");
      ExIoFruBean bean = new ExIoFruBean(_hm);
      bean.setBeanName("exiofru");
      ptasklet.replacePanelBeanName("exiofru");
      
      Trace.trace(TRACE_MASKT,"ExIoFruBean new bean called");
      
      response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", // AUIML document name
		       "ExIoFru", // Panel ID
		       bean);   // Panel Data
    }
    else { // invalid PanelID
      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "*** Error: Invalid PanelID in ExchangeFruGUIProxy ***");
    }
    if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- ExchangeFruGUIProxy.displayPanel()");
  } // displayPanel
}
