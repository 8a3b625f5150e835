/*
 * Decides, before service proceeds on the selected FRUs, whether the user must first see and
 * accept the effects of taking them out of service, and sets the state-transition status to match.
 * fire reads the selected FRUs and the service action type from the context's user data, runs
 * confirmation panels and the partner CEC check, takes service locks through setServiceLocks, then
 * maps each FRU to a power domain and resource class through service-object queries. It groups
 * affected location codes by domain and class, invokes the displayServiceEffect class action once
 * per group, parses the structured replies into ServiceEffects, and hands them to displayEffects
 * or displayNotAllowedBean. The result is written back as CONTINUE, SWITCH_FRUS or DELAY on the
 * overall status variable, and a DELAY already set, for example by a lock failure, suppresses the
 * final panels. The remaining helpers wrap resource-manager queries and actions, most of them used
 * by isOtherCecIml to check the partner CEC.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.AlreadyLockedPanelBean;
import com.ibm.esshmc.gui.databean.DisplayServiceEffectBean;
import com.ibm.esshmc.gui.databean.IOPowerSupplyCheckBean;
import com.ibm.esshmc.gui.databean.NotAllowedBean;
import com.ibm.esshmc.gui.databean.TextAndNextButtonBean;
import com.ibm.esshmc.sfw.fru.FruCECDDM;
import com.ibm.esshmc.sfw.fru.FruCECDrawerPowerSupply;
import com.ibm.esshmc.sfw.fru.FruCECMediaDrive;
import com.ibm.esshmc.sfw.fru.FruIOCoolingFan;
import com.ibm.esshmc.sfw.fru.FruIODrawerPowerSupply;
import com.ibm.esshmc.sfw.fru.FruStorageEnclosureBackplane;
import com.ibm.esshmc.sfw.fru.MmCecSystemFru;
import com.ibm.esshmc.sfw.fru.MmPowerFru;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.esshmc.sfw.service.FruTableParser;
import com.ibm.esshmc.sfw.service.MmFruTableEntry;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccess;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccessFactory;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>
 * The DisplayServiceEffect class is used to invoke the displayServiceEffect
 * action in essService resource manager.
 * 
 */
public class DisplayServiceEffect implements Effector
{
    // The list of locationCodes for the selectedFrus is built and sent to essService via the 
    // displayServiceEffects action along with its serviceAction type.
    // The response from essService action will be a generic data structure that must be parsed
    // according to normal CT data structure parsing techniques.

    // displayServiceEffect input keys
    public static final String SELECTED_FRUS_KEY = "SELECTED_FRUS";

    /**
     * User-data key whose String value is the service action type; fire compares it with the two
     * MES install values and passes it unchanged as the first parameter of every
     * displayServiceEffect action and as the serviceAction entry of the effects panel.
     */
    public static final String SERVICE_TYPE_KEY = "rvType";

    /**
     * Joins a domain name and a resource class into one key of the grouping table in fire; the key
     * is split again at the first occurrence, so a key such as dom:ClassA yields domain dom and
     * class ClassA.
     */
    public static final String TABLE_KEY_DELIMITER = ":";

    // displayServiceEffect output keys
    public static final String EFFECT_TYPE_KEY = "EffectType";
    /**
     * NumRanks and NumPorts are read as CtInt32 counts; the RankEffect and PortEffect arrays are
     * read only when the matching count is above zero, and then every element of the array is
     * added.
     */
    public static final String NUM_RANKS_KEY = "NumRanks";
    public static final String RANK_EFFECT_KEY = "RankEffect";
    public static final String NUM_PORTS_KEY = "NumPorts";
    public static final String PORT_EFFECT_KEY = "PortEffect";
    /**
     * NumFrus gates the FRU data: when it is positive, the FRUNum array is paired index by index
     * with either NumNotAllowed or NumNonConcur, and those counts slice NotAllowedLoc or
     * NonConCurLoc in sequence.
     */
    public static final String NUM_FRUS_KEY = "NumFrus";
    public static final String FRU_NUM_KEY = "FRUNum";
    public static final String NUM_NOT_ALLOWED_KEY = "NumNotAllowed";
    public static final String NOT_ALLOWED_LOC_KEY = "NotAllowedLoc";
    public static final String NUM_NON_CONCUR_KEY = "NumNonConcur";
    public static final String NON_CON_CUR_LOC_KEY = "NonConCurLoc";

    /**
     * A reply map carrying ResponseError is an error reply rather than an effect description; its
     * text is read as a String and its id, when present, as an Integer. The same ResponseError key
     * also marks failed replies from the server status and IML actions.
     */
    public static final String RESPONSE_ERROR_KEY = "ResponseError";
    public static final String RESPONSE_ERROR_ID = "ResponseErrorId";

    // possible values for EffectType
    public static final String CONCURRENT_RESPONSE = "Concurrent";
    /**
     * These values are compared with equals, so matching is exact and case-sensitive: the spaced
     * form marks a recoverable non-concurrent effect with ranks, ports and FRUs, while the
     * single-word form only flags the repair of a power class as nonconcurrent.
     */
    public static final String NON_CONCURRENT_RESPONSE = "Non concurrent";
    public static final String POWER_NON_CONCURRENT_RESPONSE = "nonconcurrent";
    public static final String NOT_ALLOWED_RESPONSE = "Not allowed";

    /**
     * Action name invoked on the service resource class, once for each group of location codes.
     */
    public static final String DISPLAY_SERVICE_EFFECT = "displayServiceEffect";

    /**
     * Panel definition that displayEffects passes to GenericGui.replace for the service effects
     * panel.
     */
    private final String auimlPath = "com/ibm/esshmc/gui/auiml/DisplayServiceEffectsGui";
    private final String auimlPathIO = "com/ibm/esshmc/gui/auiml/ExchangeFru";

    // response to panel action (continue or select other frus)
    private static final int CONTINUE_REQUEST = 0;
    /**
     * Codes returned by displayEffects and mapped by fire to status values: CONTINUE_REQUEST to
     * CONTINUE, CHOOSE_OTHER_FRUS_REQUEST to SWITCH_FRUS with an EXIT user selection, and
     * QUIT_REQUEST to DELAY.
     */
    private static final int CHOOSE_OTHER_FRUS_REQUEST = 1;
    private static final int QUIT_REQUEST = 2;
    /**
     * Element names compared, ignoring case, with the name read from the panel bean after it
     * closes; any other name counts as a quit request.
     */
    private static final String CONTINUE_BUTTON = "continueButton";
    private static final String CHOOSE_BUTTON = "chooseButton";
    private static final String QUIT_BUTTON = "quitButton";

    // error ID returned from RM
    private static final int COMMAND_NOT_SUPPORTED_ID = 1;

    // trace mask
    private static final String TRACE_MASKT = "EASMDSET";
    /**
     * TRACE_MASKT carries entry, exit and flow messages, TRACE_MASKF failures and exceptions, and
     * TRACE_MASKD detailed data such as table keys and reply maps.
     */
    private static final String TRACE_MASKF = "EASMDSEF";
    private static final String TRACE_MASKD = "EASMDSED";
    // set when a cec/ddm FRU is among the selected FRUs
    private boolean isCecDdm = false;

    /**
     * Stored under POWER_REPAIR_TYPE_KEY in the user data when a power class reports a
     * nonconcurrent repair and no effects panel has to be shown.
     */
    private static final String NONCONCURRENT_REPAIR = "nonconcurrentrepair";
    private static final String CONCURRENT_REPAIR = "concurrentrepair";
    /**
     * Help page name appended to the help-server prefix that displayNotAllowedBean builds from the
     * local host address.
     */
    private static final String MAP2530_FILENAME = "f2c_mp2530pwrreprstp_2caipa.html";

    // makes descriptions of FRUs without location code unique
    private static int counter = 1;

    public DisplayServiceEffect()
    {
    }

    /**
     * 
     * @param context
     * @throws ValueException
     * @throws EffectorException
     */
    public void fire(Context context) throws ValueException, EffectorException
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.fire");

        // Every exception raised in this block, including the EffectorException and
        // ClassCastException thrown inside it, reaches the catch at the end and is rethrown
        // wrapped in a new EffectorException, so callers see one exception type.
        try
        {
            ServiceableElement element = null;
            // Both ServiceEffects stay null until the first reply of their kind arrives; null
            // later means no panel of that kind is needed, and the order of the checks at the end
            // gives not-allowed effects priority.
            ServiceEffects recoverableErrorServiceEffects = null;
            ServiceEffects notAllowedServiceEffects = null;
            // resource classes of the power domains of the selected power FRUs
            Vector powerFruClasses = new Vector();
            // set when one of those classes reports a nonconcurrent power repair
            boolean powerFruNonConcurrent = false;
            // set when the storage facility itself is reported as not allowed
            boolean notAllowedWarning = false;

            // get other info from context
            java.util.Map userData = context.getUserData();
            // The selected FRU list and the service action type are both dereferenced without a
            // null check, so a context lacking either fails with an exception that the outer
            // handler wraps.
            List selectedFrus = (List) userData
                    .get(DisplayServiceEffect.SELECTED_FRUS_KEY);
            String rvType = (String) userData
                    .get(DisplayServiceEffect.SERVICE_TYPE_KEY);

            //BYPASS TEST CODE
            if (new File("/opt/esshmc/data/dsebypass").exists())
            {
                if (1 <= Trace.LEVEL)
                    Trace
                            .trace(TRACE_MASKT,
                                    "<- DisplayServiceEffect.fire() BYPASSED");
                // Returning here leaves the overall status variable untouched: no confirmation
                // panel, lock, query or effects panel happens while the dsebypass marker file
                // exists.
                return; // BYPASS TEST CODE
            }

            Trace.trace(TRACE_MASKT,"   selectedFrus.size = " + selectedFrus.size() );

            // A single cooling fan or media drive anywhere in the selection ends fire before any
            // panel, lock or query and leaves the status unchanged, even when other FRU types are
            // selected with it.
            for (int index = 0; index < selectedFrus.size(); index++)
            {
                 element = (ServiceableElement) selectedFrus.get(index);
                 if (element instanceof FruIOCoolingFan) 
                 {
                     if (1 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.fire() SKIPPED for FruIOCoolingFan");   
                     return; 
                  } 
                  else if (element instanceof FruCECMediaDrive)
                  {
                      if (1 <= Trace.LEVEL)
                              Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.fire() SKIPPED for FruCECMediaDrive");   
                      return; 
                 }
            }  
            // an IO power supply repair must be confirmed by the user first
            GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");
            // Each IO drawer power supply gets its own confirmation panel, in list order; the
            // first answer other than Next sets DELAY and ends fire, so supplies later in the list
            // are not asked about and no locks are taken.
            for (int iT = 0; iT < selectedFrus.size(); iT++)
            {
                ServiceableElement selectedFruT = (ServiceableElement) selectedFrus.get(iT);
                if (selectedFruT instanceof FruIODrawerPowerSupply)
                {
                    IOPowerSupplyCheckBean powerSupplyCheckBean = new IOPowerSupplyCheckBean("_mm.iodrawerpowersupply.text"); //Create new one each time
                    String locationCode = (String) selectedFruT.getProperties().get("LOCATION");
                    // The partner supply is found by replacing the last character of the location
                    // code: a code ending in E1 gets 2, as in X-E1 to X-E2, and every other code
                    // gets 1, as in X-E2 to X-E1.
                    String locationCodePrefix = locationCode.substring(0, locationCode.length() - 1);
                    String partnerLocationCode = null;
                    // Get power supply location code for the partner power supply and attach it to the map
                    if (locationCode.endsWith("E1") )
                    {
                            partnerLocationCode = locationCodePrefix + "2";
                    }
                    else
                    {
                             partnerLocationCode = locationCodePrefix + "1";
                    }
                    Trace.trace(TRACE_MASKT, "DisplayServiceEffect: 153426" + " --> repairing IO Enclosure power supply with location Code: ->" + locationCode + ", partner locationCode ->" + partnerLocationCode );
                    HashMap dataMap = new HashMap();
                    dataMap.put("location1", locationCode);  
                    dataMap.put("location2", partnerLocationCode);    
                    powerSupplyCheckBean.setDataMap(dataMap);
                    // The bean returned by replace carries the name of the element that closed the
                    // panel; only ButtonNext, compared ignoring case, lets the loop move on to the
                    // next FRU.
                    IOPowerSupplyCheckBean bean2 = (IOPowerSupplyCheckBean) gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                                  powerSupplyCheckBean.getTemplateName(), powerSupplyCheckBean,
                                                                  userData);    // await either Continue or Cancel
                   String userSelection = bean2.getElementName();
                   Trace.trace(TRACE_MASKT, "DisplayServiceEffect: 153426"  + " -> found FruIODrawerPowerSupply instance, user selection for continue repair is " + userSelection);
                   if (userSelection.equalsIgnoreCase("ButtonNext"))
                   {
                     	continue;
                    }
                    else {
                         // DELAY holds the state transition where it is; since setServiceLocks has
                         // not yet run, declining here leaves every selected FRU unlocked.
                         context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY); // delay any state transition
                         Trace
                            .trace(
                                 TRACE_MASKT,
                                 "<- displayServiceEffect.fire()");
                         return;

                    }
                } 
                else // not a FruIODrawerPowerSupply
                 {
                    continue;
                 }
            }

