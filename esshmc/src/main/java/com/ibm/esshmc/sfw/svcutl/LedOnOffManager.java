/*
 * Reads and sets the attention LEDs of the two managed systems behind one storage facility, and
 * shows their state as an HTML panel. displayLEDStatusoutput first gets both managed-system MTMS
 * from the facility (getStaticData) and lists its images (findStorageFacilityImages). It then runs
 * lsled through runScript for the phys, virtualsys and virtuallpar LED groups of each system,
 * formats each result into an HTML fragment field, and joins them in getFinalOutput.
 * TurnOnAllAttentionLEDs and TurnOffAllAttentionLEDs run chled with the MTMS fields and the
 * partition-id lists that those earlier steps fill, so they depend on state left by a status query
 * on the same instance. runScript reports its result to the caller through the error_ and
 * returnCode_ fields, which it resets on every call.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.SfmRsrcUtil;
import com.ibm.esshmc.sfw.sff.fm.SfmUtils;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * <p>Title: LedOnOffManager</p>
 * <p>Description: Turn On/Off attention LEDs of the Managed systems and
 * Virtual Partitions belonging to a single Storage Facility, and
 * show the status of all these LEDs.
 */

public class LedOnOffManager
{   
    /*------------------------------------------------------------------------
     * Attribute Access Fields
     *----------------------------------------------------------------------*/
	GUIProxy _guiProxy = null;
    
    /*------------------------------------------------------------------------
     * Trace constants
     *----------------------------------------------------------------------*/
	 public static final String TRACE_MASKT = "ECASSFLT";
	 
	 /**
	  * Trace mask for command results and caught exceptions in runScript and runScript1, as
	  * opposed to TRACE_MASKT for entry and exit traces.
	  */
	 public static final String TRACE_MASKF = "ECASSFLF";
	 
	 public static final String TRACE_MASKD = "ECASSFLD";

    /*------------------------------------------------------------------------
     * Panel Identifiers
     *----------------------------------------------------------------------*/
    public static final String ERROR_TITLE = "ECASLED011";
    
    public static final String ERROR_MESSAGE = "ECASLED012";
    
    /**
     * MESSAGE1 to MESSAGE7 are the warning texts that TurnOffAllAttentionLEDs chooses from,
     * depending on which of its three LED groups had a failing command.
     */
    public static final String MESSAGE1 = "ECASLED013";
    
    public static final String MESSAGE2 = "ECASLED014";
    
    public static final String MESSAGE3 = "ECASLED015";
    
    public static final String MESSAGE4 = "ECASLED016";
    
    public static final String MESSAGE5 = "ECASLED017";
    
    public static final String MESSAGE6 = "ECASLED018";
    
    public static final String MESSAGE7 = "ECASLED019";
    
    /**
     * Used as the title of the warning dialog when any turn-off command fails.
     */
    public static final String WARNING_MESSAGE = "ECASLED020";
    
    /**
     * Title and text of the dialog shown when every turn-off command succeeds.
     */
    public static final String SUCCESS_TITLE = "ECASLED021";
    
    public static final String SUCCESS_MESSAGE= "ECASLED022";
   
    /*------------------------------------------------------------------------
     * Command line command Identifiers
     *----------------------------------------------------------------------*/
    final String LED_STATUS_COMMAND = "/opt/hsc/bin/lsled";
    
    /**
     * runScript uses the lsled argument layout only when the command equals LED_STATUS_COMMAND;
     * any other command gets the chled layout with "-o" and the on/off state.
     */
    final String CHANGE_LED_COMMAND = "/opt/hsc/bin/chled";
    
    /**
     * runScript puts this program first and the LED command second, so the LED command runs as its
     * argument; runScript1 runs the LED command directly.
     */
    final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";
    
    /*------------------------------------------------------------------------
     * Command line command success message source.
     *----------------------------------------------------------------------*/
    public static final String GENERATE_STATESAVES_SUCESS_MSG_SRC = "ECASSFI059";

    /*------------------------------------------------------------------------
     * Variables used for storing final Command line output
     *--------------------------------------------------------------------*/
 	public String SF_MTMS    	 = null;
 	//Used for storing final Command output
 	
	private String phys0_  = null;
	/**
	 * These six fragments come from the format methods for managed systems 0 and 1. The
	 * virtuallpar fields hold table rows, and getFinalOutput reads all six.
	 */
	private String virtualsys0_ = null;
	private String virtuallpar0_ = null;
	private String phys1_  = null;
	private String virtualsys1_ = null;
	private String virtuallpar1_ = null;
    /**
     * HTML list of the storage facility image MTMS values, each followed by "<br>", set by
     * findStorageFacilityImages.
     */
    private String sfi_mtmss_ = null;
    /**
     * MTMS of the two managed systems, set by getStaticData and passed after "-m" to every LED
     * command.
     */
    private String ms_mtms0_ = null,ms_mtms1_ = null;
	/**
	 * error_ becomes true only when runScript catches an exception. returnCode_ is -1 until a
	 * command returns. Callers count a failure when error_ is set or returnCode_ is positive, and
	 * must check right after each call because the next call resets both.
	 */
	private boolean error_ = false;
	private int returnCode_ = -1;
    /**
     * "on" or "off", set by the turn-on/off methods before their runScript calls and passed after
     * "-o" in the chled layouts.
     */
    private String onOrOff_ = null;
    int chledRetCode=-1;
	
