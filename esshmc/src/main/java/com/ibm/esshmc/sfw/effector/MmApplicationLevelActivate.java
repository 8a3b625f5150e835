/*
 * Activates newly serviced FRUs at application level and then guides the user through bringing
 * their host adapter ports back online. fire activates each selected FRU, then whatever remains in
 * the deactivated list, and shows a format-in-progress panel when a drive or enclosure changed. It
 * then queries the host adapter ports behind each FRU into PortData beans. Those beans and a set
 * of flags are shared through instance fields and decide which panels invokeGui shows. The CUIR
 * path loops over its panels and may run varyOnPorts several times, feeding failed ports back into
 * the manual list. A deferral answer sets the overall status to delay; every other normal exit
 * sets continue.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.CuirDetailsBean;
import com.ibm.esshmc.gui.databean.CuirVaryOnOffBean;
import com.ibm.esshmc.gui.databean.DeferralConfirmationBean;
import com.ibm.esshmc.gui.databean.FormatInProcessPanelBean;
import com.ibm.esshmc.gui.databean.ManualVaryOnOffBean;
import com.ibm.esshmc.gui.databean.StartCuirBean;
import com.ibm.esshmc.gui.databean.VaryOnOffCompleteBean;
import com.ibm.esshmc.sfw.fru.FruDDM;
import com.ibm.esshmc.sfw.fru.FruStorageEnclosure;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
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

/**
 **************************************************************************
 ** Application Level Activate with CUIR vary on
 **************************************************************************
 **
 ** This effector will...
 **   - Application level activate all FRUs in the selected FRU list, and
 **     any FRUs still left in the application deactivated list.
 **   - If a DDM or Storage Enclosure was activated (outside an MES Remove
 **     Enclosure flow), show the format in progress panel.
 **   - Collect the host adapter ports of the selected FRUs and vary them on,
 **     either through CUIR or through the manual vary on panels.
 **
 ** post-conditions: Newly installed FRUs have been application level activated.
 **
 **/
public class MmApplicationLevelActivate extends ApplicationLevelActivate
{

	//=========================================================================
	// Class Constants
	//=========================================================================
	private static final String TRACE_MASKT = "EASMALDT";
	/**
	 * TRACE_MASKT marks flow tracing at level 1, TRACE_MASKF marks not-found cases at level 2, and
	 * TRACE_MASKD marks exception detail at level 3.
	 */
	private static final String TRACE_MASKF = "EASMALDF";
	private static final String TRACE_MASKD = "EASMALDD";
	/**
	 * Text placed in a port's cuirSupported column: cuirStatus1 when the port reports 0,
	 * cuirStatus2 when it reports 1.
	 */
	private final String cuirStatus1 = "Customer";
	private final String cuirStatus2 = "Cuir";
	/**
	 * panelBean holds one PortData bean for every host adapter record found, in query order. It
	 * feeds the main CUIR and details panels and is handed to the vary on thread.
	 */
	private Vector panelBean = new Vector();
	private TreeSet treeSet = new TreeSet();
	/**
	 * manualPanelBean holds the ports the user must vary on by hand: non-CUIR ports, every port on
	 * a machine without CUIR, and ports whose CUIR vary on later failed.
	 */
	private Vector manualPanelBean = new Vector();
	/**
	 * cuirDetailsButton starts false and becomes true after a status scan finds any port with host
	 * entries. It is never reset, and its value is passed to the panel and to varyOnPorts.
	 */
	private boolean cuirDetailsButton = false;
	/**
	 * cuirVaryOnOffButton is set once a CUIR capable port is found on a CUIR capable machine.
	 * invokeGui uses it to choose the CUIR panels over the manual ones.
	 */
	private boolean cuirVaryOnOffButton = false;
    /**
     * shouldAbortCuir is set when a FRU's power domain has no port objects or the repair is an MES
     * install. fire then returns before any vary on panel.
     */
    private boolean shouldAbortCuir = false;
    /**
     * displayManualScreens says whether the completion panel listing manual ports must follow the
     * CUIR panel.
     */
    private boolean displayManualScreens = false;
    /**
     * cuirVaryOnOffIdentity is passed to every panel, and cuirProcess is passed to the GUI thread
     * of each vary on pass.
     */
    private String cuirVaryOnOffIdentity = "On";
    private final String cuirProcess = "VaryOn";
    private boolean machineCuirSupported = false;
    /**
     * cuirCount counts varyOnPorts passes. manualPortCount keeps the manual list size taken at the
     * first pass so later passes can trim back to it.
     */
    private int cuirCount = 0;
    private int manualPortCount = 0;

