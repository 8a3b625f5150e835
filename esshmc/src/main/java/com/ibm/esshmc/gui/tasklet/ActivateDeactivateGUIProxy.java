/*
 * Shows the AUIML panels of the activate/deactivate FRU task. displayPanel receives a panel id and
 * a data map. It wraps the map in the data bean that matches the id, names the bean, and registers
 * that name with the owning tasklet. It then replaces the response with the matching panel from
 * one AUIML definition. displayPanel uses the ptasklet and response fields inherited from
 * GUIProxyImpl.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.AdCecBean;
import com.ibm.esshmc.gui.databean.AdCecFruBean;
import com.ibm.esshmc.gui.databean.AdIoBean;
import com.ibm.esshmc.gui.databean.AdIoFruBean;
import com.ibm.esshmc.gui.databean.AdObjectBean;
import com.ibm.esshmc.gui.databean.AdPearlBean;
import com.ibm.esshmc.gui.databean.AdPearlFruBean;
import com.ibm.esshmc.gui.databean.AdRackBean;
import com.ibm.esshmc.gui.databean.AdRackFruBean;
import com.ibm.esshmc.gui.databean.AdStorageBean;
import com.ibm.esshmc.gui.databean.AdStorageFruBean;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Class ActivateDeactivateGUIProxy - It is used to display AUIML panels for the
 * ActivateDeactivate FRU tasks on a web client.
 */

public class ActivateDeactivateGUIProxy extends GUIProxyImpl {
	/**
	 * _hm holds the information to display on the AUIML Panel.
	 */
	private HashMap _hm;
	
	private static final String TRACE_MASKT = "EGUIIGPT";

	private static final String TRACE_MASKF = "EGUIIGPF";

	private static final String TRACE_MASKD = "EGUIIGPD";

	/**
	 * The name of the AUIML panels definition.
	 */
	private static final String _auimlName = "com.ibm.esshmc.gui.auiml.ActivateDeactivateFru";

	/**
	 * Binds the proxy to the given tasklet through GUIProxyImpl; ActivateDeactivateTasklet builds
	 * its proxy this way.
	 */
	public ActivateDeactivateGUIProxy(MMPanelTasklet tastlet) {
		super(tastlet);
		Trace.trace(TRACE_MASKT, "<-> ActivateDeactivateGUIProxy ctor");
	}

	/**
	 * Builds a proxy with no tasklet passed to GUIProxyImpl.
	 */
	public ActivateDeactivateGUIProxy() {
		Trace.trace(TRACE_MASKT, "<-> ActivateDeactivateGUIProxy default ctor");
	}

