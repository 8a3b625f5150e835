/*
 * Shows a two-button isolation panel listing each FRU's location and description. When the user
 * answers with the YesButton element, it moves the FRUs that have secondary locations to the front
 * of FRU_LIST in the params map. fire reads DISPLAY_HANDLE, FRU_LIST and STS_CONTEXT from params,
 * builds the two column vectors and the panel data, and hands them to the display. It then sets
 * the overall status variable to CONTINUE. The url sent to the panel is whatever setUrl last
 * stored, or null if it was never called.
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

public class IsoProcInteractiveCables extends Fru
{
	// relative trace class name map
	private static final String TRACE_MASKT = "EISOPROT";
	private static final String TRACE_MASKF = "EIS0PROF";
	private static final String TRACE_MASKD = "EISOPROD";
	private static final String auimlPath = "com/ibm/esshmc/gui/auiml/IsolationProcedures";
	/**
	 * This is the key passed as PanelInstructions; the end-repair classes pass PanelInstructions1
	 * instead.
	 */
	private final String text = "PanelInstructions2";
	private String url;
	
	public void fire(Map params)
		throws ServiceableElementException
	{
		String element = null;
		
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> IsoProcInteractiveCables.fire()");
		HashMap isoProcMap = new HashMap();
		Vector c1 = new Vector();
		Vector c2 = new Vector();
		IsolationDataBean dataBean;

		try
		{
			GenericGui display = (GenericGui) params.get("DISPLAY_HANDLE");
			AbstractList frus = (AbstractList) params.get("FRU_LIST");
			if (Trace.LEVEL >= 1)
			{
				if (frus == null)
				{
					Trace.trace(
						TRACE_MASKT,
						"-> IsoProcEndRepair.fire() - fru list is null");
					throw new ServiceableElementException(
						"!- fru list is null or empty.");
				}
				else
					Trace.trace(
						TRACE_MASKT,
						"-> IsoProcEndRepair.fire() - fru list is not null");
			}

			Map b = null;

			// Entries that are not Fru objects are skipped, so c1 and c2 get rows only for Fru
			// objects and stay the same length.
			for (Iterator aa = frus.iterator(); aa.hasNext();)
			{
				Object obj = aa.next();
				if (!(obj instanceof Fru))
					continue;
				Fru fru = (Fru) obj;

				// Each Fru must carry a non-empty properties map holding a SECONDARY_LOCATIONS
				// array, which may be empty; one bad map stops the whole panel rather than
				// skipping that row.
				if ((b = fru.getProperties()) == null || b.isEmpty())
				{
					if (Trace.LEVEL >= 1)
					{
						Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()");
					}
					throw new ServiceableElementException(
						"!- Properties Map is null or empty.");
				}
				String[] secLoc =
					(String[]) b.get("SECONDARY_LOCATIONS");
				String locName = (String) b.get("LOCATION");

				// Only the first secondary location is shown: LOCATION A with secondary locations
				// [B, C] becomes "A to B".
				if (secLoc.length != 0)
					locName = locName + " to " + secLoc[0];
				c1.add(locName);
				String desc = (String) b.get("DESC");

				c2.add(desc);
			}

			// Two is sent as NumberOfButtons; the end-repair panels send one.
			int i = 2;
			Integer structuredTextId = new Integer(i);
			isoProcMap.put("Col1", c1);
			isoProcMap.put("Col2", c2);
			isoProcMap.put("URL", url);
			isoProcMap.put("PanelInstructions", text);
			isoProcMap.put("NumberOfButtons", structuredTextId);
			dataBean = new IsolationDataBean(isoProcMap);
			// replace shows the panel and returns a data bean whose element name is traced as the
			// button pressed.
			dataBean =
				(IsolationDataBean) display.replace(
					auimlPath,
					dataBean.getTemplateName(),
					dataBean,
					params);

			element = dataBean.getElementName();
			Trace.trace(TRACE_MASKT, "-> Button Pressed:" + element);

			// The reordering runs before the status is set, so params already holds the rearranged
			// list when the status becomes CONTINUE.
			if (element.equals("YesButton"))
			{
				reOrderFrus(params);
			}

			//Set context for sts machine to get variable for overall status.
			Context context = (Context) params.get("STS_CONTEXT");
			context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- IsoProcInteractiveCables.fire");
		}
		catch (Exception exc)
		{
			if (Trace.LEVEL >= 3)
			{
				Trace.trace(
					TRACE_MASKD,
					"<-! IsoProcInteractiveCables, exception caught: " + exc);
				Trace.trace(TRACE_MASKD, exc);
			}

			// Every failure, including the ServiceableElementExceptions thrown above, leaves
			// wrapped in a new ServiceableElementException.
			throw new ServiceableElementException(exc);
		}
	}


	public void setUrl(String url)
	{
		this.url = url;
	}
	/**
	 * Moves the FRUs that have secondary locations to the front of the FRU list.
	 * @param params
	 */
	public void reOrderFrus(Map params)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> IsoProcInteractiveCables.reOrderFrus()");
		
		Map b = null;
		Vector orderedList = new Vector();
		int cableCount = 0;
		AbstractList frus = (AbstractList) params.get("FRU_LIST");

		// Entries with secondary locations are inserted at cableCount and the rest are appended,
		// so each group keeps its own order: [X, Y(sec), Z(sec), W] becomes [Y, Z, X, W]. Unlike
		// fire, this loop casts every entry to Fru with no check.
		for (Iterator aa = frus.iterator(); aa.hasNext();)
		{
			Object obj = aa.next();
			Fru fru = (Fru) obj;
			b = fru.getProperties();
			String[] secLoc = (String[]) b.get("SECONDARY_LOCATIONS");
						
			if (secLoc.length != 0)
				orderedList.add(cableCount++, fru);
			else
				orderedList.add(fru);
		}
		
		// A new Vector replaces FRU_LIST in params, and the old list object keeps its old order.
		params.put("FRU_LIST", orderedList);

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- IsoProcInteractiveCables.reOrderFrus()");

		return;
	}

}
