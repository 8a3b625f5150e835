package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is the CLI version to the GUIProxy
 */
public class CliGuiProxy implements GUIProxy {

   private static final String TRACE_MASKT = "ECDACLIT";
   private static final String TRACE_MASKF = "ECDACLIF";
   private static final String TRACE_MASKD = "ECDACLID";
   public static final String CN = "CliGuiProxy";
   private static final BufferedReader STDIN_READER = new BufferedReader(new InputStreamReader(System.in));

   /**
    * Create a new CliGuiProxy object
    */
   public CliGuiProxy() {
   }

   /** 
    * method used to display a dialog with specified “options” buttons. 
    * @param hdrKey header key 
    * @param msg message content 
    * @param options string of buttons label 
    * @throws PanelDisplayException 
    */
   public boolean showConfirmMsg(String hdrKey, String msg, String options) throws PanelDisplayException {
      String source = "showConfirmMsg";
      CdaTrace.begin(TRACE_MASKT, CN, source, "");
      System.out.println(msg);
      CdaTrace.exit(TRACE_MASKT, CN, source, "");
      // Always reports confirmation, without reading any input.
      return true;
   }

   /**
    * method used to display a dialog with problem, reason and action, or warning messages.
    * @param hdrKey header key 
    * @param errMsgs string of error message content 
    * @param options  string of options buttons
    * @param fatal if fatal turn on then only have "EXIT" button; if false, have "OK" and "EXIT" buttons
    * @throws PanelDisplayException 
    */
   public void showErrorMsg(String hdrKey, String errMsgs, String options, boolean fatal) throws PanelDisplayException {
      String source = "showErrorMsg";
      CdaTrace.begin(TRACE_MASKT, CN, source, "");
      System.out.println(errMsgs);
      CdaTrace.exit(TRACE_MASKT, CN, source, "");
   }

   /** 
    * method used to display a dialog with general messages. 
    * @param hdrKey header key 
    * @param errMsgs string of message content 
    * @param options string button label
    * @throws PanelDisplayException 
    */
   public void showGeneralMsg(String hdrKey, String errMsgs, String options) throws PanelDisplayException {
      String source = "showGeneralMsg";
      CdaTrace.begin(TRACE_MASKT, CN, source, "");
      System.out.println(errMsgs);
      CdaTrace.exit(TRACE_MASKT, CN, source, "");
   }

   /** 
    * method used to display a dialog with “input fields” fields and “OK” and “CANCEL” button.
    * @param hdrKey header key 
    * @param inputs string array of attributes key of input fields 
    * @param options string button label
    * @return String[] 
    * @throws PanelDisplayException 
    */
   public String[] showInputDlg(String hdrKey, String[] inputs, String options)
      throws PanelDisplayException {
       String source = "showInputDlg";
       CdaTrace.begin(TRACE_MASKT, CN, source, "");
       for(int i=0; i<inputs.length; i++) {
            System.out.println(inputs[i]);
         } // end for
       CdaTrace.exit(TRACE_MASKT, CN, source, "");
       // No user input is read. Callers always get null and must handle it.
       return null;
   }

   /**
    * method used to display a dialog with “input fields” fields and “options” and “OK” 
    * and “CANCEL” button.
    * @param descKey first description key 
    * @param hdrKey header key 
    * @param inputs string array of attributes key of input fields 
    * @param options string of option buttons fields 
    * @return String[] of user input  
    * @throws PanelDisplayException 
    */
   public String[] showInputDlg(String descKey, String hdrKey, String[] inputs, String options)
      throws PanelDisplayException {
     String source = "showInputDlg";
     CdaTrace.begin(TRACE_MASKT, CN, source, "");
     for(int i=0; i<inputs.length; i++) {
       System.out.println(inputs[i]);
     } // end for
     CdaTrace.exit(TRACE_MASKT, CN, source, "");
     return null;
   }

   /** 
    * method used to display a dialog with selections selections with “OK” and “CANCEL” 
    * buttons.
    * @param hdrKey header key 
    * @param selections string array of selection items 
    * @param options string of option buttons
    * @param multiselect if turn on then allow multiselect, else only allow one selection
    * @return String[]  list of selected selection items
    * @throws PanelDisplayException 
    */
   public String[] showSelectionDlg(String hdrKey, String[] selections, String options, boolean multiselect)
      throws PanelDisplayException {
      String source = "showSelectionDlg";
      CdaTrace.begin(TRACE_MASKT, CN, source, "");
      for(int i=0; i<selections.length; i++) {
        System.out.println(selections[i]);
      } // end for
      CdaTrace.exit(TRACE_MASKT, CN, source, "");
      return null;
   }

