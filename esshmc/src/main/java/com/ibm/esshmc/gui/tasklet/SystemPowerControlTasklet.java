package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.SFSystemsManager;
import com.ibm.hsc.ccfw.mom.PICec;
import com.ibm.hsc.ccfw.mom.PIFrame;
import com.ibm.hsc.websm.sfp.ServiceUtilitiesTarget;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * See class comment for PanelTaskletMaster for details on what a tasklet is, 
 * what its role is when connected to a PanelTaskletMaster, and how a Tasklet 
 * interacts with the master via PanelTaskletRequest and PanelTaskletResponse.
 * 
 * The SystemPowerControlTasklet extends <code>MMPanelTasklet</code>. It is the tasklet for the
 * System Power Control panel.
 *
 * @see  MMPanelTasklet
 */
public class SystemPowerControlTasklet extends MMPanelTasklet {
  /**************
   *  CONSTANTS *
   **************/

  /** Tracepoint mask for entry and exit of methods */
  public static final String TRACE_MASKT = "ECASPCTT";
  /** Tracepoint mask for problem path tracing */
  public static final String TRACE_MASKF = "ECASPCTF";
  /** Tracepoint mask for debug purposes exclusively */
  public static final String TRACE_MASKD = "ECASPCTD";
  
  public static final String CONFIRM_TITLE = "ESFWPPM031";
  public static final String POWER_OFF_CONFIRM_MSG = "ESFWPPM032";
  public static final String STANDBY_CONFIRM_MSG = "ESFWPPM033";
  public static final String POWER_ON_CONFIRM_MSG = "ESFWPPM034";

  private HashMap _hm;
  private String SF_MTMS;
  private SFSystemsManager manager;

  /***************************
   *  CONSTRUCTORS           *
   **************************/
  /**
   * This constructor doesn't need any arguments. The GUI proxy is instantiated
   * here and passed this tasklet instance as a parameter in its constructor.
   */
  public SystemPowerControlTasklet() {
    super();
    Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet super called");
    _hm = new HashMap();
    gui = new SystemPowerControlGUIProxy(this);   
  }

  /**
   * This method is called by the master before it disposes of this instance.
   */
  public void cleanupOnError() {
    // resetOnError is called only if the manager was built; before the first initial request there
    // is nothing to reset.
    Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet cleanupOnError called");
    if (manager != null) {
    	manager.resetOnError();
    }
  }

