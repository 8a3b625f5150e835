package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.InstallBoosterModuleBean;
import com.ibm.esshmc.panel.fru.InsMesInstructions;
import com.ibm.esshmc.panel.fru.InsRkOptBstr10;
import com.ibm.esshmc.panel.fru.RmvRkOptBstr10;
import com.ibm.esshmc.panel.fru.RspRkOptBstr20;
import com.ibm.esshmc.panel.fru.RspRkPps10;
import com.ibm.esshmc.panel.fru.SspRkOptBstr10;
import com.ibm.esshmc.panel.fru.SspRkPps20;
import com.ibm.esshmc.sfw.util.ConfigFileEditor;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 *
 * FRU in charge of Booster Module FRUs.
 */
public class FruOptionalBoosterModule extends MmPowerFru {

	// Traces
	private static final String TRACE_MASKT = "EFRUOBMT";
	private static final String TRACE_MASKF = "EFRUOBMF";
	private static final String TRACE_MASKD = "EFRUOBMD";

    private int modulesInstalled;

    /**
     * @param parms input param. See com.ibm.hwmca.fw.service.managedsystem.ManagedSystemElement
     * @returns None
     * @throws ActivateException Exception
     */
    public void systemLevelActivate(Map parms) throws ActivateException {

	if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"-> FruOptionalBoosterModule.systemLevelActivate(" + parms + ")");
	String bypass = "/opt/esshmc/data/slbypass";
	File f = new File(bypass);
	if (f.exists()) {
	    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruOptionalBoosterModule.systemLevelActivate() BYPASSED");
	    return;
	}

