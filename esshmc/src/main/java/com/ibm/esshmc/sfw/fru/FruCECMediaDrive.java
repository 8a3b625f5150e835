package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsL4DvdRmDrv10;
import com.ibm.esshmc.panel.fru.RmvL4DvdRmDrv10;
import com.ibm.esshmc.sfw.service.MmDefaultProblemMonitor;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 *  Media Drive
 */
public class FruCECMediaDrive extends MmFru implements VetoableChangeListener 
{
    private static final String TRACE_MASKT = "EFRUCMDT";
    private static final String TRACE_MASKF = "EFRUCMDF";
    private static final String TRACE_MASKD = "EFRUCMDD";
 
    /**
     * A public mutable array, so any code can change the veto codes at runtime.
     */
    public static final String CEC_DVD_RAM_VETO_REFCODE_LIST[] = new String[] { "11001D61" };
    
	/**
	 * Get next bean in remove flow
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean previousBean)
	{
		// Null starts the flow; one panel, then null ends it.
		if (previousBean == null)
			return new RmvL4DvdRmDrv10();
		return null;
	}
	
	/**
	 * Get next bean in install flow
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean previousBean)
	{
		if (previousBean == null)
			return new InsL4DvdRmDrv10();
		return null;
	}
	
    /**
     * Implementation of the VetoablechangeListener interface method vetoableChange.
     * The event is tested against the CEC DVD veto reference codes.
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException 
    {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> FruCECMediaDrive.vetoableChange(" + evt + ")");
        }

        // check for veto CEC DVD drive errors
        MmDefaultProblemMonitor.test(evt, CEC_DVD_RAM_VETO_REFCODE_LIST);   
    
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- FruCECMediaDrive.vetoableChange()");
        }
        
    }
}
