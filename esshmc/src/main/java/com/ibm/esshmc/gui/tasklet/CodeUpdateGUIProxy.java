/*
 * Shows the acquire-release panel for the panel id "CDAAcqMain". It builds an AcquireReleaseBean
 * with localized error texts, the existing SF releases and the saved address, then registers the
 * bean's name with the tasklet and puts the bean on the response. The three view entries are read
 * up front and, at trace level 3 or above, dumped for debugging. Any other panel id displays
 * nothing.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.AcquireReleaseBean;

import java.util.Map;
import java.util.MissingResourceException;

public class CodeUpdateGUIProxy extends GUIProxyImpl{

	public static final String TRACE_MASKT = "ECASPXYT";
    public static final String TRACE_MASKF = "ECASPXYF";
    public static final String TRACE_MASKD = "ECASPXYD";

	/**
	 * The same value is used for the bean's own name and for the name registered with the tasklet.
	 */
	static final public String ACQUIRE_BEAN_NAME = "cda_acq";
		
    public CodeUpdateGUIProxy() {
        super();
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "->CodeUpdateGUIProxy No arg Constructor");
		
    }

    /**
     * Constructor
     *
     * @param ptl instance of PanelTasklet from where panel will be displayed
     */
    public CodeUpdateGUIProxy(MMPanelTasklet ptl) {
        super(ptl);
        
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "->CodeUpdateGUIProxy Constructor->"+ptl);
    }

    /**
     * Displays the acquire release panel for the "CDAAcqMain" panel id.
     *
     * @param panelID id of the panel to display
     * @param viewElements data for the panel
     * @param historyData unused
     * @param panelViewName unused
     *
     * @exception PanelDisplayException thrown when the panel cannot be displayed
     */
    public void displayPanel(String panelID, Map viewElements, Map historyData, String panelViewName)
            throws PanelDisplayException {
		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "CodeUpdateGUIProxy:displayPanel()->#"+instanceId);
		
		// Each entry must be a String[] or String or be absent. An absent entry becomes null and
		// is passed on as null.
		String[] existingSFRelease = (String[]) viewElements.get("cam_release_sf");
		String[] existingHMCRelease = (String[]) viewElements.get("cam_release_hmc");
		String saved_address = (String)viewElements.get("saved_address");

		// The debug dump runs only at level 3 or above, and null arrays are skipped.
		if(Trace.LEVEL >= 3){
            Trace.trace(TRACE_MASKD, "panelID=" + panelID);
			if(saved_address != null)
				Trace.trace(TRACE_MASKD, "saved_address=" + saved_address);

			
			if(existingSFRelease != null){
				for (int i = 0; i < existingSFRelease.length;i++)
    	    		Trace.trace(TRACE_MASKD, "SF Rel"+i+"=" + existingSFRelease[i]);
			}
			
			
			if(existingHMCRelease != null){
				for (int i = 0; i < existingHMCRelease.length;i++)
    	    		Trace.trace(TRACE_MASKD, "HMC Rel"+i+"=" + existingHMCRelease[i]);
			}
			
		}
		
        if (panelID.equals("CDAAcqMain")) {
			String error1 = null;
			String error2 = null;
			String errTitle = null;
			AcquireReleaseBean bean = new AcquireReleaseBean();	
			try {
				// Texts come from the inherited resource bundle rb. All three lookups happen
				// before any bean field is set, so one missing key leaves all three error fields
				// at their defaults.
				errTitle = rb.getString("ECDAPXY001");
				error1 = rb.getString("ECDAPXY002");
				error2 = rb.getString("ECDAPXY003");
				bean.errTitle = errTitle;
				bean.error1 = error1;
				bean.error2 = error2;
				
			}
    		catch (MissingResourceException mre) {
			}
  
  			bean.setExistingSFRel(existingSFRelease);
			bean.setAddress(saved_address);
			// The bean is named first, and the tasklet is then told the same name.
			bean.setBeanName(ACQUIRE_BEAN_NAME);
			ptasklet.replacePanelBeanName(ACQUIRE_BEAN_NAME);
			
			response.replace("com.ibm.esshmc.gui.auiml.ManageCodeUpdate","AcquirePanel",bean); 
			
		
		}
		
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "CodeUpdateGUIProxy:displayPanel()<-");
    }
}
