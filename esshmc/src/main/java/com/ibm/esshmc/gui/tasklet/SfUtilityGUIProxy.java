/*
 * Shows the SF utility panels by turning a panel id and a data map into the matching bean and
 * placing that bean into the tasklet's response. displayPanel keeps the map in _hm and compares
 * sfPanelID against a fixed set of ids. It builds that id's bean from the map. In most branches it
 * names the bean and pushes the same name to the owning tasklet before calling response.replace
 * with the shared AUIML name. An unmatched id only produces a trace line: nothing is shown and no
 * exception is thrown. Each call handles one panel, and _hm keeps the last map given.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.SfCecBean;
import com.ibm.esshmc.gui.databean.SfCecFruAttributeBean;
import com.ibm.esshmc.gui.databean.SfCecFruBean;
import com.ibm.esshmc.gui.databean.SfIoAttributeBean;
import com.ibm.esshmc.gui.databean.SfIoBean;
import com.ibm.esshmc.gui.databean.SfIoBitErrorReadingBean;
import com.ibm.esshmc.gui.databean.SfIoBitErrorTestBean;
import com.ibm.esshmc.gui.databean.SfIoDaAttributeBean;
import com.ibm.esshmc.gui.databean.SfIoDaBean;
import com.ibm.esshmc.gui.databean.SfIoHaAttributeBean;
import com.ibm.esshmc.gui.databean.SfIoHaBean;
import com.ibm.esshmc.gui.databean.SfIoHaPortAttributeBean;
import com.ibm.esshmc.gui.databean.SfIoStartBitErrorTestBean;
import com.ibm.esshmc.gui.databean.SfIoTopologyBean;
import com.ibm.esshmc.gui.databean.SfIoTopologyChangeBean;
import com.ibm.esshmc.gui.databean.SfObjectBean;
import com.ibm.esshmc.gui.databean.SfPearlAttributeBean;
import com.ibm.esshmc.gui.databean.SfPearlBean;
import com.ibm.esshmc.gui.databean.SfPearlFruAttributeBean;
import com.ibm.esshmc.gui.databean.SfPearlFruBean;
import com.ibm.esshmc.gui.databean.SfRackBean;
import com.ibm.esshmc.gui.databean.SfRackFruAttributeBean;
import com.ibm.esshmc.gui.databean.SfRackFruBean;
import com.ibm.esshmc.gui.databean.SfStorageAttributeBean;
import com.ibm.esshmc.gui.databean.SfStorageBean;
import com.ibm.esshmc.gui.databean.SfStorageFruAttributeBean;
import com.ibm.esshmc.gui.databean.SfStorageFruBean;

import java.util.HashMap;
import java.util.Map;

/**
 * GUI proxy that displays the SF utility panels.
 *
 *
 */
public class SfUtilityGUIProxy extends GUIProxyImpl {
	/**
	 * Holds the map from the most recent displayPanel call; every bean in that call is built from
	 * it.
	 */
	private HashMap _hm;	
	private static final String TRACE_MASKT = "EGUIIGPT";
	private static final String TRACE_MASKF = "EGUIIGPF";
	private static final String TRACE_MASKD = "EGUIIGPD";
    /**
     * The same AUIML name is passed to every response.replace call, so each panel id must be
     * defined in that one resource.
     */
    private final static String _auimlName = "com.ibm.esshmc.gui.auiml.SfUtility";
	
