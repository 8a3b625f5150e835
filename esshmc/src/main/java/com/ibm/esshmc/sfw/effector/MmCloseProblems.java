/*
 * Finishes a service action. It closes the user-selected problem for repair actions, releases the
 * service lock on each accumulated manager FRU and closes problems related to those FRUs. It then
 * shows a completion panel and sets the overall status to CONTINUE. fire decides whether closing
 * runs at all and which completion panel to show. closeProblems does the closing and calls
 * closeWorkingProblem and showClosedRelatedProblems. Every panel is shown through the GenericGui
 * stored in user data under "DISPLAY_HANDLE", and panel display errors are ignored. Errors from
 * the problem manager and the FRU conversion become EffectorException.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.ClosedRelatedProblemsPanelBean;
import com.ibm.esshmc.gui.databean.ServiceActionCompleteForInstallPanelBean;
import com.ibm.esshmc.gui.databean.ServiceActionCompletePanelBean;
import com.ibm.esshmc.gui.databean.ShowFailedInstallsPanelBean;
import com.ibm.esshmc.gui.databean.WorkingProblemClosedPanelBean;
import com.ibm.esshmc.pa.problem.MMProblemManager;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.problem.history.HistoryEntry;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.service.serviceaction.repair.PIEndOfCall;
import com.ibm.hwmca.p.service.serviceaction.repair.effectors.PICloseProblems;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.panel.PBCommonEnterRepairDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Overrides the inherited fire and closeProblems with manager-specific handling of accumulated
 * FRUs and install completion panels.
 */
public class MmCloseProblems extends PICloseProblems {
    private static final String TRACE_MASKT = "EASMMCPT";

    private static final String TRACE_MASKF = "EASMMCPF";

    private static final String TRACE_MASKD = "EASMMCPD";

