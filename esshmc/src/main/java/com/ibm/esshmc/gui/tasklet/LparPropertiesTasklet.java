/*
 * Shows LPAR properties for the selected storage facility through an LparManager that drives
 * panels via an LparGUIProxy. The first request takes the first selected target's name, creates
 * the manager bound to that name and proxy, and asks it for the profile panel. Every later request
 * passes the panel's "ReturnMap" to the manager with getInputButtonNames. In both paths, panel
 * display failures become TaskletExceptions, while other exceptions are traced and terminate the
 * response.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.LparManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * ESSHMC LPAR profile.
 */

public class LparPropertiesTasklet extends MMPanelTasklet {

		public static final String TRACE_MASKT = "EGUILPPT";
		public static final String TRACE_MASKF = "EGUILPPF";
		public static final String TRACE_MASKD = "EGUILPPD";
		
	    private String SF_MTMS; //pseudo mtms of SF target

		/**
		 * Bound to the target name and GUI proxy at creation and never rebuilt, so a later initial
		 * request on the same instance keeps the first target.
		 */
		private LparManager _lparManager;

		/**
		 * Constructor
		 */
		public LparPropertiesTasklet() 
		{
			if(1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"<->LparPropertiesTasklet - ctor");
			gui = new LparGUIProxy(this);
		}
		
		/**
		 * When this tasklet is stopped, this method is called to cleanup
		 */
		public void cleanupOnError() {
			if(1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,"<->LparPropertiesTasklet.cleanupOnError()");
	    }

		/**
		 * Method called when a user request comes in to this tasklet
		 */
		public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException 
		{
             if(1 <= Trace.LEVEL)
            	 Trace.trace(TRACE_MASKT,"->LparPropertiesTasklet.handleRequest()");
             if (request.isInitialRequest()) {//first time send the request
            	 // An empty selection throws ArrayIndexOutOfBoundsException here, outside the try
            	 // block below.
            	 SF_MTMS = getSelectedTargets()[0].getName().toString();

            	 if (_lparManager == null) {
            		 // The manager receives the gui proxy set in the constructor, so gui must be
            		 // set before this line.
            		 _lparManager = new LparManager(SF_MTMS, gui);
            	 }
            	 try {
            		 _lparManager.lparProfile();
            	 } 
            	 catch (PanelDisplayException e){
            		 throw new TaskletException (e.getMessage());
            	 }
            	 catch(Exception e) {
            		 Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: "+e.getMessage());
            		 response.terminate();
            		 return;
            	 }
            	 
             }
             else { //second or later time when user pushes the button.
            	 // Assumes an initial request already created the manager. Otherwise the
            	 // NullPointerException is caught below and terminates the response.
            	 HashMap data = (HashMap)request.getData("ReturnMap");
            	 try {
            		 _lparManager.getInputButtonNames(data);
            		 
            	 }catch (PanelDisplayException e){ 
    				 throw new TaskletException (e.getMessage());
            	 }
            	 catch(Exception e) {
            		 Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: "+e.getMessage());
            		 // No return follows terminate, so execution falls through to the exit trace,
            		 // unlike the initial-request branch.
            		 response.terminate();          		 
            	 }

             }
			 if(1 <= Trace.LEVEL)
				 Trace.trace(TRACE_MASKT,"<-LparPropertiesTasklet.handleRequest()");
		 }
}