	/**
	 * Constructor.
	 * @param mmPanelTasklet the panel tasklet
	 */
	public SfUtilityGUIProxy(MMPanelTasklet mmPanelTasklet) {
		// The tasklet is handed to the superclass; displayPanel later calls replacePanelBeanName
		// on ptasklet.
		super(mmPanelTasklet);
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<-> SfUtilityGUIProxy ctor");
		}
	}

    /**
	 * Default Constructor.
	 */
    public SfUtilityGUIProxy() {
        // Unlike the other constructor, this one hands no tasklet to the superclass.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-> SfUtilityGUIProxy default ctor");
        }
    }
	
	/**
	 * Displays the panel with the given id using a bean built from the panel data.
	 * @param sfPanelID this is the panel id as defined in the xml file
	 * @param sectxt the panel data
	 * @param parms2 the second set of parameters
	 * @param ctxtvalue a context value
	 */
	public void displayPanel(String sfPanelID, Map sectxt, Map parms2, String ctxtvalue)
	throws PanelDisplayException {
        if (1 <= Trace.LEVEL) {
        	Trace.trace(TRACE_MASKT, "-> SfUtilityGUIProxy.displayPanel()");
        }
		  // sectxt must be a HashMap or null; any other Map type throws ClassCastException before
		  // any panel is shown.
		  _hm = (HashMap)sectxt;
		  // Comparisons are exact and case-sensitive, so "sfcec" matches nothing. Calling equals
		  // on sfPanelID means a null id throws NullPointerException. Each id appears once, so
		  // branch order does not change the result.
		  if (sfPanelID.equals("SfObject")) {
		  	// The per-branch traces are not guarded by Trace.LEVEL, unlike the entry and exit
		  	// traces.
		  	Trace.trace(TRACE_MASKT, "displayPanel SfObject");
		  	SfObjectBean bean = new SfObjectBean(_hm);
		  	Trace.trace(TRACE_MASKT, "SfObjectBean new bean called");
		  	// setBeanName and replacePanelBeanName get the same string in every branch that calls
		  	// them. Keep the two equal when adding or editing a branch.
		  	bean.setBeanName("sfobject");
		  	ptasklet.replacePanelBeanName("sfobject");
		  	// Passing sfPanelID as the panel name means the id string must also be the panel's
		  	// name in the AUIML resource.
		  	response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfCec")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfCec");
        	SfCecBean bean = new SfCecBean(_hm);
            Trace.trace(TRACE_MASKT, "SfCecBean new bean called");
            bean.setBeanName("sfcec");
            ptasklet.replacePanelBeanName("sfcec");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfCecFru")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfCecFru");
        	SfCecFruBean bean = new SfCecFruBean(_hm);
            Trace.trace(TRACE_MASKT, "SfCecFruBean new bean called");
            bean.setBeanName("sfcecfru");
            ptasklet.replacePanelBeanName("sfcecfru");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfCecFruAttribute")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfCecFruAttribute");
        	SfCecFruAttributeBean bean = new SfCecFruAttributeBean(_hm);
            Trace.trace(TRACE_MASKT, "SfCecFruAttributeBean new bean called");
            // The bean name is a fixed literal chosen per branch, not derived from the panel id.
            // Here "SfCecFruAttribute" maps to "sfcfa".
            bean.setBeanName("sfcfa");
            ptasklet.replacePanelBeanName("sfcfa");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfRack")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfRack");
            SfRackBean bean = new SfRackBean(_hm);
            Trace.trace(TRACE_MASKT, "SfRackBean new bean called");
            bean.setBeanName("sfrack");
            ptasklet.replacePanelBeanName("sfrack");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfRackFru")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfRackFru");
        	SfRackFruBean bean = new SfRackFruBean(_hm);
            Trace.trace(TRACE_MASKT, "SfRackFruBean new bean called");
            bean.setBeanName("sfrackfru");
            ptasklet.replacePanelBeanName("sfrackfru");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfRackFruAttribute")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfRackFruAttribute");
        	SfRackFruAttributeBean bean = new SfRackFruAttributeBean(_hm);
            Trace.trace(TRACE_MASKT, "SfRackFruAttributeBean new bean called");
            // "SfRackFruAttribute" maps to "sfrfa", following the same literal-per-branch scheme.
            bean.setBeanName("sfrfa");
            ptasklet.replacePanelBeanName("sfrfa");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfStorage")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfStorage");
            SfStorageBean bean = new SfStorageBean(_hm);
            Trace.trace(TRACE_MASKT, "SfStorageBean new bean called");
            bean.setBeanName("sfstorage");
            ptasklet.replacePanelBeanName("sfstorage");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfStorageFru")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfStorageFru");
        	SfStorageFruBean bean = new SfStorageFruBean(_hm);
            Trace.trace(TRACE_MASKT, "SfStorageFruBean new bean called");
            // Storage branches use "sfsfru", "sfsat" and "sfsfa". These literals must stay
            // distinct from one another and from the other branches' names.
            bean.setBeanName("sfsfru");
            ptasklet.replacePanelBeanName("sfsfru");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfStorageAttribute")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfStorageAttribute");
        	SfStorageAttributeBean bean = new SfStorageAttributeBean(_hm);
            Trace.trace(TRACE_MASKT, "SfStorageAttributeBean new bean called");
            bean.setBeanName("sfsat");
            ptasklet.replacePanelBeanName("sfsat");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfStorageFruAttribute")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfStorageFruAttribute");
            SfStorageFruAttributeBean bean = new SfStorageFruAttributeBean(_hm);
            Trace.trace(TRACE_MASKT, "SfStorageFruAttributeBean new bean called");
            bean.setBeanName("sfsfa");
            ptasklet.replacePanelBeanName("sfsfa");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfPearl")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfPearl");
            SfPearlBean bean = new SfPearlBean(_hm);
            Trace.trace(TRACE_MASKT, "SfPearlBean new bean called");
            bean.setBeanName("sfpearl");
            ptasklet.replacePanelBeanName("sfpearl");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfPearlAttribute")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfPearlAttribute");
        	SfPearlAttributeBean bean = new SfPearlAttributeBean(_hm);
            Trace.trace(TRACE_MASKT, "SfPearlAttributeBean new bean called");
            // The Pearl attribute bean is named "sfpa", while the Pearl FRU attribute bean below
            // uses the longer "sfpfruattr".
            bean.setBeanName("sfpa");
            ptasklet.replacePanelBeanName("sfpa");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfPearlFru")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfPearlFru");
        	SfPearlFruBean bean = new SfPearlFruBean(_hm);
            Trace.trace(TRACE_MASKT, "SfPearlFruBean new bean called");
            bean.setBeanName("sfpfru");
            ptasklet.replacePanelBeanName("sfpfru");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfPearlFruAttribute")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfPearlFruAttribute");
        	SfPearlFruAttributeBean bean = new SfPearlFruAttributeBean(_hm);
            Trace.trace(TRACE_MASKT, "SfPearlFruAttributeBean new bean called");
            bean.setBeanName("sfpfruattr");
            ptasklet.replacePanelBeanName("sfpfruattr");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIo")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfIo");
            SfIoBean bean = new SfIoBean(_hm);
            Trace.trace(TRACE_MASKT, "SfIoBean new bean called");
            // The SfIo family follows the same pattern for "SfIo", "SfIoAttribute", "SfIoDa" and
            // "SfIoHa".
            bean.setBeanName("sfio");
            ptasklet.replacePanelBeanName("sfio");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoAttribute")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfIoAttribute");
        	SfIoAttributeBean bean = new SfIoAttributeBean(_hm);
            Trace.trace(TRACE_MASKT, "SfIoAttributeBean new bean called");
            bean.setBeanName("sfioa");
            ptasklet.replacePanelBeanName("sfioa");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoDa")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfIoDa");
        	SfIoDaBean bean = new SfIoDaBean(_hm);
            Trace.trace(TRACE_MASKT, "SfIoDaBean new bean called");
            bean.setBeanName("sfioda");
            ptasklet.replacePanelBeanName("sfioda");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoDaAttribute")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfIoDaAttribute");
            // This branch calls neither setBeanName nor replacePanelBeanName; it only builds the
            // bean and replaces the panel.
            SfIoDaAttributeBean bean = new SfIoDaAttributeBean(_hm);
            Trace.trace(TRACE_MASKT, "SfIoDaAttributeBean new bean called");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoHa")) {
            Trace.trace(TRACE_MASKT, "displayPanel SfIoHa");
        	SfIoHaBean bean = new SfIoHaBean(_hm);
            Trace.trace(TRACE_MASKT, "SfIoHaBean new bean called");
            bean.setBeanName("sfioha");
            ptasklet.replacePanelBeanName("sfioha");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoHaAttribute")) {
            Trace.trace(TRACE_MASKT, "displayPanel SfIoHaAttribute");
        	// Like SfIoDaAttribute, this branch calls neither setBeanName nor
        	// replacePanelBeanName.
        	SfIoHaAttributeBean bean = new SfIoHaAttributeBean(_hm);
            Trace.trace(TRACE_MASKT, "SfIoHaBean new bean called");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoBitErrorTest")) {
            Trace.trace(TRACE_MASKT, "displayPanel SfIoBitErrorTest");
            SfIoBitErrorTestBean bean = new SfIoBitErrorTestBean(_hm);
            Trace.trace(TRACE_MASKT, "SfIoBitErrorTestBean new bean called");
            // The bit-error, reading, test and topology branches use names without the "sf"
            // prefix: "biterror", "errorread", "errortest", "topo" and "topochange".
            bean.setBeanName("biterror");
            ptasklet.replacePanelBeanName("biterror");
            response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoHaPortAttribute")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfIoHaPortAttribute");
        	// This branch also makes no setBeanName or replacePanelBeanName call.
        	SfIoHaPortAttributeBean bean = new SfIoHaPortAttributeBean(_hm);
        	Trace.trace(TRACE_MASKT, "SfIoHaPortAttributeBean new bean called");
        	response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoBitErrorReading")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfIoBitErrorReading");
        	SfIoBitErrorReadingBean bean = new SfIoBitErrorReadingBean(_hm);
        	Trace.trace(TRACE_MASKT, "SfIoBitErrorReadingBean new bean called");
        	bean.setBeanName("errorread");
        	ptasklet.replacePanelBeanName("errorread");
        	response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoStartBitErrorTest")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfIoStartBitErrorTest");
        	SfIoStartBitErrorTestBean bean = new SfIoStartBitErrorTestBean(_hm);
        	Trace.trace(TRACE_MASKT, "SfIoStartBitErrorTestBean new bean called");
        	bean.setBeanName("errortest");
        	ptasklet.replacePanelBeanName("errortest");
        	response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoTopology")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfIoTopology");
        	SfIoTopologyBean bean = new SfIoTopologyBean(_hm);
        	Trace.trace(TRACE_MASKT, "SfIoTopologyBean new bean called");
        	bean.setBeanName("topo");
        	ptasklet.replacePanelBeanName("topo");
        	response.replace(_auimlName, sfPanelID, bean);
        } else if (sfPanelID.equals("SfIoTopologyChange")) {
        	Trace.trace(TRACE_MASKT, "displayPanel SfIoTopologyChange");
        	// Topology change gets its own bean name, "topochange", separate from "topo" above.
        	SfIoTopologyChangeBean bean = new SfIoTopologyChangeBean(_hm);
        	Trace.trace(TRACE_MASKT, "SfIoTopologyChangeBean new bean called");
        	bean.setBeanName("topochange");
        	ptasklet.replacePanelBeanName("topochange");
        	response.replace(_auimlName, sfPanelID, bean);
		} else {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "*** Error: Invalid PanelID in SfUtilityGUIProxy ***");
            }
		}
        if (1 <= Trace.LEVEL) {
        	Trace.trace(TRACE_MASKT, "<- SfUtilityGUIProxy.displayPanel()");
        }
		
	}
}