    /**
     ** element names of the buttons returned by the panels
     **/
    private final String HELP     = "HelpButton";
    /**
     * Each button name is compared case-insensitively with the element name that a panel returns
     * from replace.
     */
    private final String VARYON   = "VaryOnOffButton";
    private final String SHOW     = "ShowDetailsButton";
    private final String PREVIOUS = "PreviousButton";
    private final String NEXT     = "NextButton";
    private final String DEFER    = "DeferButton";
    private final String YES      = "YesButton";
    private final String NO       = "NoButton";
    private final String START    = "StartButton";
    private final String CANCEL   = "CancelButton";

	private final String auimlPath = "com/ibm/esshmc/gui/auiml/CUIR";

	//=========================================================================
	// fire
	//=========================================================================
	/**
	 ** This method will application level activate all FRUs in the selected
	 ** FRU list and then vary on the host adapter ports behind them.
	 **/
	public void fire(Context context) throws EffectorException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.fire");

		try
		{
			// fruListVector gathers the location codes of CUIR capable ports on a CUIR machine.
			// They become the array sent in the vary on request.
			Vector fruListVector = new Vector();
			Map    userData = context.getUserData();

			// The dialog is kept in userData so later effectors reuse it rather than opening
			// another.
			StatusDialog dialog = (StatusDialog)userData.get("STATUS_DIALOG");
			// Create a status dialog if one is not already present.
			if (dialog == null)
			{
				dialog = new StatusDialog();
				userData.put("STATUS_DIALOG", dialog);
			}
			dialog.show("com/ibm/esshmc/sfw/fru/FruText", "Effector.TaskInProgressTitle", "Effector.ApplicationLevelActivateProgress", 1800000L, userData);

            // rvType is compared with equals for every FRU in the port loop below. A missing value
            // therefore raises a NullPointerException, which ends up as an EffectorException.
            String rvType = (String)userData.get("rvType");
			// Perform application level activate on the selected FRU list...
			List fruList = (List)userData.get("SELECTED_FRUS");
			boolean enclosureChanged = false;

			Vector appDeactFruVec = 
			    (Vector)userData.get("APPLICATION_DEACTIVATED_LIST");
			// Each FRU is removed from the deactivated list once activated, so the second pass
			// below does not activate it again.
			Iterator it = fruList.iterator();
			while (it.hasNext())
			{
				ServiceableElement se = (ServiceableElement)it.next();
				try {
				    se.applicationLevelActivate(userData);
				} catch (Exception e) {
				    // The dialog is stopped before rethrowing so it does not stay open. The outer
				    // catch then wraps the error.
				    dialog.stop();
				    throw e;
				}
				
				if (appDeactFruVec != null) {
				    appDeactFruVec.remove(se);
				}
				// For example, a replaced FruDDM with rvType "MES_INSTALL_FRU" sets
				// enclosureChanged, while the same drive under "MES_REMOVE_ENCLOSURE" does not.
				if ((se instanceof FruDDM || 
				     se instanceof FruStorageEnclosure) && 
				    !rvType.equals("MES_REMOVE_ENCLOSURE")) {
				    enclosureChanged = true;
				}
			}
			// Failures in this second pass are traced and ignored. If the deactivated list is
			// absent, the size call throws and lands in this same catch, so the effector carries
			// on.
			try {
			    if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, 
					    "app deactivated list size: " + 
					    Integer.toString(appDeactFruVec.size()));
			    }
			    if (appDeactFruVec.size() != 0) {
				
				if (Trace.LEVEL >= 1) {
				    Trace.trace(TRACE_MASKT, 
						"application deactivated list not empty");
				}
				Iterator iter = appDeactFruVec.iterator();
				while (iter.hasNext()) {
				    ServiceableElement se = (ServiceableElement)iter.next();
				    
				    if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, 
						    "activating fru: " + (String)se.getProperties().get("LOCATION"));
				    se.applicationLevelActivate( userData );
				} /* while */
			    } /* if */
			} catch (Exception e) {
			    if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "!!  caught an exception while app activating other frus, but ignoring");
				Trace.trace(TRACE_MASKT, e);
			    }
			    
			}

			// The progress dialog is stopped before any panel is shown.
			dialog.stop();

			if (enclosureChanged)
			{
				// show format in progress panel
				GenericGui gui2 = (GenericGui)userData.get("DISPLAY_HANDLE");

				CommonDataBean commonBean = new FormatInProcessPanelBean();

				try {
					Trace.trace(TRACE_MASKT, "   MmApplicationLevelActivate.fire:  show format in progress panel");
					gui2.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", commonBean.getTemplateName(), commonBean, userData);
				} catch (Exception e) {
				}

			}

			// collect the host adapter ports of each selected FRU...
		    it = fruList.iterator();
		    while (it.hasNext())
		    {
			DefaultFru usDtd = (DefaultFru)it.next();

			Map[] serviceObject = QueryRMC.queryServiceObjectRM(usDtd.getPowerDomain(userData), "IBM.EssHAPort");
		
			// An empty result flags the abort, but the loop goes on through the remaining FRUs.
			if(serviceObject.length == 0){
			    Trace.trace(TRACE_MASKT,"-> MmApplicationLevelActivate.fire "+"... Objects not found");	
				shouldAbortCuir = true;      
			}

			// A TreeSet sorts and de-duplicates the port location codes. Its first, lowest code is
			// the one used to test machine support.
			TreeSet localSet = new TreeSet();

			for(int jj = 0; jj < serviceObject.length; jj++) {

			    CtString portLocationCodeV = 
				(CtString)serviceObject[jj].get("associatedLocationCode");
			    localSet.add(portLocationCodeV.getData());
			}
			// MES installs always abort the vary on. Otherwise machine support is recomputed per
			// FRU, and an empty set leaves the value from the previous FRU in place.
			if (rvType.equals("MES_INSTALL_FRU") || 
			    (rvType.equals("MES_INSTALL_ENCLOSURE"))) {
			    shouldAbortCuir = true;
			} else {
			    if (localSet.size() != 0) {
				machineCuirSupported = 
				    checkMachineCuirSupported((String)localSet.first());
			    }
			}

			Iterator iter = localSet.iterator();
		    
			while(iter.hasNext()){
			    String portLocationCode = (String)iter.next();

			    // Each port location is queried separately for its host adapter records. An empty
			    // result is only traced and adds no bean.
			    Map[] hostAdapter = RMCThread.queryLparHostAdapterRM(portLocationCode,"IBM.EssHAPort");
		    
			    if(hostAdapter.length == 0){
				Trace.trace(TRACE_MASKT,"-> MmApplicationLevelActivate.fire "+"... Objects not found");	
			    }
                        
                //  Obtain cuir specific data, if cuir is supported
			    for(int i =0 ;i<hostAdapter.length;i++){

				CtInt32 cuirSupportedV = (CtInt32)hostAdapter[i].get("cuirSupported");
				int cuirSupported = cuirSupportedV.getData();
				Trace.trace(TRACE_MASKT,"   MmApplicationLevelActivate.fire: cuirSupported="+cuirSupported);

				CtString locationCodeV = (CtString)hostAdapter[i].get("locationCode");
				String locationCode = locationCodeV.getData();
				Trace.trace(TRACE_MASKT,"   MmApplicationLevelActivate.fire:  locationCode="+locationCode);
				
				CtInt32 portTypeV = (CtInt32)hostAdapter[i].get("portType");
				String portName = String.valueOf(portTypeV.getData());
				Trace.trace(TRACE_MASKT,"   MmApplicationLevelActivate.fire:  portName="+portName);
				
				// Worked cases: on a CUIR machine, cuirSupported 1 puts the location into
				// fruListVector and 0 puts the bean on the manual list labelled "Customer". On a
				// machine without CUIR, every bean goes on the manual list. Every bean also goes
				// into panelBean.
				PortData portBean =  new PortData();
				portBean.setPortLocation(locationCode);
                
                // Set the pertinant data elements
				if(cuirSupported == 1){
					portBean.setCuirSupported(this.cuirStatus2);
				}
				if(cuirSupported == 0){
					portBean.setCuirSupported(this.cuirStatus1);
				}
                portBean.setPortType(portName);

				if(machineCuirSupported){
					if(cuirSupported == 1){
						if(!cuirVaryOnOffButton){
							cuirVaryOnOffButton = true;
						}
                        fruListVector.addElement(locationCode);
					}        

					if(cuirSupported == 0){
                        displayManualScreens = true;
						manualPanelBean.addElement(portBean);
					}
				} else {
                    displayManualScreens = true;
					manualPanelBean.addElement(portBean);
                }
				
				panelBean.add(portBean);
	    		    
			    }
			}
			}
			
            // If cuir is engaged, will vary on the CUIR ports
			if(shouldAbortCuir){
				context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.fire");
				return;
			}

            // Copies the CUIR port locations into the CtString array the request carries, keeping
            // collection order.
            CtString[] fruListArray = new CtString[fruListVector.size()];
			for(int j = 0;j < fruListVector.size() ;j++){
				fruListArray[j] = new CtString((String)fruListVector.elementAt(j));
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "   fruListVector: " + 
				                (String)fruListVector.elementAt(j));
			}
            
            // The request has three fields. Field 1 starts at 0 and varyOnPorts sets it to 1 from
            // the second pass on. Field 2 names the vary on operation.
            CtDataType cdataType[] = new CtDataType[3];
            cdataType[0] = new CtArray(19, fruListArray);
            cdataType[1] = new CtInt32(0);
            cdataType[2] = new CtString("cuirVaryOn");
                
            CtStructuredData fruList1 = new CtStructuredData(cdataType);
                
			// invokeGui returns 1 only when the user confirms a deferral, which marks the task as
			// delayed. Otherwise the status is set to continue.
			int deferFlag = invokeGui(userData,fruList1,(GenericGui)userData.get("DISPLAY_HANDLE"));
            if(deferFlag == 1){
                context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);             
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.fire");
                return;
            }
			
			context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.fire");
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
			{
				Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelActivate.fire, exception caught: " + e);
				Trace.trace(TRACE_MASKD, e);
			}
			// Every failure in fire, including rethrown activation errors, reaches the caller as
			// an EffectorException.
			throw new EffectorException(e);
		}
	}
	//=========================================================================
	// invokeGui
	//=========================================================================
	/**
	 ** This method invokes the Gui. The CUIR vary on panels are shown when
	 ** CUIR capable ports were found, otherwise the manual vary on panels.
	 ** <p>
	 ** @return 0 - done, 1 - the user deferred the task.
	 **/
	public int invokeGui( Map userData, CtStructuredData fruList,GenericGui genericGui)  throws EffectorException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.invokeGui");

        try 
        {
            int deferFlag = 0;
            // With no CUIR capable port, the manual panel is shown with whatever the manual list
            // holds, which may be empty.
            if(this.cuirVaryOnOffButton){
                deferFlag = cuirVaryOnPanels(userData,fruList,genericGui,this.panelBean);
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.invokeGui");
				return deferFlag;
            } else {
                deferFlag = manualVaryOnPanels(userData,genericGui);
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.invokeGui");
				return deferFlag;
            }
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 1)
			{
				Trace.trace(TRACE_MASKT, "<-! MmApplicationLevelActivate.invokeGui, exception caught: " + e);
				Trace.trace(TRACE_MASKT, e);
			}
			throw new EffectorException(e);
		}
	}

	public int cuirVaryOnPanels(Map userData,CtStructuredData fruList,GenericGui genericGui,Vector vector)  throws EffectorException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.cuirVaryOnPanels");

        try 
        {
			new RMCThread();
			// Each turn rebuilds the main panel from the current beans and flags, so statuses set
			// by a vary on pass are shown. The loop ends only through a return or an exception.
			while (true)
			{
                HashMap props = new HashMap();
                // createHashMap turns the PortData beans into plain maps for the panel.
                props.put("panelBean",createHashMap(vector));
                props.put("cuirDetailsButton",new Boolean(cuirDetailsButton));
                props.put("cuirVaryOnOffButton",new Boolean(cuirVaryOnOffButton));
                props.put("cuirVaryOnOffIdentity",this.cuirVaryOnOffIdentity);
				CuirVaryOnOffBean commonBean = new CuirVaryOnOffBean(props);

				String elementName = ((CuirVaryOnOffBean)genericGui.replace(auimlPath, commonBean.getTemplateName(), commonBean, userData)).getElementName();
				// On Next, the completion panel appears only when manual screens are wanted and
				// the manual list is non-empty. Otherwise the method finishes with 0.
				if (elementName.equalsIgnoreCase(NEXT))
				{   
                    if(displayManualScreens){
                        if(manualPanelBean.size() == 0){
            				if (Trace.LEVEL >= 1)
            					Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.cuirVaryOnPanels");
                            return 0;
                        }
                        
						HashMap props1 = new HashMap();
						props1.put("panelBean",createHashMap(manualPanelBean));
						props1.put("cuirVaryOnOffIdentity",this.cuirVaryOnOffIdentity);

						VaryOnOffCompleteBean commonBean1 = new VaryOnOffCompleteBean(props1);

						// elementName is reassigned here, so the checks that follow see the
						// completion panel's answer rather than Next.
						elementName = ((VaryOnOffCompleteBean)genericGui.replace(auimlPath, commonBean1.getTemplateName(), commonBean1, userData)).getElementName();

						if (elementName.equalsIgnoreCase(PREVIOUS))
							continue;
						if (elementName.equalsIgnoreCase(NEXT))
						{
							if (Trace.LEVEL >= 1)
								Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.cuirVaryOnPanels");
							
							return 0;
						}
						if (elementName.equalsIgnoreCase(HELP))
							continue;
					} else {
						if (Trace.LEVEL >= 1)
							Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.cuirVaryOnPanels");
						
						return 0;
					}
				}
				
            
           		// Deferring needs a confirmation: Yes returns 1 to the caller, while No or Help
           		// shows the main panel again.
           		if (elementName.equalsIgnoreCase(DEFER))
				{
					DeferralConfirmationBean commonBean1 = new DeferralConfirmationBean();

					elementName = ((DeferralConfirmationBean)genericGui.replace(auimlPath, commonBean1.getTemplateName(), commonBean1, userData)).getElementName();

					if (elementName.equalsIgnoreCase(NO))
						continue;
					if (elementName.equalsIgnoreCase(YES))
					{
						if (Trace.LEVEL >= 1)
							Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.cuirVaryOnPanels");
						
						return 1;
					}
					if (elementName.equalsIgnoreCase(HELP))
						continue;
				}

				if (elementName.equalsIgnoreCase(HELP))
					continue;

				// The details panel lists every port in the given vector. Previous or Help returns
				// to the main panel.
				if (elementName.equalsIgnoreCase(SHOW))
				{
				    HashMap props2 = new HashMap();
                    props2.put("panelBean",createHashMap(vector));
					props2.put("cuirVaryOnOffIdentity",this.cuirVaryOnOffIdentity);

					CuirDetailsBean commonBean1 = new CuirDetailsBean(props2);

					elementName = ((CuirDetailsBean)genericGui.replace(auimlPath, commonBean1.getTemplateName(), commonBean1, userData)).getElementName();

					if (elementName.equalsIgnoreCase(PREVIOUS))
						continue;
					if (elementName.equalsIgnoreCase(HELP))
						continue;
				}

				// Vary On first asks for confirmation. Cancel returns to the main panel, and Start
				// runs one vary on pass and then falls through to the status scan below.
				if (elementName.equalsIgnoreCase(VARYON))
				{
				    StartCuirBean commonBean1 = new StartCuirBean();

					String elementName1 = ((StartCuirBean)genericGui.replace(auimlPath, commonBean1.getTemplateName(), commonBean1, userData)).getElementName();

					if (elementName1.equalsIgnoreCase(CANCEL))
						continue;
					if (elementName1.equalsIgnoreCase(START))
						varyOnPorts(userData, fruList, cuirDetailsButton, genericGui);
	
					if (elementName1.equalsIgnoreCase(HELP))
						continue;
				}

				// This scan runs after each answer that reaches it. Any port with host entries
				// enables the details button. A port with either vary on failure status is added
				// once to the manual list and turns on the manual screens.
				for(int ii= 0;ii<vector.size();ii++){
					PortData beanObj = (PortData)vector.get(ii);
					String[] hostStatusList = beanObj.getHostCPU();
                
					if(hostStatusList != null && hostStatusList.length > 0 ){
						Trace.trace(TRACE_MASKT,"cuirDetailsButton is enabled due to port "+beanObj.getPortLocation()+" has "+hostStatusList.length + " host entries");
						cuirDetailsButton = true;
					}
					String cuirStatus = beanObj.getCuirStatus();
				    if (Trace.LEVEL >= 1)
					    Trace.trace(TRACE_MASKT, "   cuirStatus: " + cuirStatus);
					if (cuirStatus != null && (cuirStatus.equals("CUIR_Status_Vary_On_Failure") ||
											   cuirStatus.equals("CUIR_Status_Vary_On_Failure_No_Path"))) {
						displayManualScreens = true;
						if (!manualPanelBean.contains(beanObj))
							manualPanelBean.add(beanObj);
					}
                }

            }
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
			{
				Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelActivate.cuirVaryOnPanels, exception caught: " + e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw new EffectorException(e);
		}
	}




	public void varyOnPorts(Map userData, CtStructuredData fruList, boolean cuirDetailsButton, GenericGui genericGui)  throws EffectorException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.varyOnPorts");

        try 
        {
			// Worked example for the passes: the first pass records two manual ports, and its scan
			// then adds one failed port, making three. The second pass sets request field 1 to 1,
			// trims the list back to two, and sets displayManualScreens from 2 > 0.
			cuirCount++;
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "cuir count: " + Integer.toString(cuirCount));
			// From the second pass on, field 1 of the request is set to 1 and the manual list is
			// cut back to the ports that needed a manual vary on before the first pass. This keeps
			// failures from an earlier pass from being listed twice; the next pass refills the list.
			if (cuirCount == 1) {
				manualPortCount = manualPanelBean.size();
			}
			if (cuirCount > 1) {
				fruList.setData(1, new CtInt32(1));
				displayManualScreens = manualPortCount > 0;
				manualPanelBean.setSize(manualPortCount);
			}
			// The vary on request runs in RMCThread, which is handed the panelBean beans.
			// GUIThread is started with cuirProcess at the same time.
			RMCThread th = new RMCThread(fruList,cuirDetailsButton,this.panelBean,true);
			new GUIThread(userData, genericGui, cuirProcess );		    
			
            // wait for the vary on thread to finish
            while(th._thread.isAlive()) { }
        
			// The busy dialog is removed only after the worker thread has ended, since the loop
			// above spins until then.
			genericGui.destroyBusyDialog(userData);

               
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.varyOnPorts");
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
			{
				Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelActivate.varyOnPorts, exception caught: " + e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw new EffectorException(e);
		}
	}

	public int manualVaryOnPanels(Map userData,GenericGui genericGui)  throws EffectorException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> MmApplicationLevelActivate.manualVaryOnPanels");

        try 
        {
			// The manual panel is redrawn on every turn. Next returns 0, a confirmed deferral
			// returns 1, and any other answer, including No and Help, shows the panel again.
			while (true)
			{
					
				HashMap props3 = new HashMap();                
				props3.put("panelBean",createHashMap(manualPanelBean));
				props3.put("cuirVaryOnOffIdentity",this.cuirVaryOnOffIdentity);
				// The machine's CUIR support flag is passed so the manual panel can reflect it.
				props3.put("machineCuirSupported",new Boolean(machineCuirSupported));
                        
				ManualVaryOnOffBean commonBean2 = new ManualVaryOnOffBean(props3);
                        
				String elementName2 = ((ManualVaryOnOffBean)genericGui.replace(auimlPath, commonBean2.getTemplateName(), commonBean2, userData)).getElementName();
                        
				if (elementName2.equalsIgnoreCase(NEXT))
				{
					if (Trace.LEVEL >= 1)
						Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.manualVaryOnPanels");
					return 0;
				}
                                    
				if (elementName2.equalsIgnoreCase(DEFER))
				{
					DeferralConfirmationBean commonBean1 = new DeferralConfirmationBean();
                            
					String elementName1 = ((DeferralConfirmationBean)genericGui.replace(auimlPath, commonBean1.getTemplateName(), commonBean1, userData)).getElementName();
                            
					if (elementName1.equalsIgnoreCase(NO))
						continue;
					if (elementName1.equalsIgnoreCase(YES))
					{
						if (Trace.LEVEL >= 1)
							Trace.trace(TRACE_MASKT, "<- MmApplicationLevelActivate.manualVaryOnPanels");
						return 1;
					}
				}                            
                            
				if (elementName2.equalsIgnoreCase(HELP))
					continue;
			}
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 3)
			{
				Trace.trace(TRACE_MASKD, "<-! MmApplicationLevelActivate.manualVaryOnPanels, exception caught: " + e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw new EffectorException(e);
		}
	}

