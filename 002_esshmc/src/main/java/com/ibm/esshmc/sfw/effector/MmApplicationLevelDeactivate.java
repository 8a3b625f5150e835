/*
 * Runs the deactivate step of a repair action for the selected FRUs, and first walks the user
 * through varying off the host adapter ports those FRUs serve. fire queries RMC once for each
 * distinct power domain and sorts the ports it finds into panelBean (every port) and
 * manualPanelBean (ports the customer varies off by hand). It also sets the flags that make
 * invokeGui choose the CUIR panel loop or the manual panel loop. Both loops return 1 for a
 * confirmed deferral, which makes fire set DELAY and stop. They return 0 to go on, after which
 * fire deactivates each FRU under a status dialog and sets CONTINUE. The panel methods read and
 * update the vectors and flags that fire fills.
 */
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
 * Every panel gets its port rows through createHashMap, so the panels receive maps, not PortData
 * objects.
 */
public class MmApplicationLevelDeactivate extends ApplicationLevelDeactivate implements Effector {

	/**
	 * T covers entry, exit and progress, and also invokeGui failures. F covers failures caught in
	 * fire, varyOffPorts and manualVaryOffPanels. D is used only for failures caught in
	 * cuirVaryOffPanels.
	 */
	private static final String TRACE_MASKT = "EASMALDT";
	private static final String TRACE_MASKF = "EASMALDF";
	private static final String TRACE_MASKD = "EASMALDD";

	/**
	 * Text stored as a port's cuirSupported value: cuirStatus1 when RMC reports 0, cuirStatus2
	 * when it reports 1; any other number leaves it unset.
	 */
	private final String cuirStatus1 = "Customer";
	private final String cuirStatus2 = "Cuir";

	/**
	 * Holds every port found by fire, in query order. It is passed by reference to RMCThread in
	 * varyOffPorts.
	 */
	private Vector panelBean = new Vector();
	private TreeSet treeSet = new TreeSet();
	/**
	 * Ports the customer must vary off: those reporting cuirSupported 0, plus any later marked
	 * CUIR_Status_Failure.
	 */
	private Vector manualPanelBean = new Vector();
	
	/**
	 * cuirDetailsButton becomes true once a vary-off leaves a failed port; it is handed to the
	 * main panel and to RMCThread. cuirVaryOnOffButton is true when any port reported
	 * cuirSupported 1, and it selects the CUIR loop in invokeGui.
	 */
	private boolean cuirDetailsButton = false;
	private boolean cuirVaryOnOffButton = false;
	/**
	 * In this class these flags are only ever set to true, never back to false.
	 */
	private boolean shouldAbortCuir = false;
	private boolean displayManualScreens = false;

	/**
	 * Passed to every panel as cuirVaryOnOffIdentity; cuirProcess is passed to GUIThread. In this
	 * class both only describe a vary-off.
	 */
	private final String cuirVaryOnOffIdentity = "Off";
	private final String cuirProcess = "VaryOff";

	/**
	 * Matched case-insensitively against the element name each panel returns from handle.replace.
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
	 * Resource path under which handle.replace looks up each bean's template.
	 */
	private final String auimlPath = "com/ibm/esshmc/gui/auiml/CUIR";

	/**
	 * Any exception comes out wrapped in EffectorException, including FRU deactivation failures
	 * rethrown by the inner catch.
	 */
	public void fire(Context context) throws EffectorException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> MmApplicationLevelDeactivate.fire");

