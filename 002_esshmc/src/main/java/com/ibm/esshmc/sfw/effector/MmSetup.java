/*
 * Runs the inherited setup step for a service action. Then, for MES install and remove actions
 * only, it marks each FRU in the FRU_LIST user data with an exchange block of 1 and a group id of
 * "H". Any exception, including one from the base setup, is traced and rethrown wrapped in an
 * EffectorException.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.Setup;

import java.util.List;
import java.util.Map;

public class MmSetup extends Setup 
{
	private static final String TRACE_MASKT = "EASMSETT";
    private static final String TRACE_MASKF = "EASMSETF";
    private static final String TRACE_MASKD = "EASMSETD";
    
	public void fire(Context context) throws EffectorException 
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmSetup.fire()");
            
		try 
        {
            // The base setup finishes before any FRU property is written, so the properties are
            // set on top of whatever it leaves.
            super.fire(context);
	  
			Map userData = context.getUserData();

	        // A missing rvType makes the first equals call throw a NullPointerException, which is
	        // wrapped below; any value other than the four MES types gets only the base setup.
	        String rvType = (String)userData.get("rvType");			

			if(rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE")
							|| rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE"))
			{
				// MES actions: set the exchange block and group id on every FRU
		 		if (Trace.LEVEL >= 1)
		            Trace.trace(TRACE_MASKT, "   MmSetup.fire -> setting the group id and exchange block");
	
			   	List fruList = (List)userData.get("FRU_LIST");     

		 		if (Trace.LEVEL >= 1)
		            Trace.trace(TRACE_MASKT, "   MmSetup.fire -> fruList size: " + Integer.toString(fruList.size()));

			    // Every entry must be a ServiceableElement; the same two properties are put on
			    // each one, so an FRU that already holds them just has them replaced.
			    for(int i = 0; i < fruList.size(); i++)
				{
		            ServiceableElement element = (ServiceableElement)fruList.get(i);
					Integer Value1 = new Integer(1);
		            element.getProperties().put("EXCHANGE_BLOCK", Value1);
					element.getProperties().put("GROUP_ID","H");
				}
			}  
				    
			if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmSetup.fire()");
        }
        catch (Exception exc) 
        {
        	 if (Trace.LEVEL >= 1)
            {
               Trace.trace(TRACE_MASKT, "<-! MmSetup.fire, exception caught: " + exc);
               Trace.trace(TRACE_MASKT, exc);
            }
               
             throw new EffectorException(exc);
        }
    }  
}