    /**
     * Partition ids per managed system. They stay null until formatVirtuallparOutput parses output
     * with partition rows, and each such parse replaces the list with a new one.
     */
    private Vector ms_mtms0_partitions = null, ms_mtms1_partitions = null;
    
    
    /**
     * Result of the last command run by runScript or runScript1; each call overwrites it.
     */
    private CommandLineData commandLineOutput;
    /*------------------------------------------------------------------------
     * Variables for retaining state information
     *----------------------------------------------------------------------*/
    private boolean busyDialog = false;
  
    /*------------------------------------------------------------------------
     * Constructor
     * @param proxy - GUIProxy
     * @param storageFacMTMS used for getting all the storage Facility Images 
     * belonging to one storage Facility.
     *----------------------------------------------------------------------*/
    public LedOnOffManager (GUIProxy proxy, String storageFacMTMS) {
        // The storage facility MTMS becomes the lookup key in getStaticData, the filter value in
        // findStorageFacilityImages and the heading of the status page.
        Trace.trace(TRACE_MASKT, "--> LedOnOffManager.LedOnOffManager()");

        /*--------------------------------------------------------------------
         * Acquire Access to GUIProxy funct, and store for use by the manager
         *------------------------------------------------------------------*/
        _guiProxy = proxy;
        SF_MTMS = storageFacMTMS;
        
        
        Trace.trace(TRACE_MASKT, "<-- LedOnOffManager.LedOnOffManager()");
    }
    
    /**
     * Leaves both _guiProxy and SF_MTMS null; SF_MTMS is public and can be assigned directly
     * before a status query.
     */
    public LedOnOffManager() {
        Trace.trace(TRACE_MASKT, "--> LedOnOffManager.LedOnOffManager()");
       
 	   Trace.trace(TRACE_MASKT, "<-- LedOnOffManager.LedOnOffManager()");
    }
    
    /*------------------------------------------------------------------------
     * Only traces entry and exit; no panel is shown.
     *----------------------------------------------------------------------*/
    public void displayLEDStatusPanel() 
    {

        Trace.trace(TRACE_MASKT, "--> GeneratePEPkgManager.displayPEPkgConfirmPanel()");
        
        Trace.trace(TRACE_MASKT, "<-- GeneratePEPkgManager.displayPEPkgConfirmPanel()");
    }
	
