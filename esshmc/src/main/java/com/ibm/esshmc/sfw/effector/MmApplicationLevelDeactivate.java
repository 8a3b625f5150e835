/*
 * Runs the application level deactivate step of a service action. Before the selected FRUs are
 * deactivated, it finds the HA ports behind each FRU's power domain through RMC queries and sorts
 * them into ports that can be varied off through CUIR and ports the customer must vary off by
 * hand. fire fills panelBean and manualPanelBean, builds a CtStructuredData request and calls
 * invokeGui, which loops over GenericGui.replace panels until the user continues (0) or confirms a
 * deferral (1). A deferral sets the overall status to DELAY and skips deactivation; otherwise each
 * FRU is deactivated under a progress dialog and the status becomes CONTINUE. varyOffPorts and
 * varyOnPorts run the request on an RMCThread, wait for it to end, and then read status and host
 * data from the PortData objects in panelBean. Instance fields carry state between these methods
 * and across calls on the same instance, and fire does not reset shouldAbortCuir,
 * cuirVaryOnOffButton or the counters.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.CuirDetailsBean;
import com.ibm.esshmc.gui.databean.CuirVaryOnOffBean;
import com.ibm.esshmc.gui.databean.DeferralConfirmationBean;
import com.ibm.esshmc.gui.databean.ManualVaryOnOffBean;
import com.ibm.esshmc.gui.databean.StartCuirBean;
import com.ibm.esshmc.gui.databean.VaryOnOffCompleteBean;
import com.ibm.esshmc.gui.databean.VaryOnOptionBean;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.ApplicationLevelDeactivate;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * One instance holds the panel state for a whole pass through the step, so fire, the panel loops
 * and the vary methods share the fields below rather than passing them as arguments.
 */
public class MmApplicationLevelDeactivate extends ApplicationLevelDeactivate implements Effector {

    /**
     * The T mask is used for flow tracing at level above 0, the F mask for failures at level above
     * 1, and the D mask for failures at level above 2.
     */
    private static final String TRACE_MASKT = "EASMALDT";
    private static final String TRACE_MASKF = "EASMALDF";
    private static final String TRACE_MASKD = "EASMALDD";

    public MmApplicationLevelDeactivate() {}

    /**
     * Label stored in a port's cuirSupported column when its cuirSupported attribute is 0;
     * cuirStatus2 is stored when it is 1, and any other value leaves the label unset.
     */
    private final String cuirStatus1 = "Customer";
    private final String cuirStatus2 = "Cuir";

    /**
     * PortData for every port found by fire, in query order. fire replaces it on each call, and it
     * is handed to each RMCThread so its entries can be read afterwards for status and host data.
     */
    private Vector panelBean = new Vector();
    private TreeSet treeSet=new TreeSet();
    /**
     * PortData of ports that need a manual vary off. fire does not clear it; varyOffPorts cuts it
     * back to manualPortCount on later runs and varyOnPorts clears it on a second vary on.
     */
    private Vector manualPanelBean = new Vector();

    /**
     * Starts false and turns true once any port in panelBean holds host CPU entries after a panel
     * pass. It is never turned back off and is passed on as shouldDisplayHostDetails.
     */
    private boolean cuirDetailsButton = false;
    /**
     * Set once any port reports cuirSupported 1 on a machine that supports CUIR; invokeGui uses it
     * to choose the CUIR panels over the manual ones.
     */
    private boolean cuirVaryOnOffButton = false;
    /**
     * Set when some FRU's power domain has no HA port service objects. It is never cleared. The
     * CUIR panels are skipped only when it is set and no port was found at all.
     */
    private boolean shouldAbortCuir = false;
    /**
     * Tells cuirVaryOffPanels whether a NEXT press must first show the manual completion panel.
     */
    private boolean displayManualScreens = false;
    /**
     * Sent to every vary off panel as cuirVaryOnOffIdentity; showVaryOnPanel sends "On" instead.
     */
    private final String cuirVaryOnOffIdentity = "Off";
    private final String cuirProcess = "VaryOff";
    /**
     * Recomputed for each power domain that has associated location codes, so the last such domain
     * decides the value seen later by manualVaryOffPanels.
     */
    private boolean machineCuirSupported = false;
    /**
     * Number of varyOffPorts runs; the first run differs from later ones.
     */
    private int cuirCount = 0;
    /**
     * Size of manualPanelBean taken at the first vary off, used to drop entries added by earlier
     * failed runs.
     */
    private int manualPortCount = 0;
    /**
     * Number of varyOnPorts runs; from the second run on, the repeat flag is set and the manual
     * list is cleared.
     */
    private int cuirCountVaryOn = 0;

    /**
     * Element names returned by getElementName; every comparison with them ignores case.
     */
    private final String HELP = "HelpButton";
    private final String VARYOFF = "VaryOnOffButton";
    private final String SHOW = "ShowDetailsButton";
    private final String PREVIOUS = "PreviousButton";
    private final String NEXT = "NextButton";
    private final String DEFER = "DeferButton";
    private final String YES = "YesButton";
    private final String NO = "NoButton";
    private final String START = "StartButton";
    private final String CANCEL = "CancelButton";

    /**
     * Template path passed to every GenericGui.replace call in this class.
     */
    private final String auimlPath = "com/ibm/esshmc/gui/auiml/CUIR";

