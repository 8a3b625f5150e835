/*
 * Runs external system-management programs as child processes, each on its own worker thread with
 * a time limit, and turns their standard output into numbers, maps, state strings or success
 * flags. Each static helper builds an argument array, creates a fresh instance and calls
 * executeCommand. That call stores the array in command, starts the thread and joins it; run
 * launches the process and fills stdoutBuffer and exitCode, which the helper reads after the join.
 * Parsing helpers turn "key=value,key=value" lines into maps, and cleanupSFGenesis chains many
 * helpers to shut down and remove partitions and then delete related resources.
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

////////////////////////////////////////////////////////////////////////////////
//Class SfmHmcCommand class is the wrapper for HMC commands
//////////////////////////////////////////////////////////////////////////////// 
public class SfmHmcCommand extends Thread { 

	/**
	 * Wrapper program placed in front of the commands that change system state. The trace table
	 * maps it to an empty name, so in trace output it shows only as a blank entry.
	 */
	static public String SUDO_CMD = "/opt/esshmc/bin/mmhmccmd";
    /**
     * Query tools such as this one and LSSYSCFG_CMD are run directly by the helpers below. The
     * change tools are run through SUDO_CMD. These fields are not final, but replaceStrList copies
     * their values when the class is initialised, so reassigning a field later does not change the
     * trace names.
     */
    static public String LSHWRES_CMD = "/opt/hsc/bin/lshwres";
    static public String LSSYSCFG_CMD = "/opt/hsc/bin/lssyscfg";
    static public String CHSYSSTATE_CMD = "/opt/hsc/bin/chsysstate";
    static public String RMSYSCFG_CMD = "/opt/hsc/bin/rmsyscfg";
    static public String CHSYSCFG_CMD = "/opt/hsc/bin/chsyscfg";
    static public String GETRIOTOPO_CMD = "/opt/hsc/bin/getRioTopology";
    static public String RIOERRANALYSIS_CMD = "/opt/esshmc/bin/RioErrorAnalysis";
    static public String RIODRCINDEX_CMD = "/opt/esshmc/bin/rioDrcindex";
    static public String VERIFYMULTIHUB_CMD = "/opt/esshmc/bin/verifyMultihub";
    static public String SETMULTIHUB_CMD = "/opt/esshmc/bin/autoSetMh";
    

    /**
     * Interpreter used by resetManufacturingPPSupdateFlag, run without the wrapper.
     */
    static public String PERL_CMD = "/usr/bin/perl";

    /**
     * Script called with the subcommands backup, restore, init and remove by the profile helpers
     * near the end of the class.
     */
    static public String SFMPROFUTIL_CMD = "/opt/esshmc/bin/SfmProfileUtils.sh";

    // command paths and the short names shown for them in traces
    protected static String replaceStrList[][] = new String[][] {
        {SUDO_CMD,""},
        {LSHWRES_CMD ,"show-hw-rsrc"},
        {LSSYSCFG_CMD,"show-config"},
        {CHSYSSTATE_CMD,"change-state"},
        {RMSYSCFG_CMD ,"remove-conf"},
        {CHSYSCFG_CMD ,"change-conf"},
        {GETRIOTOPO_CMD,"rio-topology"},
        {RIOERRANALYSIS_CMD,"rio-analysis"},
        {RIODRCINDEX_CMD,"drc-index"},
        {VERIFYMULTIHUB_CMD,"verify-MH"},
        {SETMULTIHUB_CMD ,"set-MH"},
        {PERL_CMD,""},
        {SFMPROFUTIL_CMD,"option"},
        
    };

    //command timeout
    public final static int TIMEOUT = 120;

    /**
     * Set by executeCommand before start() and read by run on the worker thread. Thread.start
     * makes the write visible to the new thread.
     */
    protected String[] command;
    /**
     * Created in run only after the process has started. If the start fails, it stays null and
     * exitCode becomes -2, so callers must check exitCode before reading it.
     */
    public Vector stdoutBuffer;
    /**
     * Holds the process exit value, -1 if the wait was interrupted, or -2 for any other exception.
     * It starts at 0, so after a timeout it may still read 0. It is safe to read only once
     * executeCommand has returned true, because a completed join makes the worker's writes
     * visible.
     */
    public int exitCode;
    /**
     * Volatile because the worker thread writes it and the calling thread reads it in
     * executeCommand to destroy the process on timeout.
     */
    private volatile Process process;

    /**
     * Builds a short trace line. Arguments starting with "-" are dropped, known command paths are
     * swapped for their short names, and each kept word is followed by a space. For example,
     * {LSHWRES_CMD,"-r","proc","-m","M1"} gives "show-hw-rsrc proc M1 ". Option values are kept
     * even though their flags are dropped.
     */
    protected static String getCommandForTrace(String[] command) {
    	String trace_msg = "";
    	    	
        for(int i=0 ; i < command.length; i++) {
        	String strVal = command[i];
        	if (!strVal.startsWith("-")){
        		// Compares against every table entry. Because the replacement names are not paths,
        		// a word is changed at most once.
        		for (int j=0 ; j < replaceStrList.length; j++) {
				String str[] = replaceStrList[j];
        			if(str[0].equals(strVal)) {
        				strVal = str[1];
        			}
        		}
        		trace_msg = trace_msg + strVal+ " ";
        	}
        }

    	return trace_msg;
    }

    /**
     * Body of the worker thread. It stores results only in the instance fields and never throws;
     * failures are reported through exitCode.
     */
    public void run() {
        SfmUtils.trace("command execution started = "+ SfmHmcCommand.getCommandForTrace(command));

        BufferedReader reader = null;
        Process p = null;
        try {
            // No shell is involved, so each array element reaches the program as exactly one
            // argument, unchanged, including any double quotes inside it.
            p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.to(new java.io.File("/dev/null"))).start();
            // Published through the volatile field so that the calling thread can destroy the
            // process if the join times out.
            process = p;
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            stdoutBuffer = new Vector();
            // Reads until end of stream, which comes when the process closes its stdout, normally
            // when it exits or is destroyed. readLine strips the line terminators before each line
            // is stored.
            while ((line = reader.readLine()) != null) {
                SfmUtils.trace("> "+ line);
                stdoutBuffer.add(line);
            }
            // Stderr goes to /dev/null, so a command that writes a lot of error output cannot block
            // on a full pipe.
            p.waitFor();
            SfmUtils.trace("command done");
            // exitValue is valid here because waitFor has returned.
            exitCode = p.exitValue();
            SfmUtils.trace("Exit Code = "+exitCode);
        } catch (InterruptedException e) {
            SfmUtils.trace("Interrupted");
            exitCode = -1;
        } catch (Exception ex) {
            SfmUtils.traceStack(ex);
            exitCode = -2;
        } finally {
            // Runs on every path so that the pipe descriptors are released even when the command
            // failed or was killed.
            try {
                if (reader != null){
                    reader.close();
                }
                if (p != null){
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                }
            } catch (Exception e){
                ; // don't care if close() failed
            }
        }
        SfmUtils.trace("command done");
    }

    /**
     * Can be called only once per instance, because Thread.start throws
     * IllegalThreadStateException on a second call, so every helper creates a new object. It
     * returns true whenever the worker ends within the limit, whatever exitCode is. The limit is
     * converted to milliseconds: TIMEOUT 120 gives join(120000). A value of 0 makes join wait
     * without limit.
     */
    public boolean executeCommand(String[] v, int timeoutSeconds) {
        SfmUtils.trace("Entering");
        try {
            command = v;
            this.start();
            this.join(timeoutSeconds * 1000);
        } catch (InterruptedException e) {
            SfmUtils.trace("InterruptedException");
            //this is OK
        }
        // On timeout the thread is interrupted and the child process destroyed, which ends the
        // readLine() the thread waits in.
        if (this.isAlive()) {
            SfmUtils.trace("Command TimeOut");
            this.interrupt();
            // Reads the volatile field once into a local. It is null if the worker has not yet
            // started the process.
            Process proc = process;
            if (proc != null)
                proc.destroy();
            // False tells callers not to use stdoutBuffer or exitCode.
            return false;
        }
        SfmUtils.trace("command done");
        return true;
    }

    // parses a comma separated list of key=value pairs
    protected static Map convertAttributeStringToMap(String rawString) {
        // Splits on commas, then splits each item on its first "=", and trims both sides. For
        // example, "a=1, b=x=y,c" gives {a="1", b="x=y"}, and "c" is traced and skipped. A value
        // that itself contains a comma is cut at that comma. Duplicate keys keep the last value.
        // Any exception, including a null input, returns whatever was parsed so far.
        HashMap uMap = new HashMap();
        try {
            String[] items = rawString.split(",");
            for (int i = 0; i < items.length; i++) {
                // A limit of 2 keeps any further "=" inside the value.
                String[] keyVal = items[i].split("=",2);
                if (keyVal.length != 2) {
                    SfmUtils.trace("Wrong format --> "+ items[i]);
                    continue;
                }
                uMap.put(keyVal[0].trim(), keyVal[1].trim());
            }
            return uMap;
        } catch (Exception e) {
            return uMap;
        }
    }

    /**
     * Returns the map for the first line containing both "=" and ",", or null if there is none. A
     * line holding a single pair without a comma is passed over.
     */
    protected static Map getAttributeMap(Vector stdoutBuffer) {
        //typically there will only be one line for this command
        // assume the length is not null
        String line = null;

        Iterator it = stdoutBuffer.iterator();
        while (it.hasNext()) {
            String temp = (String)it.next();
            if ((temp.indexOf("=") != -1) && (temp.indexOf(",") != -1)) {
                line = temp;
                break;
            }
        }
        if (line == null){
            return null;
        }

        return convertAttributeStringToMap(line);
    }

    // some commands might have more than one line with attribute map format
    protected static Vector getAttributeMapVector(Vector stdoutBuffer) {
        // Converts every qualifying line in output order into its own map, using the same comma
        // and "=" test as getAttributeMap. The result is an empty Vector when no line qualifies.
        Iterator it = stdoutBuffer.iterator();
        Vector v = new Vector();
        while (it.hasNext()) {
            String temp = (String)it.next();
            if ((temp.indexOf("=") != -1) && (temp.indexOf(",") != -1)) {
                v.add (convertAttributeStringToMap(temp));
            }
        }
        return v;
    }

    /**
     * Runs lshwres at system level without -F, so the output holds key=value pairs, and reads
     * installed_sys_proc_units from them. The value must pass validateFloat and is then truncated:
     * "8.0" gives 8 and "7.75" gives 7. It returns -1 on timeout, a non-zero exit, no attribute
     * line, or a missing or non-numeric value.
     */
    public static int getInstalledSysProcUnits(String managedMtms) {
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        String[] command;
        SfmUtils.trace("Entering");
        String fCyclesStr = null;
        fCyclesStr="installed_sys_proc_units";
        command = new String[] {
            LSHWRES_CMD,
            "-r",
            "proc",
            "-m",
            managedMtms,
            "--level",
            "sys",
        };

        // execute the lshwres command
        if (!sfmHmcCommand.executeCommand(command, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return -1;
        }
        // exitCode is checked only after a successful join, because after a timeout it may still
        // hold its initial 0.
        if (sfmHmcCommand.exitCode != 0) {
            SfmUtils.trace("exitCode != 0, command failed");
            return -1;
        }
        // for the single-line return file, the returned attribute is good enough
        //
        Map attrMap = getAttributeMap(sfmHmcCommand.stdoutBuffer);

        if (attrMap == null){
            SfmUtils.trace("failed to parse command output");
            return -1;
        }

        //installed_sys_proc_units = 8

        String  numInstalledSysProcUnitsStr = (String)attrMap.get(fCyclesStr);
        int numInstalledSysProcUnits = 0;
        if ((numInstalledSysProcUnitsStr == null) ||
            !SfmUtils.validateFloat(numInstalledSysProcUnitsStr)) {
            SfmUtils.trace(fCyclesStr+" not found or not float");
            return -1;
        } else {
            // Casting a float to int drops the fraction toward zero.
            numInstalledSysProcUnits = (int)Float.parseFloat(numInstalledSysProcUnitsStr);
            SfmUtils.trace(fCyclesStr+" = "+numInstalledSysProcUnits);
            return numInstalledSysProcUnits;
        }

    }

    /**
     * Same command and parsing as getInstalledSysProcUnits, but it reads
     * configurable_sys_proc_units. Each call runs lshwres again.
     */
    public static int getConfigurableSysProcUnits(String managedMtms) {
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        String[] command;
        SfmUtils.trace("Entering");
        
        String fCyclesStr = null;
        fCyclesStr="configurable_sys_proc_units";

        command = new String[] {
            LSHWRES_CMD,
            "-r",
            "proc",
            "-m",
            managedMtms,
            "--level",
            "sys",
        };

        // execute the lshwres command
        if (!sfmHmcCommand.executeCommand(command, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return -1;
        }
        if (sfmHmcCommand.exitCode != 0) {
            SfmUtils.trace("exitCode != 0, command failed");
            return -1;
        }
        // for the single-line return file, the returned attribute is good enough
        //
        Map attrMap = getAttributeMap(sfmHmcCommand.stdoutBuffer);

        if (attrMap == null){
            SfmUtils.trace("failed to parse command output");
            return -1;
        }

        //configurable_sys_proc_units = 8

        String  numInstalledSysProcUnitsStr = (String)attrMap.get(fCyclesStr);
        int numInstalledSysProcUnits = 0;
        if ((numInstalledSysProcUnitsStr == null) ||
            !SfmUtils.validateFloat(numInstalledSysProcUnitsStr)) {
            SfmUtils.trace(fCyclesStr+" not found or not float");
            return -1;
        } else {
            numInstalledSysProcUnits = (int)Float.parseFloat(numInstalledSysProcUnitsStr);
            SfmUtils.trace(fCyclesStr+" = "+numInstalledSysProcUnits);
            return numInstalledSysProcUnits;
        }

    }

    /**
     * These four wrappers differ only in the field name passed on. Each runs its own lshwres query
     * through getHwResMemory.
     */
    public static int getDeconfiguredSysMemory(String managedMtms) {
        return getHwResMemory(managedMtms, "deconfig_sys_mem");
    }

    public static int getInstalledSysMemory(String managedMtms) {
        return getHwResMemory(managedMtms, "installed_sys_mem");
    }
    public static int getConfigurableSysMemory(String managedMtms) {
        return getHwResMemory(managedMtms, "configurable_sys_mem");
    }

    public static int getFirmwareMemory(String managedMtms) {
        return getHwResMemory(managedMtms, "sys_firmware_mem");
    }

    /**
     * Uses -F with one field, so the expected output is a single bare value line rather than
     * key=value pairs.
     */
    public static int getHwResMemory(String managedMtms, String field_name) {
        //-r mem -m <managedMtms> --level sys -F <field_name>
        String[] command = {
            LSHWRES_CMD,
            "-r",
            "mem",
            "-m",
            managedMtms,
            "--level",
            "sys",
            "-F",
            field_name,
        };
        SfmUtils.trace("managedMtms="+managedMtms+", field_name="+field_name);
        return getParticularHwResMemory(command);
    }

    /**
     * Same query at partition level, limited to one partition by its numeric id.
     */
    public static int getHwResMemoryForLPAR(String managedMtms, int lparid,
                                            String field_name) {
        //-r mem -m <managedMtms> --level lpar --filter lpar_ids=<lparid> -F <field_name>

        String[] command = {
            LSHWRES_CMD,
            "-r",
            "mem",
            "-m",
            managedMtms,
            "--level",
            "lpar",
            "--filter",
            "lpar_ids="+lparid,
            "-F",
            field_name,
        };
        SfmUtils.trace("managedMtms="+managedMtms+", lparId="+lparid+", field_name="+field_name);
        return getParticularHwResMemory(command);
    }

    /**
     * Shared by both memory queries. The first stdout line must be the whole value and pass
     * validateInteger. For example, output "4096" returns 4096. It returns -1 on timeout, a
     * non-zero exit, empty output or a non-integer value, so -1 cannot be told apart from a real
     * value by callers.
     */
    public static int getParticularHwResMemory(String[] command) {
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        SfmUtils.trace("Entering");

        // execute the lshwres command
        if (!sfmHmcCommand.executeCommand(command, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return -1;
        }
        if (sfmHmcCommand.exitCode != 0) {
            SfmUtils.trace("exitCode != 0, command failed");
            return -1;
        }
        String  field_value;

        try {
            // On empty output, Vector.get(0) throws ArrayIndexOutOfBoundsException, which is
            // handled as a failure.
            field_value  = (String) sfmHmcCommand.stdoutBuffer.get(0);
        } catch (Exception e) {
            SfmUtils.traceStack(e);
            return -1;
        }
        if ((field_value == null) ||
            !SfmUtils.validateInteger(field_value)) {
            SfmUtils.trace("field_name not found or not integer");
            return -1;
        } else {
            int numSysMemory = 0;
            numSysMemory = Integer.parseInt(field_value);
            SfmUtils.trace("field_value = "+field_value);
            return numSysMemory;
        }
    }

    /**
     * Runs only the -f variant. Because executeGetRioTopology_F returns 0 whenever the command
     * ends in time, this returns -1 only on timeout.
     */
    public static int executeGetRioTopology(String managedMtms) {
        SfmUtils.trace("Entering");
        // execute the getRioTopology command with -f
        if (executeGetRioTopology_F(managedMtms) != 0) {
            SfmUtils.trace("command (-f) failed");
            return -1;
        }
        SfmUtils.trace("Done");
        return 0;
    }

    /**
     * The exit status is only traced. The result is 0 if the command finished in time and -1 if it
     * timed out.
     */
    public static int executeGetRioTopology_F(String managedMtms) {
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        if (!sfmHmcCommand.executeCommand(new String[] {SUDO_CMD, GETRIOTOPO_CMD, managedMtms, "-f"}, TIMEOUT)) {
            SfmUtils.trace("Command (-f) TimeOut");
            return -1;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        return 0;
    }

    /**
     * Same as the -f variant but passes -v. The exit status is again traced and not returned.
     */
    public static int executeGetRioTopology_V(String managedMtms) {
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        if (!sfmHmcCommand.executeCommand(new String[] {SUDO_CMD, GETRIOTOPO_CMD, managedMtms, "-v"}, TIMEOUT)) {
            SfmUtils.trace("Command (-v) TimeOut");
            return -1;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        return 0;
    }

    /**
     * Queries the state field of one managed system. It requires exactly one output line and
     * returns that line as is. It returns null on timeout, a non-zero exit, or zero or several
     * lines.
     */
    public static String getSFSState(String managedMtms) {
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        String[] command;
        SfmUtils.trace("Entering");

        command = new String[] {
            LSSYSCFG_CMD,
            "-r",
            "sys",
            "-m",
            managedMtms,
            "-F",
            "state",
        };

        // execute the lssyscfg command
        if (!sfmHmcCommand.executeCommand(command, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return null;
        }
        if (sfmHmcCommand.exitCode != 0) {
            SfmUtils.trace("exitCode != 0, command failed");
            return null;
        }
        if (sfmHmcCommand.stdoutBuffer.size() != 1) {
            SfmUtils.trace("stdoutBuffer.length() != 1, unexpected output");
            return null;
        }

        String result = (String) sfmHmcCommand.stdoutBuffer.get(0);
        SfmUtils.trace("result="+result);

        return result;
    }

    /**
     * Prepends LSSYSCFG_CMD to the given arguments, so {"-r","sys","-F","name"} becomes a
     * five-element command. It returns every stdout line as an array. It returns null on timeout,
     * a non-zero exit, empty output, or a "no result" first line.
     */
    public static String[] runLsSysCfg(String[] arguments) {
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        String[] command;
        SfmUtils.trace("Entering");

        command = new String[1 + arguments.length];
        command[0] = LSSYSCFG_CMD;
        for (int i=0; i < arguments.length; i++) {
            command[i+1] = arguments[i];
        }

        if (!sfmHmcCommand.executeCommand(command, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return null;
        }
        if (sfmHmcCommand.exitCode != 0) {
            SfmUtils.trace("exitCode != 0, command failed");
            return null;
        }
        if (sfmHmcCommand.stdoutBuffer.size() == 0) {
            SfmUtils.trace("stdoutBuffer.length() == 0, unexpected output");
            return null;
        }

        // check for an empty result
        String[] result = (String[]) sfmHmcCommand.stdoutBuffer.toArray(new String[0]);

        // A first line containing "no result" in any letter case is treated as an empty answer, so
        // callers get null instead of that text as data.
        if ((new String(result[0])).toLowerCase().indexOf("no result") != -1) {
            SfmUtils.trace("no result");
            return null;
        }

        return result;
    }

    /**
     * Returns true when runLsSysCfg returns null, which covers both no partitions and a failed
     * query. Otherwise every name must begin with the case-sensitive prefix "SF": "SF01" passes,
     * and "xSF01" or "sf01" returns false at the first offender.
     */
    public static boolean checkPartitions(String managedMtms) {
        SfmUtils.trace("Entering");
        String[] result = runLsSysCfg(new String[] {
            "-r",
            "lpar",
            "-m",
            managedMtms,
            "-F",
            "name",
        });
        if (result == null) {
            // if there is no partitions, return true
            return true;
        }
        // all partition names must start with "SF"
        for (int i = 0; i < result.length; i++) {
            if (result[i].indexOf("SF") != 0) {
                SfmUtils.trace("Partition name "+ result[i] +" is wrong");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the constant 5 without running any command; managedMtms is not read.
     */
    public static int getUnoccupiedSlotID(String managedMtms) {
        return 5; // fixed slot id
    }

    /**
     * Runs the index tool through the wrapper and parses each "a = b" line into an
     * Integer-to-Integer TreeMap, so iteration is in ascending key order. For example, the line
     * "208 = 8" gives the entry 208 to 8. A repeated key keeps the last value. It returns null on
     * timeout, a non-zero exit, or when no line parses.
     */
    public static SortedMap getRioHubIndexes(String managedMtms) {
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        SfmUtils.trace("Entering");
        if (!sfmHmcCommand.executeCommand(new String [] {SUDO_CMD, RIODRCINDEX_CMD, managedMtms}, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return null;
        }

        if (sfmHmcCommand.exitCode != 0) {
            SfmUtils.trace("exitCode != 0, command failed");
            return null;
        }

        TreeMap tMap = new TreeMap();

        //output in stdoutBuffer
        //207 = 0
        //208 = 8
        //223 = 4
        //224 = 12

        //sort with DRC_INDEX
        for (int i = 0; i < sfmHmcCommand.stdoutBuffer.size(); i++) {
            String[] keyVal = ((String)sfmHmcCommand.stdoutBuffer.get(i)).split("=",2);
            if (keyVal.length == 2) {
                try {
                    // new Integer throws NumberFormatException for any non-integer side after
                    // trimming, and that line is then skipped.
                    tMap.put(new Integer(keyVal[0].trim()), new Integer(keyVal[1].trim()));
                } catch (Exception e) {
                    // skip lines that are not integer pairs
                }
            }
        }
        if (tMap.size() == 0) {
            SfmUtils.trace("no effective result");
            return null;
        }
        return tMap;
    }

    /**
     * Returns the raw exit code, or -1 on timeout. Because run also stores -1 for an interrupt and
     * -2 for exceptions, those values can come from this process layer as well as from the tool.
     */
    public static int executeVerifyMultihub(String managedMtms) {
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        SfmUtils.trace("Entering");
        if (!sfmHmcCommand.executeCommand(new String[] {SUDO_CMD, VERIFYMULTIHUB_CMD, managedMtms}, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return -1;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        return sfmHmcCommand.exitCode;
    }

    /**
     * Passes two file paths formed by appending id to two fixed names. For example, id "3" gives
     * paths ending in origRioCfg3 and currRioCfg3. It returns the raw exit code, or -1 on timeout.
     */
    public static int executeRioErrorAnalysis(String id) {
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        SfmUtils.trace("Entering");

        if (!sfmHmcCommand.executeCommand
            (new String[]
                {SUDO_CMD, RIOERRANALYSIS_CMD,
                 "/home/hscroot/origRioCfg"+ id,
                 "/home/hscroot/currRioCfg"+ id}, TIMEOUT)) {
            SfmUtils.trace("RioErrorAnalysis TimeOut");
            return -1;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        return sfmHmcCommand.exitCode;
    }

    /**
     * Collapses the outcome to 0 for a zero exit code and -1 for a timeout or any non-zero code.
     */
    public static int executeSetMultihub(String managedMtms) {
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        SfmUtils.trace("Entering");
        if (!sfmHmcCommand.executeCommand(new String[] {SUDO_CMD, SETMULTIHUB_CMD, managedMtms}, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return -1;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        if (sfmHmcCommand.exitCode != 0){
            return -1;
        }
        return 0;
    }

    /*
     * This method rewrites every line containing manufacturingppsupdate to manufacturingppsupdate=no
     */
    public static int resetManufacturingPPSupdateFlag(String fileName) {

	// Works in two passes. Perl prints the edited text to stdout, which run collects line by line,
	// and then Java writes those lines back over the same file. The search word is used as an
	// unanchored regular expression, so it matches anywhere in a line.
	String original = "manufacturingppsupdate";
	String replacement = "manufacturingppsupdate=no";

        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        SfmUtils.trace("Entering");

        // With -ne, perl loops over the lines without printing them automatically. Each line is
        // printed either unchanged with its own terminator or replaced whole by the fixed text
        // plus a newline.
        if (!sfmHmcCommand.executeCommand
            (new String[]
		{PERL_CMD, "-ne", "if ($_=~/"+ original +"/) { print \""+ replacement +"\\n\" } else { print $_; }", fileName
                 }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return -1;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);

	// The file is rewritten only after a zero exit, so a failed or timed-out perl run leaves it
	// untouched.
	int rc = sfmHmcCommand.exitCode;
	if (rc != 0) {
		SfmUtils.trace("Command Failed");
		return -1;
	}


	Writer writer = null;
	  try {
	    // FileWriter truncates the file when it opens it, so the new content comes entirely from
	    // stdoutBuffer.
	    writer = new FileWriter(fileName);
		Iterator it = sfmHmcCommand.stdoutBuffer.iterator();
		while(it.hasNext()) {
		    	// readLine removed the terminators, so "\n" is added back to each line. A file
		    	// with CRLF endings comes out with LF endings, and a last line without a newline
		    	// gains one.
		    	writer.write((String)it.next()+"\n");
		}
	  } catch (Exception ex) {
		SfmUtils.trace("Failed to overwrite "+ fileName);
		SfmUtils.traceStack(ex);
		return -1;
	  } finally {
            try { writer.close(); } catch (Exception e){}
	  }

        return 0;
    }

    /**
     * Returns one state line per managed system in the order the tool prints them, or null from
     * runLsSysCfg.
     */
    public static String[] getManagedSystemStates() {
        SfmUtils.trace("Entering");
        return runLsSysCfg(new String[] {
            "-r",
            "sys",
            "-F",
            "state"});
    }

    /**
     * Returns only the first line of the result, or null when runLsSysCfg fails or finds nothing.
     */
    public static String getManagedSystemState(String managedSystem) {
        SfmUtils.trace("Entering");
        String[] result = runLsSysCfg(new String[] {
                                 "-m",
                                 managedSystem,
                                 "-r",
                                 "sys",
                                 "-F",
                                 "state"});
        if (result == null){
            return null;
        }
        return result[0];

    }

    /**
     * Returns one name line per managed system. cleanupSFGenesis pairs these by index with
     * getManagedSystemStates.
     */
    public static String[] getManagedSystemNames() {
        SfmUtils.trace("Entering");
        return runLsSysCfg(new String[] {
            "-r",
            "sys",
            "-F",
            "name"});
    }

    /**
     * Returns partition names for one system, or null for none or on failure. Callers cannot tell
     * those two cases apart.
     */
    public static String[] getPartitionNames(String managedSystemName) {
        SfmUtils.trace("Entering");
        return runLsSysCfg(new String[] {
            "-r",
            "lpar",
            "-m",
            managedSystemName,
            "-F",
            "name"});
    }

    /**
     * Looks up a partition state by numeric id. The overload below does the same by partition
     * name. Both return only the first output line.
     */
    public static String getESSPartitionState(String managedSystemName, int partition_id) {
        SfmUtils.trace("Entering");
        String[] result = runLsSysCfg(new String[] {
                                          "-m",
                                          managedSystemName,
                                          "-r",
                                          "lpar",
                                          "--filter","lpar_ids="+ partition_id,
                                          "-F",
                                          "state"});

        if (result == null){
            return null;
        }

        return result[0];

    }

    public static String getESSPartitionState(String managedSystemName, String partition_name) {
        SfmUtils.trace("Entering");
        String[] result = runLsSysCfg(new String[] {
                                          "-r",
                                          "lpar",
                                          "-m",
                                          managedSystemName,
                                          "--filter","lpar_names="+partition_name,
                                          "-F",
                                          "state"});
        if (result == null){
            return null;
        }
        return result[0];
    }

    /**
     * Runs chsysstate through the wrapper to power the partition on with the profile named
     * "default". It returns true only for a zero exit within the time limit.
     */
    public static boolean activatePartition(String managedSystemName, String partitionName){
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        if (!sfmHmcCommand.executeCommand(
                                     new String[] {
                                         SUDO_CMD,
                                         CHSYSSTATE_CMD,
                                         "-r","lpar",
                                         "-m", managedSystemName,
                                         "-n", partitionName,
                                         "-o","on","-f","default"
                                     }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }

    /**
     * Requests a shutdown and returns as soon as the command ends. cleanupSFGenesis ignores this
     * result and polls the partition states instead.
     */
    public static boolean deactivatePartition(String managedSystemName, String partitionName) {
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        if (!sfmHmcCommand.executeCommand(
                                     new String[] {
                                         SUDO_CMD,
                                         CHSYSSTATE_CMD,
                                         "-r","lpar",
                                         "-m", managedSystemName,
                                         "-n", partitionName,
                                         "-o","shutdown",
                                     }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }

    /**
     * Runs rmsyscfg with -r lpar through the wrapper. It returns true only for a zero exit within
     * the time limit.
     */
    public static boolean removePartitionProfile(String mSystemName, String partitionName) {
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        if (!sfmHmcCommand.executeCommand(
                                     new String[] {
                                         SUDO_CMD,
                                         RMSYSCFG_CMD,
                                         "-r","lpar",
                                         "-m",mSystemName,
                                         "-n",partitionName,
                                     }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }

    public static boolean removeESSPartitionProfile(String managedSystemName, String partitionName) {
        return removePartitionProfile(managedSystemName, partitionName);
    }

    //setServiceLparId
    //-r sys -m 0000-000* -i "service_lpar_id=15"
    public static boolean setServiceLparId(String managedMtms, String partitionId) {
        // The whole attribute text, including its surrounding double quotes, goes to chsyscfg as
        // one argument. cleanupSFGenesis calls this with "none".
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        if (!sfmHmcCommand.executeCommand(new String[] {
                                                SUDO_CMD,
                                                CHSYSCFG_CMD,
                                                "-r","sys",
                                                "-m", managedMtms,
                                                "-i","\"service_lpar_id="+ partitionId +"\""
                                            }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }

    // updates the memory and processor sizes of a partition profile
    public static boolean updatePartitionProfile(String mSystemName, String lParName, SfmPartitionConfig.LPARConf confInfo) {
        // Builds one -i argument with fourteen comma-separated attributes: the profile and
        // partition names, both set to lParName, then the minimum, desired and maximum values for
        // total memory, both reserve areas and processors from confInfo. Each field is
        // concatenated in its string form. It returns true only for a zero exit within the time
        // limit.
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        // run the chsyscfg command
        if (!sfmHmcCommand.executeCommand(
                                     new String [] {
                                         SUDO_CMD,
                                         CHSYSCFG_CMD,
                                         "-r", "prof",
                                         "-m", mSystemName,
                                         "-i", "\"name="+ lParName
                                         +",lpar_name="+ lParName
                                         +",min_mem="+ confInfo.min_mem
                                         +",desired_mem="+ confInfo.desired_mem
                                         +",max_mem="+ confInfo.max_mem
                                         
                                         +",mm_reserve1_desired_mem="+ confInfo.desired_cachemem 
                                         +",mm_reserve1_min_mem="+ confInfo.min_cachemem
                                         +",mm_reserve1_max_mem="+ confInfo.max_cachemem
                                         
                                         +",mm_reserve2_desired_mem="+ confInfo.desired_nvsmem
                                         +",mm_reserve2_min_mem="+ confInfo.min_nvsmem
                                         +",mm_reserve2_max_mem="+ confInfo.max_nvsmem
                                         
                                         +",min_procs="+ confInfo.min_procs
                                         +",desired_procs="+ confInfo.desired_procs
                                         +",max_procs="+ confInfo.max_procs
                                         
                                         +"\""
                                     }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }

    /**
     * Requires exactly two managed systems, both in standby. It shuts down every active partition,
     * waits until none is active, and removes each partition whose name lacks the "SF" prefix. It
     * then removes partitions, rack resources and IO resources through SfmUpdateMemory, and
     * finally deletes two resource classes. Any failure returns false at once and leaves the later
     * steps undone; earlier steps are not reversed.
     */
    public static boolean cleanupSFGenesis(String storageFacilityMTMS){
        int numMSystems = 2;

        String[] managedSystemNames = getManagedSystemNames();

        if( (managedSystemNames == null) ||
            (managedSystemNames.length != numMSystems) ){
            SfmUtils.trace("Counld not find two managed systems or too many managed systems found.");
            return false;
        }

        // States are matched to names by index below, so both queries must list the systems in the
        // same order.
        String[] states = getManagedSystemStates();
        if (states == null){
            SfmUtils.trace("Failed to get managed system state.");
            return false;
        }

        for (int i=0; i < numMSystems; i++) {
            // A substring test that ignores case, so any state text containing "standby" passes.
            if (states[i].toLowerCase().indexOf("standby") == -1) {
                SfmUtils.trace("Managed System "+ managedSystemNames[i] +" not in standby state.");
                return false;
            }
        }

        for (int i=0; i < numMSystems; i++) {
            String[] partitions = getPartitionNames(managedSystemNames[i]);
            if(partitions != null){
                for (int j=0; j < partitions.length; j++) {
                    String sta = getESSPartitionState(managedSystemNames[i], partitions[j]);
                    if (sta == null) {
                        SfmUtils.trace("Failed to get state of "+ managedSystemNames[i] +"  "+ partitions[j]);
                        return false;
                    }

                    //If not activated,then go ahead with the next loop
                    if (sta.toLowerCase().indexOf("not activated") != -1) {
                        continue;
                    }
                    SfmUtils.trace("Deactivating " + managedSystemNames[i]+", "+partitions[j]);
                    // The result is not checked here; the polling loop below decides whether the
                    // shutdown took effect.
                    deactivatePartition(managedSystemNames[i], partitions[j]);
                }
            }else{
                SfmUtils.trace("No partitions on "+ managedSystemNames[i]+" .");
            }
        }

        // wait until all partitions are inactive before proceeding

        boolean foundActivePartition = true;
        // Counts polls, not wall time. Each poll re-queries every partition before sleeping one
        // second, so the real wait exceeds TIMEOUT seconds.
        int waitedSeconds = 0;
        // Polls once a second until every partition reports "not activated"; a partition still
        // active after TIMEOUT seconds stops the cleanup.
        while (foundActivePartition) {
            boolean hasActivePartition = false;
            for (int i=0; i< numMSystems; i++) {
                String[] partitionNames = getPartitionNames(managedSystemNames[i]);
                if (partitionNames == null) {
                    // no partitions defined; that's fine
                    continue;
                }
                for (int j=0; j< partitionNames.length; j++) {
                    String state = getESSPartitionState(managedSystemNames[i], partitionNames[j]);
                    if (state == null) {
                        SfmUtils.trace("Failed to get state of "+ managedSystemNames[i] +"  "+ partitionNames[j]);
                        return false;
                    }
                    if (state.toLowerCase().indexOf("not activated") == -1) {
                        hasActivePartition = true;
                        // Setting i to the system count ends the outer loop once break leaves the
                        // inner one, because one active partition is enough to poll again.
                        i = 2; // i.e., no need to continue outer loop
                        break;
                    }
                }
            }
            foundActivePartition = hasActivePartition;
            if (foundActivePartition) {
                // Pre-increment means the check fails on the poll where the count reaches 121,
                // after 120 sleeps.
                if (++waitedSeconds > TIMEOUT) {
                    SfmUtils.trace("Partitions still active after "+ TIMEOUT +" seconds.");
                    return false;
                }
                try {
                    // An interrupt only shortens this sleep; polling continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }

        // OK, nothing is active here, remove partitions

        for (int i=0; i< numMSystems; i++) {

            // Names are fetched again for this pass instead of reusing the earlier lists.
            String[] partitionNames = getPartitionNames(managedSystemNames[i]);
            if (partitionNames == null) {
                continue;
            }
            for (int j = 0; j < partitionNames.length; j++) {
                //skip SFS partition
                if (partitionNames[j].indexOf("SF") == 0) {
                    continue;
                }
                // The service partition id is reset to "none" before every single removal, so on a
                // system with several partitions it is set repeatedly.
                if(!setServiceLparId(managedSystemNames[i], "none")){
                    SfmUtils.trace("Failed to set service LPAR ID.");
                    return false;
                }
                if (!removePartitionProfile(managedSystemNames[i], partitionNames[j])) {
                    SfmUtils.trace("Failed to remove partition "+ managedSystemNames[i] +"  "+ partitionNames[j]);
                    return false;
                }
            }
        }

        //delete Partitions
        if(!SfmUpdateMemory.removeAllPartitions(storageFacilityMTMS)) {
            SfmUtils.trace("Failed to remove partitions");
            return false;
        }

        //delete Rack resources
        if(!SfmUpdateMemory.removeRackResources(storageFacilityMTMS)) {
            SfmUtils.trace("Failed to remove Rack resources");
            return false;
        }

        //delete io resources
        if(!SfmUpdateMemory.removeIOResources(storageFacilityMTMS)) {
            SfmUtils.trace("Failed to remove IO resources");
            return false;
        }

        //delete ssf
        SfmUtils.trace("Removing IBM.EssStorageFacilitySystem objects");
        // Selects objects by their storageFacilityMTMS attribute. For example, an MTMS of X gives
        // the selection storageFacilityMTMS=="X". The system objects are deleted before the
        // facility objects.
        if (!SfmRsrcUtil.deleteResource("IBM.EssStorageFacilitySystem", "storageFacilityMTMS==\""+ storageFacilityMTMS +"\"")) {
            SfmUtils.trace("Failed to remove IBM.EssStorageFacilitySystem");
            return false;
        }

        //delete SF
        SfmUtils.trace("Removing IBM.EssStorageFacility objects");
        if (!SfmRsrcUtil.deleteResource("IBM.EssStorageFacility", "storageFacilityMTMS==\""+ storageFacilityMTMS +"\"")) {
            SfmUtils.trace("Failed to remove IBM.EssStorageFacility");
            return false;
        }

        // Reached only when every step above has succeeded.
        return true;
    }

    /**
     * Expects exactly one output line of nine comma-separated integers, in the order maximum,
     * minimum and desired for total memory, reserve area 1 and reserve area 2. For example,
     * "4096,1024,2048,512,256,384,128,64,96" sets max_mem 4096, min_mem 1024 and desired_mem 2048,
     * and so on. Fields are assigned in order, so a bad value in a later position leaves the
     * earlier fields already updated.
     */
    protected static boolean getNineMemoryInfo(String[] command, SfmPartitionConfig.LPARConf confInfo) {
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();
        // run the command
        if (!sfmHmcCommand.executeCommand(command, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        if (sfmHmcCommand.exitCode != 0) {
            SfmUtils.trace("exitCode != 0, command failed");
            return false;
        }
        if (sfmHmcCommand.stdoutBuffer.size() != 1) {
            SfmUtils.trace("stdoutBuffer.length() != 1, unexpected output");
            return false;
        }

        String result = (String) sfmHmcCommand.stdoutBuffer.get(0);
        SfmUtils.trace("Done result="+result);

        // String.split drops trailing empty strings, so a line ending in a comma yields eight
        // parts and is rejected.
        String[] line = result.split(",");
        if (line.length != 9) {
            SfmUtils.trace("line.split() != 9, unexpected output");
            return false;
        }

        try {
            confInfo.max_mem  = Integer.parseInt(line[0].trim());
            confInfo.min_mem  = Integer.parseInt(line[1].trim());
            confInfo.desired_mem = Integer.parseInt(line[2].trim());
            confInfo.max_cachemem  = Integer.parseInt(line[3].trim());
            confInfo.min_cachemem  = Integer.parseInt(line[4].trim());
            confInfo.desired_cachemem = Integer.parseInt(line[5].trim());
            confInfo.max_nvsmem  = Integer.parseInt(line[6].trim());
            confInfo.min_nvsmem  = Integer.parseInt(line[7].trim());
            confInfo.desired_nvsmem = Integer.parseInt(line[8].trim());
            return true;
        } catch (Exception e) {
            SfmUtils.trace("Failed to convert to int : "+ e.getMessage());
            return false;
        }
    }

    // fills confInfo with the max, min and desired memory sizes of the partition profile
    public static boolean getCurrentMemoryAssignedToProfile(String managedMtms, int lparId, SfmPartitionConfig.LPARConf confInfo) {
        // The -F field order matches the assignment order in getNineMemoryInfo. If the partition
        // has more than one profile, several lines come back and the single-line check rejects
        // them.
        SfmUtils.trace("Entering");
        return getNineMemoryInfo(new String[] {
                LSSYSCFG_CMD,
                "-r","prof",
                "-m",managedMtms,
                "--filter", "lpar_ids="+ lparId,
                "-F", "max_mem,min_mem,desired_mem,"+
                "mm_reserve1_max_mem,mm_reserve1_min_mem,mm_reserve1_desired_mem,"+
                "mm_reserve2_max_mem,mm_reserve2_min_mem,mm_reserve2_desired_mem"
		}, confInfo);
    }

    // fills confInfo with the max, min and current memory allocations of the LPAR
    public static boolean getCurrentMemoryAllocatedOnLpar(String managedMtms, int lparId, SfmPartitionConfig.LPARConf confInfo) {
        // Reads the current allocations from lshwres into the same confInfo fields used for
        // profile values. For example, curr_max_mem lands in max_mem and mm_curr_reserve1_mem in
        // desired_cachemem.
        SfmUtils.trace("Entering");
        return getNineMemoryInfo(new String[] {
                LSHWRES_CMD,
                "-r","mem",
                "-m",managedMtms,
                "--level","lpar",
                "--filter", "lpar_ids="+lparId,
                "-F", "curr_max_mem,curr_min_mem,curr_mem,mm_curr_reserve1_max_mem,"+
                "mm_curr_reserve1_min_mem,mm_curr_reserve1_mem,mm_curr_reserve2_max_mem,mm_curr_reserve2_min_mem,"+
                "mm_curr_reserve2_mem"
		}, confInfo);
    }


    /**
     * Calls the profile script's backup subcommand through the wrapper. It returns true only for a
     * zero exit within the time limit.
     */
    public static boolean backupLparProfile(String prof){
        SfmUtils.trace("Entering");
    // SfmProfileUtils.sh backup <prof>
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();

        if (!sfmHmcCommand.executeCommand(
                                     new String[] {SUDO_CMD,
                                         SFMPROFUTIL_CMD,
                                         "backup",
                                         prof
                                     }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);

        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }

    /**
     * Calls the restore subcommand with the profile and backup names. It returns true only for a
     * zero exit within the time limit.
     */
    public static boolean restoreLparProfile(String prof, String backupname){
    // SfmProfileUtils.sh restore <prof> <backupname>
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();

        if (!sfmHmcCommand.executeCommand(new String[] {SUDO_CMD,
                                                            SFMPROFUTIL_CMD,
                                                            "restore",
                                                            prof,
							    backupname
                                                        }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }

    /**
     * Calls the init subcommand for one profile. It returns true only for a zero exit within the
     * time limit.
     */
    public static boolean initializeLparProfile(String prof){
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();

        if (!sfmHmcCommand.executeCommand(
                                     new String[] {SUDO_CMD,
                                         SFMPROFUTIL_CMD,
                                         "init",
                                         prof
                                     }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);

        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }


    /**
     * Calls the remove subcommand with the profile and backup names. It returns true only for a
     * zero exit within the time limit.
     */
    public static boolean removeBackupLparProfile(String prof, String backupname){
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();

        if (!sfmHmcCommand.executeCommand(
                                     new String[] {SUDO_CMD,
                                         SFMPROFUTIL_CMD,
                                         "remove",
                                         prof,
					     backupname
                                     }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);

        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }

    /**
     * Inserts ioSlots verbatim into the attribute text, so its own format must already suit
     * chsyscfg. It returns true only for a zero exit within the time limit.
     */
    public static boolean updateIoSlotsProfile(String mSystemName, String lParName, String ioSlots) {
        SfmUtils.trace("Entering");
        SfmHmcCommand sfmHmcCommand = new SfmHmcCommand();

	//ex. chsyscfg -r prof -m 9117-iSeries -i "name=SF11,lpar_name=SF11,io_slots=1234/4321/0\"\""

        // run the chsyscfg command
        if (!sfmHmcCommand.executeCommand(
                                     new String [] {SUDO_CMD,
                                         CHSYSCFG_CMD,
                                         "-r", "prof",
                                         "-m", mSystemName,
                                         "-i", "\"name="+ lParName
                                         +",lpar_name="+ lParName
                                         +",io_slots="+ ioSlots 
                                         +"\""
                                     }, TIMEOUT)) {
            SfmUtils.trace("Command TimeOut");
            return false;
        }
        SfmUtils.trace("exitCode = "+ sfmHmcCommand.exitCode);
        if (sfmHmcCommand.exitCode != 0) {
            return false;
        }
        return true;
    }



    /**
     * Command-line entry point with two subcommands, matched without regard to case. getSFSState
     * prints the state, or "null" when the query fails. cleanupSFGenesis exits with status 1 on
     * failure. Any other first argument does nothing.
     */
    public static void main(String[] args) {
        SfmUtils.trace("MMStarting  ");

        if (args[0].equalsIgnoreCase("getSFSState")) {
            if (args.length < 2) {
                System.out.println("Not enough input arguments.");
                System.exit(1);
            }
            System.out.println(getSFSState(args[1]));

        } else if (args[0].equalsIgnoreCase("cleanupSFGenesis")) {
            if (args.length < 2) {
                System.out.println("Not enough input arguments.");
                System.exit(1);
            }
            if(!cleanupSFGenesis(args[1])){
                System.out.println("Run cleanupSFGenesis operation failed on "+ args[1]);
                System.exit(1);
            }
        }
    }
}
////////////////////////////////////////////////////////////////////////////////
//End of Class SfmHmcCommand class
////////////////////////////////////////////////////////////////////////////////