	/**
	 * displays the panel associated with the panelID
	 * 
	 * @throws PanelDisplayException;
	 *             framework error
	 * @param panelId
	 *            a String that identifies the panelId for the GUIProxy
	 * @param data
	 *            to map to the panel definition
	 * @param extra
	 *            an extra Map, not used here
	 * @param extraName
	 *            a String represents which map is extra, not used here
	 */
	public void displayPanel(String panelId, Map data, Map extra, String extraName) throws PanelDisplayException {
		Trace.trace(TRACE_MASKT, "-> ActivateDeactivateGUIProxy.displayPanel()");
		// The map must be a HashMap or null, because any other Map type fails this cast with a
		// ClassCastException. It replaces the map kept from the previous call and is handed
		// unchanged to whichever bean is built.
		this._hm = (HashMap) data;
		AdObjectBean adoBean;
		AdCecBean adcecBean;
		AdCecFruBean adcfBean;
		AdRackBean adraBean;
		AdRackFruBean adrfBean;		
		AdStorageBean adstBean;
		AdStorageFruBean adstfruBean;		
		AdPearlBean adpeBean;
		AdPearlFruBean adpfruBean;		
		AdIoBean adioBean;
		AdIoFruBean adiofruBean;		
		// panelId is matched exactly and case-sensitively, and a null id throws a
		// NullPointerException here. Every branch takes the same three steps in the same order:
		// set the bean name, register that same name with the tasklet through
		// replacePanelBeanName, then replace the response with the panel whose name equals the id.
		// For example, "AdCecFru" builds an AdCecFruBean named "adcf" and shows panel AdCecFru.
		if (panelId.equals("AdObject")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdObject");
			adoBean = new AdObjectBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdObjectBean new bean called");
			adoBean.setBeanName("ado");
			this.ptasklet.replacePanelBeanName("ado");
			// Every panel comes from the one definition in _auimlName; only the panel name changes
			// between branches.
			this.response.replace(_auimlName, "AdObject", adoBean);
		} else if (panelId.equals("AdCec")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdCec");
			adcecBean = new AdCecBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdCecBean new bean called");
			adcecBean.setBeanName("adcec");
			this.ptasklet.replacePanelBeanName("adcec");
			this.response.replace(_auimlName, "AdCec", adcecBean);
		} else if (panelId.equals("AdCecFru")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdCecFru");
			adcfBean = new AdCecFruBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdCecFruBean new bean called");
			adcfBean.setBeanName("adcf");
			this.ptasklet.replacePanelBeanName("adcf");
			this.response.replace(_auimlName, "AdCecFru", adcfBean);
		} else if (panelId.equals("AdRack")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdRack");
			adraBean = new AdRackBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdRackBean new bean called");
			adraBean.setBeanName("adra");
			this.ptasklet.replacePanelBeanName("adra");
			this.response.replace(_auimlName, "AdRack", adraBean);
		} else if (panelId.equals("AdRackFru")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdRackFru");
			adrfBean = new AdRackFruBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdRackFruBean new bean called");
			adrfBean.setBeanName("adrf");
			this.ptasklet.replacePanelBeanName("adrf");
			this.response.replace(_auimlName, "AdRackFru", adrfBean);
		} else if (panelId.equals("AdStorage")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdStorage");
			adstBean = new AdStorageBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdStorageBean new bean called");
			adstBean.setBeanName("adst");
			this.ptasklet.replacePanelBeanName("adst");
			this.response.replace(_auimlName, "AdStorage", adstBean);
		} else if (panelId.equals("AdStorageFru")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdStorageFru");
			adstfruBean = new AdStorageFruBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdStorageFruBean new bean called");
			// Bean names are a fixed short string per panel and follow no single rule: this one is
			// "adsfru", while the storage bean is "adst".
			adstfruBean.setBeanName("adsfru");
			this.ptasklet.replacePanelBeanName("adsfru");
			this.response.replace(_auimlName, "AdStorageFru", adstfruBean);
		} else if (panelId.equals("AdPearl")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdPearl");
			adpeBean = new AdPearlBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdPearlBean new bean called");
			adpeBean.setBeanName("adpe");
			this.ptasklet.replacePanelBeanName("adpe");
			this.response.replace(_auimlName, "AdPearl", adpeBean);
		} else if (panelId.equals("AdPearlFru")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdPearlFru");
			adpfruBean = new AdPearlFruBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdPearlFruBean new bean called");
			adpfruBean.setBeanName("adpfru");
			this.ptasklet.replacePanelBeanName("adpfru");
			this.response.replace(_auimlName, "AdPearlFru", adpfruBean);
		} else if (panelId.equals("AdIo")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdIo");
			adioBean = new AdIoBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdIoBean new bean called");
			adioBean.setBeanName("adio");
			this.ptasklet.replacePanelBeanName("adio");
			this.response.replace(_auimlName, "AdIo", adioBean);
		} else if (panelId.equals("AdIoFru")) {
			Trace.trace(TRACE_MASKT, "displayPanel AdIoFru");
			adiofruBean = new AdIoFruBean(this._hm);
			Trace.trace(TRACE_MASKT, "AdIoFruBean new bean called");
			adiofruBean.setBeanName("adiofru");
			this.ptasklet.replacePanelBeanName("adiofru");
			this.response.replace(_auimlName, "AdIoFru", adiofruBean);
		} else {
			// An unknown id is only traced. No bean is built, the response is left as it was, and
			// no exception reaches the caller.
			Trace.trace(TRACE_MASKT, "*** Error: Invalid PanelID in ActivateDeactivateGUIProxy ***");
		}
		// The exit trace is reached on every path, including an unknown id.
		Trace.trace(TRACE_MASKT, "<- ActivateDeactivateGUIProxy.displayPanel()");

	}
}
