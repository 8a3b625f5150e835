/*
 * Handles the Manage LSS task on the processing thread that the base tasklet starts for each
 * ordinary request. The initial request takes the name of the first selected target, creates the
 * LSS resource manager once and asks it to retrieve the LSS list through the GUI proxy. Later
 * requests carry the pressed button and the panel data map. Reset and clear buttons add a type
 * entry to that map, show a confirmation message and call the manager only when the user agrees.
 * The target name and manager are kept in fields so that later requests reuse the ones set up by
 * the initial request.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.LSSResourceManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Tasklet for the Manage LSS task: displays the LSS list of the selected
 * target and runs the reset and clear actions chosen by the user after
 * asking for confirmation.
 */
public class ManageLssTasklet extends MMPanelTasklet {
    
    /**
     * These masks hide the base class constants of the same name, so unqualified trace calls in
     * this class use the ECASSFI masks.
     */
    public static final String TRACE_MASKT = "ECASSFIT";
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";
    /**
     * Set only by the initial request and read again when Previous_button reloads the LSS list.
     */
    private String SFI_MTMS ;
    LSSResourceManager manager;
    /* This keeps track of last updated attribute values in a Panel */
    private HashMap _hm;
    /* This keeps track of the Panel seen History */
    private Vector panelViewOrder = new Vector();

    public ManageLssTasklet() {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-->ManageLssTasklet() ");
        _hm = new HashMap();
        // The proxy must exist before the first request, because the base service method answers
        // noAction while gui is null.
        gui = new ManageLssGUIProxy(this);
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--ManageLssTasklet()");
    }

