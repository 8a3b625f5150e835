/*
 * Runs external management command-line tools on a worker thread with a time limit and turns their
 * standard output into values for callers. Each static helper creates a new instance and calls
 * executeCommand. That method starts the thread, whose run method fills exitCode and stdoutBuffer,
 * then joins it for a number of seconds. Lines of the form "key=value,key=value" are parsed into
 * maps by the attribute helpers, and lssyscfg queries go through runLsSysCfg. cleanupSFGenesis
 * chains these helpers: it checks that exactly two managed systems are in standby, shuts down
 * partitions and polls them, deletes resources, then removes every partition profile.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class SfmHmcCommand extends Thread
{

	/**
	 * Prefixed to the tool path for the state-changing and script commands, so the tool path and
	 * its arguments follow it as separate argv entries.
	 */
	public static String SUDO_CMD = "/opt/esshmc/bin/mmhmccmd";
	public static String LSHWRES_CMD = "/opt/hsc/bin/lshwres";
	public static String LSSYSCFG_CMD = "/opt/hsc/bin/lssyscfg";
	public static String CHSYSSTATE_CMD = "/opt/hsc/bin/chsysstate";
	public static String RMSYSCFG_CMD = "/opt/hsc/bin/rmsyscfg";
	public static String CHSYSCFG_CMD = "/opt/hsc/bin/chsyscfg";
	public static String GETRIOTOPO_CMD = "/opt/hsc/bin/getRioTopology";
	public static String RIOERRANALYSIS_CMD = "/opt/esshmc/bin/RioErrorAnalysis";
	public static String RIODRCINDEX_CMD = "/opt/esshmc/bin/rioDrcindex";
	public static String VERIFYMULTIHUB_CMD = "/opt/esshmc/bin/verifyMultihub";
	public static String SETMULTIHUB_CMD = "/opt/esshmc/bin/autoSetMh";
	public static String PERL_CMD = "/usr/bin/perl";
	public static String MV_CMD = "/bin/mv";
	/**
	 * In seconds; used both as the join limit passed to executeCommand and as the count of
	 * one-second polls in cleanupSFGenesis.
	 */
	public static final int TIMEOUT = 120;

	/**
	 * Set by executeCommand just before start and read by run as the argv passed to
	 * ProcessBuilder, which starts the program directly with no shell, so each element reaches the
	 * program as one argument.
	 */
	protected String[] command;
	/**
	 * One String per stdout line, without line terminators; created only after the process has
	 * started, so it stays null when start fails, and in that case exitCode is -2.
	 */
	public Vector stdoutBuffer;
	/**
	 * The process exit value, or -1 if the worker was interrupted in waitFor, or -2 for any other
	 * exception in run.
	 */
	public int exitCode;
	/**
	 * Volatile so that the caller thread in executeCommand sees the Process published by the
	 * worker thread and can destroy it on timeout.
	 */
	private volatile Process process;
	
    public void run()
	{
		String cmd = "";
		for (int i = 0; i < command.length; i++)
		    cmd += (command[i] + " ");
		SfmUtils.trace("command execution started = " + cmd);
		
		BufferedReader is = null;

		try
		{
			// Stderr is sent to /dev/null, so only stdout is captured and the child never blocks
			// writing to an unread error pipe.
			Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.to(new java.io.File("/dev/null"))).start();
			process = p;
			is = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line;
			stdoutBuffer = new Vector();

			// Stdout is read to end of stream before waitFor, so the child cannot stall on a full
			// output pipe while this thread waits for it to exit.
			while ((line = is.readLine()) != null)
			{
			    SfmUtils.trace("> " + line);
			    stdoutBuffer.add(line);
			}
    
			p.waitFor();
			SfmUtils.trace("command done");
			exitCode = p.exitValue();
			SfmUtils.trace("Exit Code = " + exitCode);
		}
		catch (InterruptedException ie)
		{
		    // Reached when executeCommand interrupts this thread on timeout while it is waiting in
		    // waitFor.
		    SfmUtils.trace("Interrupted");
		    exitCode = -1;
		}
		catch (Exception ex)
		{
		    // Covers failures such as the executable being missing when start is called.
		    SfmUtils.traceStack(ex);
		    exitCode = -2;
		}
		finally
		{
			// Errors while closing the streams are ignored, so cleanup never changes exitCode.
			try
			{
				if (is != null)
					is.close();
				if (process != null)
				{
					process.getErrorStream().close();
					process.getOutputStream().close();
				}
			}
			catch (Exception ex)
			{
			}
		}
		SfmUtils.trace("command done");
	}
    
    /**
     * Returns true when the worker thread ended within timeoutSecond seconds and false on timeout;
     * true does not mean success, so callers still check exitCode. Because it calls Thread.start,
     * each instance can run only one command, and a second call throws
     * IllegalThreadStateException.
     */
    public boolean executeCommand(String[] cmd, int timeoutSecond)
    {
        SfmUtils.trace("Entering");
	try
	{
	    command = cmd;
	    this.start();
	    // For example, TIMEOUT 120 becomes join(120000); a timeoutSecond of 0 becomes join(0),
	    // which waits with no limit.
	    this.join(timeoutSecond * 1000); // convert the second to ms
	}
	catch (InterruptedException e)
	{
	    // An interrupt of the calling thread ends the wait early and falls through to the isAlive
	    // check below.
	    SfmUtils.trace("InterruptedException");
	}
	
	if (this.isAlive()) // command running too long, time out
	{
	    SfmUtils.trace("Command TimeOut");		
	    this.interrupt();
	    // Copied to a local because the worker may not have set it yet; if it is null, the process
	    // never started and only the thread is interrupted.
	    Process proc = process;
	    if (proc != null)
	        proc.destroy();
	    return false;
	}
		
	SfmUtils.trace("command done");
	return true;
    }

	/**
	 * Splits on commas, then splits each piece at its first '=' and trims both sides. For example,
	 * "a=1, b = x=y ,c" gives {a=1, b=x=y}, and "c" is traced as wrong format. A repeated key
	 * keeps its last value, and a null input is swallowed by the catch, giving an empty map.
	 */
	protected static Map convertAttributeStringToMap(String attributeString)
	{
		HashMap map = new HashMap();

		try
		{
			String[] s = attributeString.split(",");
			for (int i = 0; i < s.length; i++)
			{
				String s1[] = s[i].split("=", 2);
				if (s1.length != 2)
					SfmUtils.trace("Wrong format --> " + s[i]);
				else
					map.put(s1[0].trim(), s1[1].trim());
			}
		}
		catch (Exception e)
		{
		}
		return map;
	}

	/**
	 * Takes only the first line that contains both '=' and ',', so a lone "a=1" line is skipped;
	 * returns null when no line qualifies.
	 */
	protected static Map getAttributeMap(Vector v)
	{
		String s = null;
		for (Iterator i = v.iterator(); i.hasNext();)
		{
			String s1 = (String) i.next();
			if (s1.indexOf("=") == -1 || s1.indexOf(",") == -1)
				continue;
			s = s1;
			break;
		}
		
		if (s == null)
			return null;
		
		return convertAttributeStringToMap(s);
	}

	/**
	 * Applies the same filter as getAttributeMap but keeps every qualifying line, producing one
	 * map per line in output order, or an empty Vector.
	 */
	protected static Vector getAttributeMapVector(Vector v)
	{
		Iterator i = v.iterator();
		Vector retVal = new Vector();
		while (i.hasNext())
		{
			String s = (String) i.next();
			if (s.indexOf("=") != -1 && s.indexOf(",") != -1)			
				retVal.add(convertAttributeStringToMap(s));
		}
		return retVal;
	}
	
	/**
	 * Returns -1 on timeout, a non-zero exit, unparsable output or a missing key; otherwise the
	 * float is truncated by the int cast, so "15.75" gives 15.
	 */
	public static int getInstalledSysProcUnits(String mtms)
	{
		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");
		
		if (cmd.executeCommand(new String[] {LSHWRES_CMD, "-r", "proc", "-m", mtms, "--level", "sys",}, TIMEOUT))
		{
	    	if (cmd.exitCode != 0)
	    	{
		    	SfmUtils.trace("exitCode != 0, command failed");
		    	return -1;
	    	}
		}
		else
		{
	    	SfmUtils.trace("Command TimeOut");
	    	return -1;
		}

		Map attrMap = getAttributeMap(cmd.stdoutBuffer);
		if (attrMap == null)
		{
			SfmUtils.trace("failed to parse command output");
			return -1;
		}
		
		String s = (String) attrMap.get("installed_sys_proc_units");
		if (s != null && SfmUtils.validateFloat(s))
		{
			float f = Float.parseFloat(s);
			int retVal = (int) f;		
			SfmUtils.trace("installed_sys_proc_units = " + retVal);
			return retVal;
		}
		else
		{
			SfmUtils.trace("installed_sys_proc_units not found or not float");
			return -1;
		}

	}

	/**
	 * Follows the same flow as getInstalledSysProcUnits, but the installed_sys_mem value must pass
	 * validateInteger and is returned unchanged.
	 */
	public static int getInstalledSysMemory(String mtms)
	{
		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");
		
		if (cmd.executeCommand(new String[] {LSHWRES_CMD, "-r", "mem", "-m", mtms, "--level", "sys",}, TIMEOUT))
		{
	    	if (cmd.exitCode != 0)
	    	{
		    	SfmUtils.trace("exitCode != 0, command failed");
		    	return -1;
	    	}
		}
		else
		{
	    	SfmUtils.trace("Command TimeOut");
	    	return -1;
		}

		Map attrMap = getAttributeMap(cmd.stdoutBuffer);
		if (attrMap == null)
		{
			SfmUtils.trace("failed to parse command output");
			return -1;
		}

		String s = (String) attrMap.get("installed_sys_mem");
		if (s != null && SfmUtils.validateInteger(s))
		{
			int retVal = Integer.parseInt(s);
		
			SfmUtils.trace("installed_sys_mem = " + retVal);
			return retVal;
		}
		else
		{
			SfmUtils.trace("installed_sys_mem not found or not integer");
			return -1;
		}
	}
	
	/**
	 * With -F the tool prints the bare value, so the first line is read directly instead of being
	 * parsed as attributes; empty output makes get(0) throw, which is caught and gives -1.
	 */
	public static int getFirmwareMemory(String mtms)
	{
		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");
		
		if (cmd.executeCommand(new String[] {LSHWRES_CMD, "-r", "mem", "-m", mtms, "--level", "sys", "-F", "sys_firmware_mem"}, TIMEOUT))
		{
	    	if (cmd.exitCode != 0)
	    	{
		    	SfmUtils.trace("exitCode != 0, command failed");
		    	return -1;
	    	}
		}
		else
		{
	    	SfmUtils.trace("Command TimeOut");
	    	return -1;
		}

		String s = null;
		try
		{
			s = (String) cmd.stdoutBuffer.get(0);
		}
		catch(Exception ex)
		{
			SfmUtils.traceStack(ex);
			return -1;
		}
		
		if (s != null && SfmUtils.validateInteger(s))
		{

			int retVal = Integer.parseInt(s);
		
			SfmUtils.trace("sys_firmware_mem = " + retVal);
			return retVal;
		}
		else
		{
			SfmUtils.trace("sys_firmware_mem not found or not integer");
			return -1;
		}
	}

	/**
	 * executeGetRioTopology_F only returns 0 or -1, so this returns -1 only when the -f run times
	 * out.
	 */
	public static int executeGetRioTopology(String mtms)
	{
		SfmUtils.trace("Entering");
		int res;

		// calling getRioTopology with mtms and "-f" parameter
		res = executeGetRioTopology_F( mtms );
		if( res != 0 ) {
			SfmUtils.trace("command (-f) failed");
			return -1;
		}
		
		SfmUtils.trace("Done");
		return 0; 
	}

	/**
	 * Returns 0 whenever the command ends in time, whatever its exit code, which is only traced.
	 */
	public static int executeGetRioTopology_F(String mtms)
	{
		SfmUtils.trace("Entering");
		SfmHmcCommand cmd = new SfmHmcCommand();
		
		if (cmd.executeCommand(new String[] {SUDO_CMD, GETRIOTOPO_CMD, mtms, "-f"}, TIMEOUT))
		{
			SfmUtils.trace("exitCode = " + cmd.exitCode);
	    }
		else
		{
			SfmUtils.trace("Command (-f) TimeOut");
			return -1;
		}

		SfmUtils.trace("Done");
		return 0;
	}

	/**
	 * Same as executeGetRioTopology_F but with "-v", and likewise returns 0 whenever the command
	 * ends in time.
	 */
	public static int executeGetRioTopology_V(String mtms)
	{
		SfmUtils.trace("Entering");
		SfmHmcCommand cmd = new SfmHmcCommand();
		
		if (cmd.executeCommand(new String[] {SUDO_CMD, GETRIOTOPO_CMD, mtms, "-v"}, TIMEOUT))
		{
			SfmUtils.trace("exitCode = " + cmd.exitCode);
	    }
		else
		{
			SfmUtils.trace("Command (-v) TimeOut");
			return -1;
		}

		SfmUtils.trace("Done");
		return 0;
	}

	/**
	 * Returns the single output line unchanged, or null on timeout, a non-zero exit, or output
	 * that is not exactly one line.
	 */
	public static String getSFSState(String mtms)
	{
		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");
		
		if (cmd.executeCommand(new String[] {LSSYSCFG_CMD, "-r", "sys", "-m", mtms, "-F", "state"}, TIMEOUT))
		{
	    	if (cmd.exitCode != 0)
	    	{
		    	SfmUtils.trace("exitCode != 0, command failed");
		    	return null;
	    	}
		}
		else
		{
	    	SfmUtils.trace("Command TimeOut");
	    	return null;
		}
		
		if (cmd.stdoutBuffer.size() != 1)
		{
			SfmUtils.trace("stdoutBuffer.length() != 1, unexpected output");
	    	return null;
		}
		
		String retVal = (String) cmd.stdoutBuffer.get(0);
		SfmUtils.trace("Done result=" + retVal);
		
		return retVal;
	}

	// run HMC lssyscfg command with arguments in parameter
	public static String[] runLsSysCfg(String[] args)
	{
		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");
		// The argv is LSSYSCFG_CMD followed by args in order; for example,
		// {"-r","sys","-F","name"} runs lssyscfg -r sys -F name.
		String[] commandToExecute = new String[1 + args.length];
		
		commandToExecute[0] = LSSYSCFG_CMD;
		
		for (int i = 0; i < args.length; i++)
			commandToExecute[1 + i] = args[i];
		
		if (cmd.executeCommand(commandToExecute, TIMEOUT))
		{
	    	if (cmd.exitCode != 0)
	    	{
		    	SfmUtils.trace("exitCode != 0, command failed");
		    	return null;
	    	}
		}
		else
		{
	    	SfmUtils.trace("Command TimeOut");
	    	return null;
		}
		
		if (cmd.stdoutBuffer.size() != 0)
		{
			String[] result = (String[]) cmd.stdoutBuffer.toArray(new String[0]);
			// Only the first line is checked, case-insensitively, so "No results were found."
			// turns the whole result into null.
			if (new String(result[0]).toLowerCase().indexOf("no result") != -1)
			{
				SfmUtils.trace("no result");
				return null;
			}
			else
				return result;
		}
		else
		{
			SfmUtils.trace("stdoutBuffer.length() == 0, unexpected output");
			return null;
		}
	}

	// check the name of partitions and make sure they all start with "SF"
	public static boolean checkPartitions(String mtms)
	{
		SfmUtils.trace("Entering");
		String[] partitionList = runLsSysCfg(new String[] {"-r", "lpar", "-m", mtms, "-F", "name"});
		// A null list, which also covers timeouts and command failures, counts as a pass; the test
		// is a case-sensitive prefix check, so "SF1" passes and "xSF" fails.
		if (partitionList == null)
			return true;
		else
			for (int i = 0; i < partitionList.length; i++)
				if (partitionList[i].indexOf("SF") != 0)
				{
					SfmUtils.trace("Partition name " + partitionList[i] + " is wrong");
					return false;
				}
		return true;
	}

	public static int getUnoccupiedSlotID(String mtms)
	{
		return 5;
	}
	/**
	 * @param mtms
	 * @return a sorted map of the integer key/value pairs printed by rioDrcindex, or null if there are none
	 */
	public static SortedMap getRioHubIndexes(String mtms)
	{
		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");

		if (cmd.executeCommand(new String[] {SUDO_CMD, RIODRCINDEX_CMD, mtms}, TIMEOUT))
		{
			if (cmd.exitCode != 0)
			{
				SfmUtils.trace("exitCode != 0, command failed");
				return null;
			}
		}
		else
		{
			SfmUtils.trace("Command TimeOut");
			return null;
		}

		// The TreeMap orders entries by Integer key, so "10=2" sorts after "9=1"; a repeated key
		// keeps its last value.
		TreeMap map = new TreeMap();
		for (int i = 0; i < cmd.stdoutBuffer.size(); i++)
		{
			String[] s1 = ((String) cmd.stdoutBuffer.get(i)).split("=", 2);
			if (s1.length != 2)
				continue;
			try
			{
				// Lines whose sides are not integers throw in the Integer constructor and are
				// skipped, as are lines without '='.
				map.put(new Integer(s1[0].trim()), new Integer(s1[1].trim()));
			}
			catch (Exception e) { continue; }
		}
		if (map.size() == 0)
		{
			SfmUtils.trace("no effective result");
			return null;
		}
		else
			return map;
	}

	/**
	 *
	 * @param mtms
	 * @return -1 if the command timed out, otherwise the exit code of verifyMultihub.
	 */

	public static int executeVerifyMultihub(String mtms)
	{

		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");

		if (cmd.executeCommand(new String[] {SUDO_CMD, VERIFYMULTIHUB_CMD, mtms}, TIMEOUT))
		{
			SfmUtils.trace("exitCode = " + cmd.exitCode);
		}
		else
		{
			SfmUtils.trace("Command TimeOut");
			return -1;
		}
		SfmUtils.trace("Done");
		return cmd.exitCode;
	}
	
	public static int executeRioErrorAnalysis(String sufix)
	{
		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");

		// The two path arguments are built by appending sufix to fixed base names, so callers
		// choose the pair of files to compare only through that suffix.
		if (cmd.executeCommand(new String[] {SUDO_CMD, RIOERRANALYSIS_CMD,
				"/home/hscroot/origRioCfg" + sufix, "/home/hscroot/currRioCfg" + sufix}, TIMEOUT))
		{
			SfmUtils.trace("exitCode = " + cmd.exitCode);
		}
		else
		{
			SfmUtils.trace("RioErrorAnalysis TimeOut");
			return -1;
		}
		SfmUtils.trace("Done");
		return cmd.exitCode;
	}

	public static int executeSetMultihub(String mtms)
	{
		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");

		if (cmd.executeCommand(new String[] {SUDO_CMD, SETMULTIHUB_CMD, mtms }, TIMEOUT))
			SfmUtils.trace("exitCode = " + cmd.exitCode);
		else
		{
			SfmUtils.trace("Command TimeOut");
			return -1;
		}
		SfmUtils.trace("Done");

		// Collapses the tool's exit status to 0 or -1, so callers cannot tell a timeout from a
		// failed run.
		if (cmd.exitCode != 0)
			return -1;
		else
			return 0; // any non-zero exit code from autoSetMh means failure
	}

	/**
	 * Rewrites the config file with the manufacturingppsupdate entry set to "no".
	 *
	 * @param configPath
	 * @return 0 on success, -1 on failure
	 */
	public static int resetManufacturingPPSupdateFlag(String configPath){
		String keyword = "manufacturingppsupdate";
		SfmHmcCommand cmd = new SfmHmcCommand();
		SfmUtils.trace("Entering");

		// Perl with -ne prints each input line unchanged, except that any line containing the
		// keyword anywhere is replaced whole by "manufacturingppsupdate=no"; for example,
		// "manufacturingppsupdate = yes" becomes that line. Perl does not edit the file; its
		// output is captured and written back below.
		if (cmd.executeCommand(new String[] { PERL_CMD, "-ne", "if ($_=~/" + keyword + "/) { print \"" + keyword + "=no\\n\" } else { print $_; }", configPath}, TIMEOUT))
			SfmUtils.trace("exitCode = " + cmd.exitCode);
		else
		{
			SfmUtils.trace("Command TimeOut");
			return -1;
		}

		if (cmd.exitCode != 0) {
			SfmUtils.trace("Command Failed");
			return -1;
		}

		Writer fw = null;
		try {
			// Opening the FileWriter truncates the file, and each captured line is written with a
			// trailing "\n", so the rewritten file always ends with a newline.
			fw = new FileWriter(configPath);
			for(Iterator it = cmd.stdoutBuffer.iterator(); it.hasNext();){
				fw.write(((String) it.next()) + "\n");
			}
		} catch (Exception ex) {
			SfmUtils.trace("Failed to overwrite " + configPath);
			ex.printStackTrace();
			return -1;
		} finally {
			try {
				fw.close();
			} catch (Exception ex) {

			}
		}
		return 0;
	}

	public	 static String[] getManagedSystemStates() {
		SfmUtils.trace("Entering");

		// Returns one state per managed system in the tool's listing order; cleanupSFGenesis pairs
		// entry i here with entry i of getManagedSystemNames.
		return runLsSysCfg(new String[] {"-r", "sys", "-F", "state"});
	}

	public static String[] getManagedSystemNames()
	{
		SfmUtils.trace("Entering");

		return runLsSysCfg(new String[] {"-r", "sys", "-F", "name"});
	}

	public static String[] getPartitionNames(String mtms)
	{
		SfmUtils.trace("Entering");

		return runLsSysCfg(new String[] {"-r", "lpar", "-m", mtms, "-F", "name"});
	}


	public static String getESSPartitionState(String mtms, String partitionID)
	{
		SfmUtils.trace("Entering");

		String[] state = runLsSysCfg(new String[] {"-r", "lpar", "-m", mtms, "-n", partitionID, "-F", "state"});
		if (state == null)
			return null;

		// runLsSysCfg never returns an empty array, so index 0 exists whenever state is non-null.
		return state[0];
	}

	public static boolean activatePartition(String mtms, String partitionID)
	{
		SfmUtils.trace("Entering");

		SfmHmcCommand cmd = new SfmHmcCommand();

		// Returns true only when the command ends in time with exit code 0.
		if (cmd.executeCommand(new String[] {SUDO_CMD, CHSYSSTATE_CMD, "-r", "lpar", "-m", mtms, "-n", partitionID, "-o", "on", "-f", "default"}, TIMEOUT))
		{
	    	SfmUtils.trace("exitCode = " + cmd.exitCode);
		    if (cmd.exitCode != 0)
		   		return false;
	    }
		else
		{
	    	SfmUtils.trace("Command TimeOut");
	    	return false;
		}

		SfmUtils.trace("Done");
		return true;
	}

	public static boolean deactivatePartition(String mtms, String partitionID)
	{
		SfmUtils.trace("Entering");
		SfmHmcCommand cmd = new SfmHmcCommand();

		// The shutdown request is sent but not waited on; callers that need the partition off must
		// poll its state, as cleanupSFGenesis does.
		if (cmd.executeCommand(new String[] {SUDO_CMD, CHSYSSTATE_CMD, "-r", "lpar", "-m", mtms, "-n", partitionID, "-o", "shutdown"}, TIMEOUT))
		{
	    	SfmUtils.trace("exitCode = " + cmd.exitCode);
		    if (cmd.exitCode != 0)
		   		return false;
	    }
		else
		{
	    	SfmUtils.trace("Command TimeOut");
	    	return false;
		}

		SfmUtils.trace("Done");
		return true;
	}

	public static boolean removePartitionProfile(String mtms, String partitionID)
	{
		SfmUtils.trace("Entering");

		SfmHmcCommand cmd = new SfmHmcCommand();

		if (cmd.executeCommand(new String[] {SUDO_CMD, RMSYSCFG_CMD, "-r", "lpar", "-m", mtms, "-n", partitionID }, TIMEOUT))
		{
	    	SfmUtils.trace("exitCode = " + cmd.exitCode);
		    if (cmd.exitCode != 0)
		   		return false;
	    }
		else
		{
	    	SfmUtils.trace("Command TimeOut");
	    	return false;
		}

		SfmUtils.trace("Done");
		return true;
	}

	/**
	 * A plain alias of removePartitionProfile, with the same argv and result.
	 */
	public static boolean removeESSPartitionProfile(String mtms, String partitionID)
	{
		return removePartitionProfile(mtms, partitionID);
	}

	public static boolean setServiceLparId(String mtms, String partitionID)
	{
		SfmUtils.trace("Entering");
		SfmHmcCommand cmd = new SfmHmcCommand();

		// The argument is a single argv element that includes the double quotes around
		// service_lpar_id=partitionID.
		if (cmd.executeCommand(new String[] {SUDO_CMD, CHSYSCFG_CMD, "-r", "sys", "-m", mtms, "-i", "\"service_lpar_id=" + partitionID + "\""}, TIMEOUT))
		{
	    	SfmUtils.trace("exitCode = " + cmd.exitCode);
	    	SfmUtils.trace("Done");
		    if (cmd.exitCode != 0)
		   		return false;
	    }
		else
		{
	    	SfmUtils.trace("Command TimeOut");
	    	return false;
		}


		return true;
	}

	// deactivate and remove all partitions of the two managed systems and delete the RMC resources of the
	// storage facility, return false if an operation failed, otherwise true.
	public static boolean cleanupSFGenesis(String mtms)
	{
		// Exactly two names are required; a failed query returns null and also stops the cleanup
		// here.
		String[] mmsNameArray = getManagedSystemNames();
		if (mmsNameArray == null || mmsNameArray.length != 2)
		{
			SfmUtils.trace("Counld not find two managed systems or too many managed systems found.");
			return false;
		}

		// make sure two systems are in standby state
		String[] sysState = getManagedSystemStates();
		if (sysState == null)
		{
			SfmUtils.trace("Failed to get managed system state.");
			return false;
		}

		// Pairs sysState[i] with mmsNameArray[i]; the "standby" substring test is
		// case-insensitive.
		for (int i = 0; i < 2; i++)
			if (sysState[i].toLowerCase().indexOf("standby") == -1) // system not in standby state
			{
				SfmUtils.trace("Managed System " + mmsNameArray[i] + " not in standby state.");
				return false;
			}

		// deactivate all partitions
		for (int i = 0; i < 2; i++)
		{
			String[] partitionIDArray = getPartitionNames(mmsNameArray[i]);
			if ( partitionIDArray != null)
			{
				for (int j = 0; j < partitionIDArray.length; j++)
				{
					String state = getESSPartitionState(mmsNameArray[i], partitionIDArray[j]);

					// The state here is checked for null, as in the polling loop below.
					if (state == null)
					{
						SfmUtils.trace("Failed to get state of " + mmsNameArray[i] + "  " + partitionIDArray[j]);
						return false;
					}

					// Any state not containing "not activated" triggers a shutdown; for example,
					// "Running" does.
					if (state.toLowerCase().indexOf("not activated") == -1) // not in the state of NOT activated
					{
						SfmUtils.trace("Deactivating " + mmsNameArray[i] + ", " + partitionIDArray[j]);
						// The boolean result is not checked here; the polling loop below is what
						// detects partitions that stay active.
						deactivatePartition(mmsNameArray[i], partitionIDArray[j]);
					}
				}
			}
			else
				SfmUtils.trace("No partitions on " + mmsNameArray[i] + " .");
		}

		// wait for all partitions deactivated
		boolean allPartitionsDeactivated = false;
		int waitedSeconds = 0;
		// Polls once a second. The loop ends when every partition reports "not activated", or
		// returns false if a state cannot be read or a partition is still active after TIMEOUT
		// seconds.
		while (!allPartitionsDeactivated)
		{
			allPartitionsDeactivated = true;
			for (int i = 0; i < 2; i++)
			{
				String[] partitionIDArray = getPartitionNames(mmsNameArray[i]);
				if ( partitionIDArray != null)
					for (int j = 0; j < partitionIDArray.length; j++)
					{
						String state = getESSPartitionState(mmsNameArray[i], partitionIDArray[j]);

						if (state == null)
						{
							SfmUtils.trace("Failed to get state of " + mmsNameArray[i] + "  " + partitionIDArray[j]);
							return false;
						}

						if (state.toLowerCase().indexOf("not activated") == -1) // not in the state of NOT activated
						{
							allPartitionsDeactivated = false;
							// Setting j and i past their bounds leaves both loops at the first
							// active partition and starts the next wait.
							j = partitionIDArray.length;
							i = 2;
						}
					}
			}
			if(allPartitionsDeactivated)
				break;
			// Counted only after a failed pass. With TIMEOUT 120, the 121st failed pass returns
			// false after 120 sleeps, and each pass also spends time running lssyscfg for every
			// partition.
			if (++waitedSeconds > TIMEOUT)
			{
				SfmUtils.trace("Partitions still active after " + TIMEOUT + " seconds.");
				return false;
			}
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
			}
		}

		// cleanup RSCT resource
		String[] RMCClassNames = {"IBM.EssStorageFacility", "IBM.EssStorageFacilitySystem",
			"IBM.EssStorageFacilityPartition", "IBM.EssCECIOResource", "IBM.EssCECDrawer", "IBM.EssCECIOResource", "IBM.EssIODrawer",
			"IBM.EssRack", "IBM.EssPPS", "IBM.EssBattery", "IBM.EssRPC", "IBM.EssHMCGlobalData"};
		// cleanup all RMC resource
		for (int i = 0; i < RMCClassNames.length; i++)
			if (!SfmRsrcUtil.deleteResource(RMCClassNames[i], "storageFacilityMTMS==" + "\"" + mtms + "\""))
			{
				SfmUtils.trace("Failed to delete object " + RMCClassNames[i]);
				return false;
			}

		// set service LPAR id for non-essPartitions, then remove all non-essPartitions and essPartition
		for (int i = 0; i < 2; i++)
		{
			// The partition list is read again, so the removal covers whatever exists after the
			// shutdown.
			String[] partitionIDArray = getPartitionNames(mmsNameArray[i]);
			if (partitionIDArray != null)
				for (int j = 0; j < partitionIDArray.length; j++)
				{
					// Only partitions whose names do not start with "SF" get service_lpar_id set
					// to "none"; the removal below runs for every listed partition, whatever its
					// name.
					if (partitionIDArray[j].indexOf("SF") != 0)
						if( ! setServiceLparId(mmsNameArray[i], "none"))
						{
							SfmUtils.trace("Failed to set service LPAR ID.");
							return false;
						}
				if( ! removePartitionProfile(mmsNameArray[i], partitionIDArray[j]))
					{
						SfmUtils.trace("Failed to remove partition " + mmsNameArray[i] + "  " + partitionIDArray[j]);
						return false;
					}
				}
		}
		return true;
	}

	public static void main( String[] args ) {
		// args[0] is used as the mtms, and the boolean result is not used.
		cleanupSFGenesis(args[0]);
	}
}