  /**
   * The handleRequest method is called by the master whenever it wants the
   * Tasklet to do some (non-GUI) work. In other words, whenever the Tasklet
   * has to interact with the CIMOM.
   */
  public void handleRequest(PanelTaskletRequest irq, PanelTaskletResponse irs) throws TaskletException {
	  Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet handleRequest called");
	  try {		  
		  	if(irq.isInitialRequest()) {
		  		// This value is only traced; SF_MTMS is set again below from the target's type,
		  		// model and serial.
		  		SF_MTMS = getSelectedTargets()[0].getName().toString();
		  		
		  		String targetName = null;
		  		String targetMType = null;
		  		String targetMModel = null;
		  		String targetSerialNumber = null;	
		  		
		  		Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet SF_MTMS = " + SF_MTMS);
		  		// The double cast compiles for any return type and fails only at run time if the
		  		// selected target is not a ServiceUtilitiesTarget.
		  		ServiceUtilitiesTarget surt = (ServiceUtilitiesTarget) (Object) getSelectedTargets()[0];	
		  		Object obj = surt.getTargetObject();		  	
		  		Trace.trace(TRACE_MASKT, "-->RIOTopologyTasklet.handleRequest() : retrieved object ANIHTA : " + obj.toString());		  		
		  		
		  		// A PICec is read as such; every other object is assumed to be a PIFrame, and any
		  		// other type throws ClassCastException, which ends the tasklet.
		  		if (obj instanceof PICec) {
		  			PICec frame = (PICec) obj;
		  			targetName = frame.getName(); 
			  		targetMType = frame.getMachineType(); 
					targetMModel = frame.getModel();
					targetSerialNumber = frame.getSerialNumber(); 
		  			Trace.trace(TRACE_MASKF, "--> target selected is a Frame");
		  			Trace.trace(TRACE_MASKF, "--> target selected is a Frame : " + 
		  					"Name="+targetName+
		  					"Machine Type="+targetMType+
							"MachineSerial="+targetSerialNumber+
							"MachineModel="+targetMModel);
		  		}
		  		else  {
		  			PIFrame frame = (PIFrame) obj;	
		  			targetName = frame.getName(); 
			  		targetMType = frame.getMachineType(); 
					targetMModel = frame.getModel();
					targetSerialNumber = frame.getSerialNumber(); 
				
					Trace.trace(TRACE_MASKF, "--> target selected is a Frame : Name="+targetName+
		  					"Machine Type="+targetMType+
							"MachineSerial="+targetSerialNumber+
							"MachineModel="+targetMModel);
		  		}
		  		// Machine id form: type "-" model "*" serial, e.g. type 2107, model 922 and serial
		  		// 75ABC01 give "2107-922*75ABC01".
		  		SF_MTMS = targetMType+"-"+targetMModel+"*"+targetSerialNumber;
		  		
		  		// The manager is kept for later requests, so one built on an earlier initial
		  		// request keeps its first machine id.
		  		if(manager == null) {
		  			Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet handleRequest manager null");
		  			manager = new SFSystemsManager(SF_MTMS, gui);
		  		}
		  		if(gui == null) {
		  			Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet handleRequest gui null");
		  			gui = new SystemPowerControlGUIProxy(this);
		  		}
		  	}				 		
	  	else
	  	{ Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet handleRequest second");
		  	    	// Button requests read the button from the "ReturnMap" entry, not from
		  	    	// "button" as the offload tasklets do; a missing map throws and ends the
		  	    	// tasklet.
		  	    	HashMap rm = (HashMap) irq.getData("ReturnMap");
		  	    	String button = (String)rm.get("Button"); 
			    	if(button.equals("standby_button")) {
			    		Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet handleRequest standby_button ");
			    		// Each state change runs only after the user accepts its own confirmation
			    		// message; declining just writes a trace.
			    		if(gui.showConfirmMsg(CONFIRM_TITLE, STANDBY_CONFIRM_MSG, null) == true) {			    		
			    			manager.changeSystemStateToPowerOnStandBy();			    			
			    		}else {
			    			Trace.trace(TRACE_MASKT, "<- SystemPowerControlTasklet handleRequest standby_button : user choose not to continue ");
			    		}
			    	}
			    	else if(button.equals("ready_button")) {
			    		Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet handleRequest ready_button ");
			    		if(gui.showConfirmMsg(CONFIRM_TITLE, POWER_ON_CONFIRM_MSG, null) == true) {
			    			manager.changeSystemStateToPowerOnSystemToReady();
			    		}else {
			    			Trace.trace(TRACE_MASKT, "<- SystemPowerControlTasklet handleRequest standby_button : user choose not to continue ");
			    		}
			    	}
			    	else if(button.equals("off_button")) {
			    		Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet handleRequest off_button ");
			    		if(gui.showConfirmMsg(CONFIRM_TITLE, POWER_OFF_CONFIRM_MSG, null) == true) {
			    			manager.changeSystemStateToPowerOff();
			    		}else {
			    			Trace.trace(TRACE_MASKT, "<- SystemPowerControlTasklet handleRequest standby_button : user choose not to continue ");
			    		}
			    	}
			    	else if(button.equals("help_button")) {
			    		Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet handleRequest help_button ");
			    	}	
			    	else {
				    Trace.trace(TRACE_MASKT, "SystemPowerControlTasklet Error Invalid button");
				    }
			    }
	    }

    catch (Exception e) {
      // Any failure, including a declined cast or a missing manager, ends the whole tasklet
      // instead of showing an error dialog.
      Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + e.getMessage());
      irs.terminate() ;
    }
  }
}