    /**
     * Fire method to call the effector on a transition.
     */
    public void fire(Context context) throws EffectorException {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> MmCloseProblems.fire()");
        }
        try {
            Map userData = context.getUserData();
            String serviceType = (String) userData
                    .get("rvType");
            boolean isInstall = false;

            // The RACK_POWER_INSTALL key marks the action as an install whatever rvType holds;
            // isInstall only chooses which completion panel is shown later.
            if (serviceType
                    .equals("MES_INSTALL_FRU")
                    || serviceType
                            .equals("MES_INSTALL_ENCLOSURE")
                    || userData.containsKey("RACK_POWER_INSTALL"))

                isInstall = true;

            if (serviceType.equals("REPLACE_FRU")) {
            	// Close problems for replace FRU service may just be 
            	// called to restore the Service Indicator where Manager
            	// FRUs are involved. See if that involvement exists...
                if (userData.containsKey("MM_SERVICE_TYPE_KEY")) {
                    // Problems are closed only when the key is present but mapped to null; any
                    // non-null value, such as "WRAP_TEST_UTILITY", means a middle step, so closing
                    // is skipped.
                    if ( (String) userData.get("MM_SERVICE_TYPE_KEY")
                            == null) {
                        closeProblems(context); // procedure is closing problems
                    }
                    else {
                    	// We are at some middle step in a composite procedure
                    	// involving Manager hardware and/or service components,
                    	// so skip the close problems processing, just set
                    	// CONTINUE status
                        context.getVariable(SD.OVERALL_STATUS_VARIABLE)
                        .setValue(SD.CONTINUE);
                    }
                }
                else {
                    closeProblems(context);
                }
            } else {
                closeProblems(context);
            }

            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmCloseProblems.fire()");

            // show service action complete panel
            if (isInstall) {
                // The completion panel is shown even on the skipped middle-step path, because this
                // branch does not depend on whether closeProblems ran.
                showServiceActionCompleteForInstall(context);
            }
            else {
                showServiceActionComplete(context);
            }

            // Set after the panels on every successful path, so the transition continues even when
            // closeWorkingProblem already set CONTINUE earlier.
            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
                    SD.CONTINUE);
        } catch (Exception e) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT,
                        "<-! MmCloseProblems.fire, exception caught: " + e);
                Trace.trace(TRACE_MASKT, e);
            }
            // Any failure, including a null "rvType" that throws at the first equals call, reaches
            // the caller as EffectorException and skips the completion panel and status update.
            throw new EffectorException(e);
        }
    }

    /**
     * Exercise the problem manager to close the related problems.
     * 
     * @param context
     *            The transition context
     */
    public void closeProblems(Context context) throws EffectorException {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> MmCloseProblems.closeProblems()");
        }

        // Runs in two phases: first the working problem for repair actions, then related problems
        // for accumulated FRUs. Both phases read the same "rvType" value that fire read.
        Map userData = context.getUserData();
        String serviceType = (String) userData
        .get("rvType");

        if (serviceType
                .equals("REPAIR_PROBLEM")) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,
                        "    MmCloseProblems.closeProblems, service scenario is repair problem");

            // Errors from closing the working problem are only traced and not rethrown, so
            // related-problem processing below still runs after such a failure.
            try {
	            closeWorkingProblem(context);
            } catch (Exception e) {
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT,
                            "<-! MmCloseProblems.closeProblems, exception caught: "
                                                                + e);
                    Trace.trace(TRACE_MASKT, e);
                }
            }

		} else {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,
                        "    MmCloseProblems.closeProblems, service scenario is NOT repair problem");
		}

        // Related problems are looked up only for REPLACE_FRU and REPAIR_PROBLEM; for every other
        // service type this block does nothing.
        try {
			//We need to find the related problems and close them
            if (serviceType
            		.equals("REPLACE_FRU")
                    || serviceType
                    	.equals("REPAIR_PROBLEM")) {
            	// Get list of FRUs accumulated in the user data
	            List v = (List)userData.get("ACCUMULATED_LIST");
	            // No "ACCUMULATED_LIST" entry, or an empty list, means no locks are reset, no
	            // lookup is made and no panel is shown.
	            if (v != null) {
	                if ( Trace.LEVEL >= 1 ) {
	                    Trace.trace(TRACE_MASKT,
	                            "    MmCloseProblems.closeProblems, accumulated FRU count: "
	                            + v.size());
	                }
	                if ( v.size() > 0 ) {
	                	// rawFrus is indexed by position in the accumulated list, so slots for
	                	// skipped non-manager elements stay null; only fruList, which holds the
	                	// built FRUs in order, is used afterwards.
	                	PIFru[] rawFrus = new PIFru[v.size()];
	            		ArrayList fruList = new ArrayList();
	            		MmServiceableElement mmSe = null;
	            		Map seProperties = null;
	            		// Convert list of MM FRUs into list of PI FRUs
	            		for ( int i = 0; i < v.size(); i++ ) {
	            			// Each element is cast to Fru; an element of another type throws
	            			// ClassCastException, which the outer catch turns into an
	            			// EffectorException.
	            			ServiceableElement se = (Fru)v.get(i);
	            			if ( se instanceof MmServiceableElement ) {
	                			if ( Trace.LEVEL >= 1 ) {
	                				Trace.trace(TRACE_MASKT,
	                						"  MmCloseProblems.closeProblems, " +
	                						"instance of MmServiceableElement.");
	                			}
	            				// The service lock is reset before the properties are read, so the
	            				// lock is released for every manager FRU even if the
	            				// related-problem lookup later fails.
	            				mmSe = (MmServiceableElement)se;
	            				// Reset the previously locked (inhibited) FRU
	            				mmSe.mmResetServiceLock(userData);
	            				seProperties = mmSe.getProperties();
	            				// Extract location, CCIN from SE properties
	            				String strCCIN = 
	            					(String)seProperties.get("CCIN");
	            				// A missing CCIN becomes an empty string, while the location code
	            				// is passed on unchanged and may be null.
	            				if ( strCCIN == null ) strCCIN = "";
	            				String locationCode =
	            					(String)seProperties.get("LOCATION");
		        				if ( Trace.LEVEL >= 1 ) {
		        					Trace.trace(TRACE_MASKT,
		        							"  MmCloseProblems.closeProblems, " +
		        							"locationCode=" + locationCode);
		        					Trace.trace(TRACE_MASKT,
		        							"  MmCloseProblems.closeProblems, " +
		        							"strCCIN=" + strCCIN);
		        				}
		        				// Create PI FRU object from the location, CCIN
			    				rawFrus[i] = new PIFru();
			    				rawFrus[i].setFruClass(1);
			    				rawFrus[i].setCCIN(strCCIN);
			    				rawFrus[i].addLocation(locationCode);
			    				fruList.add(rawFrus[i]);
	            			} else {
		        				if ( Trace.LEVEL >= 1 ) {
		        					Trace.trace(TRACE_MASKT,
		        							"  MmCloseProblems.closeProblems, " +
		        							"not an instance of MmServiceableElement, " +
		        							"skipping..");
		        				}
	            			}
	            		}
	            		// See if there are related problems 
	            		String problemNumbers = "<ul>";
	            		boolean problemsClosed = false;
	            		// The converted FRU list is the only input to the lookup; a list with no
	            		// manager elements is still passed, just empty.
	            		ArrayList problemsToClose = 
	            			MMProblemManager.getRelatedProblems(fruList);
	            		if ( Trace.LEVEL >= 1 ) {
	            			Trace.trace(TRACE_MASKT,
	            				"    MmCloseProblems.closeProblems, related Problem size: "
	            				+ problemsToClose.size());
	            		}
	            		// Close each and set flag to warn and update list of
	            		// problems closed
	            		CommonProblem mProblem;
	        			ProblemManager problemManager =
	        				ProblemManager.getProblemManager();
	            		Iterator itProblems = problemsToClose.iterator();
	            		while ( itProblems.hasNext() ) {
	            			mProblem = (CommonProblem)itProblems.next();
	            			problemManager.close(mProblem);
	    					// Builds an HTML list of closed problem numbers; closing problems 12
	    					// and 15 gives "<ul><li>12</li><li>15</li></ul>".
	    					problemNumbers += "<li>" 
	    						+ mProblem.getProblemNumber()
	    						+ "</li>";
	    					problemsClosed = true;
	            		}
	            		problemNumbers += "</ul>";
	            		// Show the related problems that were closed
	            		if ( problemsClosed == true ) {
	            			// The panel appears only when at least one problem was closed; an
	            			// empty lookup result shows nothing.
	            			showClosedRelatedProblems(context,problemNumbers);
	            		}
	            	}
	            }
            }
        }
        catch (Exception e) {

            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT,
                        "<-! MmCloseProblems.closeProblems, exception caught: "
                                                            + e);
                Trace.trace(TRACE_MASKT, e);
            }

            // A failure from close stops the loop; problems already closed stay closed and the
            // remaining ones stay open.
            throw new EffectorException(e);
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- MmCloseProblems.closeProblems()");
        }
	} // end closeProblems

	/**
	 * This method is only called when processing a "Repair Problem" service
	 * scenario, and causes the service action of the user selected problem
	 * to be closed. 
	 * 
	 * @param context
	 */
	private void closeWorkingProblem(Context context)
		throws EffectorException {

		if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- MmCloseProblems.closeWorkingProblem()");
		}
        Map userData = context.getUserData();
        // Reads the GUI handle and the selected problem under "PROBLEM" from user data; the status
        // is set to CONTINUE before anything that can fail.
        GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");

        try {
            // First make sure that action will continue after status change
            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
                    SD.CONTINUE);

            ProblemManager problemManager = ProblemManager.getProblemManager();
            CommonProblem problem = (CommonProblem) userData
                    .get("PROBLEM");

            // Panel to get fix description from user
            PBCommonEnterRepairDescription nextPanelBean = new PBCommonEnterRepairDescription();
            // replace shows the repair description panel and returns its bean, whose edit box text
            // becomes the fix description; a null text is stored as an empty string in both
            // places.
            PBCommonEnterRepairDescription endProcessing = (PBCommonEnterRepairDescription) gui
                    .replace(
                            "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                            nextPanelBean.getTemplateName(),
                            nextPanelBean,
                            userData);

            String fixDescription = endProcessing.getEditBoxText();

            // Add fix description to problem
            problem.addFixDescription(fixDescription == null ? "" : fixDescription);
            problem.addCeComments("", fixDescription == null ? "" : fixDescription);

            // Close the problem in the database
            problemManager.close(problem);

            // Show panel informing user that the problem has been closed
            CommonDataBean problemClosedPanelBean = new WorkingProblemClosedPanelBean();
            Map dataMap = new HashMap();
            dataMap.put("problem", String.valueOf(problem.getProblemNumber()));
            problemClosedPanelBean.setDataMap(dataMap);
            // A failure to show the closed-problem panel is ignored, because the problem is
            // already closed in the database at this point.
            try {
                gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", problemClosedPanelBean
                        .getTemplateName(), problemClosedPanelBean, userData);
            } catch (Exception eClosePanel) {
                // Ignore the exception
            }

            //End of service action processing to clear up service lock
            try {
                // The busy dialog covers end-of-call processing and the history entry; the finally
                // block below removes it even if either step throws.
                try {
                    gui
                            .showBusyDialog(
                                                    new LocalizableText(
                                                            "End of service action processing"),
                                                    new LocalizableText(
                                                            "End of service action processing in progress.  Please wait."),
                                                    userData);
                } catch (Exception ebusy) {
                    // Ignore the exception
                }

                try {
                    // Failures here are traced without a trace-level check and ignored, so the
                    // history entry is still added.
                    PIEndOfCall.endOfCallProcessing(userData);
                } catch (Exception e) {
                    Trace
                            .trace(
                                                    TRACE_MASKF,
                                                    "Exception caught on endOfCallProcessing of 'userData':"
                                                            + e);
                }

                // Add problem close HistoryEntry
                problem
                        .serviceHistoryEvent(new HistoryEntry(
                                                                                                  9));

            } finally {
                //End the busy dialog
                try {
                    // Runs on every path out of the try, including when the history entry throws
                    // before the outer catch wraps it.
                    gui.destroyBusyDialog(userData);
                } catch (Exception edestroy) {
                    // Ignore the exception
                }
            }
        } catch (Exception e) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT,
                        "<-! MmCloseProblems.closeWorkingProblem, exception " +
                        "caught: " + e);
                Trace.trace(TRACE_MASKT, e);
            }
            // closeProblems catches this wrapped exception and only traces it, so a failure here
            // does not stop the related-problem phase.
            throw new EffectorException(e);
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- MmCloseProblems.closeWorkingProblem()");
        }
    }

    /**
     * Shows the HTML list built in closeProblems under the "problemNumberList" key; display errors
     * are ignored because the problems are already closed.
     */
    void showClosedRelatedProblems(Context context,String problemNumbers) {

        Trace.trace(TRACE_MASKF, "-> MmCloseProblems.showClosedRelatedProblems");

        // Show the closed related problems panel
        Map userData = context.getUserData();

        GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");

        CommonDataBean relatedPanelBean = 
        	new ClosedRelatedProblemsPanelBean();
        Map dataMap = new HashMap();
        dataMap.put("problemNumberList", problemNumbers);
        relatedPanelBean.setDataMap(dataMap);

        try {
            gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", relatedPanelBean
                    .getTemplateName(), relatedPanelBean, userData);
        } catch (Exception eNonFatal) {
            // Ignore the exception
        }

        Trace.trace(TRACE_MASKF, "<- MmCloseProblems.showClosedRelatedProblems");

    }

    /**
     * Display the Service Action Complete panel
     * 
     * @param context
     *            The reference to the transition context.
     */
    void showServiceActionComplete(Context context) {

        Trace.trace(TRACE_MASKF, "-> MmCloseProblems.showServiceActionComplete");

        // Show end of repair processing panel
        Map userData = context.getUserData();

        // Only the GUI handle is read; the plain completion panel needs no data map.
        GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");

        // Show the completed panel
        CommonDataBean complete = new ServiceActionCompletePanelBean();

        try {
            gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", complete.getTemplateName(),
                    complete, userData);
        } catch (Exception eNonFatal) {
            // Ignore the exception
        }

        Trace.trace(TRACE_MASKF, "<- MmCloseProblems.showServiceActionComplete");
    }

    /**
     * Display the Service Action Complete panel for installs, or the
     * failed installs panel if any installs failed
     * 
     * @param context
     *            The reference to the transition context.
     */
    void showServiceActionCompleteForInstall(Context context) {

        Trace
                .trace(TRACE_MASKF,
                        "-> MmCloseProblems.showServiceActionCompleteForInstall");

        // Show end of repair processing panel
        Map userData = context.getUserData();

        // "FAILED_FRU_LIST" is read as a Vector of strings, and any non-null Vector selects the
        // failed-installs panel.
        Vector failedInstalls = (Vector) userData
        	.get("FAILED_FRU_LIST");

        GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");

        CommonDataBean complete = null;
        // An empty Vector still takes this branch and shows the failed-installs panel with
        // "<ul></ul>"; two entries "A" and "B" give "<ul><li>A</li><li>B</li></ul>".
        if (failedInstalls != null) {
            Trace.trace(TRACE_MASKF, " found failed installs ");
            String failedList = "<ul>";
            for (int i = 0; i < failedInstalls.size(); i++)
                failedList += "<li>" + (String) (failedInstalls.get(i))
                        + "</li>";

            failedList += "</ul>";

            complete = new ShowFailedInstallsPanelBean();
            Map dataMap = new HashMap();
            dataMap.put("failedList", failedList);
            complete.setDataMap(dataMap);
        } else
            complete = new ServiceActionCompleteForInstallPanelBean();

        // Show the completed panel

        try {
            // Whichever bean was chosen is shown through the same replace call, and a display
            // failure is ignored.
            gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", complete.getTemplateName(),
                    complete, userData);
        } catch (Exception eNonFatal) {
            // Ignore the exception
        }

        Trace.trace(TRACE_MASKF,
                "<- MmCloseProblems.showServiceActionCompleteForInstall");
    }
}
