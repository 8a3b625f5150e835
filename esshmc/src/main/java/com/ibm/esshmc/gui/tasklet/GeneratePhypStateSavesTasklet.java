/*
 * Drives the PHYP state-save panel of a tasklet: the initial request loads the state saves for the
 * first selected target, and later requests act on the button the user pressed. A
 * StateSavesDumpsManager does the work, always with the dump type "phyp", and reports through a
 * ViewStateSavesGUIProxy created in the constructor. The manager is created on the initial request
 * and kept in a field, so the Refresh and OffLoad buttons rely on that request having run first.
 * Failures on either path are rethrown as TaskletException with the original message.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class GeneratePhypStateSavesTasklet extends MMPanelTasklet {

  /** Class Designator for Trace tool (trace all) */
  public final static String TRACE_MASKT   = "ECASSFIT";

  /** Class Designator for Trace tool (trace fails) */
  public final static String TRACE_MASKF   = "ECASSFIF";

  /** Class Designator for Trace tool (trace data) */
  public final static String TRACE_MASKD   = "ECASSFID";
  
  /**
   * Message key used as the title of the confirmation shown for the Generate button.
   */
  public final static String GENERATE_CONFIRM_TITLE    = "ECASSFI049";

  /**
   * Message key used as the text of that same Generate confirmation.
   */
  public final static String GENERATE_GENERAL_MSG_FOR_PHYP  = "ECASSFI076";

  private String SFI_MTMS;
  
  /**
   * Created at most once, on the first initial request, and reused by every later request and by
   * cleanupOnError.
   */
  StateSavesDumpsManager manager ;

  private HashMap _hm;


  public GeneratePhypStateSavesTasklet() {
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-->ViewPhypStateSavesTasklet() ");


      _hm = new HashMap();
      // Assigns the inherited gui field; the manager is later handed this proxy to display its
      // results.
      gui = new ViewStateSavesGUIProxy(this);

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<--ViewPhypStateSavesTasklet()");
  }


  public void cleanupOnError() {
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-->ViewPhypStateSavesTasklet.cleanupOnError()");

		 // An error before the initial request created the manager makes this a no-op.
		 if(manager != null){
			 manager.resetOnError();
		 }
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<--ViewPhypStateSavesTasklet.cleanupOnError()");

  }


  public void handleRequest(PanelTaskletRequest request,
			    PanelTaskletResponse response) 
    throws TaskletException {
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "-->ViewPhypStateSavesTasklet.handleRequest() ");

    // Any request that is not the initial one is treated as a button press; the "button" and
    // "panelData" entries carry the pressed button and the current panel map.
    if (!request.isInitialRequest()) {
      String data = (String)request.getData("button");
      Trace.trace(TRACE_MASKT,"Button name received in tasklet : " + data);

      // The whole map is replaced by the panel's map, so the empty map made in the constructor is
      // dropped after the first button press.
      _hm = (HashMap)request.getData("panelData");
      String currentPanelId = (String) _hm.get("currentPanelId");           
      
        
      try {
        // A null button value throws here, inside the try, and so leaves as a TaskletException; an
        // unknown button name matches nothing and does nothing.
        if (data.equals("Exit_button")) {
        } else if (data.equals("Refresh_button")) {
    			manager.reloadStateSavesList();
        } else if (data.equals("Generate")) {
      	  	// Returning right after showing the message skips the exit trace at the end of the
      	  	// method.
      	  	gui.showGeneralMsg(GENERATE_CONFIRM_TITLE, GENERATE_GENERAL_MSG_FOR_PHYP, null);
        return;
        } else if (data.equals("OffLoad")) {
        // The dump type is added to the panel map before it is handed over, so offLoad receives
        // both the panel values and "phyp".
        _hm.put("dumpType","phyp");
		manager.offLoad(_hm);
			} else if (data.equals("Help_button")) {

          // not implemented yet
        }
      }
      catch (PanelDisplayException e)
        {
          Trace.trace(TRACE_MASKF, "ViewServerStateSavesTasklet <->caught PanelDisplayException: "
                + e.getMessage());
          throw new TaskletException(e.getMessage());
        }
        catch (Exception e)
          {
            Trace.trace(TRACE_MASKF, "ViewServerStateSavesTasklet <->caught Exception from Processmanager: "
                  + e.getMessage());
            throw new TaskletException(e.getMessage());
          }
      
    }
    else {
      
      if (1 <= Trace.LEVEL)
      			Trace.trace(TRACE_MASKT, "-->ViewPhypStateSavesTasklet.handleRequest()"+ "** initial request");

		// Only the first selected target is used; any further selections are ignored.
		SFI_MTMS = getSelectedTargets()[0].getName().toString();

		if(manager == null){
		    manager = new StateSavesDumpsManager();
		}
		

  				 Trace.trace(TRACE_MASKT, "-->ViewPhypStateSavesTasklet.handleRequest() 4");


           try {
           	
               	 // The gui proxy, the target name and the dump type are all passed in, so the
               	 // manager fills the panel itself rather than returning a list here.
               	 manager.retrieveStateSaves(gui,SFI_MTMS,"phyp");

            }
             catch(PanelDisplayException e) {
                throw new TaskletException(e.getMessage());
             }
             catch (Exception e)
             {
         			// Only this path writes the full stack trace; the PanelDisplayException path
         			// above passes on only the message.
         			String stackTraceString = getStackTraceString(e);
         			Trace.trace(TRACE_MASKT,"!-->ViewPhypStateSavesTasklet.Error is "+ stackTraceString);
         			throw new TaskletException(e.getMessage());
             }
           
  				 Trace.trace(TRACE_MASKT, "-->ViewPhypStateSavesTasklet.handleRequest() 5");

    }

    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<--ViewServerStateSavesTasklet.handleRequest() ");
  } // handleRequest


  private static String getStackTraceString(Exception e) {

  			if (1 <= Trace.LEVEL)
      			Trace.trace(TRACE_MASKT, "->ViewServerStateSavesTasklet.getStackTraceString(Exception)");

  			// For an exception with two stack frames the result has three lines: e.toString(),
  			// then each frame, every line ending in a newline; causes are not appended.
  			String returnStr = e.toString()+"\n";
  			StackTraceElement[] stackList = e.getStackTrace();
  			for(int i =0; i<stackList.length; i++)
  			{
  				returnStr = returnStr+stackList[i].toString()+"\n";
  			}

  			if (1 <= Trace.LEVEL)
  				Trace.trace(TRACE_MASKT, "<-ViewServerStateSavesTasklet.getStackTraceString(Exception)");

  			return returnStr;
  		}

} // GeneratePhypStateSavesTasklet
