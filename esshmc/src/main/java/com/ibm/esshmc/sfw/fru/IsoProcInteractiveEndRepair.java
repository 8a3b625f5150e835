/*
 * Shows a one-button isolation panel of FRU locations and descriptions, then sets the overall
 * status variable in STS_CONTEXT to DELAY. Its fire method works step for step like
 * IsoProcEndRepair's and uses the same PanelInstructions1 key. Subclasses such as
 * IsoProcRpcControlFailure only pass their page name to setUrl in their constructors. fire then
 * sends it as the URL entry. Failures of any kind come back as a ServiceableElementException.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.IsolationDataBean;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.xfw.service.SD;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class IsoProcInteractiveEndRepair extends Fru
{
	// relative trace class name map
	private static final String TRACE_MASKT = "EISOPROT";
	private static final String TRACE_MASKF = "EIS0PROF";
	private static final String TRACE_MASKD = "EISOPROD";
	private static final String auimlPath = "com/ibm/esshmc/gui/auiml/IsolationProcedures";
	/**
	 * Shared instruction key; the cables panel sends PanelInstructions2.
	 */
	private final String text = "PanelInstructions1";
	private String url;
	
	public void fire( Map params )
		throws ServiceableElementException
	{
		String element = null;
		
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> IsoProcInteractiveEndRepair.fire()");
		HashMap isoProcMap = new HashMap();
		Vector locationNames = new Vector();
		Vector descriptions = new Vector();
		IsolationDataBean dataBean;	
		
		try {
			GenericGui display =
				(GenericGui) params.get("DISPLAY_HANDLE");
			AbstractList frus =
				(AbstractList) params.get("FRU_LIST");
			if (Trace.LEVEL >= 1) {
				if (frus == null) {
					Trace.trace(
						TRACE_MASKT,
						"-> IsoProcEndRepair.fire() - fru list is null");
					throw new ServiceableElementException(
						"!- fru list is null or empty.");
				} else
					Trace.trace(
						TRACE_MASKT,
						"-> IsoProcEndRepair.fire() - fru list is not null");
			}
			
			Map b = null;
			// Entries that are not Fru objects add no row, so both column vectors grow together.
			for (Iterator aa = frus.iterator(); aa.hasNext();) {
				Object obj = aa.next();
				if (!(obj instanceof Fru))
					continue;
				Fru fru = (Fru) obj;
				// Every Fru needs a non-empty properties map and a SECONDARY_LOCATIONS array,
				// possibly empty; one failing entry ends the whole call.
				if ((b = fru.getProperties()) == null
					|| b.isEmpty()) {
					if (Trace.LEVEL >= 1) {
						Trace.trace(
							TRACE_MASKT,
							"<- ProcFruRPCReconfiguration.fire()");
					}
					throw new ServiceableElementException(
						"!- Properties Map is null or empty.");
				}
				String[] secLoc =
					(String[]) b.get("SECONDARY_LOCATIONS");
				String locName = (String) b.get("LOCATION");
				// An empty array keeps LOCATION as it is; otherwise only the first entry is
				// appended, so A with [B, C] becomes "A to B".
				if (secLoc.length != 0)
					locName = locName + " to " + secLoc[0];
				locationNames.add(locName);
				String desc = (String) b.get("DESC");
				descriptions.add(desc);
			}
			
			// One is sent as NumberOfButtons, the same value IsoProcEndRepair sends.
			int i = 1;
			Integer structuredTextId = new Integer(i);			  
			isoProcMap.put("Col1", locationNames);
			isoProcMap.put("Col2", descriptions);
			isoProcMap.put("URL",url);
			isoProcMap.put( "PanelInstructions", text);
			isoProcMap.put( "NumberOfButtons", structuredTextId );
			dataBean = new IsolationDataBean(isoProcMap);
			dataBean =
				(IsolationDataBean) display.replace(
					auimlPath,
					dataBean.getTemplateName(),
					dataBean,
					params);
			
			// The returned bean's element name is only written to the trace; the result does not
			// change the status that follows.
			element = dataBean.getElementName();
			Trace.trace(
				TRACE_MASKT,
				"-> Button Pressed:" + element);
	    	  
			//Set context for sts machine to get variable for overall status.
			Context context =
				(Context) params.get("STS_CONTEXT");
			// DELAY is set whatever element was returned.
			context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
			if (Trace.LEVEL >= 1)
				Trace.trace(
					TRACE_MASKT,
					"<- IsoProcInteractiveEndRepair.fire");
			
		} 
		catch( Exception exc ) 
		{
			if (Trace.LEVEL >= 3) 
			{
				Trace.trace(
					TRACE_MASKD,
					"<-! IsoProcInteractiveEndRepair.fire, exception caught: "
						+ exc);
				Trace.trace(TRACE_MASKD, exc);
			}
			
			// Exceptions raised inside the try, including this method's own
			// ServiceableElementExceptions, are wrapped once more here.
			throw new ServiceableElementException(exc);
		}

    
	}

    
	public void setUrl(String url)
	{
		this.url = url;
	}
    
}
