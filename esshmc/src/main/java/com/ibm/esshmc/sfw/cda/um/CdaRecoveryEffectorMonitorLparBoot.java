package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * Runs in two roles: fire() is the effector that waits for the LPARs of a CEC to come up, and each
 * LPAR is then polled by its own instance started as a thread through run().
 */
public class CdaRecoveryEffectorMonitorLparBoot implements Effector, Runnable {

    private static final String TRACE_MASKT = "ECDARMBT";
    private static final String TRACE_MASKF = "ECDARMBF";
    private static final String TRACE_MASKD = "ECDARMBD";

    public static final String CN = "CdaRecoveryEffectorMonitorLparBoot";

    private volatile Exception[] ErrorArray;
    private int threadNumber;
    private UpdateableLpar threadLpar;

    private static final String CEC_BOOTED = "Cec Booted";

    private long INITIAL_WAITING_TIME = 300000; // 5 min in millisec
    private long CHECKING_INTERVAL = 10000;  // 10sec in millisec
    private int MAX_CHECKING_RETRIES = 600;

    public CdaRecoveryEffectorMonitorLparBoot() {
    }


    /**
     * Used only for the polling threads: all threads share the same errorArray and each writes
     * only its own slot threadNumber, so no locking is needed.
     */
    public CdaRecoveryEffectorMonitorLparBoot(int threadNumber, Exception[] errorArray, UpdateableLpar threadLpar) {

        this.threadNumber = threadNumber;
        this.threadLpar = threadLpar;
        ErrorArray = errorArray;
    }

