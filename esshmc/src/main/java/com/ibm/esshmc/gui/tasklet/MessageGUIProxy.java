package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.Map;

/**
 * GUI proxy for message panels. Displaying a panel only writes trace entries.
 * @see GUIProxyImpl
 */
public class MessageGUIProxy extends GUIProxyImpl {

    public static final String TRACE_MASKT = "ECASPCTT";
    
    /**
     * Constructor with argument.
     * @param task Tasklet
     */
    public MessageGUIProxy(MMPanelTasklet task) {
        super(task);
    }
    
    /**
     * Constructor without argument
     */
    public MessageGUIProxy() {
    	super();
    }

    /**
     * Display Panel.
     * 
     * @param panelId java.lang.String
     * @param dataBeanType java.util.Map
     * @param dataMap java.util.Map
     * @param tid java.lang.String
     * @throws PanelDisplayException if an error occurs while showing the Panel 
     */
    public void displayPanel(String panelId, Map dataBeanType, Map dataMap, String tid)
        throws PanelDisplayException {
    	// Nothing is rendered here. Both trace entries are written only when Trace.LEVEL is at
    	// least 1, so at level 0 the call has no visible effect at all.
    	if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "-->MessageGUIProxy.displayPanel()");
    	if(1 <= Trace.LEVEL)Trace.trace(TRACE_MASKT, "<--MessageGUIProxy.displayPanel()");
    }


}
