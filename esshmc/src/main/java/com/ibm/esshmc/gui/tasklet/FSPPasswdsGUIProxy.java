package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.AuthConfirmationBean;
import com.ibm.esshmc.gui.databean.SetFspPasswdsResultsBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Proxy that builds the beans for the set FSP passwords panels and stores each one in the response
 * under the SetFSPPasswd key with its panel ID.
 */
public class FSPPasswdsGUIProxy extends GUIProxyImpl {
   public static final String TRACE_MASKT = "ECASPCTT";
   
   public FSPPasswdsGUIProxy (MMPanelTasklet tasklet) {
      super (tasklet);
   }
   
   /**
    * Leaves the tasklet unset; the constructor that takes a tasklet is the one that links the
    * proxy to it.
    */
   public FSPPasswdsGUIProxy () {
   }

   /**
    * Displays the requested panel by placing its bean in the response.
    * @param panelId The ID of the panel to display.
    * @param requestParams The parameters used to build the panel bean.
    * @param transientParams Not used.
    * @param serverId Not used.
    **/
   public void displayPanel(String panelId,
			 Map requestParams, 
			 Map transientParams,
			 String serverId) 
		 throws PanelDisplayException {

      if (Trace.LEVEL >= 1) {
         Trace.trace(TRACE_MASKT, "-->FSPPasswdsGUIProxy.displayPanel()");
      }
      
      // Only these two panel IDs are handled. Any other ID is traced and nothing is placed in the
      // response. panelId must be non-null.
      if (panelId.equals("AuthConfirmationPanel")) {
         // requestParams must be a HashMap at runtime, or the cast throws ClassCastException.
         AuthConfirmationBean authbean = new AuthConfirmationBean((HashMap)requestParams);
         
         // update the response data repository with the new panel bean
         response.replace("com.ibm.esshmc.gui.auiml.SetFSPPasswd", panelId, authbean);
			
	} else if (panelId.equals("SetFspPasswdsResultsPanel")) {
         
         SetFspPasswdsResultsBean retlistbean = new SetFspPasswdsResultsBean((HashMap)requestParams);

         // update the response data repository with the new panel bean
         response.replace("com.ibm.esshmc.gui.auiml.SetFSPPasswd", panelId, retlistbean);
			
	} else {
         if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "FSPPasswdsGUIProxy.displayPanel()**Error: Invalid PanelID in PowerGUIProxy");
         }
      }
	  
      if (Trace.LEVEL >= 1) {
         Trace.trace(TRACE_MASKT, "<--FSPPasswdsGUIProxy.displayPanel()");
      }
   }
}
