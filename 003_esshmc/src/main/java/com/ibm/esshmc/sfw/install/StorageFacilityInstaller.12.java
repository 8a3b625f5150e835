package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

public class StorageFacilityInstaller
{
    private   StorageFacilityManager _sfm;
    private   boolean                _isHmcCdAlreadyMounted;
   
    protected boolean checkPartitionState(RMCResourceServiceDataBean bean, String targetState, int timeout)
    {
        return checkPartitionState(bean, targetState, timeout, null);
    }
    
    protected boolean checkPartitionState(RMCResourceServiceDataBean bean, String targetState, int timeout, String waitOperation)
    {
        traceEntry("-> "+ getCurrentMethodName());
        int     sleepTime = 20;
        
        String lparName = _sfm.getLparName(bean);
        if (lparName == null || lparName.length() == 0)
        {
            traceDebug("lparName is null or empty");
            return false;
        }
        
        String  selection = "lparName==\"" + lparName + "\"";
        String  tag = "[checkPartitionState " +lparName +"]";
        long    startTime = System.currentTimeMillis();
        long    elapseTime = 0;     // seconds passed
        // The state is always checked at least once, even with a timeout of 0; each later check
        // comes after a 20 second sleep, so with a timeout of 60 the checks fall near 0, 20, 40
        // seconds and the loop ends once 60 seconds have passed.
        while(elapseTime <= timeout)
        {
            // The resource is fetched again on every pass so the state read is current; a
            // partition that disappears while waiting ends the wait with false.
            bean = findSingleResource("IBM.EssStorageFacilityPartition", selection);
            if (bean == null) {
                traceDebug("Partition ("+ lparName +") not found");
                return false;
            }
            
            String state = getPartitionState(bean);
                             
            traceDebug("Partition State -> " + state +" after "+ elapseTime +" second(s)", elapseTime == 0);
            
            // targetState is a regular expression matched against the whole state string, so
            // several acceptable states can be given as an alternation.
            if (state.matches(targetState)){    // complete if state is currently target state
                if (waitOperation != null)
                    reportActivity("Progress Complete LPAR to become", new String[] {lparName, waitOperation, Long.toString(elapseTime) }, tag, false);
                return true; 
            }
            
            // update elapse time for the next closure
            elapseTime = (System.currentTimeMillis() - startTime) /1000;          
            // Leave before sleeping once the timeout is reached, so the final wait is never
            // followed by an extra 20 second sleep and no "waiting" progress is reported past the
            // limit.
            if (elapseTime >= timeout) break;
            
            if (waitOperation != null)
                reportActivity("Progress Waiting LPAR to become", new String[] {lparName, waitOperation, Long.toString(elapseTime) }, tag, true);
            
            sleep(sleepTime);
        }
        
        return false;
    }
    
