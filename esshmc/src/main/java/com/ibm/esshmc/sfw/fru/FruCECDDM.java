package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsL4Hdd10;
import com.ibm.esshmc.panel.fru.RmvL4Hdd10;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.io.File;
import java.util.Map;

/**  
 * FruCECDDM class.  This class is called to take specific actions 
 * for these field replacable units.
 */
public class FruCECDDM extends MmIndependentFru
{
    private static final String TRACE_MASKT = "EFRUCECT";
    private static final String TRACE_MASKF = "EFRUCECF";
    private static final String TRACE_MASKD = "EFRUCECD";
    
		
	/**
	 * Method to actually identify fru
	 * @param userData user data for this action
 	 * @exception IdentifyException
	 */
	public void identify(Map userData)  throws IdentifyException
	{
    	if (Trace.LEVEL >= 1) {
        	Trace.trace(TRACE_MASKT, "-> FruCECDDM.identify()");
    	}
    	// If /opt/esshmc/data/ibypass exists, the identify is skipped entirely and the method still returns
    	// normally.
    	File f = new File("/opt/esshmc/data/ibypass");
    	if (f.exists())
    	{
        	if (Trace.LEVEL >= 1) {
            	Trace.trace(TRACE_MASKT, "<- FruCECDDM.identify() BYPASSED");
        	}
    		return;
    	}
		// The LOCATION property is passed through unchecked; a missing value goes to
		// independentIdentify as null.
		String deviceName = (String)(getProperties().get("LOCATION"));
		independentIdentify(deviceName,"setIdentify","on");
    	if (Trace.LEVEL >= 1) {
        	Trace.trace(TRACE_MASKT, "<- FruCECDDM.identify");
    	}
	}
  
	/**
	 * Method to reset identified fru
	 * @param userData user data for this action
 	 * @exception IdentifyException
	 */
	public void resetIdentify(Map userData)  throws IdentifyException
	{
    	if (Trace.LEVEL >= 1) {
        	Trace.trace(TRACE_MASKT, "-> FruCECDDM.resetIdentify()");
    	}
    	// The same /opt/esshmc/data/ibypass file that skips identify also skips the reset.
    	File f = new File("/opt/esshmc/data/ibypass");
    	if (f.exists())
    	{
        	if (Trace.LEVEL >= 1) {
            	Trace.trace(TRACE_MASKT, "<- FruCECDDM.resetIdentify() BYPASSED");
        	}
    		return;
    	}
		String deviceName = (String)(getProperties().get("LOCATION"));
		independentIdentify(deviceName,"resetIdentify","off");
    	if (Trace.LEVEL >= 1) {
        	Trace.trace(TRACE_MASKT, "<- FruCECDDM.resetIdentify");
    	}
	}

	/** 
	 * After the hard drive is replaced, this method is called to
	 * synchronize the hard drive data.
	 * @param userData user data 
 	 * @exception VerifyException
	 */
	public void systemLevelVerify(Map userData) throws VerifyException
	{
    	if (Trace.LEVEL >= 1) {
        	Trace.trace(TRACE_MASKT, "-> FruCECDDM.systemLevelVerify()");
    	}
		// STATUS_DIALOG must be present in userData; if it is absent, the show call throws
		// NullPointerException before the verify runs.
		StatusDialog statusDialog = (StatusDialog) userData.get("STATUS_DIALOG");
		// 7200000L ms is a two hour display limit for the mirroring dialog.
		statusDialog.show("com/ibm/esshmc/sfw/fru/FruText","FruCECDDM.mirroringTitle", "FruCECDDM.mirroringText", 7200000L, userData);
		// If the superclass verify throws, the completion message below is never shown.
		super.systemLevelVerify(userData);  // perform the verify
		statusDialog.show("com/ibm/esshmc/sfw/fru/FruText","FruCECDDM.mirroringTitle", "FruCECDDM.mirroringComplete", 7200000L, userData);
		
    	if (Trace.LEVEL >= 1) {
        	// This exit trace uses the entry marker "->", so the entry and exit lines read the
        	// same.
        	Trace.trace(TRACE_MASKT, "-> FruCECDDM.systemLevelVerify()");
    	}
	}
	
	/**
	 * Get the next bean or null in the Set Service Position flow.
	 * @param previousBean The init bean is the first bean passed into this method.
	 * @return The next bean or null to terminate flow.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean previousBean)
	{
		return null;
	}
	
	/**
	 * Get the next bean or null in the Reset Service Position flow.
	 * @param previousBean The init bean is the first bean passed into this method.
	 * @return The next bean or null to terminate flow.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean previousBean)
	{	
		return null;
	}

	/**
	 * Get the next bean or null in the Remove flow.
	 * @param previousBean The init bean is the first bean passed into this method.
	 * @return The next bean or null to terminate flow.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean previousBean)
	{
		// Null marks the first call; the remove flow has a single panel.
		if (previousBean == null)
		{
			return new RmvL4Hdd10();
		}
		return null;
	}
	
	/**
	 * Get the next bean or null in the Install flow.
	 * @param previousBean The init bean is the first bean passed into this method.
	 * @return The next bean or null to terminate flow.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean previousBean)
	{
		// Null marks the first call; the install flow has a single panel.
		if (previousBean == null)
		{
			return new InsL4Hdd10();
		}
		return null;
	}
}
