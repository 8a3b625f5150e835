package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.GenericConversionBean;
import com.ibm.esshmc.panel.fru.InsMesInstructions;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Subclass of FruRackWithSundance that overrides its activation hooks and adds helper steps; most
 * helpers trace entry and exit and turn failures into the exception type declared by the phase
 * that calls them.
 */
public class FruRackModelConversion extends FruRackWithSundance {
    private final static String TRACE_MASKT = "EFRUMCVT"; //trace mask
	private final static String TRACE_MASKD = "EFRUMCVD"; //trace mask debug level 
	/**
	 * Mask for failure traces; those calls are guarded by Trace.LEVEL 2 or higher, while flow
	 * traces under TRACE_MASKT need only level 1.
	 */
	private final static String TRACE_MASKF = "EFRUMCVF";
	/**
	 * Class name concatenated into entry and exit traces, giving text such as "->
	 * FruRackModelConversion.setSystemVPD".
	 */
	private final static String CN = "FruRackModelConversion";

    /**
     * Managed system MTMS of CEC 0 and CEC 1, cached from the first IBM.EssStorageFacility result
     * by initializeCECMTMS; null until then, and setSystemVPD and deleteManagedNodeObjects fill
     * them on demand before reading them.
     */
    protected String cec0MTMS = null;
    protected String cec1MTMS = null;

    /**
	 * RMC resource class name of the managed nodes.
	 */
	private final static String MANAGED_NODE = "IBM.ManagedNode";

	/**
	 * Managed node attribute holding the hardware serial number.
	 */
	private final static String HW_SERIAL_NUM = "HWSerialNum";

	/**
	 * Changes the model VPD before handing over to the parent's element activation, so the parent
	 * runs only after both CECs report the new model; any failure in setSystemVPD ends as an
	 * ActivateException and the parent step is not reached.
	 */
	public void elementLevelActivate(Map data) throws ActivateException {
		Trace.trace(TRACE_MASKT, "-> "+CN+"."+"elementLevelActivate");
		
		//set system vpd first.
		setSystemVPD(data);
		
		super.elementLevelActivate(data);
	}

    /**
     * Skips the whole step when the bypass marker file exists; otherwise runs the parent's
     * application activation and then restarts the service object resource manager, wrapping any
     * exception from either in an ActivateException.
     */
    public void applicationLevelActivate(Map map) throws ActivateException {
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKT, "-> FruRackModelConversion.applicationLevelActivate()");

