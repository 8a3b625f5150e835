package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

/**
* This class implements a data bean for the wrap test task
*/
public class ConfirmWrapTestBean extends CommonDataBean {
	/**
	 * Three masks are defined, but only the T mask is used below.
	 */
	private static final String TRACE_MASKT = "EGUICWTT";
	private static final String TRACE_MASKF = "EGUICWTF";
	private static final String TRACE_MASKD = "EGUICWTD";

	private String m_slabel;

	/**
	 * constructor for wrap test data bean
	 */
	public ConfirmWrapTestBean() {
		// The trace text names ConfirmWrapTestCompleteBean, so trace searches for this class must
		// use that name.
		Trace.trace(TRACE_MASKT, "-> ConfirmWrapTestCompleteBean.ConfirmWrapTestCompleteBean()");

		Trace.trace(TRACE_MASKT, "<- ConfirmWrapTestCompleteBean.ConfirmWrapTestCompleteBean()");
	}

	/**
	 * returns the template name
	 */
	public String getTemplateName() {
		// The returned name must match the panel template that this bean feeds.
		Trace.trace(TRACE_MASKT, "<-> ConfirmWrapTestBean.getTemplateName()");
		return "ConfirmWrapTestPanel";
	}

	public void setlabel(String m_slabel) throws IllegalUserDataException {
		this.m_slabel = m_slabel;
	}

	public String getlabel() {
		return this.m_slabel;
	}

	/**
	 * returns capabilities
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * verifies data changes
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * clears data from bean
	 */
	public void load() {		
		m_slabel = "";
	}

	/**
	 * saves data from bean
	 */
	public void save() {
	}

}
