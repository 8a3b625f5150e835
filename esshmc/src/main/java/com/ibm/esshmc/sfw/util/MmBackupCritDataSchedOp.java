/*
 * Waits for the console framework's start marker file, then registers a weekly
 * backup-critical-data scheduled operation against the HMC, but only if none exists yet for that
 * target and schedulable. The run method does everything in one pass: a polling loop, then a check
 * on the scheduler followed by an add, with any exception traced and swallowed.
 */
package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hsc.websm.launch.schedops.schedulables.BackupCritDataPSchedulable;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MmBackupCritDataSchedOp
implements Runnable
{
	/** Trace mask for this class */
	private static final String TRACE_MASK = "ECASSFIT";

    public void run()
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASK, "<<-- BackupCritData.run()");

		File checkFile = new File("/opt/ccfw/TowersStarted");

		boolean wait = true;

		// Poll every 30 seconds until the console framework has started
		while(wait)
		{
            if(Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASK, "-->> Enter loop wait for 30 secs");
			// Because the sleep comes before the file check, run waits at least 30 seconds even
			// when the file already exists. An interrupt ends the loop without the file having
			// been seen, and scheduling still goes ahead.
			try
			{
	    			Thread.sleep(30000);
			}
			catch(InterruptedException exception)
			{
	    			if (Trace.LEVEL >= 1)
				{
	    				Trace.trace(TRACE_MASK, "<<-- Thread.sleep() terminate early");
	    				Trace.trace(TRACE_MASK, exception);
				}
				wait = false;
			}

			if(checkFile.exists())
			{
				wait = false;

				if (Trace.LEVEL >= 1)
    					Trace.trace(TRACE_MASK, "<<-- Exit loop, ccfw is initialized!!");
			}
		}

       try
       {
		// Properties passed along with the operation; the raw-typed map holds a single TYPE entry.
		Map either = new HashMap();
		either.put("TYPE", "DVD_ITEM");
		OperationTarget target = HMC.getHMC();
		HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
		BackupCritDataPSchedulable schedulable = new BackupCritDataPSchedulable();

		// This emptiness check keeps repeated runs from adding a second schedule.
		if(scheduler.getScheduledOperations(target, schedulable).isEmpty())
       	{
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASK, "<<-- BackupCritData.run()-->No Schedule Ops scheduled");   

           	// Calendar months are zero-based. The set call leaves the milliseconds taken from
           	// getInstance untouched, so the start instant carries the current millisecond.
           	Calendar calendar = Calendar.getInstance();
           	calendar.set(2006, 8, 8, 3, 0, 0);

           	// Weekly schedule with a one hour window
           	Schedule schedule = new Schedule(calendar.getTime(), 3600000L,
                                                       -1L,
                                                       604800000L);

           	// The Schedule above uses 3600000 ms, which is 60*60*1000, one hour, and 604800000 ms,
           	// which is 7*24*3600000, seven days.
           	ScheduledOperation scheduledOperation = new ScheduledOperation(target, schedulable, schedule, either);
			// The add goes through the target's own scheduler, not the HMCScheduler instance used
			// for the check above.
			target.getScheduler().addScheduledOperation(scheduledOperation);

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASK, "-->> BackupCritData.run()-->Schedule Ops scheduled");   
        }
        else
       	{
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASK, "BackupCritData.run()-->>Schedule Ops already scheduled");   
      	}           
        }
        catch(Exception e)
        {
				// A failure in the lookup or the add is only traced, and run returns with nothing
				// scheduled.
				if (Trace.LEVEL >= 1)
				{
					Trace.trace(TRACE_MASK, "BackupCritData.run()-->Exception Caught!!!");
					Trace.trace(TRACE_MASK, e);
				}
        }
        return;
    }
}