/**
 * Builds one map per PortData, in the same order and count as the input, keyed by the names the
 * panel beans read.
 */
public Vector createHashMap(Vector vectorObj){
		
		Vector beanVector = new Vector();
		for(int i=0;i<vectorObj.size();i++){
			HashMap cuirMap = new HashMap();
			PortData obj = (PortData)vectorObj.elementAt(i);

			cuirMap.put("portLocation",obj.getPortLocation());
			cuirMap.put("portType",obj.getPortType());
			cuirMap.put("cuirStatus",obj.getCuirStatus());
			cuirMap.put("cuirSupported",obj.getCuirSupported());
			cuirMap.put("logicalName",obj.getLogicalName()); 

			// The five host arrays are copied element by element into new arrays, and a null array
			// stays null. The last three arrays are put in as returned.
			String[] tmplist = obj.getHostCPU();
            
            if(tmplist != null ){
				String[] hostCPUList = new String[tmplist.length];
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "  hostCPU length: " + Integer.toString(tmplist.length));
 				for(int j= 0;j<tmplist.length;j++){
					hostCPUList[j]= tmplist[j];
                    
				}
                cuirMap.put("hostCPU",hostCPUList);
            } else {
                cuirMap.put("hostCPU",tmplist);
            }
			tmplist = obj.getHostLPAR();
            if(tmplist != null){
				String[] hostLparList = new String[tmplist.length];
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "  hostLPAR length: " + Integer.toString(tmplist.length));
				for(int j= 0;j<tmplist.length;j++){
					hostLparList[j]= tmplist[j];
				}
                cuirMap.put("hostLPAR",hostLparList);
            } else {
                cuirMap.put("hostLPAR",tmplist);
            }
			tmplist = obj.getHostSerial();
            if(tmplist != null){
				String[] hostSerialList = new String[tmplist.length];
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "  hostSerial length: " + Integer.toString(tmplist.length));
				for(int j= 0;j<tmplist.length;j++){
					hostSerialList[j]= tmplist[j];
				}
                cuirMap.put("hostSerial",hostSerialList);
            } else {
                cuirMap.put("hostSerial",tmplist);
            }
			tmplist = obj.getHostSSID();
            if(tmplist != null){
				String[] hostSsidList = new String[tmplist.length];
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "  hostSSID length: " + Integer.toString(tmplist.length));
				for(int j= 0;j<tmplist.length;j++){
					hostSsidList[j]= tmplist[j];
				}
				
                cuirMap.put("hostSSID",hostSsidList);
            } else {
                cuirMap.put("hostSSID",tmplist);
            }
			tmplist = obj.getHostChPID();
            if(tmplist != null){
				String[] hostChpidList = new String[tmplist.length];
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "  hostChPID length: " + Integer.toString(tmplist.length));
				for(int j= 0;j<tmplist.length;j++){
					hostChpidList[j]= tmplist[j];
				}
				cuirMap.put("hostChPID",hostChpidList);
            } else {
                cuirMap.put("hostChPID",tmplist);
            }

			tmplist = obj.getHostChannelSSID();
			cuirMap.put("hostChannelSSID",tmplist);
                        
			tmplist = obj.getHostSubChannelSID();
			cuirMap.put("hostSubChannelSID",tmplist);

			tmplist = obj.getHostResponse();
			cuirMap.put("hostResponse",tmplist);

			beanVector.add(cuirMap);
		}
		return beanVector;
	}

    /**
     * Returns true unless the storage facility image record reports a value other than 1 in field
     * 2 of rsControls. No service objects, no image record or any exception all yield true.
     */
    private boolean checkMachineCuirSupported(String portLocation)
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmApplicationLevelDeactivate.checkMachineCuirSupported()");

        try
        {
			ServiceObject[] sobj = QueryRMC.getServiceObjectsByLocation(portLocation);

			if(sobj.length == 0){
				if (Trace.LEVEL >= 2)
				Trace.trace(TRACE_MASKF,"!- MmApplicationLevelDeactivate.checkMachineCuirSupported; Objects not found.");
				return true;        
			}


			// The port's associated domain name is converted to the MTMS form used to select the
			// matching storage facility image.
			String mtmsObject = domainNameToMtms(sobj[0].getAssociatedDomainName());	
		    
			String where = "storageFacilityImageMTMS=='"+mtmsObject+"'";
        
			Vector attributes = new Vector();
        
			attributes.add("rsControls");

			Map[] sfiRecord = QueryRMC.queryResourceManager(
													 "IBM.EssStorageFacilityImage",
													 attributes,where, false);

			if(sfiRecord.length == 0){
				if (Trace.LEVEL >= 2)
					Trace.trace(TRACE_MASKF,"!- MmApplicationLevelDeactivate.checkMachineCuirSupported ;could not get SFI object.");
				return true;
			}

			HashMap recordMap = null;
			// Both branches inside the loop return, so only the first record found decides the
			// result.
			for(int i = 0;i<sfiRecord.length;i++){
				recordMap = (HashMap)sfiRecord[i];
				CtStructuredData rsControls = (CtStructuredData)recordMap.get("rsControls");
				Object[] returnArr = (Object[])rsControls.getData();

				CtInt32 cuirSupports =(CtInt32)returnArr[2];
				int cuirSupported = cuirSupports.getData();
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "cuirSupported: " + Integer.toString(cuirSupported));
				if(cuirSupported == 1){
					if (Trace.LEVEL >= 1)
						Trace.trace(TRACE_MASKT, "<- MmApplicationLevelDeactivate.checkMachineCuirSupported, returning true");
					return true; 
				} 
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "<- MmApplicationLevelDeactivate.checkMachineCuirSupported, returning false");
				return false;    
			}
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- MmApplicationLevelDeactivate.checkMachineCuirSupported, should never get here!!");
			return true;	
		}
        catch (Exception e)
        {
			if (Trace.LEVEL >= 1)
			{
				Trace.trace(TRACE_MASKT, "<- MmApplicationLevelDeactivate.checkMachineCuirSupported, caught an exception");
				Trace.trace(TRACE_MASKT, e);
			}
			return true;
        }
    }
       
    /**
     * Replaces the first dot with an asterisk: "aaaa-bbb.ccc" becomes "aaaa-bbb*ccc". The name
     * must contain a hyphen that comes before its first dot; otherwise substring throws.
     */
    public static final String domainNameToMtms(String domainName) {
	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "-> MmApplicationLevelDeactivate.domainNameToMtms(" + domainName +")");
	String beforeHyphen = "";
	String betweenhyphen = "";
	String fromDot = "";
	String ln = "";
	
	beforeHyphen = domainName.substring(0, domainName.indexOf("-"));
	betweenhyphen = domainName.substring(domainName.indexOf("-") + 1, domainName.indexOf("."));
	// Everything after the first dot is kept as is, including any further dots.
	fromDot = domainName.substring(domainName.indexOf(".") + 1);
	
	ln = beforeHyphen + "-" + betweenhyphen + "*" + fromDot;

	if (Trace.LEVEL >= 1)
	    Trace.trace(TRACE_MASKT, "<- MmApplicationLevelDeactivate.domainNameToMtms(" + ln +")");
	return ln;
    }
}
