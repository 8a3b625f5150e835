/*
 * Polls a status script once a minute and copies each output line that names a problem number onto
 * the matching MMProblem, then notifies the ProblemManager of the change. run first retries
 * getProblemManager until it succeeds, for at most 2000 attempts 20 seconds apart, and then enters
 * its polling loop.
 */
package com.ibm.esshmc.pa.eed;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMRunProcess;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Background thread that gets the offload status of the problems every minute.
 */
public class MMOffloadStatus
    implements Runnable
{
	private static final String TRACE_MASKT = "EPAOFFLT";
	private static final String TRACE_MASKF = "EPAOFFLF"; 
 	private static final String TRACE_MASKD = "EPAOFFLD"; 

	/**
	 * Run offload status.
	 */
	public void run() 
	{
		Trace.trace(TRACE_MASKF,"--> MMOffloadStatus()");
		ProblemManager pMgr=null;
		boolean infinite=true;
		int count=0;
		//wait until the pa is done restarting.
		while ((count<2000) && (infinite)) {
			try {
				pMgr = ProblemManager.getProblemManager();
				infinite=false;
			} 
			catch (Exception e) {
				try {
					Trace.trace(TRACE_MASKF,"Start sleeping for 20 seconds.");
					Thread.sleep(20000);
					Trace.trace(TRACE_MASKF,"Done sleeping for 20 seconds.");
				}
				catch (Exception a){
				}
			}
			count++;
		}
		boolean polling = true;
		while (polling)
		{
			try {
				// The script is run with no arguments; its stdout and return code are read after
				// run returns.
				Vector cmd = new Vector();
				cmd.add("/opt/esshmc/bin/getNewOffloadStatus.pl");
				MMRunProcess run = new MMRunProcess(cmd);
				run.run();
				String out = run.getStdout();
				int rc = run.getReturnCode();
				if (out != null && out.length() != 0) {
					Trace.trace(TRACE_MASKT,"output='"+out+"'");
				}
				// A non-zero return code is only traced; the output is still parsed.
				if (rc != 0) {
					Trace.trace(TRACE_MASKT,"return code from getNewOffloadStatus.pl is '"+rc+"'");
				}
				if (out != null && out.length() > 0) {
					String[] lines = out.split("\n");
					for (int i=0;i<lines.length;i++) {
						Trace.trace(TRACE_MASKT,"lines["+i+"]='"+lines[i]+"'");
						// The whole line must match; for example "x Problem number: 42 done" gives
						// group "42".
						Pattern p = Pattern.compile(".*Problem number: ([0-9]+).*");
						Matcher m = p.matcher(lines[i]);
						// Status lines carry "Problem number: <n>"; the line is stored on that problem.
						if (m.matches()) {
							String problemStr = m.group(1);
					        // Only digits can reach here, so only a number too large for an int
					        // throws; the catch below then skips the rest of this poll's lines.
					        int problemNumber = new Integer(problemStr).intValue();
					        Trace.trace(TRACE_MASKD,"problem number is '"+problemNumber+"'");
					        for (Iterator it=pMgr.getAllProblems().iterator(); it.hasNext(); ) {
								Problem prob = (Problem) it.next();
								// Only the first problem with that number is updated; break ends
								// the search even when that problem is not an MMProblem.
								if (prob.getProblemNumber() == problemNumber) {
									Trace.trace(TRACE_MASKD,"found the problem!");
									if (prob instanceof MMProblem) {
										MMProblem mmProb = (MMProblem)prob;
										mmProb.setOffloadStatus(lines[i]);
										Trace.trace(TRACE_MASKD,"mmProb.getOffloadStatus() = '"+mmProb.getOffloadStatus()+"'");
										// Called after setOffloadStatus so the manager sees the
										// new status.
										pMgr.changed(mmProb);
									}
									break;
								}
							}
						}
					}
				}
			} 
			catch (Exception e) {
				Trace.trace(TRACE_MASKT,"exception caught");
				Trace.trace(TRACE_MASKT,e);
			}
			try {
				// Sleeps 60000 ms, one minute, between polls, including after a caught exception.
				Thread.sleep(60000);
			}
			catch (Exception e){
			}
		}
		Trace.trace(TRACE_MASKF,"<-- MMOffloadStatus()");
		return;
	}
}
