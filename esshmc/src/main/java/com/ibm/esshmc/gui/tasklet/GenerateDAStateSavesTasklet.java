/*
 * Runs the state-save panel task for dump type "iss". On the initial request it stores the name of
 * the first selected target, creates a StateSavesDumpsManager if there is none yet, and has it
 * retrieve the state saves through the ViewStateSavesGUIProxy. Later requests read the pressed
 * button and the panel data, then call the manager to reload, offload, generate state saves or
 * retrieve device adapters. The target name, the manager and the panel data map are kept in fields
 * from one request to the next. Any failure while handling a button is traced and rethrown as a
 * TaskletException.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class GenerateDAStateSavesTasklet extends MMPanelTasklet{

	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";
	 public static final String GENERATE_CONFIRM_TITLE = "ECASSFI049";
	 public static final String GENERATE_STATESAVES_CONFIRM_MSG = "ECASSFI055";
   /**
    * Set only on the initial request; the Generate_button branch reuses it on later requests.
    */
   private String SFI_MTMS;
   /**
    * Created only on the initial request, so the button handling depends on that request having
    * come first.
    */
   StateSavesDumpsManager manager;
   /**
    * Starts empty and is replaced by the "panelData" map of each later request.
    */
   private HashMap _hm;
	public GenerateDAStateSavesTasklet() {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-->"
					+ "GenerateDAStateSavesTasklet() ");
		}
      _hm = new HashMap();
		// The manager receives this proxy on the initial request to display the state saves.
		gui = new ViewStateSavesGUIProxy(this);

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<--"
					+ "GenerateDAStateSavesTasklet()");
		}
	}
   
	public void cleanupOnError() {
      if (Trace.LEVEL >= 1) {
         Trace.trace(TRACE_MASKT, "-->"
		+ "GenerateDAStateSavesTasklet.destroy()");
      }

		// The manager is reset only if it was created; before any initial request there is nothing
		// to reset.
		if ( manager != null ) manager.resetOnError();
      if (Trace.LEVEL >= 1) {
         Trace.trace(TRACE_MASKT, "<--"
		+ "GenerateDAStateSavesTasklet.destroy()");
      }
	}

	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
	{
	   if (Trace.LEVEL >= 1) {
		  Trace.trace(TRACE_MASKT, "-->"
							  + "GenerateDAStateSavesTasklet.handleRequest() ");
	   }
	   // User response to panel	 
	   if (!request.isInitialRequest()) 
	   {
		  String btnName =(String)request.getData("button");

		  Trace.trace(TRACE_MASKT, "Button name received in tasklet : " + btnName);

		  //retrieve response data
		  _hm = (HashMap)request.getData("panelData");
		  // Only the Help_button branch reads this id.
		  String panelId = (String)_hm.get("currentPanelId");
		  
		  try {
			  // Exit_button does nothing here, and neither does a button name that matches no
			  // branch. If "button" is missing, btnName is null, and the generic catch turns the
			  // resulting exception into a TaskletException.
			  if (btnName.equals("Exit_button")) 
			  {
			  }
			  else if (btnName.equals("Generate_button")) 
			  {

				  // Only the stored target name is passed; no dumpType is added for this path.
				  manager.retrieveDeviceAdapters(SFI_MTMS);
			  } 

        else if (btnName.equals("OffLoad_button")) {
	        // The panel data is tagged with dumpType "iss" before it goes to the manager.
	        _hm.put("dumpType", "iss");
		       manager.offLoad(_hm);
        }
			  else if (btnName.equals("CancelGenerateDA_button")) 
			  {
				// Cancel and Refresh both just reload the state saves list.
				manager.reloadStateSavesList();
			  }
			  else if (btnName.equals("Refresh_button")) 
			  {
				  manager.reloadStateSavesList();
			  }	
			  else if (btnName.equals("GenerateDA_button")) 
			  {
		     // If the user declines, the method returns at once, so nothing is generated and the
		     // exit trace is skipped.
		     if (!gui.showConfirmMsg(GENERATE_CONFIRM_TITLE,
                         			 				   GENERATE_STATESAVES_CONFIRM_MSG,
								      					   null))
		       return;
				 
	  			_hm.put("dumpType", "iss");
				  manager.generateStateSaves(_hm);
			  } 
        else if (btnName.equals("OffLoad")) {
	          _hm.put("dumpType", "iss");
		        manager.offLoad(_hm);
        }
			  else if (btnName.equals("Help_button")) 
			  {
				  if ( panelId.equals("ViewStateSavesPanel"))
				  {
				  }
			  }
		  }
		  catch (PanelDisplayException ex) 
		  {
			  // PanelDisplayException is caught before the generic Exception; only its message is
			  // kept in the rethrown TaskletException.
			  Trace.trace(TRACE_MASKF, "GenerateDAStateSavesTasklet <->caught PanelDisplayException: "
							+ ex.getMessage());
			  throw new TaskletException(ex.getMessage());
		  } catch (Exception e) {
			  Trace.trace(TRACE_MASKF, "GenerateDAStateSavesTasklet <->caught Exception from Processmanager: " 
						  + e.getMessage());
			  throw new TaskletException(e.getMessage());
		  }
	   } 

	   // User initial request
	   else 
	   {

	      if (Trace.LEVEL >= 1) {
		 Trace.trace(TRACE_MASKT, "-->"
				     + "GenerateDAStateSavesTasklet.handleRequest()** initial request");
	      }
             // Only the first selected target is used. This line is outside any try, so an empty
             // selection fails here and is not wrapped.
             SFI_MTMS = getSelectedTargets()[0].getName().toString();
	     // A repeated initial request keeps the existing manager.
	     if ( manager==null) manager = new StateSavesDumpsManager();
    
				Trace.trace(TRACE_MASKT, "-->"
					     + "GenerateDAStateSavesTasklet.handleRequest() 4");
        try {
	    		 manager.retrieveStateSaves (gui, SFI_MTMS, "iss");
			
       } catch (com.ibm.esshmc.gui.PanelDisplayException pde) {
	    			throw new TaskletException (pde.getMessage());
      }catch (Exception e1) {

          // On the initial request, exceptions other than PanelDisplayException are traced
          // with their stack and then rethrown as a TaskletException.
          String errMessage = getStackTraceString(e1);
             
          Trace.trace(TRACE_MASKT, 
            "-->GenerateDAStateSavesTasklet.Error is " + errMessage );
          throw new TaskletException(e1.getMessage());
      }
				Trace.trace(TRACE_MASKT, "-->"
					     + "GenerateDAStateSavesTasklet.handleRequest() 5");

	   }

	   if (Trace.LEVEL >= 1) {
	      Trace.trace(TRACE_MASKT, "<--" 
			  + "GenerateDAStateSavesTasklet.handleRequest() ");
	   }
	}

	/**
	 * Builds the exception's toString() followed by one line per stack frame; for example, an
	 * exception with two frames gives three lines, each ending in a newline.
	 */
	private static String getStackTraceString(java.lang.Exception e) {

       	    if( Trace.LEVEL >= 1 ) {

		Trace.trace(TRACE_MASKT,
                    "->GenerateDAStateSavesTasklet.getStackTraceString(Exception)");
	    }
   
            String message = null;
            message = e.toString() + "\n";

            java.lang.StackTraceElement[] stes = e.getStackTrace();

            for( int i=0; i<stes.length; i++) {

		 message = message +
				stes[i].toString() +
				"\n";
	    }

	    if( Trace.LEVEL >= 1 ) {

        	Trace.trace(TRACE_MASKT, 
                    "<-GenerateDAStateSavesTasklet.getStackTraceString(Exception)");
	    }
         
  	    return message;
 	 }
}
