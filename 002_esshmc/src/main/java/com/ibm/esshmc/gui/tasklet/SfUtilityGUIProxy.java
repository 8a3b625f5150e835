/*
 * Turns a panel ID and a data map into a displayed panel for the tasklet that owns this proxy.
 * displayPanel is the single entry point and runs the same steps for each known ID. It matches the
 * ID against a fixed set of panel names and wraps the map in the matching data bean. It then gives
 * the bean a short name, registers that same name with the tasklet through
 * ptasklet.replacePanelBeanName, and hands the bean to response.replace under the shared
 * _auimlName. The map from the most recent call stays in _hm between calls.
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
import com.ibm.esshmc.gui.databean.SfIoDaBean;
import com.ibm.esshmc.gui.databean.SfIoHaBean;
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
 * GUI proxy of the SfUtility tasklet; displays the SfUtility panels.
 */

public class SfUtilityGUIProxy extends GUIProxyImpl {

	/**
	 * Holds the data map of the most recent displayPanel call; it is overwritten on every call,
	 * even for an unknown panel ID, and is the map passed to whichever bean constructor runs.
	 */
	private HashMap _hm;

	/**
	 * Mask under which every trace call in this class writes its output.
	 */
	private static final String TRACE_MASKT = "EGUIIGPT";

	private static final String TRACE_MASKF = "EGUIIGPF";

	private static final String TRACE_MASKD = "EGUIIGPD";

	/**
	 * Passed as the first argument of every response.replace call below, with the panel ID as the
	 * second, so all panels this proxy shows are looked up under this one name.
	 */
	private static final String _auimlName =
		"com.ibm.esshmc.gui.auiml.SfUtility";