   /** 
    * method used to display a dialog with “instruction”, selections with “OK” and 
    * “CANCEL” button.  
    * @param descKey description key 
    * @param hdrKey header key 
    * @param selections string array of selection item
    * @param options string of option buttons
    * @param multiselect if turn on then allow multiselect, else only allow one selection	
    * @return String[] list of selected selection items
    * @throws PanelDisplayException 
    */
   public String[] showSelectionDlg(
               String descKey, String hdrKey, String[] selections, 
               String options, boolean multiselect)
      throws PanelDisplayException {
      String source = "showSelectionDlg";
      CdaTrace.begin(TRACE_MASKT, CN, source, "");
      for(int i=0; i<selections.length; i++) {
        System.out.println(selections[i]);
      } // end for
      CdaTrace.exit(TRACE_MASKT, CN, source, "");
      return null;
   }	


   /** 
    * method used to start a busy dialog with an animation and specific message
    * @param hdrKey header key 
    * @param message string of message
    * @param footer footer description 
    * @throws PanelDisplayException 
    */
   public void startBusyDlg(String hdrKey, String message, String footer)
      throws PanelDisplayException {
     String source = "startBusyDlg";
     CdaTrace.begin(TRACE_MASKT, CN, source, "");
     System.out.println(message);
     CdaTrace.exit(TRACE_MASKT, CN, source, "");
   }

   /** 
    * method used to end a busy dialog with specific message. 
    * if terminationMsg is null or not specified then just end the dialog without specifying any message.
    * @param terminationMsg string optional - message to be display when busy dialog completed.
    * @throws PanelDisplayException 
    */
   public void endBusyDlg(String terminationMsg) 
      throws PanelDisplayException {
      CdaTrace.inout(TRACE_MASKT, CN, "endBusyDlg", "");
   }

   /** 
    * method used to start a progress dialog with specific header key. 
    * @param hdrKey header key 
    * @param infoMsgs string array of progress messages
    * @param footerKey footer description
    * @param maximum possible value of the percentage completion.
    * @throws PanelDisplayException 
    */
   public void startProgressDlg(String hdrKey, String[] infoMsgs, String footerKey, long maximum)
      throws PanelDisplayException {
      String source = "startProgressDlg";
      CdaTrace.begin(TRACE_MASKT, CN, source, "");
      // The maximum is passed on as the current value. Nothing here computes a percentage from
      // either number.
      progressDialogLineDisplayed = 0;
      updateProgressDlg(infoMsgs, footerKey, maximum);
      CdaTrace.exit(TRACE_MASKT, CN, source, "");
  }

   /**
    * This index is shared by every progress dialog on this instance and is reset when a new
    * progress dialog starts.
    */
   protected int progressDialogLineDisplayed = 0;
   /** 
    * method used to  update a progress dialog with specific info message.
    * @param infoMsgs string array of progress messages
    * @param footer footer description
    * @param current current value, used for calculating percentage completion.
    * @throws PanelDisplayException 
    */
   public void updateProgressDlg(String[] infoMsgs, String footer, long current) 
      throws PanelDisplayException {
      String source = "updateProgressDlg";
     CdaTrace.begin(TRACE_MASKT, CN, source, "");
     // Starts at the index stored by the previous call. If infoMsgs is shorter than that index,
     // nothing is printed. A null array throws NullPointerException.
     for( int i=progressDialogLineDisplayed; i < infoMsgs.length; i++)
        System.out.println(infoMsgs[i]);
     // Lines from this index on are printed on the next call. With 3 messages, indices 0-2 print
     // and the field becomes 3, so a later call with 5 messages prints indices 3-4.
     progressDialogLineDisplayed = infoMsgs.length;
	CdaTrace.exit(TRACE_MASKT, CN, source, "");    
   }

   /** 
    * method used to end a progress dialog with specific message in terminationMsg.
    * if terminationMsg is null or not specified then just end the progress dialog without specifying any message.
    * @param terminationMsg string optional - message to be display when progress dialog completed.
    * @throws PanelDisplayException 
    */
   public void endProgressDlg(String terminationMsg) throws PanelDisplayException {
      CdaTrace.inout(TRACE_MASKT, CN,"endProgressDlg","");
   }


   /**
    * method to display represented panel called panelName with init Map 
    * parameters. The "options" string is for button settings.
    * @param panelName string name of panel ;
    * @param initMap used hash map parameter to initialize panel and fields
    * @param persistMap persistence map
    * @param options buttons
    * @throws PanelDisplayException 
    */
   public void displayPanel(String panelName, Map initMap, Map persistMap, String options)
      throws PanelDisplayException {
      // This overload ignores its maps and prints only a fixed notice.
      System.out.println("Panel not ready!");
   }

