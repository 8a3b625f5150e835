package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsMesInstructions;
import com.ibm.esshmc.sfw.util.ConfigFileEditor;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Rack FRU; on activation it runs the EssRack systemLevelActivate action and then updates the
 * system config file with the rack count and feature codes.
 */
public class MmRackFru extends MmFru 
{

private static final String CN = "MmRackFru";
/**
 * Set by mmSetServiceLock or getNextInstallBean and never cleared in this class; it decides
 * whether activation adds one to the rack count.
 */
protected boolean isInstall = false;
protected String rackLocationCode = null;


    private static final String TRACE_MASKT = "EFRURCKT";
    private static final String TRACE_MASKD = "EFRURCKD";
    private static final String TRACE_MASKF = "EFRURCKF";

    private static final String FEATURE_CODES_KEY = "featureCodes";
    private static final String RESPONSE_ERROR_KEY = "ResponseError";
    private static final String RESPONSE_ERROR_ID_KEY = "ResponseErrorId";
    private static final String RETURN_CODE_KEY = "ReturnValue";
    private static final String NUM_RACKS_KEY = "numberofracksinstalled";

    public static final String SYSTEM_LEVEL_ACTIVATE_NO_RESPONSES_MESSAGE = "Nothing returned from systemLevelActivate resource action";

    public void testRackFru()

    {
        
        HashMap userData = new HashMap();
        // Sample feature code string; entries are comma separated key=value pairs, and an entry
        // with no '=' is skipped.
        userData.put("SYSTEM_MTMS","2107-921*7513750");
        userData.put("featureCodes","rack3=3 batteries, rack3mtms=2107-92E*7561260, rack3ppsmodules=1,   zseries=no,  manufacturingppsupdate=no, verify=no, concurrent");
        userData.put("rvType", "MES_INSTALL_ENCLOSURE");
        try {
            systemLevelActivate(userData);
        } catch ( Exception e ) {
            Trace.trace( TRACE_MASKT, "Caught exception: " +e );
        }
    }
    
    /**
     * Sets no lock; for an MES enclosure install it remembers the rack
     * location code and marks the action as an install.
     */
    public void mmSetServiceLock( Map userData) throws AlreadyLockedException, LockingException {

        String methodName = "mmSetServiceLock";
        Trace.trace( TRACE_MASKT, "-> MmRackFru." + methodName);

        // Get the location code.
        String location = (String) getProperties().get("LOCATION");
       
        String aRvType = (String)userData.get("rvType");
        // The match ignores case, unlike the rvType checks in MmRIOFru.
        if (aRvType.equalsIgnoreCase("MES_INSTALL_ENCLOSURE"))
        {
          Trace.trace(TRACE_MASKT, "Action type is MES_INSTALL_ENCLOSURE; setting isInstall to true");
       
           // at this time we know that we are installing a rack onto this frame
           isInstall = true;
           rackLocationCode = location;
        }


        Trace.trace( TRACE_MASKT, "<- MmRackFru." + methodName);
    }
    
