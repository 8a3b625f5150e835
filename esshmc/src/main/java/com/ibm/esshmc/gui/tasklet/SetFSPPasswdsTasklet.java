/*
 * Runs a confirm-then-apply flow that sets FSP passwords on the managed systems reported by
 * lssyscfg. The initial request collects the matching systems into the systems field and lists
 * them on a confirmation panel, or shows a message and terminates when there are none. The next
 * request runs the mmsetfsp script through mmhmccmd once per stored system behind a busy dialog.
 * It then groups the systems by return code 0, 1 or other and shows an HTML results panel whose
 * headings come from a resource bundle. The systems field is shared between the two requests, so
 * the initial request must run first.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class SetFSPPasswdsTasklet extends MMPanelTasklet {
	public static final String TRACE_MASKT = "ECASSSFT";
	
	public static final String TRACE_MASKF = "ECASSSFF";
	
	public static final String TRACE_MASKD = "ECASSSFD";
    public static final String SET_FSP_PASSWD_TITLE = "ECASSFI060";
    public static final String SET_FSP_PASSWD_NO_SYSTEMS_AVAIL = "ECASSFI061";	
	/**
	 * Script run for each system, passed as the first argument to the wrapper command below.
	 */
	final String FSP_SCRIPT_NAME = "/opt/esshmc/bin/mmsetfsp";
	/**
	 * Wrapper executable placed first in each command array, followed by the script path and one
	 * system MTMS.
	 */
	final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";	
	private transient ResourceBundle      _resBundle;
    private static final String RESBUNDLENAME = "com/ibm/esshmc/gui/auiml/FSPPasswdLabelBundle";
   
    /**
     * Group headings for the results panel, filled by readResourceBundle. If the bundle or a key
     * is missing, a heading keeps its prior value, and a null heading is appended as the text
     * null.
     */
    private String SuccessTitle = null;
    private String Failure1Title;
    private String FailureXTitle;
    
	final String LFNAME = "com.ibm.esshmc.gui.tasklet.SetFSPPasswdTasklet.java";

	private String HMC_MTMS;
	/**
	 * Output of the most recent command, shared by retrieveSystemMTMS and the password loop. The
	 * error path of retrieveSystemMTMS reads its return code.
	 */
	private CommandLineData commandLineOutput;
	
	/**
	 * MTMS strings found on the initial request and reused on the next request to drive the script
	 * loop. It stays null until the initial request has run.
	 */
	Vector systems = null;
	
	public SetFSPPasswdsTasklet() {
			super();
			if (1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, "--> SetFSPPasswdTasklet() ");
			    }
		    gui = new FSPPasswdsGUIProxy (this);			
		    
		    if (1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, "<--SetFSPPasswdTasklet() ");
			    }		    		
		}

	public void cleanupOnError() {
		    if (1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, "-->SetFSPPasswdTasklet.destroy()");
			    }		    
		    
		    if (1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, "<--SetFSPPasswdTasklet.destroy()");
			    }		    	
	}

	public void handleRequest(PanelTaskletRequest request,
			PanelTaskletResponse response) throws TaskletException {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-->SetFSPPasswdTasklet.handleRequest() ");
		}
	
	    if(!request.isInitialRequest()) {		        
	    
		String buttonType = (String) request.getData("button");
		 Trace.trace(TRACE_MASKT, "Button clicked is : " + buttonType);
		 HashMap panelData = (HashMap)request.getData("panelData");
		 
		 try
		   {
			 // Run the FSP password script for every system found and sort the results by return code
			 int NumberOfHMCSystems = systems.size();
			 // One return code per system, indexed in the same order as systems so the grouping
			 // loop below can pair each code with its system.
			 int return_code[] = new int[NumberOfHMCSystems];  		 
			 
		     // The busy dialog stays up for the whole loop, and the finally block closes it under
		     // the same key even when a command throws.
		     gui.startBusyDlg("ECASSFI060","ECASSFI062","xyz");
			 boolean busy = true;
			 try {
			 for(int index = 0; index < NumberOfHMCSystems; index++){
		    	 String cmd[] = new String[3];		    	
		    	 cmd[0] = MMHMCCMD;
			 	 cmd[1] = FSP_SCRIPT_NAME;	
				 cmd[2] = (String)systems.get(index);
				 // Commands run one after another. A CommandLineException from any system stops
				 // the loop, skips the results panel and is rethrown as TaskletException.
				 commandLineOutput = CommandLineUtilities.executeCmd(cmd);
				 Trace.trace(TRACE_MASKT, "Setting password for : " + cmd[2]);		    	 
				 return_code[index] = commandLineOutput.getReturnCode();
			 }          
			 
			 } finally { if(busy) gui.endBusyDlg("xyz"); }
			 int Success = 0, Failure1 = 0, FailureX = 0;
			 int cnt = 0;			 
			 StringBuffer SuccessBuf = new StringBuffer("");
			 StringBuffer Failure1Buf = new StringBuffer("");
			 StringBuffer FailureXBuf = new StringBuffer("");			 
			 // Splits the systems into three groups: code 0 is success, code 1 is its own failure
			 // group, and every other code, negative ones included, goes to the last group. For
			 // example, codes {0, 1, 2, 0} give two successes, one Failure1 and one FailureX.
			 for(cnt = 0; cnt < return_code.length; cnt++)
			 {
			 	String currentSystemMTMS = systems.get(cnt).toString();
			 	if(return_code[cnt] == 0) {
					SuccessBuf.append("SystemMTMS : " + currentSystemMTMS + "<br> ");
					Success++;
			    }
			 	else if(return_code[cnt] == 1 ) {
					Failure1Buf.append("SystemMTMS : " + currentSystemMTMS + "<br>");
					Failure1++;
					}
			 	else {
					FailureXBuf.append("SystemMTMS : " + currentSystemMTMS + "<br>");
					FailureX++;
			 	}
			 }
			
			 HashMap hashMap = new HashMap();
			 
			 // Loads the three headings just before they are used. A missing bundle leaves them
			 // unchanged instead of failing the request.
			 readResourceBundle();
			 
			 StringBuffer list = new StringBuffer("<html>");
			 
			 // Only groups with members are added, so the panel shows one heading and one list for
			 // each such group.
			 if(Success > 0){
				 list.append("<br>" + SuccessTitle + "<br>" + SuccessBuf.toString() + "<br>" );
				 Trace.trace(TRACE_MASKT, "<->SetFspPasswdTasklet:handleRequest():SuccessCnt: "+ Success);
			 }	
			 if(Failure1 > 0){
				 list.append("<br>" + Failure1Title + "<br>" + Failure1Buf.toString() + "<br>" );
				 Trace.trace(TRACE_MASKT, "<->SetFspPasswdTasklet:handleRequest():Failure1Cnt: "+ Failure1);
			 }	
			 if(FailureX > 0){
				 list.append("<br>" + FailureXTitle + "<br>" + FailureXBuf.toString() + "<br>" );
				 Trace.trace(TRACE_MASKT, "<->SetFspPasswdTasklet:handleRequest():FailureXCnt: "+ FailureX);
			 }	
			 list.append("</html>");
	   	
			 Trace.trace(TRACE_MASKT, "<->SetFspPasswdTasklet:handleRequest():Result is :"+ list.toString());			 
		     // The results panel reads its text from the Results key.
		     hashMap.put("Results", list.toString());
		     gui.displayPanel("SetFspPasswdsResultsPanel",hashMap, null, null);
		   	}		   	
		   	catch(CommandLineException e)
		   	{
		   		Trace.trace(TRACE_MASKF, "<->SetFSPPasswdTasklet.handleRequest()-Caught CommandLineException" +
		   					" when running the script: " + e.getMessage());		
		   		// Both catch blocks rethrow as TaskletException with only the message, so the
		   		// original stack is not carried along.
		   		throw new TaskletException(e.getMessage());		   			
		   	}     
			catch(Exception e)
			{
				Trace.trace(TRACE_MASKF, "Caught UnknownException" +
					" when running the script: " + e.getMessage());	
				throw new TaskletException(e.getMessage());						
			}
	      }
		 
	      else {
	        // Only the first selected target is read. The system list itself comes from lssyscfg,
	        // not from this value.
	        HMC_MTMS = getSelectedTargets()[0].getName().toString();		    				
			try {			
				// retrieveSystemMTMS throws RuntimeException on a non-zero code or failure, and
				// the generic catch below turns that into TaskletException.
				systems = retrieveSystemMTMS();
				int NumberOfHMCSystems = systems.size();
				// With no matching systems, a message is shown and the tasklet ends, so no second
				// request reaches the script loop.
				if(NumberOfHMCSystems > 0 ){
				    StringBuffer list = new StringBuffer("<html>");	   
    	            for(int index = 0; index<NumberOfHMCSystems;index++){
	            		list.append("SystemMTMS : " + systems.get(index).toString() + "<br>");	            	
	            	}
    	            list.append("</html>");    	         
	            	HashMap hmap = new HashMap();		    	
		    		// The confirmation panel reads the HTML list from the systemsList key.
		    		hmap.put("systemsList", list.toString());
		    		gui.displayPanel("AuthConfirmationPanel", hmap, null, null);	
			    }    
	            else{
	            	gui.showGeneralMsg(SET_FSP_PASSWD_TITLE,SET_FSP_PASSWD_NO_SYSTEMS_AVAIL,null);
					response.terminate();			    				                    	
	            }	            
			} 
			catch(PanelDisplayException e)
			{
			    Trace.trace(TRACE_MASKF, "<->SetFSPPasswdTasklet.handleRequest()-Caught PanelDisplayException" +
		   					" in tasklet: " + e.getMessage());		
				throw new TaskletException(e.getMessage());						
			}		
			catch(Exception e)
			{
				Trace.trace(TRACE_MASKF, "Caught UnknownException" +
					" when running the script: " + e.getMessage());	
				throw new TaskletException(e.getMessage());						
			}
	    }	
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<--SetFSPPasswdTasklet.handleRequest() ");
		}
	}
		
		/**
		 * Runs lssyscfg over all systems with three fields, then builds one MTMS string for each
		 * state token that contains uthen.
		 */
		public Vector retrieveSystemMTMS()
		{
	    	if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "-->SetFSPPasswdTasklet.retrieveSystemMTMS() ");
			}

		    Vector Systems = null;
			
			try{
				String cmd[] = new String[7];
				
				cmd[0] = "/opt/hsc/bin/lssyscfg";
				cmd[1] = "-r";
				cmd[2] = "sys";				
				cmd[3] = "-F";
				cmd[4] = "type_model";
				cmd[5] = "serial_num";
				cmd[6] = "state";
  
				commandLineOutput = CommandLineUtilities.executeCmd(cmd);
				int rc = commandLineOutput.getReturnCode();
			  	
				String stdout = commandLineOutput.getStdout();
				if(rc == 0)
				{
					Systems = new Vector();
					// Newlines become spaces so the whole output is one token stream, split on
					// both hyphens and spaces.
					stdout = stdout.replace('\n',' ');
					StringTokenizer tokenizer = new StringTokenizer(stdout,"- ");
					String tok2 = null;
					String tok3 = null;
					String tok4 = null;
					String tok5 = null;
					String tok6 = null;					
					// Keep the last tokens; when an authenticated state is seen,
					// the system MTMS is built from the tokens preceding it
					while(tokenizer.hasMoreTokens())
					{
					   // Shifts a five-token window so that tok6 is the newest token. On a match
					   // the entry joins the fourth, third and second tokens before it. For tokens
					   // a b c d e with e matching, the entry is abc and d is skipped. If fewer
					   // than four tokens precede a match, the null slots are joined as the text
					   // null.
					   tok2 = tok3;
					   tok3 = tok4;
					   tok4 = tok5;
					   tok5 = tok6;					   
					   tok6 = tokenizer.nextToken(); 
				
					   if(tok6.indexOf("uthen") > (-1))
					   {
					   Systems.add(new String(tok2 + tok3 + tok4));
					   }				
					   }				
					
				for(int index = 0; index<Systems.size();index++)
					System.out.println(Systems.get(index).toString());								
				}
			}
			catch(Exception e)
			{
				Trace.trace(TRACE_MASKT, "<-!!-SetFSPPasswdTasklet.retrieveSystemMTMS(): Exception occured" + e.toString());									
				throw new RuntimeException(e.toString());
			}
			if(Systems == null) throw new RuntimeException("lssyscfg return code " + commandLineOutput.getReturnCode());
			if (1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, "<--SetFSPPasswdTasklet.retrieveSystemMTMS(): MTMS:  " +
							Systems);	
			}
			// Throws when the command gives a non-zero code or fails, and returns an empty vector
			// when no state matches.
			return Systems;
		}
		/**
		 * Loads the bundle and the three headings in order. On a missing bundle or key, the
		 * headings read so far are kept, and the failure is traced only at trace level 2 or above.
		 */
		public void readResourceBundle() {

			try{
				_resBundle =
					ResourceBundle.getBundle(RESBUNDLENAME);
					SuccessTitle = _resBundle.getString("Success");
					Failure1Title= _resBundle.getString("Failure1");
					FailureXTitle= _resBundle.getString("FailureX");
			}
		    catch (MissingResourceException e)
		    {
			       if(2 <= Trace.LEVEL)
			       {
				      Trace.trace(TRACE_MASKF, "***** DisplayInformationBean *****" + e );         
				      Trace.trace(TRACE_MASKF, "Missing Resource Exception");
			       }	
		    } 	
		}

}