   /**
    * method to display represented panel called panelName with init Map 
    * parameters. The "options" string is for button settings.
    * @param panelName name of panel;
    * @param initMap used to initialize panel and fields
    * @param options buttons
    * @return Map of user input 
    * @throws PanelDisplayException 
    */
   public Map displayPanel(String panelName, Map initMap, String options) 
      throws PanelDisplayException 
   {
       Map returnMap;
       // Panel names are compared case-insensitively. Any name other than "action2" falls back to
       // the action0 layout.
       if (panelName.equalsIgnoreCase("action2"))
           returnMap = action2_panel(initMap);
       else
           returnMap = action0_panel(initMap);   
       return returnMap;
   }

   public Map action0_panel(Map map)
   {
       String source_title = "action0_title";
       String source_list = "action0_list";
       String source_option = "action0_option";
       String source_button = "action0_button";
       String source_this = "action0_panel";
       CdaTrace.begin(TRACE_MASKT, CN, source_this, "");
            
       // All four entries are optional. Sections whose key is missing are skipped. The map itself
       // must not be null.
       String title = (String) map.get(source_title);
       String[] ilist = (String[]) map.get(source_list);  
       String[] options = (String[]) map.get(source_option);
       String[] buttons = (String[]) map.get(source_button);
       // The reader wraps System.in without ever closing it, so standard input stays open for
       // later prompts.
       BufferedReader in = STDIN_READER;
       HashMap returnMap = new HashMap();
       
       if (ilist != null) {
       
           boolean[] bool_list= new boolean[ilist.length];
           boolean toStop = false;
			
           while (!toStop) { 
               System.out.println("\n--------------------------------------\n"+
                                  "[SELECTION] " + title + "\n"+
                                  "--------------------------------------");
               System.out.println(">>>>> Select single item from list " +
                                  ">>>>>");
               for (int i = 0; i < ilist.length; i++) {
                   System.out.println("["+i+"]"+" : "+ilist[i]);
                   bool_list[i] = false;
               } // end for loop
               System.out.println("--------------------------------------\n");
			
               String strinput;
               try {				
                   // At end of input readLine returns null and the loop ends without a selection.
                   strinput = in.readLine(); 
                   if (strinput == null) break;
                   strinput = strinput.trim();
               } catch (Exception e) {
                   CdaTrace.error( TRACE_MASKT, CN, source_this, "error reading setting to default 0", e);
                   // On a read error the first item is chosen by default.
                   strinput = "0";
               }
			
               // validateInteger accepts only digit strings that fit in an int, and the input was
               // trimmed above, so parseInt does not throw here.
               if (validateInteger(strinput) && Integer.parseInt(strinput)>=0 
                       && Integer.parseInt(strinput)<ilist.length) {
                   // Exactly one entry is true. Every entry is cleared each time the list is
                   // redrawn, so only the last accepted choice survives.
                   bool_list[Integer.parseInt(strinput)] = true;
                   returnMap.put(source_list, bool_list);    
                   toStop = true;	
               } else {
                   System.out.println("invalid input");
               } // end if
           } // end while
       } // end "if"
       if (options != null) {           
           System.out.println(">>>>> Select the following options "+ ">>>>>");
           boolean optionsBool[] = new boolean[options.length];
           boolean toStop = false;
           for (int i = 0; i < options.length; i++) {
               System.out.println("Option # " +i+": "+ options[i]);
               System.out.println(
                   "Enter: 0 = default, >0 = select ");
               String optionInput; 
               try {       
                   optionInput = in.readLine();	
               } catch (Exception e2) {
                   CdaTrace.error( TRACE_MASKT, CN, source_this, "error reading setting to default 0", e2);
                   optionInput = "0";
               }
               // Unlike the list and button prompts, this input is not checked with
               // validateInteger. Blank, non-numeric or missing input counts as 0. Any nonzero
               // number, including a negative one, selects the option.
               try {
                   if( Integer.parseInt(optionInput) == 0  ) {
                       optionsBool[i] = false;
                   } else {
                       optionsBool[i] = true;
                   }
               } catch (NumberFormatException nfe) {
                   optionsBool[i] = false;
               }
           }// end for
           // Stored under the list key, not the option key. If both a list and options are
           // present, the options array replaces the list selection in the map.
           returnMap.put(source_list, optionsBool); 
       }
       if( buttons!=null )
       {
           boolean[] bool_button = new boolean[buttons.length];
           boolean toStop = false;
			
           while (!toStop) { 
               System.out.println(">>>>> Select button item from list " +
                                  ">>>>>");
               for (int i = 0; i < buttons.length; i++) {
                   System.out.println("["+i+"]"+" : "+buttons[i]);
                   bool_button[i] = false;
               } // end for loop
               System.out.println("--------------------------------------\n");
			
               String strinput;
               try {				
                   strinput = in.readLine(); 
                   if (strinput == null) break;
                   strinput = strinput.trim();
               } catch (Exception e) {
                   // An empty string fails validation, so a read error leads to a re-prompt rather
                   // than a default button.
                   strinput = "";
               }
			
               if (validateInteger(strinput) && Integer.parseInt(strinput)>=0 
                       && Integer.parseInt(strinput)<buttons.length) {
                   // Button names are 1-based. Choosing index 0 gives "Button1".
                   returnMap.put(source_button, "Button"+(Integer.parseInt(strinput)+1));
                   toStop = true;	
               } else {
                   System.out.println("invalid input");
               } // end if
           } // end while

           
       } // end if buttons!=null loop
       // No exit trace is written here, unlike action2_panel.
       return returnMap;
   } 
        

