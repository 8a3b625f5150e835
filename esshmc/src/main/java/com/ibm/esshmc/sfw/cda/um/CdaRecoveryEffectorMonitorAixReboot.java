/*
 * Waits for the OS reboot of each selected LPAR by running that LPAR's monitorReboot on its own
 * thread, then checks that each one answers again. fire creates one worker instance per element,
 * each holding its list index and a shared Exception array, and run stores any failure in its own
 * slot. After joining all threads, fire opens a problem for each failed LPAR; if none failed, it
 * polls each LPAR's running code up to 90 times. Progress for the OS reboot step goes from in
 * progress to complete, or to suspended with a CdaException thrown.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * CdaRecoveryEffectorMonitorAixReboot is responsible for monitoring 
 * the AIX reboot of each LPAR, one thread per LPAR 
 */

public class CdaRecoveryEffectorMonitorAixReboot implements Effector,
        Runnable {
    private static final String TRACE_MASKT = "ECDARMRT";
    private static final String TRACE_MASKF = "ECDARMRF";
    private static final String TRACE_MASKD = "ECDARMRD";
    public static final String CN = "CdaRecoveryEffectorMonitorAixReboot";
    /**
     * Shared by all worker instances of one fire call. Slot i is written only by the thread for
     * the i-th element, and fire reads it only after every join, which makes the writes visible.
     */
    private volatile Exception[] ErrorArray;
    private int threadNumber;
    private UpdateableLpar threadLpar;

    
    /**
     * Form used for the coordinating fire; the worker fields stay unset until fire creates the
     * array.
     */
    public CdaRecoveryEffectorMonitorAixReboot() {

    }

    /**
     * Worker form: newThreadNumber must be a valid index into newErrorArray, the slot where run
     * stores this LPAR's failure.
     */
    public CdaRecoveryEffectorMonitorAixReboot(int newThreadNumber,
            Exception[] newErrorArray, UpdateableLpar aLpar) {
        this.threadNumber = newThreadNumber;
        this.threadLpar = aLpar;
        this.ErrorArray = newErrorArray;
    }

    /**
     * Monitor the reboot
     * @param context The details for initializing
     * @exception ValueException, EffectorException
     * 
     */
    public void fire(Context context) throws ValueException, EffectorException {
        // Max number of RMC checks 
        final int MAXRMCTRIES = 90;
        // Set the error to null
        CdaException mainCdaException = null;
        String methodName = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        // Get the list of elements from context
        Map inMap = context.getUserData();
        // Every failure below reaches the catch and leaves as a CdaException. This includes an
        // empty element list from getFirst, an interrupted join and the error thrown at the end.
        try {
            LinkedList elementList = (LinkedList) inMap
                    .get("CDA_SELECTED_UPDATEABLE_ELEMENT");

            UpdateableLpar currentLpar = (UpdateableLpar) elementList.getFirst();
            CdaUpdateBundle currentBundle = currentLpar.parentPackage
                    .getParentUpdateBundle();

            currentBundle.updateProgress(currentLpar.parentPackage
                    .getParentUpdateGroup().getUpdatePackageList(),
                    "OS reboot", 900, CdaSD.IN_PROGRESS);

            Iterator iterator = elementList.listIterator(0);
            // The array sizes come from the list size, so element j, thread j and slot j line up;
            // the error loop relies on this when it calls elementList.get(j).
            int threadsRemaining = elementList.size();
            Thread[] thisManyThreads = new Thread[threadsRemaining];
            // Set up an error array shared with the threads:
            ErrorArray = new Exception[threadsRemaining];
            int full_thread_number = 0;
            while (iterator.hasNext()) {

                // Grab an element
                currentLpar = (UpdateableLpar) iterator.next();

                // initialize to no error
                ErrorArray[full_thread_number] = null;

                CdaRecoveryEffectorMonitorAixReboot CdaReboot = // create new
                                                                // instance
                new CdaRecoveryEffectorMonitorAixReboot(
                                        full_thread_number, ErrorArray,
                                        currentLpar);
                // create the thread:
                thisManyThreads[full_thread_number] = new Thread(CdaReboot);
                // run the thread:
                thisManyThreads[full_thread_number].start();
                // increment:
                full_thread_number++;
            } // while iterator.hasNext()
            int j;

            // Joins in list order; for a thread that has already ended, join returns at once.
            for (j = 0; j < thisManyThreads.length; j++) {
                CdaTrace.entry(TRACE_MASKD, CN, methodName,
                        "Waiting for thread " + j + "to end");
                thisManyThreads[j].join();
                CdaTrace.entry(TRACE_MASKD, CN, methodName, "Thread " + j
                        + " ended, continuing...");
            }

            // Each failed slot gets its own problem. mainCdaException ends up as the error of the
            // last failed thread, and any failure skips the final RMC check.
            for (j = 0; j < thisManyThreads.length; j++) {
                if (ErrorArray[j] != null) {
                    CdaTrace.error(TRACE_MASKT, CN, methodName,
                            "Found an error on Thread :" + j + " "
                                    + ErrorArray[j].getMessage(),
                            ErrorArray[j]);
                    // The problem is opened against the LPAR of the failed thread
                    UpdateableLpar failedLpar = (UpdateableLpar) elementList.get(j);
                    MMFru fru = new MMFru(1, "N/A",
                            CdaProblem.PROBLEM_PRIORITY_MEDIUM,
                            failedLpar.lparLocationCode, "N/A", "N/A",
                            failedLpar.storageFacilityImageMTMS,
                            failedLpar.storageFacilityMTMS);
                    if (!(ErrorArray[j] instanceof com.ibm.esshmc.sfw.cda.common.CdaException)) {
                        mainCdaException = new CdaException(ErrorArray[j]);
                    } else {
                        mainCdaException = (CdaException) ErrorArray[j];
                    }
                    //Try to open a problem 
					CdaProblem.openProblem(failedLpar.storageFacilityImageMTMS,
					            new CdaProblem.Src(mainCdaException.getSrcString()),"Failed to reboot LPAR",true, true, fru);
                }
            }

            if (mainCdaException == null) {
            	// Do a final check on LPARs and wait for RMC to poweron
            	// Sleep before checking
            	CdaTrace.entry(TRACE_MASKT, CN, methodName, 
            			"Checking one more time on each EssServerPartition RM to make sure they came back after RMC initial recycling");
            	// Each LPAR gets a 10 second wait and then up to MAXRMCTRIES calls to
            	// getRunningCode, with no pause between calls; the first call that returns ends
            	// the retries.
            	iterator = elementList.listIterator(0);
                while (iterator.hasNext()) {
            		try {
                		// Wait some time so resource manager has time to come up
            			int sleepTimeBeforeFinalRmcCheck = 10000;
                		CdaTrace.entry(TRACE_MASKT, CN, methodName, "Sleeping " + sleepTimeBeforeFinalRmcCheck/1000 +" sec before check");
                		Thread.sleep(sleepTimeBeforeFinalRmcCheck);
                	}
                	catch (Exception e) {
                		// An interrupted sleep is only traced, and the check goes on.
                		CdaTrace.error(TRACE_MASKT,CN, methodName, "Sleep interrupted");
                	}
            	
            		// Grab an element
            		currentLpar = (UpdateableLpar) iterator.next();
            		// check to see if this LPAR is up and has RMC
            		boolean done = false;
                	for (int i = 0; i < MAXRMCTRIES && !done; i++) {
                		try {
                			currentLpar.getRunningCode(CdaSD.CDA_LPAR_SFI);
                			done = true;
                		}
                		catch (Exception e) {
                			CdaTrace.error(TRACE_MASKD, CN, methodName, "Error contacting EssServerPartition - retrying", e);
                		}
                	}
                	// A failed LPAR sets mainCdaException, but the loop still checks the rest.
                	// With two unreachable LPARs, the message names the later one.
                	if (!done) {
                		mainCdaException = new CdaException("IBM.EssServerPartition not reachable after " 
                				+ String.valueOf(MAXRMCTRIES) + 
                				" attempts post initial RMC recycling on " + currentLpar.getServerLocationCode());
                	}
                	else {
                		CdaTrace.entry(TRACE_MASKT, CN, methodName, "Final check on " + currentLpar.getServerLocationCode() + " passed!");
                	}
                }    	
            }
            if (mainCdaException != null) {
                // currentLpar is the last element iterated, and its package's group supplies the
                // list for this progress update.
                currentBundle.updateProgress(currentLpar.parentPackage
                        .getParentUpdateGroup().getUpdatePackageList(),
                        "OS reboot", 0, CdaSD.SUSPENDED);
                // Thrown inside the try, so it passes through the catch below, which marks it not
                // maskable and throws it again.
                throw mainCdaException;
            }
            currentBundle.updateProgress(currentLpar.parentPackage
                    .getParentUpdateGroup().getUpdatePackageList(),
                    "OS reboot", 0, CdaSD.COMPLETE);

        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(),
                    e);
            CdaException cdaEx;
            if (e instanceof CdaException) {
                cdaEx = (CdaException) e;
            } else {
                cdaEx = new CdaException(e);
            }
            // We don't want to opencucv here - we're handling it ourselves
            cdaEx.setSrcMaskable(false);
            throw cdaEx;
        }
        // Reached only on success, because the catch rethrows and there is no finally.
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

    }

    /**
     * Run is invoked for a thread's execution
     **/
    public void run() {
        String methodName = "run";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        try { // try for the exception
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Thread "
                    + this.threadNumber + " Rebooting LPAR");
            this.threadLpar.monitorReboot();
        } catch (Exception e) { // got some sort of error:
            CdaTrace.error(TRACE_MASKT, CN, methodName, e
                    .getMessage(), e);
            // Stored instead of thrown, because an exception from run would not reach fire; fire
            // reads this slot after joining the thread.
            this.ErrorArray[this.threadNumber] = e;
        } finally {
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        }

    }
}
