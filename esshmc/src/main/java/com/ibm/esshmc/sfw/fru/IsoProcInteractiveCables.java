/*
 * Shows every non-procedure FRU in the FRU list as a row (location and description) on a
 * two-button isolation panel; if the user presses YesButton, the list is rebuilt with cable FRUs
 * first. start reads DISPLAY_HANDLE, FRU_LIST and STS_CONTEXT from the params map, and reOrderFrus
 * writes the rebuilt list back under FRU_LIST in that same map. After the panel returns, start
 * sets the overall status variable to SWITCH_FRUS. Any exception inside start is traced and
 * swallowed, which leaves that status unset.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.IsolationDataBean;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.xfw.service.SD;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Isolation procedure that shows the cable FRUs of the FRU list and, if the
 * user agrees, moves the cables to the front of the FRU list.
 * 
 */
public class IsoProcInteractiveCables extends Fru implements Procedure
{

    /**
     * Tracing stuff.
     */
    private final static String TRACE_MASKT = "EISOPROT";

    private final static String TRACE_MASKF = "EIS0PROF";

    private final static String TRACE_MASKD = "EISOPROD";

    /**
     * Template for GUI display.
     */
    private final static String auimlPath =
            "com/ibm/esshmc/gui/auiml/IsolationProcedures";

    private final String text = "PanelInstructions2";
    
    /**
     * Help page passed to the panel under the URL key; setUrl replaces it, so it only takes effect
     * if called before start.
     */
    private String _url = ":8081/help/topic/com.ibm.storage.ess.mega.svg.doc/f2c_mp2030chkrordrcblfru_1sw2u8.html";

    /**
     * Set to true on every start call and passed to the panel under initialPanel.
     */
    Boolean initialPanel;

    /**
     * Starts the action for this instance.
     * 
     * @param params Map with parameter keys
     */

    public void start(Map params)
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-> IsoProcInteractiveCables.fire()");

        // Keys put here are read by IsolationDataBean to build the panel.
        HashMap panelMap = new HashMap();
        // field populated on row by row basis
        Vector cables = new Vector();
        Vector desc = new Vector();

        try
        {
            GenericGui mgui = (GenericGui) params.get("DISPLAY_HANDLE");
            AbstractList fruList = (AbstractList) params.get("FRU_LIST");

            if (1 <= Trace.LEVEL)
            {
                if (null == fruList)
                    Trace.trace(TRACE_MASKT,
                            "   IsoProcEndRepair.fire() - fru list is null");
                else
                    Trace.trace(TRACE_MASKT,
                            "   IsoProcEndRepair.fire() - fru list is not null");
            }
            // A null FRU_LIST makes this throw a NullPointerException, which the catch below
            // swallows, so no panel is shown and no status is set.
            Iterator it = fruList.iterator();
            while (it.hasNext())
            {
                Object obj = it.next();
                if (!(obj instanceof Procedure))
                {
                    // Every non-Procedure entry must be a Fru, or the ClassCastException ends
                    // start through the catch.
                    Fru fru = (Fru) obj;
                    Map propMap = fru.getProperties();
                    // An empty or null map is traced; an empty map is kept, a null map's entry
                    // is skipped.
                    if (null == propMap || propMap.isEmpty())
                    {
                        if (1 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKT,
                                    "   IsoProcEndRepair.fire() Properties Map is null or empty");
                    }
                    if (null == propMap)
                        continue;

                    // Example: LOCATION "A" with SECONDARY_LOCATIONS {"B","C"} gives the row "A to
                    // B", while an empty array leaves "A"; a null LOCATION with a secondary gives
                    // "null to B".
                    String[] list =
                            (String[]) propMap.get("SECONDARY_LOCATIONS");
                    String fruLocation =
                            (String) propMap.get("LOCATION");
                    if (null != list)
                    {
                        if (0 != list.length)
                        {
                            fruLocation += " to " + list[0];
                        }
                    }

                    // cables and desc grow together, so row i of Col1 matches row i of Col2.
                    cables.add(fruLocation);
                    desc.add((String) propMap.get("DESC"));

                }
            }

            Integer numBut = new Integer(2);
            initialPanel = new Boolean(true);
            panelMap.put("Col1", cables);
            panelMap.put("Col2", desc);
            panelMap.put("initialPanel", initialPanel);
            panelMap.put("URL", _url);
            panelMap.put("PanelInstructions", text);
            panelMap.put("NumberOfButtons", numBut);
            IsolationDataBean pdb = new IsolationDataBean(panelMap);
            // replace displays the panel and returns the bean holding the user's choice; its
            // element name is the id of the button that was pressed.
            pdb =
                    (IsolationDataBean) mgui.replace(auimlPath,
                            pdb.getTemplateName(), pdb, params);
            String buttonID = pdb.getElementName();

            Trace.trace(TRACE_MASKT, "-> Button Pressed:" + buttonID);
            
            // Reorder frus
            if (buttonID.equals("YesButton"))
            {
                // Any other button leaves FRU_LIST unchanged; a null button id throws here and is
                // swallowed by the catch.
                reOrderFrus(params);
            }

            Context currentContext = (Context) params.get("STS_CONTEXT");
            // Set whether or not the list was reordered.
            currentContext.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.SWITCH_FRUS);

            if (1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT, "<- IsoProcInteractiveCables.fire");

            return;

        }
        catch (Exception e)
        {
            // The exception is traced only at level 3 or higher, and the method then returns
            // normally.
            if (3 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKD,
                        "<-! IsoProcInteractiveCables, exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }

        }

    }

    /**
     * Cables take positions 0 to n-1 in their original order, and the other entries follow in
     * their original order. Example: [A, CableX, B, CableY] becomes [CableX, A], then [CableX, A,
     * B], then [CableX, CableY, A, B].
     */
    public void reOrderFrus(Map params)
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "-> IsoProcInteractiveCables.reOrderFrus()");

        Vector newFruList = new Vector();

        // find all frus that are cables move them to front of fruList
        AbstractList fruList = (AbstractList) params.get("FRU_LIST");

        //iterate thru frulist
        int ii = 0;
        for (Iterator iterator = fruList.iterator(); iterator.hasNext();)
        {
            // Here Procedure entries are cast to Fru too; a failed cast propagates to the caller,
            // and start's catch absorbs it.
            Fru fru = (Fru) iterator.next();

            // toString yields "class " plus the fully qualified name, so the package part is also
            // searched.
            String className = fru.getClass().toString();
            if (1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT, "class Name: " + className);

            // The match is on the class name text, so any non-Procedure class whose name holds
            // "Cable" counts, wherever it appears in the name.
            if (!(fru instanceof Procedure)
                    && fru.getClass().toString().indexOf("Cable") != -1)
            {
                if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT,
                            "found a cable, adding to postion "
                                    + Integer.toString(ii));
                newFruList.add(ii, fru);
                ii++;

            }
            else
            {
                newFruList.add(fru);
            }
        }
        // The caller's map now refers to the new Vector; the old list object is not modified here.
        params.put("FRU_LIST", newFruList);

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "<- IsoProcInteractiveCables.reOrderFrus()");
    }
    
    /**
     * Affects only start calls made after this call.
     */
    public void setUrl(String url)
    {
    	_url = url;
    }
}
