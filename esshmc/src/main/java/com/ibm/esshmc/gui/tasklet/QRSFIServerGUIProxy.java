package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.QRSFIServerBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class QRSFIServerGUIProxy extends GUIProxyImpl {
   public final static String TRACE_MASKT = "ESUQSFIT";       // General Flow.

   public QRSFIServerGUIProxy(MMPanelTasklet tasklet) {
      super(tasklet);
   }
   
   public QRSFIServerGUIProxy() {
      
   }
   
   /**
    * Method used to display the specified panel, along with panel data and panel options
    * @param panelId String -- Panel Id used to create the panel bean
    * @param panelData Map containing panel data which will be passed into the created panel
    * @param panelOptions Map containing optional panel options
    * @param title panel title
    * @throws PanelDisplayException
    */
   public void displayPanel(String panelId, Map panelData, Map panelOptions, String title) throws PanelDisplayException {
	   final String CLASSNAME = "QRSFIServerGUIProxy";      
	   final String METHOD = "displayPanel()";      
	         
	   if (Trace.LEVEL >= 1)
	      Trace.trace(TRACE_MASKT,"-->" + CLASSNAME + "." + METHOD );        
	   
      if(panelId.equals("QRSFIServerPanel")){
    	  // The cast requires LinkedHashMap panel data; a plain HashMap throws ClassCastException.
    	  QRSFIServerBean serverBean = new QRSFIServerBean((LinkedHashMap)panelData);
          response.replace("com.ibm.esshmc.gui.auiml.QRSFIServer", "QRSFIServerPanel", serverBean);
      } 
      else {
    	 // Unknown panel ids are traced only; no panel is shown and no exception is thrown.
    	 if (Trace.LEVEL >= 1)
	     Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD + "**Error: " +
	    		    "Invalid PanelID in PowerGUIProxy");
      }
      
      if (Trace.LEVEL >= 1)
      	Trace.trace(TRACE_MASKT,"<--" + CLASSNAME + "." + METHOD );        
   }
}
