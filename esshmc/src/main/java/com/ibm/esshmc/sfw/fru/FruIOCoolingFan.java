package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsIOClngFn10;
import com.ibm.esshmc.panel.fru.RmvIOClngFn10;
import com.ibm.esshmc.sfw.service.MmDefaultProblemMonitor;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * FRU for the I/O cooling fan.
 */
public class FruIOCoolingFan extends MmFru 
	implements VetoableChangeListener
{
    /**
     * Only the entry/exit mask is used here; the F and D masks are unused by this class.
     */
    private static final String TRACE_MASKT = "EFRUICFT";
    private static final String TRACE_MASKF = "EFRUICFF";
    private static final String TRACE_MASKD = "EFRUICFD";

    /**
     * Reference codes checked by the problem monitor when a change is vetoed.
     **/
    public static final String [] IO_COOLING_FAN_VETO_REFCODE_LIST = {"10007651",
                                                                          "10001510",
                                                                             "B7006982"};

    /**
     * Returning null means there is no bean to display, so this FRU has no set service position
     * step.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentBean) {
        return null;
    }

    /** 
     * Method getNextInstallBean
     *
     * Returns the First Bean Used for Install and Replace the I/O cooling fan
     *
     * @param   currentBean - Current Bean
     * @return  CommonDataBean or null for no Bean to display
     */
    public CommonDataBean getNextInstallBean(CommonDataBean currentBean) {
    	// A null bean asks for the first panel, so install and replace is a single step:
    	// InsIOClngFn10 is returned once, and any non-null bean ends the sequence.
    	if (currentBean == null)
        	return new InsIOClngFn10();
        return null;
    }
	
	/** 
     * Method getNextRemoveBean
     *
     * Returns the First Bean Used for Remove
     *
     * @param   currentBean - Current Bean
     * @return  CommonDataBean or null for no Bean to display
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean currentBean){
    	// Removal is also one panel: null yields RmvIOClngFn10 and any later call returns null.
    	if (currentBean == null)
        return new RmvIOClngFn10();
        return null;
    }
    
	/**
     * Method vetoableChange
     *
	 * Veto any changes
     *
     * @param	evt - Property Change Event
     * @exception  PropertyVetoException
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
    	if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruIOCoolingFan.vetoableChange(" + evt +  ")");
            // Whether a change is vetoed is decided only by MmDefaultProblemMonitor.test against
            // the reference code list; this method itself never throws, and an exception from test
            // propagates to the caller as the veto.
            MmDefaultProblemMonitor.test(evt, FruIOCoolingFan.IO_COOLING_FAN_VETO_REFCODE_LIST);
         if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- FruIOCoolingFan.vetoableChange()");
    } 

}