            // isOtherCecIml shows its own explanation panel before returning false, so only the
            // status is set here; the check runs before setServiceLocks, so a refused CEC repair
            // takes no locks.
            if (!isOtherCecIml(userData, selectedFrus))
            {	
            	Trace.trace(TRACE_MASKT,"displayServiceEffect: repair a MmCecSystemFru is not allowed due to other cec is not IMLed .."); 
            	context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY); // delay any state transition
                Trace.trace(TRACE_MASKT, "<- displayServiceEffect.fire()");
            	return;
            }

            // setServiceLocks may set DELAY when a FRU is already locked but does not stop fire;
            // the queries still run, and the DELAY test before the panels then keeps any effects
            // panel from being shown and the status from being overwritten.
            setServiceLocks(context);

            // MES installs only need the service locks, not the service effects
            if (rvType.equals("MES_INSTALL_FRU") ||  rvType.equals("MES_INSTALL_ENCLOSURE") )
            {
             
             	if (1 <= Trace.LEVEL)
             		Trace.trace(TRACE_MASKT,"Skip displayServiceEffect due to serviceAction is MES_INSTALL_ENCLOSURE or MES_INSTALL_FRU .."); 
                if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.fire() SKIPPED for Installs");   
                            // Installs return with the locks held and the status as
                            // setServiceLocks left it, which is DELAY if any FRU was already
                            // locked.
                            return; 
                
            } 

            // resourceClassList and locationCodeList are parallel: each FRU that completes the
            // loop body adds one entry to both, so index i names the same FRU in each. IO drawer
            // power supplies leave the body early and add nothing.
            Vector powerDomainList = new Vector();
            Vector resourceClassList = new Vector();
            Vector locationCodeList = new Vector();

            for (int index = 0; index < selectedFrus.size(); index++)
            {
                element = null;
                String currPowerDomain = null;
                String currLocationCode = null;
                String currPowerDomainClass;

                try
                {
                    element = (ServiceableElement) selectedFrus.get(index);
                    currLocationCode = (String) element.getProperties().get("LOCATION");

                    // The first matching type test decides how the power domain is found: storage
                    // enclosure backplanes use their own location code, CEC DDMs and all unlisted
                    // types ask the FRU, and CEC system FRUs and CEC drawer power supplies cut the
                    // location code.
                    if (element instanceof FruStorageEnclosureBackplane)
                    {
                    	currPowerDomain = currLocationCode;
                        if (1 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKT,
                                "   DisplayServiceEffect.fire()  StorageEnclosureBackplane fru:"
                                    + element.getClass().toString());
                    }
                    else if (element instanceof FruCECDDM)
                    {
                        // The flag is kept on the instance and passed into the effects panel data
                        // by displayEffects.
                        isCecDdm = true;
                        if (1 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKT,
                                "   DisplayServiceEffect.fire()  CECDDM fru:"
                                    + element.getClass().toString());
                        currPowerDomain = ((DefaultFru) element)
                                .getPowerDomain(userData);
                    }
                    // IO power supplies display their own service effects
                    else if (element instanceof FruIODrawerPowerSupply)
                    {
                    	((FruIODrawerPowerSupply) element).displayServiceEffect(userData);
                        if (1 <= Trace.LEVEL)
                            Trace
                                    .trace(
                                            TRACE_MASKT,
                                            "   DisplayServiceEffect.fire()  FruIODrawerPowerSupply fru:"
                                                    + element.getClass()
                                                            .toString());
                        // Skipping the rest of the body keeps these supplies out of the parallel
                        // lists and the domain list, so they take no part in the grouped
                        // displayServiceEffect calls.
                        continue;
                    }
                    else if ((element instanceof MmCecSystemFru)
                                    || (element instanceof FruCECDrawerPowerSupply))
                    {
                        if (1 <= Trace.LEVEL)
                            Trace
                                    .trace(
                                            TRACE_MASKT,
                                            "   DisplayServiceEffect.fire()  MmCecSystem fru/FruCECDrawerPowerSupply:"
                                                    + element.getClass()
                                                            .toString());

                        // Derive the power domain from the location code by
                        // truncating it at the first dash.
                        int firstIndex = -1;
                        // For example, location code ABC-P1-C3 gives power domain ABC, and a code
                        // without a dash such as ABC is used as it is.
                        firstIndex = currLocationCode.indexOf("-");
                        // In case we don't find any dash, we just assume that
                        // the location code is the power domain.
                        if (firstIndex == -1)
                            currPowerDomain = currLocationCode;
                        else
                            currPowerDomain = currLocationCode.substring(0,
                                    firstIndex);
                    }
                    else
                    {
                        if (1 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKT,
                                    "   DisplayServiceEffect.fire()  fru:"
                                            + element.getClass().toString());
                        // Unlisted FRU types must be DefaultFru instances; otherwise the cast
                        // fails and the handler below traces the ClassCastException and rethrows
                        // it.
                        currPowerDomain = ((DefaultFru) element)
                                .getPowerDomain(userData);
                    }

                    if (1 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKT, "   currPowerDomain: "
                                + currPowerDomain + " currLocationCode: "
                                + currLocationCode);

                    // Only the first service object found for the power domain decides its
                    // resource class; an empty result aborts fire with an EffectorException before
                    // any effect is shown.
                    ServiceObject[] serviceObjects = QueryRMC
                            .getServiceObjectsByLocation(currPowerDomain);
                    if (serviceObjects.length == 0)
                    {
                        if (2 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKF, "!-> Objects not found.");
                        throw new EffectorException("Objects not found");
                    }
                    currPowerDomainClass = serviceObjects[0]
                            .getAssociatedResourceClass();
                    if (1 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKT,
                                "   currPowerDomainClass: "
                                        + currPowerDomainClass);
                    resourceClassList.add(currPowerDomainClass);
                     // A power FRU records its domain class once; the list is later compared with
                     // the class parsed from each grouping key to decide whether nonconcurrent and
                     // not-allowed replies for that class concern a selected power FRU.
                     if ( (element instanceof MmPowerFru) &&
                            (!powerFruClasses.contains(currPowerDomainClass))  )
                    {
                        powerFruClasses.add(currPowerDomainClass);
                        if (1 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKT, " 152781: adding class " + currPowerDomainClass + " to the powerFruClassList");
                    }
                    locationCodeList.add(currLocationCode);
                }
                catch (ClassCastException cce)
                {
                    // Traced only at level 2 or higher and rethrown unchanged; the outer handler
                    // then wraps it in an EffectorException.
                    if (2 <= Trace.LEVEL)
                    {
                        Trace.trace(TRACE_MASKF,
                                "<-! DisplayServiceEffect.fire, ClassCastException caught: "
                                        + cce);
                        Trace.trace(TRACE_MASKF, cce);
                    }
                    throw cce;
                }

                // Each distinct power domain is kept once, in first-seen order.
                if (!powerDomainList.contains(currPowerDomain))
                    powerDomainList.add(currPowerDomain);
            }

            if (1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT,  " 152781: powerFruClassList size: " + powerFruClasses.size() );
            // Only traces the collected power classes; nothing here changes them.
            for (int i = 0; i < powerFruClasses.size(); i++)
            {
                String powerFruClass = (String) powerFruClasses.get(i);
                if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT,  " 152781: powerFruClassList [" + i + "]  : " + powerFruClass );
            }

            Vector CecPowerDomainList = new Vector();
            Vector ioPowerDomainList = new Vector();
            Vector notExpandedPowerDomainList = new Vector();

            // The location codes, not the power domains, are sorted by domain class into CEC
            // drawer, IO drawer or HA, and everything else; index i reads the same FRU from both
            // parallel lists.
            for (int i = 0; i < resourceClassList.size(); i++)
            {
                String currPowerDomainClass = (String) resourceClassList
                        .elementAt(i);
                String currLocationCode = (String) locationCodeList
                        .elementAt(i);

                if (currPowerDomainClass.equals("IBM.EssCECDrawer"))
                    CecPowerDomainList.add(currLocationCode);
                else if (currPowerDomainClass.equals("IBM.EssIODrawer")
                                || currPowerDomainClass.equals("IBM.EssHA"))
                    ioPowerDomainList.add(currLocationCode);
                else
                    notExpandedPowerDomainList.add(currLocationCode);
            }

            // If there is a cec power domain, do not call displayServiceEffect.
            // Just finish.
            if (CecPowerDomainList.size() != 0)
            {
                // This return comes after setServiceLocks, so the locks stay held and the status
                // variable is left as it was, even when other selected FRUs belong to non-CEC
                // domains.
                if (1 <= Trace.LEVEL)
                    Trace
                            .trace(TRACE_MASKT,
                                    "<- DisplayServiceEffect.fire: CEC Frus so just return");
                return;
            }

            // IO domains are expanded when their service objects are queried
            Vector powerDomainLocationCodeList = new Vector();
            // IO codes are queried first and the rest after; the grouping table merges the
            // results, so this order only affects the sequence of queries.
            powerDomainLocationCodeList.addAll(ioPowerDomainList);
            powerDomainLocationCodeList.addAll(notExpandedPowerDomainList);

            // domainName:resourceClass -> list of affected location codes
            Map effectedFruTable = new HashMap();

            for (int i = 0; i < powerDomainLocationCodeList.size(); i++)
            {
                String powerDomain = (String) powerDomainLocationCodeList
                        .get(i);

                ServiceObject[] serviceObjects;

                // Membership in ioPowerDomainList picks the query: IO and HA codes use the =~
                // select string of queryServiceObjectRMByLocation, all others the same QueryRMC
                // lookup used earlier for power domains.
                if (ioPowerDomainList.contains(powerDomain)) {
                    if (1 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKT, "   expanding power domain: " + powerDomain);
                    serviceObjects = this.getServiceObjectsByLocationQuery(powerDomain);

                } else
                {
                    if (1 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKT, "   NOT expanding power domain: " + powerDomain);
                    serviceObjects = QueryRMC.getServiceObjectsByLocation(powerDomain);
                }

                for (int j = 0; j < serviceObjects.length; j++)
                {
                    // Each service object contributes its own domain name, resource class and
                    // location code; the selected FRU's values are no longer used from here on.
                    ServiceObject serviceObject = serviceObjects[j];

                    // Get the data required to populate the table
                    String currDomainName = serviceObject
                            .getAssociatedDomainName();
                    String currResourceClass = serviceObject
                            .getAssociatedResourceClass();
                    String currLocationCode = serviceObject
                            .getAssociatedLocationCode();
                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "   currDomainName: " + currDomainName);
                        Trace.trace(TRACE_MASKD, "   currResourceClass: " + currResourceClass);
                        Trace.trace(TRACE_MASKD, "   currLocationCode: " + currLocationCode);
                    }

                    // formulate the tableKey
                    String tableKey = currDomainName + TABLE_KEY_DELIMITER
                            + currResourceClass;
                    if (1 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKD, "   tableKey: " + tableKey);

                    // query the table based on the key
                    if (effectedFruTable.containsKey(tableKey))
                    {
                        // add the new location code to the list
                        Vector tableLocationCodeList = (Vector) effectedFruTable.get(tableKey);
                        // A location code is kept once per key, so objects (d1, C, L1), (d1, C,
                        // L2) and (d1, C, L1) give the entry d1:C with [L1, L2].
                        if (!tableLocationCodeList.contains(currLocationCode))
                            tableLocationCodeList.add(currLocationCode);
                    } else
                    {
                        Vector currLocationCodeList = new Vector();
                        currLocationCodeList.add(currLocationCode);
                        effectedFruTable.put(tableKey, currLocationCodeList);
                        if (1 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKD, "   adding key to effectedFruTable");

                    }

                }
            }

            // One displayServiceEffect action is invoked per grouping key, carrying all of that
            // key's location codes; HashMap iteration order fixes the order of the calls and so
            // the order in which replies are merged.
            for (Iterator iter = effectedFruTable.keySet().iterator(); iter.hasNext();)
            {
                String tableKey = (String) iter.next();

                // Retrieve table entry
                Vector tableLocationCodeList = (Vector) effectedFruTable.get(tableKey);
                // The array keeps the insertion order of the Vector, which becomes the order of
                // codes sent to the action.
                String[] currLocationCodeArray = new String[tableLocationCodeList.size()];
                tableLocationCodeList.toArray(currLocationCodeArray);
                if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT, "   currLocationCodeArray: " + Integer.toString(tableLocationCodeList.size()));

                // Parse the tableKey
                int tableKeyIndex = tableKey.indexOf(TABLE_KEY_DELIMITER);
                // Only the class part is used further, to compare against the power FRU classes;
                // the domain part is only traced.
                String currDomainName = tableKey.substring(0, tableKeyIndex);
                String currResourceClass = tableKey.substring(tableKeyIndex + 1);
                if (1 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKT, "   currDomainName: " + currDomainName);
                    Trace.trace(TRACE_MASKT, "   currResourceClass: " + currResourceClass);
                }

                // invoke the DSE action
                Map[] serviceEffectsMap = invokeDisplayServiceEffect(rvType, currLocationCodeArray);
                Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: Response from host serviceEffectsMap = " + serviceEffectsMap);

                // Process the response from RM
                for (int m = 0; m < serviceEffectsMap.length; m++)
                {
                    // Each map in the reply is handled on its own; an error map is either passed
                    // over, for the not-supported id, or aborts fire, and effects gathered from
                    // earlier maps are then dropped with it.
                    Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: serviceEffectsMap [" + m + "]=" + serviceEffectsMap[m]);

                    // displayServiceEffect returned error response?
                    String rspError = (String) serviceEffectsMap[m].get(DisplayServiceEffect.RESPONSE_ERROR_KEY);
                    if (rspError == null)
                    {
                        // EffectType must be a CtString; a missing key or another type fails here
                        // and is wrapped by the outer handler.
                        String effectType = ((CtString) serviceEffectsMap[m]
                                .get(DisplayServiceEffect.EFFECT_TYPE_KEY))
                                .getData();
                        Trace.trace(TRACE_MASKT, "DisplayServiceEffect.fire: effectType returned is = " + effectType);
                        if (effectType.equals(DisplayServiceEffect.CONCURRENT_RESPONSE))
                        {
                            // no action required
                            Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: Concurrent response received");
                        } else if (effectType.equals(DisplayServiceEffect.NON_CONCURRENT_RESPONSE))
                        {
                            Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: Non-concurrent response received");

                            // not allowed effects take precedence over recoverable ones
                            if (notAllowedServiceEffects == null)
                            {
                                // Once any not-allowed reply has been seen, later non-concurrent
                                // replies are skipped; earlier ones were already gathered but are
                                // not shown, because not-allowed effects win at the end.
                                if (recoverableErrorServiceEffects == null)
                                    recoverableErrorServiceEffects = new ServiceEffects(
                                            false);

                                // determine how many ranks affected
                                int numRanks = ((CtInt32) serviceEffectsMap[m]
                                        .get(DisplayServiceEffect.NUM_RANKS_KEY))
                                        .getData();

                                // only add data if there is any
                                if (numRanks > 0)
                                {
                                    // add each affected rank to the ServiceEffect
                                    CtArray ctNonConcurRankEffectArray = (CtArray) serviceEffectsMap[m]
                                            .get(DisplayServiceEffect.RANK_EFFECT_KEY);
                                    // Every element of RankEffect is added, whatever NumRanks says
                                    // beyond being positive, so the count acts as a presence test
                                    // rather than a bound; ports below work the same way.
                                    CtDataType[] ctNonConcurRankEffect = ctNonConcurRankEffectArray
                                            .getData();
                                    for (int n = 0; n < ctNonConcurRankEffect.length; n++)
                                        recoverableErrorServiceEffects.addEffectedRank(((CtString) ctNonConcurRankEffect[n]).getData());
                                }

                                // determine how many ports are affected
                                int numPorts = ((CtInt32) serviceEffectsMap[m]
                                        .get(DisplayServiceEffect.NUM_PORTS_KEY))
                                        .getData();

                                // only add data if there is any
                                if (numPorts > 0)
                                {
                                    // add each affected port to the ServiceEffect
                                    CtArray ctNonConcurPortEffectArray = (CtArray) serviceEffectsMap[m]
                                            .get(DisplayServiceEffect.PORT_EFFECT_KEY);
                                    CtDataType[] ctNonConcurPortEffect = ctNonConcurPortEffectArray
                                            .getData();
                                    for (int n = 0; n < ctNonConcurPortEffect.length; n++)
                                        recoverableErrorServiceEffects.addEffectedPort(((CtString) ctNonConcurPortEffect[n]).getData());
                                }

                                // The FRU detail of a non-concurrent reply is read from
                                // NumNonConcur and NonConCurLoc, paired with FRUNum.
                                parseEffectedFrus(serviceEffectsMap[m],
                                        recoverableErrorServiceEffects, DisplayServiceEffect.NUM_NON_CONCUR_KEY, DisplayServiceEffect.NON_CON_CUR_LOC_KEY);
                            }

                        // handle power non-concurrent response 
                        } else if (effectType.equals(DisplayServiceEffect.POWER_NON_CONCURRENT_RESPONSE))
                        {
                            // For a class that no selected power FRU belongs to, this reply
                            // changes nothing at all.
                            if (powerFruClasses.contains(currResourceClass))
                            {
                                powerFruNonConcurrent = true;
                                Trace.trace(TRACE_MASKT,  " 152781: setting nonconcurrent flag to true for class: " + currResourceClass + " which returns a nonconcurrent reponse");
                            }
                        } else if (effectType.equals(DisplayServiceEffect.NOT_ALLOWED_RESPONSE))
                        {

                            // The not-allowed set is created on the first not-allowed reply with
                            // its not-allowed flag on, which displayEffects passes on to the panel
                            // as isNotAllowed.
                            if (notAllowedServiceEffects == null)
                                notAllowedServiceEffects = new ServiceEffects(true);
                            Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: Not-allowed response received");

                            // for power FRU classes, check whether the RM reported
                            // our own storage facility as not allowed
                            if (powerFruClasses.contains(currResourceClass))
                            {
                                // Only the first NotAllowedLoc entry is taken as the storage
                                // facility the reply names; with an empty array nothing is read
                                // from it.
                                String ourSFgotBackNotAllowed = new String("");
                                CtArray notAllowedFruArray = (CtArray) serviceEffectsMap[m]
                                        .get(DisplayServiceEffect.NOT_ALLOWED_LOC_KEY);
                                CtDataType[] notAllowedFrusEffect = notAllowedFruArray
                                        .getData();
                                if (notAllowedFrusEffect.length > 0)
                                {
                                    // use first entry of location code to see if it matches the one in user profile
                                    ourSFgotBackNotAllowed = ((CtString) notAllowedFrusEffect[0]).getData();
                                    Trace.trace(TRACE_MASKT,  " 152781: RM returns first entry in NotAllowedLoc = " + ourSFgotBackNotAllowed );
                                }
                                // When SYSTEM_MTMS is absent the identifier is built as
                                // type-model*serial, so type T, model M and serial S give T-M*S;
                                // isOtherCecIml builds it the same way.
                                String sfmtms = (String) userData.get("SYSTEM_MTMS");
                                if ( sfmtms == null)
                                {
                                    String managedSystemType = (String) userData.get("MANAGED_SYSTEM_TYPE");
                                    String managedSystemModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
                                    String managedSystemSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");   
                                    sfmtms = managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;
                                    Trace.trace(TRACE_MASKT, "DisplayServiceEffect.fire () - 174753: sfmtms = " + sfmtms);   
                                } 
                                Trace.trace(TRACE_MASKT,  " 152781: Storage Facility returned in user Map = " + sfmtms );
                               
                                // A match makes the outcome the not-allowed power panel followed
                                // by a quit, instead of the effects panel.
                                if (sfmtms.equals(ourSFgotBackNotAllowed)){
                                    Trace.trace(TRACE_MASKT,  " 152781: found notAllowed and SF --> turn on warning flag" );
                                    notAllowedWarning = true;
                                }
                            }

                            // The not-allowed FRU detail is gathered whether or not the reply
                            // named this storage facility, and for every class, power or not.
                            parseEffectedFrus(serviceEffectsMap[m],
                                    notAllowedServiceEffects,
                                    DisplayServiceEffect.NUM_NOT_ALLOWED_KEY,
                                    DisplayServiceEffect.NOT_ALLOWED_LOC_KEY);
                        } else
                        {
                            // Any other EffectType aborts fire, and effects gathered so far are
                            // not shown.
                            throw new EffectorException(
                                    "unknown effectType returned");
                        }
                    } else
                    // error response from the RM
                    {
                    	// An error map without an id aborts with its text alone; with an id, only
                    	// COMMAND_NOT_SUPPORTED_ID is tolerated and the next map is processed,
                    	// while any other id aborts with a message of the form id : text.
                    	Integer rspErrorId =  (Integer) serviceEffectsMap[m].get(DisplayServiceEffect.RESPONSE_ERROR_ID);
                    	if (rspErrorId == null)
                    	{
                    	    if (2 <= Trace.LEVEL)
                    	    {
                                Trace.trace(TRACE_MASKF,
                                        "<-! DisplayServiceEffect.fire, errorId is null: "
                                                + rspError);
                    	        Trace.trace(TRACE_MASKF, rspError);
                    	    }
                            throw new RmcException(rspError);
                    	}
                        if (rspErrorId.intValue() == COMMAND_NOT_SUPPORTED_ID)
                        {
                            // command not supported is only traced
                            if (2 <= Trace.LEVEL)
                            {
                                Trace.trace(TRACE_MASKF,
                                        "<-! DisplayServiceEffect.fire, errorId is returned : " + rspErrorId + ":" + rspError);
                                Trace.trace(TRACE_MASKF, rspError);
                            }
                        } else
                        {
                            if (2 <= Trace.LEVEL)
                            {
                                Trace.trace(TRACE_MASKF,
                                        "<-! DisplayServiceEffect.fire, errorId is returned : " + rspErrorId + ":" + rspError);
                                Trace.trace(TRACE_MASKF, rspError);
                            }
                            throw new RmcException(rspErrorId + " : " + rspError);
                        }
                    }
                }
            }

            // If the state is already delayed, don't display anything
            if (!context.getVariable(SD.OVERALL_STATUS_VARIABLE).getValue().equals(SD.DELAY))
            {
                //navigate through effects to obtain where we go
                int choice = 0;
                // choice starts as CONTINUE_REQUEST, so when no effects were gathered, because
                // every reply was Concurrent, not supported or a power nonconcurrent flag, the
                // status becomes CONTINUE. The power flag counts only when neither kind of effects
                // exists.
                if (notAllowedServiceEffects != null)
                {
                    if (notAllowedWarning){
                        // The not-allowed power panel offers no choice of its own, so the result
                        // is fixed as a quit, which becomes DELAY below.
                        displayNotAllowedBean(context, userData);
                        choice = QUIT_REQUEST;
                    } else {
                        choice = displayEffects(rvType, notAllowedServiceEffects, userData);
                    }
                } else if (recoverableErrorServiceEffects != null)
                {
                    choice = displayEffects(rvType,
                            recoverableErrorServiceEffects, userData);
                }
                else if (powerFruNonConcurrent)
                {
                    // The repair type is left in the user data map and the status still becomes
                    // CONTINUE.
                    userData.put("POWER_REPAIR_TYPE_KEY",NONCONCURRENT_REPAIR);
                    Trace.trace(TRACE_MASKT,  " 152781: setting power repair type to nonconcurrentrepair" );  
                }

                // user chose to continue bean?
                if (choice == CONTINUE_REQUEST)
                {
                    // CONTINUE lets the state transition go on with the locks taken earlier still
                    // held.
                    context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
                            SD.CONTINUE);
                } else if (choice == CHOOSE_OTHER_FRUS_REQUEST)
                // user cancel after seeing fru effect panel
                {
                    // Choosing other FRUs sets both SWITCH_FRUS and an EXIT user selection.
                    context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
                            SD.SWITCH_FRUS);
                    context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(
                            SD.EXIT);

                } else 
                 // User wanted to quit
                 {
                    // QUIT_REQUEST and any other code end here with DELAY.
                    context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
                             SD.DELAY);
                }
            }

        }
        catch (Exception e)
        {
            // Tracing happens only at level 2 or higher; the wrapped exception is thrown
            // regardless of the trace level.
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKF,
                        "<-! DisplayServiceEffect.fire, exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new EffectorException(e);
        }
        if (1 <= Trace.LEVEL){
            Trace.trace(TRACE_MASKD,  "      current state = " + context.getVariable(SD.OVERALL_STATUS_VARIABLE)); 
            Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.fire");
        }
            
    }

    /**
     * Takes a service lock on every selected FRU in list order through mmSetServiceLock. An
     * already-locked FRU produces a panel naming its location and sets DELAY, and the loop goes on
     * to lock the rest; any other failure stops the loop with an EffectorException.
     */
    private void setServiceLocks(Context context) throws EffectorException
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "-> DisplayServiceEffect.setServiceLocks(context)");

        //BYPASS TEST CODE
        if (new File("/opt/esshmc/data/mslbypass").exists())
        {
            // With the mslbypass marker file present no FRU is locked, and fire continues as
            // though every lock had succeeded.
            if (1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT,  "   DisplayServiceEffect.setServiceLocks() mmSetServiceLock BYPASSED");
            return; // BYPASS TEST CODE
        }
        //END BYPASS TEST CODE

        java.util.Map userData = context.getUserData();
        List selectedFrus = (List) userData
                .get(DisplayServiceEffect.SELECTED_FRUS_KEY);

        for (int index = 0; index < selectedFrus.size(); index++)
        {
            ServiceableElement element = (ServiceableElement) selectedFrus
                    .get(index);
            try
            {	
            	((MmServiceableElement) element).mmSetServiceLock(userData);
            }
            catch (AlreadyLockedException ale)
            {
                Trace.trace(TRACE_MASKF,
                        "<-! DisplayServiceEffect.fire, AlreadyLockedException caught: "
                                + ale);
                Trace.trace(TRACE_MASKF, ale);

                // The already-locked panel names the FRU's LOCATION property; any failure to show
                // it is ignored so the DELAY below is still set.
                GenericGui gui = (GenericGui) userData
                        .get("DISPLAY_HANDLE");
                CommonDataBean bean = new AlreadyLockedPanelBean();
                Map dataMap = new HashMap();
                dataMap.put("location", (String) element.getProperties().get(
						"LOCATION"));
                bean.setDataMap(dataMap);
                
                try
				{
					gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
				}
				catch (Exception replaceException)
				{
					// ignore failures
				}

                try
                {
                	Trace.trace(TRACE_MASKD,  "current state = " + context.getVariable(SD.OVERALL_STATUS_VARIABLE)); 
                    // The DELAY set here is what fire tests before showing panels; the loop then
                    // goes on to lock the remaining FRUs.
                    context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
                }
                catch (Exception e)
                {
                    throw new EffectorException(e);
                }
            }
            catch (Exception e)
            {
                // Reached for any other failure, including a selected element that is not an
                // MmServiceableElement; no lock taken earlier in the loop is released here.
                if (3 <= Trace.LEVEL)
                {
                    Trace
                            .trace(TRACE_MASKF,
                                    "<-! DisplayServiceEffect.fire, LockingException caught: "
                                            + e);
                    Trace.trace(TRACE_MASKF, e);
                }
                throw new EffectorException(e);
            }
        }

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "<- DisplayServiceEffect.setServiceLocks: ");
    }

    /**
     * Displays the list of effected frus so the user may make a choice. This
     * panel has the following user selections: - Choose other frus, or - choose
     * continue, or - quit
     */
    private int displayEffects(String rvId, ServiceEffects serviceEffects,
            java.util.Map userData) throws EffectorException
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "-> DisplayServiceEffect.displayEffects");

        // Every path that returns assigns ret from the pressed button, so this initial value is
        // never the one returned.
        int ret = DisplayServiceEffect.CHOOSE_OTHER_FRUS_REQUEST;

        // Setup panel data to launch.
        HashMap dataMap = new HashMap();
        // The panel receives the not-allowed flag, the affected FRUs per selected FRU, the rank
        // and port lists and the service action type, then the descriptions and the CEC DDM flag
        // below.
        dataMap.put("isNotAllowed", new Boolean(serviceEffects.isNotAllowed()));
        dataMap.put("affectedFruMap",
                serviceEffects.getEffectedFruList());

        // set rank into the map of displayServiceEffectBean
        dataMap
                .put("effectedRankList", serviceEffects
                        .getEffectedRankList());

        // set port into the map of displayServiceEffectBean
        dataMap
                .put("effectedPortList", serviceEffects
                        .getEffectedPortList());

        dataMap.put("serviceAction", rvId);

        // descriptions of the selected and affected frus
        if (new File("/opt/esshmc/data/descriptionbypass").exists())
        {
            // With the descriptionbypass marker file the description map is null, so the panel
            // receives no descriptions.
            dataMap.put("affectedFruDescriptionMap",null);
            Trace.trace(TRACE_MASKT,"DisplayServiceEffects.displayEffects: bypassing getting fru description");
                
        } else {
        
            Trace.trace(TRACE_MASKT, "DisplayServiceEffects.displayEffects: begin getting fru description");
            // Descriptions are looked up per location code through the FRU table or the
            // descriptions properties file; a null map is not traced but is still placed in the
            // panel data.
            Map affectedFruDescriptionMap = this.getDescMap(serviceEffects.getEffectedFruList());
            if (affectedFruDescriptionMap != null)
                this.printDescMap(affectedFruDescriptionMap);
            dataMap.put("affectedFruDescriptionMap",affectedFruDescriptionMap);
        }


        // pass the isCecDdm value through to the auiml
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,"isCecDdm: " + Boolean.toString(isCecDdm));
        dataMap.put("isCecDdm", new Boolean (isCecDdm));
 
        
        DisplayServiceEffectBean bean = new DisplayServiceEffectBean(dataMap);
        GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");
        try
        {
            // replace shows the effects panel and returns the bean from which the pressed element
            // is read.
            DisplayServiceEffectBean bean1 = (DisplayServiceEffectBean) gui
                    .replace(auimlPath, bean
                            .getTemplateName(), bean, userData);
            String userSelection = bean1.getElementName();
            if (1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT,
                        "<- DisplayServiceEffect.displayEffects, userSelection: "
                                + userSelection);
            // continueButton maps to CONTINUE_REQUEST and chooseButton to
            // CHOOSE_OTHER_FRUS_REQUEST, both ignoring case; any other element name is a
            // QUIT_REQUEST.
            if (userSelection
                    .equalsIgnoreCase(DisplayServiceEffect.CONTINUE_BUTTON))
            {
                ret = DisplayServiceEffect.CONTINUE_REQUEST;
            } else
            {
                if (userSelection
                        .equalsIgnoreCase(DisplayServiceEffect.CHOOSE_BUTTON))
                {
                    ret = DisplayServiceEffect.CHOOSE_OTHER_FRUS_REQUEST;
                } else
                {
                    ret = DisplayServiceEffect.QUIT_REQUEST;
                }
            }
        }
        catch (Exception e)
        {
            if (2 <= Trace.LEVEL)
            {
                Trace
                        .trace(TRACE_MASKF,
                                "<-! DisplayServiceEffect.displayEffects, exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // A failure to show the panel or a missing element name surfaces as an
            // EffectorException, which fire wraps once more.
            throw new EffectorException(e);
        }

        return ret;
    }

    /**
     * Adds one entry per affected FRU to serviceEffects, attributed to the selected FRU it came
     * from. The count array named by numEffectedKey says how many consecutive entries of the flat
     * array named by effectedFruKey belong to each FRUNum entry: FRUNum [A, B], counts [2, 1] and
     * locations [x, y, z] give A with x and y, and B with z.
     */
    private void parseEffectedFrus(Map serviceEffectsMap,
            ServiceEffects serviceEffects, String numEffectedKey,
            String effectedFruKey) throws EffectorException
    {
        Trace.trace(TRACE_MASKT,"-> DisplayServiceEffect.parseEffectedFrus");
        // how many selectedFru entries do we have?
        int numFrus = ((CtInt32) serviceEffectsMap
                .get(DisplayServiceEffect.NUM_FRUS_KEY)).getData();
        Trace.trace(TRACE_MASKD, "DisplayServiceEffect.parseEffectedFrus: serviceEffectsMap = " + serviceEffectsMap);
        Trace.trace(TRACE_MASKD, "DisplayServiceEffect.parseEffectedFrus: numFrus = " + numFrus);
        // A NumFrus of zero or less adds nothing, and the three arrays are then not read.
        if (numFrus > 0)
        {
            // extract the array of selectedFru numbers
            CtArray ctSelectedFruArray = (CtArray) serviceEffectsMap
                    .get(DisplayServiceEffect.FRU_NUM_KEY);
            CtDataType[] ctSelectedFruDataArray = ctSelectedFruArray.getData();
            Trace.trace(TRACE_MASKD, "ctSelectedFruArray.length = "
                    + ctSelectedFruDataArray.length);

            // extract the array of how many frus are effected per input
            // selected fru
            CtArray ctNumEffectedArray = (CtArray) serviceEffectsMap
                    .get(numEffectedKey);
            CtDataType[] ctNumEffectedDataArray = ctNumEffectedArray.getData();
            Trace.trace(TRACE_MASKD, "ctNumEffectedArray.length = "
                    + ctNumEffectedDataArray.length);

            // extract the array of effected frus
            CtArray ctEffectedFruArray = (CtArray) serviceEffectsMap
                    .get(effectedFruKey);
            CtDataType[] ctEffectedFruDataArray = ctEffectedFruArray.getData();
            Trace.trace(TRACE_MASKD, "ctEffectedFruArray.length = "
                    + ctEffectedFruDataArray.length);

            // use the tally array to fill in ServiceEffect
            int effectedCounter = 0;
            // Only the FRUNum and count arrays are checked against each other; the location array
            // is read through the running counter.
            if (ctSelectedFruDataArray.length != ctNumEffectedDataArray.length)
            {
                throw new EffectorException(
                        "DisplayServiceEffect.parseEffectdFrus: incorrect table format returned by host");
            }
            for (int j = 0; j < ctSelectedFruDataArray.length; j++)
            {
                // get the selectedFru
                String selectedFruId = ((CtString) ctSelectedFruDataArray[j])
                        .getData();

                // determine how many effected frus
                int numEffectedFrus = ((CtInt32) ctNumEffectedDataArray[j])
                        .getData();

                // add to service effects for that selected FRU in the array
                for (int k = 0; k < numEffectedFrus; k++)
                {
                    // effectedCounter is not reset between selected FRUs, which lets each FRU
                    // continue where the previous one stopped in the flat array.
                    String locationCode = ((CtString) ctEffectedFruDataArray[effectedCounter])
                            .getData();
                    serviceEffects.addEffectedFru(selectedFruId,
                            locationCode);
                    effectedCounter++;
                }
            }
        }
        Trace.trace(TRACE_MASKT,"<- DisplayServiceEffect.parseEffectedFrus");
    }

    /**
     * Turns the raw maps of queryServiceObjectRMByLocation into ServiceObject instances through
     * QueryRMC.setServiceObjects, in the same order; an RmcException from either step is traced
     * and rethrown wrapped in a new RmcException.
     */
    private static final ServiceObject[] getServiceObjectsByLocationQuery(
            String locationCode) throws RmcException
    {
        ServiceObject[] ret = null;

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "-> DisplayServiceEffect.getServiceObjectsByLocationQuery");

        try
        {
            Map[] queryResults = queryServiceObjectRMByLocation(locationCode);
            ret = QueryRMC.setServiceObjects(queryResults);
            if (1 <= Trace.LEVEL)
                Trace
                        .trace(TRACE_MASKT,
                                "<- DisplayServiceEffect.getServiceObjectsByLocationQuery");
            return ret;
        }
        catch (RmcException rmce)
        {
            if (2 <= Trace.LEVEL)
            {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "<-! DisplayerviceEffect.getServiceObjectsByLocationQuery, RmcException caught: "
                                        + rmce);
                Trace.trace(TRACE_MASKF, rmce);
            }
            throw new RmcException(rmce);
        }
    }

    /**
     * 
     * @param locationCode
     * @return mapList
     * @throws RmcException
     */
    public static final Map[] queryServiceObjectRMByLocation(String locationCode)
            throws RmcException
    {
        if (1 <= Trace.LEVEL)
            Trace
                    .trace(TRACE_MASKT,
                            "-> DisplayServiceEffect.queryServiceObjectRMByLocation");

        RMCResourceServiceImpl rmcResourceServiceImpl = null;
        try
        {
            // set the environment for RMC
            rmcResourceServiceImpl = QueryRMC
                    .setLocalRmcEnvironmentForServiceObjectRM();

            // add attributes to the propertyNameVector
            Vector propertyNames = QueryRMC.addAttributesToVector();

            // add the propertyNames as the static properties in the HashMap
            HashMap criteria = new HashMap();
            // The property names go under the Static key of the criteria map, so each returned
            // data bean holds those attributes.
            criteria.put("Static", propertyNames);

            // query
            String selectString = "associatedLocationCode=~'" + locationCode
                    + "'";

            // For location code C the select string reads associatedLocationCode=~'C', using the
            // =~ match operator rather than an exact comparison.
            Vector dataBeans = (Vector) rmcResourceServiceImpl
                    .findByCriteria(selectString, criteria, null);

            // gather the associated resources
            HashMap[] mapList = new HashMap[dataBeans.size()];
            for (int i = 0; i < dataBeans.size(); i++)
            {
                // One map per data bean, in the order findByCriteria returned them, read with the
                // same property names used in the query.
                mapList[i] = new HashMap();
                RMCResourceServiceDataBean dataBean = null;
                dataBean = (RMCResourceServiceDataBean) dataBeans.elementAt(i);
                mapList[i] = (HashMap) dataBean.getProperty(propertyNames);
            }

            if (1 <= Trace.LEVEL)
                Trace
                        .trace(TRACE_MASKT,
                                "<- DisplayServiceEffect.queryServiceObjectRMByLocation");
            return mapList;
        }
        catch (Exception e)
        {
            if (2 <= Trace.LEVEL)
            {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "<-! DisplayerviceEffect.queryServiceObjectRMByLocation, exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Any failure, including a cast of a returned bean, becomes an RmcException wrapping
            // it.
            throw new RmcException(e);
        }
    } // queryServiceObjectsRMByLocation()

    /**
     * Invokes the displayServiceEffect action on the IBM.EssService class.
     * 
     * @param rvId	 the service action type
     * @param selectStrings the location codes to get the service effects for
     * @return Map[]	 the action's response maps
     * @throws RmcException
     */
    private static final Map[] invokeDisplayServiceEffect(String rvId,
            String[] selectStrings) throws RmcException
    {

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "-> DisplayerviceEffect.invokeDisplayServiceEffect");

        try
        {
            // The action is invoked on the class rather than on one resource, with session scope
            // SR, no select string and a zero argument.
            final String className = "IBM.EssService";
            final String actionName = DISPLAY_SERVICE_EFFECT;
            final String sessionType = "SR";

            RMCClassServiceImpl rmcClassServiceImpl = new RMCClassServiceImpl();

            // get an environment HashMap object
            HashMap env = new HashMap();

            // setup the parameters
            env.put("className", className);
            env.put("sessionScope", sessionType);
            rmcClassServiceImpl.setEnvironment(env);

            // setup action time parameters: the service action type ...
            CtDataType[] serviceActionParameters = new CtDataType[2];
            // Parameter order is fixed: the service action type first, then the array of location
            // codes in the order of the grouping table entry.
            CtString ctString = new CtString(rvId);
            serviceActionParameters[0] = ctString;
            // ... and the location codes as an array of CtStrings
            CtString ctSelectStrings[] = new CtString[selectStrings.length];
            for (int i = 0; i < selectStrings.length; i++)
                ctSelectStrings[i] = new CtString(selectStrings[i]);

            CtArray ctSelectStringArray = new CtArray(19,
                    ctSelectStrings);
            serviceActionParameters[1] = ctSelectStringArray;

            // construct the data structure
            CtStructuredData data = new CtStructuredData(serviceActionParameters);

            java.util.Map mapResponse[] = rmcClassServiceImpl
                    .invokeAction(actionName, className, null,
                            0, data);
            if (1 <= Trace.LEVEL)
                Trace
                        .trace(TRACE_MASKT,
                                "<- DisplayerviceEffect.invokeDisplayServiceEffect");

            // Each map in the returned array is one reply that fire reads by key.
            return mapResponse;

        }
        catch (Exception e)
        {
            if (2 <= Trace.LEVEL)
            {
                Trace
                        .trace(
                                TRACE_MASKF,
                                "<-! DisplayerviceEffect.invokeDisplayServiceEffect, exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Any failure in building or invoking the action becomes an RmcException, which fire
            // then wraps again.
            throw new RmcException(e);
        }

    }

    /**
    *  Displays the not allowed bean, set up with the info center page of the
    *  power repair procedure.
    */
    public void displayNotAllowedBean (Context context, java.util.Map userData){

    	// The panel is shown in every case; a failure while preparing the help page data only
    	// means the panel lacks that data.
    	Trace.trace(TRACE_MASKT, "-> displayNotAllowedBean: ");

    	GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");
        NotAllowedBean notAllowedBean = new NotAllowedBean();
    	
    	CommonDataBean panelBean = (CommonDataBean) notAllowedBean;
    	try
		{
	    	HashMap dataMap = new HashMap();
	    	panelBean.setDataMap(dataMap);
	    	Trace.trace(TRACE_MASKT, " setting up for Infocenter");
	    	ManagedSystem mSys = (ManagedSystem) userData
			.get("MANAGED_SYSTEM");
	    	// The external data access factory comes from the managed system in the user data; a
	    	// missing factory throws an EffectorException that the catch below traces and ignores.
	    	ExternalDataAccessFactory factObj = (ExternalDataAccessFactory) mSys.getFactory("ExternalDataAccessFactory");

	    	if (factObj == null)
			{
	    		if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT,
                            "<-! PIDriveInfoCenterIsolate.fire ExternalDataAccessFactory not set in userData");
	    		throw new EffectorException(
	    		"ExternalDataAccessFactory not set in userData");
			}

	    	Locale locale = Locale.US;
	    	
	    	String hmcIpAddress;
	    	try
	    	{
	    		// If the local host lookup fails, a fixed fallback address is used instead so the
	    		// page address can still be built.
	    		hmcIpAddress = InetAddress.getLocalHost().getHostAddress();
	    	}catch (Exception e)
	    	{
	    		if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT,
                    "exception caught getting hmc ip addres; using 127.0.0.1");
	    		hmcIpAddress = "127.0.0.1";
	    	}
	    	Trace.trace(TRACE_MASKT, " hmc ip address: " + hmcIpAddress);
	    	// The help page address combines the host address, the help server path and
	    	// MAP2530_FILENAME.
	    	String prefix="http://"+hmcIpAddress+":8081/help/topic/com.ibm.storage.ess.mega.svg.doc/";
	    	String topicURL = prefix+MAP2530_FILENAME;
	    	
	    	Trace.trace(TRACE_MASKT, "url: " + topicURL);

	    	// The data access object receives the page address as its token and is placed in the
	    	// panel data together with the host address.
	    	ExternalDataAccess edAccess = factObj.create(null);

	    	dataMap.put("EXTERNAL_DATA_ACCESS", edAccess);
	    	dataMap.put("HMC_HOSTNAME", hmcIpAddress);
	    	edAccess.setToken(topicURL);

		}
		catch (Exception ignore)
		{
			// Preparation failures are only traced; the panel below is still shown.
			Trace.trace(TRACE_MASKT, " unable to launch infocenter");
			Trace.trace(TRACE_MASKT, ignore);
		}

	    // A failure to show the panel is ignored, so fire still records a quit request afterwards.
	    try
	    {
	        // launch GUI
	    	panelBean = (CommonDataBean) gui
	                .replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
	                		panelBean.getTemplateName(), panelBean,
	                        userData);
	    }
	    catch (Exception e)
	    {
	        // ignore failures
	    }
	     Trace.trace(TRACE_MASKT, "<- displayNotAllowedBean");
	}	
    				
    /*
     * private utility methods to display the description in EffectedFrus bean 
     */
       private String getDescription (String fruLocationCode)
    {

         // The fallback text names the location code; it is replaced by a FRU table description or
         // an enclosure description, or extended with a counter for a null code.
         String desc = "No description found for "+ fruLocationCode;
         FruTableParser fruParser = new FruTableParser(); 
         boolean descFound = false;
         Trace.trace(TRACE_MASKT,
                 "-> DisplayServiceEffect.getDescription -- 129332 : for Fru with location Code: " + fruLocationCode);
         
         // A null code cannot be looked up; the text gets the shared static counter appended and
         // the counter is advanced, so two null codes give ...null<---> 1 and ...null<---> 2 and
         // stay distinct.
         if (fruLocationCode == null) {
        	 desc = desc + "<--->" + " "+DisplayServiceEffect.counter;
        	 
        	 DisplayServiceEffect.counter++;
        	 
        	 Trace.trace(TRACE_MASKT, 
                     "<- DisplayServiceEffect.getDescription: found null locationCode, description is set to <" + desc + ">");
             return desc;
         }
            
                // The table key is the part before the first dash: ABC-P1-C3 gives ABC, and with
                // no dash the whole code is used.
                int dashIndex = fruLocationCode.indexOf('-');
            Trace.trace(TRACE_MASKT, "DisplayServiceEffect.getDescription: dash Index is  " + dashIndex );

        try
        {
            String fruTableKey;
            if ((dashIndex >= 0)&&(dashIndex < fruLocationCode.length()))
              fruTableKey = fruLocationCode.substring(0, dashIndex);
            else     
                fruTableKey = fruLocationCode;                   
            
            Trace.trace(TRACE_MASKT, "DisplayServiceEffect.getDescription: targetEnclosure=<" + fruTableKey + ">");     
            // Entries for the enclosure are searched for an exact, case-sensitive match on the
            // full location code, and the first match wins.
            MmFruTableEntry[] fruTableEntries = fruParser.getFruTableEntries(fruTableKey);
            if (fruTableEntries != null && fruTableEntries.length > 0) {
                
               Trace.trace(TRACE_MASKT, 
                        "DisplayServiceEffect.getDescription: number of FruTable entries: " + fruTableEntries.length);
               for (int i = 0; i <fruTableEntries.length; i++) {
                   if (fruTableEntries[i].getLocationCode().equals(fruLocationCode)) {
                           desc = fruTableEntries[i].getDesc();
                           Trace.trace(TRACE_MASKT, 
                                "DisplayServiceEffect.getDescription: desc = <" + desc + "> is found for fru location Code " + fruLocationCode);
                            descFound = true; 
                            break;                        
                    }
            }
           
           // When the table returns entries but none matches, the enclosure description is used;
           // when the table returns none, the fallback text remains.
           if (descFound == false) {
               desc = getEnclosureDescription(fruLocationCode);
               Trace.trace(TRACE_MASKT,
                       "DisplayServiceEffect.getDescription: No match is found in the FruParserTable for fru with location Code " + fruLocationCode + "description is set to <" + desc + ">");
                }
        
          }

        }
        catch (Exception e)
        {
            // An exception keeps whatever description had been set before it, usually the fallback
            // text.
            Trace.trace(TRACE_MASKT, 
                    "DisplayServiceEffect.getDescription: excpetion caught while trying to get description for selected Fru with locationCode: " + fruLocationCode 
                    + " exception:-->"+e);
            Trace.trace(TRACE_MASKT, e);
        }
    
            Trace.trace(TRACE_MASKT,
                    "<- 129332 DisplayServiceEffect.getDescription");
            return desc;  
    }
    
    /**
     * Builds the panel description map from the affected FRU map, keyed by selected FRU location
     * code with a Vector of affected codes as value. Each row key is the row number, an asterisk
     * and the selected FRU description, so 1*Power supply maps to the affected descriptions; the
     * row prefix keeps keys distinct when two selected FRUs share a description. Rows follow the
     * key order of the map passed in.
     */
    private Map getDescMap(Map fruMap){

        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.getDescMap");
               
        // the returned map has the format (key1 -> affected fru desc list1, key2 -> affected fru desc list2),
        // where each key is "row_number*selected fru desc", one per row of the panel table.
        
        Map descMap = new HashMap();
        
        int row = 1;
        // for each key --selected fru - in the fru map 
        Iterator it = fruMap.keySet().iterator();        
        while (it.hasNext()) {
            Vector fruDdescriptionList = new Vector();
            String selectedFruLocationCode = (String) it.next(); 
            String selectedFruDesc  = getDescription(selectedFruLocationCode);
            Vector affectedFruList = (Vector) fruMap.get(selectedFruLocationCode); 
            // for each affected fru 
            for (int i = 0; i < affectedFruList.size(); i++) {
             String affectedFruLocationCode = (String) affectedFruList.get(i);
             String affectedFruDescription =  getDescription(affectedFruLocationCode);
             fruDdescriptionList.add(affectedFruDescription);
            }
           Trace.trace(TRACE_MASKT, 
                    "DisplayServiceEffect.getDescMap (171786): for selected fru with locationCode = " + 
                    		selectedFruLocationCode + ", found description=<" + selectedFruDesc+">, " + 
                    		"number of affected description is : " + fruDdescriptionList.size());
           
           String finalKey = row + "*" + selectedFruDesc;
           row++;
           descMap.put(finalKey, fruDdescriptionList);
        }
        Trace.trace(TRACE_MASKT, 
                "<- DisplayServiceEffect.getDescMap, description map size= " + descMap.size());
        return descMap;
        
    }
    
    /**
     * Traces each row of the description map and its affected descriptions; the row counter here
     * starts at 0 and is independent of the number inside each key.
     */
    private void printDescMap(Map descMap){
        
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.printDescMap");

        int row = 0;
        Iterator it = descMap.keySet().iterator();
        while (it.hasNext()) {
             String  selectFruDesc = (String) it.next();
              Vector affectedFruVector = (Vector) descMap.get(selectFruDesc); //<-- list of descriptions for affected Frus
              Trace.trace(TRACE_MASKT, 
                       "DisplayServiceEffect.printDescMap: Row #: " + row);    
               Trace.trace(TRACE_MASKT, 
                       "DisplayServiceEffect.printDescMap: selected Fru Description: " + selectFruDesc);
               Trace.trace(TRACE_MASKT, 
                       "DisplayServiceEffect.printDescMap: affected Fru Descriptions are as follows: ");
                  // print the description of each affected fru.
               for (int i = 0; i < affectedFruVector.size(); i++){
                   String affectedFruDesc = (String) affectedFruVector.get(i);
                    Trace.trace(TRACE_MASKT, 
                           "DisplayServiceEffect.printDescMap: affected Fru Description: " + affectedFruDesc);
               }
               row++;
        }
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.printDescMap");
    }                
   
    String getEnclosureDescription(String locationCode) 
    {
    	
    	FileInputStream is = null;
        // Maps a location code to an enclosure key by prefix, then reads that key from the
        // descriptions properties file; the key strings must match the entries of that file.
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.getEnclosureDescription");
        // This default is returned when the file cannot be read or lacks the key. The specific
        // U2107 prefixes are tested before plain U2107, which would otherwise catch them, so
        // U2107.A01.X gives the base rack key and U2107.B00 the general one; unknown prefixes get
        // key Unknown.
        String desc = "No description is found for location Code" + locationCode;
        
        // figure out which enclosure...
        String enclosureKey;

        // Key must all match what is in descriptions.properties
        if (locationCode.startsWith("U2107.D01")) 
         {
             enclosureKey = "Storage_Enclosure";   
        }         
         else if(locationCode.startsWith("U1300")) {
             enclosureKey = "7311_Unit_IO_Drawer";
         } 
        
        else if (locationCode.startsWith("U7879"))
              {
                  enclosureKey = "9117_System";
              } 
        
        else if (locationCode.startsWith("U2107.92E"))
         {
          enclosureKey = "2107_Storage_Facility_Expansion_Rack";
         } 

        else if (locationCode.startsWith("U2107.A01"))
        {
         enclosureKey = "2107_Storage_Facility_Base_Rack";         
        }       
        
        else if (locationCode.startsWith("U2107"))
        {
         enclosureKey = "2107_Storage_Facility";  
        }
            
        else {
            enclosureKey = "Unknown";
        }
        
        Trace.trace(TRACE_MASKT,
                " DisplayServiceEffect.getEnclosureDescription; key = <"+enclosureKey+">");
        
        try {
        	   // The file is read on every call; a missing or unreadable file is traced and the
        	   // default description returned.
        	   String descriptionFileName = "/opt/ccfw/data/managedsystem/fru/mm/descriptions.properties";
        	    
        	    is = new FileInputStream(descriptionFileName);
        	     // load the descriptions
        	     Properties descriptions = new Properties();
                 descriptions.load(is);

                 desc = descriptions.getProperty(enclosureKey);
                 // A key absent from the file falls back to the same default text.
                 if ( desc == null)
                    desc = "No description is found for location Code" + locationCode;
              
        }
        catch (Exception e) 
        {
            
            Trace.trace(TRACE_MASKT, 
                    " DisplayServiceEffect.getEnclosureDescription: exception caught " + e);
               Trace.trace(TRACE_MASKT, e); 
               
        }
        finally
        {
            // The stream is closed in every case, and a failure to close it is ignored.
            if (is != null)
            {
                try { is.close(); } catch (Exception ignore) { }
            }
        }
        Trace.trace(TRACE_MASKT, 
                "DisplayServiceEffect.getEnclosureDescription: description for " + locationCode + " is : " + desc);
        
             
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.getEnclosureDescription");
        return desc;
    }

    public static Map[] invokeRMCResourceAction1 ( String className,
            String actionId, String selectString,
            CtStructuredData actionData)
    {
        
        // Finds server resources with the given select string, takes the first, reads its storage
        // facility image identifier and location code, and runs the named LPAR action with them
        // through ResourceActionUtilities.
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.invokeRMCResourceAction1");
        Map[] returnValue = null;
        Vector properties = new Vector();
        properties.add("locationCode");
        properties.add("storageFacilityImageMTMS");
        properties.add("server");
        try{
            Map[] servers = QueryRMC.queryResourceManager("IBM.EssServer", properties, selectString, false);
            // No matching server gives null, and so does any exception below, which is only
            // traced.
            if (servers==null || servers.length == 0)
                return null;
            Map firstServer = servers[0];
            String sfi = ((CtString)firstServer.get("storageFacilityImageMTMS")).getData();
            String loc = ((CtString)firstServer.get("locationCode")).getData();
            Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.invokeRMCResourceAction1: sfi= " + sfi + ", loc = " + loc);
            returnValue =  ResourceActionUtilities.runLparResourceAction(className,actionId, sfi, loc, null );
        }catch (Exception e) {
            Trace.trace(TRACE_MASKT, "!-> DisplayServiceEffect.invokeRMCResourceAction1: exception caught: " + e);
        }
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.invokeRMCResourceAction1");
        return returnValue;
    }

    /**
     * This is responsible for invoking the RMC service action on RMC RM.
     * 
     * @param className the name of the RM to use when invoking the Action
     * @param actionName the name of the action to invoke
     * @param selectString defines the scope of the query
     * @param actionData the information passed to the action as parameters
     */
    public static Vector invokeRMCResourceAction(String className,
            String actionName, String selectString,
            CtStructuredData actionData) throws RmcException
    {
        Map[] returnValue = null;
        // Returns a Vector with one Map[] reply per matching resource that reported no errors, in
        // iteration order; resources carrying errors are traced and skipped, so the Vector can be
        // empty even when resources matched.
        Vector ret = new Vector();

        Trace.trace(TRACE_MASKT, "-> Util.invokeRMCResourceAction");
        
        try
        {

            RMCResourceServiceImpl rs = new RMCResourceServiceImpl();

            // use the given class name
            HashMap env = new HashMap();
            env.put("className", className);

            // The resource lookup and action run with session scope DM, unlike the class-level
            // action in invokeDisplayServiceEffect, which uses SR.
            String children = "DM";
            env.put("sessionScope", children);

            rs.setEnvironment(env);

            Trace.trace(TRACE_MASKT, "-> Util.invokeRMCResourceAction: "
                    + "findByCriteria" + " on class=<" + className
                    + ">, selectString=<" + selectString + ">");

            // get the list of resource data beans
            Collection dataBeans = rs
                    .findByCriteria(selectString, null);
            if (dataBeans != null && dataBeans.size() != 0)
            {

                // More than one match is only traced; the action is still invoked on each of them.
                if (dataBeans.size() > 1)
                {
                    Trace
                            .trace(
                                    TRACE_MASKT,
                                    "-> Util.invokeRMCResourceAction:WARNING: there is more than one RMCResourceServiceDataBeans "
                                            + "were returned for the selected String: "
                                            + selectString
                                            + ", on class "
                                            + className
                                            + ". The number of resources returned was "
                                            + dataBeans.size());
                }

                Iterator iterator = dataBeans.iterator();
                int index = -1;
                while (iterator.hasNext())
                {
                    index = index + 1;
                    RMCResourceServiceDataBean rsds = (RMCResourceServiceDataBean) iterator
                            .next();
                    Vector rmcErrors = rsds.getErrors();

                    if (rmcErrors == null || rmcErrors.size() == 0)
                    {
                        // show the result
                        Trace
                                .trace(
                                        TRACE_MASKT,
                                        "-> Util.invokeRMCResourceAction: "
                                                + "databean["
                                                + index
                                                + "] "
                                                + "returned by"
                                                + " findByCriteria"
                                                + " on class=<"
                                                + className
                                                + ">, selectString=<"
                                                + selectString
                                                + "> is : "
                                                + rsds.toString());

                        // object-specific action is performed on the resource we've found
                        returnValue = rs.invokeAction(actionName, rsds
                                .getPrimaryKey(), actionData);

                        // queryIML and queryQuiesceAndFence read only the first reply added here.
                        ret.add(returnValue);

                        // print the result information for each map
                        for (int i = 0; returnValue != null
                                && i < returnValue.length; i++)
                        {
                            Trace.trace(TRACE_MASKT,"-> Util.invokeRMCResourceAction: "
                                    + "action response from map: " + i);
                            HashMap resp = (HashMap) returnValue[i];
                            Object[] resp_keys = resp.keySet().toArray();
                            for(int k = 0; k<resp_keys.length; k++)
                            {
                                Trace.trace(TRACE_MASKT,"-> DisplayServiceEffect.invokeRMCResourceAction: " 
                                        + resp_keys[k].toString()+"***"+resp.get(resp_keys[k]).toString());
                            }
                            
                        }
                    }
                    else
                    {
                        // print all errors
                        for (int error = 0; error < rmcErrors.size(); error++)
                        {
                            RMCErrorInfo rmcErrorInfo = (RMCErrorInfo) rmcErrors
                                    .elementAt(error);

                            Trace
                                    .trace(
                                            TRACE_MASKT,
                                            "-> Util.invokeRMCResourceAction: "
                                                    + "databean["
                                                    + index
                                                    + "]"
                                                    + " with error Id = "
                                                    + rmcErrorInfo.getErrorId()
                                                    + ", error message is: "
                                                    + rmcErrorInfo
                                                            .getErrorMessage());
                        }
                    } // else of no RMC errors
                } // for each data bean
            } // if there's at least one resource
            else
            {
                Trace
                        .trace(
                                TRACE_MASKT,
                                "-> Util.invokeRMCResourceAction:ERROR: there is no RMCResourceServiceDataBeans was "
                                        + "returned for the selected String: "
                                        + selectString
                                        + ", on class "
                                        + className);
                // No match raises an RmcException, which the catch below wraps in another
                // RmcException.
                throw new RmcException("No resource found for select string ="
                        + selectString + " , on " + className);
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT,
                    "Util.invokeRMCResourceAction exception caught " + e);
            Trace.trace(TRACE_MASKT, e);

            Trace.trace(TRACE_MASKT, "<- Util.invokeRMCResourceAction");
            throw new RmcException(e);
        }
        Trace.trace(TRACE_MASKT, "<- Util.invokeRMCResourceAction");
        return ret;
    }
    
    /**
     * Checks for every selected MmCecSystemFru that the other cec is IMLed and
     * neither quiesced nor fenced; shows a panel and returns false otherwise.
     */
    private boolean isOtherCecIml (java.util.Map userData, List selectedFrus)
    {
    	// Every selected CEC system FRU is checked in list order; other FRU types are skipped, so
    	// a selection without any returns true. The chain runs CEC identifier, partner identifier,
    	// partner locations, IML status, then fence status, and the first failing step shows a
    	// panel named by its text key and ends the loop with false.
    	boolean ret = true;
    	String cecMtms = null;
    	String otherCecMtms = null;
    	String[] otherCecLocations = null;
    	int otherCecIml = 0;
    	int otherCecQuiesceFence = 0;
    	String storageFacilityImageMTMS = "";
    	
    	Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.isOtherCecIml");
    	
    	//BYPASS TEST CODE
    	if (new File("/opt/esshmc/data/cecimlbypass").exists())
    	{
    		Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.isOtherCecIml checking BYPASSED"); 
    		Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.isOtherCecIml"); 
    		// With the cecimlbypass marker file present the check passes without any query.
    		return true;
    	}
		//END BYPASS TEST CODE
    	
    	for (int index = 0; index < selectedFrus.size(); index++)
        {
            ServiceableElement element = (ServiceableElement) selectedFrus.get(index);
    		
			String locationCode = (String) element.getProperties().get(
					"LOCATION");

    		if (element instanceof MmCecSystemFru)
    		{
                String sfmtms = (String) userData.get("SYSTEM_MTMS");
                if ( sfmtms == null)
                {	
                	String managedSystemType = (String) userData.get("MANAGED_SYSTEM_TYPE");
                    String managedSystemModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
                    String managedSystemSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");   
                    sfmtms = managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;
                    Trace.trace(TRACE_MASKT, "DisplayServiceEffect.isOtherCecIml () - 174753: sfmtms (getting from FConstants) = " + sfmtms);   
                }
    			
    			// the cec enclosure location code is the part before the first dash
    			int i=locationCode.indexOf("-");
    			// The CEC enclosure code is the part before the first dash: ABC-P1-C3 gives ABC.
    			String cecFruLocationCode = "";
    			if (i==-1)
    			{	
    				cecFruLocationCode = locationCode;
	    		}
	    		else
	    		{
	    			cecFruLocationCode = locationCode.substring(0, i);
	    		}
    			
                Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.isOtherCecIml: fruLocationCode->"+ locationCode + 
                		", cec enclosure locationCode->"+cecFruLocationCode);
    			
    			cecMtms = queryCecMtms(cecFruLocationCode, sfmtms);
    			    			
    			if (cecMtms == null)
    			{
    				// Null comes from a failed query or from no match; both show the same panel.
    				displayCecIMLBean(userData, "_mm.cecmtms.text", locationCode);
    				ret = false;
    				break;
    			}
    			
    			otherCecMtms = queryOtherCecMtms(cecMtms, sfmtms);
    			
    			if (otherCecMtms == null)
    			{
    				displayCecIMLBean(userData, "_mm.othercecmtms.text", locationCode);
    				ret = false;
    				break;
    			}
    			otherCecLocations = queryOtherCecLocationCodes(otherCecMtms, sfmtms);
    			
    			if (otherCecLocations == null)
    			{
    				displayCecIMLBean(userData, "_mm.othercecloc.text", locationCode);
    				ret = false;
    				break;
    			}

				otherCecIml = queryIML(sfmtms, otherCecLocations);
				
                Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.isOtherCecIml, query IML for other cec return code= " + otherCecIml); 
				
				// queryIML returns 1 when a partner server has not completed IML and -1 when its
				// status could not be read; each case has its own panel.
				if (otherCecIml == 1)
				{
					displayCecIMLBean(userData, "_mm.cecnotiml.text", locationCode);
					ret = false;
					break;
				}
				else if (otherCecIml == -1)
				{
                    displayCecIMLBean(userData, "_mm.rmcceciml.text", locationCode);
                    ret = false;
                    break;
                }
				
				otherCecQuiesceFence = queryQuiesceAndFence(sfmtms, otherCecLocations);
				
                Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.isOtherCecIml, queryQuiesceANdFence for other cec return code= " + otherCecQuiesceFence); 
				
				// queryQuiesceAndFence returns 0 when a partner server is fenced or quiesced and
				// -1 on failure; only 1 lets the check pass.
				if (otherCecQuiesceFence == 0)
				{
					displayCecIMLBean(userData, "_mm.quiescedfenced.text", locationCode);
					ret = false;
					break;
				} 
				else if (otherCecQuiesceFence == -1)
				{
                    displayCecIMLBean(userData, "_mm.rmcquiescedfenced.text", locationCode);
                    ret = false;
                    break;
                }

				// ret is set back to true for each passing FRU, but the loop only continues while
				// every check passes, so a false is never overwritten.
				ret = true;
				Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.isOtherCecIml, for fru : " + locationCode + ", ret = " + ret);
			}
        }	
    	
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.isOtherCecIml, ret = " + ret); 
		return ret;
    }
    
    private String queryCecMtms(String cecLocationCode, String sfMtms)
    {
    	 // Looks up the CEC drawer whose storage facility and location code match and returns its
    	 // managed system identifier from the first match; null when the query fails or finds
    	 // nothing.
    	 String cecMtms = null;
    	 String otherCecEthernetState = "";
    	 
    	 //Attributes 
    	 Vector properties = new Vector();
    	 properties.add("managedSystemMTMS");
    	 
         // For identifier S and code ABC the select string reads storageFacilityMTMS=='S' &&
         // locationCode=="ABC".
         String selectString = "storageFacilityMTMS=='"+sfMtms+"' && "+"locationCode"+"==\""+cecLocationCode+"\"";
         Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryCecMtms: query EssCECDrawer"
        		 + " with selectString = " + selectString);
    	 Map[] resultMaps = new HashMap[0];
    	try{         
         resultMaps = QueryRMC.queryResourceManager
         ("IBM.EssCECDrawer", properties, selectString, true);
    	} catch (RmcException e)
    	{
    	  Trace.trace(TRACE_MASKT, "!-> DisplayServiceEffect.queryCecMtms: excpetion caught trying to query IBM.EssCECDrawer");
    	  Trace.trace(TRACE_MASKT, e);
    	  Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.queryCecMtms");
    	  
    	  return null;
    	}
    	 
    	 if (resultMaps.length == 0)
         {
           Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryCecMtms: Object Not Found...");
         }
         else
         {
           Map ele = resultMaps[0];
           // The attribute must come back as a CtString, or the cast fails.
           cecMtms = ((CtString) ele.get("managedSystemMTMS")).getData();
         }
    
    	Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.queryCecMtms: cecMtms = ", cecMtms);
    	
        return cecMtms;
    	 
    }
    
   private String queryOtherCecMtms(String cecMtms, String sfMtms)
    {
    	 // The storage facility resource lists both CEC identifiers, and the one that is not
    	 // cecMtms is returned: if managedSystem0MTMS equals cecMtms, managedSystem1MTMS comes
    	 // back, and the reverse. Null on query failure, no resource, or no match.
    	 String otherCecMtms = null;
    	 String otherCecEthernetState = "";
    	 
    	 //Attributes 
    	 Vector properties = new Vector();
    	 properties.add("managedSystem0MTMS");
    	 properties.add("managedSystem1MTMS");
    	 

         String selectString = "storageFacilityMTMS==" + "'" + sfMtms 
         + "'";
         Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryOtherCectms: query EssStorageFacility"
        		 + " with selectString = " + selectString);
         Map[] resultMaps = new HashMap[0];
     	try{         
    		 resultMaps = QueryRMC.queryResourceManager
    		 ("IBM.EssStorageFacility", properties, selectString, true);
     	} catch (RmcException e)
     	{
     	  Trace.trace(TRACE_MASKT, "!-> DisplayServiceEffect.queryOtherCectms: excpetion caught trying to query IBM.EssStorageFacility");
     	  Trace.trace(TRACE_MASKT, e);
     	  Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.queryOtherCectms");
     	  
     	  return null;
     	}
    	 
    	 if (resultMaps.length == 0)
         {
           Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryOtherCectms: Object Not Found...");
         }
         else
         {
             Map ele = resultMaps[0];
             String managedSystem0MTMS = ((CtString) ele.get("managedSystem0MTMS")).getData();
             String managedSystem1MTMS = ((CtString) ele.get("managedSystem1MTMS")).getData();
             Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryOtherCectms: cec= " + cecMtms + ", managedSystem0MTMS= " + managedSystem0MTMS 
            		 + ", managedSystem1MTMS = " + managedSystem1MTMS);
             if (cecMtms.equals(managedSystem0MTMS))
             {
            	 otherCecMtms = managedSystem1MTMS; 
             }
             else if (cecMtms.equals(managedSystem1MTMS))
             {
            	 otherCecMtms = managedSystem0MTMS; 
             }
             else
             {
            	 Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.queryOtherCectms: input cec = " + cecMtms +
            			 " does not match neither managedSystem0MTMS nor managedSystem1MTMS");
            	 otherCecMtms = null;
             }
             
             
         }
    
    	 Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.queryOtherCectms: other cecMtms = ", otherCecMtms);
    	
         return otherCecMtms;
    	 
    }
    
   private String[] queryOtherCecLocationCodes(String otherCecMtms, String sfMtms)
    {
    	 // Returns the location codes of every storage facility partition of the partner CEC, one
    	 // per match in query order; null rather than an empty array when the query fails or finds
    	 // none, which isOtherCecIml treats as a failure.
    	 String otherCecLocationCodes[] = null;
    	 String otherCecEthernetState = "";
    	 
    	 
    	 //Attributes 
    	 Vector properties = new Vector();
    	 properties.add("locationCode");
    	 
         String selectString = "storageFacilityMTMS==" + "'" + sfMtms 
         + "'" + " && " + "managedSystemMTMS==" + "\"" + otherCecMtms + "\"";
         Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryCectms: query EssStorageFacilityPartitions"
        		 + " with selectString = " + selectString);
         Map[] resultMaps = new HashMap[0];
     	try{         
    		 resultMaps = QueryRMC.queryResourceManager
    		 ("IBM.EssStorageFacilityPartition", properties, selectString, true);
     	} catch (RmcException e)
     	{
     	  Trace.trace(TRACE_MASKT, "!-> DisplayServiceEffect.queryOtherCecLocationCodes: excpetion caught trying to query IBM.EssStorageFacilityPartitions");
     	  Trace.trace(TRACE_MASKT, e);
     	  Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.queryOtherCecLocationCodes");
     	  
     	  return null;
     	}
    	 
    	 if (resultMaps.length == 0)
         {
           Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryOtherCecLocationCodes: Object Not Found...");
         }
         else
         {
        	 otherCecLocationCodes = new String[resultMaps.length];
        	 for (int i=0; i< resultMaps.length; i++)
	         {	 
        		 Map ele = resultMaps[i];
        		 String currLocationCode = ((CtString) ele.get("locationCode")).getData();
        		 otherCecLocationCodes[i] = currLocationCode;
        		 Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.queryOtherCecLocationCodes: cec location Code = ", otherCecLocationCodes[i]);
	         }	 
         }
    
        return otherCecLocationCodes;
    	 
    }
   
   /**
    * Returns 0 if one of the other cec servers is fenced or checkstopped,
    * 1 if none is, and -1 if the status could not be obtained.
    */
   public int queryQuiesceAndFence (String sfMtms, String otherCecLocations[])
   {
	   // Asks each partner location in turn for its server status through getServerStatus with two
	   // zero integer parameters. Returns 0 at the first server in the fenced state or the
	   // quiesced or machine check state, -1 at the first empty reply, error reply or
	   // RmcException, and 1 when all pass; an empty location array gives 1.
	   int ret =(-1);
	   CtInt32 cti[] = new CtInt32[2];
	   String actionName = "getServerStatus";
	   final int FENCED_STATE = 1;
	   final int QUIESCED_OR_MACHINECHECK_STATE = 4;
	   cti[0]=new CtInt32(0);
	   cti[1]=new CtInt32(0);
	   
	   CtStructuredData actionData = new CtStructuredData(cti);
		 
	   
	   for (int i=0; i< otherCecLocations.length; i++)
       {

		    String otherCecLocation = otherCecLocations[i]; 
	         
	        // select string to obtain other cec
		    String selectString = "storageFacilityMTMS==" + "'" + sfMtms + "'" + " && " + "locationCode" + "==\""
	                 + otherCecLocation + "\"";
		    Vector vIds = new Vector();
		    
	        try
	        {
	        	// The same action data object is built once before the loop and sent for every
	        	// location.
	        	vIds = invokeRMCResourceAction("IBM.EssServer", actionName, selectString, actionData);
	            if (vIds == null || vIds.size() == 0)
	            {
	                Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryQuiesceAndFence: no response obtained from invoking getServerStatus on EssServer");
	                ret = -1;
	                return ret;
	            }
	            else
	            {
	            	// Only the first reply map of the first responding resource is read; a
	            	// ResponseError entry in it marks a failed action.
	            	Map[] responseMap = (Map[]) vIds.get(0);
	                String rspError = (String) responseMap[0].get(DisplayServiceEffect.RESPONSE_ERROR_KEY);

	                if (rspError != null)
	                {
	                    Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.isOtherCecIml: responseMap[0], rspError is not null");
	                    ret = -1;
	                    return ret;
	                }
	                else
	                {
	                    // serverStatus must be a CtInt32; any value other than the two listed
	                    // states lets the loop go on to the next location.
	                    Integer serverStatus = new Integer(((CtInt32) responseMap[0].get("serverStatus")).getData());
	                    Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryQuiesceAndFence: serverStatus is " + serverStatus.toString());

	                    if ((serverStatus.intValue() == FENCED_STATE) ||
	                    	(serverStatus.intValue() == QUIESCED_OR_MACHINECHECK_STATE))
	                    {	
		                    ret = 0;
		                    return ret;
	                    }	
	                }
	            }
	        }
	        catch (RmcException e)
	        {
	        	Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryQuiesceAndFence: exception caught on invoking action getServerStatus on EssServer");
	            Trace.trace(TRACE_MASKT, e);
	            ret = -1;
	            return ret;
	        }
           
       	}
	   ret = 1;
	   return ret;
   }  
   
   /**
    * Returns 0 if the IML of all other cec servers is complete, 1 if one is
    * not, and -1 if the status could not be obtained.
    */
   public int queryIML (String sfMtms, String otherCecLocations[])
   {
	   // Asks each partner location for its IML status through queryIMLCompleteStatus. Returns 1
	   // at the first server whose returnCode is not 0, -1 at the first failure, and 0 when all
	   // are complete or the array is empty; here 0 means success, the opposite of
	   // queryQuiesceAndFence.
	   int ret =0;
	   String actionName = "queryIMLCompleteStatus";
	   final int IML_COMPLETE = 0;
	   
	   for (int i=0; i< otherCecLocations.length; i++)
       {
		    String otherCecLocation = otherCecLocations[i]; 
	         
	        // select string to obtain other cec
		    String selectString = "storageFacilityMTMS==" + "'" + sfMtms + "'" + " && " + "locationCode" + "==\""
	                 + otherCecLocation + "\"";
		    Vector vIds = new Vector();
		    
	        try
	        {
	        	// This action is invoked without parameters, unlike getServerStatus.
	        	vIds = invokeRMCResourceAction("IBM.EssServer", actionName, selectString, null);
	            if (vIds == null || vIds.size() == 0)
	            {
	                Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryIML: no response obtained from invoking queryIMLCompleteStatus on EssServer");
	                ret = -1;
	                return ret;
	            }
	            else
	            {
	            	Map[] responseMap = (Map[]) vIds.get(0);
	                String rspError = (String) responseMap[0].get(DisplayServiceEffect.RESPONSE_ERROR_KEY);

	                if (rspError != null)
	                {
	                    Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryIML: responseMap[0], ResponseError is not null ");
	                    ret = -1;
	                    return ret;
	                }
	                else
	                {
	                    // returnCode must be a CtInt32; only 0 counts as IML complete.
	                    Integer rc = new Integer(((CtInt32) responseMap[0].get("returnCode")).getData());
	                    Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.QueryIML: IML status is " + rc.toString());
	                    if (rc.intValue() != IML_COMPLETE)
	                    {	
		                    ret = 1;
		                    return ret;
	                    }	
	                }
	            }
	        }
	        catch (RmcException e)
	        {
	        	Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryIML: exception caught on invoking action queryIMLCompleteStatus on EssServer");
	            Trace.trace(TRACE_MASKT, e);
	            ret = -1;
	            return ret;
	        }
           	
       	}
	   
	   return ret;
   }   
   
   public void displayCecIMLBean(java.util.Map userData, String baseKey, String locCode)
   {
       // Shows a text panel built from the resource key baseKey with the FRU location in its data;
       // failures to show it are ignored, so callers go on to return false regardless.
       GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");
  
       TextAndNextButtonBean bean= new TextAndNextButtonBean(baseKey);
       Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.displayCecIMLBean: text ="+  baseKey +", Fru location Code = "+locCode);

       HashMap dataMap = new HashMap();
       dataMap.put("location", locCode);
       bean.setDataMap(dataMap);
       try
       {
           gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
       }
       catch (Exception e)
       {
           //don't handle the exception
       }
       return ;
   }
   
} // end class DisplayServiceEffect