		try {
			Map userProperties = context.getUserData();

			// get the parameter from context user property list
			String rvType = (String) userProperties.get("rvType");

			// reset the panel data
			panelBean = new Vector();

			// retrieve the selected FRUs from the shared user data
			java.util.List selectedFrus = (java.util.List)userProperties.get("SELECTED_FRUS");

			CtDataType[] applicationInput = new CtDataType[5];
			applicationInput[0] = new CtString("cuirVaryOff");
			applicationInput[1] = new CtString("null");
			applicationInput[2] = new CtString("IBM.EssHAPort");

			Map[] persistentAttributeValues;

			Vector fruListVector = new Vector();
			HashSet seenPowerDomains = new HashSet();

			// get the serviceable element
			for (Iterator it = selectedFrus.iterator(); it.hasNext(); )
			{
				// Each list element is cast to DefaultFru here and to ServiceableElement in the
				// deactivation loop; a ClassCastException in either ends up wrapped in
				// EffectorException.
				DefaultFru fru = (DefaultFru) it.next();
				// retrieve the power domain location code of the FRU
				String locCode = fru.getPowerDomain(userProperties);
				// a power domain already handled for an earlier FRU is not queried again
				if (!seenPowerDomains.add(locCode)) {
					continue;
				}

				// now start the query of the CUIR relationship objects for this powerdomain location
				persistentAttributeValues = QueryRMC.queryServiceObjectRM(locCode, "IBM.EssHAPort");

				// A FRU with no HA port objects turns off the CUIR panel flow for this run when no
				// other FRU has ports either; the loop still goes on to the remaining FRUs.
				if (persistentAttributeValues.length == 0) {
					Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire: Service Objects (HA Port) not found for locationCode" + locCode);
					this.shouldAbortCuir = true;
				}
				Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire: "
						     + " persistentAttributeValues.length = " + persistentAttributeValues.length);
				Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire: "
						     + " Map[] persistentAttributeValues  = " + persistentAttributeValues);
				Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire: "
						     + " powerDomainLocationCode = " + locCode);

				// collect the associated location codes
				TreeSet treeSet = new TreeSet();
				for (int idx = 0; idx < persistentAttributeValues.length; idx++) {
					Map portData = persistentAttributeValues[idx];
					// A port map without associatedLocationCode makes getData throw a
					// NullPointerException, which ends fire.
					CtString data2 = (CtString) portData.get("associatedLocationCode");
					String associatedLocationString = data2.getData();
					treeSet.add(associatedLocationString);
				}
			    
				// query the LPAR host adapter ports for each associated location code
				for (Iterator it2 = treeSet.iterator(); it2.hasNext(); )
				{
					String locationString = (String) it2.next();
					Map[] persistentPortValues;

					// When no LPAR ports come back for this location, that is only traced, and the
					// location adds no rows.
					persistentPortValues = RMCThread.queryLparHostAdapterRM(locationString,"IBM.EssHAPort");
					if(persistentPortValues.length == 0) {
						Trace.trace(TRACE_MASKT, "   MmApplicationLevelDeactivate.fire:  LPAR HA Port Objects not found");
					}
					Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire:  persistentPortValues  = " + persistentPortValues);

					CtInt32 returnCode;

					String secondLocationCode;
					int cuirSupported;

					for (int idx = 0; idx < persistentPortValues.length; idx++) {
						Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire:  persistentPortValues.length=" + persistentPortValues.length);
						Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire:  persistentPortValues[" + idx +"]=" + persistentPortValues[idx]);
						// retrieve adapter/port data
						returnCode = (CtInt32) persistentPortValues[idx].get("cuirSupported");
						cuirSupported = returnCode.getData();
						Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire: cuirSupported=" + cuirSupported);

						secondLocationCode = (String) ((CtString) persistentPortValues[idx].get("locationCode")).getData();
						Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire:  locationCode=" + secondLocationCode);
						int incomingPortType = ((CtInt32) persistentPortValues[idx].get("portType")).getData();
						// convert portType from integer to string
						String port_Name = String.valueOf(incomingPortType);
						Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire:  portName=" + port_Name);
						
						PortData dataToDisplay = new PortData();

						dataToDisplay.setPortLocation(secondLocationCode);

						// A port reporting 1 gets cuirStatus2 and its location is queued for the
						// CUIR vary-off. A port reporting 0 gets cuirStatus1 and is listed for
						// manual vary-off. Any other value leaves the port only in panelBean.
						if(cuirSupported == 1) {
							dataToDisplay.setCuirSupported(cuirStatus2);
						}
						if(cuirSupported == 0) {
							dataToDisplay.setCuirSupported(cuirStatus1);
						}
						dataToDisplay.setPortType(port_Name);

						if(cuirSupported == 1) {
							if(cuirVaryOnOffButton == false)
							{
								cuirVaryOnOffButton = true;
							}
							fruListVector.addElement(secondLocationCode);
						}

						if(cuirSupported == 0) {
							displayManualScreens = true;
							manualPanelBean.addElement(dataToDisplay);
						}

						panelBean.add(dataToDisplay);
					}
				}
			}

			// When a FRU had no HA ports and no port was found at all, no panels are shown and the
			// FRUs are deactivated at once.
			if (this.shouldAbortCuir == false || panelBean.size() != 0) {

				// Example: ports with cuirSupported 1 at L1 and L2 give fruList [L1, L2], which
				// fills slots 0 and 3; slot 4 is an empty array. If every domain had HA ports but
				// no LPAR port was found, the panels still run, going through the manual loop with
				// an empty list.
				CtString[] fruList = new CtString[fruListVector.size()];
				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"   fruListVector size: " + Integer.toString(fruListVector.size()));

				for (int idx=0; idx<fruListVector.size(); idx++)
				{
					fruList[idx] = new CtString((String) fruListVector.elementAt(idx));
					if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"   fruListVector: " +  (String) fruListVector.elementAt(idx));
				}

				applicationInput[0] = new CtArray(19,fruList);
				applicationInput[1] = new CtString("null");
				applicationInput[2] = new CtString("cuirVaryOff");

				applicationInput[3] = new CtArray(19,fruList);
				applicationInput[4] = new CtArray(19, new CtDataType[0]);

				CtStructuredData structData = new CtStructuredData(applicationInput);

				// DISPLAY_HANDLE must hold the GenericGui that every panel is drawn on.
				int data = this.invokeGui(userProperties,structData,(GenericGui) userProperties.get("DISPLAY_HANDLE"));

				if (data == 1) {
					// A confirmed deferral skips deactivation entirely and leaves the status at
					// DELAY.
					context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
					if (Trace.LEVEL >= 1) 
						Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.fire");
					return;
				}
			}

			// The dialog is kept in the shared user data under STATUS_DIALOG and is reused when
			// one is already there.
			StatusDialog statusDialog = (StatusDialog) userProperties.get("STATUS_DIALOG");
			if (statusDialog == null) {
				statusDialog = new StatusDialog();
				userProperties.put("STATUS_DIALOG", statusDialog);
			}

			// The long argument works out to 30 × 60 × 1000 = 1,800,000, which is thirty minutes
			// in milliseconds.
			statusDialog.show("com/ibm/esshmc/sfw/fru/FruText","Effector.TaskInProgressTitle","Effector.ApplicationLevelDeactivateProgress",30L*60L*1000L,userProperties);

			try {
				// get the serviceable element
				for (Iterator it = selectedFrus.iterator(); it.hasNext(); )
				{
					// FRUs are deactivated in list order; the first failure stops the rest.
					ServiceableElement serviceableElement = (ServiceableElement) it.next();
					if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"   MmApplicationLevelDeactivate.fire()" + "  Deactivate FRU "+ serviceableElement.toString());
					serviceableElement.applicationLevelDeactivate(userProperties);
				}
			} catch (Exception e) {
				// The dialog is stopped before rethrowing so it does not stay open after a
				// failure; the outer catch then wraps the exception.
				statusDialog.stop();
				throw e;
			}

			// The code waits 3000 ms before stopping the dialog and reporting CONTINUE.
			Thread.sleep(3000);
			statusDialog.stop();

			context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.fire");
		}
		catch(Exception e)
		{
			if (Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF,"<-! MmApplicationLevelDeactivate.fire, exception caught: " + e);
				Trace.trace(TRACE_MASKF,e);
			}
			throw new EffectorException(e);
		}
	}

	/**
	 * Uses the CUIR loop when any port reported cuirSupported 1, otherwise the manual loop over
	 * manualPanelBean. It passes on that loop's result: 1 for a confirmed deferral, 0 to go on.
	 */
	public int invokeGui(Map userProperties, CtStructuredData applicationInput, GenericGui handle) throws EffectorException{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> MmApplicationLevelDeactivate.invokeGui");

		try {
			if(cuirVaryOnOffButton == true) {

				int data = this.cuirVaryOffPanels(userProperties,applicationInput, handle);

				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.invokeGui");
				return data;  
			}

			int manualData = this.manualVaryOffPanels(userProperties, handle);


			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.invokeGui");
			return manualData;
		}
		catch(Exception e)
		{
			if (Trace.LEVEL >= 1)
			{
				Trace.trace(TRACE_MASKT,"<-! MmApplicationLevelDeactivate.invokeGui, exception caught: " + e);
				Trace.trace(TRACE_MASKT,e);
			}
			throw new EffectorException(e);
		}
	}

	/**
	 * Shows the main vary-off panel in a loop until the user leaves with Next or with a confirmed
	 * deferral. Each sub-panel's choice replaces buttonPressed. A button that a sub-panel does not
	 * handle therefore falls through the later checks and the failure scan before the main panel
	 * is shown again.
	 */
	public int cuirVaryOffPanels(Map userProperties, CtStructuredData applicationInput,GenericGui handle) throws EffectorException{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> MmApplicationLevelDeactivate.cuirVaryOffPanels");

		try {            
			new RMCThread();

			while(true)
			{
				// The panel input is rebuilt on each pass, so after a vary-off the main panel
				// shows the latest statuses and flags.
				HashMap userInput = new HashMap();
				userInput.put("panelBean", createHashMap(panelBean));
				userInput.put("cuirDetailsButton",new Boolean(cuirDetailsButton));
				userInput.put("cuirVaryOnOffButton",new Boolean(cuirVaryOnOffButton));
				userInput.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);

				CuirVaryOnOffBean cuirVaryOn = new CuirVaryOnOffBean(userInput);

				cuirVaryOn = (CuirVaryOnOffBean) handle.replace(auimlPath,cuirVaryOn.getTemplateName(),cuirVaryOn,userProperties);

				String buttonPressed = cuirVaryOn.getElementName();

				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"   buttonPressed: " + buttonPressed);

				if(buttonPressed.equalsIgnoreCase(NEXT) )  {
					if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"   displayManualScreens: " + Boolean.toString(displayManualScreens));
					// Example: after a vary-off in which one port failed, manualPanelBean is not
					// empty, and Next shows the completion panel listing that port. With nothing
					// to vary off by hand, Next returns 0 at once.
					if (displayManualScreens && (manualPanelBean.size() != 0)) {

						HashMap userInput1 = new HashMap();
						userInput1.put("panelBean", createHashMap(manualPanelBean));
						userInput1.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);

						VaryOnOffCompleteBean manualConfirmationButton = new VaryOnOffCompleteBean(userInput1);

						manualConfirmationButton = (VaryOnOffCompleteBean) handle.replace(auimlPath,manualConfirmationButton.getTemplateName(),manualConfirmationButton,userProperties);

						// From here on, buttonPressed holds the completion panel's choice. Any
						// button other than Previous, Next or Help drops into the checks below.
						buttonPressed = manualConfirmationButton.getElementName();

						if(buttonPressed.equalsIgnoreCase(PREVIOUS)) {
							continue;
						}
						if (buttonPressed.equalsIgnoreCase(NEXT)) {
							if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.cuirVaryOffPanels");
							return 0;
						}

						if(buttonPressed.equalsIgnoreCase(HELP)) {
							continue;
						}
					} else {
						if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.cuirVaryOffPanels");
						return 0;
					}
				}

				// Only Yes on the confirmation returns 1. No and Help go back to the main panel,
				// and any other button falls through.
				if(buttonPressed.equalsIgnoreCase(DEFER)) {
					DeferralConfirmationBean deferralConfirmation = new DeferralConfirmationBean();

					deferralConfirmation = (DeferralConfirmationBean) handle.replace(auimlPath,deferralConfirmation.getTemplateName(),deferralConfirmation,userProperties);

					buttonPressed = deferralConfirmation.getElementName();

					if(buttonPressed.equalsIgnoreCase(NO)) {
						continue;
					}

					if (buttonPressed.equalsIgnoreCase(YES)) {
						if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.cuirVaryOffPanels");
						return 1;
					}

					if(buttonPressed.equalsIgnoreCase(HELP)) {
						continue;
					}
				}

				if(buttonPressed.equalsIgnoreCase(HELP)) {
					continue;
				}

				// The details panel lists every port, not only failed ones. Previous and Help
				// return to the main panel.
				if(buttonPressed.equalsIgnoreCase(SHOW)) {
					HashMap userInput3 = new HashMap();
					userInput3.put("panelBean", createHashMap(panelBean));
					userInput3.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);

					CuirDetailsBean cuirDetails = new CuirDetailsBean(userInput3);

					cuirDetails = (CuirDetailsBean) handle.replace(auimlPath,cuirDetails.getTemplateName(),cuirDetails,userProperties);

					buttonPressed = cuirDetails.getElementName();

					if(buttonPressed.equalsIgnoreCase(PREVIOUS)) {
						continue;
					}

					if(buttonPressed.equalsIgnoreCase(HELP)) {
						continue;
					}
				}

				// Start runs the vary-off and then falls through to the failure scan. Cancel and
				// Help return to the main panel without running it.
				if(buttonPressed.equalsIgnoreCase(VARYOFF)) {
					StartCuirBean cuirPanel = new StartCuirBean();

					cuirPanel = (StartCuirBean) handle.replace(auimlPath,cuirPanel.getTemplateName(),cuirPanel,userProperties);

					buttonPressed = cuirPanel.getElementName();
					if(buttonPressed.equalsIgnoreCase(CANCEL)) {
						continue;
					}

					if(buttonPressed.equalsIgnoreCase(START)) {
						// cuirDetailsButton is false on the first run and true once a failed port
						// has been seen.
						this.varyOffPorts(userProperties,applicationInput,cuirDetailsButton,handle);
					}

					if(buttonPressed.equalsIgnoreCase(HELP)) {
						continue;
					}

				}

				// Each port whose status is CUIR_Status_Failure is marked for manual handling, and
				// the details and manual-screen flags are turned on. The contains check stops a
				// port that is already listed from being added again on a later pass.
				for(int idx=0; idx<panelBean.size(); idx++) {

					PortData portData = (PortData) panelBean.get(idx);
					String status = portData.getCuirStatus();
					if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"   cuirStatus: " + status);

					if((status != null) && (status.equals("CUIR_Status_Failure"))) {
						cuirDetailsButton = true;
						displayManualScreens = true;
						if(manualPanelBean.contains(portData) == false) {
							manualPanelBean.add(portData);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			if (Trace.LEVEL >= 3)
			{
				Trace.trace(TRACE_MASKD,"<-! MmApplicationLevelDeactivate.cuirVaryOffPanels, exception caught: " + e);
				Trace.trace(TRACE_MASKD,e);
			}
			throw new EffectorException(e);
		}
	}

	// varies off the ports contained in the variable called "panelBean"
	public void varyOffPorts(Map userProperties, CtStructuredData applicationInput, boolean detailsButton, GenericGui handle) throws EffectorException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> MmApplicationLevelDeactivate.varyOffPorts");
		try {
			// RMCThread receives panelBean itself, so the failure scan in cuirVaryOffPanels reads
			// statuses from these same PortData objects.
			RMCThread thread = new RMCThread(applicationInput, detailsButton, panelBean);

			new GUIThread(userProperties, handle, cuirProcess);

			// don't return control until this thread is complete
			while(thread._thread.isAlive());

			// The busy dialog is removed only after the thread in thread._thread has ended. An
			// exception before that point skips the removal and is wrapped as EffectorException.
			handle.destroyBusyDialog(userProperties);

			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.varyOffPorts");
			return;
		} catch(Exception e) {
			if (Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF,"<-! MmApplicationLevelDeactivate.varyOffPorts, exception caught: " + e);
				Trace.trace(TRACE_MASKF,e);
			}
			throw new EffectorException(e); 
		}
	}

	/**
	 * Only Next (returning 0) or Defer followed by Yes (returning 1) leave this loop. Help, No and
	 * any other button show the manual panel again. Nothing here changes the list between passes.
	 */
	public int manualVaryOffPanels(Map userProperties,GenericGui handle) throws EffectorException{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"-> MmApplicationLevelDeactivate.manualVaryOffPanels");

		try {            
			while(true)
			{
				HashMap userInput = new HashMap();
				userInput.put("panelBean", createHashMap(manualPanelBean));
				userInput.put("cuirVaryOnOffIdentity", cuirVaryOnOffIdentity);

				ManualVaryOnOffBean manualVaryOn = new ManualVaryOnOffBean(userInput);

				manualVaryOn = (ManualVaryOnOffBean) handle.replace(auimlPath,manualVaryOn.getTemplateName(),manualVaryOn,userProperties);

				String buttonPressed = manualVaryOn.getElementName();

				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"   buttonPressed: " + buttonPressed);

				if(buttonPressed.equalsIgnoreCase(NEXT) )  {

					if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.manualVaryOffPanels");
					return 0;
				}

				if(buttonPressed.equalsIgnoreCase(DEFER)) {
					DeferralConfirmationBean deferralConfirmation = new DeferralConfirmationBean();


					deferralConfirmation = (DeferralConfirmationBean) handle.replace(auimlPath,deferralConfirmation.getTemplateName(),deferralConfirmation,userProperties);

					buttonPressed = deferralConfirmation.getElementName();

					if(buttonPressed.equalsIgnoreCase(NO)) {
						continue;
					}

					if (buttonPressed.equalsIgnoreCase(YES)) {
						if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- MmApplicationLevelDeactivate.manualVaryOffPanels");
						return 1;
					}
				}

				if(buttonPressed.equalsIgnoreCase(HELP)) {
					continue;
				}
			}
		}
		catch(Exception e)
		{
			if (Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF,"<-! MmApplicationLevelDeactivate.manualVaryOffPanels, exception caught: " + e);
				Trace.trace(TRACE_MASKF,e);
			}
			throw new EffectorException(e);
		}
	}

	/**
	 * Returns a Vector of HashMaps, one per PortData in input order, keyed by the names the panels
	 * read. An empty input gives an empty Vector.
	 */
	public Vector createHashMap(Vector inputBean) {

		Vector outputVector = new Vector();

		for(int idx=0; idx<inputBean.size(); idx++) {

			PortData inputData = (PortData) inputBean.elementAt(idx);
			HashMap panelInput = new HashMap();

			panelInput.put("portLocation", inputData.getPortLocation());
			panelInput.put("portType", inputData.getPortType());
			panelInput.put("cuirStatus", inputData.getCuirStatus());
			panelInput.put("cuirSupported", inputData.getCuirSupported());
			panelInput.put("logicalName", inputData.getLogicalName());

			// Each host array is copied into a new array of the same length, so the map does not
			// share the array that PortData returned. A null array is stored as null.
			String[] returnArray = inputData.getHostCPU();
			if(returnArray != null) {
				String[] hostCPU = new String[returnArray.length];
				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"  hostCPU length: " + Integer.toString(returnArray.length));
				for(int i = 0; i < returnArray.length; i++)
				{
					hostCPU[i] = returnArray[i];
				}
				panelInput.put("hostCPU", hostCPU);
			} else {
				panelInput.put("hostCPU", returnArray);
			}

			returnArray = inputData.getHostLPAR();
			if(returnArray != null) {
				String[] hostLPAR = new String[returnArray.length];
				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"  hostLPAR length: " + Integer.toString(returnArray.length));
				for(int i = 0; i < returnArray.length; i++)
				{
					hostLPAR[i] = returnArray[i];
				}
				panelInput.put("hostLPAR", hostLPAR);
			} else {
				panelInput.put("hostLPAR", returnArray);
			}

			returnArray = inputData.getHostSerial();
			if(returnArray != null) {
				String[] hostSerial = new String[returnArray.length];

				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"  hostSerial length: " + Integer.toString(returnArray.length));
				for(int i = 0; i < returnArray.length; i++)
				{
					hostSerial[i] = returnArray[i];
				}
				panelInput.put("hostSerial", hostSerial);
			} else {
				panelInput.put("hostSerial", returnArray);
			}

			returnArray = inputData.getHostSSID();
			if(returnArray != null) {
				String[] hostSSID = new String[returnArray.length];

				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"  hostSSID length: " + Integer.toString(returnArray.length));
				for(int i = 0; i < returnArray.length; i++)
				{
					hostSSID[i] = returnArray[i];
				}
				panelInput.put("hostSSID", hostSSID);
			} else {
				panelInput.put("hostSSID", returnArray);
			}

			returnArray = inputData.getHostChPID();
			if(returnArray != null) {
				String[] hostChPID = new String[returnArray.length];

				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"  hostChPID length: " + Integer.toString(returnArray.length));
				for(int i = 0; i < returnArray.length; i++)
				{
					hostChPID[i] = returnArray[i];
				}
				panelInput.put("hostChPID", hostChPID);
			} else {
				panelInput.put("hostChPID", returnArray);
			}

			// hostResponse is stored exactly as PortData returns it, without a copy.
			panelInput.put("hostResponse", inputData.getHostResponse());

			outputVector.add(panelInput);
		}

		return outputVector;
	}
}
