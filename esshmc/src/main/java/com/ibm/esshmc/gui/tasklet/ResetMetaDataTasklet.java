/*
 * Runs the metadata reset for the selected storage facility image after the user confirms it, then
 * always ends the task. On the first request it asks for confirmation through a MessageGUIProxy.
 * It then looks up the matching IBM.EssStorageFacilityImage resource through an RMC resource
 * service and invokes the "resetGlobalMetadata" action on its primary key. The action results
 * decide whether an error or a success message is shown. Any exception during this work is traced
 * and reported with the same error message.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Tasklet to reset the Metadata
 */
public class ResetMetaDataTasklet extends MMPanelTasklet {

    /* Trace id strings */

    public final static String TRACE_MASKT = "ECASSFIT";

    public final static String TRACE_MASKF = "ECASSFIF";

    public final static String TRACE_MASKD = "ECASSFID";
    
    /*
     * Resource bundle keys
     */
    
    /*
     * Resource bundle key for the confirmation box after you click on the
     * ResetMetadat button in the GUI.
     */
    public final static String RESET_METADATA_CONFIRM_TITLE = "ECASSFI043";

    public final static String RESET_METADATA_CONFIRM_MSG = "ECASSFI044";

    /*
     * resource bund keys for messages after running the command and an error
     * occured.
     */
    public final static String RESET_METADATA_ERR_TITLE = "ECASSFI045";

    public final static String RESET_METADATA_ERR_MSG = "ECASSFI046";

    /*
     * resource bund keys for messages after running the command and the
     * metadata was reset sucessfully.
     */

    public final static String RESET_METADATA_SUCCESS_TITLE = "ECASSFI047";

    public final static String RESET_METADATA_SUCCESS_MSG = "ECASSFI048";
    
    /**
     * Holds the name of the first selected target, taken on the initial request.
     */
    private String SFI_MTMS;

    public ResetMetaDataTasklet() {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "--> ResetMetaDataTasklet() ");
        // Messages are shown through a MessageGUIProxy; this task has no panel of its own.
        gui = new MessageGUIProxy(this);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<--ResetMetaDataTasklet() ");
    }

    // override
    public void cleanupOnError() {
        // There is no state to undo, so this only traces.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "->cleanupOnError()");

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-cleanupOnError()");
    }

    public void handleRequest(PanelTaskletRequest panelTaskletRequest, PanelTaskletResponse response)
        throws TaskletException {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-->ResetMetaDataTasklet.handleRequest() ");

        // Holds the attribute names that are put under the "Static" key of the select map.
        Vector v = new Vector();
        if (panelTaskletRequest.isInitialRequest()) {
            // This runs outside the try block. If there are no selected targets, the exception
            // propagates instead of being shown as an error message.
            SFI_MTMS = getSelectedTargets()[0].getName().toString();
            try {
                /*
                 * get confirmation from user before resetting the metadata
                 */

                if (gui.showConfirmMsg(RESET_METADATA_CONFIRM_TITLE, RESET_METADATA_CONFIRM_MSG, null)) {
                    // The same name is used with '*' replaced by '.', which turns "A*B" into
                    // "A.B". The criteria require storageFacilityImageMTMS to equal the raw name
                    // and ActivePeerDomain to equal the converted one.
                    String MTMS = SFI_MTMS.replace('*', '.');
                    String criteria = new String("storageFacilityImageMTMS == '" + SFI_MTMS
                        + "' && ActivePeerDomain == '" + MTMS + "'");
                    
                    RMCResourceServiceImpl myService = new RMCResourceServiceImpl();

                    // The service is scoped to the IBM.EssStorageFacilityImage class in session
                    // scope "DM" before any query runs.
                    Map map = new HashMap();
                    map.put("className", "IBM.EssStorageFacilityImage");
                    map.put("sessionScope", "DM");
                    myService.setEnvironment(map);

                    HashMap select = new HashMap();
                    v.add("storageFacilityImageMTMS");
                    select.put("Static", v);

                    // Only the first matching resource is used. With no match, next() throws
                    // NoSuchElementException, which the catch below reports as an error.
                    RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) myService
                        .findByCriteria(criteria, select, null).iterator().next();

                    RMCResourcePrimaryKeyImpl key = (RMCResourcePrimaryKeyImpl) bean.getPrimaryKey();

                    Map[] result = myService.invokeAction("resetGlobalMetadata", key, null);
                    boolean success = true;
                    // Every result map containing "ResponseErrorId" shows the error message and is
                    // traced, so several failing results show several messages.
                    for (int i = 0; i < result.length; i++) {
                    	if (result[i].containsKey("ResponseErrorId")) {
                    		gui.showErrorMsg(RESET_METADATA_ERR_TITLE, RESET_METADATA_ERR_MSG, null, true);
                    		Trace.trace(TRACE_MASKF, "<->ResetMetaDataTasklet: Found ResponseErrorID"
                    				+ " in actions results:" + result[i].toString());
                    		success = false;
                    	}
                    }
                    
                    // The success message appears only if no result map reported an error.
                    if (success) {
                    	gui.showGeneralMsg(RESET_METADATA_SUCCESS_TITLE,
                    			RESET_METADATA_SUCCESS_MSG, null);
                    }
                } else {
                    Trace.trace(TRACE_MASKF,
                        "<->ResetMetaDataTasklet: User choose not to run the resetMetadata command: Clicked on NO");
                }
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF,
                    "<->ResetMetaDataTasklet:Caught exception when running the script: " + e.getMessage());
                try {
                    gui.showErrorMsg(RESET_METADATA_ERR_TITLE, RESET_METADATA_ERR_MSG, null, true);
                } catch (Exception e2) {
                    Trace.trace(TRACE_MASKF,
                        "<->ResetMetaDataTasklet:Could not show the error message: " + e2.getMessage());
                }
            }
        }
        
		if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<--ResetMetaDataTasklet.handleRequest() ");
        
        // Every request ends the task, including non-initial requests, which do nothing else.
        response.terminate();
        
    }

}
