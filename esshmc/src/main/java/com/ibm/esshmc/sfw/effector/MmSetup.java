package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.Setup;

import java.util.List;
import java.util.Map;

/**
 * Extension of Setup to provide needed function for
 * MES Install/Remove dialogs.
 */
public class MmSetup extends Setup
{
	private static final String TRACE_MASKT = "EASMSETT";	// trace and method tracing
	private static final String TRACE_MASKF = "EASMSETF";	// exceptions and error paths
	private static final String TRACE_MASKD = "EASMSETD";	// debug 

	/**
	 * Runs the base Setup first, then for MES install/remove service actions marks every FRU in
	 * FRU_LIST with EXCHANGE_BLOCK 1 and GROUP_ID "H". Any failure, including a missing rvType or
	 * FRU_LIST, is rethrown wrapped in an EffectorException.
	 */
	public void fire(Context context) throws EffectorException
	{
		if (Trace.LEVEL >= 1)	
		{
            Trace.trace(TRACE_MASKT, "-> MmSetup.fire()");
			Trace.trace(TRACE_MASKT, "MmSetup.fire (): userMap=[" + context.getUserData() + "]");
			
			String[] _locations;
			//-- extract the locations list from the user data.
			_locations = null;
			// A cast failure here is not caught, so a LOCATIONS entry that is not a String array
			// aborts fire() before the base Setup runs.
			_locations = (String[])context.getUserData().get("LOCATIONS");
			if (_locations != null)
			{
				Trace.trace(TRACE_MASKT,"MmSetup.fire(): Listing of << LOCATIONS >>");
				for (int loc = 0; loc < _locations.length; loc++)
				{
					Trace.trace(TRACE_MASKT, "MmSetup.fire(): location["+ loc + "] = " + _locations[loc]);
				}
			}

			String[] _fru_ids;
			//-- extract the fru_ids list from the user data.
			_fru_ids = null;
			_fru_ids = (String[])context.getUserData().get("FRU_IDS");
			if (_fru_ids != null)
			{
				Trace.trace(TRACE_MASKT,"MmSetup.fire(): Listing of << FRU_IDS >>");
				for (int loc = 0; loc < _fru_ids.length; loc++)
				{
					Trace.trace(TRACE_MASKT, "MmSetup.fire(): fru_ids ["+ loc + "] = " + _fru_ids[loc]);
				}
			}
		} // trace enabled

		try
        {
            // The base Setup runs before the properties are set, so values it writes for
            // EXCHANGE_BLOCK or GROUP_ID are overwritten for MES types.
            super.fire(context);
			List fruList = null;
			Map map = context.getUserData();

			// set the group id and exchange block for MES install/remove
			String rvType = (String)map.get("rvType");
			// rvType must be present: a null value throws NullPointerException, which the catch
			// below turns into an EffectorException.
			if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE") 
			  || rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE"))
			{
				if (Trace.LEVEL >= 1) 
				{
					Trace.trace(TRACE_MASKT, "   MmSetup.fire -> setting the group id and exchange block");
				}
				// For the four MES types FRU_LIST must be a List of ServiceableElement; a null
				// list fails on size().
				fruList = (List)map.get("FRU_LIST");
			   	
			   	if (Trace.LEVEL >= 1) 
				{
    				Trace.trace(TRACE_MASKT, "   MmSetup.fire -> fruList size: " + Integer.toString(fruList.size()));
				}

				// set the exchange block and group id for each fru in the list
       	        for (int i=0;i < fruList.size(); i++)
				{
					ServiceableElement fru = (ServiceableElement)fruList.get(i);
					Integer bitmask = new Integer(1);

					fru.getProperties().put("EXCHANGE_BLOCK", bitmask);
					fru.getProperties().put("GROUP_ID", "H");
				}
			}
						
			if (Trace.LEVEL >= 1)	
            {
				Trace.trace(TRACE_MASKT, "<- MmSetup.fire()");
			}
        }
		catch(Exception e)
        {
			if (Trace.LEVEL >= 1) 
			{
                Trace.trace(TRACE_MASKT, "<-! MmSetup.fire, exception caught: " + e);
				Trace.trace(TRACE_MASKT, e);
			}
			throw new EffectorException(e);
        }
	} // fire	
} // class MmSetup
