package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.CuirDetailsBean;
import com.ibm.esshmc.gui.databean.CuirVaryOnOffBean;
import com.ibm.esshmc.gui.databean.DeferralConfirmationBean;
import com.ibm.esshmc.gui.databean.ManualVaryOnOffBean;
import com.ibm.esshmc.gui.databean.StartCuirBean;
import com.ibm.esshmc.gui.databean.VaryOnOffCompleteBean;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.ApplicationLevelActivate;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/*
 * This effector realizes the CUIR processing within the hardware management console.  Basically
 * the processing entail several GUI panels on the hardware management console asking the user 
 * for information or informing the user of status.  In addition the effector communicates with
 * the services under the light to instruct them as to work to perform.
 */
public class MmApplicationLevelActivate extends ApplicationLevelActivate {
    // Variables used for tracing
    private static final String TRACE_MASKT = "EASMALDT";
    private static final String TRACE_MASKF = "EASMALDF";
    private static final String TRACE_MASKD = "EASMALDD";

    private final String cuirStatus1 = "Customer";
    private final String cuirStatus2 = "Cuir";

    /**
     * These collections and flags are instance state. They are filled by fire and read by the
     * panel methods, so those methods rely on fire having run first on the same instance.
     */
    private Vector panelBean = new Vector();                            // panel data of all ports
    private TreeSet treeSet = new TreeSet();
    private Vector manualPanelBean = new Vector();                      // panel data of manual VaryOn/Off

    private boolean cuirDetailsButton = false;                          // CUIR Details button
    private boolean cuirVaryOnOffButton = false;                        // CUIR Vary On/Off button
    private boolean shouldAbortCuir = false;                            // abort CUIR processing
    private boolean displayManualScreens = false;                       // display manual vary on/off screen

    /**
     * This value is passed unchanged to every panel bean as cuirVaryOnOffIdentity.
     */
    private String cuirVaryOnOffIdentity = "On";                        // Variable to identify when Vary On/Off and determine what to call
    private final String cuirProcess = "VaryOn";

    private final String HELP = "HelpButton";
    private final String VARYON = "VaryOnOffButton";
    private final String SHOW = "ShowDetailsButton";
    private final String PREVIOUS = "PreviousButton";
    private final String NEXT = "NextButton";
    private final String DEFER = "DeferButton";
    private final String YES = "YesButton";
    private final String NO = "NoButton";
    private final String START = "StartButton";
    private final String CANCEL = "CancelButton";

    private final String auimlPath = "com/ibm/esshmc/gui/auiml/CUIR";

    /**
     * Called for us to do what ever it is we need to do. This effector processes any information necessary
     * for the display and in turn displays the panels to the user.  The user is forced to make a choice so
     * and is not able to continue until those choices are made in fact.
     *
     * @param     context     context
     */
    public void fire(Context context) throws EffectorException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.fire");