   public Map action2_panel(Map map)
   {
       String source_title = "action2_title";
       String source_message = "action2_msg";
       String source_option = "action2_option";
       String source_button = "action2_button";
       String source_this = "action2_panel";
       CdaTrace.begin(TRACE_MASKT, CN, source_this, "");
            
       BufferedReader in = STDIN_READER;
       
       String title = (String)map.get(source_title);
       String message = (String)map.get(source_message);
       String options[] = (String[]) map.get(source_option);
       String[] buttons = (String[]) map.get(source_button);
      
       HashMap returnMap = new HashMap();
                       
       System.out.println("\n--------------------------------------\n"+
                          "[SELECTION] " + title + "\n"+
                          "--------------------------------------");
       System.out.println(message);
			
       if(options!=null)
       {
            System.out.println(
                ">>>>> Select the following options "+ ">>>>>");
            boolean optionsBool[] = new boolean[options.length];
            boolean toStop = false;

            for(int i = 0; i < options.length; i++) {
                System.out.println("Option # " +i+": "+ options[i]);
                System.out.println(
                    "Enter: 0 = default, >0 = select ");
                    String optionInput;
                    try {
                        optionInput = in.readLine();	
                    } catch (Exception e2) {
                        CdaTrace.error( TRACE_MASKT, CN, source_this, "error reading setting to default 0", e2);
                        optionInput = "0";
                    }
                    // Same rule as the action0 options: input is not validated, and a nonzero
                    // value selects the option.
                    try {
                        if( Integer.parseInt(optionInput) == 0  ) {
                            optionsBool[i] = false;
                        } else {
                            optionsBool[i] = true;
                        }
                    } catch (NumberFormatException nfe) {
                        optionsBool[i] = false;
                    }
            }// end for
       // Unlike action0_panel, the options are stored under their own key here.
       returnMap.put(source_option, optionsBool); 
       }
       if( buttons!=null )
       {
           boolean[] bool_button = new boolean[buttons.length];
           boolean toStop = false;
			
           while (!toStop) { 
               System.out.println(">>>>> Select button item from list " +
                                  ">>>>>");
               for (int i = 0; i < buttons.length; i++) {
                   System.out.println("["+i+"]"+" : "+buttons[i]);
                   bool_button[i] = false;
               } // end for loop
               System.out.println("--------------------------------------\n");
			
               String strinput;
               try {					
                   strinput = in.readLine(); 
                   if (strinput == null) break;
                   strinput = strinput.trim();
               } catch (Exception e) {
                   strinput = "";
               }
			
               if (validateInteger(strinput) && Integer.parseInt(strinput)>=0 
                       && Integer.parseInt(strinput)<buttons.length) {
                   // The result is 1-based, as in action0_panel.
                   returnMap.put(source_button, "Button"+(Integer.parseInt(strinput)+1));
                   toStop = true;	
               } else {
                   System.out.println("invalid input");
               } // end if
           } // end while
       } // end if buttons!=null loop
       CdaTrace.exit(TRACE_MASKT, CN, source_this, "");
       return returnMap;
   } 
        
   /*
    * Method that validates input is a non-negative integer
    */ 
   static boolean validateInteger( String str )
   {
      if( str == null || str.length() == 0 ){ 
         return false; 
      }
		
      // The trimmed text must parse as an int, so a string of only spaces or a value too large
      // for int returns false.
      String input = str.trim();
      try {
         Integer.parseInt(input);
      } catch (NumberFormatException e) {
         return false;
      }
      //It checks whether each char is a digit or not
      for (int i = 0; i < input.length(); i++){
         // isDigit also accepts non-ASCII Unicode digits. A leading sign fails this check, so
         // negative numbers are rejected.
         if( !Character.isDigit( input.charAt(i) ) ){  
            return false;
         } 
      }		
      return true;
      
   }

    /*
     * Empty entry point
     */
    public static void main(String[] args)
    {
    }
}