    protected int executeCommandOnPartition(RMCResourceServiceDataBean partition, int commandId, String command) {
        traceEntry("-> "+ getCurrentMethodName() +" commandID "+ commandId +" ["+ command +"]");
        int     rc = -1;
        String  mtms = _sfm.getManagedSystemMTMS(partition);
        // The MTMS must hold exactly one '*', splitting into two parts such as "AAAA-BBB" and
        // "CCCCCCC"; zero or several separators make the split length differ from 2 and the method
        // returns -1 without running anything.
        String[] mtmns = mtms.split("\\*");     // split MTMS at '*'
        if (mtmns == null || mtmns.length != 2) {
            traceForce("Malformed MTMS ["+ mtms +"]");
            return rc;
        }
        
        String partitionId = _sfm.getLparId(partition);
        // Pad then keep the last three characters, so an ID of "7" becomes "007" and "12" becomes
        // "012"; an ID longer than three characters is cut to its last three, so "1234" becomes
        // "234".
        partitionId = "00"+ partitionId;    // make sure there are at least 3 characters
        partitionId = partitionId.substring(partitionId.length()-3); // take the last 3 characters
        
        traceDebug("Executing command ["+ commandId +" "+ command +"] on "+ partitionId +" in "+ mtms);
        try {
            RMCClassServiceImpl service = new RMCClassServiceImpl();
            CtDataType params[] = new CtDataType[8];
            Map environment = new HashMap();
            environment.put("sessionScope", "LC");
            service.setEnvironment(environment);
            
            params[0] = new CtInt32(1);
            params[1] = new CtString(mtmns[0]);     // first part of the MTMS
            params[2] = new CtString(mtmns[1]);     // second part of the MTMS
            params[3] = new CtString(partitionId);  // partition ID string
            params[4] = new CtInt32(commandId);     // command ID
            params[5] = new CtString(command);      // command to run
            params[6] = new CtString("isf.output"); // output filename on partition
            params[7] = new CtString("FILE_PERM=755;FILE_OWNER=0;FILE_GROUP=0");
            
            Map[] actResp = service.invokeAction("runCmdOnPartition", "IBM.ServiceEvent",
                 null, 1, new CtStructuredData(params));
            
            // Both "Rc" and "RcCmd" must be 0 for success, so a nonzero return from the action
            // itself or from the command on the partition yields -1; a missing entry defaults to
            // -1 and also counts as failure.
            Map result = extractActionResult(actResp, "Rc(Cmd)?");
            traceDebug("Action result is "+ result);
            rc = getFromRmcMap(result, "Rc", -1);
            int rcCmd = getFromRmcMap(result, "RcCmd", -1);
            if (rc == 0 && rcCmd == 0)
                return rc;

            traceDebug("Rc -> "+ rc +"  RcCmd -> "+ rcCmd);
        }
        catch (Exception ex) {
            traceForce("Exception: "+ getStackBacktrace(ex));
        }
        
        // Every failure path returns -1 rather than the actual rc, so callers only see 0 or -1
        // from this method.
        return -1;
    }
    
    protected String getHmcMtms() {
        traceEntry("-> "+ getCurrentMethodName());
        LocalHMCGetter getter = new LocalHMCGetter();
        return getter.getLocalHMCMTMS();
    }
    
    protected String getHmcNumber() {
        traceEntry("-> "+ getCurrentMethodName());
        LocalHMCGetter getter = new LocalHMCGetter();
        return getter.getLocalHMCNumber();
    }
    
    protected int executeCommand(String command) throws IOException, InterruptedException {
        return executeCommand(command, true);
    }
    
    protected int executeCommand(String command, boolean doRemote) throws IOException, InterruptedException {
        traceEntry("-> " + "executeCommand" + " [" + command + "] asRootUser: " + doRemote);
        int ret = executeCommand(Runtime.getRuntime().exec(
                (doRemote ? "/opt/esshmc/bin/mmhmccmd " : "") + command));
        traceDebug("Command ["+ command +"] ended with "+ ret);
        if (ret != 0)
            traceForce("Command ["+ command +"] failed: "+ ret);
        return ret;
    }
    
    protected int executeCommand(String[] command) throws IOException, InterruptedException {
        return executeCommand(command, true);
    }
    
    protected int executeCommand(String[] command, boolean doRemote) throws IOException, InterruptedException {
        traceEntry("-> " + "executeCommand" + " with String [] asRootUser: " + doRemote);
        // An empty array would make exec fail, so it is rejected with -1 before anything runs.
        if (command.length < 1) {
            traceForce("No command is specified");
            return -1;
        }
        // The wrapper is placed as a separate array element ahead of the command, unlike the
        // single-string form, which prefixes it with a space.
        if (doRemote) {
            // composed the new command
            String remCmd = "/opt/esshmc/bin/mmhmccmd ";
            if (remCmd != null && remCmd.trim().length() > 0) {
                int n = 0;
                remCmd = remCmd.trim();
                String  result[] = new String [command.length +1];
                result[n++] = remCmd;
                System.arraycopy(command, 0, result, n, command.length);
                command = result;
            }
        }

        int ret = executeCommand(Runtime.getRuntime().exec(command));
        traceDebug("Command [" + command[0] + "] ended with " + ret);
        if (ret != 0)
            traceForce("Command [" + command[0] + "] failed: " + ret);
        return ret;
    }
    