	/*------------------------------------------------------------------------
     * Show the output LEDStatus Dialog
     *----------------------------------------------------------------------*/
    public void displayLEDStatusoutput() throws PanelDisplayException 
    {
    	// When getStaticData throws, an error dialog is shown and the method returns before any
    	// LED command runs. Without the MTMS values the commands would have no managed system to
    	// target.
    	boolean gettingStaticData = true;
  	  	String command = null, type = null;
    	System.out.println("BEGIN**************");
    	 // Get MB static data
        try
        {
            getStaticData();
        } // end of try
        catch (Exception ex)
        {
            _guiProxy.showErrorMsg(ERROR_TITLE, ERROR_MESSAGE, null, true);
            gettingStaticData = false;
        } // end of catch
        
        // Stops here after a failed static-data lookup, so no status panel appears and no LED
        // fields change.
        if(!gettingStaticData)return;
        
        //get all the storage facility Images.
        findStorageFacilityImages();
        
        // Every status query uses lsled, so runScript builds argument lists without "-o" or
        // "--id".
        command = LED_STATUS_COMMAND;
        /*Get Physical LED status  */
        type = "phys";
        // No partition id is passed for queries. runScript returns null on a nonzero return code
        // or an exception, and the format methods turn null into "N/A".
        phys0_ = formatPhysOutput(runScript(ms_mtms0_, type, command , null));
        /* Get Virtual Platform LED status */
        type = "virtualsys";
        virtualsys0_ = formatVirtualSysOutput(runScript(ms_mtms0_, type, command , null));
        /* Get Virtual Partition LED status; also records the partition ids */
        type = "virtuallpar";
        // The flag true stores the parsed partition ids in ms_mtms0_partitions; the turn-on/off
        // loops for managed system 0 use that list later.
        virtuallpar0_ =  formatVirtuallparOutput(runScript(ms_mtms0_, type, command , null), true);
        
        /* Same queries for Managed System 1 */
        phys1_ = formatPhysOutput(runScript(ms_mtms1_, "phys", command , null));
        virtualsys1_ = formatVirtualSysOutput(runScript(ms_mtms1_, "virtualsys", command , null));
        // The flag false stores these partition ids in ms_mtms1_partitions.
        virtuallpar1_ = formatVirtuallparOutput(runScript(ms_mtms1_, "virtuallpar", command , null),false);

        // getFinalOutput reads every fragment field set above plus sfi_mtmss_, so it has to run
        // after all six queries.
        String output = getFinalOutput();
		System.out.println("OUTPUT is "+output);

        // The assembled HTML reaches the AttentionLEDStatusPanel under the key "status".
        HashMap hashMap = new HashMap();
        hashMap.put("status" ,output);
        
        _guiProxy.displayPanel("AttentionLEDStatusPanel", hashMap, null, null);
        System.out.println("END****************");
    }
    /**
     * Runs chled with "off" for the phys, virtualsys and each recorded partition LED of both
     * managed systems, then shows either a warning naming the failed groups or a success message.
     */
    public void TurnOffAllAttentionLEDs() throws PanelDisplayException {
    	  String command = CHANGE_LED_COMMAND;
    	  String type = null;
    	  // One 0/1 flag per LED group. A flag is set once any command of that group fails on
    	  // either managed system and is never cleared.
    	  int physFailed =0, sysvirtFailed=0, virtuallparFailed=0;
          String messageid = null;
          onOrOff_ = "off";

          
    	  type = "phys";
    	  runScript(ms_mtms0_, type, command, null);
    	  // Read immediately, because the next runScript call resets error_ and returnCode_.
    	  if(error_ || returnCode_ > 0) physFailed =1;
          	
    	  type = "virtualsys";
    	  runScript(ms_mtms0_, type, command, null);
		  if(error_ || returnCode_ > 0) sysvirtFailed =1;
    	
    	     	  
    	  type = "virtuallpar";
    	  // Uses the partition ids recorded by the last status query for this system. With no
    	  // list, the loop is skipped.
    	  if (ms_mtms0_partitions != null) {
    		  int count =ms_mtms0_partitions.size();
    		  for(int i=0; i < count; i++) {
    			  String id = (String)ms_mtms0_partitions.elementAt(i);
    			  runScript(ms_mtms0_, type, command, id);
    			  // Each partition command's result is checked, so a failure on any partition is
    			  // counted, and no partition list leaves the virtual platform result uncounted here.
    			  if(error_ || returnCode_ > 0) virtuallparFailed =1;
    		  }
    	  }


    	 
    	  type = "phys";
    	  runScript(ms_mtms1_, type, command, null);
    	  if(error_ || returnCode_ > 0) physFailed =1;
          	
    	  type = "virtualsys";
    	  runScript(ms_mtms1_, type, command, null);
		  if(error_ || returnCode_ > 0) sysvirtFailed =1;
    	
    	   	   	  
    	  type = "virtuallpar";
    	  if (ms_mtms1_partitions != null) {
    		  int count =ms_mtms1_partitions.size();
    		  for(int i=0; i < count; i++) {
    			  String id = (String)ms_mtms1_partitions.elementAt(i);
    			  runScript(ms_mtms1_, type, command, id);
    			  if(error_ || returnCode_ > 0) virtuallparFailed =1;
    		  }
    	  }
    	  
    	  //Error messages part
    	  if (physFailed != 0)
    	  {
    	      // With the outer test on physFailed, the flags pick the warning: all three failed
    	      // gives MESSAGE1, phys and partition MESSAGE2, phys and platform MESSAGE3, phys
    	      // alone MESSAGE4, partition and platform MESSAGE5, partition alone MESSAGE6,
    	      // platform alone MESSAGE7, and none leaves messageid null.
    	      if (virtuallparFailed != 0)
    	      {
    	          if (sysvirtFailed != 0)
    	          {
    	              messageid = MESSAGE1;
    	          }
    	          else
    	          {
    	              messageid = MESSAGE2;
    	          }
    	      }
    	      else
    	      {
    	          if (sysvirtFailed != 0)
    	          {
    	              messageid = MESSAGE3;
    	          }
    	          else
    	          {
    	              messageid = MESSAGE4;
    	          }
    	      }
    	  }
    	  else
    	  {
    	      if (virtuallparFailed != 0)
    	      {
    	          if (sysvirtFailed != 0)
    	          {
    	              messageid = MESSAGE5;
    	          }
    	          else
    	          {
    	              messageid = MESSAGE6;
    	          }
    	      }
    	      else
    	      {
    	          if (sysvirtFailed != 0)
    	          {
    	              messageid = MESSAGE7;
    	          }
    	      }
    	  }

    	  // A null messageid means every command in all three groups succeeded, which is the only
    	  // case that reaches the success dialog.
    	  if (messageid != null)
    	  {
    	      _guiProxy.showErrorMsg(WARNING_MESSAGE,messageid,null, true);
    	  }
    	  else
    	  {
    	      _guiProxy.showGeneralMsg(SUCCESS_TITLE,SUCCESS_MESSAGE,null);
    	  }
    	}
    
    
    /**
     * Sends the same command sequence as TurnOffAllAttentionLEDs with "on". No result is checked
     * and no dialog is shown, so failures appear only in runScript's traces.
     */
    public void TurnOnAllAttentionLEDs() {
  	  String command = CHANGE_LED_COMMAND;
  	  String type = null;
  	  onOrOff_ = "on";
      
	  type = "phys";
	  runScript(ms_mtms0_, type, command, null);	
    	  
	  type = "virtualsys";
	  runScript(ms_mtms0_, type, command, null);
    	  
    	  
	  type = "virtuallpar";
	  if (ms_mtms0_partitions != null) {
		  int count =ms_mtms0_partitions.size();
		  for(int i=0; i < count; i++) {
			  String id = (String)ms_mtms0_partitions.elementAt(i);
			  runScript(ms_mtms0_, type, command, id);
		  }
	  }
	  type = "phys";
	  runScript(ms_mtms1_, type, command, null);	
	    	  
	  type = "virtualsys";
	  runScript(ms_mtms1_, type, command, null);
    	  
    	  
	  type = "virtuallpar";
	  if (ms_mtms1_partitions != null) {
		  int count =ms_mtms1_partitions.size();
		  for(int i=0; i < count; i++) {
			  String id = (String)ms_mtms1_partitions.elementAt(i);
			  runScript(ms_mtms1_, type, command, id);
		  }
	  }
	}
    public void resetOnError() 
    {
    }
    
