package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.HashMap;

/**
 * 
 * CdaGuiHandler - Common functions too allow for working with the Graphic User Interface (GUI) role 
 * in the management of their needs.
 */
public class CdaGuiHandler
{
   public static final String CN = "com.ibm.esshmc.sfw.cda.common.CdaGuiHandler";
   public static final String CALLER_ID = "ECDAGUI";
   private static final String TRACE_MASKT = CALLER_ID+"T";
   private static final String TRACE_MASKF = CALLER_ID+"F";
   private static final String TRACE_MASKD = CALLER_ID+"D";

   // Button Id use for Dialog box style
   public static final String BUTTON_OKAY = "Okay";
   public static final String BUTTON_CANCEL = "Cancel";
   public static final String BUTTON_EXIT = "Exit";
   public static final String BUTTON_REFRESH = "Refresh";
   public static final String BUTTON_CONTINUE = "Continue";

   public static final String CDAGUI_SELECT_TOO_MANY_SELECTED = "ECDAGUI800"; 
   public static final String CDAGUI_SELECT_NONE_SELECTED     = "ECDAGUI801"; 
   /** public static int selectFromList(GUIProxy aProxy, String aTitle, String[] aList) 
    * throws PanelDisplayException
    * @param aProxy Inbound reference too the GUI interface
    * @param aTitle Inbound title
    * @param aList Inbound list that will be displayed
    * @return int value.
    * @throws PanelDisplayException
    */
   public static int selectFromList(GUIProxy aProxy, String aTitle, String[] aList) 
         throws PanelDisplayException
   {
      // Runs until exactly one line is chosen or the user leaves; returns the chosen index, or -1
      // on cancel.
      String l_mn = "selectFromList";
      CdaTrace.begin(TRACE_MASKT,CN,l_mn,"");
      boolean l_done = false;
      int l_retcd = -1;

      // panelData HashMap - contains contents of the panel.
      HashMap l_panelData = null;
      HashMap l_returnData = null;
      // The panel keys all share the action id prefix, so the ids passed to the proxy and used for
      // lookup must use the same prefix.
      String l_actionId = "action0";
      String l_title_id = l_actionId+"_title";
      String l_list_id =  l_actionId+"_list";
      String l_opt_id = l_actionId+"_option";
      String l_but_id = l_actionId+"_button";

      // Build the parameters for the input panel
      l_panelData = new HashMap();
      l_panelData.put(l_title_id, aTitle );
      l_panelData.put(l_list_id,  aList );
      // Button1 in the returned data is the first entry here, Okay, so this order must match the
      // check inside the loop.
      l_panelData.put(l_but_id,   new String[]{BUTTON_OKAY,BUTTON_CANCEL});

      // Display input panel and process the selection.
      // ... continue this until exactly one item is selected or the user cancels
      while( !l_done )
      {
         CdaTrace.entry(TRACE_MASKT,CN,l_mn,"Display available selections to User.");
         // Display choices 
         l_returnData = (HashMap) aProxy.displayPanel(l_actionId, l_panelData, "");
         // Button:Button1 is OK
         if(((String)l_returnData.get(l_but_id)).equals("Button1"))
         {
            // Reset on each pass so a choice from an earlier, rejected panel is not reused.
            l_retcd = -1;
            // get user selected lines...
            boolean[] l_selected = (boolean[])l_returnData.get(l_list_id);
            // Review the selections...
            for (int i=0; i < l_selected.length; i++)
            {
               if (l_selected[i])
               {
                  CdaTrace.entry(TRACE_MASKT,CN,l_mn,"User selected index "+i+" "+l_selected[i]);
                  // A second ticked line resets done to false and stops the scan, so the panel is
                  // shown again; the last index kept is discarded on the next pass.
                  if (l_retcd != -1)
                  {
                     l_done = false;
                     CdaTrace.error(TRACE_MASKT,CN,l_mn,"More than one item selected.");
                     String l_msgId = CDAGUI_SELECT_TOO_MANY_SELECTED;
                     CdaTrace.error(TRACE_MASKT,CN,l_mn,"GUI showErrorMsg for "+l_msgId);
                     aProxy.showErrorMsg("",l_msgId,"",true);
                     break;
                  }
                  l_retcd = i;
                  l_done = true;
                  CdaTrace.entry(TRACE_MASKT,CN,l_mn, new String[]{"User selected:",aList[l_retcd]});
               }
            }
            // With nothing ticked the panel is shown again after an error message.
            if(l_retcd == -1)
            {
               l_done = false;
               CdaTrace.error(TRACE_MASKT,CN,l_mn,"User did not select anything.");
               String l_msgId = CDAGUI_SELECT_NONE_SELECTED;
               CdaTrace.error(TRACE_MASKT,CN,l_mn,"GUI showErrorMsg for "+l_msgId);
               aProxy.showErrorMsg("",l_msgId,"",true);
            }
         }
         else
         {
            // User chose cancel...
            l_retcd = -1;
            l_done = true;
            CdaTrace.entry(TRACE_MASKT,CN,l_mn,"User said cancel this selection.");
         }
      }
      CdaTrace.exit(TRACE_MASKT,CN,l_mn,"Returning index "+l_retcd);
      return(l_retcd);
   }

   /** public static void displayStatusPanel(GUIProxy aProxy, String aTitle, String[] aList) 
    * @param aProxy Inbound reference too the GUI interface
    * @param aTitle Inbound title
    * @param aList Inbound list that will be displayed
    * @return n/a
    */
   public static void displayStatusPanel(GUIProxy aProxy, String aTitle, String[] aList)
   {
      String l_mn = "displayStatusPanel";
      CdaTrace.begin(TRACE_MASKT,CN,l_mn,"");
      String l_actionId = "action0";
      String l_title_id = l_actionId+"_title";
      String l_list_id = l_actionId+"_list";
      String l_opt_id = l_actionId+"_option";
      String l_but_id = l_actionId+"_button";

      HashMap l_panelData = null;

      // Display errors are only traced; the caller is not told the panel failed.
      try
      {
         // panelData HashMap - contains contents of the panel.
         l_panelData = new HashMap();
         // Build the parameters for the input panel
         String[] l_button_list = new String[]{BUTTON_OKAY,BUTTON_EXIT};
         l_panelData.put(l_title_id, aTitle);
         l_panelData.put(l_list_id, aList);
         l_panelData.put(l_but_id, l_button_list);
         // Display input panel
         CdaTrace.entry(TRACE_MASKD,CN,l_mn,"Displaying Panel with Data");
         aProxy.displayPanel(l_actionId, l_panelData, "");
      }
      catch (PanelDisplayException pde)
      {
          CdaTrace.error(TRACE_MASKT,CN,l_mn,"Exception caught on guiProxy.displayPanel()",pde);
      }
      CdaTrace.exit(TRACE_MASKT,CN,l_mn,"");
   }
}
