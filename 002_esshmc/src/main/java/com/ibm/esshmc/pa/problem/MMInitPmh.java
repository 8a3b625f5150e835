/*
 * Runs the native pmh.sh script with root rights when used as a Runnable, and traces the outcome.
 * run() first checks that the script file exists, is a readable regular file and is not empty.
 * That check only decides whether a "not found" trace is written, since the launch through
 * RootProcess happens either way. The return code is traced whether the launch succeeds or fails.
 * Any other exception ends the run without a trace unless tf is set.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.RootProcess;

import java.io.File;

/**
 *  The class intent is to run the native "pmh.sh" script as root.
 */


public class MMInitPmh implements Runnable 
{

    // Trace Constants
    private static final String TRACE_MASKT = "EPAMAART"; // Trace
    private static final String TRACE_MASKF = "EPAMAARF"; // FFDC
    private static final String TRACE_MASKD = "EPAMAARD"; // Diags
    
    /**
     * Gates tracing in the outer catch of run(); it starts false and nothing here sets it.
     */
    private boolean tf = false;

    public MMInitPmh() 
    {
 
    }


    public void run() 
    {
        if ( 1 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKD, "--> MMInitPmh.run()");
        try
        {
            int rc = 0;
            
            File file = new File("/opt/ccfw/native/runAsRoot/pmh.sh");
            boolean exists= file.exists();
            // A missing, empty or unreadable script only produces a trace at level 3 or above, and
            // execution still goes on to the launch below.
            if (exists && file.isFile() && file.canRead() 
                && file.length() > 0) 
            {  // all is well
                
               
            }
            else 
            {
                if ( 3 <= Trace.LEVEL )
                    Trace.trace(TRACE_MASKD, "MMInitPmh.run() -- File "+ file +" not found.");
            }
            
            // A failed launch is traced and leaves rc at -1, so it is not reported as a success.
            try 
            {
                rc = RootProcess.executeProgram("pmh.sh");
            } 
            catch (Exception e) 
            {
                rc = -1;
                Trace.trace(TRACE_MASKD, "MMInitPmh.run() -- pmh.sh could not be started ");
                Trace.trace(TRACE_MASKD, e);
            }
            
            // Both branches write the same trace, so rc is recorded at every trace level.
            if ( 3 <= Trace.LEVEL )
                Trace.trace(TRACE_MASKD, "MMInitPmh.run() pmh.sh --- rc = " + rc);        
            else
                Trace.trace(TRACE_MASKD, "MMInitPmh.run() pmh.sh --- rc = " + rc);        
    
            
            if ( 1 <= Trace.LEVEL )
                Trace.trace(TRACE_MASKT, "<-- MMInitPmh.run() "); 


        }
        catch(Exception e)
        {
            if ( tf )
            {
                Trace.trace(TRACE_MASKD, "MMInitPmh.run() -- Got an exception ");
                Trace.trace(TRACE_MASKD, e);
            }
        }


    }

    private static int getExitStatus(NativeProcess proc) 
    {
        boolean interrupted = false;
        int exitStatus = -1;
        // Waits again after each InterruptedException, so the loop ends only once waitFor returns
        // a status, which replaces the initial -1.
        while (!interrupted) 
        {
            try 
            {
                exitStatus = proc.waitFor();
                interrupted = true;
            } 
            catch (InterruptedException ie) 
            {
            }
        }
        if ( 2 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKF,
                "Exit status from root program = " + exitStatus);

        return exitStatus;
    }

}
