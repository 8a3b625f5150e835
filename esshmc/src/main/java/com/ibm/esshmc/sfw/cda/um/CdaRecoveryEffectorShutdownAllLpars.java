/*
 * Stops the LPARs of the selected CECs before an update, then waits for them to power off. fire
 * takes the CEC list stored under "CDA_SELECTED_UPDATEABLE_ELEMENT" and reports progress through
 * the first CEC's bundle. For each CEC it shuts the LPARs down when an update is forced or
 * required, and otherwise reboots them. After a fixed one-minute wait, and only if at least one
 * shutdown returned true, it polls an external script for each shut-down CEC until the script
 * returns 0. It then marks the step complete; polling failures are traced and never thrown.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
* This class shuts down all LPARs on the CECs and checks that the LPARs are
* powered off.
*/
public class CdaRecoveryEffectorShutdownAllLpars
implements Effector
{
    private static final String TRACE_MASKT = "ECDARSLT";
    private static final String TRACE_MASKF = "ECDARSLF";
    private static final String TRACE_MASKD = "ECDARSLD";
    public static final String CN = "CdaRecoveryEffectorShutdownAllLpars";

    /**
     * Progress label used for both the in-progress report and the complete report.
     */
    public static final String CDAUPD_STOP_LPARS = "Stopping LPARs";

    /**
     * see super class.
     */
    public void fire(Context context)
    throws ValueException,EffectorException
    {
        String method = "fire";
        CdaTrace.begin(this.TRACE_MASKT, this.CN, method, "");

        //stop all LPARs
        Map map = context.getUserData();
        LinkedList list = (LinkedList) map.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
        // The list must be non-empty and hold UpdateableCec objects. The first one is used only to
        // reach the parent bundle and package list for progress, with 180 passed as the
        // in-progress estimate.
        UpdateableCec cec= (UpdateableCec)list.getFirst();
        
        cec.parentPackage.getParentUpdateBundle().updateProgress(
            		cec.parentPackage.getParentUpdateGroup().getUpdatePackageList(),
            		this.CDAUPD_STOP_LPARS,
            		180L,
            		CdaSD.IN_PROGRESS
            );
        Iterator iter = list.listIterator(0);
        // The force flag is read once and applies to every CEC in the list.
        boolean forceUpdate = CdaRequestManager.isForceUpdateEnabled();
        boolean updateRequired = false;

        boolean anyiplled = false;
        while (iter.hasNext())
        {
            cec = (UpdateableCec) iter.next();
            // Any value other than FALSE (ignoring case) counts as required, so an unexpected
            // value leads to a shutdown rather than a reboot.
            updateRequired = !cec.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE);
            if(forceUpdate || updateRequired)
            {
                CdaTrace.entry
                (TRACE_MASKD, CN, method, "Trying to stop all LPARs on CEC " + cec.managedSystemMTMS);
                // anyiplled becomes true as soon as one CEC's shutdown returns true, and it stays
                // true for the rest of the loop.
                boolean iplled = cec.shutdownAllLparsOnCec();
                if(iplled)
                {
                    anyiplled = true;
                }
            }
            else
            {
                if(!updateRequired)
                {
                    CdaTrace.entry
                    (TRACE_MASKD, CN, method, "Trying to reboot all LPARs on CEC " + cec.managedSystemMTMS);
                    // CECs that are neither forced nor required get a reboot instead of a
                    // shutdown, and the power-off check below skips them.
                    cec.rebootAllLparsOnCec();
                }
            }
        }

        try
        {
        	//One minute try
        	//more if needed
        	CdaTrace.entry(TRACE_MASKT,CN,method, "Waiting 1 min before checking if LPARs are all powered off");
            // An interrupt during this wait is only traced; the method still goes on to the
            // checks.
            Thread.sleep(60*1000);
        }
        catch (Exception e)
        {
            //we will continue
        	CdaTrace.error(TRACE_MASKT, CN, method, 
                    "Waiting time for LPARs to shutdown has been interupted " 
                            + e.getMessage(), e);
        }
        
        //If any were IPLed, check up to 24 times with 10 sec wait that all LPARs are powered off
        iter = list.listIterator(0);
        while (iter.hasNext())
        {
            cec = (UpdateableCec) iter.next();
            String cmd = "";
            ProcessRunner pr = null;
            int rc = 0;
            // The power-off check runs on every CEC that was shut down as soon as any CEC
            // reported IPLed; CECs that were only rebooted are skipped.
            if(anyiplled && (forceUpdate || !cec.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)))
            {
            	int count = 0;
            	boolean passed = false;
            	int maxcount = 24;
            	
                // The script gets the CEC's MTMS, and an exit code of 0 counts as all LPARs off.
                // One ProcessRunner is built per CEC and run again on each attempt.
                cmd   = "/opt/esshmc/bin/mmhmccmd /opt/esshmc/bin/rsCdaUtilities.sh"+
                " -AllLparsPoweredOff "+cec.managedSystemMTMS;
                pr = new ProcessRunner(cmd);
            	
            	// With maxcount 24 and a 10-second sleep before each run, one CEC can take up to
            	// 24 checks, about 4 minutes on top of the one-minute wait. A CEC that passes on
            	// the third check leaves after about 30 seconds.
            	while(!passed && (count < maxcount))
            	{
                    try
                    {
                    	//wait 10 sec - max = 4 min
                        Thread.sleep(10*1000);
                    }
                    catch (Exception e)
                    {
                        //we will continue
                    	CdaTrace.error(TRACE_MASKT, CN, method, 
                                "Waiting time for LPARs to shutdown has been interupted " 
                                        + e.getMessage(), e);
                    }
                    
                    CdaTrace.entry(TRACE_MASKT, CN, method, "Checking if all LPARS powered off on "+cec.managedSystemMTMS);
                    try
                    {
                    	rc = pr.run();
                    }
                    catch(Exception e)
                    {
                    	CdaTrace.error(TRACE_MASKT, CN, method, "error checking LPARs off - ignoring ",e);
                    	// A run that throws is treated as rc -1, a failed check, so the loop keeps
                    	// trying.
                    	rc = -1;
                    }
                    CdaTrace.entry(TRACE_MASKT, CN, method, "LPARs powered off? RC="+rc);
                    if (rc == 0)
                    {
                    	passed = true;
                    }
                    else
                    {
                    	passed = false;
                    }
                    count++;
            	}
                if(!passed)
                {
                    // Running out of checks only logs an error; fire moves on to the next CEC and
                    // still reports the step complete.
                    CdaTrace.error(TRACE_MASKT, CN, method, 
                            "All the LPARs did not stop " 
                                    + "after "+count+" checks with 10 sec wait.");
                }
            }
        }
        
        // cec is now the last CEC in the list; progress goes to its bundle with estimate 0 and
        // status COMPLETE.
        cec.parentPackage.getParentUpdateBundle().updateProgress(
        		cec.parentPackage.getParentUpdateGroup().getUpdatePackageList(),
        		this.CDAUPD_STOP_LPARS,
        		0,
        		CdaSD.COMPLETE
        );
        CdaTrace.exit(TRACE_MASKT, CN,method, "");
    }
}