        try {
            List selectedFrus;
            Vector fruListVector = new Vector();

            Map extra = context.getUserData();

            // display the banner panel with progress bar

            StatusDialog progressDialog = (StatusDialog)extra.get("STATUS_DIALOG");
            // The status dialog is kept in the context user data under "STATUS_DIALOG", so later
            // calls that share the same map reuse one dialog instead of opening another.
            if (progressDialog == null) {
                progressDialog = new StatusDialog();

                extra.put("STATUS_DIALOG", progressDialog);
            }

            // The dialog timeout is 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes, given as a
            // long.
            progressDialog.show("com/ibm/esshmc/sfw/fru/FruText", "Effector.TaskInProgressTitle",
                                "Effector.ApplicationLevelActivateProgress", 30 * 60 * 1000L, extra);

            String cuirVaryOn = (String)extra.get("rvType");

            selectedFrus = (List)extra.get("SELECTED_FRUS");

            CtDataType[] cuirVaryGroup = new CtDataType[5];

            cuirVaryGroup[0] = new CtString("cuirVaryOn");

            cuirVaryGroup[1] = new CtString("null");

            cuirVaryGroup[2] = new CtString("IBM.EssHAPort");

            /*
             * Activate each selected fru, then query RMC for the port objects of each fru so that
             * we know which panels to display.
             */

            Iterator i = selectedFrus.iterator();
            try {
                while (i.hasNext()) ((ServiceableElement)i.next()).applicationLevelActivate(extra);
            } finally {
                // Hide the progress bar before continuing
                progressDialog.stop();
            }
            // The iterator is restarted, so every selected FRU is activated before any of them is
            // queried for port objects.
            i = selectedFrus.iterator();

            while (i.hasNext()) {
                DefaultFru fru = (DefaultFru)i.next();

                Map[] fruObjects = QueryRMC.queryServiceObjectRM(fru.getPowerDomain(extra), "IBM.EssHAPort");

                // If any FRU returns no IBM.EssHAPort objects, the whole effector ends with
                // CONTINUE after the loop. This flag is an instance field and nothing in this
                // class clears it, so once set it stays set for later fire calls on the same
                // instance.
                if (fruObjects.length == 0) {
                    Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.fire ... Objects not found");
                    shouldAbortCuir = true;
                }

                /*
                 *  Get all of the unique parent CEC's
                 */

                TreeSet cecSet = new TreeSet();
                // The TreeSet drops duplicate associatedLocationCode values and sorts them. Each
                // parent CEC is therefore queried once, even when several ports share it.
                for (int j = 0; j < fruObjects.length; j++)
                    cecSet.add(((CtString)fruObjects[j].get("associatedLocationCode")).getData());

                Iterator iTreeSet = cecSet.iterator();

                while (iTreeSet.hasNext()) {

                    /*
                     * Now get the HostAdapter/HostPort objects
                     */
                    String cec = (String)iTreeSet.next();
                    Map[] hostAdapters = RMCThread.queryLparHostAdapterRM(cec, "IBM.EssHAPort");

                    if (hostAdapters.length == 0) {
                        Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.fire ... Objects not found");
                    }

                    /*
                     * Extract information about each host port into a PortData object which is later
                     * handed to the panel beans.
                     */

                    // loop for each host port found
                    for (int j = 0; j < hostAdapters.length; j++) {

                        // Get the cuirSupported attribute
                        int cuirSupported = ((CtInt32)hostAdapters[j].get("cuirSupported")).getData();
                        Trace.trace(TRACE_MASKT, "   MmApplicationLevelActivate.fire: cuirSupported=" + cuirSupported);

                        // Get the location code
                        String locationCode = ((CtString)hostAdapters[j].get("locationCode")).getData();
                        Trace.trace(TRACE_MASKT, "   MmApplicationLevelActivate.fire:  locationCode=" + locationCode);

                        // Get the port type
                        String portType = String.valueOf(((CtInt32)hostAdapters[j].get("portType")).getData());
                        Trace.trace(TRACE_MASKT, "   MmApplicationLevelActivate.fire:  portName=" + portType);

                        PortData pnlBean = new PortData();
                        pnlBean.setPortLocation(locationCode);

                        // Only the values 1 and 0 are mapped. Any other cuirSupported value leaves
                        // the port's CUIR-supported text unset; the port then lands only in
                        // panelBean, not in the manual list or the vary list.
                        if (cuirSupported == 1)
                        	pnlBean.setCuirSupported(cuirStatus2);

                        if (cuirSupported == 0)
                        	pnlBean.setCuirSupported(cuirStatus1);

                        pnlBean.setPortType(portType);

                        /*
                         *  We have one or more ports to process they are cuirCapable, so just stick it in the
                         *  vector as an element for now.
                         */

                        if (cuirSupported == 1) {
                            // Set button as pushed
                            if (cuirVaryOnOffButton == false)
                                cuirVaryOnOffButton = true;

                            // Only CUIR-capable ports go into fruListVector, and that vector later
                            // becomes the port array sent with the vary request.
                            fruListVector.addElement(locationCode);
                        }

                        // Message panels are needed when port is not cuirCapable

                        if (cuirSupported == 0) {
                            // Display manual screens
                            displayManualScreens = true;
                            // Ports that cannot be handled automatically are collected for the
                            // manual vary on/off panels.
                            manualPanelBean.addElement(pnlBean);
                        }

                        // Every port, capable or not, is kept in panelBean for the overview and
                        // details panels.
                        panelBean.add(pnlBean);
                    }
                }

            }

            if (shouldAbortCuir == true) {
                // CUIR processing is not complete
                context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.fire");
                return;
            }

            // fruList has exactly one entry per CUIR-capable port. With no capable ports it is an
            // empty array.
            int fruCount = 0;
            CtString[] fruList = new CtString[fruListVector.size()];
            for (fruCount = 0; fruCount < fruListVector.size(); fruCount++) {
                fruList[fruCount] = new CtString((String)fruListVector.elementAt(fruCount));
                if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "   fruListVector: " + (String)fruListVector.elementAt(fruCount));
            }

