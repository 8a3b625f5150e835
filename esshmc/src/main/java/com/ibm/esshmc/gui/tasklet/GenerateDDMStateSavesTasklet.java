/*
 * Runs the state-save panel task for dump type "pdisk". On the initial request it stores the name
 * of the first selected target, creates a StateSavesDumpsManager if needed, and has it retrieve
 * DDMs through the ViewStateSavesGUIProxy. On later requests only Generate_button acts: after the
 * user confirms, the panel data is tagged "pdisk" and passed to the manager. The target name, the
 * manager and the panel data map are kept in fields from one request to the next.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class GenerateDDMStateSavesTasklet extends MMPanelTasklet{

	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";
	 public static final String GENERATE_CONFIRM_TITLE = "ECASSFI049";
	 public static final String GENERATE_CONFIRM_MSG = "ECASSFI050";
   private String SFI_MTMS;
   /**
    * Created only on the initial request; the Generate_button branch relies on it existing.
    */
   StateSavesDumpsManager manager;
   private HashMap _hm;
	public GenerateDDMStateSavesTasklet() {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-->"
					+ "GenerateDDMStateSavesTasklet() ");
		}
      _hm = new HashMap();
		gui = new ViewStateSavesGUIProxy(this);

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<--"
					+ "GenerateDDMStateSavesTasklet()");
		}
	}
   
	public void cleanupOnError() {
      if (Trace.LEVEL >= 1) {
         Trace.trace(TRACE_MASKT, "-->"
		+ "GenerateDDMStateSavesTasklet.destroy()");
      }

		// Resets the manager only if an initial request created it.
		if ( manager != null ) manager.resetOnError();
      if (Trace.LEVEL >= 1) {
         Trace.trace(TRACE_MASKT, "<--"
		+ "GenerateDDMStateSavesTasklet.destroy()");
      }
	}

	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
	{
	   if (Trace.LEVEL >= 1) {
		  Trace.trace(TRACE_MASKT, "-->"
							  + "GenerateDDMStateSavesTasklet.handleRequest() ");
	   }
	   // User response to panel	 
	   if (!request.isInitialRequest()) 
	   {
		  String btnName =(String)request.getData("button");

		  Trace.trace(TRACE_MASKT, "Button name received in tasklet : " + btnName);

		  //retrieve response data
		  _hm = (HashMap)request.getData("panelData");
		  String panelId = (String)_hm.get("currentPanelId");
		  
		  try {
			  // Cancel_button and Help_button take no action, and neither does a button name that
			  // matches no branch.
			  if (btnName.equals("Cancel_button")) 
			  {
			  }
			  
			  else if (btnName.equals("Generate_button")) 
			  {
		     // If the user declines, the method returns at once without generating anything and
		     // without the exit trace.
		     if (!gui.showConfirmMsg(GENERATE_CONFIRM_TITLE,
                         			 				   GENERATE_CONFIRM_MSG,
								      					   null))
		       return;
				 
	  			// The panel data is tagged with dumpType "pdisk" before it goes to the manager.
	  			_hm.put("dumpType", "pdisk");
				  manager.generateStateSaves(_hm);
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
			  // PanelDisplayException is matched before the generic Exception; either way only the
			  // message is kept in the TaskletException.
			  Trace.trace(TRACE_MASKF, "GenerateDDMStateSavesTasklet <->caught PanelDisplayException: "
							+ ex.getMessage());
			  throw new TaskletException(ex.getMessage());
		  } catch (Exception e) {
			  Trace.trace(TRACE_MASKF, "GenerateDDMStateSavesTasklet <->caught Exception from Processmanager: " 
						  + e.getMessage());
			  throw new TaskletException(e.getMessage());
		  }
	   } 

	   // User initial request
	   else 
	   {

	      if (Trace.LEVEL >= 1) {
		 Trace.trace(TRACE_MASKT, "-->"
				     + "GenerateDDMStateSavesTasklet.handleRequest()** initial request");
	      }
             // Only the first selected target is used, and this line is outside the try.
             SFI_MTMS = getSelectedTargets()[0].getName().toString();
	     if ( manager==null) manager = new StateSavesDumpsManager();

					Trace.trace(TRACE_MASKT, "-->"
					     + "GenerateDDMStateSavesTasklet.handleRequest() 4");
        try {

					 // The proxy and the target name go to the manager, which uses the proxy for
					 // display.
					 manager.retrieveDDMs(gui, SFI_MTMS);
			
       } catch (com.ibm.esshmc.gui.PanelDisplayException pde) {
	    			throw new TaskletException (pde.getMessage());
      }catch (Exception e1) {

          // Here the exception is only traced with its stack and not rethrown, so handleRequest
          // returns normally after a failed retrieval.
          String errMessage = getStackTraceString(e1);
             
          Trace.trace(TRACE_MASKT, 
            "-->GenerateDDMStateSavesTasklet.Error is " + errMessage );
      }
				Trace.trace(TRACE_MASKT, "-->"
					     + "GenerateDDMStateSavesTasklet.handleRequest() 5");

	   }

	   if (Trace.LEVEL >= 1) {
	      Trace.trace(TRACE_MASKT, "<--" 
			  + "GenerateDDMStateSavesTasklet.handleRequest() ");
	   }
	}

	/**
	 * Returns the exception's toString() and then each stack frame on its own line; for example,
	 * an exception with three frames yields four newline-ended lines.
	 */
	private static String getStackTraceString(java.lang.Exception e) {

       	    if( Trace.LEVEL >= 1 ) {

		Trace.trace(TRACE_MASKT,
                       "->GenerateDDMStateSavesTasklet.getStackTraceString(Exception)");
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
                     "<-GenerateDDMStateSavesTasklet.getStackTraceString(Exception)");
	    }
         
  	    return message;
 	 }
}