    public void cleanupOnError() {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-->ManageLssTasklet.cleanupOnError()");
        // manager stays null until an initial request has been handled, so destroy before that
        // skips the reset.
        if (manager != null)
            manager.resetOnError();
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--ManageLssTasklet.cleanupOnError()");
    }
    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException{
        if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "-->ManageLssTasklet.handleRequest() ");
        if(!request.isInitialRequest()){
                Trace.trace(TRACE_MASKT, "->ManageLssTasklet.handleRequest()** not initial request ");
        	String buttonName =  (String)request.getData("button");
        	Trace.trace(TRACE_MASKT, "Button name received in tasklet : " + buttonName);
                // The whole map is replaced on every later request, so type entries added for an
                // earlier button do not carry over.
                _hm = (HashMap) request.getData("panelData");
                //get the current panel ID.
                String currentPanelId = (String) _hm.get("currentPanelId");
        	try{
	        	// Exit_button and the Help_button case do no work here; the base service then sets
	        	// a noAction response unless one was set.
	        	if (buttonName.equals("Exit_button")){

				} else if(buttonName.equals("ViewProperties_button")){
                _hm.put("type","lss");
				manager.viewProperties(_hm);
		}	
		else if(buttonName.equals("ResetAllLss_button")){
				_hm.put("resetType", "ALL");
				// Declining the confirmation returns without calling the manager, and no response
				// is set here.
				if(!gui.showConfirmMsg("ECASSFI001", "ECASSFI007",null)){
					return;
				}
				manager.resetLSS(_hm);
		}
		
		else if(buttonName.equals("ResetOddLss_button")){
				_hm.put("resetType", "ODD");
				if(!gui.showConfirmMsg("ECASSFI001","ECASSFI008",null)){
					return;
				}
				manager.resetLSS(_hm);

       		}
		
		else if(buttonName.equals("ResetEvenLss_button")){
				_hm.put("resetType", "EVEN");
				if(!gui.showConfirmMsg("ECASSFI001","ECASSFI009",null)){
					return;
				}
				manager.resetLSS(_hm);
		}
		 else if(buttonName.equals("ResetSelectedLss_button")){
				_hm.put("resetType", "SELECTED");
				if(!gui.showConfirmMsg("ECASSFI001", "ECASSFI017",null)){
					return;
				}
				manager.resetLSS(_hm);
		}
		
		else if(buttonName.equals("ClearAllLss_button")){
			 	_hm.put("clearType", "ALL");
				if(!gui.showConfirmMsg("ECASSFI002","ECASSFI010",null)){
					return;
				}
				manager.clearLSS(_hm);

		}
		
		else if(buttonName.equals("ClearOddLss_button")){
				_hm.put("clearType", "ODD");
				if(!gui.showConfirmMsg("ECASSFI002","ECASSFI011",null)){
					return;
				}
				manager.clearLSS(_hm);
		}
		
		else if(buttonName.equals("ClearEvenLss_button")){
				_hm.put("clearType", "EVEN");
				if(!gui.showConfirmMsg("ECASSFI002","ECASSFI012",null)){
					return;
				}
				manager.clearLSS(_hm);
		}
		

		else if(buttonName.equals("ClearSelectedLss_button")){
				_hm.put("clearType", "SELECTED");
				if(!gui.showConfirmMsg("ECASSFI002","ECASSFI016",null)){
					return;
				}
				manager.clearLSS(_hm);
		}
		

		else if(buttonName.equals("ClearPPRCSessions_button")){
				// The PPRC and XRC actions add no type entry and pass the panel data as received.
				if(!gui.showConfirmMsg("ECASSFI002","ECASSFI013",null)){
					return;
				}
				manager.clearPPRCSessions(_hm);
		}
		
		else if(buttonName.equals("ResetPPRCPaths_button")){
				if(!gui.showConfirmMsg("ECASSFI001","ECASSFI014",null)){
					return;
				}
				manager.resetPPRCPath(_hm);
		}
		
		else if(buttonName.equals("ClearXRCSessions_button")){
				if(!gui.showConfirmMsg("ECASSFI002","ECASSFI015",null)){
					return;
				}
				manager.clearXRCSessions(_hm);
		}
		else if(buttonName.equals("Previous_button")){
                        Trace.trace(TRACE_MASKT, "Previous BUtton IF condition in ManageLssTasklet ");
			manager.retreiveLSS(gui,SFI_MTMS);
		}
	
		else if(buttonName.equals("Help_button") && currentPanelId.equals("ManageLssPanel")){

		}
        	}catch(PanelDisplayException ex){
        	    // The processing thread catches this TaskletException and flags it, so the waiting
        	    // service call throws in turn.
        	    throw new TaskletException(ex.getMessage());
        	} catch (Exception ex) {
        		  // Any other failure, including a missing button name, terminates the response
        		  // instead of throwing.
        		  Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + ex.getMessage());
                     response.terminate();
                     return;
        	}
        }
        else{
        	if (1 <= Trace.LEVEL)
        		Trace.trace(TRACE_MASKT, "-->ManageLssTasklet.handleRequest()** initial request");
        	Trace.trace(TRACE_MASKT, "-->ManageLssTasklet.handleRequest() 1");
        	// Only appended to; nothing in this class reads it back.
        	panelViewOrder.addElement("ManageLSSPanel");
        	Trace.trace(TRACE_MASKT, "-->ManageLssTasklet.handleRequest() 2");
        	// Only the first selected target is used, even when several are selected.
        	SFI_MTMS = getSelectedTargets()[0].getName().toString();
        	Trace.trace(TRACE_MASKT, "-->ManageLssTasklet.handleRequest() 3");
        	// The null check keeps one manager per tasklet instance across repeated initial
        	// requests.
        	if(manager == null)
        	{
        	     manager = new LSSResourceManager();
        	}
        	Trace.trace(TRACE_MASKT, "-->ManageLssTasklet.handleRequest() 4");
		 try {
                        manager.retreiveLSS(gui, SFI_MTMS);
                     } catch(PanelDisplayException ex) {
                           throw new TaskletException(ex.getMessage());
                     }

        	Trace.trace(TRACE_MASKT, "-->ManageLssTasklet.handleRequest() 5");
	}
	
	
	if (1 <= Trace.LEVEL)
	 Trace.trace(TRACE_MASKT, "<--ManageLssTasklet.handleRequest() ");
}
}