        // Check whether bypass file exists
        if (new File( "/opt/esshmc/data/albypass" ).exists())
        {
            // Returning here skips the parent's activation as well as the restart, not just the
            // restart.
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "<- FruRackModelConversion.applicationLevelActivate() BYPASSED");
            return;
        }

        try
        {
            super.applicationLevelActivate(map);

            // Runs only after the parent step returned normally; if the parent throws, the
            // subsystem is not restarted.
            restartServiceObjectRM();

        } catch (Exception e){
            if ( 2 <= com.ibm.esshmc.common.util.Trace.LEVEL ){
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKF, "!- FruRackWithSundance.applicationLevelActivate Exception caught: " + e);
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKF, e);
            }
            // The original exception is kept as the cause here, whereas setSystemVPD passes on
            // only the message.
            throw new ActivateException( e );
        }

        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKT, "<- FruRackWithSundance.applicationLevelActivate()");

    }
    
    /**
     * Stops and then starts the IBM.essServiceObjectRM subsystem with stopsrc and startsrc, both
     * run through the mmhmccmd wrapper; a non-zero return code from either command throws a
     * CommandLineException carrying that command's stderr.
     */
    protected void restartServiceObjectRM() throws CommandLineException {
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKD, "-> FruRackModelConversion.restartServiceObjectRM()");

        // Element 0 is the wrapper, element 1 the SRC command and elements 2 and 3 its -s
        // subsystem option; only element 1 changes between the stop and start runs.
        String[] command = new String[4];
        command[0] = "/opt/esshmc/bin/mmhmccmd";
        command[1] = "/usr/bin/stopsrc";
        command[2] = "-s";
        command[3] = "IBM.essServiceObjectRM";

        CommandLineData output = CommandLineUtilities.executeCmd(command);
        // The joined text, "/opt/esshmc/bin/mmhmccmd /usr/bin/stopsrc -s IBM.essServiceObjectRM "
        // with a trailing space, is built only for the trace line.
        String stopCommandText = "";
        for (int i = 0; i < command.length; i++) {
            stopCommandText = stopCommandText + command[i] + " ";
        }
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKT, "     command: " + stopCommandText);

        // A failed stop throws here, so startsrc is never attempted after it.
        if (output.getReturnCode() != 0) {
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "   out: " + output.getTotalOut());
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "     return code: " + output.getReturnCode());
            }
            throw new CommandLineException("FruRackWithSundance.updateRioRackInfo : " + output.getStderr());
        }

        // Now start the ServiceObject resource manager
        command[1] = "/usr/bin/startsrc";

        // The same array is reused with element 1 swapped to startsrc, so the wrapper and the -s
        // subsystem arguments are identical for both commands.
        output = CommandLineUtilities.executeCmd(command);

        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
            String startCommandText = "";
            for (int i = 0; i < command.length; i++) {
                startCommandText = startCommandText + command[i] + " ";
            }
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKT, "     command: " + startCommandText);
        }

        // Same check as for the stop command; the two exception texts differ, so logs show which
        // of the two commands failed.
        if (output.getReturnCode() != 0) {
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "   out: " + output.getTotalOut());
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "     return code: " + output.getReturnCode());
            }
            throw new CommandLineException("FruRackWithSundance.restartServiceObjectRM : " + output.getStderr());
        }
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKD, "<- FruRackModelConversion.restartServiceObjectRM()");

    }
    
    /**
     * Makes sure both CECs report the target model, prompting the user to change the VPD when they
     * do not. It picks the old and new model from the type of the first FRU, returns early when
     * lssyscfg already shows the new model on both CECs, and otherwise deactivates, shows the
     * instruction panel, waits three minutes and, for every IBM.EssCECDrawer of the facility,
     * waits for power off, rebuilds the managed system and rereads its model. Any exception
     * becomes an ActivateException holding only the original message.
     */
    protected void setSystemVPD(Map data) throws ActivateException {		
		String methodName = "setSystemVPD";
		Trace.trace(TRACE_MASKT, "-> "+CN+"."+methodName);
		
		try {
			String oldModel = null;
			String newModel = null;

			// Only the first element of FRU_LIST is inspected; an empty list or a value that is
			// not an ArrayList throws and ends in the ActivateException below. For a
			// FruRack922to9A2 element the pair is 2107-922 to 2107-9A2.
			ArrayList freq = (ArrayList)data.get("FRU_LIST");
	                if (freq.get(0) instanceof FruRack921to922)
	                {
	                    Trace.trace(TRACE_MASKT, "921 to 922 conversion");
	                    oldModel = "2107-921";
	                    newModel = "2107-922";
	                }
	                else if (freq.get(0) instanceof FruRack922to9A2)
	                {
	                    Trace.trace(TRACE_MASKT, "922 to 9A2 conversion");
	                    oldModel = "2107-922";
	                    newModel = "2107-9A2";
	                }
	                else if (freq.get(0) instanceof FruRack9A2to922)
	                {
	                    Trace.trace(TRACE_MASKT, "9A2 to 922 conversion");
	                    oldModel = "2107-9A2";
	                    newModel = "2107-922";
	                }
	                else
	                {
	                    //  Shouldn't get here, but in case we do
                	    throw new Exception ("Could not determine model conversion type");
	                }
	                
			// The facility MTMS is used later to select the CEC drawers that belong to this
			// facility.
			String sfMtms = (String)data.get("SYSTEM_MTMS");
			
			// Fills both CEC fields from RMC when either is still null; a failure there propagates
			// to the outer catch and stops the method.
			if (cec0MTMS == null || cec1MTMS == null)
				initializeCECMTMS(data);
				
			//  Query the storage facliity to see if the VPD has already been set
			String[] cmd = null;
			String output = null;
			CommandLineData cmdOutput = null;
			
			try
			{
				// Element 4 is the managed system after -m, and -F mm_type_model asks for that
				// single field, so stdout holds one model value.
				cmd = new String[]
				{
						"/opt/hsc/bin/lssyscfg",
						"-r",
						"sys",
						"-m",
						cec0MTMS,
						"-F",
						"mm_type_model"
				};
				
				cmdOutput = CommandLineUtilities.executeCmd(cmd);
				output = cmdOutput.getTotalOut();
				Trace.trace(TRACE_MASKT, 
					"Output from lssyscfg command for CEC-0: " + output);
				
				// Stdout is trimmed before the exact comparison, so "2107-922" followed by a
				// newline matches a newModel of 2107-922. CEC-1 is queried only when CEC-0 already
				// shows the new model.
				if (cmdOutput.getStdout().trim().equals(newModel))
				{
					// Overwrites the -m value in place to reuse the same lssyscfg query for CEC-1.
					cmd[4] = cec1MTMS;
					cmdOutput = CommandLineUtilities.executeCmd(cmd);
					output = cmdOutput.getTotalOut();
					Trace.trace(TRACE_MASKT, 
						"Output from lssyscfg command for CEC-1: " + output);
					
					// Returning here lets a rerun after a completed change skip the deactivate,
					// the prompt and the three-minute wait.
					if (cmdOutput.getStdout().trim().equals(newModel))
					{
						Trace.trace(TRACE_MASKT, "VPD has already been set on both CECs; returning successfully");
						Trace.trace(TRACE_MASKT, "<- "+CN+"."+methodName);
						return;
					}
				}
				
				Trace.trace(TRACE_MASKT, 
					"VPD still needs to be set on at least one CEC; continuing with the method");
			}
			catch (Exception e)
			{
				// A failed check is only traced; the method falls through and sets the VPD as if
				// neither CEC had the new model.
				Trace.trace(TRACE_MASKT, 
					"Exception caught while attempting to verify system VPD; continuing with method");
			}
			
			//  If we made it this far, we have to set the VPD
			
			//  Get a status dialog; create it if it wasn't already created
			StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
			// Reuses the dialog stored in the data map, creating and storing one when absent, so
			// later steps and other methods work on the same dialog instance.
			if (statusDialog == null)
			{
				statusDialog = new StatusDialog();
				data.put("STATUS_DIALOG", statusDialog);
			}
			
			//  Deactivate
			elementLevelDeactivate(data);
			
			//  Sleep for 1 sec
			Thread.sleep(1000);
			
			//  Stop the busy dialog
			statusDialog.stop();
			
			//  Now display a GUI message to user directing them to change system VPD
			GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
			// The panel text names the old and new model chosen above, for example "from 2107-921
			// to 2107-922".
			String html = "<html><head><title>Change System VPD</title></head>" 
				+ "<body><p><b>Use the ASM menu to change the Storage Facility Machine Type Model VPD keyword from "
				+ oldModel
				+ " to " + newModel;
			
			html += "</b></p><p><br>After changing the VPD, click Next to continue</p></body></html>";
			
			CommonDataBean nextBean = new GenericConversionBean(html);
				
			Trace.trace(TRACE_MASKT, "Displaying GUI message to user directing them to change system VPD");
			// The code continues as if the user has clicked Next once replace returns; the traces
			// that follow rely on that.
			guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
					nextBean.getTemplateName(), nextBean, data);
			//  At this point, user has clicked next - give the managed systems 3
			//  minutes to reset
			
			Trace.trace(TRACE_MASKT, 
				"User clicked next - sleeping 3 minutes to allow managed systems to reset");
			
			//  Show the status dialog while waiting
			statusDialog.show("com/ibm/esshmc/sfw/fru/FruText", "MmCecSystemFru.monitorTitle", 
				"MmCecSystemFru.monitorFspOn", 1800000L, data);

			// Waits three minutes (180000 ms) for the managed systems to reset while the status
			// dialog, started with a 1800000 ms limit, is shown.
			Thread.sleep(180000L);
			
			//  Now query the storage facility to verify the model has been changed
			RMCResourceServiceImpl rmcService = null;
			
			//  Build the search string
			String searchString = "storageFacilityMTMS=='" + sfMtms + "'";
			
			//  Build the list of CTDataTypes
			Vector inputData = new Vector();
			inputData.add("locationCode");
			inputData.add("managedSystemMTMS");
			
			//  Query on EssCECDrawer
			Trace.trace(TRACE_MASKT, 
				"Querying the CECDrawer class using searchString " + searchString);
			// Asks each drawer of this facility for its location code and managed system MTMS; an
			// empty or null result is treated as failure.
			Map[] results = QueryRMC.queryResourceManager("IBM.EssCECDrawer",
				inputData, searchString, true);
			
			if (results == null || results.length == 0)
				throw new Exception("No responses returned from EssCECDrawer query");
			
			String locationCode = null;
			String managedSystemMtms = null;
			
			// Drawers are handled one at a time: wait, rebuild, verify. The first drawer whose
			// model is still wrong throws, and later drawers are not processed.
			for (int i=0; i<results.length; i++)
			{
				Map params = new HashMap();
				locationCode = ((CtString) results[i].get("locationCode")).getData();
				managedSystemMtms = ((CtString) results[i].get("managedSystemMTMS")).getData();
				params.put("LOCATION", locationCode);
				// A FruCECDrawer given only the LOCATION property runs monitorSystem with "Power
				// Off" and 360000 for this drawer before the rebuild.
				MmCecSystemFru cecFru = new FruCECDrawer();
				cecFru.setProperties(params);
				cecFru.monitorSystem("Power Off", 360000, data);
				
				//  Rebuild this CEC
				cmd = new String[]
				{
						"/opt/esshmc/bin/mmhmccmd",
						"/opt/hsc/bin/chsysstate",
						"-r",
						 "sys",
						 "-m",
						 managedSystemMtms,
						 "-o",
						 "rebuild"
				};
				// A non-zero rebuild code is only traced; the model check that follows decides
				// success for this drawer.
				cmdOutput = CommandLineUtilities.executeCmd(cmd);
				if (cmdOutput.getReturnCode() != 0)
				{
					Trace.trace(TRACE_MASKT, 
						"The rebuild command failed with return code: "
						+ cmdOutput.getReturnCode() + " and the following output: "
						+ cmdOutput.getTotalOut());
					
					//  Ignore this error and attempt to query VPD
					Trace.trace(TRACE_MASKT, "Ignoring this error and attempting to read the system VPD");
				}
				
				//  Verify the model type has changed
				cmd = new String[]
				{
						"/opt/hsc/bin/lssyscfg",
						"-r",
						"sys",
						"-m",
						managedSystemMtms,
						"-F",
						"mm_type_model"
				};
				
				cmdOutput = CommandLineUtilities.executeCmd(cmd);
				output = cmdOutput.getTotalOut();
				Trace.trace(TRACE_MASKT, "Output from lssyscfg command: " + output);
				// Unlike the early check, a mismatch here is fatal; the message names the drawer
				// location and the full lssyscfg output.
				if (!cmdOutput.getStdout().trim().equals(newModel))
					throw new Exception("SF machine type model of CEC " + locationCode + 
						" is still " + cmdOutput.getTotalOut() + "; should be " + newModel);
			}  //  end of "for loop" that traverses all CECs
			
			//  At this point, we know the system VPD is correct; return
			
			//  Stop the busy dialog before returning since we're done with displaying status now
			statusDialog.stop();
			
			// Reached only when every drawer passed the model check; the status dialog was stopped
			// just before.
			Trace.trace(TRACE_MASKT, "<- "+CN+"."+methodName + "; returning successfully");
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, "Exception caught: " + e);
			
			//  Throw exception back to framework
			Trace.trace(TRACE_MASKT, "<-! "+CN+"."+methodName + "; rethrowing exception");
			// Only the message is passed on, so the type and stack of the original exception are
			// not carried into the ActivateException.
			throw new ActivateException(e.getMessage());
		}
	}
    
    /**
     * Reads managedSystem0MTMS and managedSystem1MTMS of the facility named by SYSTEM_MTMS into
     * the two CEC fields; exceptions are traced and rethrown unchanged.
     */
    protected void initializeCECMTMS(Map data) throws Exception {
		//  This method initializes the CEC0 managed system MTMS and CEC1 managed
		//  system MTMS and stores in local variables
		
		String methodName = "initializeCECMTMS";
		Trace.trace(TRACE_MASKT, "-> "+CN+"."+methodName);
		
		try
		{
			String sfMtms = (String) data.get("SYSTEM_MTMS");
			
			//  Build the search string
			String searchString = "storageFacilityMTMS=='" + sfMtms + "'";
			
			//  Build the list of CTDataTypes
			Vector inputData = new Vector();
			inputData.add("managedSystem0MTMS");
			inputData.add("managedSystem1MTMS");
			
			//  Query on the Storage Facility
			Trace.trace(TRACE_MASKT, 
				"Querying the EssStorageFacility for CEC MTMSs using searchString "
				+ searchString);
			Map[] results = QueryRMC.queryResourceManager("IBM.EssStorageFacility",
				inputData, searchString, true);
			
			// No result throws, leaving both fields as they were.
			if (results == null || results.length == 0)
				throw new Exception("No responses returned from EssStorageFacility query");
				
			// Only the first result is used; if several facility objects match, the rest are
			// ignored.
			cec0MTMS = ((CtString) results[0].get("managedSystem0MTMS")).getData();
			cec1MTMS = ((CtString) results[0].get("managedSystem1MTMS")).getData();
			
			Trace.trace(TRACE_MASKT, "<- "+CN+"."+methodName 
				+ "; cec0MTMS: " + cec0MTMS + ", cec1MTMS " + cec1MTMS);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, "Exception caught: " + e);
			
			Trace.trace(TRACE_MASKT, "<-! "+CN+"."+methodName 
				+ "; rethrowing exception");
			
			//  Throw exception back to the caller
			throw e;
		}
	}

    /**
     * Invokes the systemLevelDeactivate class action on IBM.EssRack with the facility MTMS as its
     * single argument and checks the responses; any exception becomes a DeactivateException with
     * the original as cause.
     */
    protected void rackSystemLevelDeactivate(Map data) throws DeactivateException {
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKT, "->  FruRackModelConversion.rackSystemLevelDeactivate()");
        
        try {       
            
            String sfMtms = getSfMtms(data);  
    
            RMCClassServiceImpl classService = new RMCClassServiceImpl();
            HashMap envi = new HashMap();
            // Session scope SR is set the same way on every RMC class service built in this class.
            envi.put("sessionScope", "SR");
            classService.setEnvironment(envi);
            
            CtString[] actionArgs = new CtString[1];
            actionArgs[0]=new CtString(sfMtms);
            // The action's arguments travel as one structured data value holding a single string.
            CtStructuredData sdActionArgs = new CtStructuredData(actionArgs);
                
            Map[] resp = classService.invokeAction(
                "systemLevelDeactivate", //action
                "IBM.EssRack", //resource className
                null, //primary key
                0,//options
                sdActionArgs);

            // Response errors are left to MmIndependentFru.checkRMCResponse; an exception from it
            // is wrapped below.
            MmIndependentFru.checkRMCResponse(resp);
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "<-  FruRackModelConversion.rackSystemLevelDeactivate()");
        } catch (Exception e){
            if (2 <= com.ibm.esshmc.common.util.Trace.LEVEL){
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKF, "!- FruRackModelConversion.rackSystemLevelDeactivate Exception caught: " + e);
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(e);
        }
        
    }
    
    
    /**
     * Reads the rack feature codes for the facility, stores them in data under featureCodes with
     * ", nonconcurrent" appended, then runs the parent's rack activation with that map.
     */
    protected void rackSystemLevelActivate(Map data) throws ActivateException {
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKT, "->  FruRackModelConversion.rackSystemLevelActivate()");

        try
        {
           String featureCodes = SfmUpdateMemory.readRackConfig(
                       (String) data.get("SYSTEM_MTMS"));
            
           // For a feature code string X the stored value is "X, nonconcurrent"; a null result
           // would become "null, nonconcurrent" by string concatenation.
           data.put("featureCodes", featureCodes + ", nonconcurrent");
            
           super.rackSystemLevelActivate(data);
            
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "<-  FruRackModelConversion.rackSystemLevelActivate()");

        } catch (ActivateException ae) {
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT,
                     "!<-  FruRackModelConversion.rackSystemLevelActivate(), Exception caught: "
                     + ae);
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT, ae);
            }
            // Only ActivateException is caught here, and it is rewrapped in a new
            // ActivateException; other exceptions pass up unchanged.
            throw new ActivateException(ae);
        }

    }
    
    /**
     * Builds a new MTMS from the first five characters of the old one, then newType, then
     * everything from the ninth character on; for "2107-922*75ALLX0" and "9A2" the result is
     * "2107-9A2*75ALLX0".
     */
    protected String convertOldMtmsToNewMtms(String oldMtms, String newType) {
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace( TRACE_MASKT, 
                "->  FruRackModelConversion.convertOldMtmsToNewMtms("
                + oldMtms + ", " + newType + ")" );

        // The fixed offsets drop characters 5 to 7, the three-character model in the example
        // above; a string shorter than eight characters throws StringIndexOutOfBoundsException.
        String type = oldMtms.substring(0,5);
        String serial = oldMtms.substring(8);

        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace( TRACE_MASKT, 
                "<-  FruRackModelConversion.convertOldMtmsToNewMtms()"
                + type + newType + serial );
            
        return type + newType + serial;
     }
    
    /**
     * Reads the rack feature codes for the facility in data and passes them, with sfi, as the two
     * string arguments of the discoverRacks class action on IBM.EssRack. Any failure, including an
     * error found by checkRMCResponse, becomes an ActivateException.
     */
    protected void discoverRacks(Map data, String sfi) throws ActivateException
    {
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT, 
                "->  FruRackModelConversion.discoverRacks()");

        try {
            // Read the rack feature codes for the storage facility.
            String featureCodes = SfmUpdateMemory.
                readRackConfig((String) data.get("SYSTEM_MTMS"));
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "feature codes: "+featureCodes);
            }
            // Then, discover racks
            RMCClassServiceImpl classService = new RMCClassServiceImpl();
            HashMap envi = new HashMap();
            envi.put("sessionScope", "SR");
            classService.setEnvironment(envi);

            // Argument 0 is sfi and argument 1 the feature code string.
            CtDataType[] actionArgs = new CtDataType[2];
            actionArgs[0]=new CtString(sfi);
            actionArgs[1]=new CtString(featureCodes);
            CtStructuredData sdActionArgs = new CtStructuredData(actionArgs);

            Map [] resp = classService.invokeAction(
                "discoverRacks", //action
                "IBM.EssRack", //resource className
                null, //primary key
                0,//options
                sdActionArgs);

            MmIndependentFru.checkRMCResponse(resp);

            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "<-  FruRackModelConversion.discoverRacks()");

        } catch (Exception e) {
            if (2 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKF, "!- FruRackModelConversion.discoverRacks Exception caught: " + e);
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }
    }

	/**
	 * This method calls the model conversion and domain name conversion
	 * scripts on the LPARs of the storage facility currently being
	 * converted and then checks the result.
	 * 
	 * 
	 * @param data The data bean map chains.
	 * @exception ActivateException
	 */
    
    protected void callModelConversionScript(Map data) throws ActivateException {
        // Runs three passes over the facility's LPARs: the model conversion script on each, then
        // the domain name conversion script on each, then, after 30 seconds, a touch of
        // doDomainName in reverse order. After a six-minute wait checkScript reads the facility
        // image and server objects; a non-zero script code or a reported problem ends in an
        // ActivateException.
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKT, "-> FruRackModelConversion.callModelConversionScript");
        }
        try {
            String sfMtms = getSfMtms(data);

            Vector<String> attributes = new Vector();

            attributes.add("lparId");
            attributes.add("managedSystemMTMS");
            attributes.add("lparName");

            // Returns lparId, managedSystemMTMS and lparName of every partition whose
            // storageFacilityMTMS equals the facility's.
            Map[] temp = QueryRMC.queryResourceManager(
                "IBM.EssStorageFacilityPartition",
                    attributes,
                    "storageFacilityMTMS == \'"+sfMtms+"\'",
                    true);
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, " # of lpars: "+Integer.toString(temp.length));
            }

            // Sized by the number of partitions returned; the loop writes slot 0 or slot 1
            // depending on the partition name.
            String [] lpars = new String[temp.length];

            String lparName = null;
            String lparId = null;
            String lpar = null;

            for (int i=0; i< temp.length;i++){
                
                lparName = ((CtString)temp[i].get("lparName")).getData();
                lparId = ((CtString)temp[i].get("lparId")).getData();
                // The command target is the managed system MTMS followed by "-V" and the partition
                // id, so for lparId 1 on managed system M it is "M-V1".
                lpar = ((CtString)temp[i].get("managedSystemMTMS")).getData().
                    concat("-V" + lparId);
               
                // The partition whose name ends in 01 goes to slot 0 and any other to slot 1, so
                // the passes below reach them in a fixed order whatever order the query returned.
                if(lparName.endsWith("01")) {
                    if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                        com.ibm.esshmc.common.util.Trace.trace(
                            TRACE_MASKT, " Lpar name is: " + lparName + " setting lpars[0]");
                        com.ibm.esshmc.common.util.Trace.trace(
                            TRACE_MASKT, " lpar[0] is: "+lpar);
                    }   
                    lpars[0] = lpar;
                    
                }
                else {
                    if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                        com.ibm.esshmc.common.util.Trace.trace(
                            TRACE_MASKT, " Lpar name is: " + lparName + " setting lpars[1]");
                        com.ibm.esshmc.common.util.Trace.trace(
                            TRACE_MASKT, " lpar[1] is: "+lpar);
                    }   
                    lpars[1] = lpar;
                }
            }

            int rc = 0;
            // Call the model conversion script in each LPAR
            for (int i = 0; i < lpars.length; i++) {
                if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                    com.ibm.esshmc.common.util.Trace.trace(
                        TRACE_MASKT, " calling model conversion script on lpar: "+lpars[i] );
                }
                // Output of this script goes to modelConversion.out, the same file the two later
                // passes use.
                rc = FruRack922to9A2.runCommandOnLpar(lpars[i],
                    "/usr/lpp/searas/bin/rsModelConversion.sh",
                        "modelConversion.out");

                // The first non-zero code stops everything: LPARs after it do not get the script
                // and the domain name pass does not start.
                if (0 != rc) {
                  throw new Exception("The model conversion script on LPAR " +
                                 lpars[i] +
                                 " returned the following non-zero return code: " +
                                 rc +
                                 ".  Contact next level of support for assistance");
                }
            }

            // Call the domain conversion script in each LPAR
            for (int i = 0; i < lpars.length; i++) {
                if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                    com.ibm.esshmc.common.util.Trace.trace(
                        TRACE_MASKT, " calling domain name conversion script on lpar: "+lpars[i] );
                }
                rc = FruRack922to9A2.runCommandOnLpar(lpars[i], 
                     "/usr/lpp/searas/bin/rsDomainNameConversion", "modelConversion.out");

                if (0 != rc) {
                  throw new Exception("The domain name conversion script on LPAR " +
                                 lpars[i] +
                                 " returned the following non-zero return code: " +
                                 rc +
                                 ".  Contact next level of support for assistance");
                }
            }
            // 30-second pause between the domain name scripts and the touch pass.
            Thread.sleep(1000 * 30);

            //Touch a file in reverse order to start domain name computation
            for (int i = lpars.length-1; i >= 0; i--) {
                if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                    com.ibm.esshmc.common.util.Trace.trace(
                        TRACE_MASKT, " touching file on lpar: "+lpars[i] );
                }
                // The touch pass runs from the last slot down to slot 0, so the 01 partition is
                // touched last.
                rc = FruRack922to9A2.runCommandOnLpar
                      (lpars[i],"touch /var/adm/searas/doDomainName","modelConversion.out");
                if (0 != rc) {
                    throw new Exception("The touch file command on LPAR " +
                                 lpars[i] +
                                 " returned the following non-zero return code: " +
                                 rc +
                                 ".  Contact next level of support for assistance");
                }
            }
 
           if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
               com.ibm.esshmc.common.util.Trace.trace(
                   TRACE_MASKT, " waiting 6 minutes for scripts to run ");
           }
            // Six minutes (360000 ms) pass before the results are checked.
            Thread.sleep(1000 * 60 * 6); // Wait for 6 minutes

            // test to see all is good
            String errdata = checkScript((String) data.get("SYSTEM_MTMS"));
            // A non-null string from checkScript describes the first lookup or check that failed;
            // null means both object classes carry the 922 model.
            if (errdata != null) {
                if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                    com.ibm.esshmc.common.util.Trace.trace(
                        TRACE_MASKT, " found error, returning " + errdata + " Contact next level of support." );
                }
                // Thrown inside the try, so the catch below wraps it in a second
                // ActivateException.
                throw new ActivateException(errdata);
            }
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, " no errors found during model conversion" );
            }

           
        } catch (Exception e) {
            if(1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT,
                "!<- FruRackModelConversion.callModelConversionScript, Exception caught: " + e);
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT, e);
            }
            throw new ActivateException( e );
        }
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
             com.ibm.esshmc.common.util.Trace.trace(
                 TRACE_MASKT, "<- FruRackModelConversion.callModelConversionScript");
        }
    }


	/**
	 * This method calls the rsSEInstallModConv.sh script to install the
	 * storage enclosures for the storage facility currently being converted.
	 * 
	 * 
	 * @param data The data bean map chains.
	 * @exception ActivateException
	 */
    protected void installStorageEnclosures(Map data) throws ActivateException {
        // Runs rsSEInstallModConv.sh on LPAR ids 1 and 2, then shows the storage enclosures RMC
        // reports. Exceptions are traced and rethrown as an ActivateException, so the caller
        // does not go on to the next step.
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKT, "-> FruRackModelConversion.installStorageEnclosures" );
        }
        try {
            String sfMtms = getSfMtms(data);

            Vector<String> attributes = new Vector();

            attributes.add("lparId");
            attributes.add("managedSystemMTMS");
            // Reused later for the IBM.EssStorageEnclosure query, so the enclosure list is limited
            // to this facility.
            String searchString = "storageFacilityMTMS == \'"+sfMtms+"\'";
            Map[] temp = QueryRMC.queryResourceManager(
                "IBM.EssStorageFacilityPartition",
                    attributes,
                    searchString,
                    true);

            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, " # of lpars: "+Integer.toString(temp.length));
            }

	    StatusDialog statusDialog = null;
	    // Same create-if-absent use of the shared STATUS_DIALOG as in setSystemVPD.
	    statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
	    if (statusDialog == null)
	    {
		statusDialog = new StatusDialog();
		data.put("STATUS_DIALOG", statusDialog);
	    }

	    // Call the rsSEInstallModConv.sh script to install the SEs.
	    // Wait two hours before timing out.
            statusDialog.show("com/ibm/esshmc/sfw/fru/FruText", "Effector.TaskInProgressTitle", 
		 "Install Storage Enclosures in progress...this could take up to an hour", 7200000L, data);
		
	    // The flags make each of LPAR ids 1 and 2 run the script at most once, even if the query
	    // returns the same id twice; partitions with other ids are skipped.
	    boolean lpar1Installed = false;
	    boolean lpar2Installed = false;
	    // Both codes start at 0, so the success heading is chosen unless a script run returned
	    // non-zero.
	    int rc1 = 0;
	    int rc2 = 0;
	    for (int i=0; i< temp.length;i++)
	    {
		String lparIDstr = ((CtString)temp[i].get("lparId")).getData();
		String MT = ((CtString)temp[i].get("managedSystemMTMS")).getData();
		String lpar = MT.concat("-V" + lparIDstr);

		if (lparIDstr.equals("1") && lpar1Installed == false)
                {
                    if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                        com.ibm.esshmc.common.util.Trace.trace(
                            TRACE_MASKT, " calling install script on managed system MTMS: " + MT);
                    }
		    // Runs while the status dialog started above is shown; a non-zero code does not stop
		    // the method and only changes the heading of the panel.
		    rc1 = FruRack922to9A2.runCommandOnLpar(lpar,
						 "/usr/lpp/searas/bin/rsSEInstallModConv.sh",
                        "rsSEInstallModConv.out");
		    if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
			com.ibm.esshmc.common.util.Trace.trace(
                        TRACE_MASKT, "The SE model conversion script on LPAR " + lpar + " returned the following non-zero return code: " +
                        rc1);
		    }

		    lpar1Installed = true;
		}
		else if (lparIDstr.equals("2") && lpar2Installed == false)
		{
                    if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                        com.ibm.esshmc.common.util.Trace.trace(
                            TRACE_MASKT, " calling install script on managed system MTMS: " + MT);
                    }
		    rc2 = FruRack922to9A2.runCommandOnLpar(lpar,
						 "/usr/lpp/searas/bin/rsSEInstallModConv.sh",
                        "rsSEInstallModConv.out");
		    if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
			com.ibm.esshmc.common.util.Trace.trace(
                        TRACE_MASKT, "The SE model conversion script on LPAR " + lpar + " returned the following non-zero return code: " +
                        rc2);
		    }

		    lpar2Installed = true;
		}

	    }

	    //
	    // Get list of all storage enclosures.
	    //
	    statusDialog.stop();
	    CommonDataBean nextBean = null;

	    String storageEnclosureRmcClass = "IBM.EssStorageEnclosure";
	    Vector inputData = new Vector();
            inputData.add("physicalId");
	    inputData.add("locationCode");
            String locationCode = null;
            String physicalId = null;

	    // Lists every enclosure of the facility as RMC reports it after the script runs, not only
	    // the ones this run added.
	    Map [] validStorage = QueryRMC.queryResourceManager(storageEnclosureRmcClass,
				                		inputData,
						    		searchString,
						   		false);

	    String html = "<html><head><title>Model Conversion - Install Storage Enclosures</title></head>" +
			     "<body>";

	    // The heading depends only on the two script return codes; the enclosure list below is
	    // shown in both cases.
	    if (rc1 == 0 && rc2 == 0)
	    {
		html += "<p>The following storage enclosures have been installed:" ;
	    }
	    else
	    {
		html += "<p>An error was detected while installing the storage enclosures.  Check to see if any" +
		    "<br>new serviceable events have been logged.  The following enclosures have been installed:" ;
	    }

	    HashMap resParams = null;
	    HashMap results = null;
	    // Each non-empty result map adds one line such as "Physical Id: P, Location code: L"; null
	    // or empty maps are skipped, and each element is cast to HashMap.
	    for (int i = 0; i < validStorage.length; i++) {
		results = (HashMap) validStorage[i];
		if ((results != null) && (results.size() > 0)) {
		    locationCode = new String(((CtString) results.get("locationCode")).getData());	    
		    physicalId = new String(((CtString)results.get("physicalId")).getData());
		    if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
			com.ibm.esshmc.common.util.Trace.trace(
			    TRACE_MASKT, "installed location code: " + locationCode + " physical Id: " + physicalId );
		    }
		    html += "<br>Physical Id: " + physicalId + ",  Location code: " + locationCode;
		}
	    }

	    html += "</p><p>Please verify that the list of storage enclosures above matches what is physically installed." ;
	    html += "<br>If they do not match, refer to the Model Conversion instructions on how to proceed after the" ;
	    html += "<br>model conversion has completed.";
	    html += "</p><p>For those enclosures that have installed successfully, the DDMs are formatting in " ;
	    html += "<br>the background.  This process may take several hours.  It is not necessary to wait for";
	    html += "<br>this background process to complete. If an error occurs a Serviceable Event will be logged"; 
	    html += "<br> and called home.</p>" ;
	    html += "<p></p><p>If required, the status of the formatting DDM(s) can be monitored using the <b>View Resource States</b>";
	    html += "<br>in the <b>Service Utilites</b> menu.</p>" ;
            html += "<p></p><p>Click Next to continue the model conversion.</p></body></html>";

	    GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
	    nextBean = new GenericConversionBean(html);

	    Trace.trace(TRACE_MASKT, "Displaying screen with list of " +
	                "storage enclosures");

	    // A one-second pause, then the busy dialog is removed before the enclosure panel replaces
	    // the current one.
	    Thread.sleep(1000);
	    guiHandle.destroyBusyDialog(data);

	    // The code goes on as if the user has clicked Next once replace returns, and the method
	    // then ends.
	    guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
				      nextBean.getTemplateName(), nextBean, data);
	    
        } catch (Exception e) {
            if(1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT,
                "!<- FruRackModelConversion.installStorageEnclosures, Exception caught: " + e);
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT, e);
            }
            throw new ActivateException( e );
        }

        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
             com.ibm.esshmc.common.util.Trace.trace(
                 TRACE_MASKT, "<- FruRackModelConversion.installStorageEnclosures");
        }
     }

    /**
     * This method returns the model conversion install instructions when no
     * default bean is given, and null otherwise.
     * 
     * @param defaultBean - default bean.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean defaultBean) {
        Trace.trace(TRACE_MASKT, "-> FruRackModelConversion.getNextInstallBean");
        CommonDataBean disruptiveBean = null;
        // A non-null default bean means null is returned, not the default bean and not the
        // instructions bean.
        if (defaultBean == null) {
        	disruptiveBean = new InsMesInstructions("dummyLocation", "modconv");
            Trace.trace(TRACE_MASKT, "<- FruRackModelConversion.getNextInstallBean; returning new InsMesInstructions for model conversion");
            return disruptiveBean;
        }
        Trace.trace(TRACE_MASKT, "<- FruRackModelConversion.getNextInstallBean; returning null");
        return null;
    }

    /**
     * This method check the error data on the storage facility objects,
     * and the servers
     * 
     * @param sfMTMS - system mtms of the storage facility
     * @exception Exception
     */
    private String checkScript(String sfMTMS) throws Exception {
        // Reads the first IBM.EssStorageFacilityImage and the first IBM.EssServer matching the
        // facility MTMS and checks, through checkMTMS, that their ActivePeerDomain and
        // storageFacilityMTMS carry model 922. It returns a message for the first failed lookup or
        // check and null when all four checks pass; query exceptions are traced and rethrown.
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
        {
            com.ibm.esshmc.common.util.Trace.trace(
                TRACE_MASKT, "-> FruRackModelConversion.checkScript");
        }
        try{

        // check storage facility to see if mtms was stored properly
        String sfcn = "IBM.EssStorageFacilityImage";
        Vector<String> attributes = new Vector();
        attributes.add("ActivePeerDomain"); 
        attributes.add("storageFacilityMTMS"); // machine type model serial

	String searchString = "storageFacilityMTMS=='" + sfMTMS + "'";
	
        Map[] temp = QueryRMC.queryResourceManager(sfcn, attributes,
            searchString, false);
        // No matching image returns a message instead of throwing, and the server check is
        // skipped.
        if (temp.length == 0)
        {
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "did not find any SFIs with the new sfMTMS ");
            }
            return "Did not find any storage facility images with the new storage facility MTMS.";
        }

       // Only the first result is examined; it must be a HashMap, or the cast throws.
       HashMap results = (HashMap) temp[0];
       if ((results != null) && (results.size() > 0)) {
            String activePeerDomain = new String(((CtString) results.
                                get("ActivePeerDomain")).getData());
            
            String sfMTMSLocal = new String(((CtString)results.get("storageFacilityMTMS")).getData());
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "checking IBM.EssStorageFacilityImage, activePeerDomain: " + activePeerDomain + 
                            " sfMTMS: " + sfMTMSLocal);
            }	    

            // The peer domain is checked before the MTMS, so when both are wrong only the domain
            // message is returned.
            if (checkMTMS(activePeerDomain) == false) {
		return "Active Peer domain of IBM.EssStorageFacilityImage not set correctly.";
            }
            if (checkMTMS(sfMTMSLocal) == false) {
		return "Storage Facility MTMS of IBM.EssStorageFacilityImage not set correctly.";
		
            }
        } 
	else
	{
                return "Could not retrieve data for IBM.EssStorageFacilityImage";
	}
	
	
	// check servers
	attributes = new Vector<String>();
        attributes.add("ActivePeerDomain"); 
        attributes.add("storageFacilityMTMS"); // machine type model serial

	String serverName = "IBM.EssServer";
	// The same attributes and search string, now against IBM.EssServer.
	temp = QueryRMC.queryResourceManager(serverName, attributes,
	    searchString, false);
        if (temp.length == 0)
        {
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "did not find any servers with the new sfMTMS ");
            }
            return "Did not find any servers with the new storage facility MTMS.";
        }

       results = (HashMap) temp[0];
       if ((results != null) && (results.size() > 0)) {
            String activePeerDomain = new String(((CtString) results.
                                get("ActivePeerDomain")).getData());
            
            String sfMTMSLocal = new String(((CtString)results.get("storageFacilityMTMS")).getData());
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "checking IBM.EssServer, activePeerDomain: " + activePeerDomain + 
                            " sfMTMS: " + sfMTMSLocal);
            }	    

            if (checkMTMS(activePeerDomain) == false) {
		return "Active Peer domain of IBM.EssServer not set correctly.";
            }
            if (checkMTMS(sfMTMSLocal) == false) {
		return "Storage Facility MTMS of IBM.EssServer not set correctly.";
            }
        } 
	else
	{
                return "Could not retrieve data for IBM.EssServer";
	}

        } catch(Exception e){
            if(1 <= com.ibm.esshmc.common.util.Trace.LEVEL)
            {
                com.ibm.esshmc.common.util.Trace.trace(
                    TRACE_MASKT, "!<- FruRackModelConversion.checkScript, exception caught: " + e);
                    com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT, e);
            }
            // Rethrown unchanged; callModelConversionScript wraps it in an ActivateException.
            throw e;
        }


        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
             com.ibm.esshmc.common.util.Trace.trace(
                 TRACE_MASKT, "<- FruRackModelConversion.checkScript");
        }
	// nothing wrong to report
	return null;
    }

    /**
     * Takes the three characters after the first hyphen as the model and returns true only for
     * 922; for "2107-922*75ALLX0" the index is 4 and the model is "922". Without a hyphen the
     * index is -1, so the first three characters are used; fewer than three characters after the
     * hyphen throws StringIndexOutOfBoundsException.
     */
    private boolean checkMTMS(String mtms) throws Exception {
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
             com.ibm.esshmc.common.util.Trace.trace(
                 TRACE_MASKT, "<- FruRackModelConversion.checkMTMS " + mtms);
        }

        int index = mtms.indexOf("-");
	String mini = mtms.substring(index + 1, index + 4);
	if (mini.equals("922"))
	{
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                 com.ibm.esshmc.common.util.Trace.trace(
                     TRACE_MASKT, "<- FruRackModelConversion.checkMTMS model: " + mini + " returning true");
            }
	    return true;
	}
	else
	{
            if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                 com.ibm.esshmc.common.util.Trace.trace(
                     TRACE_MASKT, "<- FruRackModelConversion.checkMTMS model: " + mini + " returning false");
            }
	    return false;
	}
    }

    /**
     * Invokes the discoverStorageFacility class action on IBM.EssStorageFacility with no
     * arguments. The first response map holding a ResponseError string throws an Exception with
     * that text; a null or empty response array is taken as success.
     */
    public static void discoverStorageFacility()
        throws Exception
    {
        String methodName = "discoverStorageFacility";
        Trace.trace(TRACE_MASKT, "-> FruRackModelConversion."+methodName);

        try
        {
            //  Invoke the discoverStorageFacility class action
            RMCClassServiceImpl rmcService = new RMCClassServiceImpl();

            // Unlike the other class services here, the environment also names the class, in
            // addition to passing it to invokeAction.
            HashMap environment = new HashMap();
            environment.put("className", "IBM.EssStorageFacility");
            environment.put("sessionScope", "SR");
            rmcService.setEnvironment(environment);

            Trace.trace(TRACE_MASKT, "Invoking EssStorageFacility discoverStorageFacility class action");
	    Map[] responses = rmcService.invokeAction("discoverStorageFacility",
                "IBM.EssStorageFacility", null, 0, null);

	    //  Check for any failures in the response Map[]
	    if (responses != null && responses.length != 0)
	    {
		String errorMsg = null;

	        // Responses are scanned in order and the scan stops at the first error, so later
	        // responses are not traced.
	        for (int i=0; i<responses.length; i++)
	        {
	            errorMsg = (String) responses[i].get("ResponseError");
	            if (errorMsg != null)
	            {
		        Trace.trace(TRACE_MASKT,
                            "Error message received in Map[" + i + "]: " + errorMsg);

		        throw new Exception(errorMsg);
	            }
	            else
	            {
	                Trace.trace(TRACE_MASKT, "No error message in response[" + i + "]");
	            }
	        }
	        Trace.trace(TRACE_MASKT, "<- FruRackModelConversion."+methodName
                    + "; returning success");
            }
            else
            {
                Trace.trace(TRACE_MASKT, 
                    "Nothing returned from discoverStorageFacility class action" +
                    " - assuming success");
                Trace.trace(TRACE_MASKT, "<- FruRackModelConversion."+methodName
                    + "; returning success");
            }
        } catch (Exception e)
        {
            // Traced and rethrown unchanged, so callers see the original exception type.
            Trace.trace(TRACE_MASKT, "Caught an exception: " + e);
            Trace.trace(TRACE_MASKT, "<-! Rethrowing exception");

            //  Throw the exception to the caller
            throw e;
        }
    }
	
    /**
     * Copy a file to another
     *
     * @param sourceFile source file path name
     * @param targetFile target file path name
     * @exception CommandLineException
     */
    protected void copyFile(String sourceFile, String targetFile)
        throws CommandLineException {
        
        Trace.trace(TRACE_MASKT, "-> copyFile " + sourceFile + " " + targetFile);
        
        // A missing source throws before any command runs.
        if (new File(sourceFile).exists() ) {
            String [] cmd = null;
            // cp runs directly here, without the mmhmccmd wrapper used for the other file
            // commands; -f replaces an existing target.
            cmd = new String[] {"cp", "-f", sourceFile, targetFile};
                
            CommandLineData output = CommandLineUtilities.executeCmd(cmd);
            Trace.trace(TRACE_MASKT, "Output from cp command: " + output.getTotalOut());
            
            // On failure the full command output goes into the exception message.
            if (output.getReturnCode() != 0) {
                Trace.trace(TRACE_MASKT, "<- cp " + sourceFile + " " + targetFile
                    + " failed : " + output.getTotalOut());
                throw new CommandLineException("cp " + sourceFile + " " + targetFile 
                    + " failed : " + output.getTotalOut());
            } else {
                Trace.trace(TRACE_MASKT, "<- cp " + sourceFile + " " + targetFile 
                    + " returned successfully");
            }
        } else {
            Trace.trace(TRACE_MASKT, "<- File " + sourceFile + " does not exist");
            throw new CommandLineException("File " + sourceFile + " does not exist");
        }
    }
     
     /**
      *This method activates the partition to SMS
      *using the ChSysState command.
      *
      * @param ms_mtms managed system machine type model serial
      * @param SFIid storage facility image ID
      * @exception Exception 
      */
     public void activatePartitionToSMSBySFI(String ms_mtms, String SFIid) throws Exception{
         	
	String methodName = "activatePartitionToSMSBySFI";
	Trace.trace(TRACE_MASKT, "-> FruRackModelConversion."+methodName
	        		+"; ms_mtms = "+ms_mtms
						+" sfiID = "+ SFIid);

		String lpar_name = null;
		String lpar_profile = null;
                String [] cmd=null;
		CommandLineData cmdOutput = null;

		//find the lpar name and profile for the managed system and SFI
		String searchString = "managedSystemMTMS=='" + ms_mtms + "' && "
		    	+ "locationCode"+ "=~'V" + SFIid +"'"; 
	    
		// The selection needs managedSystemMTMS equal to ms_mtms and a locationCode matching V
		// followed by SFIid; exactly one partition must match.
		Vector inputData = new Vector();
		inputData.add("lparName");
		inputData.add("profileName");
	    
		//  Query on EssStorageFacilityPartition
		Trace.trace(TRACE_MASKT, 
		        "Querying the StorageFacilityPartiton class using searchString " + searchString);
		Map[] lparMap = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",
			inputData, searchString, true);
	    
		if (lparMap != null && lparMap.length != 0){
		    
		    Trace.trace(TRACE_MASKT, "MS MTMS "+ms_mtms+" has lparMap length = "+lparMap.length);
		    
		    // Every match is traced before the count check, and lpar_name and lpar_profile end up
		    // holding the last match.
		    for (int i=0; i < lparMap.length; i++){
	
			lpar_name = ((CtString) lparMap[i].get("lparName")).getData();
			lpar_profile = ((CtString) lparMap[i].get("profileName")).getData();
			Trace.trace(TRACE_MASKT, "MS MTMS "+ms_mtms+" has lpar="+lpar_name+" and profile="+lpar_profile);
				        
		    } // for loop
		    // More than one match throws after all are traced; zero matches throws in the else
		    // branch.
		    if (lparMap.length > 1){
		        Trace.trace(TRACE_MASKT, "There are "+lparMap.length+"objects for the managedSystem "+ms_mtms+".  Should only have 1 for the specified SFI");    
			throw new Exception("Too many Storage Facility partition objects were found for ManagedSystem "+ms_mtms);
		    }
		} else { 
			Trace.trace(TRACE_MASKT, "Could not find any SF partition objects for managed system "+ms_mtms);
			throw new Exception("No Storage Facility partition objects were found with MS MTMS "+ms_mtms);
		}
		     
		//  Activate the partition to the SMS menu
		cmd = new String[]
		{
		    	
			"/opt/esshmc/bin/mmhmccmd", 
	    		"/opt/hsc/bin/chsysstate", 
		    	" -r lpar ", 
			" -m "+ms_mtms+" -o on -b sms "+" -n "+lpar_name+" -f "+lpar_profile
		};
		// Activates the partition with -o on -b sms using the name and profile found above; the
		// last two array elements each hold several options as one string. A non-zero return code
		// throws with the full output.
		cmdOutput = CommandLineUtilities.executeCmd(cmd);
		String output = cmdOutput.getTotalOut();
		Trace.trace(TRACE_MASKT, "Output from chsysstate command: " + output);
		if (cmdOutput.getReturnCode() != 0 )
			throw new Exception("chsysstate command failed to activate the SMS menu: " + cmdOutput.getTotalOut());
		
		//  At this point, we can return with SMS setup
		Trace.trace(TRACE_MASKT, "chrsysstate command returned successfully");	
		Trace.trace(TRACE_MASKT, "<- FruRackModelConversion."+methodName);
	}
    
    
    /**
     * Looks up the IBM.ManagedNode whose HWSerialNum is the serial part of ms_mtms and whose
     * LParID equals lparID, and returns its Status as an int. Any failure inside the query,
     * including finding no managed node, is traced and returned as 0, so 0 also stands for not
     * found. A malformed ms_mtms throws before the query.
     */
    public int checkManagedNodeStatus(String ms_mtms, String lparID) throws Exception{
    	
	int status=0;    	
    	
    	String methodName = "checkManagedNodeStatus";
	Trace.trace(TRACE_MASKT, "-> FruRackModelConversion."+methodName
	        		+"; ms_mtms = "+ms_mtms
						+", lparID = "+ lparID);
	
	// The split is on a literal asterisk: "2107-922*75ALLX0" gives HWType "2107-922" and serial
	// "75ALLX0"; any other number of parts throws.
	String[] tokens = ms_mtms.split("\\*");
	
	if (tokens == null || tokens.length != 2){ 
		Trace.trace(TRACE_MASKT, "Malformed MTMS ["+ms_mtms+"]");
	
		throw new Exception("Malformed MTMS ["+ms_mtms+"]");
		}
	
	Trace.trace(TRACE_MASKT,"HWType = ["+tokens[0]+"], HWSerialNum = ["+ tokens[1]+"]");
	
        String searchString = null;
	
	// For serial 75ALLX0 and lparID 1 the selection is HWSerialNum=='75ALLX0' && LParID=='1'.
	searchString = HW_SERIAL_NUM + "=='" + tokens[1]+"' && LParID=='"+lparID + "'";
	
	try {
            Vector<String> inputData = new Vector();
	    Vector<String> outputData = new Vector();
						    
	    inputData.add("HWType");
	    
	    outputData.add("Status");

	    Trace.trace(TRACE_MASKT, 
	            "Querying the ManagedNode class using searchString " + searchString);
	    
	    Map[] lparMap = QueryRMC.queryResourceManager(MANAGED_NODE, inputData, outputData, searchString,
						      true, true);
          
	    if (lparMap != null && lparMap.length != 0){
	        
		// With several matches the Status of the last one is returned.
		for (int i=0; i < lparMap.length; i++){
			status  = ((CtUint32) lparMap[i].get("Status")).getData().intValue();
			Trace.trace(TRACE_MASKT, "MS MTMS "+ms_mtms+" has managed node Status="+status);
		
		    }
	    
	   } else {

		Trace.trace(TRACE_MASKT, "Could not find managed node objects for managed system "+ms_mtms);
		throw new Exception("No managed node objects were found with MS MTMS "+ms_mtms);
	    } 
	} catch(Exception e) {
		Trace.trace(TRACE_MASKT, "Query "+MANAGED_NODE+ " exception: "+e.getMessage());
		// The exception thrown just above for no results is caught here too, so the method returns
		// 0 rather than throwing.
		return 0;
	}
	return status;
	
    }
    
    /**
     * getLparNames
     *
     * Retrieves the lpar names associated with the given storageFacilityMTMS
     *
     * Parameters
     *   storageFacilityMTMS
     *
     * Returns
     *   lparNames[] containing an Array of lparnames associated with the
     *   given storageFacilityMTMS
     *
     * Throws
     *   RmcException
     *
     * @param sfMtms - Storage Facility MTMS
     * @return String array of Lpar Names for the given Storage Facility MTMS
     * @exception RmcException
     */
    protected String[] getLparNames(String sfMtms) throws RmcException {
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
            com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT, "-> FruRack9A2to922.getLparNames()");
        }        
        Vector<String> reqData = new Vector();
	    
	    boolean isVector = true;
	    
	    String searchString = null;
        reqData.add("lparName");
       
        searchString = "storageFacilityMTMS=='" + sfMtms + "'";
        Map[] temp = null;
		String[] lparNames = null;
		try {
	           temp = QueryRMC.queryResourceManager
		       ("IBM.EssStorageFacilityPartition", reqData, searchString, isVector);
			// An empty result throws RmcException, which the catch below traces and wraps in
			// another RmcException.
			if (temp.length == 0){
                if (2 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                    com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKF, 
                    "!- MmCecSystemFru.getLparNames; RMC Error: " +
                    "Storage Facility Partition Objects not found.");
                }
				throw new RmcException("RMC Error: Storage Facility Partition Objects not found");
		    } 
			
			// Names keep the order in which RMC returned the partitions.
			lparNames = new String[temp.length];
            for (int i=0; i<temp.length; i++){
                   lparNames[i] = ((CtString)(temp[i].get("lparName"))).getData();
            }
                  
	    }catch (RmcException re) {
	    if (2 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                    com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKF, 
                    "!- MmCecSystemFru.getLparNames Exception caught " +
                    "Trying to ge Storage Facility Partition Object: " );
                    com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKF, re);
                } 
				
			throw new RmcException(re);
		}
		
		// pass back an array of the lparnames
        if (1 <= com.ibm.esshmc.common.util.Trace.LEVEL) {
                com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT, 
                "<- MmCecSystemFru.getLparNames(): "+lparNames);
        }
        return lparNames;
    }

    /**
     * This method creates the config CD for the storage facility. The CD
     * drive is mounted (up to 3 tries), the config files are copied and the
     * drive is un-mounted again.
     *
     * @param data The data bean map chains.
     * @param sfMtms The storage facility MTMS.
     * @param cec0Mtms The CEC0 managed system MTMS.
     * @param cec1Mtms The CEC1 managed system MTMS.
     * @return false if the CD could not be mounted or not all files were written.
     * @exception Exception
     */
    protected boolean createConfigCD(Map data, String sfMtms, String cec0Mtms, String cec1Mtms) throws Exception {
        // mounted records whether a try succeeded and decides in finally whether to unmount;
        // copiedAll becomes the return value.
        boolean mounted = false;
        boolean copiedAll = true;
        Trace.trace(TRACE_MASKT, "-> FruRackModelConversion." + "createConfigCD");

        try
        {
            int iTry = 0;
            // Up to three tries; each first unmounts, then shows the insert-disk panel, then
            // attempts the mount.
            while (iTry < 3)
            {
                // umountCD before mounting cd
                umountCD("/media/cdrom", sfMtms);
                // The insert-disk panel is shown on every try, not only the first.
                showCdMountMessage(data, sfMtms);
                if (mountCD("/media/cdrom", sfMtms))
                {
                    mounted = true;
                    break;
                }
                // After three failed tries iTry is 3, the count shown in the failure panel.
                iTry++;
            }
            if (mounted)
            {
                // A partial copy shows the failure panel, but the drive is still unmounted in
                // finally.
                if (!copyConfigFiles(sfMtms, cec0Mtms, cec1Mtms, "/media/cdrom"))
                {
                    showFailedCreateCdMessage(data, sfMtms);
                    copiedAll = false;
                }
            }
            else
            {
                Trace.trace(TRACE_MASKD, "   Cannot mount media/cdrom after " + iTry + " retries.");
                showFailedMountCdMessage(data, sfMtms, iTry);
                // Returns false without unmounting, since finally acts only when mounted is true.
                return mounted;
            }
        } catch (Exception e)
        {
            // Exceptions from the panel, mount or copy are shown to the user rather than thrown,
            // and the method returns false; an exception from this panel itself still propagates.
            Trace.trace(TRACE_MASKD, "   Exception caught in createConfigCD: " + e.getMessage());
            showCreateCdExceptionMessage(data, sfMtms, e.getMessage());
            copiedAll = false;
        } finally
        {
            if (mounted)
            {
                // Waits 30 seconds before unmounting.
                Thread.sleep(30000);
                if (umountCD("/media/cdrom", sfMtms))
                {
                    // The label panel appears only when both the copy and the unmount succeeded.
                    if (copiedAll)
                    {
                        showLabelConfigCdMessage(data, sfMtms);
                    }
                }
                else
                {
                    // An unmount failure also makes the method return false even when every file
                    // was copied.
                    showFailedUnmountCdMessage(data, sfMtms);
                    copiedAll = false;
                }
            }
        }
        return copiedAll;
    }

   /**
     * This method displays a GUI message to prompt user to insert a DVD-RAM disk
     * for the config CD.
     * 
     * @param data The data bean map chains.
     * @exception Exception
     */
    protected void showCdMountMessage(Map data, String sfMtms) throws Exception {
            
        //  Get a status dialog created if it wasn't already created
        StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
        // Creates and stores STATUS_DIALOG when absent so the stop call below has a dialog to
        // stop; the other panel methods below repeat this pattern.
        if (statusDialog == null)
        {
            statusDialog = new StatusDialog();
            data.put("STATUS_DIALOG", statusDialog);
        }

        try
        {
            // The busy dialog is stopped before the panel is shown.
            statusDialog.stop();

            //  Display the GUI message
            GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
            String html = "<html><head><title>Create Config CD</title></head>" 
                + "<body><p><b>This step creates the config CD for the Storeage Facility " + sfMtms 
                + "</b></p>";
            html += "<p><br>- Please insert a formatted blank DVD-RAM disk into the HMC DVD-RAM drive</p>";
            html += "<p><br>- Wait until the green LED of the DVD-RAM drive stops flashing</p>";
            html += "<p><br>click Next to continue</p>";

            html += "</body>";
            html += "</html>";
                
            CommonDataBean nextBean = new GenericConversionBean(html);
                
            Trace.trace(TRACE_MASKT, "   Displaying GUI message to user to create config CD");
            // The code goes on once replace returns and then waits five seconds for the drive.
            guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                nextBean.getTemplateName(), nextBean, data);
                
            Trace.trace(TRACE_MASKT, 
                "   User clicked next - sleeping 5 seconds for the DVD-RAM drive to be ready");
            Thread.sleep(5000L);

                
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in showCdMountMessage: " + e.getMessage());
            // Any failure is rethrown as a plain Exception carrying only the message.
            throw new Exception(e.getMessage());
        }
     }

   /**
     * This method displays a GUI message to indicate user to label the config cd.
     * 
     * @param data The data bean map chains.
     * @exception Exception
     */
    protected void showLabelConfigCdMessage(Map data, String sfMtms) throws Exception {
            
        //  Get a status dialog created if it wasn't already created
        StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
        if (statusDialog == null)
        {
            statusDialog = new StatusDialog();
            data.put("STATUS_DIALOG", statusDialog);
        }

        try
        {
            statusDialog.stop();

            //  Display the GUI message
            GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
            String html = "<html><head><title>Create Config CD Successful</title></head>" 
                + "<body><p><b>The config CD for the Storeage Facility " + sfMtms  + " was created successfully" 
                + "</b></p>";
            html += "<p><br>- Please remove DVD-RAM disk.</p>";
            html += "<p><br>- And lable the disk \"2107 Config CD\"</p>";
            // The facility MTMS appears again as a second label line, quoted after two
            // non-breaking spaces.
            html += "<p><br>&nbsp;&nbsp\"Storage Facility " + sfMtms + "\" </p>"; 
            html += "<p><br>click Next to continue</p>";

            html += "</body>";
            html += "</html>";
                
            CommonDataBean nextBean = new GenericConversionBean(html);
                
            Trace.trace(TRACE_MASKT, "   Displaying GUI message to user to remove and lable the config CD");
            guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                nextBean.getTemplateName(), nextBean, data);
                
            Trace.trace(TRACE_MASKT, 
                "   User clicked next - sleeping 5 seconds for the DVD-RAM drive to be ready");
            Thread.sleep(5000L);

                
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in showLabelConfigCdMessage: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
     }

   /**
     * This method displays a GUI message to indicate user the failed to mount CD.
     * 
     * @param data The data bean map chains.
     * @exception Exception
     */
    protected void showFailedMountCdMessage(Map data, String sfMtms, int iTry) throws Exception {
            
        //  Get a status dialog created if it wasn't already created
        StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
        if (statusDialog == null)
        {
            statusDialog = new StatusDialog();
            data.put("STATUS_DIALOG", statusDialog);
        }

        try
        {
            statusDialog.stop();

            //  Display the GUI message
            GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
            // iTry is the number of mount attempts made, 3 when createConfigCD gives up.
            String html = "<html><head><title>Mount Config CD Failed</title></head>" 
                + "<body><p><b>Unable to mount the HMC DVD-RAM drive for the Storeage Facility " 
                + sfMtms + " after " + iTry + " tries " 
                + "</b></p>";
            html += "<p><br>Please contact next level of support to recover the config CD later. </p>";
            html += "<p><br><br>This failure does not stop the process. </p>";
            html += "<p><br>click Next to continue</p>";

            html += "</body>";
            html += "</html>";
                
            CommonDataBean nextBean = new GenericConversionBean(html);
                
            Trace.trace(TRACE_MASKT, "   Displaying GUI message to user for failed to mount the DVD-RAM drive");
            guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                nextBean.getTemplateName(), nextBean, data);
                
            Trace.trace(TRACE_MASKT, 
                "   User clicked next - sleeping 5 seconds for the system to be ready");
            Thread.sleep(5000L);

                
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in showFailedMountCdMessage: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
     }

   /**
     * This method displays a GUI message to indicate user the failed to un-mount CD.
     * 
     * @param data The data bean map chains.
     * @exception Exception
     */
    protected void showFailedUnmountCdMessage(Map data, String sfMtms) throws Exception {
        
        //  Get a status dialog created if it wasn't already created
        StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
        if (statusDialog == null)
        {
            statusDialog = new StatusDialog();
            data.put("STATUS_DIALOG", statusDialog);
        }

        try
        {
            statusDialog.stop();

            //  Display the GUI message
            GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
            String html = "<html><head><title>"
                + "Un-mount Config CD Failed</title></head>" 
                + "<body><p><b>Unable to un-mount the HMC DVD-RAM drive for the Storeage Facility " 
                + sfMtms
                + "</b></p>";
            html += "<p><br>Please contact next level of support to recover the config CD later. </p>";
            html += "<p><br><br>This failure does not stop the process. </p>";
            html += "<p><br>click Next to continue</p>";

            html += "</body>";
            html += "</html>";
                
            CommonDataBean nextBean = new GenericConversionBean(html);
                
            Trace.trace(TRACE_MASKT, "   Displaying GUI message to user for failed to un-mount the DVD-RAM drive");
            guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                nextBean.getTemplateName(), nextBean, data);
                
            Trace.trace(TRACE_MASKT, 
                "   User clicked next - sleeping 5 seconds for the system to be ready");
            Thread.sleep(5000L);

                
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in showFailedUnmountCdMessage: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
     }

   /**
     * This method displays a GUI message to indicate user the failed to create CD.
     * 
     * @param data The data bean map chains.
     * @exception Exception
     */
    protected void showFailedCreateCdMessage(Map data, String sfMtms) throws Exception {
        
        //  Get a status dialog created if it wasn't already created
        StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
        if (statusDialog == null)
        {
            statusDialog = new StatusDialog();
            data.put("STATUS_DIALOG", statusDialog);
        }

        try
        {
            statusDialog.stop();

            //  Display the GUI message
            GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
            String html = "<html><head><title>Create Config CD Failed</title></head>" 
                + "<body><p><b>Not all of the files were created on the config CD for the Storeage Facility " 
                + sfMtms
                + "</b></p>";
            html += "<p><br>Please contact next level of support to recover the config CD later. </p>";
            html += "<p><br><br>This failure does not stop the process. </p>";
            html += "<p><br>click Next to continue</p>";

            html += "</body>";
            html += "</html>";
                
            CommonDataBean nextBean = new GenericConversionBean(html);
                
            Trace.trace(TRACE_MASKT, 
                "   Displaying GUI message to user for failed to create all the config files to the CD");
            guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                nextBean.getTemplateName(), nextBean, data);
                
            Trace.trace(TRACE_MASKT, 
                "   User clicked next - sleeping 5 seconds for the system to be ready");
            Thread.sleep(5000L);

                
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in showFailedCreateCdMessage: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
     }

   /**
     * This method displays a GUI message to indicate user the exception messages during
     * the CD creation.* 
     * @param data The data bean map chains.
     * @exception Exception
     */
    protected void showCreateCdExceptionMessage(Map data, String sfMtms, String eMsg) throws Exception {

        //  Get a status dialog created if it wasn't already created
        StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
        if (statusDialog == null)
        {
            statusDialog = new StatusDialog();
            data.put("STATUS_DIALOG", statusDialog);
        }

        try
        {
            statusDialog.stop();

            //  Display the GUI message
            GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
            String html = "<html><head><title>Create Config CD Exception</title></head>" 
                + "<body><p><b>An Exception was caught during creating the config CD for the Storeage Facility " 
                + sfMtms
                + "</b></p>";
            // eMsg from the caught exception is inserted into the HTML as is.
            html += "<p><br>with message: " + eMsg + "</p>";
            html += "<p><br>Please contact next level of support to recover the config CD later. </p>";
            html += "<p><br><br>This failure does not stop the process. </p>";
            html += "<p><br>click Next to continue</p>";

            html += "</body>";
            html += "</html>";
                
            CommonDataBean nextBean = new GenericConversionBean(html);
                
            Trace.trace(TRACE_MASKT, "   Displaying GUI message to user for exception message");
            guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                nextBean.getTemplateName(), nextBean, data);
                
            Trace.trace(TRACE_MASKT, 
                "   User clicked next - sleeping 5 seconds for the system to be ready");
            Thread.sleep(5000L);

                
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in showCreateCdExceptionMessage: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
     }

   /**
     * This method displays a GUI message to indicate user that not all of
     * the RPC and PPS frimware files were copied.* 
     * @param data The data bean map chains.
     * @exception Exception
     */
    protected void showCopyFirmwareFailedMessage(Map data, String targetDir) throws Exception {

        //  Get a status dialog created if it wasn't already created
        StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
        if (statusDialog == null)
        {
            statusDialog = new StatusDialog();
            data.put("STATUS_DIALOG", statusDialog);
        }

        try
        {
            statusDialog.stop();

            //  Display the GUI message
            GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
            // targetDir is the firmware destination directory passed in by
            // copyRpcPpsFirmwareFiles.
            String html = "<html><head><title>Copy Firmware Failed</title></head>" 
                + "<body><p><b>Not all of the RPC and PPS firmware files were copied to directory " 
                + targetDir
                + "</b></p>";
            html += "<p><br>These files are not needed for the process for now. </p>";
            html += "<p><br>Please contact next level of support to recover these files later. </p>";
            html += "<p><br><br>This failure does not stop the process. </p>";
            html += "<p><br>click Next to continue</p>";

            html += "</body>";
            html += "</html>";
                
            CommonDataBean nextBean = new GenericConversionBean(html);
                
            Trace.trace(TRACE_MASKT, "   Displaying GUI message to user for failed to copy all the RPC and PPS firmware files");
            guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                nextBean.getTemplateName(), nextBean, data);
                
            Trace.trace(TRACE_MASKT, 
                "   User clicked next - sleeping 5 seconds for the system to be ready");
            Thread.sleep(5000L);
                
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in showCopyFirmwareFailedMessage: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
     }

   /**
     * This method displays a GUI message to indicate user the exception messages during
     * the RPC and PPS frimware files copying.* 
     * @param data The data bean map chains.
     * @exception Exception
     */
    protected void showCopyFirmwareExceptionMessage(Map data, String targetDir, String eMsg) throws Exception {

        //  Get a status dialog created if it wasn't already created
        StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
        if (statusDialog == null)
        {
            statusDialog = new StatusDialog();
            data.put("STATUS_DIALOG", statusDialog);
        }

        try
        {
            statusDialog.stop();

            //  Display the GUI message
            GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
            String html = "<html><head><title>Copy Firmware Exception</title></head>" 
                + "<body><p><b>An Exception was caught during copying the RPC and PPS firmware files to directory " 
                + targetDir
                + "</b></p>";
            html += "<p><br>with message: " + eMsg + "</p>";
            html += "<p><br>These files are not needed for the process for now. </p>";
            html += "<p><br>Please contact next level of support to recover these files  later. </p>";
            html += "<p><br><br>This failure does not stop the process. </p>";
            html += "<p><br>click Next to continue</p>";

            html += "</body>";
            html += "</html>";
                
            CommonDataBean nextBean = new GenericConversionBean(html);
                
            Trace.trace(TRACE_MASKT, "   Displaying GUI message to user for copy RPC and PPS firmware exception message");
            guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                nextBean.getTemplateName(), nextBean, data);
                
            Trace.trace(TRACE_MASKT, 
                "   User clicked next - sleeping 5 seconds for the system to be ready");
            Thread.sleep(5000L);
                
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in showCopyFirmwareExceptionMessage: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
     }

    /**
     * This method mounts the CD device at the given mount point.
     * 
     * @param mountPoint The mount point.
     * @param sfMtms The storage facility MTMS.
     * @return true if the disk is mounted successfully; false if not.
     * @exception CommandLineException
     */
    protected boolean mountCD(String mountPoint, String sfMtms) 
        throws CommandLineException
    {
        // Starts false and turns true only on return code 0; a non-zero code just returns false so
        // createConfigCD can retry.
        boolean mounted = false;
        Trace.trace(TRACE_MASKT, "-> mountCD " + mountPoint + " to SF_MTMS: " + sfMtms);
	String[] cmd = null;
	CommandLineData cmdOutput = null;
        
        try {
            // With only a mount point, mount takes the device and options from the system's
            // filesystem table.
            cmd = new String[] {"/opt/esshmc/bin/mmhmccmd", "/bin/mount", mountPoint};
            cmdOutput = CommandLineUtilities.executeCmd(cmd);
            if (cmdOutput.getReturnCode() == 0)
            {
                Trace.trace(TRACE_MASKT, "The mountCD command with return code: "
                            + cmdOutput.getReturnCode() + " and the following output: " + cmdOutput.getTotalOut());
		mounted = true;
            } else {
		Trace.trace(TRACE_MASKT, "   The mountCD command failed with return code: "
            		+ cmdOutput.getReturnCode() + " and the following output: "
            		+ cmdOutput.getTotalOut());
            }
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in cdMount: " + e.getMessage());
            // Exceptions from running the command become a CommandLineException with only the
            // message.
            throw new CommandLineException(e.getMessage());
        }
	return mounted;
    }

    /**
     * This method unmounts the CD device at the given mount point.
     * A return code of 1 from umount is also treated as success.
     * 
     * @param mountPoint The mount point.
     * @param sfMtms The storage facility MTMS.
     * @return true if the disk is unmounted; false if not.
     * @exception CommandLineException
     */
    protected boolean umountCD(String mountPoint, String sfMtms) 
        throws CommandLineException
    {
        // Named mounted but inverted on return: it starts true, becomes false on return code 0 or
        // 1, and the method returns its negation.
        boolean mounted = true;
        
        Trace.trace(TRACE_MASKT, "-> umountCD " + mountPoint + " to SF_MTMS: " + sfMtms);
        String[] cmd = null;
	CommandLineData cmdOutput = null;
        try {
            // -f forces the unmount and -l detaches it lazily.
            cmd = new String[] {"/opt/esshmc/bin/mmhmccmd", "/bin/umount", "-fl", mountPoint};
            cmdOutput = CommandLineUtilities.executeCmd(cmd);
            if (cmdOutput.getReturnCode() == 0 || cmdOutput.getReturnCode() == 1)
            {
                Trace.trace(TRACE_MASKT, "   The un-mountCD command with return code: "
                            + cmdOutput.getReturnCode() + " and the following output: " + cmdOutput.getTotalOut());
		mounted = false;
            } else {
		Trace.trace(TRACE_MASKT, "   The un-mountCD command failed with return code: "
            		+ cmdOutput.getReturnCode() + " and the following output: "
            		+ cmdOutput.getTotalOut());
            }
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in umountCD: " + e.getMessage());
            throw new CommandLineException(e.getMessage());
        }
	return ! mounted;
    }

    /**
     * Copies the facility's config and partition files, the original hardware resource and RIO
     * files of both CECs, and the facility's firmware files under rootPath, keeping each source
     * directory path below the root. Source names use the MTMS as is and target names replace '*'
     * with '_'. A missing file or failed copy makes it return false, but later copies still run.
     */
    protected boolean copyConfigFiles(String  sfMtms, 
                                    String  cec0Mtms, 
                                    String  cec1Mtms, 
                                    String  rootPath)
        throws Exception
    {
        boolean success = true;
        
        //  Create extensions for SF and partition file names
        String newSfMtms = sfMtms.replace('*', '_');
        // For "2107-922*75ALLX0" the target suffix is "2107-922_75ALLX0".
        Trace.trace(TRACE_MASKT, "SF MTMS: " + sfMtms + 
            ", SF file extension: " + newSfMtms);
 
        String newCecMtms0 = cec0Mtms.replace('*', '_');
        String newCecMtms1 = cec1Mtms.replace('*', '_');

        Trace.trace(TRACE_MASKT, "CEC0 MTMS: " + cec0Mtms +
            ", CEC0 file extension: " + newCecMtms0);
                
        Trace.trace(TRACE_MASKT, "CEC1 MTMS: " + cec1Mtms +
            ", CEC1 file extension: " + newCecMtms1);

        // configFile. and partitionFile. take the facility MTMS suffix; the single-prefix lists
        // below are copied once per CEC.
        String confPrefixes[] =
{
            "configFile.",
            "partitionFile."
        };
        String origRioPrefixes[] =
        {
               	"origRioCfg."
        };
        String origHwPrefixes[] =
        {
               	"origHardwareResource."
        };
        String firmwareFiles[] =
        {
            "pps.ascii",
            "ppsboot1.ascii",
            "rpc.exo"
        };

        try
        {
            String sourceDirPath = "/opt/esshmc/data/config/";
            // The directory is created under rootPath first; if that fails, this directory's files
            // are skipped and success is left unchanged.
            if ( createDir( rootPath, sourceDirPath) )
            {
                if ( !copyDirFile( sourceDirPath, confPrefixes, sfMtms, newSfMtms, rootPath) )
                {
                    success = false;
                }
                if ( !copyDirFile( sourceDirPath, origHwPrefixes, cec0Mtms, newCecMtms0, rootPath) )
                {
                    success = false;
                }
                if ( !copyDirFile( sourceDirPath, origHwPrefixes, cec1Mtms, newCecMtms1, rootPath) )
                {
                    success = false;
                }
            }

            // RIO files come from a second source directory and are copied for each CEC.
            sourceDirPath = "/opt/hsc/data/";
            if ( createDir( rootPath, sourceDirPath) )
            {
                if ( !copyDirFile( sourceDirPath, origRioPrefixes, cec0Mtms, newCecMtms0, rootPath) )
                {
                    success = false;
                }
                if ( !copyDirFile( sourceDirPath, origRioPrefixes, cec1Mtms, newCecMtms1, rootPath) )
                {
                    success = false;
                }
            }

            //  Create the SF location code used to find the firmware files
            //  by replacing all occurances of '-' and '*' in the SF MTMS 
            //  with '.' and adding a 'U' at the begining
            String storageFacilityLocationCode = "U" + sfMtms.replaceAll("[\\-\\*]", ".");
            // For "2107-922*75ALLX0" the location code is "U2107.922.75ALLX0" and the firmware
            // source is /etc/firmware/U2107.922.75ALLX0/.
            Trace.trace(TRACE_MASKT, "SF location code: " + storageFacilityLocationCode);
            sourceDirPath = "/etc/firmware/" + storageFacilityLocationCode + "/";
            if ( createDir( rootPath, sourceDirPath) )
            {
                // Empty suffixes make source and target names the plain firmware file names.
                if ( !copyDirFile( sourceDirPath, firmwareFiles, "", "", rootPath) )
                {
                    success = false;
                }
            }
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in copyConfigFiles: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
        return success;
    }

    /**
     * For each prefix copies sourceDirPath + prefix + sfMtms to rootPath + sourceDirPath + prefix
     * + newSfMtms, so /opt/esshmc/data/config/configFile.2107-922*75ALLX0 goes to
     * /media/cdrom/opt/esshmc/data/config/configFile.2107-922_75ALLX0. A missing source or failed
     * copy makes it return false, but the remaining prefixes are still tried.
     */
    protected boolean copyDirFile( String sourceDirPath, String fileNames[], String sfMtms, String newSfMtms, String rootPath )
        throws Exception
    {
        boolean success = true;
        String sourceFileName = "";
        String destFileName = "";
        String sourceDirFilePath = sourceDirPath;
        String destDirFilePath = rootPath + sourceDirPath;
        try
        {
            for (int i = 0; i < fileNames.length; i++)
            {
                //  Verify the source file exists
                if ( !verifyFile( sourceDirFilePath + fileNames[i] + sfMtms) )
                {
                    success = false;
                } 
                else
                {
                    if ( !copyWithPermissionChange(sourceDirFilePath + fileNames[i] + sfMtms, 
                                                    destDirFilePath + fileNames[i] + newSfMtms))
                    {
                        success = false;
                    }
                }
            }
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "Exception caught in copyWithPermissionChange: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
        return success;
    }

    /**
     * Checks existence only, so a directory at that path also counts as present.
     */
    protected boolean verifyFile( String sourceFilePath )
    {
        if ( new File(sourceFilePath).exists() )
        {
            Trace.trace(TRACE_MASKT, "file: " + sourceFilePath + " exists");
            return true;
        }
        Trace.trace(TRACE_MASKT, "file: " + sourceFilePath + " does not exist");
        return false;
    }

    /**
     * Delegates with an empty root, so dirPath is created as given.
     */
    protected boolean createDir( String dirPath )
        throws CommandLineException
    {
        Trace.trace(TRACE_MASKT, "-> createDir (without mountPoint)" + dirPath);
        try
        {
            return createDir( "", dirPath);
        }  catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in createDir: " + e.getMessage());
            throw new CommandLineException(e.getMessage());
        }
    }

    /**
     * Runs conversionUtil.sh --create-dir through the wrapper with root and directory as separate
     * arguments; a non-zero code returns false, and an exception from executeCmd becomes a
     * CommandLineException.
     */
    protected boolean createDir( String rootPath, String dirPath )
        throws CommandLineException
    {
        Trace.trace(TRACE_MASKT, "-> createDir " + rootPath + dirPath);
        try
        {
            String [] cmd = new String[] 
            {
                "/opt/esshmc/bin/mmhmccmd",
                "/opt/esshmc/bin/conversionUtil.sh", 
                "--create-dir",
                rootPath,
                dirPath
            };
            CommandLineData cmdOutput = CommandLineUtilities.executeCmd(cmd);
            if ( cmdOutput.getReturnCode() != 0) 
            {
                Trace.trace(TRACE_MASKT, "   The createDir command failed with return code: "
                            + cmdOutput.getReturnCode() + " and the following output: "
                            + cmdOutput.getTotalOut());
                return false;
            }
		           	            	
            Trace.trace(TRACE_MASKT, "   The createDir command with return code: "
                        + cmdOutput.getReturnCode() + " and the following output: "
                        + cmdOutput.getTotalOut());
            return true;
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in createDir: " + e.getMessage());
            throw new CommandLineException(e.getMessage());
        }
    }

    /**
     * Copies through conversionUtil.sh --copy-file under the wrapper; returns false on a non-zero
     * code and throws CommandLineException only when executeCmd itself throws.
     */
    protected boolean copyWithPermissionChange( String sourceFile, String targetFile )
        throws CommandLineException
    {
        Trace.trace(TRACE_MASKT, "-> copyWithPermissionChange " + sourceFile + " to " + targetFile);
        try
        {
            String [] cmd = new String[] 
            {
                "/opt/esshmc/bin/mmhmccmd",
                "/opt/esshmc/bin/conversionUtil.sh", 
                "--copy-file",
                sourceFile, targetFile
            };
            CommandLineData cmdOutput = CommandLineUtilities.executeCmd(cmd);
            if ( cmdOutput.getReturnCode() != 0) 
            {
                Trace.trace(TRACE_MASKT, "   The copyWithPermissionChange command failed with return code: "
                            + cmdOutput.getReturnCode() + " and the following output: "
                            + cmdOutput.getTotalOut());
                return false;
            }
		           	            	
            Trace.trace(TRACE_MASKT, "   The copyWithPermissionChange command with return code: "
                        + cmdOutput.getReturnCode() + " and the following output: "
                        + cmdOutput.getTotalOut());
            return true;
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in copyWithPermissionChange: " + e.getMessage());
            throw new CommandLineException(e.getMessage());
        }
    }

    /**
     * This method copies the RPC and PPS firmware files under targetDir from
     * the directory of the old SF location code to the directory of the new one.
     * 
     * @param data The Map object associated with this FRU.
     * @param targetDir - root directory of the firmware directories.
     * @param sfMtms - old storage facility mtms
     * @param sfMtmsImage - storage facility mtms for the image
     */
    protected boolean copyRpcPpsFirmwareFiles(Map data, String targetDir, String sfMtms, String sfMtmsImage)
        throws Exception
    {
        String realSfMtms = sfMtms;
        String realSfMtmsImage = sfMtmsImage;
        String oldSfLocationCode = "";
        String newSfLocationCode = "";

        boolean success = true;

        Trace.trace(TRACE_MASKT, "-> copyRpcPpsFirmwareFiles " 
		        + targetDir + sfMtms 
			+ " to " 
		        + targetDir + sfMtmsImage);

        //  Create the SF locations from the sfMtms and sfMtmsImage
        //  by replacing all occurances of '-' and '*' in the sfMtms 
        //  with '.' and adding a 'U' at the begining
        oldSfLocationCode = "U" + sfMtms.replaceAll("[\\-\\*]", ".");
        Trace.trace(TRACE_MASKT, "Old SF location code: " + oldSfLocationCode);

        // For "2107-922*75ALLX0" the old location code is "U2107.922.75ALLX0"; the new one is
        // built the same way from sfMtmsImage.
        newSfLocationCode = "U" + sfMtmsImage.replaceAll("[\\-\\*]", ".");
        Trace.trace(TRACE_MASKT, "New SF location code: " + newSfLocationCode);

        // When both MTMS values are equal the two location codes would match, so the old one is
        // rebuilt from the new one by swapping the target model for the source model taken from
        // data.
        if (realSfMtmsImage.equals(realSfMtms) ) {
            Trace.trace(TRACE_MASKT, 
		"   New SF MTMS = old SF MTMS = " + realSfMtmsImage + ", converting the old SF location code" 
		+ " with FrameworkConstants.CONVERSION_SOURCE_MODEL.");
            String sourceModel = (String) data.get("CONVERSION_SOURCE_MODEL");
            String targetModel = (String) data.get("CONVERSION_TARGET_MODEL");
            Trace.trace(TRACE_MASKT, 
    		"   Source model = " + sourceModel + ", Target model = " + targetModel);
            // replaceFirst treats targetModel as a regular expression and changes only its first
            // occurrence: with source 922 and target 9A2, U2107.9A2.75ALLX0 becomes
            // U2107.922.75ALLX0.
            oldSfLocationCode = newSfLocationCode.replaceFirst(targetModel, sourceModel);
            Trace.trace(TRACE_MASKT, 
		"   oldSfLocationCode is now = " + oldSfLocationCode);
        }

        String sourceDir = targetDir + oldSfLocationCode + "/";
        String destDir = targetDir + newSfLocationCode + "/";

        try
        {
            // A missing old directory returns false without showing the failure panel.
            if ( !new File( sourceDir ).exists() )
            {
                Trace.trace(TRACE_MASKT, "   " + sourceDir + " does not exist, returns false");
                return false;
            }

            // The one-argument createDir creates destDir as is, not under a mount point.
            if ( createDir( destDir) )
            {
                String fileList[] =
                {
                    "pps.ascii",
                    "ppsboot1.ascii",
                    "rpc.exo"
                };
                // A missing or failed file sets success to false, but the other files are still
                // tried.
                for (int i = 0; i < fileList.length; i++)
                {
                    if ( !verifyFile( sourceDir + fileList[i]) )
                    {
                        success = false;
                    } 
                    else
                    {
                        if ( !copyWithPermissionChange(sourceDir + fileList[i], destDir + fileList[i] ))
                        {
                            success = false;
                        }
                    }
                }
            }

            // The failure panel is shown once after all three files, not once per file.
            if ( !success )
                showCopyFirmwareFailedMessage( data, destDir );
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "   Exception caught in copyRpcPpsFirmwareFiles: " + e.getMessage());
            // Exceptions end in a panel and a false return instead of being thrown; an exception
            // from the panel itself still propagates.
            showCopyFirmwareExceptionMessage( data, destDir, e.getMessage());
            success = false;
        }
        return success;
    }
        
    /**
     * This function is for testing purposes only.
     * @param args Dummy argument to satisfy Java.
     */
    static public void main(String[] args)
    {
        // Sets only SYSTEM_MTMS, so deleteManagedNodeObjects must first query RMC for the CEC MTMS
        // values.
        Map myProperties = new HashMap();
        myProperties.put(
            "SYSTEM_MTMS", 
                "2107-922*75ALLX0");

        try
        {
            FruRackModelConversion fru = new FruRackModelConversion();
            System.out.println("Before method");
            fru.deleteManagedNodeObjects(myProperties);
            System.out.println("After method");
        } catch (Exception e)
        {
            System.out.println("Caught an exception: " + e);
        }
        // Exits with status 0 whether or not the call threw.
        System.exit(0);
    }

    /**
     * This method deletes all managed node resources (both CECs)
     *
     * @param data - The data bean map chains.
     * @exception RmcException
     */
    public void deleteManagedNodeObjects(Map data)
        throws RmcException
    {
        String methodName = "deleteManagedNodeObjectsBySFMTMS";
        Trace.trace(TRACE_MASKT, "-> FruRackModelConversion." + methodName);

        try 
        {
            //  Get an RMC class handle
            RMCResourceServiceImpl rmcService = new RMCResourceServiceImpl();
            
            // Unlike the class services above, this is a resource service bound to IBM.ManagedNode
            // through the className entry.
            HashMap environment = new HashMap();
            environment.put("className", MANAGED_NODE);
            environment.put("sessionScope", "SR");
            rmcService.setEnvironment(environment);
            
            // Only cec0MTMS is tested, since initializeCECMTMS sets both fields from the same
            // result.
            if (cec0MTMS == null)
                initializeCECMTMS(data);
                
            // The serial is the last seven characters of each CEC MTMS, so "2107-922*75ALLX0"
            // gives "75ALLX0"; a shorter MTMS throws.
            String cec0SerialNum = cec0MTMS.substring(cec0MTMS.length() - 7);
            String cec1SerialNum = cec1MTMS.substring(cec1MTMS.length() - 7);
        
            // Selects managed nodes of either CEC: HWSerialNum=='S0' || HWSerialNum=='S1' for
            // serials S0 and S1.
            String cecSearchString = HW_SERIAL_NUM + "==\'" + cec0SerialNum + "' || "
                + HW_SERIAL_NUM + "==\'" + cec1SerialNum + '\'';
                
            Trace.trace(TRACE_MASKT, 
                "Querying for all ManagedNode objects using searchString " + cecSearchString);
            Collection myData = rmcService.findByCriteria(cecSearchString, null);
            
            Trace.trace(TRACE_MASKT, "Received " + myData.size()
                + " responses from ManagedNode query");
            Iterator it = myData.iterator();
            // Databeans carrying errors are traced and skipped; every other one is deleted by its
            // primary key, and a failing delete ends the loop through the catch below.
            while (it.hasNext())
            {
                //  Check the errors in the received databean
                RMCResourceServiceDataBean temp = (RMCResourceServiceDataBean) it.next();
                Vector errors = temp.getErrors();
                if (errors != null && errors.size() != 0)
                {
                    Trace.trace(TRACE_MASKT, "Found an error databean; below are the errors from the databean:");
                    
                    for (int j = 0; j < errors.size(); j++)
                    {
                        RMCErrorInfo errorInfo = (RMCErrorInfo) errors.elementAt(j);
                        Trace.trace(TRACE_MASKT, "errorID: " + errorInfo.getErrorId()
                            + "; errorMessage: " + errorInfo.getErrorMessage());
                    }
                }
                else
                {
                    //  Delete the managed node resource
                
                    //  Get the primary key from the databean
                    ISvlPrimaryKey primaryKey = temp.getPrimaryKey();
                    
                    Trace.trace(TRACE_MASKT, "Deleting ManagedNode with primaryKey: " + primaryKey);
                    rmcService.delete(primaryKey, null);
                    Trace.trace(TRACE_MASKT, "Delete command completed successfully");
                }
            }
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "Caught an exception: " + e);
            // An RmcException passes up as is; any other exception is wrapped in one.
            if (e instanceof RmcException)
                throw (RmcException) e;
            else
                throw new RmcException(e);
        }

        Trace.trace(TRACE_MASKT, "<- FruRackModelConversion." + methodName);
    }
}// end of FruRackModelConversion
