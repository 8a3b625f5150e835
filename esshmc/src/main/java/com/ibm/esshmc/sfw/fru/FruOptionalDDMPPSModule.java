/*
 * Activates an optional DDM power-supply module at system level and supplies the service-panel
 * sequences used to install, remove and position it. On install, activation runs the parent
 * activation first, then asks checkOtherPPS whether the partner PPS in the rack reports the
 * module. If it does, an RMC systemLevelActivate action is sent to the PPS class and the rack
 * config file is updated. checkOtherPPS stores the partner's modulesInstalled value in a field
 * that the config update then writes, so it must run before that update. The getNext*Bean methods
 * return panels one at a time, each chosen from the previous panel and the inherited isInstall
 * flag, with null ending the sequence.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsMesInstructions;
import com.ibm.esshmc.panel.fru.InsRkOptBsDdm10;
import com.ibm.esshmc.panel.fru.RmvRkOptBsDdm10;
import com.ibm.esshmc.panel.fru.RspRkOptBsDdm20;
import com.ibm.esshmc.panel.fru.RspRkPps10;
import com.ibm.esshmc.panel.fru.SspRkOptBsDdm10;
import com.ibm.esshmc.panel.fru.SspRkPps20;
import com.ibm.esshmc.sfw.util.ConfigFileEditor;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class FruOptionalDDMPPSModule extends MmPowerFru
{
	private static final String   TRACE_MASKT = "EFRUODPT"; 
    private static final String   TRACE_MASKF = "EFRUODPF";
	private static final String   TRACE_MASKD = "EFRUODPD";
	/**
	 * Set by checkOtherPPS from the partner PPS's modulesInstalled attribute and written to the
	 * config file by systemLevelActivate, so it holds a meaningful value only after checkOtherPPS
	 * has read a populated resource.
	 */
	private int modulesInstalled;

	public void systemLevelActivate(Map parms) throws ActivateException 
	{ 
		if (1 <= Trace.LEVEL) 
			Trace.trace(TRACE_MASKT, "-> FruOptionalDDMPPSModule.systemLevelActivate("+parms+")");
		// If /opt/esshmc/data/slbypass exists, activation is skipped entirely, including the parent class
		// activation.
		if (new File("/opt/esshmc/data/slbypass").exists())
		{
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
							"<- FruOptionalDDMPPSModule.systemLevelActivate() BYPASSED");
			return;
		}

		// The parent activation runs first; its failure is wrapped in a new ActivateException and
		// stops the method before any PPS action is sent.
		try 
		{ 
			super.systemLevelActivate(parms); 
		} 
		catch (ActivateException ex) 
		{ 
			if (1 <= Trace.LEVEL) 
			{ 
				Trace.trace(TRACE_MASKT, "!<- FruOptionalDDMPPSModule.systemLevelActivate, exception caught",ex);
				Trace.trace(TRACE_MASKT,ex);
			} 
			throw new ActivateException(ex); 
		}

		try
		{


		 
		// Because && short-circuits, checkOtherPPS and its RMC query run only during an install,
		// and they run before the config update below that writes modulesInstalled.
		if (isInstall && checkOtherPPS(parms) )
		{

		 
				if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT," calling systemLevelActivate class action");
				
				String rack = (String) parms.get("RACK_NUMBER");
				// Drops the first character: a RACK_NUMBER of "R123" gives "123", which yields the
				// action string "rack123newppsmodule=2, concurrent".
				String rackNumber = rack.substring(1); 
			
				//Retrieve the MTMS from map. For example MT-ML 0000-222
				String mtms = (String) parms.get("SYSTEM_MTMS");	
				RMCClassServiceImpl pps = new RMCClassServiceImpl();
				//set the environment in such way that SR class action
				//is run with session context
				HashMap envmp = new HashMap();
				envmp.put("sessionScope", "SR");
				pps.setEnvironment(envmp);
				CtString selectionString = new CtString(mtms); 			
				//create replace string in the format required for systemLevelActivate
				//e.g rack123newppsmodule=2, concurrent
				 
				String replaceString = "rack"+ rackNumber +"newppsmodule=2, concurrent";
				 
				CtString acName = new CtString(replaceString);
				CtString[] input = new CtString[2];
				input[0] = selectionString;
				input[1] = acName;
				Map[] output = pps.invokeAction("systemLevelActivate", "IBM.EssPPS", null, 
						0, new CtStructuredData(input));
				// The action gets two strings, the MTMS as selection and the replace string, and
				// its returned maps are checked before the config file is touched.
				MmIndependentFru.checkRMCResponse(output);
	            // update config file
				ConfigFileEditor cfe = new ConfigFileEditor(mtms);
				// Stores the partner PPS's modulesInstalled value under rack<N>ppsmodules; any
				// exception here is wrapped in ActivateException by the catch below.
				cfe.setProperty("rack"+ rackNumber+ "ppsmodules",Integer.toString(modulesInstalled));

				cfe.saveConfigFile();
									
			}
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- FruOptionalDDMPPSModule.systemLevelActivate()");

		}
		catch (Exception ex)
		{
			if (1 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKT, "!<- FruOptionalDDMPPSModule.systemLevelActivate, exception caught", ex);
				Trace.trace(TRACE_MASKT, ex);
			}

			throw new ActivateException(ex);
		}

	} 

	/**
	 * Looks up the other PPS in the same rack and returns whether bit 2 of its modulesInstalled
	 * attribute is set, also storing that value in the field; no matching resource raises
	 * ActivateException.
	 */
	public boolean checkOtherPPS(Map parms) throws ActivateException 
	{ 

		if (1 <= Trace.LEVEL) 
			Trace.trace(TRACE_MASKT, "-> FruOptionalDDMPPSModule.checkOtherPPS()");

		try 
		{ 
	        String locationCode = (String)getProperties().get("LOCATION");

			// Derive the location code of the other PPS in the rack.
			String otherPPSLocationCode = null;
			
			// The two characters at offset 18 identify this PPS: "E1" becomes the 19-character
			// prefix plus "2", and "E2" becomes the prefix plus "1", so "...E1" maps to "...E2".
			// Any other value leaves the code null.
			if (locationCode.startsWith("E1",18))
			{
				String locationPrefix = locationCode.substring(0,19);
				otherPPSLocationCode = locationPrefix+"2";
			}
			else if (locationCode.startsWith("E2",18))
			{
				String locationPrefix = locationCode.substring(0,19);
				otherPPSLocationCode = locationPrefix+"1";
			}

			if( 1 <= Trace.LEVEL )
				Trace.trace( TRACE_MASKT, "other PPS location code: " + otherPPSLocationCode);

			HashMap ppsMap = null;
	        String ppsResourceClass = "IBM.EssPPS";
	        Vector ppsAttributesToRetrieve = new Vector();
	        ppsAttributesToRetrieve.add("modulesInstalled");
	        
			//get the PPS object with location code of otherLocationCode
	        String ppsCondition = "locationCode=='"+otherPPSLocationCode+"'";
			Map[] ppsArray = 
	               QueryRMC.queryResourceManager(ppsResourceClass, ppsAttributesToRetrieve, 
	            		   ppsCondition, true);
	 		if (ppsArray.length==0){
				if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"Could not retrieve other PPS object");
                              // This exception is caught by the catch below and wrapped in another
                              // ActivateException.
                              throw new ActivateException("Could not find other PPS object");
			}

		    // Only the first non-null, non-empty map decides the result; later maps are not read,
		    // and if every map is empty the method falls through to return false.
		    for (int i = 0; i < ppsArray.length; i++){
			   
	         ppsMap = (HashMap) ppsArray[i];
			 if (ppsMap==null || ppsMap.size()==0)
			   continue;
	         else{
	         modulesInstalled = ((CtInt32) ppsMap.get("modulesInstalled")).getData();
					 
	         // Bit 2 marks the module: modulesInstalled 3 gives 3 & 2 = 2, so true; a value of 1
	         // gives 0, so false.
	         if ( (modulesInstalled & 2) != 0){
	         //module installed
	    		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"module installed on the other PPS");
				if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruOptionalDDMPPSModule.checkOtherPPS() returning true");
	        	return true;
	            }
	         else{
	    		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"module NOT installed on the other PPS ");
				if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- FruOptionalDDMPPSModule.checkOtherPPS() returning false");
	         	return false;
	        	}
	        }

		    }
	        
		   } 
		catch (Exception ex) 
		{ 
			if (1 <= Trace.LEVEL) 
			{ 
				Trace.trace(TRACE_MASKT, "!<- FruOptionalDDMPPSModule.checkOtherPPS(), exception caught ", ex);
				Trace.trace(TRACE_MASKT,ex);
			} 

			throw new ActivateException(ex); 
		}
		return false;
	} 

  
    /**
     * When isInstall is false, the sequence is SspRkOptBsDdm10, then SspRkPps20, then null; during
     * an install no panel is shown.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean bean) 
    {
		if (1 <= Trace.LEVEL) 
		    Trace.trace(TRACE_MASKT,"isInstall value: "+Boolean.toString(isInstall));

	    if (bean == null && isInstall) 
	    { 
		    return null; 
	    } 
	    else if (bean == null) 
	    { 
		    return new SspRkOptBsDdm10(); 
	    } 
	    else if (bean instanceof SspRkOptBsDdm10) 
	    { 
		    return new SspRkPps20(); 
	    } 
		else 
	    {
		    return null; 
	    }
    }

    /**
     * Reset runs in the reverse order of set, RspRkPps10 then RspRkOptBsDdm20, and shows nothing
     * during an install.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean bean) 
    { 
	    if (bean == null && isInstall) 
	    { 
		    return null; 
	    } 
	    else if (bean == null) 
	    { 
		    return new RspRkPps10(); 
	    } 
	    else if (bean instanceof RspRkPps10) 
	    { 
		    return new RspRkOptBsDdm20(); 
	    } 
	    else 
	    {
		    return null; 
	    }
	} 




    /**
     * Shows a single panel: during an install, instructions for the inherited ppsLocation with key
     * "insdpm"; otherwise InsRkOptBsDdm10. Any non-null bean ends the sequence.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean bean) 
    { 
	    if (bean == null && isInstall) 
	    { 
		    return new InsMesInstructions(this.ppsLocation,"insdpm"); 
	    } 
	    else if (bean == null) 
	    { 
		    return new InsRkOptBsDdm10(); 
	    } 
	    else 
	    {
		    return null; 
	    }
	} 

    /**
     * Removal shows one RmvRkOptBsDdm10 panel, and only when isInstall is false.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean bean) 
    { 
	    if (bean == null && isInstall) 
	    { 
		    return null;
	    } 
	    else if (bean == null) 
	    { 
		    return new RmvRkOptBsDdm10();
	    } 
	    else 
	    {
		    return null; 
	    }
	} 
 
}