    /**
     * Builds the exception's toString followed by one line per stack frame, each ended by a
     * newline; an exception with two frames gives three lines.
     */
    public static String getStackTraceString(Exception e)
    {
        // The entry and exit traces are written only when Trace.LEVEL is at least 1.
        if (Trace.LEVEL >= 1)
            Trace.trace(LedOnOffManager.TRACE_MASKT,"--> LedOnOffManager.getStackTraceString(Exception)");
        String err = e.toString() + "\n";
        StackTraceElement st[] = e.getStackTrace();
        for (int i=0; i<st.length; i++) {
        	err = err + st[i].toString() + "\n"; 
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(LedOnOffManager.TRACE_MASKT,"<-- LedOnOffManager.getStackTraceString(Exception)");
        return err;
    }
    /*
    Output of lsled -r sa -t phys has the form
    ANY_SINGLE=Attention LED state: Locate LED state: Off
    The text after the '=' is returned. */
    protected String formatPhysOutput(String commandOutput) {
    	// "N/A" is kept when the command failed (null), printed nothing, or printed no '=' with
    	// text on both sides.
    	String operatorPanel ="N/A";  	
    	if (commandOutput != null && commandOutput.length() > 0) {
    		// Tokenize the output on the '=' 
    		StringTokenizer st = new StringTokenizer(commandOutput,"=",false);
    		// There should be two tokens
    		if (st.countTokens() >= 2) {
    			st.nextToken();
    			// Only the second '='-separated token is returned. For "ANY_SINGLE=Attention LED
    			// state: Locate LED state: Off" the result is "Attention LED state: Locate LED
    			// state: Off", and any text after a further '=' is dropped.
    			operatorPanel = st.nextToken();
    		}
    	}
    	return operatorPanel;
    }
    /*
    Output of lsled -r sa -t virtualsys has the form
    ANY_SINGLE=Virtual Platform LED state: Off     */
  protected String formatVirtualSysOutput(String commandOutput) {
  	// Same parsing as formatPhysOutput: "ANY_SINGLE=Virtual Platform LED state: Off" yields
  	// "Virtual Platform LED state: Off", and failure or unusable output yields "N/A".
  	String virtualSys ="N/A";  	
  	if (commandOutput != null && commandOutput.length() > 0) {
  		// Tokenize the output on the '=' 
  		StringTokenizer st = new StringTokenizer(commandOutput,"=",false);
  		// There should be two tokens
  		if (st.countTokens() >= 2) {
  			st.nextToken();
  			virtualSys = st.nextToken();
  		}
  	}
  	return virtualSys;
  }
  /*
  Output of lsled -r sa -t virtuallpar --header -F:
  header line followed by one line per partition with
  LPAR ID, LPAR Name and LED State. Each partition becomes a table row
  and its id is stored in the partition list of the managed system. */        		
  protected String formatVirtuallparOutput(String commandOutput, boolean MS_MTMS0) {
  	// A single row of three "N/A" cells is returned when the command failed or printed no more
  	// than the three header fields.
  	String virtualPart =
  		"<tr> <td> N/A </td><td> N/A </td> <td>N/A</td></tr>";  	
  	if (commandOutput != null && commandOutput.length() > 0) {
  		// Tokenize the output on ',', newline and '='
  		StringTokenizer st = new StringTokenizer(commandOutput,",\n=",false);
  		// More than the three header tokens are needed
  		if (st.countTokens() > 3) {
  			
  			// The list is replaced only when rows exist. After a failed or empty query, the ids
  			// from an earlier query stay in place.
  			if(MS_MTMS0) ms_mtms0_partitions = new Vector();
  			else ms_mtms1_partitions = new Vector();  			
  			// Drops the three header fields. Tokens then come in groups of three (id, name,
  			// state): "h1,h2,h3\n1,lp1,off" yields "<tr><td>1</td><td>lp1</td><td>off</td></tr>"
  			// and records id "1".
  			st.nextToken();st.nextToken();st.nextToken();
  			StringBuffer strBuf = new  StringBuffer();
  			int j=0;
  			while(st.hasMoreTokens()) {
  				String token;
  				token =st.nextToken();
  				// j is the position within the current row, 0 to 2. Position 0 is the partition
  				// id, which opens the row and is recorded; after the third cell j returns to 0.
  				if(j == 0) {
  					if(MS_MTMS0) ms_mtms0_partitions.add(token);
  					else ms_mtms1_partitions.add(token);
  					strBuf.append("<tr>");
  				}
  				strBuf.append("<td>"+token+"</td>");
  				j++;
  				if(j==3) { 
  					strBuf.append("</tr>");
  					j = 0;
  				}	
    		}
  			return strBuf.toString();
      }
  	}
  	
  	return virtualPart;
  }
  /**
   * Joins the facility MTMS, the image list and one table per managed system. Any field still null
   * appears as the text "null", because StringBuffer.append writes null that way.
   */
  public String getFinalOutput() {
	  StringBuffer strBuf = new  StringBuffer();
	  strBuf.append("<HTML>");
	  strBuf.append("Selected Storage Facility : ");
	  strBuf.append(SF_MTMS);
	  strBuf.append("<BR><BR>");
	  strBuf.append("Available Storage Facility Images :<BR>");
	  strBuf.append(sfi_mtmss_);
	  strBuf.append("<BR><BR>");
	  strBuf.append("Managed System 0 MTMS: ");
	  strBuf.append(ms_mtms0_);
	  // Each managed system gets a bordered two-column table: physical and virtual platform states
	  // in single cells, and partition states in a nested table.
	  strBuf.append("<TABLE border='1'>");
	  strBuf.append("<th> LED Type</th><th> LED State</th>");
	  strBuf.append("<tr><td>Physical  </td> <td align=center valign=center>");
	  strBuf.append(phys0_);
	  strBuf.append("</td>");
	  strBuf.append("<tr><td>Virtual Platform  </td> <td align=center valign=center>");
	  strBuf.append(virtualsys0_);
	  strBuf.append("</td>");
	  strBuf.append("<tr><td>Virtual Partition </td>");
	  strBuf.append(" <td> ");
	  // The nested table supplies the partition headers; virtuallpar0_ supplies its rows, either
	  // the parsed partitions or the "N/A" row.
	  strBuf.append(" <table><th>LPAR ID</th><th>LPAR Name</th> <th>LED State</th>");
	  strBuf.append(virtuallpar0_);
	  strBuf.append("</table></td></tr>");
	  strBuf.append("</table><br><br>");
	  strBuf.append("Managed System 1 MTMS: ");
	  strBuf.append(ms_mtms1_);
	  strBuf.append("<TABLE border='1'>");
	  strBuf.append("<th> LED Type</th><th> LED State</th>");
	  strBuf.append("<tr><td>Physical  </td> <td align=center valign=center>");
	  strBuf.append(phys1_);
	  strBuf.append("</td>");
	  strBuf.append("<tr><td>Virtual Platform  </td> <td align=center valign=center>");
	  strBuf.append(virtualsys1_);
	  strBuf.append("</td>");
	  strBuf.append("<tr><td>Virtual Partition </td>");
	  strBuf.append(" <td> ");
	  strBuf.append(" <table><th>LPAR ID</th><th>LPAR Name</th> <th>LED State</th>");
	  strBuf.append(virtuallpar1_);
	  strBuf.append("</table></td></tr>");
	  strBuf.append("</table>");
	  strBuf.append("</HTML>");
	  return strBuf.toString();
  }
  
  /**
   * Resets error_ and returnCode_, builds the argument array from command and type, and runs it.
   * It returns stdout only for return code 0; otherwise it returns null, with returnCode_ or
   * error_ telling the caller why.
   */
  protected String runScript(String MTMS,String type, String command, String id) {
	    String stdout = null;
        Trace.trace(TRACE_MASKT, "--> LedOnOffManager.runScript("+MTMS+", "+type+")");
	    int rc = -1;
		// Without this reset, a failure from an earlier call would be counted against the command
		// run here.
		returnCode_ = -1;
		error_ = false;

        String errStr = null;

        try
        {
        	String[] runArgs = null; 
        	// Four layouts: lsled virtuallpar (10 elements, adds "-F" and "--header"), other lsled
        	// (8), chled phys or virtualsys (10, adds "-o" state), and chled for any other type
        	// (12, adds "--id" id before "-o" state). Each array size equals its number of
        	// assignments.
        	if(command.equals(LED_STATUS_COMMAND)) {
        		if(type.equals("virtuallpar")) {
        			  runArgs = new String[10]; 
        			  int i=0;
                    runArgs[i++] =MMHMCCMD; /* esshmc command interface*/      
        			runArgs[i++] = command;
        	        runArgs[i++] = "-m";
        	        runArgs[i++] = MTMS;
        	        runArgs[i++] = "-r";
        	        runArgs[i++] = "sa";
        	        runArgs[i++] = "-t";
        	        runArgs[i++] = type;
        	        runArgs[i++] = "-F";
        	        runArgs[i++] = "--header";
        		} else {
        			  runArgs = new String[8];
        			  int i=0;
                      runArgs[i++] =MMHMCCMD; /* esshmc command interface*/      
        			runArgs[i++] = command;
        	        runArgs[i++] = "-m";
        	        runArgs[i++] = MTMS;
        	        runArgs[i++] = "-r";
        	        runArgs[i++] = "sa";
        	        runArgs[i++] = "-t";
        	        runArgs[i++] = type;
        		}        		
        	} else {
        	//chled -m MTMS -r sa -t somelights -o state
        	if(type.equals("phys") || type.equals("virtualsys")) {
        		  // For example, turning phys off gives: mmhmccmd, chled path, "-m", MTMS, "-r",
        		  // "sa", "-t", "phys", "-o", "off".
        		  runArgs = new String[10];
        		    int i=0;
                    runArgs[i++] =MMHMCCMD; /* esshmc command interface*/      
        			runArgs[i++] = command;
        	        runArgs[i++] = "-m";
        	        runArgs[i++] = MTMS;
        	        runArgs[i++] = "-r";
        	        runArgs[i++] = "sa";
        	        runArgs[i++] = "-t";
        	        runArgs[i++] = type;
        	        runArgs[i++] = "-o";
        	        runArgs[i++] = onOrOff_;        		
        	} else {
        		 //chled -m MTMS -r sa -t virtuallpar --id ID -o state
        		  runArgs = new String[12]; 
        		    // Any type other than phys or virtualsys reaches this branch, so the caller
        		    // must pass a partition id.
        		    int i=0;
                    runArgs[i++] =MMHMCCMD; /* esshmc command interface*/      
        			runArgs[i++] = command;
        	        runArgs[i++] = "-m";
        	        runArgs[i++] = MTMS;
        	        runArgs[i++] = "-r";
        	        runArgs[i++] = "sa";
        	        runArgs[i++] = "-t";
        	        runArgs[i++] = type;
        	        runArgs[i++] = "--id";
        	        runArgs[i++] = id;
        	        runArgs[i++] = "-o";
        	        runArgs[i++] = onOrOff_;
        	}
        	}
       	        	        	
           // Through CommandLineUtilities; a CommandLineException from it is caught below and sets
           // error_.
           commandLineOutput = CommandLineUtilities.executeCmd(runArgs);

            returnCode_ = commandLineOutput.getReturnCode();
            stdout = commandLineOutput.getStdout();

            // On a nonzero code, returnCode_ keeps that code for the caller, error_ stays false,
            // and stdout is only traced.
            if (returnCode_ != 0) {
                 /*--------------------------------------------------------------------
                  * On an error, trace the output of both stdout and stderr.
                  *------------------------------------------------------------------*/
            	 errStr = commandLineOutput.getStderr();
                 Trace.trace(TRACE_MASKF, "Return code ="+returnCode_+" and errStr is : "+errStr+"STDOUT = "+stdout);

                 return null;
            }
            Trace.trace(TRACE_MASKF, "<- LedOnOffManager.runScript("+type+") ="+stdout);

            return stdout;
        }
        catch (CommandLineException ex)
        {
        	String err = getStackTraceString(ex);
            Trace.trace(TRACE_MASKF, "LedOnOffManager:Caught CommandLineException when running the script: "+err);
            // If the exception came before the return code was read, returnCode_ is still -1, so
            // callers see the failure only through error_.
            error_ = true;
        } // end try/catch
        catch (Exception e)
        {
        	String err = getStackTraceString(e);
            Trace.trace(TRACE_MASKF, "LedOnOffManager: Caught UnknownException when running the script: "+err);
            error_ = true;
        } // end try/catch
        Trace.trace(TRACE_MASKT, "<-- LedOnOffManager.runScript() :"+rc);
       return null;                
    }

    /**
     * Builds the same layouts as runScript without the MMHMCCMD prefix, so each array is one
     * element shorter, and the chled partition layout puts "-o" before "--id". It leaves error_
     * and returnCode_ unchanged, so only a null return signals failure.
     */
    protected String runScript1(String MTMS,String type, String command, String id) {
	    String stdout = null;
        Trace.trace(TRACE_MASKT, "--> LedOnOffManager.runScript("+MTMS+", "+type+")");
	    int rc = -1;

        String errStr = null;

        try
        {
        	String[] runArgs = null; 
        	// Layout sizes here are 9, 7, 9 and 11, matching their assignments.
        	if(command.equals(LED_STATUS_COMMAND)) {
        		if(type.equals("virtuallpar")) {
        			  runArgs = new String[9]; 
        			  int i=0;
        			runArgs[i++] = command;
        	        runArgs[i++] = "-m";
        	        runArgs[i++] = MTMS;
        	        runArgs[i++] = "-r";
        	        runArgs[i++] = "sa";
        	        runArgs[i++] = "-t";
        	        runArgs[i++] = type;
        	        runArgs[i++] = "-F";
        	        runArgs[i++] = "--header";
        		} else {
        			  runArgs = new String[7];
        			  int i=0;
        			runArgs[i++] = command;
        	        runArgs[i++] = "-m";
        	        runArgs[i++] = MTMS;
        	        runArgs[i++] = "-r";
        	        runArgs[i++] = "sa";
        	        runArgs[i++] = "-t";
        	        runArgs[i++] = type;
        		}        		
        	} else {
        	//chled -m MTMS -r sa -t somelights -o state
        	if(type.equals("phys") || type.equals("virtualsys")) {
        		  runArgs = new String[9];
        		    int i=0;
        			runArgs[i++] = command;
        	        runArgs[i++] = "-m";
        	        runArgs[i++] = MTMS;
        	        runArgs[i++] = "-r";
        	        runArgs[i++] = "sa";
        	        runArgs[i++] = "-t";
        	        runArgs[i++] = type;
        	        runArgs[i++] = "-o";
        	        runArgs[i++] = onOrOff_;        		
        	} else {
        		 //chled -m MTMS -r sa -t virtuallpar -o state --id ID
        		  runArgs = new String[11]; 
        		    int i=0;
        			runArgs[i++] = command;
        	        runArgs[i++] = "-m";
        	        runArgs[i++] = MTMS;
        	        runArgs[i++] = "-r";
        	        runArgs[i++] = "sa";
        	        runArgs[i++] = "-t";
        	        runArgs[i++] = type;
        	        runArgs[i++] = "-o";
        	        runArgs[i++] = onOrOff_;
        	        runArgs[i++] = "--id";
        	        runArgs[i++] = id;
        	}
        	}
       	        	        	
           commandLineOutput = CommandLineUtilities.executeCmd(runArgs);

            // The return code stays in the local rc. stdout is read only after a zero code and
            // returned.
            rc = commandLineOutput.getReturnCode();

            if (rc != 0) {
            	 errStr = commandLineOutput.getStderr();
                 Trace.trace(TRACE_MASKF, "Return code ="+rc+" and errStr is : "+errStr);

                 return null;
            }

            stdout = commandLineOutput.getStdout();
            Trace.trace(TRACE_MASKF, "<- LedOnOffMaager.runScript("+type+") ="+stdout);

            return stdout;
        }
        catch (CommandLineException ex)
        {
        	String err = getStackTraceString(ex);
            Trace.trace(TRACE_MASKF, "LedOnOffManager:Caught CommandLineException when running the script: "+err);
        } // end try/catch
        catch (Exception e)
        {
        	String err = getStackTraceString(e);
            Trace.trace(TRACE_MASKF, "LedOnOffManager: Caught UnknownException when running the script: "+err);
        } // end try/catch
        Trace.trace(TRACE_MASKT, "<-- LedOnOffManager.runScript() :"+rc);
       return null;                
    }
      
/**
 * Looks up the facility resource by SF_MTMS and reads both managed-system MTMS from it. Any
 * failure is wrapped in RmcException, which displayLEDStatusoutput turns into an error dialog.
 */
protected void getStaticData()
    throws RmcException
{
    Trace.trace(TRACE_MASKT, "--> LedOnOffManager.getStaticData()");

    try
    {
        // The bean returned here is the only input to the two MTMS lookups that follow.
        RMCResourceServiceDataBean sfmBean = StorageFacilityManager.findStorageFacility(SF_MTMS);
        
        ms_mtms0_ = StorageFacilityManager.getManagedSystem0MTMS(sfmBean);
        ms_mtms1_ = StorageFacilityManager.getManagedSystem1MTMS(sfmBean);
        Trace.trace(TRACE_MASKT, "<--> LedOnOffManager.getStaticData: " +
                                   "ms_mtms0 :"+ms_mtms0_+", ms_mtms1 : "+ms_mtms1_
                                   );
    }
    catch (Exception e)
    {
        Trace.trace(TRACE_MASKT, "!<-- LedOnOffManager.getStaticData:EXCEPTION :"+getStackTraceString(e));
        // Wrapping happens after the trace. If the first MTMS was set before the failure, it stays
        // set.
        throw new RmcException(e);
    } // end of catch

    Trace.trace(TRACE_MASKT, "<-- LedOnOffManager.getStaticData()");
    } // end of getStaticData

/*--------
 * Collects the MTMS of the IBM.EssStorageFacilityImage resources
 * belonging to the selected storage facility.
 *---------------------------------------------------------------------*/
public void findStorageFacilityImages()
{
    Trace.trace(TRACE_MASKT, "--> LedOnOffManager.findStorageFacilityImages()");
    // sfi_mtmss_ gets "N/A <br>" first, so it holds that text if the query throws before the
    // buffer is replaced.
    StringBuffer sfi = new StringBuffer("N/A <br>");
    sfi_mtmss_ = sfi.toString();
    
    try
    {
    	String PeerDomain1 = SF_MTMS.replaceAll("/", "*");
    	Trace.trace(TRACE_MASKT, "<--> LedOnOffManager.findStorageFacilityImages() PeerDomain 1 ="+PeerDomain1);
		 SF_MTMS.replace('*', '.');    	
        String filter =  "storageFacilityMTMS=='"+SF_MTMS+"'";
    	Trace.trace(TRACE_MASKT, "<--> LedOnOffManager.findStorageFacilityImages() filter is ="+filter);       
        Vector attrNames = new Vector();
        attrNames.add("storageFacilityImageMTMS");
        Map[] resourceList = QueryRMC.queryResourceManager("IBM.EssStorageFacilityImage",attrNames,filter,false);
        // From here the buffer starts empty, so a null or empty result leaves sfi_mtmss_ empty
        // rather than "N/A". A failure during the loop keeps the images appended so far (see the
        // catch).
        sfi = new StringBuffer();
        if (resourceList != null)
        {
        	for (int i=0; i<resourceList.length; i++)
        	{
        		HashMap resource = (HashMap) resourceList[i];
        		// Each resource map is expected to carry the attribute as a CtString. A missing
        		// entry makes getData throw, and the catch below stores the images collected
        		// before it.
        		CtString val = (CtString) resource.get("storageFacilityImageMTMS");
        		String mtms = val.getData();
        		sfi.append(mtms+"<br>");
        	}
        } 
        
    }
    catch (Exception e)
    {
	    Trace.trace(TRACE_MASKT, "!<-- LedOnOffManager.findStorageFacilityImages:EXCEPTION :"+getStackTraceString(e));
	    // Stores whichever buffer is current: the "N/A" default, or the partial list once the loop
	    // has started.
	    sfi_mtmss_ = sfi.toString();
	    return;
    } // end of catch
    sfi_mtmss_ = sfi.toString();
    Trace.trace(TRACE_MASKT, "<-- LedOnOffManager.findStorageFacilityImages() SFI_MTMS's retrieved :"+sfi_mtmss_);
    
}

/*------------------------------------------------------------------------
 * Returns a Collection of resources of the given class matching the filter
 *----------------------------------------------------------------------*/
public static Collection findResource(String resClasss, String filter, boolean staticFlag, boolean dynamicFlag) 
{
	// Sets the RMC environment to the given resource class with session scope "DM", asks for
	// static and/or dynamic attributes as the flags say, and passes the found beans through
	// SfmRsrcUtil.filterDataBeans.
	RMCResourceServiceImpl impl = null;       
   Collection rsrclist = null;
	try
	{
		 impl = new RMCResourceServiceImpl();
		 HashMap h = new HashMap();
		 h.put("className", resClasss);
	     h.put("sessionScope", "DM");       
	     impl.setEnvironment(h);
	     Vector v = new Vector();        
	     // The vector holds "Static", "Dynamic", both or neither, and goes to findByCriteria as
	     // the attribute-type selection.
	     if(staticFlag) v.add("Static");
	     if(dynamicFlag) v.add("Dynamic");
	     rsrclist = impl.findByCriteria(filter, v, null);
	     rsrclist = SfmRsrcUtil.filterDataBeans(rsrclist);
	}
	catch (Exception e)
	{
		SfmUtils.traceStack(e);
		// Any exception from setup, the query or the filtering is traced and gives null, so
		// callers must handle a null collection.
		rsrclist = null;
	} // end of catch            	 	
	return rsrclist;
} //  end of findResource
}