            // The five-slot request is rebuilt here and replaces the placeholders set before the
            // loop. Slots 0 and 3 both carry the capable-port list, slot 2 names the operation,
            // and slot 4 is an empty array.
            cuirVaryGroup[0] = new CtArray(19, fruList);

            cuirVaryGroup[1] = new CtString("null");

            cuirVaryGroup[2] = new CtString("cuirVaryOn");

            cuirVaryGroup[3] = new CtArray(19, fruList);

            cuirVaryGroup[4] = new CtArray(19, new CtDataType[0]);

            int returnVal = invokeGui(extra, new CtStructuredData(cuirVaryGroup),
                                      (GenericGui)extra.get("DISPLAY_HANDLE"));
            // invokeGui returns 1 only when the user confirms deferral, which maps to DELAY. A
            // return of 0 falls through to CONTINUE.
            if (returnVal == 1) {
                context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.fire");
                return;
            }

            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);

            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.fire");

        } catch (Exception ex) {
            // print error out in case I was unable to open the GUI
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelActivate.fire, exception caught: " + ex);
                Trace.trace(TRACE_MASKD, ex);
            }
            // Every failure in this method, including a failed GUI call or a failed RMC query,
            // reaches the caller as an EffectorException.
            throw new EffectorException(ex);
        }
    }

    /**
     * This method is responsible for making the call to execute the panels.  Calls either the CUIR panels
     * to process the automated ports or the manual panels.
     *
     * @param     extra        extra stuff
     * @param     data         data for diconnect panel
     * @param     genericGui   GenericGUI reference
     */
    public int invokeGui(Map extra, CtStructuredData data, GenericGui genericGui) throws EffectorException
    {
        // Entry trace for invokeGui.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.invokeGui");

        try {
            int i = 0;
            /*
             * OK lets display the panels.  Managing the display and
             * return from the panels handle by the following code.
             */

            if (cuirVaryOnOffButton == true) {
                // The automated panels receive panelBean, so they list every port, not only the
                // capable ones.
                i = cuirVaryOnPanels(extra, data, genericGui, panelBean);
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.invokeGui");
                return i;
            } else {
                i = manualVaryOnPanels(extra, genericGui);
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.invokeGui");
                return i;
            }
        } catch (Exception ex) {
            // print error out in case I was unable to open the GUI
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "<-! MmApplicationLevelActivate.invokeGui, exception caught: " + ex);
                Trace.trace(TRACE_MASKT, ex);
            }
            throw new EffectorException(ex);
        }
    }

    // This method is responsible for insuring that the user is shown all of the CUIR panels for all of the ports being
    // replaced.  Part of this processing is running the RMC commands to vary on the ports.
    public int cuirVaryOnPanels(Map extra, CtStructuredData data, GenericGui genericGui,
                                 Vector hostData) throws EffectorException {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.cuirVaryOnPanels");

        try {
            String buttonPressed;
            Object cuirVaryOnPanelsBean;

            // The loop runs until the user reaches a final NEXT or confirms deferral. Those are
            // the only exits, returning 0 and 1; errors leave by exception.
            RMCThread rmcObjects = new RMCThread();

            while (true) {
                // Display CUIR Vary On Panel

                HashMap data1 = new HashMap();
                // The panel map is rebuilt on every pass, so flags and port statuses changed by a
                // vary operation or by the failure scan below show on the next display.
                data1.put("panelBean", createHashMap(hostData));
                data1.put("cuirDetailsButton", new Boolean(cuirDetailsButton));
                data1.put("cuirVaryOnOffButton", new Boolean(cuirVaryOnOffButton));
                data1.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);

                cuirVaryOnPanelsBean = new CuirVaryOnOffBean(data1);

                // This panel is displayed only if there is one or more local ports that are automatable
                buttonPressed = ((CuirVaryOnOffBean)genericGui.replace(auimlPath,
                                    ((CuirVaryOnOffBean)cuirVaryOnPanelsBean).getTemplateName(), cuirVaryOnPanelsBean, extra)).getElementName();

                // NEXT leaves at once when there are no manual ports. Otherwise the completion
                // panel lists the manual ports before leaving.
                if (buttonPressed.equalsIgnoreCase(NEXT)) {
                    // If there are no manual ports get out of here
                    if (displayManualScreens == false || manualPanelBean.size() == 0) {
                        if (Trace.LEVEL >= 1)
                            Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.cuirVaryOnPanels");
                        return 0;
                    }

                    HashMap data2 = new HashMap();
                    data2.put("panelBean", createHashMap(manualPanelBean));
                    data2.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);

                    Object manualPanels = new VaryOnOffCompleteBean(data2);

                    // this panel displays the results of CUIR operation
                    buttonPressed = ((VaryOnOffCompleteBean)genericGui.replace(auimlPath,
                                        ((VaryOnOffCompleteBean)manualPanels).getTemplateName(), manualPanels, extra)).getElementName();

                    // Any button from the completion panel other than PREVIOUS, NEXT or HELP falls
                    // through to the checks below under its own name.
                    if (buttonPressed.equalsIgnoreCase(PREVIOUS)) continue;
                    if (buttonPressed.equalsIgnoreCase(NEXT)) {
                        if (Trace.LEVEL >= 1)
                            Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.cuirVaryOnPanels");
                        return 0;
                    }
                    if (buttonPressed.equalsIgnoreCase(HELP)) continue;

                }
                // Any other button falls through to the following checks
                if (buttonPressed.equalsIgnoreCase(DEFER)) {
                    // Display panel to defer delivery
                    Object deferralPanels = new DeferralConfirmationBean();

                    buttonPressed = ((DeferralConfirmationBean)genericGui.replace(auimlPath,
                                        ((DeferralConfirmationBean)deferralPanels).getTemplateName(), deferralPanels, extra)).getElementName();

                    // NO and HELP on the deferral confirmation both return to the main panel. Only
                    // YES ends the method with 1.
                    if (buttonPressed.equalsIgnoreCase(NO)) continue;
                    if (buttonPressed.equalsIgnoreCase(YES)) {
                        if (Trace.LEVEL >= 1)
                            Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.cuirVaryOnPanels");
                        return 1;
                    }
                    if (buttonPressed.equalsIgnoreCase(HELP)) continue;

                }
                if (buttonPressed.equalsIgnoreCase(HELP)) {
                    continue;
                }
                // The details panel also gets hostData, so it shows the same port set as the main
                // panel.
                if (buttonPressed.equalsIgnoreCase(SHOW)) {
                    HashMap data2 = new HashMap();
                    data2.put("panelBean", createHashMap(hostData));
                    data2.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);

                    // Display the CUIR Details Panel
                    cuirVaryOnPanelsBean = new CuirDetailsBean(data2);

                    // This panel displays the cuir status for each port of the LPARs
                    buttonPressed = ((CuirDetailsBean)genericGui.replace(auimlPath,
                                        ((CuirDetailsBean)cuirVaryOnPanelsBean).getTemplateName(), cuirVaryOnPanelsBean, extra)).getElementName();

                    // if the user selected the HELP button go back 'loop' until they decide to do something else
                    if (buttonPressed.equalsIgnoreCase(PREVIOUS)) continue;
                    if (buttonPressed.equalsIgnoreCase(HELP)) continue;

                }
                // The vary operation runs only after START on the confirmation panel. CANCEL and
                // HELP return to the main panel without varying.
                if (buttonPressed.equalsIgnoreCase(VARYON)) {
                    // Vary On or Vary Off button was selected
                    // Bring up GUI to ask user it they want to begin Vary On/Off
                    Object startCuirPanelsBean = new StartCuirBean();

                    // Vary On/Off was selected ask if Start or Cancel was selected
                    buttonPressed = ((StartCuirBean)genericGui.replace(auimlPath,
                                        ((StartCuirBean)startCuirPanelsBean).getTemplateName(), startCuirPanelsBean, extra)).getElementName();

                    // Stay on the originalDisplay (i.e., CUIR Vary On/Off Panel)
                    if (buttonPressed.equalsIgnoreCase(CANCEL)) continue;

                    // perform the vary on or off
                    if (buttonPressed.equalsIgnoreCase(START)) {
                        // Vary On/Off
                        varyOnPorts(extra, data, cuirDetailsButton, genericGui);
                    }

                    // Stay on the originalDisplay (i.e., CUIR Vary On/Off Panel)
                    if (buttonPressed.equalsIgnoreCase(HELP)) continue;
                }

                // Build up the vector for the display of failures
                // For all ports in local vector
                for (int i = 0; i < hostData.size(); i++) {
                    // get the port object for this port
                    PortData pnlBean = (PortData)hostData.get(i);
                    String cuirStatus = pnlBean.getCuirStatus();

                    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "   cuirStatus: " + cuirStatus);

                    // If the cuir failed display details automatically
                    if ((cuirStatus != null) && cuirStatus.equals("CUIR_Status_Failure")) {
                        cuirDetailsButton = true;
                        displayManualScreens = true;
                        if (!manualPanelBean.contains(pnlBean))
                            manualPanelBean.add(pnlBean);
                    }
                }

            }
        } catch (Exception ex) {
            // print error out in case I was unable to open the GUI
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelActivate.cuirVaryOnPanels, exception caught: " + ex);
                Trace.trace(TRACE_MASKD, ex);
            }
            throw new EffectorException(ex);
        }
    }

    // This method is responsible for method takes the vector that holds all of the port objects and does the actuall
    // rmc command to vary on some number of them.
    public void varyOnPorts(Map extra, CtStructuredData data, boolean cuirDetailsButton, GenericGui genericGui) throws EffectorException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.varyOnPorts");

        try {
            // The RMC work uses the flag passed in, which hides the field of the same name, and it
            // uses panelBean rather than a vector passed by the caller.
            RMCThread rmcCommand = new RMCThread(data, cuirDetailsButton, panelBean);
            // The GUI thread is given cuirProcess, which is always "VaryOn" in this class.
            GUIThread guiThread = new GUIThread(extra, genericGui, cuirProcess);

            /* we need to wait for the threads to finish */

            while (rmcCommand._thread.isAlive());

            /*
             * clean up the busy dialog
             */

            genericGui.destroyBusyDialog(extra);

            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.varyOnPorts");
        } catch (Exception ex) {
            // print error out in case I was unable to open the GUI
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelActivate.varyOnPorts, exception caught: " + ex);
                Trace.trace(TRACE_MASKD, ex);
            }
            throw new EffectorException(ex);
        }
    }

    // This method will be invoked to display the Manual Panels for the user to take action
    public int manualVaryOnPanels(Map extra, GenericGui genericGui) throws EffectorException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.manualVaryOnPanels");

        try {
            String buttonPressed;

            // The manual panel returns 0 on NEXT and 1 when deferral is confirmed with YES. HELP,
            // NO on the confirmation, and any other button show the manual panel again.
            while (true) {
                // Display the manual vary on/off panel

                HashMap data1 = new HashMap();
                // Only the ports that cannot be handled automatically are listed here.
                data1.put("panelBean", createHashMap(manualPanelBean));
                data1.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);

                Object manualVaryOnOffPanels = new ManualVaryOnOffBean(data1);

                buttonPressed = ((ManualVaryOnOffBean)genericGui.replace(auimlPath,
                                    ((ManualVaryOnOffBean)manualVaryOnOffPanels).getTemplateName(), manualVaryOnOffPanels, extra)).getElementName();

                // At this point the user either selected the next button or the defer button
                // check the button to see which one was pressed.

                if (buttonPressed.equalsIgnoreCase(NEXT)) {
                    if (Trace.LEVEL >= 1)
                        Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.manualVaryOnPanels");
                    return 0;
                } else if (buttonPressed.equalsIgnoreCase(DEFER)) {
                    // Display panel to defer delivery - Yes or No.

                    Object deferralPanels = new DeferralConfirmationBean();

                    buttonPressed = ((DeferralConfirmationBean)genericGui.replace(auimlPath,
                                        ((DeferralConfirmationBean)deferralPanels).getTemplateName(), deferralPanels, extra)).getElementName();

                    if (buttonPressed.equalsIgnoreCase(NO)) continue;
                    if (buttonPressed.equalsIgnoreCase(YES)) {
                        if (Trace.LEVEL >= 1)
                            Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.manualVaryOnPanels");
                        return 1;
                    }
                } else if (buttonPressed.equalsIgnoreCase(HELP)) {
                    continue;
                }
            }
        } catch (Exception ex) {
            // print error out in case I was unable to open the GUI
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelActivate.manualVaryOnPanels, exception caught: " + ex);
                Trace.trace(TRACE_MASKD, ex);
            }
            throw new EffectorException(ex);
        }
    }

    /**
     * Converts each PortData into a HashMap with fixed keys for the panel beans, keeping the order
     * of the input vector. An empty vector gives an empty result.
     */
    public Vector createHashMap(Vector hostData)
    {
        Vector newHashMaps = new Vector();

        // for each port in the original vector
        for (int i = 0; i < hostData.size(); i++) {
            // get the port object for this port
            PortData pnlBean = (PortData)hostData.elementAt(i);
            HashMap portData = new HashMap();

            portData.put("portLocation", pnlBean.getPortLocation());
            portData.put("portType", pnlBean.getPortType());
            portData.put("cuirStatus", pnlBean.getCuirStatus());
            portData.put("cuirSupported", pnlBean.getCuirSupported());
            portData.put("logicalName", pnlBean.getLogicalName());

            // hostCPU, hostLPAR and hostSerial are stored as fresh arrays copied element by
            // element when present. When the getter returns null, the key is stored with a null
            // value.
            String[] debugHostCPU = pnlBean.getHostCPU();
            if (debugHostCPU != null) {
                String pmDebugHostCPU[] = new String[debugHostCPU.length];
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  hostCPU length: " + Integer.toString(debugHostCPU.length));
                for (int j = 0; j < debugHostCPU.length; j++)
                    pmDebugHostCPU[j] = debugHostCPU[j];
                portData.put("hostCPU", pmDebugHostCPU);
            } else {
                portData.put("hostCPU", debugHostCPU);
            }

            String[] debugHostLPAR = pnlBean.getHostLPAR();
            if (debugHostLPAR != null) {
                String pmDebugHostLPAR[] = new String[debugHostLPAR.length];
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  hostLPAR length: " + Integer.toString(debugHostLPAR.length));
                for (int j = 0; j < debugHostLPAR.length; j++)
                    pmDebugHostLPAR[j] = debugHostLPAR[j];
                portData.put("hostLPAR", pmDebugHostLPAR);
            } else {
                portData.put("hostLPAR", debugHostLPAR);
            }

            String[] debugHostSerial = pnlBean.getHostSerial();
            if (debugHostSerial != null) {
                String pmDebugHostSerial[] = new String[debugHostSerial.length];
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  hostSerial length: " + Integer.toString(debugHostSerial.length));
                for (int j = 0; j < debugHostSerial.length; j++)
                    pmDebugHostSerial[j] = debugHostSerial[j];
                portData.put("hostSerial", pmDebugHostSerial);
            } else {
                portData.put("hostSerial", debugHostSerial);
            }

            // hostSSID and hostChPID follow the same null handling, with the key present and its
            // value null when the getter returns null.
            String[] debugHostSSID = pnlBean.getHostSSID();
            if (debugHostSSID != null) {
                String pmDebugHostSSID[] = new String[debugHostSSID.length];
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  hostSSID length: " + Integer.toString(debugHostSSID.length));
                for (int j = 0; j < debugHostSSID.length; j++)
                    pmDebugHostSSID[j] = debugHostSSID[j];
                portData.put("hostSSID", pmDebugHostSSID);
            } else {
                portData.put("hostSSID", debugHostSSID);
            }

            String[] debugHostChPID = pnlBean.getHostChPID();
            if (debugHostChPID != null) {
                String pmDebugHostChPID[] = new String[debugHostChPID.length];
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "  hostChPID length: " + Integer.toString(debugHostChPID.length));
                for (int j = 0; j < debugHostChPID.length; j++)
                    pmDebugHostChPID[j] = debugHostChPID[j];
                portData.put("hostChPID", pmDebugHostChPID);
            } else {
                portData.put("hostChPID", debugHostChPID);
            }

            // hostResponse is a single string and is stored as returned, including null.
            String debugHostResponse = pnlBean.getHostResponse();
            portData.put("hostResponse", debugHostResponse);

            // add hashmap (panel bean data) to vector
            newHashMaps.add(portData);
        }

        return newHashMaps;
    }

}