	// call super SLA
	try {
	    super.systemLevelActivate(parms);
	} catch (ActivateException ae) {
	    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"!<- FruOptionalBoosterModule.systemLevelActivate, exception caught",ae);
	    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,ae);
	    throw new ActivateException(ae);
	} // try

	try{

	    // isInstall is tested first, so checkOtherPPS, with its RMC query and its update of
	    // modulesInstalled, runs only on install.
	    if ( isInstall && checkOtherPPS(parms)) {

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"     calling systemLevelActivate class action");

		// get rack number and system mtms
		String svrNum = ((String) parms.get("RACK_NUMBER")).substring(1);
		String sysMtms = (String) parms.get("SYSTEM_MTMS");

		RMCClassServiceImpl clSvcImp = new RMCClassServiceImpl();

		// invoke the PPS class action to set the rack to be concurrent
		HashMap initEnv = new HashMap();
		initEnv.put("sessionScope","SR");

		clSvcImp.setEnvironment( initEnv );

		CtString ctsPpsInitArr [] = new CtString[2];
		ctsPpsInitArr[0] = new CtString(sysMtms);
		// Example: rack number "R3" gives svrNum "3" and the string "rack3newppsmodule=4,
		// concurrent".
		String newPpsModule = "rack" + svrNum + "newppsmodule=4, concurrent";
		ctsPpsInitArr[1] = new CtString(newPpsModule);

		CtStructuredData scdPpsInitArray = new CtStructuredData(ctsPpsInitArr);

		MmIndependentFru.checkRMCResponse( clSvcImp.invokeAction("systemLevelActivate","IBM.EssPPS", null, 0, scdPpsInitArray));

		// store the installed modules in the system config file
		ConfigFileEditor configFile = new ConfigFileEditor(sysMtms);
		// modulesInstalled holds the value read from the other PPS by checkOtherPPS just before.
		configFile.setProperty("rack" + svrNum+"ppsmodules", Integer.toString(modulesInstalled));
		configFile.saveConfigFile();

	    }

	    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruOptionalBoosterModule.systemLevelActivate()");

	} catch(Exception e2) {
	    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"!<- FruOptionalBoosterModule.systemLevelActivate, exception caught",e2);
	    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,e2);
	    throw new ActivateException(e2);
	} // try

    }

    // WHETHER OTHER PPS MODULE IS INSTALLED OR NOT
    public boolean checkOtherPPS (Map parms) throws ActivateException {

	if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"-> FruOptionalBoosterModule.checkOtherPPS()");
	try{
	    // getLocation to derive the other PPS location
	    String location = (String) getProperties().get("LOCATION");
	    String otherPPSLocation = null;

	    // The location must have E1 or E2 starting at index 18; characters 0 to 18 are kept and
	    // the digit at index 19 is switched, so "...E1" becomes "...E2".
	    if(location.startsWith("E1",18)){ // E1
		otherPPSLocation = location.substring(0,19) + "2";
	    }else if(location.startsWith("E2",18)){ // E2
		otherPPSLocation = location.substring(0,19) + "1";
	    } // if

	    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"other PPS location code: "+otherPPSLocation);

	    // PPS query parameters
	    Object queryArray=null;
	    String selectedClass = "IBM.EssPPS";
	    Vector variables = new Vector();
	    variables.add("modulesInstalled");

	    // get the other PPS object and query its installed modules
	    Map[] otherPPSObj = null;
	    otherPPSObj = QueryRMC.queryResourceManager ( selectedClass, variables, "locationCode==\'" + otherPPSLocation + "\'", true);
	    if (otherPPSObj.length==0) {
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"Could not retrieve other PPS object");
		throw new ActivateException("Could not find other PPS object");
	    } else {
		// Only the first non empty result decides the answer; empty or null maps are skipped.
		for (int m=0; m < otherPPSObj.length; m++) {
		    HashMap thisPPS = (HashMap) otherPPSObj[m];
		    if (thisPPS!=null && thisPPS.size()>0) {

			// Assigning the field here also sets the value systemLevelActivate writes to the
			// config file.
			modulesInstalled = ((CtInt32) thisPPS.get("modulesInstalled")).getData();

			// Bit value 4 in modulesInstalled is the one tested for a module on the other PPS.
			if ((modulesInstalled & 4) != 0 ) {
			    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"module installed on the other PPS");
			    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruOptionalBoosterModule.checkOtherPPS() returning true");
			    return true;
			}
			if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"module NOT installed on the other PPS ");
			 if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruOptionalBoosterModule.checkOtherPPS() returning false");
			return false;
		    }// if

		}// for
	    } // if

	}catch(Exception e2){
	    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"!<- FruOptionalBoosterModule.checkOtherPPS(), exception caught ",e2);
	    if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,e2);
	    throw new ActivateException(e2);
	} // try
	// Reached only when every returned map was null or empty.
	return false;
    }

    private void showInsOBMGUI(Map parms) throws ActivateException {
	if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"-> FruOptionalBoosterModule.showInsOBMGUI().");

	// getLocation to derive the other PPS OBM location
	String location = (String) getProperties().get("LOCATION");

	String otherPPSOBMLocation = null;
	if(location.startsWith("E1",18)){ // E1
	    // Same index 18 rule as checkOtherPPS, with "-E2" appended to name the booster slot on the
	    // other PPS.
	    otherPPSOBMLocation = location.substring(0,19)+ "2-E2";
	}else if(location.startsWith("E2",18)){ // E2
	    otherPPSOBMLocation = location.substring(0,19)+ "1-E2";
	}
	if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"other PPS OBM location code: "+otherPPSOBMLocation);

	// DISPLAY_HANDLE must be present in parms; a null handle makes replace throw, and that error
	// is swallowed below.
	GenericGui display = (GenericGui) parms.get("DISPLAY_HANDLE");
	CommonDataBean bean = new InstallBoosterModuleBean();
	Map map = new HashMap();
	map.put("location", otherPPSOBMLocation);
	bean.setDataMap(map);

	try{
	    display.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
			    bean.getTemplateName(), bean, parms);
	}catch(Exception e){
		// errors from the panel replace are ignored
	}//try
	if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"<- FruOptionalBoosterModule.showInsOBMGUI().");
    }


    /**
     * Returns the set service position beans; none on install.
     *
     * @param currBean input param. Current Bean being processed
     * @returns nextBean. CommonBean type
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currBean) {
	if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT,"isInstall value: " + Boolean.toString(isInstall));
	// On install no service position panels are shown; otherwise the sequence is SspRkOptBstr10,
	// then SspRkPps20, then null.
	if (currBean == null && isInstall) {
	    return null;
	} else if (currBean == null) {
	    return new SspRkOptBstr10();
	} else if (currBean instanceof SspRkOptBstr10){
	    return new SspRkPps20();
	} else {
	    return null;
	}
    }

    /**
     * Returns the reset service position beans; none on install.
     *
     * @param currBean input param. Current Bean being processed
     * @returns nextBean. CommonBean type
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currBean) {
	// On install no panels; otherwise RspRkPps10, then RspRkOptBstr20, then null.
	if (currBean == null && isInstall) {
	    return null;
	} else if (currBean == null) {
	    return new RspRkPps10();
	} else if (currBean instanceof RspRkPps10){
	    return new RspRkOptBstr20();
	} else {
	    return null;
	}
    }

    /**
     * Returns the install bean; on install the MES instructions are shown.
     *
     * @param currBean input param. Current Bean being processed
     * @returns nextBean. CommonBean type
     */
    public CommonDataBean getNextInstallBean(CommonDataBean currBean) {
	if (currBean == null && isInstall) {
	    // On install only the MES instructions for the PPS location are shown, once.
	    return new InsMesInstructions(ppsLocation,"insobm");
	} else if (currBean == null){
	    return new InsRkOptBstr10();
	} else {
	    return null;
	}
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean currBean) {
	// Install has no remove panels; otherwise one remove panel is shown, then null.
	if (currBean == null && isInstall) {
	    return null;
	} else if (currBean == null) {
	    return new RmvRkOptBstr10();
	} else {
	    return null;
	}
    }


}// class
