/*
 * Runs a service action that is driven by a rules file and then, whatever the outcome, cleans up
 * the hardware it touched. start logs the LOCATIONS and FRU_IDS arrays from the user map, passes
 * OVERRIDE_FILE to setRulesFile and delegates to the superclass start. In a finally block it then
 * resets service locks and identify on the FRUs in FRU_LIST. It also sets
 * power_on_option=autostart on the managed systems of the storage facility: their MTMS values come
 * from an RMC query of IBM.EssStorageFacility, chsyscfg applies the option and lssyscfg checks it.
 * Subclasses supply the rules file through setOverride, which both constructors call.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class MmDefaultServiceAction extends
                                            com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction
{
    private static final String TRACE_MASKT = "ESFWDS_T";

    private static final String TRACE_MASKF = "ESFWDS_F";

    private static final String TRACE_MASKD = "ESFWDS_D";

    /**
     * Rules file path passed to setRulesFile on every start; assigned only by a subclass's
     * setOverride, so it stays null if that method never sets it.
     */
    protected String OVERRIDE_FILE;

    private static void trace(String pMethod, String pMessage)
    {
        Trace.trace(TRACE_MASKT, "MmDefaultServiceAction." + pMethod + ":"
                + pMessage);
    }

    private void traceEnter(String pMethod)
    {
        Trace.trace(TRACE_MASKT, "-> MmDefaultServiceAction." + pMethod);
    }

    private void traceLeave(String pMethod)
    {
        Trace.trace(TRACE_MASKT, "<- MmDefaultServiceAction." + pMethod);
    }

    /**
     * Walks FRU_LIST and calls mmResetServiceLock only on elements that are MmServiceableElement,
     * skipping all others. A LockingException is caught per FRU, so one failing FRU does not stop
     * the loop. A missing list is only traced.
     */
    private void resetServiceLocks(Map pUserMap)
    {
        String thisMethod = "resetServiceLocks";
        traceEnter(thisMethod);

        List fruList = (List) pUserMap.get("FRU_LIST");
        if (fruList != null)
        {
            for (int i = 0; i < fruList.size(); i++)
            {
                // Every list element must be a ServiceableElement, or the cast throws
                // ClassCastException and ends the loop.
                ServiceableElement fru = (ServiceableElement) fruList.get(i);
                try
                {
                    trace(thisMethod, "resetServiceLock of fru = " + fru);

                    if (fru instanceof MmServiceableElement)
                    {
                        ((MmServiceableElement) fru)
                                .mmResetServiceLock(pUserMap);
                    }
                }
                catch (LockingException e)
                {
                    // just reset any possible locks, so ignore any exceptions
                    trace(thisMethod,
                            "just reseting any possible locks - Ignore exceptions");
                }
            }
        }
        else
        {
            trace(thisMethod, "userData.get(FConstants.FRU_LIST) is null");
        }
        traceLeave(thisMethod);

    }

    /**
     * Same walk as resetServiceLocks, but resets identify on DefaultFru elements and swallows
     * IdentifyException per FRU so the remaining FRUs are still reset.
     */
    private void resetAllIdentify(Map pUserMap)
    {
        String thisMethod = "resetAllIdentify";
        traceEnter(thisMethod);

        List fruList = (List) pUserMap.get("FRU_LIST");
        if (fruList != null)
        {
            for (int i = 0; i < fruList.size(); i++)
            {
                ServiceableElement fru = (ServiceableElement) fruList.get(i);
                try
                {
                    trace(thisMethod, "resetAllIdentify of fru = " + fru);
                    if (fru instanceof DefaultFru)
                    {
                        ((DefaultFru) fru).resetIdentify(pUserMap);
                    }
                }
                catch (IdentifyException e)
                {
                    // just reset any possible identify, so ignore any exceptions
                    trace(thisMethod,
                            "just reseting any possible identify - Ignore exceptions");
                }
            }
        }
        else
        {
            trace(thisMethod, "userData.get(FConstants.FRU_LIST) is null");
        }
        traceLeave(thisMethod);

    }

    /**
     * setOverride runs inside this constructor, before the subclass's own field initializers, so
     * an override must not depend on subclass fields that are set by initializers.
     */
    public MmDefaultServiceAction()
    {
        String thisMethod = "default constructor";
        traceEnter(thisMethod);
        setOverride();
        traceLeave(thisMethod);
    }

    public MmDefaultServiceAction(PersistentData pPersistentData)
            throws ServiceActionException
    {
        super(pPersistentData);
        setOverride();
        trace("persistent data constructor", "persistentData: "
                + pPersistentData);
    }

    /**
     * Hook each subclass implements to assign OVERRIDE_FILE; called once per construction.
     */
    protected abstract void setOverride();

    /**
     * LOCATIONS and FRU_IDS are read only for tracing; a null array for either is skipped.
     */
    public void start(Map pUserData) throws ServiceActionException
    {
        Trace.trace(TRACE_MASKT, " ");
        Trace.trace(TRACE_MASKT, ">|====================================="
                + "================================");

        String thisMethod = "start";
        traceEnter(thisMethod);

        Trace.trace(TRACE_MASKT,
                "MmDefaultServiceAction.start(): userMap=[" + pUserData + "]");

        String[] SymbolicFC = null;
        String[] locations = (String[]) pUserData.get("LOCATIONS");
        if (locations != null)
        {
            Trace.trace(TRACE_MASKT,
                    "MmDefaultServiceAction.start(): Listing of << LOCATIONS >>");
            for (int index = 0; index < locations.length; index++)
            {
                Trace.trace(TRACE_MASKT,
                        "MmDefaultServiceAction.start():" + " location["
                                + index + "] = " + locations[index]);
            }
        } // end if locations != null

        String[] fru_ids = null;
        fru_ids = (String[]) pUserData.get("FRU_IDS");
        if (fru_ids != null)
        {
            Trace.trace(TRACE_MASKT,
                    "MmDefaultServiceAction.start(): Listing of << FRU_IDS >>");
            for (int index = 0; index < fru_ids.length; index++)
            {
                Trace.trace(TRACE_MASKT,
                        "MmDefaultServiceAction.start():" + " fru_ids[" + index
                                + "] = " + fru_ids[index]);
            }
        }// end if fru_ids != null

        try
        {
            trace(thisMethod, "rule file = " + OVERRIDE_FILE);
            // The rules file is set again on every call, immediately before delegating, so a
            // changed OVERRIDE_FILE takes effect on the next start.
            setRulesFile(OVERRIDE_FILE);
            super.start(pUserData);
        }
        finally
        {
            // Resets the service locks
            // Do this method no matter the outcome of the call.
            resetServiceLocks(pUserData);

            // Reset all identify for all FRU's
            // Do this method no matter the outcome of the call.
            resetAllIdentify(pUserData);
            
            // Set the power on option to autostart for the Storage Facility
            // no matter the outcome of the call.
	        String sysMtms = (String) pUserData.get("SYSTEM_MTMS");
			// Without SYSTEM_MTMS the key is built as type-model*serial, for example type AAAA,
			// model BBB and serial CCCCCCC give AAAA-BBB*CCCCCCC.
			if (sysMtms == null) {
                sysMtms = (String) pUserData.get("MANAGED_SYSTEM_TYPE")
					+ "-"
					+ (String) pUserData
							.get("MANAGED_SYSTEM_MODEL")
					+ "*"
					+ (String) pUserData
							.get("MANAGED_SYSTEM_SERIAL");
			}
			Trace.trace(TRACE_MASKT, "MmDefaultServiceAction.start (): 174753 -- sfmtms=" +sysMtms);

			// Because this runs in the finally block, the power-on option is set even when
			// super.start throws. Its own failures are only traced and never thrown back to the
			// caller.
			setPowerOnOptionForSF(sysMtms);
        }
        traceLeave(thisMethod);
        Trace.trace(TRACE_MASKT, "<|===================================="
                + "=================================");
        Trace.trace(TRACE_MASKT, " ");
        return;
    }

    /**
     * Applies the option to each returned managed system in order and stops at the first nonzero
     * return code, so later systems are not attempted. A null lookup result is only traced.
     */
    private void setPowerOnOptionForSF(String sfMtms)
    {
    	Trace.trace(TRACE_MASKT,"->MmDefaultServiceAction.setPowerOnOptionForSF(168373) for SF="+ sfMtms);
    
		String[] managedSystemMtms = getManagedSystemMtms(sfMtms);
		int rc = 0;
		if (managedSystemMtms != null)
		{
			for (int i=0;i< managedSystemMtms.length;i++){
				Trace.trace(TRACE_MASKT, "MmDefaultServiceAction.setPowerOnOptionForSF(168373) for managedSystemMtms["+i+"]="+ managedSystemMtms[i]);
				// rc is -1 when a command threw, otherwise a command return code.
				rc = setPowerOnOptionForManagedSystem(managedSystemMtms[i], "autostart");
				if (rc != 0)
				{
					Trace.trace(TRACE_MASKT, "MmDefaultServiceAction.setPowerOnOptionForSF(168373):"+
						" failed to set power on option for managedSystem: "+managedSystemMtms[i]+", rc = " + rc);
					break;
				}
			}
		} else {
			Trace.trace(TRACE_MASKT, "MmDefaultServiceAction.setPowerOnOptionForSF(168373): "+
							"Unable to setPowerOnOption for SF " + sfMtms+ "due to failure in retrieveing managedSystemMtms from IBM.EssStorageFacility");
		}
		Trace.trace(TRACE_MASKT,"<-MmDefaultServiceAction.setPowerOnOptionForSF (168373)");
    }

    /**
     * Queries IBM.EssStorageFacility for the resource whose storageFacilityMTMS equals sfMtms,
     * with the value wrapped in single quotes in the select string. It returns the two
     * managed-system MTMS values of the first match, or null when the query throws RmcException or
     * finds nothing.
     */
    private String[] getManagedSystemMtms(String sfMtms)
    {
		Vector propertyNames = new Vector();
		String selectString = "storageFacilityMTMS=='" + sfMtms + "'";
		// Size 2 matches the two property names requested below, slot 0 for managedSystem0MTMS and
		// slot 1 for managedSystem1MTMS.
		String[] mymtms = new String[2]; //prepared for 2 managedSystems
		propertyNames.add("managedSystem0MTMS");
		propertyNames.add("managedSystem1MTMS");

		Trace.trace(TRACE_MASKT,"->MmDefaultServiceAction.getManagedSystemMtms (168373)");
		Trace.trace(TRACE_MASKT,"->MmDefaultServiceAction.getManagedSystemMtms (168373): " +
						"querying " +"IBM.EssStorageFacility"+ " class with selectString:"+selectString);

		Map[] matches = null;
		try {			
			matches = QueryRMC.queryResourceManager("IBM.EssStorageFacility",
						propertyNames, selectString, true);
		} catch (RmcException e) {
			Trace.trace(
					TRACE_MASKT,
					"!-> MmDefaultServiceAction.getManagedSystemMtms: excpetion caught "
							+ "trying to query "
							+ "IBM.EssStorageFacility");
			Trace.trace(TRACE_MASKT, e);
			Trace.trace(TRACE_MASKT,"<-MmDefaultServiceAction.getManagedSystemMtms (168373)");
			return null;
		
		}
		if ((matches != null) && (matches.length > 0)) {

			// Only the first match is read; any further matches are ignored.
			CtString sysMtms=(CtString) matches[0].get("managedSystem0MTMS");			
			mymtms[0]=sysMtms.getData();
			sysMtms=(CtString) matches[0].get("managedSystem1MTMS");
			mymtms[1]=sysMtms.getData();
			
			Trace.trace(TRACE_MASKT,"MmDefaultServiceAction.getManagedSystemMtms (168373): query returns: " +
							"managedSystem0MTMS"+ "="+ mymtms[0]+ ", " + 
							"managedSystem1MTMS"+ "="+ mymtms[1]);
			Trace.trace(TRACE_MASKT,"<-MmDefaultServiceAction.getManagedSystemMtms (168373)");
			return mymtms;
		}
		Trace.trace(TRACE_MASKT,"<-MmDefaultServiceAction.getManagedSystemMtms (168373): query returns null or " +
								"lenght==0: Object not found ..");
		return null;
    }
    
    /**
     * Runs chsyscfg -r sys -m <mtms> -i power_on_option=<opt>. If that returns 0, it reruns the
     * same array as lssyscfg -F pend_power_on_option. It returns -1 if either command throws, the
     * chsyscfg return code if that is nonzero, and otherwise the lssyscfg return code.
     */
    private int setPowerOnOptionForManagedSystem(String managedSystemMtms, String powerOnOpt)
	{
    	String[] retData=null;
		int retCode = -1;
		String commandData = "";
		Trace.trace(TRACE_MASKT,"->MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373)-->"+
						managedSystemMtms + ", option= " + powerOnOpt);

		// Indices 4 to 6 are filled below. Index 4, the -m target, is kept unchanged when the
		// array is reused for verification.
		String[] cmd = {"/opt/hsc/bin/chsyscfg",	"-r", "sys","-m","","","" };

		cmd[4] = managedSystemMtms;
		cmd[5]="-i";	
		cmd[6]="power_on_option"+ "=" + powerOnOpt;
		
		commandData="MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373), " +
				"command to be executed --> ";		
		for (int i=0;i< cmd.length;i++){
			commandData = commandData +"  " +cmd[i];
		}
		Trace.trace(TRACE_MASKT,commandData);
			
		//Executing the command 
		CommandLineData myCommandLineData;
		try {
			myCommandLineData = CommandLineUtilities.executeCmd(cmd);
			// Each command is followed by a fixed 10-second pause, so one managed system costs at
			// least 10 s, or 20 s when verification runs. An InterruptedException from the sleep
			// lands in the catch and returns -1.
			Thread.sleep(10000L);
			Trace
					.trace(
							TRACE_MASKT,
							"MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): stdout=<"
									+ myCommandLineData.getStdout() + ">");
			Trace
					.trace(
							TRACE_MASKT,
							"MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): stderr="
									+ myCommandLineData.getStderr());
			Trace
					.trace(
							TRACE_MASKT,
							"MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): totalOut="
									+ myCommandLineData.getTotalOut());
			Trace
					.trace(
							TRACE_MASKT,
							"MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): return code="
									+ myCommandLineData.getReturnCode());
		} catch (Exception e) {
			Trace
					.trace(
							TRACE_MASKT,
							"<-! MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): "
									+ "exception caught executing: " + cmd);
			Trace.trace(TRACE_MASKT, e);
			return -1;
		}
		// Only a zero return code from chsyscfg leads to verification; a nonzero code is returned
		// as is.
		retCode=myCommandLineData.getReturnCode();
		if (retCode==0){
			// verify the pending power on option
			cmd[0]="/opt/hsc/bin/lssyscfg";
			cmd[5] = "-F";
			cmd[6] ="pend_power_on_option";
			commandData="MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373), " +
					"command to be executed --> ";
				
			for (int i=0;i< cmd.length;i++){
				commandData = commandData +"  " +cmd[i];
			}
			Trace.trace(TRACE_MASKT,commandData);
				
			//Executing the command
			try {
				myCommandLineData = CommandLineUtilities.executeCmd(cmd);
				Thread.sleep(10000L);
				Trace
						.trace(
								TRACE_MASKT,
								"MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): stdout=<"
										+ myCommandLineData.getStdout() + ">");
				Trace
						.trace(
								TRACE_MASKT,
								"MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): stderr="
										+ myCommandLineData.getStderr());
				Trace
						.trace(
								TRACE_MASKT,
								"MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): totalOut="
										+ myCommandLineData.getTotalOut());
				Trace
						.trace(
								TRACE_MASKT,
								"MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): return code="
										+ myCommandLineData.getReturnCode());
			} catch (Exception e) {
				Trace
						.trace(
								TRACE_MASKT,
								"<-! MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373): "
										+ "exception caught executing cmd: " + cmd);
				Trace.trace(TRACE_MASKT, e);
				return -1;
			}
			// The verify check compares stdout with the literal autostart, not with powerOnOpt.
			if ((myCommandLineData.getReturnCode()==0)&&
					(myCommandLineData.getStdout().startsWith("autostart"))){
				retCode=0;
			} else {
				retCode=myCommandLineData.getReturnCode();
			}	
		} 
		Trace.trace(TRACE_MASKT,"<-MmDefaultServiceAction.setPowerOnOptionForManagedSystemMtms (168373), retCode from executing Command= "+retCode);		  
			
		return retCode;
    }
}