	/**
	 * Binds the proxy to its tasklet through the superclass; SfUtilityTasklet creates its proxy
	 * this way, passing itself.
	 */
	public SfUtilityGUIProxy(MMPanelTasklet tasklet) {
		super(tasklet);
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"<-> SfUtilityGUIProxy ctor");
	}

	/**
	 * Builds the proxy through the superclass no-argument constructor; unlike the other
	 * constructor, no tasklet is handed in here.
	 */
	public SfUtilityGUIProxy() {
		super();
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"<-> SfUtilityGUIProxy default ctor");
		}
	
	/**
	 * Displays the panel with the given Panel ID.
	 * A data bean for the panel is built from the supplied data map.
	 * 
	 * @param panelId The ID of the panel
	 * @param data the data shown in the panel
	 * @param options not used
	 * @param s not used
	 * @throws PanelDisplayException
	 */
	public void displayPanel(
		String panelId,
		Map data,
		Map options,
		String s)
		throws PanelDisplayException {
		// panelId must not be null, because each branch test below calls panelId.equals and would
		// throw NullPointerException; matching is case-sensitive and the first equal name wins.
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
			"-> SfUtilityGUIProxy.displayPanel()");
				
		// The cast requires the caller to pass a HashMap or null; any other Map implementation
		// throws ClassCastException here, before any panel is chosen.
		_hm = (HashMap) data;
		//  Create a new obj bean
		if (panelId.equals("SfObject")) {
			// Each branch follows the same steps: build the bean from _hm, set its name, tell the
			// tasklet that name, then replace the panel; these inner trace calls are not guarded
			// by Trace.LEVEL, unlike the entry and exit traces.
			Trace.trace(TRACE_MASKT, "displayPanel SfObject");
			SfObjectBean bean = new SfObjectBean(_hm);
			Trace.trace(TRACE_MASKT, "SfObjectBean new bean called");
			// The bean name and the name given to replacePanelBeanName on the next line are the
			// same literal in every branch, so a rename must change both to keep bean and tasklet
			// in step.
			bean.setBeanName("sfobject");
			ptasklet.replacePanelBeanName("sfobject");
			SfObjectBean sfobjectbean = bean;
			// The panel ID is passed back unchanged as the panel name, so each accepted ID shows
			// the panel of the same name under _auimlName.
			response.replace(_auimlName,"SfObject",sfobjectbean);
		} else if (panelId.equals("SfCec")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfCec");
			SfCecBean bean = new SfCecBean(_hm);
			Trace.trace(TRACE_MASKT, "SfCecBean new bean called");
			bean.setBeanName("sfcec");
			ptasklet.replacePanelBeanName("sfcec");
			SfCecBean sfcecbean = bean;
			response.replace(_auimlName,"SfCec",sfcecbean);
		} else if (panelId.equals("SfCecFru")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfCecFru");
			SfCecFruBean bean = new SfCecFruBean(_hm);
			Trace.trace(TRACE_MASKT, "SfCecFruBean new bean called");
			bean.setBeanName("sfcecfru");
			ptasklet.replacePanelBeanName("sfcecfru");
			SfCecFruBean sfcecfrubean = bean;
			response.replace(_auimlName,"SfCecFru",sfcecfrubean);
		} else if (panelId.equals("SfCecFruAttribute")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfCecFruAttribute");
			SfCecFruAttributeBean bean = new SfCecFruAttributeBean(_hm);
			Trace.trace(TRACE_MASKT, "SfCecFruAttributeBean new bean called");
			// Bean names are not derived from the panel ID by one rule: SfCecFruAttribute gets the
			// short form sfcfa, while SfCec and SfRack keep their full lower-case names.
			bean.setBeanName("sfcfa");
			ptasklet.replacePanelBeanName("sfcfa");
			SfCecFruAttributeBean sfcecfruattributebean = bean;
			response.replace(_auimlName,"SfCecFruAttribute",sfcecfruattributebean);
		} else if (panelId.equals("SfRack")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfRack");
			SfRackBean bean = new SfRackBean(_hm);
			Trace.trace(TRACE_MASKT, "SfRackBean new bean called");
			bean.setBeanName("sfrack");
			ptasklet.replacePanelBeanName("sfrack");
			SfRackBean sfrackbean = bean;
			response.replace(_auimlName,"SfRack",sfrackbean);
		} else if (panelId.equals("SfRackFru")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfRackFru");
			SfRackFruBean bean = new SfRackFruBean(_hm);
			Trace.trace(TRACE_MASKT, "SfRackFruBean new bean called");
			bean.setBeanName("sfrackfru");
			ptasklet.replacePanelBeanName("sfrackfru");
			SfRackFruBean sfrackfrubean = bean;
			response.replace(_auimlName,"SfRackFru",sfrackfrubean);
		} else if (panelId.equals("SfRackFruAttribute")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfRackFruAttribute");
			SfRackFruAttributeBean bean = new SfRackFruAttributeBean(_hm);
			Trace.trace(TRACE_MASKT, "SfRackFruAttributeBean new bean called");
			// Rack FRU attributes follow the same short form as CEC ones, using sfrfa.
			bean.setBeanName("sfrfa");
			ptasklet.replacePanelBeanName("sfrfa");
			SfRackFruAttributeBean sfrackfruattributebean = bean;
			response.replace(_auimlName,"SfRackFruAttribute",sfrackfruattributebean);
		} else if (panelId.equals("SfStorage")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfStorage");
			SfStorageBean bean = new SfStorageBean(_hm);
			Trace.trace(TRACE_MASKT, "SfStorageBean new bean called");
			bean.setBeanName("sfstorage");
			ptasklet.replacePanelBeanName("sfstorage");
			SfStorageBean sfstoragebean = bean;
			response.replace(_auimlName,"SfStorage",sfstoragebean);
		} else if (panelId.equals("SfStorageFru")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfStorageFru");
			SfStorageFruBean bean = new SfStorageFruBean(_hm);
			Trace.trace(TRACE_MASKT, "SfStorageFruBean new bean called");
			bean.setBeanName("sfsfru");
			ptasklet.replacePanelBeanName("sfsfru");
			SfStorageFruBean sfsfrubean = bean;
			response.replace(_auimlName,"SfStorageFru",sfsfrubean);
		} else if (panelId.equals("SfStorageAttribute")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfStorageAttribute");
			SfStorageAttributeBean bean = new SfStorageAttributeBean(_hm);
			Trace.trace(TRACE_MASKT, "SfStorageAttributeBean new bean called");
			// The storage attribute panels use sfsat and sfsfa, and SfStorageFru uses sfsfru, so
			// names within one family differ by only a letter and must not be swapped.
			bean.setBeanName("sfsat");
			ptasklet.replacePanelBeanName("sfsat");
			SfStorageAttributeBean sfstorageattributebean = bean;
			response.replace(_auimlName,"SfStorageAttribute",sfstorageattributebean);
		} else if (panelId.equals("SfStorageFruAttribute")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfStorageFruAttribute");
			SfStorageFruAttributeBean bean = new SfStorageFruAttributeBean(_hm);
			Trace.trace(TRACE_MASKT, "SfStorageFruAttributeBean new bean called");
			bean.setBeanName("sfsfa");
			ptasklet.replacePanelBeanName("sfsfa");
			SfStorageFruAttributeBean sfstoragefruattributebean = bean;
			response.replace(_auimlName,"SfStorageFruAttribute",sfstoragefruattributebean);
		} else if (panelId.equals("SfPearl")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfPearl");
			SfPearlBean bean = new SfPearlBean(_hm);
			Trace.trace(TRACE_MASKT, "SfPearlBean new bean called");
			bean.setBeanName("sfpearl");
			ptasklet.replacePanelBeanName("sfpearl");
			SfPearlBean sfpearlbean = bean;
			response.replace(_auimlName,"SfPearl",sfpearlbean);
		} else if (panelId.equals("SfPearlAttribute")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfPearlAttribute");
			SfPearlAttributeBean bean = new SfPearlAttributeBean(_hm);
			Trace.trace(TRACE_MASKT, "SfPearlAttributeBean new bean called");
			bean.setBeanName("sfpa");
			ptasklet.replacePanelBeanName("sfpa");
			SfPearlAttributeBean sfpearlattributebean = bean;
			response.replace(_auimlName,"SfPearlAttribute",sfpearlattributebean);
		} else if (panelId.equals("SfPearlFru")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfPearlFru");
			SfPearlFruBean bean = new SfPearlFruBean(_hm);
			Trace.trace(TRACE_MASKT, "SfPearlFruBean new bean called");
			bean.setBeanName("sfpfru");
			ptasklet.replacePanelBeanName("sfpfru");
			SfPearlFruBean sfpearlfrubean = bean;
			response.replace(_auimlName,"SfPearlFru",sfpearlfrubean);
		} else if (panelId.equals("SfPearlFruAttribute")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfPearlFruAttribute");
			SfPearlFruAttributeBean bean = new SfPearlFruAttributeBean(_hm);
			Trace.trace(TRACE_MASKT, "SfPearlFruAttributeBean new bean called");
			// Here the pearl FRU attribute name is spelled out as sfpfruattr rather than shortened
			// like the other attribute names.
			bean.setBeanName("sfpfruattr");
			ptasklet.replacePanelBeanName("sfpfruattr");
			SfPearlFruAttributeBean sfpearlfruattributebean = bean;
			response.replace(_auimlName,"SfPearlFruAttribute",sfpearlfruattributebean);
		} else if (panelId.equals("SfIo")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfIo");
			SfIoBean bean = new SfIoBean(_hm);
			Trace.trace(TRACE_MASKT, "SfIoBean new bean called");
			bean.setBeanName("sfio");
			ptasklet.replacePanelBeanName("sfio");
			SfIoBean sfiobean = bean;
			response.replace(_auimlName,"SfIo",sfiobean);
		} else if (panelId.equals("SfIoAttribute")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfIoAttribute");
			SfIoAttributeBean bean = new SfIoAttributeBean(_hm);
			Trace.trace(TRACE_MASKT, "SfIoAttributeBean new bean called");
			bean.setBeanName("sfioa");
			ptasklet.replacePanelBeanName("sfioa");
			SfIoAttributeBean sfioattributebean = bean;
			response.replace(_auimlName,"SfIoAttribute",sfioattributebean);
		} else if (panelId.equals("SfIoDa")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfIoDa");
			SfIoDaBean bean = new SfIoDaBean(_hm);
			Trace.trace(TRACE_MASKT, "SfIoDaBean new bean called");
			bean.setBeanName("sfioda");
			ptasklet.replacePanelBeanName("sfioda");
			SfIoDaBean sfioda = bean;
			response.replace(_auimlName,"SfIoDa",sfioda);
		} else if (panelId.equals("SfIoHa")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfIoHa");
			SfIoHaBean bean = new SfIoHaBean(_hm);
			Trace.trace(TRACE_MASKT, "SfIoHaBean new bean called");
			bean.setBeanName("sfioha");
			ptasklet.replacePanelBeanName("sfioha");
			SfIoHaBean sfioha = bean;
			response.replace(_auimlName,"SfIoHa",sfioha);
		} else if (panelId.equals("SfIoBitErrorTest")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfIoBitErrorTest");
			SfIoBitErrorTestBean bean = new SfIoBitErrorTestBean(_hm);
			Trace.trace(TRACE_MASKT, "SfIoBitErrorTestBean new bean called");
			// From this branch on, the I/O test and topology panels use names without the sf
			// prefix, such as biterror, errorread and errortest.
			bean.setBeanName("biterror");
			ptasklet.replacePanelBeanName("biterror");
			SfIoBitErrorTestBean sfiobiterror = bean;
			response.replace(_auimlName,"SfIoBitErrorTest",sfiobiterror);
		} else if (panelId.equals("SfIoBitErrorReading")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfIoBitErrorReading");
			SfIoBitErrorReadingBean bean = new SfIoBitErrorReadingBean(_hm);
			Trace.trace(TRACE_MASKT, "SfIoBitErrorReadingBean new bean called");
			bean.setBeanName("errorread");
			ptasklet.replacePanelBeanName("errorread");
			SfIoBitErrorReadingBean sfioerrorread = bean;
			response.replace(_auimlName,"SfIoBitErrorReading",sfioerrorread);
		} else if (panelId.equals("SfIoStartBitErrorTest")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfIoStartBitErrorTest");
			SfIoStartBitErrorTestBean bean = new SfIoStartBitErrorTestBean(_hm);
			Trace.trace(TRACE_MASKT, "SfIoStartBitErrorTestBean new bean called");
			bean.setBeanName("errortest");
			ptasklet.replacePanelBeanName("errortest");
			SfIoStartBitErrorTestBean sfiostarterrortest = bean;
			response.replace(_auimlName,"SfIoStartBitErrorTest",sfiostarterrortest);
		} else if (panelId.equals("SfIoTopology")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfIoTopology");
			// For example, panelId SfIoTopology builds SfIoTopologyBean from _hm, names it topo
			// for both the bean and the tasklet, and calls response.replace with _auimlName,
			// SfIoTopology and that bean.
			SfIoTopologyBean bean = new SfIoTopologyBean(_hm);
			Trace.trace(TRACE_MASKT, "SfIoTopologyBean new bean called");
			bean.setBeanName("topo");
			ptasklet.replacePanelBeanName("topo");
			SfIoTopologyBean sfiotopology = bean;
			response.replace(_auimlName,"SfIoTopology",sfiotopology);
		} else if (panelId.equals("SfIoTopologyChange")) {
			Trace.trace(TRACE_MASKT, "displayPanel SfIoTopologyChange");
			SfIoTopologyChangeBean bean = new SfIoTopologyChangeBean(_hm);
			Trace.trace(TRACE_MASKT, "SfIoTopologyChangeBean new bean called");
			bean.setBeanName("topochange");
			ptasklet.replacePanelBeanName("topochange");
			SfIoTopologyChangeBean sfiotopologychange = bean;
			response.replace(_auimlName,"SfIoTopologyChange",sfiotopologychange);
		} else if(1 <= Trace.LEVEL) {
			// An unknown panel ID shows nothing and throws nothing: the error is only traced, and
			// only when Trace.LEVEL is at least 1.
			Trace.trace(TRACE_MASKT,
					"*** Error: Invalid PanelID in SfUtilityGUIProxy ***");
		}
		
		
		
		// Reached after every branch, including the unmatched one, since no branch returns early.
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
			"<- SfUtilityGUIProxy.displayPanel()");
  }
}
