/*
 * Restarts the storage facility code on all selected LPARs in parallel and opens a problem for
 * each LPAR that fails. fire reads the LPAR list under "CDA_SELECTED_UPDATEABLE_ELEMENT", writes
 * the current phase on the first LPAR, and starts one thread per LPAR. Each thread runs another
 * instance of this class, built with its index, a shared error array and its LPAR. Each worker
 * resets the LPAR's norsStart flag, starts the code, and stores any exception in its own slot.
 * After joining all threads, fire opens a problem for each filled slot and rethrows the last one
 * as a non-maskable CdaException.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class will reset the norsStart flag on the SF LPARS then
 * start the SF LPARs
 */
public class CdaRecoveryEffectorSynchronizedIml
implements Effector, Runnable
{
    private static final String TRACE_MASKT = "ECDARSIT";
    private static final String TRACE_MASKF = "ECDARSIF";
    private static final String TRACE_MASKD = "ECDARSID";
    public static final String CN = "CdaRecoveryEffectorSynchronizedIml";

    /**
     * Shared between fire and the workers it creates. fire allocates one slot per LPAR, and each
     * worker writes only the slot at its threadNumber, so no two threads write the same element.
     */
    private volatile Exception[] ErrorArray;
    /**
     * Index of this worker's slot in ErrorArray; it and threadLpar are set only by the
     * three-argument constructor that fire uses.
     */
    private int threadNumber;
    private UpdateableLpar threadLpar;

    public CdaRecoveryEffectorSynchronizedIml(){}
    /**
    * Construct an executable instance of this class which does synchronized
    * imls on storage facilities lpars
    * @param tid the number (index) of this thread
    * @param pErrorArray the error list where the error will be placed (by tid)
    * @param lpar the lpar on which the ssc will be loaded (the sf lpar)
    */
    public CdaRecoveryEffectorSynchronizedIml (int tid, Exception[] pErrorArray, UpdateableLpar lpar)
    {
        threadNumber = tid;
        threadLpar = lpar;
        ErrorArray = pErrorArray;
    }
    
    /**
     * see super class.
     */
    public void fire(Context context)
    throws ValueException,EffectorException {
        UpdateableLpar lpar = null;
        CdaException e = null;
        String method = "fire";

        CdaTrace.begin(this.TRACE_MASKT, this.CN, method, "");

        Map map = context.getUserData();
        try
        {
            LinkedList list = (LinkedList) map.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
    
            try 
            {
                // If the list is empty, getFirst throws and this catch only traces it. The thread
                // count is then 0 and fire returns without error. A failure to write the phase
                // status likewise does not stop the IML.
                lpar = (UpdateableLpar)list.getFirst();
    
                CdaUtilities.setCdaStatusOnLpar (lpar.storageFacilityImageMTMS, "cdaUpdatePhaseEffector", 
                        "CdaRecoveryEffectorSynchronizedIml");
                CdaUtilities.setCdaStatusOnLpar (lpar.storageFacilityImageMTMS, "cdaUpdatePhasePackage", 
                        "SFI");
            } 
            catch (Exception e1) 
            {
                CdaTrace.error(TRACE_MASKT, CN, method,
                        "Could not write progress on LPAR: "+e1.getMessage(),e1);
            }
    
    
            Iterator iter = list.listIterator(0);
            
            int numberOfThreads = list.size();
    
            Thread[] threadArray = new Thread[numberOfThreads];
    
            // A fresh array is made on each fire, sized to the list, so slot tid matches list
            // position tid.
            ErrorArray = new Exception[numberOfThreads];
    
            int tid = 0;
    
            while (iter.hasNext())
            {
                lpar = (UpdateableLpar) iter.next();
                ErrorArray[tid] = null;
    
                // Every worker gets the same array reference. Each thread starts at once, so all
                // LPARs are processed concurrently.
                CdaRecoveryEffectorSynchronizedIml iml = 
                new CdaRecoveryEffectorSynchronizedIml (tid, ErrorArray, lpar);
                
                Thread myThread = new Thread(iml);
    
                threadArray[tid] = myThread;
                myThread.start();
                tid++;
            }
    
            // All threads are joined before any slot is read. Because of join, each worker's write
            // to its slot is visible here.
            for (int i = 0; i < numberOfThreads; i++)
            {
                CdaTrace.entry (TRACE_MASKD, CN, method, "Waiting for thread " + i +
                "to end");
                threadArray[i].join();
                CdaTrace.entry (TRACE_MASKD, CN, method, "Thread " + i +
                " ended, continuing...");
            }
            // list.get(i) maps a slot back to its LPAR because the workers were created in list
            // order.
            for (int i = 0; i < numberOfThreads; i++)
            {
                if (ErrorArray[i] != null)
                {
                    CdaTrace.error (TRACE_MASKT, CN, method, "Found an error on Thread :"+
                    i+" " + ErrorArray[i].getMessage(), ErrorArray[i]);
    
                    //the LPAR handled by the failed thread
                    lpar = (UpdateableLpar) list.get(i);

                    //open a problem - save the src string
                    MMFru mmFru = 
                    new MMFru(
                            1, 
                            "N/A", 
                            CdaProblem.PROBLEM_PRIORITY_MEDIUM, 
                            lpar.lparLocationCode, //interestingFruLc
                            "N/A", //sparcPLocCode
                            "N/A", //sparc serial #
                            lpar.storageFacilityImageMTMS, 
                            lpar.storageFacilityMTMS);
                    // Other exceptions are wrapped so that an SRC string is available for the
                    // problem. e is overwritten on each failure: with failures on threads 0 and 2,
                    // both problems are opened and thread 2's exception is rethrown.
                    if (ErrorArray[i] instanceof CdaException)
                    {
                        e = (CdaException)ErrorArray[i]; 
                    }
                    else
                    {
                        e = new CdaException (ErrorArray[i]);
                    }
                    CdaProblem.openProblem(lpar.storageFacilityImageMTMS,
                            new CdaProblem.Src(e.getSrcString()), 
                            "Failed to load CPSS", 
                            true, //isSrcMaskable
                            true, //waitForProblem 
                            mmFru);
                }
            }
            if (e != null)
            {
                //re-throw the CdaException
                throw e;
            }
        } 
        catch (Exception e1) 
        {
            // Everything lands here, including the rethrow above. The exception is made
            // non-maskable before it is thrown, while the problems opened above pass maskable
            // true.
            CdaTrace.error(TRACE_MASKT, CN, method, e1.getMessage(),e1);
            if (e1 instanceof CdaException)
            {
                e = (CdaException)e1; 
            }
            else
            {
                e = new CdaException (e1);
            }
            e.setSrcMaskable(false);
            throw e;
        }
        CdaTrace.exit(TRACE_MASKT, CN,method, "");
    }
    /**
    * run the thread
    */
    public void run()
    {
        //Initialize method name and begin trace
        String method = "run";
        CdaTrace.begin(this.TRACE_MASKT, this.CN, method, "");
        try
        {
            // Runs on the worker thread. The norsStart reset comes before startSharkCode for this
            // LPAR.
            CdaTrace.entry (TRACE_MASKD, CN, method, "Thread "+threadNumber+" IMLing LPAR");

            //reset the norsStart flag of the LPAR
            UpdateableLpar.resetNorsStart(threadLpar.serverLocationCode, threadLpar.lparName,
                     threadLpar.storageFacilityImageMTMS);

            //start the storage facility code on the LPAR
            threadLpar.startSharkCode();

        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(), e);
            // Exceptions are not rethrown from run; they are recorded in this worker's slot for
            // fire to handle after the join.
            ErrorArray[threadNumber] = e;
        }
        finally
        {
            //exit trace
            CdaTrace.exit(TRACE_MASKT, CN,method, "");
        }
    }
}