    public void systemLevelActivate( Map userData ) throws ActivateException
    {
        String methodName = "systemLevelActivate";
        Trace.trace( TRACE_MASKT, "-> MmRackFru." + methodName);

        Map[] actionRsp;

        // try block for any fatal tracer
        try {
            // Get the information from the resource manager.
            String systemMTMS = (String) userData.get("SYSTEM_MTMS");
            String featureCodes = (String) userData.get(FEATURE_CODES_KEY);
            RMCClassServiceImpl rmcClassService = new RMCClassServiceImpl();

            // Set the session scope for the RMC session.
            HashMap environment = new HashMap();
            // The same "SR" session scope is used for the fenceSwap action in
            // ProcFruRPCReconfiguration.
            environment.put("sessionScope", "SR");
            rmcClassService.setEnvironment(environment);

            // Set up the action arguments.
            CtString[] tempObjs = new CtString[2];
            tempObjs[0] = new CtString(systemMTMS);
            tempObjs[1] = new CtString(featureCodes);
            // Argument order is MTMS then feature codes.
            CtStructuredData actionData = new CtStructuredData (tempObjs);

            Trace.trace(TRACE_MASKT,"Invoking EssRack systemLevelActivate RA on SF " + systemMTMS + " with " +
             "featureCodes " + featureCodes);
             
            // Invoke the resource action on the IBM.EssRack class
            actionRsp = rmcClassService.invokeAction (
                "systemLevelActivate",
                "IBM.EssRack", null,
                0,
                actionData);

            // No response is taken as success
            if (actionRsp == null || actionRsp.length == 0) {

                Trace.trace(TRACE_MASKT, "Nothing returned from resource action - assuming class action returned successfully");

                // Open the config file and set the value
                ConfigFileEditor configFileEditor = new ConfigFileEditor(systemMTMS);
                String num = configFileEditor.getProperty(NUM_RACKS_KEY);

                // Was the num property in the config file
                if (num == null) {
                    Trace.trace(TRACE_MASKT, "Could not obtain the numberofracks property from the file - skipping config file update");
                }
                else {

                // An install adds one rack to the count.
                if (isInstall) {
                   // Reads the property again rather than parsing num; a non-numeric value throws
                   // NumberFormatException, which becomes ActivateException.
                   int ii = Integer.parseInt(configFileEditor.getProperty(NUM_RACKS_KEY));
                   ii++;
                   num = Integer.toString(ii);
                   configFileEditor.setProperty(NUM_RACKS_KEY, num);
                }

                }


                // Set the feature codes in the file
                if (num != null) {
                    String[] codes = featureCodes.split(",");
                    for (int index = 0; index < codes.length; index++) {
                        // With split("="), "rack3ppsmodules=1" gives ["rack3ppsmodules","1"],
                        // while "concurrent" gives one element and is skipped.
                        String[] pair = codes[index].trim().split("=");

                        // Battery counts are stored under "<key>batteries" with the
                        // first character of the value.
                        if (pair.length == 1)
                            continue;
                              
                        else if(pair[1].endsWith("batteries")){
                            pair[0] = pair[0].concat("batteries");
                            pair[1] = pair[1].substring(0,1);
                        }
                        configFileEditor.setProperty(pair[0],pair[1]);
                    }
                    // Save the config file
                    configFileEditor.saveConfigFile();
                }

                Trace.trace( TRACE_MASKT, "<- MmRackFru." + methodName);
                return;
            }
            // Get the return code and the response error ID from the returned map
            // The return code should be found in the actionRsp map
            if (actionRsp[0].containsKey(RESPONSE_ERROR_KEY)) {
                String responseErrorKeyVal = (String) actionRsp[0].get(RESPONSE_ERROR_KEY);
                Trace.trace(TRACE_MASKT, "Map contains an error response: " + responseErrorKeyVal);
                ActivateException ae = new ActivateException(responseErrorKeyVal);
                throw ae;
            }

            // No ResponseError present; check the return code.
            int returnCode = ((CtInt32)actionRsp[0].get(RETURN_CODE_KEY)).getData();

            Trace.trace(TRACE_MASKT, "returnCode from resource action: " + returnCode);
            // Is the return code a good one?
            if (returnCode != 0) {

                // Create and throw the exception
                throw new ActivateException(Integer.toString(returnCode));
            }  
            
            // Success: Open the config file and set the value
            ConfigFileEditor configFileEditor = new ConfigFileEditor(systemMTMS);
            String num = configFileEditor.getProperty(NUM_RACKS_KEY);

            // Was the num property in the config file
            if (num == null) {
                Trace.trace(TRACE_MASKT, "Could not obtain the numberofracks property from the file - " +
                "skipping config file update");
            }
            else {

                // An install adds one rack to the count.
                if (isInstall) {
                   int ii = Integer.parseInt(configFileEditor.getProperty(NUM_RACKS_KEY));
                   ii++;
                   num = Integer.toString(ii);
                   configFileEditor.setProperty(NUM_RACKS_KEY, num);
                }
            }

            // Set any relevant feature codes in the file
            if (num != null) {
                String[] codes = featureCodes.split(",");
                for (int index = 0; index < codes.length; index++) {
                    String[] pair = codes[index].trim().split("=");

                	// Battery counts are stored under "<key>batteries" with the
                	// first character of the value.
                	if (pair.length == 1)
                    	continue;
                    
                	else if(pair[1].endsWith("batteries")){
                    	pair[0] = pair[0].concat("batteries");
                    	pair[1] = pair[1].substring(0,1);
                	}
                	configFileEditor.setProperty(pair[0],pair[1]);
            	}
                // Save the config file
                configFileEditor.saveConfigFile();
            }


            Trace.trace( TRACE_MASKT, "<- MmRackFru." + methodName);
        
        }
        catch (Exception e) {

            Trace.trace( TRACE_MASKT, "Caught an exception: " + e);
            ActivateException ae;
            // An ActivateException thrown inside the try is rethrown as it is, so its message is
            // not wrapped a second time.
            if (e instanceof ActivateException) {
                ae = (ActivateException)e;
            }
            else {
                ae = new ActivateException(e);
            }
           
            Trace.trace( TRACE_MASKT, "<-! MmRackFru." + methodName + " - rethrowing exception");
            throw ae;
        }
        
    }


    /**
     * Returns the rack install instructions for the first install panel and
     * marks the action as an install.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        final String methodName = "getNextInstallBean";
        Trace.trace( TRACE_MASKT, "-> MmRackFru." + methodName + " - pb = " + pb + ", isInstall = " + isInstall );
   
        // Only the first panel, where pb is null, gets instructions; every later call returns
        // null, which ends the sequence.
        if (null == pb ) {
            isInstall = true;
            Trace.trace( TRACE_MASKT, "<- MmRackFru." + methodName + " - returning new InsMesInstructions");
            // rackLocationCode is null unless mmSetServiceLock ran first for an MES enclosure
            // install.
            return new InsMesInstructions(rackLocationCode, "insrack" );
        } else {
            Trace.trace( TRACE_MASKT, "<- MmRackFru." + methodName + " - failed if check; returning null");
            return null;
        }
        
    }

    public static void main(String[] args)
    {
        MmRackFru rackFru = new MmRackFru();
        rackFru.testRackFru();
        System.exit(0);
    }

}