    protected int executeCommand(Process process) throws IOException, InterruptedException {
        // The child gets no input; closing its stdin keeps a command that reads input from
        // blocking forever.
        process.getOutputStream().close(); // close input to the process
        
        final BufferedReader reader4stdOutput = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
        // Stdout is drained on a separate thread while this thread waits, so a command with a lot
        // of output cannot stall on a full pipe buffer; stderr is not read here.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String line = null;
                    while ((line = reader4stdOutput.readLine()) != null) {
                        traceDebug("  " + line, false);
                    }
                }
                catch (IOException ex) {
                    traceDebug("Exception: "+ getStackBacktrace(ex));
                }
            }
        });
        thread.start();
        
        process.waitFor();
        // Joining after waitFor ensures every output line has been traced before the reader is
        // closed and the exit value returned.
        thread.join(); // wait for stdout thread to end
        reader4stdOutput.close();
        return process.exitValue();
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String command, String rePattern) throws IOException, InterruptedException {
        return getCommandOutput(command, rePattern, true, false, null);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String command, String rePattern, boolean doRemote) throws IOException, InterruptedException{
        return getCommandOutput(command, rePattern, doRemote, false, null);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String command, String rePattern, boolean doRemote, boolean verb, int[] ret)
    throws IOException, InterruptedException{
        traceEntry("-> " + getCurrentMethodName() + " [" + command + "] asRootUser: " + doRemote +" pattern: /"+ (rePattern == null ? "<null>" : rePattern) +"/");
        return getCommandOutput(Runtime.getRuntime().exec( (doRemote ? "/opt/esshmc/bin/mmhmccmd " : "") + command), rePattern, verb, ret);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String[] command, String rePattern, boolean doRemote) throws IOException, InterruptedException {
        return getCommandOutput(command, rePattern, doRemote, false, null);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(String[] command, String rePattern, boolean doRemote, boolean verb, int[] ret)
    throws IOException, InterruptedException {
        traceEntry("-> " + getCurrentMethodName() + " String [] asRootUser: " + doRemote +" pattern: /"+ (rePattern == null ? "<null>" : rePattern) +"/");
        
        // For a remote run the wrapper path becomes its own first argument and the original
        // arguments follow unchanged, so a two-element command becomes three elements.
        if (doRemote) {
            // composed the new command
            String remCmd = "/opt/esshmc/bin/mmhmccmd ";
            if (remCmd != null && remCmd.trim().length() > 0) {
                int n = 0;
                remCmd = remCmd.trim();
                String  result[] = new String [command.length +1];
                result[n++] = remCmd;
                System.arraycopy(command, 0, result, n, command.length);
                command = result;
            }
        }
        
        return getCommandOutput(Runtime.getRuntime().exec(command), rePattern, verb, ret);
    }
    
    // capture the command output and return it if the pattern match is successful
    // A null pattern results in the return of the entire output
    protected String[] getCommandOutput(Process process, String rePattern, boolean verb, int[] ret) throws IOException, InterruptedException {
        traceEntry("-> "+ getCurrentMethodName() +" with Process" +" suppressTraceLines: "+ verb);
        process.getOutputStream().close(); // close input to the process
        
        final BufferedReader  reader4stdOutput = new BufferedReader( new InputStreamReader(process.getInputStream()));
        final Pattern pattern = (rePattern == null ? null : Pattern.compile(rePattern));
        final Vector  outputLines = new Vector ();
        final boolean suppressTraceLines = verb;
        
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String line = null;
                    // The lock on outputLines is held for the whole read loop; the final block
                    // below takes the same lock, so it only runs after all lines are collected.
                    synchronized (outputLines) {
                        while ((line = reader4stdOutput.readLine()) != null) {
                            if (! suppressTraceLines)
                                traceDebug("  " + line, false);
                            // lookingAt anchors the pattern at the start of the line only, so a
                            // line is kept if it begins with a match, whatever follows.
                            if (pattern == null || pattern.matcher(line).lookingAt()) // if reg exp matches the start of the line
                                outputLines.add(line); // save output
                        }
                    }
                }
                catch (IOException ex) {
                    traceDebug("Exception: "+ getStackBacktrace(ex));
                }
            }
        });
        thread.start();
        
        // wait for output collection to complete
        process.waitFor();
        thread.join(); // wait for stdout thread to end
        reader4stdOutput.close();
        
        // capture return code
        int iret = process.exitValue();
        // The exit code is written back through ret only when the caller passes an array of length
        // one or more; a null or empty array is ignored.
        if (ret != null && ret.length >= 1)
            ret[0] = iret;
        
        // analyze result
        synchronized (outputLines) {
            traceDebug("Process ended with "+ iret);
            if (iret == 0)
                traceDebug("  "+ outputLines.size() +" line(s) captured" +" [suppressTraceLines: "+ verb +"]");
            else
                traceForce("Process failed: "+ iret);
        }
        
        // Lines are returned even when the process failed, so callers must check the exit code
        // separately to tell failure from empty output.
        return (String[]) outputLines.toArray(new String[0]);
    }
    
    // scriptPath:      path of the script file
    // scriptParam:     parameters passed to the script
    // allowRemoteExec: execute the script as root user
    // patterns[]:      optional tracePreAcceptPattern and traceRejectPattern (regular expressions)
    //
    // The script generates keyword value pairs, one pair per line.
    //   1. The value is added to the list of the keyword if the keyword exists in the map
    //   2. The value is traced if the keyword matches tracePreAcceptPattern
    //   3. Otherwise, unless the keyword matches traceRejectPattern, the value is traced
    //      for the trace keywords and dropped for the discard keywords
    //
    protected boolean executeUtilitiesScript(String scriptPath, String scriptParam, boolean allowRemoteExec, String[] patterns, Map outputMap, int[] returnCode) {
        traceEntry("-> "+ getCurrentMethodName() +" "+ scriptPath +" with "+ scriptParam +" (asRootUser: "+ allowRemoteExec +")");
        
        final String command = scriptPath + " " + scriptParam;
        Pattern tracePreAcceptPattern = null;
        Pattern traceRejectPattern = null;
        Pattern tracePattern = Pattern.compile("L|R");
        Pattern discardPattern = Pattern.compile("#|%|C|X");
        
        // process filter pattern if available
        if (patterns != null) {
            String  exp = null;
            if (patterns.length >= 1 && patterns[0] != null) {
                exp = patterns[0];
                traceDebug("  tracePreAcceptPattern: /"+ exp +"/", false);
                // An empty pattern string is treated the same as no pattern rather than compiled
                // into one that matches only an empty keyword.
                tracePreAcceptPattern = (exp.length() == 0 ? null : Pattern.compile(exp));
            }
            if (patterns.length >= 2 && patterns[1] != null) {
                exp = patterns[1];
                traceDebug("  traceRejectPattern: /"+ exp +"/", false);
                traceRejectPattern = (exp.length() == 0 ? null : Pattern.compile(exp));
            }
        }
        
        // A local array stands in when the caller passes none, so the result can still be judged
        // from the exit code; it starts at -1 so an exception before the command finishes reports
        // failure.
        if (returnCode == null)
            returnCode = new int[] { -1 };
            
        try {
            String  lines[] = getCommandOutput(command, null, allowRemoteExec, false, returnCode);
            Pattern spacePattern = Pattern.compile("\\s");
            if (outputMap != null && lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    // Split at the first whitespace only, so the value keeps any inner spaces; a
                    // line with no whitespace at all is reported as malformed and skipped.
                    String  keyValuePairs[] = spacePattern.split(lines[i], 2); // keyword and value only
                    if (keyValuePairs.length != 2) {
                        traceForce("Malformed output line at "+ i +" from "+ scriptPath);
                        continue;
                    }
                    
                    String  keyword = keyValuePairs[0];
                    String  valueString = keyValuePairs[1];
                    boolean doKeep = false;
                    
                    // A keyword matching the pre-accept pattern is traced first and still goes on
                    // to the map check, so it can be both traced and collected.
                    if (tracePreAcceptPattern != null && tracePreAcceptPattern.matcher(keyword).matches()) {
                        traceForce(valueString, false);
                        doKeep = true;
                    }
                    
                    // Only keywords already present as keys are collected, and each key must map
                    // to a List; values are appended in output order, so a repeated keyword
                    // gathers every value.
                    if (outputMap.containsKey(keyword)) {
                        // just keep the keyword-value pair. 
                        ((List) outputMap.get(keyword)).add(valueString);
                    }
                    else if (traceRejectPattern != null && traceRejectPattern.matcher(keyword).matches())
                    {
                        // A rejected keyword is dropped even if it is also a trace keyword such as
                        // "L" or "R".
                        ; // drop the rejected keyword-value pair
                    }
                    else if (doKeep)
                        ;
                    else if (tracePattern.matcher(keyword).matches())
                        traceForce(valueString, false);
                    else if (discardPattern.matcher(keyword).matches())
                        ;
                    else {
                        traceDebug("Output classifier ["+ keyword +"] at line "+ i +" ignored");
                    }
                }
            }
        }
        catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
        
        // return rc==0 is successful
        return returnCode[0] == 0;
    }
    
    // time is in second
    protected boolean sleep(int timeInSecond) {
        traceEntry("-> "+ getCurrentMethodName() +" "+ timeInSecond +" second(s) ...");
        try {
            // The int multiply overflows for values above about 2.1 million seconds, giving a
            // negative argument that Thread.sleep rejects.
            Thread.sleep(timeInSecond * 1000);
            return true;
        }
        catch (InterruptedException e) {
            traceForce("Exception: "+ getStackBacktrace(e));
            return false;
        }
    }
    
    // the HMC is in field mode unless the lab mode marker file exists
    protected boolean isHmcInFieldMode() {
        // Only the existence of the marker file counts; its size is just traced, -1 when absent.
        File file = new File("/opt/esshmc/data/hmclabmode");
        boolean isLabMode = file.exists();
        boolean result = ! isLabMode; 
        traceDebug("isHmcInFieldMode -> " + result + " (file name: "+ "/opt/esshmc/data/hmclabmode" +"  size: "+ (isLabMode ? file.length() : -1) +")");
        return result;
    }
    
    // plain line-by-line copy of a text file
    protected boolean copyFile(File srcFile, File dstFile) {
        traceEntry("-> "+ getCurrentMethodName() +" from "+ srcFile.getAbsolutePath() +" (size: "+ srcFile.length() +") to "+ dstFile.getAbsolutePath());

        PrintWriter cas = null;
        BufferedReader sas = null; 
        try {
            cas = new PrintWriter(new BufferedWriter(new FileWriter(dstFile)));
            sas = new BufferedReader(new FileReader(srcFile));
            for (String line; (line = sas.readLine()) != null; ) {
                cas.println(line);
            }
            // The streams are closed and nulled on success so the finally block does not close
            // them a second time.
            cas.close();
            cas = null;
            sas.close();
            sas = null;
            
            // A failed chmod does not make the copy fail; only exceptions before this point return
            // false.
            executeCommand("/bin/chmod 666 "+ dstFile, false);
            return true;
        }
        catch (Exception e) {
            traceDebug("Exception: "+ getStackBacktrace(e));
            return false;
        }
        finally {
            try {
                if (sas != null)
                    sas.close();
            }
            catch (IOException e) {
                traceDebug("Exception: "+ getStackBacktrace(e));
            }
            
            if (cas != null)
                cas.close();
        }
    }

    protected int copyFiles(File srcDir, File dstDir, String pattern) {
        traceEntry("-> "+ getCurrentMethodName() +" from "+ srcDir.getAbsolutePath() +" to "+ dstDir.getAbsolutePath()+
            (pattern == null ? "" : " pattern: /"+ pattern +"/"));
        
        // A null or empty pattern copies every entry; otherwise the whole file name must match the
        // pattern.
        Pattern p = (pattern == null || pattern.length() == 0 ? null : Pattern.compile(pattern));
        int numFiles = 0;
        
        // listFiles returns null when srcDir is not a readable directory, and then nothing is
        // copied and 0 is returned.
        File[] list = srcDir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            File file = list[i];
            String name = file.getName();
            
            if (p != null && ! p.matcher(name).matches()) {
                traceDebug("Skip copying "+ name);
                continue;
            }
            
            if (copyFile(file, new File(dstDir, name)))
                numFiles++;
        }

        traceEntry("<- "+ getCurrentMethodName() +" "+ numFiles +" file(s) copied");

        return numFiles;
    }
    
    /**
     * Each format is filled with the same argument array, so {0} in every format refers to
     * arguments[0].
     */
    protected String[] composeFilePaths(String[] formats, String[] arguments) {
        String[] result = new String[formats.length];
        for (int i = 0; i < result.length; i++) {
            result[i] =   MessageFormat.format(formats[i], arguments);
        }
        return result;
    }
    
    protected List findMissingFiles(String[] files, boolean eight3) {
        traceEntry("-> "+ getCurrentMethodName() +" enableAlternativeFileName: "+ eight3);
        
        // return the list of the files that are not found
        List noFiles = new LinkedList();
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]);
            if (! file.exists()) {
                traceDebug("Requested file ["+ file.getName() +"] at index "+ i +" not found");
                // try the alternative file name if requested
                File altFile = null;
                // The alternative name is tried only when eight3 is set, and a file counts as
                // missing only if neither name exists.
                if (eight3 && (altFile = getAlternativeFile(file)).exists())
                    traceDebug("Alternative file ["+ altFile.getName() +"] at index "+ i +" found");
                else
                    noFiles.add(files[i]);
            }
        }
        
        return noFiles;
    }
    
    protected List copyFiles(String srcDir, String[] files, String dstDir, int numFiles, boolean eight3) {
        traceEntry("-> "+ getCurrentMethodName() +" enableAlternativeSourceFileName: "+ eight3);
        List failedFiles = new LinkedList();
        // At most numFiles entries are copied; a larger numFiles is capped at the array length.
        for (int i = 0; i < Math.min(files.length, numFiles); i++) {
            // srcDir is concatenated directly, so it must end with a path separator.
            File file       = new File(srcDir + files[i]);
            File targetFile = new File(dstDir, file.getName());
            
            if (! file.exists() && eight3) {
                traceDebug(file.getName() +" not found");
                file = getAlternativeFile(file);
                traceDebug("copyFiles trying to copy "+ file.getName());
            }
            
            // A failed copy is listed under the requested name, not the alternative name that may
            // have been tried.
            if (! file.exists() || ! copyFile(file, targetFile))
                failedFiles.add(srcDir + files[i]);
        }
        return failedFiles;
    }
    
    protected File getAlternativeFile(File file) {
        File   node = file.getParentFile();
        // Every '*' in the file name is replaced with '_', so "a*b.txt" becomes "a_b.txt"; the
        // parent directory stays the same.
        String alter= file.getName().replace('*', '_');
        traceEntry("-> "+ getCurrentMethodName() +" ("+ file.getName() +") -> "+ alter);
        return new File(node, alter);
    }
    
    protected boolean mountCD(String mountdir, String title) {
        traceEntry("-> "+ getCurrentMethodName() +" for "+ title +"  already mounted: "+ _isHmcCdAlreadyMounted);

        // already mounted
        if (_isHmcCdAlreadyMounted) {
            traceDebug("Already mounted in CD/DVD media tray in HMC");
            return true;
        }
        
        int rc = 0;
        // The user is asked at most three times to insert the CD; canceling any prompt returns
        // false at once without showing an error.
        for (int i = 0; i < 3; i++) {
            if (! showRequestActionMessage("Insert Config CD", new String[] { title }))
                return false; // user canceled the operation. OK

            try {
                rc = executeCommand("/bin/mount " + mountdir, false);
                if (rc == 0)
                    break;
            }
            catch (Exception ex) {
                traceDebug("Exception: "+ getStackBacktrace(ex));
            }
        }
        if (rc != 0) {
            showErrorMessage("HMC Command failed", new String[] { "/bin/mount " + mountdir, Integer.toString(rc) }, true);
            return false;
        }
        
        // Once set, the flag makes later calls skip the mount entirely, and nothing in this class
        // clears it.
        _isHmcCdAlreadyMounted = true;
        return true;
    }
    
}