    public void fire(Context context) throws ValueException, EffectorException {        
        UpdateableCec cec = null;
        Object lparHandle = null;
        UpdateableLpar lpar = null;
        UpdateableLpar[] lpars = null;
        int countLparlist = 0;
        Thread[] threads = null;
        CdaException ex = null;
        String function = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, function, "");
        try {
            Map userData = context.getUserData();
            LinkedList selectedUpdateableElements = (LinkedList)userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");  
            UpdateableCec bootedCec =  (UpdateableCec)userData.get(CEC_BOOTED);
            boolean forceUpdateEnabled = CdaRequestManager.isForceUpdateEnabled();
            // Starts as an empty array so the later loops see zero LPARs when no CEC needs
            // checking.
            ErrorArray = new Exception[countLparlist];

            // Without a booted CEC in the user data only the first selected element is checked;
            // otherwise the first element is taken as already handled and only the following CECs
            // are checked.
            if(bootedCec == null) { // Normal operation (or Power Recovery) - In this case we are receiving just one cec!     
                    cec = (UpdateableCec) selectedUpdateableElements.getFirst();
                    
                    // Check if an update is really on that machine
                    boolean cecIsToBeUpdated = !cec.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE);

                    if(!forceUpdateEnabled && !cecIsToBeUpdated) { // If it is a ForceUpdate perform a complete check (as in cecIsRecovered)
                        // In this case there is no need to recover the related Lpars that didn't boot  
                        // since there was no update on that level.
                        CdaTrace.entry(TRACE_MASKT, CN, function, "Update of that CEC "+cec.managedSystemMTMS+" is not required - no need for checking");
                    } else {

                        // Sleep before polling
                        CdaTrace.entry(TRACE_MASKD, CN, function, "Waiting "+(INITIAL_WAITING_TIME/60000)+" min before checking if LPAR is comming up");
                        // The first status check happens only after 5 minutes (300000 ms), giving
                        // the LPARs time to start booting.
                        Thread.sleep(INITIAL_WAITING_TIME);

                        CdaTrace.entry(TRACE_MASKD, CN, function, "Checking if LPARs come up on " + cec.managedSystemMTMS);

                    
                        // Use the lpar list of the cec
                        LinkedList lparlist = cec.getEssLpars();                        
                        ListIterator lparListIter = lparlist.listIterator(0);

                        // Prepare the pointers for the threads  
                        countLparlist = lparlist.size();
                        // threads and ErrorArray are indexed together by i, so both are sized from
                        // the same list size.
                        threads = new Thread[countLparlist];
                        ErrorArray = new Exception[countLparlist];
                        lpars = new UpdateableLpar[countLparlist];

                        // For each lpar - create a thread checking if the lpar comes up
                        int i = 0;
                        while (lparListIter.hasNext()) {
                            lpar = (UpdateableLpar)lparListIter.next();
                            lpars[i] = lpar;
                            ErrorArray[i] = null;
                            // Start threads
                            CdaRecoveryEffectorMonitorLparBoot recRebootThread = new CdaRecoveryEffectorMonitorLparBoot(i, ErrorArray, lpar);
                            threads[i] = new Thread(recRebootThread);
                            threads[i].start();
                            i++;                        
                        }   
                    }  
            } else { // Recovery from a CEC Power Fail: check each further cec of the selected list
                
                boolean waited = false;
                // The arrays are sized for the LPARs of all further CECs, so every thread is joined and reported.
                int total = 0;
                ListIterator countIter = selectedUpdateableElements.listIterator(1);
                while (countIter.hasNext())
                    total += ((UpdateableCec)countIter.next()).getEssLpars().size();
                threads = new Thread[total];
                ErrorArray = new Exception[total];
                lpars = new UpdateableLpar[total];
                // Index 1 skips the first element, which is the CEC already recorded under
                // CEC_BOOTED.
                ListIterator cecListIter = selectedUpdateableElements.listIterator(1);
                while (cecListIter.hasNext()) {
                    cec = (UpdateableCec)cecListIter.next();

                    // Check if an update is really on that machine
                    boolean cecIsToBeUpdated = !cec.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE);
                    if(!forceUpdateEnabled && !cecIsToBeUpdated) {
                        CdaTrace.entry(TRACE_MASKT, CN, function, "Update of that CEC "+cec.managedSystemMTMS+" not required - no need for checking");
                        continue;
                    }

                    // Sleep only once before polling
                    if(!waited) {
                        CdaTrace.entry(TRACE_MASKD, CN, function, "Waiting 5 min before checking if LPAR is comming up");
                        Thread.sleep(INITIAL_WAITING_TIME);
                        waited = true;
                    }

                    CdaTrace.entry(TRACE_MASKD, CN, function, "Checking if LPARs come up on " + cec.managedSystemMTMS);
                
                    // Use the lpar list of the cec
                    LinkedList lparlist = cec.getEssLpars();                        
                    ListIterator lparListIter = lparlist.listIterator(0);
                
                    // Prepare the pointers for the threads  
                    // The arrays are shared by all CECs checked; this CEC takes the next slots.
                    int first = countLparlist;
                    countLparlist += lparlist.size();
                
                    // For each lpar - create a thread checking if the lpar comes up
                    int i = first;
                    while (lparListIter.hasNext()) {
                        lpar = (UpdateableLpar)lparListIter.next();
                        lpars[i] = lpar;
                        ErrorArray[i] = null;
                        // Start threads
                        CdaRecoveryEffectorMonitorLparBoot recRebootThread = new CdaRecoveryEffectorMonitorLparBoot(i, ErrorArray, lpar);
                        threads[i] = new Thread(recRebootThread);
                        threads[i].start();
                        i++;                        
                    }
                }
            }

            // Join all Threads and Exceptions            
            for (int i = 0; i < countLparlist; i++) {
                CdaTrace.entry(TRACE_MASKD, CN, function, "Waiting for thread "+i+ "to end");
                // All threads must end before ErrorArray is read; join makes the writes from run()
                // visible to this thread.
                threads[i].join();
                CdaTrace.entry(TRACE_MASKD, CN, function, "Thread " + i + " ended, continuing...");
            }

            //  Open problem for each error on the exception stack
            for (int i = 0; i < countLparlist; i++) {
                if (ErrorArray[i] != null) {
                    CdaTrace.error(TRACE_MASKT, CN, function, "Found an error on Thread :"+i+" "+ErrorArray[i].getMessage(), ErrorArray[i]);
                    // The FRU is built from the LPAR of thread i.
                    lpar = lpars[i];
                    MMFru lparfru = new MMFru(1,
						       "N/A",
						       CdaProblem.PROBLEM_PRIORITY_MEDIUM,
						       lpar.lparLocationCode,
						       "N/A",
						       "N/A", 
						       lpar.storageFacilityImageMTMS, 
						       lpar.storageFacilityMTMS);
                    if(ErrorArray[i] instanceof CdaException)
                    	ex = (CdaException)ErrorArray[i]; // Save last exception for throwing it   
                    else
                    	ex = new CdaException(ErrorArray[i]);
                    String SrsSrcString = ex.getSrcString();
                    CdaProblem.openProblem(lpar.storageFacilityImageMTMS, new CdaProblem.Src(SrsSrcString), "Failed to reboot LPAR", true, true, lparfru);
                }
            }

            if(ex != null)
                throw ex;

            // Recording the CEC lets a later firing in power-fail recovery take the branch that
            // skips the first element.
            if(cec != null)  // At this point the "instance" owns a compatible cec structure
            	userData.put(CEC_BOOTED, cec);

        } catch(Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, function, e.getMessage(), e);
            CdaException ce;
            if (e instanceof CdaException)
                ce = (CdaException)e;
            else
                ce = new CdaException(e);            
            // Every error leaving fire() is made not maskable.
            ce.setSrcMaskable(false);
            throw ce;
        }

        CdaTrace.exit(TRACE_MASKT, CN, function, "");

    }
    public void run() {      
        String function = "run";     
        CdaTrace.begin(TRACE_MASKT, CN, function, "");           
        boolean up = false;
        int tries = 0;        
        // At most 600 tries 10 seconds apart, which is about 100 minutes per LPAR.
        while ( (! up) && tries < MAX_CHECKING_RETRIES ) {
			CdaTrace.entry(TRACE_MASKD, CN, function, "Thread " + threadNumber + " checking on LPAR: "+ threadLpar.lparLocationCode+ " try # "+ String.valueOf(tries));
			up = UpdateableLpar.isLparUp(threadLpar.lparLocationCode, threadLpar.lparId);
			tries++;
			try {
				Thread.sleep(CHECKING_INTERVAL);
			} catch (Exception sle) {
				CdaTrace.error(TRACE_MASKT, CN, function, "Sleep interupted!", sle);
			}
		}
	 
        // Did not boot - throw exception
        if(! up) {
            CdaException ex = new CdaException("Lpar " + threadLpar.lparLocationCode + " did not boot after "+ String.valueOf(tries) + " contact retries");                                          
            CdaTrace.error(TRACE_MASKT, CN, function, ex.getMessage(), ex);                    
            // Each thread writes only its own slot, so the threads never share a slot.
            ErrorArray[threadNumber] = ex;     // Error
        }   
        CdaTrace.exit(TRACE_MASKT, CN, function, "");                 
    }
}