    /**
     * Invokes the application level deactivate function.
     */
    public void fire(Context context) throws EffectorException {
        // fire first builds the port lists and runs the panels; only when the user does not defer
        // does it reach the FRU deactivation loop further down.
        if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "-> MmApplicationLevelDeactivate.fire");
        List selectedFrus;

        // Any exception in the whole step, including an EffectorException from invokeGui, is
        // wrapped in a new EffectorException by the outer catch.
        try {
            int count1=0, count2=0;
            Map[]  persistentAttributeValues = null;
            Map[]  persistentPortValues = null;

            Map data = context.getUserData();
            String rvType = (String) data.get("rvType");
            // Only panelBean is reset per call; manualPanelBean, the flags and the counters keep
            // values from any earlier call on this instance.
            panelBean = new Vector();

            // Elements are cast to DefaultFru here and to ServiceableElement later, so any other
            // element type ends the step with a ClassCastException wrapped in EffectorException.
            selectedFrus = (List) data.get("SELECTED_FRUS");

            // This loop collects the HA ports of the selected FRUs and their CUIR support
            Iterator it = selectedFrus.iterator();
            // Location codes of ports that will be varied off through CUIR: only ports with
            // cuirSupported 1 on a machine reported as supporting CUIR.
            Vector fruListVector = new Vector();
            HashSet seenPowerDomains = new HashSet();
            while (it.hasNext())   {
                DefaultFru fru = (DefaultFru)(it.next());
                String powerDomainLocationCode = fru.getPowerDomain(data);
                // Each FRU is looked up by its power domain location code, not its own location.
                // A power domain already handled for an earlier FRU is not queried again.
                if (!seenPowerDomains.add(powerDomainLocationCode)) {
                    continue;
                }
                // Each returned map is one HA port service object in the power domain; only its
                // associatedLocationCode attribute is used.
                persistentAttributeValues = QueryRMC.queryServiceObjectRM(powerDomainLocationCode, "IBM.EssHAPort");

               // Missing HA ports do not stop the loop. They only mark the CUIR panels to be
               // skipped when no port is found at all, and the FRUs are still deactivated below.
               if (persistentAttributeValues.length == 0) {
                   Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire: Service Objects (HA Port) "
                                                 + "not found for locationCode" + powerDomainLocationCode);
                   shouldAbortCuir = true;
               }
               Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  persistentAttributeValues.length = " + persistentAttributeValues.length);
               Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  Map[] persistentAttributeValues  = " + persistentAttributeValues);
               Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  powerDomainLocationCode = " + powerDomainLocationCode );
               // The TreeSet drops repeated associated location codes and sorts them, so each is
               // queried once per domain. For example, codes U2, U1, U2 are visited as U1 then U2,
               // and first() gives U1.
               TreeSet treeSet = new TreeSet();

               for (int i=0 ; i<persistentAttributeValues.length; i++) {
                    String associatedLocationCode = ((CtString)persistentAttributeValues[i].get("associatedLocationCode")).getData();
                    treeSet.add(associatedLocationCode);
               }

               if (treeSet.size() != 0) {
                   // Machine support is judged from the lowest associated location code only, and
                   // the result applies to every port of this domain.
                   machineCuirSupported = checkMachineCuirSupported((String)treeSet.first());
               }
                Iterator itTreeSet = treeSet.iterator();
                while (itTreeSet.hasNext()) {
                    String associatedLocationCode = (String)itTreeSet.next();
                    // Each map returned here describes one port; its cuirSupported, locationCode
                    // and portType attributes are read below.
                    persistentPortValues = RMCThread.queryLparHostAdapterRM(associatedLocationCode, "IBM.EssHAPort");
                   if (persistentPortValues.length == 0) {
                       Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  LPAR HA Port Objects not found");
                   }
                   Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  persistentPortValues  = " + persistentPortValues);
                   for (int i = 0; i < persistentPortValues.length; i++) {
                       Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  persistentPortValues.length=" + persistentPortValues.length);
                       Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  persistentPortValues[" +
                                                    i + "]=" + persistentPortValues[i]);
                       int cuirSupported = ((CtInt32) persistentPortValues[i].get("cuirSupported")).getData();
                       Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire: cuirSupported=" +
                                                    cuirSupported);
                       String locationCode = ((CtString) persistentPortValues[i].get("locationCode")).getData();
                       Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  locationCode=" +
                                                    locationCode);
                       // The port type is shown as its integer value in text form, for example 3
                       // becomes "3".
                       String portName = String.valueOf(((CtInt32)persistentPortValues[i].get("portType")).getData());
                       Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  portName=" +
                                                    portName);
                       PortData portBean = new PortData();
                       portBean.setPortLocation(locationCode);
                       if (cuirSupported == 1) {
                           portBean.setCuirSupported(cuirStatus2);
                           //cuirvaryonoffbutton is set after  checking if the lpar is cuir supported or not
                       }
                       if (cuirSupported == 0) {
                           portBean.setCuirSupported(cuirStatus1);
                       }
                       portBean.setPortType(portName);
                       // Routing example: with machine support, a port with cuirSupported 1 joins
                       // the CUIR list and one with 0 joins the manual list. Without machine
                       // support, every port is manual. With machine support and any other value,
                       // the port is in neither list.
                       if (machineCuirSupported) {
                           if (cuirSupported == 1) {
                              if (!cuirVaryOnOffButton) {
                                 cuirVaryOnOffButton = true;
                              }
                              fruListVector.addElement(locationCode);
                           }
                           if (cuirSupported == 0) {
                               displayManualScreens = true;
                               manualPanelBean.addElement(portBean);
                           }
                       } else {
                           displayManualScreens = true;
                           manualPanelBean.addElement(portBean);
                       }
                       // Every port, whatever its route, appears in the main panel list.
                       panelBean.add(portBean);
                     }
                    }
                }

            // The panels are skipped only when some domain had no HA ports and no port was
            // collected at all. For example, with one empty domain and another holding two ports,
            // panelBean has 2 entries and the panels are still shown.
            if(shouldAbortCuir == false || panelBean.size() != 0) {
               //This converts the vector of fruList to array and passes it to the service action.
               CtString[]  fruCtStrings = new CtString[fruListVector.size()];
               if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "   fruListVector size: " + Integer.toString(fruListVector.size()));
                for (int i=0; i<fruListVector.size(); i++) {
                    fruCtStrings[i] = new CtString((String)fruListVector.elementAt(i));
                    if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "   fruListVector: " + (String)fruListVector.elementAt(i));
                }
                // Request layout used later: slot 0 holds the port locations, slot 1 a repeat flag
                // that starts at 0 and is set to 1 by later vary runs, and slot 2 the operation
                // name, which varyOnPorts replaces with "cuirVaryOn".
                CtDataType[] inputStructuredDataArray = new CtDataType[3];
                inputStructuredDataArray[0] = new CtArray (19, fruCtStrings);
                inputStructuredDataArray[1] = new CtInt32(0);
                inputStructuredDataArray[2] = new CtString("cuirVaryOff");
                CtStructuredData inputData = new CtStructuredData(inputStructuredDataArray);

                // The same GenericGui handle from the user data drives every panel and busy dialog
                // in this class.
                GenericGui genericGui = (GenericGui)data.get("DISPLAY_HANDLE");
                // A result of 1 means the user confirmed a deferral, so no FRU is deactivated and
                // the step reports DELAY; 0 falls through to deactivation.
                int done = invokeGui(data, inputData, genericGui);
                if (done == 1) {
                   context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
                   if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.fire");
                   return;
                }
            }
            // The progress dialog is shared through the user data map under STATUS_DIALOG; it is
            // created and stored only when absent.
            StatusDialog statusDialog = (StatusDialog) data.get("STATUS_DIALOG");
            if (statusDialog == null) {
                statusDialog = new StatusDialog();
                data.put("STATUS_DIALOG", statusDialog);
            }
            statusDialog.show("com/ibm/esshmc/sfw/fru/FruText", "Effector.TaskInProgressTitle",
                    "Effector.ApplicationLevelDeactivateProgress", 1800000L, data);
            // Collects the FRUs whose deactivation returned normally, in selection order.
            Vector appDeactivatedList = new Vector();
            Iterator iter = selectedFrus.iterator();
            while (iter.hasNext()) {
                ServiceableElement element = (ServiceableElement) iter.next();
                if (Trace.LEVEL > 0)
                    Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire()  Deactivate FRU " + element.toString());
                // FRUs are deactivated one by one in selection order. An exception from any one of
                // them closes the progress dialog and ends the step, and APPLICATION_DEACTIVATED_LIST
                // is then not stored.
                try {
                    // Every FRU receives the same user data map.
                    element.applicationLevelDeactivate(data);
                } catch (Exception e) {
                    statusDialog.stop();
                    throw e;
                }
                if (Trace.LEVEL > 0){
                  Trace.trace(TRACE_MASKT, "adding fru to appDeactivatedList: " + (String) element.getProperties().get("LOCATION"));
                }
                appDeactivatedList.add(element);
            }
            // Stored only after every selected FRU was deactivated without an exception.
            data.put("APPLICATION_DEACTIVATED_LIST", appDeactivatedList);
            // Keeps the progress dialog on screen for three more seconds after the last FRU before
            // closing it.
            Thread.sleep(3000);  //sleep for 3 seconds
            statusDialog.stop();
            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
        } catch (Exception e) {
            // The trace needs level above 1, but the exception is always rethrown wrapped.
            if (Trace.LEVEL > 1) {
                Trace.trace(TRACE_MASKF, "<-! MmApplicationLevelDeactivate.fire, exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new EffectorException(e);
        }

        if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.fire");

    }

    /**
     * Returns 1 when the user confirmed a deferral and 0 to go on. When any port can be varied off
     * through CUIR it shows the CUIR panels; otherwise it shows the manual panels.
     */
    public int invokeGui(Map map, CtStructuredData inputData, GenericGui genericGui) throws EffectorException {
        if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "-> MmApplicationLevelDeactivate.invokeGui");
        try {
            if (cuirVaryOnOffButton) {
                int done = cuirVaryOffPanels(map, inputData, genericGui);
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.invokeGui");
                return done;
            } else {
                int done = manualVaryOffPanels(map, genericGui);
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.invokeGui");
                return done;
            }
        } catch (Exception e) {
            // Any failure, including an EffectorException from the panel methods, is traced and
            // wrapped again.
            if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT,
                              "<-! MmApplicationLevelDeactivate.invokeGui, exception caught: " + e);
            if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, e);
            throw new EffectorException(e);
        }
    }

    /**
     * Loops over the main CUIR panel. NEXT returns 0, directly or after the manual completion
     * panel, and a confirmed deferral returns 1. Every other press leads to a sub-panel and then
     * back to the main panel. varyOffPressed records whether START ran a vary off during this
     * call, which controls the vary-on offer at deferral.
     */
    public int cuirVaryOffPanels(Map map, CtStructuredData inputData, GenericGui genericGui) throws EffectorException{
        boolean varyOffPressed = false;
        String buttonPressed = null;
        if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "-> MmApplicationLevelDeactivate.cuirVaryOffPanels");
        try {
            new RMCThread();
            while (true) {
                //Display CUIR initial screen with or without the VaryOnOffButton depending on cuirSupport
                HashMap mapBean = new HashMap();
                mapBean.put("panelBean", createHashMap(panelBean));
                mapBean.put("cuirDetailsButton", new Boolean(cuirDetailsButton));
                mapBean.put("cuirVaryOnOffButton", new Boolean(cuirVaryOnOffButton));
                mapBean.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);
                CuirVaryOnOffBean bean = new CuirVaryOnOffBean(mapBean);
                CuirVaryOnOffBean varyOnOff = (CuirVaryOnOffBean) genericGui.replace(auimlPath,
                                  bean.getTemplateName(), bean, map);
                buttonPressed = varyOnOff.getElementName();
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "   buttonPressed: " + buttonPressed);

                if (buttonPressed.equalsIgnoreCase(NEXT)) {
                    if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "   displayManualScreens: " + Boolean.toString(displayManualScreens));
                    // When no port needs a manual vary off, NEXT ends the panels at once with 0.
                    if ((!displayManualScreens) || (manualPanelBean.size() == 0)) {
                        if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.cuirVaryOffPanels");
                        return 0;
                    } else {
                        // display bean for complete manual vary off.
                        mapBean = new HashMap();
                        mapBean.put("panelBean", createHashMap(manualPanelBean));
                        mapBean.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);
                        VaryOnOffCompleteBean bean1 = new VaryOnOffCompleteBean(mapBean);
                        VaryOnOffCompleteBean completeManual = (VaryOnOffCompleteBean) genericGui.replace(auimlPath,
                         bean1.getTemplateName(), bean1, map);
                        // PREVIOUS and HELP go back to the main panel. Any other name falls
                        // through to the checks below with buttonPressed replaced, so for example
                        // a DeferButton from this panel is handled as a deferral.
                        buttonPressed = completeManual.getElementName();
                        if (buttonPressed.equalsIgnoreCase(PREVIOUS)) {
                            continue;
                        }
                        else if (buttonPressed.equalsIgnoreCase(NEXT)) {
                            if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.cuirVaryOffPanels");
                            return 0;
                        }
                        else if (buttonPressed.equalsIgnoreCase(HELP)) {
                            continue;
                        }
                    }
                }

                // Deferral confirmation: NO and HELP return to the main panel, and YES ends with
                // 1.
                if (buttonPressed.equalsIgnoreCase(DEFER)) {
                    DeferralConfirmationBean deferConfirm = new DeferralConfirmationBean();
                    DeferralConfirmationBean bean1 = (DeferralConfirmationBean) genericGui.replace(auimlPath,
                                                      deferConfirm.getTemplateName(), deferConfirm, map);
                    buttonPressed = bean1.getElementName();
                    if (buttonPressed.equalsIgnoreCase(NO)) { // the user want not to defer service
                        continue;
                    }
                    else if (buttonPressed.equalsIgnoreCase(YES)) {  // user wants to defer service
                        if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.cuirVaryOffPanels");
                        // The vary-on offer is made only when START ran a vary off earlier in this
                        // call; either way the result is 1.
                        if (varyOffPressed) {
                            VaryOnOptionBean varyOnOption = new VaryOnOptionBean();
                            varyOnOption = (VaryOnOptionBean) genericGui.replace(auimlPath,
                                              varyOnOption.getTemplateName(), varyOnOption, map);
                            String varyOnButtonPressed = varyOnOption.getElementName();
                            Trace.trace(TRACE_MASKT, "varyOnOption user selection: " + varyOnButtonPressed);
                            if (varyOnButtonPressed.equalsIgnoreCase(YES)) {
                               // Any failure inside showVaryOnPanel is traced and swallowed there,
                               // so the deferral still returns 1.
                               varyOnPorts(map, inputData, cuirDetailsButton, genericGui);
                               showVaryOnPanel(panelBean, inputData, cuirDetailsButton, genericGui, map);
                            }
                        }
                        return 1;
                    }
                    else if (buttonPressed.equalsIgnoreCase(HELP)) {continue;}
                }
                if (buttonPressed.equalsIgnoreCase(HELP)) {continue;}
                // After the details panel, PREVIOUS and HELP return to the main panel; any other
                // name falls through to the checks below.
                if (buttonPressed.equalsIgnoreCase(SHOW)) {
                    //Display the cuirDetailsBean
                    mapBean = new HashMap();
                    Vector panelBeans = createHashMap(panelBean);
                    Trace.trace(TRACE_MASKT, "MmApplicationLevelDeactivate: after createHashMap ..");
                    mapBean.put("panelBean",panelBeans);
                    mapBean.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);
                    CuirDetailsBean cuirDetailsBean = new CuirDetailsBean(mapBean);
                    String templateName =  cuirDetailsBean.getTemplateName();
                    Trace.trace(TRACE_MASKT, "MmApplicationLevelDeactivate: templateName =" + templateName);
                    cuirDetailsBean = (CuirDetailsBean) genericGui.replace(auimlPath,
                                     templateName, cuirDetailsBean, map);
                    buttonPressed = cuirDetailsBean.getElementName();
                    if (buttonPressed.equalsIgnoreCase(PREVIOUS)) {
                        continue;
                    }
                    else if (buttonPressed.equalsIgnoreCase(HELP)) {
                        continue;
                    }
                }
                // START runs the vary off synchronously and then falls through to the status scan;
                // CANCEL and HELP return to the main panel without a scan.
                if (buttonPressed.equalsIgnoreCase(VARYOFF)) {
                    // Display StartCuirBean (has Cancel and Start button).
                    StartCuirBean cuirStartBean= new StartCuirBean();
                    cuirStartBean = (StartCuirBean) genericGui.replace(auimlPath,
                                    cuirStartBean.getTemplateName(), cuirStartBean, map);
                    String startBeanElement = cuirStartBean.getElementName();
                    if (startBeanElement.equalsIgnoreCase(CANCEL)) {
                        continue;
                    }
                    else if (startBeanElement.equalsIgnoreCase(START)) {
                        // Vary off the port(s) through RMC.
                        varyOffPressed = true;
                        varyOffPorts(map, inputData, cuirDetailsButton, genericGui);
                    }
                    if (startBeanElement.equalsIgnoreCase(HELP)) {
                        continue;
                    }
                }
                //Examine the panelBean updated by the vary off results.
                for (int i = 0; i < panelBean.size(); ++i) {
                    PortData portData = (PortData) panelBean.get(i);
                    String[] hostCPU = portData.getHostCPU();
                    if ((hostCPU != null)  && (hostCPU.length >0)) {
                        Trace.trace(TRACE_MASKT, "cuirDetailsButton is enabled due to port " + portData.getPortLocation() +
                                                 " has " + hostCPU.length + " host entries");
                        cuirDetailsButton = true;
                    }
                    String cuirStatus = portData.getCuirStatus();
                    if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "   cuirStatus: " + cuirStatus);
                    if ((cuirStatus != null) && (cuirStatus.equals("CUIR_Status_Vary_Off_Failure")||
                                               (cuirStatus.equals("CUIR_Status_Vary_Off_Failure_No_Path")))) {
                        displayManualScreens = true;
                        if (!manualPanelBean.contains(portData)) {
                            manualPanelBean.add(portData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Trace.LEVEL > 2) {
                Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelDeactivate.cuirVaryOffPanels, exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }
            throw new EffectorException(e);
        }
    }

    /**
     * Runs one vary off request for the ports in inputData and returns once the RMC work has
     * ended; results are read later from panelBean by cuirVaryOffPanels.
     */
    public void varyOffPorts(Map map, CtStructuredData inputData, boolean shouldDisplayHostDetails, GenericGui genericGui) throws EffectorException{
        if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "-> MmApplicationLevelDeactivate.varyOffPorts");
        try {
            cuirCount++;
            if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "cuir count: " + Integer.toString(cuirCount));
            // On a second or later vary off the request is flagged as isOneIteration = 1. The
            // manual list is cut back to the ports that needed a manual vary off before the first
            // run, so failures of an earlier run are not listed twice.
            if (cuirCount == 1) {
                // Example: 2 manual ports before the first run and 1 failure added by the scan
                // give 3 entries; the second run cuts the list back to 2, and the scan after it
                // adds the new failures again.
                manualPortCount = manualPanelBean.size();
            }
            if (cuirCount > 1) {
                //Setting isOneIteration flag to be true.
                inputData.setData(1, new CtInt32(1));
                // With no manual ports before the first run, the manual panel is turned off until
                // a new failure sets it again.
                displayManualScreens = manualPortCount > 0;
                manualPanelBean.setSize(manualPortCount);
            }
            // The RMCThread gets false for vary off, and the GUIThread receives the map, the GUI
            // handle and the "VaryOff" process name. The loop returns only after the RMC thread's
            // _thread has ended, so the status scan never reads results of a run still in
            // progress.
            RMCThread rmcThread = new RMCThread(inputData, shouldDisplayHostDetails, panelBean, false);
            GUIThread guiThread = new GUIThread(map, genericGui, cuirProcess);
            while(rmcThread._thread.isAlive()) { // busy wait until the RMC thread has finished
            }
            // The busy dialog is destroyed only after the RMC work has ended.
            genericGui.destroyBusyDialog(map);
            if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.varyOffPorts");
        } catch (Exception e) {
            if (Trace.LEVEL > 1) {
                Trace.trace(TRACE_MASKF, "<-! MmApplicationLevelDeactivate.varyOffPorts, exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new EffectorException(e);
        }
    }

  /*
   * When there is no Cuir support, continue to display
   * the manual deferred service panels. The return value of this
   * method tells whether the user deferred the
   * service action.
   */

    public int manualVaryOffPanels(Map map, GenericGui genericGui) throws EffectorException {
        // The manual panel receives machineCuirSupported as last set by fire. NEXT returns 0 and a
        // confirmed deferral returns 1; NO, HELP or any other name shows the manual panel again.
        if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "-> MmApplicationLevelDeactivate.manualVaryOffPanels");
        try {
            while (true) {
                //Display the Manual Vary off Bean Information
                HashMap mapBean = new HashMap();
                mapBean.put("panelBean", createHashMap(manualPanelBean));
                mapBean.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);
                mapBean.put("machineCuirSupported", new Boolean(machineCuirSupported));
                ManualVaryOnOffBean manualOffBean = new ManualVaryOnOffBean(mapBean);
                manualOffBean = (ManualVaryOnOffBean) genericGui.replace(auimlPath, manualOffBean.getTemplateName(),
                                   manualOffBean, map);
                String varyOnOffButton = manualOffBean.getElementName();
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "   buttonPressed: " + varyOnOffButton);

                if (varyOnOffButton.equalsIgnoreCase(NEXT)) {
                    if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.manualVaryOffPanels");
                    return 0;  //continue button
                } else if (varyOnOffButton.equalsIgnoreCase(DEFER)) {   //user is deferring service
                    DeferralConfirmationBean deferConfirm = new DeferralConfirmationBean();
                    deferConfirm = (DeferralConfirmationBean) genericGui.replace(auimlPath,
                                   deferConfirm.getTemplateName(), deferConfirm, map);
                    varyOnOffButton = deferConfirm.getElementName();
                    if (varyOnOffButton.equalsIgnoreCase(NO)) {
                        continue;  //"no button" deferral confirmation
                    } else if (varyOnOffButton.equalsIgnoreCase(YES)) {
                         if (Trace.LEVEL > 0)
                            Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.manualVaryOffPanels");
                         return 1;  //"yes button" deferral confirmation
                    }
                }
                if (varyOnOffButton.equalsIgnoreCase(HELP)) {
                    continue;  //help
                }
            }
        } catch (Exception e) {
            if (Trace.LEVEL > 1) {
                Trace.trace(TRACE_MASKF, "<-! MmApplicationLevelDeactivate.manualVaryOffPanels, exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new EffectorException(e);
        }
    }

    /**
     * Despite the name, returns a Vector with one HashMap per PortData, in the same order, under
     * fixed keys read by the panel beans. Two ports give two maps.
     */
    public Vector createHashMap(Vector v) {
        Vector vector = new Vector();
        for (int i = 0; i < v.size(); ++i) {
            PortData portData = (PortData) v.elementAt(i);
            HashMap hashMap = new HashMap();
            hashMap.put("portLocation",portData.getPortLocation());
            hashMap.put("portType",portData.getPortType());
            hashMap.put("cuirStatus",portData.getCuirStatus());
            hashMap.put("cuirSupported",portData.getCuirSupported());
            hashMap.put("logicalName",portData.getLogicalName());
            Trace.trace(TRACE_MASKT, "Port Location: " + portData.getPortLocation());
            //get host cpu
            String[] hostCPU1 = portData.getHostCPU();
            // Each non-null host array is copied element by element into a new array, so the map
            // holds its own array object; a null array is stored as null.
            if (hostCPU1 != null) {
                String[] hostCPU1CT = new String[hostCPU1.length];
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "  hostCPU length: " + Integer.toString(hostCPU1.length));
                for (int j = 0; j < hostCPU1.length; j++) {
                     hostCPU1CT[j] = hostCPU1[j];
                }
                hashMap.put("hostCPU", hostCPU1CT);
            }
            else {
                hashMap.put("hostCPU", hostCPU1);
            }
            //get host lpar
            String[] hostLPAR = portData.getHostLPAR();
            if (hostLPAR != null) {
                String[] hostLPARCT = new String[hostLPAR.length];
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "  hostLPAR length: " + Integer.toString(hostLPAR.length));
                for (int j = 0; j < hostLPAR.length; j++) {
                    hostLPARCT[j] = hostLPAR[j];
                }
                hashMap.put("hostLPAR", hostLPARCT);
            }
            else {
                hashMap.put("hostLPAR", hostLPAR);
            }
            //get host serial
            String[] hostSerial = portData.getHostSerial();
            if (hostSerial != null) {
                String[] hostSerialCT = new String[hostSerial.length];
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "  hostSerial length: " + Integer.toString(hostSerial.length));
                for (int j = 0; j < hostSerial.length; j++) {
                    hostSerialCT[j] = hostSerial[j];
                }
                hashMap.put("hostSerial", hostSerialCT);
            }
            else {
                hashMap.put("hostSerial", hostSerial);
            }
            //get host SSID
            String[] hostSSID = portData.getHostSSID();
            if (hostSSID != null) {
                String[] hostSSIDCT = new String[hostSSID.length];
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "  hostSSID length: " + Integer.toString(hostSSID.length));
                for (int j = 0; j < hostSSID.length; j++) {
                    hostSSIDCT[j] = hostSSID[j];
                }
                hashMap.put("hostSSID", hostSSIDCT);
            }
            else {
                hashMap.put("hostSSID", hostSSID);
            }
            //get host channel id
            String[] hostChPID = portData.getHostChPID();
            if (hostChPID != null) {
                String[] hostChPIDCT = new String[hostChPID.length];
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "  hostChPID length: " + Integer.toString(hostChPID.length));
                for (int j = 0; j < hostChPID.length; j++) {
                    hostChPIDCT[j] = hostChPID[j];
                }
                hashMap.put("hostChPID", hostChPIDCT);
            }
            else {
                hashMap.put("hostChPID", hostChPID);
            }
            // These three values are stored as returned, without copying.
            hashMap.put("hostChannelSSID", portData.getHostChannelSSID());
            hashMap.put("hostSubChannelSID", portData.getHostSubChannelSID());
            hashMap.put("hostResponse", portData.getHostResponse());
            vector.add(hashMap);
        }
        return vector;
    }

    /**
     * Returns true when no service object exists at the location, when no storage facility image
     * row matches, or when any step throws. Otherwise the answer comes from slot 2 of rsControls
     * in the first returned row: 1 gives true and any other value gives false.
     */
    private boolean checkMachineCuirSupported(String associatedLocationCode) {
        if (Trace.LEVEL > 0) Trace.trace(TRACE_MASKT, "-> MmApplicationLevelDeactivate.checkMachineCuirSupported()");

        try {
            ServiceObject[] serviceObjects = QueryRMC.getServiceObjectsByLocation(associatedLocationCode);
            if (serviceObjects.length == 0) {
                if (Trace.LEVEL > 1) Trace.trace(TRACE_MASKF, "!- MmApplicationLevelDeactivate.checkMachineCuirSupported; Objects not found.");
                return true;
            }
            //Get the MTMS from the domain
            String mtms = domainNameToMtms(serviceObjects[0].getAssociatedDomainName());
            // Example: an MTMS of "1234-ABC*5-6789" gives the query
            // storageFacilityImageMTMS=='1234-ABC*5-6789'.
            String query = "storageFacilityImageMTMS=='" + mtms + "'";
            Vector attributeNames = new Vector();
            attributeNames.add("rsControls");
            Map[] mcObject = QueryRMC.queryResourceManager("IBM.EssStorageFacilityImage", attributeNames, query, false);
            if (mcObject.length == 0) {
                if (Trace.LEVEL > 1) Trace.trace(TRACE_MASKF, "!- MmApplicationLevelDeactivate.checkMachineCuirSupported ;" +
                              "could not get SFI object.");
                return true;  //it is safer to assume that cuirSupported is true.
            }
            for (int i=0;i<mcObject.length;i++) {
                HashMap attributeMap=(HashMap) mcObject[i];
                CtStructuredData cuirSupportedS = (CtStructuredData) attributeMap.get("rsControls");
                CtDataType[] cuirSupportedData = cuirSupportedS.getData();
                // A missing rsControls value or a non-integer slot 2 throws, which the catch turns
                // into true.
                int cuirSupported = ((CtInt32)(cuirSupportedData[2])).getData();
                if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "cuirSupported: " + Integer.toString(cuirSupported));
                if (cuirSupported == 1) {
                    if (Trace.LEVEL > 0) Trace.trace(TRACE_MASKT, "<- MmApplicationLevelDeactivate.checkMachineCuirSupported, " +
                                                     "returning true");
                    return true;
                } else {   //if cuirSupported =0
                    if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.checkMachineCuirSupported, " +
                                                      "returning false");
                    return false;
                }
            }
            if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.checkMachineCuirSupported, " +
                                              "should never get here!!");
        } catch(Exception e) {
            if (Trace.LEVEL > 0) Trace.trace(TRACE_MASKT, "<- MmApplicationLevelDeactivate.checkMachineCuirSupported, " +
                                             "caught an exception");
            if (Trace.LEVEL > 0) Trace.trace(TRACE_MASKT, e);
            return true;
        }
        return true;
    }

    /**
    * Converts a HMC gui machine domain name to machine, type, and model string form.
    * The machine domain gui name is composed of : [type]-[model].[serialNumber]
    * for example: 2107-A15.75-02376
    * @param domainName String representing the gui name of the CEC
    * @return String representing the type, model and serial number of the CEC
    */
   public static final String domainNameToMtms(String domainName) {
      // Splits at the first "-" and the first ".". Trace for "1234-ABC.5-6789": type is "1234",
      // model is "ABC", serial is "5-6789", and the result is "1234-ABC*5-6789". A name without
      // "-" or ".", or with "." before the first "-", throws StringIndexOutOfBoundsException.
      if (Trace.LEVEL > 0) Trace.trace(TRACE_MASKT, "-> MmApplicationLevelDeactivate.domainNameToMtms("
                  + domainName + ")");
      String mtms = new String("");
      String type = new String("");
      String model = new String("");
      String serial = new String("");

      type = domainName.substring(0, domainName.indexOf("-"));
      model = domainName.substring(domainName.indexOf("-")+1, domainName.indexOf("."));
      serial = domainName.substring(domainName.indexOf(".")+1);

      mtms = type + "-" + model + "*" + serial;
      if (Trace.LEVEL > 0) Trace.trace(TRACE_MASKT, "<- MmApplicationLevelDeactivate.domainNameToMtms("
               + mtms + ")");
      return mtms;
   }

    /**
     * Runs one vary on request with the same inputData as the vary off. Slot 1 is set to 0 on the
     * first run and to 1 on later runs, and slot 2 is set to "cuirVaryOn" for every run.
     */
    public void varyOnPorts(Map map, CtStructuredData inputData,
                                           boolean shouldDisplayHostDetails, GenericGui genericGui) throws EffectorException{
        if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "-> MmApplicationLevelDeactivate.varyOnPorts");
        try {
            //Setting the isOneIteration flag to be  false
            inputData.setData(1, new CtInt32(0));
            cuirCountVaryOn++;
            if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "cuir count Vary On: " + Integer.toString(cuirCountVaryOn));
            if (cuirCountVaryOn > 1) {
            //Setting the isOneIteration flag to be  true because
            //the varyon is for the second time at this point
                inputData.setData(1, new CtInt32(1));
                //This is to prevent the displaying of manual screens for the second time when manual
                //and remote CUIRs are run in the same Service Action
                displayManualScreens = false;
                manualPanelBean.clear();
            }
            // Slot 2 still holds the operation name of the previous request at this point.
            Trace.trace(TRACE_MASKT, "MmApplicationLevelDeactivate.varyOnPorts: inputData before: --> " + inputData.getData()[2].toString());
            inputData.setData(2, new CtString("cuirVaryOn"));
            Trace.trace(TRACE_MASKT, "MmApplicationLevelDeactivate.varyOnPorts: inputData after resetting: --> " + inputData.getData()[2].toString());
            // The RMCThread gets true for vary on, and the GUIThread receives the "VaryOn" process
            // name; as in varyOffPorts, the busy dialog is destroyed only after the RMC thread
            // ends.
            RMCThread rmcThread = new RMCThread(inputData, shouldDisplayHostDetails, panelBean, true);
            GUIThread guiThread = new GUIThread(map, genericGui, "VaryOn");
            while(rmcThread._thread.isAlive()) { // busy wait until the RMC thread has finished
            }
            genericGui.destroyBusyDialog(map);
            if (Trace.LEVEL > 0) Trace.trace (TRACE_MASKT, "<- MmApplicationLevelDeactivate.varyOnPorts");
        } catch (Exception e) {
            if (Trace.LEVEL > 2) {
                Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelDeactivate.varyOnPorts, exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }
            throw new EffectorException(e);
        }
    }

   /**
    * The parameters shadow the fields of the same names. The panel always shows the details and
    * vary buttons and hides the defer button. Any exception, including an EffectorException from
    * varyOnPorts, is traced and ends the method without being rethrown.
    */
   private void showVaryOnPanel(Vector panelBean, CtStructuredData inputData, boolean cuirDetailsButton, GenericGui genericGui, Map map) {
        Trace.trace(TRACE_MASKT, "-> MmApplicationLevelDeactivate.showVaryOnPanel");
        while (true) {
            try {
                //Display the CUIR Varyon screen
                HashMap mapBean = new HashMap();
                mapBean.put("panelBean", createHashMap(panelBean));
                mapBean.put("cuirDetailsButton", new Boolean(true));
                mapBean.put("cuirDeferServiceButton", new Boolean(false));
                mapBean.put("cuirVaryOnOffButton", new Boolean(true));
                mapBean.put("cuirVaryOnOffIdentity", "On");
                CuirVaryOnOffBean cuirVaryOnOffBean = new CuirVaryOnOffBean(mapBean);
                cuirVaryOnOffBean =  (CuirVaryOnOffBean) genericGui.replace(auimlPath,
                                           cuirVaryOnOffBean.getTemplateName(), cuirVaryOnOffBean, map);
                String templateName = cuirVaryOnOffBean.getElementName();
                // From the details panel, PREVIOUS returns to the vary-on panel and any other name
                // ends the method.
                if (templateName.equalsIgnoreCase(SHOW)) {
                    //Display the cuirDetailsBean
                    mapBean = new HashMap();
                    mapBean.put("panelBean", createHashMap(panelBean));
                    mapBean.put("cuirVaryOnOffIdentity", "On");
                    CuirDetailsBean cuirDetailsBean = new CuirDetailsBean(mapBean);
                    cuirDetailsBean = (CuirDetailsBean) genericGui.replace(auimlPath,
                                     cuirDetailsBean.getTemplateName(), cuirDetailsBean, map);
                    if (cuirDetailsBean.getElementName().equalsIgnoreCase(PREVIOUS)) {
                        continue;
                    } else {
                        return;
                   }
                } else if (templateName.equalsIgnoreCase(NEXT)) {
                      return;
                } else if (templateName.equalsIgnoreCase(VARYOFF)) {
                // Display StartCuirBean (has Cancel and Start button).
                    StartCuirBean cuirStartBean= new StartCuirBean();
                    cuirStartBean = (StartCuirBean) genericGui.replace(auimlPath,
                                     cuirStartBean.getTemplateName(), cuirStartBean, map);
                    // START runs another vary on and redisplays the panel; a second run sets the
                    // repeat flag and clears the manual list. CANCEL, HELP and other names also
                    // redisplay.
                    String startBeanElement = cuirStartBean.getElementName();
                    if (startBeanElement.equalsIgnoreCase(CANCEL)) {
                        continue;
                    } else if (startBeanElement.equalsIgnoreCase(START)) {
                        // Vary on the port(s) through RMC
                        varyOnPorts(map, inputData, cuirDetailsButton, genericGui);
                        continue;
                    }
                  if (startBeanElement.equalsIgnoreCase(HELP)) {
                        continue;
                  }
                }
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT, "<-! MmApplicationLevelDeactivate.showVaryOnPanel: " +
                            "Exception caught while displaying cuirVaryOnPanel: " + e);
                Trace.trace(TRACE_MASKT, e);
                Trace.trace(TRACE_MASKT, "<- MmApplicationLevelDeactivate.showVaryOnPanel");
                return;
            }
        }
    }
}
